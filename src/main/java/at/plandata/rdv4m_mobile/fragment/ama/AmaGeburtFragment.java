/*
 * Birth report form for AMA: it collects the calf ear tag, date, sex, mother tag, main and second
 * breed, father and name, and builds an AmaMeldungGeburt from them. onFormReset clears the inputs,
 * requests the free ear tags, and fills the breed spinners from the codeset in amaBean. Once the
 * mother tag reaches ten characters, father suggestions are fetched, and onTagTextChanged marks a
 * suggestion whose tag matches the typed text. buildMeldung reads the validated views and
 * remembers the chosen main breed for the next reset.
 */
package at.plandata.rdv4m_mobile.fragment.ama;

import android.text.Editable;
import android.util.Log;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import at.plandata.android.commons.util.StringUtils;
import at.plandata.rdv4m.mobile.at.R;
import at.plandata.rdv4m_mobile.RdvMobileApplication;
import at.plandata.rdv4m_mobile.communication.callback.RestCallback;
import at.plandata.rdv4m_mobile.communication.callback.RestErrorCallback;
import at.plandata.rdv4m_mobile.domain.Codeset;
import at.plandata.rdv4m_mobile.domain.ama.AmaMeldungGeburt;
import at.plandata.rdv4m_mobile.domain.ama.AmaTier;
import at.plandata.rdv4m_mobile.util.AmaBean;
import at.plandata.rdv4m_mobile.util.TextUtils;
import at.plandata.rdv4m_mobile.view.NoDefaultSpinner;
import at.plandata.rdv4m_mobile.view.adapter.autocomplete.AmaTierAutocompleteAdapter;
import at.plandata.rdv4m_mobile.view.adapter.autocomplete.StringAutocompleteAdapter;
import at.plandata.rdv4m_mobile.view.adapter.spinner.CodesetSpinnerAdapter;
import at.plandata.rdv4m_mobile.view.adapter.spinner.GeschlechtSpinnerAdapter;

