/*
 * Drives MainActivity_ through its real screens against the test server from AppTestBase. Each
 * test starts the app, fills the login form with submitLogin, then polls with waitUntil or
 * waitForFragment until the asynchronous REST answers have changed the screen. Results are read
 * from views, the toolbar subtitle, Prefs_, the latest dialog, Crashlytics log lines and the list
 * of requests the server saw. A crash-reporting consent dialog comes up on the start screen, so
 * tests that go on from there answer it first with answerConsent, which expects it to be the
 * latest dialog.
 */
package at.plandata.rdv4m_mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import at.plandata.rdv4m.mobile.at.R;
import at.plandata.rdv4m_mobile.activity.MainActivity_;
import at.plandata.rdv4m_mobile.communication.RestClientImpl_;
import at.plandata.rdv4m_mobile.communication.callback.RestCallback;
import at.plandata.rdv4m_mobile.communication.callback.RestErrorCallback;
import at.plandata.rdv4m_mobile.domain.Login;
import at.plandata.rdv4m_mobile.fragment.BetriebDashboardFragment;
import at.plandata.rdv4m_mobile.fragment.InfoFragment;
import at.plandata.rdv4m_mobile.fragment.LoginFragment;
import at.plandata.rdv4m_mobile.fragment.SettingsFragment;
import at.plandata.rdv4m_mobile.fragment.TierAuswahlFragment;
import at.plandata.rdv4m_mobile.fragment.TutorialFragment;
import at.plandata.rdv4m_mobile.fragment.WelcomeFragment;
import at.plandata.rdv4m_mobile.fragment.ama.AmaDashboardFragment;
import at.plandata.rdv4m_mobile.util.Prefs_;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Session jobs: log in, remember me, farm choice, direct entry, log out, consent, start screen. */
public class SessionJobsTest extends AppTestBase {

    /** Empty field refused, wrong password reported and the form usable again, one farm goes straight in. */
    @Test
    public void loginRefusesEmptyAndWrongThenOneFarmGoesIn() {
        launch();
        submitLogin(USER_ONE, "");
        assertEquals(string(R.string.common_pflichtfeld), ((EditText) view(R.id.et_password)).getError());
        // An empty password gets the required-field error and no login request reaches the server,
        // so the form check runs before any call.
        assertFalse(server.requests().contains("POST login"));

        submitLogin(USER_ONE, "falsch");
        // The refusal arrives asynchronously, so the test polls until the message text is on
        // screen.
        waitUntil("invalid-login message", () -> shows(string(R.string.error_loginInvalid)));
        assertTrue(view(R.id.btn_login).isEnabled());

        submitLogin(USER_ONE, PASSWORD_ONE);
        // USER_ONE has one farm, so no list appears. The subtitle begins with that farm's number
        // and the progress view is hidden again.
        waitForFragment(WelcomeFragment.class);
        assertTrue(subtitle().startsWith("2000003"));
        assertFalse(view(R.id.progress).isShown());
    }

    /** The tick decides whether the stored (encrypted) credentials fill the form on the next start. */
    @Test
    public void rememberMeFillsTheFormOnNextStart() {
        loginOneFarm();
        restart();
        // Without the tick nothing was kept, so the form starts empty.
        assertEquals("", text(R.id.et_username));

        ((CheckBox) view(R.id.cb_remember)).performClick();
        submitLogin(USER_ONE, PASSWORD_ONE);
        waitForFragment(WelcomeFragment.class);
        String stored = new Prefs_(activity).getUsername().get();
        // Something was stored, but not the user name in clear text.
        assertFalse(stored.isEmpty() || stored.contains(USER_ONE));
        restart();
        // After the restart, the form holds the clear values again and the tick stays set.
        assertEquals(USER_ONE, text(R.id.et_username));
        assertEquals(PASSWORD_ONE, text(R.id.et_password));
        assertTrue(((CheckBox) view(R.id.cb_remember)).isChecked());
    }

