/*
 * Lists the milk quality entries. loadData requests the entries with both leading arguments null,
 * replaces the adapter's items with one MilchgueteAdapter.Item per entry, and reports the count
 * through onLoadFinished. It then sets the toolbar subtitle to the earliest and latest entry date.
 * A failed request keeps the default error handling and switches the empty view to its retry
 * state.
 */
package at.plandata.rdv4m_mobile.fragment;

import androidx.recyclerview.widget.RecyclerView;

import at.plandata.rdv4m_mobile.communication.callback.RestCallback;
import at.plandata.rdv4m_mobile.communication.callback.RestErrorCallback;
import at.plandata.rdv4m_mobile.domain.MilchgueteEintrag;
import at.plandata.rdv4m_mobile.fragment.base.AbstractListFragmentNew;
import at.plandata.rdv4m_mobile.util.TextUtils;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.MilchgueteAdapter;

import eu.davidea.flexibleadapter.common.FlexibleItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Liste aller Milchgüte-Einträge
 *
 */
public class MilchgueteFragment extends AbstractListFragmentNew<MilchgueteAdapter, MilchgueteAdapter.Item, MilchgueteEintrag> {

    @Override
    protected int getLayoutRes() {
        return 2;
    }

    @Override
    protected MilchgueteAdapter createAdapter() {
        return new MilchgueteAdapter(new ArrayList<>());
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        return new FlexibleItemDecoration(activity)
                .withDefaultDivider().withDrawDividerOnLastItem(true);
    }

    @Override
    protected void loadData(boolean online) {
        restClient.getMilchguete(null, null, new RestCallback<List<MilchgueteEintrag>>(activity, new RestErrorCallback(activity) {
            @Override
            public void onRestError() {
                // The parent error handling runs first, then the empty view offers a retry.
                super.onRestError();
                setEmptyViewRetry();
            }
        }) {
            @Override
            public void onResult(List<MilchgueteEintrag> result) {
                adapter.updateDataSet(toItems(result));
                onLoadFinished(result.size());
                updateDateRange(result);
            }
        });
    }

    void updateDateRange(List<MilchgueteEintrag> eintraege) {
        // An empty result leaves the previous subtitle unchanged. For example, entries on days 5,
        // 1 and 9 of a month give day 1, then " - ", then day 9, each formatted by
        // TextUtils.formatDate.
        if (!eintraege.isEmpty()) {
            List<Date> alleDaten = new ArrayList<>();
            for (MilchgueteEintrag eintrag : eintraege) {
                alleDaten.add(eintrag.getDatum());
            }
            setSubtitle(TextUtils.formatDate(Collections.min(alleDaten)) + " - " + TextUtils.formatDate(Collections.max(alleDaten)));
        }
    }

    protected List<MilchgueteAdapter.Item> toItems(List<MilchgueteEintrag> result) {
        // Keeps the server order, with exactly one item per entry.
        List<MilchgueteAdapter.Item> checkableItems = new ArrayList<>(result.size());
        for (MilchgueteEintrag item : result) {
            checkableItems.add(new MilchgueteAdapter.Item(activity, item));
        }
        return checkableItems;
    }

    /**
     * Only forwards to setToolbarSubtitle; the subclass overrides it so the call runs on the UI
     * thread.
     */
    void setSubtitle(String subtitle) {
        setToolbarSubtitle(subtitle);
    }
}
