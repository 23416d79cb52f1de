/*
 * Shows a grouped, expandable list of entries fetched with the "BB" action-list request, and opens
 * the animal-info pager when an entry is tapped. A load runs showLoading, then the REST call, then
 * onLoadFinished with the row count before the adapter receives the items; on failure it runs
 * onLoadError instead. Tapping an entry captures the expanded positions and the first visible
 * position so that createAdapter can pass them to the next adapter.
 */
package at.plandata.rdv4m_mobile.fragment.aktionslisten;

import android.os.Bundle;

import at.plandata.rdv4m_mobile.communication.callback.RestCallback;
import at.plandata.rdv4m_mobile.communication.callback.RestErrorCallback;
import at.plandata.rdv4m_mobile.domain.AktionslisteEintrag;
import at.plandata.rdv4m_mobile.fragment.FragmentFactory;
import at.plandata.rdv4m_mobile.fragment.base.AbstractListGroupedFragment;
import at.plandata.rdv4m_mobile.util.AktionslisteHelper;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.aktionslisten.BrunstAdapter;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.item.SimpleItem;

import java.util.List;

public class BrunstFragment extends AbstractListGroupedFragment<BrunstAdapter, SimpleItem<AktionslisteEintrag>> {

    /**
     * Written to and read from the saved instance state under "collapsedBrunst" by
     * BrunstFragment_.
     */
    protected Bundle collapsedState;
    /** Adapter positions remembered when an entry is opened, handed to a new adapter */
    protected List<Integer> selectedPositions;
    /** First visible position remembered when an entry is opened */
    protected Integer firstVisiblePosition;
    /** Kept in the saved instance state */
    protected Long displayedTsuid;

    @Override
    protected int getLayoutRes() {
        return 2;
    }

    @Override
    protected BrunstAdapter createAdapter() {
        // Passes whatever the last onItemClick captured; before any click, both values are null.
        return new BrunstAdapter(activity, this, tintManager, selectedPositions, firstVisiblePosition);
    }

    @Override
    protected void loadData(boolean forceRefresh) {
        showLoading();

        // The error callback runs the default error handling first and then onLoadError, so the
        // list's error state is shown after it.
        restClient.getAktionsliste("BB", forceRefresh, new RestCallback<List<AktionslisteEintrag>>(activity, new RestErrorCallback(activity) {
            @Override
            public void onRestError() {
                super.onRestError();
                BrunstFragment.this.onLoadError();
            }
        }) {
            @Override
            public void onResult(List<AktionslisteEintrag> result) {
                onLoadFinished(result.size());
                adapter.setItems(result);
            }
        });
    }

    @Override
    public void onItemClick(SimpleItem<AktionslisteEintrag> item) {
        // The pager receives every animal under the tapped entry's header, so it can page through
        // that group. Positions are captured after the pager is shown.
        activity.showFragment(FragmentFactory.createTierinfoPagerFragment(activity, item.getModel().getTier(),
                AktionslisteHelper.collectTiers(adapter.getHeaderModels(item.getHeader()))));
        selectedPositions = adapter.getExpandedPositions();
        firstVisiblePosition = adapter.getFlexibleLayoutManager().findFirstVisibleItemPosition();
    }

}
