/*
 * Selectable list row that adds to AbstractItem's binding. While the adapter is in multi-choice
 * mode, it turns the icon into a flippable selection marker; otherwise it hides the icon. It uses
 * a fixed layout and never matches a filter.
 */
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

public class SelectableItem<Model extends ViewModel> extends AbstractItem<Model, SimpleViewHolder> {

    public SelectableItem(final Model model, final BinderCallback<SimpleViewHolder, Model> binderCallback,
                          final TintManager tintManager) {
        super(model, binderCallback, tintManager);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_list_betriebsaktion;
    }


    @Override
    public SimpleViewHolder createViewHolder(final View view, final FlexibleAdapter adapter) {
        return new SimpleViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(final FlexibleAdapter adapter, final SimpleViewHolder viewHolder, final int position, final List payloads) {
        super.bindViewHolder(adapter, viewHolder, position, payloads);

        // multi-choice mode
        if (adapter.getMode() == 2) {
            // iconView is used here without a null check, so layouts used with this item must
            // contain it. Selected or not is taken from isSelected(position) on every bind.
            viewHolder.iconView.enableFlipping();
            if (adapter.isSelected(position)) {
                viewHolder.iconView.showSelected();
            } else {
                viewHolder.iconView.showUnselected();
            }
        } else {
            // Outside multi-choice mode the icon is hidden, overriding the show that AbstractItem
            // does for a non-null icon string.
            viewHolder.iconView.hide();
        }

        binderCallback.bindViewHolder(viewHolder, model);
    }

    @Override
    public boolean filter(final Serializable constraint) {
        // Returning false means the item never passes while the adapter filters.
        return false;
    }
}
