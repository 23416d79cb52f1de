/*
 * Lists Brunstrad sectors in an expandable RecyclerView and reloads them when the filter code
 * changes or the user swipes to refresh. setupFilterMenu keeps the three menu items, binds them to
 * the codes "K", "J" and "A", and starts the first load. loadData shows progress and asks
 * restClient for the sectors. On success it updates the subtitle, the empty state and the adapter,
 * then re-expands saved groups and restores the scroll position. Opening an animal saves which
 * groups are expanded and the first visible position so the next successful load can restore them.
 */
package at.plandata.rdv4m_mobile.fragment;

import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import at.plandata.rdv4m.mobile.at.R;
import at.plandata.rdv4m_mobile.activity.MainActivity;
import at.plandata.rdv4m_mobile.communication.callback.RestCallback;
import at.plandata.rdv4m_mobile.communication.callback.RestErrorCallback;
import at.plandata.rdv4m_mobile.domain.BrunstradSektor;
import at.plandata.rdv4m_mobile.domain.TierParcel;
import at.plandata.rdv4m_mobile.fragment.base.BaseFragment;
import at.plandata.rdv4m_mobile.view.NoDataView;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.BrunstradAdapter;

import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;

import eu.davidea.flexibleadapter.common.FlexibleItemDecoration;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import java.util.List;

/**
 * Shows the Brunstrad sectors, filterable by cows, young animals or all animals.
 */
public class BrunstradFragment extends BaseFragment implements BrunstradAdapter.ClickListener {

    /**
     * rv, swipeRefreshLayout and noDataView are never assigned here. initViews uses rv and
     * swipeRefreshLayout without null checks, so they must be set before it runs.
     */
    RecyclerView rv;

    SwipeRefreshLayout swipeRefreshLayout;

    NoDataView noDataView;

    private BrunstradAdapter mAdapter;

    /**
     * Set only in setupFilterMenu. updateFilterMenu uses them without null checks, so it relies on
     * setupFilterMenu having run first.
     */
    private MenuItem itKuehe, itFarren, itAlle;

    /**
     * Adapter positions of the groups that were expanded when an animal was last opened. It stays
     * null until then.
     */
    List<Integer> posi;

    protected Integer scrollPosition;
    /**
     * With the default "K", the first load fetches with "K" and the menu shows the "Kühe" item
     * checked.
     */
    private String filterCode = "K";

    private void setupRecyclerView() {
        // The fragment passes itself as the ClickListener, so taps on animals reach onTierClicked.
        mAdapter = new BrunstradAdapter(activity, this);
        mAdapter.setAutoCollapseOnExpand(true)
                .setNotifyMoveOfFilteredItems(false)
                .setAutoScrollOnExpand(true);
        rv.setAdapter(mAdapter);
        rv.setLayoutManager(new SmoothScrollLinearLayoutManager(activity));
        rv.addItemDecoration(
                new FlexibleItemDecoration(activity)
                        .withOffset(4));
    }

    private void updateFilterMenu() {
        // filterCode is only ever "K", "J" or "A", so one case always matches. Any other value
        // would leave the subtitle and the checked item unchanged.
        switch (filterCode) {
            case "K":
                setToolbarSubtitle("Kühe");
                itKuehe.setChecked(true);
                break;
            case "J":
                setToolbarSubtitle("Jungtiere");
                itFarren.setChecked(true);
                break;
            case "A":
                setToolbarSubtitle("Alle Tiere");
                itAlle.setChecked(true);
                break;
        }
    }

    /**
     * loadData calls this before the adapter receives the data, so the empty view depends on size
     * alone: 0 shows the no-data view, and anything else hides it. The null checks let a layout
     * work without the refresh or no-data views.
     */
    protected void onDataLoaded(int size) {
        updateFilterMenu();
        activity.hideProgress();
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (noDataView != null) {
            if (size == 0) {
                noDataView.showNoData();
            } else {
                noDataView.hide();
            }
        }
    }

