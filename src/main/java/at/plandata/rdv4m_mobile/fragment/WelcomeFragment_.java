/*
 * Wires WelcomeFragment into the fragment lifecycle. onCreate fills preferences, shared helpers
 * and arguments; onCreateView inflates fragment_welcome; onViewCreated notifies this instance's
 * listener, which looks up the RecyclerView and calls updateToolbar. The nested builder puts title
 * and subtitle into the argument Bundle, and injectArguments copies them back into the superclass
 * fields during onCreate. getBean and putBean keep one object per class in a map.
 */
package at.plandata.rdv4m_mobile.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import at.plandata.rdv4m.mobile.at.R;
import at.plandata.rdv4m_mobile.RdvMobileApplication_;
import at.plandata.rdv4m_mobile.communication.RestClientImpl_;
import at.plandata.rdv4m_mobile.util.AmaBean_;
import at.plandata.rdv4m_mobile.util.FabricHelper_;
import at.plandata.rdv4m_mobile.util.HitBean_;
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

public final class WelcomeFragment_ extends at.plandata.rdv4m_mobile.fragment.WelcomeFragment
    implements BeanHolder, HasViews, OnViewChangedListener {
  /**
   * Store with one entry per class key; getBean returns null for a key that was never put, and the
   * unchecked cast relies on putBean's matching type parameter.
   */
  private final Map<Class<?>, Object> beans_ = new HashMap<>();

  /**
   * Each instance has its own notifier, so the listener registered in init_ is called only for
   * this fragment's views.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  private View contentView_;

  public WelcomeFragment_() {
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T> T getBean(Class<T> key) {
    return (T) beans_.get(key);
  }

  @Override
  public <T> void putBean(Class<T> key, T value) {
    beans_.put(key, value);
  }

  public static FragmentBuilder_ builder() {
    return new FragmentBuilder_();
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Returns null before onCreateView and after onDestroyView, so view lookups outside the view
    // lifecycle yield null.
    return (contentView_ == null) ? null : contentView_.findViewById(id);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Installs this instance's notifier as the current one so that registerOnViewChangedListener
    // in init_ adds to it; the previous notifier is put back afterwards, leaving other components
    // as they were.
    OnViewChangedNotifier previousNotifier =
        OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // Injection runs before super.onCreate, so the base class already sees prefs, app and the
    // arguments.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // A non-null view from the base class is used as is; only when it returns null is the welcome
    // layout inflated.
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.fragment_welcome, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Clearing the references makes internalFindViewById return null and releases the destroyed
    // view.
    contentView_ = null;
    recyclerView = null;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int itemId_ = item.getItemId();
    // The home/up button in the action bar is handled like a back press.
    if (itemId_ == android.R.id.home) {
      return handleBackPress();
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Calls onViewChanged on this instance, which binds the RecyclerView and runs updateToolbar,
    // so the screen is set up again each time the view is recreated.
    onViewChangedNotifier_.notifyViewChanged((HasViews) this);
  }

  private void init_(Bundle savedInstanceState) {
    prefs = new Prefs_(getActivity());
    OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    injectArguments();
    app = RdvMobileApplication_.getInstance();
    restClient = RestClientImpl_.getInstance_(getActivity());
    validator = Validator_.getInstance(getActivity());
    tintManager = TintManager_.getInstance(getActivity());
    fabricHelper = FabricHelper_.getInstance(getActivity());
    snackbarHelper = SnackbarHelper_.getInstance(getActivity());
    hitBean = HitBean_.getInstance(getActivity());
    amaBean = AmaBean_.getInstance(getActivity());
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // rv_dashboard must exist in the inflated layout, since setupList uses recyclerView without a
    // null check.
    recyclerView = (RecyclerView) hasViews.internalFindViewById(R.id.rv_dashboard);
    updateToolbar();
  }

  private void injectArguments() {
    Bundle args_ = getArguments();
    // Missing arguments or missing keys leave title and subtitle at their previous values.
    if (args_ != null) {
      if (args_.containsKey("title")) {
        super.title = args_.getString("title");
      }
      if (args_.containsKey("subtitle")) {
        super.subtitle = args_.getString("subtitle");
      }
    }
  }

  /**
   * For example, builder().withTitle("A").build() returns a WelcomeFragment_ whose arguments hold
   * "title" = "A", which injectArguments copies into title during onCreate.
   */
  public static class FragmentBuilder_
      extends FragmentBuilder<FragmentBuilder_, WelcomeFragment> {

    @Override
    public WelcomeFragment build() {
      WelcomeFragment_ fragment_ = new WelcomeFragment_();
      // The arguments are set before the fragment is attached, which Android requires for
      // setArguments.
      fragment_.setArguments(args);
      return fragment_;
    }

    public FragmentBuilder_ withTitle(String title) {
      args.putString("title", title);
      return this;
    }

    public FragmentBuilder_ withSubtitle(String subtitle) {
      args.putString("subtitle", subtitle);
      return this;
    }
  }
}
