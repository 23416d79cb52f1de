/*
 * Adds the lifecycle wiring to TutorialFragment. The builder stores title and subtitle as
 * arguments, and onCreate reads them and fills the shared service fields before the base onCreate
 * runs. Once the view exists, onViewCreated makes the notifier call onViewChanged, which binds the
 * recycler view, empty view and swipe-refresh layout by id and refreshes the toolbar.
 * onDestroyView clears those bindings again. No click listeners are set here; taps reach
 * TutorialFragment through the adapter it is registered with.
 */
package at.plandata.rdv4m_mobile.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import at.plandata.rdv4m.mobile.at.R;
import at.plandata.rdv4m_mobile.RdvMobileApplication_;
import at.plandata.rdv4m_mobile.communication.RestClientImpl_;
import at.plandata.rdv4m_mobile.util.FabricHelper_;
import at.plandata.rdv4m_mobile.util.Prefs_;
import at.plandata.rdv4m_mobile.util.Validator_;
import at.plandata.rdv4m_mobile.view.NoDataView;
import at.plandata.rdv4m_mobile.view.util.SnackbarHelper_;
import at.plandata.rdv4m_mobile.view.util.TintManager_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TutorialFragment_
    extends TutorialFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{
    /**
     * Objects stored through putBean, keyed by class. getBean returns null for a class never
     * stored.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    /**
     * Per-instance notifier that onCreate makes current while initServices registers this fragment
     * as its listener.
     */
    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();
    private View rootView;

    public TutorialFragment_() {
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

    /**
     * Only title and subtitle are read. A missing key or a null Bundle leaves the fields as they
     * are.
     */
    private void loadArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            if (arguments.containsKey("title")) {
                title = arguments.getString("title");
            }
            if (arguments.containsKey("subtitle")) {
                subtitle = arguments.getString("subtitle");
            }
        }
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // There is no view before onCreateView or after onDestroyView, so lookups then return
        // null.
        if (rootView == null) {
            return null;
        }
        return ((T) rootView.findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The listener registration inside initServices targets the current notifier, so this
        // instance's notifier is swapped in first and the previous one is restored after
        // super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
        initServices(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Falls back to fragment_recyclerview_new when the base class returns no view.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_recyclerview_new, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Nulling the list views after super.onDestroyView keeps the old hierarchy from being held
        // while the fragment survives without a view.
        super.onDestroyView();
        rootView = null;
        recyclerView = null;
        emptyView = null;
        swipeRefresh = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow is handled like a back press.
        if (item.getItemId() == android.R.id.home) {
            return handleBackPress();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds the views below now that rootView is set.
        viewChangedNotifier.notifyViewChanged(((HasViews) this));
    }

    private void initServices(Bundle savedInstanceState) {
        // Only the common services are set here. The list adapter is not created in this method;
        // TutorialFragment supplies it in createAdapter.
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
        // Runs for each new view, so after a destroy and recreate the fields point to the new
        // widgets.
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        emptyView = ((NoDataView) hasViews.internalFindViewById(R.id.no_data));
        CoordinatorLayout coordinatorLayout = ((CoordinatorLayout) hasViews.internalFindViewById(R.id.rootLayout));
        swipeRefresh = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipeRefreshLayout));
        updateToolbar();
    }

    /**
     * Writes the "title" and "subtitle" keys that loadArguments reads. build() returns this
     * subclass, typed as TutorialFragment.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, TutorialFragment>
    {


        public TutorialFragment build() {
            TutorialFragment_ fragment_ = new TutorialFragment_();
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