    void initViews() {
        setupRecyclerView();

        // A pull always reloads with refresh true and keeps the current filter.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(true);
            }
        });
        // The refresh spinner colours come from tintManager's content colour resources.
        swipeRefreshLayout.setColorSchemeResources(tintManager.getContentColorRes());
    }

    protected void restoreCheckedItems() {
        // Each saved position is expanded in turn. posi is never cleared, so every later
        // successful load, filter changes included, expands the same positions again.
        if (posi != null) {
            for (int i = 0; i < posi.size(); i++) {
                mAdapter.expand(posi.get(i), true);
            }
        }

    }

    protected void restoreScrollPosition() {
        // scrollPosition also stays set after use, so each later successful load scrolls back to
        // it.
        if (scrollPosition != null) {
            mAdapter.getRecyclerView().scrollToPosition(scrollPosition);
        }
    }

    /**
     * Ends the loading state like onDataLoaded but shows the error view instead. Its click retries
     * with refresh true.
     */
    protected void showErrorState() {
        updateFilterMenu();
        activity.hideProgress();
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (noDataView != null) {
            noDataView.showError(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadData(true);
                }
            });
        }
    }

    protected void showLoading() {
        activity.showProgress();
        if (noDataView != null) {
            noDataView.hide();
        }
    }

    void setupFilterMenu(MenuItem itFilter, MenuItem itKuehe, MenuItem itFarren, MenuItem itAlle) {
        // The filter icon is a FontAwesome glyph tinted with R.color.icons at action-bar size.
        itFilter.setIcon(new IconDrawable(activity, FontAwesomeIcons.fa_filter).colorRes(R.color.icons).actionBarSize());

        this.itKuehe = itKuehe;
        this.itFarren = itFarren;
        this.itAlle = itAlle;

        bindFilterItem(itKuehe, "K");
        bindFilterItem(itFarren, "J");
        bindFilterItem(itAlle, "A");

        // The first load starts only after the three items are stored, since updateFilterMenu
        // needs them when the result arrives.
        loadData(false);
    }

    private void bindFilterItem(MenuItem item, final String filter) {
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Clicking the item that is already checked does nothing and returns false.
                // Otherwise the item is checked, filterCode changes and a refreshed load starts.
                if (!menuItem.isChecked()) {
                    menuItem.setChecked(true);
                    filterCode = filter;
                    loadData(true);
                    return true;
                }
                return false;
            }
        });
    }

    protected void loadData(boolean refresh) {
        showLoading();

        // Uses mAdapter, so initViews must have run first. On error, the base RestErrorCallback
        // handling runs before showErrorState. On success, the adapter gets the sectors before the
        // saved groups are expanded and the scroll is restored, because both act on the loaded
        // items.
        restClient.getBrunstrad(filterCode, refresh, new RestCallback<List<BrunstradSektor>>(activity, new RestErrorCallback(activity) {
            @Override
            public void onRestError() {
                super.onRestError();
                showErrorState();
            }
        }) {
            @Override
            public void onResult(List<BrunstradSektor> s) {
                onDataLoaded(s.size());
                mAdapter.loadSektoren(s);

                restoreCheckedItems();
                restoreScrollPosition();
            }
        });
    }

    @Override
    public void onTierClicked(TierParcel item, List<TierParcel> allTiere) {
        // Logs the header text of the clicked animal before opening it.
        fabricHelper.logClickText(item.getHeaderString());

        MainActivity activity = this.activity;
        // The history fragment receives both the clicked animal and the full allTiere list.
        activity.showFragment((Fragment) FragmentFactory.createTierHistoriePagerFragment(activity, item, allTiere));

        // Saved after the history fragment is shown. restoreCheckedItems and restoreScrollPosition
        // use these values on the next successful load.
        posi = mAdapter.getExpandedPositions();
        scrollPosition = mAdapter.getFlexibleLayoutManager().findFirstVisibleItemPosition();
    }

    @Override
    protected int getLayoutRes() {
        // Fixed value handed to BaseFragment.
        return 2;
    }
}
