package com.prirara.recyclerview.toolkit;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;

import com.prirara.recyclerview.providers.TableDataRowBackgroundProvider;

/**
 * Factory for common {@link TableDataRowBackgroundProvider}s. Each row gets its own drawable,
 * because a drawable must not be shared between views.
 */
public final class TableDataRowBackgroundProviders {

    private TableDataRowBackgroundProviders() {
    }

    /**
     * @param color the background color of every row
     * @return a provider that gives every row the same color
     */
    public static <T> TableDataRowBackgroundProvider<T> singleColor(@ColorInt final int color) {
        return new TableDataRowBackgroundProvider<T>() {
            @Override
            public Drawable getRowBackground(final int rowIndex, final T rowData) {
                return new ColorDrawable(color);
            }
        };
    }

    /**
     * @param colorEvenRows the background color of rows 0, 2, 4 ...
     * @param colorOddRows  the background color of rows 1, 3, 5 ...
     * @return a provider that alternates the two colors from row to row
     */
    public static <T> TableDataRowBackgroundProvider<T> alternatingRowColors(@ColorInt final int colorEvenRows,
                                                                             @ColorInt final int colorOddRows) {
        return new TableDataRowBackgroundProvider<T>() {
            @Override
            public Drawable getRowBackground(final int rowIndex, final T rowData) {
                return new ColorDrawable(rowIndex % 2 == 0 ? colorEvenRows : colorOddRows);
            }
        };
    }
}
