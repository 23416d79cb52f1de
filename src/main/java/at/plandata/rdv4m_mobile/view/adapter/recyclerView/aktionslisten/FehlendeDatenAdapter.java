/*
 * Lists animals with missing birth data in two collapsible groups: missing birth weights and
 * missing birth courses. The typ of each view model decides the group. It also decides which of
 * its two payload fields, geburtsgewicht or geburtsverlauf, is read when binding. The same Gewicht
 * test is repeated in sortIntoHeaders, createItem and bindHeaderViewHolder, so those three must
 * keep agreeing. The constructor also sets FlexibleAdapter display options for how groups expand
 * and scroll.
 */
package at.plandata.rdv4m_mobile.view.adapter.recyclerView.aktionslisten;

import android.content.Context;

import at.plandata.rdv4m.mobile.at.R;
import at.plandata.rdv4m_mobile.domain.FehlendeDatenViewModel;
import at.plandata.rdv4m_mobile.domain.FehlenderWert;
import at.plandata.rdv4m_mobile.util.TextUtils;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.ItemCallback;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.base.AbstractListGroupedAdapter;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.item.HeaderItem;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.item.SimpleItem;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.viewholder.SimpleViewHolder;
import at.plandata.rdv4m_mobile.view.util.TintManager;

import java.util.ArrayList;
import java.util.List;

public class FehlendeDatenAdapter extends AbstractListGroupedAdapter<FehlendeDatenViewModel, SimpleViewHolder, SimpleItem<FehlendeDatenViewModel>> {

    private HeaderItem<FehlendeDatenViewModel, FehlendeDatenAdapter> geburtsgewichtHeader;
    private HeaderItem<FehlendeDatenViewModel, FehlendeDatenAdapter> geburtsverlaufHeader;

    public FehlendeDatenAdapter(Context context, ItemCallback<SimpleItem<FehlendeDatenViewModel>> callback, TintManager tintManager, List<Integer> expandedPositions, Integer groupScolledPosition) {
        super(context, callback, tintManager);
        this.expandedPositions = expandedPositions;
        this.scrollPosition = groupScolledPosition;

        // Headers are shown as soon as the list loads. Expanding one group collapses the others
        // and scrolls to it. Moves of filtered items are not notified, there is no upper limit on
        // item count for animations, and sticky headers get an elevation of 4.
        setDisplayHeadersAtStartUp(true).setAutoCollapseOnExpand(true).setAutoScrollOnExpand(true).setNotifyMoveOfFilteredItems(false)
                .setAnimateToLimit(Integer.MAX_VALUE)
                .setStickyHeaderElevation(4);
    }

    @Override
    protected List<HeaderItem> createHeaders() {
        List<HeaderItem> headers = new ArrayList<HeaderItem>(2);

        // Both headers get a null comparator, unlike the other grouped lists, which pass a sort
        // order here.
        geburtsgewichtHeader = new HeaderItem<FehlendeDatenViewModel, FehlendeDatenAdapter>(context.getString(R.string.common_fehlende_geburtsgewichte), this, null, tintManager);
        geburtsverlaufHeader = new HeaderItem<FehlendeDatenViewModel, FehlendeDatenAdapter>(context.getString(R.string.common_fehlende_geburtsverlaeufe), this, null, tintManager);

        headers.add(geburtsgewichtHeader);
        headers.add(geburtsverlaufHeader);

        return headers;
    }

    @Override
    protected void sortIntoHeaders(FehlendeDatenViewModel item) {
        // Only the Gewicht type goes to the birth-weight group, and every other type, including
        // any added later, goes to the birth-course group.
        if (item.typ == FehlenderWert.FehlenderWertTyp.Gewicht) {
            geburtsgewichtHeader.addItem(createItem(item, geburtsgewichtHeader));
        } else {
            geburtsverlaufHeader.addItem(createItem(item, geburtsverlaufHeader));
        }
    }

    @Override
    public <Adapter extends AbstractListGroupedAdapter<FehlendeDatenViewModel, SimpleViewHolder, SimpleItem<FehlendeDatenViewModel>>> SimpleItem<FehlendeDatenViewModel> createItem(FehlendeDatenViewModel item, HeaderItem<FehlendeDatenViewModel, Adapter> header) {
        if (item.typ == FehlenderWert.FehlenderWertTyp.Gewicht) {
            // Both branches build the same item with the value 5, where the other action lists in
            // this package pass 4.
            return new SimpleItem<FehlendeDatenViewModel>(item, this, 5, header, tintManager);
        }
        else {
            return new SimpleItem<FehlendeDatenViewModel>(item, this, 5 , header, tintManager);
        }
    }

    @Override
    public void bindHeaderViewHolder(SimpleViewHolder viewHolder, FehlendeDatenViewModel item, HeaderItem header) {
        // A Gewicht row reads only geburtsgewicht and any other row reads only geburtsverlauf, so
        // the field matching the typ must be set.
        if(item.typ == FehlenderWert.FehlenderWertTyp.Gewicht) {
            viewHolder.col1View.setText(item.geburtsgewicht.getTier().getTieridentifikation());
            viewHolder.col2View.setText(TextUtils.formatDate(item.geburtsgewicht.getTier().getGeburtsdatum()));
            // Column 3 shows the mother's identification for weight rows.
            viewHolder.col3View.setText(item.geburtsgewicht.getMutterTieridentifikation());
        }
        else {
            viewHolder.col1View.setText(item.geburtsverlauf.getTier().getTieridentifikation());
            viewHolder.col2View.setText(TextUtils.formatDate(item.geburtsverlauf.getDatum()));
            // The label is a fixed string joined to the lactation number, not a string resource.
            viewHolder.col3View.setText("LaktNr: " + item.geburtsverlauf.getLaktnr().toString());
        }
    }

    @Override
    protected boolean isGroupingEnabled() {
        return true;
    }
}
