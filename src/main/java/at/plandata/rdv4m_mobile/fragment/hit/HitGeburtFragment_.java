/*
 * Connects HitGeburtFragment to its layout, helpers and arguments during the fragment lifecycle.
 * The builder stores title, subtitle and tier in the arguments bundle. onCreate runs init_, which
 * sets helpers and adapters and reads those arguments, before the base onCreate runs. onCreateView
 * inflates the layout, and onViewCreated triggers onViewChanged, which binds the view fields and
 * attaches the save, reset, date and balis listeners. onDestroyView clears the view references, so
 * view fields are null outside the window from onViewChanged to onDestroyView.
 */
package at.plandata.rdv4m_mobile.fragment.hit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import at.plandata.rdv4m.mobile.at.R;
import at.plandata.rdv4m_mobile.RdvMobileApplication_;
import at.plandata.rdv4m_mobile.communication.RestClientImpl_;
import at.plandata.rdv4m_mobile.domain.TierParcel;
import at.plandata.rdv4m_mobile.util.FabricHelper_;
import at.plandata.rdv4m_mobile.util.HitBean_;
import at.plandata.rdv4m_mobile.util.Prefs_;
import at.plandata.rdv4m_mobile.util.Validator_;
import at.plandata.rdv4m_mobile.view.NoDefaultSpinner;
import at.plandata.rdv4m_mobile.view.adapter.spinner.HitCodesetSpinnerAdapter_;
import at.plandata.rdv4m_mobile.view.adapter.spinner.SimpleStringSpinnerAdapter_;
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

