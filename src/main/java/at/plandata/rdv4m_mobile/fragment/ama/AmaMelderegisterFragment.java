/*
 * Shows AMA register entries in a RecyclerView with pull-to-refresh. updateToolbar creates the
 * adapter, connects the refresh gesture and starts the first load. loadData shows progress, asks
 * restClient for the entries, and on result or error moves the screen into the list, empty or
 * retry state. The three view fields must be set before updateToolbar runs, since it uses them
 * without null checks.
 */
package at.plandata.rdv4m_mobile.fragment.ama;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import at.plandata.rdv4m.mobile.at.R;
import at.plandata.rdv4m_mobile.communication.callback.RestCallback;
import at.plandata.rdv4m_mobile.communication.callback.RestErrorCallback;
import at.plandata.rdv4m_mobile.domain.ama.AmaMelredegisterEintrag;
import at.plandata.rdv4m_mobile.fragment.base.BaseFragment;
import at.plandata.rdv4m_mobile.view.NoDataView;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.AmaMelderegisterAdapter;

import eu.davidea.flexibleadapter.common.FlexibleItemDecoration;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class AmaMelderegisterFragment extends BaseFragment {

    RecyclerView recyclerView;

    SwipeRefreshLayout refreshLayout;

    NoDataView noDataView;

    private AmaMelderegisterAdapter adapter;

    /**
     * Runs once the views are bound; the first load passes false, while a user swipe later passes
     * true.
     */
    void updateToolbar() {
        this.setupRecyclerView();
        this.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                AmaMelderegisterFragment.this.loadData(true);
            }
        });
        refreshLayout.setColorSchemeResources(tintManager.getContentColorRes());
        loadData(false);
    }

    protected void loadData(boolean showRefreshSpinner) {
        this.showLoadingState();
        // The error callback first does the base error handling, then switches to the retry state.
        restClient.getAmaMelderegister(showRefreshSpinner, new RestCallback<List<AmaMelredegisterEintrag>>(activity, new RestErrorCallback(activity) {

            @Override
            public void onRestError() {
                super.onRestError();
                AmaMelderegisterFragment.this.showRetryState();
            }
        }) {

            @Override
            public void onResult(List<AmaMelredegisterEintrag> result) {
                // The empty state is set before the adapter receives the entries; result.size()
                // means a null result would throw here.
                AmaMelderegisterFragment.this.updateEmptyState(result.size());
                AmaMelderegisterFragment.this.adapter.loadEintraege(result);
            }
        });
    }

    @Override
    protected int getLayoutRes() {
        return 2;
    }

    private void showLoadingState() {
        this.activity.showProgress();
        if (this.noDataView != null) {
            this.noDataView.hide();
        }
    }

    /**
     * Stops both progress indicators and offers a retry that reloads with the refresh flag set to
     * true.
     */
    private void showRetryState() {
        this.activity.hideProgress();
        if (this.refreshLayout != null) {
            this.refreshLayout.setRefreshing(false);
        }
        if (noDataView != null) {
            noDataView.showError(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    AmaMelderegisterFragment.this.loadData(true);
                }
            });
        }
    }

    /**
     * A size of 0 shows the no-data view; any other size hides it, leaving the list visible.
     */
    private void updateEmptyState(int size) {
        this.activity.hideProgress();
        if (this.refreshLayout != null) {
            this.refreshLayout.setRefreshing(false);
        }
        if (noDataView != null) {
            if (size == 0) {
                noDataView.showNoData();
            } else {
                noDataView.hide();
            }
        }
    }

    private void setupRecyclerView() {
        // The adapter starts with an empty list and is filled later by loadEintraege, so the list
        // stays empty until the first result arrives.
        adapter = new AmaMelderegisterAdapter(new ArrayList<>(), this);
        adapter.setAnimationOnForwardScrolling(true).setAnimationOnReverseScrolling(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(this.activity));
        // Adds an offset of 4 around rows that use the item_list_ama_melderegister layout.
        recyclerView.addItemDecoration(new FlexibleItemDecoration(this.activity)
            .addItemViewType(R.layout.item_list_ama_melderegister).withOffset(4));
    }
}
