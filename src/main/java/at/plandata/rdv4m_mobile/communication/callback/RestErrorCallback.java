/*
 * Default reactions to REST failures on a MainActivity. Each handler logs under one tag, then
 * shows a snackbar or a dialog on that activity. Login expiry and the maintenance dialog's button
 * also call activity.logout(). Subclasses can override single handlers and keep the others.
 */
package at.plandata.rdv4m_mobile.communication.callback;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import at.plandata.rdv4m.mobile.at.R;
import at.plandata.rdv4m_mobile.activity.MainActivity;
import at.plandata.rdv4m_mobile.communication.ApiError;
import at.plandata.rdv4m_mobile.dialog.DialogFactory;
import at.plandata.rdv4m_mobile.util.Logger;
import at.plandata.rdv4m_mobile.view.util.SnackbarHelper;

public abstract class RestErrorCallback {

    private static final String TAG = "RestErrorCallback";

    private MainActivity activity;
    private SnackbarHelper snackbarHelper;

    public RestErrorCallback(MainActivity activity) {
        this.activity = activity;
        // The helper is fetched once here, so the activity must already provide it when this
        // callback is constructed.
        snackbarHelper = activity.getSnackbarHelper();
    }

    public void onRestError() {
        Logger.logErrorFormatted(TAG, "onRestError()");
    }

    public void onNoConnection() {
        Logger.logErrorFormatted(TAG, "Kein Netz");

        // The action opens the system settings screen so the user can check the connection.
        snackbarHelper.showLongAction(activity.getString(R.string.error_noConnection),
                activity.getString(R.string.common_pruefen), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
                    }
                });
    }

    public void onServerError() {
        Logger.logErrorFormatted(TAG, "Serverfehler");

        snackbarHelper.showLong(activity.getString(R.string.error_serverError));
    }

    public void onServerUnreachable() {
        Logger.logErrorFormatted(TAG, "Server nicht erreichbar");

        snackbarHelper.showLong(activity.getString(R.string.error_server_unreachable));
    }

    public void onLoginExpired() {
        Logger.logErrorFormatted(TAG, "Falsche oder abgelaufene Zugangsdaten");

        // Logout runs before the snackbar is shown.
        activity.logout();
        snackbarHelper.showLong(activity.getString(R.string.error_loginExpired));
    }

    public void onApiError(ApiError error) {
        Logger.logErrorFormatted(TAG, error.toString());

        // The ApiError message becomes the dialog title and its description the body.
        DialogFactory.createTitledDialog(activity, error.getMessage(), error.getDescription()).show();
    }

    public void onMaintenance(String msg) {
        Logger.logErrorFormatted(TAG, msg);

        DialogFactory.createHtmlErrorDialog(activity, "Wartung", msg, null, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Confirming the maintenance dialog logs the user out.
                activity.logout();
            }
        }).show();
    }
}
