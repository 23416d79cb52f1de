/*
 * Form for recording a Besamung: station, animal LNR, date, type, sperma code, charge number and
 * bull are gathered into one record. Saving validates the required views, sends the record to
 * checkBesamung and, if the server marks it valid, opens the EBB dialog; that dialog's onSuccess,
 * onError, onCorrect and onSending callbacks drive progress display, spinner correction and
 * leaving the screen. initialize wires the views and the bottom-sheet list, then starts the REST
 * loads for stations, sperma codes and bull suggestions. The bull comes from typed text matched in
 * filterStiere or from a click in the searchable list, kept in selectedItem for buildBesamung.
 * tierParcel decides whether the LNR field is shown and which layout is used.
 */
package at.plandata.rdv4m_mobile.fragment;

import android.os.Handler;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import at.plandata.android.commons.util.StringUtils;
import at.plandata.rdv4m.mobile.at.R;
import at.plandata.rdv4m_mobile.communication.callback.RestCallback;
import at.plandata.rdv4m_mobile.communication.callback.RestErrorCallback;
import at.plandata.rdv4m_mobile.dialog.DialogFactory;
import at.plandata.rdv4m_mobile.dialog.EbbDialogFragment;
import at.plandata.rdv4m_mobile.domain.Besamung;
import at.plandata.rdv4m_mobile.domain.Codeset;
import at.plandata.rdv4m_mobile.domain.MitgliedBesamung;
import at.plandata.rdv4m_mobile.domain.Stier;
import at.plandata.rdv4m_mobile.domain.StierVorschlag;
import at.plandata.rdv4m_mobile.domain.TierParcel;
import at.plandata.rdv4m_mobile.fragment.base.BaseFragment;
import at.plandata.rdv4m_mobile.util.TextUtils;
import at.plandata.rdv4m_mobile.view.NoDefaultSpinner;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.EbbListAdapter;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.ViewModel;
import at.plandata.rdv4m_mobile.view.adapter.spinner.CodesetSpinnerAdapter;
import at.plandata.rdv4m_mobile.view.adapter.spinner.EbbArtSpinnerAdapter;
import at.plandata.rdv4m_mobile.view.adapter.spinner.EbbStationSpinnerAdapter;
import at.plandata.rdv4m_mobile.view.util.BottomSheetHelper;
import at.plandata.rdv4m_mobile.view.util.ViewUtils;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;
import com.joanzapata.iconify.widget.IconButton;
import com.joanzapata.iconify.widget.IconTextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.FlexibleItemDecoration;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import java.util.Date;
import java.util.List;

