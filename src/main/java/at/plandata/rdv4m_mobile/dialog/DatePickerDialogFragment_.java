/*
 * Concrete date picker fragment that fills initialDate, minDate and maxDate from its arguments
 * before the base onCreate runs, so onCreateDialog already sees them. builder() returns a
 * FragmentBuilder_ whose with methods store each date as a Serializable under the key
 * loadArguments reads. A date that was never set stays null, which onCreateDialog treats as no
 * preset start date or no bound. The bean map and the notifier follow the same setup as the other
 * dialogs, but this class binds no views and registers no view listener.
 */
package at.plandata.rdv4m_mobile.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DatePickerDialogFragment_
    extends DatePickerDialogFragment
    implements BeanHolder, HasViews
{

    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_;
    private View rootView;

    public static DatePickerDialogFragment_.FragmentBuilder_ builder() {
        return new DatePickerDialogFragment_.FragmentBuilder_();
    }

    public DatePickerDialogFragment_() {
        beans_ = new HashMap<>();
    }

    @Override
    public <T> T getBean(Class<T> key) {
        return ((T) beans_.get(key));
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        View rootView = this.rootView;
        return rootView == null ? null : rootView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is installed while init_ runs, and the previous one is restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No layout is inflated here, and whatever the superclass returns is kept, because the
        // picker's content comes from onCreateDialog.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that internalFindViewById returns null once the view is gone.
        rootView = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewNotifier.notifyViewChanged(((HasViews) this));
    }

    private void init_(Bundle savedInstanceState) {
        loadArguments();
    }

    /**
     * Each key is read only when it is present, so a missing key leaves the field null.
     */
    private void loadArguments() {
        Bundle args = this.getArguments();
        if (args!= null) {
            {
                if (args.containsKey("initialDate")) {
                    initialDate = (Date)(args.getSerializable("initialDate"));
                }
                if (args.containsKey("minDate")) {
                    minDate = (Date)(args.getSerializable("minDate"));
                }
                if (args.containsKey("maxDate")) {
                    maxDate = (Date)(args.getSerializable("maxDate"));
                }
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder <DatePickerDialogFragment_.FragmentBuilder_,DatePickerDialogFragment>
    {


        @Override
        public DatePickerDialogFragment build() {
            DatePickerDialogFragment_ fragment_ = new DatePickerDialogFragment_();
            // The builder's Bundle becomes the fragment's arguments, which loadArguments reads
            // during onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        public DatePickerDialogFragment_.FragmentBuilder_ withMaxDate(Date maxDate) {
            // Passing null still stores the key, and loadArguments then reads it back as null.
            args.putSerializable("maxDate", maxDate);
            return this;
        }

        public DatePickerDialogFragment_.FragmentBuilder_ withMinDate(Date minDate) {
            args.putSerializable("minDate", minDate);
            return this;
        }

        public DatePickerDialogFragment_.FragmentBuilder_ withInitialDate(Date initialDate) {
            args.putSerializable("initialDate", initialDate);
            return this;
        }

    }

}
