/*
 * Runs the Betrieb dashboard and its action lists end to end. Each test logs in, taps the Betrieb
 * tile on the start screen, opens a list tile by the type of its screen and waits for the first
 * load to end. It then expands groups, taps rows, starts a selection with a long press or edits
 * through dialogs. Some tests point the system property rdv.api.url at a path under the server
 * root outside the API base so that requests fail, then restore it. Results are read from adapter
 * counts, the no-data view, the progress overlay, stored preferences and the screens that open.
 */
package at.plandata.rdv4m_mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import at.plandata.rdv4m.mobile.at.R;
import at.plandata.rdv4m_mobile.fragment.BetriebDashboardFragment;
import at.plandata.rdv4m_mobile.fragment.TierHistoriePagerFragment;
import at.plandata.rdv4m_mobile.fragment.TierinfoPagerFragment;
import at.plandata.rdv4m_mobile.fragment.ZuchtwerteExtFragment;
import at.plandata.rdv4m_mobile.fragment.aktionslisten.*;
import at.plandata.rdv4m_mobile.view.NoDataView;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.DashboardAdapter;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.DiagnosenAdapter;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.WelcomeAdapter;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.viewholder.SimpleViewHolder;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.helpers.ItemTouchHelperCallback;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The Betrieb dashboard and its action lists, each reached from the app's start. */
public class BetriebJobsTest extends AppTestBase {

    /** Logs in as huber, picks his first farm (1000001, full herd) and taps the Betrieb tile. */
    private BetriebDashboardFragment dashboard() {
        loginFirstFarm();
        return betrieb();
    }

    /** Waits for the start screen and taps its Betrieb tile. */
    private BetriebDashboardFragment betrieb() {
        // Any fragment whose simple class name starts with WelcomeFragment counts, so
        // WelcomeFragment_ passes as well.
        waitUntil("start screen", () -> currentFragment() != null
                && currentFragment().getClass().getSimpleName().startsWith("WelcomeFragment"));
        RecyclerView tiles = view(R.id.rv_dashboard);
        WelcomeAdapter welcome = (WelcomeAdapter) tiles.getAdapter();
        for (int i = 0; i < welcome.getItemCount(); i++) {
            if (welcome.getItem(i).getFragment() instanceof BetriebDashboardFragment) {
                clickRow(tiles, i);
                // Only the first matching tile is clicked.
                break;
            }
        }
        return waitForFragment(BetriebDashboardFragment.class);
    }

    /**
     * Looked up from the current fragment on each call, so after going back it refers to the
     * dashboard showing at that moment.
     */
    private RecyclerView grid() {
        return currentFragment().getView().findViewById(R.id.rv);
    }

