package com.prirara.recyclerview.providers;

import androidx.annotation.DrawableRes;

import com.prirara.recyclerview.SortState;

/**
 * Provides the image shown beside a header cell for its sort state.
 */
public interface SortStateViewProvider {

    /**
     * @param state the sort state of the column
     * @return the drawable resource to show, or 0 to show no image
     */
    @DrawableRes
    int getImageResource(SortState state);
}
