/*
 * Lists action-list entries loaded with the code "TK" for multi-selection and records a result for
 * the selected animals from a bottom sheet. loadData fills the adapter and scrolls to its initial
 * position. Tapping an entry opens the tier history pager and remembers the last visible position
 * in lastVisiblePosition and in the adapter's scrollPosition. The sheet's three buttons call
 * saveActions with a result code, which locks the sheet and rows and posts one history entry per
 * selected model. On success it removes those rows, ends the action mode, reports the count and
 * reloads.
 */
package at.plandata.rdv4m_mobile.fragment.aktionslisten;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import at.plandata.android.commons.util.StringUtils;
import at.plandata.rdv4m.mobile.at.R;
import at.plandata.rdv4m_mobile.communication.ApiError;
import at.plandata.rdv4m_mobile.communication.callback.RestCallback;
import at.plandata.rdv4m_mobile.communication.callback.RestErrorCallback;
import at.plandata.rdv4m_mobile.dialog.DialogFactory;
import at.plandata.rdv4m_mobile.domain.AktionslisteEintrag;
import at.plandata.rdv4m_mobile.fragment.FragmentFactory;
import at.plandata.rdv4m_mobile.fragment.base.AbstractListMultiChoiceFragment;
import at.plandata.rdv4m_mobile.util.AktionslisteHelper;
import at.plandata.rdv4m_mobile.util.comparators.AktionslisteComparators;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.aktionslisten.TuAdapter;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.item.SelectableItem;
import at.plandata.rdv4m_mobile.view.util.ViewUtils;

