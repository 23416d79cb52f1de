/*
 * Drives sign-in and Betrieb selection. attemptLogin validates the fields and stores the trimmed
 * credentials encrypted in prefs. loadBetriebList then posts them: with one Betrieb it goes
 * straight to loginToBetrieb, and with several it flips the ViewSwitcher to the list, whose item
 * clicks also call loginToBetrieb. When calledFromAnotherApp is set, initViews hides the form and
 * directLogin takes the first Betrieb the server returns. The spinning logo serves as the progress
 * indicator: a success callback attaches animationListener to it, and the welcome fragment appears
 * only when that animation repeats or ends. RestErrorHandler undoes the locked and collapsed state
 * after any failed request.
 */
package at.plandata.rdv4m_mobile.fragment;

import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import at.plandata.common.android.crypt.AESCryptor;
import at.plandata.rdv4m.mobile.at.R;
import at.plandata.rdv4m_mobile.BuildConfig;
import at.plandata.rdv4m_mobile.activity.MainActivity;
import at.plandata.rdv4m_mobile.communication.ApiToken;
import at.plandata.rdv4m_mobile.communication.callback.RestCallback;
import at.plandata.rdv4m_mobile.communication.callback.RestErrorCallback;
import at.plandata.rdv4m_mobile.domain.Betrieb;
import at.plandata.rdv4m_mobile.domain.Login;
import at.plandata.rdv4m_mobile.fragment.base.BaseFragment;
import at.plandata.rdv4m_mobile.util.AmaBean;
import at.plandata.rdv4m_mobile.util.HitBean;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.BetriebAdapter;
import at.plandata.rdv4m_mobile.view.util.ViewUtils;

import com.joanzapata.iconify.widget.IconTextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.FlexibleItemDecoration;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Login/Betriebsauswahlfragment.
 * <p/>
 * Nach dem Login wird die Liste der für den User verfügbaren Betriebe geladen. Gibt es mehr als einen Betrieb,
 * werden alle Betriebe in einer Liste angezeigt. Ansonsten wird gleich in den einzigen Betrieb gesprungen.
 * <p/>
 * Bei Klick auf einen Betrieb wird ein Betriebseinstieg mit den gegebenen Credentials und der LF-BIS des geklickten
 * Betriebs durchgeführt.
 */
public class LoginFragment extends BaseFragment implements FlexibleAdapter.OnItemClickListener {

    AmaBean amaBean;
    HitBean hitBean;
    EditText usernameField;
    EditText passwordField;
    CheckBox rememberCheckBox;
    CheckBox demoCheckBox;
    CardView loginCard;
    Button loginButton;
    TextView versionText;
    ViewSwitcher switcher;
    RecyclerView betriebeList;
    ImageView logoImage;
    IconTextView logoAtIcon;

    /**
     * Filled from the fragment arguments in onCreate, before the views are bound, so initViews can
     * already choose the direct-login path.
     */
    boolean calledFromAnotherApp;

    TextView directLoginView;

    /**
     * Holds the last non-empty server result; an empty response leaves both this list and the
     * adapter as they were.
     */
    private List<Betrieb> betriebe = new ArrayList<>();
    private BetriebAdapter betriebAdapter;
    /**
     * Shared instance that setLoading restarts; its repeat count is reset to INFINITE on each
     * start because setLoading(false) lowers it to 0.
     */
    private Animation rotateAnimation;
    /**
     * Not attached when created; only success callbacks hook it onto the logo's current animation,
     * so the next repeat or end becomes navigation.
     */
    private Animation.AnimationListener animationListener;
    private RestErrorHandler errorHandler;

    /**
     * One instance is handed to every request callback, so any failure brings the screen back to
     * an editable state.
     */
    private class RestErrorHandler extends RestErrorCallback {
        RestErrorHandler(MainActivity activity) {
            super(activity);
        }

        @Override
        public void onLoginExpired() {
            // Overrides without calling super, so an expired login only shows the message and
            // leaves the spinner and locks as they are.
            snackbarHelper.showLong(getString(R.string.error_loginInvalid));
        }

