/*
 * Fills in HitBaseFragment's hooks for a "ZUGANG" report, which needs only ear tag and date; no
 * spinners are set up. createMeldung copies both into a HitMeldungZugang using the login from
 * hitBean.
 */
package at.plandata.rdv4m_mobile.fragment.hit;

import at.plandata.rdv4m_mobile.RdvMobileApplication;
import at.plandata.rdv4m_mobile.domain.hit.HitMeldung;
import at.plandata.rdv4m_mobile.domain.hit.HitMeldungZugang;

import java.text.ParseException;
import java.util.Date;

public class HitZugangFragment extends HitBaseFragment {
    @Override
    protected void fillMockData() {
        ohrmarkeField.setText("DE0912911401");
        datumField.setText(RdvMobileApplication.dateFormat.format(new Date()));
    }

    @Override
    protected HitMeldung createMeldung() throws ParseException, NullPointerException {
        HitMeldungZugang meldung = new HitMeldungZugang(hitBean.getLogin());
        meldung.setTierOhrmarke(ohrmarkeField.getText().toString());
        // Throws ParseException when the date text does not match RdvMobileApplication.dateFormat.
        meldung.setZugangsdatum(RdvMobileApplication.dateFormat.parse(datumField.getText().toString()));
        return meldung;
    }

    @Override
    protected boolean validateInput() {
        return validator.validateViews(balisSpinner, ohrmarkeField, datumField);
    }

    @Override
    protected String getMeldungType() {
        return "ZUGANG";
    }

    @Override
    protected void initSpinners() {

    }
}
