/*
 * Drives the animal list, the history pager and the info pages under Robolectric, each test
 * starting from the farm login and the "Tierauswahl" tile. Table rows are tapped with real touch
 * events on the data RecyclerView, so single taps, long presses and multi-select behave as under a
 * finger. Dialogs are found by fragment tag and filled in; what was saved is checked on the server
 * by calling the app's own REST client through fetch, not only in the UI. Tests that need a
 * history open it on row 1 of the list, whose tsuid is FANNY.
 */
package at.plandata.rdv4m_mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import at.plandata.rdv4m.mobile.at.R;
import at.plandata.rdv4m_mobile.communication.RestClientImpl_;
import at.plandata.rdv4m_mobile.communication.callback.RestCallback;
import at.plandata.rdv4m_mobile.dialog.BeobachtungDialogFragment;
import at.plandata.rdv4m_mobile.dialog.TerminDialogFragment;
import at.plandata.rdv4m_mobile.dialog.TierhistorieFilterDialogFragment;
import at.plandata.rdv4m_mobile.domain.Termin;
import at.plandata.rdv4m_mobile.domain.TierHistorieEintrag;
import at.plandata.rdv4m_mobile.domain.TierParcel;
import at.plandata.rdv4m_mobile.fragment.TierAuswahlFragment;
import at.plandata.rdv4m_mobile.fragment.TierHistoriePagerFragment;
import at.plandata.rdv4m_mobile.fragment.TierinfoFragment;
import at.plandata.rdv4m_mobile.fragment.TierinfoPagerFragment;
import at.plandata.rdv4m_mobile.util.Prefs_;
import at.plandata.rdv4m_mobile.util.TextUtils;
import at.plandata.rdv4m_mobile.view.TierTableView;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.TierHistorieAdapter;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.WelcomeAdapter;

import eu.davidea.viewholders.FlexibleViewHolder;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Animal jobs: the animal list, history and info, each reached from the app's start. */
public class AnimalJobsTest extends AppTestBase {

    /** Row 1 of the list (sorted by SNR). */
    private static final long FANNY = 105L;

    /** Logs in as huber, picks farm 1000001 (EBB/ZRB), taps "Tierauswahl" and waits for the rows. */
    private TierTableView tierauswahl() {
        loginFirstFarm();
        RecyclerView tiles = view(R.id.rv_dashboard);
        WelcomeAdapter welcome = (WelcomeAdapter) tiles.getAdapter();
        // Every tile is checked and each one holding a TierAuswahlFragment is tapped; the table is
        // then read once its rows have loaded.
        for (int i = 0; i < welcome.getItemCount(); i++) {
            if (welcome.getItem(i).getFragment() instanceof TierAuswahlFragment) {
                clickRow(tiles, i);
            }
        }
        waitForFragment(TierAuswahlFragment.class);
        TierTableView table = view(R.id.tierTableView);
        waitUntil("animals", () -> !rows(table).isEmpty());
        return table;
    }

    private static List<TierParcel> rows(TierTableView table) {
        // The adapter's current items, so the result follows sorting and search filtering as they
        // are applied.
        return table.getDataAdapter().getItems();
    }

    private static String names(TierTableView table) {
        // String.valueOf turns a missing name into "null", which is why the sorted lists in the
        // tests end with "null" for the unnamed animal.
        return rows(table).stream().map(TierParcel::getName).map(String::valueOf).collect(Collectors.joining(" "));
    }

    /** A table cell (row -1: the header). */
    private View cell(TierTableView table, int row, int column) {
        // Laying out first makes the view holders exist; without it
        // findViewHolderForAdapterPosition can return null for rows not yet bound.
        layout(table);
        View line = row < 0 ? ((ViewGroup) table.getChildAt(0)).getChildAt(0)
                : ((RecyclerView) table.findViewById(R.id.tableView_data)).findViewHolderForAdapterPosition(row).itemView;
        // The column is the child index within the row's view group.
        return ((ViewGroup) line).getChildAt(column);
    }

