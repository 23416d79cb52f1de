package com.prirara.recyclerview.providers;

import android.graphics.drawable.Drawable;

/**
 * Provides the background of a data row.
 *
 * @param <T> the type of the row data
 */
public interface TableDataRowBackgroundProvider<T> {

    /**
     * @param rowIndex index of the row
     * @param rowData  data of the row, {@code null} if the row has no data
     * @return the background drawable of the row
     */
    Drawable getRowBackground(int rowIndex, T rowData);
}
