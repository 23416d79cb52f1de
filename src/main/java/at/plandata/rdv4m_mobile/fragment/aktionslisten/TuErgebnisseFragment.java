/*
 * Shows action-list entries fetched with the code "TU", ordered by the byTuDatum comparator, and
 * opens a tier history pager for a tapped entry. Tapping records the last visible list position.
 * The adapter receives that position when it is created, and each successful load scrolls back to
 * it, so returning from the history keeps the list where it was.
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
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.aktionslisten.TuErgebnisAdapter;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.item.SimpleItem;

import java.util.List;

public class TuErgebnisseFragment extends AbstractListFragment<TuErgebnisAdapter, SimpleItem<AktionslisteEintrag>> {
    /**
     * Null until an entry has been tapped; while it is null, a finished load does not scroll.
     */
    Integer lastVisiblePosition;

    @Override
    protected int getLayoutRes() {
        return 2;
    }

    @Override
    protected TuErgebnisAdapter createAdapter() {
        return new TuErgebnisAdapter(this.activity, AktionslisteComparators.byTuDatum(), this, this.tintManager, this.lastVisiblePosition);
    }

    @Override
    protected void loadData(boolean refresh) {
        showLoading();
        // On a REST error the base error handling runs first, then onLoadError takes the fragment
        // out of its loading state.
        this.restClient.getAktionsliste("TU", refresh, new RestCallback<List<AktionslisteEintrag>>(this.activity, new RestErrorCallback(this.activity) {
            @Override
            public void onRestError() {
                super.onRestError();
                TuErgebnisseFragment.this.onLoadError();
            }
        }) {
            @Override
            public void onResult(List<AktionslisteEintrag> list) {
                // Reports the entry count before replacing the adapter items; an empty list
                // reports 0.
                TuErgebnisseFragment.this.onLoadFinished(list.size());
                TuErgebnisseFragment.this.adapter.setItems(list);
                // return to the position the list had before opening an entry
                if (TuErgebnisseFragment.this.lastVisiblePosition != null) {
                    // Uses the position saved in onItemClick, after setItems, so the target row
                    // already exists.
                    TuErgebnisseFragment.this.adapter.getRecyclerView().scrollToPosition(TuErgebnisseFragment.this.lastVisiblePosition.intValue());
                }
            }
        });
    }

    @Override
    public void onItemClick(SimpleItem<AktionslisteEintrag> simpleItem) {
        // The pager receives the tapped tier plus the tiers collected from all models currently in
        // the adapter.
        this.activity.showFragment((Fragment) FragmentFactory.createTierHistoriePagerFragment(this.activity, simpleItem.getModel().getTier(), AktionslisteHelper.collectTiers(this.adapter.getModels())));
        // Saved after the pager is shown; the value is used by the next createAdapter and by every
        // later load.
        this.lastVisiblePosition = Integer.valueOf(this.adapter.getFlexibleLayoutManager().findLastVisibleItemPosition());
    }
}
