package com.prirara.recyclerview;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.ListView;

import com.prirara.recyclerview.listeners.TableHeaderClickListener;

import java.util.HashSet;
import java.util.Set;

/**
 * View to display and interact with the header of a {@link TableHeaderAdapter}.
 * <p/>
 * Any interaction can be reacted upon by attaching a {@link TableHeaderClickListener} via
 * {@link #addHeaderClickListener(TableHeaderClickListener)}
 */
public class TableHeaderView extends ListView {

    /**
     * A set, so adding the same listener twice registers it once.
     */
    private final Set<TableHeaderClickListener> headerClickListeners = new HashSet<>();
    private TableHeaderAdapter adapter;

    /**
     * Initialize a {@link TableHeaderView}.
     *
     * @param context The context in which the table view is called.
     */
    public TableHeaderView(Context context) {
        super(context);
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Add a new {@link TableHeaderClickListener} to this table view.
     *
     * @param tableHeaderClickListener The click listener to add.
     */
    public void addHeaderClickListener(TableHeaderClickListener tableHeaderClickListener) {
        headerClickListeners.add(tableHeaderClickListener);
    }

    Set<TableHeaderClickListener> getHeaderClickListeners() {
        return headerClickListeners;
    }

    @Override
    public void invalidate() {
        // Notifying the adapter makes the list rebuild the header row, not just redraw it.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        super.invalidate();
    }

    public void setAdapter(TableHeaderAdapter adapter) {
        // Kept so getAdapter can return it with the narrower TableHeaderAdapter type.
        this.adapter = adapter;
        super.setAdapter(adapter);
    }

    @Override
    public TableHeaderAdapter getAdapter() {
        return adapter;
    }
}
