/*
 * Shows AMA Melderegister entries as expandable rows. loadEintraege turns each entry into a parent
 * Item whose sub-rows carry the LOM, the extra info and the movement date, then hands the list to
 * FlexibleAdapter to compare with the old one and animate. Item binds the number, type and report
 * date into ViewHolder, and draws an arrow that reflects whether its SubItems are shown; tapping
 * the row toggles that state. SubItem binds an Iconify icon token and a text into SubViewHolder.
 * Item identity rests on the entry's view id and SubItem identity on its text, and the adapter
 * uses these to match old and new rows on reload.
 */
package at.plandata.rdv4m_mobile.view.adapter.recyclerView;

import android.view.View;
import android.widget.TextView;

import at.plandata.android.commons.util.StringUtils;
import at.plandata.rdv4m.mobile.at.R;
import at.plandata.rdv4m_mobile.domain.ama.AmaMelredegisterEintrag;
import at.plandata.rdv4m_mobile.util.TextUtils;

import com.joanzapata.iconify.widget.IconTextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractExpandableItem;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.IHolder;
import eu.davidea.viewholders.ExpandableViewHolder;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.ArrayList;
import java.util.List;

public class AmaMelderegisterAdapter extends FlexibleAdapter<AmaMelderegisterAdapter.Item>  {

    /**
     * The third argument turns on stable ids in FlexibleAdapter, which takes each row's id from
     * its item's hashCode; for Item that hashCode is the entry's view id.
     */
    public AmaMelderegisterAdapter(List<Item> items, Object listeners) {
        super(items, listeners, true);
    }

    /**
     * Rebuilds the whole list from eintraege. Sub-rows are added in a fixed order and only for
     * present values. For example, an entry with a LOM and a movement date but an empty Zusatzinfo
     * gets two sub-rows, the cow icon first and the exchange icon second. An entry with none of
     * the three gets no sub-row and so shows no arrow.
     */
    public void loadEintraege(List<AmaMelredegisterEintrag> eintraege) {

        List<Item> items = new ArrayList<>();

        for (AmaMelredegisterEintrag eintrag : eintraege) {

            Item item = new Item(eintrag);

            if (StringUtils.isNotEmpty(eintrag.getLom())) {
                item.addSubItem(new AmaMelderegisterAdapter.SubItem("{rdv-kuh}", eintrag.getLom()));
            }

            if (StringUtils.isNotEmpty(eintrag.getZusatzinfo())) {
                item.addSubItem(new SubItem("{fa-sticky-note}", eintrag.getZusatzinfo()));
            }

            if (eintrag.getBewegungsdatum() != null) {
                item.addSubItem(new SubItem("{fa-exchange}", TextUtils.formatDate(eintrag.getBewegungsdatum())));
            }

            items.add(item);
        }

        // The true flag animates the change from the previous list to the new one.
        updateDataSet(items, true);
    }

    /**
     * Holds the views of one parent row; findViewById runs once per holder rather than on every
     * bind.
     */
    public static final class ViewHolder extends ExpandableViewHolder {

        TextView meldenummerView;
        TextView artView;
        TextView meldedatumView;
        IconTextView stateView;

        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);

