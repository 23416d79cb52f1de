/*
 * Shows a reorderable grid of dashboard items and saves the user's order as a JSON array of item
 * titles in a string preference. Enabled items are placed in the grid in their saved order.
 * Disabled items are kept aside and only appended when the order is saved. Drag moves, drag state
 * changes and rotation each schedule a delayed grid refresh, and the order is written when a drag
 * ends. The view fields, spanCount, loadDashboardItems and loadOrderPref must all be ready before
 * initViews runs, because initViews reads every one of them.
 */
package at.plandata.rdv4m_mobile.fragment.base;

import android.graphics.PorterDuff;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.ColorRes;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import at.plandata.rdv4m_mobile.view.adapter.recyclerView.DashboardAdapter;
import at.plandata.rdv4m_mobile.view.util.AutoFitGridLayoutManager;

import com.google.gson.Gson;
import com.joanzapata.iconify.widget.IconTextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.FlexibleItemDecoration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.api.sharedpreferences.StringPrefField;

public abstract class AbstractDashboardFragment extends BaseFragment implements FlexibleAdapter.OnItemClickListener, FlexibleAdapter.OnItemMoveListener
{
    /**
     * Enabled items, which make up the grid. Disabled items go to unpinnedItems and are never
     * shown, but they still keep a place in the saved order.
     */
    protected List<DashboardAdapter.Item> pinnedItems;
    protected List<DashboardAdapter.Item> unpinnedItems;
    protected List<DashboardAdapter.Item> allItems;

    protected RecyclerView recyclerView;

    protected CardView cardView;

    protected IconTextView iconView;

    protected TextView titleView;

    /**
     * Holds the JSON array of titles. buildOrderedItems reads it when the grid is built, and
     * saveOrder overwrites it after each drag.
     */
    protected StringPrefField orderPref;

    protected Animation showAnimation;
    protected Animation hideAnimation;

    protected Gson gson = new Gson();

    /**
     * Minimum column width handed to AutoFitGridLayoutManager together with the activity.
     */
    protected int spanCount;

    protected DashboardAdapter adapter;

    protected abstract StringPrefField loadOrderPref();

    protected abstract List<DashboardAdapter.Item> loadDashboardItems();

    /**
     * Always returns true, so any item may be dragged to any position.
     */
    @Override
    public boolean shouldMoveItem(int fromPosition, int toPosition)
    {
        // do nothing
        return true;
    }

    /**
     * Every drag state change refreshes the grid. The order is saved when the drag ends (state 0,
     * ItemTouchHelper.ACTION_STATE_IDLE).
     */
    @Override
    public void onActionStateChanged(RecyclerView.ViewHolder viewHolder, int actionState)
    {
        refreshAdapterDelayed();
        if (actionState == 0)
        {
            saveOrder();
        }
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition)
    {
        refreshAdapterDelayed();
    }

    @Override
    public void onOrientationChanged(int newOrientation)
    {
        super.onOrientationChanged(newOrientation);

        refreshAdapterDelayed();
    }

    @Override
    public boolean onItemClick(View view, int position)
    {
        // A tap is consumed only when the position maps to an item that has a target fragment.
        // Otherwise false is returned and nothing is shown.
        DashboardAdapter.Item item = adapter.getItem(position);

        if (item == null)
        {
            return false;
        }

        if (item.getFragment() == null)
        {
            return false;
        }

        // The cast requires getFragment to return an androidx Fragment.
        activity.showFragment((Fragment) item.getFragment());
        return true;
    }

