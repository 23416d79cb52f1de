/*
 * Lists actions as rows with an icon, a title and an optional click handler, using
 * FlexibleAdapter. setItems replaces the whole list through updateDataSet, and items are told
 * apart by title alone.
 */
package at.plandata.rdv4m_mobile.view.adapter.recyclerView;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import at.plandata.rdv4m.mobile.at.R;

import com.joanzapata.iconify.widget.IconTextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class NeueTierAktionAdapter extends FlexibleAdapter<NeueTierAktionAdapter.Item> {
    public NeueTierAktionAdapter(@Nullable List<Item> items) {
        super(items);
    }

    public void setItems(List<Item> items) {
        updateDataSet(items);
    }

    public static class Item extends AbstractFlexibleItem<NeueTierAktionAdapter.ItemViewHolder> {

        private String iconText, title;
        private View.OnClickListener clickListener;

        public Item(String iconText, String title, View.OnClickListener clickListener) {
            this.iconText = iconText;
            this.title = title;
            this.clickListener = clickListener;
        }

        /**
         * Two items with the same title count as equal even if their icon or listener differ.
         * title must not be null, or equals and hashCode throw.
         */
        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Item))
                return false;

            return ((Item) o).title.equals(title);
        }

        @Override
        public int hashCode() {
            return title.hashCode();
        }

        @Override
        public ItemViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
            return new ItemViewHolder(view, adapter);
        }

        @Override
        public void bindViewHolder(FlexibleAdapter adapter, ItemViewHolder holder, int position, List payloads) {
            holder.icon.setText(iconText);
            holder.title.setText(title);

            // When there is no listener nothing is set here; the clearing in unbindViewHolder
            // keeps a recycled row from still running an earlier item's listener.
            if (clickListener != null) {
                holder.itemView.setOnClickListener(clickListener);
            }
        }

        @Override
        public void unbindViewHolder(FlexibleAdapter adapter, ItemViewHolder holder, int position) {
            // Clears the listener when the holder is unbound, so the same view shown later for
            // another item starts without one.
            holder.itemView.setOnClickListener(null);
        }

        @Override
        public int getLayoutRes() {
            return R.layout.item_list_neue_tieraktion;
        }
    }

    public static class ItemViewHolder extends FlexibleViewHolder {

        public IconTextView icon;
        public TextView title;

        public ItemViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);

            icon = view.findViewById(R.id.icon);
            title = view.findViewById(R.id.title);
        }
    }
}
