package com.prirara.recyclerview.listeners;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Listener that is notified when the data view of a table is scrolled.
 */
public interface OnScrollListener {

    /**
     * Called after every scroll step of the data view.
     *
     * @param tableDataView    the scrolled data view
     * @param firstVisibleItem index of the first visible row
     * @param lastVisibleItem  index of the last visible row
     * @param totalItemCount   number of rows of the data adapter
     */
    void onScroll(RecyclerView tableDataView, int firstVisibleItem, int lastVisibleItem, int totalItemCount);

    /**
     * Called when the data view starts or stops scrolling.
     *
     * @param tableDataView the data view
     * @param scrollState   the new scroll state
     */
    void onScrollStateChanged(RecyclerView tableDataView, ScrollState scrollState);

    /**
     * The scroll states of the data view, one for each RecyclerView scroll state.
     */
    enum ScrollState {

        /**
         * The view is not scrolling.
         */
        IDLE(RecyclerView.SCROLL_STATE_IDLE),

        /**
         * The view is dragged by the user.
         */
        DRAGGING(RecyclerView.SCROLL_STATE_DRAGGING),

        /**
         * The view settles to its final position without user input (fling).
         */
        SETTLING(RecyclerView.SCROLL_STATE_SETTLING);

        private final int value;

        ScrollState(final int value) {
            this.value = value;
        }

        /**
         * @param value a RecyclerView scroll state constant
         * @return the matching scroll state, or {@code null} for an unknown value
         */
        public static ScrollState fromValue(final int value) {
            for (final ScrollState state : values()) {
                if (state.value == value) {
                    return state;
                }
            }
            return null;
        }
    }
}
