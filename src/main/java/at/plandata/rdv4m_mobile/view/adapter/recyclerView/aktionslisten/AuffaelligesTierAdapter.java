/*
 * Sorts action-list entries into six collapsible groups using the bit flags returned by
 * getAuffaellig(), and one entry can appear in several groups at once. createHeaders builds the
 * six headers, each with its own comparator, and stores them in fields. sortIntoHeaders and
 * bindHeaderViewHolder read those fields, so createHeaders must run before either of them. Every
 * row shows the animal identification in column 1 and lactation days in column 3. Column 2 shows
 * the figure that matches the group the row sits in. The constructor takes previously expanded
 * group positions and a scroll position so the grouped view can restore them.
 */
package at.plandata.rdv4m_mobile.view.adapter.recyclerView.aktionslisten;

import android.content.Context;

import at.plandata.rdv4m.mobile.at.R;
import at.plandata.rdv4m_mobile.domain.AktionslisteEintrag;
import at.plandata.rdv4m_mobile.util.comparators.AktionslisteComparators;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.ItemCallback;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.base.AbstractListGroupedAdapter;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.item.HeaderItem;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.item.SimpleItem;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.viewholder.SimpleViewHolder;
import at.plandata.rdv4m_mobile.view.util.TintManager;

import java.util.ArrayList;
import java.util.List;

public class AuffaelligesTierAdapter extends AbstractListGroupedAdapter<AktionslisteEintrag, SimpleViewHolder, SimpleItem<AktionslisteEintrag>> {

    private HeaderItem<AktionslisteEintrag, AuffaelligesTierAdapter> leistungsabfallHeader;
    private HeaderItem<AktionslisteEintrag, AuffaelligesTierAdapter> leistungssteigerungHeader;
    private HeaderItem<AktionslisteEintrag, AuffaelligesTierAdapter> zellzahlHeader;
    private HeaderItem<AktionslisteEintrag, AuffaelligesTierAdapter> besamungenHeader;
    private HeaderItem<AktionslisteEintrag, AuffaelligesTierAdapter> feqHeader;
    private HeaderItem<AktionslisteEintrag, AuffaelligesTierAdapter> ketoseHeader;

    public AuffaelligesTierAdapter(Context context, ItemCallback<SimpleItem<AktionslisteEintrag>> callback, TintManager tintManager, List<Integer> expandedPositions, Integer groupScolledPosition) {
        super(context, callback, tintManager);
        // These fields are inherited and are assigned after the super call, which overwrites any
        // values the base constructor set.
        this.expandedPositions = expandedPositions;
        this.scrollPosition = groupScolledPosition;
    }

    @Override
    protected List<HeaderItem> createHeaders() {
        List<HeaderItem> headers = new ArrayList<HeaderItem>(5);

        // The performance-drop and performance-rise groups both sort with the same
        // performance-fluctuation comparator, and both bind the same value further down.
        leistungsabfallHeader = new HeaderItem<AktionslisteEintrag, AuffaelligesTierAdapter>(context.getString(R.string.common_leistungsabfall), this, AktionslisteComparators.byLeistungsschwankung(), tintManager);
        leistungssteigerungHeader = new HeaderItem<AktionslisteEintrag, AuffaelligesTierAdapter>(context.getString(R.string.common_leistungssteigerung), this, AktionslisteComparators.byLeistungsschwankung(), tintManager);
        zellzahlHeader = new HeaderItem<AktionslisteEintrag, AuffaelligesTierAdapter>(context.getString(R.string.common_zellzahl), this, AktionslisteComparators.byZz(), tintManager);
        besamungenHeader = new HeaderItem<AktionslisteEintrag, AuffaelligesTierAdapter>(context.getString(R.string.common_besamungen), this, AktionslisteComparators.byBesamungen(), tintManager);
        feqHeader = new HeaderItem<AktionslisteEintrag, AuffaelligesTierAdapter>(context.getString(R.string.common_feq), this, AktionslisteComparators.byFeq(), tintManager);
        ketoseHeader = new HeaderItem<AktionslisteEintrag, AuffaelligesTierAdapter>(context.getString(R.string.common_ketose), this, AktionslisteComparators.byKetoseKlasse(), tintManager);

        // The order of adding sets the display order, ketose first, and this differs from the bit
        // order used in sortIntoHeaders.
        headers.add(ketoseHeader);
        headers.add(leistungsabfallHeader);
        headers.add(leistungssteigerungHeader);
        headers.add(zellzahlHeader);
        headers.add(besamungenHeader);
        headers.add(feqHeader);

        return headers;
    }

