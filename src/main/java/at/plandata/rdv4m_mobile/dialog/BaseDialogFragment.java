/*
 * Base for the app's dialog fragments: a subclass supplies the title, and onCreateDialog turns the
 * framework dialog into a non-cancellable one with that title and a slide animation. The protected
 * helper fields are not set here, so a subclass has to fill them before super.onCreate runs,
 * because onCreate logs through fabricHelper first. mainActivity is captured in onCreateDialog and
 * used again by onDismiss to hide the keyboard.
 */
package at.plandata.rdv4m_mobile.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import at.plandata.rdv4m.mobile.at.R;
import at.plandata.rdv4m_mobile.RdvMobileApplication;
import at.plandata.rdv4m_mobile.activity.MainActivity;
import at.plandata.rdv4m_mobile.util.FabricHelper;
import at.plandata.rdv4m_mobile.util.Validator;
import at.plandata.rdv4m_mobile.view.util.TintManager;

public abstract class BaseDialogFragment extends AppCompatDialogFragment {

    protected MainActivity mainActivity;
    protected RdvMobileApplication app;
    protected Validator validator;
    protected FabricHelper fabricHelper;

    TintManager tintManager;

    public BaseDialogFragment() {
        getClass().getSimpleName();
    }

    /**
     * Read in onCreateDialog, so the subclass's state must already be loaded by then.
     */
    protected abstract String getDialogTitle();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        fabricHelper.logEntering(this);

        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mainActivity = (MainActivity) getActivity();

        new AlertDialog.Builder(mainActivity);
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        dialog.setTitle(getDialogTitle());
        // The dialog and the fragment are both marked non-cancellable, so back presses and outside
        // taps do not close it and only an explicit dismiss does.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        setCancelable(false);

        Window window = dialog.getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.AppTheme_DialogSlideAnim);
        }

        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Relies on mainActivity having been set in onCreateDialog.
        mainActivity.hideKeyboard();
    }
}
