/*
 * Lists appointments as rows whose layout depends on whether the appointment is tied to an animal.
 * createItem and bindViewHolder both branch on getTier() being null, so the item chosen for a
 * record and the text written into it always follow the same case and must be changed together.
 */
package at.plandata.rdv4m_mobile.view.adapter.recyclerView.aktionslisten;

import android.content.Context;

import at.plandata.rdv4m_mobile.domain.Termin;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.ItemCallback;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.base.AbstractListAdapter;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.item.SimpleItem;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.viewholder.SimpleViewHolder;
import at.plandata.rdv4m_mobile.view.util.TintManager;

import java.util.Comparator;

public class TerminAdapter extends AbstractListAdapter<Termin, SimpleViewHolder, SimpleItem<Termin>> {

    /**
     * Default constructor
     * @param context       Context
     * @param comparator    Comparator
     * @param itemCallback  ItemCallback
     * @param tintManager   TintManager
     * @param selectedColor Integer
     */
    public TerminAdapter(Context context,
                         Comparator<Termin> comparator,
                         ItemCallback<SimpleItem<Termin>> itemCallback,
                         TintManager tintManager,
                         Integer selectedColor) {
        super(context, comparator, itemCallback, tintManager, selectedColor);
    }

    @Override
    public void bindViewHolder(SimpleViewHolder viewHolder, Termin item) {
        // With an animal, its header string goes on the second line and the note moves down to the
        // third; without one, the note takes the second line and line3View is not written.
        if (item.getTier() != null) {
            viewHolder.line2View.setText(item.getTier().getHeaderString());
            viewHolder.line3View.setText(item.getNotiz());
        } else {
            viewHolder.line2View.setText(item.getNotiz());
        }
    }

    @Override
    public SimpleItem<Termin> createItem(Termin item) {
        // Same null check as bindViewHolder: an appointment with an animal gets the argument 3,
        // one without gets 2.
        if (item.getTier() != null) {
            return new SimpleItem<>(item, this, 3, tintManager);
        } else {
            return new SimpleItem<>(item, this, 2, tintManager);
        }
    }
}
