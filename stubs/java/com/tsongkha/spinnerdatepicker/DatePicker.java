package com.tsongkha.spinnerdatepicker;

import android.content.Context;

/**
 * Stand-in for the spinner date picker library's picker view (the library is not served): Android's
 * own DatePicker in its spinner mode (framework style Widget.DatePicker), without the calendar.
 */
public class DatePicker extends android.widget.DatePicker {

    public DatePicker(Context context) {
        super(context, null, 0, android.R.style.Widget_DatePicker);
        setCalendarViewShown(false);
    }
}
