/*
 * Dialog that shows the outcome held in an AmaResponse and forwards the user's choice to a
 * Callback. updateViews picks one of three layouts. A positive getErfassungsfehler count shows
 * only cancel and correct. Otherwise a positive getPlausifehler count shows finish and more, kept
 * disabled until confirmCheckBox is ticked. Any other response shows finish and more with the
 * success text. The four click handlers only forward to the callback, passing this dialog.
 */
package at.plandata.rdv4m_mobile.dialog;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import at.plandata.rdv4m.mobile.at.R;
import at.plandata.rdv4m_mobile.domain.ama.AmaResponse;
import at.plandata.rdv4m_mobile.view.util.ViewUtils;

import com.joanzapata.iconify.widget.IconButton;

public class AmaResponseDialogFragment extends BaseDialogFragment {

    /**
     * Must be non-null when updateViews runs; the subclass reads it from the fragment arguments.
     */
    AmaResponse response;

    TextView descriptionView;
    TextView messageView;

    IconButton btn_abbrechen;
    IconButton btn_korrigieren;
    IconButton btn_fertig;
    IconButton btn_weitere;

    CheckBox confirmCheckBox;

    private Callback callback;

    /**
     * Driven by the confirm checkbox. Tinting is applied again after the enabled state changes.
     */
    void setButtonsEnabled(boolean enabled) {
        btn_fertig.setEnabled(enabled);
        btn_weitere.setEnabled(enabled);

        ViewUtils.tintViews(ContextCompat.getColor(mainActivity, tintManager.getContentColorRes()), btn_fertig, btn_weitere);
    }

    @Override
    protected String getDialogTitle() {
        return getString(R.string.title_ama_response);
    }

    void updateViews() {
        // The branches are tested in order. A response with both counts positive, e.g. 2 and 3,
        // gets this first layout and the plausibility count is not shown.
        if (response.getErfassungsfehler() > 0) {
            btn_fertig.setVisibility(View.GONE);
            btn_weitere.setVisibility(View.GONE);
            btn_abbrechen.setVisibility(View.VISIBLE);
            btn_korrigieren.setVisibility(View.VISIBLE);

            StringBuilder descriptionBuilder = new StringBuilder();
            descriptionBuilder.append(getString(R.string.ama_response_fehler));

            if (response.getErfassungsfehler() > 0) {
                // A count of exactly 1 uses the singular text. For example, 4 is formatted into
                // the plural text as 4.
                if (response.getErfassungsfehler() == 1) {
                    descriptionBuilder.append("\n\n");
                    descriptionBuilder.append(getString(R.string.ama_response_fehler_erfassung_single));
                } else {
                    descriptionBuilder.append("\n\n");
                    descriptionBuilder.append(getString(R.string.ama_response_fehler_erfassung_multiple, response.getErfassungsfehler()));
                }
            }

            descriptionView.setText(descriptionBuilder.toString());
            messageView.setText(response.getErrorMsg());
        } else if (response.getPlausifehler() > 0) {
            confirmCheckBox.setVisibility(View.VISIBLE);
            btn_fertig.setVisibility(View.VISIBLE);
            // Both buttons start disabled, and only ticking confirmCheckBox enables them through
            // setButtonsEnabled.
            btn_fertig.setEnabled(false);
            btn_weitere.setVisibility(View.VISIBLE);
            btn_weitere.setEnabled(false);

            btn_abbrechen.setVisibility(View.GONE);
            btn_korrigieren.setVisibility(View.GONE);

            // Common heading, a blank line, then the count; e.g. 3 is formatted into
            // ama_response_fehler_plausi.
            String description = getString(R.string.ama_response_fehler) + "\n\n" + getString(R.string.ama_response_fehler_plausi, response.getPlausifehler());
            descriptionView.setText(description);
            // Title and error message appear on two separate lines.
            messageView.setText(response.getTitle() + "\n" + response.getErrorMsg());
        } else {
            btn_fertig.setVisibility(View.VISIBLE);
            btn_weitere.setVisibility(View.VISIBLE);

            btn_abbrechen.setVisibility(View.GONE);
            btn_korrigieren.setVisibility(View.GONE);

            descriptionView.setText(R.string.ama_response_erfolg);
            messageView.setText(response.getTitle());
        }

        // All four buttons are tinted whichever branch ran, hidden ones included.
        ViewUtils.tintViews(ContextCompat.getColor(mainActivity, tintManager.getContentColorRes()), btn_abbrechen, btn_fertig, btn_korrigieren, btn_weitere);
    }

    void onConfirmClicked() {
        // The callback must be set before any button is clicked, because these handlers call it
        // without a null check.
        callback.onConfirm(this);
    }

    void onMoreClicked() {
        callback.onMore(this);
    }

    void onCorrectClicked() {
        callback.onCorrect(this);
    }

    void onCancelClicked() {
        callback.onCancel(this);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        void onConfirm(AmaResponseDialogFragment dialogFragment);
        void onMore(AmaResponseDialogFragment dialogFragment);
        void onCorrect(AmaResponseDialogFragment dialogFragment);
        void onCancel(AmaResponseDialogFragment dialogFragment);
    }
}
