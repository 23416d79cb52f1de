package com.prirara.recyclerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.prirara.recyclerview.listeners.OnScrollListener;
import com.prirara.recyclerview.listeners.SwipeToRefreshListener;
import com.prirara.recyclerview.listeners.TableDataClickListener;
import com.prirara.recyclerview.listeners.TableDataLongClickListener;
import com.prirara.recyclerview.model.TableColumnModel;
import com.prirara.recyclerview.model.TableColumnWeightModel;
import com.prirara.recyclerview.providers.TableDataRowBackgroundProvider;
import com.prirara.recyclerview.toolkit.TableDataRowBackgroundProviders;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Main class for interacting with a TableView. This is the top level view for
 * using the TableView library.
 *
 * @param <T> the type of the data managed by this view
 *
 */
public class TableView<T> extends LinearLayout {

    /**
     * Used as the log tag for warnings about listener exceptions.
     */
    private static final String logTag = TableView.class.getName();
    /**
     * A single observer instance, so the adapter being replaced can unregister exactly the object
     * that was registered.
     */
    private final RecyclerView.AdapterDataObserver dataObserver = new EmptyAdapterDataObserver();
    private TableHeaderView headerView;
    private RecyclerView dataView;
    private FrameLayout emptyDataContainer;
    private TableColumnModel columnModel;

    private TableHeaderAdapter headerAdapter;
    private TableDataAdapter<T, ?> dataAdapter;
    /**
     * Default row background: the color int 0 is fully transparent.
     */
    private TableDataRowBackgroundProvider<? super T> rowBackgroundProvider = TableDataRowBackgroundProviders
            .singleColor(0);

    /**
     * Hash sets: registering the same listener twice has no effect, and notification order is not
     * defined.
     */
    private final Set<TableDataLongClickListener<T>> longClickListeners = new HashSet<>();
    private final Set<TableDataClickListener<T>> clickListeners = new HashSet<>();
    private final Set<OnScrollListener> scrollListeners = new HashSet<>();
    private GestureDetector gestureDetector;

    private SwipeRefreshLayout swipeRefreshLayout;
    private int swipeToRefreshIndicatorColor;

    // Attribute holder fields:
    private float headerElevation;
    private int headerBackgroundColor;
    private int headerBackgroundDrawable;
    private int horizontalDividerColor;
    private int horizontalDividerSize;
    private int verticalDividerColor;
    private int verticalDividerSize;
    private int verticalDividerColorHeader;
    private int verticalDividerSizeHeader;

    /**
     * Default constructor
     *
     * @param context the application context
     */
    public TableView(final Context context) {
        // Passing null attributes means every styled attribute falls back to its default in
        // readAttributes.
        this(context, null);
    }

    /**
     * Returns the current number of columns, which is the same as
     * {@link TableColumnModel#getColumnCount()} of the TableColumnModel used by this view.
     *
     * @return the current number of columns
     */
    public int getColumnCount() {
        return this.columnModel.getColumnCount();
    }

    /**
     * Returns the currently assigned {@link TableColumnModel}, which is used to
     * determine the number and width of columns.
     *
     * @return the columnModel associated with this view
     * @see #setColumnModel(TableColumnModel)
     */
    public TableColumnModel getColumnModel() {
        return this.columnModel;
    }

    /**
     * Returns the associated data adapter for this view.
     *
     * @return The TableDataAdapter associated with this view
     */
    public TableDataAdapter<T, ?> getDataAdapter() {
        return this.dataAdapter;
    }

    /**
     * Returns the current TableDataRowBackgroundProvider that is used to
     * determine the background color of a row based on the data being displayed
     * in the row.
     *
     * @return the background provider of this view
     */
    public TableDataRowBackgroundProvider<? super T> getDataRowBackgroundProvider() {
        return this.rowBackgroundProvider;
    }

