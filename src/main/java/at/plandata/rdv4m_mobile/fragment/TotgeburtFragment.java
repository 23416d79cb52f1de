/*
 * Drives a form that builds a Totgeburt report and sends it to the server in two steps, a check
 * and then a save. updateToolbar starts each load: with a given tier the Ohrmarke is prefilled and
 * locked and only the codesets are fetched; without one the tier list is fetched first to fill the
 * Ohrmarke autocomplete with female animals, and the codesets follow. The codesets fill the Rasse,
 * Verlauf and Verbleib spinners. On save the inputs are validated and built into a Totgeburt; a
 * check warning lets the user save anyway, and a successful save leaves the screen.
 */
package at.plandata.rdv4m_mobile.fragment;

import android.content.DialogInterface;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import at.plandata.android.commons.util.StringUtils;
import at.plandata.rdv4m.mobile.at.R;
import at.plandata.rdv4m_mobile.RdvMobileApplication;
import at.plandata.rdv4m_mobile.communication.ApiError;
import at.plandata.rdv4m_mobile.communication.callback.RestCallback;
import at.plandata.rdv4m_mobile.communication.callback.RestErrorCallback;
import at.plandata.rdv4m_mobile.dialog.DialogFactory;
import at.plandata.rdv4m_mobile.domain.Codeset;
import at.plandata.rdv4m_mobile.domain.TierParcel;
import at.plandata.rdv4m_mobile.domain.Totgeburt;
import at.plandata.rdv4m_mobile.fragment.base.BaseFragment;
import at.plandata.rdv4m_mobile.util.Logger;
import at.plandata.rdv4m_mobile.view.NoDefaultSpinner;
import at.plandata.rdv4m_mobile.view.adapter.autocomplete.TierAutocompleteAdapter;
import at.plandata.rdv4m_mobile.view.adapter.spinner.CodesetSpinnerAdapter;
import at.plandata.rdv4m_mobile.view.adapter.spinner.GeschlechtSpinnerAdapter;
import at.plandata.rdv4m_mobile.view.util.ViewUtils;