            meldenummerView = view.findViewById(R.id.tv_meldenummer);
            artView = view.findViewById(R.id.tv_art);
            meldedatumView = view.findViewById(R.id.tv_meldedatum);
            stateView = view.findViewById(R.id.state);

        }

        /**
         * Returning true makes the adapter rebind this row when it expands or collapses, and that
         * rebind is what switches the arrow icon drawn in Item.bindViewHolder.
         */
        @Override
        protected boolean shouldNotifyParentOnClick() {
            return true;
        }

        @Override
        protected void toggleExpansion() {
            super.toggleExpansion();
        }
    }

    /**
     * Parent row for one entry. It reads the entry's view id once, in the constructor, and equals
     * and hashCode use only that id, so items for two entries with the same view id count as the
     * same row.
     */
    public static class Item extends AbstractExpandableItem<ViewHolder, AbstractFlexibleItem> implements IHolder<AmaMelredegisterEintrag> {

        private AmaMelredegisterEintrag eintrag;
        private int viewId;
        private View.OnClickListener clickListener;

        public Item(AmaMelredegisterEintrag eintrag) {
            this.eintrag = eintrag;
            this.viewId = eintrag.getViewId();
        }

        @Override
        public boolean equals(Object other) {
            return (other instanceof Item && ((Item)other).viewId == viewId);
        }

        @Override
        public int hashCode() {
            return viewId;
        }

        public AmaMelredegisterEintrag getEintrag() {
            return eintrag;
        }

        @Override
        public AmaMelredegisterEintrag getModel() {
            return eintrag;
        }

        @Override
        public ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
            return new ViewHolder(view, adapter);
        }

        /**
         * Fills a possibly recycled row from the entry. A missing report date sets the field to
         * null and a null type becomes empty text, so neither field keeps the text of the entry
         * that was bound to the view before.
         */
        @Override
        public void bindViewHolder(FlexibleAdapter adapter, final ViewHolder holder, int position, List list) {

            AmaMelredegisterEintrag eintrag = getEintrag();

            if (clickListener != null) {
                holder.itemView.setOnClickListener(clickListener);
            }

            holder.meldenummerView.setText(eintrag.getViewTitle());

            if (eintrag.getMeldedatum() != null) {
                holder.meldedatumView.setText(TextUtils.formatDate(eintrag.getMeldedatum()));
            } else {
                holder.meldedatumView.setText(null);
            }

            holder.artView.setText(StringUtils.nullToEmpty(eintrag.getArt()));

            // The arrow shows angle-down when expanded and angle-left otherwise. Without sub-rows
            // the view is GONE and takes no space.
            if (hasSubItems()) {
                holder.stateView.setVisibility(View.VISIBLE);
                holder.stateView.setText(isExpanded() ? "{fa-angle-down}" : "{fa-angle-left}");
            } else {
                holder.stateView.setVisibility(View.GONE);
            }

            // This listener is set on every bind and is the one left on the row afterwards, so a
            // tap toggles the expansion of this item's sub-rows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.toggleExpansion();
                }
            });
        }

        @Override
        public int getLayoutRes() {
            return R.layout.item_list_ama_melderegister;
        }
    }

    /**
     * One detail line under an Item: an Iconify token such as {fa-exchange} for the left view and
     * the value text for the right view.
     */
    public static class SubItem extends AbstractFlexibleItem<SubViewHolder> {

        private String icon;
        private CharSequence text;

        public SubItem(String icon, String text) {
            this.icon = icon;
            this.text = text;
        }

        /**
         * Equality and hashCode use only the text, so two sub-rows with the same text but
         * different icons are treated as equal.
         */
        @Override
        public boolean equals(Object other) {
            if (other instanceof SubItem) {
                return ((SubItem) other).text.equals(this.text);
            }
            return false;
        }

        @Override
        public int hashCode() {
            return text.hashCode();
        }

        @Override
        public int getLayoutRes() {
            return R.layout.item_list_ama_melderegister_sub;
        }

        @Override
        public SubViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
            return new SubViewHolder(view, adapter);
        }

        @Override
        public void bindViewHolder(FlexibleAdapter adapter, SubViewHolder holder, int position, List list) {

            holder.titleView.setText(icon);
            holder.textView.setText(text);
        }
    }

    /**
     * Both fields are IconTextView, so the token bound into titleView is drawn as an icon.
     */
    public static class SubViewHolder extends FlexibleViewHolder {

        IconTextView titleView;
        IconTextView textView;

        public SubViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);

            this.titleView = view.findViewById(R.id.tv_title);
            this.textView = view.findViewById(R.id.tv_text);
        }
    }
}
