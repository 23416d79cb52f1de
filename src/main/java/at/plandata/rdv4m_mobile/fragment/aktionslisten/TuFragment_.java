/*
 * Adds to TuFragment the setup it needs before and after its view exists. builder() collects title
 * and subtitle as arguments, and build() returns this subclass with them attached. During onCreate
 * the fragment swaps in its own notifier, injects preferences, application, REST client and
 * helpers, and restores the arguments before the superclass onCreate. onViewCreated then notifies
 * onViewChanged, which binds the recycler view, empty view, root layout, sheet container, FAB and
 * swipe refresh and updates the toolbar. onDestroyView unbinds them again.
 */
package at.plandata.rdv4m_mobile.fragment.aktionslisten;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import at.plandata.rdv4m.mobile.at.R;
import at.plandata.rdv4m_mobile.RdvMobileApplication_;
import at.plandata.rdv4m_mobile.communication.RestClientImpl_;
import at.plandata.rdv4m_mobile.util.FabricHelper_;
import at.plandata.rdv4m_mobile.util.Prefs_;
import at.plandata.rdv4m_mobile.util.Validator_;
import at.plandata.rdv4m_mobile.view.NoDataView;
import at.plandata.rdv4m_mobile.view.util.SnackbarHelper_;
import at.plandata.rdv4m_mobile.view.util.TintManager_;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TuFragment_ extends TuFragment implements BeanHolder, HasViews, OnViewChangedListener {
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Class-keyed store behind getBean and putBean; a class with no stored value returns null.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    public TuFragment_() {
        new HashMap();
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
    public void onCreate(Bundle bundle) {
        // While this instance's notifier is current, injectFields registers the listener on it;
        // the previous notifier is reinstated afterwards.
        OnViewChangedNotifier replaceNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        // Must precede super.onCreate so the superclass already sees the injected helpers and the
        // title and subtitle.
        injectFields(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(replaceNotifier);
    }

    private void injectFields(Bundle bundle) {
        this.prefs = new Prefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        restoreArguments();
        this.app = RdvMobileApplication_.getInstance();
        this.restClient = RestClientImpl_.getInstance_(getActivity());
        this.validator = Validator_.getInstance(getActivity());
        this.tintManager = TintManager_.getInstance(getActivity());
        this.fabricHelper = FabricHelper_.getInstance(getActivity());
        this.snackbarHelper = SnackbarHelper_.getInstance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.contentView_ = super.onCreateView(layoutInflater, viewGroup, bundle);
        if (this.contentView_ == null) {
            // Inflates the shared list layout only when the superclass supplied none, leaving
            // attachment to the container.
            this.contentView_ = layoutInflater.inflate(R.layout.fragment_recyclerview, viewGroup, false);
        }
        return this.contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Only after this call are the view fields set, since binding happens in onViewChanged.
        this.onViewChangedNotifier_.notifyViewChanged((HasViews) this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view fields are nulled so the destroyed hierarchy is not kept alive; they are
        // rebound on the next view creation.
        this.contentView_ = null;
        this.recyclerView = null;
        this.emptyView = null;
        this.coordinatorLayout = null;
        this.sheetContainer = null;
        this.fab = null;
        this.swipeRefresh = null;
    }

    @Override
    public <T extends View> T internalFindViewById(int i) {
        View view = this.contentView_;
        // Guards lookups made before the view exists or after it is destroyed.
        if (view == null) {
            return null;
        }
        return (T) view.findViewById(i);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.recyclerView = (RecyclerView) hasViews.internalFindViewById(R.id.recyclerView);
        this.emptyView = (NoDataView) hasViews.internalFindViewById(R.id.no_data);
        this.coordinatorLayout = (CoordinatorLayout) hasViews.internalFindViewById(R.id.rootLayout);
        // sheetContainer is the view that TuFragment locks and unlocks around saving.
        this.sheetContainer = (LinearLayout) hasViews.internalFindViewById(R.id.bottomSheetContainer);
        this.fab = (FloatingActionButton) hasViews.internalFindViewById(R.id.fab);
        this.swipeRefresh = (SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipeRefreshLayout);
        // The toolbar refresh runs once all views are bound.
        updateToolbar();
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, TuFragment> {
        public FragmentBuilder_ withTitle(String str) {
            args.putString("title", str);
            return this;
        }

        public FragmentBuilder_ withSubtitle(String subtitle) {
            args.putString("subtitle", subtitle);
            return this;
        }

        @Override
        public TuFragment build() {
            TuFragment_ tuFragment_ = new TuFragment_();
            // The builder's Bundle becomes the fragment's arguments, which onCreate later copies
            // into title and subtitle.
            tuFragment_.setArguments(args);
            return tuFragment_;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The up arrow acts as back; other menu items fall through to the superclass.
        if (menuItem.getItemId() == android.R.id.home) {
            return handleBackPress();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    private void restoreArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Each field is assigned only when its key is present, so an absent key keeps the
            // field as it was.
            if (arguments.containsKey("title")) {
                this.title = arguments.getString("title");
            }
            if (arguments.containsKey("subtitle")) {
                this.subtitle = arguments.getString("subtitle");
            }
        }
    }
}
