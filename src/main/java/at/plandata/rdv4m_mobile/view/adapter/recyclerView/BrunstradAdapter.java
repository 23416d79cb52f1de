/*
 * Shows the Brunstrad as collapsible sections. loadSektoren makes one sticky HeaderItem per sector
 * in the sector's color, and one Item per animal shaded with a lightened version of that color.
 * Item binds the animal id, a status label on a tinted rounded background and the milking and
 * pregnancy day counts, and a tap passes the animal and every animal of its section to the
 * ClickListener. The two private status helpers map free-text status values to a display string
 * and to a color by case-insensitive tests run in a fixed order. Those helpers and Item share the
 * adapter's Context; Item reaches it through the inner-class link.
 */
package at.plandata.rdv4m_mobile.view.adapter.recyclerView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import at.plandata.android.commons.util.StringUtils;
import at.plandata.rdv4m.mobile.at.R;
import at.plandata.rdv4m_mobile.domain.BrunstradSektor;
import at.plandata.rdv4m_mobile.domain.BrunstradTier;
import at.plandata.rdv4m_mobile.domain.TierParcel;
import at.plandata.rdv4m_mobile.view.CountIndicatorView;
import at.plandata.rdv4m_mobile.view.util.ViewUtils;

import com.joanzapata.iconify.widget.IconTextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractExpandableHeaderItem;
import eu.davidea.flexibleadapter.items.AbstractSectionableItem;
import eu.davidea.flexibleadapter.items.IHolder;
import eu.davidea.viewholders.ExpandableViewHolder;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.ArrayList;
import java.util.List;

public class BrunstradAdapter extends FlexibleAdapter<BrunstradAdapter.HeaderItem> {

    private Context context;
    private ClickListener listener;

    /**
     * Starts with an empty list. The setter chain shows headers from the start, lets several
     * sectors stay open at once and scrolls to a section when it expands. It also skips move
     * notifications during filtering, sets no limit on the number of animated changes and gives
     * sticky headers an elevation of 4.
     */
    public BrunstradAdapter(Context context, ClickListener listener) {
        super(new ArrayList<>(), null, true);
        this.context = context;
        this.listener = listener;

        setDisplayHeadersAtStartUp(true).setAutoCollapseOnExpand(false).setAutoScrollOnExpand(true).setNotifyMoveOfFilteredItems(false).setAnimateToLimit(Integer.MAX_VALUE).setStickyHeaderElevation(4);
    }

    /**
     * Builds one header per sector and attaches that sector's animals as sub-items before the list
     * is handed over, and every animal row of a sector gets the same color, lightened by 0.8
     * through ViewUtils. Color.parseColor throws IllegalArgumentException for a color string it
     * cannot parse, which stops the whole load.
     */
    public void loadSektoren(List<BrunstradSektor> sektoren) {

        List<HeaderItem> items = new ArrayList<>();

        for (BrunstradSektor sektor : sektoren) {

            HeaderItem headerItem = new HeaderItem(sektor.getTitle(), sektor.getColor());

            for (BrunstradTier tier : sektor.getBrunstradTiere()) {

                Item item = new Item(headerItem, tier, ViewUtils.lighten(Color.parseColor(sektor.getColor()), 0.8F));
                headerItem.addSubItem(item);
            }
            items.add(headerItem);
        }
        updateDataSet(items);
    }

    /**
     * Loads the rounded background and tints it by the first matching rule; the tests run in
     * order. A status exactly equal to besamt is caught by the equality test. A status of n.besamt
     * is not equal to besamt and contains none of the earlier words, so it reaches the last
     * branch. With no match colorRes stays 0 and the drawable is returned without a tint.
     */
    private Drawable getStatusBackground(String status) {

        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.bg_rounded);
        int colorRes = 0;

        if (StringUtils.containsIgnoreCase((CharSequence) status, (CharSequence) "bereite tiere")) {
            colorRes = R.color.brunstrad_bereite_tiere;
        } else if (StringUtils.equalsIgnoreCase(status, "besamt")) {
            colorRes = R.color.brunstrad_besamt;
        } else if (StringUtils.containsIgnoreCase((CharSequence) status, (CharSequence) "trocken")) {
            colorRes = R.color.brunstrad_trocken;
        } else if (StringUtils.containsIgnoreCase((CharSequence) status, (CharSequence) "brunst beobachtet")) {
            colorRes = R.color.brunstrad_brunst_beobachtet;
        } else if (StringUtils.containsIgnoreCase((CharSequence) status, (CharSequence) "tr\u00e4chtig")) {
            colorRes = R.color.brunstrad_traechtig;
        } else if (StringUtils.containsIgnoreCase((CharSequence) status, (CharSequence) "n.besamt")) {
            colorRes = R.color.brunstrad_nicht_besamt;
        }

