/*
 * Builds the ABGANG report from the ear tag, the date and an optional Abgangsursache, and hands it
 * to the base class to send. The Abgangsursache list is fetched per animal: for the preset tier
 * when the spinners are set up, or for the typed ear tag once it has 11 characters.
 * onOhrmarkeChanged and loadAbgangsursachen share a request counter, so only the newest fetch
 * updates the header and spinner. Older responses are dropped, and so are responses that arrive
 * after the views are cleared.
 */
package at.plandata.rdv4m_mobile.fragment.hit;

import android.text.Editable;

import at.plandata.rdv4m.mobile.at.R;
import at.plandata.rdv4m_mobile.RdvMobileApplication;
import at.plandata.rdv4m_mobile.communication.callback.RestCallback;
import at.plandata.rdv4m_mobile.communication.callback.RestErrorCallback;
import at.plandata.rdv4m_mobile.domain.TierParcel;
import at.plandata.rdv4m_mobile.domain.hit.HitMeldung;
import at.plandata.rdv4m_mobile.domain.hit.HitMeldungAbgang;
import at.plandata.rdv4m_mobile.util.TextUtils;
import at.plandata.rdv4m_mobile.view.NoDefaultSpinner;
import at.plandata.rdv4m_mobile.view.adapter.spinner.SimpleStringSpinnerAdapter;

import com.joanzapata.iconify.widget.IconTextView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HitAbgangFragment extends HitBaseFragment {

    IconTextView abgangsursacheHeader;
    NoDefaultSpinner abgangsursacheSpinner;
    SimpleStringSpinnerAdapter abgangsursacheAdapter;

    /**
     * Counts Abgangsursache fetches. Each fetch and each ear-tag edit raises it, and a callback
     * acts only while its captured value is still current.
     */
    private int abgangsursachenRequest;

    @Override
    protected void fillMockData() {
        ohrmarkeField.setText("at891875622");
        datumField.setText(RdvMobileApplication.dateFormat.format(new Date()));
        abgangsursacheSpinner.setSelection(1);
    }

    @Override
    protected HitMeldung createMeldung() throws ParseException, NullPointerException {
        HitMeldungAbgang meldung = new HitMeldungAbgang(hitBean.getLogin());
        meldung.setTierOhrmarke(ohrmarkeField.getText().toString());
        // Throws ParseException for text the shared date format cannot read, such as an empty
        // field; onSaveClicked catches it and shows an error dialog.
        meldung.setAbgangsdatum(RdvMobileApplication.dateFormat.parse(datumField.getText().toString()));

        // A position of -1 means nothing is selected, and the Abgangsursache is then left unset
        // because validateInput does not list this spinner.
        if (abgangsursacheSpinner.getSelectedItemPosition() != -1) {
            meldung.setAbgangsursache(String.valueOf(abgangsursacheSpinner.getSelectedItem()));
        }

        return meldung;
    }

    @Override
    protected void initSpinners() {
        // With a preset tier the list is requested here. onResult calls setItems and setAdapter
        // again, so a result delivered after this method returns replaces the empty list set
        // below.
        if (tier != null) {
            loadAbgangsursachen(tier);
        }

        abgangsursacheAdapter.setItems(new ArrayList<>());
        abgangsursacheSpinner.setAdapter(abgangsursacheAdapter);
    }

    @Override
    protected boolean validateInput() {
        // Only the Balis spinner, the ear tag and the date are checked; the Abgangsursache spinner
        // is optional.
        return validator.validateViews(balisSpinner, ohrmarkeField, datumField);
    }

    @Override
    protected String getMeldungType() {
        return "ABGANG";
    }

    /**
     * Runs after every edit of the ear-tag field, including setText calls from updateToolbar. It
     * raises the counter first so any fetch in flight becomes stale, then empties the spinner
     * before deciding whether to fetch.
     */
    void onOhrmarkeChanged(Editable text) {
        abgangsursachenRequest++;
        abgangsursacheHeader.setText(R.string.inputlabel_hit_abgangsursache_loading);
        abgangsursacheAdapter.setItems(new ArrayList<>());
        abgangsursacheAdapter.notifyDataSetChanged();

        // Fewer than 11 characters counts as incomplete. "at89187" (7 characters) only shows the
        // empty-suffix label, while "at891875622" (11 characters) starts a fetch.
        if (text.length() >= 11) {
            TierParcel tier = new TierParcel();
            tier.setLnr(text.toString());
            loadAbgangsursachen(tier);
        } else {
            abgangsursacheHeader.setText(TextUtils.concatResources(activity, R.string.inputlabel_hit_abgangsursache,
                    R.string.inputlabel_suffix_empty));
        }
    }

    private void loadAbgangsursachen(TierParcel tier) {
        abgangsursacheHeader.setText(R.string.inputlabel_hit_abgangsursache_loading);
        // Example: the counter is at 3, an edit makes it 4 and this line makes it 5, so a late
        // response that captured 3 fails the check below and is ignored.
        final int request = ++abgangsursachenRequest;

        restClient.getAbgangsursachen(tier, new RestCallback<List<String>>(activity, new RestErrorCallback(activity) {
            @Override
            public void onRestError() {
                super.onRestError();
                // The header is null once onDestroyView has run. This check keeps the error label
                // off a destroyed view and stops it from overwriting a newer request's state.
                if (abgangsursacheHeader == null || request != abgangsursachenRequest) {
                    return;
                }
                abgangsursacheHeader.setText(TextUtils.concatResources(activity, R.string.inputlabel_hit_abgangsursache,
                        R.string.inputlabel_suffix_error_fetching));
            }
        }) {
            @Override
            public void onResult(List<String> result) {
                if (abgangsursacheHeader == null || abgangsursacheSpinner == null
                        || request != abgangsursachenRequest) {
                    return;
                }
                // An empty result still replaces the list, but the header shows the empty suffix.
                if (result.isEmpty()) {
                    abgangsursacheHeader.setText(TextUtils.concatResources(activity, R.string.inputlabel_hit_abgangsursache,
                            R.string.inputlabel_suffix_empty));
                } else {
                    abgangsursacheHeader.setText(getString(R.string.inputlabel_hit_abgangsursache));
                }

                abgangsursacheAdapter.setItems(result);
                abgangsursacheSpinner.setAdapter(abgangsursacheAdapter);
            }
        });

    }

}