    private void refreshAdapterDelayed()
    {
        // The Handler is bound to the calling thread's looper, and the refresh runs 100 ms later.
        // It is skipped while the list or adapter is still unset, so calls made before
        // setUpRecyclerView do nothing.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                if (recyclerView != null && adapter != null)
                {
                    adapter.notifyItemRangeChanged(0, 0);
                    adapter.invalidateItemDecorations(100L);
                }
            }
        }, 100);
    }

    /**
     * Called by the generated subclass once the views are bound: sets up the grid.
     */
    protected void updateToolbar()
    {
        initViews();
    }

    @CallSuper
    protected void initViews()
    {
        // The banner starts hidden and only appears through showBanner.
        cardView.setVisibility(View.GONE);

        // Must come before setUpRecyclerView, because buildOrderedItems reads both pinnedItems and
        // orderPref.
        splitItems();
        orderPref = loadOrderPref();

        // Setup the RecyclerView.
        setUpRecyclerView();
    }

    private void saveOrder()
    {
        List<String> orderedTitles = new ArrayList<>();
        // The adapter's current order comes first, followed by the unpinned items in load order.
        // For example, grid A,C,B plus unpinned D saves ["A","C","B","D"].
        List<DashboardAdapter.Item> all = new ArrayList<>(adapter.getCurrentItems());
        all.addAll(unpinnedItems);
        for (DashboardAdapter.Item item : all)
        {
            orderedTitles.add(item.getTitle());
        }
        orderPref.put(gson.toJson(orderedTitles));
    }

    /**
     * Replaces all three lists on every call. Each item goes into exactly one list, depending on
     * isEnabled.
     */
    private void splitItems()
    {
        allItems = loadDashboardItems();

        pinnedItems = new ArrayList<>();
        unpinnedItems = new ArrayList<>();

        for (DashboardAdapter.Item item : allItems)
        {
            if (item.isEnabled())
            {
                pinnedItems.add(item);
            }
            else
            {
                unpinnedItems.add(item);
            }
        }
    }

    protected void showBanner(String glyphText, @ColorRes int color, String bannerText)
    {
        // Only cardView is checked for null, so iconView and titleView are assumed to be bound
        // whenever it is. SRC_ATOP tints the icon background with the resolved colour.
        if (cardView != null)
        {
            iconView.getBackground().setColorFilter(ContextCompat.getColor(activity, color), PorterDuff.Mode.SRC_ATOP);
            iconView.setText(glyphText);
            titleView.setText(bannerText);
            cardView.startAnimation(showAnimation);
            cardView.setVisibility(View.VISIBLE);
        }
    }

    protected void hideBanner()
    {
        // No null check here, so cardView must already be bound.
        cardView.startAnimation(hideAnimation);
        cardView.setVisibility(View.GONE);
    }

    private void setUpRecyclerView()
    {
        recyclerView.setLayoutManager(new AutoFitGridLayoutManager(activity, spanCount));
        recyclerView.addItemDecoration(new FlexibleItemDecoration(activity).withOffset(8));
        adapter = new DashboardAdapter(buildOrderedItems(), this, tintManager);
        recyclerView.setAdapter(adapter);
        // Long-press drag is what produces the onItemMove and onActionStateChanged callbacks
        // above.
        adapter.setLongPressDragEnabled(true);

        refreshAdapterDelayed();
    }

    /**
     * Takes the saved titles in order and adds the first pinned item matching each one. Titles
     * with no pinned match are skipped. The remaining pinned items are then appended in load
     * order. For example, saved ["B","X","A"] with pinned A,B,C gives B,A,C. The stored value must
     * parse as a JSON string array.
     */
    private List<DashboardAdapter.Item> buildOrderedItems()
    {
        List<DashboardAdapter.Item> ordered = new ArrayList<>();

        for (String title : Arrays.asList(gson.fromJson(orderPref.get(), String[].class)))
        {
            for (DashboardAdapter.Item item : pinnedItems)
            {
                if (item.getTitle().equals(title))
                {
                    ordered.add(item);
                    break;
                }
            }
        }

        for (DashboardAdapter.Item item : pinnedItems)
        {
            // Relies on Item equality, so two equal items would appear only once.
            if (!ordered.contains(item))
            {
                ordered.add(item);
            }
        }

        return ordered;
    }
}