    /** Taps the dashboard tile whose screen is of the type and waits for it. */
    private <T extends Fragment> T tile(Class<T> type) {
        // Fails with an AssertionError when the dashboard has no tile of the type, as for a tile
        // the farm does not get.
        DashboardAdapter adapter = (DashboardAdapter) grid().getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (type.isInstance(adapter.getItem(i).getFragment())) {
                clickRow(grid(), i);
                return waitForFragment(type);
            }
        }
        throw new AssertionError("no tile " + type.getSimpleName());
    }

    /**
     * Tile titles in display order; these are the short keys compared in the tests.
     */
    private static List<String> keys(RecyclerView grid) {
        List<String> keys = new ArrayList<>();
        DashboardAdapter adapter = (DashboardAdapter) grid.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            keys.add(adapter.getItem(i).getTitle());
        }
        return keys;
    }

    /** The list of the current screen once its first load has ended. */
    private RecyclerView loadedList() {
        View root = currentFragment().getView();
        RecyclerView list = root.findViewById(R.id.recyclerView);
        // The first load counts as ended once an adapter is set and it either has rows or the
        // no-data view is visible, which also covers an error; the layout afterwards binds the
        // rows for holder lookups.
        waitUntil("list loaded", () -> list.getAdapter() != null
                && (list.getAdapter().getItemCount() > 0 || root.findViewById(R.id.no_data).getVisibility() == View.VISIBLE));
        layout(list);
        return list;
    }

    /** Taps a group header (its content view: sticky headers wrap it) to open the group. */
    private void expand(RecyclerView list, int position) {
        ((FlexibleViewHolder) list.findViewHolderForAdapterPosition(position)).getContentView().performClick();
        // Idling lets the click open the group, and the layout binds the child rows it adds.
        idle();
        layout(list);
    }

    /** Opens the tile's list and taps the row (after opening the group at header, if not -1). */
    private void tapRow(Class<? extends Fragment> tile, int header, int row, Class<? extends Fragment> opens) {
        // A header of -1 means there is no group to open; positions count headers and opened
        // children together, so header 0 with row 1 taps the first child of the first group.
        dashboard();
        tile(tile);
        RecyclerView list = loadedList();
        if (header >= 0) {
            expand(list, header);
        }
        clickRow(list, row);
        waitForFragment(opens);
    }

    /** Long-taps the first row of the list to start the selection, as the user does. */
    private void selectFirst(Class<? extends Fragment> tile) {
        dashboard();
        tile(tile);
        // The long press starts selection with the first row selected; the screen's action buttons
        // clicked next work on that selection.
        assertTrue(loadedList().findViewHolderForAdapterPosition(0).itemView.performLongClick());
        idle();
    }

    private <T extends View> T inDialog(int id) {
        // Gives the view from the most recent dialog; if no dialog was shown, the call fails with
        // a NullPointerException.
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    private boolean noData() {
        return currentFragment().getView().findViewById(R.id.no_data).getVisibility() == View.VISIBLE;
    }

    @Test
    public void betriebDashboardShowsEnabledTilesOpensThemAndStoresDraggedOrder() {
        dashboard();
        RecyclerView grid = grid();
        // Milchgüte, HIT and Totgeburt are created disabled; the stored default order puts FD before ZWEXT
        assertEquals(List.of("BB", "B", "TK", "TU", "T", "AU", "K", "TA", "EBB", "TE", "BRR", "FD", "ZWEXT", "DI", "TB"), keys(grid));
        layout(grid);
        ItemTouchHelperCallback drag = ((FlexibleAdapter<?>) grid.getAdapter()).getItemTouchHelperCallback();
        RecyclerView.ViewHolder first = grid.findViewHolderForAdapterPosition(0);
        // The drag is replayed as ItemTouchHelper would call the callback: select for drag, move
        // onto position 1, back to idle, then clearView. The stored JSON order must then start
        // with the first two keys swapped.
        drag.onSelectedChanged(first, ItemTouchHelper.ACTION_STATE_DRAG);
        drag.onMove(grid, first, grid.findViewHolderForAdapterPosition(1));
        drag.onSelectedChanged(null, ItemTouchHelper.ACTION_STATE_IDLE);
        drag.clearView(grid, first);
        idle();
        String stored = activity.getSharedPreferences(activity.getPackageName() + "_preferences", 0)
                .getString("aktionslistenSortOrder", "");
        assertTrue(stored, stored.startsWith("[\"B\",\"BB\",\"TK\""));
        // Opening a tile after the move checks that the reordered grid still leads to its screens.
        tile(BrunstFragment.class);
    }

    @Test
    public void ebbTileOnlyForVereinsstierhalter() {
        // The one-farm user berger gets a dashboard without the EBB tile.
        loginOneFarm();
        betrieb();
        assertFalse(keys(grid()).contains("EBB"));
    }

    @Test
    public void brunstRowOpensTierinfoOverItsGroup() {
        tapRow(BrunstFragment.class, 0, 1, TierinfoPagerFragment.class);
    }

    @Test
    public void besamungenRowOpensHistory() {
        tapRow(BesamungenFragment.class, -1, 0, TierHistoriePagerFragment.class);
    }

    @Test
    public void tuResultMovesAnimalFromZurTuToTuErgebnisse() {
        // A positive result for the first animal empties the TU list, and the results list then
        // shows four rows.
        selectFirst(TuFragment.class);
        click(R.id.btn_positiv);
        waitUntil("TK list empty", this::noData);
        activity.onBackPressed();
        waitForFragment(BetriebDashboardFragment.class);
        tile(TuErgebnisseFragment.class);
        assertEquals(4, loadedList().getAdapter().getItemCount());
    }

    @Test
    public void tuErgebnisseRowOpensHistory() {
        tapRow(TuErgebnisseFragment.class, -1, 0, TierHistoriePagerFragment.class);
    }

    @Test
    public void trockenstellenRecordsTheDryOff() {
        // The dry-off button opens a dialog, and its save must empty the list.
        selectFirst(TrockenFragment.class);
        click(R.id.btn_trocken);
        assertTrue(inDialog(R.id.btn_save).performClick());
        waitUntil("T list empty", this::noData);
    }

    @Test
    public void auffaelligeTiereRowOpensHistoryOverItsGroup() {
        tapRow(AuffaelligeTiereFragment.class, 0, 1, TierHistoriePagerFragment.class);
    }

    @Test
    public void kalbenRowOpensHistory() {
        tapRow(KalbenFragment.class, -1, 0, TierHistoriePagerFragment.class);
    }

    @Test
    public void tageslisteShowsOnePagePerDayFromToday() {
        // The week plan has seven pages, starting at page 0; moving to page 3 must put today plus
        // 3 days, in dd.MM.yyyy format, at the end of the subtitle.
        dashboard();
        TageslistePagerFragment pager = tile(TageslistePagerFragment.class);
        ViewPager days = pager.getView().findViewById(R.id.viewpager);
        waitUntil("week plan", () -> days.getAdapter() != null);
        assertEquals(7, days.getAdapter().getCount());
        assertEquals(0, days.getCurrentItem());
        days.setCurrentItem(3);
        String day = LocalDate.now().plusDays(3).format(DateTimeFormatter.ofPattern("dd.MM.yyyy"));
        waitUntil("subtitle", () -> String.valueOf(activity.getToolbar().getSubtitle()).endsWith(day));
        // instantiateItem on the pager adapter returns the page fragment already created for
        // position 3, whose list is then read.
        RecyclerView list = ((Fragment) days.getAdapter().instantiateItem(days, 3)).getView().findViewById(R.id.recyclerView);
        waitUntil("day list", () -> list.getAdapter().getItemCount() > 0);
        clickRow(list, 0);
        waitForFragment(TierHistoriePagerFragment.class);
    }

    @Test
    public void termineAreCreatedEditedAndDeleted() {
        // Two Termine exist at the start; the FAB opens the edit dialog.
        dashboard();
        tile(TermineFragment.class);
        RecyclerView list = loadedList();
        assertEquals(2, list.getAdapter().getItemCount());
        click(R.id.fab);
        assertTrue(inDialog(R.id.btn_save).performClick());   // the note is required: no save starts
        assertTrue(((TextView) inDialog(R.id.et_notiz)).getError() != null);
        assertEquals(View.VISIBLE, inDialog(R.id.btn_save).getVisibility());
        ((TextView) inDialog(R.id.et_notiz)).setText("Besamer");
        assertTrue(inDialog(R.id.btn_save).performClick());
        waitUntil("new Termin", () -> list.getAdapter().getItemCount() == 3);

        clickRow(list, 0);
        ((TextView) inDialog(R.id.et_notiz)).setText("Tierarzt Nachkontrolle");
        assertTrue(inDialog(R.id.btn_save).performClick());
        waitUntil("edited Termin", () -> rowText(list, 0).contains("Nachkontrolle"));

        clickRow(list, 0);                                    // a new date whose delete fails: saving again moves, no copy stays
        ((TextView) inDialog(R.id.tv_datum)).setText(LocalDate.now().plusDays(10).format(DateTimeFormatter.ofPattern("dd.MM.yyyy")));
        String url = server.baseUrl();
        // Requests made while this property points under the root path weg/ fail, so this save
        // goes wrong and the dialog stays open with its save button visible.
        System.setProperty("rdv.api.url", server.rootUrl() + "weg/");
        assertTrue(inDialog(R.id.btn_save).performClick());
        waitUntil("delete failed", () -> inDialog(R.id.btn_save).getVisibility() == View.VISIBLE);
        System.setProperty("rdv.api.url", url);
        // Saving again with the real URL must move the Termin: still three rows, with the edited
        // text now at position 2.
        assertTrue(inDialog(R.id.btn_save).performClick());
        waitUntil("Termin moved", () -> list.getAdapter().getItemCount() == 3 && rowText(list, 2).contains("Nachkontrolle"));

        layout(list);
        // The trash icon asks for confirmation first, and the positive button deletes, leaving two
        // rows.
        assertTrue(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_trash).performClick());
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("Termin deleted", () -> list.getAdapter().getItemCount() == 2);
    }

    /**
     * Layout is needed so the holder for the position exists; the second text line carries the
     * note.
     */
    private String rowText(RecyclerView list, int position) {
        layout(list);
        return ((SimpleViewHolder) list.findViewHolderForAdapterPosition(position)).line2View.getText().toString();
    }

    @Test
    public void tagesbeobachtungenRowOpensHistory() {
        tapRow(TagesbeobachtungenFragment.class, -1, 0, TierHistoriePagerFragment.class);
    }

    @Test
    public void diagnosenSortByAnimalOrDateAndOpenTierinfo() {
        dashboard();
        tile(DiagnosenFragment.class);
        RecyclerView list = currentFragment().getView().findViewById(R.id.recyclerView);
        // The list loads with its two groups closed; opening group 1 puts its children at
        // positions 2 and 3.
        waitUntil("groups", () -> list.getAdapter().getItemCount() == 2);
        layout(list);
        expand(list, 1);                                      // Stoffwechsel: 8 FANNY (10 days ago), 25 GERDA
        Menu menu = activity.getToolbar().getMenu();
        // Each sort action reorders the opened children: by animal, 25 GERDA comes first, and by
        // date, 8 FANNY does.
        assertTrue(menu.performIdentifierAction(R.id.action_sort_tier, 0));
        assertEquals("25 GERDA", diagnosed(list, 2));
        assertTrue(menu.performIdentifierAction(R.id.action_sort_date, 0));
        assertEquals("8 FANNY", diagnosed(list, 2));
        clickRow(list, 2);
        waitForFragment(TierinfoPagerFragment.class);
    }

    /**
     * Reads the row's model from the adapter rather than from a view, so no layout is needed.
     */
    private static String diagnosed(RecyclerView list, int position) {
        Object row = ((FlexibleAdapter<?>) list.getAdapter()).getItem(position);
        return ((DiagnosenAdapter.Item) row).getModel().getTier().getTieridentifikation();
    }

    @Test
    public void fehlendeDatenTakeBirthWeightAndCalvingCourse() {
        dashboard();
        tile(FehlendeDatenFragment.class);
        RecyclerView list = loadedList();
        assertEquals(2, list.getAdapter().getItemCount());
        expand(list, 1);                                      // each section is added on top: weights last
        clickRow(list, 2);
        // A hidden progress overlay means no save request was started.
        click(R.id.btn_speichern);                            // empty input: nothing happens
        assertEquals(View.GONE, activity.getProgressOverlay().getVisibility());
        // 4200000000 is larger than the int maximum of 2147483647, so this input is refused
        // without a request as well.
        type(R.id.gewicht_picker, "4200000000");              // too large for a number: nothing happens either
        click(R.id.btn_speichern);
        assertEquals(View.GONE, activity.getProgressOverlay().getVisibility());
        type(R.id.gewicht_picker, "42");
        click(R.id.btn_speichern);
        // Saving the weight removes its group, leaving the one group with the calving course at
        // position 0 and its child at 1.
        waitUntil("weight saved", () -> list.getAdapter().getItemCount() == 1);
        layout(list);
        expand(list, 0);
        clickRow(list, 1);
        ((Spinner) view(R.id.verlauf_picker)).setSelection(1);
        click(R.id.btn_verlauf_speichern);
        waitUntil("nothing missing", this::noData);
    }

    @Test
    public void zuchtwerteExteriorShowValuesParticularitiesAndChart() {
        tapRow(ZuchtwerteExtListeFragment.class, -1, 0, ZuchtwerteExtFragment.class);
        // Values load after the screen opens, so the first field is waited for before the others
        // are compared.
        waitUntil("values", () -> text(R.id.zw_gGZW).equals("125 (78)"));
        assertEquals("+412 kg +0,05 % F +21 kg F +0,02 % E +15 kg E", text(R.id.zw_Milch));
        assertEquals(4, ((ViewGroup) view(R.id.genetischeBesonderheitenView)).getChildCount());
        assertEquals(1, ((ViewGroup) view(R.id.chartContainer)).getChildCount());
    }

    /** The list-generic behaviours on one list: error view and retry, pull to refresh (no data: above). */
    @Test
    public void listShowsErrorRetriesAndRefreshes() throws Exception {
        // With the API URL broken before the TU tile opens, the list must end in its no-data view
        // with the progress overlay hidden.
        dashboard();
        String url = server.baseUrl();
        System.setProperty("rdv.api.url", server.rootUrl() + "weg/");
        tile(TuFragment.class);
        waitUntil("TU error view", this::noData);
        assertEquals(View.GONE, activity.getProgressOverlay().getVisibility());
        activity.onBackPressed();
        waitForFragment(BetriebDashboardFragment.class);
        tile(KalbenFragment.class);
        NoDataView empty = currentFragment().getView().findViewById(R.id.no_data);
        waitUntil("error view", () -> empty.getVisibility() == View.VISIBLE);
        System.setProperty("rdv.api.url", url);
        // Child 2 of the no-data view is the control this test clicks to retry; with the URL
        // restored, the reload gives three rows and hides the view.
        assertTrue(empty.getChildAt(2).performClick());
        RecyclerView list = loadedList();
        waitUntil("retried", () -> list.getAdapter().getItemCount() == 3 && empty.getVisibility() == View.GONE);
        assertEquals(View.GONE, activity.getProgressOverlay().getVisibility());

        System.setProperty("rdv.api.url", server.rootUrl() + "weg/");
        SwipeRefreshLayout swipe = currentFragment().getView().findViewById(R.id.swipeRefreshLayout);
        // The refresh listener is a private field of SwipeRefreshLayout, so it is read by
        // reflection and called as a pull gesture would call it; with the URL broken again, the
        // no-data view reappears, which shows the refresh made a new request.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        waitUntil("refresh went to the server", () -> empty.getVisibility() == View.VISIBLE);
    }
}
