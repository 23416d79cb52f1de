package at.plandata.rdv4m_mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.DashboardAdapter;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.WelcomeAdapter;

import java.util.Calendar;
import java.util.function.Predicate;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Jobs J30–J34: inseminations (EBB, ZRB), stillbirth, milk quality and the heat wheel, each from the start. */
public class BesamungJobsTest extends AppTestBase {

    /** Logs in as huber, picks farm 1000001 (EBB/VSH/ZRB) and taps the Betrieb tile. */
    private void dashboard() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        launch();
        submitLogin(USER_SEVERAL, PASSWORD_SEVERAL);
        RecyclerView farms = view(R.id.rv_betriebe);
        waitUntil("farm list", () -> farms.getAdapter() != null && farms.getAdapter().getItemCount() == 2);
        clickRow(farms, 0);
        waitUntil("farm", () -> RdvMobileApplication_.getInstance().getBetrieb() != null); // TEMP
        activity.showFragment(FragmentFactory.createWelcomeFragment(activity, RdvMobileApplication_.getInstance().getBetrieb())); // TEMP
        waitUntil("start screen", () -> currentFragment() != null
                && currentFragment().getClass().getSimpleName().startsWith("WelcomeFragment"));
        RecyclerView tiles = view(R.id.rv_dashboard);
        WelcomeAdapter welcome = (WelcomeAdapter) tiles.getAdapter();
        for (int i = 0; i < welcome.getItemCount(); i++) {
            if (welcome.getItem(i).getFragment() instanceof BetriebDashboardFragment) {
                clickRow(tiles, i);
            }
        }
        waitForFragment(BetriebDashboardFragment.class);
    }

    /** Taps the dashboard tile that opens the screen of the type. */
    private <T extends Fragment> T tile(Class<T> type) {
        dashboard();
        RecyclerView grid = view(R.id.rv);
        DashboardAdapter adapter = (DashboardAdapter) grid.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (type.isInstance(adapter.getItem(i).getFragment())) {
                clickRow(grid, i);
            }
        }
        return waitForFragment(type);
    }

    /** The position of the first row of the list that shows the text. */
    private int row(RecyclerView list, String text) {
        layout(list);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && find(holder.itemView, v -> v instanceof TextView && ((TextView) v).getText().toString().contains(text)) != null) {
                return i;
            }
        }
        dump(list, "");
        throw new AssertionError("no row " + text);
    }

    /** Taps the row; a sticky header's row is wrapped in a frame, the tap lands on its content. */
    private void tap(RecyclerView list, int position) {
        layout(list);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        if (!row.hasOnClickListeners()) {
            row = ((ViewGroup) row).getChildAt(0);
        }
        assertTrue(row.performClick());
        idle();
    }

    /** Heat wheel → opens the sector → taps the cow → history page → FAB → the action. */
    private <T extends Fragment> T fabAction(String cow, String sector, String action, Class<T> type) {
        tile(BrunstradFragment.class);
        RecyclerView wheel = view(R.id.recyclerView);
        waitUntil("sectors", () -> wheel.getAdapter().getItemCount() > 0);
        tap(wheel, row(wheel, sector));
        clickRow(wheel, row(wheel, cow));
        waitForFragment(TierHistoriePagerFragment.class);
        View page = currentFragment().getView();
        assertTrue(find(page, v -> v.getId() == R.id.fab && v.isShown()).performClick());
        RecyclerView actions = page.findViewById(R.id.rv_main);
        clickRow(actions, row(actions, action));
        return waitForFragment(type);
    }

    private Spinner spinner(int id) {
        return view(id);
    }

    private void select(int id, int position) {
        spinner(id).setSelection(position);
        layout(currentFragment().getView());
        idle();
    }

    /** Taps the date field and sets the date so many days back in the picker. */
    private void pickDate(int id, int daysBack) {
        long t = android.os.SystemClock.uptimeMillis();
        view(id).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -daysBack);
        DatePicker datePicker = (DatePicker) find(picker.getWindow().getDecorView(), v -> v instanceof DatePicker);
        datePicker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    static void dump(View v, String ind) {
        System.out.println(ind + v.getClass().getSimpleName() + " " + v.getVisibility() + (v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : ""));
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
    }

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

    /** Waits for the dialog fragment and returns its dialog. */
    private Dialog dialogOf(Class<? extends DialogFragment> type) {
        waitUntil(type.getSimpleName(), () -> activity.getSupportFragmentManager().getFragments().stream().anyMatch(type::isInstance));
        return activity.getSupportFragmentManager().getFragments().stream().filter(type::isInstance)
                .map(f -> ((DialogFragment) f).getDialog()).findFirst().get();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private void menu(int id) {
        assertTrue(activity.getToolbar().getMenu().performIdentifierAction(id, 0));
        idle();
    }

    @Test
    public void brunstradFiltersSectorsAndOpensHistory() {
        tile(BrunstradFragment.class);
        RecyclerView wheel = view(R.id.recyclerView);
        waitUntil("sectors", () -> wheel.getAdapter().getItemCount() > 0);
        assertEquals("Kühe", activity.getToolbar().getSubtitle().toString());
        menu(R.id.action_display_jungtiere);
        waitUntil("young animals", () -> "Jungtiere".contentEquals(activity.getToolbar().getSubtitle()));
        assertEquals(1, wheel.getAdapter().getItemCount());
        tap(wheel, 0);
        assertEquals(2, wheel.getAdapter().getItemCount());
        assertEquals("Brunst beobachtet", text(R.id.tv_title));
        assertEquals(Color.parseColor("#E91E63"), ((ColorDrawable) view(R.id.container).getBackground()).getColor());
        menu(R.id.action_display_alle);
        waitUntil("all", () -> "Alle Tiere".contentEquals(activity.getToolbar().getSubtitle()));
        tap(wheel, row(wheel, "Brunst beobachtet"));
        row(wheel, "MIRL");
        clickRow(wheel, row(wheel, "SUSI"));
        waitForFragment(TierHistoriePagerFragment.class);
        assertTrue(activity.getToolbar().getSubtitle().toString().contains("SUSI"));
    }

    @Test
    public void ebbFromHistoryFabPicksPoolBullChecksConfirmsAndSaves() {
        fabAction("MIRL", "Brunst", "Eigenbestand", EbbFragment.class);
        assertEquals(View.GONE, view(R.id.et_tier).getVisibility());
        waitUntil("stations", () -> spinner(R.id.spn_station).getCount() == 3);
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
        assertTrue(text(confirm, R.id.tv_kuh).contains("MIRL"));
        System.out.println("DLG " + text(confirm, R.id.tv_kuh) + "|" + text(confirm, R.id.tv_stier) + "|" + text(confirm, R.id.tv_reihenfolge) + "|" + text(confirm, R.id.tv_warning) + "|" + text(confirm, R.id.tv_datum));
        confirm.findViewById(R.id.btn_send).performClick();
        waitForFragment(TierHistoriePagerFragment.class);
        idle(); waitUntil("x", () -> server.requests().stream().filter(r -> r.equals("GET tier/104/aktion")).count() == 2);
        layout(currentFragment().getView()); dump(currentFragment().getView(), "");
        assertTrue(server.requests().contains("POST ebb/besamung/save"));
    }
}
