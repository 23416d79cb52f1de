/*
 * Subclass of AmaMelderegisterFragment that supplies its services and views at runtime. onCreate
 * installs a private OnViewChangedNotifier, registers this fragment on it and fills the inherited
 * service fields before the superclass onCreate runs. onCreateView falls back to
 * R.layout.fragment_recyclerview when the superclass returns no view. onViewCreated fires
 * onViewChanged, which binds the list, refresh layout and no-data view and then calls
 * updateToolbar to start loading. onDestroyView clears those references so the cycle can repeat on
 * the next view.
 */
package at.plandata.rdv4m_mobile.fragment.ama;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

public final class AmaMelderegisterFragment_ extends AmaMelderegisterFragment implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Receives this fragment's registration during onCreate and is fired after the view is
     * created.
     */
    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_;
    /**
     * Root view from onCreateView; lookups return null while it is null.
     */
    private View rootView;

    public AmaMelderegisterFragment_() {
        // bean holder map, never read
        beans_ = new HashMap<>();
    }

    @Override
    public <T> T getBean(Class<T> key) {
        return ((T) beans_.get(key));
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The temporary swap makes the registration inside initServices land on this fragment's
        // own notifier, and the previous notifier is put back once onCreate is done.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        initServices(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass view wins when it supplies one; otherwise the list layout is inflated
        // without attaching it to the container.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_recyclerview, container, false);
        }
        return rootView;
    }
    
    @Override
    public void onDestroyView() {
        // Clearing the view fields after the superclass has run releases the destroyed views;
        // onViewChanged binds new ones on the next view.
        super.onDestroyView();
        rootView = null;
        recyclerView = null;
        refreshLayout = null;
        noDataView = null;
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        // The home arrow goes to handleBackPress; other menu items go to the superclass.
        if (item.getItemId() == android.R.id.home) {
            return this.handleBackPress();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding happens after super.onViewCreated, so the superclass has finished with the view
        // first.
        viewChangedNotifier_.notifyViewChanged((HasViews) this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast of the found view to the caller's expected type.
        return (rootView == null) ? null : ((T) rootView.findViewById(id));
    }

    private void initServices(Bundle savedInstanceState) {
        // Prefs_ and the helpers below use getActivity(), which is available during onCreate.
        prefs = new Prefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        init_(savedInstanceState);
    }

    private void init_(Bundle savedInstanceState) {
        // Missing title or subtitle arguments leave those fields unchanged.
        initFromArguments();
        app = RdvMobileApplication_.getInstance();
        restClient = RestClientImpl_.getInstance_(getActivity());
        validator = Validator_.getInstance(getActivity());
        tintManager = TintManager_.getInstance(getActivity());
        fabricHelper = FabricHelper_.getInstance(getActivity());
        snackbarHelper = SnackbarHelper_.getInstance(getActivity());
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id yields null; loadData's state methods guard against a null refresh layout
        // or no-data view, but updateToolbar does not.
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        refreshLayout = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipeRefreshLayout));
        noDataView = ((NoDataView) hasViews.internalFindViewById(R.id.no_data));
        // Starts the adapter setup and the first load only after all three views have been looked
        // up.
        updateToolbar();
    }

    /**
     * Entry point for creating the fragment with optional title and subtitle.
     */
    public static AmaMelderegisterFragment_.FragmentBuilder_ builder() {
        return new AmaMelderegisterFragment_.FragmentBuilder_();
    }

    private void initFromArguments() {
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("title")) {
                title = args.getString("title");
            }
            if (args.containsKey("subtitle")) {
                subtitle = args.getString("subtitle");
            }
        }
    }

    /**
     * Each build call creates a new fragment carrying the builder's bundle as its arguments.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<AmaMelderegisterFragment_.FragmentBuilder_, AmaMelderegisterFragment>
    {


        public AmaMelderegisterFragment build() {
            AmaMelderegisterFragment_ fragment_ = new AmaMelderegisterFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public AmaMelderegisterFragment_.FragmentBuilder_ withTitle(String title) {
            args.putString("title", title);
            return this;
        }

        public AmaMelderegisterFragment_.FragmentBuilder_ withSubtitle(String subtitle) {
            args.putString("subtitle", subtitle);
            return this;
        }

    }

}
