/*
 * Shows diagnosis groups as a list of collapsible sticky headers, each holding one row per animal
 * with its identifier, date and diagnosis name. setGroups and updateGroups turn each
 * DiagnoseTierGruppe into a HeaderItem and each of its DiagnoseTier entries into an Item, then
 * hand the whole list to updateDataSet. Headers start collapsed and toggle on a tap, and their
 * holders rebind on each toggle so the arrow and table follow the state. Tapping an animal row
 * passes that animal and every animal of the same section to the ClickListener given at
 * construction.
 */
package at.plandata.rdv4m_mobile.view.adapter.recyclerView;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.constraintlayout.widget.ConstraintLayout;

import at.plandata.android.commons.util.StringUtils;
import at.plandata.rdv4m.mobile.at.R;
import at.plandata.rdv4m_mobile.domain.DiagnoseTier;
import at.plandata.rdv4m_mobile.domain.DiagnoseTierGruppe;
import at.plandata.rdv4m_mobile.domain.TierParcel;
import at.plandata.rdv4m_mobile.util.TextUtils;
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

public class DiagnosenAdapter extends FlexibleAdapter<DiagnosenAdapter.HeaderItem>
{

    /**
     * Receives the tapped animal together with every animal of its section, in the order the
     * adapter holds them.
     */
    public interface ClickListener
    {
        void onTierSelected(TierParcel tier, List<TierParcel> allTiere);
    }

    private ClickListener clickListener;

    public DiagnosenAdapter(Context context, ClickListener clickListener)
    {
        // The list starts empty and is filled by setGroups or updateGroups; the third argument
        // turns on stable ids, which FlexibleAdapter takes from each item's hashCode, so header
        // titles and animal identifier hashes double as row ids.
        super(new ArrayList<>(), null, true);

        this.clickListener = clickListener;
        // Headers show from the start, several groups may stay open at once, and expanding one
        // scrolls its children into view.
        this.setDisplayHeadersAtStartUp(true)
                .setAutoCollapseOnExpand(false)
                .setAutoScrollOnExpand(true)
                .setNotifyMoveOfFilteredItems(false)
                .setAnimateToLimit(Integer.MAX_VALUE)
                .setStickyHeaderElevation(4);
    }

    /**
     * Replaces the whole list. Example: two groups with three and zero animals give two collapsed
     * headers counting 3 and 0, and the second shows no arrow because it has no children.
     */
    public void setGroups(List<DiagnoseTierGruppe> groups)
    {
        List<HeaderItem> headerItems = new ArrayList<>();
        for (DiagnoseTierGruppe group : groups)
        {
            HeaderItem header = new HeaderItem(group.getDiagnosengruppenbezeichnung());
            for (DiagnoseTier tier : group.getDiagnosetiere())
            {
                header.addSubItem(new Item(header, tier, ViewUtils.lighten(Color.parseColor("Blue"), 0.8f)));
            }

            headerItems.add(header);
        }

        updateDataSet(headerItems);
    }

    /**
     * Does the same rebuild as setGroups. Afterwards, if oldItems is non-null and non-empty, its
     * first element is expanded again. Headers compare by title, so that element matches the new
     * header with the same title, if there is one.
     */
    public void updateGroups(List<DiagnoseTierGruppe> groups, List<HeaderItem> oldItems)
    {
        List<HeaderItem> headerItems = new ArrayList<>();
        for (DiagnoseTierGruppe group : groups)
        {
            HeaderItem header = new HeaderItem(group.getDiagnosengruppenbezeichnung());
            for (DiagnoseTier tier : group.getDiagnosetiere())
            {
                header.addSubItem(new Item(header, tier, ViewUtils.lighten(Color.parseColor("Blue"), 0.8f)));
            }

            headerItems.add(header);
        }

        // updateDataSet must run first so that the matching header is already in the list when
        // expand looks it up.
        updateDataSet(headerItems);

        if (oldItems != null && oldItems.size() > 0)
        {
            expand(oldItems.get(0));
        }
    }

    public static class HeaderItem extends AbstractExpandableHeaderItem<HeaderViewHolder, Item>
    {

        private final String title;

        /**
         * title must not be null, since equals and hashCode call methods on it. Every header
         * starts collapsed, including one rebuilt with the title of a header that was open, and
         * only updateGroups reopens one.
         */
        public HeaderItem(String title)
        {
            this.title = title;

            setSwipeable(false);
            setSelectable(false);
            setExpanded(false);
            setDraggable(false);
        }

        /**
         * Two groups with the same title compare equal, and so also share a stable id.
         */
        @Override
        public boolean equals(Object o)
        {
            if (o instanceof HeaderItem)
            {
                HeaderItem inItem = (HeaderItem) o;
                return this.title.equals(inItem.title);
            }
            return false;
        }

        @Override
        public int hashCode()
        {
            return this.title.hashCode();
        }

        @Override
        public HeaderViewHolder createViewHolder(View view, FlexibleAdapter adapter)
        {
            return new HeaderViewHolder(view, adapter);
        }

