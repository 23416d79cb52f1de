package com.prirara.recyclerview;

/**
 * The order in which the data of a sorted column is shown.
 */
public enum SortingOrder {

    /**
     * The column comparator's order.
     */
    ASCENDING,

    /**
     * The reverse of the column comparator's order.
     */
    DESCENDING
}