public final class HitGeburtFragment_
        extends HitGeburtFragment
        implements BeanHolder, HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-instance bean store keyed by class; it starts empty and is filled only through putBean.
     */
    private final Map<Class<?>, Object> beans_;
    private View contentView_;

    public HitGeburtFragment_() {
        beans_ = new HashMap<>();
    }

    @Override
    public <T> T getBean(Class<T> key) {
        // Unchecked cast: a key never stored returns null, and a value stored under a mismatched
        // type fails only where the caller uses it.
        return ((T) beans_.get(key));
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this fragment's notifier as the current one, so the
        // registerOnViewChangedListener call inside init_ subscribes this fragment to its own
        // notifier; the previous notifier is put back afterwards so later registrations go to it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        // Runs before super.onCreate so prefs, helpers, adapters and the argument fields are
        // already set when the base onCreate uses them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the base class takes precedence; the layout is inflated only when the base
        // returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment framework adds the returned view to the
            // container itself.
            contentView_ = inflater.inflate(R.layout.fragment_hit_geburt, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping contentView_ makes internalFindViewById return null until the next
        // onCreateView.
        contentView_ = null;
        // Clearing every bound view releases the old view tree while the fragment instance itself
        // stays alive, for example on the back stack.
        balisSpinner = null;
        ohrmarkeField = null;
        ohrmarkeHeader = null;
        saveButton = null;
        resetButton = null;
        datumField = null;
        scrollView = null;
        geburtsartSpinner = null;
        geburtszustandSpinner = null;
        geschlechtSpinner = null;
        kalbeartSpinner = null;
        geburtsverlaufSpinner = null;
        mehrlingSpinner = null;
        herkunftSpinner = null;
        rasseSpinner = null;
        farbeSpinner = null;
        muttertierField = null;
        freieOhrmarkenHeader = null;
        bemerkungField = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar Up button is routed to handleBackPress, and its boolean becomes the
            // consumed flag for the menu event.
            return handleBackPress();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // View fields and listeners are bound only after the base onViewCreated has finished.
        // onViewChanged then ends by calling updateToolbar().
        viewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Typical use chains withTitle, withSubtitle and withTier, then calls build to get a
     * configured instance.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    private void init_(Bundle savedInstanceState) {
        // Prefs_ is created per fragment from the hosting activity, so getActivity() must be
        // non-null here, which holds during onCreate.
        prefs = new Prefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        restoreSavedInstanceState_();
        app = RdvMobileApplication_.getInstance();
        restClient = RestClientImpl_.getInstance_(getActivity());
        validator = Validator_.getInstance(getActivity());
        tintManager = TintManager_.getInstance(getActivity());
        fabricHelper = FabricHelper_.getInstance(getActivity());
        snackbarHelper = SnackbarHelper_.getInstance(getActivity());
        hitBean = HitBean_.getInstance(getActivity());
        balisAdapter = SimpleStringSpinnerAdapter_.create(getActivity(), this);
        rasseAdapter = HitCodesetSpinnerAdapter_.create(getActivity(), this);
        farbeAdapter = HitCodesetSpinnerAdapter_.create(getActivity(), this);
        geschlechtAdapter = HitCodesetSpinnerAdapter_.create(getActivity(), this);
        kalbeartenAdapter = HitCodesetSpinnerAdapter_.create(getActivity(), this);
        verlaufAdapter = HitCodesetSpinnerAdapter_.create(getActivity(), this);
        codesetAdapter = HitCodesetSpinnerAdapter_.create(getActivity(), this);
        herkunftAdapter = HitCodesetSpinnerAdapter_.create(getActivity(), this);
    }

    /**
     * Reads the fragment arguments, not savedInstanceState; a key that is absent leaves the
     * matching field at its current value.
     */
    private void restoreSavedInstanceState_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey("title")) {
                title = args_.getString("title");
            }
            if (args_.containsKey("subtitle")) {
                subtitle = args_.getString("subtitle");
            }
            if (args_.containsKey("tier")) {
                // The key "tier" must hold a TierParcel as written by withTier; any other
                // Parcelable type would fail this cast.
                tier = ((TierParcel) args_.getParcelable("tier"));
            }

        }
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null before onCreateView and after onDestroyView, so every lookup in onViewChanged
        // yields null outside that window.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // Each lookup returns null if the layout lacks that id; the listener blocks below check
        // for null before attaching.
        this.balisSpinner = ((Spinner) finder.internalFindViewById(R.id.spn_balis));
        this.ohrmarkeField = ((AutoCompleteTextView) finder.internalFindViewById(R.id.actv_ohrmarke));
        this.ohrmarkeHeader = ((IconTextView) finder.internalFindViewById(R.id.actv_ohrmarke_header));
        this.saveButton = ((IconButton) finder.internalFindViewById(R.id.btn_save));
        this.resetButton = ((IconButton) finder.internalFindViewById(R.id.btn_reset));
        this.datumField = ((TextView) finder.internalFindViewById(R.id.tv_datum));
        this.scrollView = ((ScrollView) finder.internalFindViewById(R.id.scrollView));
        this.geburtsartSpinner = ((NoDefaultSpinner) finder.internalFindViewById(R.id.spn_rasse));
        this.geburtszustandSpinner = ((NoDefaultSpinner) finder.internalFindViewById(R.id.spn_geschlecht));
        this.geschlechtSpinner = ((NoDefaultSpinner) finder.internalFindViewById(R.id.spn_geburtsverlauf));
        this.kalbeartSpinner = ((NoDefaultSpinner) finder.internalFindViewById(R.id.spn_verbleib));
        this.geburtsverlaufSpinner = ((NoDefaultSpinner) finder.internalFindViewById(R.id.spn_mehrling));
        this.mehrlingSpinner = ((NoDefaultSpinner) finder.internalFindViewById(R.id.spn_embryotransfer));
        this.herkunftSpinner = ((NoDefaultSpinner) finder.internalFindViewById(R.id.spn_festliegen));
        this.rasseSpinner = ((NoDefaultSpinner) finder.internalFindViewById(R.id.spn_nabelbruch));
        this.farbeSpinner = ((NoDefaultSpinner) finder.internalFindViewById(R.id.spn_nachgeburtsverhaltung));
        this.muttertierField = ((AutoCompleteTextView) finder.internalFindViewById(R.id.actv_kalb));
        this.freieOhrmarkenHeader = ((IconTextView) finder.internalFindViewById(R.id.actv_kalb_header));
        this.bemerkungField = ((EditText) finder.internalFindViewById(R.id.et_tiername));
        IconTextView view_et_tiername_header = (IconTextView) finder.internalFindViewById(R.id.et_tiername_header);
        {
            View view = saveButton;
            if (view!= null) {
                // Save taps go to onSaveClicked in the base class.
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        HitGeburtFragment_.this.onSaveClicked();
                    }

                }
                );
            }
        }
        {
            View view = resetButton;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        HitGeburtFragment_.this.onResetClicked();
                    }

                }
                );
            }
        }
        {
            View view = datumField;
            if (view!= null) {
                // Touch rather than click is used, so onDateTouched receives every MotionEvent
                // (down, move, up) and must filter the action itself.
                view.setOnTouchListener(new View.OnTouchListener() {


                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        HitGeburtFragment_.this.onDateTouched(motionEvent);
                        // Returning true consumes the event, so the TextView does no default touch
                        // handling of its own.
                        return true;
                    }

                }
                );
            }
        }
        {
            View view = balisSpinner;
            if (view!= null) {
                ((AdapterView<?> ) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        // The selected adapter item is cast to String, which relies on the balis
                        // adapter holding strings; true signals that a selection exists.
                        HitGeburtFragment_.this.loadFreieOhrmarken(true, ((String) adapterView.getAdapter().getItem(i)));
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                        // With no selection the flag is false and no value is passed.
                        HitGeburtFragment_.this.loadFreieOhrmarken(false, null);
                    }

                }
                );
            }
        }
        // updateToolbar runs last, once all view fields and listeners are in place.
        updateToolbar();
    }

    /**
     * args is the Bundle held by FragmentBuilder; the keys used below match the ones read in
     * restoreSavedInstanceState_.
     */
    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, HitGeburtFragment> {


        @Override
        public HitGeburtFragment build() {
            HitGeburtFragment_ fragment_ = new HitGeburtFragment_();
            // Arguments are attached before the fragment is returned, so they are in place by the
            // time onCreate reads them.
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

        public FragmentBuilder_ withTier(TierParcel tier) {
            args.putParcelable("tier", tier);
            return this;
        }

    }

}
