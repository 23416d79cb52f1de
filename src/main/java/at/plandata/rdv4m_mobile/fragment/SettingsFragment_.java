/*
 * Subclass of SettingsFragment that wires in its dependencies and its preference screen. onCreate
 * installs this fragment's view-change notifier, assigns prefs and three helpers, and then lets
 * the superclass run, which builds the screen through onCreatePreferences. That step inflates the
 * XML, looks up the two preferences, makes their clicks call resetHints and resetTutorial, and
 * runs loadPrefFields. After the view exists, onViewCreated fires the notifier so onViewChanged
 * calls setupToolbar.
 */
package at.plandata.rdv4m_mobile.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.preference.Preference;

import at.plandata.rdv4m.mobile.at.R;
import at.plandata.rdv4m_mobile.util.FabricHelper_;
import at.plandata.rdv4m_mobile.util.Prefs_;
import at.plandata.rdv4m_mobile.view.util.SnackbarHelper_;
import at.plandata.rdv4m_mobile.view.util.TintManager_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that injects beans and preferences into SettingsFragment, builds its preference screen
 * from R.xml.preferences and attaches the click listeners. Create it through builder().
 */
public final class SettingsFragment_
    extends SettingsFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier: onCreate installs it while init_ registers this fragment, so the
     * registration lands here and not on another notifier.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bean map for BeanHolder, keyed by class; getBean casts without a check and returns null for
     * a missing key.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    public SettingsFragment_() {
    }

    /**
     * Fragments should be created through builder(), which makes this subclass and sets its
     * arguments.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // getView is null before the view is created and after it is destroyed, so lookups then
        // return null instead of throwing.
        View view = getView();
        if (view == null) {
            return null;
        }
        return view.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> key) {
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate calls onCreatePreferences, so the beans are assigned before it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts the earlier notifier back, so later registrations elsewhere no longer go to this
        // fragment's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // getActivity is available here because onCreate runs after attachment; prefs is a new
        // Prefs_ per fragment, while the helpers come from getInstance.
        prefs = new Prefs_(getActivity());
        fabricHelper = FabricHelper_.getInstance(getActivity());
        snackbarHelper = SnackbarHelper_.getInstance(getActivity());
        tintManager = TintManager_.getInstance(getActivity());
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The base implementation runs before the screen is inflated from R.xml.preferences.
        super.onCreatePreferences(savedInstanceState, rootKey);
        addPreferencesFromResource(R.xml.preferences);
        onPreferencesChanged();
    }

    private void onPreferencesChanged() {
        // The keys come from string resources, and findPreference returns null when the XML has no
        // such key, which is why the null checks below are needed.
        hintsPreference = findPreference(getString(R.string.settings_allgemein_hinweise));
        tutorialPreference = findPreference(getString(R.string.settings_allgemein_tutorial));
        if (hintsPreference != null) {
            hintsPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {
                    SettingsFragment_.this.resetHints();
                    // Returning true marks the click as handled.
                    return true;
                }
            });
        }
        if (tutorialPreference != null) {
            tutorialPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {
                    SettingsFragment_.this.resetTutorial();
                    return true;
                }
            });
        }
        // Runs once the preferences are bound: loadPrefFields reads hintsPreference.
        loadPrefFields();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The superclass finishes its view setup first, so the view is in place when the listeners
        // run.
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, which sets up the toolbar.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // setupToolbar is the only reaction to a view change, and it runs only once the view
        // exists.
        setupToolbar();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, SettingsFragment>
    {

        @Override
        public SettingsFragment build() {
            SettingsFragment_ fragment_ = new SettingsFragment_();
            // args is the Bundle filled through FragmentBuilder; build returns the injecting
            // subclass typed as SettingsFragment.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
