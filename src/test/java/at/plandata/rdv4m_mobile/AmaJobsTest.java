/*
 * Drives the AMA section of the app through its screens under Robolectric, each test reaching the
 * AMA dashboard from the farm login and the dashboard tile. The first test covers the login
 * dialog, the terms dialog, the encrypted stored login, a restart and logout. The other tests log
 * in through loginAma, fill one report form, save it and check the response dialog built from the
 * server's answer. Helpers read and press the latest AlertDialog, and waitUntil polls until
 * asynchronous results appear before anything is asserted.
 */
package at.plandata.rdv4m_mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import at.plandata.common.android.crypt.AESCryptor;
import at.plandata.rdv4m.mobile.at.R;
import at.plandata.rdv4m_mobile.communication.RestClientImpl_;
import at.plandata.rdv4m_mobile.communication.callback.RestCallback;
import at.plandata.rdv4m_mobile.domain.ama.AmaMeldungVerendung;
import at.plandata.rdv4m_mobile.domain.ama.AmaResponse;
import at.plandata.rdv4m_mobile.dialog.AmaLoginDialogFragment;
import at.plandata.rdv4m_mobile.dialog.AmaResponseDialogFragment;
import at.plandata.rdv4m_mobile.dialog.TosDialogFragment;
import at.plandata.rdv4m_mobile.fragment.ama.AmaAbgangInlandFragment;
import at.plandata.rdv4m_mobile.fragment.ama.AmaDashboardFragment;
import at.plandata.rdv4m_mobile.fragment.ama.AmaGeburtFragment;
import at.plandata.rdv4m_mobile.fragment.ama.AmaMelderegisterFragment;
import at.plandata.rdv4m_mobile.fragment.ama.AmaOmBestellungFragment;
import at.plandata.rdv4m_mobile.fragment.ama.AmaVerendungFragment;
import at.plandata.rdv4m_mobile.fragment.ama.AmaZugangInlandFragment;
import at.plandata.rdv4m_mobile.util.Prefs_;
import at.plandata.rdv4m_mobile.view.adapter.autocomplete.AbstractAutocompleteAdapter;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.WelcomeAdapter;

import java.lang.reflect.Field;
import java.util.Date;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The AMA jobs from the app's start: huber, farm 1000001, AMA tile. */
public class AmaJobsTest extends AppTestBase {

    /**
     * Evaluated once when the class is initialised, with the formatter the app itself uses for
     * dates, so every test types a date string in the app's own format.
     */
    private static final String TODAY = RdvMobileApplication.dateFormat.format(new Date());

    @Test
    public void dashboardLoginTermsRememberLogout() {
        openAma();
        AmaLoginDialogFragment login = waitForDialog(AmaLoginDialogFragment.class);
        submitAmaLogin(login, "HUBER01", "1234", true);
        // alertText returns "" until an AlertDialog is showing, so this wait polls until the error
        // for the wrong PIN appears.
        waitUntil("error dialog", () -> alertText().contains("PIN ist falsch"));
        alertButton(DialogInterface.BUTTON_POSITIVE);
        // A failed login must leave the login dialog attached, so the same fragment instance is
        // reused for the second attempt.
        assertTrue(login.isAdded());
        // The correct PIN with remember ticked leads on to the terms; remembering is what the
        // restart below relies on for its silent login.
        submitAmaLogin(login, "HUBER01", "4711", true);
        TosDialogFragment tos = waitForDialog(TosDialogFragment.class);
        // turning the device keeps the open terms with their text and their answer
        Configuration upright = activity.getResources().getConfiguration();
        // The landscape configuration is a copy of the current one with width and height swapped,
        // e.g. a 360 x 640 dp portrait screen becomes 640 x 360 dp.
        Configuration turned = new Configuration(upright);
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        turned.screenWidthDp = upright.screenHeightDp;
        turned.screenHeightDp = upright.screenWidthDp;
        controller.configurationChange(turned);
        idle();
        // isAdded is asked of the reference taken before the turn, so this checks that this very
        // dialog instance is still attached.
        assertTrue(tos.isAdded());
        dClick(tos, R.id.btn_accept);
        // Pressing accept without the tick must leave the terms dialog open.
        assertTrue("accept needs the tick", tos.isAdded());
        ((CheckBox) dView(tos, R.id.cb_accepted)).setChecked(true);
        dClick(tos, R.id.btn_accept);
        assertFalse(tos.isAdded());
        // After acceptance the user name is shown and the AMA grid holds six entries.
        assertEquals("AMA: angemeldet als HUBER01", text(R.id.tv_additional_text));
        RecyclerView grid = view(R.id.rv);
        assertEquals(6, grid.getAdapter().getItemCount());
        Prefs_ prefs = new Prefs_(activity);
        // The stored user differs from the plain name but decrypts to it, so the preference holds
        // ciphertext and not the login itself.
        assertNotEquals("HUBER01", prefs.getAmaUser().get());
        assertEquals("HUBER01", AESCryptor.decrypt(prefs.getAmaUser().get()));
        // Lets running requests finish before the activity is destroyed below.
        settle();

        // next start: the stored login is used, the accepted terms are not asked again
        controller.pause().stop().destroy();
        openAma();
        // No login dialog is filled in, so the user text turning visible is the sign that the
        // stored login was used.
        waitUntil("silent AMA login", () -> view(R.id.tv_additional_text).getVisibility() == View.VISIBLE);
        settle();
        assertNull(dialog(AmaLoginDialogFragment.class));
        assertNull(dialog(TosDialogFragment.class));

        // Logout asks for confirmation naming the user; confirming must show the login dialog
        // again, hide the user text and delete the stored user.
        shadowOf(activity).clickMenuItem(R.id.action_ama_logout);
        assertTrue(alertText().contains("HUBER01"));
        alertButton(DialogInterface.BUTTON_POSITIVE);
        assertNotNull(waitForDialog(AmaLoginDialogFragment.class));
        assertEquals(View.GONE, view(R.id.tv_additional_text).getVisibility());
        assertFalse(prefs.getAmaUser().exists());
    }

