/*
 * Login dialog that checks both credential fields and hands an AmaLogin plus the remember flag to
 * a caller-supplied Callback. It passes itself along so the caller can drive showProgress. The
 * view and helper fields must be bound by the subclass before initViews runs.
 */
package at.plandata.rdv4m_mobile.dialog;

import android.widget.CheckBox;

import androidx.core.content.ContextCompat;

import at.plandata.rdv4m.mobile.at.R;
import at.plandata.rdv4m_mobile.domain.ama.AmaLogin;
import at.plandata.rdv4m_mobile.view.ProgressOverlay;
import at.plandata.rdv4m_mobile.view.util.ViewUtils;

import com.google.android.material.textfield.TextInputEditText;
import com.joanzapata.iconify.widget.IconButton;

public class AmaLoginDialogFragment extends BaseDialogFragment {

    TextInputEditText usernameField;
    TextInputEditText passwordField;
    CheckBox rememberCheckBox;
    IconButton btn_login;
    IconButton btn_abbrechen;
    ProgressOverlay progress;

    /**
     * Must be set through setCallback before either button is used, since both handlers call it
     * without a null check.
     */
    private Callback callback;

    public void showProgress(boolean show) {
        if (show) {
            progress.show();
        } else {
            progress.hide();
        }
    }

    @Override
    protected String getDialogTitle() {
        return getString(R.string.ama_login);
    }

    void initViews() {
        progress.hide();
        ViewUtils.tintViews(ContextCompat.getColor(mainActivity, tintManager.getContentColorRes()), btn_login, btn_abbrechen);
    }

    void onCancelClicked() {
        fabricHelper.logClickView(btn_abbrechen);
        // Cancel closes the dialog first, then notifies the callback.
        dismiss();
        callback.onCancel();
    }

    void onLoginClicked() {
        fabricHelper.logClickView(btn_login);
        // If validation fails, nothing is sent and the dialog stays open.
        if (!validator.validateViews(usernameField, passwordField)) {
            return;
        }
        mainActivity.hideKeyboard();
        // Login does not dismiss the dialog; the callback receives this instance and decides what
        // happens next.
        callback.onLogin(new AmaLogin(app.getBetrieb().getLfbis(), usernameField.getText().toString(), passwordField.getText().toString()),
                rememberCheckBox.isChecked(), this);
    }

    void onPasswordDone() {
        onLoginClicked();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        void onLogin(AmaLogin amaLogin, boolean save, AmaLoginDialogFragment dialogFragment);
        void onCancel();
    }
}
