/*
 * A multi-select list of action-list entries fetched with type code "T", where the user selects
 * animals and records one observation for all of them at once. loadData fetches the list and, in a
 * separate request, the observation groups, keeping the matching observation type in trockenType.
 * The sheet button calls setUpActionMode, which either opens a value dialog or saves directly with
 * the only value. Both paths end in saveDryingEntries, which sends one history entry per selected
 * animal in a single request, then removes those rows and reloads. lastVisiblePosition is stored
 * whenever the user leaves for a history page or saves, so the adapter can scroll back.
 */
package at.plandata.rdv4m_mobile.fragment.aktionslisten;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import at.plandata.android.commons.util.StringUtils;
import at.plandata.rdv4m.mobile.at.R;
import at.plandata.rdv4m_mobile.communication.ApiError;
import at.plandata.rdv4m_mobile.communication.callback.RestCallback;
import at.plandata.rdv4m_mobile.communication.callback.RestErrorCallback;
import at.plandata.rdv4m_mobile.dialog.BeobachtungDialogFragment;
import at.plandata.rdv4m_mobile.dialog.DialogFactory;
import at.plandata.rdv4m_mobile.domain.AktionslisteEintrag;
import at.plandata.rdv4m_mobile.domain.BeobachtungGruppe;
import at.plandata.rdv4m_mobile.domain.BeobachtungTypParcel;
import at.plandata.rdv4m_mobile.domain.TierHistorieEintrag;
import at.plandata.rdv4m_mobile.fragment.FragmentFactory;
import at.plandata.rdv4m_mobile.fragment.base.AbstractListMultiChoiceFragment;
import at.plandata.rdv4m_mobile.util.AktionslisteHelper;
import at.plandata.rdv4m_mobile.util.comparators.AktionslisteComparators;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.aktionslisten.TrockenAdapter;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.item.SelectableItem;
import at.plandata.rdv4m_mobile.view.util.ViewUtils;

