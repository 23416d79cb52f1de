package com.prirara.recyclerview;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirara.recyclerview.model.TableColumnModel;
import com.prirara.recyclerview.providers.SortStateViewProvider;
import com.prirara.recyclerview.toolkit.SortStateViewProviders;

/**
 * Header whose cells are built by SortStateArrayAdapter, which wraps each cell in a layout with a
 * sort image; states and image views are kept per column index.
 */
final class SortableTableHeaderView extends TableHeaderView {

    /**
     * Map with all sort image views of the header cells. This map is needed to update images when the sort state is changed.
     */
    private final SparseArray<ImageView> sortImageViews = new SparseArray<>();
    /**
     * Map with all states of the header cells. This map is needed when the cell view for the header cell is generated.
     */
    private final SparseArray<SortState> sortStates = new SparseArray<>();

    /**
     * This is the {@link SortStateViewProvider} to use for the sorting images in the header cells.
     */
    private SortStateViewProvider sortStateViewProvider = SortStateViewProviders.getDefaultProvider();

    /**
     * Initialize a SortableTableHeaderView.
     */
    public SortableTableHeaderView(Context context) {
        super(context);
    }

    /**
     * getAdapter() yields the unwrapped delegate here, while super.invalidate() notifies the
     * wrapper field set in TableHeaderView, so both adapters are notified.
     */
    public void invalidate() {
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
        super.invalidate();
    }

    /**
     * The list gets a wrapper that adds the sort image and click listener to each cell;
     * getAdapter() unwraps it again.
     */
    public void setAdapter(TableHeaderAdapter headerAdapter) {
        super.setAdapter(new SortStateArrayAdapter(headerAdapter));
    }

    /**
     * Every column that is not NOT_SORTABLE goes back to SORTABLE, then all images are redrawn.
     * Putting an existing key keeps size and key order, so writing inside the loop is fine.
     */
    void refreshSortStates() {
        // update sortable states
        for (int i = 0; i < sortStates.size(); i++) {
            int columnIndex = sortStates.keyAt(i);

            if (sortStates.get(columnIndex) != SortState.NOT_SORTABLE) {
                // sortable => update state to SORTABLE (meaning: no sort state set)
                sortStates.put(columnIndex, SortState.SORTABLE);
            }
        }

        // update images views to correct state
        for (int i = 0; i < sortStates.size(); i++) {
            int key = sortStates.keyAt(i);

            // May be null when a state was set for a column whose cell was never built;
            // updateSortImage skips null.
            ImageView sortImageView = sortImageViews.get(key);
            updateSortImage(sortStates.get(key), sortImageView);
        }
    }

    /**
     * Internal method to set the new sort state of a column by using the column index.
     *
     * @param columnIndex The index of the column, for which the state shall be changed.
     * @param sortState   The new sort state of the column.
     */
    void setSortState(int columnIndex, SortState sortState) {
        // The image is not changed here; invalidate() makes the header rebuild its cells, and
        // createCell reads the new state.
        sortStates.put(columnIndex, sortState);
        invalidate();
    }

    @Override
    public TableHeaderAdapter getAdapter() {
        TableHeaderAdapter adapter;
        // The list holds the wrapper, so callers get back the adapter they passed in.
        if (super.getAdapter() instanceof SortableTableHeaderView.SortStateArrayAdapter) {
            adapter = ((SortStateArrayAdapter) super.getAdapter()).delegate;
        } else {
            adapter = super.getAdapter();
        }

        return adapter;
    }

    /**
     * Updates the given image view according to the given state.
     *
     * @param state     The current sort state of the column for which the image shall be updated.
     * @param imageView The image view to update.
     */
    private void updateSortImage(SortState state, ImageView imageView) {
        if (imageView != null) {
            int resource = sortStateViewProvider.getImageResource(state);
            imageView.setImageResource(resource);
            // Resource 0 means no image; GONE hides the view so it takes no space.
            if (resource == 0) {
                imageView.setVisibility(GONE);
            } else {
                imageView.setVisibility(VISIBLE);
            }
        }
    }

    SortStateViewProvider getSortStateViewProvider() {
        return sortStateViewProvider;
    }

    /**
     * Set the {@link SortStateViewProvider} of this table view. Meaning it updates the images of the table display.
     * <p/>
     * The default view provider is {@link SortStateViewProviders#getDefaultProvider()}.
     *
     * @param sortStateViewProvider The {@link SortStateViewProvider} to apply.
     */
    void setSortStateViewProvider(SortStateViewProvider sortStateViewProvider) {
        this.sortStateViewProvider = sortStateViewProvider;
        invalidate();
    }

    /**
     * Non-static so createCell can record into the outer maps. Everything else is forwarded, so
     * column model and divider settings live in the delegate, and the final getView reads them
     * through these overrides.
     */
    private class SortStateArrayAdapter extends TableHeaderAdapter {

        private final TableHeaderAdapter delegate;

        SortStateArrayAdapter(TableHeaderAdapter adapter) {
            // A null adapter throws a NullPointerException here.
            super(adapter.getContext());
            this.delegate = adapter;
        }

        @Override
        public LayoutInflater getLayoutInflater() {
            return delegate.getLayoutInflater();
        }

        @Override
        int getDividerColor() {
            return delegate.getDividerColor();
        }

        @Override
        int getDividerSize() {
            return delegate.getDividerSize();
        }

        @Override
        public Context getContext() {
            return delegate.getContext();
        }

        @Override
        public int getCount() {
            return delegate.getCount();
        }

        @Override
        public TableColumnModel getColumnModel() {
            return delegate.getColumnModel();
        }

        @Override
        void setDividerSize(int dividerSize) {
            delegate.setDividerSize(dividerSize);
        }

        @Override
        public void setColumnModel(TableColumnModel columnModelParam) {
            delegate.setColumnModel(columnModelParam);
        }

        @Override
        void setDividerColor(int dividerColor) {
            delegate.setDividerColor(dividerColor);
        }

        @Override
        public View createCell(final int columnIndex, ViewGroup parentView) {
            final LinearLayout layout = (LinearLayout) delegate.getLayoutInflater().inflate(R.layout.sortable_header, parentView, false);

            // The whole wrapper layout is clickable; it shares the live listener set, so listeners
            // added later fire too.
            layout.setOnClickListener(new InternalHeaderClickListener(columnIndex, getHeaderClickListeners()));

            // The wrapper is passed only as parent; the cell itself is added to the container
            // frame.
            View cell = delegate.createCell(columnIndex, layout);
            if (cell == null) {
                cell = new TextView(getContext());
            }

            FrameLayout container = layout.findViewById(R.id.container);
            container.addView(cell);

            ImageView sortImageView = layout.findViewById(R.id.sort_view);
            // Replaces the image view from an earlier build, so refreshSortStates updates the
            // visible one.
            sortImageViews.put(columnIndex, sortImageView);

            SortState sortState = sortStates.get(columnIndex);
            // A column built without a state defaults to NOT_SORTABLE and is recorded, so
            // refreshSortStates leaves it unchanged.
            if (sortState == null) {
                sortState = SortState.NOT_SORTABLE;
                sortStates.put(columnIndex, sortState);
            }
            updateSortImage(sortState, sortImageView);

            return layout;

        }
    }
}
