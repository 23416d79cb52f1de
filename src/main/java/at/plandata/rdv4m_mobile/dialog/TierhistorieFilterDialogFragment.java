/*
 * Lets the user choose which Tierhistorie entries are shown. There is one checkbox per tagged
 * child of boxesContainer, and a checked box means shown. The tags of unchecked boxes are stored
 * in prefs as one semicolon-separated string and read back when the view is set up. After saving,
 * the callback is notified and the dialog closes.
 */
package at.plandata.rdv4m_mobile.dialog;

import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import at.plandata.android.commons.util.StringUtils;
import at.plandata.rdv4m_mobile.util.Prefs_;
import at.plandata.rdv4m_mobile.view.util.ViewUtils;

import com.joanzapata.iconify.widget.IconButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TierhistorieFilterDialogFragment extends BaseDialogFragment {

    /**
     * Assigned by the subclass before the view exists.
     */
    protected Prefs_ prefs;

    LinearLayout boxesContainer;

    IconButton applyButton;
    IconButton cancelButton;

    private List<CheckBox> checkBoxes;
    private Callback callback;


    /*
        Logic
     */

    private void restoreCheckedState() {
        // Boxes whose tag is in the stored list are unchecked, all others checked. Example: with
        // stored value "A;B", a box tagged B is unchecked and one tagged C is checked.
        List<String> excluded = Arrays.asList(StringUtils.split(prefs.getTierhistorieExcludedItems().get(), ';'));

        for (CheckBox box : checkBoxes) {
            // Get value from TAG and compare with excluded items "list"
            box.setChecked(!excluded.contains(box.getTag().toString()));
        }
    }

    private void collectCheckBoxes() {
        checkBoxes = new ArrayList<>();

        // Only direct children are scanned. Boxes without a tag are skipped, because the tag is
        // the value that gets stored.
        for (int i = 0; i < boxesContainer.getChildCount(); i++) {
            if (boxesContainer.getChildAt(i) instanceof CheckBox) {
                CheckBox box = (CheckBox) boxesContainer.getChildAt(i);

                if (box.getTag() != null) {
                    checkBoxes.add(box);
                }
            }
        }
    }


    /*
        View Commands
     */

    @Override
    protected String getDialogTitle() {
        return "Auswahl anzeigen";
    }

    void setupViews() {
        // Icon Button Colors
        ViewUtils.tintViews(
                ContextCompat.getColor(mainActivity, tintManager.getContentColorRes()),
                applyButton, cancelButton
        );
        // The list must exist before restoreCheckedState iterates it.
        collectCheckBoxes();
        restoreCheckedState();
    }


    /*
        Click Handler
     */

    void onApplyClicked() {
        // Example: boxes tagged A, B and C, with B and C unchecked, store "B;C".
        List<String> excluded = new ArrayList<>();

        for (CheckBox box : checkBoxes) {
            if (!box.isChecked()) {
                // Add to excluded if not checked aka "disabled"
                excluded.add(box.getTag().toString());
            }
        }

        prefs.getTierhistorieExcludedItems().put(StringUtils.join(excluded, ';'));

        // The preference is written before the callback runs, so the callback sees the new
        // selection.
        callback.onFilterApplied();
        dismiss();
    }

    void onCancelClicked() {
        dismiss();
    }



    /*
        Setter
     */

    public void setCallback(Callback callback) {
        this.callback = callback;
    }


    /*
        Callback Interface
     */

    public interface Callback {
        void onFilterApplied();
    }

}
