/*
 * Concrete BeobachtungDialogFragment that fills the fields its parent leaves empty. onCreate
 * installs this fragment's notifier for a moment, registers the fragment as its listener, loads
 * the animal and the observation type from the arguments, fetches the shared helpers and fills the
 * value adapter, all before the base onCreate logs through fabricHelper. onCreateView inflates the
 * dialog layout, onViewCreated fires the notifier, and onViewChanged looks up the views, attaches
 * the click and touch handlers and calls setupButtons. builder() returns a FragmentBuilder_ that
 * stores the arguments under the keys loadArguments reads.
 */
package at.plandata.rdv4m_mobile.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import at.plandata.rdv4m.mobile.at.R;
import at.plandata.rdv4m_mobile.RdvMobileApplication_;
import at.plandata.rdv4m_mobile.domain.BeobachtungTypParcel;
import at.plandata.rdv4m_mobile.domain.TierParcel;
import at.plandata.rdv4m_mobile.util.FabricHelper_;
import at.plandata.rdv4m_mobile.util.Validator_;
import at.plandata.rdv4m_mobile.view.LoadingProgressBar;
import at.plandata.rdv4m_mobile.view.adapter.spinner.BeobachtungWertSpinnerAdapter_;
import at.plandata.rdv4m_mobile.view.util.TintManager_;

import com.joanzapata.iconify.widget.IconButton;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BeobachtungDialogFragment_
    extends BeobachtungDialogFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Collects the listeners registered during onCreate and notifies them once the view exists.
     */
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_;
    private View rootView;


    public BeobachtungDialogFragment_() {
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

    public static BeobachtungDialogFragment_.FragmentBuilder_ builder() {
        return new BeobachtungDialogFragment_.FragmentBuilder_();
    }

    /**
     * Each value is read only when its key is present, so a missing argument leaves its field
     * null. The keys must match the ones FragmentBuilder_ writes.
     */
    private void loadArguments() {
        Bundle args = this.getArguments();
        if (args != null) {
            if (args.containsKey("beobachtungsTyp")) {
                beobachtungTyp = (BeobachtungTypParcel) args.getParcelable("beobachtungsTyp");
            }
            if (args.containsKey("tier")) {
                tier = (TierParcel) args.getParcelable("tier");
            }
        }
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        View rootView = this.rootView;
        // Returns null before onCreateView and after onDestroyView, which is why onViewChanged
        // checks each button for null.
        return rootView == null ? null : rootView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes the static register call inside init_ attach this fragment to its own
        // notifier, and restoring the previous notifier afterwards leaves the global one as it
        // was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        // init_ must come before super.onCreate, because the base onCreate uses fabricHelper and
        // the title later needs beobachtungTyp.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            // When the superclass supplies no view, the observation layout is inflated instead.
            rootView = inflater.inflate(R.layout.dialog_neue_beobachtung, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view references are dropped so the fragment keeps none once its view is gone, and
        // onViewChanged binds them again for the next view.
        rootView = null;
        valueSpinner = null;
        dateView = null;
        remarkField = null;
        saveButton = null;
        cancelButton = null;
        progressBar = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewNotifier.notifyViewChanged(((HasViews) this));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(((OnViewChangedListener) this));
        loadArguments();
        app = RdvMobileApplication_.getInstance();
        fabricHelper = FabricHelper_.getInstance(getActivity());
        validator = Validator_.getInstance(getActivity());
        tintManager = TintManager_.getInstance(getActivity());
        valueAdapter = BeobachtungWertSpinnerAdapter_.create(getActivity(), this);
        // Runs before any view exists, and the adapter is attached to the spinner only later, in
        // setupViews.
        loadGroups();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        valueSpinner = ((Spinner) hasViews.internalFindViewById(R.id.spn_wert));
        dateView = ((TextView) hasViews.internalFindViewById(R.id.tv_datum));
        remarkField = ((EditText) hasViews.internalFindViewById(R.id.et_bemerkung));
        saveButton = ((IconButton) hasViews.internalFindViewById(R.id.btn_save));
        cancelButton = ((IconButton) hasViews.internalFindViewById(R.id.btn_cancel));
        progressBar = ((LoadingProgressBar) hasViews.internalFindViewById(R.id.progress));
        Button saveButton = this.saveButton;
        if (saveButton != null) {
            saveButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BeobachtungDialogFragment_.this.saveEntry();
                }

            }
            );
        }
        Button cancelButton = this.cancelButton;
        if (cancelButton != null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BeobachtungDialogFragment_.this.closeDialog();
                }

            }
            );
        }
        TextView dateView = this.dateView;
        if (dateView != null) {
            dateView.setOnTouchListener(new View.OnTouchListener() {


                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    BeobachtungDialogFragment_.this.onDateFieldTouched(motionEvent);
                    // Returning true consumes the touch, so the text view's own touch handling
                    // does not run.
                    return true;
                }

            }
            );
        }
        // Called last, after the views and handlers are in place, because it works on saveButton,
        // the spinner and the date view.
        setupButtons();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder <BeobachtungDialogFragment_.FragmentBuilder_,BeobachtungDialogFragment>
    {


        @Override
        public BeobachtungDialogFragment build() {
            BeobachtungDialogFragment_ fragment_ = new BeobachtungDialogFragment_();
            // args belongs to FragmentBuilder, and the fragment reads it back through
            // loadArguments during onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        public BeobachtungDialogFragment_.FragmentBuilder_ withBeobachtungTyp(BeobachtungTypParcel beobachtungTyp) {
            // The key must match the one loadArguments checks.
            args.putParcelable("beobachtungsTyp", beobachtungTyp);
            return this;
        }

        public BeobachtungDialogFragment_.FragmentBuilder_ withTier(TierParcel tier) {
            args.putParcelable("tier", tier);
            return this;
        }

    }

}
