/*
 * Dialog for recording one observation on an animal: the user picks a value from a spinner filled
 * with the observation type's groups, a date and an optional remark. The fields are bound by a
 * subclass, which calls loadGroups after creating the adapter and setupButtons once the views
 * exist. Saving copies the inputs into a new TierHistorieEintrag, validates its date and hands it
 * to the listener. The dialog neither closes nor stores anything itself, and setLoading lets the
 * caller lock the inputs while it works.
 */
package at.plandata.rdv4m_mobile.dialog;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import at.plandata.android.commons.util.StringUtils;
import at.plandata.rdv4m.mobile.at.R;
import at.plandata.rdv4m_mobile.domain.BeobachtungTypParcel;
import at.plandata.rdv4m_mobile.domain.BeobachtungWertParcel;
import at.plandata.rdv4m_mobile.domain.TierHistorieEintrag;
import at.plandata.rdv4m_mobile.domain.TierParcel;
import at.plandata.rdv4m_mobile.util.TextUtils;
import at.plandata.rdv4m_mobile.view.LoadingProgressBar;
import at.plandata.rdv4m_mobile.view.adapter.spinner.BeobachtungWertSpinnerAdapter;
import at.plandata.rdv4m_mobile.view.util.ViewUtils;

import com.joanzapata.iconify.widget.IconButton;

import java.util.Date;

public class BeobachtungDialogFragment extends BaseDialogFragment {
    BeobachtungTypParcel beobachtungTyp;

    TierParcel tier;

    Spinner valueSpinner;

    TextView dateView;

    EditText remarkField;

    IconButton saveButton;

    IconButton cancelButton;

    LoadingProgressBar progressBar;

    BeobachtungWertSpinnerAdapter valueAdapter;

    private TierHistorieEintrag entry;
    private BeobachtungListener listener;

    private void setupViews() {
        valueSpinner.setAdapter(valueAdapter);

        selectFirstValue();

        dateView.setText(TextUtils.formatDate(new Date()));
    }

    /**
     * Builds a fresh entry on every save attempt, so nothing from an earlier failed attempt
     * carries over. The date stays null when the text view is empty, and the tsuid stays unset
     * when no animal was passed.
     */
    private void fillEntry() {
        entry = new TierHistorieEintrag();
        if (tier != null) {
            entry.setTsuid(tier.getTsuid());
        }

        if (StringUtils.isNotEmpty(dateView.getText())) {
            entry.setDatum(TextUtils.parseDate(dateView.getText().toString(), new Date()));
        }

        entry.setTyp(beobachtungTyp.getTyp());
        // The spinner holds BeobachtungWertParcel items, and the code of the chosen one is what
        // gets stored.
        entry.setCode(((BeobachtungWertParcel) valueSpinner.getSelectedItem()).getCode());
        entry.setBemerkung(remarkField.getText().toString());
    }

    /**
     * Only the date is checked. A missing date gives the required-field error and a date later
     * than now gives the future-date error, both shown on the date view, and the first failing
     * rule decides the result.
     */
    private boolean validateEntry() {
        if (entry.getDatum() == null) {
            dateView.setError(getString(R.string.common_pflichtfeld));
            return false;
        } else if (entry.getDatum().after(new Date())) {
            dateView.setError(getString(R.string.error_datum_zukunft));
            return false;
        }
        return true;
    }

    /**
     * Selects the first item whose code is not null. If no item has a code, the spinner keeps its
     * default selection.
     */
    private void selectFirstValue() {
        for (int i = 0; i < valueAdapter.getCount(); i++) {
            if (valueAdapter.getItem(i).getCode() != null) {
                valueSpinner.setSelection(i);
                return;
            }
        }
    }

    /**
     * While loading, the buttons are made invisible rather than gone, so they keep their space,
     * and all three inputs are disabled.
     */
    public void setLoading(boolean loading) {
        if (loading) {
            progressBar.show();
            saveButton.setVisibility(View.INVISIBLE);
            cancelButton.setVisibility(View.INVISIBLE);
            valueSpinner.setEnabled(false);
            dateView.setEnabled(false);
            remarkField.setEnabled(false);
        } else {
            progressBar.hide();
            saveButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
            valueSpinner.setEnabled(true);
            dateView.setEnabled(true);
            remarkField.setEnabled(true);
        }
    }

    @Override
    protected String getDialogTitle() {
        return beobachtungTyp.getTitle();
    }

    void loadGroups() {
        valueAdapter.setGroups(beobachtungTyp.getGruppen());
    }

    void setupButtons() {
        // In read-only mode the save button is shown but cannot be pressed.
        saveButton.setEnabled(!app.isReadOnly());

        ViewUtils.tintViews(ContextCompat.getColor(mainActivity, tintManager.getContentColorRes()), saveButton, cancelButton);
        // setupViews runs from here because this method is called only after the views are bound.
        setupViews();
    }

    void closeDialog() {
        dismiss();
    }

    void saveEntry() {
        fillEntry();
        if (validateEntry()) {
            // Passes the dialog itself, which exposes setLoading and dismiss, to the receiver.
            // With no listener set, a valid entry is not passed anywhere.
            if (listener != null) {
                listener.onObservationSaved(this, entry, beobachtungTyp.getTitle());
            }
        }
    }

    void onDateFieldTouched(MotionEvent event) {
        // Reacting only to ACTION_UP opens one picker per tap rather than one per touch event.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            mainActivity.showFragment(DialogFactory.createDatePickerDialog(dateView, new Date(), null, new Date()));
        }
    }

    public void setListener(BeobachtungListener listener) {
        this.listener = listener;
    }

    public interface BeobachtungListener {
        void onObservationSaved(BeobachtungDialogFragment dialog, TierHistorieEintrag entry, String beobachtungTypBezeichnung);
    }
}
