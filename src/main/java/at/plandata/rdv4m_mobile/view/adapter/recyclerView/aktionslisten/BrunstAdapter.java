/*
 * Splits action-list entries into two groups by their action hint. Entries whose hint matches
 * "ohne" go into the after-calving group, sorted by calving date. All others go into the
 * after-heat-or-insemination group, sorted by action date. createHeaders must run first because
 * sortIntoHeaders and bindHeaderViewHolder use the header fields it fills. The header a row
 * belongs to decides whether it shows the action date and days until it, or the computed calving
 * date and lactation days.
 */
package at.plandata.rdv4m_mobile.view.adapter.recyclerView.aktionslisten;

import android.content.Context;

import at.plandata.android.commons.util.StringUtils;
import at.plandata.rdv4m.mobile.at.R;
import at.plandata.rdv4m_mobile.domain.AktionslisteEintrag;
import at.plandata.rdv4m_mobile.util.TextUtils;
import at.plandata.rdv4m_mobile.util.comparators.AktionslisteComparators;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.ItemCallback;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.base.AbstractListGroupedAdapter;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.item.HeaderItem;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.item.SimpleItem;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.viewholder.SimpleViewHolder;
import at.plandata.rdv4m_mobile.view.util.TintManager;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.Days;
import org.joda.time.LocalDate;

public class BrunstAdapter extends AbstractListGroupedAdapter<AktionslisteEintrag, SimpleViewHolder, SimpleItem<AktionslisteEintrag>> {

    private HeaderItem<AktionslisteEintrag, BrunstAdapter> kalbungHeader;
    private HeaderItem<AktionslisteEintrag, BrunstAdapter> brunstHeader;

    public BrunstAdapter(Context context, ItemCallback<SimpleItem<AktionslisteEintrag>> callback, TintManager tintManager, List<Integer> expandedPositions, Integer groupScolledPosition) {
        super(context, callback, tintManager);
        this.expandedPositions = expandedPositions;
        this.scrollPosition = groupScolledPosition;
    }

    @Override
    protected List<HeaderItem> createHeaders() {
        List<HeaderItem> headers = new ArrayList<HeaderItem>(2);

        // Display order is calving group first, then heat/insemination group.
        kalbungHeader = new HeaderItem<AktionslisteEintrag, BrunstAdapter>( context.getString(R.string.common_nach_kalbung), this, AktionslisteComparators.byKalbeDatum(), tintManager);
        brunstHeader = new HeaderItem<AktionslisteEintrag, BrunstAdapter>(context.getString(R.string.common_nach_brunst_oder_belegung), this, AktionslisteComparators.byAktionsDatum(), tintManager);

        headers.add(kalbungHeader);
        headers.add(brunstHeader);

        return headers;
    }

    @Override
    protected void sortIntoHeaders(AktionslisteEintrag aktionslisteEintrag) {
        // Only the "ohne" hint, as judged by StringUtils.matches, selects the calving group, and
        // every other hint falls to the heat group.
        if (StringUtils.matches(aktionslisteEintrag.getAktionsHinweis(), "ohne")) {
            kalbungHeader.addItem(createItem(aktionslisteEintrag, kalbungHeader));
        } else {
            brunstHeader.addItem(createItem(aktionslisteEintrag, brunstHeader));
        }
    }

    @Override
    public <Adapter extends AbstractListGroupedAdapter<AktionslisteEintrag, SimpleViewHolder, SimpleItem<AktionslisteEintrag>>> SimpleItem<AktionslisteEintrag> createItem(AktionslisteEintrag item, HeaderItem<AktionslisteEintrag, Adapter> header) {
        return new SimpleItem<AktionslisteEintrag>(item, this, 4 , header, tintManager);
    }

    @Override
    public void bindHeaderViewHolder(SimpleViewHolder viewHolder, AktionslisteEintrag item, HeaderItem header) {
        viewHolder.col1View.setText(item.getTieridentifikation());

        // Rows in the heat group show the action date. Every other row, which here means the
        // calving group, shows the computed calving date.
        if (header.equals(brunstHeader)) {
            viewHolder.col2View.setText(TextUtils.formatDate(item.getAktionsDatum()));
            // Today is the start of the interval, so a future action date counts up and a past one
            // counts down. An action date 5 days ahead shows 5, and one 3 days ago shows -3.
            int days = Days.daysBetween(new LocalDate(), new LocalDate(item.getAktionsDatum())).getDays();
            viewHolder.col3View.setText(context.getString(R.string.value_tage, days));
        } else {
            // The calving date comes from calculateKalbeDatum() rather than a stored value. Column
            // 3 shows the entry's own lactation days, not a count computed here.
            viewHolder.col2View.setText(TextUtils.formatDate(item.calculateKalbeDatum()));
            viewHolder.col3View.setText(context.getString(R.string.value_lakttage, item.getLaktTage()));
        }
    }

    @Override
    protected boolean isGroupingEnabled() {
        return true;
    }
}
