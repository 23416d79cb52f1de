/*
 * Supplies the shared AMA form's hooks for a report of type ABGANG. It requires a tag that passes
 * the LOM prefix check and a date, then builds an AmaMeldungAbgangInland from those two fields.
 */
package at.plandata.rdv4m_mobile.fragment.ama;

import android.view.View;

import at.plandata.android.commons.util.StringUtils;
import at.plandata.rdv4m.mobile.at.R;
import at.plandata.rdv4m_mobile.RdvMobileApplication;
import at.plandata.rdv4m_mobile.domain.ama.AmaMeldung;
import at.plandata.rdv4m_mobile.domain.ama.AmaMeldungAbgangInland;

import java.text.ParseException;

public class AmaAbgangInlandFragment extends AmaBaseFragment {

    @Override
    protected String getTypeName() {
        return "ABGANG";
    }

    /**
     * Because the checks are joined with &&, the date field is validated only after both tag
     * checks pass.
     */
    @Override
    protected boolean isInputValid() {
        // Emptiness is checked before the tag format, so an empty tag is never passed to
        // validateLomPrefix.
        return validator.validateViews(new View[]{tagField})
                && validator.validateLomPrefix(tagField)
                && validator.validateViews(new View[]{dateField});
    }

    @Override
    protected AmaMeldung buildMeldung() throws ParseException, NullPointerException {
        AmaMeldungAbgangInland meldung = new AmaMeldungAbgangInland();
        // The first two characters become the upper-cased prefix and the rest, trimmed, the tag
        // number: input "at 1234" gives prefix "AT" and number "1234".
        meldung.setTierOhrmarke(StringUtils.substring(tagField.getText().toString(), 2).trim());
        meldung.setTierOhrmarkePrefix(StringUtils
                .substring(tagField.getText().toString(), 0, 2).toUpperCase());
        // A date that does not match the app's date format throws ParseException, which
        // onSaveClicked turns into an error dialog instead of a submission.
        meldung.setAbgangsdatum(RdvMobileApplication.dateFormat.parse(dateField.getText().toString()));
        return meldung;
    }

    @Override
    protected int getLabelRes() {
        return R.string.inputlabel_ama_tier_required;
    }

    /**
     * Left empty: updateToolbar already clears the tag and date, but when onMore calls this hook
     * nothing on the form is cleared.
     */
    @Override
    protected void onFormReset() {
    }
}
