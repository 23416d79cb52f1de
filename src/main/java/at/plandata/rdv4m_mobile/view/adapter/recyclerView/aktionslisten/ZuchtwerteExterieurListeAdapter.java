/*
 * Shows animals for the conformation breeding values list as rows with an identification and, when
 * known, the sex. If the animal has no identification, a number and name stand in for it. Only the
 * two hooks of AbstractListAdapter are overridden; sorting, callbacks and tinting go to the base
 * constructor.
 */
package at.plandata.rdv4m_mobile.view.adapter.recyclerView.aktionslisten;

import android.content.Context;
import android.view.Gravity;

import at.plandata.rdv4m_mobile.domain.TierParcel;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.ItemCallback;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.base.AbstractListAdapter;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.item.SimpleItem;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.viewholder.SimpleViewHolder;
import at.plandata.rdv4m_mobile.view.util.TintManager;

import java.util.Comparator;

public class ZuchtwerteExterieurListeAdapter extends AbstractListAdapter<TierParcel, SimpleViewHolder, SimpleItem<TierParcel>> {

    public ZuchtwerteExterieurListeAdapter(Context context,
                                           Comparator comparator,
                                           ItemCallback<SimpleItem<TierParcel>> itemCallback,
                                           TintManager tintManager,
                                           Integer selectedColor) {
        super(context, comparator, itemCallback, tintManager, selectedColor);
    }

    @Override
    public void bindViewHolder(SimpleViewHolder viewHolder, TierParcel item) {
        String identification = item.getTieridentifikation();
        String sex = item.getGeschlecht();

        // Without an identification the row shows the number and name instead, for example 12 and
        // "Alma" give "12 Alma"; %d needs getSnr() to return an integer type, or String.format
        // throws.
        if (identification == null) {
            viewHolder.col1View.setText(String.format("%d %s", item.getSnr(), item.getName()));
        } else {
            viewHolder.col1View.setText(item.getTieridentifikation());
        }
        // When the sex is known it is written and right-aligned; when it is null, col2View is
        // neither written nor re-aligned in this method.
        if (sex != null) {
            viewHolder.col2View.setText(sex);
            viewHolder.col2View.setGravity(Gravity.RIGHT);
        }
    }

    @Override
    public SimpleItem<TierParcel> createItem(TierParcel item) {
        // Each animal gets a SimpleItem with the fixed argument 4 and the inherited tintManager.
        return new SimpleItem<>(item, this, 4, tintManager);
    }
}
