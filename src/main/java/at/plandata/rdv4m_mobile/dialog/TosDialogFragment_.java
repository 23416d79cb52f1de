/*
 * Connects the terms dialog to the fragment lifecycle. onCreate loads the slide animations and the
 * shared helpers, and onCreateView inflates the layout. onViewCreated triggers onViewChanged,
 * which looks up the views, attaches the two click handlers and calls setupViews. onDestroyView
 * drops every view reference. Instances come from builder().build(), which carries no dialog data
 * here, so the template and callback still have to be set through the setters.
 */
package at.plandata.rdv4m_mobile.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.TextView;

import at.plandata.rdv4m.mobile.at.R;
import at.plandata.rdv4m_mobile.RdvMobileApplication_;
import at.plandata.rdv4m_mobile.util.FabricHelper_;
import at.plandata.rdv4m_mobile.util.Validator_;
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

public final class TosDialogFragment_
        extends TosDialogFragment
        implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-fragment bean store used through getBean and putBean; an absent key yields null.
     */
    private final Map<Class<?>, Object> beans_;
    /**
     * Root of the current view hierarchy. It is null before onCreateView and after onDestroyView,
     * and internalFindViewById then returns null.
     */
    private View contentView_;

    public TosDialogFragment_() {
        beans_ = new HashMap<>();
    }

    @Override
    public <T> T getBean(Class<T> key) {
        // The cast is unchecked; the result is whatever putBean stored under that key.
        return ((T) beans_.get(key));
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is made current while initialize runs, so the listener
        // registration inside it lands on this fragment. The previous notifier is restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        initialize(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the parent class takes precedence; dialog_tos is inflated only when
        // the parent returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.dialog_tos, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // References are cleared after the parent tears the view down, so the fragment keeps no
        // widgets of a destroyed hierarchy.
        contentView_ = null;
        this.text = null;
        this.acceptButton = null;
        this.declineButton = null;
        this.promptView = null;
        this.acceptedCheckBox = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs onViewChanged only once the view exists, so the lookups find their widgets.
        onViewChangedNotifier_.notifyViewChanged(((HasViews) this));
    }

    private void initialize(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(((OnViewChangedListener) this));
        // The animations are loaded against the activity, which needs the fragment to be attached,
        // as it is during onCreate.
        slideInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_from_left);
        slideOutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_to_left);
        app = RdvMobileApplication_.getInstance();
        fabricHelper = FabricHelper_.getInstance(getActivity());
        validator = Validator_.getInstance(getActivity());
        tintManager = TintManager_.getInstance(getActivity());
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.text = ((TextView) hasViews.internalFindViewById(R.id.tv_text));
        this.acceptButton = ((IconButton) hasViews.internalFindViewById(R.id.btn_accept));
        this.declineButton = ((IconButton) hasViews.internalFindViewById(R.id.btn_decline));
        this.promptView = ((IconTextView) hasViews.internalFindViewById(R.id.tv_prompt));
        this.acceptedCheckBox = ((CheckBox) hasViews.internalFindViewById(R.id.cb_accepted));
        // A handler is attached only when its button was found; a missing button is simply left
        // without one.
        if (declineButton!= null) {
            declineButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TosDialogFragment_.this.onDeclineClicked();
                }
            });
        }
        if (acceptButton!= null) {
            acceptButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TosDialogFragment_.this.onAcceptClicked();
                }
            });
        }
        // setupViews runs last because it uses text, the buttons and promptView bound above.
        setupViews();
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, TosDialogFragment> {


        public TosDialogFragment build() {
            TosDialogFragment_ fragment_ = new TosDialogFragment_();
            // args comes from the base builder; this builder adds no entries of its own.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
