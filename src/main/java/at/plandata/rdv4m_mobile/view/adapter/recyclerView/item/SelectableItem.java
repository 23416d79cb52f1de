package at.plandata.rdv4m_mobile.view.adapter.recyclerView.item;

import android.view.View;

import at.plandata.rdv4m.mobile.at.R;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.BinderCallback;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.ViewModel;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.viewholder.SimpleViewHolder;
import at.plandata.rdv4m_mobile.view.util.TintManager;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.io.Serializable;
import java.util.List;

/**
 * Row item whose icon is a selection marker in multi-choice mode and is hidden otherwise.
 */
public class SelectableItem<Model extends ViewModel> extends AbstractItem<Model, SimpleViewHolder> {

    public SelectableItem(final Model model, final BinderCallback<SimpleViewHolder, Model> binderCallback,
                          final TintManager tintManager) {
        super(model, binderCallback, tintManager);
    }

    @Override
    public int d() {
        return R.layout.item_list_betriebsaktion;
    }


    @Override
    public SimpleViewHolder a(final View view, final FlexibleAdapter adapter) {
        return new SimpleViewHolder(view, adapter);
    }

    @Override
    public void a(final FlexibleAdapter adapter, final SimpleViewHolder viewHolder, final int position, final List payloads) {
        super.a(adapter, viewHolder, position, payloads);

        // multi-choice mode
        if (adapter.e() == 2) {
            // iconView is used here without a null check, so layouts used with this item must
            // contain it. Selected or not is taken from e(position) on every bind.
            viewHolder.iconView.enableFlipping();
            if (adapter.e(position)) {
                viewHolder.iconView.showSelected();
            } else {
                viewHolder.iconView.showUnselected();
            }
        } else {
            viewHolder.iconView.hide();
        }

        binderCallback.bindViewHolder(viewHolder, model);
    }

    /**
     * Returns false for every constraint.
     */
    @Override
    public boolean a(final Serializable constraint) {
        return false;
    }
}
