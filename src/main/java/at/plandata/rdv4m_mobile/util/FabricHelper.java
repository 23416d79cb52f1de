/*
 * Sends breadcrumbs, user and farm keys, and screen-view and login events to Crashlytics and
 * Answers. Calls made before initFabric are dropped rather than failing, and the Betrieb and User
 * keys also need the crashlyticsMetadata preference to be on. Formatted breadcrumbs share one
 * layout: a tag left-aligned to nine characters, a space, then the detail, for example "LOGIN
 * pin"; logBack writes plain "BACK".
 */
package at.plandata.rdv4m_mobile.util;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import at.plandata.android.commons.util.StringUtils;
import at.plandata.rdv4m_mobile.domain.Betrieb;
import at.plandata.rdv4m_mobile.domain.Login;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.crashlytics.android.answers.LoginEvent;

import io.fabric.sdk.android.Fabric;

/**
 * Wraps Crashlytics and Answers reporting. Every call does nothing unless Fabric.isInitialized() returns true.
 * Obtain it through FabricHelper_, the only place context and prefs are set.
 */
public class FabricHelper {

    /**
     * Read only by initFabric.
     */
    Context context;

    /**
     * Read by logBetrieb and logUser for the crashlyticsMetadata switch.
     */
    Prefs_ prefs;

    /**
     * Reached from logEntering, which has already checked the tag, so this sends one content-view
     * event per logged fragment.
     */
    private void logFragmentView(Fragment fragment) {
        if (Fabric.isInitialized()) {
            String tag = fragment.getTag();
            if (tag != null) {
                Answers.getInstance().logContentView(new ContentViewEvent().putContentId(tag));
            }
        }
    }

    public void initFabric() {
        // Unlike the other calls here it does not test isInitialized, and the others only take
        // effect after it has run.
        Fabric.with(context, new Crashlytics());
    }


    public void logBetrieb(Betrieb betrieb) {
        // Both conditions must hold before betrieb is read.
        if (Fabric.isInitialized() && prefs.getCrashlyticsMetadata().get()) {
            Crashlytics.setString("Betrieb", betrieb.getHeaderString());
        }
    }

    public void logUser(Login login) {
        if (Fabric.isInitialized() && prefs.getCrashlyticsMetadata().get()) {
            Crashlytics.setString("User", login.getUsername());
        }
    }

    public void logBack() {
        if (Fabric.isInitialized()) {
            Crashlytics.log("BACK");
        }
    }

    public void logEntering(Fragment fragment) {
        // Fragments that are null, or with an empty tag, are not logged.
        if (Fabric.isInitialized() && fragment != null && StringUtils.isNotEmpty(fragment.getTag())) {
            // "ENTERING" is eight characters, so %-9s adds one space; a fragment tagged Home logs
            // "ENTERING  Home".
            Crashlytics.log(String.format("%-9s %s", "ENTERING", fragment.getTag()));
            logFragmentView(fragment);
        }
    }

    public void logLogin(String method) {
        if (Fabric.isInitialized()) {
            // A login is sent twice: once as an Answers event and once as a breadcrumb.
            Answers.getInstance().logLogin(new LoginEvent().putMethod(method));
            Crashlytics.log(String.format("%-9s %s", "LOGIN", method));
        }
    }

    public void logClickView(View v) {
        if (Fabric.isInitialized()) {
            // The breadcrumb starts with the view's simple class name, so a view matching no
            // branch below logs only, for example, "ProgressBar: ".
            StringBuilder sb = new StringBuilder(v.getClass().getSimpleName());
            sb.append(": ");
            // Button and EditText are checked before TextView because both subclass it, so the
            // TextView branch would otherwise catch them. EditText text is logged as typed,
            // without nullToEmpty.
            if (v instanceof Button) sb.append(StringUtils.nullToEmpty(((Button) v).getText().toString()));
            else if (v instanceof MenuItem)
                sb.append(StringUtils.nullToEmpty(((MenuItem) v).getTitle().toString()));
            else if (v instanceof EditText) {
                EditText t = (EditText) v;
                if (t.getText() != null) sb.append(t.getText().toString());
                else if (t.getHint() != null) sb.append(t.getHint());
            } else if (v instanceof TextView)
                sb.append(StringUtils.nullToEmpty(((TextView) v).getText().toString()));
            else if (v instanceof ImageButton) {
                if (v.getContentDescription() != null)
                    sb.append(v.getContentDescription().toString());
                else sb.append("no contentDescription");
            }
            // For example, a Button reading Speichern logs "CLICKING  Button: Speichern".
            Crashlytics.log(String.format("%-9s %s", "CLICKING", sb.toString()));
        }
    }

    public void logClickText(String text) {
        if (Fabric.isInitialized())
            Crashlytics.log(String.format("%-9s %s", "CLICKING", StringUtils.nullToEmpty(text)));
    }
}
