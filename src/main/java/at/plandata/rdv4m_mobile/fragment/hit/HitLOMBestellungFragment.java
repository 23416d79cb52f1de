/*
 * Builds an ear-tag reorder report of type "OM-NACHBESTELLUNG" by implementing HitBaseFragment's
 * hooks. initSpinners loads three codeset lists from hitBean into the order-reason, ear-tag-type
 * and quantity spinners. validateInput checks only balis, ear tag and date. createMeldung then
 * copies those values plus any chosen spinner items into a HitMeldungLOMBestellung.
 */
package at.plandata.rdv4m_mobile.fragment.hit;

import android.view.View;
import android.widget.Spinner;

import at.plandata.rdv4m_mobile.RdvMobileApplication;
import at.plandata.rdv4m_mobile.domain.hit.HitMeldung;
import at.plandata.rdv4m_mobile.domain.hit.HitMeldungLOMBestellung;
import at.plandata.rdv4m_mobile.view.NoDefaultSpinner;
import at.plandata.rdv4m_mobile.view.adapter.spinner.HitCodesetSpinnerAdapter;

import com.joanzapata.iconify.widget.IconTextView;

import java.text.ParseException;
import java.util.Date;

public class HitLOMBestellungFragment extends HitBaseFragment {

    NoDefaultSpinner omArtSpinner;
    IconTextView omArtHeader;
    HitCodesetSpinnerAdapter omArtAdapter;
    NoDefaultSpinner anzahlSpinner;
    HitCodesetSpinnerAdapter anzahlAdapter;
    NoDefaultSpinner bestellgrundSpinner;
    HitCodesetSpinnerAdapter bestellgrundAdapter;

    @Override
    protected void fillMockData() {
        ohrmarkeField.setText("at891875622");
        datumField.setText(RdvMobileApplication.dateFormat.format(new Date()));
        // Position 1 is the second codeset entry, so the order-reason list needs at least two
        // items for this to select anything.
        bestellgrundSpinner.setSelection(1);
    }

    @Override
    protected HitMeldung createMeldung() throws ParseException, NullPointerException {
        HitMeldungLOMBestellung meldung = new HitMeldungLOMBestellung(hitBean.getLogin());
        meldung.setTierOhrmarke(ohrmarkeField.getText().toString());
        // The date text must match RdvMobileApplication.dateFormat, otherwise parse throws the
        // declared ParseException.
        meldung.setNachbestellungsDatum(RdvMobileApplication.dateFormat.parse(datumField.getText().toString()));
        // Order reason is optional: with no selection the field is left unset, because
        // validateInput does not require it.
        if(bestellgrundSpinner.getSelectedItemPosition() != Spinner.INVALID_POSITION) {
            // String.valueOf uses the selected codeset item's toString as the value sent.
            meldung.setBestellgrund(String.valueOf(bestellgrundSpinner.getSelectedItem()));
        }

        if(anzahlSpinner.getSelectedItemPosition() != Spinner.INVALID_POSITION) {
            meldung.setAnzahl(String.valueOf(anzahlSpinner.getSelectedItem()));
        }

        if (omArtSpinner.getSelectedItemPosition() != Spinner.INVALID_POSITION) {
            meldung.setOhrmarkenart(String.valueOf(omArtSpinner.getSelectedItem()));
        }else if(omArtSpinner.getVisibility() == View.GONE && omArtSpinner.getItemAtPosition(0) != null){
            meldung.setOhrmarkenart(String.valueOf(omArtSpinner.getItemAtPosition(0)));
        }

        return meldung;
    }

    @Override
    protected void initSpinners() {
        // Each spinner gets its own codeset type: seven for order reason, eight for ear-tag type,
        // nine for quantity.
        bestellgrundAdapter.setItems(hitBean.getTypeSevenCodesets());
        bestellgrundSpinner.setAdapter(bestellgrundAdapter);
        omArtAdapter.setItems(hitBean.getTypeEightCodesets());
        omArtAdapter.setItems(hitBean.getTypeEightCodesets());
        omArtSpinner.setAdapter(omArtAdapter);
        anzahlAdapter.setItems(hitBean.getTypeNineCodesets());
        anzahlSpinner.setAdapter(anzahlAdapter);
    }

    @Override
    protected boolean validateInput() {
        // The three spinners are not validated; only balis, ear tag and date must be filled.
        return validator.validateViews(balisSpinner, ohrmarkeField, datumField);
    }

    @Override
    protected String getMeldungType() {
        return "OM-NACHBESTELLUNG";
    }
}
