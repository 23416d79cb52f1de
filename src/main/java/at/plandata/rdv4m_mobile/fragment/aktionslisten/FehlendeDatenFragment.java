/*
 * Lists animals that lack a birth weight or a birth course and lets the user enter one value at a
 * time in a bottom sheet. loadData starts two requests: one for the missing data and one for the
 * codeset behind the course picker. toViewModels flattens the missing data into one list for the
 * adapter. A click stores the item in selectedViewModel and shows the matching sheet; its save
 * button posts the value. On success the sheet is hidden, a snackbar is shown, the list is
 * reloaded and the REST request cache is cleared. Both sheets share one container and one
 * BottomSheetBehavior.
 */
package at.plandata.rdv4m_mobile.fragment.aktionslisten;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import at.plandata.android.commons.util.StringUtils;
import at.plandata.rdv4m.mobile.at.R;
import at.plandata.rdv4m_mobile.communication.ApiError;
import at.plandata.rdv4m_mobile.communication.callback.RestCallback;
import at.plandata.rdv4m_mobile.communication.callback.RestErrorCallback;
import at.plandata.rdv4m_mobile.dialog.DialogFactory;
import at.plandata.rdv4m_mobile.domain.Codeset;
import at.plandata.rdv4m_mobile.domain.FehlendeDaten;
import at.plandata.rdv4m_mobile.domain.FehlendeDatenViewModel;
import at.plandata.rdv4m_mobile.domain.FehlenderWert;
import at.plandata.rdv4m_mobile.domain.Geburtsgewicht;
import at.plandata.rdv4m_mobile.domain.Geburtsverlauf;
import at.plandata.rdv4m_mobile.fragment.base.AbstractListGroupedFragment;
import at.plandata.rdv4m_mobile.view.NoDefaultSpinner;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.aktionslisten.FehlendeDatenAdapter;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.item.SimpleItem;
import at.plandata.rdv4m_mobile.view.adapter.spinner.CodesetSpinnerAdapter;
import at.plandata.rdv4m_mobile.view.util.BottomSheetHelper;
import at.plandata.rdv4m_mobile.view.util.ViewUtils;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.textfield.TextInputEditText;
import com.joanzapata.iconify.widget.IconButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment welches die fehlenden Gewichte und Geburtsverläufe listet
 */
public class FehlendeDatenFragment extends AbstractListGroupedFragment<FehlendeDatenAdapter, SimpleItem<FehlendeDatenViewModel>> {

    /**
     * Filled in loadData with the first matching codeset and set there as adapter of
     * verlaufPicker; saveVerlauf maps the picked position back to a code through it.
     */
    CodesetSpinnerAdapter codesetAdapter;

    /**
     * Last successful response of getFehlendeDaten, replaced on every load.
     */
    protected FehlendeDaten fehlendeDaten;

    /**
     * Flat list from toViewModels: all missing weights first, then all missing courses.
     */
    List<FehlendeDatenViewModel> viewModels;

    /**
     * Item of the last click; the save methods take the animal from it, and saveVerlauf also takes
     * the Geburtsverlauf object that it changes.
     */
    protected FehlendeDatenViewModel selectedViewModel;

    /**
     * Points to whichever header TextView onItemClick filled last.
     */
    protected TextView sheetHeader;

    /**
     * Both are children of sheetContainer; onItemClick shows one and sets the other to GONE.
     */
    protected View gewichtSheet;
    protected View verlaufSheet;

    /**
     * Looked up in the sheet container by bindGewichtButton and bindVerlaufButton.
     */
    protected TextInputEditText gewichtInput;
    protected NoDefaultSpinner verlaufPicker;

    /**
     * One behavior serves both sheets; it is attached hidden in setupBottomSheets.
     */
    protected BottomSheetBehavior bottomSheetBehavior;

    /**
     * Only passed to the adapter in createAdapter; this class never assigns them.
     */
    protected Integer selectedPosition;
    protected List<Integer> selectedIds;