    /**
     * Returns the empty data indicator view, which is displayed when the
     * {@link #dataAdapter} is empty.
     *
     * @return the empty data indicator view
     * @see #setEmptyDataIndicatorView(android.view.View)
     */
    public View getEmptyDataIndicatorView() {
        // Returns null when no indicator view has been set, because the container then has no
        // children.
        return this.emptyDataContainer.getChildAt(0);
    }

    /**
     * Returns this view's header adapter.
     *
     * @return the view's header adapter
     * @see #setHeaderAdapter(TableHeaderAdapter)
     */
    public TableHeaderAdapter getHeaderAdapter() {
        return this.headerAdapter;
    }

    /**
     * Sets the number of columns of the current column model.
     * <p>
     * The view will be refreshed immediately:
     * </p>
     * <ul>
     *     <li>The header adapter will be notified</li>
     *     <li>The data adapter will be notified</li>
     * </ul>
     */
    public void setColumnCount(final int newColumnCount) {
        // Changes the shared model in place, so both adapters, which hold the same instance, see
        // the new count.
        this.columnModel.setColumnCount(newColumnCount);
        this.refreshViews();
    }

    /**
     * Sets the {@link TableColumnModel} to use. This defines the number of
     * columns as well as their widths. The view will be refreshed immediately.
     *
     * @param newColumnModel The new TableColumnModel to use.
     */
    public void setColumnModel(final TableColumnModel newColumnModel) {
        this.columnModel = newColumnModel;
        // Both adapters must get the new model before refreshViews, otherwise they redraw against
        // the old column layout.
        this.headerAdapter.setColumnModel(this.columnModel);
        this.dataAdapter.setColumnModel(this.columnModel);

        this.refreshViews();
    }

    /**
     * Sets the adapter for data-related operations. The view will be refreshed
     * immediately.
     *
     * @param adapter : The TableDataAdapter to use
     */
    public void setDataAdapter(final TableDataAdapter<T, ?> adapter) {
        // Detaches the observer from the previous adapter so it stops toggling the empty indicator
        // for data no longer shown.
        this.unregisterDataObserver();
        this.dataAdapter = adapter;
        // The new adapter inherits the current column model, row background provider and vertical
        // divider settings. Values set directly on the previous adapter are not carried over.
        this.dataAdapter.setColumnModel(this.columnModel);
        this.dataAdapter.setRowBackgroundProvider(this.rowBackgroundProvider);
        this.dataAdapter.setDividerSize(this.verticalDividerSize);
        this.dataAdapter.setDividerColor(this.verticalDividerColor);
        // Registered before setAdapter and refreshViews, so the notifyDataSetChanged in
        // refreshViews reaches the observer and the empty indicator matches the new adapter's item
        // count.
        this.dataAdapter.registerAdapterDataObserver(this.dataObserver);
        this.dataView.setAdapter(this.dataAdapter);
        this.refreshViews();
    }

    /**
     * Changes the TableDataRowBackgroundProvider currently in use.
     *
     * @param newRowBackgroundProvider the TableDataRowBackgroundProvider that
     *                                will be used
     */
    public void setDataRowBackgroundProvider(
            final TableDataRowBackgroundProvider<? super T> newRowBackgroundProvider) {
        this.rowBackgroundProvider = newRowBackgroundProvider;
        // The stored provider is also handed to any adapter set later through setDataAdapter.
        this.dataAdapter.setRowBackgroundProvider(this.rowBackgroundProvider);
    }

    /**
     * Sets the view to show as empty data indicator view which will be shown
     * when the data adapter is empty
     *
     * @param emptyView the view which will be displayed as empty data
     */
    public void setEmptyDataIndicatorView(final View emptyView) {
        // Keeps at most one child in the container, which getEmptyDataIndicatorView reads as child
        // 0.
        this.emptyDataContainer.removeAllViews();

        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Centers the indicator inside the container, which fills the area of the data view.
        params.gravity = Gravity.CENTER;
        this.emptyDataContainer.addView(emptyView, params);
    }

