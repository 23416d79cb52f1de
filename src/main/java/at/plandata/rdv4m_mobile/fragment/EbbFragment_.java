/*
 * Subclasses EbbFragment to supply its dependencies, launch arguments, views and event listeners
 * before the base class's own logic runs. onCreate swaps in this fragment's notifier and calls
 * init_, which reads arguments and fetches helpers and adapters, and then restores the previous
 * notifier. onCreateView inflates fragment_ebb when the superclass returns no view. onViewCreated
 * fires the notifier, and onViewChanged then looks up the form's views, attaches click, touch,
 * selection and text listeners, and calls initialize. The static builder writes title, subtitle
 * and an animal parcel into the argument Bundle that readArguments_ later reads back.
 * onDestroyView drops every view reference so that no field outlives the layout.
 */
package at.plandata.rdv4m_mobile.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import at.plandata.rdv4m.mobile.at.R;
import at.plandata.rdv4m_mobile.RdvMobileApplication_;
import at.plandata.rdv4m_mobile.communication.RestClientImpl_;
import at.plandata.rdv4m_mobile.domain.MitgliedBesamung;
import at.plandata.rdv4m_mobile.domain.TierParcel;
import at.plandata.rdv4m_mobile.util.FabricHelper_;
import at.plandata.rdv4m_mobile.util.Prefs_;
import at.plandata.rdv4m_mobile.util.Validator_;
import at.plandata.rdv4m_mobile.view.NoDefaultSpinner;
import at.plandata.rdv4m_mobile.view.adapter.spinner.CodesetSpinnerAdapter_;
import at.plandata.rdv4m_mobile.view.adapter.spinner.EbbArtSpinnerAdapter_;
import at.plandata.rdv4m_mobile.view.adapter.spinner.EbbStationSpinnerAdapter_;
import at.plandata.rdv4m_mobile.view.util.SnackbarHelper_;
import at.plandata.rdv4m_mobile.view.util.TintManager_;