import com.joanzapata.iconify.widget.IconButton;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TrockenFragment
        extends AbstractListMultiChoiceFragment<TrockenAdapter, AktionslisteEintrag>
        implements BeobachtungDialogFragment.BeobachtungListener {

    /**
     * Null until the groups request returns a matching type. Until then setUpActionMode does
     * nothing.
     */
    private BeobachtungTypParcel trockenType;
    /**
     * Passed to the adapter when it is created, and updated on item click and before each save so
     * the list can return to the same place.
     */
    protected Integer lastVisiblePosition;
    /**
     * ORed into the refresh flag in loadData and cleared right after the request is issued.
     * Nothing in this class sets it to true.
     */
    private boolean isForceUpdate = false;

    @Override
    protected int getLayoutRes() {
        return 2;
    }

    @Override
    protected int getSheetLayoutRes() {
        return R.layout.sheet_trocken_erfassung;
    }

    @Override
    protected void setUpSheetContent(ViewGroup sheetContainer) {

        IconButton b = sheetContainer.findViewById(R.id.btn_trocken);
        // The button is disabled when the app is read-only, so no save can start from the sheet.
        b.setEnabled(!app.isReadOnly());

        ViewUtils.tintViews(ContextCompat.getColor(activity, tintManager.getContentColorRes()),
                b);

        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setUpActionMode();
            }
        });

        // The border is applied to the sheet's first child, which must be a ViewGroup for this
        // cast to succeed.
        ViewGroup vg = (ViewGroup)sheetContainer.getChildAt(0);
        ViewUtils.setBorderColor(activity, vg, tintManager.getContentColorRes());
    }

    private void setUpActionMode() {
        if (trockenType != null) {
            // Only ask for a value when more than one is available
            if (trockenType.getGruppen().get(0).getWerte().size() > 1) {
                activity.showDialogFragment(DialogFactory.createBeobachtungForTypDialog(trockenType, this));
            } else {
                // With a single value no dialog is shown: it is saved with the current date, no
                // remark and a null dialog, so the dismiss calls in the callbacks are skipped.
                // Only the first group is looked at.
                saveDryingEntries(null, trockenType.getGruppen().get(0).getWerte().get(0).getCode(), new Date(), null);
            }
        }

    }

    @Override
    protected String getSelectionTitle(int count) {
        // count serves both to pick the plural form and as the format argument, for example "3" in
        // the three-animal form.
        return getResources().getQuantityString(R.plurals.tiere_trockenstellen, count, count);
    }

    @Override
    protected TrockenAdapter createAdapter() {
        return new TrockenAdapter(activity,
                AktionslisteComparators.byTrockenstellen(),
                this,
                tintManager,
                lastVisiblePosition);
    }

    /**
     * Maps each TSUID in the server's description to the identification of the selected entry with
     * that TSUID, skipping TSUIDs that match no selected entry. For example, "12;34" with only 34
     * selected gives one line for entry 34. A null or empty description yields "".
     */
    private String buildAnimalIdentifiers(String serverErrorDescription) {
        if (StringUtils.isNotEmpty(serverErrorDescription)) {

            // The description lists the affected TSUIDs separated by ';'
            String[] tsuidArray = serverErrorDescription.split(";");

            List<String> tierIdentifikationen = new ArrayList<>();

            for (String tsuid : tsuidArray) {
                for (AktionslisteEintrag e : adapter.getSelectedModels()) {
                    // The TSUID is compared as text via String.valueOf, and break keeps only the
                    // first selected entry that matches.
                    if (StringUtils.isEqual(String.valueOf(e.getTier().getTsuid()), tsuid)) {
                        tierIdentifikationen.add(e.getTieridentifikation());
                        break;
                    }
                }
            }
            return StringUtils.join(tierIdentifikationen, "\n");
        }
        return "";
    }

    @Override
    public void onItemClick(SelectableItem<AktionslisteEintrag> item) {
        // The history pager opens on the clicked animal, with every animal in the list available
        // for paging. The scroll position is recorded afterwards so the list can restore it on
        // return.
        activity.showFragment(
                (Fragment) FragmentFactory.createTierHistoriePagerFragment(activity,
                        item.getModel().getTier(),
                        AktionslisteHelper.collectTiers(adapter.getModels())));
        lastVisiblePosition = adapter.getFlexibleLayoutManager().findLastVisibleItemPosition();
        adapter.scrollPosition = lastVisiblePosition;
    }

    @Override
    protected void loadData(boolean refresh) {
        showLoading();
        // A fresh fetch is requested when either refresh or isForceUpdate is set.
        restClient.getAktionsliste("T", refresh || isForceUpdate, new RestCallback<List<AktionslisteEintrag>>(activity, new RestErrorCallback(activity) {
            @Override
            public void onRestError() {
                super.onRestError();
                onLoadError();
            }
        }) {
            @Override
            public void onResult(List<AktionslisteEintrag> result) {
                onLoadFinished(result.size());
                adapter.setItems(result);
                snackbarHelper.showHintMultiselect(prefs.getHintMultiselectTrocken());
                // The list scrolls only after the items are set, so the stored position refers to
                // the new rows.
                adapter.scrollToInitialPosition();

            }
        });
        isForceUpdate = false;

        // Requested on every load, in parallel with the list. The loop keeps the last type whose
        // code equals "T" ignoring case and that has non-empty groups. Types without groups are
        // skipped, so setUpActionMode can read the first group.
        restClient.getBeobachtungsgruppen(new RestCallback<List<BeobachtungGruppe>>(activity, new RestErrorCallback(activity) {
        }) {
            @Override
            public void onResult(List<BeobachtungGruppe> results) {
                for (BeobachtungGruppe g : results) {
                    if (g.getTypen() != null && !g.getTypen().isEmpty()) {
                        for (BeobachtungTypParcel bt : g.getTypen()) {
                            if (bt.getTyp().equalsIgnoreCase("T")) {
                                if (bt.getGruppen() != null && !bt.getGruppen().isEmpty()) {
                                    trockenType = bt;
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onObservationSaved(BeobachtungDialogFragment dialog, TierHistorieEintrag historie, String value) {
        // The code, date and remark come from the history entry built by the dialog. value is not
        // used.
        saveDryingEntries(dialog, historie.getCode(), historie.getDatum(), historie.getBemerkung());
    }

    private void saveDryingEntries(final BeobachtungDialogFragment dialog, String code, Date date, String bemerkung) {
        showLoading();
        // Sheet and rows are locked while the request runs; onResult and onRestError unlock them.
        ViewUtils.setLocked(sheetContainer, true);
        adapter.setItemsLocked(true);

        // One entry is built per selected model. An empty selection sends an empty list.
        List<AktionslisteEintrag> data = adapter.getSelectedModels();
        final List dryingEntries = new ArrayList<>();
        for (AktionslisteEintrag a : data) {
            dryingEntries.add(AktionslisteHelper.createHistorieEintragWithBemerkung(a.getTier().getTsuid(),
                    "T",
                    code,
                    date,
                    bemerkung));
        }
        // The position is recorded before the rows are removed, so it reflects the list as the
        // user saw it.
        lastVisiblePosition = adapter.getFlexibleLayoutManager().findLastVisibleItemPosition();
        adapter.scrollPosition = lastVisiblePosition;

        restClient.saveAktionen(dryingEntries,
            new RestCallback(activity, new RestErrorCallback(activity) {
                @Override
                public void onApiError(ApiError error) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }

                    DialogFactory.createTitledDialog(
                            activity,
                            error.getMessage(),
                            buildAnimalIdentifiers(error.getDescription()))
                            .show();
                }

                @Override
                public void onRestError() {
                    super.onRestError();
                    onLoadError();
                    ViewUtils.setLocked(sheetContainer, false);
                    adapter.setItemsLocked(false);
                }
            }) {
                @Override
                public void onResult(Object result) {
                    onLoadFinished(-1);
                    ViewUtils.setLocked(sheetContainer, false);
                    adapter.setItemsLocked(false);
                    // The selected positions are read before destroyActionModeIfCan runs.
                    adapter.removeItems(adapter.getSelectedPositions());
                    actionModeHelper.destroyActionModeIfCan();

                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    snackbarHelper.showShort(getString(R.string.success_save,
                            dryingEntries.size() + " Trockenstellungen"));
                    // The cache is cleared before the reload, and the reload rebuilds the list
                    // without the saved animals.
                    restClient.clearRequstCache();
                    reloadData();
                }
            });
    }
}
