/*
 * Dashboard screen that supplies the shared dashboard base with items from ItemFactory. It keeps
 * its sort order in the aktionslistenSortOrder preference. Each toolbar update also passes the
 * hintAktionslistenSort preference to snackbarHelper.showHintSort.
 */
package at.plandata.rdv4m_mobile.fragment;

import at.plandata.rdv4m_mobile.fragment.base.AbstractDashboardFragment;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.DashboardAdapter;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.ItemFactory;

import java.util.List;

import org.androidannotations.api.sharedpreferences.StringPrefField;

public class BetriebDashboardFragment extends AbstractDashboardFragment {

    @Override
    protected void updateToolbar() {
        super.updateToolbar();
        // Runs after the base toolbar update, so the sort hint is offered on every toolbar
        // refresh.
        snackbarHelper.showHintSort(prefs.getHintAktionslistenSort());
    }

    @Override
    protected List<DashboardAdapter.Item> loadDashboardItems() {
        return ItemFactory.createDashboardItems(activity, app);
    }

    @Override
    protected StringPrefField loadOrderPref() {
        return prefs.getAktionslistenSortOrder();
    }

    @Override
    protected int getLayoutRes() {
        // Fixed value handed to the base class. BetriebDashboardFragment_ inflates
        // fragment_dashboard itself when the base onCreateView returns null.
        return 2;
    }
}
