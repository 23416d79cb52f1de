/*
 * Drives a HIT reporting dashboard. Each time the toolbar is refreshed, it chains three REST
 * fetches into the shared hitBean: the configuration, then the codesets, then the Balis numbers.
 * It then resolves a login and finally loads pending error messages into a bottom banner. Each
 * fetch starts only from the previous one's onResult, so a failure at any stage ends the chain
 * with an error dialog whose button leaves the screen. The login is taken from hitBean, or built
 * from the config, or requested through HitLoginDialogFragment, whose callbacks land in onLogin
 * and onCancelled.
 */
package at.plandata.rdv4m_mobile.fragment;

import android.view.MenuItem;
import android.view.View;

import at.plandata.android.commons.util.StringUtils;
import at.plandata.rdv4m.mobile.at.R;
import at.plandata.rdv4m_mobile.communication.callback.RestCallback;
import at.plandata.rdv4m_mobile.communication.callback.RestErrorCallback;
import at.plandata.rdv4m_mobile.dialog.DialogFactory;
import at.plandata.rdv4m_mobile.dialog.HitLoginDialogFragment;
import at.plandata.rdv4m_mobile.domain.TierParcel;
import at.plandata.rdv4m_mobile.domain.hit.HitCodeset;
import at.plandata.rdv4m_mobile.domain.hit.HitConfigParcel;
import at.plandata.rdv4m_mobile.domain.hit.HitFehler;
import at.plandata.rdv4m_mobile.domain.hit.HitLogin;
import at.plandata.rdv4m_mobile.domain.hit.HitResponse;
import at.plandata.rdv4m_mobile.fragment.base.AbstractDashboardFragment;
import at.plandata.rdv4m_mobile.util.HitBean;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.DashboardAdapter;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.ItemFactory;

import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.api.sharedpreferences.StringPrefField;

public class HitDashboardFragment extends AbstractDashboardFragment implements HitLoginDialogFragment.Callback {
	/**
	 * Filled from the "tier" argument and may be null, which changes the layout id and skips the
	 * prefetch in updateToolbar.
	 */
	TierParcel tier;
	/**
	 * Holds the config, codesets, labels and login that the chain fills in order; a login already
	 * stored here lets resolveLogin skip the dialog.
	 */
	HitBean hitBean;

	/**
	 * Assigned in setupLogoutIcon from the options menu, and shown in fetchConfig's result only
	 * when the config asks for reporting as a user.
	 */
	private MenuItem logoutMenuItem;

	@Override
	protected int getLayoutRes() {
		return tier != null ? 1 : 2;
	}

	@Override
	protected StringPrefField loadOrderPref() {
		return prefs.getHitMeldungenSortOrder();
	}

	@Override
	protected List<DashboardAdapter.Item> loadDashboardItems() {
		return ItemFactory.createParcelItems(activity, tier);
	}

	@Override
	protected boolean onBackPressed() {
		// Clears the "logged in as" text set by onLoginSuccess before the screen is left.
		activity.showAdditionalText(null);
		return super.onBackPressed();
	}

	@Override
	protected void updateToolbar() {
		super.updateToolbar();
		activity.showProgress();
		// Starts the config, codesets, numbers and login chain; updateToolbar is called on every
		// view creation, so the chain reruns each time.
		fetchConfig();
		// The prefetch needs an animal, so it is skipped when no tier was passed.
		if (tier != null) {
			restClient.prefetchAbgangsursachen(tier);
		}
	}

	/**
	 * Asks for confirmation naming the current login's Bnr15. On OK it logs out and also hides the
	 * error banner when the card is showing.
	 */
	void showLogoutDialog() {
		DialogFactory.createOkDialog(activity, getString(R.string.hit_logout),
				getString(R.string.hit_logout_prompt, hitBean.getLogin().getBnr15()), (dialog, which) -> {
					logout();
					if (cardView.getVisibility() != View.GONE) {
						hideBanner();
					}
				}).show();
	}

	/**
	 * First link of the chain; the progress stays visible until showError or resolveLogin hides
	 * it.
	 */
	private void fetchConfig() {
		activity.showProgress();
		restClient.getHitConfig(new RestCallback<HitConfigParcel>(activity, new RestErrorCallback(activity) {
			@Override
			public void onRestError() {
				super.onRestError();
				// showError hides the progress and its dialog button goes back, so no later fetch
				// runs after this failure.
				showError("Fehler beim Abrufen der Konfiguration");
			}
		}) {
			@Override
			public void onResult(HitConfigParcel config) {
				hitBean.setConfig(config);
				if (hitBean.getConfig().isMeldungAlsBenutzer()) {
					logoutMenuItem.setVisible(true);
				}
				// Runs only after the config is stored, because resolveLogin and
				// loadVorgangsfehler both read hitBean.getConfig().
				fetchCodesets();
			}
		});
	}

	private void fetchCodesets() {
		restClient.getHitCodesets(new RestCallback<List<HitCodeset>>(this.activity, new RestErrorCallback(activity) {
			@Override
			public void onRestError() {
				super.onRestError();
				showError("Fehler beim Abrufen der Codesets");
			}
		}) {
			@Override
			public void onResult(List<HitCodeset> result) {
				// The Balis-number fetch follows only when the codesets arrived.
				hitBean.distributeCodesets(result);
				fetchBalisnummern();
			}
		});
	}

