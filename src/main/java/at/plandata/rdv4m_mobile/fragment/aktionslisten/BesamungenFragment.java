/*
 * Loads the action list of type "B" into a flat list ordered by
 * AktionslisteComparators.byKalbeDatum(). Tapping an animal opens the history pager, with every
 * listed animal as the pageable set. The last visible position at click time is kept and handed to
 * the next adapter.
 */
package at.plandata.rdv4m_mobile.fragment.aktionslisten;

import androidx.fragment.app.Fragment;

import at.plandata.rdv4m_mobile.communication.callback.RestCallback;
import at.plandata.rdv4m_mobile.communication.callback.RestErrorCallback;
import at.plandata.rdv4m_mobile.domain.AktionslisteEintrag;
import at.plandata.rdv4m_mobile.fragment.FragmentFactory;
import at.plandata.rdv4m_mobile.fragment.base.AbstractListFragment;
import at.plandata.rdv4m_mobile.util.AktionslisteHelper;
import at.plandata.rdv4m_mobile.util.comparators.AktionslisteComparators;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.aktionslisten.BesamungAdapter;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.item.SimpleItem;

import java.util.List;

public class BesamungenFragment  extends AbstractListFragment<BesamungAdapter, SimpleItem<AktionslisteEintrag>>
{

    /**
     * Last visible row at the most recent click; null before any click.
     */
    protected Integer savedPosition;

    @Override
    protected BesamungAdapter createAdapter()
    {
        // The comparator and the saved position are both handed to the adapter at creation.
        return new BesamungAdapter(activity, AktionslisteComparators.byKalbeDatum(), this, tintManager, savedPosition);
    }

    @Override
    protected void loadData(boolean force)
    {
        showLoading();

        // The error path runs the base handling, then leaves the loading state through
        // onLoadError.
        restClient.getAktionsliste("B", force,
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
                // The count is reported before the items are set on the adapter.
                onLoadFinished(result.size());

                adapter.setItems(result);
            }
        });
    }

    @Override
    public void onItemClick(SimpleItem<AktionslisteEintrag> item)
    {
        // All adapter models form the pageable set, not a single group; the position is saved
        // after the new screen is shown.
        activity.showFragment((Fragment) FragmentFactory.createTierHistoriePagerFragment(activity, item.getModel().getTier(), AktionslisteHelper.collectTiers(adapter.getModels())));
        savedPosition = adapter.getFlexibleLayoutManager().findLastVisibleItemPosition();
    }

    @Override
    protected int getLayoutRes()
    {
        return 2;
    }
}
