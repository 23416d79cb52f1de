/*
 * Runs WebViewFragment's page loading off the main thread and its display back on the main thread.
 * The builder passes title, subtitle and url as arguments, and onCreate reads them before the base
 * onCreate runs. When the view is ready, onViewChanged binds the WebView and starts initViews. The
 * loadDocument override sends the fetch and page cleanup to BackgroundExecutor, and the
 * showDocument override posts the final step to the UI thread, where the progress indicator is
 * hidden and the HTML is loaded. Because onDestroyView nulls webView, a page that arrives after
 * the user has left is dropped.
 */
package at.plandata.rdv4m_mobile.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import at.plandata.rdv4m.mobile.at.R;
import at.plandata.rdv4m_mobile.RdvMobileApplication_;
import at.plandata.rdv4m_mobile.communication.RestClientImpl_;
import at.plandata.rdv4m_mobile.util.FabricHelper_;
import at.plandata.rdv4m_mobile.util.Prefs_;
import at.plandata.rdv4m_mobile.util.Validator_;
import at.plandata.rdv4m_mobile.view.util.SnackbarHelper_;
import at.plandata.rdv4m_mobile.view.util.TintManager_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WebViewFragment_
    extends WebViewFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();
    private View rootView;

    public WebViewFragment_() {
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

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    private void loadArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            if (arguments.containsKey("title")) {
                title = arguments.getString("title");
            }
            if (arguments.containsKey("subtitle")) {
                subtitle = arguments.getString("subtitle");
            }
            // If the key is missing, url keeps whatever value it already had, and the background
            // fetch uses that value.
            if (arguments.containsKey("url")) {
                url = arguments.getString("url");
            }
        }
    }

    @Override
    void loadDocument() {
        // super.loadDocument performs a blocking Jsoup fetch, so it runs in this Runnable on a
        // background thread. Any Throwable, runtime errors included, is passed to the default
        // uncaught exception handler along with the current thread.
        Runnable runnable = new Runnable() {


            public void run() {
                try {
                    WebViewFragment_.super.loadDocument();
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        // The task is queued and this method returns at once, so initViews finishes while the
        // progress indicator is still shown.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            public void execute() {
                runnable.run();
            }

        }
)
;
    }

    @Override
    void showDocument() {
        // Called from the background thread at the end of loadDocument. Posting it keeps
        // hideProgress and the WebView calls on the UI thread, which Android requires for view
        // access.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                WebViewFragment_.super.showDocument();
            }

        }
, 0L);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The listener registration in initServices goes to the current notifier, so this
        // instance's notifier is swapped in first and the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
        initServices(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Falls back to fragment_webview when the base class returns no view.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_webview, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // webView is cleared so that a late showDocument finds it null, only hides the progress
        // indicator and returns.
        rootView = null;
        webView = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            return handleBackPress();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewChangedNotifier.notifyViewChanged(((HasViews) this));
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (rootView == null) {
            return null;
        }
        return ((T) rootView.findViewById(id));
    }

    private void initServices(Bundle savedInstanceState) {
        prefs = new Prefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(((OnViewChangedListener) this));
        loadArguments();
        app = RdvMobileApplication_.getInstance();
        restClient = RestClientImpl_.getInstance_(getActivity());
        validator = Validator_.getInstance(getActivity());
        tintManager = TintManager_.getInstance(getActivity());
        fabricHelper = FabricHelper_.getInstance(getActivity());
        snackbarHelper = SnackbarHelper_.getInstance(getActivity());
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // initViews starts for every new view, so recreating the view fetches and cleans the page
        // again.
        webView = ((WebView) hasViews.internalFindViewById(R.id.webView));
        initViews();
    }

    /**
     * withUrl writes the "url" key that loadArguments reads. build() returns this subclass, so
     * loading and display keep the threading set up above.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, WebViewFragment>
    {


        public WebViewFragment build() {
            WebViewFragment_ fragment_ = new WebViewFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ withTitle(String title) {
            args.putString("title", title);
            return this;
        }

        public FragmentBuilder_ withUrl(String url) {
            args.putString("url", url);
            return this;
        }

        public FragmentBuilder_ withSubtitle(String subtitle) {
            args.putString("subtitle", subtitle);
            return this;
        }

    }

}
