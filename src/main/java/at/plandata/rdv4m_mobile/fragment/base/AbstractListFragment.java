/*
 * Base for single-list screens that set up pull-to-refresh, a divided linear list and a subclass
 * adapter, then start the first load with loadData(false). Subclasses end each load by calling
 * onLoadFinished(count) or onLoadError. Both stop the progress indicators and switch the empty
 * view between no-data, hidden, or a retry button that calls loadData(true). Row taps and long
 * presses are relayed through itemCallback using ItemCallback's method names. A tap arrives as
 * onItemRemoved and ends in editItem. A long press arrives as onItemAdded, which does nothing.
 * onItemUpdated leads to confirmDeleteItem.
 */
package at.plandata.rdv4m_mobile.fragment.base;

import android.view.View;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import at.plandata.rdv4m.mobile.at.R;
import at.plandata.rdv4m_mobile.view.NoDataView;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.ItemCallback;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.base.AbstractListAdapter;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.item.AbstractItem;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.FlexibleItemDecoration;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;
import eu.davidea.flexibleadapter.items.IFlexible;

public abstract class AbstractListFragment<Adapter extends AbstractListAdapter, Item extends AbstractItem>
        extends BaseFragment
        implements FlexibleAdapter.OnItemClickListener, FlexibleAdapter.OnItemLongClickListener, ItemCallback<Item>
{
    protected Adapter adapter;

    /**
     * Set to this in initViews. The click handlers below dispatch through it, so they need
     * initViews to have run first.
     */
    protected ItemCallback<Item> itemCallback;

    protected RecyclerView recyclerView;

    protected NoDataView emptyView;

    protected CoordinatorLayout coordinatorLayout;

    protected LinearLayout sheetContainer;

    protected FloatingActionButton fab;

    protected SwipeRefreshLayout swipeRefresh;

    /**
     * The trash icon of a row (AbstractListAdapter.onItemClicked) asks to delete the item.
     */
    @Override
    public void onItemUpdated(Item item)
    {
        confirmDeleteItem(item);
    }

    /**
     * Long presses end here and do nothing by default.
     */
    @Override
    public void onItemAdded(Item item)
    {
    }

    /**
     * A row tap.
     */
    @Override
    public void onItemRemoved(Item item)
    {
        onItemClick(item);
    }

    /**
     * A row tap. By default the item is edited; list screens override this.
     */
    public void onItemClick(Item item)
    {
        editItem(item);
    }

    /**
     * This method and confirmDeleteItem are empty hooks that list screens fill in.
     */
    public void editItem(Item item)
    {
    }

    public void confirmDeleteItem(Item item)
    {
    }

    @Override
    public boolean onItemClick(View view, int position)
    {
        // Rows that are not an AbstractItem are ignored. The method returns false in every case.
        IFlexible flexible = adapter.getItem(position);

        if (flexible instanceof AbstractItem)
        {
            ((ItemCallback) itemCallback).onItemRemoved((AbstractItem) flexible);
        }

        return false;
    }

    @Override
    public void onItemLongClick(int position)
    {
        IFlexible flexible = adapter.getItem(position);

        // Same filtering as a tap, but the item is handed to onItemAdded.
        if (flexible instanceof AbstractItem)
        {
            ((ItemCallback) itemCallback).onItemAdded((AbstractItem) flexible);
        }
    }

    protected abstract Adapter createAdapter();

    protected abstract void loadData(boolean userRequested);

    /**
     * Called by the generated subclass once the views are bound: sets up the list.
     */
    protected void updateToolbar()
    {
        initViews();
    }

    protected void initViews()
    {
        // Assigned before the adapter exists, so no click can arrive while the callback is still
        // null.
        itemCallback = this;

        swipeRefresh.setColorSchemeResources(tintManager.getContentColorRes());

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                reloadData();
            }
        });

        // Layout manager and decoration are in place before the adapter is attached. Loading
        // starts last, so results have an adapter to land in.
        setUpRecyclerView();

        adapter = createAdapter();
        adapter.addListener(this);

        recyclerView.setAdapter(adapter);

        loadData(false);
    }

    protected void setUpRecyclerView()
    {
        recyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(activity));

        // Dividers are drawn under every row, including the last. Rows using item_list_header get
        // only a bottom offset of 4.
        recyclerView.addItemDecoration(new FlexibleItemDecoration(activity).withDefaultDivider().addItemViewType(R.layout.item_list_header, 0, 0, 0, 4).withDrawDividerOnLastItem(true));
    }

    /**
     * A count of 0 shows the no-data view, and any other count hides it. The null checks let
     * subclasses that lack these views still use the method.
     */
    protected void onLoadFinished(int count)
    {
        activity.hideProgress();

        if (swipeRefresh != null)
        {
            swipeRefresh.setRefreshing(false);
        }

        if (emptyView != null)
        {
            if (count == 0)
            {
                emptyView.showNoData();
            }
            else
            {
                emptyView.hide();
            }
        }
    }

    protected void showLoading()
    {
        activity.showProgress();

        if (emptyView != null)
        {
            emptyView.hide();
        }
    }

    protected void onLoadError()
    {
        activity.hideProgress();

        if (swipeRefresh != null)
        {
            swipeRefresh.setRefreshing(false);
        }

        if (emptyView != null)
        {
            // The retry button reloads as a user request, loadData(true).
            emptyView.showError(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    loadData(true);
                }
            });
        }
    }

    /**
     * Used by pull-to-refresh. It does not call showLoading, so the swipe spinner is the only
     * indicator.
     */
    public void reloadData()
    {
        loadData(true);
    }
}
