package com.prirara.recyclerview.toolkit;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;

import com.prirara.recyclerview.TableView;
import com.prirara.recyclerview.listeners.TableDataClickListener;
import com.prirara.recyclerview.providers.TableDataRowBackgroundProvider;

import java.util.HashSet;
import java.util.Set;

/**
 * Lets the user select rows of a {@link TableView} by clicking them. A click on a selected row
 * deselects it. Selected rows get the selection color as background. The selection state is kept
 * in the items themselves, so items selected elsewhere count as selected too.
 *
 * @param <T> the type of the row data
 */
public class SelectionHelper<T extends SelectionHelper.SelectableItem> {

    private final TableView<T> tableView;
    private final Set<SelectionListener<T>> selectionListeners = new HashSet<>();
    private boolean multiSelection = false;

    /**
     * @param selectionColor the background color of selected rows
     * @param tableView      the table whose rows are selected
     */
    public SelectionHelper(@ColorInt final int selectionColor, final TableView<T> tableView) {
        this.tableView = tableView;

        final TableDataRowBackgroundProvider<? super T> rowBackgroundProvider = tableView.getDataRowBackgroundProvider();
        tableView.setDataRowBackgroundProvider(new TableDataRowBackgroundProvider<T>() {
            @Override
            public Drawable getRowBackground(final int rowIndex, final T rowData) {
                if (rowData != null && rowData.isSelected()) {
                    return new ColorDrawable(selectionColor);
                }
                return rowBackgroundProvider.getRowBackground(rowIndex, rowData);
            }
        });

        tableView.addOnClickListener(new TableDataClickListener<T>() {
            @Override
            public void onDataClicked(final int rowIndex, final T clickedData) {
                toggleSelection(clickedData);
            }
        });
    }

    /**
     * @param multiSelection {@code true} to keep earlier selected rows when another row is
     *                       selected; {@code false} to deselect them
     */
    public void setMultiSelection(final boolean multiSelection) {
        this.multiSelection = multiSelection;
    }

    /**
     * @param listener the listener to notify about selected and deselected rows
     */
    public void addSelectionListener(final SelectionListener<T> listener) {
        selectionListeners.add(listener);
    }

    private void toggleSelection(final T item) {
        if (item.isSelected()) {
            item.setSelected(false);
            for (final SelectionListener<T> listener : selectionListeners) {
                listener.onItemDeselected(item, this);
            }
            return;
        }

        if (!multiSelection) {
            for (final T other : tableView.getDataAdapter().getItems()) {
                if (other.isSelected()) {
                    other.setSelected(false);
                    for (final SelectionListener<T> listener : selectionListeners) {
                        listener.onItemDeselected(other, this);
                    }
                }
            }
        }

        item.setSelected(true);
        for (final SelectionListener<T> listener : selectionListeners) {
            listener.onItemSelected(item, this);
        }
    }

    /**
     * An item that keeps its own selection state.
     */
    public interface SelectableItem {

        boolean isSelected();

        void setSelected(boolean selected);
    }

    /**
     * Listener that is notified when a row is selected or deselected by a click.
     *
     * @param <T> the type of the row data
     */
    public interface SelectionListener<T extends SelectableItem> {

        /**
         * @param item            the deselected row data
         * @param selectionHelper the helper that changed the selection
         */
        void onItemDeselected(T item, SelectionHelper<T> selectionHelper);

        /**
         * @param item            the selected row data
         * @param selectionHelper the helper that changed the selection
         */
        void onItemSelected(T item, SelectionHelper<T> selectionHelper);
    }
}
