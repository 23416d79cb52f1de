/*
 * Adds the wiring HitZugangFragment needs. onCreate fills the helper fields and reads title,
 * subtitle and tier from the arguments, and onCreateView keeps the root view. onViewCreated then
 * makes the private notifier call onViewChanged, which looks up the widgets, attaches the save,
 * reset and date handlers and calls updateToolbar. onDestroyView clears the root and all seven
 * widget fields, so none of them still points into a destroyed layout. Instances come from
 * builder(), whose build() attaches the arguments bundle before returning the fragment.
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

public final class HitZugangFragment_
    extends HitZugangFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * onCreate installs this notifier while initComponents runs, so the listener registered there
     * is attached to it; onViewCreated later fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Set in onCreateView and cleared in onDestroyView; internalFindViewById depends on it.
     */
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    /**
     * Copies an argument only when its key is present, so a missing key, or no bundle at all,
     * leaves the field as it was.
     */
    private void readArguments() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey("title")) {
                this.title = args_.getString("title");
            }
            if (args_.containsKey("subtitle")) {
                this.subtitle = args_.getString("subtitle");
            }
            if (args_.containsKey("tier")) {
                this.tier = args_.getParcelable("tier");
            }
        }
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView every lookup yields null, which is why the
        // listener blocks below test for null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public <T> T getBean(Class<T> key) {
        // Yields null for any class never passed to putBean; putting the same class again replaces
        // the earlier value.
        return ((T) beans_.get(key));
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The listener is registered on the swapped-in notifier, and the previous notifier is
        // restored afterwards so later registrations elsewhere go where they did before. The
        // fields are already set when super.onCreate runs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        initComponents(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the parent is kept; only a null result leads to inflating
        // fragment_hit_zugang, with attachToRoot false because the container adds it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_hit_zugang, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        balisSpinner = null;
        ohrmarkeField = null;
        ohrmarkeHeader = null;
        saveButton = null;
        resetButton = null;
        datumField = null;
        scrollView = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home item goes to handleBackPress, and its result tells the menu whether the
        // event was consumed.
        if (item.getItemId() == android.R.id.home) {
            return handleBackPress();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged with this fragment as the HasViews, so widget lookups go through
        // contentView_ set in onCreateView.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * hitBean and fabricHelper come from process-wide singletons, so their state is shared with
     * other screens; balisAdapter is created for this fragment.
     */
    private void initComponents(Bundle savedInstanceState) {
        prefs = new Prefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readArguments();
        app = RdvMobileApplication_.getInstance();
        restClient = RestClientImpl_.getInstance_(getActivity());
        validator = Validator_.getInstance(getActivity());
        tintManager = TintManager_.getInstance(getActivity());
        fabricHelper = FabricHelper_.getInstance(getActivity());
        snackbarHelper = SnackbarHelper_.getInstance(getActivity());
        hitBean = HitBean_.getInstance(getActivity());
        balisAdapter = SimpleStringSpinnerAdapter_.create(getActivity(), this);
    }

    public void onViewChanged(HasViews hasViews) {
        // A widget field stays null if its id is absent from the layout.
        balisSpinner = ((Spinner) hasViews.internalFindViewById(R.id.spn_balis));
        ohrmarkeField = ((AutoCompleteTextView) hasViews.internalFindViewById(R.id.actv_ohrmarke));
        ohrmarkeHeader = ((IconTextView) hasViews.internalFindViewById(R.id.actv_ohrmarke_header));
        saveButton = ((IconButton) hasViews.internalFindViewById(R.id.btn_save));
        resetButton = ((IconButton) hasViews.internalFindViewById(R.id.btn_reset));
        datumField = ((TextView) hasViews.internalFindViewById(R.id.tv_datum));
        scrollView = ((ScrollView) hasViews.internalFindViewById(R.id.scrollView));
        {
            View view = hasViews.internalFindViewById(R.id.btn_save);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        HitZugangFragment_.this.onSaveClicked();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.btn_reset);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        HitZugangFragment_.this.onResetClicked();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.tv_datum);
            if (view!= null) {
                view.setOnTouchListener(new View.OnTouchListener() {


                    // Returning true consumes every touch event, down, move and up alike, and each
                    // one reaches onDateTouched, which must pick the events it acts on.
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        HitZugangFragment_.this.onDateTouched(motionEvent);
                        return true;
                    }

                }
                );
            }
        }
        updateToolbar();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, HitZugangFragment>
    {


        @Override
        public HitZugangFragment build() {
            // Builds the subclass rather than HitZugangFragment, so the wiring above runs.
            HitZugangFragment_ fragment_ = new HitZugangFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * The keys here must match the ones readArguments looks for.
         */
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
