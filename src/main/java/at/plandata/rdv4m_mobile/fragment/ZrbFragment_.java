/*
 * Concrete ZrbFragment that supplies its dependencies, arguments and view bindings. onCreate
 * installs its own view-change notifier around init_, which injects the helpers and adapters,
 * reads title, subtitle and tier from the arguments and registers for view notifications.
 * onViewCreated then fires onViewChanged, which looks up the views, attaches the click, touch,
 * selection and text listeners and calls setupScreen last. The nested builder packs the same three
 * arguments into a Bundle for a new instance, and onDestroyView drops every view reference.
 */
package at.plandata.rdv4m_mobile.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import at.plandata.rdv4m.mobile.at.R;
import at.plandata.rdv4m_mobile.RdvMobileApplication_;
import at.plandata.rdv4m_mobile.communication.RestClientImpl_;
import at.plandata.rdv4m_mobile.domain.MitgliedBesamung;
import at.plandata.rdv4m_mobile.domain.TierParcel;
import at.plandata.rdv4m_mobile.util.FabricHelper_;
import at.plandata.rdv4m_mobile.util.Prefs_;
import at.plandata.rdv4m_mobile.util.Validator_;
import at.plandata.rdv4m_mobile.view.NoDefaultSpinner;
import at.plandata.rdv4m_mobile.view.adapter.spinner.CodesetSpinnerAdapter_;
import at.plandata.rdv4m_mobile.view.adapter.spinner.EbbArtSpinnerAdapter_;
import at.plandata.rdv4m_mobile.view.adapter.spinner.EbbStationSpinnerAdapter_;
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

