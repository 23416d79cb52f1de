/*
 * Subclass of HitAbgangFragment that supplies its dependencies, arguments, views and listeners at
 * fixed points of the fragment lifecycle. onCreate registers this object with its own
 * OnViewChangedNotifier and sets up beans and arguments before the parent onCreate runs.
 * onViewCreated then fires that notifier, so onViewChanged looks up the views, attaches click,
 * touch and text listeners, and finally calls updateToolbar. onDestroyView clears the view
 * references that the REST callbacks in HitAbgangFragment test for null. The nested
 * FragmentBuilder_ stores title, subtitle and tier in the arguments bundle under the same keys
 * that readArguments reads.
 */
package at.plandata.rdv4m_mobile.fragment.hit;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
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

/**
 * Wires beans, arguments, views and listeners into {@link HitAbgangFragment}.
 */
public final class HitAbgangFragment_
    extends HitAbgangFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Root view of the fragment. It is null before onCreateView and after onDestroyView, and
     * internalFindViewById then returns null.
     */
    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-instance map from class to object, behind getBean and putBean.
     */
    private final Map<Class<?>, Object> beans_;

    public HitAbgangFragment_() {
        beans_ = new HashMap<>();
    }

    @Override
    public <T> T getBean(Class<T> key) {
        // Unchecked cast; a key that was never put yields null from the HashMap.
        return ((T) beans_.get(key));
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view supplied by the parent is kept. Only a null result falls back to inflating
        // fragment_hit_abgang without attaching it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_hit_abgang, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Every field set in onViewChanged is nulled here, so callbacks that arrive later see null
        // views; the REST callbacks in HitAbgangFragment return early on that.
        contentView_ = null;
        balisSpinner = null;
        ohrmarkeField = null;
        ohrmarkeHeader = null;
        saveButton = null;
        resetButton = null;
        datumField = null;
        scrollView = null;
        abgangsursacheSpinner = null;
        abgangsursacheHeader = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged for this fragment, because onCreate registered it with this
        // notifier.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fragment's own notifier is current only while initFields runs, so the registration
        // inside initFields attaches to it. The previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so prefs, restClient, hitBean, the adapters and the
        // arguments are already set when the parent onCreate executes.
        initFields(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId()== android.R.id.home) {
            // The toolbar's home item goes through handleBackPress, and its result decides whether
            // the event counts as handled.
            return handleBackPress();

        }
        return super.onOptionsItemSelected(item);
    }

    private void initFields(Bundle savedInstanceState) {
        prefs = new Prefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments must be set before onCreate; the builder's build() does this through
        // setArguments.
        readArguments();
        app = RdvMobileApplication_.getInstance();
        restClient = RestClientImpl_.getInstance_(getActivity());
        validator = Validator_.getInstance(getActivity());
        tintManager = TintManager_.getInstance(getActivity());
        fabricHelper = FabricHelper_.getInstance(getActivity());
        snackbarHelper = SnackbarHelper_.getInstance(getActivity());
        hitBean = HitBean_.getInstance(getActivity());
        balisAdapter = SimpleStringSpinnerAdapter_.create(getActivity(), this);
        abgangsursacheAdapter = SimpleStringSpinnerAdapter_.create(getActivity(), this);
    }

    private void readArguments() {
        Bundle args = getArguments();
        // Without a bundle, or for a key that is absent, the field keeps its current value. tier
        // then stays null, which selects the free ear-tag mode in HitBaseFragment.
        if (args!= null) {
            if (args.containsKey("title")) {
                title = args.getString("title");
            }
            if (args.containsKey("subtitle")) {
                subtitle = args.getString("subtitle");
            }
            if (args.containsKey("tier")) {
                tier = ((TierParcel) args.getParcelable("tier"));
            }
        }
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The casts match the view types declared in HitBaseFragment and HitAbgangFragment. An id
        // that is not found gives null, and the listener setup for that view below is skipped.
        balisSpinner = (Spinner) hasViews.internalFindViewById(R.id.spn_balis);
        ohrmarkeField = (AutoCompleteTextView) hasViews.internalFindViewById(R.id.actv_ohrmarke);
        ohrmarkeHeader = (IconTextView) hasViews.internalFindViewById(R.id.actv_ohrmarke_header);
        saveButton = (IconButton) hasViews.internalFindViewById(R.id.btn_save);
        resetButton = (IconButton) hasViews.internalFindViewById(R.id.btn_reset);
        datumField = (TextView) hasViews.internalFindViewById(R.id.tv_datum);
        scrollView = (ScrollView) hasViews.internalFindViewById(R.id.scrollView);
        abgangsursacheSpinner = (NoDefaultSpinner) hasViews.internalFindViewById(R.id.spn_abgangsursache);
        abgangsursacheHeader = (IconTextView) hasViews.internalFindViewById(R.id.spn_abgangsursache_header);
        if (saveButton!= null) {
            saveButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    onSaveClicked();
                }

            }
            );
        }
        if (resetButton!= null) {
            resetButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    onResetClicked();
                }

            }
            );
        }
        if (datumField!= null) {
            datumField.setOnTouchListener(new View.OnTouchListener() {


                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    onDateTouched(motionEvent);
                    // Returning true consumes every touch, so the field never handles it itself.
                    // onDateTouched acts only on ACTION_UP, so the picker opens once per tap.
                    return true;
                }

            }
            );
        }
        if (ohrmarkeField!= null) {
            ohrmarkeField.addTextChangedListener(new TextWatcher() {


                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Fires after each change, including setText from updateToolbar, so presetting
                    // or clearing the ear tag also resets the Abgangsursache list.
                    onOhrmarkeChanged(s);
                }

            }
            );
        }
        // Runs last, after the listeners are in place, so the ear-tag text it sets already reaches
        // onOhrmarkeChanged.
        updateToolbar();
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, HitAbgangFragment> {


        @Override
        public HitAbgangFragment build() {
            // Instantiates this subclass rather than HitAbgangFragment itself, so the wiring above
            // applies to the returned fragment.
            HitAbgangFragment_ fragment = new HitAbgangFragment_();
            fragment.setArguments(args);
            return fragment;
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
         * Stored as a Parcelable under "tier". A fragment built with it shows that animal's ear
         * tag locked and fetches the Abgangsursache list for it.
         */
        public FragmentBuilder_ withTier(TierParcel tier) {
            args.putParcelable("tier", tier);
            return this;
        }

    }

}
