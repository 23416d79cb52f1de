/*
 * Lists info rows that can expand to show detail entries. Each InfoItem shows an icon, title and
 * description, and a tap runs its optional click listener and then toggles it open or closed. Its
 * children are usually InfoSubItems, whose body may come from HTML and can hold tappable links.
 * The ViewHolder re-exposes toggleExpansion so InfoItem can call it, and asks for a rebind on each
 * toggle so the state arrow follows.
 */
package at.plandata.rdv4m_mobile.view.adapter.recyclerView;

import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import at.plandata.android.commons.util.StringUtils;
import at.plandata.rdv4m.mobile.at.R;

import com.joanzapata.iconify.widget.IconTextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractExpandableItem;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.ExpandableViewHolder;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class InfoAdapter extends FlexibleAdapter<InfoAdapter.InfoItem> {

    public InfoAdapter(List<InfoAdapter.InfoItem> items, Object listeners) {
        // The true turns on stable ids, so each item's hashCode, taken from its title or body
        // text, serves as its row id.
        super(items, listeners, true);
    }

    static class SubViewHolder extends FlexibleViewHolder {
        IconTextView titleView;
        IconTextView bodyView;

        public SubViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);

            this.titleView = view.findViewById(R.id.title);
            this.bodyView = view.findViewById(R.id.body);
        }

    }

    static final class ViewHolder extends ExpandableViewHolder {
        ImageView iconView;
        IconTextView titleView;
        TextView descriptionView;
        IconTextView stateView;

        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);

            this.iconView = view.findViewById(R.id.icon);
            this.titleView = view.findViewById(R.id.title);
            this.descriptionView = view.findViewById(R.id.description);
            this.stateView = view.findViewById(R.id.state);
        }

        /**
         * The override only calls super, but declaring it here makes this protected library method
         * reachable from InfoItem's click listener in this package.
         */
        @Override
        protected void toggleExpansion() {
            super.toggleExpansion();
        }

        @Override
        protected boolean shouldNotifyParentOnClick() {
            // Returning true makes the adapter rebind the row after each expand or collapse, so
            // bindViewHolder redraws the arrow.
            return true;
        }
    }

    public static class InfoSubItem extends AbstractFlexibleItem<SubViewHolder> {
        private String title;
        private CharSequence body;

        /**
         * The string is parsed as HTML, so markup such as links turns into styled, tappable spans;
         * the CharSequence constructor keeps its body as given.
         */
        public InfoSubItem(String title, String body) {
            this.title = title;
            this.body = Html.fromHtml(body);
        }

        public InfoSubItem(String title, CharSequence body) {
            this.title = title;
            this.body = body;
        }

        @Override
        public boolean equals(Object o) {
            // Compares the plain text of the bodies, so two bodies with the same text but
            // different markup or link targets count as equal; the title plays no part.
            if (o instanceof InfoSubItem) {
                InfoSubItem item = (InfoSubItem) o;
                return item.body.toString().equals(this.body.toString());
            }
            return false;
        }

        @Override
        public int hashCode() {
            return this.body.toString().hashCode();
        }

        @Override
        public SubViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
            return new SubViewHolder(view, adapter);
        }

        @Override
        public void bindViewHolder(FlexibleAdapter adapter, SubViewHolder holder, int position, List payloads) {
            // An empty title hides the title view. The else branch makes it visible again, since a
            // recycled view may have been hidden by an earlier item.
            if (StringUtils.isEmpty(this.title)) {
                holder.titleView.setVisibility(View.GONE);
            } else {
                holder.titleView.setVisibility(View.VISIBLE);
                holder.titleView.setText(this.title);
            }

            holder.bodyView.setText(this.body);
            holder.bodyView.setClickable(true);
            // LinkMovementMethod lets taps on link spans in the body open them.
            holder.bodyView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        @Override
        public int getLayoutRes() {
            return R.layout.item_list_info_sub;
        }
    }

    /**
     * The child type is any AbstractFlexibleItem, so sub items need not be InfoSubItems.
     */
    public static class InfoItem extends AbstractExpandableItem<ViewHolder, AbstractFlexibleItem> {
        private String title;
        private String description;
        @DrawableRes
        private int iconRes;

        private View.OnClickListener clickListener;

        public InfoItem(@DrawableRes int iconRes, String title, String description, View.OnClickListener clickListener) {
            this.title = title;
            this.iconRes = iconRes;
            this.description = description;
            this.clickListener = clickListener;
        }

        @Override
        public boolean equals(Object o) {
            // Two rows with the same title compare equal, and the title must not be null here.
            if (o instanceof InfoItem) {
                return ((InfoItem) o).title.equals(this.title);
            }

            return false;
        }

        @Override
        public int hashCode() {
            return this.title.hashCode();
        }

        @Override
        public ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
            return new ViewHolder(view, adapter);
        }

        @Override
        public void bindViewHolder(FlexibleAdapter adapter, final ViewHolder holder, int position, List payloads) {
            holder.iconView.setImageResource(this.iconRes);
            holder.titleView.setText(this.title);
            holder.descriptionView.setText(this.description);

            if (hasSubItems()) {
                // The arrow points down when expanded and left when collapsed.
                holder.stateView.setVisibility(View.VISIBLE);
                holder.stateView.setText(isExpanded() ? "{fa-angle-down}" : "{fa-angle-left}");
            } else {
                holder.stateView.setVisibility(View.GONE);
            }

            // A tap anywhere on the row runs the item's click listener, if any, and toggles the
            // holder's expansion.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The item's own listener runs before the expansion toggles. Setting this
                    // listener on itemView replaces any click listener set on that view before.
                    if (clickListener != null) {
                        clickListener.onClick(view);
                    }
                    holder.toggleExpansion();
                }
            });
        }

        @Override
        public int getLayoutRes() {
            return R.layout.item_list_info;
        }
    }
}
