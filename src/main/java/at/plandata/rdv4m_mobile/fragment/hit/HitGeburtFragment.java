/*
 * Form for the GEBURT report. It fills a set of codeset spinners from HitBean and reads the date,
 * both ear-tag fields, a free-text field and the selected codeset numbers into a HitMeldungGeburt.
 * It checks more fields than the base form. initSpinners, called from
 * HitBaseFragment.updateToolbar, also empties the second ear-tag field and gives it a new
 * autocomplete adapter, which loadFreieOhrmarken later fills from the server. The getYesNoCodesets
 * list sits in one adapter shared by three spinners.
 */
package at.plandata.rdv4m_mobile.fragment.hit;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import at.plandata.rdv4m.mobile.at.R;
import at.plandata.rdv4m_mobile.RdvMobileApplication;
import at.plandata.rdv4m_mobile.communication.callback.RestCallback;
import at.plandata.rdv4m_mobile.communication.callback.RestErrorCallback;
import at.plandata.rdv4m_mobile.domain.hit.HitCodeset;
import at.plandata.rdv4m_mobile.domain.hit.HitMeldung;
import at.plandata.rdv4m_mobile.domain.hit.HitMeldungGeburt;
import at.plandata.rdv4m_mobile.view.NoDefaultSpinner;
import at.plandata.rdv4m_mobile.view.adapter.autocomplete.StringAutocompleteAdapter;
import at.plandata.rdv4m_mobile.view.adapter.spinner.HitCodesetSpinnerAdapter;

