/*
 * Subclass of AmaResponseDialogFragment that supplies its arguments, helpers, layout and view
 * bindings. onCreate, with this fragment's notifier made current, registers the fragment, reads
 * the AmaResponse stored under "amaResponse" and injects the helpers. onCreateView inflates
 * dialog_ama_response unless the base class returned a view. onViewCreated then triggers
 * onViewChanged, which binds the views, wires the four buttons and the confirm checkbox, and
 * finally calls updateViews. The builder's withAmaResponse writes that same key, so a dialog built
 * without it leaves response unset.
 */
package at.plandata.rdv4m_mobile.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import at.plandata.rdv4m.mobile.at.R;
import at.plandata.rdv4m_mobile.RdvMobileApplication_;
import at.plandata.rdv4m_mobile.domain.ama.AmaResponse;
import at.plandata.rdv4m_mobile.util.FabricHelper_;
import at.plandata.rdv4m_mobile.util.Validator_;
import at.plandata.rdv4m_mobile.view.util.TintManager_;

import com.joanzapata.iconify.widget.IconButton;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AmaResponseDialogFragment_ extends AmaResponseDialogFragment
    implements HasViews, OnViewChangedListener, BeanHolder
{
  private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();
  /**
   * Backs the BeanHolder methods; starts empty and changes only through putBean.
   */
  private final Map<Class<?>, Object> beans_;
  private View rootView;

  public AmaResponseDialogFragment_() {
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
    // Returns null outside the span between onCreateView and onDestroyView.
    return ((rootView == null)?null:rootView.findViewById(id));
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Registration in initBeans goes to whichever notifier is current, so this fragment's own
    // notifier is swapped in first and the previous one is restored afterwards.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
    initBeans(savedInstanceState);
    // Beans and response are assigned before super.onCreate runs.
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = super.onCreateView(inflater, container, savedInstanceState);
    if (rootView == null) {
      // Inflated without attaching to the container; the fragment machinery adds the returned
      // view.
      rootView = inflater.inflate(R.layout.dialog_ama_response, container, false);
    }
    return rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Clears all view references so the old hierarchy is not kept by a retained fragment instance.
    rootView = null;
    descriptionView = null;
    messageView = null;
    btn_abbrechen = null;
    btn_korrigieren = null;
    btn_fertig = null;
    btn_weitere = null;
    confirmCheckBox = null;
  }

  private void initBeans(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Reads the response on every onCreate, including recreation, because the arguments Bundle
    // survives with the fragment.
    readArguments();
    app = RdvMobileApplication_.getInstance();
    fabricHelper = FabricHelper_.getInstance(getActivity());
    validator = Validator_.getInstance(getActivity());
    tintManager = TintManager_.getInstance(getActivity());
  }

  private void readArguments() {
    Bundle args = getArguments();
    // With no arguments or no "amaResponse" key, response keeps its previous value.
    if (args!= null) {
      if (args.containsKey("amaResponse")) {
        response = ((AmaResponse) args.getParcelable("amaResponse"));
      }
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Triggers onViewChanged through the notifier this fragment registered with.
    viewChangedNotifier.notifyViewChanged(((HasViews) this));
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    descriptionView = ((TextView) hasViews.internalFindViewById(R.id.tv_response_description));
    messageView = ((TextView) hasViews.internalFindViewById(R.id.tv_response_msg));
    btn_abbrechen = ((IconButton) hasViews.internalFindViewById(R.id.btn_abbrechen));
    btn_korrigieren = ((IconButton) hasViews.internalFindViewById(R.id.btn_korrigieren));
    btn_fertig = ((IconButton) hasViews.internalFindViewById(R.id.btn_fertig));
    btn_weitere = ((IconButton) hasViews.internalFindViewById(R.id.btn_weitere));
    confirmCheckBox = ((CheckBox) hasViews.internalFindViewById(R.id.cb_confirm));
    {
      View view = hasViews.internalFindViewById(R.id.btn_fertig);
      // Each listener is attached only if the layout contains that view.
      if (view!= null) {
        view.setOnClickListener(new View.OnClickListener() {


          @Override
          public void onClick(View view) {
            onConfirmClicked();
          }

        }
        );
      }
    }
    {
      View view = hasViews.internalFindViewById(R.id.btn_weitere);
      if (view!= null) {
        view.setOnClickListener(new View.OnClickListener() {


          @Override
          public void onClick(View view) {
            onMoreClicked();
          }

        }
        );
      }
    }
    {
      View view = hasViews.internalFindViewById(R.id.btn_korrigieren);
      if (view!= null) {
        view.setOnClickListener(new View.OnClickListener() {


          @Override
          public void onClick(View view) {
            onCorrectClicked();
          }

        }
        );
      }
    }
    {
      View view = hasViews.internalFindViewById(R.id.btn_abbrechen);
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
      // The confirm checkbox is looked up as a CompoundButton to receive checked-state changes.
      CompoundButton compoundButton = (CompoundButton) hasViews.internalFindViewById(R.id.cb_confirm);
      if (compoundButton!= null) {
        compoundButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


          @Override
          public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            // Checking enables finish and more; unchecking disables them again.
            setButtonsEnabled(b);
          }

        }
        );
      }
    }
    // Runs after every view field and listener is in place, because updateViews touches all the
    // bound views.
    updateViews();
  }

  public static class FragmentBuilder_
      extends FragmentBuilder<FragmentBuilder_, AmaResponseDialogFragment>
  {


    @Override
    public AmaResponseDialogFragment build() {
      AmaResponseDialogFragment_ fragment_ = new AmaResponseDialogFragment_();
      // Carries the Bundle filled by withAmaResponse into the new fragment.
      fragment_.setArguments(args);
      return fragment_;
    }

    public FragmentBuilder_ withAmaResponse(AmaResponse amaResponse) {
      // Stored under the same key that readArguments looks for, so the two names must stay
      // identical.
      args.putParcelable("amaResponse", amaResponse);
      return this;
    }

  }

}
