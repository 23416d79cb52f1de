/*
 * Shows a flat list of action-list entries in the order set by the comparator it is given. Each
 * row shows the animal identification, the expected calving date and the gestation days.
 */
package at.plandata.rdv4m_mobile.view.adapter.recyclerView.aktionslisten;

import android.content.Context;

import at.plandata.rdv4m.mobile.at.R;
import at.plandata.rdv4m_mobile.domain.AktionslisteEintrag;
import at.plandata.rdv4m_mobile.util.TextUtils;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.ItemCallback;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.base.AbstractListAdapter;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.item.SimpleItem;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.viewholder.SimpleViewHolder;
import at.plandata.rdv4m_mobile.view.util.TintManager;

import java.util.Comparator;

public class KalbenAdapter extends AbstractListAdapter<AktionslisteEintrag, SimpleViewHolder, SimpleItem<AktionslisteEintrag>> {

    public KalbenAdapter(Context context, Comparator<AktionslisteEintrag> sorter, ItemCallback<SimpleItem<AktionslisteEintrag>> callback, TintManager tintManager, Integer scrollPosition) {
        // The scroll position is handed to the base list adapter together with the comparator.
        super(context, sorter, callback, tintManager, scrollPosition);
    }

    @Override
    public void bindViewHolder(SimpleViewHolder viewHolder, AktionslisteEintrag item) {
        viewHolder.col1View.setText(item.getTieridentifikation());
        // The expected calving date is formatted by TextUtils.formatDate.
        viewHolder.col2View.setText(TextUtils.formatDate(item.getSollKalbeDatum()));
        // Column 3 shows the gestation days when known and is left empty otherwise.
        if (item.getTraechtigkeitstage() != null) {
            viewHolder.col3View.setText(context.getString(R.string.value_tage, item.getTraechtigkeitstage()));
        } else {
            viewHolder.col3View.setText("");
        }
    }

    @Override
    public SimpleItem<AktionslisteEintrag> createItem(AktionslisteEintrag item) {
        // Items take the same value 4 used by the other flat action list, and no header, since
        // this list is not grouped.
        return new SimpleItem<AktionslisteEintrag>(item, this, 4, tintManager);
    }
}
