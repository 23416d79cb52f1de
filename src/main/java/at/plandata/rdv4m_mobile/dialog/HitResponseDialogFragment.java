/*
 * Shows the outcome of sending a HitMeldung: a one-line summary of how many messages of each
 * status the HitResponse holds, a scrolling list of those messages, and buttons chosen by the
 * response's overall status code. setHitMeldung, setHitResponse and setCallback must all be called
 * before the view is set up, because setupViews reads hitResponse and every click handler passes
 * hitMeldung to callback. setupViews picks the buttons first, then tints them, fills the summary
 * and builds the list. A button press only logs the click and hands the decision to the Callback,
 * which gets this dialog so it can close or keep it.
 */
package at.plandata.rdv4m_mobile.dialog;

import android.content.res.Resources;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import at.plandata.android.commons.util.StringUtils;
import at.plandata.rdv4m.mobile.at.R;
import at.plandata.rdv4m_mobile.domain.hit.HitFehler;
import at.plandata.rdv4m_mobile.domain.hit.HitMeldung;
import at.plandata.rdv4m_mobile.domain.hit.HitResponse;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.HitFehlerAdapter;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.ItemFactory;
import at.plandata.rdv4m_mobile.view.util.ViewUtils;

import com.joanzapata.iconify.widget.IconButton;
import com.joanzapata.iconify.widget.IconTextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.FlexibleItemDecoration;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class HitResponseDialogFragment extends BaseDialogFragment {

    RecyclerView recyclerView;

    IconTextView statusText;

    IconButton sendButton;
    IconButton correctButton;
    IconButton okButton;
    IconButton cancelButton;

    /**
     * Must be set before any button can be pressed; the handlers call it without a null check.
     */
    private Callback callback;
    private HitMeldung hitMeldung;
    private HitResponse hitResponse;


    /*
        Logic
     */


    private void setButtonVisibility(boolean correct, boolean send, boolean ok, boolean cancel) {
        // Hidden buttons use GONE, so they take no space and the visible ones close up in the
        // layout.
        correctButton.setVisibility(correct ? View.VISIBLE : View.GONE);
        sendButton.setVisibility(send ? View.VISIBLE : View.GONE);
        okButton.setVisibility(ok ? View.VISIBLE : View.GONE);
        cancelButton.setVisibility(cancel ? View.VISIBLE : View.GONE);
    }

    private void updateStatusText() {
        // Counts the messages by their own status code. Codes 3 and 4 share one counter, and any
        // other code is counted nowhere. Example: codes 0, 0, 3 give erfolg 2 and fehler 1.
        int erfolg = 0;
        int hinweis = 0;
        int nachfrage = 0;
        int fehler = 0;

        for (HitFehler f : hitResponse.getFehlerlist()) {
            switch (f.getStatuscode()) {
                case 0:
                    erfolg++;
                    break;
                case 1:
                    hinweis++;
                    break;
                case 2:
                    nachfrage++;
                    break;
                case 3:
                case 4:
                    fehler++;
                    break;
            }
        }

        // Only non-zero counts add a part, in the fixed order erfolg, hinweis, nachfrage, fehler.
        // Each count is passed twice: once to pick the plural form and once as the format
        // argument. The example above gives two parts joined with a comma and a space.
        List<String> texts = new ArrayList<>();
        Resources res = getResources();
        if (erfolg > 0) {
            texts.add(res.getQuantityString(R.plurals.fa_erfolgsmeldungen, erfolg, erfolg));
        }
        if (hinweis > 0) {
            texts.add(res.getQuantityString(R.plurals.fa_hinweise, hinweis, hinweis));
        }
        if (nachfrage > 0) {
            texts.add(res.getQuantityString(R.plurals.fa_nachfragen, nachfrage, nachfrage));
        }
        if (fehler > 0) {
            texts.add(res.getQuantityString(R.plurals.fa_fehler, fehler, fehler));
        }
        statusText.setText(StringUtils.join(texts, ", "));
    }

    private void updateButtonVisibility() {
        // Buttons follow the response's overall status code, not the per-message counts. A code
        // outside 0 to 4 changes no visibility and leaves what the layout declares.
        switch (hitResponse.getStatuscode()) {
            case 0:
            case 1:
                // Response enthält nur Erfolgsmeldungen und möglicherweise Hinweise
                setButtonVisibility(false, false, true, false);
                break;

            // With a query, correcting is always offered and force-sending only when the response
            // allows it; no OK or cancel button is shown in this case.
            case 2:
                // Response enthält mindestens eine Nachfrage
                setButtonVisibility(true, hitResponse.isAllowForce(), false, false);
                break;

            // Codes 3 and 4 show the same pair: correct or cancel, with no way to send again.
            case 3:
                setButtonVisibility(true, false, false, true);
                break;

            case 4:
                setButtonVisibility(true, false, false, true);
                break;
        }
    }

    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(mainActivity));

        // The divider is drawn over the item views and only for the hitfehler item layout.
        recyclerView.addItemDecoration(
                new FlexibleItemDecoration(mainActivity)
                        .addItemViewType(R.layout.item_list_hitfehler)
                        .withDefaultDivider(new Integer[]{R.layout.item_list_hitfehler})
                        .withDrawOver(true)
        );

        // One list item per entry of the response's fehlerlist, in list order.
        List<HitFehlerAdapter.Item> items = ItemFactory.createHitFehlerItems(hitResponse.getFehlerlist());

        FlexibleAdapter<HitFehlerAdapter.Item> adapter = new HitFehlerAdapter(items);
        adapter.setAnimationOnForwardScrolling(true).setAnimationOnReverseScrolling(true);

        recyclerView.setAdapter(adapter);
    }



    /*
        View Sommands
     */

    @Override
    protected String getDialogTitle() {
        return getString(R.string.hit_antwort);
    }

    /**
     * Runs each time the view is bound. Visibility is set before tinting, and the tint covers all
     * four buttons, hidden ones included.
     */
    void setupViews() {
        updateButtonVisibility();
        // Icon Button Colors
        ViewUtils.tintViews(
                ContextCompat.getColor(mainActivity, tintManager.getContentColorRes()),
                sendButton, correctButton, okButton, cancelButton
        );
        updateStatusText();
        setupRecyclerView();
    }


    /*
        Click Handler
     */

    void onOkClicked() {
        // Each handler logs the pressed button first, then reports to the callback with the same
        // meldung. None of them closes the dialog itself.
        fabricHelper.logClickView(okButton);
        callback.onConfirm(hitMeldung, this);
    }

    void onCancelClicked() {
        fabricHelper.logClickView(cancelButton);
        callback.onCancel(hitMeldung, this);
    }

    void onCorrectClicked() {
        fabricHelper.logClickView(correctButton);
        callback.onCorrect(hitMeldung, this);
    }

    void onSendClicked() {
        fabricHelper.logClickView(sendButton);
        // The force flag is set on the shared HitMeldung before the callback runs, so the callback
        // gets the same object already marked for forcing.
        hitMeldung.setForce(true);
        callback.onForceSend(hitMeldung, this);
    }


    /*
        Setters
     */


    public void setHitMeldung(HitMeldung hitMeldung) {
        this.hitMeldung = hitMeldung;
    }

    /**
     * Kept only on this instance, not in the fragment arguments.
     */
    public void setHitResponse(HitResponse hitResponse) {
        this.hitResponse = hitResponse;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }


    /*
        Callback Interface
     */

    public interface Callback {
        void onConfirm(HitMeldung meldung, HitResponseDialogFragment dialog);
        void onCancel(HitMeldung meldung, HitResponseDialogFragment dialog);
        void onForceSend(HitMeldung meldung, HitResponseDialogFragment dialog);
        void onCorrect(HitMeldung meldung, HitResponseDialogFragment dialog);
    }

}
