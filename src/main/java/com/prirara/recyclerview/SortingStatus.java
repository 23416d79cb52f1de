package com.prirara.recyclerview;

/**
 * Describes a sorting status: the sorted column and its {@link SortingOrder}.
 */
public class SortingStatus {

    private SortingOrder sortingOrder;
    private int columnIndex;

    /**
     * Starts as unsorted: index -1 and null order, as the getters document.
     */
    SortingStatus() {
        this.sortingOrder = null;
        this.columnIndex = -1;
    }

    /**
     * Get the column index of the current sorted column.
     *
     * @return The column index of the sorted column. In case no column is currently sorted a value < 0 is returned.
     */
    public int getColumnIndex() {
        return columnIndex;
    }

    /**
     * Get the current {@link SortingOrder}.
     *
     * @return The current {@link SortingOrder}. In case no column is currently sorted {@code null} is returned.
     */
    public SortingOrder getSortingOrder() {
        return this.sortingOrder;
    }

    /**
     * Package-private, so only this package can change the status.
     */
    void setColumnIndex(int columnIndex) {
        this.columnIndex = columnIndex;
    }

    void setSortingOrder(SortingOrder sortingOrder) {
        this.sortingOrder = sortingOrder;
    }
}
