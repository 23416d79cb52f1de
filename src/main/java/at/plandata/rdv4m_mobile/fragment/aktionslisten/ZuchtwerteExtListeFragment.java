/*
 * Shows a list of TierParcel items loaded from the REST client and opens a detail fragment when an
 * item is tapped. loadData shows the loading state and requests the list with its flag set to
 * true. On success it reports the item count, then hands the items to the adapter; on a REST error
 * it reports a load error. The scroll position saved on a tap is passed into the adapter whenever
 * createAdapter builds a new one.
 */
package at.plandata.rdv4m_mobile.fragment.aktionslisten;

import androidx.fragment.app.Fragment;

import at.plandata.rdv4m_mobile.communication.callback.RestCallback;
import at.plandata.rdv4m_mobile.communication.callback.RestErrorCallback;
import at.plandata.rdv4m_mobile.domain.TierParcel;
import at.plandata.rdv4m_mobile.fragment.FragmentFactory;
import at.plandata.rdv4m_mobile.fragment.base.AbstractListFragment;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.aktionslisten.ZuchtwerteExterieurListeAdapter;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.item.SimpleItem;

import java.util.List;

public class ZuchtwerteExtListeFragment extends AbstractListFragment<ZuchtwerteExterieurListeAdapter, SimpleItem<TierParcel>> {
    /**
     * Index of the last visible row, recorded when an item is opened; it stays null until the
     * first tap and is handed to each new adapter.
     */
    protected Integer lastVisiblePosition;

    @Override
    protected ZuchtwerteExterieurListeAdapter createAdapter() {
        return new ZuchtwerteExterieurListeAdapter(activity, null, this, tintManager, lastVisiblePosition);
    }

    @Override
    protected int getLayoutRes() {
        return 2;
    }

    @Override
    public void onItemClick(SimpleItem<TierParcel> item) {
        activity.showFragment((Fragment) FragmentFactory.createZuchtwerteExtFragment(activity, item.getModel()));
        // The position is read after the detail fragment has been requested, so it captures the
        // list as it stood when the item was tapped.
        lastVisiblePosition = adapter.getFlexibleLayoutManager().findLastVisibleItemPosition();
    }

    @Override
    protected void loadData(final boolean fromUser) {
        showLoading();
        restClient.getExterieurzuchtertTierliste(true, new RestCallback<List<TierParcel>>(activity, new RestErrorCallback(activity) {
            @Override
            public void onRestError() {
                super.onRestError();
                ZuchtwerteExtListeFragment.this.onLoadError();
            }
        }) {
            @Override
            public void onResult(List<TierParcel> tierParcels) {
                // onLoadFinished gets the count before setItems runs, so at that moment the
                // adapter still holds its previous items.
                ZuchtwerteExtListeFragment.this.onLoadFinished(tierParcels.size());
                ZuchtwerteExtListeFragment.this.adapter.setItems(tierParcels);
            }
        });
    }
}
