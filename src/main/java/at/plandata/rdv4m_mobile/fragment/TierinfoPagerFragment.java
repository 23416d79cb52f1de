/*
 * Shows a swipeable set of TierinfoFragment pages, one per entry in tiers, opening on the page for
 * tier and putting the current page's header string in the toolbar subtitle. setTiers must run
 * before updateToolbar, which rebuilds the adapter.
 */
package at.plandata.rdv4m_mobile.fragment;

import android.os.Handler;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import at.plandata.rdv4m_mobile.domain.TierParcel;
import at.plandata.rdv4m_mobile.fragment.base.BaseFragment;
import at.plandata.rdv4m_mobile.view.adapter.viewPager.DefaultFragmentPagerAdapter;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class TierinfoPagerFragment
    extends BaseFragment
{

    ViewPager viewPager;
    TierParcel tier;

    private DefaultFragmentPagerAdapter pagerAdapter;
    private List<TierParcel> tiers;

    @Override
    protected int getLayoutRes() {
        return 1;
    }

    private void populatePager() {
        List<Fragment> fragments = new LinkedList<>();
        for (final TierParcel tier : tiers) {
            fragments.add(FragmentFactory.createTierinfoFragment(activity, tier));
        }
        pagerAdapter = new DefaultFragmentPagerAdapter(getChildFragmentManager(), fragments);
        // Keeps two pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        // If tier is not in the list, indexOf gives -1 and ViewPager clamps it to page 0.
        viewPager.setCurrentItem(tiers.indexOf(tier));
        // Landing on page 0, already the current page, raises no page-selected event, so the
        // header is set here instead.
        if (viewPager.getCurrentItem() == 0) {
            updateHeader(0);
        }
    }

    void updateHeader(final int position) {
        // Runs 100 ms later on this thread's looper; position must still be a valid index into
        // tiers by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setToolbarSubtitle(tiers.get(position).getHeaderString());
            }
        }, 100);
    }

    void updateToolbar() {
        populatePager();
    }

    void setTiers(TierParcel[] tiere) {
        // Copies the array into a new list, so later changes to the array do not reach tiers.
        this.tiers = new LinkedList<>(Arrays.asList(tiere));
    }
}
