/*
 * Shows diagnoses grouped under expandable headers and loads them over REST. The user can re-sort
 * each group by animal or by date from the options menu, or open the animal-info pager for a
 * selected animal. updateToolbar is the entry point: it builds a new adapter, hooks up
 * pull-to-refresh and starts a non-forced load whose result replaces groups. The sort methods
 * reorder the lists inside groups in place and hand them back to the adapter along with the
 * currently expanded headers. selectedPositions carries expanded positions across opening an
 * animal and is reapplied after setup, after each load and after each sort.
 */
package at.plandata.rdv4m_mobile.fragment.aktionslisten;

import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import at.plandata.rdv4m.mobile.at.R;
import at.plandata.rdv4m_mobile.communication.callback.RestCallback;
import at.plandata.rdv4m_mobile.communication.callback.RestErrorCallback;
import at.plandata.rdv4m_mobile.domain.DiagnoseTier;
import at.plandata.rdv4m_mobile.domain.DiagnoseTierGruppe;
import at.plandata.rdv4m_mobile.domain.TierParcel;
import at.plandata.rdv4m_mobile.fragment.FragmentFactory;
import at.plandata.rdv4m_mobile.fragment.base.BaseFragment;
import at.plandata.rdv4m_mobile.view.NoDataView;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.DiagnosenAdapter;

import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;

import eu.davidea.flexibleadapter.common.FlexibleItemDecoration;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.joda.time.DateTimeComparator;

public class DiagnosenFragment extends BaseFragment implements DiagnosenAdapter.ClickListener {
    /**
     * Expanded adapter positions captured in onTierSelected. They stay null until then, and while
     * null, restoreSelection does nothing.
     */
    protected List<Integer> selectedPositions;

    /**
     * Last loaded result, kept so the sort methods can reorder it without a new request; null
     * until the first load succeeds.
     */
    protected List<DiagnoseTierGruppe> groups;

    RecyclerView recyclerView;

    /**
     * Recreated by each setupRecyclerView call, so every new view gets a fresh adapter.
     */
    private DiagnosenAdapter adapter;

    SwipeRefreshLayout swipeRefreshLayout;

    NoDataView noDataView;

    @Override
    protected int getLayoutRes() {
        return 2;
    }

