package com.prirara.recyclerview;

import android.view.View;

import com.prirara.recyclerview.listeners.TableHeaderClickListener;

import java.util.Set;

/**
 * Saves the column index of the click listener and calls all configured {@link TableHeaderClickListener listeners}
 * after a click.
 */
final class InternalHeaderClickListener implements View.OnClickListener {

    private final int columnIndex;
    /**
     * Stored by reference, not copied, so listeners added to the set later are also called.
     */
    private final Set<TableHeaderClickListener> listeners;

    /**
     * @param columnIndex The index of the column, where the click listener is attached to.
     * @param listeners   The external listeners configured for this table view.
     */
    InternalHeaderClickListener(int columnIndex, Set<TableHeaderClickListener> listeners) {
        this.columnIndex = columnIndex;
        this.listeners = listeners;
    }

    @Override
    public void onClick(View v) {
        notifyListeners();
    }

    /**
     * Helper function, this loops all configured {@link TableHeaderClickListener listeners} and calls them.
     */
    private void notifyListeners() {
        // Call order follows the set's iteration order, which a HashSet leaves unspecified.
        for (TableHeaderClickListener listener : listeners) {
            try {
                listener.onHeaderClick(columnIndex);
            } catch (Throwable e) {
                // one listener throws an exception, this must not prevent the call of the others
                e.printStackTrace();
            }
        }
    }
}