public class EbbFragment
    extends BaseFragment
    implements FlexibleAdapter.OnItemClickListener,
               SearchView.OnQueryTextListener ,
               MenuItem.OnActionExpandListener,
               EbbDialogFragment.EbbDialogCallback
{

    TextView dateTextView;

    Spinner stationSpinner;

    EditText lnrEditText;

    EditText stierEditText;

    EditText chargeNumberEditText;

    NoDefaultSpinner insemTypeSpinner;

    Spinner spermaSpinner;

    IconButton cancelButton;

    IconButton saveButton;

    IconTextView searchIcon;

    RecyclerView recyclerView;

    /**
     * Animal the record is for; null means the LNR is typed in. Cleared on any LNR edit and
     * rebuilt by buildBesamung.
     */
    TierParcel tierParcel;

    EbbStationSpinnerAdapter stationSpinnerAdapter;

    EbbArtSpinnerAdapter artSpinnerAdapter;

    CodesetSpinnerAdapter codesetSpinnerAdapter;

    private BottomSheetBehavior bottomSheetBehavior;
    private SearchView searchView;
    private EbbListAdapter listAdapter;
    private MenuItem searchMenuItem;
    /**
     * Holds a Stier or a StierVorschlag, or null when the typed bull text is used; written by
     * filterStiere and onItemClick.
     */
    private Object selectedItem;

    private void submitBesamung() {
        // The progress shown here is hidden in both onRestError and onResult.
        activity.showProgress();

        Besamung besamung = buildBesamung();
        restClient.checkBesamung(besamung, new RestCallback<Besamung>(activity, new RestErrorCallback(activity) {
            @Override
            public void onRestError() {
                super.onRestError();
                activity.hideProgress();
            }
        }) {
            @Override
            public void onResult(Besamung besamung) {
                activity.hideProgress();

                // The server's cow LNR and tsuid are copied into tierParcel before the dialog is
                // built from it; an invalid result only shows the server message.
                if (besamung.isValid()) {
                    tierParcel.setLnr(besamung.getKuhLnr());
                    tierParcel.setTsuid(besamung.getKuhTsuid());

                    activity.showFragment(DialogFactory.createEbbDialog(besamung, tierParcel, EbbFragment.this));
                } else {
                    DialogFactory.createMessageDialog(activity, besamung.getMessage()).show();
                }
            }
        });
    }

    private void loadSpinnerData() {
        // Three independent requests whose callbacks may arrive in any order; the codeset request
        // passes no error callback.
        restClient.getBesamungsanstalten(new RestCallback<List<MitgliedBesamung>>(activity, new RestErrorCallback(activity) {}) {
            @Override
            public void onResult(List<MitgliedBesamung> list) {
                stationSpinnerAdapter.setMembers(list);

                onDataLoaded();
            }
        });

        restClient.getRdvCodeset(new RestCallback<List<Codeset>>(activity, null) {
            @Override
            public void onResult(List<Codeset> list) {
                // Only the first codeset of category 4 is used, with a blank entry added; the
                // adapter is set again only while the spinner view exists.
                for (Codeset codeset : list) {
                    if (codeset.getCategory() == 4) {
                        codesetSpinnerAdapter.setCodesetWithBlank(codeset, true);
                        if (spermaSpinner != null) {
                            spermaSpinner.setAdapter(codesetSpinnerAdapter);
                        }

                        break;
                    }
                }
            }
        });

        // Suggestions need a known animal and are requested with its tsuid.
        if (tierParcel != null) {
            restClient.getOptibullvorschlaege(tierParcel.getTsuid(), new RestCallback<List<StierVorschlag>>(activity, new RestErrorCallback(activity) {}) {
                @Override
                public void onResult(List<StierVorschlag> result) {
                    listAdapter.addVorschlaege(result);
                }
            });
        }
    }

    private Besamung buildBesamung() {
        Besamung besamung = new Besamung();
        // Assumes a station is selected; validateInput checks the station spinner before this
        // runs.
        MitgliedBesamung anstalt = (MitgliedBesamung) stationSpinner.getSelectedItem();

        // Without a parcel, one is created from the typed LNR alone, so its tsuid is not set here.
        if (tierParcel == null) {
            tierParcel = new TierParcel();
            tierParcel.setLnr(lnrEditText.getText().toString());
        }

        besamung.setKuhLnr(tierParcel.getLnr());
        besamung.setKuhTsuid(tierParcel.getTsuid());
        besamung.setBelegungsDatum(TextUtils.parseDate(dateTextView.getText().toString(), new Date()));
        besamung.setLfbis(String.valueOf(app.getBetrieb().getLfbis()));
        besamung.setBesamerNummer(anstalt.getBesamerNummer());
        besamung.setAnstaltRdvNummer(anstalt.getRdvNummer());
        besamung.setChargenNummer(chargeNumberEditText.getText().toString());

        besamung.setBelegungsArt((String) insemTypeSpinner.getSelectedItem());
        // Without a selected row there is no sperma code, and the field stays unset.
        if (spermaSpinner.getSelectedItemPosition() != Spinner.INVALID_POSITION) {
            besamung.setSpermaCode(((Codeset.Item) spermaSpinner.getSelectedItem()).getCode());
        }

        besamung.setReihenfolge(null);

        // A picked Stier supplies LNR, tsuid and name; a suggestion supplies only its tsuid as
        // text in the bull LNR field. Otherwise the typed text is trimmed, so " 123 " becomes
        // "123".
        if (selectedItem != null) {
            if (selectedItem instanceof Stier) {
                Stier stier = (Stier) selectedItem;

                besamung.setStierLnr(stier.getLnr());
                besamung.setStierTsuid(stier.getTsuid());
                besamung.setStierName(stier.getName());
            } else if (selectedItem instanceof StierVorschlag) {
                besamung.setStierLnr(String.valueOf(((StierVorschlag) selectedItem).getTsuid()));
            }
        } else {
            besamung.setStierLnr(stierEditText.getText().toString().trim());
        }

        return besamung;
    }

    void setupViews() {
        if (tierParcel != null) {
            // A known animal needs no LNR input, so the field and its header are hidden.
            lnrEditText.setVisibility(View.GONE);
            activity.findViewById(R.id.tv_tier_header).setVisibility(View.GONE);
        }
        dateTextView.setText(TextUtils.formatDate(new Date()));

        insemTypeSpinner.setAdapter(artSpinnerAdapter);
        spermaSpinner.setAdapter(codesetSpinnerAdapter);
        stationSpinner.setAdapter(stationSpinnerAdapter);
    }

    private void updateAzState() {
        MitgliedBesamung station = (MitgliedBesamung) stationSpinner.getSelectedItem();
        // Station "AZ" forces type "N" and locks the type and sperma spinners; any other station
        // unlocks both.
        if (station.getRdvNummer().equals("AZ")) {
            insemTypeSpinner.setSelection(artSpinnerAdapter.getValues().indexOf("N"));
            insemTypeSpinner.setEnabled(false);
            spermaSpinner.setEnabled(false);
        } else {
            insemTypeSpinner.setEnabled(true);
            spermaSpinner.setEnabled(true);
        }
    }

    void setupBottomSheet() {
        View bottomSheetView = activity.findViewById(R.id.bottomSheet);
        bottomSheetBehavior = BottomSheetHelper.attachHidden(bottomSheetView);
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // Covers COLLAPSED (4), HIDDEN (5) and HALF_EXPANDED (6); closing the search item
                // also runs onMenuItemActionCollapse, which hides the sheet.
                if (newState >= BottomSheetBehavior.STATE_COLLAPSED) {
                    searchMenuItem.collapseActionView();
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                // nop
            }
        });

        // Sheet border takes the content tint colour.
        ViewUtils.setBorderColor(activity, (ViewGroup) bottomSheetView, tintManager.getContentColorRes());

        recyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(activity));
        recyclerView.addItemDecoration(new FlexibleItemDecoration(activity).withDefaultDivider().withDrawDividerOnLastItem(true));
        recyclerView.setAdapter(listAdapter);
    }

    void initialize() {
        // Read-only mode disables saving entirely.
        saveButton.setEnabled(!app.isReadOnly());
        // Created before setupBottomSheet attaches it and before loadSpinnerData, whose suggestion
        // callback writes into it.
        listAdapter = new EbbListAdapter(this);

        ViewUtils.tintViews(ContextCompat.getColor(activity, tintManager.getContentColorRes()), cancelButton, saveButton);

        setupViews();
        setupBottomSheet();
        // Runs after setupViews so the spinners already hold the adapters these callbacks fill.
        loadSpinnerData();

        snackbarHelper.showHintRequiredFields(prefs.getHintEbbRequiredFields());
    }

    private boolean validateInput() {
        // The station, the LNR (only while shown) and the bull are required.
        return validator.validateViews(stationSpinner, lnrEditText, stierEditText);
    }

    void updateToolbar() {
    }

    void saveButtonClicked() {
        if (validateInput()) {
            submitBesamung();
        }
    }

    void expandSearch() {
        // Sheet opens first, then the search field expands inside the toolbar.
        BottomSheetHelper.expand(bottomSheetBehavior);
        searchMenuItem.expandActionView();
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem menuItem) {
        // Returning true lets the search view expand.
        return true;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem menuItem) {
        activity.hideKeyboard();
        // Clears the query and focus, then hides the sheet 400 ms later rather than at once.
        searchView.setQuery("", false);
        searchView.clearFocus();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                BottomSheetHelper.hide(bottomSheetBehavior);
            }
        }, 400);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submitting is left to the SearchView default; filtering already happens on each change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Re-filters the list on every keystroke, including an empty query.
        listAdapter.setFilter(newText);
        listAdapter.filterItems();

        return true;
    }

    void setupSearchItem(MenuItem searchItem) {
        searchMenuItem = searchItem;
        // Kept hidden; expandSearch opens it programmatically.
        searchItem.setVisible(false);
        searchItem.setIcon(new IconDrawable(activity, FontAwesomeIcons.fa_search).colorRes(R.color.icons).actionBarSize());

        searchView = (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextListener(this);
        // Shows the query field expanded rather than as an icon.
        searchView.setIconifiedByDefault(false);

        searchItem.setOnActionExpandListener(this);
    }

    void lnrEditTextTextChanged(CharSequence text) {
        // Any edit to the LNR discards the parcel. buildBesamung then rebuilds it from the typed
        // text, and getLayoutRes switches to 2.
        tierParcel = null;
    }

    void dateTextViewTouched(MotionEvent motionEvent) {
        // Opens the picker only on finger release, not on every touch event.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            activity.showFragment(DialogFactory.createDatePickerDialog(dateTextView, new Date(), null, new Date()));
        }
    }

    void loadStierpool(boolean selected, MitgliedBesamung station) {
        // The AZ rule is applied for the station before its bull pool replaces the list contents.
        updateAzState();

        activity.showProgress();
        restClient.getStierpool(station, new RestCallback<List<Stier>>(activity, new RestErrorCallback(activity) {
            @Override
            public void onRestError() {
                super.onRestError();
                activity.hideProgress();
            }
        }) {
            @Override
            public void onResult(List<Stier> result) {
                activity.hideProgress();
                listAdapter.setStiere(result);
            }
        });
    }

    void filterStiere(CharSequence input) {
        // Only typing in the focused field counts, so text set while the field has no focus leaves
        // selectedItem as it is.
        if (!stierEditText.hasFocus()) {
            return;
        }

        // Clears the match first, then takes the first bull whose normalized LNR or formatted Hbnr
        // contains the input; with no hit, selectedItem stays null and the typed text is used.
        selectedItem = null;
        searchIcon.setText(null);
        for (Stier stier : listAdapter.getStiere()) {
            if (StringUtils.contains(StringUtils.normalize(stier.getLnr()), input.toString()) ||
                StringUtils.contains(StringUtils.format(stier.getHbnr()), input.toString())) {
                selectedItem = stier;
                // The braces hold icon markup that the IconTextView renders as a check mark.
                searchIcon.setText(StringUtils.defaultIfEmpty(stier.getName(), "<Kein Name>") + " {fa-check}");
                break;
            }
        }
    }

    @Override
    public boolean onItemClick(View view, int position) {
        ViewModel model = listAdapter.getItem(position).getModel();

        // Closing the search item hides the sheet through onMenuItemActionCollapse.
        searchMenuItem.collapseActionView();

        stierEditText.setError(null);

        selectedItem = model;
        if (model instanceof Stier) {
            Stier stier = (Stier) model;
            // A bull shows its Hbnr if set, else its formatted LNR, and stays editable. A
            // suggestion locks the field to the Optibull text.
            stierEditText.setEnabled(true);
            if (StringUtils.isNotEmpty(stier.getHbnr())) {
                stierEditText.setText(stier.getHbnr());
            } else {
                stierEditText.setText(StringUtils.format(stier.getLnr()));
            }
            searchIcon.setText(StringUtils.defaultIfEmpty(stier.getName(), "<Kein Name>") + " {fa-check}");
        } else if (model instanceof StierVorschlag) {
            StierVorschlag vorschlag = (StierVorschlag) model;
            stierEditText.setEnabled(false);
            stierEditText.setText(vorschlag.getOptibull());
            searchIcon.setText("Optibull {fa-check}");
        }

        return true;
    }

    private void onDataLoaded() {
    }

    @Override
    public void onSuccess() {
        // Cached responses are dropped before leaving, so later screens load fresh data.
        restClient.clearRequstCache();
        activity.hideProgress();
        snackbarHelper.showShort(getString(R.string.success_save, getString(R.string.common_belegung)));
        activity.onBackPressed();
    }

    @Override
    public void onError(EbbDialogFragment fragment, Besamung besamung) {
        activity.hideProgress();
        // Mirrors the dialog's type back into the spinner; a blank type leaves the selection
        // unchanged.
        if (StringUtils.isNotBlank(besamung.getBelegungsArt())) {
            insemTypeSpinner.setSelection(artSpinnerAdapter.getValues().indexOf(besamung.getBelegungsArt()));
        }
    }

    @Override
    public void onCorrect(EbbDialogFragment fragment, Besamung besamung) {
        if (StringUtils.isNotBlank(besamung.getBelegungsArt())) {
            insemTypeSpinner.setSelection(artSpinnerAdapter.getValues().indexOf(besamung.getBelegungsArt()));
        }
    }

    @Override
    public void onSending(EbbDialogFragment fragment, Besamung besamung) {
        activity.showProgress();
    }

    @Override
    protected int getLayoutRes() {
        // Layout choice follows tierParcel, which lnrEditTextTextChanged can clear.
        return tierParcel != null ? 1 : 2;
    }

    @Override
    protected boolean onBackPressed() {
        // Back closes an open sheet first and consumes the event; only otherwise does it reach the
        // base class.
        if (BottomSheetHelper.isExpanded(bottomSheetBehavior)) {
            BottomSheetHelper.hide(bottomSheetBehavior);
            return true;
        } else {
            return super.onBackPressed();
        }
    }

}
