/*
 * Drives the app's HIT screens end to end under Robolectric, using the base class helpers for
 * views, dialogs and waiting. Each test signs into the app, opens the HIT dashboard directly
 * through the fragment factory, then fills a form, taps save and reads the response dialog. The
 * form tests rely on loginHit having passed the PIN dialog before any tile is opened. Response
 * text is read by laying out the dialog's list and joining its rows, and expected messages embed
 * the ear tag and dates from daysBack. Alerts are found by scanning every dialog Robolectric has
 * recorded.
 */
package at.plandata.rdv4m_mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import at.plandata.rdv4m.mobile.at.R;
import at.plandata.rdv4m_mobile.dialog.HitLoginDialogFragment;
import at.plandata.rdv4m_mobile.dialog.HitResponseDialogFragment;
import at.plandata.rdv4m_mobile.fragment.FragmentFactory;
import at.plandata.rdv4m_mobile.fragment.HitDashboardFragment;
import at.plandata.rdv4m_mobile.fragment.WelcomeFragment;
import at.plandata.rdv4m_mobile.fragment.hit.HitAbgangFragment;
import at.plandata.rdv4m_mobile.fragment.hit.HitGeburtFragment;
import at.plandata.rdv4m_mobile.fragment.hit.HitLOMBestellungFragment;
import at.plandata.rdv4m_mobile.fragment.hit.HitZugangFragment;
import at.plandata.rdv4m_mobile.view.adapter.autocomplete.AbstractAutocompleteAdapter;

import java.util.Date;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The HIT jobs. The HIT tile is disabled: the dashboard is opened as the tile would. */
public class HitJobsTest extends AppTestBase {

    /**
     * Today's date in the app's own format, computed once for the class. Unlike daysBack(10) in
     * the force-send test, it lies within the reporting deadline.
     */
    private static final String TODAY = daysBack(0);

    @Test
    public void dashboardLoginPendingErrorsLogout() {
        // A farm index of -1 skips the farm list. The dashboard then opens the PIN dialog with the
        // HIT user name already filled in.
        openHit(USER_ONE, PASSWORD_ONE, -1);
        HitLoginDialogFragment login = waitForDialog(HitLoginDialogFragment.class);
        assertEquals("276090000000031", dText(login, R.id.et_username));
        hitLogin(login, "1234");
        // A wrong PIN shows an alert but keeps the login dialog added, so the second attempt
        // reuses the same fragment.
        waitUntil("login error", () -> alert("PIN ist falsch") != null);
        ok(alert("PIN ist falsch"));
        assertTrue(login.isAdded());
        hitLogin(login, "HIT4711");
        // Success is seen through the bottom card with the pending errors becoming visible. By
        // then the login dialog must be gone.
        waitUntil("pending errors", () -> view(R.id.card_bottom).getVisibility() == View.VISIBLE);
        assertFalse(login.isAdded());
        assertTrue(text(R.id.tv_card_text).contains("DE0912345699"));
        assertTrue(text(R.id.tv_additional_text).contains("276090000000031"));
        assertEquals(4, ((RecyclerView) view(R.id.rv)).getAdapter().getItemCount());

        assertTrue(logoutItemShown());
        // Logout asks for confirmation naming the HIT user. Confirming brings the PIN dialog back
        // and hides the pending-error card.
        shadowOf(activity).clickMenuItem(R.id.action_hit_logout);
        ok(alert("276090000000031"));
        assertNotNull(waitForDialog(HitLoginDialogFragment.class));
        assertEquals(View.GONE, view(R.id.card_bottom).getVisibility());
    }