    /** Several farms show the list (back returns to the form); a tapped farm gets its token and start screen. */
    @Test
    public void chooseFarmFromList() {
        launch();
        // Child 0 is the login form and child 1 the farm list.
        ViewSwitcher switcher = view(R.id.switcher);
        submitLogin(USER_SEVERAL, PASSWORD_SEVERAL);
        waitUntil("farm list", () -> switcher.getDisplayedChild() == 1);
        back();
        // Back from the list shows the form again, with the login button usable.
        assertEquals(0, switcher.getDisplayedChild());
        assertTrue(view(R.id.btn_login).isEnabled());

        // The fields still hold the credentials, so pressing the button alone brings the list
        // back.
        click(R.id.btn_login);
        waitUntil("farm list", () -> switcher.getDisplayedChild() == 1);
        RecyclerView list = view(R.id.rv_betriebe);
        assertEquals(2, list.getAdapter().getItemCount());
        // Picks the second of the two farms. Choosing it sends a login for that farm number to get
        // its token.
        clickRow(list, 1);
        waitForFragment(WelcomeFragment.class);
        assertTrue(subtitle().startsWith("1000002 "));
        assertTrue(server.requests().contains("POST login/1000002"));
    }

    /** Another app hands over a farm token (read-only): no form, no AMA tile; back ends without asking. */
    @Test
    public void directEntryWithTokenReadOnly() {
        launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity_.class)
                .putExtra("betriebToken", server.issueFarmToken(1000001)).putExtra("readOnly", true));
        waitForFragment(WelcomeFragment.class);
        assertTrue(subtitle().startsWith("1000001 "));
        // Five tiles here, against six on a normal start screen, where the AMA tile is one of
        // them.
        List<String> tiles = tiles(5);
        assertTrue(tiles.contains(string(R.string.title_tierauswahl)));
        assertFalse(tiles.contains(string(R.string.title_ama)));
        // The handed-over token is used as it is, with no login request for that farm.
        assertFalse(server.requests().contains("POST login/1000001"));

        answerConsent(DialogInterface.BUTTON_NEGATIVE);
        back();
        // Back finishes the activity directly, with no logout prompt and no new start of the app.
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** An unknown token ends the direct entry after a moment. */
    @Test
    public void directEntryWithUnknownTokenFinishes() {
        launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity_.class).putExtra("betriebToken", "unbekannt"));
        // Finishing happens after a delay, so the test polls for it.
        waitUntil("finish", activity::isFinishing);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** Back on the start screen asks, OK logs out and the login form shows again. */
    @Test
    public void backOnStartScreenAsksThenLogsOut() {
        loginOneFarm();
        answerConsent(DialogInterface.BUTTON_POSITIVE);
        back();
        // Back shows the logout prompt instead of leaving, and no progress view is shown.
        assertFalse(view(R.id.progress).isShown());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(string(R.string.prompt_logout), dialogMessage(dialog));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Logging out finishes the activity and clears the application's token.
        assertTrue(activity.isFinishing());
        assertNull(RdvMobileApplication_.getInstance().getToken());

        // The activity started on logout is launched to check that it opens on the login form.
        launch(shadowOf(activity).getNextStartedActivity());
        waitForFragment(LoginFragment.class);
        assertTrue(view(R.id.et_username).isShown());
    }

    /** RestCallback by status: 406 shows the server's ApiError, 401 logs out. */
    @Test
    public void restErrorsByStatus() {
        loginOneFarm();
        answerConsent(DialogInterface.BUTTON_POSITIVE);
        // USER_ONE asks for a token for farm 1000001. failing() leaves error handling to the app's
        // default RestErrorCallback, which is expected to show the server's ApiError text in a
        // dialog.
        RestClientImpl_.getInstance_(activity).postForBetriebToken(new Login(USER_ONE, PASSWORD_ONE), 1000001L, failing());
        waitUntil("ApiError dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && dialogMessage((AlertDialog) ShadowDialog.getLatestDialog()).contains("Kein Zugriff auf Betrieb 1000001"));

        // After expireSessions, the next call meets the logged-out case: the login-expired
        // message, a finished activity and MainActivity_ started anew.
        server.expireSessions();
        RestClientImpl_.getInstance_(activity).getTermine(true, failing());
        waitUntil("logout message", () -> shows(string(R.string.error_loginExpired)));
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity_.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The consent is asked once; only after a yes does crash reporting get farm and user. */
    @Test
    public void consentYesLetsCrashReportingGetFarmAndUser() {
        loginOneFarm();
        // Before the answer, no user key has been logged for crash reporting.
        assertFalse(crashKeys().contains("User=" + USER_ONE));
        answerConsent(DialogInterface.BUTTON_POSITIVE);
        assertTrue(new Prefs_(activity).getCrashlyticsMetadata().get());
        // Kept so the test can check later that no second consent dialog appears.
        AlertDialog consent = (AlertDialog) ShadowDialog.getLatestDialog();

        restart();
        submitLogin(USER_ONE, PASSWORD_ONE);
        waitForFragment(WelcomeFragment.class);
        // The latest dialog is still the old one, so logging in again did not ask again. The keys
        // now carry user and farm, the farm as the subtitle shows it.
        assertSame(consent, ShadowDialog.getLatestDialog());
        assertTrue(crashKeys().contains("User=" + USER_ONE));
        assertTrue(crashKeys().contains("Betrieb=" + subtitle()));
    }

    /** The start screen's prefetches reach the server and every tile opens its screen. */
    @Test
    public void startScreenTilesOpenTheirScreens() {
        loginOneFarm();
        answerConsent(DialogInterface.BUTTON_NEGATIVE);
        for (String call : new String[]{"GET betrieb/tier", "GET betrieb/beobachtunggruppe", "GET ebb/ba",
                "GET codeset/rdv", "GET ama/codeset"}) {
            // Each prefetch is waited for on its own, so their order is not checked.
            waitUntil(call, () -> server.requests().contains(call));
        }
        // titles and screens are read pair by pair: tile i must carry titles[i] and open
        // screens[i].
        int[] titles = {R.string.title_tutorial, R.string.title_betrieb, R.string.title_tierauswahl,
                R.string.title_ama, R.string.title_einstellungen, R.string.title_info};
        Class<?>[] screens = {TutorialFragment.class, BetriebDashboardFragment.class, TierAuswahlFragment.class,
                AmaDashboardFragment.class, SettingsFragment.class, InfoFragment.class};
        for (int i = 0; i < titles.length; i++) {
            // The tiles are read again each round, after coming back to the start screen.
            assertEquals(string(titles[i]), tiles(titles.length).get(i));
            clickRow(view(R.id.rv_dashboard), i);
            Class<?> screen = screens[i];
            // Waits until the fragment is the current one and has created its view.
            waitUntil(screen.getSimpleName(), () -> screen.isInstance(currentFragment()) && currentFragment().getView() != null);
            back();
            // Returns to the start screen before the next tile.
            waitForFragment(WelcomeFragment.class);
        }
    }

    // ---------------------------------------------------------------- helpers

    private static String string(int id) {
        // Reads from the application, so it works in static helpers and across restarts.
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private String subtitle() {
        // String.valueOf turns a missing subtitle into "null" instead of failing in startsWith.
        return String.valueOf(activity.getToolbar().getSubtitle());
    }

    /** A new start of the app (the old screen closed), waiting for the login form. */
    private void restart() {
        // The old activity is taken down fully first. What it stored in Prefs_ is still there for
        // the new one.
        controller.pause().stop().destroy();
        launch();
        waitForFragment(LoginFragment.class);
    }

    /** The system back key, as the focused screen and then the activity get it. */
    private void back() {
        // Activity handles back on key up after a tracked key down, so both events are sent.
        // idle() then runs the work they post.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    private void answerConsent(int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Checks the message first, so a test fails clearly when the latest dialog is a different
        // one.
        assertEquals(string(R.string.settings_crashlytics_medadata_prompt), dialogMessage(dialog));
        dialog.getButton(button).performClick();
        idle();
    }

    private static String dialogMessage(AlertDialog dialog) {
        // android.R.id.message is the standard message view of an AlertDialog.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** The tile titles of the start screen, once it holds the expected number. */
    private List<String> tiles(int count) {
        RecyclerView list = view(R.id.rv_dashboard);
        waitUntil(count + " tiles", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        // findViewHolderForAdapterPosition returns only bound rows, so the list is laid out before
        // its holders are read.
        layout(list);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            titles.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    /** Whether a text view with this text (a snackbar, say) is on the screen. */
    private boolean shows(String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    private static boolean shows(View v, String text) {
        // Matches the whole text exactly. Visibility is not checked, so a hidden view with the
        // text also counts.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            // Searches depth first over every child, stopping at the first match.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static List<String> crashKeys() {
        List<String> keys = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Crashlytics")) {
            // Collects each line logged under the tag Crashlytics. The tests look for entries such
            // as User=<name> and Betrieb=<subtitle>.
            keys.add(item.msg);
        }
        return keys;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private RestCallback failing() {
        // The empty RestErrorCallback overrides no method, so the app's own error handling runs. A
        // result instead of an error fails the test.
        return new RestCallback(activity, new RestErrorCallback(activity) { }) {
            @Override
            public void onResult(Object result) {
                fail("error expected, got " + result);
            }
        };
    }
}
