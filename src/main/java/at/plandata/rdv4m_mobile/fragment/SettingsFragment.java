/*
 * Settings screen that resets the hint flags and the tutorial flag held in prefs. loadPrefFields
 * gathers four hint BooleanPrefFields and enables hintsPreference when any of them is false.
 * resetHints removes every collected flag and disables that preference, and resetTutorial does the
 * same for the tutorial flag. setupToolbar stores the host as MainActivity and sets its tint and
 * title. loadPrefFields must run before resetHints, which iterates the list it builds.
 */
package at.plandata.rdv4m_mobile.fragment;

import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import at.plandata.rdv4m.mobile.at.R;
import at.plandata.rdv4m_mobile.activity.MainActivity;
import at.plandata.rdv4m_mobile.util.FabricHelper;
import at.plandata.rdv4m_mobile.util.Prefs_;
import at.plandata.rdv4m_mobile.view.util.SnackbarHelper;
import at.plandata.rdv4m_mobile.view.util.TintManager;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.api.sharedpreferences.BooleanPrefField;

public class SettingsFragment extends PreferenceFragmentCompat {

    FabricHelper fabricHelper;
    SnackbarHelper snackbarHelper;
    TintManager tintManager;
    Prefs_ prefs;

    private MainActivity activity;
    private List<BooleanPrefField> prefFields;
    Preference hintsPreference;
    Preference tutorialPreference;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    }

    /**
     * Collects the hint BooleanPrefFields from the Prefs_ class, so that resetting them is
     * handled for every field listed here
     */
    void loadPrefFields() {
        prefFields = new ArrayList<>();
        prefFields.add(prefs.getHintMultiselectTrocken());
        prefFields.add(prefs.getHintMultiselectTU());
        prefFields.add(prefs.getHintAktionslistenSort());
        prefFields.add(prefs.getHintAmaSort());

        // Needs hintsPreference already set, because the refresh may enable it.
        refreshHintsState();
    }

    void setupToolbar() {
        // activity/toolbar setup
        fabricHelper.logEntering(this);
        // The cast requires a MainActivity host; the toolbar calls below go through it.
        activity = (MainActivity) getActivity();
        tintManager.setModule(3);
        tintManager.applyTint();
        activity.getToolbar().setTitle(R.string.title_einstellungen);
        activity.getToolbar().setSubtitle(null);
    }

    void resetHints() {
        for(BooleanPrefField fibf: prefFields) {
            // remove() deletes the stored key, so the flag reads as its default again.
            fibf.remove();
        }
        snackbarHelper.showShort("Hinweise zurückgesetzt");
        // Stays disabled after a reset; only a later loadPrefFields can enable it again.
        hintsPreference.setEnabled(false);
    }

    private void refreshHintsState() {
        for(BooleanPrefField fibf: prefFields) {
            // This only ever enables the preference; when every flag is true its enabled state is
            // left as it was.
            if(!fibf.get()) {
                hintsPreference.setEnabled(true);
            }
        }
    }

    void resetTutorial() {
        prefs.getTutorial().remove();
        snackbarHelper.showShort("Tutorial zurückgesetzt");
        // Nothing in this class enables the tutorial preference again.
        tutorialPreference.setEnabled(false);
    }

}