    @Override
    protected void sortIntoHeaders(AktionslisteEintrag aktionslisteEintrag) {
        // each set bit of getAuffaellig() puts the entry into one more group
        if ((aktionslisteEintrag.getAuffaellig() & 1) != 0) {
            feqHeader.addItem(createItem(aktionslisteEintrag, feqHeader));
        }
        // For example, a value of 0x12 (18) has bits 2 and 0x10 set, so the entry gets two
        // separate items: one under the cell-count group and one under the performance-drop group.
        // A value of 0 puts the entry in no group.
        if ((aktionslisteEintrag.getAuffaellig() & 2) != 0) {
            zellzahlHeader.addItem(createItem(aktionslisteEintrag, zellzahlHeader));
        }
        if ((aktionslisteEintrag.getAuffaellig() & 4) != 0) {
            leistungssteigerungHeader.addItem(createItem(aktionslisteEintrag, leistungssteigerungHeader));
        }
        if ((aktionslisteEintrag.getAuffaellig() & 8) != 0) {
            besamungenHeader.addItem(createItem(aktionslisteEintrag, besamungenHeader));
        }
        if ((aktionslisteEintrag.getAuffaellig() & 0x10) != 0) {
            leistungsabfallHeader.addItem(createItem(aktionslisteEintrag, leistungsabfallHeader));
        }
        if ((aktionslisteEintrag.getAuffaellig() & 0x20) != 0) {
            // Bit 0x20 is the highest flag checked, and any higher bits are ignored.
            ketoseHeader.addItem(createItem(aktionslisteEintrag, ketoseHeader));
        }
    }

    @Override
    public <Adapter extends AbstractListGroupedAdapter<AktionslisteEintrag, SimpleViewHolder, SimpleItem<AktionslisteEintrag>>> SimpleItem<AktionslisteEintrag> createItem(AktionslisteEintrag item, HeaderItem<AktionslisteEintrag, Adapter> header) {
        // A new SimpleItem is built on each call. An entry listed under several headers therefore
        // has a separate item for each header, and each item knows its own header.
        return new SimpleItem<AktionslisteEintrag>(item, this, 4, header, tintManager);
    }

    @Override
    public void bindHeaderViewHolder(SimpleViewHolder viewHolder, AktionslisteEintrag item, HeaderItem header) {
        viewHolder.col1View.setText(item.getTieridentifikation());

        if (header.equals(feqHeader)) {
            viewHolder.col2View.setText(context.getString(R.string.value_feq, item.getFeq()));
        }
        else if (header.equals(zellzahlHeader)) {
            viewHolder.col2View.setText(context.getString(R.string.value_zz, item.getZz()));
        }
        else if (header.equals(leistungsabfallHeader)) {
            viewHolder.col2View.setText(context.getString(R.string.value_leistungsschwankung, item.getLeistungsschwankung()));
        }
        else if (header.equals(leistungssteigerungHeader)) {
            // Performance rise shows the same fluctuation value with the same format as
            // performance drop. Only the group it sits in tells the two apart.
            viewHolder.col2View.setText(context.getString(R.string.value_leistungsschwankung, item.getLeistungsschwankung()));
        }
        else if (header.equals(besamungenHeader)) {
            viewHolder.col2View.setText(String.valueOf(item.getBesamungen()));
        }
        // Ketose is tested with a separate if, outside the else-if chain above, and the result is
        // the same as long as a header matches only one of these fields. If no header matches,
        // column 2 is not set in this call.
        if (header.equals(ketoseHeader)) {
            viewHolder.col2View.setText(context.getString(R.string.value_ketose, item.getKetoseKlasse()));
        }

        // Column 3 is the same for every group: the entry's lactation days.
        viewHolder.col3View.setText(context.getString(R.string.value_lakttage, item.getLaktTage()));
    }

    @Override
    protected boolean isGroupingEnabled() {
        return true;
    }
}
