package com.prirara.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;

import com.prirara.recyclerview.listeners.SortingStatusChangeListener;
import com.prirara.recyclerview.listeners.TableHeaderClickListener;
import com.prirara.recyclerview.providers.SortStateViewProvider;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A {@link TableView} whose data can be sorted by column. A column is sortable once a comparator
 * is set for it; a click on its header sorts it ascending, a second click descending.
 *
 * @param <T> the type of the data managed by this view
 */
public class PriraRa<T> extends TableView<T> {

    private static final String LOG_TAG = PriraRa.class.getName();

    private final SortableTableHeaderView sortableTableHeaderView;
    private final SparseArray<Comparator<? super T>> columnComparators = new SparseArray<>();
    /**
     * One instance for the lifetime of the view, so comparators holding it always see the current
     * status.
     */
    private final SortingStatus sortingStatus = new SortingStatus();
    private final Set<SortingStatusChangeListener> sortingStatusChangeListeners = new HashSet<>();

    public PriraRa(final Context context) {
        this(context, null);
    }

    public PriraRa(final Context context, final AttributeSet attributes) {
        this(context, attributes, android.R.attr.listViewStyle);
    }

    public PriraRa(final Context context, final AttributeSet attributes, final int styleAttributes) {
        super(context, attributes, styleAttributes);

        // Replaces the plain header built by TableView; setHeaderView hands over the header adapter
        // and the header background.
        sortableTableHeaderView = new SortableTableHeaderView(context);
        setHeaderView(sortableTableHeaderView);

        sortableTableHeaderView.addHeaderClickListener(new SortingHeaderClickListener());
    }

    /**
     * @return the sorting status of this view; the same instance is updated by every sort
     */
    public SortingStatus getSortingStatus() {
        return sortingStatus;
    }

    /**
     * Sets the comparator of a column. A column with a comparator is sortable, a column without
     * (comparator {@code null}) is not.
     *
     * @param columnIndex the index of the column
     * @param comparator  the comparator of the column's row data, or {@code null}
     */
    public void setColumnComparator(final int columnIndex, final Comparator<? super T> comparator) {
        columnComparators.put(columnIndex, comparator);
        sortableTableHeaderView.setSortState(columnIndex, comparator == null ? SortState.NOT_SORTABLE : SortState.SORTABLE);
    }

    /**
     * @param provider the provider of the sort images shown in the header cells
     */
    public void setHeaderSortStateViewProvider(final SortStateViewProvider provider) {
        sortableTableHeaderView.setSortStateViewProvider(provider);
    }

    /**
     * @param listener the listener to notify after each sort
     */
    public void addSortingStatusChangeListener(final SortingStatusChangeListener listener) {
        sortingStatusChangeListeners.add(listener);
    }

    /**
     * Sorts the rows of the data adapter by the given column. A column without comparator is left
     * unsorted and the sorting status is not changed.
     *
     * @param columnIndex  the index of the column to sort by
     * @param sortingOrder the order to sort in
     */
    public void sort(final int columnIndex, final SortingOrder sortingOrder) {
        final Comparator<? super T> comparator = columnComparators.get(columnIndex);
        if (comparator == null) {
            Log.i(LOG_TAG, "Unable to sort column with index " + columnIndex + ". Reason: no comparator set for this column.");
            return;
        }

        // The status is set before sorting, because comparators may read the order from it.
        sortingStatus.setColumnIndex(columnIndex);
        sortingStatus.setSortingOrder(sortingOrder);

        final List<T> items = getDataAdapter().getItems();
        if (sortingOrder == SortingOrder.DESCENDING) {
            Collections.sort(items, Collections.reverseOrder(comparator));
        } else {
            Collections.sort(items, comparator);
        }
        getDataAdapter().notifyDataSetChanged();

        sortableTableHeaderView.refreshSortStates();
        sortableTableHeaderView.setSortState(columnIndex,
                sortingOrder == SortingOrder.DESCENDING ? SortState.SORTED_DESC : SortState.SORTED_ASC);

        for (final SortingStatusChangeListener listener : sortingStatusChangeListeners) {
            listener.onSortingStatusChanged(sortingStatus);
        }
    }

    /**
     * Sorts a sortable column on header click: ascending first, then switching between both
     * orders on each further click of the same column.
     */
    private class SortingHeaderClickListener implements TableHeaderClickListener {

        @Override
        public void onHeaderClick(final int columnIndex) {
            if (columnComparators.get(columnIndex) == null) {
                return;
            }

            if (sortingStatus.getColumnIndex() == columnIndex
                    && sortingStatus.getSortingOrder() == SortingOrder.ASCENDING) {
                sort(columnIndex, SortingOrder.DESCENDING);
            } else {
                sort(columnIndex, SortingOrder.ASCENDING);
            }
        }
    }
}