    @Test
    public void geburtSendsTheSpinnerCodesAndAddsTheCalf() {
        loginHit();
        openTile(HitGeburtFragment.class);
        // The form is only usable once both suggestion lists have loaded: 2 dams and 3 free calf
        // tags.
        waitUntil("dams and free ear tags", () -> items(R.id.actv_ohrmarke) == 2 && items(R.id.actv_kalb) == 3);
        // Saving the empty form puts its first error on the dam field.
        click(R.id.btn_save);
        assertNotNull(((TextView) view(R.id.actv_ohrmarke)).getError());
        type(R.id.actv_ohrmarke, "DE0912345601");
        type(R.id.tv_datum, TODAY);
        type(R.id.actv_kalb, "DE0912345610");
        type(R.id.et_tiername, "KLARA");
        select(R.id.spn_rasse, 1);
        select(R.id.spn_geschlecht, 1);
        click(R.id.btn_save);
        // A spinner's error sits on its selected child view at index 0, not on the spinner itself,
        // so the cast reaches into it.
        assertNotNull("Mehrling is required", ((TextView) ((Spinner) view(R.id.spn_mehrling)).getChildAt(0)).getError());
        select(R.id.spn_mehrling, 0);
        select(R.id.spn_geburtsverlauf, 3);
        select(R.id.spn_verbleib, 2);
        select(R.id.spn_festliegen, 0);
        select(R.id.spn_embryotransfer, 1);
        click(R.id.btn_save);
        HitResponseDialogFragment response = waitForDialog(HitResponseDialogFragment.class);
        assertEquals("Meldung geburt DE0912345610 wurde erfolgreich verarbeitet.", messages(response));
        dClick(response, R.id.btn_ok);
        waitForFragment(HitDashboardFragment.class);
        // Reopening Abgang now lists five animals for this user. That is one more than the four
        // the abgang test starts from, so the calf joined the herd.
        openTile(HitAbgangFragment.class);
        waitUntil("animals with the calf", () -> items(R.id.actv_ohrmarke) == 5);
    }

    @Test
    public void zugangWithoutUserLogin() {
        // Farm row 1 of the multi-farm user reaches the dashboard without any PIN, so neither the
        // login dialog nor the logout item appears.
        openHit(USER_SEVERAL, PASSWORD_SEVERAL, 1);
        waitUntil("header", () -> text(R.id.tv_additional_text).contains("276090000000002"));
        assertNull(dialog(HitLoginDialogFragment.class));
        assertFalse(logoutItemShown());
        openTile(HitZugangFragment.class);
        type(R.id.actv_ohrmarke, "DE0912340099");
        click(R.id.btn_save);
        // With the tag given, the date is the only missing required field.
        assertNotNull(((TextView) view(R.id.tv_datum)).getError());
        type(R.id.tv_datum, TODAY);
        click(R.id.btn_save);
        HitResponseDialogFragment response = waitForDialog(HitResponseDialogFragment.class);
        assertEquals("Meldung zugang DE0912340099 wurde erfolgreich verarbeitet.", messages(response));
        dClick(response, R.id.btn_ok);
        waitForFragment(HitDashboardFragment.class);
        openTile(HitAbgangFragment.class);
        waitUntil("animals with the new one", () -> items(R.id.actv_ohrmarke) == 3);
    }

    @Test
    public void abgangLoadsTheCausesForALongEnoughTag() {
        loginHit();
        openTile(HitAbgangFragment.class);
        Spinner ursachen = view(R.id.spn_abgangsursache);
        // A seven-character prefix is too short to load causes, so the header reports that none
        // exist.
        type(R.id.actv_ohrmarke, "DE09123");
        assertEquals("Abgangsursache (keine vorhanden)", text(R.id.spn_abgangsursache_header));
        type(R.id.actv_ohrmarke, "DE0912345603");
        // The full tag triggers the load. Four entries arrive, and the header drops its "none"
        // suffix.
        waitUntil("causes", () -> ursachen.getAdapter().getCount() == 4);
        assertEquals("Abgangsursache", text(R.id.spn_abgangsursache_header));
        click(R.id.btn_save);
        assertNotNull(((TextView) view(R.id.tv_datum)).getError());
        type(R.id.tv_datum, TODAY);
        // Selection is set on the spinner reference taken before the load; position 2 picks one of
        // the loaded causes.
        ursachen.setSelection(2);
        click(R.id.btn_save);
        HitResponseDialogFragment response = waitForDialog(HitResponseDialogFragment.class);
        assertEquals("Meldung abgang DE0912345603 wurde erfolgreich verarbeitet.", messages(response));
        dClick(response, R.id.btn_ok);
        waitForFragment(HitDashboardFragment.class);
        openTile(HitAbgangFragment.class);
        // Four animals before the removal, three after it.
        waitUntil("animals without it", () -> items(R.id.actv_ohrmarke) == 3);
    }

