/*
 * Subclass of BrunstradFragment that wires up its dependencies, arguments, views and options menu
 * through the AndroidAnnotations API. onCreate runs initDependencies under this fragment's own
 * OnViewChangedNotifier. That step registers the fragment as a view listener, copies the builder's
 * title and subtitle arguments into fields and fills in the shared helpers. onCreateView keeps the
 * superclass view or inflates fragment_recyclerview. onViewCreated then notifies the listener, so
 * onViewChanged looks up the list, swipe layout and no-data view and calls initViews.
 * onDestroyView drops those view references again.
 */
package at.plandata.rdv4m_mobile.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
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

public final class BrunstradFragment_
    extends BrunstradFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private View rootView;

    /**
     * Backs BeanHolder, keyed by class; getBean returns null for a class that was never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    public BrunstradFragment_() {
    }

    @Override
    public <T> T getBean(Class<T> key) {
        // Unchecked cast; correct as long as putBean stored a value of the key's type.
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
     * Collects arguments in the inherited args bundle; build attaches that bundle to a new
     * instance, and injectArguments reads it back in onCreate.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, BrunstradFragment>
    {


        @Override
        public BrunstradFragment build() {
            BrunstradFragment_ fragment_ = new BrunstradFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ title(String title) {
            args.putString("title", title);
            return this;
        }

        public FragmentBuilder_ withSubtitle(String subtitle) {
            args.putString("subtitle", subtitle);
            return this;
        }

    }

    /**
     * Each field is only overwritten when its key is present, so a fragment made without the
     * builder keeps its field defaults.
     */
    private void injectArguments() {
        Bundle args = getArguments();
        if (args!= null) {
            if (args.containsKey("title")) {
                this.title = args.getString("title");
            }
            if (args.containsKey("subtitle")) {
                this.subtitle = args.getString("subtitle");
            }
        }
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null before onCreateView and after onDestroyView, so view lookups outside that window
        // yield null.
        if (rootView == null) {
            return null;
        }
        return ((T) rootView.findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap must enclose initDependencies so its registerOnViewChangedListener
        // call lands on onViewChangedNotifier_; the previous notifier is put back afterwards.
        // Dependencies are set before super.onCreate so the superclass already sees them.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        initDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_brunstrad, menu);
        {
            // Hands the top filter item and its three choices from menu_brunstrad to the
            // superclass.
            setupFilterMenu((menu.findItem(R.id.action_display)), (menu.findItem(R.id.action_display_kuehe)), (menu.findItem(R.id.action_display_jungtiere)), (menu.findItem(R.id.action_display_alle)));
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Falls back to fragment_recyclerview only when the superclass supplies no view.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_recyclerview, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the destroyed view hierarchy; onViewChanged sets these again for the next view.
        rootView = null;
        rv = null;
        swipeRefreshLayout = null;
        noDataView = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar Up button is routed to handleBackPress, so it behaves like Back.
        if (item.getItemId() == android.R.id.home) {
            return this.handleBackPress();
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the view exists, so the internalFindViewById lookups in onViewChanged find
        // the views. It then calls initViews.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    private void initDependencies(Bundle bundle) {
        prefs = new Prefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectArguments();
        app = RdvMobileApplication_.getInstance();
        restClient = RestClientImpl_.getInstance_(getActivity());
        validator = Validator_.getInstance(getActivity());
        tintManager = TintManager_.getInstance(getActivity());
        fabricHelper = FabricHelper_.getInstance(getActivity());
        snackbarHelper = SnackbarHelper_.getInstance(getActivity());
        // Without this, onCreateOptionsMenu and onOptionsItemSelected would never be called.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null if the inflated layout lacks that id.
        rv = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        swipeRefreshLayout = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipeRefreshLayout));
        noDataView = ((NoDataView) hasViews.internalFindViewById(R.id.no_data));
        initViews();
    }

    /**
     * Set at construction, so it exists before onCreate swaps it in.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

}
