/*
 * Adds the runtime wiring to AmaVerendungFragment. onCreate swaps in this fragment's view-change
 * notifier, injects the dependencies and reads the title and subtitle arguments before the base
 * onCreate runs. onCreateView falls back to inflating fragment_ama_verendung, and onViewCreated
 * triggers onViewChanged, which binds the header, tag, date, button and scroll views and forwards
 * save, reset, touch and text events to the superclass. onDestroyView releases those views, and
 * FragmentBuilder_ writes title and subtitle arguments under the keys loadArguments expects.
 */
package at.plandata.rdv4m_mobile.fragment.ama;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import at.plandata.rdv4m.mobile.at.R;
import at.plandata.rdv4m_mobile.RdvMobileApplication_;
import at.plandata.rdv4m_mobile.communication.RestClientImpl_;
import at.plandata.rdv4m_mobile.util.FabricHelper_;
import at.plandata.rdv4m_mobile.util.Mocker_;
import at.plandata.rdv4m_mobile.util.Prefs_;
import at.plandata.rdv4m_mobile.util.Validator_;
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

public final class AmaVerendungFragment_ extends AmaVerendungFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * One value per class key; putBean with an existing key overwrites it.
     */
    private final Map<Class<?>, Object> beans_;
    /**
     * Set in onCreateView and nulled in onDestroyView; internalFindViewById depends on it being
     * non-null.
     */
    private View contentView_;

    public AmaVerendungFragment_() {
        beans_ = new HashMap<>();
    }

    @Override
    public <T> T getBean(Class<T> key) {
        // Unchecked cast: returns null for unknown keys, and a wrongly typed value is only
        // detected at the caller.
        return ((T) beans_.get(key));
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-null view from the superclass takes precedence over inflating the layout.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflated without attaching, since the fragment manager adds the view to the
            // container.
            contentView_ = inflater.inflate(R.layout.fragment_ama_verendung, container, false);
        }
        return contentView_;
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This dispatches to onViewChanged, because init_ registered this fragment with this
        // notifier.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier current so the registration inside init_ targets it; the
        // earlier notifier is restored right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Dependencies and arguments must be in place before super.onCreate, which may rely on
        // them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        // Only Prefs_ is newly constructed; the rest are obtained through getInstance.
        this.prefs = new Prefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        loadArguments();
        this.app = RdvMobileApplication_.getInstance();
        this.restClient = RestClientImpl_.getInstance_(getActivity());
        this.validator = Validator_.getInstance(getActivity());
        this.tintManager = TintManager_.getInstance(getActivity());
        this.fabricHelper = FabricHelper_.getInstance(getActivity());
        this.snackbarHelper = SnackbarHelper_.getInstance(getActivity());
        this.mocker = Mocker_.getInstance(getActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the view references after super.onDestroyView lets the old view tree be freed;
        // they are rebound on the next onViewChanged.
        contentView_ = null;
        headerView = null;
        infoView = null;
        tagField = null;
        dateField = null;
        saveButton = null;
        resetButton = null;
        scrollView = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id gives a null field; a view of another class throws ClassCastException here.
        headerView = ((IconTextView) hasViews.internalFindViewById(R.id.actv_ohrmarke_header));
        infoView = ((IconTextView) hasViews.internalFindViewById(R.id.actv_ohrmarke_info));
        tagField = ((AutoCompleteTextView) hasViews.internalFindViewById(R.id.actv_ohrmarke));
        dateField = ((TextView) hasViews.internalFindViewById(R.id.tv_datum));
        saveButton = ((IconButton) hasViews.internalFindViewById(R.id.btn_save));
        resetButton = ((IconButton) hasViews.internalFindViewById(R.id.btn_reset));
        scrollView = ((ScrollView) hasViews.internalFindViewById(R.id.scrollView));
        {
            // The lookup is repeated per listener, and wiring is skipped when the view is not in
            // the layout.
            Button view = ((Button) hasViews.internalFindViewById(R.id.btn_save));
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onSaveClicked();
                    }
                }
                );
            }
        }
        {
            Button view = ((Button) hasViews.internalFindViewById(R.id.btn_reset));
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onResetClicked();
                    }
                }
                );
            }
        }
        {
            TextView view = ((TextView) hasViews.internalFindViewById(R.id.tv_datum));
            if (view!= null) {
                view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        onDateFieldTouch(event);
                        // Consumes every touch regardless of what onDateFieldTouch does, so the
                        // text view gets no default touch behaviour.
                        return true;
                    }
                }
                );
            }
        }
        {
            AutoCompleteTextView view = ((AutoCompleteTextView) hasViews.internalFindViewById(R.id.actv_ohrmarke));
            if (view!= null) {
                view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        // The handler's boolean decides whether the tag field still receives the
                        // event normally.
                        return onTagFieldTouch(event);
                    }
                }
                );
            }
        }
        {
            // Looked up again as a TextView; onTagTextChanged receives the full current text after
            // each change.
            TextView view = ((TextView) hasViews.internalFindViewById(R.id.actv_ohrmarke));
            if (view!= null) {
                view.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                        onTagTextChanged(charSequence);
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                }
                );
            }
        }
        // Runs after every view and listener is in place.
        updateToolbar();
    }

    private void loadArguments() {
        Bundle args = getArguments();
        if (args!= null) {
            // Keys absent from the bundle leave title and subtitle unchanged, so partial arguments
            // are safe.
            if (args.containsKey("title")) {
                title = args.getString("title");
            }
            if (args.containsKey("subtitle")) {
                subtitle = args.getString("subtitle");
            }
        }
    }

    public static AmaVerendungFragment_.FragmentBuilder_ builder() {
        return new AmaVerendungFragment_.FragmentBuilder_();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home or up button is handled by handleBackPress; other items go to the superclass.
        if (item.getItemId() == android.R.id.home) {
            return handleBackPress();
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, AmaVerendungFragment>
    {


        public AmaVerendungFragment build() {
            // Creating the subclass is what makes onCreate perform the injection and view binding.
            AmaVerendungFragment_ fragment_ = new AmaVerendungFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ withTitle(String title) {
            // Uses the same "title" key that loadArguments checks with containsKey.
            args.putString("title", title);
            return this;
        }

        public FragmentBuilder_ withSubtitle(String subtitle) {
            args.putString("subtitle", subtitle);
            return this;
        }

    }

}