        @Override
        public void onRestError() {
            // Stopping the spinner also detaches animationListener, so a failed request never
            // navigates; unlocking the card and expanding the list undo startLoginProgress and
            // loginToBetrieb.
            setLoading(false);
            ViewUtils.setLocked(loginCard, false);
            betriebAdapter.setAllCollapsed(false);
            // When app.hasExtras() is true, the activity is also logged out after a 1500 ms delay
            // posted to the current thread's Looper.
            if (app.hasExtras()) {
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LoginFragment.this.activity.logout();
                    }
                }, 1500);
            }
        }
    }


    /*
       UI Building stuff
     */

    @Override
    protected int getLayoutRes() {
        return 0;
    }

    @Override
    protected boolean onBackPressed() {
        // Back im Betriebsauswahl -> zurück zur Login Page
        if (switcher.getDisplayedChild() == 1) {
            // Child 1 is the list that loadBetriebList shows; going back to child 0 also unlocks
            // the card that startLoginProgress locked, and returning true consumes the press.
            switcher.setDisplayedChild(0);
            ViewUtils.setLocked(loginCard, false);
            return true;
        }
        return super.onBackPressed(); // if in login page -> default behaviour
    }

    @Override
    protected boolean isToolbarVisible() {
        return false;
    }

    void initViews() {
        // make sure any logins from earlier sessions are forgotten
        amaBean.setAmaLogin(null);
        hitBean.setLogin(null);

        ViewUtils.tintViews(ContextCompat.getColor(activity, tintManager.getContentColorRes()), new View[]{loginButton});

        demoCheckBox.setVisibility(View.GONE);
        // Created before directLogin can run, because every request callback in this class
        // receives this handler.
        errorHandler = new RestErrorHandler(activity);
        logoImage.bringToFront();
        logoAtIcon.bringToFront();

        directLoginView.setVisibility(View.GONE);

        // Order matters: the adapter must exist before any callback or the error handler touches
        // it, and the animation and listener must exist before directLogin starts the spinner and
        // attaches the listener.
        setupBetriebList();
        restoreCredentials();
        loadRotateAnimation();
        createAnimationListener();

        if (calledFromAnotherApp) { // Direct login: only show progress spinner, no other views
            switcher.setVisibility(View.GONE);
            directLogin();
        }
    }

    private void setupBetriebList() {
        betriebAdapter = new BetriebAdapter(this);
        betriebeList.setLayoutManager(new SmoothScrollLinearLayoutManager(activity));
        betriebeList.addItemDecoration(new FlexibleItemDecoration(activity).withDefaultDivider().withDrawDividerOnLastItem(true));
        betriebeList.setAdapter(betriebAdapter);
    }

    private void restoreCredentials() {
        versionText.setText("3.3.0-AT release");
        // The fields are filled only when rememberMe was stored as true; saveCredentials writes
        // the credentials on every attempt, so this flag alone decides whether they reappear.
        if (prefs.getRememberMe().get()) {
            usernameField.setText(AESCryptor.decrypt(prefs.getUsername().getOr("")).trim());
            passwordField.setText(AESCryptor.decrypt(prefs.getPassword().getOr("")).trim());
            rememberCheckBox.setChecked(true);
        }
    }

    private void loadRotateAnimation() {
        rotateAnimation = AnimationUtils.loadAnimation(activity, R.anim.rotate);
        // Repeats until setLoading(false) lowers the count to 0.
        rotateAnimation.setRepeatCount(Animation.INFINITE);
    }

    private void createAnimationListener() {
        animationListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // Delegating means an infinitely repeating spin, which never reaches its end,
                // still triggers navigation at the next cycle.
                onAnimationEnd(animation);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Expands the list again before leaving, undoing the collapse done in
                // loginToBetrieb.
                betriebAdapter.setAllCollapsed(false);
                // Reads the Betrieb from app, so each success callback must call app.setBetrieb
                // before it attaches this listener.
                activity.showFragment((Fragment) FragmentFactory.createWelcomeFragment(activity, app.getBetrieb()));
            }
        };
    }

    private boolean isInputValid() {
        return validator.validateViews(usernameField, passwordField);
    }

    /*
       Data / Flow handling stuff
     */

    private void directLogin() {
        setLoading(true);
        restClient.clearRequstCache();
        directLoginView.setVisibility(View.VISIBLE);
        restClient.postForBetriebseinstieg(new RestCallback<List<Betrieb>>(activity, errorHandler) {
            @Override
            public void onResult(List<Betrieb> result) {
                // An empty list stops the spinner and keeps the user here with the message.
                if (result.isEmpty()) {
                    setLoading(false);
                    snackbarHelper.showShort(getString(R.string.error_keine_betriebe));
                    return;
                }
                fabricHelper.logLogin("token");
                // Only the first Betrieb is used, and unlike loginToBetrieb this path stores no
                // token.
                app.setBetrieb(result.get(0));
                // setLoading(true) above left the logo animation running, so attaching the
                // listener makes its next repeat open the welcome fragment.
                logoImage.getAnimation().setAnimationListener(animationListener);
            }
        });
    }

    void attemptLogin() {
        fabricHelper.logClickView(loginButton);
        // Invalid input stops here with nothing saved or sent. Credentials are saved before
        // startLoginProgress because buildLogin reads them back from prefs, not from the fields.
        if (isInputValid()) {
            saveCredentials();
            saveDemoFlag();
            activity.hideKeyboard();
            // startLoginProgress calls setLoading(true) again; a second call on a running
            // animation only resets its repeat count.
            setLoading(true);
            startLoginProgress();
        }
    }

    void submitFromKeyboard() {
        attemptLogin();
    }

    private void startLoginProgress() {
        // Locks the card against edits while the request runs; RestErrorHandler and the back key
        // unlock it.
        ViewUtils.setLocked(loginCard, true);
        setLoading(true);
        loadBetriebList();
    }

    // Liste der verfügbaren Betriebe vom Server holen
    private void loadBetriebList() {
        // buildLogin runs twice, once for the request and once for logging inside the callback,
        // and each run decrypts prefs again.
        restClient.postForBetriebListe(buildLogin(), new RestCallback<List<Betrieb>>(activity, errorHandler) {
            @Override
            public void onResult(List<Betrieb> result) {
                fabricHelper.logUser(buildLogin());
                // Stopping before loginToBetrieb does no harm: the animation has not ended yet, so
                // loginToBetrieb's setLoading(true) only sets the repeat count back to INFINITE.
                setLoading(false);
                // For example, 3 Betriebe show the list, 1 is entered directly, and 0 shows the
                // error.
                if (result.size() > 0) {
                    betriebe = result;
                    betriebAdapter.loadBetriebe(result);
                    if (betriebe.size() > 1) {
                        switcher.setDisplayedChild(1);
                    } else {
                        loginToBetrieb(betriebe.get(0));
                    }
                } else {
                    snackbarHelper.showShort(getString(R.string.error_keine_betriebe));
                }
            }
        });
    }

    /**
     * A running animation is not restarted, only its repeat count changes; an ended one starts
     * again. Setting it to 0 ends it after the current turn, which fires onAnimationEnd. Every
     * call detaches the animation listener.
     */
    private void setLoading(boolean loading) {
        Animation animation = logoImage.getAnimation();
        if(loading) {
            // A null animation means the logo has not spun yet, and hasEnded is true once
            // setLoading(false) let the last turn finish; both cases restart the shared instance.
            if(animation == null || animation.hasEnded()) {
                rotateAnimation.setRepeatCount(Animation.INFINITE);
                logoImage.startAnimation(rotateAnimation);
                logoAtIcon.setText("{rdv-kuh spin}");
            } else {
                animation.setRepeatCount(Animation.INFINITE);
            }
        } else {
            if(animation != null) {
                logoAtIcon.setText("{rdv-kuh}");
                animation.setRepeatCount(0);
            }
        }
        // Because of this, any loading change cancels a pending navigation, so success callbacks
        // attach the listener only after their last setLoading call.
        if (logoImage.getAnimation() != null) {
            logoImage.getAnimation().setAnimationListener(null);
        }
    }

    private void loginToBetrieb(final Betrieb betrieb) {
        setLoading(true);
        // The items stay collapsed while the token request runs; RestErrorHandler and the
        // navigation listener both expand them again.
        betriebAdapter.setAllCollapsed(true);

        // Endgültigen Betriebseinstieg durchführen
        restClient.postForBetriebToken(buildLogin(), betrieb.getLfbis(), new RestCallback<ApiToken>(activity, errorHandler) {
            @Override
            public void onResult(ApiToken result) {
                // The token and the chosen Betrieb are stored together, so the welcome fragment
                // built from app.getBetrieb() matches the token.
                app.setToken(result.getToken());
                app.setBetrieb(betrieb);
                fabricHelper.logLogin("user/password");
                fabricHelper.logBetrieb(betrieb);

                // Sobald die Animation fertig ist, nächstes Fragment einblenden
                if (logoImage.getAnimation() != null) {
                    logoImage.getAnimation().setAnimationListener(animationListener);
                }
            }
        });
    }

    private void saveDemoFlag() {
        List<String> cons = Arrays.asList(BuildConfig.DEMO_USERNAMES);
        // Demo mode is on when the box is ticked or the typed username exactly matches an entry of
        // BuildConfig.DEMO_USERNAMES. The name is not trimmed, so a listed name with a trailing
        // space does not match.
        boolean demo = (demoCheckBox.isChecked() || cons.contains(usernameField.getText().toString()));
        prefs.edit().demoMode().put(demo).apply();
    }

    private void saveCredentials() {
        // Both values are trimmed, encrypted and written even when rememberMe is unchecked,
        // because buildLogin always reads them from prefs.
        prefs.edit()
                .rememberMe().put(rememberCheckBox.isChecked())
                .username().put(AESCryptor.encrypt(usernameField.getText().toString().trim()))
                .password().put(AESCryptor.encrypt(passwordField.getText().toString().trim()))
                .apply();
    }

    private Login buildLogin() {
        // Uses get() rather than getOr, so it depends on saveCredentials having stored both keys
        // first.
        return new Login(AESCryptor.decrypt(prefs.getUsername().get()), AESCryptor.decrypt(prefs.getPassword().get()));
    }

    // Klick auf einen Betrieb: Betriebseinstieg durchführen
    @Override
    public boolean onItemClick(View view, int position) {
        // The position indexes the adapter items, which loadBetriebList filled from the same
        // server result.
        loginToBetrieb(betriebAdapter.getItem(position).getBetrieb());
        return true;
    }
}
