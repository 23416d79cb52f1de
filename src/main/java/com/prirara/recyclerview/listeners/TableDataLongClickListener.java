package com.prirara.recyclerview.listeners;

/**
 * Listener that is notified when a data row of a table is long clicked.
 *
 * @param <T> the type of the row data
 */
public interface TableDataLongClickListener<T> {

    /**
     * @param rowIndex    index of the long clicked row
     * @param clickedData data of the long clicked row
     */
    void onDataLongClicked(int rowIndex, T clickedData);
}
