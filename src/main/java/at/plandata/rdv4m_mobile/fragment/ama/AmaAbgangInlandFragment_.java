/*
 * Supplies the ABGANG form with its dependencies, arguments and views, and adds a builder.
 * onCreate swaps in this instance's OnViewChangedNotifier while init_ sets prefs, the REST client,
 * helpers and mocker, registers the fragment as a view listener and reads title and subtitle.
 * onViewCreated then triggers onViewChanged. That method looks up the header, info, tag, date,
 * button and scroll views, and attaches click, touch and text listeners that forward into the base
 * form's handlers. It ends by calling updateToolbar, which resets the form. onDestroyView drops
 * the view references.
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

public final class AmaAbgangInlandFragment_
        extends AmaAbgangInlandFragment
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * BeanHolder storage keyed by class; putting the same class twice keeps only the later value.
     */
    private final Map<Class<?>, Object> beans = new HashMap<>();
    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();
    private View rootView;

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // With no root view, before onCreateView or after onDestroyView, every lookup yields null.
        if (rootView == null) {
            return null;
        }
        return (T) rootView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is kept so it can be restored once init_ has registered this
        // fragment. Injection runs before super.onCreate so the superclass sees its fields set.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            // Inflated only when the superclass produced no view of its own.
            rootView = inflater.inflate(R.layout.fragment_ama_abgang_inland, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must follow super.onViewCreated and the rootView assignment, since onViewChanged finds
        // views through rootView.
        viewChangedNotifier.notifyViewChanged((HasViews) this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        // Each view reference is cleared so no destroyed view hierarchy is held; onViewChanged
        // reassigns them for the next view.
        headerView = null;
        infoView = null;
        tagField = null;
        dateField = null;
        saveButton = null;
        resetButton = null;
        scrollView = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow maps to handleBackPress, whose result reports the click as handled or
            // not; other items go to the superclass.
            return handleBackPress();
        }
        return super.onOptionsItemSelected(item);
    }

    private void init_(Bundle savedInstanceState) {
        prefs = new Prefs_(getActivity());
        // Registers with the notifier installed by onCreate at this moment, which is this
        // instance's own.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectArguments();
        app = RdvMobileApplication_.getInstance();
        restClient = RestClientImpl_.getInstance_(getActivity());
        validator = Validator_.getInstance(getActivity());
        tintManager = TintManager_.getInstance(getActivity());
        fabricHelper = FabricHelper_.getInstance(getActivity());
        snackbarHelper = SnackbarHelper_.getInstance(getActivity());
        // The mocker is a field of AmaBaseFragment, so every form built on it gets one here.
        mocker = Mocker_.getInstance(getActivity());
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.headerView = (IconTextView) hasViews.internalFindViewById(R.id.actv_ohrmarke_header);
        this.infoView = (IconTextView) hasViews.internalFindViewById(R.id.actv_ohrmarke_info);
        this.tagField = (AutoCompleteTextView) hasViews.internalFindViewById(R.id.actv_ohrmarke);
        this.dateField = (TextView) hasViews.internalFindViewById(R.id.tv_datum);
        this.saveButton = (IconButton) hasViews.internalFindViewById(R.id.btn_save);
        this.resetButton = (IconButton) hasViews.internalFindViewById(R.id.btn_reset);
        this.scrollView = (ScrollView) hasViews.internalFindViewById(R.id.scrollView);
        // Each listener is attached only if its view exists in the layout, so a layout without one
        // of these ids skips that wiring instead of failing.
        if (saveButton != null) {
            saveButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    AmaAbgangInlandFragment_.this.onSaveClicked();
                }
            });
        }
        if (resetButton != null) {
            resetButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    AmaAbgangInlandFragment_.this.onResetClicked();
                }
            });
        }
        if (dateField != null) {
            dateField.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    AmaAbgangInlandFragment_.this.onDateFieldTouch(event);
                    // Returning true consumes every touch event on the date field, so the field's
                    // own touch handling never runs; onDateFieldTouch acts only on ACTION_UP.
                    return true;
                }
            });
        }
        if (tagField != null) {
            tagField.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    // onTagFieldTouch returns false, so the tag field still handles the touch
                    // itself after the drop-down is shown.
                    return AmaAbgangInlandFragment_.this.onTagFieldTouch(event);
                }
            });
        }
        // Looks up the same id as tagField and watches its text; only onTextChanged forwards, the
        // other two callbacks do nothing.
        if (hasViews.internalFindViewById(R.id.actv_ohrmarke) != null) {
            ((TextView) hasViews.internalFindViewById(R.id.actv_ohrmarke)).addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable editable) {

                }

                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    AmaAbgangInlandFragment_.this.onTagTextChanged(s);
                }
            });
        }
        // Runs after the text watcher is attached, so the tag reset inside updateToolbar also
        // reaches onTagTextChanged.
        updateToolbar();
    }

    @Override
    public <T> T getBean(Class<T> key) {
        return (T) beans.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans.put(key, value);
    }

    private void injectArguments() {
        Bundle args = getArguments();
        // Absent arguments or keys leave title and subtitle unchanged.
        if (args != null) {
            if (args.containsKey("title")) {
                this.title = args.getString("title");
            }
            if (args.containsKey("subtitle")) {
                this.subtitle = args.getString("subtitle");
            }
        }
    }

    public static AmaAbgangInlandFragment_.FragmentBuilder_ builder() {
        return new AmaAbgangInlandFragment_.FragmentBuilder_();
    }

    /**
     * The keys written by withTitle and withSubtitle match those read in injectArguments. build
     * returns an instance of this subclass typed as the base form, so lifecycle injection and
     * wiring apply to it.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<AmaAbgangInlandFragment_.FragmentBuilder_, AmaAbgangInlandFragment> {

        @Override
        public AmaAbgangInlandFragment build() {
            AmaAbgangInlandFragment_ fragment_ = new AmaAbgangInlandFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public AmaAbgangInlandFragment_.FragmentBuilder_ withTitle(String title) {
            args.putString("title", title);
            return this;
        }

        public AmaAbgangInlandFragment_.FragmentBuilder_ withSubtitle(String subtitle) {
            args.putString("subtitle", subtitle);
            return this;
        }
    }

}
