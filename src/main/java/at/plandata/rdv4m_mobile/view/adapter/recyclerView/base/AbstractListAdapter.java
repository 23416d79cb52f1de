/*
 * Base RecyclerView adapter on FlexibleAdapter that turns view models into list items. setItems
 * hands the models to an InitDataTask, which sorts them with the optional comparator and builds
 * each item through the subclass's createItem on a worker thread. The task then puts the items
 * into the adapter and scrolls to the stored position. The adapter also implements BinderCallback,
 * the interface items call back into when they bind or when their trash icon is clicked.
 */
package at.plandata.rdv4m_mobile.view.adapter.recyclerView.base;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import at.plandata.rdv4m_mobile.view.adapter.recyclerView.BinderCallback;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.ItemCallback;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.ViewModel;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.item.AbstractItem;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.item.HeaderItem;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.viewholder.AbstractViewHolder;
import at.plandata.rdv4m_mobile.view.util.TintManager;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public abstract class AbstractListAdapter<Model extends ViewModel, ViewHolder extends AbstractViewHolder, Item extends AbstractItem<Model, ViewHolder>>
        extends FlexibleAdapter<Item> implements BinderCallback<ViewHolder, Model> {

    protected final @NonNull
    Context context;
    /**
     * Raw comparator that InitDataTask sorts the models with before items are built; null keeps
     * the input order.
     */
    protected Comparator comparator;
    protected ItemCallback<Item> callback;
    protected TintManager tintManager;
    /**
     * Adapter position scrolled to after each data load; null turns the scroll off.
     */
    public Integer scrollPosition;

    public AbstractListAdapter(final @NonNull Context context, final @Nullable Comparator comparator,
                               final @NonNull ItemCallback<Item> callback, TintManager tintManager,
                               final Integer scrollPosition) {
        // Starts with no items and no listeners, because items arrive later through setItems; the
        // true flag turns on FlexibleAdapter's stable ids.
        super(null, null, true);
        this.context = context;
        this.comparator = comparator;
        this.callback = callback;
        this.tintManager = tintManager;
        this.scrollPosition = scrollPosition;
    }

    /**
     * Builds a new list on every call, in the order of the current items.
     */
    public List<Model> getModels() {
        final List<Model> models = new ArrayList<>();
        for (final Item iItem : getCurrentItems()) {
            models.add(iItem.getModel());
        }
        return models;
    }

    public void scrollToInitialPosition() {
        if (scrollPosition != null) {
            // The Handler is bound to the calling thread's looper and runs the scroll 300 ms
            // later, after the updateDataSet call that InitDataTask.onPostExecute makes just
            // before this one.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRecyclerView.getLayoutManager().scrollToPosition(scrollPosition);
                    getRecyclerView().scrollToPosition(scrollPosition);
                }
            }, 300);
        }
    }
    /**
     * Linear scan comparing int view ids; returns the first item whose id matches the model's, or
     * null when none does.
     */
    public Item findItemByViewId(final Model model) {
        for (final Item item : getCurrentItems()) {
            if (item.getViewId() == model.getViewId()) {
                return item;
            }
        }
        return null;
    }

    public void setItems(final List<Model> models) {
        // Returns at once; the items are sorted and built on a worker thread and appear only when
        // the task's onPostExecute runs.
        new InitDataTask<>(models, comparator, this).execute();
    }


    /**
     * Disables every item while locked and enables it otherwise.
     */
    public void setItemsLocked(boolean locked) {
        for (Item item : getCurrentItems()) {
            item.setEnabled(!locked);
        }
    }

    public abstract Item createItem(final @NonNull Model viewModel);

    @Override
    public void onItemClicked(AbstractItem<Model, ViewHolder> item) {
        // Reached from an item's trash icon click; the unchecked cast holds because this adapter
        // only contains Item instances.
        callback.onItemUpdated((Item) item);
    }

    /**
     * No-op hook that SimpleItem calls after its own binding; subclasses override it to bind
     * fields that depend on the header.
     */
    @Override
    public void bindHeaderViewHolder(ViewHolder viewHolder, Model viewModel, HeaderItem headerItem) {

    }
}
