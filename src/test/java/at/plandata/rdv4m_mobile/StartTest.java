/*
 * Builds SplashActivity and checks its exact name and version line, then waits for it to finish
 * and checks that it started MainActivity_. It launches that intent and checks the login form:
 * username, password, remember tick and button are shown, the demo tick is GONE and the username
 * is empty.
 */
package at.plandata.rdv4m_mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import at.plandata.rdv4m.mobile.at.R;
import at.plandata.rdv4m_mobile.activity.MainActivity_;
import at.plandata.rdv4m_mobile.activity.SplashActivity;
import at.plandata.rdv4m_mobile.fragment.LoginFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The start: splash with name and version, then MainActivity_ with the login form. */
public class StartTest extends AppTestBase {

    @Test
    public void splashShowsVersionThenLoginForm() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals("RDV4M mobile 3.3.0-AT release", ((TextView) splash.findViewById(R.id.textView)).getText().toString());
        // Polls until the splash finishes, and only then reads the activity it started.
        waitUntil("splash to finish", splash::isFinishing);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity_.class.getName(), next.getComponent().getClassName());

        launch(next);
        waitForFragment(LoginFragment.class);
        for (int id : new int[]{R.id.et_username, R.id.et_password, R.id.cb_remember, R.id.btn_login}) {
            assertTrue(view(id).isShown());
        }
        // GONE rather than INVISIBLE, so the demo tick takes no space in the form.
        assertEquals(View.GONE, view(R.id.cb_demo).getVisibility());
        assertEquals("", text(R.id.et_username));
    }
}
