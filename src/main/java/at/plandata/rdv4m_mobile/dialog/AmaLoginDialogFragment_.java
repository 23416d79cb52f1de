/*
 * Subclass of AmaLoginDialogFragment that supplies its helpers, layout and view bindings. onCreate
 * injects the helpers while this fragment's own notifier is current. onCreateView inflates
 * dialog_ama_login unless the base class already returned a view. onViewCreated then has the
 * notifier call onViewChanged, which looks up each view, attaches the click and editor listeners
 * and ends with initViews. onDestroyView clears every view field again. Instances come from
 * builder(), whose build copies the builder's arguments onto a new fragment.
 */
package at.plandata.rdv4m_mobile.dialog;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import at.plandata.rdv4m.mobile.at.R;
import at.plandata.rdv4m_mobile.RdvMobileApplication_;
import at.plandata.rdv4m_mobile.util.FabricHelper_;
import at.plandata.rdv4m_mobile.util.Prefs_;
import at.plandata.rdv4m_mobile.util.Validator_;
import at.plandata.rdv4m_mobile.view.ProgressOverlay;
import at.plandata.rdv4m_mobile.view.util.TintManager_;

import com.google.android.material.textfield.TextInputEditText;
import com.joanzapata.iconify.widget.IconButton;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AmaLoginDialogFragment_ extends AmaLoginDialogFragment
    implements HasViews, OnViewChangedListener, BeanHolder
{
  private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();
  /**
   * Backs the BeanHolder methods; starts empty and changes only through putBean.
   */
  private final Map<Class<?>, Object> beans_;
  private View rootView;

  public AmaLoginDialogFragment_() {
    beans_ = new HashMap<>();
  }

  @Override
  public <T> T getBean(Class<T> key) {
    // Unchecked cast; a key that was never put returns null.
    return ((T) beans_.get(key));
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
    // Returns null before onCreateView and after onDestroyView, so lookups made then find nothing.
    return ((rootView == null)?null:rootView.findViewById(id));
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // initBeans registers this fragment through the static registerOnViewChangedListener, so
    // viewChangedNotifier is made current first. The previous notifier is restored afterwards.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
    initBeans(savedInstanceState);
    // The helpers are assigned before super.onCreate, so they are already set if the base onCreate
    // uses them.
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = super.onCreateView(inflater, container, savedInstanceState);
    if (rootView == null) {
      // Inflated without attaching to the container; the fragment machinery adds the returned
      // view.
      rootView = inflater.inflate(R.layout.dialog_ama_login, container, false);
    }
    return rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Clearing these fields drops references to the old view hierarchy while the fragment instance
    // itself may live on.
    rootView = null;
    usernameField = null;
    passwordField = null;
    rememberCheckBox = null;
    btn_login = null;
    btn_abbrechen = null;
    progress = null;
  }

  private void initBeans(Bundle savedInstanceState) {
    new Prefs_(getActivity());
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    app = RdvMobileApplication_.getInstance();
    fabricHelper = FabricHelper_.getInstance(getActivity());
    validator = Validator_.getInstance(getActivity());
    tintManager = TintManager_.getInstance(getActivity());
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Causes onViewChanged to run on this fragment through the notifier it registered with in
    // initBeans.
    viewChangedNotifier.notifyViewChanged(((HasViews) this));
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    usernameField = ((TextInputEditText) hasViews.internalFindViewById(R.id.et_username));
    passwordField = ((TextInputEditText) hasViews.internalFindViewById(R.id.et_password));
    rememberCheckBox = ((CheckBox) hasViews.internalFindViewById(R.id.cb_remember));
    btn_login = ((IconButton) hasViews.internalFindViewById(R.id.btn_login));
    btn_abbrechen = ((IconButton) hasViews.internalFindViewById(R.id.btn_abbrechen));
    progress = ((ProgressOverlay) hasViews.internalFindViewById(R.id.progress));
    {
      View view = hasViews.internalFindViewById(R.id.btn_abbrechen);
      // Each listener is attached only if the layout contains that view.
      if (view!= null) {
        view.setOnClickListener(new View.OnClickListener() {


          @Override
          public void onClick(View view) {
            onCancelClicked();
          }

        }
        );
      }
    }
    {
      View view = hasViews.internalFindViewById(R.id.btn_login);
      if (view!= null) {
        view.setOnClickListener(new View.OnClickListener() {


          @Override
          public void onClick(View view) {
            onLoginClicked();
          }

        }
        );
      }
    }
    {
      // The password field is looked up again as a TextView so an editor action listener can be
      // set on it.
      TextView textView = (TextView) hasViews.internalFindViewById(R.id.et_password);
      if (textView!= null) {
        textView.setOnEditorActionListener(new TextView.OnEditorActionListener() {


          @Override
          public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
            // Any editor action, whatever its id, submits the login and reports the event as
            // handled.
            onPasswordDone();
            return true;
          }

        }
        );
      }
    }
    // Runs last, after all view fields are bound, because initViews uses progress and both
    // buttons.
    initViews();
  }

  public static class FragmentBuilder_
      extends FragmentBuilder<FragmentBuilder_, AmaLoginDialogFragment>
  {


    @Override
    public AmaLoginDialogFragment build() {
      AmaLoginDialogFragment_ fragment_ = new AmaLoginDialogFragment_();
      // Attaches the builder's Bundle; this class reads no arguments from it.
      fragment_.setArguments(args);
      return fragment_;
    }

  }

}
