/*
 * Loads the week plan and shows one day-list page per day in a ViewPager, opening on the page
 * dated today. The flow starts at updateToolbar: a successful fetch stores the days, builds the
 * pager from them and hides the progress indicator, while a failed fetch only hides the indicator.
 * updateTitleForDay reads days, so it depends on a completed load.
 */
package at.plandata.rdv4m_mobile.fragment.aktionslisten;

import android.os.Handler;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import at.plandata.rdv4m_mobile.communication.callback.RestCallback;
import at.plandata.rdv4m_mobile.communication.callback.RestErrorCallback;
import at.plandata.rdv4m_mobile.domain.Tagesliste;
import at.plandata.rdv4m_mobile.fragment.FragmentFactory;
import at.plandata.rdv4m_mobile.fragment.base.BaseFragment;
import at.plandata.rdv4m_mobile.util.TextUtils;
import at.plandata.rdv4m_mobile.view.adapter.viewPager.DefaultFragmentPagerAdapter;

import java.util.LinkedList;
import java.util.List;

import org.joda.time.DateTime;

public class TageslistePagerFragment extends BaseFragment
{
   ViewPager viewPager;

   private DefaultFragmentPagerAdapter pagerAdapter;
   /**
    * Days in server order; page i shows days.get(i), and updateTitleForDay indexes it the same
    * way.
    */
   private List<Tagesliste> days;

   private void loadWeekPlan()
   {
      showLoading();
      restClient.getWochenplan(new RestCallback<List<Tagesliste>>(activity, new RestErrorCallback(activity)
      {
         @Override
         public void onRestError()
         {
            super.onRestError();
            hideLoading();
         }
      })
      {
         @Override
         public void onResult(final List<Tagesliste> results)
         {
            days = results;

            setupPager();
            hideLoading();
         }
      });
   }

   private void setupPager()
   {
      List<Fragment> pages = new LinkedList<>();
      DateTime currentDate = DateTime.now();
      int initialPage = 0;
      for (Tagesliste item : days)
      {
         pages.add(FragmentFactory.createTageslisteFragment(activity, item));
         // Today's page is found by day of year; if no day matches, the pager opens at page 0.
         if (currentDate.dayOfYear().equals(new DateTime(item.getDatum()).dayOfYear()))
            initialPage = days.indexOf(item);
      }

      pagerAdapter = new DefaultFragmentPagerAdapter<>(getChildFragmentManager(), pages);

      // A limit equal to the page count, for example 7 for 7 days, keeps every day's fragment
      // alive while swiping.
      viewPager.setOffscreenPageLimit(days.size());
      viewPager.setAdapter(pagerAdapter);
      viewPager.setCurrentItem(initialPage, true);
   }

   private void showLoading()
   {
      activity.showProgress();
   }

   private void hideLoading()
   {
      activity.hideProgress();
   }

   void updateTitleForDay(final int day)
   {
      // Runs 100 ms later on the calling thread's looper; selecting page 2 sets the subtitle to
      // the formatted date of the third day.
      new Handler().postDelayed((Runnable) () -> setToolbarSubtitle(TextUtils.formatDateTime(days.get(day).getDatum())),
               100);

   }

   void updateToolbar()
   {
      // Every call fetches again, so days and the pager are replaced with each successful load.
      loadWeekPlan();
   }

   @Override
   protected int getLayoutRes()
   {
      return 2;
   }
}
