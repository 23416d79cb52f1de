/*
 * Login dialog for HIT. It prefills the username from the config's VVVO number, shows the
 * Mitbenutzer field only when the config asks for it, validates the fields and passes a HitLogin
 * to the callback. The dialog stays open after onLogin, which receives the dialog itself, and
 * showProgress is public so that code holding the dialog can toggle the overlay. Views and config
 * are package-visible fields assigned by the subclass before setupViews runs.
 */
package at.plandata.rdv4m_mobile.dialog;

import android.view.View;

import androidx.core.content.ContextCompat;

import at.plandata.android.commons.util.StringUtils;
import at.plandata.rdv4m.mobile.at.R;
import at.plandata.rdv4m_mobile.domain.hit.HitConfigParcel;
import at.plandata.rdv4m_mobile.domain.hit.HitLogin;
import at.plandata.rdv4m_mobile.view.ProgressOverlay;
import at.plandata.rdv4m_mobile.view.util.ViewUtils;

import com.google.android.material.textfield.TextInputEditText;
import com.joanzapata.iconify.widget.IconButton;

public class HitLoginDialogFragment extends BaseDialogFragment {

    HitConfigParcel config;

    TextInputEditText usernameField;
    TextInputEditText passwordField;
    TextInputEditText mitbenutzerField;

    IconButton loginButton;
    IconButton cancelButton;

    ProgressOverlay progressOverlay;

    private Callback callback;

    public void showProgress(boolean progress) {
        if (progress) {
            progressOverlay.show();
        } else {
            progressOverlay.hide();
        }
    }

    @Override
    protected String getDialogTitle() {
        return getString(R.string.hit_login);
    }

    /**
     * With a preset VVVO number the username is filled and the keyboard and focus go straight to
     * the password field.
     */
    void setupViews() {
        progressOverlay.hide();
        mitbenutzerField.setVisibility(config.isShowMitbenutzer() ? View.VISIBLE : View.GONE);
        if (StringUtils.isNotEmpty(config.getVvvoNr())) {
            usernameField.setText(config.getVvvoNr());
            mainActivity.showSoftKeyboardAndFocus(passwordField);
        }

        ViewUtils.tintViews(
                ContextCompat.getColor(mainActivity, tintManager.getContentColorRes()),
                loginButton,
                cancelButton);
    }

    /**
     * The callback is called without a null check here and in attemptLogin, so setCallback must be
     * called before the buttons are used.
     */
    void cancelLogin() {
        dismiss();
        callback.onCancelled();
    }

    /**
     * Stops with no callback when validation fails. The password is trimmed but the username is
     * not. The Mitbenutzer number is only set when the field is shown and non-empty, and its text
     * must then parse as a long.
     */
    void attemptLogin() {
        if (!validator.validateViews(usernameField, passwordField))
            return;

        HitLogin login = new HitLogin(usernameField.getText().toString(), passwordField.getText().toString().trim());

        if (config.isShowMitbenutzer() && StringUtils.isNotEmpty(mitbenutzerField.getText().toString()))
            login.setMitbenutzernummer(Long.valueOf(mitbenutzerField.getText().toString()));

        mainActivity.hideKeyboard();
        callback.onLogin(login, this);
    }

    /**
     * Entry point for the keyboard's editor action, so it follows the same path as the login
     * button.
     */
    void submitLogin() {
        attemptLogin();
    }


    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        void onLogin(HitLogin login, HitLoginDialogFragment dialog);

        void onCancelled();
    }
}
