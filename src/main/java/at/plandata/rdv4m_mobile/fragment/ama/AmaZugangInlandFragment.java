/*
 * Builds an AmaMeldungZugangInland report from the shared tag and date fields plus a name input of
 * its own. Only the tag, its prefix and the date are validated; the name is optional.
 */
package at.plandata.rdv4m_mobile.fragment.ama;

import android.view.View;
import android.widget.EditText;

import at.plandata.android.commons.util.StringUtils;
import at.plandata.rdv4m.mobile.at.R;
import at.plandata.rdv4m_mobile.RdvMobileApplication;
import at.plandata.rdv4m_mobile.domain.ama.AmaMeldung;
import at.plandata.rdv4m_mobile.domain.ama.AmaMeldungZugangInland;

import java.text.ParseException;

public class AmaZugangInlandFragment
        extends AmaBaseFragment {

    /**
     * Assigned from et_tiername when the view is bound, and null before that and after the view is
     * destroyed.
     */
    EditText tierNameInput;

    @Override
    protected AmaMeldung buildMeldung() throws ParseException, NullPointerException {
        AmaMeldungZugangInland meldung = new AmaMeldungZugangInland();
        // The tag text is split after its second character: "at 5678" gives prefix "AT" and tag
        // "5678".
        meldung.setTierOhrmarke(StringUtils.substring(tagField.getText().toString(), 2).trim());
        meldung.setTierOhrmarkePrefix(StringUtils.substring(tagField.getText().toString(), 0, 2).toUpperCase());
        // Throws ParseException when the date text does not match dateFormat.
        meldung.setZugangsdatum(RdvMobileApplication.dateFormat.parse(dateField.getText().toString()));
        // The name is not validated, so an empty input is sent as an empty string.
        meldung.setTiername(tierNameInput.getText().toString());
        return meldung;
    }

    @Override
    protected void onFormReset() {
        // Clears the one input this form adds to the shared fields.
        tierNameInput.setText(null);
    }

    @Override
    protected boolean isInputValid() {
        // Short-circuits in order, so the date validator runs only if the tag and prefix pass.
        return validator.validateViews(new View[]{tagField}) && validator.validateLomPrefix(tagField)
                && validator.validateViews(new View[]{dateField});
    }

    @Override
    protected String getTypeName() {
        return "ZUGANG-INLAND";
    }

    @Override
    protected int getLabelRes() {
        return R.string.inputlabel_ama_tier_required;
    }
}
