/*
 * Sets up a list screen around any FlexibleAdapter, with the item decoration chosen by the
 * subclass and no click handling. initViews hides the empty view, wires pull-to-refresh to
 * reloadData, configures the list, attaches the adapter and starts loadData(false). reloadData
 * shows progress before loading again as a user request. Subclasses end a load with onLoadFinished
 * or setEmptyViewRetry, and both go through hideRefreshing.
 */
package at.plandata.rdv4m_mobile.fragment.base;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import at.plandata.rdv4m_mobile.view.NoDataView;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.ViewModel;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

public abstract class AbstractListFragmentNew<Adapter extends FlexibleAdapter, Item extends AbstractFlexibleItem, Model extends ViewModel> extends BaseFragment
{
    protected RecyclerView recyclerView;

    protected NoDataView emptyView;

    protected SwipeRefreshLayout swipeRefresh;

    protected Adapter adapter;

    protected abstract Adapter createAdapter();

    protected abstract void loadData(boolean userRequested);

    /**
     * May return null, in which case no decoration is added.
     */
    protected abstract RecyclerView.ItemDecoration createItemDecoration();

    /**
     * Called by the generated subclass once the views are bound: sets up the list.
     */
    protected void updateToolbar()
    {
        initViews();
    }

    @CallSuper
    protected void initViews()
    {
        // Called without a null check, so emptyView must be bound before initViews runs.
        emptyView.hide();

        swipeRefresh.setColorSchemeResources(tintManager.getContentColorRes());

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                reloadData();
            }
        });

        setUpRecyclerView();

        adapter = createAdapter();
        // Registers this fragment with the adapter. Which callbacks it receives depends on the
        // FlexibleAdapter listener interfaces a subclass implements.
        adapter.addListener(this);

        recyclerView.setAdapter(adapter);

        loadData(false);
    }

    protected void setUpRecyclerView()
    {
        recyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(activity));

        RecyclerView.ItemDecoration decoration = createItemDecoration();
        if (decoration != null)
        {
            recyclerView.addItemDecoration(decoration);
        }
    }

    /**
     * For example, a count of 0 shows the no-data view and a count of 3 hides it. Progress and the
     * swipe spinner stop either way.
     */
    protected void onLoadFinished(int count)
    {
        hideRefreshing();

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

    /**
     * Stops the loading and refresh spinner and sets up the retry view.
     */
    protected void setEmptyViewRetry()
    {
        hideRefreshing();

        if (emptyView != null)
        {
            emptyView.showError(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The retry button calls loadData(true) directly, without showLoading.
                    loadData(true);
                }
            });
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

    protected void hideRefreshing()
    {
        activity.hideProgress();

        if (swipeRefresh != null)
        {
            swipeRefresh.setRefreshing(false);
        }
    }

    /**
     * Private, so pull-to-refresh always shows progress and hides the empty view before
     * loadData(true).
     */
    private void reloadData()
    {
        showLoading();

        loadData(true);
    }
}
