/*
 * Subclass of HitResponseDialogFragment that supplies the helper fields and views. On create it
 * makes its own view-change notifier current, registers itself and fills the helpers. Once the
 * view exists, it looks up each view by id, attaches the click handlers and calls setupViews.
 * Lookups run against contentView_, and every view reference is cleared again in onDestroyView.
 * The builder carries only the arguments bundle, so the meldung, response and callback still have
 * to be passed through the setters.
 */
package at.plandata.rdv4m_mobile.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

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

public final class HitResponseDialogFragment_
    extends HitResponseDialogFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Objects stored by their class; getBean returns null for a class that was never put.
     */
    private final Map<Class<?>, Object> beans_;

    public HitResponseDialogFragment_() {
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

    public static HitResponseDialogFragment_.FragmentBuilder_ builder() {
        return new HitResponseDialogFragment_.FragmentBuilder_();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, because contentView_ is unset
        // then.
        return ((contentView_) == null)?null:((T) contentView_.findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is current only while initInjectedFields and super.onCreate
        // run, so the listener registered there attaches to it. The previous notifier is put back
        // afterwards, so later registrations elsewhere don't land here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        initInjectedFields(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the parent class is used if there is one. The dialog layout is inflated only
        // when it returns null, and it is not attached to container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.dialog_hit_response, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // View references are dropped along with the hierarchy. The parent's setup and click
        // methods must not run again until a new view is created.
        contentView_ = null;
        recyclerView = null;
        statusText = null;
        sendButton = null;
        correctButton = null;
        okButton = null;
        cancelButton = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged, which binds the views and then calls setupViews.
        onViewChangedNotifier_.notifyViewChanged((HasViews) this);
    }

    private void initInjectedFields(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        // Runs before super.onCreate, when the fragment is already attached, so getActivity
        // returns the host activity.
        app = RdvMobileApplication_.getInstance();
        fabricHelper = FabricHelper_.getInstance(getActivity());
        validator = Validator_.getInstance(getActivity());
        tintManager = TintManager_.getInstance(getActivity());
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        recyclerView = (RecyclerView) hasViews.internalFindViewById(R.id.recyclerView);
        statusText = (IconTextView) hasViews.internalFindViewById(R.id.tv_status);
        sendButton = (IconButton) hasViews.internalFindViewById(R.id.btn_send);
        correctButton = (IconButton) hasViews.internalFindViewById(R.id.btn_korrigieren);
        okButton = (IconButton) hasViews.internalFindViewById(R.id.btn_ok);
        cancelButton = (IconButton) hasViews.internalFindViewById(R.id.btn_abbrechen);
        // A listener is attached only if the view was found, so a layout without one of the
        // buttons leaves that action unreachable instead of failing here.
        if (correctButton!= null) {
            correctButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HitResponseDialogFragment_.this.onCorrectClicked();
                }
            });
        }
        if (okButton!= null) {
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HitResponseDialogFragment_.this.onOkClicked();
                }
            });
        }
        if (sendButton!= null) {
            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HitResponseDialogFragment_.this.onSendClicked();
                }
            });
        }
        if (cancelButton!= null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HitResponseDialogFragment_.this.onCancelClicked();
                }
            });
        }
        // Called last, once all six view fields are assigned, because setupViews and its helpers
        // read them.
        setupViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_ , HitResponseDialogFragment>
    {


        @Override
        public HitResponseDialogFragment build() {
            // Creates this subclass so the injection above runs, and passes on whatever arguments
            // were collected.
            HitResponseDialogFragment_ fragment_ = new HitResponseDialogFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
