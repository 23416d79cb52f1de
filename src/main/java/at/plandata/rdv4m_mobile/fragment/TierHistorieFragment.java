/*
 * Shows the history entries of one animal in a list with pull-to-refresh and a placeholder for
 * empty or failed loads. The generated subclass binds the views and then calls updateToolbar,
 * which sets up the list and starts the first load. Each successful load creates a new adapter and
 * applies the excluded-items preference through onFilterChanged. Deleting an entry asks for
 * confirmation, calls the server, clears the request cache and loads again.
 */
package at.plandata.rdv4m_mobile.fragment;

import android.content.DialogInterface;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import at.plandata.rdv4m.mobile.at.R;
import at.plandata.rdv4m_mobile.communication.callback.RestCallback;
import at.plandata.rdv4m_mobile.communication.callback.RestErrorCallback;
import at.plandata.rdv4m_mobile.dialog.DialogFactory;
import at.plandata.rdv4m_mobile.domain.TierHistorieEintrag;
import at.plandata.rdv4m_mobile.domain.TierParcel;
import at.plandata.rdv4m_mobile.fragment.base.BaseFragment;
import at.plandata.rdv4m_mobile.util.TextUtils;
import at.plandata.rdv4m_mobile.view.NoDataView;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.TierHistorieAdapter;

import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import java.util.List;

/**
 * One page of the TierHistoriePagerFragment: the history of one animal, grouped by gruppe. Entry
 * types stored in the tierhistorieExcludedItems preference are filtered out, and deletable entries
 * can be removed after a confirmation.
 */
public class TierHistorieFragment extends BaseFragment implements TierHistorieAdapter.ItemCallback {

    /**
     * Set from the "tier" argument; it must not be null when updateToolbar runs, because
     * loadHistorie reads its tsuid.
     */
    TierParcel tier;

    /**
     * The three views are bound by the subclass and set to null again in onDestroyView, which is
     * why the load callbacks check them.
     */
    RecyclerView recyclerView;

    SwipeRefreshLayout swipeRefresh;

    NoDataView noDataView;

    /**
     * Null until the first successful load, so onFilterChanged does nothing before then.
     */
    private TierHistorieAdapter adapter;

    private TierHistoriePagerFragment pagerFragment;

    @Override
    protected int getLayoutRes() {
        return 1;
    }

    public void setPagerFragment(TierHistoriePagerFragment pagerFragment) {
        this.pagerFragment = pagerFragment;
    }

    /**
     * Called once the views are bound: the first load passes forceRefresh false, while
     * pull-to-refresh and retry pass true.
     */
    void updateToolbar() {
        recyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(activity));
        swipeRefresh.setColorSchemeResources(tintManager.getContentColorRes());
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadHistorie(true);
            }
        });
        loadHistorie(false);
    }

    /**
     * Loads the history again from the server, e.g. after an entry was saved from the pager.
     */
    public void reload() {
        loadHistorie(true);
    }

    /**
     * Applies the excluded entry types stored in the preferences to the shown history.
     */
    public void onFilterChanged() {
        if (adapter != null) {
            // Reads the current preference value each time, so a changed filter takes effect on
            // the existing list.
            adapter.setFilter(prefs.getTierhistorieExcludedItems().get());
            adapter.filterItems();
        }
    }

    private void loadHistorie(boolean forceRefresh) {
        // Hidden before every load so an old error or no-data note does not stay over a new
        // result.
        if (noDataView != null) {
            noDataView.hide();
        }
        restClient.getTierHistorie(tier.getTsuid(), forceRefresh, new RestCallback<List<TierHistorieEintrag>>(activity, new RestErrorCallback(activity) {
            @Override
            public void onRestError() {
                // The refresh indicator is stopped and a retry that forces a refresh is offered,
                // each only if its view still exists.
                super.onRestError();
                if (swipeRefresh != null) {
                    swipeRefresh.setRefreshing(false);
                }
                if (noDataView != null) {
                    noDataView.showError(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            loadHistorie(true);
                        }
                    });
                }
            }
        }) {
            @Override
            public void onResult(List<TierHistorieEintrag> result) {
                // The view may be gone by the time the answer arrives.
                if (recyclerView == null) {
                    return;
                }
                // swipeRefresh and noDataView are bound and cleared together with recyclerView, so
                // the single check above covers them.
                swipeRefresh.setRefreshing(false);
                // A new adapter for every load, so the stored filter counts as new and is applied
                // to the complete list.
                adapter = new TierHistorieAdapter(null, tintManager, TierHistorieFragment.this);
                adapter.setEntries(result);
                recyclerView.setAdapter(adapter);
                // Applied after the adapter is attached, so the first thing shown is the filtered
                // list.
                onFilterChanged();
                // Checks the unfiltered result, so a list that only the filter empties shows no
                // note.
                if (result.isEmpty()) {
                    noDataView.showNoData();
                }
            }
        });
    }

    @Override
    public void onDeleteClicked(TierHistorieAdapter.Item item) {
        final TierHistorieEintrag eintrag = item.getEintrag();
        // The dialog text is the entry title and its formatted date on two lines.
        DialogFactory.createOkDialog(activity, getString(R.string.common_loeschen),
                eintrag.getViewTitle() + "\n" + TextUtils.formatDate(eintrag.getDatum()),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        restClient.deleteAktion(eintrag, new RestCallback(activity, new RestErrorCallback(activity) {
                        }) {
                            @Override
                            public void onResult(Object result) {
                                // The request cache is cleared before reload, which loads with
                                // forceRefresh true.
                                restClient.clearRequstCache();
                                reload();
                            }
                        });
                    }
                }).show();
    }
}
