package com.prirara.recyclerview.listeners;

/**
 * Listener that is notified when a header cell of a table is clicked.
 */
public interface TableHeaderClickListener {

    /**
     * @param columnIndex index of the clicked header column
     */
    void onHeaderClick(int columnIndex);
}
