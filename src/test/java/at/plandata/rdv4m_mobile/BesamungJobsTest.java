/*
 * Runs insemination scenarios end to end against the stub server with the AppTestBase helpers.
 * Each test logs in as huber on his first farm and reaches the Betrieb dashboard. From there it
 * opens a tile, shows a screen directly through FragmentFactory, or goes from the heat wheel to an
 * animal's history and the action button there. Private helpers search the view tree for shown
 * text, tap rows, set spinners and dates, and read dialogs; those that search lay the view out
 * first so RecyclerView rows are bound. Assertions check field errors, confirmation dialog texts,
 * the history, the lists and the requests the server received.
 */
package at.plandata.rdv4m_mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import at.plandata.rdv4m.mobile.at.R;
import at.plandata.rdv4m_mobile.dialog.EbbDialogFragment;
import at.plandata.rdv4m_mobile.dialog.ZrbDialogFragment;
import at.plandata.rdv4m_mobile.fragment.BetriebDashboardFragment;
import at.plandata.rdv4m_mobile.fragment.BrunstradFragment;
import at.plandata.rdv4m_mobile.fragment.EbbFragment;
import at.plandata.rdv4m_mobile.fragment.FragmentFactory;
import at.plandata.rdv4m_mobile.fragment.MilchgueteFragment;
import at.plandata.rdv4m_mobile.fragment.TierHistoriePagerFragment;
import at.plandata.rdv4m_mobile.fragment.TotgeburtFragment;
import at.plandata.rdv4m_mobile.fragment.ZrbFragment;
import at.plandata.rdv4m_mobile.fragment.aktionslisten.BesamungenFragment;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.WelcomeAdapter;

import java.util.Calendar;
import java.util.function.Predicate;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Insemination jobs: inseminations (EBB, ZRB), stillbirth, milk quality and the heat wheel, each from the start. */
public class BesamungJobsTest extends AppTestBase {

    /** Logs in as huber, picks farm 1000001 (EBB/VSH/ZRB) and taps the Betrieb tile. */
    private void dashboard() {
        // loginFirstFarm leaves the start screen showing; every tile whose screen is a
        // BetriebDashboardFragment is clicked, and if none matches, the wait below fails by
        // timeout.
        loginFirstFarm();
        RecyclerView tiles = view(R.id.rv_dashboard);
        WelcomeAdapter welcome = (WelcomeAdapter) tiles.getAdapter();
        for (int i = 0; i < welcome.getItemCount(); i++) {
            if (welcome.getItem(i).getFragment() instanceof BetriebDashboardFragment) {
                clickRow(tiles, i);
            }
        }
        waitForFragment(BetriebDashboardFragment.class);
    }

    /** Taps the tile of the dashboard on the screen that opens the screen of the type. */
    private <T extends Fragment> T tile(Class<T> type) {
        // The dashboard must be up first, because openTile reads the grid R.id.rv of the Betrieb
        // dashboard.
        dashboard();
        return openTile(type);
    }

    /**
     * Depth-first search that returns the root itself if it matches, otherwise the first match
     * among the children in index order, or null; a view that is not a ViewGroup stops the loop
     * through the instanceof test in its condition.
     */
    private static View find(View root, Predicate<View> what) {
        if (what.test(root)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), what);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Matches only TextViews that are shown (visible along with their ancestors) and whose text
     * contains the string, so "MIRL" also matches "21 MIRL".
     */
    private static Predicate<View> showing(String text) {
        return v -> v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(text);
    }

    /** Whether the laid-out view shows the text. */
    private boolean has(View root, String text) {
        // Layout binds the rows of any recycler list inside, so they exist for the search; the
        // size is fixed at 1080 by 1920.
        layout(root);
        return find(root, showing(text)) != null;
    }