    /** Taps (or holds) the table row as a finger does, then pauses so the next tap is no double tap. */
    private void touchRow(TierTableView table, int row, boolean longPress) {
        View line = (View) cell(table, row, 0).getParent();
        RecyclerView data = table.findViewById(R.id.tableView_data);
        // The touch point is 5 px in from the row's left edge at its vertical middle, e.g. a row
        // at top 120 with height 48 gives y = 144.
        float x = line.getLeft() + 5, y = line.getTop() + line.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Both events share downTime t so they form one gesture; holding 700 ms makes it a long
        // press, 50 ms a plain tap.
        data.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(longPress ? 700 : 50));
        data.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    private View dialogView(Class<?> type) {
        FragmentManager fm = activity.getSupportFragmentManager();
        // The fragment tag is the simple class name plus "_", e.g. "BeobachtungDialogFragment_",
        // and the wait also needs the fragment's view to exist.
        String tag = type.getSimpleName() + "_";
        waitUntil(tag, () -> fm.findFragmentByTag(tag) != null && fm.findFragmentByTag(tag).getView() != null);
        return fm.findFragmentByTag(tag).getView();
    }

    /** Types into the dialog's field, saves and waits until the dialog has closed. */
    private void save(View dialog, int field, String text) {
        ((EditText) dialog.findViewById(field)).setText(text);
        // performClick returns true only when a click listener ran, so this asserts the save
        // button is wired.
        assertTrue(dialog.findViewById(R.id.btn_save).performClick());
        // The dialog counts as closed once its view is detached from the window.
        waitUntil("saved", () -> !dialog.isAttachedToWindow());
    }

    /** What the server now holds, read through the app's own client. */
    private <T> T fetch(Consumer<RestCallback<T>> call) {
        AtomicReference<T> answer = new AtomicReference<>();
        call.accept(new RestCallback<T>(activity) {
            @Override
            public void onResult(T result) {
                answer.set(result);
            }
        });
        // The wait ends once the callback has delivered a non-null result.
        waitUntil("server answer", () -> answer.get() != null);
        return answer.get();
    }

    private List<TierHistorieEintrag> historie(long tsuid) {
        return fetch(cb -> RestClientImpl_.getInstance_(activity).getTierHistorie(tsuid, true, cb));
    }

    private boolean has(long tsuid, String typ, String bemerkung) {
        // Matches type and remark exactly, so an entry with the same remark under another type
        // does not count.
        return historie(tsuid).stream().anyMatch(e -> typ.equals(e.getTyp()) && bemerkung.equals(e.getBemerkung()));
    }

    private List<Long> termine(String notiz) {
        List<Termin> termine = fetch(cb -> RestClientImpl_.getInstance_(activity).getTermine(true, cb));
        // Keeps only appointments with exactly this note and returns their animals' tsuids in the
        // server's order.
        return termine.stream().filter(t -> notiz.equals(t.getNotiz())).map(t -> t.getTier().getTsuid()).collect(Collectors.toList());
    }

    /** Long-presses row 1 (multi-select), taps row 2 and opens the "Erfassen" action page. */
    private List<TierParcel> selectTwoAndErfassen(TierTableView table) {
        // The long press on row 1 starts multi-select and the tap on row 2 adds it, giving two
        // selected animals.
        touchRow(table, 1, true);
        touchRow(table, 2, false);
        assertEquals("2 Tiere ausgewählt.", text(R.id.sheetHeaderMulti));
        click(R.id.btn_Multispeichern);
        // subList(1, 3) covers rows 1 and 2 and is a view of the adapter's live list.
        return rows(table).subList(1, 3);
    }

    /** Opens the history pager on row 1 of the list (FANNY). */
    private ViewPager historie(TierTableView table) {
        touchRow(table, 1, false);
        click(R.id.btn_historie);
        waitForFragment(TierHistoriePagerFragment.class);
        return view(R.id.viewpager);
    }

    /** The types of the entries on the pager's current page, once loaded, with its groups opened by tapping. */
    private List<String> page(ViewPager pager) {
        Fragment page = page(pager, pager.getCurrentItem());
        waitUntil("history page", () -> page.getView() != null && list(page).getAdapter() != null);
        RecyclerView list = list(page);
        TierHistorieAdapter adapter = (TierHistorieAdapter) list.getAdapter();
        // Headers are visited from last to first, so expanding one, which inserts its entries
        // after it, leaves the positions of the headers still to visit unchanged.
        for (int i = adapter.getItemCount() - 1; i >= 0; i--) {
            Object item = adapter.getItem(i);
            if (item instanceof TierHistorieAdapter.HeaderItem && !((TierHistorieAdapter.HeaderItem) item).isExpanded()) {
                // Layout before each tap, because an expansion can leave the next header without a
                // bound view holder.
                layout(list);
                ((FlexibleViewHolder) list.findViewHolderForAdapterPosition(i)).getContentView().performClick();
                idle();
            }
        }
        List<String> typen = new ArrayList<>();
        // Only entries are collected, headers skipped, in their shown order.
        for (Object item : adapter.getCurrentItems()) {
            if (item instanceof TierHistorieAdapter.Item) {
                typen.add(((TierHistorieAdapter.Item) item).getEintrag().getTyp());
            }
        }
        return typen;
    }

