/*
 * Concrete fragment built on ZuchtwerteExtFragment that wires its dependencies and views. onCreate
 * swaps in this instance's view-change notifier, reads the arguments, obtains the helpers and then
 * restores the previous notifier. After onViewCreated, the notifier calls onViewChanged, which
 * binds extLayout and calls updateToolbar to start the load. Instances are made through builder(),
 * whose arguments Bundle is read back in onCreate.
 */
package at.plandata.rdv4m_mobile.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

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
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ZuchtwerteExtFragment_
  extends ZuchtwerteExtFragment
  implements BeanHolder, HasViews, OnViewChangedListener
{

  private View rootView_;
  /**
   * Receives this fragment as listener during onCreate and fires once the view exists.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  /**
   * Bean store for BeanHolder; getBean returns null for a class that was never put.
   */
  private final Map<Class<?>, Object> beans_ = new HashMap<>();

  public ZuchtwerteExtFragment_() {
    new HashMap<Class, Object>();
  }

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
    // Before onCreateView or after onDestroyView there is no root, so every lookup gives null.
    if (rootView_ == null) {
      return null;
    }
    return ((T) rootView_.findViewById(id));
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The static notifier is swapped so that registerOnViewChangedListener in init_ attaches to
    // this instance's notifier; restoring it afterwards leaves other instances unaffected.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // Arguments and helpers are in place before the parent onCreate runs.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView_ = super.onCreateView(inflater, container, savedInstanceState);
    // Falls back to inflating the layout when the parent returns no view.
    if (rootView_ == null) {
      rootView_ = inflater.inflate(R.layout.fragment_zuchtwerteext, container, false);
    }
    return rootView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Dropping the view references stops the destroyed view hierarchy from being held by the
    // fragment.
    rootView_ = null;
    extLayout = null;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        // The toolbar's home button is routed to the back-press handling.
        return handleBackPress();
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Binding happens only after the parent has finished onViewCreated.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  private void init_(Bundle savedInstanceState) {
    this.prefs = new Prefs_(getActivity());
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    readArguments();
    app = RdvMobileApplication_.getInstance();
    restClient = RestClientImpl_.getInstance_(getActivity());
    validator = Validator_.getInstance(getActivity());
    tintManager = TintManager_.getInstance(getActivity());
    fabricHelper = FabricHelper_.getInstance(getActivity());
    snackbarHelper = SnackbarHelper_.getInstance(getActivity());
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Binds the container and then starts the load chain, so extLayout is set before any result
    // arrives.
    this.extLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.extLinLayout));
    updateToolbar();
  }

  /**
   * Keys absent from the arguments leave the fields unchanged.
   */
  private void readArguments() {
    Bundle args_ = getArguments();
    if (args_!= null) {
      if (args_.containsKey("title")) {
        title = args_.getString("title");
      }
      if (args_.containsKey("subtitle")) {
        subtitle = args_.getString("subtitle");
      }
      if (args_.containsKey("tier")) {
        // tier has to be supplied in the arguments, because loadZuchtwerte dereferences it to
        // build the request.
        tier = args_.getParcelable("tier");
      }
    }
  }

  /**
   * Collects title, subtitle and tier into the arguments Bundle; build attaches that Bundle to a
   * new instance, so readArguments finds it in onCreate.
   */
  public static class FragmentBuilder_
      extends FragmentBuilder<FragmentBuilder_, ZuchtwerteExtFragment>
  {


    @Override
    public ZuchtwerteExtFragment build() {
      ZuchtwerteExtFragment_ fragment_ = new ZuchtwerteExtFragment_();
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

    public FragmentBuilder_ withTier(TierParcel tier) {
      args.putParcelable("tier", tier);
      return this;
    }

  }

}
