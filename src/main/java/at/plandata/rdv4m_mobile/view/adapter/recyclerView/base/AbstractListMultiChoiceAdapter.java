/*
 * Adapter base for lists where several rows can be selected at once, mapping FlexibleAdapter's
 * selected positions back to view models. The selection itself is kept by FlexibleAdapter. This
 * class only reads it through getSelectedPositions and forces a full rebind after selectAll.
 */
package at.plandata.rdv4m_mobile.view.adapter.recyclerView.base;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import at.plandata.rdv4m_mobile.view.adapter.recyclerView.BinderCallback;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.ItemCallback;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.ViewModel;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.item.AbstractItem;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.viewholder.SimpleViewHolder;
import at.plandata.rdv4m_mobile.view.util.TintManager;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public abstract class AbstractListMultiChoiceAdapter<Model extends ViewModel, ViewHolder extends SimpleViewHolder, Item extends AbstractItem<Model, ViewHolder>>
        extends AbstractListAdapter<Model, ViewHolder, Item> implements BinderCallback<ViewHolder, Model> {

    public AbstractListMultiChoiceAdapter(final @NonNull Context context,
                                          final @Nullable Comparator comparator,
                                          final @NonNull ItemCallback<Item> callback,
                                          final @NonNull TintManager tintManager,
                                          final Integer scrollPosition) {
        // The position given to super is null and is replaced on the next line, which leaves the
        // same stored value; it is read when InitDataTask finishes and calls
        // scrollToInitialPosition.
        super(context, comparator, callback, tintManager, null);
        this.scrollPosition = scrollPosition;
    }

    /**
     * Each selected position is an index into getModels(), in the order getSelectedPositions() returns them. A
     * position at or beyond the model count throws IndexOutOfBoundsException.
     */
    public List<Model> getSelectedModels() {
        final List<Model> mainModels = getModels();
        final List<Model> selectedModels = new ArrayList<>();
        for (Integer selectedPosition : getSelectedPositions()) {
            selectedModels.add(mainModels.get(selectedPosition));
        }
        return selectedModels;
    }

    @Override
    public void selectAll(Integer... entries) {
        super.selectAll(entries);
        // Rebinds every row, so that items which read isSelected(position) on bind, such as
        // SelectableItem, redraw their selected state.
        notifyDataSetChanged();
    }
}
