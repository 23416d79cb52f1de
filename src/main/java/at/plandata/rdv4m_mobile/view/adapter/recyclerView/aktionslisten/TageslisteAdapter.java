/*
 * Shows day-list entries as rows whose only filled text is the entry's text on the second line.
 * The adapter adds nothing to AbstractListAdapter but the two overrides, passing the typed
 * comparator, item callback, tint manager and selected color straight to the base constructor.
 */
package at.plandata.rdv4m_mobile.view.adapter.recyclerView.aktionslisten;

import android.content.Context;

import at.plandata.rdv4m_mobile.domain.TageslisteEintragParcel;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.ItemCallback;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.base.AbstractListAdapter;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.item.SimpleItem;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.viewholder.SimpleViewHolder;
import at.plandata.rdv4m_mobile.view.util.TintManager;

import java.util.Comparator;

public class TageslisteAdapter extends AbstractListAdapter<TageslisteEintragParcel, SimpleViewHolder, SimpleItem<TageslisteEintragParcel>> {

    /**
     * Default constructor
     * @param context         Context
     * @param comparator      Comparator
     * @param itemCallback    ItemCallback
     * @param tintManager     TintManager
     * @param selectedColor   Integer
     */
    public TageslisteAdapter(Context context,
                             Comparator<TageslisteEintragParcel> comparator,
                             ItemCallback<SimpleItem<TageslisteEintragParcel>> itemCallback,
                             TintManager tintManager,
                             Integer selectedColor) {
        super(context, comparator, itemCallback, tintManager, selectedColor);
    }

    @Override
    public void bindViewHolder(SimpleViewHolder viewHolder, TageslisteEintragParcel item) {
        // Only line2View is written, so the other fields of the view holder keep whatever the
        // layout or an earlier bind left in them.
        viewHolder.line2View.setText(item.getText());
    }

    @Override
    public SimpleItem<TageslisteEintragParcel> createItem(TageslisteEintragParcel item) {
        // Unlike the column-based adapters in this package, the item is built without a numeric
        // argument, using the three-argument SimpleItem constructor.
        return new SimpleItem<>(item, this, tintManager);
    }
}
