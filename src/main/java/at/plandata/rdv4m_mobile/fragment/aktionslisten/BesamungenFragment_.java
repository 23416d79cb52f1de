/*
 * Wires the Besamungen list screen into the AndroidAnnotations runtime. A builder packs title and
 * subtitle into the arguments. onCreate injects singletons and reads those arguments before the
 * parent's onCreate runs. Once the view exists, the view fields are looked up and updateToolbar is
 * called. The notifier swap in onCreate must surround init_, because init_ registers this fragment
 * as a view-change listener with whichever notifier is current at that moment. View references
 * live only between onCreateView and onDestroyView.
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

public final class BesamungenFragment_ extends BesamungenFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier fired from onViewCreated, so onViewChanged runs once for each created
     * view.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view returned from onCreateView. It is null before that call and after onDestroyView,
     * so internalFindViewById returns null in those windows.
     */
    private View contentView_;
    /**
     * Backs getBean and putBean; because it is keyed by class, it holds at most one value per
     * class.
     */
    private final Map<Class<?>, Object> beans = new HashMap<>();

    public BesamungenFragment_() {
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // A lookup made while no view exists yields null instead of throwing.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier current and keeps the previous one. The registration
        // inside init_ then lands here, and the prior notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's layout wins, and the recycler-view layout is only a fallback when the
        // parent returns no view. attachToRoot is false because the fragment's container attaches
        // the view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_recyclerview, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root and every bound view drops references to the destroyed hierarchy;
        // onViewChanged binds new ones when the view is recreated.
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
        // The toolbar's up arrow is routed to handleBackPress, and its result is what this method
        // returns; every other item goes to the parent.
        if (itemId == android.R.id.home) {
            retValue = this.handleBackPress();
        } else {
            retValue = super.onOptionsItemSelected(item);
        }
        return retValue;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    private void init_(Bundle savedInstanceState) {
        // Injection runs before super.onCreate, so fields such as restClient and title are already
        // set when the parent's onCreate runs.
        this.prefs = new Prefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.loadArguments();
        this.app = RdvMobileApplication_.getInstance();
        this.restClient = RestClientImpl_.getInstance_(getActivity());
        this.validator = Validator_.getInstance(getActivity());
        this.tintManager = TintManager_.getInstance(getActivity());
        this.fabricHelper = FabricHelper_.getInstance(getActivity());
        this.snackbarHelper = SnackbarHelper_.getInstance(getActivity());
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each id must exist in the inflated layout or its field stays null. updateToolbar runs
        // only after all six fields are bound.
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
        // Returns null for a class that was never stored; a second putBean for the same class
        // replaces the first value.
        return (T) beans.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans.put(key, value);
    }

    private void loadArguments() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            // A field is overwritten only when its key was put into the arguments; otherwise it
            // keeps its existing value.
            if (args_.containsKey("title")) {
                title = args_.getString("title");
            }
            if (args_.containsKey("subtitle")) {
                subtitle = args_.getString("subtitle");
            }
        }
    }

    /**
     * A fragment builder for {@code at.plandata.rdv4m_mobile.fragment.aktionslisten.BesamungenFragment}
     */
    public static class FragmentBuilder_
        extends FragmentBuilder< at.plandata.rdv4m_mobile.fragment.aktionslisten.BesamungenFragment_.FragmentBuilder_ ,at.plandata.rdv4m_mobile.fragment.aktionslisten.BesamungenFragment>
    {


        @Override
        public at.plandata.rdv4m_mobile.fragment.aktionslisten.BesamungenFragment build() {
            // Each call makes a fresh instance carrying the builder's arguments. The "title" and
            // "subtitle" keys written below are the ones loadArguments reads back in onCreate.
            at.plandata.rdv4m_mobile.fragment.aktionslisten.BesamungenFragment_ fragment_ = new at.plandata.rdv4m_mobile.fragment.aktionslisten.BesamungenFragment_();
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