    protected void updateToolbar() {
        // Runs each time the views are bound, so a recreated view gets a new adapter and refresh
        // listener and triggers another load.
        setupRecyclerView();

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh forces a new request, unlike the initial load below.
                loadDiagnosen(true);
            }
        });

        swipeRefreshLayout.setColorSchemeResources(tintManager.getContentColorRes());

        loadDiagnosen(false);
    }

    private void setupRecyclerView() {
        adapter = new DiagnosenAdapter(activity, this);
        // With auto-collapse on, expanding one header collapses the one that was open before.
        adapter.setAutoCollapseOnExpand(true).setNotifyMoveOfFilteredItems(false).setAutoScrollOnExpand(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(activity));
        recyclerView.addItemDecoration(new FlexibleItemDecoration(activity).withOffset(4));

        // At this point the adapter has no groups yet; the remembered positions are applied again
        // once loading finishes.
        restoreSelection();
    }

    @Override
    public void onTierSelected(TierParcel tier, List<TierParcel> tierParcels) {
        // Expanded positions are read right after the pager is shown, so the saved state is the
        // one in effect when the animal was tapped.
        activity.showFragment(FragmentFactory.createTierinfoPagerFragment(activity, tier, tierParcels));

        selectedPositions = adapter.getExpandedPositions();
        Integer firstVisiblePosition = adapter.getFlexibleLayoutManager().findFirstVisibleItemPosition();
    }

    protected void restoreSelection() {
        if (selectedPositions != null) {
            for (int i = 0; i < selectedPositions.size(); i++) {
                // Positions are used exactly as stored, so they only match if the list has the
                // same groups and order as when they were captured.
                adapter.expand(selectedPositions.get(i), true);
            }
        }
    }

    /**
     * Kept so the shared click listener can tell the two sort items apart by identity.
     */
    private MenuItem tierSortItem;
    private MenuItem dateSortItem;

    /**
     * Must be called before either sort item can be clicked, because the listener compares the
     * clicked item against the fields set here.
     */
    void setupSortItems(MenuItem sortItem, MenuItem tierSort, MenuItem dateSort) {
        sortItem.setIcon(
                new IconDrawable(activity, FontAwesomeIcons.fa_sort_amount_desc)
                        .colorRes(R.color.icons)
                        .actionBarSize());

        tierSortItem = tierSort;
        dateSortItem = dateSort;

        bindSortListener(tierSort);
        bindSortListener(dateSort);
    }

    private void bindSortListener(MenuItem item) {
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // ignore if item already selected
                if (item.isChecked()) return false;

                item.setChecked(true);

                // perform sort action
                if (item == tierSortItem) {
                    sortByTier();
                } else if (item == dateSortItem) {
                    sortByDate();
                }

                // reapply the remembered positions
                restoreSelection();

                return true;
            }
        });
    }

    private void sortByTier() {
        Comparator<DiagnoseTier> dateComparator = new Comparator<DiagnoseTier>() {
            @Override
            public int compare(DiagnoseTier o1, DiagnoseTier o2) {
                return DateTimeComparator.getDateOnlyInstance().compare(o2.getDatum(), o1.getDatum());
            }
        };

        // Without loaded data there is nothing to sort, and the adapter is left as it is.
        if (groups == null) return;

        for (DiagnoseTierGruppe group : groups) {
            // A group whose list is null ends the loop there, and the adapter is not updated.
            if (group.getDiagnosetiere() == null) return;

            // Sorts ascending by the animals' identification values. Collections.sort is stable,
            // so entries with equal identification keep their previous relative order.
            Collections.sort(group.getDiagnosetiere(), new Comparator<DiagnoseTier>() {
                @Override
                public int compare(DiagnoseTier o1, DiagnoseTier o2) {
                    return Integer.valueOf(o1.getTier().getTieridentifikation()
                            .compareTo(o2.getTier().getTieridentifikation()));
                }
            });
        }

        // Captured before the update so that headers open now stay open after regrouping.
        List<DiagnosenAdapter.HeaderItem> expandedState = adapter.getExpandedItems();

        adapter.updateGroups(groups, expandedState);
    }

    private void sortByDate() {
        Comparator<DiagnoseTier> dateComparator = new Comparator<DiagnoseTier>() {
            @Override
            public int compare(DiagnoseTier o1, DiagnoseTier o2) {
                // The arguments are swapped, so later dates come first. Only the calendar day
                // counts, so two entries on the same day compare equal and keep their order under
                // the stable sort.
                return DateTimeComparator.getDateOnlyInstance().compare(o2.getDatum(), o1.getDatum());
            }
        };

        if (groups == null) return;

        for (DiagnoseTierGruppe group : groups) {
            if (group.getDiagnosetiere() == null) return;

            Collections.sort(group.getDiagnosetiere(), dateComparator);
        }

        // As in sortByTier, open headers survive the update.
        List<DiagnosenAdapter.HeaderItem> expandedState = adapter.getExpandedItems();

        adapter.updateGroups(groups, expandedState);
    }

    protected void loadDiagnosen(boolean forceRefresh) {
        showLoading();

        restClient.getDiagnosen(forceRefresh, new RestCallback<List<DiagnoseTierGruppe>>(activity, new RestErrorCallback(activity) {
            @Override
            public void onRestError() {
                super.onRestError();
                DiagnosenFragment.this.onLoadError();
            }
        }) {
            @Override
            public void onResult(List<DiagnoseTierGruppe> result) {
                // groups then holds the order delivered by the server until a sort item is
                // clicked.
                groups = result;
                // The row count is the number of groups, so a result made only of empty groups
                // still counts as data.
                onDataLoaded(groups.size());

                adapter.setGroups(groups);

                // Applied after setGroups, because the positions refer to items the adapter only
                // now holds.
                restoreSelection();
            }
        });
    }

    protected void onLoadError() {
        activity.hideProgress();

        // View fields can be null when the callback arrives after onDestroyView, hence these
        // checks.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }

        if (noDataView != null) {
            // Clicking the error view retries with a forced refresh.
            noDataView.showError(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadDiagnosen(true);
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

    protected void onDataLoaded(int rowCount) {
        activity.hideProgress();

        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }

        if (noDataView != null) {
            // Zero groups shows the no-data view; any group at all hides it.
            if (rowCount == 0) {
                noDataView.showNoData();
            } else {
                noDataView.hide();
            }
        }
    }
}
