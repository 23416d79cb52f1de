/*
 * Shared base for the HIT report forms: it resets and fills the common fields, reads the input,
 * sends the report and reacts to the server's answer. Subclasses supply the report type, their own
 * spinners, validation, report construction and mock values. updateToolbar is the central reset;
 * the subclass wiring calls it once the views are bound, and the reset button calls it again.
 * Saving runs onSaveClicked, then validateInput, createMeldung and saveMeldung, and the response
 * dialog calls back into onConfirm, onCancel, onCorrect or onForceSend. Whether tier is set
 * decides between a locked preset ear tag and a free field with autocomplete loaded from the
 * server.
 */
package at.plandata.rdv4m_mobile.fragment.hit;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.core.content.ContextCompat;

import at.plandata.android.commons.util.StringUtils;
import at.plandata.rdv4m.mobile.at.R;
import at.plandata.rdv4m_mobile.communication.callback.RestCallback;
import at.plandata.rdv4m_mobile.communication.callback.RestErrorCallback;
import at.plandata.rdv4m_mobile.dialog.DialogFactory;
import at.plandata.rdv4m_mobile.dialog.HitResponseDialogFragment;
import at.plandata.rdv4m_mobile.domain.TierParcel;
import at.plandata.rdv4m_mobile.domain.hit.HitMeldung;
import at.plandata.rdv4m_mobile.domain.hit.HitResponse;
import at.plandata.rdv4m_mobile.domain.hit.HitTier;
import at.plandata.rdv4m_mobile.fragment.base.BaseFragment;
import at.plandata.rdv4m_mobile.util.HitBean;
import at.plandata.rdv4m_mobile.util.Logger;
import at.plandata.rdv4m_mobile.view.adapter.autocomplete.HitTierAutocompleteAdapter;
import at.plandata.rdv4m_mobile.view.adapter.spinner.SimpleStringSpinnerAdapter;
import at.plandata.rdv4m_mobile.view.util.ViewUtils;

import com.joanzapata.iconify.widget.IconButton;
import com.joanzapata.iconify.widget.IconTextView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

public abstract class HitBaseFragment extends BaseFragment implements HitResponseDialogFragment.Callback {

    /**
     * Null when no animal was passed in; several branches here and in the subclasses switch on it.
     */
    protected TierParcel tier;
    protected HitBean hitBean;

    /**
     * Static, so one value holds for every form. When it is true, updateToolbar offers a snackbar
     * action that fills in mock data.
     */
    protected static boolean mockEnabled;

    protected SimpleStringSpinnerAdapter balisAdapter;

    protected Spinner balisSpinner;

    protected AutoCompleteTextView ohrmarkeField;

    protected IconTextView ohrmarkeHeader;

    IconButton saveButton, resetButton;

    TextView datumField;

    ScrollView scrollView;

    protected HitTierAutocompleteAdapter tierAdapter;

    /**
     * Label shown above the ear-tag field once the animal list has loaded or failed; subclasses
     * may override it.
     */
    protected int getRequiredLabelRes() {
        return R.string.inputlabel_hit_ohrmarke_required;
    }

    @Override
    public void onForceSend(HitMeldung meldung, HitResponseDialogFragment dialog) {
        dialog.dismiss();
        // Sends the same report again, unchanged, after the user chose to force it.
        saveMeldung(meldung);
    }

    @Override
    public void onCorrect(HitMeldung meldung, HitResponseDialogFragment dialog) {
        // Only closes the dialog, leaving the form and its inputs open for editing.
        dialog.dismiss();
    }

    protected abstract void fillMockData();

    protected abstract String getMeldungType();

    protected abstract HitMeldung createMeldung() throws NullPointerException, ParseException;

    protected abstract void initSpinners();

    @Override
    protected int getLayoutRes() {
        // The layout id returned depends only on whether a tier was passed in.
        if (tier != null) {
            return 1;
        } else {
            return 2;
        }
    }

