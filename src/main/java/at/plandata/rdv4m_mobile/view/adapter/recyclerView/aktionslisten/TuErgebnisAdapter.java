/*
 * Shows pregnancy-check results as rows with the animal's identification, the check date and the
 * result code, tinting the whole row by that code. The adapter only overrides the two hooks of
 * AbstractListAdapter and passes the typed comparator, callback, tint manager and selected color
 * to the base constructor.
 */
package at.plandata.rdv4m_mobile.view.adapter.recyclerView.aktionslisten;

import android.content.Context;

import at.plandata.android.commons.util.StringUtils;
import at.plandata.rdv4m.mobile.at.R;
import at.plandata.rdv4m_mobile.domain.AktionslisteEintrag;
import at.plandata.rdv4m_mobile.util.TextUtils;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.ItemCallback;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.base.AbstractListAdapter;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.item.SimpleItem;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.viewholder.SimpleViewHolder;
import at.plandata.rdv4m_mobile.view.util.TintManager;

import java.util.Comparator;

public class TuErgebnisAdapter extends AbstractListAdapter<AktionslisteEintrag, SimpleViewHolder, SimpleItem<AktionslisteEintrag>> {

    public TuErgebnisAdapter(Context context,
                             Comparator<AktionslisteEintrag> comparator,
                             ItemCallback<SimpleItem<AktionslisteEintrag>> itemCallback,
                             TintManager tintManager,
                             Integer selectedColor) {
        super(context, comparator, itemCallback, tintManager, selectedColor);
    }

    @Override
    public void bindViewHolder(SimpleViewHolder viewHolder, AktionslisteEintrag item) {
        // The code is compared case-insensitively, so "tn" and "TN" both pick the negative color;
        // getTuCode() must not be null, or this first comparison throws a NullPointerException.
        if (item.getTuCode().equalsIgnoreCase("Tn"))
            viewHolder.getRowView().setBackgroundColor(context.getResources().getColor(R.color.tu_ergebnis_negativ));
        else if (item.getTuCode().equalsIgnoreCase("Tp")) {
            viewHolder.getRowView().setBackgroundColor(context.getResources().getColor(R.color.tu_ergebnis_positiv));
        } else if (item.getTuCode().equalsIgnoreCase("Tf")) {
            viewHolder.getRowView().setBackgroundColor(context.getResources().getColor(R.color.tu_ergebnis_fraglich));
        } else if (item.getTuCode().equalsIgnoreCase("Tg")) {
            // A code other than these four leaves the row background untouched in this method.
            viewHolder.getRowView().setBackgroundColor(context.getResources().getColor(R.color.tu_ergebnis_guest));
        }

        // The texts are set after the background, and the raw code goes through
        // StringUtils.toDisplayString before it is shown.
        viewHolder.col1View.setText(item.getTieridentifikation());
        viewHolder.col2View.setText(TextUtils.formatDate(item.getTuDatum()));
        viewHolder.col3View.setText(StringUtils.toDisplayString(item.getTuCode()));
    }

    @Override
    public SimpleItem<AktionslisteEintrag> createItem(AktionslisteEintrag item) {
        // Every result row uses a SimpleItem with the fixed argument 4 and the inherited
        // tintManager.
        return new SimpleItem<>(item, this, 4, tintManager);
    }
}
