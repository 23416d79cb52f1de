/*
 * Shows an animal's history as collapsible groups. setEntries groups TierHistorieEintrag objects
 * by getGruppe into HeaderItems, each holding Items for its entries, and hands the headers to
 * FlexibleAdapter. The adapter's TintManager colors the headers and delete icons, and its
 * ItemCallback receives delete clicks. Item and ItemViewHolder are inner classes, so they reach
 * these fields of the adapter that created them. Entries can be hidden by type through
 * FlexibleAdapter filtering, which calls Item.filter with the constraint.
 */
package at.plandata.rdv4m_mobile.view.adapter.recyclerView;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import at.plandata.android.commons.util.StringUtils;
import at.plandata.rdv4m.mobile.at.R;
import at.plandata.rdv4m_mobile.RdvMobileApplication;
import at.plandata.rdv4m_mobile.domain.TierHistorieEintrag;
import at.plandata.rdv4m_mobile.util.TextUtils;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.viewholder.HeaderViewHolder;
import at.plandata.rdv4m_mobile.view.util.TintManager;

import com.joanzapata.iconify.widget.IconTextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractExpandableHeaderItem;
import eu.davidea.flexibleadapter.items.AbstractSectionableItem;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IHolder;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TierHistorieAdapter extends FlexibleAdapter<TierHistorieAdapter.HeaderItem>  {

    private final TintManager tintManager;
    private final ItemCallback itemCallback;

    public TierHistorieAdapter(@Nullable List<HeaderItem> items, TintManager tintManager,
                               ItemCallback itemCallback) {

        super(items, null, true);

        this.tintManager = tintManager;
        this.itemCallback = itemCallback;

        // Headers are shown from the start and groups start expanded. Expanding one group leaves
        // the others open and scrolls to it. Filtered items are not animated as moves, animations
        // are not limited by item count, and sticky headers get an elevation of 4.
        setDisplayHeadersAtStartUp(true)
                .expandItemsAtStartUp()
                .setAutoCollapseOnExpand(false)
                .setAutoScrollOnExpand(true)
                .setNotifyMoveOfFilteredItems(false)
                .setAnimateToLimit(Integer.MAX_VALUE)
                .setStickyHeaderElevation(4);
    }

    /**
     * Groups keep the order in which their first entry appears, and entries keep input order
     * inside a group. For groups A, B, A the result is header A with two items and header B with
     * one. An empty list leaves the adapter with no headers.
     */
    public void setEntries(List<TierHistorieEintrag> entries) {

        Map<String, HeaderItem> headerItemMap = new LinkedHashMap<>();

        for (TierHistorieEintrag eintrag : entries) {

            HeaderItem headerItem = headerItemMap.get(eintrag.getGruppe());

            if (headerItem == null) {
                headerItem = new HeaderItem(eintrag.getGruppe(), tintManager);
            }

            // Each Item is created with its header as its section, which is how it is attached to
            // that group.
            headerItem.addSubItem(new Item(headerItem, eintrag));

            headerItemMap.put(eintrag.getGruppe(), headerItem);
        }

        updateDataSet(new ArrayList<>(headerItemMap.values()));
    }

    public interface ItemCallback {

        void onDeleteClicked(Item item);
    }

    public static class HeaderItem extends AbstractExpandableHeaderItem<HeaderViewHolder, Item> {

        private final TintManager tintManager;

        private final String gruppe;

        public HeaderItem(String gruppe, TintManager tintManager) {
            this.gruppe = gruppe;
            this.tintManager = tintManager;

            // Headers can be selected but not swiped or dragged, and each one starts out not
            // expanded on its own.
            setSwipeable(false);
            setSelectable(true);
            setExpanded(false);
            setDraggable(false);
        }

        /**
         * Headers are equal when their group names match, so a rebuilt header for the same group
         * is treated as the same header.
         */
        @Override
        public boolean equals(Object o) {

            if (o instanceof HeaderItem) {

                HeaderItem item = (HeaderItem) o;

                return this.gruppe.equals(item.gruppe);
            }

            return false;
        }

        @Override
        public int hashCode() {
            return gruppe.hashCode();
        }

        @Override
        public HeaderViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
            return new HeaderViewHolder(view, adapter);
        }

        @Override
        public void bindViewHolder(FlexibleAdapter adapter, HeaderViewHolder holder, int position,
                                   List payloads) {

            holder.setContainerColor(tintManager.getContentColorRes());
            holder.titleView.setText(gruppe);

            // The count indicator of the shared header layout is always hidden for this list.
            holder.countIndicator.setVisibility(View.GONE);

            // Angle down marks an open group and angle left a closed one; the icon changes only
            // when the header is bound again.
            holder.stateIcon.setText(isExpanded() ? "{fa-angle-down}" : "{fa-angle-left}");
        }

        @Override
        public int getLayoutRes() {
            return R.layout.item_list_header;
        }
    }

    public class Item extends AbstractSectionableItem<ItemViewHolder, HeaderItem> implements IHolder<TierHistorieEintrag>, IFilterable {

        private final TierHistorieEintrag eintrag;

        private final int viewId;

        public Item(HeaderItem header, TierHistorieEintrag eintrag) {
            super(header);
            this.eintrag = eintrag;
            this.viewId = eintrag.getViewId();
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Item && ((Item) o).viewId == this.viewId;
        }

        @Override
        public int hashCode() {
            return this.viewId;
        }

        public TierHistorieEintrag getEintrag() {
            return eintrag;
        }

        @Override
        public TierHistorieEintrag getModel() {
            return eintrag;
        }

        @Override
        public ItemViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
            return new ItemViewHolder(view, adapter);
        }

        @Override
        public void bindViewHolder(FlexibleAdapter adapter, ItemViewHolder holder, int position,
                                   List payloads) {

            Context context = holder.itemView.getContext();

            holder.datumText.setText(eintrag.getViewTitle());

            // A missing date clears the text, so a recycled row does not keep the previous entry's
            // relative day.
            if (eintrag.getDatum() != null) {
                holder.vorText.setText(TextUtils.describeRelativeDay(eintrag.getDatum()));
            } else {
                holder.vorText.setText(null);
            }

            holder.bemerkungText.setText(eintrag.getBemerkung());

            // The delete icon appears only for deletable entries while the application is not
            // read-only. It is tinted with the content color, and a click passes this Item to the
            // ItemCallback, which decides what deleting does.
            if (eintrag.isDeletable() && !((RdvMobileApplication) context.getApplicationContext()).isReadOnly()) {
                holder.trashIcon.setVisibility(View.VISIBLE);
                holder.trashIcon.setTextColor(ContextCompat.getColor(context, tintManager.getContentColorRes()));
                holder.trashIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        itemCallback.onDeleteClicked(Item.this);
                    }
                });
            } else {
                holder.trashIcon.setVisibility(View.GONE);
            }
        }

        @Override
        public int getLayoutRes() {
            return R.layout.item_list_tierhistorie;
        }

        // The constraint is a semicolon-separated list of entry types to hide
        @Override
        public boolean filter(Serializable constraint) {
            // Both the constraint and the type are upper-cased, so the match ignores case, and
            // getTyp must not be null. With the constraint brunst;Besamung, an entry of type
            // BESAMUNG returns false and is hidden, while an entry of type Kalbung returns true
            // and stays.
            List<String> ignoreEventTypes = Arrays.asList(StringUtils.split(String.valueOf(constraint).toUpperCase(), ';'));
            return !ignoreEventTypes.contains(eintrag.getTyp().toUpperCase());
        }
    }

    public class ItemViewHolder extends FlexibleViewHolder {

        public TextView datumText, vorText, bemerkungText;
        public IconTextView trashIcon;

        public ItemViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);

            datumText = view.findViewById(R.id.tv_datum);
            bemerkungText = view.findViewById(R.id.tv_bemerkung);
            trashIcon = view.findViewById(R.id.tv_trash);
            vorText = view.findViewById(R.id.tv_vor);
        }
    }
}