    /**
     * An expanded sheet is collapsed first and the back event is consumed; only when the sheet is
     * hidden does back reach the base class.
     */
    @Override
    protected boolean onBackPressed() {
        if (BottomSheetHelper.isExpanded(bottomSheetBehavior)) {
            BottomSheetHelper.hide(bottomSheetBehavior);
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    protected void updateToolbar() {
        super.updateToolbar();
        // The sheets are built here because the view-binding code calls updateToolbar once
        // coordinatorLayout and sheetContainer are bound.
        setupBottomSheets();
    }

    @Override
    protected int getLayoutRes() {
        return 2;
    }

    /**
     * Grundregistrierung der zugehörigen Views
     */
    private void setupBottomSheets() {
        // Inflated with coordinatorLayout as parent for layout params but attachToRoot false, then
        // added to sheetContainer explicitly.
        gewichtSheet = activity.getLayoutInflater().inflate(R.layout.sheet_fehlende_geburtsgewichte, coordinatorLayout, false);
        verlaufSheet = activity.getLayoutInflater().inflate(R.layout.sheet_fehlender_geburtsverlauf, coordinatorLayout, false);

        sheetContainer.addView(gewichtSheet);
        sheetContainer.addView(verlaufSheet);

        // The behavior is attached only after both sheets are in the container; requestLayout lets
        // the coordinator measure the new content.
        bottomSheetBehavior = BottomSheetHelper.attachHidden(sheetContainer);
        coordinatorLayout.requestLayout();

        bindGewichtButton(sheetContainer);
        bindVerlaufButton(sheetContainer);
    }

    @Override
    protected FehlendeDatenAdapter createAdapter() {
        // The adapter receives selectedIds and selectedPosition as they stand at creation time.
        return new FehlendeDatenAdapter(activity, this, tintManager, selectedIds, selectedPosition);
    }

    /**
     * Button zum Speichern der eingegebenen Geburtsverläufe wird
     * im Bottom-Sheet eingerichtet
     *
     * @param sheetContainer container für das Bottom-Sheet
     */
    protected void bindVerlaufButton(final ViewGroup sheetContainer) {
        IconButton btnSpeichern = (IconButton) sheetContainer.findViewById(R.id.btn_verlauf_speichern);
        verlaufPicker = (NoDefaultSpinner) sheetContainer.findViewById(R.id.verlauf_picker);

        // im Demo mode wird das speichern nicht unterstützt
        btnSpeichern.setEnabled(!app.isDemoMode());

        // passende Tints am Button
        ViewUtils.tintViews(ContextCompat.getColor(activity, tintManager.getContentColorRes()),
                btnSpeichern);

        // Here the border goes on the course sheet directly, while bindGewichtButton uses child 0
        // of the container.
        ViewUtils.setBorderColor(activity, (ViewGroup) verlaufSheet, tintManager.getContentColorRes());

        btnSpeichern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveVerlauf();
            }
        });
    }

    /**
     * Button zum Speichern der eingegebenen Geburtsgewichte wird
     * im Bottom-Sheet eingerichtet
     *
     * @param sheetContainer container für das Bottom-Sheet
     */
    protected void bindGewichtButton(final ViewGroup sheetContainer) {
        IconButton btnSpeichern = (IconButton) sheetContainer.findViewById(R.id.btn_speichern);
        gewichtInput = (TextInputEditText) sheetContainer.findViewById(R.id.gewicht_picker);

        // im Demo mode wird das speichern nicht unterstützt
        btnSpeichern.setEnabled(!app.isDemoMode());

        // passende Tints am Button
        ViewUtils.tintViews(ContextCompat.getColor(activity, tintManager.getContentColorRes()),
                btnSpeichern);

        // Child 0 is gewichtSheet because setupBottomSheets adds it before verlaufSheet.
        ViewUtils.setBorderColor(activity, (ViewGroup) sheetContainer.getChildAt(0), tintManager.getContentColorRes());

        btnSpeichern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveGewicht();
            }
        });
    }

    /**
     * The picker position is mapped to a code through codesetAdapter and written into the clicked
     * model's own Geburtsverlauf object, which is then posted.
     */
    private void saveVerlauf() {

        // A negative position means nothing is picked; the save is skipped without feedback.
        if (verlaufPicker.getSelectedItemPosition() < 0) {
            return;
        }

        showLoading();

        activity.showProgress();

        // Changed in place, so the list model keeps the new code even if the request fails.
        Geburtsverlauf geburtsverlauf = selectedViewModel.geburtsverlauf;
        String gewaehlterVerlauf = codesetAdapter.getItem(verlaufPicker.getSelectedItemPosition()).getCode();

        geburtsverlauf.setTier(selectedViewModel.geburtsverlauf.getTier());
        geburtsverlauf.setVerlauf(gewaehlterVerlauf);

        // On an API error, a dialog shows the message and the description split into lines, and
        // the sheet is hidden. On a transport error, the loading state and the progress indicator
        // are reset.
        this.restClient.saveGeburtsverlauf(geburtsverlauf, new RestCallback(this.activity, new RestErrorCallback(this.activity) {
            @Override
            public void onApiError(ApiError apiError) {
                // Fehlermeldungen anzeigen
                DialogFactory.createTitledDialog(activity,
                        apiError.getMessage(),
                        formatDescription(apiError.getDescription())).show();

                BottomSheetHelper.hide(bottomSheetBehavior);
            }

            @Override
            public void onRestError() {
                super.onRestError();

                // bei REST Fehler die Ladeanzeige zurücksetzen
                onLoadError();

                activity.hideProgress();

                BottomSheetHelper.hide(bottomSheetBehavior);
            }
        }) {
            @Override
            public void onResult(Object result) {
                // Liste nach dem Speichern aktualisieren
                onLoadFinished(-1);
                activity.hideProgress();

                BottomSheetHelper.hide(bottomSheetBehavior);

                // success_save is filled with an empty argument.
                snackbarHelper.showShort(getString(R.string.success_save, ""));

                reloadData();

                // Rest Cache leeren, da sich die persistierten Daten geändert haben
                restClient.clearRequstCache();
            }
        });
    }

    /**
     * Unlike the course save, this builds a new Geburtsgewicht that carries only the parsed weight
     * and the clicked animal.
     */
    private void saveGewicht() {
        String inputZahl = gewichtInput.getText().toString();

        // Empty input returns without feedback.
        if (inputZahl.isEmpty()) {
            return;
        }



        Integer gewaehlteZahl;
        try {
            // "42" becomes 42; text such as "3,5", "abc" or a number outside the int range throws
            // and the save is skipped.
            gewaehlteZahl = Integer.parseInt(inputZahl);
        } catch (NumberFormatException e) {
            return;
        }

        showLoading();

        // The sheet is locked while the request runs; onRestError and onResult unlock it again.
        ViewUtils.setLocked(sheetContainer, true);

        activity.showProgress();

        Geburtsgewicht geburtsgewicht = new Geburtsgewicht();
        geburtsgewicht.setGeburtsgewicht(gewaehlteZahl);

        geburtsgewicht.setTier(selectedViewModel.geburtsgewicht.getTier());

        // Gewicht speichern
        this.restClient.saveGeburtsgewicht(geburtsgewicht, new RestCallback(this.activity, new RestErrorCallback(this.activity) {
            @Override
            public void onApiError(ApiError apiError) {
                // Fehlermeldungen anzeigen
                DialogFactory.createTitledDialog(activity,
                        apiError.getMessage(),
                        formatDescription(apiError.getDescription())).show();

                BottomSheetHelper.hide(bottomSheetBehavior);
            }

            @Override
            public void onRestError() {
                super.onRestError();

                // bei REST Fehler die Ladeanzeige zurücksetzen
                onLoadError();

                ViewUtils.setLocked(sheetContainer, false);

                BottomSheetHelper.hide(bottomSheetBehavior);

                activity.hideProgress();
            }
        }) {
            @Override
            public void onResult(Object result) {
                // Liste nach dem Speichern aktualisieren
                onLoadFinished(-1);

                ViewUtils.setLocked(sheetContainer, false);
                activity.hideProgress();
                BottomSheetHelper.hide(bottomSheetBehavior);

                // Resets the adapter to its current items so the list redraws at once, before
                // reloadData fetches fresh data.
                FehlendeDatenFragment.this.adapter.updateDataSet(FehlendeDatenFragment.this.adapter.getCurrentItems());
                snackbarHelper.showShort(getString(R.string.success_save, ""));

                reloadData();

                // Rest Cache leeren, da sich die persistierten Daten geändert haben
                restClient.clearRequstCache();
            }
        });
    }

    /**
     * Formatieren der Beschreibung in der Rückgabe
     *
     * @param description zu formatierende Beschreibung
     * @return formatierte Beschreibung
     */
    private String formatDescription(String description) {
        // A null or empty description yields "". Each ';'-separated part becomes a line, so "a;b"
        // gives "a\nb"; String.split drops trailing empty parts, so "a;b;" gives the same.
        String formatted = "";

        if (StringUtils.isNotEmpty(description)) {
            String[] descriptionParts = description.split(";");

            List<String> parts = new ArrayList<>();

            for (String part : descriptionParts) {
                parts.add(part);
            }

            formatted = StringUtils.join(parts, "\n");
        }

        return formatted;
    }

    @Override
    protected void loadData(boolean userRequested) {
        // The two requests below are independent, so their callbacks may arrive in either order.
        showLoading();

        // Werte holen
        this.restClient.getFehlendeDaten(userRequested, new RestCallback<FehlendeDaten>(this.activity, new RestErrorCallback(this.activity){
            @Override
            public void onRestError() {
                super.onRestError();

                onLoadError();
            }
        }) {
            @Override
            public void onResult(FehlendeDaten daten) {
                List<FehlenderWert> fehlendeWerte = daten.getFehlendeWerte();
                // The count given to onLoadFinished comes from getFehlendeWerte, while the adapter
                // is filled from getFehlendeGewichte and getFehlendeVerlaeufe.
                onLoadFinished(fehlendeWerte.size());

                //fehlende Werte speichern
                fehlendeDaten = daten;


                viewModels = toViewModels(fehlendeDaten);
                adapter.setItems(viewModels);

            }
        });

        // Codeset für die Auswahl beim Verlauf holen
        this.restClient.getRdvCodeset(new RestCallback<List<Codeset>>(this.activity, null) {
            // No error callback is passed for this request. The first codeset with category 2
            // fills codesetAdapter and becomes the picker's adapter; later ones are ignored.
            @Override
            public void onResult(List<Codeset> codesets) {
                    for (Codeset codeset : codesets) {
                        if(codeset.getCategory() == 2) {
                            codesetAdapter.setCodeset(codeset);
                            verlaufPicker.setAdapter(codesetAdapter);
                            break;
                        }
                    }

            }
        });
    }

    @Override
    public void onItemClick(SimpleItem<FehlendeDatenViewModel> item) {
        // The model is stored for the save methods before the sheet opens. A model whose typ is
        // neither value only updates selectedViewModel.
        selectedViewModel = item.getModel();

        // entsprechendes Sheet öffnen um Daten eingeben zu können

        if (item.getModel().typ == FehlenderWert.FehlenderWertTyp.Gewicht) {
            sheetHeader = (TextView) sheetContainer.findViewById(R.id.sheetHeaderGewicht);
            // The header names the animal by its identification from the weight object; the course
            // branch reads it from the course object.
            sheetHeader.setText("Gewicht setzen für " + item.getModel().geburtsgewicht.getTier().getTieridentifikation());

            verlaufSheet.setVisibility(View.GONE);

            gewichtSheet.setVisibility(View.VISIBLE);

            BottomSheetHelper.expand(bottomSheetBehavior);

        }else if (item.getModel().typ == FehlenderWert.FehlenderWertTyp.Verlauf) {
            sheetHeader = (TextView) sheetContainer.findViewById(R.id.sheetHeaderVerlauf);
            sheetHeader.setText("Verlauf setzen für " + item.getModel().geburtsverlauf.getTier().getTieridentifikation());

            gewichtSheet.setVisibility(View.GONE);

            verlaufSheet.setVisibility(View.VISIBLE);

            BottomSheetHelper.expand(bottomSheetBehavior);

        }
    }

    /**
     * Order matters for positions in the list: weights first, then courses.
     */
    private List<FehlendeDatenViewModel> toViewModels(FehlendeDaten daten) {
        List<FehlendeDatenViewModel> result = new ArrayList<>();
        for(Geburtsgewicht gewicht : daten.getFehlendeGewichte()){
            result.add(fromGewicht(gewicht));
        }

        for(Geburtsverlauf verlauf : daten.getFehlendeVerlaeufe()){
            result.add(fromVerlauf(verlauf));
        }

        return result;
    }

    /**
     * Exactly one of geburtsgewicht and geburtsverlauf is set, matching typ; onItemClick reads the
     * field that matches typ.
     */
    public FehlendeDatenViewModel fromGewicht(Geburtsgewicht gewicht){
        FehlendeDatenViewModel viewModel = new FehlendeDatenViewModel();
        viewModel.typ = FehlenderWert.FehlenderWertTyp.Gewicht;
        viewModel.geburtsgewicht = gewicht;
        viewModel.geburtsverlauf = null;
        return viewModel;
    }

    public FehlendeDatenViewModel fromVerlauf(Geburtsverlauf verlauf){
        FehlendeDatenViewModel viewModel = new FehlendeDatenViewModel();
        viewModel.typ = FehlenderWert.FehlenderWertTyp.Verlauf;
        viewModel.geburtsgewicht = null;
        viewModel.geburtsverlauf = verlauf;
        return viewModel;
    }
}
