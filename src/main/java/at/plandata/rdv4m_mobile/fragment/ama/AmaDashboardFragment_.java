/*
 * Subclass that wires the dashboard's dependencies and views and adds the AMA menu. onCreate runs
 * init_ with a private view notifier: init_ reads the resources, preferences, animations and
 * arguments, looks up the shared singletons including amaBean, and enables the options menu. After
 * onCreateView, onViewCreated fires the notifier, and onViewChanged then binds the views and calls
 * updateToolbar, which starts the login flow. The logout menu item leads to the confirmation in
 * refreshAdapterDelayed. FragmentBuilder_ creates instances with optional title and subtitle
 * arguments.
 */
package at.plandata.rdv4m_mobile.fragment.ama;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import at.plandata.rdv4m.mobile.at.R;
import at.plandata.rdv4m_mobile.RdvMobileApplication_;
import at.plandata.rdv4m_mobile.communication.RestClientImpl_;
import at.plandata.rdv4m_mobile.util.AmaBean_;
import at.plandata.rdv4m_mobile.util.FabricHelper_;
import at.plandata.rdv4m_mobile.util.Prefs_;
import at.plandata.rdv4m_mobile.util.Validator_;
import at.plandata.rdv4m_mobile.view.util.SnackbarHelper_;
import at.plandata.rdv4m_mobile.view.util.TintManager_;

import com.joanzapata.iconify.widget.IconTextView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AmaDashboardFragment_ extends AmaDashboardFragment
    implements BeanHolder, HasViews, OnViewChangedListener {

  /**
   * Root for internalFindViewById; it is null before onCreateView and after onDestroyView, and
   * lookups return null then.
   */
  private View rootView;
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  private final Map<Class<?>, Object> beans_ = new HashMap<>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Swaps in this fragment's notifier so that the listener registration inside init_ lands on
    // it. The previous notifier is restored afterwards.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Uses the view from super if it supplies one, otherwise inflates fragment_dashboard.
    rootView = super.onCreateView(inflater, container, savedInstanceState);
    if (rootView == null) {
      rootView = inflater.inflate(R.layout.fragment_dashboard, container, false);
    }
    return rootView;
  }

  @Override
  public void onDestroyView() {
    // Drops the root and every bound view, so destroyed views are not held while the fragment
    // instance lives on.
    super.onDestroyView();
    rootView = null;
    recyclerView = null;
    cardView = null;
    iconView = null;
    titleView = null;
  }

  @Override
  public void onViewCreated(final View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Triggers onViewChanged, so binding and updateToolbar, and with it the login check, run every
    // time the view is created.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static AmaDashboardFragment_.FragmentBuilder_ builder() {
    return new AmaDashboardFragment_.FragmentBuilder_();
  }

  /**
   * Only keys that are present overwrite title and subtitle; missing keys leave the fields as they
   * were.
   */
  private void injectFragmentArguments_() {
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

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
    // Inflates the AMA menu, styles the logout icon, then lets super add its own items.
    menuInflater.inflate(R.menu.menu_ama, menu);
    setLogoutIcon(menu.findItem(R.id.action_ama_logout));
    super.onCreateOptionsMenu(menu, menuInflater);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Home goes through handleBackPress, logout asks for confirmation, and every other item goes
    // to super.
    int _id = item.getItemId();
    if (_id == android.R.id.home) {
      return handleBackPress();
    } else {
      if (_id == R.id.action_ama_logout) {
        refreshAdapterDelayed();
        return true;
      } else {
        return super.onOptionsItemSelected(item);
      }
    }
  }

  @Override
  @SuppressWarnings("unchecked")
  public <T> T getBean(Class<T> key) {
    // Unchecked cast of the stored bean; an unknown key gives null.
    return (T) beans_.get(key);
  }

  @Override
  public <T> void putBean(Class<T> key, T value) {
    beans_.put(key, value);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    if (rootView == null) {
      return null;
    }
    return (T) rootView.findViewById(id);
  }

  private void init_(Bundle savedInstanceState) {
    // Needs an attached activity, because the resources, prefs and singletons are all obtained
    // through getActivity().
    Resources resources_ = getActivity().getResources();
    prefs = new Prefs_(getActivity());
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    showAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_from_right);
    hideAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_to_right);
    spanCount = resources_.getInteger(R.integer.dashboard_colWidth);
    injectFragmentArguments_();
    app = RdvMobileApplication_.getInstance();
    restClient = RestClientImpl_.getInstance_(getActivity());
    validator = Validator_.getInstance(getActivity());
    tintManager = TintManager_.getInstance(getActivity());
    fabricHelper = FabricHelper_.getInstance(getActivity());
    snackbarHelper = SnackbarHelper_.getInstance(getActivity());
    amaBean = AmaBean_.getInstance(getActivity());
    // Without this, onCreateOptionsMenu would not be called and the logout item would not appear.
    setHasOptionsMenu(true);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Any of these lookups can yield null if the layout lacks the id; only the card's click
    // listener is guarded against that.
    recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.rv));
    cardView = ((CardView) hasViews.internalFindViewById(R.id.card_bottom));
    iconView = ((IconTextView) hasViews.internalFindViewById(R.id.card_icon));
    titleView = ((TextView) hasViews.internalFindViewById(R.id.tv_card_text));
    if (cardView != null) {
      cardView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          AmaDashboardFragment_.this.hideBanner();
        }
      }
      );
    }
    // Runs after the views are bound, so the login flow sees a complete view.
    updateToolbar();
  }

  /**
   * "title" and "subtitle" are read in injectFragmentArguments_ only if present in the arguments.
   */
  public static class FragmentBuilder_ extends FragmentBuilder<AmaDashboardFragment_.FragmentBuilder_, AmaDashboardFragment> {
    @Override
    public AmaDashboardFragment build() {
      // Creates the subclass so that injection runs, and hands it the arguments collected by title
      // and withSubtitle.
      AmaDashboardFragment_ fragment_ = new AmaDashboardFragment_();
      fragment_.setArguments(args);
      return fragment_;
    }

    public AmaDashboardFragment_.FragmentBuilder_ title(String title) {
      args.putString("title", title);
      return this;
    }

    public AmaDashboardFragment_.FragmentBuilder_ withSubtitle(String subtitle) {
        args.putString("subtitle", subtitle);
        return this;
    }
  }
}
