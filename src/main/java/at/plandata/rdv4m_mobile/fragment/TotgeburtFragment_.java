/*
 * Extends TotgeburtFragment with the lifecycle wiring the AndroidAnnotations API expects.
 * builder() packs title, subtitle and a TierParcel into the arguments Bundle, and onCreate reads
 * them back and fills the service and adapter fields before the base onCreate runs. Once the
 * layout exists, onViewCreated fires this fragment's own OnViewChangedNotifier. That calls
 * onViewChanged, which looks up the widgets by id, attaches the reset, save and date listeners and
 * refreshes the toolbar. onDestroyView nulls the same widget fields again, so they hold no views
 * between a destroy and the next view creation.
 */
package at.plandata.rdv4m_mobile.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ScrollView;
import android.widget.TextView;

import at.plandata.rdv4m.mobile.at.R;
import at.plandata.rdv4m_mobile.RdvMobileApplication_;
import at.plandata.rdv4m_mobile.communication.RestClientImpl_;
import at.plandata.rdv4m_mobile.domain.TierParcel;
import at.plandata.rdv4m_mobile.util.FabricHelper_;
import at.plandata.rdv4m_mobile.util.Prefs_;
import at.plandata.rdv4m_mobile.util.Validator_;
import at.plandata.rdv4m_mobile.view.NoDefaultSpinner;
import at.plandata.rdv4m_mobile.view.adapter.spinner.CodesetSpinnerAdapter_;
import at.plandata.rdv4m_mobile.view.adapter.spinner.GeschlechtSpinnerAdapter_;
import at.plandata.rdv4m_mobile.view.util.SnackbarHelper_;
import at.plandata.rdv4m_mobile.view.util.TintManager_;

import com.joanzapata.iconify.widget.IconButton;
import com.joanzapata.iconify.widget.IconTextView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TotgeburtFragment_
    extends TotgeburtFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Private notifier for this instance. onCreate installs it as the current notifier while
     * listeners register, so onViewChanged is tied to this fragment and not to another one.
     */
    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();
    private View rootView;

    /**
     * Holds objects stored through putBean, keyed by class. getBean returns null for a class that
     * was never stored.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    public TotgeburtFragment_() {
    }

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
     * The keys must match the ones FragmentBuilder_ writes. An absent key leaves its field at the
     * value it already holds, and a null Bundle leaves all three untouched.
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
            if (arguments.containsKey("tier")) {
                tier = arguments.getParcelable("tier");
            }
        }
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // rootView is null before onCreateView and after onDestroyView, so every lookup in
        // onViewChanged yields null in those windows.
        if (rootView == null) {
            return null;
        }
        return ((T) rootView.findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener in initServices goes to whichever notifier is current. So
        // this instance's notifier is swapped in first, and the previous one is put back once
        // super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
        // Runs before super.onCreate so the arguments, services and adapters are already in place
        // when the base onCreate runs.
        initServices(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class may supply its own view; only when it returns null is fragment_totgeburt
        // inflated here.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_totgeburt, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the widget references lets the destroyed view hierarchy be released while the
        // fragment instance itself lives on.
        rootView = null;
        ohrmarkeInput = null;
        ohrmarkeLabel = null;
        geschlechtSpinner = null;
        rasseSpinner = null;
        verlaufSpinner = null;
        verbleibSpinner = null;
        saveButton = null;
        resetButton = null;
        geburtsdatumView = null;
        scrollView = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow is treated like a back press, and handleBackPress's result is
        // returned as the consumed flag.
        if (item.getItemId() == android.R.id.home) {
            return handleBackPress();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged below with this fragment, whose internalFindViewById now searches
        // the freshly set rootView.
        viewChangedNotifier.notifyViewChanged(((HasViews) this));
    }

    private void initServices(Bundle savedInstanceState) {
        prefs = new Prefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(((OnViewChangedListener) this));
        loadArguments();
        app = RdvMobileApplication_.getInstance();
        restClient = RestClientImpl_.getInstance_(getActivity());
        validator = Validator_.getInstance(getActivity());
        tintManager = TintManager_.getInstance(getActivity());
        fabricHelper = FabricHelper_.getInstance(getActivity());
        snackbarHelper = SnackbarHelper_.getInstance(getActivity());
        // The rasse, verlauf and verbleib spinners each get their own CodesetSpinnerAdapter_
        // instance instead of sharing one.
        rasseAdapter = CodesetSpinnerAdapter_.create(getActivity(), this);
        geschlechtAdapter = GeschlechtSpinnerAdapter_.create(getActivity(), this);
        verlaufAdapter = CodesetSpinnerAdapter_.create(getActivity(), this);
        verbleibAdapter = CodesetSpinnerAdapter_.create(getActivity(), this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The casts assume the layout's view types. A missing id gives null rather than an error,
        // and the listener blocks below check for that.
        ohrmarkeInput = ((AutoCompleteTextView) hasViews.internalFindViewById(R.id.actv_ohrmarke));
        ohrmarkeLabel = ((IconTextView) hasViews.internalFindViewById(R.id.actv_ohrmarke_header));
        geschlechtSpinner = ((NoDefaultSpinner) hasViews.internalFindViewById(R.id.spn_geschlecht));
        rasseSpinner = ((NoDefaultSpinner) hasViews.internalFindViewById(R.id.spn_rasse));
        verlaufSpinner = ((NoDefaultSpinner) hasViews.internalFindViewById(R.id.spn_verlauf));
        verbleibSpinner = ((NoDefaultSpinner) hasViews.internalFindViewById(R.id.spn_verbleib));
        saveButton = ((IconButton) hasViews.internalFindViewById(R.id.btn_save));
        resetButton = ((IconButton) hasViews.internalFindViewById(R.id.btn_reset));
        geburtsdatumView = ((TextView) hasViews.internalFindViewById(R.id.tv_datum));
        scrollView = ((ScrollView) hasViews.internalFindViewById(R.id.scrollView));
        {
            View view = hasViews.internalFindViewById(R.id.btn_reset);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        TotgeburtFragment_.this.onResetClicked();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.btn_save);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        TotgeburtFragment_.this.onSaveClicked();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.tv_datum);
            if (view!= null) {
                // Returning true consumes every touch, so the view's own touch handling never runs
                // and onDateTouch is called for each event of a gesture, not once per tap.
                view.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        TotgeburtFragment_.this.onDateTouch(motionEvent);
                        return true;
                    }

                }
                );
            }
        }
        // Runs last, once the arguments from onCreate and all widget fields are in place.
        updateToolbar();
    }

    /**
     * Fluent builder: each with* call writes one argument key, and build() creates this subclass
     * so the wiring above is active, while callers see it typed as TotgeburtFragment.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, TotgeburtFragment>
    {


        public TotgeburtFragment build() {
            TotgeburtFragment_ fragment_ = new TotgeburtFragment_();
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

        /**
         * The TierParcel goes in as a Parcelable, so loadArguments can read it back even after the
         * fragment is recreated from its saved arguments.
         */
        public FragmentBuilder_ withTier(TierParcel tier) {
            args.putParcelable("tier", tier);
            return this;
        }

    }

}