    @Test
    public void geburtWithFatherSuggestionUsesUpTheFreeTag() {
        loginAma();
        openTile(AmaGeburtFragment.class);
        // The calf field suggests free ear tags; three must be loaded before anything is typed.
        waitUntil("free ear tags", () -> items(R.id.actv_kalb) == 3);
        click(R.id.btn_save);
        // Saving the empty form first flags the calf field.
        assertNotNull(((TextView) view(R.id.actv_kalb)).getError());
        type(R.id.tv_datum, TODAY);
        type(R.id.actv_ohrmarke, "at312345675");
        // Entering the mother's tag loads father suggestions; exactly one is expected.
        waitUntil("father suggestions", () -> items(R.id.actv_vater) == 1);
        type(R.id.actv_vater, "DE0938475612");
        assertTrue(text(R.id.actv_vater_info).startsWith("RUREX"));
        // The tag is typed with a lower-case prefix, and the response below shows it upper-cased
        // as AT312345690.
        type(R.id.actv_kalb, "at312345690");
        ((Spinner) view(R.id.spn_geschlecht)).setSelection(0);
        click(R.id.btn_save);
        AmaResponseDialogFragment response = waitForDialog(AmaResponseDialogFragment.class);
        assertEquals(activity.getString(R.string.ama_response_erfolg), dText(response, R.id.tv_response_description));
        assertTrue(dText(response, R.id.tv_response_msg).startsWith("Geburt AT312345690 erfasst"));
        // "Weitere" closes the dialog and clears only the calf field, and the free-tag list
        // shrinks from three to two because the calf's tag is now used.
        dClick(response, R.id.btn_weitere);
        assertFalse(response.isAdded());
        assertEquals("", text(R.id.actv_kalb));
        waitUntil("free ear tags without the calf's", () -> items(R.id.actv_kalb) == 2);
    }

    @Test
    public void zugangInlandSplitsTheTagAndFinishes() {
        loginAma();
        openTile(AmaZugangInlandFragment.class);
        // The tag is typed with a space after the prefix; the message below shows it joined and
        // upper-cased.
        type(R.id.actv_ohrmarke, "at 312345690");
        click(R.id.btn_save);
        // The date is still empty, so saving flags the date field before anything is sent.
        assertNotNull(((TextView) view(R.id.tv_datum)).getError());
        type(R.id.tv_datum, TODAY);
        type(R.id.et_tiername, "ZORA");
        click(R.id.btn_save);
        AmaResponseDialogFragment response = waitForDialog(AmaResponseDialogFragment.class);
        assertTrue(dText(response, R.id.tv_response_msg).startsWith("Zugang Inland AT312345690 erfasst"));
        dClick(response, R.id.btn_fertig);
        waitForFragment(AmaDashboardFragment.class);
        settle();
        // After settle no progress indicator may remain on the dashboard.
        assertFalse(view(R.id.progress).isShown());
    }

