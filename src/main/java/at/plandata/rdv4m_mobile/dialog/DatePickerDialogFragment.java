/*
 * Spinner-style date picker dialog that writes the chosen date, formatted, into a text view
 * supplied by the caller. initialDate, minDate and maxDate are optional and must be set before
 * onCreateDialog runs. When no start date is given, it is taken from the text view's current text,
 * or today when that is empty. The text view is set only through setDateView, and without it a
 * picked date is written nowhere.
 */
package at.plandata.rdv4m_mobile.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialogFragment;

import at.plandata.android.commons.util.StringUtils;
import at.plandata.rdv4m.mobile.at.R;
import at.plandata.rdv4m_mobile.util.TextUtils;

import com.tsongkha.spinnerdatepicker.DatePicker;
import com.tsongkha.spinnerdatepicker.DatePickerDialog;
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder;

import java.util.Calendar;
import java.util.Date;

public class DatePickerDialogFragment extends AppCompatDialogFragment implements DatePickerDialog.OnDateSetListener {
    Date initialDate;

    Date minDate;

    Date maxDate;

    private TextView dateView;

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        if (dateView != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(year, month, day);

            dateView.setError(null);
            dateView.setText(TextUtils.formatDate(calendar.getTime()));
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar calendar = Calendar.getInstance();

        SpinnerDatePickerDialogBuilder builder = new SpinnerDatePickerDialogBuilder().context(getContext())
                .callback(this)
                .spinnerTheme(R.style.AppTheme_DatePickerSpinnerDialog)
                .dialogTheme(R.style.AppTheme_AlertDialog)
                .showTitle(true)
                .showDaySpinner(true);

        // Without a preset date, start from the date in the text view or today
        if (initialDate == null) {
            if (dateView != null && StringUtils.isNotEmpty(dateView.getText())) {
                // The result is kept in the field, so it also serves as the start date if the
                // dialog is built again.
                initialDate = TextUtils.parseDate(dateView.getText().toString(), new Date());
            } else {
                initialDate = new Date();
            }
        }

        calendar.setTime(initialDate);
        // One Calendar is reused for all three dates and is set fresh each time, so only the date
        // parts of each value reach the builder.
        builder.defaultDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        if (minDate != null) {
            calendar.setTime(minDate);
            builder.minDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        }

        if (maxDate != null) {
            calendar.setTime(maxDate);
            builder.maxDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        }

        Dialog dialog = builder.build();

        Window window = dialog.getWindow();
        if (window != null) {
            // Below Lollipop the window background is made transparent, and newer versions keep
            // the theme's background.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            window.setWindowAnimations(R.style.AppTheme_DialogScaleAnim);
        }

        return dialog;
    }

    /**
     * Kept as a plain field, outside the fragment's arguments.
     */
    public void setDateView(TextView dateView) {
        this.dateView = dateView;
    }
}
