/*
 * Shows tutorial entries as rows with an optional icon, a title and a description. The given
 * listeners object is passed to FlexibleAdapter with stable ids enabled. Each Item wraps one
 * TutorialEintrag and is identified by that entry's viewId.
 */
package at.plandata.rdv4m_mobile.view.adapter.recyclerView;

import android.view.View;
import android.widget.TextView;

import at.plandata.android.commons.util.StringUtils;
import at.plandata.rdv4m.mobile.at.R;
import at.plandata.rdv4m_mobile.domain.TutorialEintrag;

import com.joanzapata.iconify.widget.IconTextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.IHolder;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class TutorialAdapter extends FlexibleAdapter<TutorialAdapter.Item> {

    public TutorialAdapter(List<Item> items, Object listeners) {
        super(items, listeners, true);
    }

    static final class ViewHolder extends FlexibleViewHolder {

        IconTextView icon;
        TextView title, description;

        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);

            icon = view.findViewById(R.id.icon);
            title = view.findViewById(R.id.title);
            description = view.findViewById(R.id.description);
        }
    }

    public static class Item extends AbstractFlexibleItem<TutorialAdapter.ViewHolder> implements IHolder<TutorialEintrag> {

        private TutorialEintrag eintrag;

        public Item(TutorialEintrag eintrag) {
            this.eintrag = eintrag;
        }

        @Override
        public boolean equals(Object o) {
            // viewId is read from the entry on every call rather than stored, so equality and hash
            // follow the entry if its viewId changes; eintrag must not be null.
            return o instanceof Item && ((Item) o).eintrag.getViewId() == eintrag.getViewId();
        }

        @Override
        public int hashCode() {
            return eintrag.getViewId();
        }

        public TutorialEintrag getEintrag() {
            return eintrag;
        }

        @Override
        public TutorialEintrag getModel() {
            return eintrag;
        }

        @Override
        public ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
            return new ViewHolder(view, adapter);
        }

        @Override
        public void bindViewHolder(final FlexibleAdapter adapter, final ViewHolder holder,
                                   int position, List payloads) {

            // An empty icon string hides the icon view. Setting VISIBLE in the other branch is
            // needed because a recycled holder may have been hidden by an earlier item.
            if (StringUtils.isNotEmpty(eintrag.getIconString())) {
                holder.icon.setVisibility(View.VISIBLE);
                holder.icon.setText(eintrag.getIconString());
            } else {
                holder.icon.setVisibility(View.GONE);
            }

            holder.title.setText(eintrag.getViewTitle());
            holder.description.setText(eintrag.getDescription());
        }

        @Override
        public int getLayoutRes() {
            return R.layout.item_list_tutorial;
        }
    }
}