        if (colorRes != 0 && drawable != null) {
            // PorterDuff ADD adds the status color to the drawable's own colors instead of
            // replacing them.
            drawable.setColorFilter(ContextCompat.getColor(context, colorRes), PorterDuff.Mode.ADD);
        }

        return drawable;
    }

    /**
     * Maps a status to its display text from resources, testing in the same order as
     * getStatusBackground; here the fourth test matches any status containing brunst. A status
     * that matches no rule is returned unchanged, so an unknown value is shown as it came.
     */
    private String getStatusDisplay(String status) {

        if (StringUtils.containsIgnoreCase((CharSequence) status, (CharSequence) "bereite tiere")) {
            status = context.getString(R.string.brunstrad_stauts_display_bereiteTiere);
        } else if (StringUtils.equalsIgnoreCase(status, "besamt")) {
            status = context.getString(R.string.brunstrad_stauts_display_besamt);
        } else if (StringUtils.containsIgnoreCase((CharSequence) status, (CharSequence) "trocken")) {
            status = context.getString(R.string.brunstrad_stauts_display_trocken);
        } else if (StringUtils.containsIgnoreCase((CharSequence) status, (CharSequence) "brunst")) {
            status = context.getString(R.string.brunstrad_stauts_display_brunstBeobachtet);
        } else if (StringUtils.containsIgnoreCase((CharSequence) status, (CharSequence) "tr\u00e4chtig")) {
            status = context.getString(R.string.brunstrad_stauts_display_trächtig);
        } else if (StringUtils.containsIgnoreCase((CharSequence) status, (CharSequence) "n.besamt")) {
            status = context.getString(R.string.brunstrad_stauts_display_nBesamt);
        }

        return status;
    }

    /**
     * Section header for one sector. It starts collapsed and cannot be swiped, selected or
     * dragged. Equality and hashCode use only the title, so two sectors with the same title count
     * as the same header when the data set is replaced.
     */
    public static class HeaderItem extends AbstractExpandableHeaderItem<BrunstradAdapter.HeaderViewHolder, BrunstradAdapter.Item> {

        private final String title;
        private final String color;

        public HeaderItem(String title, String color) {
            this.title = title;
            this.color = color;

            setSwipeable(false);
            setSelectable(false);
            setExpanded(false);
            setDraggable(false);
        }

        @Override
        public boolean equals(Object other) {
            if (other instanceof  HeaderItem) {
                HeaderItem item = (HeaderItem) other;
                return title.equals(item.title);
            }
            return false;
        }

        @Override
        public int hashCode() {
            return title.hashCode();
        }

        @Override
        public int getLayoutRes() {
            return R.layout.item_list_brunstrad_header;
        }

        @Override
        public BrunstradAdapter.HeaderViewHolder createViewHolder(View view, FlexibleAdapter adapter) {

            return new BrunstradAdapter.HeaderViewHolder(view, adapter);
        }

        /**
         * Paints the header in the sector color and shows how many animals the sector holds. The
         * column header table and the arrow direction both follow the expanded state, and the
         * arrow is hidden for a sector with no animals.
         */
        @Override
        public void bindViewHolder(FlexibleAdapter adapter, BrunstradAdapter.HeaderViewHolder holder, int position, List list) {

            holder.containerView.setBackgroundColor(Color.parseColor(color));

            holder.titleView.setText(title);

            // The header table is visible only while the header is expanded.
            holder.headerTable.setVisibility(isExpanded() ? View.VISIBLE : View.GONE);

            holder.countView.setTextColor(color);
            holder.countView.setCount(getSubItemsCount());

            if (hasSubItems()) {
                holder.stateView.setVisibility(View.VISIBLE);
                holder.stateView.setText(isExpanded() ? "{fa-angle-down}" : "{fa-angle-left}");
            } else {
                holder.stateView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The third argument to super marks this holder as a sticky header.
     */
    static class HeaderViewHolder extends ExpandableViewHolder {

        ConstraintLayout containerView;
        TextView titleView;
        TableLayout headerTable;
        CountIndicatorView countView;
        IconTextView stateView;

        HeaderViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, true);

            this.containerView = view.findViewById(R.id.container);
            this.titleView = view.findViewById(R.id.tv_title);
            this.headerTable = view.findViewById(R.id.header);
            this.countView = view.findViewById(R.id.count);
            this.stateView = view.findViewById(R.id.tv_state);

            // The whole header row is clickable and toggles the expansion.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleExpansion();
                }
            });
        }

        /**
         * Returning true makes the adapter rebind the header on expand and collapse, so the arrow
         * and the header table switch with the state.
         */
        @Override
        protected boolean shouldNotifyParentOnClick() {
            return true;
        }
    }

    /**
     * Row for one animal inside a sector. It is an inner class so that bindViewHolder can reach
     * the adapter's Context, its status helpers and its listener.
     */
    public class Item extends AbstractSectionableItem<BrunstradAdapter.ItemViewHolder, BrunstradAdapter.HeaderItem> implements IHolder<BrunstradTier> {

        private final BrunstradTier tier;
        private final int tierHash;
        private int backgroundColor;

        public Item(BrunstradAdapter.HeaderItem headerItem, BrunstradTier tier, @ColorInt int backgroundColor) {
            super(headerItem);
            this.tier = tier;
            // Identity is the hash of the animal's identification string. equals compares only
            // these hashes, so two animals with the same identification are treated as the same
            // row.
            this.tierHash = tier.getTieridentifikation().hashCode();
            this.backgroundColor = backgroundColor;
        }

        /**
         * Collects the TierParcel of each item in this item's section, in the order the adapter
         * holds them, so that a click can hand over the whole sector. The double cast turns the
         * adapter's list of section items into a list of Item.
         */
        private List<TierParcel> getTierParcels() {
            List<TierParcel> list = new ArrayList<>();

            for (Item item : (List<Item>) (List) BrunstradAdapter.this.getSectionItems(header)) {
                list.add(item.getTier().getTier());
            }
            return list;
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof Item && ((Item) other).tierHash == tierHash;
        }

        @Override
        public int hashCode() {
            return tierHash;
        }

        @Override
        public int getLayoutRes() {
            return R.layout.item_list_brunstrad_sub;
        }

        public BrunstradTier getTier() {
            return tier;
        }

        @Override
        public BrunstradTier getModel() {
            return tier;
        }

        @Override
        public ItemViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
            return new ItemViewHolder(view, adapter);
        }

        @Override
        public void bindViewHolder(FlexibleAdapter adapter, BrunstradAdapter.ItemViewHolder holder, int position, List list) {

            holder.tierView.setText(StringUtils.nullToEmpty(tier.getTieridentifikation()));

            // The label is built from the status with null turned into empty text, while the
            // background is chosen from the raw status.
            holder.statusView.setText(getStatusDisplay(StringUtils.nullToEmpty(tier.getStatus())));
            holder.statusView.setBackground(getStatusBackground(tier.getStatus()));

            // Both day counts may be null; an absent value clears the field so that a recycled
            // view does not keep the previous animal's number.
            if (tier.getMelktage() != null) {
                holder.melktageView.setText(String.valueOf(tier.getMelktage()));
            } else {
                holder.melktageView.setText(null);
            }

            if (tier.getTraechtigkeitstage() != null) {
                holder.traechtigkeitstageView.setText(String.valueOf(tier.getTraechtigkeitstage()));
            } else {
                holder.traechtigkeitstageView.setText(null);
            }

            // alternate row shading
            if (position % 2 == 0) {
                // position is the adapter position, which counts headers as well, so the shading
                // runs over the whole list. With a header at 0 and its first animal at 1, that
                // animal is transparent, and the second animal, at 2, gets the lightened sector
                // color.
                holder.itemView.setBackgroundColor(backgroundColor);
            } else {
                holder.itemView.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
            }

            // Each tap reports the tapped animal together with all animals of its sector, gathered
            // at the time of the click.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    listener.onTierClicked(Item.this.tier.getTier(), Item.this.getTierParcels());
                }
            });
        }
    }

    class ItemViewHolder extends FlexibleViewHolder {

        TextView tierView;
        TextView statusView;
        TextView melktageView;
        TextView traechtigkeitstageView;

        ItemViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);

            this.tierView = view.findViewById(R.id.tv_tier);
            this.statusView = view.findViewById(R.id.tv_status);
            this.melktageView = view.findViewById(R.id.tv_melktage);
            this.traechtigkeitstageView = view.findViewById(R.id.tv_traechtigkeitstage);
        }
    }

    /**
     * Receives the tapped animal's parcel and the parcels of every animal in the same sector.
     */
    public interface ClickListener {
        void onTierClicked(TierParcel tier, List<TierParcel> allTiere);
    }
}
