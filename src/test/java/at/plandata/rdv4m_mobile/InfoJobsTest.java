/*
 * Exercises the start screen's info tiles under Robolectric: info, tutorial list, help page, video
 * page and settings. Tests log in with one farm, find a tile by scanning the welcome adapter for
 * the fragment type it opens, tap it and wait for that fragment. The help page is checked through
 * Robolectric's web-view shadow. Errors and snackbars are found by recursively searching the
 * window's views for visible text, and back presses are sent as raw key events. One test swaps the
 * background executor to hold a page fetch until after the user has left.
 */
package at.plandata.rdv4m_mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import at.plandata.rdv4m.mobile.at.R;
import at.plandata.rdv4m_mobile.domain.TutorialEintrag;
import at.plandata.rdv4m_mobile.fragment.FragmentFactory;
import at.plandata.rdv4m_mobile.fragment.InfoFragment;
import at.plandata.rdv4m_mobile.fragment.SettingsFragment;
import at.plandata.rdv4m_mobile.fragment.TutorialFragment;
import at.plandata.rdv4m_mobile.fragment.WebViewFragment;
import at.plandata.rdv4m_mobile.fragment.YoutubeFragment;
import at.plandata.rdv4m_mobile.util.Prefs_;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.WelcomeAdapter;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

/** Info jobs from the start: info, tutorial list, help page, video page, settings. */
public class InfoJobsTest extends AppTestBase {

    /** Waits for the start screen's tile that opens a fragment of the given type; its position. */
    private int tile(Class<? extends Fragment> type) {
        // Every poll scans all tiles and keeps the last match. pos is an array so the lambda can
        // write to it.
        WelcomeAdapter adapter = (WelcomeAdapter) ((RecyclerView) view(R.id.rv_dashboard)).getAdapter();
        int[] pos = {-1};
        waitUntil("tile " + type.getSimpleName(), () -> {
            for (int i = 0; i < adapter.getItemCount(); i++) {
                pos[0] = type.isInstance(adapter.getItem(i).getFragment()) ? i : pos[0];
            }
            // Stays -1 until a matching tile exists, so waitUntil keeps polling while the
            // dashboard fills.
            return pos[0] >= 0;
        });
        return pos[0];
    }

    /** Taps the start screen's tile that opens a fragment of the given type. */
    private <T extends Fragment> T tapTile(Class<T> type) {
        clickRow(view(R.id.rv_dashboard), tile(type));
        return waitForFragment(type);
    }

    private <T extends Fragment> T loginAndOpenTile(Class<T> type) {
        loginOneFarm();
        return tapTile(type);
    }

    /** The tutorial list, loaded. */
    private RecyclerView tutorialList() {
        loginAndOpenTile(TutorialFragment.class);
        RecyclerView list = view(R.id.recyclerView);
        // Three entries: help pages at rows 0 and 1 and a video at row 2, as the tests below use
        // them.
        waitUntil("tutorial entries", () -> list.getAdapter().getItemCount() == 3);
        // Layout creates the view holders that rowText and clickRow need.
        layout(list);
        return list;
    }

    /** The page the help screen's web view shows, once loaded. */
    private ShadowWebView.LoadDataWithBaseURL page() {
        ShadowWebView web = shadowOf((WebView) view(R.id.webView));
        // Polls until the fragment has pushed HTML into the web view, which the shadow records as
        // its last loadDataWithBaseURL call.
        waitUntil("page", () -> web.getLastLoadDataWithBaseURL() != null);
        return web.getLastLoadDataWithBaseURL();
    }

