/*
 * Single activity that hosts every screen as a fragment in one container, with the login screen as
 * the bottom back stack entry. The generated subclass injects the application, REST client and
 * helpers, copies the intent extras and calls processExtras before views are bound and initViews
 * runs. Extras can carry a Betrieb token and a read-only flag, which are pushed into the
 * application. The resulting hasExtras flag then decides whether back and logout relaunch the
 * activity or just finish it. Session state lives in the application object, not in this class.
 */
package at.plandata.rdv4m_mobile.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import at.plandata.android.commons.util.StringUtils;
import at.plandata.rdv4m.mobile.at.R;
import at.plandata.rdv4m_mobile.RdvMobileApplication;
import at.plandata.rdv4m_mobile.communication.RestClient;
import at.plandata.rdv4m_mobile.dialog.DialogFactory;
import at.plandata.rdv4m_mobile.domain.Betrieb;
import at.plandata.rdv4m_mobile.fragment.FragmentFactory;
import at.plandata.rdv4m_mobile.fragment.LoginFragment_;
import at.plandata.rdv4m_mobile.util.FabricHelper;
import at.plandata.rdv4m_mobile.util.Logger;
import at.plandata.rdv4m_mobile.view.ProgressOverlay;
import at.plandata.rdv4m_mobile.view.util.SnackbarHelper;
import at.plandata.rdv4m_mobile.view.util.TintManager;

import com.joanzapata.iconify.widget.IconTextView;

@SuppressLint("Registered")
public class MainActivity extends AppCompatActivity {

	protected RestClient restClient;
	protected FabricHelper fabricHelper;

	TintManager tintManager;
	SnackbarHelper snackbarHelper;
	/**
	 * Shared application object; onCreate reads it before calling super.onCreate, so it must be
	 * injected first.
	 */
	RdvMobileApplication app;

	Toolbar toolbar;

	IconTextView additionalText;

	CoordinatorLayout rootLayout;

	ProgressOverlay progressOverlay;

	private FragmentManager fragmentManager;
	private OrientationChangeListener orientationListener;

	private InputMethodManager inputMethodManager;

	private final String tag = getClass().getSimpleName();

	// Extras
	String betriebToken;
	/**
	 * Stays false unless the intent carries a readOnly extra.
	 */
	boolean readOnly = false;

	public ProgressOverlay getProgressOverlay() {
		return this.progressOverlay;
	}

	public CoordinatorLayout getRootLayout() {
		return rootLayout;
	}

	public SnackbarHelper getSnackbarHelper() {
		return this.snackbarHelper;
	}

	public Toolbar getToolbar() {
		return this.toolbar;
	}

	// Activity Events
	void processExtras() {
		Logger.logInfo(tag, ">>> afterExtras");
		// Any extras at all mark the app as launched with extras. The token and read-only flag are
		// copied only when betriebToken is non-empty, so an empty token leaves the earlier session
		// values unchanged.
		if (getIntent() != null && getIntent().getExtras() != null) {
			app.setHasExtras(true);
			if (StringUtils.isNotEmpty(betriebToken)) {
				app.setToken(betriebToken);
				app.setReadOnly(this.readOnly);
			}
		}
	}

	public void showProgress() {
		progressOverlay.show();
	}

	public void hideKeyboard() {
		final View root = rootLayout;
		if (root != null) {
			// Posted to the root view so it runs after pending UI work, using the window token of
			// that root.
			root.post(new Runnable() {
				@Override
				public void run() {
					inputMethodManager.hideSoftInputFromWindow(root.getWindowToken(), 0);
				}
			});
		}
	}

	void initViews() {
		progressOverlay.hide();
		Logger.logInfo(tag, ">>> afterViews");
		// inputMethodManager and fragmentManager are assigned here. hideKeyboard,
		// showSoftKeyboardAndFocus, showFragment, logout and onBackPressed therefore depend on
		// initViews having run.
		this.inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		setSupportActionBar(this.toolbar);
		this.tintManager.attach(this);
		this.snackbarHelper.setActivity(this);

		final ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		this.fragmentManager = getSupportFragmentManager();
		// The login fragment becomes back stack entry 1, the count that onBackPressed treats as
		// the login screen.
		showFragment(FragmentFactory.createLoginFragment(this, this.app.hasExtras()));

		onViewsReady();

		restClient.prefetchTutorialEintraege();
	}

	private void onViewsReady() {
	}

