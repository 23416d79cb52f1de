/*
 * Confirmation dialog for one Besamung of one animal. It shows an optional warning, the animal,
 * the bull, the order and the date, and lets the user send or correct the record. Sending locks
 * the view, reports onSending and saves through the RestClient; success or error then dismisses
 * the dialog and reports onSuccess or onError. Correcting dismisses the dialog and returns the
 * record through onCorrect. The data, client and view fields are package-visible and are assigned
 * by the subclass before setupViews runs.
 */
package at.plandata.rdv4m_mobile.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import at.plandata.android.commons.util.StringUtils;
import at.plandata.rdv4m.mobile.at.R;
import at.plandata.rdv4m_mobile.communication.RestClient;
import at.plandata.rdv4m_mobile.communication.callback.RestCallback;
import at.plandata.rdv4m_mobile.communication.callback.RestErrorCallback;
import at.plandata.rdv4m_mobile.domain.Besamung;
import at.plandata.rdv4m_mobile.domain.TierParcel;
import at.plandata.rdv4m_mobile.util.TextUtils;
import at.plandata.rdv4m_mobile.view.util.ViewUtils;

import com.joanzapata.iconify.widget.IconTextView;

public class EbbDialogFragment extends BaseDialogFragment {

    Besamung besamung;
    TierParcel tier;

    RestClient restClient;

    private EbbDialogCallback callback;


    private void saveBesamung() {
        // On an error the base handler runs first. Then the dialog closes and onError receives the
        // same record that failed to save. Both outcomes null-check the callback.
        restClient.saveBesamung(besamung, new RestCallback(mainActivity, new RestErrorCallback(mainActivity) {
            @Override
            public void onRestError() {
                super.onRestError();

                EbbDialogFragment.this.dismiss();

                if (callback != null) {
                    callback.onError(EbbDialogFragment.this, besamung);
                }
            }
        }) {
            @Override
            public void onResult(Object result) {
                EbbDialogFragment.this.dismiss();
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    IconTextView warningView;
    TextView cowView;
    TextView bullView;
    TextView orderView;
    TextView dateView;

    @Override
    protected String getDialogTitle() {
        return getString(R.string.title_ebb_senden);
    }

    /**
     * The warning line is only made visible when the message is non-empty; otherwise its
     * visibility stays as the layout sets it.
     */
    private void showBesamung() {
        if (StringUtils.isNotEmpty(besamung.getMessage())) {
            warningView.setVisibility(View.VISIBLE);
            warningView.setText(besamung.getMessage());
        }
        cowView.setText(tier.getHeaderString());
        bullView.setText(besamung.getStierString());
        orderView.setText(besamung.getReihenfolge());
        dateView.setText(TextUtils.formatDate(besamung.getBelegungsDatum()));
    }

    Button sendButton;
    Button correctButton;

    /**
     * Called once the views are bound. It tints both buttons with the current content color and
     * then fills the text views.
     */
    void setupViews() {
        ViewUtils.tintViews(
                ContextCompat.getColor(mainActivity, tintManager.getContentColorRes()),
                sendButton,
                correctButton);
        showBesamung();
    }


    /**
     * Closes the dialog first, then returns the unchanged record through onCorrect.
     */
    void correctBesamung() {
        dismiss();
        if (callback != null) {
            callback.onCorrect(this, besamung);
        }
    }

    /**
     * The content view is locked before the request starts. It is not unlocked here, because both
     * outcomes in saveBesamung dismiss the dialog.
     */
    void confirmBesamung() {
        ViewUtils.setLocked((ViewGroup) getView(), true);
        if (callback != null) {
            callback.onSending(this, besamung);
        }
        saveBesamung();
    }


    public void setCallback(EbbDialogCallback callback) {
        this.callback = callback;
    }

    public interface EbbDialogCallback {
        void onSuccess();

        void onError(EbbDialogFragment dialog, Besamung besamung);

        void onSending(EbbDialogFragment dialog, Besamung besamung);

        void onCorrect(EbbDialogFragment dialog, Besamung besamung);
    }
}
