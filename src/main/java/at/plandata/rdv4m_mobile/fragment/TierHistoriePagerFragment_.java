/*
 * Ties TierHistoriePagerFragment into the fragment lifecycle. onCreate injects the services and
 * the bundle arguments, and onCreateView inflates the pager layout. onViewCreated triggers
 * onViewChanged, which binds the views by id, hooks up the FAB and page listener and finally calls
 * updateToolbar. onCreateOptionsMenu inflates the menu and hands its filter and info items to the
 * parent's setup methods, while onDestroyView drops all view references. FragmentBuilder_ puts
 * title, subtitle, current animal and animal list into the argument bundle, under the keys that
 * injectArguments reads.
 */
package at.plandata.rdv4m_mobile.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import at.plandata.rdv4m.mobile.at.R;
import at.plandata.rdv4m_mobile.RdvMobileApplication_;
import at.plandata.rdv4m_mobile.communication.RestClientImpl_;
import at.plandata.rdv4m_mobile.domain.TierParcel;
import at.plandata.rdv4m_mobile.util.FabricHelper_;
import at.plandata.rdv4m_mobile.util.Prefs_;
import at.plandata.rdv4m_mobile.util.Validator_;
import at.plandata.rdv4m_mobile.view.BottomSheetLayout;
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

public final class TierHistoriePagerFragment_
        extends TierHistoriePagerFragment
        implements BeanHolder, HasViews, OnViewChangedListener {

    private View rootView;

    private final OnViewChangedNotifier viewChangedNotifier_ =
            new OnViewChangedNotifier();

    /**
     * Per-instance store for getBean and putBean, keyed by class; getBean returns null for a key
     * never stored.
     */
    private final Map<Class<?>, Object> beans;

    public TierHistoriePagerFragment_() {
        beans = new HashMap<>();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> key) {
        return (T) beans.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans.put(key, value);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this fragment's notifier while the services are set up, so
        // registerOnViewChangedListener in initServices registers on it. The previous notifier is
        // restored afterwards.
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        initServices(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // The items must exist before the setup methods run, because those methods store the
        // filter item and set the icons.
        menuInflater.inflate(R.menu.menu_tierhistorie, menu);
        setupFilterMenu(menu.findItem(R.id.action_filter));
        setupInfoMenu(menu.findItem(R.id.action_info));
        super.onCreateOptionsMenu(menu,menuInflater);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            // Falls back to inflating the pager layout when the base class supplies no view.
            rootView = inflater.inflate(R.layout.fragment_pager_tierhistorie, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls every bound view after the base teardown; the delayed subtitle update in onResume
        // checks pager for null.
        rootView = null;
        pager = null;
        actionList = null;
        groupList = null;
        typeList = null;
        fab = null;
        bottomSheet = null;
        flipper = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar home button is handled like the back key.
            return handleBackPress();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged on this fragment, which binds the views that only exist at this
        // point.
        viewChangedNotifier_.notifyViewChanged((HasViews) this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    private void injectArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Keys match the builder's, and a missing key leaves its field unchanged. The animal
            // list is the exception: when its key is absent, setTiers is called with null.
            if (arguments.containsKey("title")) {
                title = arguments.getString("title");
            }
            if (arguments.containsKey("subtitle")) {
                subtitle = arguments.getString("subtitle");
            }
            if (arguments.containsKey("currentTier")) {
                currentTier = (TierParcel) arguments.getParcelable("currentTier");
            }
            setTiers(arguments.containsKey("setTiere")
                    ? BundleHelper.getParcelableArray(arguments, "setTiere", TierParcel[].class)
                    : null);
        }
    }

    private void initServices(Bundle savedInstanceState) {
        // prefs is set first, then the arguments and the service fields. setHasOptionsMenu(true)
        // makes onCreateOptionsMenu run.
        this.prefs = new Prefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        injectArguments();
        this.app = RdvMobileApplication_.getInstance();
        this.restClient = RestClientImpl_.getInstance_(getActivity());
        this.validator = Validator_.getInstance(getActivity());
        this.tintManager = TintManager_.getInstance(getActivity());
        this.fabricHelper = FabricHelper_.getInstance(getActivity());
        this.snackbarHelper = SnackbarHelper_.getInstance(getActivity());
        setHasOptionsMenu(true);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null until onCreateView has stored rootView, and again after onDestroyView.
        return (rootView == null) ? null : (T) rootView.findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.pager = (ViewPager) hasViews.internalFindViewById(R.id.viewpager);
        this.actionList = (RecyclerView) hasViews.internalFindViewById(R.id.rv_main);
        this.groupList = (RecyclerView) hasViews.internalFindViewById(R.id.rv_gruppen);
        this.typeList = (RecyclerView) hasViews.internalFindViewById(R.id.rv_typen);
        this.fab = (FloatingActionButton) hasViews.internalFindViewById(R.id.fab);
        this.bottomSheet = (BottomSheetLayout) hasViews.internalFindViewById(R.id.bottomSheet);
        this.flipper = (ViewFlipper) hasViews.internalFindViewById(R.id.viewflipper);
        // Listeners are attached only to views that were found.
        if (fab != null) {
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideSheet();
                }
            });
        }
        if (this.pager != null) {
            this.pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // Each settled page becomes currentTier through selectPage.
                    selectPage(position);
                }
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }
                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
        // Runs last, because updateToolbar uses all the views bound above.
        updateToolbar();
    }

    /**
     * Each with-method writes one argument and returns the builder for chaining; build sets the
     * bundle on a new instance.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, TierHistoriePagerFragment> {

        public TierHistoriePagerFragment build() {
            TierHistoriePagerFragment_ fragment_ = new TierHistoriePagerFragment_();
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

        public FragmentBuilder_ withTier(TierParcel currentTier) {
            args.putParcelable("currentTier", currentTier);
            return this;
        }

        public FragmentBuilder_ withTiers(TierParcel[] tiers) {
            args.putParcelableArray("setTiere", tiers);
            return this;
        }

    }

}
