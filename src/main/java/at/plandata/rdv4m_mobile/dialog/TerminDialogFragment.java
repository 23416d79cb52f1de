/*
 * Dialog for entering a new Termin or editing an existing one, with a date field and a note field.
 * The fields are filled from the given termin, or with today's date when there is none. On save,
 * the note is validated and the fields are copied into the termin; if there is no termin, one is
 * created for the current Betrieb's lfbis. The listener then gets the termin and whether it was an
 * edit. setLoading lets the caller lock the form while the save runs. Only cancel dismisses the
 * dialog here.
 */
package at.plandata.rdv4m_mobile.dialog;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import at.plandata.rdv4m.mobile.at.R;
import at.plandata.rdv4m_mobile.domain.Termin;
import at.plandata.rdv4m_mobile.util.TextUtils;
import at.plandata.rdv4m_mobile.view.LoadingProgressBar;
import at.plandata.rdv4m_mobile.view.util.ViewUtils;

import com.joanzapata.iconify.widget.IconButton;

import java.util.Date;

public class TerminDialogFragment extends BaseDialogFragment {

    /**
     * Null for a new entry; otherwise the termin being edited, which collectFields changes in
     * place.
     */
    Termin termin;

    TextView dateField;
    EditText noteField;

    IconButton saveButton;
    IconButton cancelButton;

    LoadingProgressBar progressBar;

    private TerminListener listener;
    /**
     * Fixed from termin when the fragment is created, so a termin created later by collectFields
     * still counts as a new entry.
     */
    private boolean editing;


    /*
        Logic
     */

    private void populateFields() {
        // For a new entry only the date text is set; the date field's enabled state and the note
        // keep their layout values.
        if (termin != null) {
            dateField.setText(TextUtils.formatDate(termin.getDatum()));
            dateField.setEnabled(true);
            noteField.setText(termin.getNotiz());
        } else {
            // Set initial date value
            dateField.setText(TextUtils.formatDate(new Date()));
        }
    }

    private void collectFields() {
        // A new Termin takes its lfbis from the current Betrieb; an existing one keeps its own.
        if (termin == null) {
            termin = new Termin();
            termin.setLfbis(app.getBetrieb().getLfbis());
        }

        // Set fields
        termin.setDatum(TextUtils.parseDate(dateField.getText().toString(), new Date()));
        termin.setNotiz(noteField.getText().toString());
    }

    private boolean validateInput() {
        // Only the note field is checked; the date field is not validated here.
        return validator.validateViews(new View[]{noteField});
    }

    public void setLoading(boolean loading) {
        // INVISIBLE, not GONE, keeps the buttons' space, so the layout doesn't jump while the
        // progress bar shows.
        if (loading) {
            progressBar.show();
            saveButton.setVisibility(View.INVISIBLE);
            cancelButton.setVisibility(View.INVISIBLE);
            dateField.setEnabled(false);
            noteField.setEnabled(false);
        } else {
            progressBar.hide();
            saveButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
            dateField.setEnabled(true);
            noteField.setEnabled(true);
        }
    }


    /*
        View Commands
     */

    @Override
    protected String getDialogTitle() {
        if (termin != null) {
            return getString(R.string.title_termin_bearbeiten);
        } else {
            return getString(R.string.title_termin_erfassen);
        }
    }

    void updateEditingState() {
        // Must run after the termin argument has been read.
        editing = termin != null;
    }

    void setupViews() {
        // Disable saving in read-only mode
        saveButton.setEnabled(!app.isReadOnly());

        // Icon Button Colors
        ViewUtils.tintViews(
                ContextCompat.getColor(mainActivity, tintManager.getContentColorRes()),
                saveButton, cancelButton
        );

        populateFields();
    }


    /*
        Click Handler
     */

    void onCancelClicked() {
        dismiss();
    }

    void onSaveClicked() {
        // On invalid input nothing else happens and the dialog stays open.
        if (validateInput()) {
            collectFields();

            if (listener != null) {
                listener.onTerminSaved(this, termin, editing);
            }
        }
    }


    /*
        Touch Listener
     */

    void onDateTouched(MotionEvent event) {
        // Only the finger lifting opens the picker, so one tap opens one dialog rather than one
        // for each move event.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Show DatePicker
            mainActivity.showDialog(DialogFactory.createDatePickerDialog(
                    dateField, null, new Date(), null));
        }
    }


    /*
        Setter
     */

    public void setListener(TerminListener listener) {
        this.listener = listener;
    }


    /*
        Callback Interface
     */

    public interface TerminListener {
        void onTerminSaved(TerminDialogFragment dialog, Termin termin, boolean update);
    }

}
