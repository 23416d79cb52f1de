/*
 * Grouped counterpart of InitDataTask, used by AbstractListGroupedAdapter.setItems. On a worker
 * thread, the adapter's sortIntoHeaders places each model under a header, the headers are sorted
 * and each header rebuilds its children. On the main thread, the non-empty headers become
 * sections, are shown or expanded, the stored positions are expanded and the list scrolls. The
 * headers list is the same object as the adapter's headers field, so sortIntoHeaders and this task
 * work on the same headers.
 */
package at.plandata.rdv4m_mobile.view.adapter.recyclerView.base;

import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import at.plandata.rdv4m_mobile.view.adapter.recyclerView.ViewModel;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.item.AbstractItem;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.item.HeaderItem;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.viewholder.SimpleViewHolder;

import eu.davidea.flexibleadapter.items.IHeader;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class InitDataTaskGrouped<Model extends ViewModel, ViewHolder extends SimpleViewHolder, Item extends AbstractItem<Model, ViewHolder>>
        extends AsyncTask<Void, Void, Void> {

    private List<Model> models;
    private final @Nullable
    Comparator comparator;
    private List<HeaderItem> headers;
    private final @NonNull
    AbstractListGroupedAdapter<Model, ViewHolder, Item> adapter;

    public InitDataTaskGrouped(final List<Model> models, final @Nullable Comparator comparator,
                               List<HeaderItem> headers,
                               final @NonNull AbstractListGroupedAdapter<Model, ViewHolder, Item> adapter) {
        this.models = models;
        this.comparator = comparator;
        this.headers = headers;
        this.adapter = adapter;
    }

    @Override
    protected Void doInBackground(final Void... voids) {
        for (final Model model : models) {
            adapter.sortIntoHeaders(model);
        }

        if(comparator != null) {
            // Here the raw comparator orders headers, not models; null keeps the order that
            // createHeaders gave.
            Collections.sort(headers, comparator);
        }

        for (final HeaderItem header : headers) {
            // Child items are recreated through createItem on this background thread.
            header.sortAndRebuild();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void res) {
        for (final HeaderItem header : headers) {
            // Only headers with children are added.
            if (header.hasSubItems()) {
                adapter.addSection((IHeader) header);
            }
        }

        // With grouping on, every header is shown; otherwise FlexibleAdapter's start-up expansion
        // is run instead.
        if(adapter.isGroupingEnabled()) {
            adapter.showAllHeaders();
        } else {
            adapter.expandItemsAtStartUp();
        }

        // Runs after the sections are added, because the stored positions refer to rows in the
        // filled list.
        adapter.expandPositions();

        adapter.scrollToInitialPosition();
    }
}
