/*
 * Builds an AmaMeldungVerendung report from the shared tag and date fields, after validating the
 * tag, its prefix and the date in that order; it adds no inputs of its own.
 */
package at.plandata.rdv4m_mobile.fragment.ama;

import android.view.View;

import at.plandata.android.commons.util.StringUtils;
import at.plandata.rdv4m.mobile.at.R;
import at.plandata.rdv4m_mobile.RdvMobileApplication;
import at.plandata.rdv4m_mobile.domain.ama.AmaMeldung;
import at.plandata.rdv4m_mobile.domain.ama.AmaMeldungVerendung;

import java.text.ParseException;

public class AmaVerendungFragment
        extends AmaBaseFragment {


    @Override
    protected AmaMeldung buildMeldung() throws ParseException, NullPointerException {
        AmaMeldungVerendung verendung = new AmaMeldungVerendung();
        // The first two characters of the tag text become the upper-cased prefix and the rest,
        // trimmed, becomes the tag: "at 1234" gives prefix "AT" and tag "1234".
        verendung.setTierOhrmarke(StringUtils.substring(tagField.getText().toString(), 2).trim());
        verendung.setTierOhrmarkePrefix(StringUtils.substring(tagField.getText().toString(), 0, 2).toUpperCase());
        // A date text that dateFormat cannot read throws ParseException out of buildMeldung.
        verendung.setVerendungsdatum(RdvMobileApplication.dateFormat.parse(dateField.getText().toString()));
        return verendung;
    }

    @Override
    protected void onFormReset() {
        // nop
    }

    @Override
    protected boolean isInputValid() {
        // The && chain short-circuits: an empty tag stops the check before the prefix and date
        // validators run.
        return validator.validateViews(new View[]{tagField}) && validator.validateLomPrefix(tagField)
                && validator.validateViews(new View[]{dateField});
    }

    @Override
    protected String getTypeName() {
        return "VERENDUNG";
    }

    @Override
    protected int getLabelRes() {
        return R.string.inputlabel_ama_tier_required;
    }
}
