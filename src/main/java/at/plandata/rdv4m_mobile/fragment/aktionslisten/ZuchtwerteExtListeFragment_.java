/*
 * Supplies the list fragment with its dependencies, arguments and views, and adds a builder.
 * onCreate installs this instance's OnViewChangedNotifier while init_ sets prefs, the REST client
 * and helpers, registers the fragment as a view listener and reads title and subtitle. After the
 * view exists, onViewCreated notifies that listener. onViewChanged then looks up the list, empty
 * view, layout, sheet, button and swipe layout by id and calls updateToolbar. onDestroyView drops
 * those references until the next view is created.
 */
package at.plandata.rdv4m_mobile.fragment.aktionslisten;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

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

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ZuchtwerteExtListeFragment_
        extends ZuchtwerteExtListeFragment
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * BeanHolder storage keyed by class; a second putBean for the same class replaces the first
     * value.
     */
    private final Map<Class<?>, Object> beans = new HashMap<>();
    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();
    private View rootView;

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookups made before onCreateView stores the root, or after onDestroyView clears it,
        // yield null instead of throwing.
        if (rootView == null) {
            return null;
        }
        return (T) rootView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was active, so it can be put back once init_
        // has registered this fragment. init_ runs before super.onCreate so every injected field
        // is set when the superclass starts.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        // The fixed layout is inflated only when the superclass returned no view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_recyclerview, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs onViewChanged, whose id lookups depend on rootView having been stored by
        // onCreateView.
        viewChangedNotifier.notifyViewChanged((HasViews) this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root and each looked-up view keeps a destroyed view hierarchy from being
        // held; onViewChanged assigns them again for the next view.
        rootView = null;
        recyclerView = null;
        emptyView = null;
        coordinatorLayout = null;
        sheetContainer = null;
        fab = null;
        swipeRefresh = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home (up) item goes to handleBackPress, and its result says whether the click was
        // handled; other items fall through to the superclass.
        if (item.getItemId() == android.R.id.home) {
            return handleBackPress();
        }
        return super.onOptionsItemSelected(item);
    }

    private void init_(Bundle savedInstanceState) {
        prefs = new Prefs_(getActivity());
        // Registers with whichever notifier is installed at this moment, which onCreate has set to
        // this instance's own.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectArguments();
        app = RdvMobileApplication_.getInstance();
        restClient = RestClientImpl_.getInstance_(getActivity());
        validator = Validator_.getInstance(getActivity());
        tintManager = TintManager_.getInstance(getActivity());
        fabricHelper = FabricHelper_.getInstance(getActivity());
        snackbarHelper = SnackbarHelper_.getInstance(getActivity());
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each cast assumes the view with that id has the named type; an id absent from the layout
        // leaves the field null.
        this.recyclerView = (RecyclerView) hasViews.internalFindViewById(R.id.recyclerView);
        this.emptyView = (NoDataView) hasViews.internalFindViewById(R.id.no_data);
        this.coordinatorLayout = (CoordinatorLayout) hasViews.internalFindViewById(R.id.rootLayout);
        this.sheetContainer = (LinearLayout) hasViews.internalFindViewById(R.id.bottomSheetContainer);
        this.fab = (FloatingActionButton) hasViews.internalFindViewById(R.id.fab);
        this.swipeRefresh = (SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipeRefreshLayout);
        // Called after all assignments, so updateToolbar sees every view field set.
        updateToolbar();
    }

    @Override
    public <T> T getBean(Class<T> key) {
        return (T) beans.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans.put(key, value);
    }

    private void injectArguments() {
        // With no arguments, or a missing key, title and subtitle keep their current values.
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("title")) {
                this.title = args.getString("title");
            }
            if (args.containsKey("subtitle")) {
                this.subtitle = args.getString("subtitle");
            }
        }
    }

    public static ZuchtwerteExtListeFragment_.FragmentBuilder_ builder() {
        return new ZuchtwerteExtListeFragment_.FragmentBuilder_();
    }

    /**
     * withTitle and withSubtitle write into args under the same keys that injectArguments reads.
     * build attaches args to a new instance of this subclass, returned as the base type, so the
     * injection above takes effect.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<ZuchtwerteExtListeFragment_.FragmentBuilder_, ZuchtwerteExtListeFragment> {

        @Override
        public ZuchtwerteExtListeFragment build() {
            ZuchtwerteExtListeFragment_ fragment_ = new ZuchtwerteExtListeFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public ZuchtwerteExtListeFragment_.FragmentBuilder_ withTitle(String title) {
            args.putString("title", title);
            return this;
        }

        public ZuchtwerteExtListeFragment_.FragmentBuilder_ withSubtitle(String subtitle) {
            args.putString("subtitle", subtitle);
            return this;
        }
    }

}
