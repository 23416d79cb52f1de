/*
 * Wires the Brunst list screen into the AndroidAnnotations runtime and adds saved-state handling.
 * onSaveInstanceState writes collapsedState and displayedTsuid, and init_ reads them back during
 * onCreate, before the parent's onCreate runs. A builder packs title and subtitle into the
 * arguments, which init_ also reads. Once the view exists, onViewCreated fires this fragment's
 * notifier, onViewChanged binds six views and calls updateToolbar, and onDestroyView clears them
 * again. The notifier swap in onCreate must surround init_, because init_ registers with whichever
 * notifier is current.
 */
package at.plandata.rdv4m_mobile.fragment.aktionslisten;

import android.os.Bundle;
import android.view.LayoutInflater;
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

public final class BrunstFragment_ extends BrunstFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Fired from onViewCreated, so onViewChanged runs once for each created view.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Null before onCreateView and after onDestroyView; internalFindViewById returns null in those
     * windows.
     */
    private View contentView_;
    private final Map<Class<?>, Object> beans = new HashMap<>();

    public BrunstFragment_() {
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Puts this fragment's notifier in place for the registration made in init_, then restores
        // the previous notifier after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view is used when it supplies one; otherwise the recycler-view layout is
        // inflated without attaching, since the container attaches it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_recyclerview, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Bound views are cleared so the destroyed hierarchy is not held; onViewChanged rebinds
        // them for the next view.
        contentView_ = null;
        recyclerView = null;
        emptyView = null;
        coordinatorLayout = null;
        sheetContainer = null;
        fab = null;
        swipeRefresh = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId;
        boolean retValue = false;
        itemId = item.getItemId();
        // The up arrow returns the result of handleBackPress; every other item falls through to
        // the parent.
        if (itemId == android.R.id.home) {
            retValue = this.handleBackPress();
        } else {
            retValue = super.onOptionsItemSelected(item);
        }
        return retValue;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // These keys must match the ones read in restoreState. A null displayedTsuid is stored as
        // null and restored as null.
        savedInstanceState.putBundle("collapsedBrunst", collapsedState);
        savedInstanceState.putSerializable("displayedTsuidBrunst", displayedTsuid);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    private void init_(Bundle savedInstanceState) {
        this.prefs = new Prefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.loadArguments();
        this.app = RdvMobileApplication_.getInstance();
        this.restClient = RestClientImpl_.getInstance_(getActivity());
        this.validator = Validator_.getInstance(getActivity());
        this.tintManager = TintManager_.getInstance(getActivity());
        this.fabricHelper = FabricHelper_.getInstance(getActivity());
        this.snackbarHelper = SnackbarHelper_.getInstance(getActivity());
        // Runs last in init_, so restored values are in place before super.onCreate runs.
        restoreState(savedInstanceState);
    }

    private void restoreState(Bundle savedInstanceState) {
        // On first creation there is no saved state, so both fields keep their defaults.
        if (savedInstanceState == null) {
            return ;
        }
        this.collapsedState = (savedInstanceState.getBundle("collapsedBrunst"));
        // The cast matches the Long that onSaveInstanceState wrote under the same key.
        this.displayedTsuid = ((Long) savedInstanceState.getSerializable("displayedTsuidBrunst"));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // All six lookups finish before updateToolbar is called, since it may use them.
        recyclerView = hasViews.internalFindViewById(R.id.recyclerView);
        emptyView = hasViews.internalFindViewById(R.id.no_data);
        coordinatorLayout = hasViews.internalFindViewById(R.id.rootLayout);
        sheetContainer = hasViews.internalFindViewById(R.id.bottomSheetContainer);
        fab = hasViews.internalFindViewById(R.id.fab);
        swipeRefresh = hasViews.internalFindViewById(R.id.swipeRefreshLayout);
        updateToolbar();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> key) {
        // An unknown class gives null; putBean with the same class overwrites the value.
        return (T) beans.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans.put(key, value);
    }

    private void loadArguments() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            // Title and subtitle change only when their keys are present in the arguments.
            if (args_.containsKey("title")) {
                title = args_.getString("title");
            }
            if (args_.containsKey("subtitle")) {
                subtitle = args_.getString("subtitle");
            }
        }
    }

    /**
     * A fragment builder for {@code at.plandata.rdv4m_mobile.fragment.aktionslisten.BrunstFragment}
     */
    public static class FragmentBuilder_
        extends FragmentBuilder< at.plandata.rdv4m_mobile.fragment.aktionslisten.BrunstFragment_.FragmentBuilder_ ,at.plandata.rdv4m_mobile.fragment.aktionslisten.BrunstFragment>
    {


        @Override
        public at.plandata.rdv4m_mobile.fragment.aktionslisten.BrunstFragment build() {
            // Every build returns a new instance. withTitle and withSubtitle write the keys that
            // loadArguments reads.
            at.plandata.rdv4m_mobile.fragment.aktionslisten.BrunstFragment_ fragment_ = new at.plandata.rdv4m_mobile.fragment.aktionslisten.BrunstFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ withTitle(String title) {
            args.putString("title", title);
            return this;
        }

        public FragmentBuilder_ withSubtitle(String subtitle) {
            args.putString("subtitle", subtitle);
            return this;
        }

    }

}
