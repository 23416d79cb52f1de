package com.prirara.recyclerview.listeners;

/**
 * Listener that is notified when the user swipes the table down to refresh it.
 */
public interface SwipeToRefreshListener {

    /**
     * @param refreshIndicator the indicator shown while refreshing
     */
    void onRefresh(RefreshIndicator refreshIndicator);

    /**
     * The indicator shown while the table is refreshed.
     */
    interface RefreshIndicator {
    }
}
