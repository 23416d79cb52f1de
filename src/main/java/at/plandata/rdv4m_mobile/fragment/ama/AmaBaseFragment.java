/*
 * Shared flow for AMA report forms: pick a tag with autocomplete from the stall register, choose a
 * date, validate, send the report and show the server's answer in a dialog. updateToolbar resets
 * the form and reloads the register. onSaveClicked runs the subclass's isInputValid and
 * buildMeldung, then submits through one reused response callback. The response dialog calls back
 * into onCorrect, onCancel, onMore or onConfirm, which either just close it or also leave through
 * the back action. Subclasses supply the report type name, header label, validation, report
 * construction and an extra reset hook.
 */
package at.plandata.rdv4m_mobile.fragment.ama;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import at.plandata.android.commons.util.StringUtils;
import at.plandata.rdv4m.mobile.at.R;
import at.plandata.rdv4m_mobile.communication.callback.RestCallback;
import at.plandata.rdv4m_mobile.communication.callback.RestErrorCallback;
import at.plandata.rdv4m_mobile.dialog.AmaResponseDialogFragment;
import at.plandata.rdv4m_mobile.dialog.DialogFactory;
import at.plandata.rdv4m_mobile.domain.ama.AmaMeldung;
import at.plandata.rdv4m_mobile.domain.ama.AmaResponse;
import at.plandata.rdv4m_mobile.domain.ama.AmaTier;
import at.plandata.rdv4m_mobile.fragment.base.BaseFragment;
import at.plandata.rdv4m_mobile.util.Logger;
import at.plandata.rdv4m_mobile.util.Mocker;
import at.plandata.rdv4m_mobile.util.TextUtils;
import at.plandata.rdv4m_mobile.view.adapter.autocomplete.AmaTierAutocompleteAdapter;
import at.plandata.rdv4m_mobile.view.util.ViewUtils;

