/*
 * Binds daily observation records into three-column rows showing the animal's identification, the
 * observation type with a trailing colon, and the observed value. The class only overrides the two
 * hooks of AbstractListAdapter: createItem wraps a record, and bindViewHolder fills a
 * SimpleViewHolder; sorting, callbacks and tinting are handed to the base constructor unchanged.
 */
package at.plandata.rdv4m_mobile.view.adapter.recyclerView.aktionslisten;

import android.content.Context;

import at.plandata.rdv4m_mobile.domain.Tagesbeobachtung;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.ItemCallback;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.base.AbstractListAdapter;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.item.SimpleItem;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.viewholder.SimpleViewHolder;
import at.plandata.rdv4m_mobile.view.util.TintManager;

import java.util.Comparator;

public class TagesbeobachtungenAdapter extends AbstractListAdapter<Tagesbeobachtung, SimpleViewHolder, SimpleItem<Tagesbeobachtung>> {
    /**
     * Default constructor
     * @param context       Context
     * @param comparator    Comparator
     * @param itemCallback  ItemCallback
     * @param tintManager   TintManager
     * @param selectedColor Integer
     */
    public TagesbeobachtungenAdapter(Context context,
                                     Comparator comparator,
                                     ItemCallback<SimpleItem<Tagesbeobachtung>> itemCallback,
                                     TintManager tintManager,
                                     Integer selectedColor) {
        super(context, comparator, itemCallback, tintManager, selectedColor);
    }

    @Override
    public SimpleItem<Tagesbeobachtung> createItem(Tagesbeobachtung item) {
        // Every record gets a SimpleItem built with the fixed argument 4 and the tintManager
        // inherited from the base adapter.
        return new SimpleItem<>(item, this, 4, tintManager);
    }

    @Override
    public void bindViewHolder(SimpleViewHolder viewHolder, Tagesbeobachtung item) {
        // getTier() must not be null here, because the identification is read from the animal, not
        // from the observation itself.
        viewHolder.col1View.setText(item.getTier().getTieridentifikation());

        // String concatenation turns a type "A" into "A: ", and a null type would show as "null:
        // ".
        viewHolder.col2View.setText(item.getTyp() + ": ");

        // The value column shows the value when one exists and is cleared otherwise.
        if (item.getWert() != null) {
            viewHolder.col3View.setText(item.getWert());
        } else {
            viewHolder.col3View.setText("");
        }

    }

}
