/*
 * Background task that turns a list of view models into adapter items for
 * AbstractListAdapter.setItems. doInBackground runs on a worker thread, sorting the models and
 * building the items. onPostExecute runs on the main thread, replaces the adapter's data and then
 * scrolls to the stored position.
 */
package at.plandata.rdv4m_mobile.view.adapter.recyclerView.base;

import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import at.plandata.rdv4m_mobile.view.adapter.recyclerView.ViewModel;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.item.AbstractItem;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.viewholder.AbstractViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class InitDataTask<Model extends ViewModel, ViewHolder extends AbstractViewHolder, Item extends AbstractItem<Model, ViewHolder>>
        extends AsyncTask<Void, Void, List<Item>> {

    private List<Model> models;
    private final @Nullable
    Comparator comparator;
    private final @NonNull
    AbstractListAdapter<Model, ViewHolder, Item> adapter;

    public InitDataTask(final List<Model> models, final @Nullable  Comparator comparator,
                        final @NonNull AbstractListAdapter<Model, ViewHolder, Item> adapter) {
        this.models = models;
        this.comparator = comparator;
        this.adapter = adapter;
    }

    @Override
    protected List<Item> doInBackground(final Void... voids) {
        if (comparator != null) {
            // Sorts the caller's list in place, so the list passed to setItems is reordered as
            // well.
            Collections.sort(models, comparator);
        }

        final List<Item> items = new ArrayList<>(models.size());
        for (final Model model : models) {
            // createItem runs on the worker thread, so subclass implementations must not touch
            // views.
            items.add(adapter.createItem(model));
        }
        return items;
    }

    @Override
    protected void onPostExecute(final List<Item> items) {
        // The true flag animates the change; the scroll has to follow this call so that it targets
        // the new data.
        adapter.updateDataSet(items, true);
        adapter.scrollToInitialPosition();
    }
}
