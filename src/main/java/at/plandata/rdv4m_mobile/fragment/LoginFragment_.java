/*
 * Supplies LoginFragment's dependencies and views through the AndroidAnnotations runtime. onCreate
 * installs this fragment's own OnViewChangedNotifier while init_ creates prefs, reads the
 * arguments and fetches the helper instances. onCreateView inflates fragment_login unless the
 * parent already returned a view. onViewCreated then fires onViewChanged, which binds the views,
 * wires the login button and the password editor action, and finally calls initViews.
 * onDestroyView drops every view reference, and FragmentBuilder_ creates instances that carry the
 * calledFromAnotherApp argument.
 */
package at.plandata.rdv4m_mobile.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import at.plandata.rdv4m.mobile.at.R;
import at.plandata.rdv4m_mobile.RdvMobileApplication_;
import at.plandata.rdv4m_mobile.communication.RestClientImpl_;
import at.plandata.rdv4m_mobile.util.AmaBean_;
import at.plandata.rdv4m_mobile.util.FabricHelper_;
import at.plandata.rdv4m_mobile.util.HitBean_;
import at.plandata.rdv4m_mobile.util.Prefs_;
import at.plandata.rdv4m_mobile.util.Validator_;
import at.plandata.rdv4m_mobile.view.util.SnackbarHelper_;
import at.plandata.rdv4m_mobile.view.util.TintManager_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressWarnings("ALL")
public final class LoginFragment_
    extends LoginFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Collects the listeners registered during init_ (here only this fragment) and notifies them
     * once the view exists.
     */
    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();
    private View rootView_;
    /**
     * Backs getBean and putBean; it is keyed by class, so a second putBean for the same class
     * replaces the first.
     */
    private final Map<Class<?>, Object> injectedBeans_ = new HashMap<>();

    public LoginFragment_() {
    }

    public static at.plandata.rdv4m_mobile.fragment.LoginFragment_.FragmentBuilder_ builder() {
        return new at.plandata.rdv4m_mobile.fragment.LoginFragment_.FragmentBuilder_();
    }

    /**
     * Only keys present in the Bundle overwrite fields; a missing Bundle or key keeps the current
     * value, so calledFromAnotherApp stays false unless the builder set it.
     */
    private void readArguments() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey("title")) {
                title = args_.getString("title");
            }
            if (args_.containsKey("subtitle")) {
                subtitle = args_.getString("subtitle");
            }
            if (args_.containsKey("calledFromAnotherApp")) {
                calledFromAnotherApp = args_.getBoolean("calledFromAnotherApp");
            }
        }
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The root is null before onCreateView and after onDestroyView, so lookups then return
        // null instead of throwing.
        if (rootView_ == null) {
            return null;
        }
        return rootView_.findViewById(id);
    }

    @Override
    public <U> U getBean(Class<U> key) {
        // Unchecked cast; a class that was never put returns null.
        return ((U) injectedBeans_.get(key));
    }

    @Override
    public <U> void putBean(Class<U> key, U value) {
        injectedBeans_.put(key, value);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes the registerOnViewChangedListener call inside init_ reach this fragment's
        // own notifier, and restoring the previous one afterwards leaves any outer notifier
        // untouched. init_ runs first so the fields are set before the parent's onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-null view from the parent is kept; fragment_login is inflated only as a fallback.
        rootView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView_ == null) {
            rootView_ = inflater.inflate(R.layout.fragment_login, container, false);
        }
        return rootView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // References are cleared after the parent's teardown, so these fields stay null until
        // onViewChanged binds a new view.
        rootView_ = null;
        usernameField = null;
        passwordField = null;
        rememberCheckBox = null;
        demoCheckBox = null;
        loginCard = null;
        loginButton = null;
        versionText = null;
        switcher = null;
        betriebeList = null;
        logoImage = null;
        logoAtIcon = null;
        directLoginView = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId_ = item.getItemId();
        // The toolbar Up item is handled like the back key.
        if (itemId_ == android.R.id.home) {
            return handleBackPress();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Firing here, after the parent's onViewCreated, gives initViews a fully created view.
        viewChangedNotifier_.notifyViewChanged(this);
    }

    private void init_(Bundle savedInstanceState) {
        // prefs comes first in init_; the other helpers are fetched for the host activity.
        prefs = new Prefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readArguments();
        app = RdvMobileApplication_.getInstance();
        restClient = RestClientImpl_.getInstance_(getActivity());
        validator = Validator_.getInstance(getActivity());
        tintManager = TintManager_.getInstance(getActivity());
        fabricHelper = FabricHelper_.getInstance(getActivity());
        snackbarHelper = SnackbarHelper_.getInstance(getActivity());
        amaBean = AmaBean_.getInstance(getActivity());
        hitBean = HitBean_.getInstance(getActivity());
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        usernameField = hasViews.internalFindViewById(R.id.et_username);
        passwordField = hasViews.internalFindViewById(R.id.et_password);
        rememberCheckBox = hasViews.internalFindViewById(R.id.cb_remember);
        demoCheckBox = hasViews.internalFindViewById(R.id.cb_demo);
        loginCard = hasViews.internalFindViewById(R.id.card_login);
        CardView betriebsauswahlCard = hasViews.internalFindViewById(R.id.card_betriebsauswahl);
        loginButton = hasViews.internalFindViewById(R.id.btn_login);
        versionText = hasViews.internalFindViewById(R.id.tv_version);
        switcher = hasViews.internalFindViewById(R.id.switcher);
        betriebeList = hasViews.internalFindViewById(R.id.rv_betriebe);
        logoImage = hasViews.internalFindViewById(R.id.lkvlogo);
        logoAtIcon = hasViews.internalFindViewById(R.id.lkvlogoAT);
        directLoginView = hasViews.internalFindViewById(R.id.tv_direkteinstieg);
        // Each listener is set only if its view was found, but initViews below runs regardless.
        if (loginButton!= null) {
            loginButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LoginFragment_.this.attemptLogin();
                }

            }
            );
        }
        if (passwordField!= null) {
            passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {


                @Override
                public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                    // Every editor action on the password field, whatever its action id, submits
                    // the login and is consumed by returning true.
                    LoginFragment_.this.submitFromKeyboard();
                    return true;
                }

            }
            );
        }
        // Runs last, after all view fields are bound and the listeners are attached.
        initViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<at.plandata.rdv4m_mobile.fragment.LoginFragment_.FragmentBuilder_, LoginFragment>
    {


        @Override
        public LoginFragment build() {
            // The builder's accumulated args become the fragment's arguments, which readArguments
            // reads back in onCreate.
            LoginFragment_ fragment_ = new LoginFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public at.plandata.rdv4m_mobile.fragment.LoginFragment_.FragmentBuilder_ withCalledFromAnotherApp(boolean calledFromAnotherApp) {
            // The key must match the one readArguments looks up.
            args.putBoolean("calledFromAnotherApp", calledFromAnotherApp);
            return this;
        }

    }

}
