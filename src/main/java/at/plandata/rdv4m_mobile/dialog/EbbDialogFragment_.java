/*
 * Concrete EbbDialogFragment used at runtime. It reads the Besamung and the animal from the
 * fragment arguments, sets the application, helper and RestClient singletons, inflates dialog_ebb,
 * looks up the views, wires the send and correct buttons and then calls setupViews. The setup is
 * spread over the lifecycle: onCreate registers this instance with its own OnViewChangedNotifier
 * and injects data, onViewCreated fires that notifier, which calls onViewChanged, and
 * onDestroyView drops every view reference. The nested FragmentBuilder_ writes arguments under the
 * same keys that injectFragmentArguments_ reads.
 */
package at.plandata.rdv4m_mobile.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import at.plandata.rdv4m.mobile.at.R;
import at.plandata.rdv4m_mobile.RdvMobileApplication_;
import at.plandata.rdv4m_mobile.communication.RestClientImpl_;
import at.plandata.rdv4m_mobile.domain.Besamung;
import at.plandata.rdv4m_mobile.domain.TierParcel;
import at.plandata.rdv4m_mobile.util.FabricHelper_;
import at.plandata.rdv4m_mobile.util.Validator_;
import at.plandata.rdv4m_mobile.view.util.TintManager_;

import com.joanzapata.iconify.widget.IconTextView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EbbDialogFragment_ extends at.plandata.rdv4m_mobile.dialog.EbbDialogFragment
        implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Holder for beans registered by class through putBean; nothing in this class fills it.
     */
    private final Map<Class<?>, Object> beans_;
    private View contentView_;

    public EbbDialogFragment_() {
        beans_ = new HashMap<>();
    }

    public static EbbDialogFragment_.FragmentBuilder_ builder() {
        return new EbbDialogFragment_.FragmentBuilder_();
    }

    /**
     * Keys must match those written by FragmentBuilder_. A missing bundle or key leaves the field
     * null.
     */
    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            if (args_.containsKey("besamung")) {
                this.besamung = ((Besamung) args_.getParcelable("besamung"));
            }
            if (args_.containsKey("tier")) {
                this.tier = ((TierParcel) args_.getParcelable("tier"));
            }
        }
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, when no content view is held.
        // onViewChanged guards only the buttons against that null.
        return (this.contentView_ == null) ? null : ((T) this.contentView_.findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier so that registerOnViewChangedListener in init_ binds
        // to it, then restores the previous one so other components keep theirs. init_ runs before
        // super.onCreate, so the injected fields are set before the base class's onCreate runs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        this.init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the base class's view if it returns one, and only inflates dialog_ebb otherwise.
        this.contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (this.contentView_ == null) {
            this.contentView_ = inflater.inflate(R.layout.dialog_ebb, container, false);
        }
        return this.contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view can be destroyed while the fragment lives on, so all view references are
        // cleared here; onViewChanged binds them again for the next view.
        this.contentView_ = null;
        this.warningView = null;
        this.cowView = null;
        this.bullView = null;
        this.orderView = null;
        this.dateView = null;
        this.sendButton = null;
        this.correctButton = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs the lookups in onViewChanged only after the view exists, so internalFindViewById
        // finds the content view.
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are injected first, then the singletons. The helpers take getActivity(), so
        // this has to run while the fragment is attached, as it is in onCreate.
        injectFragmentArguments_();
        this.app = RdvMobileApplication_.getInstance();
        this.fabricHelper = FabricHelper_.getInstance(this.getActivity());
        this.validator = Validator_.getInstance(this.getActivity());
        this.tintManager = TintManager_.getInstance(this.getActivity());
        this.restClient = RestClientImpl_.getInstance_(this.getActivity());
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Ids must exist in dialog_ebb; a missing id leaves the field null.
        this.warningView = (IconTextView) hasViews.internalFindViewById(R.id.tv_warning);
        this.cowView = (TextView) hasViews.internalFindViewById(R.id.tv_kuh);
        this.bullView = (TextView) hasViews.internalFindViewById(R.id.tv_stier);
        this.orderView = (TextView) hasViews.internalFindViewById(R.id.tv_reihenfolge);
        this.dateView = (TextView) hasViews.internalFindViewById(R.id.tv_datum);
        this.sendButton = (Button) hasViews.internalFindViewById(R.id.btn_send);
        this.correctButton = (Button) hasViews.internalFindViewById(R.id.btn_korrigieren);
        if (this.sendButton != null) {
            this.sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EbbDialogFragment_.this.confirmBesamung();
                }
            });
        }
        if (this.correctButton != null) {
            this.correctButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EbbDialogFragment_.this.correctBesamung();
                }
            });
        }
        // Runs last because it reads both the bound views and the injected data, for example
        // tier.getHeaderString() for cowView.
        setupViews();
    }

    @Override
    public <T> T getBean(Class<T> key) {
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    public static class FragmentBuilder_ extends FragmentBuilder<EbbDialogFragment_.FragmentBuilder_, EbbDialogFragment> {

        @Override
        public EbbDialogFragment build() {
            // The arguments are only read in onCreate, so every with-call must come before
            // build().
            EbbDialogFragment_ fragment_ = new EbbDialogFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public EbbDialogFragment_.FragmentBuilder_ withBesamung(Besamung besamung) {
            args.putParcelable("besamung", besamung);
            return this;
        }

        public EbbDialogFragment_.FragmentBuilder_ withTier(TierParcel tier) {
            args.putParcelable("tier", tier);
            return this;
        }
    }

}