    /** The position of the first row of the list that shows the text. */
    private int row(RecyclerView list, String text) {
        // Only rows bound by this layout have holders; positions beyond the laid-out area give
        // null and are skipped, so a text whose row lies off the 1920-pixel height ends in the
        // AssertionError.
        layout(list);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && find(holder.itemView, showing(text)) != null) {
                return i;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Taps the row; a sticky header's row is wrapped in a frame, the finger lands on its content. */
    private void tap(RecyclerView list, int position) {
        // A row without its own click listener is taken to be the frame around a sticky header,
        // and its first child gets the click; the cast fails if that row is not a ViewGroup.
        layout(list);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        if (!row.hasOnClickListeners()) {
            row = ((ViewGroup) row).getChildAt(0);
        }
        assertTrue(row.performClick());
        idle();
    }

    /** Heat wheel → opens the sector → taps the cow → history page → FAB → the action. */
    private <T extends Fragment> T fabAction(String cow, String action, Class<T> type) {
        // The sectors start closed: tapping the "Brunst beobachtet" sector lists its animals,
        // clicking the cow opens her history, and the FAB there shows the action list rv_main.
        tile(BrunstradFragment.class);
        RecyclerView wheel = view(R.id.recyclerView);
        waitUntil("sectors", () -> wheel.getAdapter().getItemCount() > 0);
        tap(wheel, row(wheel, "Brunst beobachtet"));
        clickRow(wheel, row(wheel, cow));
        View page = waitForFragment(TierHistoriePagerFragment.class).getView();
        // find returns null when no FAB is shown, so the call fails the test with a
        // NullPointerException instead of passing silently.
        assertTrue(find(page, v -> v.getId() == R.id.fab && v.isShown()).performClick());
        RecyclerView actions = page.findViewById(R.id.rv_main);
        clickRow(actions, row(actions, action));
        return waitForFragment(type);
    }

    /** Waits until the history page is back and shows the insemination. */
    private void historyShowsBesamung() {
        // has lays the page out again on each poll, so rows that the reload adds become
        // searchable.
        View page = waitForFragment(TierHistoriePagerFragment.class).getView();
        waitUntil("insemination in the history", () -> has(page, "Besamung"));
    }

    private Spinner spinner(int id) {
        return view(id);
    }

    /**
     * The fragment's view is laid out and the looper idled after setSelection, so the spinner's
     * selection reaches its listener before the test reads the effects.
     */
    private void select(int id, int position) {
        spinner(id).setSelection(position);
        layout(currentFragment().getView());
        idle();
    }

    private void typeBull(String text) {
        view(R.id.et_stier).requestFocus();
        type(R.id.et_stier, text);
    }

    /**
     * Gives null while the field has no error set.
     */
    private CharSequence error(int id) {
        return ((TextView) view(id)).getError();
    }

    /** Taps the date field and sets the date so many days back in the picker. */
    private void pickDate(int id, int daysBack) {
        // The date field is opened by a touch event, so a single ACTION_UP at (1,1) with equal
        // down and event times is dispatched instead of a click; the picker then is the latest
        // dialog.
        long t = SystemClock.uptimeMillis();
        view(id).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
        android.app.AlertDialog picker = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Calendar.add carries across month ends, so 3 days back from the 1st lands in the
        // previous month; the month is zero-based in both Calendar and DatePicker.updateDate, so
        // it passes through unchanged.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -daysBack);
        ((DatePicker) find(picker.getWindow().getDecorView(), v -> v instanceof DatePicker))
                .updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // The positive button hands the chosen date back to the field.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Waits for the dialog fragment and returns its dialog. */
    private Dialog dialogOf(Class<? extends DialogFragment> type) {
        // The wait only needs the fragment to be in the manager; the dialog of the first matching
        // fragment is then returned.
        waitUntil(type.getSimpleName(), () -> activity.getSupportFragmentManager().getFragments().stream().anyMatch(type::isInstance));
        return activity.getSupportFragmentManager().getFragments().stream().filter(type::isInstance)
                .map(f -> ((DialogFragment) f).getDialog()).findFirst().get();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * performIdentifierAction returns true only when the item was handled, so an unknown id or an
     * unhandled action fails here.
     */
    private void menu(int id) {
        assertTrue(activity.getToolbar().getMenu().performIdentifierAction(id, 0));
        idle();
    }

    /**
     * From the history the cow is already known, so the cow field is hidden; the five entries are
     * Optibull plus the pool. Picking Optibull locks the bull field and names Optibull, and the
     * dialog must show cow, bull, order 1 and the warning before sending.
     */
    @Test
    public void ebbFromHistoryFabPicksOptibullChecksConfirmsAndSaves() {
        fabAction("MIRL", "Eigenbestandsbesamung", EbbFragment.class);
        assertEquals(View.GONE, view(R.id.et_tier).getVisibility());
        RecyclerView bulls = view(R.id.rv_stiere);
        waitUntil("Optibull and pool", () -> bulls.getAdapter().getItemCount() == 5);
        click(R.id.btn_auswahl);
        clickRow(bulls, row(bulls, "HUSSLI (BS, GZW 125)"));
        assertFalse(view(R.id.et_stier).isEnabled());
        assertTrue(text(R.id.tv_stier_name).startsWith("Optibull"));
        type(R.id.et_chargennr, "4711");
        select(R.id.spn_art, 0);
        select(R.id.spn_sexing, 1);
        click(R.id.btn_send);
        Dialog confirm = dialogOf(EbbDialogFragment.class);
        assertEquals("21 MIRL", text(confirm, R.id.tv_kuh));
        assertEquals("CH120012345 - HUSSLI", text(confirm, R.id.tv_stier));
        assertEquals("1", text(confirm, R.id.tv_reihenfolge));
        assertTrue(text(confirm, R.id.tv_warning).startsWith("1. Besamung von 21 MIRL mit HUSSLI"));
        confirm.findViewById(R.id.btn_send).performClick();
        historyShowsBesamung();
    }

    /**
     * From the tile the pool has four bulls; the cow is typed with a space in the ear tag and the
     * bull by a short code. The warning naming MIRL shows the tag was resolved to her. After
     * saving, the app returns to the dashboard, and the Besamungen list keeps GERDA but no longer
     * shows MIRL.
     */
    @Test
    public void ebbFromTileWithTypedCowAndBullSavesAndLeavesBesamungenList() {
        tile(EbbFragment.class);
        RecyclerView bulls = view(R.id.rv_stiere);
        waitUntil("bull pool", () -> bulls.getAdapter().getItemCount() == 4);
        type(R.id.et_tier, "AT 312345674");
        typeBull("FV-41234");
        assertTrue(text(R.id.tv_stier_name).startsWith("RUREX"));
        click(R.id.btn_send);
        Dialog confirm = dialogOf(EbbDialogFragment.class);
        assertTrue(text(confirm, R.id.tv_warning).contains("MIRL mit RUREX"));
        confirm.findViewById(R.id.btn_send).performClick();
        waitForFragment(BetriebDashboardFragment.class);
        RecyclerView list = openTile(BesamungenFragment.class).getView().findViewById(R.id.recyclerView);
        waitUntil("Besamungen list", () -> has(list, "GERDA"));
        assertFalse(has(list, "MIRL"));
    }

    /**
     * Required fields are reported one at a time: the first send flags only the cow, and the
     * second only the bull. Station position 2 fixes the art to "N" and disables art and sexing.
     * The server's refusal text arrives in the latest dialog, and going back to station 0 enables
     * both spinners again.
     */
    @Test
    public void ebbRefusesMissingFieldsAndInvalidCowAndLocksArtAtStationAz() {
        tile(EbbFragment.class);
        waitUntil("stations", () -> spinner(R.id.spn_station).getCount() == 3);
        click(R.id.btn_send);
        assertEquals("Pflichtfeld", error(R.id.et_tier));
        type(R.id.et_tier, "AT312345672");
        click(R.id.btn_send);
        assertEquals("Pflichtfeld", error(R.id.et_stier));

        select(R.id.spn_station, 2);
        assertEquals("N", spinner(R.id.spn_art).getSelectedItem());
        assertFalse(spinner(R.id.spn_art).isEnabled());
        assertFalse(spinner(R.id.spn_sexing).isEnabled());
        waitUntil("own bulls", () -> ((RecyclerView) view(R.id.rv_stiere)).getAdapter().getItemCount() == 1);
        typeBull("AT312345679");
        assertTrue(text(R.id.tv_stier_name).startsWith("MAX"));
        click(R.id.btn_send);
        waitUntil("server's refusal", () -> ShadowDialog.getLatestDialog() != null
                && has(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "BELLA ist trächtig"));

        select(R.id.spn_station, 0);
        assertTrue(spinner(R.id.spn_art).isEnabled());
        assertTrue(spinner(R.id.spn_sexing).isEnabled());
    }

    /**
     * Started from the history, the station spinner comes preset to position 2 and locked. With
     * only the end date moved 3 days back, sending is refused with the end-before-start error on
     * tv_datumBis; moving the start 10 days back lets the confirmation appear, and its end date
     * must match the form's.
     */
    @Test
    public void zrbFromHistoryRefusesEndBeforeStartThenSavesPeriod() {
        fabAction("MIRL", "Zeitraumbesamung", ZrbFragment.class);
        waitUntil("station AZ", () -> spinner(R.id.spn_station).getCount() == 3
                && spinner(R.id.spn_station).getSelectedItemPosition() == 2);
        assertFalse(spinner(R.id.spn_station).isEnabled());
        assertEquals("N", spinner(R.id.spn_art).getSelectedItem());
        waitUntil("Optibull and own bulls", () -> ((RecyclerView) view(R.id.rv_stiere)).getAdapter().getItemCount() == 2);
        typeBull("AT312345679");
        assertTrue(text(R.id.tv_stier_name).startsWith("MAX"));
        pickDate(R.id.tv_datumBis, 3);
        click(R.id.btn_send);
        assertEquals("Das Enddatum liegt vor dem Beginn.", error(R.id.tv_datumBis));

        pickDate(R.id.tv_datum, 10);
        click(R.id.btn_send);
        Dialog confirm = dialogOf(ZrbDialogFragment.class);
        assertEquals("21 MIRL", text(confirm, R.id.tv_kuh));
        assertEquals(text(R.id.tv_datumBis), text(confirm, R.id.tv_datumBis));
        confirm.findViewById(R.id.btn_send).performClick();
        historyShowsBesamung();
    }

    /**
     * The stillbirth screen is shown directly with a null argument instead of through a tile.
     */
    @Test
    public void totgeburtRequiresFieldsAndSavesAnywayOnWarning() {
        dashboard();
        activity.showFragment(FragmentFactory.createTotgeburtFragment(activity, null));
        waitForFragment(TotgeburtFragment.class);
        waitUntil("code sets", () -> spinner(R.id.spn_verbleib).getCount() > 0);
        click(R.id.btn_save);
        assertEquals("Pflichtfeld", error(R.id.actv_ohrmarke));
        type(R.id.actv_ohrmarke, "AT312345675");
        pickDate(R.id.tv_datum, 0);
        click(R.id.btn_save);
        // A spinner's error sits on its selected item view, child 0, not on the spinner itself.
        assertEquals("Pflichtfeld", ((TextView) spinner(R.id.spn_rasse).getChildAt(0)).getError());
        select(R.id.spn_rasse, 0);
        select(R.id.spn_geschlecht, 0);
        select(R.id.spn_verlauf, 0);
        select(R.id.spn_verbleib, 0);
        click(R.id.btn_save);
        // Saving with all fields set still raises an AppCompat warning; its positive button saves
        // anyway, and the server must then have received POST tier/totgeburt.
        waitUntil("warning", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && has(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Trotzdem speichern?"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForFragment(BetriebDashboardFragment.class);
        assertTrue(server.requests().contains("POST tier/totgeburt"));
    }

    @Test
    public void milchgueteListsTestResults() {
        dashboard();
        activity.showFragment(FragmentFactory.createMilchgueteFragment(activity));
        waitForFragment(MilchgueteFragment.class);
        RecyclerView list = view(R.id.recyclerView);
        waitUntil("results", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        assertTrue(has(list, "Milchmenge: 5.230 kg"));
        assertTrue(has(list, "Zellzahl: 180"));
        // The subtitle must be a period of two dates in dd.MM.yyyy format joined by " - ".
        assertTrue(activity.getToolbar().getSubtitle().toString().matches("\\d\\d\\.\\d\\d\\.\\d{4} - \\d\\d\\.\\d\\d\\.\\d{4}"));
    }

    @Test
    public void brunstradFiltersSectorsAndOpensHistory() {
        tile(BrunstradFragment.class);
        RecyclerView wheel = view(R.id.recyclerView);
        waitUntil("sectors", () -> wheel.getAdapter().getItemCount() > 0);
        // The wheel opens on cows; the Jungtiere filter leaves one sector, and tapping it adds one
        // animal row under the sector header, giving two rows.
        assertEquals("Kühe", activity.getToolbar().getSubtitle().toString());
        menu(R.id.action_display_jungtiere);
        waitUntil("young animals", () -> "Jungtiere".contentEquals(activity.getToolbar().getSubtitle()));
        assertEquals(1, wheel.getAdapter().getItemCount());
        tap(wheel, 0);
        assertEquals(2, wheel.getAdapter().getItemCount());
        assertEquals(0, row(wheel, "Brunst beobachtet"));
        assertEquals(1, row(wheel, "SUSI"));
        View sector = wheel.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.container);
        assertEquals(Color.parseColor("#E91E63"), ((ColorDrawable) sector.getBackground()).getColor());
        menu(R.id.action_display_alle);
        waitUntil("all", () -> "Alle Tiere".contentEquals(activity.getToolbar().getSubtitle()));
        tap(wheel, row(wheel, "Brunst beobachtet"));
        // The result is not used: row throws when MIRL has no laid-out row, so the call alone
        // checks that the "Alle Tiere" filter lists her.
        row(wheel, "MIRL");
        clickRow(wheel, row(wheel, "SUSI"));
        waitForFragment(TierHistoriePagerFragment.class);
        ViewPager pager = view(R.id.viewpager);
        // The history pager for SUSI has two pages and opens on the second one.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }
}