    @CallSuper
    protected void updateToolbar() {
        if (mockEnabled) {
            //MOCK
            snackbarHelper.showShortAction("MOCK ist an", getMeldungType() + " bef\u00fcllen", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fillMockData();
                    ViewUtils.scrollToBottom(scrollView);
                }
            });
        }

        // In read-only mode the form can still be filled in but not submitted.
        saveButton.setEnabled(!app.isReadOnly());

        ViewUtils.tintViews(
                ContextCompat.getColor(activity, tintManager.getContentColorRes()),
                saveButton, resetButton);

        //balis
        balisAdapter.setItems(hitBean.getLabels());
        balisSpinner.setAdapter(balisAdapter);

        if (tier != null) {
            // Strips every character that is not a letter or digit, so "AT 12-345" becomes
            // "AT12345". The field is then locked so the preset animal cannot be changed.
            String longOhrmarke = StringUtils.replaceAll(tier.getLnr(), "[^A-Za-z0-9]", "");
            ohrmarkeField.setText(longOhrmarke);
            ohrmarkeField.setEnabled(false);

        } else {
            //tier
            ohrmarkeField.setText(null);
            tierAdapter = new HitTierAutocompleteAdapter(activity, new ArrayList<>());
            ohrmarkeField.setAdapter(tierAdapter);
            ohrmarkeHeader.setText(R.string.inputlabel_ohrmarken_loading_required);
            ohrmarkeField.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        ohrmarkeField.showDropDown();
                    }
                }
            });

            // The animal list is fetched per report type. Both outcomes replace the loading label
            // with the required label, and only a result fills the adapter.
            restClient.getHitTiere(getMeldungType(), new RestCallback<List<HitTier>>(
                    activity, new RestErrorCallback(activity) {
                @Override
                public void onRestError() {
                    super.onRestError();
                    ohrmarkeHeader.setText(getRequiredLabelRes());
                }
            }) {
                @Override
                public void onResult(List<HitTier> result) {
                    ohrmarkeHeader.setText(getRequiredLabelRes());
                    tierAdapter.setItems(result);
                }
            });
        }

        datumField.setText(null);
        // Subclasses reset their own spinners last, after the shared fields are cleared.
        initSpinners();

        snackbarHelper.showHintRequiredFields(prefs.getHintHitRequiredFields());
    }

    void onResetClicked() {
        fabricHelper.logClickView(resetButton);
        // Reset reuses the full setup path, which also fetches the animal list again when no tier
        // is set.
        updateToolbar();
        ViewUtils.scrollToTop(scrollView);
    }

    void onDateTouched(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Date now = new Date();
            // The picker starts at today and allows only dates from one year back up to today.
            Date aYearAgo = new DateTime(now).minusYears(1).toDate();
            activity.showFragment(DialogFactory.createDatePickerDialog(datumField, now, aYearAgo, now));
        }
    }

    void onSaveClicked() {
        fabricHelper.logClickView(saveButton);
        if (validateInput()) {
            try {
                HitMeldung meldung = createMeldung();
                // lfbis comes from the current Betrieb, and the Balis number is the spinner's text
                // parsed as a Long.
                meldung.setLfbis(app.getBetrieb().getLfbis());
                meldung.setSelectedBnr15(Long.valueOf(balisSpinner.getSelectedItem().toString()));
                saveMeldung(meldung);
            } catch (ParseException | NullPointerException e) {
                Logger.logError(logTag, "Fehler beim Einlesen der Eingaben", e);
                DialogFactory.createErrorDialog(activity, null,
                        "Fehler beim Einlesen der Eingaben",
                        e.getLocalizedMessage()).show();
            }
        }
    }

    protected abstract boolean validateInput();

    private void saveMeldung(HitMeldung meldung) {
        // The progress indicator is hidden in both the error callback and the result callback.
        activity.showProgress();
        // The report type is lowercased for the request, so "GEBURT" becomes "geburt".
        restClient.saveHitMeldung(meldung, getMeldungType().toLowerCase(), new RestCallback<HitResponse>(activity, new RestErrorCallback(activity) {
            @Override
            public void onRestError() {
                super.onRestError();
                activity.hideProgress();
            }
        }) {
            @Override
            public void onResult(HitResponse result) {
                activity.hideProgress();
                showResponseDialog(meldung, result);
            }
        });
    }

    private void showResponseDialog(HitMeldung meldung, HitResponse response) {
        // This fragment is passed as the dialog's callback, so the dialog's buttons come back to
        // onConfirm, onCancel, onCorrect or onForceSend.
        activity.showFragment(DialogFactory.createHitResponseDialog(meldung, response, this));
    }

    @Override
    public void onConfirm(HitMeldung meldung, HitResponseDialogFragment dialog) {
        dialog.dismiss();
        // Confirming and cancelling both close the dialog and leave the form through the
        // activity's back handling.
        activity.onBackPressed();
    }

    @Override
    public void onCancel(HitMeldung meldung, HitResponseDialogFragment dialog) {
        dialog.dismiss();
        activity.onBackPressed();
    }

}
