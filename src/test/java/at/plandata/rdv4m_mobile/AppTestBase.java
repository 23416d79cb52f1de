package at.plandata.rdv4m_mobile;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import at.plandata.rdv4m.mobile.at.R;
import at.plandata.rdv4m_mobile.activity.MainActivity_;
import at.plandata.rdv4m_mobile.fragment.WelcomeFragment;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.DashboardAdapter;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import com.androidnetworking.common.ANRequest;

import stubserver.StubServer;

/**
 * Drives the real app against the server stand-in: starts the stand-in on a free port, points the
 * app's server URL setting at it, launches MainActivity_, types, clicks and waits.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /** Seed users of stubs/server/data: huber has two farms, berger one. */
    protected static final String USER_SEVERAL = "huber", PASSWORD_SEVERAL = "Kuh2024";
    protected static final String USER_ONE = "berger", PASSWORD_ONE = "Alm123";

    protected StubServer server;
    protected ActivityController<MainActivity_> controller;
    protected MainActivity_ activity;

    @Before
    public void startServer() throws Exception {
        resetSingletons();
        // animation frames run only as the clock moves (see waitUntil)
        ShadowChoreographer.setPaused(true);
        server = StubServer.start();
        System.setProperty("rdv.api.url", server.baseUrl());
    }

    @After
    public void stopServer() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    /**
     * The app's singletons live as long as the process; Robolectric gives each test a new
     * Application in the same class loader, so each test starts them afresh as a new process would.
     */
    private static void resetSingletons() throws Exception {
        for (String name : new String[]{"communication.RestClientImpl_", "util.AmaBean_", "util.HitBean_",
                "util.FabricHelper_", "util.Mocker_", "util.Validator_", "view.util.SnackbarHelper_",
                "view.util.TintManager_"}) {
            java.lang.reflect.Field field = Class.forName("at.plandata.rdv4m_mobile." + name).getDeclaredField("instance_");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    protected MainActivity_ launch() {
        return launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity_.class));
    }

    protected MainActivity_ launch(Intent intent) {
        controller = Robolectric.buildActivity(MainActivity_.class, intent).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    /** Runs the main looper (and its clock) for a short while. */
    protected void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * Idles the main looper until the condition holds, as the network answers arrive. While a
     * request runs the clock stands still, so animations that wait for the answer (the login
     * logo's turn) do not end before it comes; each step draws a frame of the view animations, as
     * the display would (Robolectric turns an endless view animation once only).
     */
    protected void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            if (activity != null) {
                frame(activity.getWindow().getDecorView());
            }
            if (requestsRunning()) {
                shadowOf(Looper.getMainLooper()).idle();
            } else {
                idle();
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        idle();
    }

    /** Whether a request of the networking library is between its start and its answer. */
    protected static boolean requestsRunning() {
        try {
            java.lang.reflect.Field running = ANRequest.class.getDeclaredField("RUNNING");
            running.setAccessible(true);
            return !((java.util.Set<?>) running.get(null)).isEmpty();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void frame(View view) {
        if (view.getAnimation() != null) {
            view.getAnimation().getTransformation(AnimationUtils.currentAnimationTimeMillis(), new Transformation());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            frame(((ViewGroup) view).getChildAt(i));
        }
    }

    protected Fragment currentFragment() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @SuppressWarnings("unchecked")
    protected <T extends Fragment> T waitForFragment(Class<T> type) {
        waitUntil(type.getSimpleName(), () -> type.isInstance(currentFragment()) && currentFragment().getView() != null);
        return (T) currentFragment();
    }

    protected <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    protected String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    protected void type(int id, String value) {
        ((TextView) view(id)).setText(value);
    }

    protected void click(int id) {
        assertTrue(view(id).performClick());
        idle();
    }

    /** Fills the login form and presses the login button. */
    protected void submitLogin(String user, String password) {
        type(R.id.et_username, user);
        type(R.id.et_password, password);
        click(R.id.btn_login);
    }

    /** Lays out a list and clicks its row at the position. */
    protected void clickRow(RecyclerView list, int position) {
        layout(list);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertTrue("no row " + position, holder != null);
        holder.itemView.performClick();
        idle();
    }

    protected void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** Opens the dashboard tile whose screen is of the type. */
    protected <T extends Fragment> T openTile(Class<T> type) {
        RecyclerView grid = view(R.id.rv);
        DashboardAdapter adapter = (DashboardAdapter) grid.getAdapter();
        int i = 0;
        while (!type.isInstance(adapter.getItem(i).getFragment())) i++;
        clickRow(grid, i);
        return waitForFragment(type);
    }

    /** The shown dialog fragment of the type, or null. */
    @SuppressWarnings("unchecked")
    protected <T extends DialogFragment> T dialog(Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isAdded()) return (T) f;
        }
        return null;
    }

    protected <T extends DialogFragment> T waitForDialog(Class<T> type) {
        waitUntil(type.getSimpleName(), () -> dialog(type) != null && dialog(type).getView() != null);
        return dialog(type);
    }

    protected static <T extends View> T dView(DialogFragment d, int id) {
        return d.getView().findViewById(id);
    }

    protected void dClick(DialogFragment d, int id) {
        assertTrue(dView(d, id).performClick());
        idle();
    }

    protected static String dText(DialogFragment d, int id) {
        return ((TextView) dView(d, id)).getText().toString();
    }

    /** Logs in as the user with several farms, picks the first (1000001) and waits for the start screen. */
    protected void loginFirstFarm() {
        launch();
        submitLogin(USER_SEVERAL, PASSWORD_SEVERAL);
        RecyclerView farms = view(R.id.rv_betriebe);
        waitUntil("farm list", () -> farms.getAdapter() != null && farms.getAdapter().getItemCount() == 2);
        clickRow(farms, 0);
        waitUntil("start screen", () -> currentFragment() instanceof WelcomeFragment);
    }

    /** Logs in as the one-farm user and waits for the start screen. */
    protected void loginOneFarm() {
        launch();
        submitLogin(USER_ONE, PASSWORD_ONE);
        waitUntil("start screen", () -> currentFragment() instanceof WelcomeFragment);
    }
}