        @Override
        public void bindViewHolder(FlexibleAdapter adapter, HeaderViewHolder holder, int position, List payloads)
        {
            holder.titleView.setText(this.title);
            // The header table and the down arrow both follow isExpanded(), so they always switch together.
            holder.headerTable.setVisibility(isExpanded() ? View.VISIBLE : View.GONE);
            // The badge counts the header's children, e.g. 3 for a group of three animals, whether
            // the header is open or not.
            holder.countIndicator.setCount(getSubItemsCount());

            // Without children, the row shows no state arrow at all.
            if (hasSubItems())
            {
                holder.stateIcon.setVisibility(View.VISIBLE);
                holder.stateIcon.setText(isExpanded() ? "{fa-angle-down}" : "{fa-angle-left}");
            }
            else
            {
                holder.stateIcon.setVisibility(View.GONE);
            }
        }

        @Override
        public int getLayoutRes()
        {
            return R.layout.item_list_diagnosen_header;
        }
    }

    static class HeaderViewHolder extends ExpandableViewHolder
    {
        TextView titleView;
        TableLayout headerTable;
        CountIndicatorView countIndicator;
        IconTextView stateIcon;

        HeaderViewHolder(View view, FlexibleAdapter adapter)
        {
            // The true marks this holder as a sticky header, which the elevation set in the
            // adapter constructor applies to.
            super(view, adapter, true);

            ConstraintLayout container = view.findViewById(R.id.container);
            this.titleView = view.findViewById(R.id.tv_title);
            this.headerTable = view.findViewById(R.id.header);
            this.countIndicator = view.findViewById(R.id.count);
            this.stateIcon = view.findViewById(R.id.tv_state);

            // A tap anywhere on the header row toggles the expansion, not just a tap on the arrow.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    // Because this listener is set on the whole row view, it replaces any click
                    // listener set on that view before.
                    toggleExpansion();
                }
            });
        }

        /**
         * Returning true makes the adapter rebind the header whenever it expands or collapses,
         * which is what refreshes the arrow and the header table in bindViewHolder.
         */
        @Override
        protected boolean shouldNotifyParentOnClick()
        {
            return true;
        }
    }

    /**
     * Not static, because its click handler reaches the adapter's clickListener and
     * getSectionItems.
     */
    public class Item extends AbstractSectionableItem<ItemViewHolder, HeaderItem> implements IHolder<DiagnoseTier>
    {

        private final DiagnoseTier tier;
        /**
         * Computed once at construction, so the animal's identifier must be set by then; equals
         * and hashCode, and with them the row id, use only this value, so two animals whose
         * identifiers share a hash count as the same item.
         */
        private final int tierHash;

        public Item(HeaderItem header, DiagnoseTier tier, @ColorInt int color)
        {
            super(header);

            this.tier = tier;
            this.tierHash = this.tier.getTier().getTieridentifikation().hashCode();
        }

        @Override
        public boolean equals(Object obj)
        {
            return obj instanceof Item && ((Item) obj).tierHash == this.tierHash;
        }

        @Override
        public int hashCode()
        {
            return this.tierHash;
        }

        @Override
        public DiagnoseTier getModel()
        {
            return this.tier;
        }

        @Override
        public ItemViewHolder createViewHolder(View view, FlexibleAdapter adapter)
        {
            return new ItemViewHolder(view, adapter);
        }

        @Override
        public void bindViewHolder(final FlexibleAdapter adapter, ItemViewHolder holder, int position, List payloads)
        {
            holder.tierView.setText(StringUtils.nullToEmpty(this.tier.getTier().getTieridentifikation()));
            holder.dateView.setText(TextUtils.formatDate(this.tier.getDatum()));
            holder.nameView.setText(StringUtils.nullToEmpty(this.tier.getDiagnose().getBezeichnung()));

            // A fresh listener is set on each bind, replacing the one left from the view's earlier
            // item; the section list is built at tap time, so it reflects the items present then.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    clickListener.onTierSelected(Item.this.tier.getTier(), collectTiers());
                }
            });
        }

        @Override
        public int getLayoutRes()
        {
            return R.layout.item_list_diagnosen_sub;
        }

        // Collects the animals of all items in this item's section
        private List<TierParcel> collectTiers()
        {
            List<TierParcel> tiere = new ArrayList<>();

            // getSectionItems returns the library's sectionable type, so the raw List double cast
            // views them as Items; every item under a header here is created as an Item by
            // setGroups or updateGroups.
            List<Item> items = (List<Item>) (List) DiagnosenAdapter.this.getSectionItems(this.header);
            for (Item item : items)
            {
                tiere.add(item.getModel().getTier());
            }

            return tiere;
        }
    }

    class ItemViewHolder extends FlexibleViewHolder
    {
        TextView tierView;
        TextView dateView;
        TextView nameView;

        ItemViewHolder(View view, FlexibleAdapter adapter)
        {
            super(view, adapter);

            this.tierView = view.findViewById(R.id.tv_tier);
            this.dateView = view.findViewById(R.id.tv_datum);
            this.nameView = view.findViewById(R.id.tv_bezeichnung);
        }
    }
}