    @Test
    public void omNachbestellungSendsReasonTypeAndCount() {
        loginHit();
        openTile(HitLOMBestellungFragment.class);
        type(R.id.tv_datum, TODAY);
        // With only the date filled in, validation stops at the ear tag.
        click(R.id.btn_save);
        assertNotNull(((TextView) view(R.id.actv_ohrmarke)).getError());
        type(R.id.actv_ohrmarke, "DE0912345602");
        select(R.id.spn_bestellgrund, 1);
        select(R.id.spn_OM_Art, 1);
        click(R.id.btn_save);
        HitResponseDialogFragment response = waitForDialog(HitResponseDialogFragment.class);
        // The count left at its default is rejected by the server. Korrigieren returns to the form
        // with its fields intact, so only the count needs setting.
        assertEquals("Die Anzahl muss 1 oder 2 sein.", messages(response));
        dClick(response, R.id.btn_korrigieren);
        select(R.id.spn_anzahl, 1);
        click(R.id.btn_save);
        response = waitForDialog(HitResponseDialogFragment.class);
        assertEquals("Meldung om-nachbestellung DE0912345602 wurde erfolgreich verarbeitet.", messages(response));
    }

    @Test
    public void responseDialogErrorQuestionForceSendOk() {
        loginHit();
        openTile(HitZugangFragment.class);
        type(R.id.actv_ohrmarke, "DE0912345601");
        // Ten days back exceeds the seven-day deadline and the tag is already in stock, so the
        // answer holds one question and one error.
        type(R.id.tv_datum, daysBack(10));
        click(R.id.btn_save);
        HitResponseDialogFragment response = waitForDialog(HitResponseDialogFragment.class);
        assertEquals("Die Ohrmarke DE0912345601 ist bereits im Bestand.\n"
                + "Die Meldefrist von 7 Tagen ist überschritten (" + daysBack(10) + "). Trotzdem melden?", messages(response));
        assertEquals("1 Nachfrage, 1 Fehler", dText(response, R.id.tv_status));
        // Button order is korrigieren, senden, ok, abbrechen. With an error present, sending is
        // hidden and only correcting or cancelling remain.
        assertButtons(response, true, false, false, true);
        dClick(response, R.id.btn_korrigieren);
        assertFalse(response.isAdded());
        assertEquals(daysBack(10), text(R.id.tv_datum));
        // Only the tag changes and the old date is kept, so the second save yields just the
        // deadline question, which offers sending.
        type(R.id.actv_ohrmarke, "DE0912345688");
        click(R.id.btn_save);
        response = waitForDialog(HitResponseDialogFragment.class);
        assertButtons(response, true, true, false, false);
        // Force-sending answers the question. The reply carries a success and a note, and only OK
        // is left.
        dClick(response, R.id.btn_send);
        HitResponseDialogFragment forced = waitForDialog(HitResponseDialogFragment.class);
        assertEquals("1 Erfolgsmeldung, 1 Hinweis", dText(forced, R.id.tv_status));
        assertButtons(forced, false, false, true, false);
        dClick(forced, R.id.btn_ok);
        waitForFragment(HitDashboardFragment.class);
        waitUntil("pending errors", () -> view(R.id.card_bottom).getVisibility() == View.VISIBLE);
        // The force-sent tag must not appear among the pending errors.
        assertFalse(text(R.id.tv_card_text).contains("DE0912345688"));
    }

    @Test
    public void dashboardOfAFarmWithoutHitShowsTheErrorAndLeaves() {
        // Farm row 0 has no HIT configuration. The dashboard shows the fetch error and, once
        // confirmed, falls back to the welcome screen.
        openHit(USER_SEVERAL, PASSWORD_SEVERAL, 0);
        waitUntil("error dialog", () -> alert("Fehler beim Abrufen der Konfiguration") != null);
        ok(alert("Fehler beim Abrufen der Konfiguration"));
        waitForFragment(WelcomeFragment.class);
    }

    private void select(int spinner, int position) {
        ((Spinner) view(spinner)).setSelection(position);
    }

    // ------------------------------------------------------------------ helpers