import com.joanzapata.iconify.widget.IconTextView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AmaGeburtFragment extends AmaBaseFragment {

    AmaBean amaBean;

    @Override
    protected String getTypeName() {
        return "GEBURT";
    }

    @Override
    protected int getLabelRes() {
        return R.string.inputlabel_ama_mutter_required;
    }

    /**
     * The fields that are reset here are the free-ear-tag list, the calf and father adapters, both
     * breed spinners and the name input. The main breed selection is restored from the index saved
     * by buildMeldung.
     */
    @Override
    protected void onFormReset() {
        // The request starts before a new ohrmarkeAdapter is created. Its callback reads the field
        // only when it runs, and then fills whichever adapter the field holds at that time.
        loadOhrmarken();
        kalbOhrmarkeInput.setText(null);
        ohrmarkeAdapter = new StringAutocompleteAdapter(activity, new ArrayList<>()) {
            @Override
            protected boolean matchesText(String item, CharSequence text) {
                return StringUtils.matches(item, text);
            }
        };
        kalbOhrmarkeInput.setAdapter(ohrmarkeAdapter);
        geschlechtSpinner.setAdapter(geschlechtAdapter);
        hauptrasseAdapter.setCodeset(amaBean.getCodeset());
        hauptrasseSpinner.setAdapter(hauptrasseAdapter);
        hauptrasseSpinner.setSelection(prefs.getAmaGeburtHauptrasseIndex().get());
        vaterLomInput.setText(null);
        vaterAdapter = new AmaTierAutocompleteAdapter(activity, new ArrayList<>());
        vaterLomInput.setAdapter(vaterAdapter);
        zweitrasseAdapter.setCodeset(amaBean.getCodeset());
        zweitrasseSpinner.setAdapter(zweitrasseAdapter);
        tierNameInput.setText(null);
    }

    private void loadOhrmarken() {
        ohrmarkeLabel.setText(R.string.inputlabel_ohrmarken_loading_required);
        // The label shows a loading state, then the plain label, a "none" suffix when the list is
        // empty, or an error suffix when the request fails.
        restClient.getAmaFreieOhrmarken(new RestCallback<List<String>>(activity,
                new RestErrorCallback(activity) {
                    @Override
                    public void onRestError() {
                        super.onRestError();
                        ohrmarkeLabel.setText(
                                TextUtils.concatResources(activity,
                                        R.string.inputlabel_ama_kalb_required,
                                        R.string.inputlabel_suffix_error_fetching));
                    }
                }) {
            @Override
            public void onResult(List<String> result) {
                ohrmarkeAdapter.setItems(result);
                if (!result.isEmpty())
                    ohrmarkeLabel.setText(R.string.inputlabel_ama_kalb_required);
                else
                    ohrmarkeLabel.setText(
                            TextUtils.concatResources(activity,
                                    R.string.inputlabel_ama_kalb_required,
                                    R.string.inputlabel_suffix_empty));
            }
        });
    }

    @SuppressWarnings("unused")
    boolean loadTierList() {
        if (!ohrmarkeAdapter.isEmpty())
            kalbOhrmarkeInput.showDropDown();
        return false;
    }

    @SuppressWarnings("unused")
    boolean createResponseCallback() {
        if (!vaterAdapter.isEmpty())
            vaterLomInput.showDropDown();
        return false;
    }

    @Override
    protected boolean isInputValid() {
        // Checks run in order and stop at the first failure: calf tag present, its LOM prefix,
        // then date, sex, mother tag and main breed. Father, second breed and name are optional.
        return validator.validateViews(kalbOhrmarkeInput)
                && validator.validateLomPrefix(kalbOhrmarkeInput)
                && validator.validateViews(dateField, geschlechtSpinner, tagField, hauptrasseSpinner);
    }

    @SuppressWarnings("unused")
    void onMutterOhrmarkeChanged(Editable newValue) {
        // Fewer than ten characters triggers nothing. An empty or unparsable date leaves date
        // null, and the request is then sent with a null date text.
        if (newValue.length() >= 10) {
            Date date = null;
            try {
                if (StringUtils.isNotEmpty(dateField.getText()))
                    date = RdvMobileApplication.dateFormat.parse(dateField.getText().toString());
            } catch (ParseException e) {
                Log.e(logTag, e.getMessage(), e);
            }
            loadBesamungsvorschlaege(newValue.toString(), date);
        }
    }

    @Override
    void onTagTextChanged(CharSequence s) {
        // vaterAdapter is null until the first onFormReset.
        if (vaterAdapter != null) {
            List<AmaTier> entries = vaterAdapter.getItems();
            vaterInfoLabel.setText(null);
            if (!entries.isEmpty())
                for (AmaTier entry : entries) {
                    // Both sides are reduced to letters and digits and compared ignoring case; for
                    // example, "AT 12-34" matches "at1234". The first matching entry wins, and its
                    // info text gets the {fa-check} icon markup.
                    String tagText = StringUtils.replaceAll(entry.getLom(),
                            "[^A-Za-z0-9]", "");
                    String compString = StringUtils.replaceAll(s.toString(),
                            "[^A-Za-z0-9]", "");
                    if (tagText != null && tagText.equalsIgnoreCase(compString)) {
                        vaterInfoLabel.setText(entry.getInfoText() + " {fa-check}");
                        break;
                    }
                }
        }
    }

    @Override
    protected AmaMeldungGeburt buildMeldung() throws ParseException, NullPointerException {
        AmaMeldungGeburt entry = new AmaMeldungGeburt();
        entry.setKalbOhrmarke(kalbOhrmarkeInput.getText().toString());
        entry.setGeburtsdatum(RdvMobileApplication.dateFormat.parse(dateField.getText().toString()));
        entry.setGeschlecht((String) geschlechtSpinner.getSelectedItem());
        entry.setMutterOhrmarke(StringUtils.substring(tagField.getText().toString(), 2).trim());
        entry.setMutterOhrmarkePrefix(StringUtils.substring(tagField.getText().toString(), 0, 2).toUpperCase());
        entry.setHauptrasse(((Codeset.Item) hauptrasseSpinner.getSelectedItem()).getDescription());
        entry.setVaterLom(vaterLomInput.getText().toString());
        // The second breed is optional, so it is set only when a position is selected.
        if (zweitrasseSpinner.getSelectedItemPosition() != AdapterView.INVALID_POSITION)
            entry.setZweitrasse(((Codeset.Item) zweitrasseSpinner.getSelectedItem()).getDescription());
        entry.setTierName(tierNameInput.getText().toString());

        // Saved only after every field has been read, so a build that throws leaves the stored
        // main breed index unchanged.
        prefs.getAmaGeburtHauptrasseIndex().put(hauptrasseSpinner.getSelectedItemPosition());
        return entry;
    }

    /**
     * Father suggestions depend on the mother tag and, when known, the birth date in ISO form. The
     * label reports loading, success, an empty result or an error in the same way as
     * loadOhrmarken.
     */
    private void loadBesamungsvorschlaege(String tag, Date date) {
        vaterLabel.setText(R.string.inputlabel_ohrmarken_loading);
        String dateText = date != null ? RdvMobileApplication.isoDateFormat.format(date) : null;
        restClient.getAmaBesamungsvorschlaege(tag, dateText, new RestCallback<List<AmaTier>>(activity,
                new RestErrorCallback(activity) {
                    @Override
                    public void onRestError() {
                        super.onRestError();
                        vaterLabel.setText(
                                TextUtils.concatResources(activity,
                                        R.string.inputlabel_ama_vater,
                                        R.string.inputlabel_suffix_error_fetching));
                    }
                }) {
            @Override
            public void onResult(List<AmaTier> result) {

                vaterAdapter.setItems(result);
                if (!result.isEmpty())
                    vaterLabel.setText(R.string.inputlabel_ama_vater);
                else
                    vaterLabel.setText(
                            TextUtils.concatResources(activity,
                                    R.string.inputlabel_ama_vater,
                                    R.string.inputlabel_suffix_empty));
            }
        });
    }

    IconTextView ohrmarkeLabel;
    AutoCompleteTextView kalbOhrmarkeInput;
    NoDefaultSpinner geschlechtSpinner;
    GeschlechtSpinnerAdapter geschlechtAdapter;
    NoDefaultSpinner hauptrasseSpinner;
    IconTextView vaterLabel;
    IconTextView vaterInfoLabel;
    AutoCompleteTextView vaterLomInput;
    NoDefaultSpinner zweitrasseSpinner;
    EditText tierNameInput;
    CodesetSpinnerAdapter hauptrasseAdapter;
    CodesetSpinnerAdapter zweitrasseAdapter;

    /**
     * Recreated on each form reset; the request callbacks fill whichever instance the field holds
     * when they run.
     */
    private StringAutocompleteAdapter ohrmarkeAdapter;
    private AmaTierAutocompleteAdapter vaterAdapter;
}
