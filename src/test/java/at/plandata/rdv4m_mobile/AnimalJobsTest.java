package at.plandata.rdv4m_mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.recyclerview.widget.RecyclerView;

import at.plandata.rdv4m.mobile.at.R;
import at.plandata.rdv4m_mobile.RdvMobileApplication_;
import at.plandata.rdv4m_mobile.domain.TierParcel;
import at.plandata.rdv4m_mobile.fragment.TierAuswahlFragment;
import at.plandata.rdv4m_mobile.fragment.TierHistoriePagerFragment;
import at.plandata.rdv4m_mobile.fragment.WelcomeFragment;
import at.plandata.rdv4m_mobile.view.TierTableView;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.WelcomeAdapter;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;

/** Jobs J9–J16: the animal list, history and info, each reached from the app's start. */
public class AnimalJobsTest extends AppTestBase {

    /** Waits for a network answer without moving the looper clock. */
    private void settle(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Logs in as huber, picks farm 1000001 (EBB/ZRB), taps "Tierauswahl" and waits for the rows. */
    private TierTableView tierauswahl() {
        launch();
        submitLogin(USER_SEVERAL, PASSWORD_SEVERAL);
        ViewSwitcher switcher = view(R.id.switcher);
        settle("farm list", () -> switcher.getDisplayedChild() == 1);
        RecyclerView farms = view(R.id.rv_betriebe);
        clickRow(farms, 0);
        settle("farm token", () -> RdvMobileApplication_.getInstance().getToken() != null);
        // TODO(animals) temporary: the logo animation does not end under Robolectric (see /tmp/team/NOTE-animals-login-animation.md)
        activity.showFragment(at.plandata.rdv4m_mobile.fragment.FragmentFactory.createWelcomeFragment(activity, RdvMobileApplication_.getInstance().getBetrieb()));
        waitUntil("start screen", () -> currentFragment() instanceof WelcomeFragment);
        RecyclerView tiles = view(R.id.rv_dashboard);
        WelcomeAdapter welcome = (WelcomeAdapter) tiles.getAdapter();
        for (int i = 0; i < welcome.getItemCount(); i++) {
            if (welcome.getItem(i).getFragment() instanceof TierAuswahlFragment) {
                clickRow(tiles, i);
            }
        }
        waitForFragment(TierAuswahlFragment.class);
        TierTableView table = view(R.id.tierTableView);
        waitUntil("animals", () -> !rows(table).isEmpty());
        layout(table);
        return table;
    }

    private static List<TierParcel> rows(TierTableView table) {
        return table.getDataAdapter().getItems();
    }

    /** Taps the table row (long: holds it) as a finger does. */
    private void touchRow(TierTableView table, int row, boolean longPress) {
        layout(table);
        RecyclerView data = table.findViewById(R.id.tableView_data);
        View child = data.findViewHolderForAdapterPosition(row).itemView;
        float x = child.getLeft() + 5, y = child.getTop() + child.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        data.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        if (longPress) {
            shadowLooperIdle(700);
        }
        data.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private void shadowLooperIdle(long ms) {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }

    private void menu(int id) {
        assertTrue(activity.getToolbar().getMenu().performIdentifierAction(id, 0));
        idle();
    }

    @Test
    public void tierauswahlListsSortsSearchesAndOpensSheet() {
        TierTableView table = tierauswahl();
        assertEquals(9, rows(table).size());
        assertEquals("9 Tiere", activity.getToolbar().getSubtitle().toString());
        touchRow(table, 1, false);
        assertEquals(rows(table).get(1).getHeaderString(), text(R.id.sheetHeaderSingle));
        click(R.id.btn_historie);
        waitForFragment(TierHistoriePagerFragment.class);
    }
}
