package com.prirara.recyclerview.model;

import android.util.SparseIntArray;

/**
 * Column model that shares the table width among the columns by weight. Every column has the
 * weight 1 until another weight is set.
 */
public class TableColumnWeightModel extends TableColumnModel {

    private static final int DEFAULT_COLUMN_WEIGHT = 1;

    private final SparseIntArray columnWeights = new SparseIntArray();
    private int columnCount;

    /**
     * @param columnCount the number of columns
     */
    public TableColumnWeightModel(final int columnCount) {
        this.columnCount = columnCount;
    }

    /**
     * Sets the weight of a column. For example, weights 1, 2, 2, 1 give the columns 1/6, 2/6, 2/6
     * and 1/6 of the table width.
     *
     * @param columnIndex  index of the column
     * @param columnWeight the new weight of the column
     */
    public void setColumnWeight(final int columnIndex, final int columnWeight) {
        columnWeights.put(columnIndex, columnWeight);
    }

    @Override
    public int getColumnCount() {
        return columnCount;
    }

    @Override
    public void setColumnCount(final int columnCount) {
        this.columnCount = columnCount;
    }

    @Override
    public int getColumnWidth(final int columnIndex, final int tableWidthInPx) {
        int weightSum = 0;
        for (int i = 0; i < columnCount; i++) {
            weightSum += columnWeights.get(i, DEFAULT_COLUMN_WEIGHT);
        }

        if (weightSum == 0) {
            return 0;
        }
        return tableWidthInPx * columnWeights.get(columnIndex, DEFAULT_COLUMN_WEIGHT) / weightSum;
    }
}
