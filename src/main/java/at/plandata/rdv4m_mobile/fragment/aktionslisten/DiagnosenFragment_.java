/*
 * Wires the diagnoses screen into the AndroidAnnotations runtime and adds an options menu. Before
 * the parent's onCreate runs, onCreate injects singletons, reads title and subtitle from the
 * arguments and turns the options menu on. onCreateOptionsMenu inflates the sort menu and hands
 * its three items to setupSortItems. After the view is created, onViewChanged binds the recycler
 * view, refresh layout and no-data view, then calls updateToolbar, which starts loading.
 * onDestroyView clears those views, which is what the null checks in the parent's load callbacks
 * rely on.
 */
package at.plandata.rdv4m_mobile.fragment.aktionslisten;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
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

public final class DiagnosenFragment_ extends DiagnosenFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Fired from onViewCreated, so onViewChanged runs once for each created view.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Null outside the view's lifetime, which makes internalFindViewById return null.
     */
    private View contentView_;
    private final Map<Class<?>, Object> beans = new HashMap<>();

    public DiagnosenFragment_() {
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ registers with the current notifier, so this fragment's own notifier is swapped in
        // around it and the previous one restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // setupSortItems uses all three items, so each id must be present in the inflated menu.
        menuInflater.inflate(R.menu.menu_diagnose, menu);
        setupSortItems(menu.findItem(R.id.action_sortby), menu.findItem(R.id.action_sort_tier), menu.findItem(R.id.action_sort_date));
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Falls back to the recycler-view layout only when the parent supplies no view; the
        // container attaches it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_recyclerview, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these fields stops the destroyed views from being held. Callbacks that arrive
        // later then skip UI updates through their null checks.
        contentView_ = null;
        recyclerView = null;
        swipeRefreshLayout = null;
        noDataView = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId;
        boolean retValue = false;
        itemId = item.getItemId();
        // The up arrow returns the result of handleBackPress; every other item goes to the parent.
        if (itemId == android.R.id.home) {
            retValue = this.handleBackPress();
        } else {
            retValue = super.onOptionsItemSelected(item);
        }
        return retValue;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    private void init_(Bundle savedInstanceState) {
        this.prefs = new Prefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.loadArguments();
        this.app = RdvMobileApplication_.getInstance();
        this.restClient = RestClientImpl_.getInstance_(getActivity());
        this.validator = Validator_.getInstance(getActivity());
        this.tintManager = TintManager_.getInstance(getActivity());
        this.fabricHelper = FabricHelper_.getInstance(getActivity());
        this.snackbarHelper = SnackbarHelper_.getInstance(getActivity());
        // Without this, onCreateOptionsMenu would not be called, and the sort items would never be
        // set up.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // updateToolbar uses all three fields, so it runs only after they are bound. noDataView
        // takes the view with id no_data.
        recyclerView = hasViews.internalFindViewById(R.id.recyclerView);
        swipeRefreshLayout = hasViews.internalFindViewById(R.id.swipeRefreshLayout);
        noDataView = hasViews.internalFindViewById(R.id.no_data);
        updateToolbar();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> key) {
        // A class that was never stored yields null; storing it again replaces the value.
        return (T) beans.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans.put(key, value);
    }

    private void loadArguments() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            // Title or subtitle is overwritten only when its key is actually present.
            if (args_.containsKey("title")) {
                title = args_.getString("title");
            }
            if (args_.containsKey("subtitle")) {
                subtitle = args_.getString("subtitle");
            }
        }
    }

    /**
     * A fragment builder for {@code at.plandata.rdv4m_mobile.fragment.aktionslisten.DiagnosenFragment}
     */
    public static class FragmentBuilder_
        extends FragmentBuilder< at.plandata.rdv4m_mobile.fragment.aktionslisten.DiagnosenFragment_.FragmentBuilder_ ,at.plandata.rdv4m_mobile.fragment.aktionslisten.DiagnosenFragment>
    {


        @Override
        public at.plandata.rdv4m_mobile.fragment.aktionslisten.DiagnosenFragment build() {
            // Each build creates a new instance; its argument keys match the ones loadArguments
            // reads.
            at.plandata.rdv4m_mobile.fragment.aktionslisten.DiagnosenFragment_ fragment_ = new at.plandata.rdv4m_mobile.fragment.aktionslisten.DiagnosenFragment_();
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
