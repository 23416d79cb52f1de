/*
 * Shows the daily observations as a list fetched through the REST client; tapping a row opens the
 * animal history pager at that row's animal, with every listed animal as the set to page through.
 * Loading follows the base class hooks: showLoading first, then onLoadFinished plus a fresh item
 * set on success, or onLoadError after the error callback's own handling.
 */
package at.plandata.rdv4m_mobile.fragment.aktionslisten;

import at.plandata.rdv4m_mobile.communication.callback.RestCallback;
import at.plandata.rdv4m_mobile.communication.callback.RestErrorCallback;
import at.plandata.rdv4m_mobile.domain.Tagesbeobachtung;
import at.plandata.rdv4m_mobile.domain.TierParcel;
import at.plandata.rdv4m_mobile.fragment.FragmentFactory;
import at.plandata.rdv4m_mobile.fragment.base.AbstractListFragment;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.aktionslisten.TagesbeobachtungenAdapter;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.item.SimpleItem;

import java.util.ArrayList;
import java.util.List;

public class TagesbeobachtungenFragment extends
         AbstractListFragment<TagesbeobachtungenAdapter, SimpleItem<Tagesbeobachtung>>
{
   /**
    * Last visible row index, taken on item click and handed to the adapter the next time
    * createAdapter runs; null until the first click.
    */
   protected Integer lastVisiblePosition;

   @Override
   protected TagesbeobachtungenAdapter createAdapter()
   {
      return new TagesbeobachtungenAdapter(activity, null, null, tintManager, lastVisiblePosition);
   }

   @Override
   protected void loadData(boolean refresh)
   {
      showLoading();

      restClient.getTagesbeobachtungen(refresh, new RestCallback<List<Tagesbeobachtung>>(activity,
               new RestErrorCallback(activity)
               {
                  @Override
                  public void onRestError()
                  {
                     super.onRestError();
                     onLoadError();
                  }
               })
      {
         @Override
         public void onResult(List<Tagesbeobachtung> result)
         {
            // The row count goes to the base class before the rows are set; an empty result
            // reports 0.
            onLoadFinished(result.size());

            adapter.setItems(result);
            adapter.scrollToInitialPosition();
         }
      });
   }

   @Override
   public void onItemClick(SimpleItem<Tagesbeobachtung> item)
   {
      List<TierParcel> tiere = new ArrayList<>();

      // Animals are gathered in adapter order, so the pager's set matches the order of the list
      // rows.
      for (Tagesbeobachtung beobachtung : adapter.getModels())
      {
         tiere.add(beobachtung.getTier());
      }

      activity.showFragment(FragmentFactory.createTierHistoriePagerFragment(activity, item.getModel().getTier(),
               tiere));
      lastVisiblePosition = adapter.getFlexibleLayoutManager().findLastVisibleItemPosition();
   }

   @Override
   protected int getLayoutRes()
   {
      return 2;
   }
}
