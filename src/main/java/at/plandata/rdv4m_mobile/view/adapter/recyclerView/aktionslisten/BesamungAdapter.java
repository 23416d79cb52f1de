/*
 * Shows a flat, ungrouped list of action-list entries in the order set by the comparator it is
 * given. Each row shows the animal identification in column 1. When the animal's birth date is
 * unknown, the row shows the last calving date and the whole days since it. When the birth date is
 * known, it shows the age in whole months.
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
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.joda.time.Months;

public class BesamungAdapter extends AbstractListAdapter<AktionslisteEintrag, SimpleViewHolder, SimpleItem<AktionslisteEintrag>> {

    public BesamungAdapter(Context context, Comparator sorter, ItemCallback<SimpleItem<AktionslisteEintrag>> callback, TintManager tintManager, Integer scrollPosition) {
        super(context, sorter, callback, tintManager, scrollPosition);
    }

    @Override
    public void bindViewHolder(SimpleViewHolder viewHolder, AktionslisteEintrag item) {
        // getTier() is dereferenced here, so every entry must carry an animal.
        Date d = item.getTier().getGeburtsdatum();

        viewHolder.col1View.setText(item.getTieridentifikation());

        // Having no birth date is what selects the calving display; a known birth date always
        // wins, even if a calving date exists too.
        if (d == null) {
            Date kalbeDatum = item.getLetzteKalbungDatum();
            if(kalbeDatum!= null) {
                viewHolder.col2View.setText(TextUtils.formatDate(kalbeDatum));
                DateTime dateTime = new DateTime(kalbeDatum);
                LocalDate now = new LocalDate();
                // Both ends are dates without time. A calving 10 days before today gives 10, and
                // one earlier today gives 0.
                int days = Days.daysBetween(dateTime.toLocalDate(), now).getDays();
                viewHolder.col3View.setText(context.getString(R.string.value_lakttage, days));
            }
            else {
                // Both columns are cleared so that a recycled row does not keep the previous
                // entry's values.
                viewHolder.col2View.setText(null);
                viewHolder.col3View.setText(null);
            }
        } else {
            viewHolder.col2View.setText(null);
            DateTime dateTime = new DateTime(d);
            LocalDate now = new LocalDate();
            // Counts whole months only. An animal born 14 months and 20 days ago shows 14, and
            // column 2 stays empty in this branch.
            int months = Months.monthsBetween(dateTime.toLocalDate(), now).getMonths();
            viewHolder.col3View.setText(context.getString(R.string.value_alter, months));
        }
    }

    @Override
    public SimpleItem<AktionslisteEintrag> createItem(AktionslisteEintrag item) {
        return new SimpleItem<AktionslisteEintrag>(item, this, 4 , tintManager);
    }
}
