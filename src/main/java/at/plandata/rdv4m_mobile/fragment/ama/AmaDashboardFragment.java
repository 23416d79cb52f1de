/*
 * Shows the AMA dashboard of report items and keeps it behind an AMA login held in the shared
 * amaBean. After the views are bound, updateToolbar either opens the login dialog or repeats the
 * login stored in amaBean. The login path runs through login(), which requests a token and then
 * checks the terms of service, loads the codeset and starts prefetches. The logout menu item leads
 * through a confirmation dialog to setUpRecyclerView, which clears the login and stored
 * credentials and shows the login dialog again. Both dialogs call back into this fragment through
 * the Callback interfaces it implements.
 */
package at.plandata.rdv4m_mobile.fragment.ama;

import android.view.MenuItem;

import at.plandata.common.android.crypt.AESCryptor;
import at.plandata.rdv4m.mobile.at.R;
import at.plandata.rdv4m_mobile.communication.ApiError;
import at.plandata.rdv4m_mobile.communication.ApiToken;
import at.plandata.rdv4m_mobile.communication.callback.RestCallback;
import at.plandata.rdv4m_mobile.communication.callback.RestErrorCallback;
import at.plandata.rdv4m_mobile.dialog.AmaLoginDialogFragment;
import at.plandata.rdv4m_mobile.dialog.DialogFactory;
import at.plandata.rdv4m_mobile.dialog.TosDialogFragment;
import at.plandata.rdv4m_mobile.domain.Codeset;
import at.plandata.rdv4m_mobile.domain.TosVorlage;
import at.plandata.rdv4m_mobile.domain.ama.AmaLogin;
import at.plandata.rdv4m_mobile.fragment.base.AbstractDashboardFragment;
import at.plandata.rdv4m_mobile.util.AmaBean;
import at.plandata.rdv4m_mobile.util.Logger;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.DashboardAdapter;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.ItemFactory;

import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;

import java.util.List;

import org.androidannotations.api.sharedpreferences.StringPrefField;

