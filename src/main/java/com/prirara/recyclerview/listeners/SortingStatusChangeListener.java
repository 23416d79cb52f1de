package com.prirara.recyclerview.listeners;

import com.prirara.recyclerview.SortingStatus;

/**
 * Listener that is notified whenever the sorted column or the sorting order of a table changes.
 */
public interface SortingStatusChangeListener {

    /**
     * @param sortingStatus the new sorting status: sorted column and order
     */
    void onSortingStatusChanged(SortingStatus sortingStatus);
}