import com.joanzapata.iconify.widget.IconButton;
import com.joanzapata.iconify.widget.IconTextView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class AmaBaseFragment extends BaseFragment implements AmaResponseDialogFragment.Callback {

    protected IconTextView headerView;
    protected IconTextView infoView;
    protected AutoCompleteTextView tagField;
    protected TextView dateField;
    protected IconButton saveButton;
    protected IconButton resetButton;
    protected ScrollView scrollView;
    protected Mocker mocker;

    /**
     * Holds the register's animals both for the tag drop-down and for matching typed tags in
     * onTagTextChanged; replaced by an empty adapter on every reset.
     */
    private AmaTierAutocompleteAdapter tierAdapter;
    /**
     * Created once by createResponseCallback and reused for every submission from this fragment.
     */
    private RestCallback<AmaResponse> responseCallback;

    @Override
    public void onCorrect(AmaResponseDialogFragment amaResponseDialogFragment) {
        amaResponseDialogFragment.dismiss();
    }

    @Override
    public void onCancel(AmaResponseDialogFragment amaResponseDialogFragment) {
        amaResponseDialogFragment.dismiss();
        // Unlike onCorrect, which only dismisses the dialog, this also leaves the form through the
        // back action.
        activity.onBackPressed();
    }

    /**
     * Resets the whole form, not just the toolbar, and subclasses overriding it must call super.
     * It runs when the views are first bound and again on reset.
     */
    @CallSuper
    void updateToolbar() {
        ViewUtils.tintViews(
                ContextCompat.getColor(activity, tintManager.getContentColorRes()),
                saveButton, resetButton
        );
        createResponseCallback();
        // On the first call this fires the tag text watcher while tierAdapter is still null, which
        // onTagTextChanged guards against.
        tagField.setText(null);
        tierAdapter = new AmaTierAutocompleteAdapter(activity, new ArrayList<AmaTier>());
        tagField.setAdapter(tierAdapter);
        tagField.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    tagField.showDropDown();
                }
            }
        });
        // An AmaZugangInlandFragment gets no register request, so its tag adapter stays empty and
        // the touch drop-down stays hidden.
        if (!(this instanceof AmaZugangInlandFragment)) {
            loadTierList();
        }
        if (dateField != null) {
            dateField.setText(null);
        }
        // The subclass hook runs after the shared fields are cleared, so it can clear or refill
        // its own fields on top.
        onFormReset();
        // Shows the required-fields hint, passing the preference value that decides whether it
        // appears.
        snackbarHelper.showHintRequiredFields(prefs.getHintAmaRequiredFields());
    }

    void onDateFieldTouch(MotionEvent event) {
        // Only the finger-up event opens the picker, so a single tap opens one dialog rather than
        // one per touch event.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            activity.showFragment(DialogFactory.createDatePickerDialog(dateField, new Date(), null, new Date()));
        }
    }

    @Override
    public void onMore(AmaResponseDialogFragment amaResponseDialogFragment) {
        amaResponseDialogFragment.dismiss();
        // Keeps the form open for another report but only calls the subclass hook; the tag and
        // date are not cleared here.
        onFormReset();
    }

    @Override
    public void onConfirm(AmaResponseDialogFragment amaResponseDialogFragment) {
        amaResponseDialogFragment.dismiss();
        activity.onBackPressed();
    }

    void onSaveClicked() {
        fabricHelper.logClickView(saveButton);
        // Nothing is built or sent unless the subclass validation passes.
        if (isInputValid()) {
            try {
                submit(buildMeldung());
            } catch (ParseException | NullPointerException ex) {
                Logger.logError(logTag, "Fehler beim Einlesen der Eingaben", ex);
                DialogFactory.createErrorDialog(activity, null, "Fehler beim Einlesen der Eingaben",
                        ex.getLocalizedMessage()).show();
            }
        }
    }

    void onResetClicked() {
        fabricHelper.logClickView(resetButton);
        // Reuses the full form reset, including a new register request, then scrolls back to the
        // top.
        updateToolbar();
        ViewUtils.scrollToTop(scrollView);
    }

    private void loadTierList() {
        // The header shows a loading label until the request answers with the label, an empty
        // suffix or an error suffix.
        headerView.setText(R.string.inputlabel_ohrmarken_loading_required);
        restClient.getAmaStallregister(new RestCallback<List<AmaTier>>(activity, new RestErrorCallback(activity) {
            @Override
            public void onRestError() {
                super.onRestError();
                AmaBaseFragment.this.headerView.setText(TextUtils.concatResources(AmaBaseFragment.this.activity,
                        AmaBaseFragment.this.getLabelRes(), R.string.inputlabel_suffix_error_fetching));
            }
        }) {
            @Override
            public void onResult(List<AmaTier> amaTiers) {
                // Reads tierAdapter at answer time, so a late response fills the adapter from the
                // most recent reset, not the one that was current when the request started.
                AmaBaseFragment.this.tierAdapter.setItems(amaTiers);
                // The header may be null if the view was destroyed while the request was running.
                if (AmaBaseFragment.this.headerView != null) {
                    if (!amaTiers.isEmpty()) {
                        AmaBaseFragment.this.headerView.setText(AmaBaseFragment.this.getString(AmaBaseFragment.this.getLabelRes()));
                    } else {
                        AmaBaseFragment.this.headerView.setText(TextUtils.concatResources(AmaBaseFragment.this.activity,
                                AmaBaseFragment.this.getLabelRes(), R.string.inputlabel_suffix_empty));
                    }
                }
            }
        });
    }

    private void submit(AmaMeldung meldung) {
        activity.showProgress();
        // The type name is lower-cased for the request, so "ABGANG" is sent as "abgang".
        restClient.saveAmaMeldung(meldung, getTypeName().toLowerCase(), responseCallback);
    }

    private void createResponseCallback() {
        // The callback is built only once, so repeated resets do not create new callback objects.
        if (responseCallback == null) {
            responseCallback = new RestCallback<AmaResponse>(activity, new RestErrorCallback(activity) {
                @Override
                public void onRestError() {
                    super.onRestError();
                    AmaBaseFragment.this.activity.hideProgress();
                }
            }) {
                @Override
                public void onResult(AmaResponse amaResponse) {
                    AmaBaseFragment.this.showResponse(amaResponse);
                }
            };
        }
    }

    private void showResponse(AmaResponse response) {
        // Progress is hidden before the null check, so an empty answer still ends the spinner,
        // just without a dialog.
        activity.hideProgress();
        if (response != null) {
            Logger.logInfo(logTag, response.toString());
            activity.showFragment(DialogFactory.createAmaResponseDialog(response, this));
        }
    }

    boolean onTagFieldTouch(MotionEvent event) {
        // The drop-down opens on touch only when the register returned animals.
        if (!tierAdapter.isEmpty()) {
            tagField.showDropDown();
        }
        // Returning false lets the field go on handling the touch, such as taking focus.
        return false;
    }

    void onTagTextChanged(CharSequence sequence) {
        if (tierAdapter != null) {
            List<AmaTier> tiere = tierAdapter.getItems();
            // The info line is cleared on every change and set again only when the typed tag
            // matches an animal.
            infoView.setText(null);
            if (!tiere.isEmpty()) {
                for (AmaTier tier : tiere) {
                    String found = StringUtils.replaceAll(tier.getLom(), "[^A-Za-z0-9]", "");
                    // Both sides drop every character outside A–Z, a–z and 0–9 before comparing:
                    // "AT 12.34" and "at1234" both become AT1234 when case is ignored.
                    String typed = StringUtils.replaceAll(sequence.toString(), "[^A-Za-z0-9]", "");
                    if (found.equalsIgnoreCase(typed)) {
                        // The {fa-check} token is rendered as a check icon by the IconTextView.
                        String text = tier.getInfoText() + " {fa-check}";
                        infoView.setText(text);
                        // The first matching animal wins; later ones are not checked.
                        break;
                    }
                }
            }
        }
    }

    @Override
    protected int getLayoutRes() {
        return 2;
    }

    /**
     * Gate for onSaveClicked; when it returns false nothing is built or sent.
     */
    protected abstract boolean isInputValid();

    /**
     * May throw either declared exception; onSaveClicked catches both and shows an error instead
     * of submitting.
     */
    protected abstract AmaMeldung buildMeldung() throws NullPointerException, ParseException;

    /**
     * Lower-cased and passed as the report type when saving.
     */
    protected abstract String getTypeName();

    @StringRes
    protected abstract int getLabelRes();

    /**
     * Called at the end of each form reset and when the response dialog's onMore is chosen.
     */
    protected abstract void onFormReset();
}