import com.joanzapata.iconify.widget.IconButton;
import com.joanzapata.iconify.widget.IconTextView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EbbFragment_ extends at.plandata.rdv4m_mobile.fragment.EbbFragment implements BeanHolder, HasViews, OnViewChangedListener {
  /**
   * Collects the listeners registered during init_; notifyViewChanged in onViewCreated runs them
   * against this fragment.
   */
  private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

  /**
   * Root returned by onCreateView; internalFindViewById searches only within it and yields null
   * before onCreateView and after onDestroyView.
   */
  private View rootView_;
  /**
   * Per-instance bean map keyed by class: getBean returns null for a key never put, and putBean
   * overwrites an earlier value for the same key.
   */
  private final Map<Class<?>, Object> beans_ = new HashMap<>();

  public EbbFragment_() {
  }

  @Override
  public <T> T getBean(Class<T> key) {
    // Unchecked cast: a value stored under a mismatched key only fails with ClassCastException
    // where the caller assigns the result.
    return (T) beans_.get(key);
  }

  @Override
  public <T> void putBean(Class<T> key, T value) {
    beans_.put(key, value);
  }

  public static FragmentBuilder_ builder() {
    return new FragmentBuilder_();
  }

  private void readArguments_() {
    // Keys absent from the Bundle leave the matching field unchanged, and a null Bundle leaves all
    // three untouched; the key strings must match those written by FragmentBuilder_.
    Bundle args_ = getArguments();
    if (args_ != null) {
      if (args_.containsKey("title")) {
        title = args_.getString("title");
      }
      if (args_.containsKey("subtitle")) {
        subtitle = args_.getString("subtitle");
      }
      if (args_.containsKey("tier")) {
        tierParcel = (TierParcel) args_.getParcelable("tier");
      }
    }
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return rootView_ == null ? null : rootView_.findViewById(id);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // While swapped in, the static registerOnViewChangedListener call in init_ targets this
    // fragment's notifier; restoring the previous one afterwards confines the swap to this call.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
    // init_ runs before super.onCreate, so the base class already has its helpers and arguments
    // when its own onCreate runs.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  private void init_(Bundle savedInstanceState) {
    prefs = new Prefs_(getActivity());
    // Registration must happen while viewChangedNotifier_ is the current notifier, which only
    // holds inside onCreate.
    OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    readArguments_();
    app = RdvMobileApplication_.getInstance();
    restClient = RestClientImpl_.getInstance_(getActivity());
    validator = Validator_.getInstance(getActivity());
    tintManager = TintManager_.getInstance(getActivity());
    fabricHelper = FabricHelper_.getInstance(getActivity());
    snackbarHelper = SnackbarHelper_.getInstance(getActivity());
    artSpinnerAdapter = EbbArtSpinnerAdapter_.create(getActivity(), this);
    codesetSpinnerAdapter = CodesetSpinnerAdapter_.create(getActivity(), this);
    stationSpinnerAdapter = EbbStationSpinnerAdapter_.create(getActivity(), this);
    // Called only after the arguments and helpers above are set.
    updateToolbar();
    // Without this flag the framework would never call onCreateOptionsMenu below.
    setHasOptionsMenu(true);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.menu_ebb, menu);
    // findItem returns null if menu_ebb lacks action_filter, and setupSearchItem would then
    // receive null.
    setupSearchItem(menu.findItem(R.id.action_filter));
    super.onCreateOptionsMenu(menu, inflater);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // A view supplied by the superclass wins; only null triggers inflation, with attachToRoot
    // false because the framework attaches the view itself.
    rootView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (rootView_ == null) {
      rootView_ = inflater.inflate(R.layout.fragment_ebb, container, false);
    }
    return rootView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Runs after super.onDestroyView; nulling the root makes internalFindViewById return null, and
    // onViewChanged fills the fields again when a new view is created.
    rootView_ = null;
    lnrEditText = null;
    stationSpinner = null;
    dateTextView = null;
    stierEditText = null;
    cancelButton = null;
    chargeNumberEditText = null;
    insemTypeSpinner = null;
    spermaSpinner = null;
    saveButton = null;
    recyclerView = null;
    searchIcon = null;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The toolbar Up arrow is routed to handleBackPress, whose result reports whether the item was
    // consumed; every other item goes to the superclass.
    if (item.getItemId() == android.R.id.home) {
      return handleBackPress();
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Delivers onViewChanged to the registered listener, which is this fragment, after the
    // superclass has handled the new view.
    viewChangedNotifier_.notifyViewChanged((HasViews) this);
  }

  /**
   * Each with* call writes one argument key; build instantiates the subclass so that the lifecycle
   * overrides above run, and returns it typed as EbbFragment.
   */
  public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, EbbFragment> {
    @Override
    public EbbFragment build() {
      EbbFragment_ fragment_ = new EbbFragment_();
      // args is the Bundle filled by the with* calls, attached at construction so that it is
      // present before the fragment is added.
      fragment_.setArguments(args);
      return fragment_;
    }

    public FragmentBuilder_ withTitle(final String title) {
      args.putString("title", title);
      return this;
    }

    public FragmentBuilder_ withSubtitle(final String subtitle) {
      args.putString("subtitle", subtitle);
      return this;
    }

    public FragmentBuilder_ withTier(final TierParcel tier) {
      args.putParcelable("tier", tier);
      return this;
    }
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Each cast must match the widget type in fragment_ebb; an id that is missing yields null,
    // which the listener blocks below check before use.
    lnrEditText = (EditText) hasViews.internalFindViewById(R.id.et_tier);
    stationSpinner = (Spinner) hasViews.internalFindViewById(R.id.spn_station);
    dateTextView = (TextView) hasViews.internalFindViewById(R.id.tv_datum);
    stierEditText = (EditText) hasViews.internalFindViewById(R.id.et_stier);
    cancelButton = (IconButton) hasViews.internalFindViewById(R.id.btn_auswahl);
    chargeNumberEditText = (EditText) hasViews.internalFindViewById(R.id.et_chargennr);
    insemTypeSpinner = (NoDefaultSpinner) hasViews.internalFindViewById(R.id.spn_art);
    spermaSpinner = (Spinner) hasViews.internalFindViewById(R.id.spn_sexing);
    saveButton = (IconButton) hasViews.internalFindViewById(R.id.btn_send);
    recyclerView = (RecyclerView) hasViews.internalFindViewById(R.id.rv_stiere);
    searchIcon = (IconTextView) hasViews.internalFindViewById(R.id.tv_stier_name);
    {
      // The button held in cancelButton calls expandSearch when clicked.
      Button view = cancelButton;
      if (view != null) {
        view.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            EbbFragment_.this.expandSearch();
          }
        });
      }
    }
    {
      Button view = saveButton;
      if (view != null) {
        view.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            EbbFragment_.this.saveButtonClicked();
          }
        });
      }
    }
    {
      TextView view = dateTextView;
      if (view != null) {
        view.setOnTouchListener(new View.OnTouchListener() {
          @Override
          public boolean onTouch(View view, MotionEvent motionEvent) {
            // Returning true consumes every touch event, so dateTextViewTouched gets each action
            // (down, move, up) and must tell them apart itself.
            EbbFragment_.this.dateTextViewTouched(motionEvent);
            return true;
          }
        });
      }
    }
    {
      Spinner view = stationSpinner;
      if (view != null) {
        AdapterView.OnItemSelectedListener listener = new AdapterView.OnItemSelectedListener() {
          @Override
          public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The adapter item is cast to MitgliedBesamung, so the station adapter must hold such
            // items; a selection passes true with the item, while onNothingSelected passes false
            // with null.
            EbbFragment_.this.loadStierpool(true, (MitgliedBesamung) parent.getAdapter().getItem(position));
          }

          @Override
          public void onNothingSelected(AdapterView<?> parent) {
            EbbFragment_.this.loadStierpool(false, null);
          }
        };
        {
          view.setOnItemSelectedListener(listener);
        }
      }
    }
    {
      // Looks up et_tier again rather than reading lnrEditText, which is the same view;
      // onTextChanged receives the whole current text, so every edit hands the full value to
      // lnrEditTextTextChanged.
      TextView view = hasViews.internalFindViewById(R.id.et_tier);
      if (view != null) {
        TextWatcher textWatcher = new TextWatcher() {
          @Override
          public void afterTextChanged(Editable e) {
          }

          @Override
          public void beforeTextChanged(CharSequence chars, int start, int before, int count) {
          }

          @Override
          public void onTextChanged(CharSequence chars, int start, int before, int count) {
            EbbFragment_.this.lnrEditTextTextChanged(chars);
          }
        };
        {
          view.addTextChangedListener(textWatcher);
        }
      }
    }
    {
      // Every edit of the bull field passes its whole current text to filterStiere.
      TextView view = hasViews.internalFindViewById(R.id.et_stier);
      if (view != null) {
        TextWatcher textWatcher = new TextWatcher() {
          @Override
          public void afterTextChanged(Editable e) {
          }

          @Override
          public void beforeTextChanged(CharSequence chars, int start, int before, int count) {
          }

          @Override
          public void onTextChanged(CharSequence chars, int start, int before, int count) {
            EbbFragment_.this.filterStiere(chars);
          }
        };
        {
          view.addTextChangedListener(textWatcher);
        }
      }
    }
    // Runs last, once every view field and listener is set, and again each time a new view is
    // created.
    initialize();
  }
}
