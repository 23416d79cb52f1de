package com.prirara.recyclerview.listeners;

/**
 * Listener that is notified when a data row of a table is clicked.
 *
 * @param <T> the type of the row data
 */
public interface TableDataClickListener<T> {

    /**
     * @param rowIndex    index of the clicked row
     * @param clickedData data of the clicked row
     */
    void onDataClicked(int rowIndex, T clickedData);
}
