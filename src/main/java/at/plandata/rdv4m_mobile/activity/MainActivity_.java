/*
 * Generated subclass that performs the injection MainActivity relies on. onCreate installs its own
 * view-change notifier, injects the application, REST client and helpers, reads the betriebToken
 * and readOnly extras, calls processExtras, and then runs the base onCreate. Setting the content
 * view fires onViewChanged, which binds the toolbar, additional-text view, root layout and
 * progress overlay and then calls initViews. A nested builder starts this activity, optionally for
 * a result.
 */
package at.plandata.rdv4m_mobile.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;

import at.plandata.rdv4m.mobile.at.R;
import at.plandata.rdv4m_mobile.RdvMobileApplication_;
import at.plandata.rdv4m_mobile.communication.RestClientImpl_;
import at.plandata.rdv4m_mobile.util.FabricHelper_;
import at.plandata.rdv4m_mobile.view.ProgressOverlay;
import at.plandata.rdv4m_mobile.view.util.SnackbarHelper_;
import at.plandata.rdv4m_mobile.view.util.TintManager_;

import com.joanzapata.iconify.widget.IconTextView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressLint("Registered")
public final class MainActivity_ extends MainActivity implements BeanHolder, HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    /**
     * Beans are keyed by class; getBean returns null for a class that was never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    private void injectExtras() {
        // A missing key leaves its field at the current value, and processExtras runs even when
        // there are no extras.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("betriebToken")) {
                betriebToken = extras_.getString("betriebToken");
            }
            if (extras_.containsKey("readOnly")) {
                readOnly = ((Boolean) extras_.getBoolean("readOnly"));
            }
        };
        processExtras();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }


    private void injectDependencies(Bundle savedInstanceState_) {
        // Registers this activity with the notifier that onCreate installed just before, so view
        // binding is delivered here.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = RdvMobileApplication_.getInstance();
        restClient = RestClientImpl_.getInstance_(this);
        fabricHelper = FabricHelper_.getInstance(this);
        tintManager = TintManager_.getInstance(this);
        snackbarHelper = SnackbarHelper_.getInstance(this);

        injectExtras();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is restored after the base onCreate, so only listeners registered
        // in between are tied to this activity's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        // Injection comes before super.onCreate because MainActivity.onCreate reads
        // app.getBetrieb().
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Views are bound only from this point; before it, toolbar, rootLayout and progressOverlay
        // are null.
        setContentView(R.layout.activity_main);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant rebinds the views and reruns initViews through
        // onViewChanged.
        notifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        notifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        notifier.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A replaced intent has its extras read again, and processExtras is called again.
        injectExtras();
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

    public static IntentBuilder_ builder(Context context) {
        return new IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        additionalText = ((IconTextView) hasViews.internalFindViewById(R.id.tv_additional_text));
        rootLayout = ((CoordinatorLayout) hasViews.internalFindViewById(R.id.root));
        progressOverlay = ((ProgressOverlay) hasViews.internalFindViewById(R.id.progress));
        initViews();
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragment;
        private androidx.fragment.app.Fragment supportFragment;

        public IntentBuilder_(Context context) {
            super(context, MainActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The launcher is chosen in this order: support fragment, framework fragment,
            // activity. A plain context can only start the activity, so no result is delivered.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    }else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
