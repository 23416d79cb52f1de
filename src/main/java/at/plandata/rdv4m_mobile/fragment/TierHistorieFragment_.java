/*
 * Subclass of TierHistorieFragment that, before the parent's onCreate runs, fills in prefs, the
 * application instance, the shared helpers and the title, subtitle and tier arguments. onCreate
 * makes this fragment's own notifier current so that init_ registers the fragment with it.
 * onViewCreated then fires the notifier, and onViewChanged binds the list, the refresh layout and
 * the placeholder before calling updateToolbar, which starts the first load. onDestroyView clears
 * those fields, and the nested builder creates instances with their arguments Bundle.
 */
package at.plandata.rdv4m_mobile.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import at.plandata.rdv4m.mobile.at.R;
import at.plandata.rdv4m_mobile.RdvMobileApplication_;
import at.plandata.rdv4m_mobile.communication.RestClientImpl_;
import at.plandata.rdv4m_mobile.domain.TierParcel;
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

/**
 * Subclass that fills prefs, the shared helpers and the arguments into TierHistorieFragment, and
 * binds its list views once the content view exists.
 */
public final class TierHistorieFragment_
    extends TierHistorieFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Private to this fragment; init_ registers the fragment as listener while onCreate has made
     * this notifier the current one.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    /**
     * Keyed by class; getBean returns null for a class that was never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    public TierHistorieFragment_() {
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
        // contentView_ is null before onCreateView and after onDestroyView, so lookups then give
        // null.
        View view = contentView_;
        if (view == null) {
            return null;
        }
        return ((T) view.findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is kept so it can be made current again after init_ has registered
        // this fragment's listener.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs first so tier and the helpers are set when the parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the parent wins; fragment_recyclerview is inflated only when the parent
        // returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_recyclerview, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clearing these fields after super.onDestroyView is what makes the null checks in the
        // parent's load callbacks end a late answer quietly.
        super.onDestroyView();
        contentView_ = null;
        recyclerView = null;
        swipeRefresh = null;
        noDataView = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The home button returns whatever handleBackPress decides; every other item goes to the
        // parent.
        if (menuItem.getItemId() == android.R.id.home) {
            return (handleBackPress());
        } else {
            return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the parent's onViewCreated and calls onViewChanged on the listener registered
        // in init_.
        onViewChangedNotifier_.notifyViewChanged(((HasViews) this));
    }

    private void init_(Bundle savedInstanceState) {
        // prefs is created before anything else because the parent reads the filter preference
        // from it.
        prefs = new Prefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        loadArguments();
        app = RdvMobileApplication_.getInstance();
        restClient = RestClientImpl_.getInstance_(getActivity());
        validator = Validator_.getInstance(getActivity());
        tintManager = TintManager_.getInstance(getActivity());
        fabricHelper = FabricHelper_.getInstance(getActivity());
        snackbarHelper = SnackbarHelper_.getInstance(getActivity());
    }

    private void loadArguments() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            if (args_.containsKey("title")) {
                title = args_.getString("title");
            }
            if (args_.containsKey("subtitle")) {
                subtitle = args_.getString("subtitle");
            }
            // Without a "tier" argument the field stays null and the first load in updateToolbar
            // fails on it.
            if (args_.containsKey("tier")) {
                tier = args_.getParcelable("tier");
            }
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view id missing from fragment_recyclerview leaves its field null.
        recyclerView = hasViews.internalFindViewById(R.id.recyclerView);
        swipeRefresh = hasViews.internalFindViewById(R.id.swipeRefreshLayout);
        noDataView = hasViews.internalFindViewById(R.id.no_data);
        // Called last because it uses recyclerView and swipeRefresh and starts loading the
        // history.
        updateToolbar();
    }

    public static TierHistorieFragment_.FragmentBuilder_ builder() {
        return new TierHistorieFragment_.FragmentBuilder_();
    }

    /**
     * The args Bundle filled by the with-methods becomes the fragment's arguments in build and is
     * read back by loadArguments during onCreate.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<TierHistorieFragment_.FragmentBuilder_, TierHistorieFragment>
    {

        @Override
        public TierHistorieFragment build() {
            TierHistorieFragment_ fragment_ = new TierHistorieFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public TierHistorieFragment_.FragmentBuilder_ withSubtitle(String subtitle) {
            args.putString("subtitle", subtitle);
            return this;
        }

        public TierHistorieFragment_.FragmentBuilder_ withTier(TierParcel tier) {
            // Stored under "tier", the key loadArguments reads with getParcelable.
            args.putParcelable("tier", tier);
            return this;
        }

    }

}
