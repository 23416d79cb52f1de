/*
 * Subclass of TierhistorieFilterDialogFragment that creates the prefs object, fills the shared
 * helper fields, and binds the checkbox container and the two buttons once the view exists.
 * onCreate runs the injection while this fragment's own view-change notifier is current.
 * onViewCreated fires that notifier, and onViewChanged wires the apply and cancel handlers before
 * calling setupViews. The builder adds nothing beyond the arguments bundle; the callback is still
 * passed through setCallback.
 */
package at.plandata.rdv4m_mobile.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import at.plandata.rdv4m.mobile.at.R;
import at.plandata.rdv4m_mobile.RdvMobileApplication_;
import at.plandata.rdv4m_mobile.util.FabricHelper_;
import at.plandata.rdv4m_mobile.util.Prefs_;
import at.plandata.rdv4m_mobile.util.Validator_;
import at.plandata.rdv4m_mobile.view.util.TintManager_;

import com.joanzapata.iconify.widget.IconButton;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TierhistorieFilterDialogFragment_
    extends TierhistorieFilterDialogFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Objects stored by their class; getBean returns null for a class that was never put.
     */
    private final Map<Class<?>, Object> beans_;

    public TierhistorieFilterDialogFragment_() {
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

    public static TierhistorieFilterDialogFragment_.FragmentBuilder_ builder() {
        return new TierhistorieFilterDialogFragment_.FragmentBuilder_();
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
        // A view from the parent class is used if there is one; otherwise
        // dialog_tierhistorie_filter is inflated without attaching it to container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.dialog_tierhistorie_filter, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // checkBoxes isn't cleared here; setupViews rebuilds it from the new container when the
        // view is created again.
        contentView_ = null;
        boxesContainer = null;
        applyButton = null;
        cancelButton = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged, which binds the views and then calls setupViews.
        onViewChangedNotifier_.notifyViewChanged((HasViews) this);
    }

    private void initInjectedFields(Bundle savedInstanceState) {
        // prefs is set here, before the view exists, so restoreCheckedState can read it during
        // setupViews.
        prefs = new Prefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        app = RdvMobileApplication_.getInstance();
        fabricHelper = FabricHelper_.getInstance(getActivity());
        validator = Validator_.getInstance(getActivity());
        tintManager = TintManager_.getInstance(getActivity());
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        boxesContainer = (LinearLayout) hasViews.internalFindViewById(R.id.boxesContainer);
        applyButton = (IconButton) hasViews.internalFindViewById(R.id.btn_apply);
        cancelButton = (IconButton) hasViews.internalFindViewById(R.id.btn_cancel);
        // A listener is attached only if the button was found.
        if (cancelButton!= null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TierhistorieFilterDialogFragment_.this.onCancelClicked();
                }
            });
        }
        if (applyButton!= null) {
            applyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TierhistorieFilterDialogFragment_.this.onApplyClicked();
                }
            });
        }
        // Called last, once boxesContainer and both buttons are assigned, because setupViews walks
        // the container's children.
        setupViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_ , TierhistorieFilterDialogFragment>
    {


        @Override
        public TierhistorieFilterDialogFragment build() {
            TierhistorieFilterDialogFragment_ fragment_ = new TierhistorieFilterDialogFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
