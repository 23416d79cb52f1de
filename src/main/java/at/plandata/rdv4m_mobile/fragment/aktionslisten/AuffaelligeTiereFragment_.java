/*
 * Concrete list fragment built on AuffaelligeTiereFragment that supplies helpers, arguments and
 * views. onCreate installs this instance's notifier while init_ registers the listener, reads
 * title and subtitle and fetches the helpers. onCreateView keeps the root view. After
 * onViewCreated, the notifier calls onViewChanged, which binds the six list views and then calls
 * updateToolbar. onDestroyView clears every bound view, so a later onViewChanged rebinds them from
 * the new root.
 */
package at.plandata.rdv4m_mobile.fragment.aktionslisten;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import at.plandata.rdv4m.mobile.at.R;
import at.plandata.rdv4m_mobile.RdvMobileApplication_;
import at.plandata.rdv4m_mobile.communication.RestClientImpl_;
import at.plandata.rdv4m_mobile.util.FabricHelper_;
import at.plandata.rdv4m_mobile.util.Prefs_;
import at.plandata.rdv4m_mobile.util.Validator_;
import at.plandata.rdv4m_mobile.view.NoDataView;
import at.plandata.rdv4m_mobile.view.util.SnackbarHelper_;
import at.plandata.rdv4m_mobile.view.util.TintManager_;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AuffaelligeTiereFragment_
  extends AuffaelligeTiereFragment
  implements BeanHolder, HasViews, OnViewChangedListener
{

  private View rootView_;
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  /**
   * Per-instance bean map; getBean yields null for an absent class.
   */
  private final Map<Class<?>, Object> beans_ = new HashMap<>();

  public AuffaelligeTiereFragment_() {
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
    // Without a root view every lookup returns null, so fields bound at that point would be null.
    if (rootView_ == null) {
      return null;
    }
    return ((T) rootView_.findViewById(id));
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Registration in init_ goes to whichever notifier is current, so this one is swapped in first
    // and the previous one is restored after the parent onCreate.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView_ = super.onCreateView(inflater, container, savedInstanceState);
    // Used when the parent's onCreateView yields no view; the recycler-view layout is inflated
    // instead.
    if (rootView_ == null) {
      rootView_ = inflater.inflate(R.layout.fragment_recyclerview, container, false);
    }
    return rootView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Releases the same view references that onViewChanged binds, so none outlives its view
    // hierarchy.
    rootView_ = null;
    recyclerView = null;
    emptyView = null;
    coordinatorLayout = null;
    sheetContainer = null;
    fab = null;
    swipeRefresh = null;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        // Home in the toolbar behaves like back.
        return handleBackPress();
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Runs after the parent's setup, so the root view is already stored for the lookups.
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
    // An ID missing from the layout binds as null rather than failing, since findViewById returns
    // null.
    this.recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
    this.emptyView = ((NoDataView) hasViews.internalFindViewById(R.id.no_data));
    this.coordinatorLayout = ((CoordinatorLayout) hasViews.internalFindViewById(R.id.rootLayout));
    this.sheetContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.bottomSheetContainer));
    this.fab = ((FloatingActionButton) hasViews.internalFindViewById(R.id.fab));
    this.swipeRefresh = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipeRefreshLayout));
    // Called last, so all list views are already bound when it runs.
    updateToolbar();
  }

  /**
   * Reads only title and subtitle; absent keys leave the fields as they were.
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
    }
  }

  /**
   * Builds instances with title and subtitle in their arguments; build returns the concrete
   * subclass, typed as the parent.
   */
  public static class FragmentBuilder_
      extends FragmentBuilder<FragmentBuilder_, AuffaelligeTiereFragment>
  {


    @Override
    public AuffaelligeTiereFragment build() {
      AuffaelligeTiereFragment_ fragment_ = new AuffaelligeTiereFragment_();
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