    @Test
    public void abgangInlandLateNeedsConfirmation() {
        loginAma();
        openTile(AmaAbgangInlandFragment.class);
        type(R.id.tv_datum, TODAY);
        click(R.id.btn_save);
        // The date is set but the tag is empty, so the error lands on the tag field.
        assertNotNull(((TextView) view(R.id.actv_ohrmarke)).getError());
        waitUntil("stall register", () -> items(R.id.actv_ohrmarke) > 0);
        type(R.id.actv_ohrmarke, "AT312345677");
        assertTrue(text(R.id.actv_ohrmarke_info).startsWith("SUSI"));
        // The date is ten days back (10 * 86400000 ms), which makes the server warn about the
        // reporting deadline; finishing stays disabled until the confirmation is ticked.
        type(R.id.tv_datum, RdvMobileApplication.dateFormat.format(new Date(System.currentTimeMillis() - 10 * 86400000L)));
        click(R.id.btn_save);
        AmaResponseDialogFragment response = waitForDialog(AmaResponseDialogFragment.class);
        assertTrue(dText(response, R.id.tv_response_msg).contains("Meldefrist"));
        assertFalse(dView(response, R.id.btn_fertig).isEnabled());
        ((CheckBox) dView(response, R.id.cb_confirm)).setChecked(true);
        dClick(response, R.id.btn_fertig);
        waitForFragment(AmaDashboardFragment.class);
    }

    @Test
    public void verendungOfAnUnknownAnimalIsACaptureErrorAndCancelLeaves() {
        loginAma();
        openTile(AmaVerendungFragment.class);
        type(R.id.actv_ohrmarke, "1T312345699");
        type(R.id.tv_datum, TODAY);
        click(R.id.btn_save);
        // The prefix "1T" is rejected in the form with the prefix error, before any request.
        assertEquals(activity.getString(R.string.error_lom_prefix), String.valueOf(((TextView) view(R.id.actv_ohrmarke)).getError()));
        type(R.id.actv_ohrmarke, "AT312345699");
        click(R.id.btn_save);
        AmaResponseDialogFragment response = waitForDialog(AmaResponseDialogFragment.class);
        assertTrue(dText(response, R.id.tv_response_description).endsWith(
                activity.getString(R.string.ama_response_fehler_erfassung_single)));
        assertTrue(dText(response, R.id.tv_response_msg).contains("nicht im Bestand"));
        // A capture error leaves no finish button, only cancel, which leads back to the dashboard.
        assertEquals(View.GONE, dView(response, R.id.btn_fertig).getVisibility());
        dClick(response, R.id.btn_abbrechen);
        waitForFragment(AmaDashboardFragment.class);
    }

    @Test
    public void omBestellungSendsTheLossCount() {
        loginAma();
        openTile(AmaOmBestellungFragment.class);
        click(R.id.btn_save);
        // Saving with an empty tag flags the tag field.
        assertNotNull(((TextView) view(R.id.actv_ohrmarke)).getError());
        type(R.id.actv_ohrmarke, "AT312345672");
        ((Spinner) view(R.id.spn_verlustmenge)).setSelection(2);
        click(R.id.btn_save);
        AmaResponseDialogFragment response = waitForDialog(AmaResponseDialogFragment.class);
        assertTrue(dText(response, R.id.tv_response_msg).startsWith("Ohrmarken-Bestellung AT312345672 erfasst"));
    }