public final class ZrbFragment_
        extends ZrbFragment
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Per-instance store behind getBean and putBean, keyed by class.
     */
    private final Map<Class<?>, Object> beans = new HashMap<>();
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Set in onCreateView and cleared in onDestroyView; internalFindViewById returns null whenever
     * it is unset.
     */
    private View rootView;

    public ZrbFragment_() {
        super();
    }

    /**
     * A builder creating a new instance of {@link ZrbFragment_}.
     *
     * @see ZrbFragment
     */
    @SuppressWarnings("UnusedDeclaration")
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    /**
     * Each key is read only when present, so an absent "tier" leaves tier null and the animal
     * field visible.
     */
    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("title")) {
                title = args.getString("title");
            }
            if (args.containsKey("subtitle")) {
                subtitle = args.getString("subtitle");
            }
            if (args.containsKey("tier")) {
                tier = (TierParcel) args.getParcelable("tier");
            }
        }
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (rootView == null) ? null : (T) rootView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap must enclose init_: registerOnViewChangedListener attaches to whichever
        // notifier is current, so this fragment lands on its own onViewChangedNotifier_, and the
        // previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the injected fields and tier are already set when
        // the base class starts.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_ebb, menu);
        // This call is where ZrbFragment gets searchMenuItem.
        setupSearchMenu(menu.findItem(R.id.action_filter));
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the base class's view when it supplies one, otherwise inflates fragment_zrb.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_zrb, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        tierEdit = null;
        stationSpinner = null;
        dateFromText = null;
        dateToText = null;
        stierEdit = null;
        selectButton = null;
        chargeEdit = null;
        artSpinner = null;
        sexingSpinner = null;
        sendButton = null;
        recyclerView = null;
        stierNameText = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button goes through handleBackPress instead of the default menu
        // handling.
        if (item.getItemId() == android.R.id.home) {
            return handleBackPress();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, so view binding and setupScreen run only after the view exists.
        onViewChangedNotifier_.notifyViewChanged((HasViews) this);
    }

    private void init_(Bundle savedInstanceState) {
        prefs = new Prefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        readArguments();
        app = RdvMobileApplication_.getInstance();
        restClient = RestClientImpl_.getInstance_(getActivity());
        validator = Validator_.getInstance(getActivity());
        tintManager = TintManager_.getInstance(getActivity());
        fabricHelper = FabricHelper_.getInstance(getActivity());
        snackbarHelper = SnackbarHelper_.getInstance(getActivity());
        // Each adapter is created with this fragment as its second argument.
        artAdapter = EbbArtSpinnerAdapter_.create(getActivity(), this);
        sexingAdapter = CodesetSpinnerAdapter_.create(getActivity(), this);
        stationAdapter = EbbStationSpinnerAdapter_.create(getActivity(), this);
        updateToolbar();
        // Enables onCreateOptionsMenu, which connects the search item.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views missing from the layout come back null, and the listener setup below skips them.
        tierEdit = (EditText) hasViews.internalFindViewById(R.id.et_tier);
        stationSpinner = (Spinner) hasViews.internalFindViewById(R.id.spn_station);
        dateFromText = (TextView) hasViews.internalFindViewById(R.id.tv_datum);
        dateToText = (TextView) hasViews.internalFindViewById(R.id.tv_datumBis);
        stierEdit = (EditText) hasViews.internalFindViewById(R.id.et_stier);
        selectButton = (IconButton) hasViews.internalFindViewById(R.id.btn_auswahl);
        chargeEdit = (EditText) hasViews.internalFindViewById(R.id.et_chargennr);
        artSpinner = (NoDefaultSpinner) hasViews.internalFindViewById(R.id.spn_art);
        sexingSpinner = (Spinner) hasViews.internalFindViewById(R.id.spn_sexing);
        sendButton = (IconButton) hasViews.internalFindViewById(R.id.btn_send);
        recyclerView = (RecyclerView) hasViews.internalFindViewById(R.id.rv_stiere);
        stierNameText = (IconTextView) hasViews.internalFindViewById(R.id.tv_stier_name);

        if (selectButton != null) {
            selectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ZrbFragment_.this.openStierSearch();
                }
            });
        }
        if (sendButton != null) {
            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ZrbFragment_.this.saveBesamung();
                }
            });
        }
        if (dateFromText != null) {
            dateFromText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    ZrbFragment_.this.onDateFromTouched(motionEvent);
                    // Returning true consumes every touch event, so only onDateFromTouched reacts
                    // to the gesture.
                    return true;
                }
            });
        }
        if (dateToText != null) {
            dateToText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    ZrbFragment_.this.onDateToTouched(motionEvent);
                    return true;
                }
            });
        }
        if (stationSpinner != null) {
            stationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // The selected station is taken from the adapter at the new position.
                    ZrbFragment_.this.onStationSelected(true, ((MitgliedBesamung) adapterView.getAdapter().getItem(i)));
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                    // With nothing selected, ZrbFragment receives false and a null station.
                    ZrbFragment_.this.onStationSelected(false, null);
                }
            });
        }
        if (tierEdit != null) {
            tierEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Fires on every change, programmatic ones included.
                    ZrbFragment_.this.onTierTextChanged(charSequence);
                }

                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });
        }
        if (stierEdit != null) {
            stierEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Also fires for the setText in onItemClick, which onStierTextChanged filters
                    // out by focus.
                    ZrbFragment_.this.onStierTextChanged(charSequence);
                }

                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });
        }
        // setupScreen runs after every field and listener above is in place.
        setupScreen();
    }

    @Override
    public <T> T getBean(Class<T> key) {
        // Unchecked cast; returns null for a class that was never put.
        return (T) beans.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans.put(key, value);
    }

    /**
     * A fragment builder for {@link ZrbFragment_}, which can be used
     * to create your fragment easily.
     *
     * @see ZrbFragment
     */
    @SuppressWarnings("UnusedDeclaration")
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, ZrbFragment> {

        @Override
        public ZrbFragment build() {
            // build creates a ZrbFragment_, so the wiring above applies, and setArguments hands it
            // the bundle filled by the with-methods.
            ZrbFragment_ fragment_ = new ZrbFragment_();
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
         * Passing a tier hides the animal input and makes loadInitialData request Optibull
         * suggestions.
         */
        public FragmentBuilder_ withTier(TierParcel tier) {
            args.putParcelable("tier", tier);
            return this;
        }

    }
}
