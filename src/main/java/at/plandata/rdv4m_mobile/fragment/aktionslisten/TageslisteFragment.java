/*
 * Shows one day's entries taken from the fragment arguments rather than from a network call;
 * tapping a row that has an animal opens that animal's history pager over all animals collected
 * from the list.
 */
package at.plandata.rdv4m_mobile.fragment.aktionslisten;

import at.plandata.rdv4m_mobile.domain.TageslisteEintragParcel;
import at.plandata.rdv4m_mobile.fragment.FragmentFactory;
import at.plandata.rdv4m_mobile.fragment.base.AbstractListFragment;
import at.plandata.rdv4m_mobile.util.AktionslisteHelper;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.aktionslisten.TageslisteAdapter;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.item.SimpleItem;

import java.util.Arrays;

public class TageslisteFragment extends
         AbstractListFragment<TageslisteAdapter, SimpleItem<TageslisteEintragParcel>>
{
   TageslisteEintragParcel[] entries;
   Integer lastVisiblePosition;

   @Override
   protected void loadData(boolean refresh)
   {
      // The refresh flag is unused: each load shows the same argument array again.
      onLoadFinished(entries.length);
      adapter.setItems(Arrays.asList(entries));
   }

   @Override
   protected TageslisteAdapter createAdapter()
   {
      return new TageslisteAdapter(activity, null, this, tintManager, lastVisiblePosition);
   }

   @Override
   public void onItemClick(SimpleItem<TageslisteEintragParcel> item)
   {
      // Rows without an animal ignore the tap.
      if (item.getModel().getTier() == null)
         return;

      activity.showFragment(FragmentFactory.createTierHistoriePagerFragment(activity, item.getModel().getTier(),
               AktionslisteHelper.collectTiers(adapter.getModels())));
      // Passed to the adapter built by the next createAdapter call.
      lastVisiblePosition = adapter.getFlexibleLayoutManager().findLastVisibleItemPosition();
   }

   @Override
   protected int getLayoutRes()
   {
      return 2;
   }
}
