/*
 * Builds an OM-BESTELLUNG report from an ear-tag field and a loss-quantity spinner, validating the
 * tag before the report is made. buildMeldung splits the tag text into a two-character prefix and
 * the remaining number, and maps the spinner's text to a numeric quantity.
 */
package at.plandata.rdv4m_mobile.fragment.ama;

import android.view.View;
import android.widget.Spinner;

import at.plandata.android.commons.util.StringUtils;
import at.plandata.rdv4m.mobile.at.R;
import at.plandata.rdv4m_mobile.domain.ama.AmaMeldung;
import at.plandata.rdv4m_mobile.domain.ama.AmaMeldungOmBestellung;

import java.text.ParseException;

public class AmaOmBestellungFragment extends AmaBaseFragment {

    Spinner spn_verlustmenge;

    @Override
    protected AmaMeldung buildMeldung() throws ParseException, NullPointerException {
        AmaMeldungOmBestellung omBestellung = new AmaMeldungOmBestellung();

        // The tag text is split at index 2: for AT123456 the number becomes 123456 after trimming
        // and the prefix AT, upper-cased.
        omBestellung.setTierOhrmarke(
            StringUtils.substring(tagField.getText().toString(), 2).trim());

        omBestellung.setTierOhrmarkePrefix(
            StringUtils.substring(tagField.getText().toString(), 0, 2).toUpperCase());

        // The spinner text maps "1" to 1, "2" to 2 and "1 elektr." to -1, and any other text
        // leaves 0; a null selection would throw, as the throws clause allows.
        Integer verlustmenge = 0;
        if (spn_verlustmenge.getSelectedItem().toString().equals("1")) {
            verlustmenge = 1;
        } else if (spn_verlustmenge.getSelectedItem().toString().equals("2")) {
            verlustmenge = 2;
        } else if (spn_verlustmenge.getSelectedItem().toString().equals("1 elektr.")) {
            verlustmenge = -1;
        }
        omBestellung.setVerlustmenge(verlustmenge);
        return omBestellung;
    }

    @Override
    protected void onFormReset() {
        // Reset returns the spinner to its first entry.
        spn_verlustmenge.setSelection(0);
    }

    @Override
    protected boolean isInputValid() {
        // The prefix check runs only when the general field validation has passed.
        return validator.validateViews(new View[]{tagField}) && validator.validateLomPrefix(tagField);
    }

    @Override
    protected String getTypeName() {
        return "OM-BESTELLUNG";
    }

    @Override
    protected int getLabelRes() {
        return R.string.inputlabel_ama_tier_required;
    }
}
