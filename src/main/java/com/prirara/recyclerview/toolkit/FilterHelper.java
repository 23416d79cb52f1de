package com.prirara.recyclerview.toolkit;

import com.prirara.recyclerview.PriraRa;
import com.prirara.recyclerview.SortingStatus;
import com.prirara.recyclerview.TableDataAdapter;
import com.prirara.recyclerview.TableView;

import java.util.ArrayList;
import java.util.List;

/**
 * Filters the rows of a {@link TableView}. The rows of the data adapter at construction time are
 * kept as the full data set; every filter is applied to that set, so filters do not add up.
 *
 * @param <T> the type of the row data
 */
public class FilterHelper<T> {

    private final TableView<T> tableView;
    private final List<T> originalData;

    /**
     * @param tableView the table whose current data adapter is filtered
     */
    public FilterHelper(final TableView<T> tableView) {
        this.tableView = tableView;
        this.originalData = new ArrayList<>(tableView.getDataAdapter().getItems());
    }

    /**
     * Shows only the rows of the full data set that the filter accepts.
     *
     * @param filter the filter to apply
     */
    public void setFilter(final Filter<T> filter) {
        final List<T> filteredData = new ArrayList<>();
        for (final T item : originalData) {
            if (filter.apply(item)) {
                filteredData.add(item);
            }
        }
        showData(filteredData);
    }

    /**
     * Shows all rows of the full data set again.
     */
    public void clearFilter() {
        showData(originalData);
    }

    private void showData(final List<T> data) {
        final TableDataAdapter<T, ?> adapter = tableView.getDataAdapter();
        final List<T> items = adapter.getItems();
        items.clear();
        items.addAll(data);

        // A sortable table keeps its current sorting for the filtered rows.
        if (tableView instanceof PriraRa) {
            final PriraRa<T> sortableTableView = (PriraRa<T>) tableView;
            final SortingStatus sortingStatus = sortableTableView.getSortingStatus();
            if (sortingStatus.getColumnIndex() >= 0) {
                sortableTableView.sort(sortingStatus.getColumnIndex(), sortingStatus.getSortingOrder());
                return;
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Decides whether a row is shown.
     *
     * @param <T> the type of the row data
     */
    public interface Filter<T> {

        /**
         * @param item the row data
         * @return {@code true} if the row is shown
         */
        boolean apply(T item);
    }
}
