/*
 * Concrete HitLoginDialogFragment used at runtime. It reads the HIT config from the fragment
 * arguments, sets the application and helper singletons, inflates dialog_hit_login, binds the
 * fields, buttons and progress overlay, and then calls setupViews. onCreate registers this
 * instance with its own OnViewChangedNotifier, onViewCreated fires it so that onViewChanged runs,
 * and onDestroyView clears all view references. FragmentBuilder_ stores the config under the
 * "config" key that injectFragmentArguments_ reads.
 */
package at.plandata.rdv4m_mobile.dialog;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import at.plandata.rdv4m.mobile.at.R;
import at.plandata.rdv4m_mobile.RdvMobileApplication_;
import at.plandata.rdv4m_mobile.domain.hit.HitConfigParcel;
import at.plandata.rdv4m_mobile.util.FabricHelper_;
import at.plandata.rdv4m_mobile.util.Validator_;
import at.plandata.rdv4m_mobile.view.ProgressOverlay;
import at.plandata.rdv4m_mobile.view.util.TintManager_;

import com.google.android.material.textfield.TextInputEditText;
import com.joanzapata.iconify.widget.IconButton;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HitLoginDialogFragment_ extends at.plandata.rdv4m_mobile.dialog.HitLoginDialogFragment
        implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Map of beans registered by class through putBean; nothing in this class adds to it.
     */
    private final Map<Class<?>, Object> beans_;
    private View contentView_;

    public HitLoginDialogFragment_() {
        beans_ = new HashMap<>();
    }

    public static HitLoginDialogFragment_.FragmentBuilder_ builder() {
        return new HitLoginDialogFragment_.FragmentBuilder_();
    }

    /**
     * If no bundle or key is present, config stays null; setupViews dereferences it, so the
     * builder's withConfig call is needed.
     */
    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null && args_.containsKey("config")) {
            this.config = ((HitConfigParcel) args_.getParcelable("config"));
        }
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Gives null while no content view is held, which is before onCreateView and after
        // onDestroyView.
        return (this.contentView_ == null) ? null : ((T) this.contentView_.findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap makes init_ register this fragment with its own notifier, and
        // restoring the previous one afterwards leaves any outer notifier unchanged. Injection
        // happens before super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        this.init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates dialog_hit_login only if the base class did not already supply a view.
        this.contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (this.contentView_ == null) {
            this.contentView_ = inflater.inflate(R.layout.dialog_hit_login, container, false);
        }
        return this.contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears every view reference so a destroyed view is not held; the next onViewChanged
        // binds fresh ones.
        this.contentView_ = null;
        this.usernameField = null;
        this.passwordField = null;
        this.mitbenutzerField = null;
        this.loginButton = null;
        this.cancelButton = null;
        this.progressOverlay = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged once the view hierarchy exists.
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Unlike the EBB dialog, no RestClient is set here; the login itself is handed to the
     * callback.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        this.app = RdvMobileApplication_.getInstance();
        this.fabricHelper = FabricHelper_.getInstance(this.getActivity());
        this.validator = Validator_.getInstance(this.getActivity());
        this.tintManager = TintManager_.getInstance(this.getActivity());
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Ids must exist in dialog_hit_login. The fields and the overlay are used in setupViews
        // without a null check.
        this.usernameField = (TextInputEditText) hasViews.internalFindViewById(R.id.et_username);
        this.passwordField = (TextInputEditText) hasViews.internalFindViewById(R.id.et_password);
        this.mitbenutzerField = (TextInputEditText) hasViews.internalFindViewById(R.id.et_mitbenutzer);
        this.loginButton = (IconButton) hasViews.internalFindViewById(R.id.btn_login);
        this.cancelButton = (IconButton) hasViews.internalFindViewById(R.id.btn_abbrechen);
        this.progressOverlay = (ProgressOverlay) hasViews.internalFindViewById(R.id.progress);
        if (this.cancelButton != null) {
            this.cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HitLoginDialogFragment_.this.cancelLogin();
                }
            });
        }
        if (this.loginButton != null) {
            this.loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HitLoginDialogFragment_.this.attemptLogin();
                }
            });
        }
        // Every editor action on the password field submits, whatever its actionId, and returning
        // true marks the action as handled.
        if (this.passwordField != null) {
            this.passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                    HitLoginDialogFragment_.this.submitLogin();
                    return true;
                }
            });
        }
        // Runs after the lookups because setupViews hides the overlay, sets the Mitbenutzer
        // visibility and may prefill the username.
        setupViews();
    }

    @Override
    public <T> T getBean(Class<T> key) {
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    public static class FragmentBuilder_ extends FragmentBuilder<HitLoginDialogFragment_.FragmentBuilder_, HitLoginDialogFragment> {

        @Override
        public HitLoginDialogFragment build() {
            // The fragment's config comes only from this builder's args, so withConfig must be
            // called before build().
            HitLoginDialogFragment_ fragment_ = new HitLoginDialogFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public HitLoginDialogFragment_.FragmentBuilder_ withConfig(HitConfigParcel config) {
            args.putParcelable("config", config);
            return this;
        }
    }

}
