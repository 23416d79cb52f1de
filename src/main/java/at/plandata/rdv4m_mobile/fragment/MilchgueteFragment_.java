/*
 * Injects MilchgueteFragment's helpers and views, and moves the date-range work between threads.
 * onCreate installs its own OnViewChangedNotifier while init_ fills prefs, the arguments and the
 * helpers. onCreateView inflates fragment_recyclerview_new when the parent returns no view.
 * onViewCreated then binds recyclerView, emptyView and swipeRefresh and updates the toolbar.
 * updateDateRange is overridden to scan the dates on BackgroundExecutor, and setSubtitle to post
 * the toolbar change back to the UI thread, so together they split across two threads the work the
 * parent does on one.
 */
package at.plandata.rdv4m_mobile.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import at.plandata.rdv4m.mobile.at.R;
import at.plandata.rdv4m_mobile.RdvMobileApplication_;
import at.plandata.rdv4m_mobile.communication.RestClientImpl_;
import at.plandata.rdv4m_mobile.domain.MilchgueteEintrag;
import at.plandata.rdv4m_mobile.util.FabricHelper_;
import at.plandata.rdv4m_mobile.util.Prefs_;
import at.plandata.rdv4m_mobile.util.Validator_;
import at.plandata.rdv4m_mobile.view.util.SnackbarHelper_;
import at.plandata.rdv4m_mobile.view.util.TintManager_;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressWarnings("ALL")
public final class MilchgueteFragment_
    extends MilchgueteFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Receives only this fragment's registration from init_.
     */
    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();
    private View rootView_;
    private final Map<Class<?>, Object> injectedBeans_ = new HashMap<>();

    public MilchgueteFragment_() {
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Outside the view lifecycle every lookup returns null.
        if (rootView_ == null) {
            return null;
        }
        return rootView_.findViewById(id);
    }

    @Override
    public <U> U getBean(Class<U> key) {
        return ((U) injectedBeans_.get(key));
    }

    @Override
    public <U> void putBean(Class<U> key, U value) {
        injectedBeans_.put(key, value);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ must run while this notifier is installed so that its registration reaches it; the
        // previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the parent is kept; the layout is inflated only when the parent returns
        // null.
        rootView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView_ == null) {
            rootView_ = inflater.inflate(R.layout.fragment_recyclerview_new, container, false);
        }
        return rootView_;
    }

    @Override
    public void onDestroyView() {
        // Drops the list view references once the parent has finished its teardown.
        super.onDestroyView();
        rootView_ = null;
        recyclerView = null;
        emptyView = null;
        swipeRefresh = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId_ = item.getItemId();
        // Up in the toolbar behaves like Back.
        if (itemId_ == android.R.id.home) {
            return handleBackPress();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged only after the parent's onViewCreated has completed.
        viewChangedNotifier_.notifyViewChanged(this);
    }

    private void init_(Bundle savedInstanceState) {
        prefs = new Prefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readArguments();
        app = RdvMobileApplication_.getInstance();
        restClient = RestClientImpl_.getInstance_(getActivity());
        validator = Validator_.getInstance(getActivity());
        tintManager = TintManager_.getInstance(getActivity());
        fabricHelper = FabricHelper_.getInstance(getActivity());
        snackbarHelper = SnackbarHelper_.getInstance(getActivity());
    }

    public static at.plandata.rdv4m_mobile.fragment.MilchgueteFragment_.FragmentBuilder_ builder() {
        return new at.plandata.rdv4m_mobile.fragment.MilchgueteFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Binds the views the list base class works with; updateToolbar runs only after they are
        // set.
        recyclerView = hasViews.internalFindViewById(R.id.recyclerView);
        emptyView = hasViews.internalFindViewById(R.id.no_data);
        CoordinatorLayout rootLayout = hasViews.internalFindViewById(R.id.rootLayout);
        swipeRefresh = hasViews.internalFindViewById(R.id.swipeRefreshLayout);
        updateToolbar();
    }

    private void readArguments() {
        Bundle args_ = getArguments();
        // Absent keys leave the inherited title and subtitle untouched.
        if (args_!= null) {
            if (args_.containsKey("title")) {
                title = args_.getString("title");
            }
            if (args_.containsKey("subtitle")) {
                subtitle = args_.getString("subtitle");
            }
        }
    }

    @Override
    void updateDateRange(final List<MilchgueteEintrag> eintraege) {
        // The parent's min/max scan runs on a background thread, so it must not touch views; its
        // setSubtitle call reaches the override below, which moves back to the UI thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    MilchgueteFragment_.super.updateDateRange(eintraege);
                } catch (Throwable e) {
                    // A failure during the scan is reported through the default uncaught-exception
                    // handler, with the current thread passed in.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void setSubtitle(final String subtitle) {
        // Posted to the UI thread, because Android allows view changes only there; the parent's
        // setSubtitle runs inside the task.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MilchgueteFragment_.super.setSubtitle(subtitle);
            }

        }
        , 0L);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<at.plandata.rdv4m_mobile.fragment.MilchgueteFragment_.FragmentBuilder_, MilchgueteFragment>
    {


        @Override
        public MilchgueteFragment build() {
            // The builder's args become the fragment's arguments, which readArguments reads back
            // in onCreate.
            MilchgueteFragment_ fragment_ = new MilchgueteFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public at.plandata.rdv4m_mobile.fragment.MilchgueteFragment_.FragmentBuilder_ withTitle(String title) {
            // The key matches the one readArguments looks up; withSubtitle below follows the same
            // rule.
            args.putString("title", title);
            return this;
        }

        public at.plandata.rdv4m_mobile.fragment.MilchgueteFragment_.FragmentBuilder_ withSubtitle(String subtitle) {
            args.putString("subtitle", subtitle);
            return this;
        }

    }

}