    @Test
    public void melderegisterListsTheReportsAndRefreshes() throws Exception {
        loginAma();
        openTile(AmaMelderegisterFragment.class);
        RecyclerView list = view(R.id.recyclerView);
        // Two reports are expected before the new one is recorded.
        waitUntil("register", () -> list.getAdapter().getItemCount() == 2);
        // meanwhile a report is recorded
        AmaMeldungVerendung meldung = new AmaMeldungVerendung();
        meldung.setTierOhrmarkePrefix("AT");
        meldung.setTierOhrmarke("312345677");
        meldung.setVerendungsdatum(new Date());
        // A one-element array lets the anonymous callback hand its result out, since captured
        // locals must be effectively final.
        AmaResponse[] recorded = new AmaResponse[1];
        // The report is saved through the app's client directly, bypassing the UI, so the register
        // list knows nothing of it until it refreshes.
        RestClientImpl_.getInstance_(activity).saveAmaMeldung(meldung, "verendung", new RestCallback<AmaResponse>(activity) {
            @Override
            public void onResult(AmaResponse result) {
                recorded[0] = result;
            }
        });
        waitUntil("report recorded", () -> recorded[0] != null);
        SwipeRefreshLayout swipe = view(R.id.swipeRefreshLayout);
        // setRefreshing does not call the listener, so the private field mListener is read by
        // reflection and onRefresh is called as the swipe gesture would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        waitUntil("refreshed register", () -> list.getAdapter().getItemCount() == 3);
        // Laying out the list first makes the view holders exist; the newly recorded report,
        // number 1002, is listed first.
        layout(list);
        assertEquals("1002", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_meldenummer)).getText().toString());
    }

    @Test
    public void responseDialogCorrectThenConfirmThenAnotherReport() {
        loginAma();
        openTile(AmaGeburtFragment.class);
        type(R.id.tv_datum, TODAY);
        type(R.id.actv_ohrmarke, "AT312345699");
        type(R.id.actv_kalb, "AT312345678");
        ((Spinner) view(R.id.spn_geschlecht)).setSelection(1);
        click(R.id.btn_save);
        AmaResponseDialogFragment response = waitForDialog(AmaResponseDialogFragment.class);
        assertTrue(dText(response, R.id.tv_response_description).endsWith(
                activity.getString(R.string.ama_response_fehler_erfassung_multiple, 2)));
        assertTrue(dText(response, R.id.tv_response_msg).contains("keine freie Ohrmarke"));
        dClick(response, R.id.btn_korrigieren);
        assertFalse(response.isAdded());
        // "Korrigieren" closes the dialog and keeps every input, so only the wrong fields need
        // retyping.
        assertEquals("AT312345678", text(R.id.actv_kalb));
        type(R.id.actv_ohrmarke, "AT312345673");
        type(R.id.actv_kalb, "AT312345681");
        click(R.id.btn_save);
        AmaResponseDialogFragment plausi = waitForDialog(AmaResponseDialogFragment.class);
        assertTrue(dText(plausi, R.id.tv_response_msg).contains("Zwischenkalbezeit"));
        // A plausibility warning keeps "Weitere" disabled until the confirmation is ticked;
        // afterwards the calf field is cleared while the mother's tag stays.
        assertFalse(dView(plausi, R.id.btn_weitere).isEnabled());
        ((CheckBox) dView(plausi, R.id.cb_confirm)).setChecked(true);
        dClick(plausi, R.id.btn_weitere);
        assertFalse(plausi.isAdded());
        assertEquals("", text(R.id.actv_kalb));
        assertEquals("AT312345673", text(R.id.actv_ohrmarke));
    }

    // ------------------------------------------------------------------ helpers

    /** huber / farm 1000001 / AMA tile. */
    private void openAma() {
        loginFirstFarm();
        // Walks the tiles from index 0 to the first whose fragment is an AmaDashboardFragment and
        // taps that row.
        RecyclerView tiles = view(R.id.rv_dashboard);
        WelcomeAdapter adapter = (WelcomeAdapter) tiles.getAdapter();
        int ama = 0;
        while (!(adapter.getItem(ama).getFragment() instanceof AmaDashboardFragment)) ama++;
        clickRow(tiles, ama);
        waitForFragment(AmaDashboardFragment.class);
    }

    /** Logs in to AMA as HUBER01 and accepts the terms. */
    private void loginAma() {
        openAma();
        // Logs in without ticking remember, then ticks and accepts the terms.
        submitAmaLogin(waitForDialog(AmaLoginDialogFragment.class), "HUBER01", "4711", false);
        TosDialogFragment tos = waitForDialog(TosDialogFragment.class);
        ((CheckBox) dView(tos, R.id.cb_accepted)).setChecked(true);
        dClick(tos, R.id.btn_accept);
    }

    /** Opens the dashboard tile whose fragment has the type. */
    /** Waits until no request is on the way any more and its answer has been handled. */
    private void settle() {
        // requestsRunning comes from the base class; the wait ends once it reports false.
        waitUntil("answers", () -> !requestsRunning());
    }

    /**
     * Fills name, PIN and the remember box, then taps login; each caller waits for the outcome
     * itself.
     */
    private void submitAmaLogin(AmaLoginDialogFragment login, String user, String pin, boolean remember) {
        ((TextView) dView(login, R.id.et_username)).setText(user);
        ((TextView) dView(login, R.id.et_password)).setText(pin);
        ((CheckBox) dView(login, R.id.cb_remember)).setChecked(remember);
        dClick(login, R.id.btn_login);
    }

    /** The entries of an ear-tag field's suggestion list. */
    private int items(int id) {
        // Counts the entries the field's autocomplete adapter holds, not the rows of a shown
        // dropdown.
        return ((AbstractAutocompleteAdapter<?>) ((AutoCompleteTextView) view(id)).getAdapter()).getItems().size();
    }

    private String alertText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Anything but a showing AlertDialog yields "", so callers can poll with contains without
        // null checks.
        if (!(d instanceof AlertDialog) || !d.isShowing()) return "";
        TextView title = d.findViewById(androidx.appcompat.R.id.alertTitle), msg = d.findViewById(android.R.id.message);
        // Title and message are joined by a newline, and a missing part adds nothing, e.g. title
        // "T" with message "M" gives "T\nM", message alone gives "M".
        return (title == null ? "" : title.getText() + "\n") + (msg == null ? "" : msg.getText());
    }

    private void alertButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idle();
    }
}
