/*
 * Runs the start as a printed walk-through instead of assertions. It builds SplashActivity, runs
 * idle() until the splash has started its next activity, then launches that intent. It waits for
 * LoginFragment and prints the visible views of the login screen, along with the server address
 * and both test logins.
 */
package at.plandata.rdv4m_mobile;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import at.plandata.rdv4m.mobile.at.R;
import at.plandata.rdv4m_mobile.activity.SplashActivity;
import at.plandata.rdv4m_mobile.fragment.LoginFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start example (README: "Start the app"): starts the server stand-in, launches SplashActivity,
 * follows it to MainActivity_ and prints what the login screen shows.
 */
public class StartExample extends AppTestBase {

    @Test
    public void start() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println("Splash: " + ((TextView) splash.findViewById(R.id.textView)).getText());
        // Runs twenty-five idle() rounds in a row, after which the next started activity is read.
        idleSplash();
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("Splash starts " + next.getComponent().getShortClassName());
        launch(next);
        waitForFragment(LoginFragment.class);
        System.out.println("Login screen of " + server.baseUrl() + " (log in as " + USER_SEVERAL + " / "
                + PASSWORD_SEVERAL + " or " + USER_ONE + " / " + PASSWORD_ONE + "):");
        print(currentFragment().getView(), "  ");
    }

    private void idleSplash() {
        for (int i = 0; i < 25; i++) {
            idle();
        }
    }

    private static void print(View view, String indent) {
        // A view that is not VISIBLE is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // EditText and CheckBox extend TextView, so they are tested first. Plain text views print
        // only when their text is not empty.
        if (view instanceof EditText) {
            System.out.println(indent + "[" + ((EditText) view).getHint() + ": " + ((EditText) view).getText() + "]");
        } else if (view instanceof CheckBox) {
            System.out.println(indent + "[" + (((CheckBox) view).isChecked() ? "x" : " ") + "] " + ((CheckBox) view).getText());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
