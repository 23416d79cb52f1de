/*
 * Shows the calving action list. loadData requests the list for code "K" and hands it to an
 * adapter ordered by AktionslisteComparators.byTraechtigkeitstage(). A click opens the animal's
 * history pager over all listed animals. It also stores the last visible position so the list can
 * be restored after the user returns.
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
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.aktionslisten.KalbenAdapter;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.item.SimpleItem;

import java.util.List;

/**
 * Fragment welches die Aktionsliste der Kalbungen ausgibt
 */
public class KalbenFragment extends AbstractListFragment<KalbenAdapter, SimpleItem<AktionslisteEintrag>> {

    /**
     * Set on each item click and passed to createAdapter, so a recreated adapter starts there.
     */
    Integer lastVisiblePosition;

    @Override
    protected int getLayoutRes() {
        return 2;
    }

    @Override
    protected KalbenAdapter createAdapter() {
        return new KalbenAdapter(activity, AktionslisteComparators.byTraechtigkeitstage(), this, tintManager, lastVisiblePosition);
    }

    /**
     * includeDemoData goes to the request unchanged; on a transport error only the loading state
     * is reset.
     */
    @Override
    protected void loadData(boolean includeDemoData) {
        showLoading();

        // Kalbungen holen
        this.restClient.getAktionsliste("K", includeDemoData,
                new RestCallback<List<AktionslisteEintrag>>(this.activity, new RestErrorCallback(this.activity) {
                    @Override
                    public void onRestError() {
                        super.onRestError();

                        // bei REST Fehler die Ladeanzeige zurücksetzen
                        onLoadError();
                    }
                }) {
                    @Override
                    public void onResult(List<AktionslisteEintrag> aktionslisteEintragList) {

                        onLoadFinished(aktionslisteEintragList.size());

                        adapter.setItems(aktionslisteEintragList);
                    }
                });
    }

    @Override
    public void onItemClick(SimpleItem<AktionslisteEintrag> item) {
        // Tierhistory öffnen
        Fragment historyFragment = FragmentFactory.createTierHistoriePagerFragment(
                activity,
                item.getModel().getTier(),
                AktionslisteHelper.collectTiers(adapter.getModels()));

        activity.showFragment(historyFragment);

        // die zuletzt sichtbare Position bei diesem Liste ist maßgeblich für
        // die Wiederherstellung der Liste nach verlassen des Fragments
        lastVisiblePosition = adapter.getFlexibleLayoutManager().findLastVisibleItemPosition();
        // Written to the live adapter as well, so its scroll position matches the stored value.
        adapter.scrollPosition = lastVisiblePosition;
    }
}