import com.joanzapata.iconify.widget.IconButton;
import com.joanzapata.iconify.widget.IconTextView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TotgeburtFragment
    extends BaseFragment
{

    TextView geburtsdatumView;
    NoDefaultSpinner geschlechtSpinner;
    NoDefaultSpinner rasseSpinner;
    NoDefaultSpinner verlaufSpinner;
    NoDefaultSpinner verbleibSpinner;
    IconButton saveButton;
    IconButton resetButton;
    ScrollView scrollView;
    AutoCompleteTextView ohrmarkeInput;
    IconTextView ohrmarkeLabel;
    /**
     * When non-null, the Ohrmarke comes from this tier and the tier-list request is skipped.
     */
    TierParcel tier;

    GeschlechtSpinnerAdapter geschlechtAdapter;
    CodesetSpinnerAdapter rasseAdapter;
    CodesetSpinnerAdapter verlaufAdapter;
    CodesetSpinnerAdapter verbleibAdapter;
    /**
     * Created only when no tier is given; populateOhrmarken writes into it.
     */
    private TierAutocompleteAdapter ohrmarkeAdapter;

    @Override
    protected int getLayoutRes() {
        // The module colours depend on whether a tier was passed in.
        return tier != null ? 1 : 2;
    }

    private Totgeburt buildTotgeburt() throws ParseException {
        Totgeburt meldung = new Totgeburt();
        meldung.setOhrmarke(ohrmarkeInput.getText().toString());
        // Parsed with the application's shared date format; text that does not match throws
        // ParseException, which onSaveClicked reports in a dialog.
        meldung.setGeburtsdatum(RdvMobileApplication.dateFormat.parse(geburtsdatumView.getText().toString()));
        // Rasse is read without a selection check; with nothing selected getCode throws
        // NullPointerException, which onSaveClicked also catches.
        meldung.setRasse(((Codeset.Item) rasseSpinner.getSelectedItem()).getCode());
        meldung.setGeschlecht((String) geschlechtSpinner.getSelectedItem());
        // Verlauf and Verbleib are optional: each is set only when its spinner has a selected
        // position, otherwise it stays unset on the report.
        if (verlaufSpinner.getSelectedItemPosition() != AdapterView.INVALID_POSITION) {
            meldung.setVerlauf(((Codeset.Item) verlaufSpinner.getSelectedItem()).getCode());
        }
        if (verbleibSpinner.getSelectedItemPosition() != AdapterView.INVALID_POSITION) {
            meldung.setVerbleib(((Codeset.Item) verbleibSpinner.getSelectedItem()).getCode());
        }
        return meldung;
    }

    private void updateViews() {
        // Saving stays disabled when the app is read-only, while the rest of the form still loads.
        saveButton.setEnabled(!app.isReadOnly());
        if (tier != null) {
            // Non-alphanumerics are stripped, so "AT 12-345" becomes "AT12345"; the field is then
            // locked.
            ohrmarkeInput.setText(StringUtils.replaceAll(tier.getLnr(), "[^A-Za-z0-9]", ""));
            ohrmarkeInput.setEnabled(false);
            loadCodesets();
        } else {
            ohrmarkeInput.setText(null);
            // A new empty adapter each time, so a reset drops old suggestions until loadTiere
            // fills it again.
            ohrmarkeAdapter = new TierAutocompleteAdapter(activity, new ArrayList<>());
            ohrmarkeInput.setAdapter(ohrmarkeAdapter);
            loadTiere();
        }
        // Both paths clear the date and set the Geschlecht adapter again.
        geburtsdatumView.setText(null);
        geschlechtSpinner.setAdapter(geschlechtAdapter);
    }

    private boolean validateInput() {
        // All six inputs go to the shared validator; which rule applies to each view is decided
        // there.
        return validator.validateViews(
                ohrmarkeInput,
                geburtsdatumView,
                rasseSpinner,
                geschlechtSpinner,
                verlaufSpinner,
                verbleibSpinner);
    }

    private void scrollToTop() {
        if (scrollView != null) {
            // The scroll runs 500 ms later through the scroll view's message queue rather than at
            // once.
            scrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(ScrollView.FOCUS_UP);
                }
            }, 500);
        }
    }

    private void loadCodesets() {
        // On failure showLoadError hides progress and shows a dialog that leaves the screen when
        // dismissed.
        restClient.getRdvCodeset(new RestCallback<List<Codeset>>(activity, new RestErrorCallback(activity) {
            @Override
            public void onRestError() {
                super.onRestError();
                showLoadError("Codeset konnte nicht geladen werden");
            }
        }) {
            @Override
            public void onResult(List<Codeset> result) {
                activity.hideProgress();
                // The stored preference value is passed in; whether a hint appears is decided by
                // snackbarHelper.
                snackbarHelper.showHintRequiredFields(prefs.getHintTotgeburtRequiredFields());
                fillCodesets(result);
            }
        });
    }

    private void loadTiere() {
        ohrmarkeLabel.setText(R.string.inputlabel_ohrmarken_loading_required);
        // On failure the label gets the error suffix and the codesets are never requested.
        restClient.getTierliste(true, new RestCallback<List<TierParcel>>(activity, new RestErrorCallback(activity) {
            @Override
            public void onRestError() {
                activity.hideProgress();
                ohrmarkeLabel.setText(getString(R.string.inputlabel_totgeburt_ohrmarke_required)
                        + getString(R.string.inputlabel_suffix_error_fetching));
                super.onRestError();
            }
        }) {
            @Override
            public void onResult(List<TierParcel> result) {
                ohrmarkeLabel.setText(R.string.inputlabel_totgeburt_ohrmarke_required);
                populateOhrmarken(result);
                // Codesets load only after the tier list arrives, so the spinners stay empty while
                // it is pending.
                loadCodesets();
            }
        });
    }

    void updateToolbar() {
        // Hidden again by the codeset result or by showLoadError.
        activity.showProgress();
        updateViews();
        // Save and reset buttons take the content colour that tintManager supplies.
        ViewUtils.tintViews(ContextCompat.getColor(activity, tintManager.getContentColorRes()), saveButton, resetButton);
    }

    void onResetClicked() {
        fabricHelper.logClickView(resetButton);
        // Reset reruns the whole load, fetching data again and clearing the date, then scrolls up.
        updateToolbar();
        scrollToTop();
    }

    void onSaveClicked() {
        fabricHelper.logClickView(saveButton);
        // When validation fails nothing is built or sent.
        if (validateInput()) {
            try {
                Totgeburt meldung = buildTotgeburt();
                checkTotgeburt(meldung);
            } catch (ParseException | NullPointerException e) {
                Logger.logError(logTag, "Fehler beim Einlesen der Eingaben", e);
                DialogFactory.createErrorDialog(activity, null, "Fehler beim Einlesen der Eingaben",
                        e.getLocalizedMessage()).show();
            }
        }
    }

    private void populateOhrmarken(List<TierParcel> tiere) {
        List<TierParcel> sows = new ArrayList<>();
        for (TierParcel tier : tiere) {
            // Only tiers whose Geschlecht equals "w" are offered.
            if (StringUtils.isEqual(tier.getGeschlecht(), "w")) {
                sows.add(tier);
            }
        }
        // An empty result adds the empty suffix to the label; the adapter still receives the empty
        // list.
        if (sows.isEmpty()) {
            ohrmarkeLabel.setText(getString(R.string.inputlabel_totgeburt_ohrmarke_required)
                    + getString(R.string.inputlabel_suffix_empty));
        }
        ohrmarkeAdapter.setItems(sows);
    }

    void onDateTouch(MotionEvent event) {
        // Acting only on ACTION_UP opens one picker per tap instead of one for each touch event in
        // the gesture.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            activity.showFragment(DialogFactory.createDatePickerDialog(geburtsdatumView, new Date(), null,
                    new Date()));
        }
    }

    private void fillCodesets(List<Codeset> codesets) {
        for (Codeset codeset : codesets) {
            // Categories 1 to 3 choose the spinner; any other category is ignored, and a later
            // codeset with the same category replaces an earlier one.
            switch (codeset.getCategory()) {
                case 3:
                    // Verbleib
                    verbleibAdapter.setCodeset(codeset);
                    verbleibSpinner.setAdapter(verbleibAdapter);
                    break;
                case 2:
                    // Verlauf
                    verlaufAdapter.setCodeset(codeset);
                    verlaufSpinner.setAdapter(verlaufAdapter);
                    break;
                case 1:
                    // Rasse
                    rasseAdapter.setCodeset(codeset);
                    rasseSpinner.setAdapter(rasseAdapter);
                    break;
            }
        }
    }

    private void saveTotgeburt(final Totgeburt totgeburt) {
        // showProgress is called before the request, and every callback path calls hideProgress
        // again.
        activity.showProgress();
        restClient.saveTotgeburt(totgeburt, new RestCallback(activity, new RestErrorCallback(activity) {
            @Override
            public void onRestError() {
                activity.hideProgress();
                super.onRestError();
            }
        }) {
            @Override
            public void onResult(Object result) {
                activity.hideProgress();
                snackbarHelper.showShort(getString(R.string.success_save, getString(R.string.title_meldung_totgeburt)));
                // A successful save leaves the form through back navigation.
                activity.onBackPressed();
            }
        });
    }

    private void showLoadError(String message) {
        activity.hideProgress();
        DialogFactory.createHtmlErrorDialog(activity, null, getString(R.string.error_loading_data), message,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming the load error leaves the screen, then clears the additional
                        // text.
                        activity.onBackPressed();
                        activity.showAdditionalText((String) null);
                    }
                }
        ).show();
    }

    private void checkTotgeburt(final Totgeburt totgeburt) {
        // The report is checked before it is saved; saveTotgeburt is reached only from the
        // callbacks below.
        activity.showProgress();
        RestCallback callback = new RestCallback(activity, new RestErrorCallback(activity) {
            @Override
            public void onApiError(ApiError error) {
                activity.hideProgress();
                // Default error handling runs first; the dialog then uses the API message as title
                // and the description plus a prompt to save anyway.
                super.onRestError();
                DialogFactory.createYesNoDialog(activity, error.getMessage(),
                        error.getDescription() + "\nTrotzdem speichern?",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Yes saves directly without a second check.
                                saveTotgeburt(totgeburt);
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // No only closes the dialog and keeps the input for correction.
                                return;
                            }
                        }).show();
            }

            @Override
            public void onRestError() {
                activity.hideProgress();
                super.onRestError();
            }
        }) {
            @Override
            public void onResult(Object result) {
                activity.hideProgress();
                // A clean check goes straight to saving, which shows progress again for its own
                // request.
                saveTotgeburt(totgeburt);
            }
        };
        restClient.checkTotgeburt(totgeburt, callback);
    }

}
