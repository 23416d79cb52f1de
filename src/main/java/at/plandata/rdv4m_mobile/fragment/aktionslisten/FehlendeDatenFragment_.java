/*
 * Subclass of FehlendeDatenFragment that wires it through the AndroidAnnotations API. It injects
 * singletons and the codeset adapter in onCreate, binds the layout's views in onViewChanged and
 * drops them in onDestroyView. Its builder creates instances with title and subtitle arguments.
 * Fields are injected before super.onCreate. Views are bound, and updateToolbar with the sheet
 * setup is run, only after onViewCreated notifies the listener registered during injection.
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
import at.plandata.rdv4m_mobile.view.adapter.spinner.CodesetSpinnerAdapter_;
import at.plandata.rdv4m_mobile.view.util.SnackbarHelper_;
import at.plandata.rdv4m_mobile.view.util.TintManager_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FehlendeDatenFragment_ extends FehlendeDatenFragment
        implements BeanHolder, HasViews, OnViewChangedListener {

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Class-keyed map backing getBean and putBean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    public FehlendeDatenFragment_() {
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
     * Returns null before onCreateView and after onDestroyView, when no content view is held.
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
        // This fragment's notifier is installed while injecting, so the listener registration in
        // injectFields attaches to it; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        injectFields(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup,
                             Bundle savedInstanceState) {
        // The base class's view is kept if it returns one; otherwise the recycler-view layout is
        // inflated.
        contentView_ = super.onCreateView(layoutInflater, viewGroup, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = layoutInflater.inflate(R.layout.fragment_recyclerview, viewGroup, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // View references are dropped so the fragment holds no views between onDestroyView and the
        // next onCreateView.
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
        // The toolbar home item is handled like a back press.
        if (item.getItemId() == android.R.id.home) {
            return handleBackPress();
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, which binds the views and then runs updateToolbar.
        onViewChangedNotifier_.notifyViewChanged((HasViews) this);
    }

    private void injectFields(Bundle savedInstanceState) {
        prefs = new Prefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        // Runs during injection, so title and subtitle are set before super.onCreate.
        readArguments();
        app = RdvMobileApplication_.getInstance();
        restClient = RestClientImpl_.getInstance_(getActivity());
        validator = Validator_.getInstance(getActivity());
        tintManager = TintManager_.getInstance(getActivity());
        fabricHelper = FabricHelper_.getInstance(getActivity());
        snackbarHelper = SnackbarHelper_.getInstance(getActivity());
        // Created here so the course picker's adapter exists before loadData fills it.
        codesetAdapter = CodesetSpinnerAdapter_.create(getActivity(), FehlendeDatenFragment_.this);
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
        // Missing arguments or missing keys leave title and subtitle untouched.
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
     * withTitle and withSubtitle store values under "title" and "subtitle", the keys readArguments
     * reads; build attaches them to a new instance of this subclass.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, FehlendeDatenFragment> {

        @Override
        public FehlendeDatenFragment build() {
            FehlendeDatenFragment_ fragment_ = new FehlendeDatenFragment_();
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
