/*
 * Subclass of KalbenFragment wired through the AndroidAnnotations API. onCreate injects singletons
 * before super.onCreate; onViewCreated fires the notifier, which binds the layout's views and runs
 * updateToolbar; onDestroyView drops the view references. A builder attaches title and subtitle
 * arguments. The notifier swap in onCreate is what connects this fragment as listener, so the
 * calls must keep that order.
 */
package at.plandata.rdv4m_mobile.fragment.aktionslisten;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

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

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class KalbenFragment_ extends KalbenFragment
        implements BeanHolder, HasViews, OnViewChangedListener {

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Class-keyed map backing getBean and putBean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    public KalbenFragment_() {
    }

    @Override
    public <T> T getBean(Class<T> key) {
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    /**
     * Yields null whenever no content view is held, before onCreateView or after onDestroyView.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The own notifier is active only during injection and super.onCreate;
        // registerOnViewChangedListener in injectFields registers with it, and the previous one is
        // restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        injectFields(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup,
                             Bundle savedInstanceState) {
        // A view from the base class wins; only if it is null is the recycler-view layout
        // inflated.
        contentView_ = super.onCreateView(layoutInflater, viewGroup, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = layoutInflater.inflate(R.layout.fragment_recyclerview, viewGroup, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clearing the references stops views of a destroyed hierarchy from being used until the
        // next onViewChanged binds new ones.
        super.onDestroyView();
        contentView_ = null;
        recyclerView = null;
        emptyView = null;
        coordinatorLayout = null;
        sheetContainer = null;
        fab = null;
        swipeRefresh = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item acts as a back press.
        if (item.getItemId() == android.R.id.home) {
            return handleBackPress();
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding happens here, after the view exists, so internalFindViewById finds the content
        // view.
        onViewChangedNotifier_.notifyViewChanged((HasViews) this);
    }

    private void injectFields(Bundle savedInstanceState) {
        prefs = new Prefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        // Arguments are read during injection, so title and subtitle are set before
        // super.onCreate.
        readArguments();
        app = RdvMobileApplication_.getInstance();
        restClient = RestClientImpl_.getInstance_(getActivity());
        validator = Validator_.getInstance(getActivity());
        tintManager = TintManager_.getInstance(getActivity());
        fabricHelper = FabricHelper_.getInstance(getActivity());
        snackbarHelper = SnackbarHelper_.getInstance(getActivity());
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        recyclerView = hasViews.internalFindViewById(R.id.recyclerView);
        emptyView = hasViews.internalFindViewById(R.id.no_data);
        coordinatorLayout = hasViews.internalFindViewById(R.id.rootLayout);
        sheetContainer = hasViews.internalFindViewById(R.id.bottomSheetContainer);
        fab = hasViews.internalFindViewById(R.id.fab);
        swipeRefresh = hasViews.internalFindViewById(R.id.swipeRefreshLayout);
        updateToolbar();
    }

    private void readArguments() {
        Bundle args = getArguments();
        // Without arguments, or without a key, the matching field keeps its value.
        if (args != null) {
            if (args.containsKey("title")) {
                title = args.getString("title");
            }
            if (args.containsKey("subtitle")) {
                subtitle = args.getString("subtitle");
            }
        }
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    /**
     * Values go into the builder's args under "title" and "subtitle"; build attaches them to a new
     * KalbenFragment_, where readArguments picks them up.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, KalbenFragment> {

        @Override
        public KalbenFragment build() {
            KalbenFragment_ fragment_ = new KalbenFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ withTitle(String title) {
            args.putString("title", title);
            return this;
        }

        public FragmentBuilder_ withSubtitle(String subtitle) {
            args.putString("subtitle", subtitle);
            return this;
        }

    }

}
