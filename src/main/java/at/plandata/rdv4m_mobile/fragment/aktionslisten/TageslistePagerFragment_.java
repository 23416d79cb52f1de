/*
 * Wraps TageslistePagerFragment in the fragment lifecycle with the pager layout. onCreate injects
 * singletons and the title and subtitle arguments while this fragment's notifier is current.
 * onViewCreated fires that notifier, and onViewChanged binds viewPager, hooks page selection to
 * updateTitleForDay and calls updateToolbar, which in this fragment starts the week plan load.
 * Each newly created view therefore fetches the plan and builds the pager anew; onDestroyView
 * releases the view references.
 */
package at.plandata.rdv4m_mobile.fragment.aktionslisten;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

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

public final class TageslistePagerFragment_
    extends TageslistePagerFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private View rootView;
    /**
     * Per-instance notifier, installed as current during onCreate so that injectBeans_ registers
     * this fragment with it.
     */
    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    public TageslistePagerFragment_() {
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
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the static notifier only for the length of injection and super.onCreate leaves
        // any outer notifier untouched.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        injectBeans_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            // Without a view from the base class, the pager layout is inflated, unattached to
            // container.
            rootView = inflater.inflate(R.layout.fragment_pager, container, false);
        }
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        // Home acts as back; the return value tells the menu whether the item was consumed.
        if (item.getItemId() == android.R.id.home) {
            return handleBackPress();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        viewPager = ((ViewPager) hasViews.internalFindViewById(R.id.viewpager));
        // The listener is added only when a pager is found under this id.
        ViewPager view_view_pager = (ViewPager)hasViews.internalFindViewById(R.id.viewpager);
        if (view_view_pager!= null) {
            view_view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {


                @Override
                public void onPageSelected(int position) {
                    // Keeps the toolbar subtitle matched to the selected day.
                    TageslistePagerFragment_.this.updateTitleForDay(position);
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {
                }

            }
            );
        }
        // Called after the listener is attached, so the later setCurrentItem in setupPager can
        // report its page through onPageSelected.
        updateToolbar();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // rootView is set by now, so the lookups in onViewChanged find the pager.
        viewChangedNotifier_.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        // The pager belongs to the destroyed view, so the reference is dropped with it.
        viewPager = null;
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Lookups before onCreateView or after onDestroyView give null.
        if (rootView == null) {
            return null;
        }
        return ((T) rootView.findViewById(id));
    }

    private void injectArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            if (args_.containsKey("title")) {
                title = args_.getString("title");
            }
            if (args_.containsKey("subtitle")) {
                subtitle = args_.getString("subtitle");
            }
        }
    }

    private void injectBeans_(Bundle savedInstanceState) {
        prefs = new Prefs_(this.getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(((OnViewChangedListener) this));
        // Arguments are copied before super.onCreate runs.
        injectArguments_();
        app = RdvMobileApplication_.getInstance();
        restClient = RestClientImpl_.getInstance_(this.getActivity());
        validator = Validator_.getInstance(this.getActivity());
        tintManager = TintManager_.getInstance(this.getActivity());
        fabricHelper = FabricHelper_.getInstance(this.getActivity());
        snackbarHelper = SnackbarHelper_.getInstance(this.getActivity());
    }

    public static TageslistePagerFragment_.FragmentBuilder_ builder() {
        return new TageslistePagerFragment_.FragmentBuilder_();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, TageslistePagerFragment>
    {


        @Override
        public TageslistePagerFragment build() {
            TageslistePagerFragment_ fragment_ = new TageslistePagerFragment_();
            // Title and subtitle reach the fragment only through this Bundle.
            fragment_.setArguments(args);
            return fragment_;
        }

        public TageslistePagerFragment_.FragmentBuilder_ withTitle(String title) {
            args.putString("title", title);
            return this;
        }

        public TageslistePagerFragment_.FragmentBuilder_ withSubtitle(String subtitle) {
            args.putString("subtitle", subtitle);
            return this;
        }

    }

}
