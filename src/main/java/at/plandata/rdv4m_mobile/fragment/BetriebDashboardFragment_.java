/*
 * Concrete dashboard fragment that wires BetriebDashboardFragment's dependencies and views.
 * onCreate installs this instance's OnViewChangedNotifier and fills preferences, animations,
 * spanCount, arguments and singletons in initFields. It then runs the superclass onCreate and puts
 * the previous notifier back. After the view exists, onViewCreated fires the notifier, and
 * onViewChanged looks up the list, card, icon and title views, wires the card click and updates
 * the toolbar. onDestroyView drops those references, and builder() creates instances with title
 * and subtitle as arguments.
 */
package at.plandata.rdv4m_mobile.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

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

public final class BetriebDashboardFragment_
        extends BetriebDashboardFragment
        implements BeanHolder, HasViews, OnViewChangedListener
         {
    /**
     * Type-keyed store behind getBean and putBean. It holds one value per class, and a second put
     * for the same class replaces the first.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    public BetriebDashboardFragment_() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initFields runs while this notifier is current, so its registerOnViewChangedListener
        // call attaches this fragment to this instance's notifier. Restoring the previous notifier
        // afterwards keeps other objects' registrations apart from this one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        // Fields are filled before super.onCreate, so the base class already sees prefs, app,
        // restClient and the helpers.
        initFields(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void initFields(Bundle savedInstanceState) {
        Resources resources_ = getActivity().getResources();
        prefs = new Prefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        showAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_from_right);
        hideAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_to_right);
        // Read from an integer resource, so the column count can differ per device configuration.
        spanCount = resources_.getInteger(R.integer.dashboard_colWidth);
        injectFragmentArguments();
        app = RdvMobileApplication_.getInstance();
        restClient = RestClientImpl_.getInstance_(getActivity());
        validator = Validator_.getInstance(getActivity());
        tintManager = TintManager_.getInstance(getActivity());
        fabricHelper = FabricHelper_.getInstance(getActivity());
        snackbarHelper = SnackbarHelper_.getInstance(getActivity());
    }

    private void injectFragmentArguments() {
        // Copies title and subtitle only when their keys are present, so a missing key leaves the
        // field as it was instead of setting it to null. A null bundle is skipped entirely.
        Bundle arguments_ = getArguments();
        if (arguments_!= null) {
            if (arguments_.containsKey("title")) {
                this.title = arguments_.getString("title");
            }
            if (arguments_.containsKey("subtitle")) {
                this.subtitle = arguments_.getString("subtitle");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps whatever view the base class returns and inflates fragment_dashboard only when
        // that is null. attachToRoot is false because the fragment manager adds the view to
        // container itself.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_dashboard, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Clearing the view fields after super.onDestroyView lets the old view hierarchy be freed
        // while the fragment object lives on. Until a new view is created, internalFindViewById
        // returns null.
        super.onDestroyView();
        rootView = null;
        recyclerView = null;
        cardView = null;
        iconView = null;
        titleView = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home item goes to handleBackPress, and its result says whether the click was
        // consumed. All other items fall through to the base class.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            return handleBackPress();
        }
        return super.onOptionsItemSelected(item);
    }

    private View rootView;

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView.
        if (rootView == null) {
            return null;
        }
        return rootView.findViewById(id);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged on every listener registered with this fragment's notifier, and that
        // includes this fragment because of initFields.
        notifier.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // Any lookup returns null when the layout lacks that id. Only cardView is null-checked
        // before use here.
        recyclerView = finder.internalFindViewById(R.id.rv);
        cardView = finder.internalFindViewById(R.id.card_bottom);
        iconView = finder.internalFindViewById(R.id.card_icon);
        titleView = finder.internalFindViewById(R.id.tv_card_text);
        if (cardView != null) {
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideBanner();
                }
            });
        }
        // Runs last, so the toolbar update and its sort hint see the views already bound.
        updateToolbar();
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

    public static BetriebDashboardFragment_.FragmentBuilder_ builder() {
        return new BetriebDashboardFragment_.FragmentBuilder_();
    }

    /**
     * Collects title and subtitle in args. build always returns a BetriebDashboardFragment_, so
     * the wiring above runs for each fragment it creates.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<BetriebDashboardFragment_.FragmentBuilder_, BetriebDashboardFragment> {

        @Override
        public BetriebDashboardFragment build() {
            BetriebDashboardFragment_ fragment_ = new BetriebDashboardFragment_();
            // injectFragmentArguments reads these arguments back in onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        public BetriebDashboardFragment_.FragmentBuilder_ withTitle(String title) {
            args.putString("title", title);
            return this;
        }

        public BetriebDashboardFragment_.FragmentBuilder_ withSubtitle(String subtitle) {
            args.putString("subtitle", subtitle);
            return this;
        }

    }

}