    private static RecyclerView list(Fragment page) {
        return page.getView().findViewById(R.id.recyclerView);
    }

    private Fragment page(ViewPager pager, int position) {
        // Returns whatever the adapter's getItem gives for the position; callers then wait until
        // that fragment's view and list exist.
        return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(position);
    }

    /** The shown view of the id (pages hold hidden views of the same ids). */
    private static View shown(View root, int id) {
        // isShown needs the view and all its ancestors visible, so the copies on hidden pages are
        // passed over.
        if (root.getId() == id && root.isShown()) {
            return root;
        }
        // Searches depth-first and returns the first shown match, or null when there is none.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = shown(((ViewGroup) root).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void fabAction(int position) {
        // The shown FAB of the current page opens the action list, whose row at the position is
        // then tapped.
        assertTrue(shown(currentFragment().getView(), R.id.fab).performClick());
        idle();
        clickRow(view(R.id.rv_main), position);
    }

    private CharSequence shownText(int id) {
        View view = shown(currentFragment().getView(), id);
        return view == null ? null : ((TextView) view).getText();
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void menu(int id) {
        // Triggers the toolbar item as a tap would; the result is true only if some handler
        // consumed it.
        assertTrue(activity.getToolbar().getMenu().performIdentifierAction(id, 0));
        idle();
    }

    @Test
    public void tierauswahlSortsSwitchesColumnSearchesAndSelects() {
        TierTableView table = tierauswahl();
        assertEquals("10 Tiere", activity.getToolbar().getSubtitle().toString());
        // Tapping header column 1 sorts by name ascending and a second tap descending; the unnamed
        // animal stays last both ways.
        cell(table, -1, 1).performClick();
        assertEquals("BELLA FANNY GERDA LIESL MAX MIRL ROSALIE ROSI SUSI null", names(table));
        cell(table, -1, 1).performClick();
        assertEquals("SUSI ROSI ROSALIE MIRL MAX LIESL GERDA FANNY BELLA null", names(table));

        menu(R.id.action_spaltenwahl);
        // Picking entry 1 in the column dialog is stored as dynamic column 1, and column 3 of the
        // table then shows that value.
        dialog().getListView().performItemClick(null, 1, 1);
        idle();
        assertEquals(1, new Prefs_(activity).getDynamicTierColumn().get().intValue());
        assertEquals("BS", ((TextView) cell(table, 3, 3)).getText().toString());
        // Sorting by the new column puts "BS" first and "HF" last.
        cell(table, -1, 3).performClick();
        assertEquals("BS", rows(table).get(0).getRasse());
        assertEquals("HF", rows(table).get(9).getRasse());

        MenuItem search = activity.getToolbar().getMenu().findItem(R.id.action_search);
        search.expandActionView();
        SearchView searchView = (SearchView) search.getActionView();
        // The search matches a part of the name ("ro"), a number ("15") and a part of the ear tag
        // ("345679"); an empty query restores all ten rows.
        searchView.setQuery("ro", false);
        assertEquals("ROSI ROSALIE", names(table));
        searchView.setQuery("15", false);
        assertEquals("BELLA", names(table));
        searchView.setQuery("345679", false);
        assertEquals("MAX", names(table));
        searchView.setQuery("", false);
        assertEquals(10, rows(table).size());
        search.collapseActionView();

        touchRow(table, 1, false);
        assertEquals(rows(table).get(1).getHeaderString(), text(R.id.sheetHeaderSingle));
        // Select mode lets plain taps collect rows, so two taps give the multi-select header.
        menu(R.id.action_selectmode);
        touchRow(table, 0, false);
        touchRow(table, 2, false);
        assertEquals("2 Tiere ausgewählt.", text(R.id.sheetHeaderMulti));
    }

    @Test
    public void renameUnnamedAnimalAndReload() {
        TierTableView table = tierauswahl();
        touchRow(table, 9, false);
        // The name field is offered for the unnamed animal in row 9 and, after renaming, becomes
        // invisible.
        assertEquals(View.VISIBLE, view(R.id.tv_name).getVisibility());
        click(R.id.tv_name);
        AlertDialog input = dialog();
        ((EditText) ((ViewGroup) input.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setText("lotte-2");
        input.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // "lotte-2" is stored as "LOTTE2", upper-cased with the dash removed.
        waitUntil("saved name", () -> "LOTTE2".equals(((TextView) cell(table, 9, 1)).getText().toString()));
        // The old row object is kept so the wait can tell the reloaded list by its new objects at
        // the same index.
        TierParcel renamed = rows(table).get(9);
        menu(R.id.action_reload);
        waitUntil("reloaded list", () -> rows(table).size() == 10 && rows(table).get(9) != renamed);
        assertEquals("LOTTE2", rows(table).get(9).getName());
        touchRow(table, 9, false);
        assertEquals(View.INVISIBLE, view(R.id.tv_name).getVisibility());
    }

    @Test
    public void observationForSeveralAnimals() {
        List<TierParcel> selected = selectTwoAndErfassen(tierauswahl());
        // Row 0 of the actions is the observation, then group 0 of the three and type 0.
        clickRow(view(R.id.rv_main), 0);
        RecyclerView groups = view(R.id.rv_gruppen);
        waitUntil("groups", () -> groups.getAdapter().getItemCount() == 3);
        clickRow(groups, 0);
        clickRow(view(R.id.rv_typen), 0);
        save(dialogView(BeobachtungDialogFragment.class), R.id.et_bemerkung, "beide");
        for (TierParcel tier : selected) {
            // Each selected animal must have its own "BB" entry with the remark on the server.
            assertTrue(tier.getName(), has(tier.getTsuid(), "BB", "beide"));
        }
        assertEquals("2 Tiere ausgewählt.", text(R.id.sheetHeaderMulti));
    }

    @Test
    public void appointmentForSeveralAnimals() {
        List<TierParcel> selected = selectTwoAndErfassen(tierauswahl());
        // Row 1 of the actions is the appointment; both animals must get it, in selection order.
        clickRow(view(R.id.rv_main), 1);
        save(dialogView(TerminDialogFragment.class), R.id.et_notiz, "Impfung");
        assertEquals(List.of(selected.get(0).getTsuid(), selected.get(1).getTsuid()), termine("Impfung"));
    }

    @Test
    public void historiePagerSwipesFiltersDeletesAndOffersActions() {
        TierTableView table = tierauswahl();
        List<TierParcel> tiere = new ArrayList<>(rows(table));
        Parcel parcel = Parcel.obtain();                      // the animals handed to the pager survive a saved state
        // The whole list is written, the parcel rewound with setDataPosition(0) and read back
        // before recycle releases it.
        parcel.writeTypedList(tiere);
        parcel.setDataPosition(0);
        assertEquals(tiere.get(1).getHeaderString(), parcel.createTypedArrayList(TierParcel.CREATOR).get(1).getHeaderString());
        parcel.recycle();
        ViewPager pager = historie(table);
        waitUntil("entries", () -> page(pager).size() == 7);
        // FANNY's seven entries in shown order, after every group was expanded.
        assertEquals(List.of("D", "T", "TRU", "B", "B", "B", "K"), page(pager));
        waitUntil("subtitle", () -> tiere.get(1).getHeaderString().equals(activity.getToolbar().getSubtitle()));

        menu(R.id.action_filter);
        View filter = dialogView(TierhistorieFilterDialogFragment.class);
        ((CheckBox) filter.findViewWithTag("B")).setChecked(false);
        // Unticking "B" stores "B" as the excluded types and hides the three "B" entries.
        filter.findViewById(R.id.btn_apply).performClick();
        idle();
        assertEquals("B", new Prefs_(activity).getTierhistorieExcludedItems().get());
        waitUntil("filtered", () -> page(pager).equals(List.of("D", "T", "TRU", "K")));

        // The entry at position 1 of page 1 is deleted after confirming; with the filter still on,
        // the "D" entry disappears from the page.
        list(page(pager, 1)).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_trash).performClick();
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil("deleted", () -> page(pager).equals(List.of("T", "TRU", "K")));
        // The server now holds six entries for FANNY, seven minus the deleted one, because the
        // filter only hides entries.
        assertEquals(6, historie(FANNY).size());

        // Page index 2 matches row 2 of the list, shown by the subtitle.
        pager.setCurrentItem(2);
        waitUntil("next animal", () -> tiere.get(2).getHeaderString().equals(activity.getToolbar().getSubtitle()));

        assertTrue(shown(currentFragment().getView(), R.id.fab).performClick());
        idle();
        RecyclerView actions = view(R.id.rv_main);
        layout(actions);
        // On a history page the FAB offers four actions.
        assertEquals(4, actions.getAdapter().getItemCount());

        menu(R.id.action_info);
        TierinfoFragment info = waitForFragment(TierinfoFragment.class);
        // Info opens for the current page's animal, handed over as the parcelable "tier".
        assertEquals(tiere.get(2).getTsuid(), info.getArguments().<TierParcel>getParcelable("tier").getTsuid());
    }

    @Test
    public void observationForOneAnimalChecksTheDate() {
        ViewPager pager = historie(tierauswahl());
        waitUntil("entries", () -> page(pager).size() == 7);
        fabAction(0);
        RecyclerView groups = view(R.id.rv_gruppen);
        waitUntil("groups", () -> groups.getAdapter().getItemCount() == 3);
        clickRow(groups, 2);
        View dialog = dialogView(BeobachtungDialogFragment.class);
        TextView datum = dialog.findViewById(R.id.tv_datum);
        View save = dialog.findViewById(R.id.btn_save);
        // An empty date is refused as mandatory and tomorrow's date (now plus 86400000 ms) as
        // being in the future; only today's date saves.
        datum.setText("");
        save.performClick();
        assertEquals(activity.getString(R.string.common_pflichtfeld), String.valueOf(datum.getError()));
        datum.setText(TextUtils.formatDate(new Date(System.currentTimeMillis() + 86400000L)));
        save.performClick();
        assertEquals(activity.getString(R.string.error_datum_zukunft), String.valueOf(datum.getError()));
        datum.setText(TextUtils.formatDate(new Date()));
        save(dialog, R.id.et_bemerkung, "lahmt");
        waitUntil("new entry", () -> page(pager).size() == 8);
        // The new "N" entry is listed first, making eight on the page.
        assertEquals("N", page(pager).get(0));
        assertTrue(has(FANNY, "N", "lahmt"));
    }

    @Test
    public void appointmentForOneAnimal() {
        ViewPager pager = historie(tierauswahl());
        fabAction(1);
        save(dialogView(TerminDialogFragment.class), R.id.et_notiz, "Impfung");
        // Only FANNY, the animal of the history page, receives the appointment.
        assertEquals(List.of(FANNY), termine("Impfung"));
    }

    @Test
    public void tierinfoShowsInfoMotherAndHerHistory() {
        TierTableView table = tierauswahl();
        touchRow(table, 7, false);
        assertEquals("SUSI", rows(table).get(7).getName());
        click(R.id.btn_info);
        waitForFragment(TierinfoPagerFragment.class);
        waitUntil("info", () -> String.valueOf(shownText(R.id.tv_info)).contains("Lebensnummer: AT312345677"));
        // The info names the mother, and the menu offers to show her.
        assertTrue(String.valueOf(shownText(R.id.tv_info)).contains("Mutter: 12 LIESL"));
        assertTrue(activity.getToolbar().getMenu().findItem(R.id.action_showmutter).isVisible());
        menu(R.id.action_showmutter);
        waitUntil("mother", () -> String.valueOf(shownText(R.id.tv_info)).contains("Lebensnummer: AT312345671"));
        // On the mother's own info the item is hidden.
        assertFalse(activity.getToolbar().getMenu().findItem(R.id.action_showmutter).isVisible());
        menu(R.id.action_showTierdetail);
        ViewPager pager = waitForFragment(TierHistoriePagerFragment.class).getView().findViewById(R.id.viewpager);
        // The history opened from the info has one page, holding the mother's four entries.
        assertEquals(1, pager.getAdapter().getCount());
        waitUntil("mother's history", () -> page(pager).size() == 4);
    }

    @Test
    public void tierinfoErrorShowsRetry() {
        TierTableView table = tierauswahl();
        // The animal is removed from the test server, so loading its info fails.
        server.removeTier(1000001, rows(table).get(7).getTsuid());
        touchRow(table, 7, false);
        click(R.id.btn_info);
        waitForFragment(TierinfoPagerFragment.class);
        waitUntil("error", () -> shown(currentFragment().getView(), R.id.no_data) != null);
        ViewGroup error = (ViewGroup) shown(currentFragment().getView(), R.id.no_data);
        // The error view holds the message as child 1 and the retry control as child 2.
        assertEquals("Tier nicht gefunden", ((TextView) error.getChildAt(1)).getText().toString());
        int requests = server.requests().size();
        assertTrue(error.getChildAt(2).performClick());
        waitUntil("retried", () -> server.requests().size() > requests);
        // The first request after the retry must be the info request made again.
        assertEquals("GET tier/107/info", server.requests().get(requests));
    }
}
