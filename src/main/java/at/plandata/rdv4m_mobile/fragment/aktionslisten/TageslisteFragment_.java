/*
 * Wraps TageslisteFragment in the fragment lifecycle. Its arguments also carry a parcelable array
 * of day-list entries under "eintraege", which injectArguments_ copies into entries before
 * super.onCreate, so loadData finds them. The builder's withEntries writes that array; without it,
 * entries is never assigned here. Views are bound in onViewChanged, which is reached from
 * onViewCreated through the notifier installed during onCreate, and are released in onDestroyView.
 */
package at.plandata.rdv4m_mobile.fragment.aktionslisten;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import at.plandata.rdv4m.mobile.at.R;
import at.plandata.rdv4m_mobile.RdvMobileApplication_;
import at.plandata.rdv4m_mobile.communication.RestClientImpl_;
import at.plandata.rdv4m_mobile.domain.TageslisteEintragParcel;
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
import org.androidannotations.api.bundle.BundleHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TageslisteFragment_
    extends TageslisteFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Root of the inflated hierarchy and the only scope searched by internalFindViewById.
     */
    private View rootView;
    /**
     * One notifier per instance, so this fragment's view-created event reaches only listeners
     * registered while it was current.
     */
    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    public TageslisteFragment_() {
    }

    @Override
    public <T> T getBean(Class<T> key) {
        // The cast is unchecked, but the typed putBean keeps each value matching its class key.
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration goes to whichever notifier is statically current, so this one is installed
        // before injectBeans_ and the earlier one is restored afterwards, leaving the global state
        // as it was found.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        injectBeans_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            // Fallback when the base class returns no view: the list layout, inflated without
            // attaching it to container.
            rootView = inflater.inflate(R.layout.fragment_recyclerview, container, false);
        }
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's home item acts like back; other items fall through to the base class.
            return handleBackPress();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The casts assume each id has that widget type in the inflated layout.
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        emptyView = ((NoDataView) hasViews.internalFindViewById(R.id.no_data));
        coordinatorLayout = ((CoordinatorLayout) hasViews.internalFindViewById(R.id.rootLayout));
        sheetContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.bottomSheetContainer));
        fab = ((FloatingActionButton) hasViews.internalFindViewById(R.id.fab));
        swipeRefresh = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipeRefreshLayout));
        // Runs only after every field above is bound.
        updateToolbar();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewChangedNotifier_.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // From here until the next view is created, internalFindViewById returns null.
        rootView = null;
        recyclerView = null;
        emptyView = null;
        coordinatorLayout = null;
        sheetContainer = null;
        fab = null;
        swipeRefresh = null;
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        if (rootView == null) {
            return null;
        }
        return ((T) rootView.findViewById(id));
    }

    private void injectArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            if (args_.containsKey("title")) {
                title = args_.getString("title");
            }
            if (args_.containsKey("subtitle")) {
                subtitle = args_.getString("subtitle");
            }
            if (args_.containsKey("eintraege")) {
                // Read back typed as TageslisteEintragParcel[] so it fits the entries field;
                // without this key, entries stays as it was.
                entries = BundleHelper.getParcelableArray(args_, "eintraege", TageslisteEintragParcel[].class);
            }
        }
    }

    private void injectBeans_(Bundle savedInstanceState) {
        prefs = new Prefs_(this.getActivity());
        // Needs this fragment's notifier to be current, which onCreate arranges.
        OnViewChangedNotifier.registerOnViewChangedListener(((OnViewChangedListener) this));
        injectArguments_();
        app = RdvMobileApplication_.getInstance();
        restClient = RestClientImpl_.getInstance_(this.getActivity());
        validator = Validator_.getInstance(this.getActivity());
        tintManager = TintManager_.getInstance(this.getActivity());
        fabricHelper = FabricHelper_.getInstance(this.getActivity());
        snackbarHelper = SnackbarHelper_.getInstance(this.getActivity());
    }

    public static TageslisteFragment_.FragmentBuilder_ builder() {
        return new TageslisteFragment_.FragmentBuilder_();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, TageslisteFragment>
    {


        @Override
        public TageslisteFragment build() {
            // Entries, title and subtitle travel only in this arguments Bundle, which the system
            // keeps when it re-creates the fragment.
            TageslisteFragment_ fragment_ = new TageslisteFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public TageslisteFragment_.FragmentBuilder_ withTitle(String title) {
            args.putString("title", title);
            return this;
        }

        public TageslisteFragment_.FragmentBuilder_ withSubtitle(String subtitle) {
            args.putString("subtitle", subtitle);
            return this;
        }

        public TageslisteFragment_.FragmentBuilder_ withEntries(TageslisteEintragParcel[] eintraege) {
            // Stored under the same key that injectArguments_ checks.
            args.putParcelableArray("eintraege", eintraege);
            return this;
        }

    }

}
