/*
 * Builds the app's dialogs in one place. Plain AlertDialogs cover confirmations, text input,
 * choice lists and HTML error messages. DialogFragments are created through their builders with
 * arguments and then given a listener by setter. The confirmation helpers all end in
 * createLabeledYesNoDialog and the message helpers all end in createHtmlErrorDialog, so the button
 * labels, the default error title and the non-cancelable setting are decided in those two methods.
 * Every AlertDialog passes through applyWindowAnimation before it is returned, and the fragment
 * methods return fragments that the caller still has to show.
 */
package at.plandata.rdv4m_mobile.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.InputFilter;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import at.plandata.rdv4m.mobile.at.R;
import at.plandata.rdv4m_mobile.domain.BeobachtungTypParcel;
import at.plandata.rdv4m_mobile.domain.Besamung;
import at.plandata.rdv4m_mobile.domain.BesamungsZeitraum;
import at.plandata.rdv4m_mobile.domain.Termin;
import at.plandata.rdv4m_mobile.domain.TierParcel;
import at.plandata.rdv4m_mobile.domain.TosVorlage;
import at.plandata.rdv4m_mobile.domain.ama.AmaResponse;
import at.plandata.rdv4m_mobile.domain.hit.HitConfigParcel;
import at.plandata.rdv4m_mobile.domain.hit.HitMeldung;
import at.plandata.rdv4m_mobile.domain.hit.HitResponse;

import java.util.Date;

public final class DialogFactory {

    /**
     * Passes a null listener for the negative side, so the dialog still shows a "Nein" button that
     * only closes it.
     */
    public static Dialog createOkDialog(Context context, String title, String question, DialogInterface.OnClickListener onOkClickListener) {
        return createYesNoDialog(context, title, question, onOkClickListener, null);
    }

    public static Dialog createYesNoDialog(Context context, String title, String question, DialogInterface.OnClickListener onYesClickListener, DialogInterface.OnClickListener onNoClickListener) {
        return createLabeledYesNoDialog(context, title, question, "Ja", onYesClickListener, "Nein", onNoClickListener);
    }

