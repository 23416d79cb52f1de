/*
 * Shows a fixed list of rows, each an icon text next to a message, with the items passed in once
 * at construction and stable ids turned on.
 */
package at.plandata.rdv4m_mobile.view.adapter.recyclerView;

import android.view.View;
import android.widget.TextView;

import at.plandata.rdv4m.mobile.at.R;

import com.joanzapata.iconify.widget.IconTextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class HitFehlerAdapter extends FlexibleAdapter<HitFehlerAdapter.Item> {

    public HitFehlerAdapter(List<Item> items) {
        super(items, null, true);
    }

    static final class ViewHolder extends FlexibleViewHolder {
        IconTextView iconView;
        TextView textView;

        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);

            this.iconView = view.findViewById(R.id.icon);
            this.textView = view.findViewById(R.id.text);
        }

    }

    public static class Item extends AbstractFlexibleItem<ViewHolder> {
        /**
         * title holds the icon text and code the message, as the constructor stores them.
         */
        private String title, code;

        public Item(String icon, String message) {
            this.title = icon;
            this.code = message;
        }

        @Override
        public boolean equals(Object o) {
            // Items compare, hash and so get their row id by message alone. The message must not
            // be null, and two rows with the same message count as one item even with different
            // icons.
            if (o instanceof Item) {
                Item item = (Item) o;
                return item.code.equals(this.code);
            }
            return false;
        }

        @Override
        public int hashCode() {
            return this.code.hashCode();
        }

        @Override
        public ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
            return new ViewHolder(view, adapter);
        }

        @Override
        public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads) {
            // The icon string goes into an IconTextView, which renders icon markup in its text.
            holder.iconView.setText(this.title);
            holder.textView.setText(this.code);
        }

        @Override
        public int getLayoutRes() {
            return R.layout.item_list_hitfehler;
        }
    }
}
