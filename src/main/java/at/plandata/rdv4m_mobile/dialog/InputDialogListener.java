/*
 * Callback that receives the text entered in an input dialog.
 */
package at.plandata.rdv4m_mobile.dialog;

public interface InputDialogListener {
    void onInput(String input);
}