    /**
     * Sets the adapter for header-related operations. The header view will be
     * refreshed immediately.
     *
     * @param adapter : The TableHeaderAdapter to use
     */
    public void setHeaderAdapter(final TableHeaderAdapter adapter) {
        this.headerAdapter = adapter;
        this.headerAdapter.setColumnModel(this.columnModel);
        this.headerAdapter.setDividerColor(this.verticalDividerColorHeader);
        this.headerAdapter.setDividerSize(this.verticalDividerSizeHeader);

        this.headerView.setAdapter(this.headerAdapter);
        this.refreshViews();
    }

    /**
     * This changes header's background color.
     *
     * @param newHeaderBgColor the new color of the header
     */
    public void setHeaderBackgroundColor(@ColorInt final int newHeaderBgColor) {
        this.headerBackgroundColor = newHeaderBgColor;
        this.headerView.setBackgroundColor(this.headerBackgroundColor);
    }

    /**
     * This changes header's background to a drawable.
     *
     * @param newHeaderBgDrawable the new drawable of the header
     */
    public void setHeaderBackgroundDrawable(@DrawableRes int newHeaderBgDrawable) {
        this.headerBackgroundDrawable = newHeaderBgDrawable;
        // The stored drawable id also wins over the stored color whenever setHeaderView is called
        // later.
        this.headerView.setBackgroundResource(this.headerBackgroundDrawable);
    }

    /**
     * This sets the elevation of the header.
     *
     * @param elevation the new elevation to apply
     */
    public void setHeaderElevation(final float elevation) {
        // The value is not stored; setHeaderView reapplies the elevation read from the attributes,
        // not the one set here.
        ViewCompat.setElevation(this.headerView, elevation);
    }

    /**
     * Sets the new header view.
     *
     * @param tableHeaderView table header
     */
    void setHeaderView(final TableHeaderView tableHeaderView) {
        headerView = tableHeaderView;
        headerView.setAdapter(headerAdapter);

        // -1 is the default from readAttributes when no header drawable attribute is given; only
        // then is the color used.
        if (this.headerBackgroundDrawable == -1) {
            headerView.setBackgroundColor(this.headerBackgroundColor);

        } else {
            headerView.setBackgroundResource(this.headerBackgroundDrawable);
        }

        headerView.setId(R.id.tableView_header);

        // Two children means an old header sits at index 0 above the swipe-refresh layout; a
        // hidden header leaves one child, so nothing is removed.
        if (getChildCount() == 2) {
            //remove old header
            removeViewAt(0);
        }

        // Index 0 keeps the header above the data area in this vertical layout.
        addView(headerView, 0);
        setHeaderElevation(this.headerElevation);

        // During construction this runs before buildLayout, which is why refreshViews tolerates a
        // null dataView.
        refreshViews();
    }

    public void setHeaderVisible(final boolean visible) {
        if (visible && !this.isHeaderVisible()) {
            // Re-added at index 0 so the header is shown above the data again.
            addView(this.headerView, 0);

        } else if (!visible && this.isHeaderVisible()) {
            removeView(this.headerView);
        }
    }

    /**
     * Checks whether the header view is currently visible.
     *
     * @return <em>true</em> if the header view is added
     */
    public boolean isHeaderVisible() {
        // Relies on this layout holding only the header and the swipe-refresh layout; adding any
        // other child breaks this check.
        return getChildCount() == 2;
    }

    /**
     * Enables/disables state saving for this view, its header view and its
     * data view.
     *
     * @param enabled true to enable saving data.
     */
    @Override
    public void setSaveEnabled(final boolean enabled) {
        // Forwarded to the header and data view so their own state saving follows this view.
        super.setSaveEnabled(enabled);

        this.headerView.setSaveEnabled(enabled);
        this.dataView.setSaveEnabled(enabled);
    }

    /**
     * Enables/disables swipe-to-refresh.
     *
     * @param enabled whether swipe-to-refresh should be enabled/disabled
     */
    public void setSwipeToRefreshEnabled(final boolean enabled) {
        swipeRefreshLayout.setEnabled(enabled);
    }

