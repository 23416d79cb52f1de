/*
 * Builds an AlertDialog that holds a spinner-mode Android DatePicker bounded by the optional min
 * and max dates; OK passes the picker's date (month zero-based) to the listener, Cancel only
 * closes the dialog, and the title shows the date in long format only when showTitle is set.
 */
package com.tsongkha.spinnerdatepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.text.DateFormat;
import java.util.Calendar;

/**
 * Stand-in for the spinner date picker library's dialog (the library is not served): an
 * AlertDialog around the spinner DatePicker; OK hands the chosen date (month zero-based) to the
 * listener.
 */
public class DatePickerDialog extends AlertDialog {

    public interface OnDateSetListener {
        void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

    private final DatePicker picker;

    DatePickerDialog(Context context, int theme, Context spinnerContext, final OnDateSetListener callback,
                     Calendar defaultDate, Calendar minDate, Calendar maxDate, final boolean showTitle) {
        super(context, theme);
        picker = new DatePicker(spinnerContext);
        if (minDate != null) {
            picker.setMinDate(minDate.getTimeInMillis());
        }
        if (maxDate != null) {
            picker.setMaxDate(maxDate.getTimeInMillis());
        }
        picker.init(defaultDate.get(Calendar.YEAR), defaultDate.get(Calendar.MONTH), defaultDate.get(Calendar.DAY_OF_MONTH),
                new android.widget.DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(android.widget.DatePicker view, int year, int month, int day) {
                        if (showTitle) {
                            updateTitle(year, month, day);
                        }
                    }
                });
        if (showTitle) {
            updateTitle(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
        }
        setView(picker);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    picker.clearFocus();
                    callback.onDateSet(picker, picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
                }
            }
        });
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (OnClickListener) null);
    }

    private void updateTitle(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day);
        setTitle(DateFormat.getDateInstance(DateFormat.LONG).format(calendar.getTime()));
    }
}