public class AmaDashboardFragment extends AbstractDashboardFragment
        implements AmaLoginDialogFragment.Callback, TosDialogFragment.Callback {

    @Override
    protected List<DashboardAdapter.Item> loadDashboardItems() {
        return ItemFactory.createReportItems(activity);
    }

    @Override
    protected int getLayoutRes() {
        return 2;
    }

    @Override
    protected StringPrefField loadOrderPref() {
        return prefs.getAmaMeldungenSortOrder();
    }

    /**
     * Runs once the view is bound. With no login in amaBean it shows the login dialog. Otherwise
     * it logs in again with the stored login and the remembered flag, passing no dialog so that
     * progress shows at activity level.
     */
    @Override
    protected void updateToolbar() {
        super.updateToolbar();
        if (amaBean.getAmaLogin() == null)
            saveOrder();
        else
            login(amaBean.getAmaLogin(),
                    prefs.getAmaRememberMe().get(), null);
    }

    @Override
    protected boolean onBackPressed() {
        // Clears the "logged in as" text that login() sets, so it does not stay visible after
        // leaving the dashboard.
        activity.showAdditionalText(null);
        return super.onBackPressed();
    }

    /**
     * Asks the user to confirm logout, naming the current AMA user; it expects amaBean to hold a
     * login. Pressing OK runs setUpRecyclerView, which performs the logout.
     */
    void refreshAdapterDelayed() {
        DialogFactory.createOkDialog(activity, getString(R.string.ama_logout),
                getString(R.string.ama_logout_prompt,
                        amaBean.getAmaLogin().getAmaUsername()),
                (dialog, which) -> setUpRecyclerView())
                .show();
    }

    /**
     * Sets a FontAwesome sign-out icon in the icons colour at action-bar size; the subclass calls
     * it for the logout menu item.
     */
    void setLogoutIcon(MenuItem item) {
        item.setIcon(new IconDrawable(activity,
                FontAwesomeIcons.fa_sign_out)
                .colorRes(R.color.icons)
                .actionBarSize());
    }

    /**
     * Fetches the AMA codeset and stores it in amaBean, where forms such as the birth form read it
     * through getCodeset() to fill their breed spinners.
     */
    private void buildOrderedItems() {
        activity.showProgress();
        restClient.getAmaCodeset(new RestCallback<List<Codeset>>(activity,
                new RestErrorCallback(activity) {
                    @Override
                    public void onRestError() {
                        super.onRestError();
                        showError("Fehler beim Abrufen des Codesets");
                    }
                }) {
            @Override
            public void onResult(List<Codeset> result) {
                activity.hideProgress();
                amaBean.updateCodeset(result);
            }
        });
    }

    /**
     * Fetches the "AMA" terms of service for the logged-in user. If they are not yet accepted, it
     * sets the user on the template and shows the terms dialog, which reports back through
     * onAccepted or onDeclined. If they are already accepted, nothing is shown.
     */
    private void splitItems() {
        activity.showProgress();
        restClient.getTos("AMA", amaBean.getAmaLogin().getAmaUsername(),
                new RestCallback<TosVorlage>(activity, new RestErrorCallback(activity) {
                    @Override
                    public void onRestError() {
                        super.onRestError();
                        activity.hideProgress();
                        showError("Fehler beim Abrufen der Nutzungsbedingungen");
                    }
                }) {
                    @Override
                    public void onResult(TosVorlage result) {
                        activity.hideProgress();
                        if (!result.isAccepted()) {
                            result.setUser(amaBean.getAmaLogin().getAmaUsername());
                            activity.showFragment(DialogFactory.createTosDialog(result,
                                    AmaDashboardFragment.this));
                        }
                    }
                });
    }

    /**
     * A null dialog means a silent re-login from updateToolbar; only then is the activity progress
     * shown, because onLogin has already switched on the dialog's own progress.
     */
    private void login(final AmaLogin amaLogin, boolean remember,
                            final AmaLoginDialogFragment dialog) {
        if (dialog == null)
            activity.showProgress();
        restClient.postForAmaToken(amaLogin, new RestCallback<ApiToken>(activity,
                new RestErrorCallback(activity) {
                    @Override
                    public void onApiError(ApiError apiError) {
                        // On an API error the login is dropped and the message is shown. For a
                        // silent re-login, dismissing the error opens the login dialog. When the
                        // login came from the dialog, that dialog is still open for another try.
                        Logger.logErrorFormatted(logTag, apiError.toString());
                        activity.hideProgress();
                        amaBean.setAmaLogin(null);
                        DialogFactory.createHtmlErrorDialog(activity, apiError.getMessage(),
                                apiError.getDescription(), null,
                                (errorDialog, which) -> {
                                    if (dialog == null)
                                        saveOrder();
                                }).show();
                    }

                    @Override
                    public void onRestError() {
                        // On other REST errors the login is dropped and the dialog's spinner is
                        // stopped, so the user can edit the input and retry.
                        super.onRestError();
                        activity.hideProgress();
                        amaBean.setAmaLogin(null);
                        if (dialog != null)
                            dialog.showProgress(false);
                    }
                }) {

            @Override
            public void onResult(ApiToken result) {
                // The token and the login are stored before any of the follow-up requests below
                // are issued.
                app.setToken(result.getToken());
                amaBean.setAmaLogin(amaLogin);
                // When remember is set, the username and password are kept AES-encrypted in prefs.
                // Otherwise all three remember entries are removed, so a later login without the
                // flag wipes earlier saved credentials.
                if (remember) {
                    prefs.getAmaRememberMe().put(true);
                    prefs.getAmaUser().put(AESCryptor.encrypt(amaLogin.getAmaUsername()));
                    prefs.getAmaPassword().put(AESCryptor.encrypt(amaLogin.getAmaPassword()));
                } else {
                    prefs.getAmaRememberMe().remove();
                    prefs.getAmaUser().remove();
                    prefs.getAmaPassword().remove();
                }
                activity.hideProgress();
                if (dialog != null) {
                    dialog.showProgress(false);
                    dialog.dismiss();
                }
                // Follow-up after a successful login: check the terms, show the user name and the
                // sort hint, load the codeset, and prefetch the free ear tags, the Stallregister
                // and the Melderegister.
                splitItems();
                activity.showAdditionalText(getString(R.string.ama_angemeldet_als, amaLogin.getAmaUsername()));
                snackbarHelper.showHintSort(prefs.getHintAmaSort());
                buildOrderedItems();
                restClient.prefetchAmaFreieOhrmarken();
                restClient.prefetchAmaStallregister();
                restClient.prefetchAmaMelderegister();
            }
        });
    }

    /**
     * Logout: clears the header text, the login in amaBean and every stored credential, then shows
     * the login dialog again.
     */
    private void setUpRecyclerView() {
        activity.showAdditionalText(null);
        amaBean.setAmaLogin(null);
        prefs.getAmaUser().remove();
        prefs.getAmaPassword().remove();
        prefs.getAmaRememberMe().remove();
        saveOrder();
    }

    /**
     * Shows the login dialog with this fragment as its callback.
     */
    final void saveOrder() {
        activity.showFragment(DialogFactory.createAmaLoginDialog(this));
    }

    @Override
    public void onCancel() {
        // Cancelling the login dialog leaves the dashboard.
        activity.onBackPressed();
    }

    @Override
    public void onDeclined() {
        // Declining the terms leaves the dashboard and clears the header text; the login stays in
        // amaBean.
        activity.onBackPressed();
        activity.showAdditionalText(null);
    }

    @Override
    public void onAccepted(TosVorlage vorlage) {
        activity.showProgress();
        restClient.saveTosAccepted(vorlage,
                new RestCallback<Object>(activity, new RestErrorCallback(activity) {
                    @Override
                    public void onRestError() {
                        super.onRestError();
                        activity.hideProgress();
                        showError("Fehler beim Senden der Zustimmung. Bitte versuchen Sie es nochmal.");
                    }
                }) {
                    @Override
                    public void onResult(Object result) {
                        activity.hideProgress();
                    }
                });
    }

    @Override
    public void onLogin(AmaLogin amaLogin, boolean remember, AmaLoginDialogFragment dialog) {
        // The dialog shows its own progress here. Passing it on lets a successful login dismiss it
        // and lets a failure stop its spinner.
        dialog.showProgress(true);
        login(amaLogin, remember, dialog);
    }

    /**
     * Shows the "unreachable" error with msg as detail. Confirming it navigates back and clears
     * the header text.
     */
    private void showError(String msg) {
        activity.hideProgress();
        DialogFactory.createHtmlErrorDialog(activity, null, getString(R.string.error_ama_unreachable),
                msg, (dialog, which) -> {
                    activity.onBackPressed();
                    activity.showAdditionalText(null);
                }).show();
    }

    /**
     * Holds the current AMA login and the codeset; the subclass assigns it in init_.
     */
    AmaBean amaBean;
}
