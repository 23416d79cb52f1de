/*
 * Shows selectable pregnancy-check list entries as rows with the animal's identification, the date
 * of its last insemination and its days of pregnancy. Like the dry-off list it extends
 * AbstractListMultiChoiceAdapter and wraps entries in SelectableItem.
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

public class TuAdapter extends AbstractListMultiChoiceAdapter<AktionslisteEintrag, SimpleViewHolder, SelectableItem<AktionslisteEintrag>> {

    public TuAdapter(Context context,
                     Comparator comparator,
                     ItemCallback<SelectableItem<AktionslisteEintrag>> itemCallback,
                     TintManager tintManager,
                     Integer selectedColor) {
        super(context, comparator, itemCallback, tintManager, selectedColor);
    }

    @Override
    public void bindViewHolder(SimpleViewHolder simpleViewHolder, AktionslisteEintrag item) {
        simpleViewHolder.col1View.setText(item.getTieridentifikation());
        // The last-insemination date is formatted without a null check; whatever
        // TextUtils.formatDate does with null decides what this column shows.
        simpleViewHolder.col2View.setText(TextUtils.formatDate(item.getLetzteBelegungDatum()));
        // The day count is inserted into the value_tage string resource only when present;
        // otherwise the column is cleared, so a reused row never shows a count from another entry.
        if (item.getTraechtigkeitstage() != null) {
            simpleViewHolder.col3View.setText(context.getString(R.string.value_tage, item.getTraechtigkeitstage()));
        } else {
            simpleViewHolder.col3View.setText("");
        }
    }

    @Override
    public SelectableItem<AktionslisteEintrag> createItem(AktionslisteEintrag item) {
        return new SelectableItem<>(item, this, tintManager);
    }

}