	public void logout() {
		// Clearing the token, Betrieb and read-only flag ends the session held in the application
		// object.
		this.app.setToken((String) null);
		this.app.setBetrieb((Betrieb) null);
		this.app.setReadOnly(false);

		// Open dialog fragments are dismissed so none stay on screen while the activity finishes.
		for (final Fragment fragment : this.fragmentManager.getFragments()) {
			if (fragment instanceof DialogFragment) {
				((DialogFragment) fragment).dismiss();
			}
		}

		// Without extras, a fresh MainActivity_ starts at login and this instance finishes. With
		// extras, the flag is cleared and the activity only finishes, without relaunching.
		if (!this.app.hasExtras()) {
			MainActivity_.builder(this).start();
			finish();
		} else {
            this.app.setHasExtras(false);
			finish();
        }
	}

	public void hideProgress() {
		progressOverlay.hide();
	}

	/**
	 * Pending requests are cancelled and the progress overlay is hidden before navigating. A count
	 * of 1 means only login is shown, so the activity finishes. A count of 2 means one screen past
	 * login, so back logs out, asking first unless launched with extras.
	 */
	@Override public void onBackPressed() {
		this.fabricHelper.logBack();
		restClient.cancelAllRequests();
		progressOverlay.hide();
		switch (this.fragmentManager.getBackStackEntryCount()) {
			case 1:
				finish();
				break;
			case 2:
				if (this.app.hasExtras()) {
					logout();
				} else {
					showLogoutDialog();
				}
				break;
			default:
				super.onBackPressed();
				break;
		}
	}

	@Override public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (this.orientationListener != null) {
			// Only landscape and portrait are forwarded; any other orientation value never reaches
			// the listener.
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				this.orientationListener.onOrientationChanged(newConfig.orientation);
			} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
				this.orientationListener.onOrientationChanged(newConfig.orientation);
			}
		}
	}

	private void showLogoutDialog() {
		// Confirmation dialog; logout runs only from its OK click.
		DialogFactory.createOkDialog(this, getString(R.string.action_logout), getString(R.string.prompt_logout), new DialogInterface.OnClickListener() {
			@Override public void onClick(final DialogInterface dialog, final int which) {
				logout();
			}
		}).show();
	}

	@Override public void onCreate(final Bundle savedInstanceState) {
		// When no Betrieb is set, null is passed to the framework, so no saved fragment state is
		// restored and the back stack starts empty.
		if (this.app.getBetrieb() == null) {
			Logger.logInfo(tag, ">>> onCreate(Bundle) - Betrieb was null");
			super.onCreate(null);
		} else {
			Logger.logInfo(tag, ">>> onCreate(Bundle)");
			super.onCreate(savedInstanceState);
		}
    }

	@Override protected void onDestroy() {
		Logger.logInfo(tag, ">>> onDestroy");
		// Pending REST requests are cancelled before the activity goes away.
		restClient.cancelAllRequests();
		super.onDestroy();
	}

	@Override public boolean onSupportNavigateUp() {
		// The toolbar up arrow behaves exactly like back, including the logout prompt at a back
		// stack depth of 2.
		onBackPressed();
		return true;
	}

	public void setOrientationChangeListener(final OrientationChangeListener orientationListener) {
		this.orientationListener = orientationListener;
	}

	public interface OrientationChangeListener {
		void onOrientationChanged(int orientation);
	}

	public void showAdditionalText(final String text) {
		if (StringUtils.isNotEmpty(text)) {
			this.additionalText.setText(Html.fromHtml(text));
			this.additionalText.setVisibility(View.VISIBLE);
		} else {
			this.additionalText.setVisibility(View.GONE);
		}
	}

	public void showFragment(final Fragment fragment) {
		// Dialog fragments are shown as dialogs tagged with their class's simple name and are not
		// added to the back stack. Other fragments replace the container and are pushed onto the
		// back stack under that same name.
		if (fragment instanceof DialogFragment) {
			((DialogFragment)fragment).show(this.fragmentManager, fragment.getClass().getSimpleName());
		} else {
			final FragmentTransaction transaction = this.fragmentManager.beginTransaction();
			// Login gets no slide animation. Every other screen slides in from the right, and on
			// pop it slides back in from the left.
			if (!(fragment instanceof LoginFragment_)) {
				transaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right);
			}
			transaction
				.setTransition(FragmentTransaction.TRANSIT_NONE)
				.replace(R.id.fragment_container, fragment, fragment.getClass().getSimpleName())
				.addToBackStack(fragment.getClass().getSimpleName())
				.commit();
		}
	}

	public void showDialog(final DialogFragment dialog) {
		showFragment(dialog);
	}

	public void showDialogFragment(final DialogFragment dialog) {
		showFragment(dialog);
	}

	public void setProgressEnabled(final boolean enabled) {
		this.progressOverlay.setOverlayEnabled(enabled);
	}

	public void showSoftKeyboardAndFocus(final View view) {
		// The keyboard is requested only if the view actually took focus, and the request is
		// posted so it runs after focus settles.
		if (view.requestFocus()) {
			view.post(new Runnable() {
				@Override
				public void run() {
					inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
				}
			});
		}
	}
}