    private static String rowText(RecyclerView list, int position, int id) {
        // A position without a laid-out holder yields null here, so callers lay the list out
        // first.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private void pressBack() {
        // Down and up together make one back press. idle lets the resulting fragment transaction
        // run.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    /** Whether a shown text view (a snackbar, say) has this text. */
    private static boolean shows(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        // The loop condition guards the cast, so a plain view ends the recursion at once. The
        // search is depth-first and returns on the first visible match.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private boolean shows(String text) {
        // Starting from the decor view also searches snackbars and the overlay outside the
        // fragment.
        return shows(activity.getWindow().getDecorView(), text);
    }

    @Test
    public void infoShowsAppImprintAndLibraries() {
        loginAndOpenTile(InfoFragment.class);
        RecyclerView list = view(R.id.recyclerView);
        // Three rows: app, imprint, and a collapsed libraries row.
        waitUntil("library item", () -> list.getAdapter().getItemCount() == 3);
        layout(list);
        assertEquals(activity.getString(R.string.app_name), rowText(list, 0, R.id.title));
        assertEquals("Version 3.3.0-AT release", rowText(list, 0, R.id.description));
        assertEquals("Impressum", rowText(list, 1, R.id.title));
        assertEquals(activity.getString(R.string.info_impressum_inhalt_header), rowText(list, 1, R.id.description));
        // Tapping row 2 expands it, adding 24 library rows after the first three.
        clickRow(list, 2);
        layout(list);
        assertEquals(3 + 24, list.getAdapter().getItemCount());
        assertEquals("AndroidX AppCompat 1.1.0", rowText(list, 3, R.id.title));
        assertTrue(rowText(list, 3, R.id.body).startsWith("Autor: The Android Open Source Project\nLizenz: Apache License 2.0"));
    }

    @Test
    public void tutorialListOpensHelpPageOrVideo() {
        RecyclerView list = tutorialList();
        assertEquals("\uf02d", rowText(list, 0, R.id.icon));
        assertEquals("Erste Schritte", rowText(list, 0, R.id.title));
        assertEquals("Anmelden, Betrieb wählen und die Startseite", rowText(list, 0, R.id.description));
        clickRow(list, 1);
        waitForFragment(WebViewFragment.class);
        assertEquals("Aktionslisten", activity.getToolbar().getSubtitle().toString());
        // The base URL is the server root plus the page path, so relative links in the page
        // resolve against the help site.
        assertEquals(server.rootUrl() + "hilfe/aktionslisten", page().baseUrl);
        // Back creates a new list view, which must load its three entries again before row 2 can
        // be tapped.
        pressBack();
        RecyclerView again = view(R.id.recyclerView);
        waitUntil("list again", () -> again.getAdapter() != null && again.getAdapter().getItemCount() == 3);
        clickRow(again, 2);
        waitForFragment(YoutubeFragment.class);
        assertEquals("Video: Brunstbeobachtung", activity.getToolbar().getSubtitle().toString());
    }

    @Test
    public void tutorialLoadErrorOffersRetry() {
        loginOneFarm();
        // The tile is found while the server still runs. Stopping it afterwards makes only the
        // tutorial load fail.
        tile(TutorialFragment.class);
        server.stop();
        tapTile(TutorialFragment.class);
        waitUntil("retry", () -> shows(activity.getString(R.string.no_data_retry)));
        assertTrue(shows(activity.getString(R.string.error_loading_data)));
    }

    @Test
    public void helpPageShowsContentWithoutWikiChrome() {
        clickRow(tutorialList(), 0);
        waitForFragment(WebViewFragment.class);
        String html = page().data;
        assertEquals(server.rootUrl() + "hilfe/erste-schritte", page().baseUrl);
        assertTrue(html.contains("<h1>Erste Schritte</h1>") && html.contains("Benutzername und Passwort"));
        // The body's background image is cleared, and each listed wiki element id must be gone
        // from the HTML.
        assertTrue(html.contains("<body style=\"background-image: none\">"));
        for (String chrome : new String[] {"dokuwiki__header", "dw__toc", "docInfo", "pagetools", "dokuwiki__footer"}) {
            assertFalse(chrome, html.contains(chrome));
        }
        // The progress overlay is hidden once the page has arrived.
        assertEquals(View.GONE, activity.getProgressOverlay().getVisibility());
    }

    @Test
    public void helpPageLeftBeforeItCameOrUnreachable() throws InterruptedException {
        RecyclerView list = tutorialList();
        // the page arrives after the user went back
        List<Runnable> held = new ArrayList<>();
        // Tasks are collected instead of run, so the fetch completes only after back was pressed.
        // The finally block restores the default executor for later tests.
        BackgroundExecutor.setExecutor(held::add);
        try {
            clickRow(list, 0);
            waitForFragment(WebViewFragment.class);
            pressBack();
            // Runs the held fetch on its own thread and waits for it. idle then delivers its UI
            // work to a fragment no longer shown.
            Thread fetch = new Thread(() -> held.forEach(Runnable::run));
            fetch.start();
            fetch.join();
            idle();
        } finally {
            BackgroundExecutor.setExecutor(BackgroundExecutor.DEFAULT_EXECUTOR);
        }
        RecyclerView again = view(R.id.recyclerView);
        waitUntil("list again", () -> again.getAdapter() != null && again.getAdapter().getItemCount() == 3);
        // the page cannot be fetched: the wait ends with an error
        server.stop();
        clickRow(again, 1);
        waitForFragment(WebViewFragment.class);
        waitUntil("error", () -> shows(activity.getString(R.string.error_loading_data)));
        assertEquals(View.GONE, activity.getProgressOverlay().getVisibility());
    }

    @Test
    public void videoPageLeavesFullScreenOnBackFirst() {
        clickRow(tutorialList(), 2);
        waitForFragment(YoutubeFragment.class);
        YouTubePlayerView player = view(R.id.youtube_player_view);
        assertEquals(View.VISIBLE, player.getVisibility());
        assertEquals("Kurzes Lernvideo", text(R.id.tv_description));
        // Remembered so the test can check it is restored after full screen ends.
        int margin = ((ViewGroup.MarginLayoutParams) player.getLayoutParams()).leftMargin;
        // what the app's onReady does once the video service answers
        player.enterFullScreen();
        idle();
        assertEquals(View.GONE, view(R.id.tv_description).getVisibility());
        assertEquals(View.GONE, activity.getToolbar().getVisibility());
        assertEquals(0, ((ViewGroup.MarginLayoutParams) player.getLayoutParams()).leftMargin);
        // The first back only leaves full screen, restoring description, toolbar and margin on the
        // same page. The second back returns to the list.
        pressBack();
        assertTrue(currentFragment() instanceof YoutubeFragment);
        assertFalse(player.isFullScreen());
        assertEquals(View.VISIBLE, view(R.id.tv_description).getVisibility());
        assertEquals(View.VISIBLE, activity.getToolbar().getVisibility());
        assertEquals(margin, ((ViewGroup.MarginLayoutParams) player.getLayoutParams()).leftMargin);
        pressBack();
        waitForFragment(TutorialFragment.class);
    }

    @Test
    public void videoWithoutIdHidesPlayerAndShowsError() {
        // the tutorial list never hands on an empty id: the fragment's own guard, opened as the list would
        loginOneFarm();
        // An empty entry carries no video id, so the player is hidden and an error appears.
        activity.showFragment(FragmentFactory.createYoutubeFragment(activity, new TutorialEintrag(), null));
        idle();
        assertEquals(View.GONE, view(R.id.youtube_player_view).getVisibility());
        waitUntil("error", () -> shows("Fehler beim Laden der Video-URL"));
    }

    @Test
    public void settingsResetHintsAndTutorialAndStoreCrashReportSwitch() {
        loginOneFarm();
        // Seeds a dismissed hint and a set tutorial flag, so row 1 starts enabled and both resets
        // have something to change.
        Prefs_ prefs = new Prefs_(activity);
        prefs.getHintAmaSort().put(false);
        prefs.getTutorial().put(true);
        SettingsFragment settings = tapTile(SettingsFragment.class);
        assertEquals(activity.getString(R.string.title_einstellungen), activity.getToolbar().getTitle().toString());
        RecyclerView list = settings.getListView();
        layout(list);
        assertTrue(list.findViewHolderForAdapterPosition(1).itemView.isEnabled());
        // Row 1 resets the hint to true. Row 2 removes the tutorial key, after which both rows are
        // disabled.
        clickRow(list, 1);
        assertTrue(prefs.getHintAmaSort().get());
        waitUntil("snackbar", () -> shows("Hinweise zurückgesetzt"));
        clickRow(list, 2);
        assertFalse(prefs.getTutorial().exists());
        layout(list);
        assertFalse(list.findViewHolderForAdapterPosition(1).itemView.isEnabled());
        assertFalse(list.findViewHolderForAdapterPosition(2).itemView.isEnabled());
        // Row 4 toggles the crash-report metadata switch. The stored value is read with the old
        // value as default, so a missing key fails the check.
        boolean before = prefs.getCrashlyticsMetadata().get();
        clickRow(list, 4);
        assertEquals(!before, PreferenceManager.getDefaultSharedPreferences(activity)
                .getBoolean(activity.getString(R.string.settings_crashlytics_medadata_key), before));
    }
}
