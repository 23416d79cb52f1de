/*
 * A concrete TermineFragment that supplies its dependencies, arguments and view references.
 * onCreate swaps in its own OnViewChangedNotifier while init_ fills prefs, app, restClient and the
 * helpers, and reads title and subtitle from the arguments. onViewCreated then notifies that
 * notifier, which calls onViewChanged to look up the views, wire the button to showNewTerminDialog
 * and refresh the toolbar. onDestroyView drops the view references again. FragmentBuilder_ creates
 * instances carrying title and subtitle arguments.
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

public final class TermineFragment_
        extends TermineFragment
        implements BeanHolder, HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View rootView;

    /**
     * A per-instance store keyed by class. getBean returns null for a key that was never put, and
     * the cast to T is unchecked.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    public TermineFragment_() {
    }

    @Override
    public <T> T getBean(Class<T> key) {
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView, or after onDestroyView, no view exists, so each lookup returns
        // null.
        if (rootView == null) {
            return null;
        }
        return rootView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped so that registerOnViewChangedListener in init_ attaches this
        // fragment to its own notifier, and the previous one is restored afterwards. init_ runs
        // before super.onCreate so that dependencies and arguments are already set when the base
        // onCreate runs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class's view is used if it supplies one. Otherwise fragment_recyclerview is
        // inflated without attaching it to the container.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_recyclerview, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The references are cleared after super, so the fragment keeps no views from a destroyed
        // hierarchy. onViewChanged binds them again when a new view is created.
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
        // The home button is routed to handleBackPress, and its result reports whether the press
        // was handled.
        if (item.getItemId() == android.R.id.home) {
            return handleBackPress();

        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This triggers onViewChanged after the base class has finished its own view setup.
        onViewChangedNotifier_.notifyViewChanged((HasViews)this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    /**
     * Prefs are created first and the listener is registered while this fragment's notifier is
     * active. The arguments are read next, then the shared helper instances are fetched for the
     * current activity.
     */
    private void init_(Bundle savedInstanceState) {
        this.prefs = new Prefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        restoreArguments();
        this.app = RdvMobileApplication_.getInstance();
        this.restClient = RestClientImpl_.getInstance_(getActivity());
        this.validator = Validator_.getInstance(getActivity());
        this.tintManager = TintManager_.getInstance(getActivity());
        this.fabricHelper = FabricHelper_.getInstance(getActivity());
        this.snackbarHelper = SnackbarHelper_.getInstance(getActivity());
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null if the layout lacks that id. Here only fab is checked before
        // use.
        recyclerView = (RecyclerView)hasViews.internalFindViewById(R.id.recyclerView);
        emptyView = (NoDataView)hasViews.internalFindViewById(R.id.no_data);
        coordinatorLayout = (CoordinatorLayout)hasViews.internalFindViewById(R.id.rootLayout);
        sheetContainer = (LinearLayout)hasViews.internalFindViewById(R.id.bottomSheetContainer);
        fab = (FloatingActionButton)hasViews.internalFindViewById(R.id.fab);
        swipeRefresh = (SwipeRefreshLayout)hasViews.internalFindViewById(R.id.swipeRefreshLayout);

        if (fab != null) {
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showNewTerminDialog();
                }
            });
        }
        // This is called after fab is bound, because updateToolbar shows the button and sets its
        // icon.
        updateToolbar();
    }

    private void restoreArguments() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            // The keys match those written by the builder. A missing key leaves the field as it
            // was.
            if (args_.containsKey("title")) {
                this.title = args_.getString("title");
            }
            if (args_.containsKey("subtitle")) {
                this.subtitle = args_.getString("subtitle");
            }
        }
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, TermineFragment> {

        @Override
        public TermineFragment build() {
            // Always creates a TermineFragment_ even though the return type is TermineFragment, so
            // the injection and view binding above apply.
            TermineFragment_ fragment_ = new TermineFragment_();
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
