/*
 * Loads the action list of type "AU" into a grouped list. Tapping an animal opens the history
 * pager, with the animals of its group as the pageable set. On that click the fragment records the
 * expanded groups and the first visible row. createAdapter passes both to the next adapter it
 * builds.
 */
package at.plandata.rdv4m_mobile.fragment.aktionslisten;

import androidx.fragment.app.Fragment;

import at.plandata.rdv4m_mobile.communication.callback.RestCallback;
import at.plandata.rdv4m_mobile.communication.callback.RestErrorCallback;
import at.plandata.rdv4m_mobile.domain.AktionslisteEintrag;
import at.plandata.rdv4m_mobile.fragment.FragmentFactory;
import at.plandata.rdv4m_mobile.fragment.base.AbstractListGroupedFragment;
import at.plandata.rdv4m_mobile.util.AktionslisteHelper;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.aktionslisten.AuffaelligesTierAdapter;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.item.SimpleItem;

import java.util.List;

public class AuffaelligeTiereFragment extends AbstractListGroupedFragment<AuffaelligesTierAdapter, SimpleItem<AktionslisteEintrag>> {

    /**
     * Expanded positions captured on item click; null until the first click.
     */
    protected List<Integer> savedItemIds;
    protected Integer savedScrollPosition;

    @Override
    protected AuffaelligesTierAdapter createAdapter()
    {
        return new AuffaelligesTierAdapter(activity, this, tintManager, savedItemIds, savedScrollPosition);
    }

    @Override
    protected void loadData(boolean force)
    {
        showLoading();

        // force is passed through to the client; the error path ends the loading state through
        // onLoadError after the base handling.
        restClient.getAktionsliste("AU", force,
                new RestCallback<List<AktionslisteEintrag>>(activity, new RestErrorCallback(activity) {
                    @Override
                    public void onRestError() {
                        super.onRestError();
                        onLoadError();
                    }
                })
        {
            @Override
            public void onResult(List<AktionslisteEintrag> result)
            {
                // The count is reported before the items are handed to the adapter.
                onLoadFinished(result.size());

                adapter.setItems(result);
            }
        });
    }

    @Override
    public void onItemClick(SimpleItem<AktionslisteEintrag> item)
    {
        // Only the models under the clicked item's header are collected, so paging stays within
        // that group.
        activity.showFragment((Fragment) FragmentFactory.createTierHistoriePagerFragment(activity, item.getModel().getTier(), AktionslisteHelper.collectTiers(adapter.getHeaderModels(item.getHeader()))));
        savedItemIds = adapter.getExpandedPositions();
        // Saved after the next screen is shown; both values are read by createAdapter when the
        // adapter is recreated.
        savedScrollPosition = adapter.getFlexibleLayoutManager().findFirstVisibleItemPosition();
    }

    @Override
    protected int getLayoutRes()
    {
        return 2;
    }

}
