/*
 * Connects ZrbDialogFragment to the fragment lifecycle and its arguments. In onCreate it registers
 * itself for view changes, reads besamungsZeitraum and tier back from the fragment arguments, and
 * assigns the helpers and the REST client. onCreateView inflates dialog_zrb. onViewCreated then
 * leads to onViewChanged, which looks up the eight views, attaches the send and correct handlers
 * and calls setupViews. The nested builder stores the two records under the same keys that
 * injectFragmentArguments reads, so a fragment made through builder() has its data before any view
 * is bound.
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
import at.plandata.rdv4m_mobile.domain.BesamungsZeitraum;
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

public final class ZrbDialogFragment_
        extends ZrbDialogFragment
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

    public ZrbDialogFragment_() {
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
    public<T extends View> T internalFindViewById(int id) {
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is current while initialize runs, so the listener registration
        // inside it targets this fragment. The previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        initialize(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the parent class wins; dialog_zrb is inflated only when the parent returns
        // null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.dialog_zrb, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // All eight view fields are cleared after teardown, so none refers to a destroyed
        // hierarchy.
        contentView_ = null;
        this.warningView = null;
        this.cowText = null;
        this.stierText = null;
        this.orderText = null;
        this.belegungsDatumText = null;
        this.dateBisText = null;
        this.sendButton = null;
        this.correctButton = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding happens here, after the view exists, so every internalFindViewById call has a
        // root to search.
        onViewChangedNotifier_.notifyViewChanged(((HasViews) this));
    }

    private void initialize(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(((OnViewChangedListener) this));
        // Arguments are read on every onCreate, so a fragment the system re-creates gets its
        // records back from its retained arguments.
        injectFragmentArguments();
        app = RdvMobileApplication_.getInstance();
        fabricHelper = FabricHelper_.getInstance(getActivity());
        validator = Validator_.getInstance(getActivity());
        tintManager = TintManager_.getInstance(getActivity());
        // saveZeitraum uses this client, so sending only works once onCreate has run.
        restClient = RestClientImpl_.getInstance_(getActivity());
    }

    // Reads the fragment arguments set by the builder
    private void injectFragmentArguments() {
        Bundle arguments = getArguments();
        // With no arguments, or a key missing, the field keeps its current value, which is null on
        // a new instance; populateFields needs both values.
        if (arguments != null) {
            if (arguments.containsKey("besamungsZeitraum")) {
                besamungsZeitraum = (BesamungsZeitraum) arguments.getParcelable("besamungsZeitraum");
            }
            if (arguments.containsKey("tier")) {
                tier = (TierParcel) arguments.getParcelable("tier");
            }
        }
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.warningView = ((IconTextView) hasViews.internalFindViewById(R.id.tv_warning));
        this.cowText = ((TextView) hasViews.internalFindViewById(R.id.tv_kuh));
        this.stierText = ((TextView) hasViews.internalFindViewById(R.id.tv_stier));
        this.orderText = ((TextView) hasViews.internalFindViewById(R.id.tv_reihenfolge));
        this.belegungsDatumText = ((TextView) hasViews.internalFindViewById(R.id.tv_datum));
        this.dateBisText = ((TextView) hasViews.internalFindViewById(R.id.tv_datumBis));
        this.sendButton = ((Button) hasViews.internalFindViewById(R.id.btn_send));
        this.correctButton = ((Button) hasViews.internalFindViewById(R.id.btn_korrigieren));
        // A handler is attached only when its button exists in the layout.
        if (sendButton!= null) {
            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ZrbDialogFragment_.this.onSendClicked();
                }
            });
        }
        if (correctButton!= null) {
            correctButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ZrbDialogFragment_.this.onCorrectClicked();
                }
            });
        }
        // setupViews runs last because populateFields writes into the views bound above.
        setupViews();
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, ZrbDialogFragment> {


        public ZrbDialogFragment build() {
            ZrbDialogFragment_ fragment_ = new ZrbDialogFragment_();
            // args holds whatever besamungsZeitraum and tier put in; an unset record is simply
            // absent from the bundle.
            fragment_.setArguments(args);
            return fragment_;
        }
        public FragmentBuilder_ besamungsZeitraum(BesamungsZeitraum besamungsZeitraum) {
            // Stored as a parcelable under the key that injectFragmentArguments looks up; the two
            // key strings must stay identical, and the same holds for tier below.
            args.putParcelable("besamungsZeitraum", besamungsZeitraum);
            return this;
        }

        public FragmentBuilder_ tier(TierParcel tier) {
            args.putParcelable("tier", tier);
            return this;
        }
    }
}
