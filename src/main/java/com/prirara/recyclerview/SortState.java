package com.prirara.recyclerview;

/**
 * The sort state of a header column, which decides the image shown beside the header cell.
 */
public enum SortState {

    /**
     * The column has no comparator and cannot be sorted.
     */
    NOT_SORTABLE,

    /**
     * The column can be sorted, but is not the sorted column.
     */
    SORTABLE,

    /**
     * The column is sorted in {@link SortingOrder#ASCENDING} order.
     */
    SORTED_ASC,

    /**
     * The column is sorted in {@link SortingOrder#DESCENDING} order.
     */
    SORTED_DESC
}
