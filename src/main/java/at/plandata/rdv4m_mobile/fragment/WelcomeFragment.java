/*
 * Builds the start screen. Once its views are bound, it fills a list of dashboard entries, starts
 * background loads of code lists, asks once whether metadata may be collected, and restores stored
 * AMA credentials. Tapping a list entry opens the fragment that entry carries. A tutorial entry is
 * added at the top only when the server returns at least one tutorial. WelcomeFragment_ sets the
 * injected fields and the bound RecyclerView before it calls updateToolbar, so that method must
 * not run earlier.
 */
package at.plandata.rdv4m_mobile.fragment;

import android.content.DialogInterface;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import at.plandata.android.commons.util.StringUtils;
import at.plandata.common.android.crypt.AESCryptor;
import at.plandata.rdv4m.mobile.at.R;
import at.plandata.rdv4m_mobile.communication.callback.RestCallback;
import at.plandata.rdv4m_mobile.dialog.DialogFactory;
import at.plandata.rdv4m_mobile.domain.TutorialEintrag;
import at.plandata.rdv4m_mobile.domain.ama.AmaLogin;
import at.plandata.rdv4m_mobile.fragment.base.BaseFragment;
import at.plandata.rdv4m_mobile.util.AmaBean;
import at.plandata.rdv4m_mobile.util.HitBean;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.ItemFactory;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.WelcomeAdapter;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import java.util.List;

public class WelcomeFragment extends BaseFragment implements FlexibleAdapter.OnItemClickListener {
  /**
   * Filled by WelcomeFragment_ from a shared instance; init() is called again each time the view
   * is set up.
   */
  HitBean hitBean;
  AmaBean amaBean;

  /**
   * Bound in WelcomeFragment_.onViewChanged and cleared in onDestroyView, so it is null outside
   * the view lifecycle.
   */
  RecyclerView recyclerView;
  /**
   * Replaced by setupList on every view creation; onItemClick reads its entries by position.
   */
  private WelcomeAdapter adapter;

  /**
   * Run by WelcomeFragment_.onViewChanged after the layout is inflated; it sets up the whole
   * screen, not only the toolbar.
   */
  void updateToolbar() {
    setupList();
    prefetchCodesets();
    showDataConsentDialog();

    hitBean.init();

    // Credentials are restored only when remember-me is set and both stored values are non-empty;
    // otherwise the AMA login on amaBean is left as it was.
    if (prefs.getAmaRememberMe().get()
        && StringUtils.isNotEmpty(prefs.getAmaUser().get())
        && StringUtils.isNotEmpty(prefs.getAmaPassword().get())) {
      // The stored values are encrypted and are decrypted here, then combined with the Lfbis value
      // of app.getBetrieb().
      String username = AESCryptor.decrypt(prefs.getAmaUser().get());
      String password = AESCryptor.decrypt(prefs.getAmaPassword().get());
      amaBean.setAmaLogin(new AmaLogin(app.getBetrieb().getLfbis(), username, password));
    }
  }

  private void setupList() {
    recyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(activity));
    // The static entries come from ItemFactory; passing this as the listener routes taps to
    // onItemClick.
    adapter = new WelcomeAdapter(ItemFactory.createWelcomeItems(activity, app, prefs), this);
    recyclerView.setAdapter(adapter);

    restClient.getTutorialEintraege(false, new RestCallback<List<TutorialEintrag>>(activity) {
      @Override
      public void onResult(List<TutorialEintrag> body) {
        // An empty list adds nothing; otherwise the tutorial entry is inserted at index 0 with no
        // delay, and the list scrolls to it.
        if (!body.isEmpty()) {
          // Add first position
          adapter.addItemWithDelay(
              0,
              new WelcomeAdapter.Item(
                  "{fa-question}",
                  getString(R.string.title_tutorial),
                  getString(R.string.title_tutorial_description),
                  FragmentFactory.createTutorialFragment(activity),
                  R.color.welcome_tutorial,
                  null),
              0,
              true);
        }
      }
    });
  }

  /**
   * Starts five prefetch requests on restClient; nothing here waits for their results.
   */
  private void prefetchCodesets() {
    restClient.prefetchTierliste();
    restClient.prefetchBeobachtungsgruppen();
    restClient.prefetchBesamungsanstalten();

    restClient.prefetchRdvCodeset();
    restClient.prefetchAmaCodeset();
  }

  @Override
  public boolean onItemClick(View view, int position) {
    // Returning false tells the adapter the click was not handled; otherwise the entry's fragment
    // is shown and true is returned.
    if (adapter.getItem(position) == null) {
      return false;
    }

    activity.showFragment(adapter.getItem(position).getFragment());
    return true;
  }

  private void showDataConsentDialog() {
    // Ask only as long as no choice has been stored
    if (!prefs.getCrashlyticsMetadata().exists()) {
      // Either button stores a value, after which exists() is true and the prompt is skipped on
      // later view creations.
      DialogFactory.createYesNoDialog(
              activity,
              getString(R.string.common_datenerfassung),
              getString(R.string.settings_crashlytics_medadata_prompt),
              new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                  prefs.getCrashlyticsMetadata().put(true);
                }
              },
              new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                  prefs.getCrashlyticsMetadata().put(false);
                }
              })
          .show();
    }
  }

  @Override
  protected int getLayoutRes() {
    return 0;
  }
}