import com.joanzapata.iconify.widget.IconTextView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HitGeburtFragment extends HitBaseFragment {

    EditText bemerkungField;

    NoDefaultSpinner geburtsartSpinner;
    HitCodesetSpinnerAdapter geschlechtAdapter;

    NoDefaultSpinner kalbeartSpinner;

    NoDefaultSpinner rasseSpinner;
    HitCodesetSpinnerAdapter rasseAdapter;

    NoDefaultSpinner farbeSpinner;
    HitCodesetSpinnerAdapter farbeAdapter;

    NoDefaultSpinner geschlechtSpinner;

    AutoCompleteTextView muttertierField;
    /**
     * Created anew in initSpinners and used by loadFreieOhrmarken, so that method must run only
     * after initSpinners.
     */
    private StringAutocompleteAdapter freieOhrmarkenAdapter;
    IconTextView freieOhrmarkenHeader;

    NoDefaultSpinner geburtsverlaufSpinner;
    HitCodesetSpinnerAdapter verlaufAdapter;

    NoDefaultSpinner herkunftSpinner;
    HitCodesetSpinnerAdapter herkunftAdapter;

    NoDefaultSpinner mehrlingSpinner;
    /**
     * Holds the getYesNoCodesets list and is shared by mehrlingSpinner, rasseSpinner and
     * farbeSpinner.
     */
    HitCodesetSpinnerAdapter codesetAdapter;

    NoDefaultSpinner geburtszustandSpinner;
    HitCodesetSpinnerAdapter kalbeartenAdapter;

    @Override
    protected void fillMockData() {
        ohrmarkeField.setText("DE0912911401");
        mehrlingSpinner.setSelection(1);
        herkunftSpinner.setSelection(1);
        rasseSpinner.setSelection(1);
        farbeSpinner.setSelection(1);
        geschlechtSpinner.setSelection(1);
        datumField.setText(RdvMobileApplication.dateFormat.format(new Date()));
        geburtszustandSpinner.setSelection(1);
        muttertierField.setText("0925600004");
        geburtsverlaufSpinner.setSelection(1);
        geburtsartSpinner.setSelection(11);
        kalbeartSpinner.setSelection(1);

    }

    @Override
    protected HitMeldung createMeldung() throws ParseException, NullPointerException {
        HitMeldungGeburt meldung = new HitMeldungGeburt(hitBean.getLogin());
        meldung.setMutterOhrmarke(ohrmarkeField.getText().toString());

        // Throws ParseException for text the date format cannot read; onSaveClicked shows it in an
        // error dialog.
        Date date = RdvMobileApplication.dateFormat.parse(datumField.getText().toString());
        meldung.setGeburtsdatum(date);

        meldung.setKalbOhrmarke(muttertierField.getText().toString());

        // This spinner and geburtszustandSpinner are read without a position check. Both are
        // listed in validateInput, and a null selection here would raise a NullPointerException,
        // which onSaveClicked also catches.
        String nummer = String.valueOf(((HitCodeset) geburtsartSpinner.getSelectedItem()).getNumber());
        meldung.setRasse(nummer);

        String bem = bemerkungField.getText().toString();
        meldung.setKalbName(bem);

        meldung.setGeschlecht(((HitCodeset) geburtszustandSpinner.getSelectedItem()).getNumber());

        // The remaining spinners are optional: a position of -1 means nothing is selected, and the
        // matching field is left unset.
        if (geschlechtSpinner.getSelectedItemPosition() != -1) {
            meldung.setGeburtsverlauf(((HitCodeset) geschlechtSpinner.getSelectedItem()).getNumber());
        }

        if (kalbeartSpinner.getSelectedItemPosition() != -1) {
            meldung.setVerbleib(((HitCodeset) kalbeartSpinner.getSelectedItem()).getNumber());
        }

        if (geburtsverlaufSpinner.getSelectedItemPosition() != -1) {
            meldung.setMehrling(((HitCodeset) geburtsverlaufSpinner.getSelectedItem()).getNumber());
        }

        if (herkunftSpinner.getSelectedItemPosition() != -1) {
            meldung.setFestliegen(((HitCodeset) herkunftSpinner.getSelectedItem()).getNumber());
        }

        if (rasseSpinner.getSelectedItemPosition() != -1) {
            meldung.setNabelbruch(((HitCodeset) rasseSpinner.getSelectedItem()).getNumber());

        }

        if (farbeSpinner.getSelectedItemPosition() != -1) {
            meldung.setNachgeburtsverhaltung(((HitCodeset) farbeSpinner.getSelectedItem()).getNumber());

        }

        if (mehrlingSpinner.getSelectedItemPosition() != -1) {
            meldung.setEmbryotransfer(((HitCodeset) mehrlingSpinner.getSelectedItem()).getNumber());

        }

        return meldung;
    }

    @Override
    protected void initSpinners() {
        // Filled once here and attached to three spinners below. Those spinners share one item
        // list and differ only in their selection.
        codesetAdapter.setItems(hitBean.getYesNoCodesets());

        // Clearing the field and replacing its adapter drops suggestions from an earlier load.
        muttertierField.setText(null);
        freieOhrmarkenAdapter = new StringAutocompleteAdapter(activity, new ArrayList<>());
        muttertierField.setAdapter(freieOhrmarkenAdapter);
        // Focus opens the drop-down right away, so suggestions show without typing.
        muttertierField.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    muttertierField.showDropDown();
                }
            }
        });


        geschlechtAdapter.setItems(hitBean.getTypeOneCodesets());
        geburtsartSpinner.setAdapter(geschlechtAdapter);

        kalbeartenAdapter.setItems(hitBean.getGenderCodesets());
        geburtszustandSpinner.setAdapter(kalbeartenAdapter);

        rasseAdapter.setItems(hitBean.getTypeThreeCodesets());
        geschlechtSpinner.setAdapter(rasseAdapter);

        farbeAdapter.setItems(hitBean.getTypeTwoCodesets());
        kalbeartSpinner.setAdapter(farbeAdapter);

        verlaufAdapter.setItems(hitBean.getTypeFiveCodesets());
        geburtsverlaufSpinner.setAdapter(verlaufAdapter);

        mehrlingSpinner.setAdapter(codesetAdapter);

        herkunftAdapter.setItems(hitBean.getTypeFourCodesets());
        herkunftSpinner.setAdapter(herkunftAdapter);

        rasseSpinner.setAdapter(codesetAdapter);

        farbeSpinner.setAdapter(codesetAdapter);

    }

    @Override
    protected boolean validateInput() {
        // Besides the base fields, this form requires the second ear-tag field and three of the
        // codeset spinners; the other spinners may stay empty.
        return validator.validateViews(balisSpinner, ohrmarkeField, datumField, muttertierField,
                geburtsartSpinner, geburtszustandSpinner, geburtsverlaufSpinner);
    }

    @Override
    protected int getRequiredLabelRes() {
        // Changes the label shown above the ear-tag field once the animal list has loaded or
        // failed.
        return R.string.inputlabel_hit_geburt_ohrmarke_required;
    }

    @Override
    protected String getMeldungType() {
        return "GEBURT";
    }

    final void loadFreieOhrmarken(final boolean loadKalb, String ohrmarke) {
        // Old suggestions and text are removed before the request, so a stale choice cannot remain
        // while the new list loads.
        freieOhrmarkenAdapter.clear();
        muttertierField.setText(null);

        freieOhrmarkenHeader.setText(getString(R.string.inputlabel_ohrmarken_loading_required));
        restClient.postForHitFreieOhrmarken(hitBean.getLogin(), ohrmarke, new RestCallback<List<String>>(activity, new RestErrorCallback(activity) {
            @Override
            public void onRestError() {
                super.onRestError();
                // Errors and results both restore the kalb-required label; only a result fills the
                // adapter.
                freieOhrmarkenHeader.setText(R.string.inputlabel_hit_kalb_required);
            }
        }) {
            @Override
            public void onResult(List<String> result) {
                freieOhrmarkenHeader.setText(R.string.inputlabel_hit_kalb_required);
                freieOhrmarkenAdapter.setItems(result);
            }
        });
    }
}
