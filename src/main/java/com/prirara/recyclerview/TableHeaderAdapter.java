package com.prirara.recyclerview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirara.recyclerview.model.TableColumnModel;
import com.prirara.recyclerview.model.TableColumnWeightModel;

/**
 * This is the adapter to display the header of a {@link TableDataAdapter}.
 * <p>
 * A header row is placed on top of the table, where data of a column is represented. In case a column is sortable by
 * a {@link PriraRa}, the header provides the sort state.
 *
 */
public abstract class TableHeaderAdapter extends ArrayAdapter {


    private final Context context;
    private TableColumnModel columnModel;
    private int dividerSize = 0;
    private int dividerColor = 0xff222222;

    /**
     * Initialize a {@link TableHeaderAdapter} with a default column weight of 1 for all columns.
     *
     * @param context The context the adapter is used in.
     */
    public TableHeaderAdapter(Context context) {
        this(context, 0);
    }

    private TableHeaderAdapter(Context context, int columns) {
        this(context, new TableColumnWeightModel(columns));
    }

    TableHeaderAdapter(Context context, TableColumnModel columnModel) {
        // getView is overridden, so the resource id given to ArrayAdapter is not used for the
        // header row.
        super(context, 0);
        this.context = context;
        this.columnModel = columnModel;
    }

    @Override
    public Context getContext() {
        return this.context;
    }

    public LayoutInflater getLayoutInflater() {
        return ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
    }

    public Resources getResources() {
        return getContext().getResources();
    }

    int getDividerSize() {
        return dividerSize;
    }

    void setDividerSize(int dividerSize) {
        this.dividerSize = dividerSize;
    }

    int getDividerColor() {
        return dividerColor;
    }

    void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
    }

    @Override
    public int getCount() {
        // The header is always exactly one row.
        return 1;
    }

    /**
     * @return the column model of this {@link TableHeaderAdapter}.
     */
    TableColumnModel getColumnModel() {
        return columnModel;
    }

    /*
     * Needed to pass down layout updates
     */
    void setColumnModel(TableColumnModel columnModelParam) {
        this.columnModel = columnModelParam;
    }

    /**
     * Final and ignores convertView: every call builds the row and all header cells anew, so each
     * notifyDataSetChanged recreates them.
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parentView) {
        // Column widths derive from the list's current width, which is 0 before layout.
        int boundWidth = parentView.getWidth();

        LinearLayout layout = new LinearLayout(getContext());

        // Uses the getters rather than the fields so a wrapping subclass can forward them to
        // another adapter.
        if (getDividerSize() > 0) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.RECTANGLE);
            drawable.setColor(getDividerColor());
            drawable.setSize(getDividerSize(), getDividerSize());
            layout.setDividerDrawable(drawable);
            layout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        }

        // AbsListView params because the row is a child of the header ListView.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(params);
        layout.setGravity(Gravity.CENTER_VERTICAL);

        for (int i = 0; i < getColumnModel().getColumnCount(); i++) {
            View cell = createCell(i, layout);

            if (cell == null) {
                // A null cell becomes an empty TextView so every column still takes its width.
                cell = new TextView(this.getContext());
            }

            int width = getColumnModel().getColumnWidth(i, boundWidth);

            cell.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));

            layout.addView(cell);
        }
        return layout;
    }

    /**
     * Get a {@link View} to display the header cell for the given columnIndex. Example implementation
     * would look like following:
     * <p/>
     * <pre>
     * &#064;Override
     * public View createCell(int columnIndex, ViewGroup parentView) {
     * 	LayoutInflater inflater = getLayoutInflater();
     * 	View headerView = inflater.inflate(R.layout.simple_table_header_cell, parentView, false);
     * 	TextView textView = (TextView) headerView.findViewById(R.id.text);
     * 	textView.setText(&quot;Column &quot; + String.valueOf(columnIndex));
     *
     * 	return headerView;
     * }
     * </pre>
     *
     * @param columnIndex The index of the header cell for which the header view shall be generated.
     * @param parentView  The view that will be the parent of the returned cell view. It may be used when inflating
     *                    the cell view with a {@link LayoutInflater}.
     * @return The created {@link View} for the given column index. If {@code null} is returned, an empty
     * {@link TextView} is used instead.
     */
    public abstract View createCell(int columnIndex, ViewGroup parentView);
}
