/*
 * Subclass of AmaGeburtFragment that wires the birth-report form to its services and widgets at
 * runtime. onCreate installs its own OnViewChangedNotifier, fills the inherited service and
 * adapter fields and reads title and subtitle from the arguments, all before the superclass
 * onCreate runs. onCreateView inflates R.layout.fragment_ama_geburt only when the superclass
 * returns no view. onViewCreated then fires onViewChanged, which looks up the widgets, attaches
 * click, touch and text listeners that forward to the superclass handlers, and finally calls
 * updateToolbar. onDestroyView clears those view references so the same cycle can run again when
 * the view is recreated.
 */
package at.plandata.rdv4m_mobile.fragment.ama;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import at.plandata.rdv4m.mobile.at.R;
import at.plandata.rdv4m_mobile.RdvMobileApplication_;
import at.plandata.rdv4m_mobile.communication.RestClientImpl_;
import at.plandata.rdv4m_mobile.util.AmaBean_;
import at.plandata.rdv4m_mobile.util.FabricHelper_;
import at.plandata.rdv4m_mobile.util.Mocker_;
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

public final class AmaGeburtFragment_ extends AmaGeburtFragment implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Collects the listener registered during onCreate and is fired from onViewCreated, once the
     * root view exists.
     */
    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Storage behind getBean and putBean, keyed by class, one value per key; a second put under
     * the same class replaces the first.
     */
    private final Map<Class<?>, Object> beans_;

    /**
     * Root view returned by onCreateView; internalFindViewById searches only below it, so it
     * returns null before onCreateView and after onDestroyView.
     */
    private View rootView;

    public AmaGeburtFragment_() {
        // bean holder map, never read
        beans_ = new HashMap<>();
    }

    @Override
    public <T> T getBean(Class<T> key) {
        // Unchecked cast of whatever was stored under the key, or null when nothing was put for
        // it.
        return ((T) beans_.get(key));
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping notifiers makes the registerOnViewChangedListener call inside initServices
        // attach this fragment to viewChangedNotifier_ rather than to whichever notifier was
        // current, and restoring the previous one afterwards leaves other registrations untouched;
        // the fields are filled before super.onCreate so the superclass already sees them.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        initServices(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass gets the first chance to supply a view, and the form layout is inflated
        // only as a fallback, not attached to the container because the framework attaches it.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_ama_geburt, container, false);
        }
        return rootView;
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling every view field after super.onDestroyView drops references into the destroyed
        // view tree while the fragment object lives on; onViewChanged assigns them again for the
        // next view.
        rootView = null;
        tagField = null;
        dateField = null;
        headerView = null;
        infoView = null;
        saveButton = null;
        resetButton = null;
        scrollView = null;
        kalbOhrmarkeInput = null;
        geschlechtSpinner = null;
        hauptrasseSpinner = null;
        zweitrasseSpinner = null;
        ohrmarkeLabel = null;
        vaterLabel = null;
        vaterInfoLabel = null;
        vaterLomInput = null;
        tierNameInput = null;
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        // The toolbar home arrow is routed to handleBackPress, whose result is reported as whether
        // the item was consumed; any other item goes to the superclass.
        if (item.getItemId() == android.R.id.home) {
            return this.handleBackPress();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Firing the notifier after super.onViewCreated means superclass setup runs before widgets
        // are bound and listeners attached.
        viewChangedNotifier_.notifyViewChanged((HasViews) this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (rootView == null) ? null : ((T) rootView.findViewById(id));
    }

    private void initServices(Bundle savedInstanceState) {
        // Prefs_ and the instances below are built from getActivity(), so this relies on the
        // fragment being attached, which is the case during onCreate.
        prefs = new Prefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        init_(savedInstanceState);
    }

    private void init_(Bundle savedInstanceState) {
        // Arguments are read first; title and subtitle keep their earlier values when a key is
        // absent.
        initFromArguments();
        app = RdvMobileApplication_.getInstance();
        restClient = RestClientImpl_.getInstance_(getActivity());
        validator = Validator_.getInstance(getActivity());
        tintManager = TintManager_.getInstance(getActivity());
        fabricHelper = FabricHelper_.getInstance(getActivity());
        snackbarHelper = SnackbarHelper_.getInstance(getActivity());
        mocker = Mocker_.getInstance(getActivity());
        amaBean = AmaBean_.getInstance(getActivity());
        hauptrasseAdapter = CodesetSpinnerAdapter_.create(getActivity(), this);
        zweitrasseAdapter = CodesetSpinnerAdapter_.create(getActivity(), this);
        geschlechtAdapter = GeschlechtSpinnerAdapter_.create(getActivity(), this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup is cast to the widget type the form expects; an id missing from the layout
        // yields null, which the guards below skip when attaching listeners.
        headerView = ((IconTextView) hasViews.internalFindViewById(R.id.actv_ohrmarke_header));
        infoView = ((IconTextView) hasViews.internalFindViewById(R.id.actv_ohrmarke_info));
        tagField = ((AutoCompleteTextView) hasViews.internalFindViewById(R.id.actv_ohrmarke));
        dateField = ((TextView) hasViews.internalFindViewById(R.id.tv_datum));
        saveButton = ((IconButton) hasViews.internalFindViewById(R.id.btn_save));
        resetButton = ((IconButton) hasViews.internalFindViewById(R.id.btn_reset));
        scrollView = ((ScrollView) hasViews.internalFindViewById(R.id.scrollView));
        ohrmarkeLabel = ((IconTextView) hasViews.internalFindViewById(R.id.actv_kalb_header));
        kalbOhrmarkeInput = ((AutoCompleteTextView) hasViews.internalFindViewById(R.id.actv_kalb));
        geschlechtSpinner = ((NoDefaultSpinner) hasViews.internalFindViewById(R.id.spn_geschlecht));
        hauptrasseSpinner = ((NoDefaultSpinner) hasViews.internalFindViewById(R.id.spn_hauptrasse));
        vaterLabel = ((IconTextView) hasViews.internalFindViewById(R.id.actv_vater_header));
        vaterInfoLabel = ((IconTextView) hasViews.internalFindViewById(R.id.actv_vater_info));
        vaterLomInput = ((AutoCompleteTextView) hasViews.internalFindViewById(R.id.actv_vater));
        zweitrasseSpinner = ((NoDefaultSpinner) hasViews.internalFindViewById(R.id.spn_zweitrasse));
        tierNameInput = ((EditText) hasViews.internalFindViewById(R.id.et_tiername));
        if (saveButton != null) {
            saveButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AmaGeburtFragment_.this.onSaveClicked();
                }

            });
        }
        if (resetButton != null) {
            resetButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AmaGeburtFragment_.this.onResetClicked();
                }

            });
        }
        if (dateField != null) {
            dateField.setOnTouchListener(new View.OnTouchListener() {


                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // The date field's touch is always reported as consumed, so the field's own
                    // touch handling never runs; the other touch listeners instead return whatever
                    // their handler returns.
                    AmaGeburtFragment_.this.onDateFieldTouch(motionEvent);
                    return true;
                }

            });
        }
        if (tagField != null) {
            tagField.setOnTouchListener(new View.OnTouchListener() {


                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return AmaGeburtFragment_.this.onTagFieldTouch(motionEvent);
                }

            });
        }
        if (kalbOhrmarkeInput != null) {
            kalbOhrmarkeInput.setOnTouchListener(new View.OnTouchListener() {


                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Touching the calf ear-tag input reports loadTierList's result as the
                    // consumed flag.
                    return AmaGeburtFragment_.this.loadTierList();
                }

            });
        }
        if (vaterLomInput != null) {
            vaterLomInput.setOnTouchListener(new View.OnTouchListener() {


                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Touching the father input reports createResponseCallback's result as the
                    // consumed flag.
                    return AmaGeburtFragment_.this.createResponseCallback();
                }

            });
        }
        {
            // Same id as tagField, looked up again: every edit is passed to onTagTextChanged while
            // typing, and the finished Editable to onMutterOhrmarkeChanged afterwards.
            TextView view = ((TextView) hasViews.internalFindViewById(R.id.actv_ohrmarke));
            if (view != null) {
                view.addTextChangedListener(new TextWatcher() {


                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        AmaGeburtFragment_.this.onTagTextChanged(s);
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        AmaGeburtFragment_.this.onMutterOhrmarkeChanged(s);
                    }

                });
            }
        }
        {
            // The father input shares onTagTextChanged with the mother tag field but has no
            // after-change handler.
            TextView view = ((TextView) hasViews.internalFindViewById(R.id.actv_vater));
            if (view != null) {
                view.addTextChangedListener(new TextWatcher() {


                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        AmaGeburtFragment_.this.onTagTextChanged(s);
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }

                });
            }
        }
        // Called last, once every widget is bound and every listener attached.
        this.updateToolbar();
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    /**
     * Does nothing when the fragment was created without arguments.
     */
    private void initFromArguments() {
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("title")) {
                title = args.getString("title");
            }
            if (args.containsKey("subtitle")) {
                subtitle = args.getString("subtitle");
            }
        }
    }

    /**
     * Puts title and subtitle into the inherited args bundle; each build call creates a new
     * AmaGeburtFragment_ carrying that bundle, returned as its superclass type.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, AmaGeburtFragment>
    {


        public AmaGeburtFragment build() {
            AmaGeburtFragment_ fragment_ = new AmaGeburtFragment_();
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
