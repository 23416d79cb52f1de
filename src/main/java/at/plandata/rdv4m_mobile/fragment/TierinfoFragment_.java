/*
 * Adds argument loading, dependency wiring, options-menu setup and view binding on top of
 * TierinfoFragment, filling the fields and hooks it declares. onCreate makes this instance's
 * view-change notifier current, injects collaborators and reads the arguments, then restores the
 * previous notifier. Once the view exists, onViewCreated fires that notifier, so onViewChanged
 * looks up the two views and calls updateToolbar. The nested builder packs title, subtitle and
 * tier into the arguments bundle that loadArguments later reads.
 */
package at.plandata.rdv4m_mobile.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import at.plandata.rdv4m.mobile.at.R;
import at.plandata.rdv4m_mobile.RdvMobileApplication_;
import at.plandata.rdv4m_mobile.communication.RestClientImpl_;
import at.plandata.rdv4m_mobile.domain.TierParcel;
import at.plandata.rdv4m_mobile.util.FabricHelper_;
import at.plandata.rdv4m_mobile.util.Prefs_;
import at.plandata.rdv4m_mobile.util.Validator_;
import at.plandata.rdv4m_mobile.view.util.SnackbarHelper_;
import at.plandata.rdv4m_mobile.view.util.TintManager_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TierinfoFragment_
    extends TierinfoFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    /**
     * Per-instance store behind getBean and putBean, keyed by class; a key with no stored value
     * yields null.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    public TierinfoFragment_() {
    }

    @Override
    public <T> T getBean(Class<T> key) {
        // Unchecked cast: the caller's class key is relied on to match the stored value's type.
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null before onCreateView and again after onDestroyView, so lookups in those windows
        // return null instead of throwing.
        View view = contentView_;
        if (view == null) {
            return null;
        }
        return ((T) view.findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this instance's notifier current, so the register call inside
        // initInjections attaches this fragment to its own notifier; the old one is put back after
        // super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so the injected fields and arguments are already set when the
        // superclass starts.
        initInjections(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Inflate first; findItem returns null for any id the inflated menu lacks, and that value
        // goes straight to the setup method.
        menuInflater.inflate(R.menu.menu_tierinfo, menu);
        MenuItem mutterItem = (menu.findItem(R.id.action_showmutter));
        setupMutterMenu(mutterItem);
        MenuItem listItem = (menu.findItem(R.id.action_showTierdetail));
        setupListMenu(listItem);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the superclass wins; fragment_tierinfo is inflated only when it returns
        // null, and is not attached to the container here.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_tierinfo, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping these references lets the old view tree be collected while the fragment
        // instance lives on, and makes internalFindViewById return null until a new view exists.
        contentView_ = null;
        noDataView = null;
        infoText = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar home button goes to handleBackPress, whose boolean becomes the handled
        // result; any other item goes to the superclass.
        if (menuItem.getItemId() == android.R.id.home) {
            return (handleBackPress());
        } else {
            return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState) ;
        // Triggers onViewChanged through the notifier this fragment registered with in onCreate.
        onViewChangedNotifier_.notifyViewChanged(((HasViews) this));
    }

    private void initInjections(Bundle savedInstanceState) {
        // prefs is a new wrapper per fragment, while the other collaborators come from their
        // getInstance methods.
        prefs = new Prefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        loadArguments();
        app = RdvMobileApplication_.getInstance();
        restClient = RestClientImpl_.getInstance_(getActivity());
        validator = Validator_.getInstance(getActivity());
        tintManager = TintManager_.getInstance(getActivity());
        fabricHelper = FabricHelper_.getInstance(getActivity());
        snackbarHelper = SnackbarHelper_.getInstance(getActivity());
        // Without this the fragment does not receive onCreateOptionsMenu.
        setHasOptionsMenu(true);
    }

    private void loadArguments() {
        Bundle args_ = getArguments();
        // Without arguments every field keeps its default; each key is read only when present, so
        // a missing key never overwrites a field with null.
        if (args_!= null) {
            if (args_.containsKey("title")) {
                title = args_.getString("title");
            }
            if (args_.containsKey("subtitle")) {
                subtitle = args_.getString("subtitle");
            }
            if (args_.containsKey("tier")) {
                currentTier = args_.getParcelable("tier");
            }
            if (args_.containsKey("tierinfo")) {
                tierInfo = args_.getParcelable("tierinfo");
            }
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Either view is null if the layout lacks that id; updateToolbar runs only after both
        // lookups.
        noDataView = hasViews.internalFindViewById(R.id.no_data);
        infoText = hasViews.internalFindViewById(R.id.tv_info);
        updateToolbar();
    }

    public static TierinfoFragment_.FragmentBuilder_ builder() {
        return new TierinfoFragment_.FragmentBuilder_();
    }

    /**
     * Chain the with-methods, then call build; each writes into the inherited args bundle under
     * the key loadArguments reads.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<TierinfoFragment_.FragmentBuilder_, TierinfoFragment>
    {


        @Override
        public TierinfoFragment build() {
            // The concrete subclass is created so the injection and binding above run, though the
            // caller only sees the base type.
            TierinfoFragment_ fragment_ = new TierinfoFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public TierinfoFragment_.FragmentBuilder_ withTitle(String title) {
            args.putString("title", title);
            return this;
        }

        public TierinfoFragment_.FragmentBuilder_ withSubtitle(String subtitle) {
            args.putString("subtitle", subtitle);
            return this;
        }

        public TierinfoFragment_.FragmentBuilder_ withTier(TierParcel tier) {
            args.putParcelable("tier", tier);
            return this;
        }

    }

}
