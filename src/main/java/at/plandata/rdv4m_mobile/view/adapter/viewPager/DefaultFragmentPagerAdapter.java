package at.plandata.rdv4m_mobile.view.adapter.viewPager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * View pager adapter for fragments.
 */
public class DefaultFragmentPagerAdapter<T extends Fragment> extends FragmentStatePagerAdapter
{
	/**
	 * The fragments which should be accessible by this adapter.
	 */
	private List<T> fragments;


	/**
	 * Constructor.
	 */
	public DefaultFragmentPagerAdapter(final FragmentManager fm, final List<T> fragments)
	{
		super(fm);
		// The list is kept by reference. After changing it, call notifyDataSetChanged so the page
		// count is read again.
		this.fragments = fragments;
	}


	@Override
	public int getCount()
	{
		return fragments.size();
	}


	@Override
	public Fragment getItem(final int pos)
	{
		// Returns the stored instance. pos must lie in 0..getCount()-1.
		return fragments.get(pos);
	}
}
