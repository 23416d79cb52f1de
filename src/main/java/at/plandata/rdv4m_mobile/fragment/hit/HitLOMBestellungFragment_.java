/*
 * Connects HitLOMBestellungFragment to the fragment_hit_ombestellung layout, its helpers and its
 * arguments. The builder writes title, subtitle and tier into the arguments. onCreate first runs
 * init_ to set helpers and three codeset adapters and to read those arguments, then calls the base
 * onCreate. After the view exists, onViewChanged binds the view fields, attaches the save, reset
 * and date listeners, and calls updateToolbar. onDestroyView nulls the view references again.
 */
package at.plandata.rdv4m_mobile.fragment.hit;

import android.os.Bundle;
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

public final class HitLOMBestellungFragment_
        extends HitLOMBestellungFragment
        implements BeanHolder, HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bean store for this instance only; getBean returns null for any class never passed to
     * putBean.
     */
    private final Map<Class<?>, Object> beans_;
    private View contentView_;

    public HitLOMBestellungFragment_() {
        beans_ = new HashMap<>();
    }

    @Override
    public <T> T getBean(Class<T> key) {
        return ((T) beans_.get(key));
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier current so init_ registers the fragment on it; restoring
        // the previous notifier afterwards keeps other registrations from landing here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        // init_ must precede super.onCreate so the base onCreate already sees the injected helpers
        // and the title, subtitle and tier fields.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only when the base class supplies no view is the layout inflated, without attaching to
        // the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_hit_ombestellung, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, internalFindViewById returns null, and the view fields below are cleared so
        // the destroyed views are not kept alive.
        contentView_ = null;
        balisSpinner = null;
        ohrmarkeField = null;
        ohrmarkeHeader = null;
        saveButton = null;
        resetButton = null;
        datumField = null;
        scrollView = null;
        bestellgrundSpinner = null;
        omArtSpinner = null;
        omArtHeader = null;
        anzahlSpinner = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up navigation is handed to handleBackPress, whose result tells the menu whether the
            // item was handled.
            return handleBackPress();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fields are bound and updateToolbar runs only after the base onViewCreated has finished.
        viewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    private void init_(Bundle savedInstanceState) {
        // Every helper is tied to getActivity(), which is available during onCreate where init_
        // runs.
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
        // Each spinner gets its own adapter instance, so setting items on one does not change the
        // others.
        bestellgrundAdapter = HitCodesetSpinnerAdapter_.create(getActivity(), this);
        omArtAdapter = HitCodesetSpinnerAdapter_.create(getActivity(), this);
        anzahlAdapter = HitCodesetSpinnerAdapter_.create(getActivity(), this);
    }

    /**
     * Reads only the arguments bundle; a missing key keeps the field's existing value, and an
     * argument-less fragment keeps all three.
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
                tier = ((TierParcel) args_.getParcelable("tier"));
            }

        }
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // A missing id yields null; only the save, reset and date views are null-checked before
        // listeners are attached.
        this.balisSpinner = ((Spinner) finder.internalFindViewById(R.id.spn_balis));
        this.ohrmarkeField = ((AutoCompleteTextView) finder.internalFindViewById(R.id.actv_ohrmarke));
        this.ohrmarkeHeader = ((IconTextView) finder.internalFindViewById(R.id.actv_ohrmarke_header));
        this.saveButton = ((IconButton) finder.internalFindViewById(R.id.btn_save));
        this.resetButton = ((IconButton) finder.internalFindViewById(R.id.btn_reset));
        this.datumField = ((TextView) finder.internalFindViewById(R.id.tv_datum));
        this.scrollView = ((ScrollView) finder.internalFindViewById(R.id.scrollView));
        this.bestellgrundSpinner = ((NoDefaultSpinner) finder.internalFindViewById(R.id.spn_bestellgrund));
        IconTextView view_spn_bestellgrund_header = (IconTextView) finder.internalFindViewById(R.id.spn_bestellgrund_header);
        this.omArtSpinner = ((NoDefaultSpinner) finder.internalFindViewById(R.id.spn_OM_Art));
        this.omArtHeader = ((IconTextView) finder.internalFindViewById(R.id.spn_OM_Art_header));
        this.anzahlSpinner = ((NoDefaultSpinner) finder.internalFindViewById(R.id.spn_anzahl));
        {
            View view = saveButton;
            if (view!= null) {
                // Save is routed to onSaveClicked.
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        HitLOMBestellungFragment_.this.onSaveClicked();
                    }

                }
                );
            }
        }
        {
            View view = resetButton;
            if (view!= null) {
                // Reset is routed to onResetClicked.
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        HitLOMBestellungFragment_.this.onResetClicked();
                    }

                }
                );
            }
        }
        {
            View view = datumField;
            if (view!= null) {
                // Every touch event, not just a tap, reaches onDateTouched.
                view.setOnTouchListener(new View.OnTouchListener() {


                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        HitLOMBestellungFragment_.this.onDateTouched(motionEvent);
                        // Consuming the event keeps the TextView from handling touches itself.
                        return true;
                    }

                }
                );
            }
        }
        // Called after every field is bound and every listener attached, so the toolbar update can
        // use the title and subtitle read from the arguments.
        updateToolbar();
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, HitLOMBestellungFragment> {


        @Override
        public HitLOMBestellungFragment build() {
            // The concrete subclass is instantiated so init_ and onViewChanged run for it.
            HitLOMBestellungFragment_ fragment_ = new HitLOMBestellungFragment_();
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
