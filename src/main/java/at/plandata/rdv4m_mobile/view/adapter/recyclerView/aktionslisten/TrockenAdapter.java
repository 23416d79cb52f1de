/*
 * Shows selectable dry-off list entries as rows with the animal's identification, the dry-off date
 * and the number of days from today until that date. It extends AbstractListMultiChoiceAdapter, so
 * items are wrapped as SelectableItem rather than SimpleItem.
 */
package at.plandata.rdv4m_mobile.view.adapter.recyclerView.aktionslisten;

import android.content.Context;

import at.plandata.rdv4m.mobile.at.R;
import at.plandata.rdv4m_mobile.domain.AktionslisteEintrag;
import at.plandata.rdv4m_mobile.util.TextUtils;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.ItemCallback;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.base.AbstractListMultiChoiceAdapter;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.item.SelectableItem;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.viewholder.SimpleViewHolder;
import at.plandata.rdv4m_mobile.view.util.TintManager;

import java.util.Comparator;

import org.joda.time.Days;
import org.joda.time.LocalDate;

public class TrockenAdapter extends AbstractListMultiChoiceAdapter<AktionslisteEintrag, SimpleViewHolder, SelectableItem<AktionslisteEintrag>> {

    public TrockenAdapter(Context context,
                          Comparator comparator,
                          ItemCallback<SelectableItem<AktionslisteEintrag>> itemCallback,
                          TintManager tintManager,
                          Integer mainColor) {
        super(context, comparator, itemCallback, tintManager, mainColor);
    }

    @Override
    public void bindViewHolder(SimpleViewHolder simpleViewHolder, AktionslisteEintrag item) {
        simpleViewHolder.col1View.setText(item.getTieridentifikation());

        // Without a dry-off date both the date and the day count are cleared, so a reused row
        // never shows values from another entry.
        if (item.getTrockenstellen() != null) {
            simpleViewHolder.col2View.setText(TextUtils.formatDate(item.getTrockenstellen()));
            // Days.daysBetween(today, dryOff) counts forward from the current local date: a date
            // five days ahead gives 5, one two days past gives -2; the count fills the value_tage
            // string resource.
            simpleViewHolder.col3View.setText(context.getString(R.string.value_tage, Days.daysBetween(new LocalDate(), new LocalDate(item.getTrockenstellen())).getDays()));
        } else {
            simpleViewHolder.col2View.setText("");
            simpleViewHolder.col3View.setText("");
        }
    }

    @Override
    public SelectableItem<AktionslisteEintrag> createItem(AktionslisteEintrag item) {
        // Each entry is wrapped in a SelectableItem bound to this adapter and the shared
        // tintManager, matching the multi-choice base class.
        return new SelectableItem<>(item, this, tintManager);
    }

}