	private void fetchBalisnummern() {
		restClient.getHitBalisnummern(new RestCallback<List<String>>(this.activity, new RestErrorCallback(activity) {
			@Override
			public void onRestError() {
				super.onRestError();
				showError("Fehler beim Abrufen der Balis-Nummern");
			}
		}) {
			@Override
			public void onResult(List<String> digits) {
				// Kept as labels; when reporting without a user login, loadVorgangsfehler sends
				// the first entry.
				hitBean.setLabels(digits);
				resolveLogin();
			}
		});
	}

	/**
	 * Common error exit of the chain: the dialog's button triggers a back press, so the dashboard
	 * is left rather than shown half loaded.
	 */
	private void showError(String msg) {
		activity.hideProgress();
		DialogFactory.createHtmlErrorDialog(activity, null, getString(R.string.error_hit_unreachable), msg,
				(dialog, which) -> activity.onBackPressed()).show();
	}

	/**
	 * There are three cases. A stored login is reused directly. With user reporting and no login,
	 * the dialog is shown and the flow resumes in onLogin. Otherwise a login is built from the
	 * config's VVVO number with a null second value, without any server check.
	 */
	private void resolveLogin() {
		activity.hideProgress();
		if (hitBean.getLogin() == null) {
			if (hitBean.getConfig().isMeldungAlsBenutzer()) {
				activity.showFragment(DialogFactory.createHitLoginDialog(hitBean.getConfig(), this));
			} else {
				HitLogin login = new HitLogin(hitBean.getConfig().getVvvoNr(), null);
				onLoginSuccess(login);
			}
		} else {
			onLoginSuccess(hitBean.getLogin());
		}
	}

	@Override
	public void onCancelled() {
		// Cancelling the login leaves the dashboard, since nothing is loaded without a login.
		activity.onBackPressed();
	}

	@Override
	public void onLogin(HitLogin login, HitLoginDialogFragment dialog) {
		// The dialog's progress is switched off again on both the error path and the result path.
		dialog.showProgress(true);
		restClient.postForHitLogin(login, new RestCallback<HitResponse>(activity, new RestErrorCallback(activity) {
			@Override
			public void onRestError() {
				super.onRestError();
				dialog.showProgress(false);
			}
		}) {
			@Override
			public void onResult(HitResponse result) {
				dialog.showProgress(false);
				if (result.isValidLogin()) {
					// The dialog closes only for a valid login; otherwise it stays open for
					// another try behind the message dialog.
					dialog.dismiss();
					onLoginSuccess(login);
				} else {
					StringBuilder errorMessage = new StringBuilder();
					// Example: a list with messages "A" and a blank one gives "A\n\n", because
					// blank messages are skipped; a null or empty list falls back to a generic
					// text.
					if (result.getFehlerlist() == null || result.getFehlerlist().isEmpty()) {
						errorMessage.append("Bei der Anmeldung ist ein Fehler aufgetreten");
					} else {
						for (HitFehler fehler : result.getFehlerlist()) {
							if (StringUtils.isNotBlank(fehler.getFehlermeldung())) {
								errorMessage.append(fehler.getFehlermeldung()).append("\n\n");
							}
						}
					}

					DialogFactory.createMessageDialog(activity, errorMessage.toString()).show();
				}
			}
		});
	}

	/**
	 * Common end of every login path: it stores the login, shows the sort hint and the "logged in
	 * as" text, then loads the pending errors.
	 */
	private void onLoginSuccess(HitLogin login) {
		hitBean.setLogin(login);
		snackbarHelper.showHintSort(prefs.getHintHitSort());
		activity.showAdditionalText(getString(R.string.hit_angemeldet_als, login.getBnr15()));
		loadVorgangsfehler();
	}

	private void loadVorgangsfehler() {
		String selectedBalis = null;
		// With user reporting, no Balis number is sent (null); otherwise the first label is sent,
		// or null when the list is empty.
		if (!hitBean.getConfig().isMeldungAlsBenutzer() && !hitBean.getLabels().isEmpty()) {
			selectedBalis = hitBean.getLabels().get(0);
		}
		// The error callback overrides nothing, so RestErrorCallback's own handling applies and no
		// banner is shown.
		restClient.postForHitVorgangsfehler(hitBean.getLogin(), selectedBalis,
				new RestCallback<HitResponse>(activity, new RestErrorCallback(activity) {
				}) {

					@Override
					public void onResult(HitResponse result) {
						// The banner appears only when errors came back, with one message per
						// line; for example, ["X","Y"] becomes "X\nY".
						if (result.getFehlerlist() != null && !result.getFehlerlist().isEmpty()) {
							List<String> errors = new ArrayList<>();
							for (HitFehler fehler : result.getFehlerlist()) {
								errors.add(fehler.getFehlermeldung());
							}
							showBanner("{fa-exclamation}", R.color.error, StringUtils.join(errors, "\n"));
						}
					}
				});
	}

	private void logout() {
		activity.showAdditionalText(null);
		// With the login cleared, the dialog is reopened at once so a new login can be entered;
		// its result goes to onLogin again.
		hitBean.setLogin(null);
		activity.showFragment(DialogFactory.createHitLoginDialog(hitBean.getConfig(), this));
	}

	/**
	 * Called while the options menu is built; the item is kept so fetchConfig's result can make it
	 * visible later.
	 */
	void setupLogoutIcon(MenuItem item) {
		item.setIcon(new IconDrawable(activity, FontAwesomeIcons.fa_sign_out).colorRes(R.color.icons).actionBarSize());
		logoutMenuItem = item;
	}
}