    /** Logs in, picks the farm and opens the HIT dashboard as its (disabled) tile would. */
    private void openHit(String user, String password, int farm) {
        launch();
        submitLogin(user, password);
        // Single-farm users pass -1 because no farm list appears. Otherwise the test waits for the
        // two-row list before tapping the given row.
        if (farm >= 0) {
            RecyclerView farms = view(R.id.rv_betriebe);
            waitUntil("farm list", () -> farms.getAdapter() != null && farms.getAdapter().getItemCount() == 2);
            clickRow(farms, farm);
        }
        waitForFragment(WelcomeFragment.class);
        // The dashboard fragment is shown directly, as its tile would show it, and the test waits
        // until it is current.
        activity.showFragment(FragmentFactory.createHitDashboardFragment(activity, null));
        waitForFragment(HitDashboardFragment.class);
    }

    /** berger / farm 2000003, HIT user 276090000000031. */
    private void loginHit() {
        openHit(USER_ONE, PASSWORD_ONE, -1);
        hitLogin(waitForDialog(HitLoginDialogFragment.class), "HIT4711");
        // Returns only after the pending-error card is visible, so callers start with a logged-in
        // HIT session.
        waitUntil("pending errors", () -> view(R.id.card_bottom).getVisibility() == View.VISIBLE);
    }

    private void hitLogin(HitLoginDialogFragment login, String pin) {
        ((TextView) dView(login, R.id.et_password)).setText(pin);
        dClick(login, R.id.btn_login);
    }

    /** Opens the dashboard tile whose fragment has the type. */
    /** The response dialog's messages, one a line. */
    private String messages(HitResponseDialogFragment d) {
        RecyclerView list = dView(d, R.id.recyclerView);
        // Row views exist only after layout. Before it the list has no children, and the result
        // would be empty.
        layout(list);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows are joined with newlines: two rows "A" and "B" give "A\nB", as in the
            // force-send test.
            out.append(i > 0 ? "\n" : "").append(((TextView) list.getChildAt(i).findViewById(R.id.text)).getText());
        }
        return out.toString();
    }

    /**
     * Checks all four buttons in one fixed order. A failure names the index, such as "button 1"
     * for sending.
     */
    private static void assertButtons(HitResponseDialogFragment d, boolean korrigieren, boolean senden, boolean ok, boolean abbrechen) {
        int[] ids = {R.id.btn_korrigieren, R.id.btn_send, R.id.btn_ok, R.id.btn_abbrechen};
        boolean[] shown = {korrigieren, senden, ok, abbrechen};
        for (int i = 0; i < ids.length; i++) {
            assertEquals("button " + i, shown[i], dView(d, ids[i]).getVisibility() == View.VISIBLE);
        }
    }

    /** The date that many days back, as the form and the server write it. */
    private static String daysBack(int days) {
        // Subtracts whole days of 86,400,000 ms each: daysBack(10) is 864,000,000 ms earlier. It
        // uses the app's shared date format so strings match the form.
        return RdvMobileApplication.dateFormat.format(new Date(System.currentTimeMillis() - days * 86400000L));
    }

    /** The entries of an ear-tag field's suggestion list. */
    private int items(int id) {
        // Casts to the app's autocomplete adapter to count its item list, the number the tests
        // wait on.
        return ((AbstractAutocompleteAdapter<?>) ((AutoCompleteTextView) view(id)).getAdapter()).getItems().size();
    }

    private boolean logoutItemShown() {
        return activity.getToolbar().getMenu().findItem(R.id.action_hit_logout).isVisible();
    }

    /** The showing alert whose text contains the words. */
    private static AlertDialog alert(String words) {
        // The shadow lists every dialog shown so far, dismissed ones included, hence the isShowing
        // check. It returns the first match or null, which waitUntil polls.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView msg = d.findViewById(android.R.id.message);
            if (d instanceof AlertDialog && d.isShowing() && msg != null && msg.getText().toString().contains(words)) return (AlertDialog) d;
        }
        return null;
    }

    private void ok(AlertDialog d) {
        // Fails if the positive button reports no click handled. idle then runs the work the click
        // queued.
        assertTrue(d.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        idle();
    }
}
