/*
 * Subclass of TerminDialogFragment that reads an optional termin from the arguments, fills the
 * helper fields, and binds the date and note fields, the two buttons and the progress bar once the
 * view exists. onCreate runs the injection while this fragment's own view-change notifier is
 * current. onViewCreated fires that notifier, and onViewChanged wires the click and touch handlers
 * before calling setupViews. The builder's withTermin stores the termin under the same key that
 * injectFragmentArguments reads; this is how edit mode reaches the dialog.
 */
package at.plandata.rdv4m_mobile.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import at.plandata.rdv4m.mobile.at.R;
import at.plandata.rdv4m_mobile.RdvMobileApplication_;
import at.plandata.rdv4m_mobile.domain.Termin;
import at.plandata.rdv4m_mobile.util.FabricHelper_;
import at.plandata.rdv4m_mobile.util.Validator_;
import at.plandata.rdv4m_mobile.view.LoadingProgressBar;
import at.plandata.rdv4m_mobile.view.util.TintManager_;

import com.joanzapata.iconify.widget.IconButton;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TerminDialogFragment_
    extends TerminDialogFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Objects stored by their class; getBean returns null for a class that was never put.
     */
    private final Map<Class<?>, Object> beans_;

    public TerminDialogFragment_() {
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

    public static TerminDialogFragment_.FragmentBuilder_ builder() {
        return new TerminDialogFragment_.FragmentBuilder_();
    }

    /**
     * With no arguments, or no "termin" key, termin keeps its value. On a fresh instance that is
     * null, and the dialog opens as a new entry.
     */
    private void injectFragmentArguments() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey("termin")) {
                termin = ((Termin) args_.getParcelable("termin"));
            }
        }
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, because contentView_ is unset
        // then.
        return ((contentView_) == null)?null:((T) contentView_.findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is current only during injection and super.onCreate, so the
        // listener registered there attaches to it. The previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        initInjectedFields(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the parent class is used if there is one; otherwise dialog_termin is
        // inflated without attaching it to container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.dialog_termin, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Only view references are cleared; termin and editing stay, so a recreated view shows the
        // same entry.
        super.onDestroyView();
        contentView_ = null;
        dateField = null;
        noteField = null;
        saveButton = null;
        cancelButton = null;
        progressBar = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged, which binds the views and then calls setupViews.
        onViewChangedNotifier_.notifyViewChanged((HasViews) this);
    }

    private void initInjectedFields(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        // The argument is read before updateEditingState at the end of this method, so editing
        // reflects whether a termin was passed in.
        injectFragmentArguments();
        app = RdvMobileApplication_.getInstance();
        fabricHelper = FabricHelper_.getInstance(getActivity());
        validator = Validator_.getInstance(getActivity());
        tintManager = TintManager_.getInstance(getActivity());
        updateEditingState();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        dateField = ((TextView) hasViews.internalFindViewById(R.id.tv_datum));
        noteField = ((EditText) hasViews.internalFindViewById(R.id.et_notiz));
        saveButton = ((IconButton) hasViews.internalFindViewById(R.id.btn_save));
        cancelButton = ((IconButton) hasViews.internalFindViewById(R.id.btn_cancel));
        progressBar = ((LoadingProgressBar) hasViews.internalFindViewById(R.id.progress));
        if (saveButton!= null) {
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TerminDialogFragment_.this.onSaveClicked();
                }
            });
        }
        if (cancelButton!= null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TerminDialogFragment_.this.onCancelClicked();
                }
            });
        }
        if (dateField!= null) {
            // Returning true consumes every touch event, so the field's own click and focus
            // handling never runs. onDateTouched acts only when the finger lifts.
            dateField.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    TerminDialogFragment_.this.onDateTouched(motionEvent);
                    return true;
                }
            });
        }
        // Called last, once every view field is assigned, because setupViews and populateFields
        // read them.
        setupViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_ , TerminDialogFragment>
    {


        @Override
        public TerminDialogFragment build() {
            TerminDialogFragment_ fragment_ = new TerminDialogFragment_();
            // Creates this subclass so the injection runs, and hands over the bundle filled by
            // withTermin.
            fragment_.setArguments(args);
            return fragment_;
        }

        public TerminDialogFragment_.FragmentBuilder_ withTermin(Termin termin) {
            // The key must stay equal to the one read in injectFragmentArguments, or the dialog
            // always opens as a new entry.
            args.putParcelable("termin", termin);
            return this;
        }

    }

}
