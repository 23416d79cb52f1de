package com.prirara.recyclerview.model;

/**
 * Defines the number of columns of a table and the width of each column.
 */
public abstract class TableColumnModel {

    /**
     * @return the number of columns
     */
    public abstract int getColumnCount();

    /**
     * @param columnCount the new number of columns
     */
    public abstract void setColumnCount(int columnCount);

    /**
     * Computes the width of a column.
     *
     * @param columnIndex     index of the column
     * @param tableWidthInPx  width of the whole table in pixels
     * @return the width of the column in pixels
     */
    public abstract int getColumnWidth(int columnIndex, int tableWidthInPx);
}