    public void setSwipeToRefreshIndicatorColor(@ColorInt final int indicatorColor) {
        swipeToRefreshIndicatorColor = indicatorColor;
        swipeRefreshLayout.setColorSchemeColors(swipeToRefreshIndicatorColor);
    }

    /**
     * Sets the listener for swipe-to-refresh.
     *
     * @param listener The listener that will be notified when the user swipes
     *                 to refresh the view
     */
    public void setSwipeToRefreshListener(final SwipeToRefreshListener listener) {
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        listener.onRefresh(new SwipeToRefreshListener.RefreshIndicator() {
                        });
                    }
                }
        );
    }

    /**
     * Default constructor for view inflation.
     *
     * @param context the application context
     * @param attrs   the attributes used to determine various properties of the view
     *                such as the column count, the header elevation and the
     *                header background.
     */
    public TableView(final Context context, final AttributeSet attrs) {
        // The list view style serves as the default style, and the same attributes are also passed
        // on to the RecyclerView in buildLayout.
        this(context, attrs, android.R.attr.listViewStyle);
    }

    /**
     * Constructs the table header view.
     */
    private void initHeader() {
        // Edit mode is the layout editor preview; its adapters show placeholder texts instead of
        // empty cells.
        if (isInEditMode()) {
            this.headerAdapter = new EditModeTableHeaderAdapter(getContext());
        } else {
            this.headerAdapter = new DefaultTableHeaderAdapter(getContext());
        }
        final TableHeaderView tableHeaderView = new TableHeaderView(getContext());
        // Placeholder only: setHeaderView replaces this with the configured drawable or color.
        tableHeaderView.setBackgroundColor(Color.LTGRAY);
        setHeaderView(tableHeaderView);
    }


    /**
     * Unregisters the {@link RecyclerView.AdapterDataObserver} from the old {@link #dataAdapter}.
     */
    private void unregisterDataObserver() {
        // RecyclerView adapters throw IllegalStateException when asked to remove an observer that
        // was never registered. The adapter created in buildLayout is never registered, so the
        // first setDataAdapter call lands here.
        try {
            this.dataAdapter.unregisterAdapterDataObserver(this.dataObserver);
        } catch (IllegalStateException ignored) {
        }
    }

    /**
     * Constructor used to specify a certain default style.
     *
     * @param context      the application context
     * @param attrs        the attributes used to determine various properties of the view
     *                     such as the column count, the header elevation and the
     *                     header background.
     * @param defStyleAttr the default style that should be applied to this view
     */
    public TableView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LicenseUtil.checkLicense(context);

        // Vertical orientation stacks the header above the data area.
        this.setOrientation(LinearLayout.VERTICAL);

        // Must run first: initHeader and buildLayout read the column model, colors, divider sizes
        // and elevation set here.
        readAttributes(attrs);

        // The header is built before buildLayout so it becomes child 0 and the data area child 1,
        // the order isHeaderVisible and setHeaderView depend on.
        initHeader();

        buildLayout(attrs, defStyleAttr);
    }

    /**
     * Unregisters the given click listener if it was registered before.
     *
     * @param listener : The click listener to remove
     * @see #addOnClickListener(TableDataClickListener)
     */
    public void removeOnClickListener(final TableDataClickListener<T> listener) {
        this.clickListeners.remove(listener);
    }

    // ---------------- INTERNALS ------------------

    private void refreshViews() {
        // Both views may still be null while the constructor runs.
        if (this.headerView != null) {
            this.headerView.invalidate();
            this.headerAdapter.notifyDataSetChanged();
        }

        if (this.dataView != null) {
            this.dataView.invalidate();
            // Also triggers the empty data observer once it is registered with this adapter.
            this.dataAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Registers a new click listener.
     *
     * @param listener : The click listener to add (ignored if it was already registered).
     * @see #removeOnClickListener(TableDataClickListener)
     */
    public void addOnClickListener(final TableDataClickListener<T> listener) {
        this.clickListeners.add(listener);
    }

    /**
     * Registers a new long click listener.
     *
     * @param listener : The long click listener to add (ignored if it was already registered).
     */
    public void addOnLongClickListener(final TableDataLongClickListener<T> listener) {
        this.longClickListeners.add(listener);
    }

    /**
     * Builds the main layout used by this {@link TableView}.
     */
    private void buildLayout(final AttributeSet attrs, int defStyleAttr) {
        final int width = readLayoutWidth(attrs);
        // The layout_width given in XML is applied to the data area; its height always fills the
        // parent.
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width,
                LayoutParams.MATCH_PARENT);

        if (isInEditMode()) {
            this.dataAdapter = new EditModeTableDataAdapter(getContext());
        } else {
            this.dataAdapter = new DefaultTableDataAdapter(getContext());
        }
        this.dataAdapter.setRowBackgroundProvider(this.rowBackgroundProvider);

        // The data view receives this view's attributes and style, so generic view attributes in
        // the XML apply to it too.
        this.dataView = new RecyclerView(getContext(), attrs, defStyleAttr);
        // The scroll listener casts the layout manager back to LinearLayoutManager, so it must
        // stay one.
        this.dataView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Define gesture detector
        this.gestureDetector = new GestureDetector(getContext(),
                new GestureDetector.SimpleOnGestureListener() {

                    @Override
                    public boolean onSingleTapUp(final MotionEvent e) {
                        // Returning true makes onTouchEvent report a completed tap on finger up,
                        // which is when click listeners are notified.
                        return true;
                    }

                    @Override
                    public void onLongPress(final MotionEvent ev) {
                        final View child = TableView.this.dataView
                                .findChildViewUnder(ev.getX(), ev.getY());
                        if (child != null && TableView.this.longClickListeners.size() > 0) {
                            notifyLongClickListeners(
                                    TableView.this.dataView.getChildAdapterPosition(child));
                        }

                    }

                    @Override
                    public boolean onScroll(final MotionEvent e1, final MotionEvent e2,
                                            final float distanceX, final float distanceY) {
                        return super.onScroll(e1, e2, distanceX, distanceY);
                    }
                });

        // Touches are only observed, never consumed, so scrolling and swipe-to-refresh keep
        // working.
        this.dataView.addOnItemTouchListener(new InternalDataClickListener());
        this.dataView.setLayoutParams(
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        this.dataView.setAdapter(this.dataAdapter);
        this.dataView.setId(R.id.tableView_data);
        this.dataView.addOnScrollListener(new InternalOnScrollListener());
        // The horizontal divider settings are read only here; they are not changed after
        // construction.
        this.dataView.addItemDecoration(
                new DividerItemDecoration(this.horizontalDividerSize, this.horizontalDividerColor));

        // Build empty data indicator container and hide it, the data observer handles visibility
        this.emptyDataContainer = new FrameLayout(getContext());
        emptyDataContainer.setLayoutParams(
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        emptyDataContainer.setVisibility(GONE);

        final RelativeLayout dataAndEmptyDataContainer = new RelativeLayout(getContext());
        dataAndEmptyDataContainer.setLayoutParams(
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Both fill the RelativeLayout and overlap; the observer keeps exactly one of them
        // visible.
        dataAndEmptyDataContainer.addView(this.dataView);
        dataAndEmptyDataContainer.addView(this.emptyDataContainer);

        this.swipeRefreshLayout = new SwipeRefreshLayout(getContext());
        this.swipeRefreshLayout.setLayoutParams(layoutParams);
        this.swipeRefreshLayout.addView(dataAndEmptyDataContainer);
        this.swipeRefreshLayout.setColorSchemeColors(this.swipeToRefreshIndicatorColor);
        // Swipe-to-refresh stays off until setSwipeToRefreshEnabled(true) is called.
        this.swipeRefreshLayout.setEnabled(false);
        this.addView(swipeRefreshLayout);
    }

    /**
     * Read the provided attributes to determine which column model to assign
     * and which background for the header should be used.
     */
    private void readAttributes(final AttributeSet attrs) {
        // Must be recycled after reading; recycle is called at the end of this method.
        final TypedArray ta = getContext()
                .obtainStyledAttributes(attrs, R.styleable.TableView);
        // Colors are read as plain ints, so the attribute is expected to be a literal color value.
        this.headerBackgroundColor = ta.getInt(R.styleable.TableView_tableView_headerBackgroundColor,
                Color.LTGRAY);
        this.headerBackgroundDrawable = ta.getResourceId(R.styleable.TableView_tableView_headerBackgroundDrawable, -1);
        this.swipeToRefreshIndicatorColor = ta.getInt(R.styleable.TableView_tableView_swipeToRefreshIndicatorColor, Color.LTGRAY);
        // Dimension in pixels; 1.0f when the attribute is absent.
        this.headerElevation = ta.getDimension(R.styleable.TableView_tableView_headerElevation, 1.0f);

        this.horizontalDividerColor = ta.getInt(R.styleable.TableView_tableView_horizontalDividerColor, 0xff222222);
        // Divider sizes are read as raw ints and used directly as pixel counts; the default of 0
        // draws no divider.
        this.horizontalDividerSize = ta.getInt(R.styleable.TableView_tableView_horizontalDividerSize, 0);
        this.verticalDividerColor = ta.getInt(R.styleable.TableView_tableView_verticalDividerColor, 0xff222222);
        this.verticalDividerSize = ta.getInt(R.styleable.TableView_tableView_verticalDividerSize, 0);

        this.verticalDividerColorHeader = ta.getInt(R.styleable.TableView_tableView_verticalDividerColorHeader, 0xff222222);
        this.verticalDividerSizeHeader = ta.getInt(R.styleable.TableView_tableView_verticalDividerSizeHeader, 0);

        // Four columns when no count is given, each weighted equally by the weight model.
        final int columnCount = ta.getInt(R.styleable.TableView_tableView_columnCount, 4);

        this.columnModel = new TableColumnWeightModel(columnCount);

        ta.recycle();
    }

    /**
     * Notifies all registered long click listeners.
     */
    private void notifyLongClickListeners(final int clickedDataRowIndex) {
        // The item is fetched once and the same object is passed to every listener.
        final T clickedObject = this.dataAdapter.getItem(clickedDataRowIndex);
        for (final TableDataLongClickListener<T> listener : this.longClickListeners) {
            // A failing listener is only logged, so the remaining listeners are still notified.
            try {
                listener.onDataLongClicked(clickedDataRowIndex, clickedObject);
            } catch (final Throwable t) {
                Log.w(logTag,
                        "Caught Throwable on listener notification: " + t.toString());
            }
        }
    }

    /**
     * Reads {@link android.R.attr#layout_width} from the set of attributes.
     *
     * @param attrs the attributes set passed to this view
     * @return the defined layout width or MATCH_PARENT (-1) if not set
     */
    private int readLayoutWidth(final AttributeSet attrs) {
        final TypedArray ta = getContext()
                .obtainStyledAttributes(attrs, new int[]{android.R.attr.layout_width});

        // Index 0 refers to the single attribute requested above; MATCH_PARENT is returned when it
        // is absent.
        final int layoutWidth = ta.getLayoutDimension(0, LayoutParams.MATCH_PARENT);

        ta.recycle();
        return layoutWidth;
    }

    /**
     * Notifies all registered click listeners.
     */
    private void notifyClickListeners(final int clickedDataRowIndex) {
        final T clickedObject = this.dataAdapter.getItem(clickedDataRowIndex);
        for (final TableDataClickListener<T> listener : this.clickListeners) {
            try {
                listener.onDataClicked(clickedDataRowIndex, clickedObject);
            } catch (final Throwable t) {
                Log.w(logTag,
                        "Caught Throwable on listener notification: " + t.toString());
            }
        }
    }

    /**
     * Draws horizontal lines between rows, using the bottom offset reserved for each row as the
     * line's space.
     */
    private static final class DividerItemDecoration extends RecyclerView.ItemDecoration {

        private final int dividerSize;
        private final ShapeDrawable dividerDrawable;

        private DividerItemDecoration(final int dividerSize, final int dividerColor) {
            this.dividerSize = dividerSize;
            this.dividerDrawable = new ShapeDrawable();
            this.dividerDrawable.setShape(new RectShape());
            this.dividerDrawable.getPaint().setColor(dividerColor);
        }

        @Override
        public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent, final RecyclerView.State state) {
            outRect.left = 0;
            outRect.right = 0;
            outRect.top = 0;
            // Reserves dividerSize pixels below every row for the line drawn in onDrawOver.
            outRect.bottom = dividerSize;
        }

        @Override
        public void onDrawOver(final Canvas c, final RecyclerView parent, final RecyclerView.State state) {
            final int left = parent.getPaddingLeft();
            final int right = parent.getWidth() - parent.getPaddingRight();

            final int childCount = parent.getChildCount();
            // Stops one short of the last attached child, so no line is drawn below the bottom
            // visible row.
            for (int i = 0; i < childCount - 1; i++) {
                final View child = parent.getChildAt(i);

                final int childBottom = child.getBottom();
                final int top = childBottom;
                // Example: a row ending at y=100 with dividerSize 2 gets a line from 100 to 102.
                final int bottom = childBottom + this.dividerSize;
                this.dividerDrawable.setBounds(left, top, right, bottom);
                this.dividerDrawable.draw(c);
            }
        }
    }

    /**
     * {@link RecyclerView.AdapterDataObserver} which shows/hides the
     * {@link #emptyDataContainer} based on the data adapter's content.
     */
    private class EmptyAdapterDataObserver extends RecyclerView.AdapterDataObserver {

        @Override
        public void onChanged() {
            final TableDataAdapter<T, ?> adapter = TableView.this.dataAdapter;

            // The observer may fire while construction is still in progress, before the adapter or
            // views exist.
            if (adapter == null) return;

            if (TableView.this.emptyDataContainer == null || TableView.this.dataView == null)
                return;

            // An empty adapter shows the indicator container; with no indicator set, the area is
            // simply blank.
            if (adapter.getItemCount() == 0) {
                TableView.this.emptyDataContainer.setVisibility(VISIBLE);
                TableView.this.dataView.setVisibility(GONE);

            } else {
                TableView.this.emptyDataContainer.setVisibility(GONE);
                TableView.this.dataView.setVisibility(VISIBLE);
            }
        }
    }


    private final class DefaultTableHeaderAdapter extends TableHeaderAdapter {


        private DefaultTableHeaderAdapter(final Context context) {
            super(context, TableView.this.columnModel);
        }

        @Override
        public View createCell(final int column, final ViewGroup parentView) {
            final TextView tv = new TextView(getContext());
            // A single space rather than an empty string, so the cell still takes one line of text
            // height.
            tv.setText(" ");
            tv.setPadding(20, 40, 20, 40);
            return tv;
        }
    }

    /**
     * Edit-mode-only column header adapter, which creates default header cell
     * views.
     *
     */
    private final class EditModeTableHeaderAdapter extends TableHeaderAdapter {


        private EditModeTableHeaderAdapter(final Context context) {
            super(context, TableView.this.columnModel);
        }

        @Override
        public View createCell(final int column, final ViewGroup parentView) {
            final TextView header = new TextView(getContext());
            // The column index fills the placeholder of the default header text resource.
            final String text = getResources()
                    .getString(R.string.table_view_default_header, Integer.valueOf(column));
            header.setText(text);
            header.setPadding(20, 40, 20, 40);
            header.setTypeface(header.getTypeface(), Typeface.BOLD);
            header.setTextSize(18);
            return header;
        }
    }

    /**
     * Edit-mode-only data adapter, which creates default table cell views.
     *
     */
    private final class EditModeTableDataAdapter
            extends TableDataAdapter<T, EditModeTableDataAdapter.EditModeTableDataViewHolder> {

        private EditModeTableDataAdapter(final Context context) {
            // Starts with an empty list, so the table has no rows until data is supplied.
            super(context, TableView.this.columnModel, new ArrayList<>());

        }

        @Override
        public EditModeTableDataViewHolder createCell(final int row, final ViewGroup parentView, final int column) {
            final TextView textView = new TextView(getContext());
            textView.setPadding(20, 10, 20, 10);
            textView.setTextSize(16);

            return new EditModeTableDataViewHolder(textView);
        }

        @Override
        public void bindCell(final EditModeTableDataViewHolder recyclerViewHolder, final int row, final int column) {
            // Column and row indices fill the placeholders of the default cell text resource.
            final String text = getResources().getString(R.string.table_view_default_cell, Integer.valueOf(column), Integer.valueOf(row));
            recyclerViewHolder.setText(text);
        }

        /**
         * {@link RecyclerView.ViewHolder} for the view of this adapter.
         *
         */
        final class EditModeTableDataViewHolder extends RecyclerView.ViewHolder {

            private final TextView textView;

            EditModeTableDataViewHolder(final TextView textView) {
                super(textView);
                this.textView = textView;
            }

            void setText(final String text) {
                this.textView.setText(text);
            }
        }
    }

    /**
     * Default data adapter, which only creates empty cell views.
     *
     */
    private final class DefaultTableDataAdapter
            extends TableDataAdapter<T, DefaultTableDataAdapter.DefaultTableDataViewHolder> {

        private DefaultTableDataAdapter(final Context context) {
            super(context, TableView.this.columnModel, new ArrayList<>());
        }

        @Override
        public DefaultTableDataViewHolder createCell(final int row, final ViewGroup parentView, final int column) {
            TextView textView = new TextView(getContext());

            return new DefaultTableDataViewHolder(textView);
        }

        @Override
        public void bindCell(final DefaultTableDataViewHolder recyclerViewHolder, final int row, final int column) {
        }

        /**
         * {@link RecyclerView.ViewHolder} for the view of this adapter.
         *
         */
        final class DefaultTableDataViewHolder extends RecyclerView.ViewHolder {

            DefaultTableDataViewHolder(final TextView textView) {
                super(textView);
            }
        }
    }

    private class InternalOnScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(final RecyclerView view, final int newState) {
            final OnScrollListener.ScrollState scrollState = OnScrollListener.ScrollState.fromValue(newState);

            for (final OnScrollListener listener : scrollListeners) {
                listener.onScrollStateChanged(dataView, scrollState);
            }
        }

        @Override
        public void onScrolled(final RecyclerView view, final int dx, final int dy) {
            // Safe cast only while the LinearLayoutManager set in buildLayout stays in place.
            final LinearLayoutManager layoutManager = (LinearLayoutManager) TableView.this.dataView.getLayoutManager();
            final int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
            final int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            // The total comes from the current data adapter, not from the layout manager.
            final int totalItemCount = TableView.this.dataAdapter.getItemCount();

            for (final OnScrollListener listener : scrollListeners) {
                listener.onScroll(dataView, firstVisibleItem, lastVisibleItem, totalItemCount);
            }
        }
    }

    private class InternalDataClickListener implements RecyclerView.OnItemTouchListener {
        @Override
        public boolean onInterceptTouchEvent(final RecyclerView view, final MotionEvent event) {
            final View child = view.findChildViewUnder(event.getX(), event.getY());

            // The gesture detector only sees events over a row and only while click or long click
            // listeners exist.
            if (child != null && (clickListeners.size() > 0 || longClickListeners.size() > 0)) {
                if (gestureDetector.onTouchEvent(event)) {
                    notifyClickListeners(view.getChildAdapterPosition(child));
                }
            }

            // Never intercepts, so the RecyclerView handles every touch as usual; this listener
            // only observes.
            return false;
        }

        @Override
        public void onTouchEvent(final RecyclerView view, final MotionEvent event) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(final boolean disallowIntercept) {

        }
    }
}
