/*
 * Adapts a list of row items to a RecyclerView in which each row is a horizontal LinearLayout
 * holding one subclass-made cell holder per column. onCreateViewHolder inflates the row,
 * optionally installs a divider drawable, calls createCell for every column of the column model
 * and sizes each cell from the parent's width. onBindViewHolder sets the row background from the
 * background provider and then calls bindCell for every stored cell. The column model, divider
 * settings and background provider are package-set state that is read only when rows are created
 * or bound, and the provider must be set before any row binds.
 */
package com.prirara.recyclerview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.prirara.recyclerview.model.TableColumnModel;
import com.prirara.recyclerview.model.TableColumnWeightModel;
import com.prirara.recyclerview.providers.TableDataRowBackgroundProvider;

import java.util.ArrayList;
import java.util.List;

public abstract class TableDataAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<TableDataAdapter.RowViewHolder<VH>> {

    private static final String LOG_TAG = TableDataAdapter.class.getName();

    private TableDataRowBackgroundProvider<? super T> rowBackgroundProvider;
    private final Context context;
    private final List<T> items;
    private TableColumnModel columnModel;
    /**
     * Opaque ARGB colour, drawn only when dividerSize is above zero.
     */
    private int dividerColor = 0xff222222;
    private int dividerSize = 0;

    public TableDataAdapter(Context context, List<T> items) {
        // Starts with a TableColumnWeightModel built for 0 columns; setColumnModel can replace it.
        this(context, 0, items);
    }

    private TableDataAdapter(Context context, int columns, List<T> items) {
        this(context, new TableColumnWeightModel(columns), items);
    }

    TableDataAdapter(Context context, TableColumnModel columnModel, List<T> items) {
        this.context = context;
        this.columnModel = columnModel;
        this.items = items;
    }

    @Override
    public final RowViewHolder<VH> onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = getLayoutInflater();
        LinearLayout layout = (LinearLayout) layoutInflater.inflate(R.layout.row_view, parent, false);

        // The divider is a dividerSize-by-dividerSize square, and SHOW_DIVIDER_MIDDLE draws it
        // only between cells, so 3 columns get 2 dividers.
        if (dividerSize > 0) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.RECTANGLE);
            drawable.setColor(dividerColor);
            drawable.setSize(dividerSize, dividerSize);
            layout.setDividerDrawable(drawable);
            layout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        }

        RowViewHolder<VH> cellHolders = new RowViewHolder<>(layout);

        // Each column model entry is converted to a pixel width against the parent's current
        // width.
        int widthOfComplete = parent.getWidth();
        for (int i = 0; i < columnModel.getColumnCount(); i++) {

            VH cell = createCell(i, layout, viewType);
            // A null holder is rejected here rather than failing later when its itemView is read.
            if (cell == null) {
                throw new NullPointerException("The created cell ViewHolder shall not be null!");
            }

            int width = columnModel.getColumnWidth(i, widthOfComplete);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            cell.itemView.setLayoutParams(params);

            cellHolders.addCell(cell);
        }
        return cellHolders;
    }

    @Override
    public final void onBindViewHolder(RowViewHolder<VH> holder, int position) {
        T rowData;
        try {
            // A position beyond the list is not fatal: rowData becomes null and is passed to the
            // background provider as is.
            rowData = getItem(position);
        } catch (IndexOutOfBoundsException e) {
            rowData = null;
            Log.w(LOG_TAG, "No row date available for row with index " + position + ". Caught Exception: " + e.getMessage());
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            holder.itemView.setBackgroundDrawable(rowBackgroundProvider.getRowBackground(position, rowData));
        } else {
            holder.itemView.setBackground(rowBackgroundProvider.getRowBackground(position, rowData));
        }

        // The cell count was fixed when the holder was created, so holders made before a column
        // model change keep their old number of cells.
        for (int i = 0; i < holder.cells.size(); i++) {
            bindCell(holder.cells.get(i), position, i);
        }
    }

    /**
     * Creates the {@link RecyclerView.ViewHolder} of a single cell for the given column. The returned holder must not
     * be {@code null}.
     *
     * @param columnIndex The index of the data column.
     * @param parentView The view the columns cell view will be a part of.
     * @param viewType The view type of the row this cell is created for.
     * @return The created {@link RecyclerView.ViewHolder} with the cells view.
     */
    public abstract VH createCell(int columnIndex, ViewGroup parentView, int viewType);

    /**
     * Updates the contents of the given cell holder to reflect the data at the given row and column.
     *
     * @param holder The holder of the cell view to update.
     * @param rowIndex The index of the data row.
     * @param colIndex The index of the data column.
     */
    public abstract void bindCell(VH holder, int rowIndex, int colIndex);

    public T getItem(int rowIndex) {
        return getItems().get(rowIndex);
    }

    public List<T> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        // Count and getItem both go through getItems, so overriding getItems changes both
        // together.
        return getItems().size();
    }

    public LayoutInflater getLayoutInflater() {
        // Looks up the inflater service from the context on every call.
        return ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
    }

    public Resources getResources() {
        return getContext().getResources();
    }

    public Context getContext() {
        return context;
    }

    /**
     * None of these setters refresh existing rows; new values apply only to rows created or bound
     * afterwards.
     */
    void setDividerSize(int dividerSize) {
        this.dividerSize = dividerSize;
    }

    void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
    }

    void setColumnModel(TableColumnModel columnModel) {
        this.columnModel = columnModel;
    }

    void setRowBackgroundProvider(TableDataRowBackgroundProvider<? super T> backgroundProvider) {
        this.rowBackgroundProvider = backgroundProvider;
    }

    /**
     * Keeps the row's cell holders in column order, so index i in cells is column i in bindCell.
     */
    static final class RowViewHolder<VH extends RecyclerView.ViewHolder> extends RecyclerView.ViewHolder {

        private final LinearLayout row;
        private final List<VH> cells = new ArrayList<>();

        private RowViewHolder(LinearLayout row) {
            super(row);
            this.row = row;
        }

        private void addCell(VH cell) {
            // Adding to the list and to the row together keeps each cell's list index equal to its
            // position among the row's cell views.
            cells.add(cell);
            row.addView(cell.itemView);
        }
    }

}
