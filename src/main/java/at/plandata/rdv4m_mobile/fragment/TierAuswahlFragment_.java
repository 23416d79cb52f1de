/*
 * Subclass of TierAuswahlFragment that, before the parent's onCreate runs, fills in prefs, the
 * application instance, the shared helpers and the title and subtitle arguments. It also turns the
 * options menu on. onCreate makes this fragment's own notifier current so that init_ registers the
 * fragment with it. onViewCreated then fires that notifier, and onViewChanged looks the views up
 * in contentView_ and calls updateToolbar. onDestroyView clears the view fields again, and the
 * nested builder creates instances with their arguments Bundle.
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

/**
 * Subclass that fills prefs, the shared helpers and the arguments into TierAuswahlFragment, builds
 * its options menu and binds the table, the empty/progress views and the bottom sheet.
 */
public final class TierAuswahlFragment_
    extends TierAuswahlFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Private to this fragment; init_ registers the fragment as listener while onCreate has made
     * this notifier the current one.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    /**
     * Keyed by class; getBean returns null for a class that was never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    public TierAuswahlFragment_() {
    }

    @Override
    public <T> T getBean(Class<T> key) {
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // contentView_ is null before onCreateView and after onDestroyView, so lookups then give
        // null instead of throwing.
        View view = contentView_;
        if (view == null) {
            return null;
        }
        return ((T) view.findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current, so it can be put back once this
        // fragment's listener is registered.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs first so the injected fields and arguments are already set when the parent's
        // onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // The menu is inflated before the setup calls so the three items exist; findItem gives
        // null for an id the menu resource lacks.
        menuInflater.inflate(R.menu.menu_tierauswahl, menu);
        setupSearch(menu.findItem(R.id.action_search));
        setupColumnChooser(menu.findItem(R.id.action_spaltenwahl));
        setupSelectModeItem(menu.findItem(R.id.action_selectmode));
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the parent wins; fragment_tierauswahl is inflated only when the parent
        // returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_tierauswahl, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared after super.onDestroyView so the destroyed views can be freed and later lookups
        // return null.
        contentView_ = null;
        tierTableView = null;
        noDataView = null;
        progressBar = null;
        bottomSheetView = null;
        viewFlipper = null;
        actionList = null;
        gruppenList = null;
        typenList = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId_ = menuItem.getItemId();
        // The home button returns whatever handleBackPress decides, the reload item is always
        // consumed, and every other item goes to the parent.
        if (itemId_ == android.R.id.home) {
            return handleBackPress();
        }
        if (itemId_ == R.id.action_reload) {
            reloadTiere();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the parent's onViewCreated and calls onViewChanged on the listener registered
        // in init_.
        onViewChangedNotifier_.notifyViewChanged(((HasViews) this));
    }

    private void init_(Bundle savedInstanceState) {
        prefs = new Prefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        loadArguments();
        app = RdvMobileApplication_.getInstance();
        restClient = RestClientImpl_.getInstance_(getActivity());
        validator = Validator_.getInstance(getActivity());
        tintManager = TintManager_.getInstance(getActivity());
        fabricHelper = FabricHelper_.getInstance(getActivity());
        snackbarHelper = SnackbarHelper_.getInstance(getActivity());
        // Without this the fragment never receives onCreateOptionsMenu or onOptionsItemSelected.
        setHasOptionsMenu(true);
    }

    private void loadArguments() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            // Each key is checked, so a missing key leaves the field's current value instead of
            // setting it to null.
            if (args_.containsKey("title")) {
                title = args_.getString("title");
            }
            if (args_.containsKey("subtitle")) {
                subtitle = args_.getString("subtitle");
            }
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view id missing from the layout leaves its field null; updateToolbar is called last so
        // it sees all bound fields.
        tierTableView = hasViews.internalFindViewById(R.id.tierTableView);
        noDataView = hasViews.internalFindViewById(R.id.no_data);
        progressBar = hasViews.internalFindViewById(R.id.progress);
        bottomSheetView = hasViews.internalFindViewById(R.id.bottomSheet);
        viewFlipper = hasViews.internalFindViewById(R.id.viewflipper);
        actionList = hasViews.internalFindViewById(R.id.rv_main);
        gruppenList = hasViews.internalFindViewById(R.id.rv_gruppen);
        typenList = hasViews.internalFindViewById(R.id.rv_typen);
        updateToolbar();
    }

    public static TierAuswahlFragment_.FragmentBuilder_ builder() {
        return new TierAuswahlFragment_.FragmentBuilder_();
    }

    /**
     * The args Bundle filled by the with-methods becomes the fragment's arguments in build and is
     * read back by loadArguments during onCreate.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<TierAuswahlFragment_.FragmentBuilder_, TierAuswahlFragment>
    {

        @Override
        public TierAuswahlFragment build() {
            TierAuswahlFragment_ fragment_ = new TierAuswahlFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public TierAuswahlFragment_.FragmentBuilder_ withSubtitle(String subtitle) {
            // Read back into subtitle by loadArguments.
            args.putString("subtitle", subtitle);
            return this;
        }

    }

}