    /**
     * All yes/no variants end here. The title always gets " bestätigen" appended, so title
     * "Löschen" is shown as "Löschen bestätigen". setCancelable(false) stops back presses and
     * outside taps from closing it, so the user must pick one of the two buttons. A null listener
     * on either button just closes the dialog.
     */
    public static Dialog createLabeledYesNoDialog(Context context, String title, String question, String ok, DialogInterface.OnClickListener onOkClickListener, String cancel, DialogInterface.OnClickListener onCancelClickListener) {
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title + " bestätigen").setMessage(question).setPositiveButton(ok, onOkClickListener).setNegativeButton(cancel, onCancelClickListener).setCancelable(false).create();
        applyWindowAnimation(dialog);
        return dialog;
    }

    /**
     * Sets the scale animation style on the dialog's window when there is one; getWindow() can
     * return null, and then the dialog is left unchanged. It returns the same instance it was
     * given, and no caller here uses that return value.
     */
    private static Dialog applyWindowAnimation(AlertDialog dialog) {
        Window window = dialog.getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.AppTheme_DialogScaleAnim);
        }
        return dialog;
    }

    /**
     * Reads the EditText text only when "Ok" is pressed and hands it to inputListener.onInput;
     * "Abbrechen" just closes. With a null listener, Ok also only closes the dialog.
     */
    public static Dialog createInputDialog(Context context, String title, final InputDialogListener inputListener) {
        final EditText input = new EditText(context);

        // Keeps only letters, digits and spaces from the inserted range. Returning null tells the
        // framework to accept the range as typed, and returning the shorter string replaces it, so
        // pasting "A-1 b" inserts "A1 b".
        InputFilter filter = (source, start, end, dest, dstart, dend) -> {
            StringBuilder res = new StringBuilder();
            for (int k = start; k < end; k++) {
                char c = source.charAt(k);
                if (Character.isLetterOrDigit(c) || c == ' ') res.append(c);
            }
            // all entered characters are valid: keep the input unchanged
            if (res.length() == end - start) return null;
            return res.toString();
        };

        // Filters run in array order: the length filter first cuts the insertion to what still
        // fits in 12 characters, then other characters are removed, then AllCaps uppercases.
        // Pasting "ab-cd" into an empty field therefore ends as "ABCD".
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12), filter, new InputFilter.AllCaps()});

        // The text is read at click time, so it holds the final, already filtered input.
        Dialog dialog = new AlertDialog.Builder(context).setTitle(title).setView(input).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String inputString = input.getText().toString();
                if (inputListener != null) {
                    inputListener.onInput(inputString);
                }
            }
        }).setNegativeButton("Abbrechen", null).create();
        applyWindowAnimation((AlertDialog) dialog);
        return dialog;
    }

    /**
     * Items come from a string-array resource. The listener's which argument is the index of the
     * tapped item, and the list dialog closes after the tap.
     */
    public static Dialog createChoiceDialog(Context context, int titleRessource, int itemsArrayRessource, DialogInterface.OnClickListener onClickListener) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(titleRessource)
                .setItems(itemsArrayRessource, onClickListener).create();

        applyWindowAnimation(dialog);
        return dialog;
    }

    public static Dialog createMessageDialog(Context context, String message) {
        return createTitledDialog(context, null, message);
    }

    /**
     * Passes a null exception, so no monospaced block is added. A null title here becomes the
     * common_fehler string in createHtmlErrorDialog, which is also how createMessageDialog gets
     * its title.
     */
    public static Dialog createTitledDialog(Context context, String title, String message) {
        return createErrorDialog(context,title,message,(String) null);
    }

    public static Dialog createErrorDialog(Context context, String title, String message, String exception) {
        return createHtmlErrorDialog(context, title, message, exception, null);
    }

    /**
     * Message and exception are both parsed as HTML, so markup in them is rendered and characters
     * such as < and & are read as markup, not shown as typed.
     */
    public static Dialog createHtmlErrorDialog(Context context, String title, String message, String exception, DialogInterface.OnClickListener onPositiveClickListener) {
        // A missing title falls back to the localized common_fehler resource.
        if (title == null) {
            title = context.getString(R.string.common_fehler);
        }

        StringBuilder errorMessageBuilder = new StringBuilder();
        errorMessageBuilder.append(message);

        // The exception text is set off by a blank line and shown in small monospaced type.
        // Message "Speichern fehlgeschlagen" with exception "Timeout" gives "Speichern
        // fehlgeschlagen<br/><br/><tt><small>Timeout</small></tt>".
        if (exception != null) {
            errorMessageBuilder.append("<br/><br/><tt><small>");
            errorMessageBuilder.append(exception);
            errorMessageBuilder.append("</small></tt>");
        }

        // Not cancelable, so OK is the only way out. Its listener may be null, and then OK just
        // closes.
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title)
                .setMessage(Html.fromHtml(errorMessageBuilder.toString()))
                .setCancelable(false)
                .setPositiveButton("OK", onPositiveClickListener).create();

        applyWindowAnimation(dialog);
        return dialog;
    }

    /**
     * The fragment factories put their data into the fragment's arguments through its builder. The
     * listener is set afterwards as a plain field and is not part of the arguments bundle.
     */
    public static BeobachtungDialogFragment createBeobachtungDialog(BeobachtungTypParcel typen, TierParcel tier, BeobachtungDialogFragment.BeobachtungListener listener) {
        BeobachtungDialogFragment dialog = BeobachtungDialogFragment_.builder().withBeobachtungTyp(typen).withTier(tier).build();
        dialog.setListener(listener);
        return dialog;
    }

    /**
     * Same as createBeobachtungDialog, but without an animal argument.
     */
    public static BeobachtungDialogFragment createBeobachtungForTypDialog(BeobachtungTypParcel typen, BeobachtungDialogFragment.BeobachtungListener listener) {
        BeobachtungDialogFragment dialog = BeobachtungDialogFragment_.builder().withBeobachtungTyp(typen).build();
        dialog.setListener(listener);
        return dialog;
    }

    public static EbbDialogFragment createEbbDialog(Besamung besamung, TierParcel tier, EbbDialogFragment.EbbDialogCallback listener) {
        EbbDialogFragment dialog = EbbDialogFragment_.builder().withBesamung(besamung).withTier(tier).build();
        dialog.setCallback(listener);
        return dialog;
    }

    public static ZrbDialogFragment createZrbDialog(BesamungsZeitraum besamungsZeitraum, TierParcel tier, ZrbDialogFragment.ZrbDialogCallback listener) {
        ZrbDialogFragment dialog = ZrbDialogFragment_.builder().besamungsZeitraum(besamungsZeitraum).tier(tier).build();
        dialog.setCallback(listener);
        return dialog;
    }

    public static TerminDialogFragment createTerminDialog(Termin termin, TerminDialogFragment.TerminListener listener) {
        TerminDialogFragment dialog = TerminDialogFragment_.builder().withTermin(termin).build();
        dialog.setListener(listener);
        return dialog;
    }

    /**
     * The initial date and both bounds travel as arguments. The target TextView is handed over by
     * setter, not through the arguments.
     */
    public static DatePickerDialogFragment createDatePickerDialog(TextView dateView, Date date, Date minDate, Date maxDate) {
        DatePickerDialogFragment dialog = DatePickerDialogFragment_.builder().withInitialDate(date).withMinDate(minDate).withMaxDate(maxDate).build();
        dialog.setDateView(dateView);
        return dialog;
    }

    public static AmaLoginDialogFragment createAmaLoginDialog(AmaLoginDialogFragment.Callback callback) {
        AmaLoginDialogFragment dialog = AmaLoginDialogFragment_.builder().build();
        dialog.setCallback(callback);
        return dialog;
    }

    public static AmaResponseDialogFragment createAmaResponseDialog(AmaResponse response, AmaResponseDialogFragment.Callback callback) {
        AmaResponseDialogFragment dialog = AmaResponseDialogFragment_.builder().withAmaResponse(response).build();
        dialog.setCallback(callback);
        return dialog;
    }

    public static TierhistorieFilterDialogFragment createTierhistorieFilterDialog(TierhistorieFilterDialogFragment.Callback callback) {
        TierhistorieFilterDialogFragment dialog = TierhistorieFilterDialogFragment_.builder().build();
        dialog.setCallback(callback);
        return dialog;
    }

    public static HitLoginDialogFragment createHitLoginDialog(HitConfigParcel config, HitLoginDialogFragment.Callback callback) {
        HitLoginDialogFragment dialog = HitLoginDialogFragment_.builder().withConfig(config).build();
        dialog.setCallback(callback);
        return dialog;
    }

    /**
     * Unlike most factories here, the HIT message and response are passed by setters, not builder
     * arguments; createTosDialog does the same with its template.
     */
    public static HitResponseDialogFragment createHitResponseDialog(HitMeldung hitMeldung, HitResponse hitResponse, HitResponseDialogFragment.Callback callback) {
        HitResponseDialogFragment dialog = HitResponseDialogFragment_.builder().build();
        dialog.setHitMeldung(hitMeldung);
        dialog.setHitResponse(hitResponse);
        dialog.setCallback(callback);
        return dialog;
    }

    public static TosDialogFragment createTosDialog(TosVorlage vorlage, TosDialogFragment.Callback callback) {
        TosDialogFragment dialog = TosDialogFragment_.builder().build();
        dialog.setVorlage(vorlage);
        dialog.setCallback(callback);
        return dialog;
    }
}
