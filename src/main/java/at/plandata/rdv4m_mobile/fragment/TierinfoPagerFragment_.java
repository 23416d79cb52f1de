/*
 * Wires TierinfoPagerFragment: injects collaborators, reads title, subtitle, the selected tier and
 * the tier array from the arguments, and binds the view pager. onCreate makes this instance's
 * notifier current while initInjections registers the fragment with it, then restores the old one.
 * After onViewCreated the notifier calls onViewChanged, which binds the pager, listens for page
 * selection to refresh the subtitle and calls updateToolbar to fill the pager. The nested builder
 * writes the same argument keys that loadArguments reads.
 */
package at.plandata.rdv4m_mobile.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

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
import org.androidannotations.api.bundle.BundleHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TierinfoPagerFragment_
    extends TierinfoPagerFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    /**
     * Class-keyed store behind getBean and putBean; a key with nothing stored yields null.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    public TierinfoPagerFragment_() {
    }

    @Override
    public <T> T getBean(Class<T> key) {
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    public static TierinfoPagerFragment_.FragmentBuilder_ builder() {
        return new TierinfoPagerFragment_.FragmentBuilder_();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null outside the span between onCreateView and onDestroyView, so lookups then return
        // null rather than throwing.
        View view = contentView_;
        if (view == null) {
            return null;
        }
        return ((T) view.findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier current so the registration inside initInjections
        // attaches to it; the previous notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so tiers, tier and the injected collaborators are already
        // set.
        initInjections(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the superclass wins; fragment_pager is inflated only when it returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_pager, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Clears the pager reference with the view; the next onViewChanged binds the new one.
        viewPager = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar home button is routed to handleBackPress, whose result is returned as
        // handled or not.
        if (menuItem.getItemId() == android.R.id.home) {
            return (handleBackPress());
        } else {
            return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState) ;
        // Fires onViewChanged through the notifier registered in onCreate.
        onViewChangedNotifier_.notifyViewChanged(((HasViews) this));
    }

    private void initInjections(Bundle savedInstanceState) {
        prefs = new Prefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        loadArguments();
        app = RdvMobileApplication_.getInstance();
        restClient = RestClientImpl_.getInstance_(getActivity());
        validator = Validator_.getInstance(getActivity());
        tintManager = TintManager_.getInstance(getActivity());
        fabricHelper = FabricHelper_.getInstance(getActivity());
        snackbarHelper = SnackbarHelper_.getInstance(getActivity());
    }

    private void loadArguments() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey("title")) {
                title = args_.getString("title");
            }
            if (args_.containsKey("subtitle")) {
                subtitle = args_.getString("subtitle");
            }
            if (args_.containsKey("currentTier")) {
                // The selected tier is stored under "currentTier", the key withTier writes.
                tier = args_.getParcelable("currentTier");
            }
            // A missing array falls back to an empty one, so tiers is non-null whenever arguments
            // exist; with no arguments setTiers is not called here.
            if (args_.containsKey("setTiere")) {
                // BundleHelper reads the stored parcelable array back typed as TierParcel[], the
                // type setTiers takes.
                setTiers(BundleHelper.getParcelableArray(args_, "setTiere", TierParcel[].class));
            } else {
                setTiers(new TierParcel[0]);
            }
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        viewPager = ((ViewPager) hasViews.internalFindViewById(R.id.viewpager));
        ViewPager pager = ((ViewPager) hasViews.internalFindViewById(R.id.viewpager));
        // If the layout lacks the pager id no listener is added, but updateToolbar still runs.
        if (pager!= null) {
            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {


                @Override
                public void onPageScrolled(int i, float v, int i1) {
                    ;
                }

                @Override
                public void onPageSelected(int i) {
                    // Each change to a different page, by swipe or in code, updates the subtitle
                    // for the new index.
                    updateHeader(i);
                }

                @Override
                public void onPageScrollStateChanged(int i) {
                    ;
                }

            });
        }
        // Runs last so the listener is attached before populatePager sets the adapter and the
        // current item.
        updateToolbar();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<TierinfoPagerFragment_.FragmentBuilder_, TierinfoPagerFragment>
    {


        @Override
        public TierinfoPagerFragment build() {
            // The concrete subclass is created so injection and view binding run; callers see the
            // base type.
            TierinfoPagerFragment_ fragment_ = new TierinfoPagerFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public TierinfoPagerFragment_.FragmentBuilder_ withTitle(String title) {
            args.putString("title", title);
            return this;
        }

        public TierinfoPagerFragment_.FragmentBuilder_ withSubtitle(String subtitle) {
            args.putString("subtitle", subtitle);
            return this;
        }

        public TierinfoPagerFragment_.FragmentBuilder_ withTier(TierParcel tier) {
            args.putParcelable("currentTier", tier);
            return this;
        }

        /**
         * Stored under "setTiere", the key loadArguments checks for the array.
         */
        public TierinfoPagerFragment_.FragmentBuilder_ withTiers(TierParcel[] tiere) {
            args.putParcelableArray("setTiere", tiere);
            return this;
        }

    }

}