import com.joanzapata.iconify.widget.IconButton;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TuFragment extends AbstractListMultiChoiceFragment<TuAdapter, AktionslisteEintrag> {
    /**
     * Last visible adapter position, saved before leaving the list or saving; it is passed into
     * each newly created adapter.
     */
    protected Integer lastVisiblePosition;

    @Override
    protected int getLayoutRes() {
        return 2;
    }

    @Override
    protected int getSheetLayoutRes() {
        return R.layout.sheet_tu_erfassung;
    }

    @Override
    protected String getSelectionTitle(int i) {
        // Plural title for the selection: for example, 3 selected entries pick the quantity form
        // for 3 and format 3 into it.
        return getResources().getQuantityString(R.plurals.tiere_tu_erfassen, i, Integer.valueOf(i));
    }

    @Override
    protected TuAdapter createAdapter() {
        return new TuAdapter(this.activity, AktionslisteComparators.byLetzteBelegungDatum(), this, this.tintManager, this.lastVisiblePosition);
    }

    @Override
    public void onItemClick(SelectableItem<AktionslisteEintrag> selectableItem) {
        this.activity.showFragment((Fragment) FragmentFactory.createTierHistoriePagerFragment(this.activity, selectableItem.getModel().getTier(), AktionslisteHelper.collectTiers(this.adapter.getModels())));
        this.lastVisiblePosition = Integer.valueOf(this.adapter.getFlexibleLayoutManager().findLastVisibleItemPosition());
        this.adapter.scrollPosition = this.lastVisiblePosition;
    }

    @Override
    protected void setUpSheetContent(ViewGroup viewGroup) {
        Button positivButton = (IconButton) viewGroup.findViewById(R.id.btn_positiv);
        Button negativButton = (IconButton) viewGroup.findViewById(R.id.btn_negativ);
        Button fraglichButton = (IconButton) viewGroup.findViewById(R.id.btn_fraglich);
        // In read-only mode all three result buttons are disabled.
        positivButton.setEnabled(!this.app.isReadOnly());
        negativButton.setEnabled(!this.app.isReadOnly());
        fraglichButton.setEnabled(!this.app.isReadOnly());
        int color = ContextCompat.getColor(this.activity, this.tintManager.getContentColorRes());
        ViewUtils.tintViews(color, positivButton, negativButton, fraglichButton);
        // The border colour is applied to the sheet's first child, so the sheet layout must keep a
        // ViewGroup at index 0.
        ViewUtils.setBorderColor(this.activity, (ViewGroup) viewGroup.getChildAt(0), this.tintManager.getContentColorRes());
        // Codes per button: positiv → "Tp", fraglich → "Tf", negativ → "Tn".
        positivButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TuFragment.this.saveActions("Tp");
            }
        });
        fraglichButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TuFragment.this.saveActions("Tf");
            }
        });
        negativButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TuFragment.this.saveActions("Tn");
            }
        });
    }

    @Override
    protected void loadData(boolean refresh) {
        showLoading();
        this.restClient.getAktionsliste("TK", refresh, new RestCallback<List<AktionslisteEintrag>>(this.activity, new RestErrorCallback(this.activity) {
            @Override
            public void onRestError() {
                super.onRestError();
                TuFragment.this.onLoadError();
            }
        }) {
            @Override
            public void onResult(List<AktionslisteEintrag> list) {
                TuFragment.this.onLoadFinished(list.size());
                TuFragment.this.adapter.setItems(list);
                // Shows the multiselect hint, passing the stored preference for this list.
                TuFragment.this.snackbarHelper.showHintMultiselect(TuFragment.this.prefs.getHintMultiselectTU());
                // Runs after setItems so the new rows are present; the adapter's scrollPosition
                // was last set by onItemClick or saveActions.
                TuFragment.this.adapter.scrollToInitialPosition();
            }
        });
    }

    /**
     * Saves a "TRU" action with the given result code for every selected entry.
     */
    private void saveActions(final String code) {
        showLoading();
        // The sheet and rows are locked while the request runs, so the selection cannot change
        // while it is being sent.
        ViewUtils.setLocked(this.sheetContainer, true);
        this.adapter.setItemsLocked(true);
        List<AktionslisteEintrag> selectedModels = this.adapter.getSelectedModels();
        final ArrayList aktionen = new ArrayList();
        for (AktionslisteEintrag aktionslisteEintrag : selectedModels) {
            // One history entry per selected model, each stamped with the current time; for
            // example, three selected entries give three "TRU" entries carrying the same code.
            aktionen.add(AktionslisteHelper.createHistorieEintrag(aktionslisteEintrag.getTier().getTsuid(), "TRU", code, new Date()));
        }
        // The position is saved before the request so the reload after success can return the list
        // to it.
        this.lastVisiblePosition = Integer.valueOf(this.adapter.getFlexibleLayoutManager().findLastVisibleItemPosition());
        this.adapter.scrollPosition = this.lastVisiblePosition;
        this.restClient.saveAktionen(aktionen, new RestCallback(this.activity, new RestErrorCallback(this.activity) {
            @Override
            public void onApiError(ApiError apiError) {
                // The dialog lists the identifications of the selected entries named in the error
                // description, built by buildIdentifications.
                DialogFactory.createTitledDialog(TuFragment.this.activity, apiError.getMessage(), TuFragment.this.buildIdentifications(apiError.getDescription())).show();
            }

            @Override
            public void onRestError() {
                super.onRestError();
                TuFragment.this.onLoadError();
                ViewUtils.setLocked(TuFragment.this.sheetContainer, false);
                TuFragment.this.adapter.setItemsLocked(false);
            }
        }) {
            @Override
            public void onResult(Object result) {
                // Passes -1 rather than a row count; the list is reloaded further down.
                TuFragment.this.onLoadFinished(-1);
                ViewUtils.setLocked(TuFragment.this.sheetContainer, false);
                TuFragment.this.adapter.setItemsLocked(false);
                // Removes the rows that were selected, using positions read while the action mode
                // is still active.
                TuFragment.this.adapter.removeItems(TuFragment.this.adapter.getSelectedPositions());
                TuFragment.this.actionModeHelper.destroyActionModeIfCan();
                // The count comes from the built list, so 4 selected entries show the success text
                // with "4 TUs".
                TuFragment.this.snackbarHelper.showShort(TuFragment.this.getString(R.string.success_save, aktionen.size() + " TUs"));
                TuFragment.this.reloadData();
                // The request cache is cleared after the reload has been started.
                TuFragment.this.restClient.clearRequstCache();
            }
        });
    }

    /**
     * Maps the semicolon separated TSUIDs of an error description to the identifications of the matching entries.
     */
    private String buildIdentifications(String description) {
        // A description that StringUtils.isNotEmpty rejects yields an empty string, so the dialog
        // shows no identifications.
        if (!StringUtils.isNotEmpty(description)) {
            return "";
        }
        // For example, "12;34" with selected tiers 12 and 99 yields only tier 12's identification:
        // each TSUID takes the first matching selected entry, and unmatched TSUIDs add nothing.
        String[] split = description.split(";");
        ArrayList identifications = new ArrayList();
        for (String tsuid : split) {
            for (AktionslisteEintrag next : this.adapter.getSelectedModels()) {
                if (StringUtils.isEqual(String.valueOf(next.getTier().getTsuid()), tsuid)) {
                    identifications.add(next.getTieridentifikation());
                    break;
                }
            }
        }
        // Identifications are joined one per line.
        return StringUtils.join(identifications, "\n");
    }
}
