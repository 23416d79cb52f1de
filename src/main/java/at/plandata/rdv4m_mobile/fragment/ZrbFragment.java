/*
 * Screen for recording a breeding period: the user enters an animal number (hidden when an animal
 * arrives as an argument), picks a station, two dates, an art and a bull, and sending opens a
 * confirmation dialog with the assembled BesamungsZeitraum. A bottom sheet holds a filterable bull
 * list, filled from the selected station's bull pool and, when an animal was given, from Optibull
 * suggestions. Picking an item fills the bull field and remembers the choice in selectedStier,
 * which buildZeitraum prefers over the typed text. Station, codeset and suggestion data arrive
 * through asynchronous REST callbacks, and loading the stations selects "AZ", which in turn
 * triggers the bull pool request. The dialog reports back through the ZrbDialogCallback methods at
 * the end.
 */
package at.plandata.rdv4m_mobile.fragment;

import android.os.Handler;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import at.plandata.android.commons.util.StringUtils;
import at.plandata.rdv4m.mobile.at.R;
import at.plandata.rdv4m_mobile.communication.callback.RestCallback;
import at.plandata.rdv4m_mobile.communication.callback.RestErrorCallback;
import at.plandata.rdv4m_mobile.dialog.DialogFactory;
import at.plandata.rdv4m_mobile.dialog.ZrbDialogFragment;
import at.plandata.rdv4m_mobile.domain.BesamungsZeitraum;
import at.plandata.rdv4m_mobile.domain.Codeset;
import at.plandata.rdv4m_mobile.domain.MitgliedBesamung;
import at.plandata.rdv4m_mobile.domain.Stier;
import at.plandata.rdv4m_mobile.domain.StierVorschlag;
import at.plandata.rdv4m_mobile.domain.TierParcel;
import at.plandata.rdv4m_mobile.fragment.base.BaseFragment;
import at.plandata.rdv4m_mobile.util.TextUtils;
import at.plandata.rdv4m_mobile.view.NoDefaultSpinner;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.EbbListAdapter;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.ViewModel;
import at.plandata.rdv4m_mobile.view.adapter.spinner.CodesetSpinnerAdapter;
import at.plandata.rdv4m_mobile.view.adapter.spinner.EbbArtSpinnerAdapter;
import at.plandata.rdv4m_mobile.view.adapter.spinner.EbbStationSpinnerAdapter;
import at.plandata.rdv4m_mobile.view.util.BottomSheetHelper;
import at.plandata.rdv4m_mobile.view.util.ViewUtils;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;
import com.joanzapata.iconify.widget.IconButton;
import com.joanzapata.iconify.widget.IconTextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.FlexibleItemDecoration;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import java.util.Date;
import java.util.List;

import org.joda.time.Days;
import org.joda.time.LocalDate;

public class ZrbFragment extends BaseFragment implements FlexibleAdapter.OnItemClickListener, SearchView.OnQueryTextListener, MenuItem.OnActionExpandListener, ZrbDialogFragment.ZrbDialogCallback {
    /**
     * Animal to record for; comes in as the "tier" argument or is created by buildZeitraum from
     * the typed number, and is set back to null on every edit of the animal field.
     */
    TierParcel tier;

    EditText tierEdit;

    Spinner stationSpinner;

    TextView dateFromText;

    TextView dateToText;

    EditText stierEdit;

    IconButton selectButton;

    EditText chargeEdit;

    NoDefaultSpinner artSpinner;

    Spinner sexingSpinner;

    IconButton sendButton;

    RecyclerView recyclerView;

    IconTextView stierNameText;

    /**
     * The spinner adapters are assigned by the subclass before the views are bound, so setupViews
     * can attach them directly.
     */
    EbbArtSpinnerAdapter artAdapter;

    CodesetSpinnerAdapter sexingAdapter;

    EbbStationSpinnerAdapter stationAdapter;

    private EbbListAdapter listAdapter;
    /**
     * Created in setupBottomSheet; the sheet starts hidden.
     */
    private BottomSheetBehavior bottomSheet;
    private SearchView searchView;
    /**
     * Assigned only in setupSearchMenu from the options menu; openStierSearch, onItemClick and the
     * sheet callback use it without a null check.
     */
    private MenuItem searchMenuItem;
    /**
     * Holds a Stier or StierVorschlag picked from the list, or a Stier matched from typed text;
     * null means buildZeitraum sends the raw text of the bull field.
     */
    private Object selectedStier;

    void updateToolbar() {
    }

    /**
     * Runs once the views are bound. listAdapter must exist before setupBottomSheet hands it to
     * the RecyclerView, and setupViews attaches the spinner adapters before loadInitialData's
     * callbacks fill them. Sending is disabled in read-only mode.
     */
    void setupScreen() {
        sendButton.setEnabled(!app.isReadOnly());

        listAdapter = new EbbListAdapter(this);
        ViewUtils.tintViews(ContextCompat.getColor(activity, tintManager.getContentColorRes()), selectButton, sendButton);
        setupViews();
        setupBottomSheet();
        loadInitialData();
        snackbarHelper.showHintRequiredFields(prefs.getHintEbbRequiredFields());
    }

    /**
     * Bei offenem Stiersuche "Dialog" zumachen
     */
    @Override
    protected boolean onBackPressed() {
        // While the bull sheet is expanded, the first back press only closes the sheet and is
        // consumed.
        if (BottomSheetHelper.isExpanded(bottomSheet)) {
            BottomSheetHelper.hide(bottomSheet);
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    protected int getLayoutRes() {
        // Returns 1 when an animal is present and 2 otherwise; because buildZeitraum can assign
        // tier, the answer can differ after a validation.
        if (tier != null) {
            return 1;
        }
        return 2;
    }

    /**
     * Öffnet die Stiersuche und zeigt den Stier-Picker-Dialog an
     */
    void openStierSearch() {
        // The search item is invisible in the toolbar, so this programmatic expansion is the way
        // the search field opens; typing then filters the list through onQueryTextChange.
        BottomSheetHelper.expand(bottomSheet);
        searchMenuItem.expandActionView();
    }

    /**
     * Prüft die Eingaben und öffnet den Zrb-Dialog mit den Zeitraum-Daten
     */
    void saveBesamung() {
        // The dialog gets a freshly built period rather than the one validateInput checked, but
        // both are read from the same form state.
        if (validateInput()) {
            activity.showFragment(DialogFactory.createZrbDialog(buildZeitraum(), tier, this));
        }
    }

    /**
     * Prüft das Datum und die Pflichtfelder auf Gültigkeit. Zeigt Fehlermeldung an wenn das nicht der Fall ist
     *
     * @return ob die Eingaben valide sind oder nicht
     */
    private boolean validateInput() {
        // The period is the whole-day difference from the from-date to the to-date: from the 10th
        // to the 8th gives -2 and is rejected, the same day gives 0 and passes.
        if (buildZeitraum().getBesamungsZeitraum().intValue() < 0) {
            dateToText.setError(getString(R.string.error_date_too_early));
            return false;
        }
        // Clearing the error here removes an earlier date error as soon as the dates are fixed,
        // even if the required-field check below then fails.
        dateToText.setError(null);

        // Only the animal and bull fields are checked by the validator.
        return validator.validateViews(tierEdit, stierEdit);
    }

    /**
     * Verarbeitet den Klick auf einen Stier in der Stiersuche.
     * Setzt den ausgewählten Stier in der EditView des Eingabeformulars,
     * Schliesst die Stiersuche und leert die Eingabe beim SearchView
     *
     * @param view     auf welche der Klick passiert ist
     * @param position des Items in der Liste
     * @return ob die Klick-Aktion verarbeitet wurde
     */
    @Override
    public boolean onItemClick(View view, int position) {
        // The position refers to the list as currently filtered. Collapsing the search first lets
        // onMenuItemActionCollapse clear the query and schedule the sheet to hide.
        ViewModel viewModel = listAdapter.getItem(position).getModel();
        searchMenuItem.collapseActionView();
        stierEdit.setError(null);
        selectedStier = viewModel;

        if (viewModel instanceof Stier) {
            Stier stier = (Stier) viewModel;

            // A real bull keeps the field editable; its HBNR is shown when not blank, otherwise
            // the formatted LNR.
            stierEdit.setEnabled(true);
            if (StringUtils.isNotBlank(stier.getHbnr())) {
                stierEdit.setText(stier.getHbnr());
            } else {
                stierEdit.setText(StringUtils.format(stier.getLnr()));
            }

            // {fa-check} is an Iconify icon token that the IconTextView renders as a check mark
            // next to the name.
            stierNameText.setText(StringUtils.defaultIfEmpty(stier.getName(), "<Kein Name>") + " {fa-check}");
        } else if (viewModel instanceof StierVorschlag) {
            StierVorschlag vorschlag = (StierVorschlag) viewModel;

            // The field is disabled for a suggestion, so it cannot take focus and
            // onStierTextChanged returns early instead of clearing selectedStier; buildZeitraum
            // then sends the suggestion's tsuid as the bull number.
            stierEdit.setEnabled(false);
            stierEdit.setText(vorschlag.getOptibull());
            stierNameText.setText("Optibull {fa-check}");
        }

        // Returning true tells FlexibleAdapter the click was handled.
        return true;
    }

    /**
     * Erzeugt ein neues Zeitraum-Objekt und befüllt es mit den Feldinhalten des Formulars
     *
     * @return das neue Zeitraum-Objekt
     */
    private BesamungsZeitraum buildZeitraum() {
        BesamungsZeitraum zeitraum = new BesamungsZeitraum();
        // Requires a selected station, which onStationsLoaded provides once the station list has
        // arrived.
        MitgliedBesamung besamung = (MitgliedBesamung) stationSpinner.getSelectedItem();

        // validateInput and saveBesamung both call buildZeitraum, so the first call creates a
        // TierParcel from the typed number and later calls reuse it. onTierTextChanged resets tier
        // to null on every edit, so the next build takes the new text. A tier created here has
        // only its number set, and from then on getLayoutRes returns 1.
        if (tier == null) {
            tier = new TierParcel();
            tier.setLnr(tierEdit.getText().toString());
        }

        zeitraum.setKuhLnr(tier.getLnr());
        zeitraum.setKuhTsuid(tier.getTsuid());
        // The chosen dates live only in the text of the two date views, so they are parsed back
        // here on every build.
        Date dateFrom = TextUtils.parseDate(dateFromText.getText().toString(), new Date());
        zeitraum.setBelegungsDatum(dateFrom);
        LocalDate dateTo = LocalDate.fromDateFields(TextUtils.parseDate(dateToText.getText().toString(), new Date()));
        // daysBetween on LocalDate counts whole calendar days and ignores time of day, e.g. 3
        // March to 5 March gives 2.
        int zeitraum1 = Days.daysBetween(LocalDate.fromDateFields(dateFrom), dateTo).getDays();
        zeitraum.setBesamungsZeitraum(zeitraum1);
        // The farm number comes from the application-wide current Betrieb.
        zeitraum.setLfbis(String.valueOf(app.getBetrieb().getLfbis()));
        zeitraum.setBesamerNummer(besamung.getBesamerNummer());
        zeitraum.setAnstaltRdvNummer(besamung.getRdvNummer());
        zeitraum.setChargenNummer(chargeEdit.getText().toString());
        // Cast to String, matching the code strings that artAdapter.getValues() is searched with
        // elsewhere.
        zeitraum.setBelegungsArt((String) artSpinner.getSelectedItem());

        // The sexing code is set only when the spinner has a selection; otherwise the period
        // carries no sperm code.
        if (sexingSpinner.getSelectedItemPosition() != AdapterView.INVALID_POSITION) {
            zeitraum.setSpermaCode(((Codeset.Item) sexingSpinner.getSelectedItem()).getCode());
        }
        zeitraum.setReihenfolge(null);

        // A picked or matched bull wins over the typed text: a Stier supplies number, tsuid and
        // name, a suggestion only its tsuid, as a string, for the bull number.
        if (selectedStier != null) {
            if (selectedStier instanceof Stier) {
                Stier stier = (Stier) selectedStier;

                zeitraum.setStierLnr(stier.getLnr());
                zeitraum.setStierTsuid(stier.getTsuid());
                zeitraum.setStierName(stier.getName());
            } else if (selectedStier instanceof StierVorschlag) {
                StierVorschlag vorschlag = (StierVorschlag) selectedStier;
                zeitraum.setStierLnr(String.valueOf(vorschlag.getTsuid()));
            }
        } else {
            // With no picked or matched bull, the trimmed text goes out as the bull number without
            // tsuid or name.
            zeitraum.setStierLnr(stierEdit.getText().toString().trim());
        }
        return zeitraum;
    }

    /**
     * Bereitet die View für das Anzeigen vor
     */
    private void setupViews() {
        // With an animal passed in, the animal input and its header are hidden, so its text cannot
        // change and buildZeitraum uses the given TierParcel.
        if (tier != null) {
            tierEdit.setVisibility(View.GONE);
            activity.findViewById(R.id.tv_tier_header).setVisibility(View.GONE);
        }
        // Both dates start as today, giving a period of 0 days.
        dateFromText.setText(TextUtils.formatDate(new Date()));
        dateToText.setText(TextUtils.formatDate(new Date()));
        artSpinner.setAdapter(artAdapter);
        sexingSpinner.setAdapter(sexingAdapter);
        stationSpinner.setAdapter(stationAdapter);
        // Sexing and charge number are hidden here and never shown again in this class, yet
        // buildZeitraum still reads both fields.
        sexingSpinner.setVisibility(View.GONE);
        activity.findViewById(R.id.tv_sexing_header).setVisibility(View.GONE);
        chargeEdit.setVisibility(View.GONE);
        activity.findViewById(R.id.tv_chargennr_header).setVisibility(View.GONE);

        // The default is station "AZ" with art "N", both locked; onStationsLoaded selects "AZ".
        // updateSpinnerState applies the same "AZ" rule on every station change, so the two
        // places must stay in step.
        stationSpinner.setEnabled(false);

        artSpinner.setSelection(artAdapter.getValues().indexOf("N"));
        artSpinner.setEnabled(false);
        sexingSpinner.setEnabled(false);
    }

    /**
     * Bereitet den Stier-Picker-Dialog für die Anzeige vor
     */
    private void setupBottomSheet() {
        // attachHidden leaves the sheet hidden until openStierSearch expands it.
        View view = activity.findViewById(R.id.bottomSheet);
        bottomSheet = BottomSheetHelper.attachHidden(view);
        bottomSheet.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // STATE_HIDDEN and STATE_HALF_EXPANDED are numbered above STATE_COLLAPSED, so any
                // move away from expanded or dragging, such as swiping the sheet down, also
                // collapses the search view.
                if (newState >= BottomSheetBehavior.STATE_COLLAPSED) {
                    searchMenuItem.collapseActionView();
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });

        ViewUtils.setBorderColor(activity, (ViewGroup) view, tintManager.getContentColorRes());

        recyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(activity));
        recyclerView.addItemDecoration(new FlexibleItemDecoration(activity)
                .withDefaultDivider()
                .withDrawDividerOnLastItem(true));
        // The same listAdapter receives the station's bull pool and the Optibull suggestions.
        recyclerView.setAdapter(listAdapter);
    }

    /**
     * Callback wenn eine Station im Auswahlfeld selektiert wurde
     * Lädt den Stierpool der Station & Füllt das Recylerview
     *
     * @param hasSelection ob eine Selektion getroffen wurde
     * @param besamung     die Station
     */
    void onStationSelected(boolean hasSelection, final MitgliedBesamung besamung) {
        // updateSpinnerState reads the spinner's current item, not the besamung argument.
        updateSpinnerState();
        activity.showProgress();
        // Every station change requests that station's pool and replaces the listed bulls;
        // hasSelection is not consulted.
        restClient.getStierpool(besamung, new RestCallback<List<Stier>>(activity, new RestErrorCallback(activity) {
            @Override
            public void onRestError() {
                // The error path must hide the progress shown above as well, or it would stay
                // visible.
                super.onRestError();
                activity.hideProgress();
            }
        }) {
            @Override
            public void onResult(List<Stier> result) {
                activity.hideProgress();
                // These are also the bulls onStierTextChanged matches typed text against, through
                // getStiere.
                listAdapter.setStiere(result);
            }
        });
    }

    /**
     * Setzt den Zustand des Art- und Sexing-Feldes nach der Station
     */
    private void updateSpinnerState() {
        MitgliedBesamung selectedItem = ((MitgliedBesamung) stationSpinner.getSelectedItem());
        // Same "AZ" rule as setupViews: switching from another station back to "AZ" forces art "N"
        // again and locks art and sexing.
        if (selectedItem.getRdvNummer().equals("AZ")) {
            artSpinner.setSelection(artAdapter.getValues().indexOf("N"));
            artSpinner.setEnabled(false);
            sexingSpinner.setEnabled(false);
        } else {
            artSpinner.setEnabled(true);
            sexingSpinner.setEnabled(true);
        }
    }

    /**
     * Lädt die Besamungsstationen, das Sexing-Codeset und die Optibull-Vorschläge
     */
    private void loadInitialData() {
        // The requests run independently and may finish in any order; the station result feeds
        // onStationsLoaded, whose selection fires onStationSelected and the bull pool request.
        restClient.getBesamungsanstalten(new RestCallback<List<MitgliedBesamung>>(activity, new RestErrorCallback(activity) {
        }) {
            @Override
            public void onResult(List<MitgliedBesamung> result) {
                stationAdapter.setMembers(result);
                onStationsLoaded();
            }
        });
        // Only the first codeset in category 4 is used, and the adapter is set on the spinner
        // again after it has been filled.
        restClient.getRdvCodeset(new RestCallback<List<Codeset>>(activity, null) {
            @Override
            public void onResult(List<Codeset> result) {
                for (Codeset s : result) {
                    // Codeset-Kategorie für den Sexing-Spinner
                    if (s.getCategory() == 4) {
                        sexingAdapter.setCodesetWithBlank(s, true);
                        sexingSpinner.setAdapter(sexingAdapter);
                        break;
                    }
                }
            }
        });

        // Suggestions need the tsuid of an animal passed in, so they load only when tier is set at
        // this point; an animal typed later gets none.
        if (tier != null) {
            restClient.getOptibullvorschlaege(tier.getTsuid(), new RestCallback<List<StierVorschlag>>(activity, new RestErrorCallback(activity) {
            }) {
                @Override
                public void onResult(List<StierVorschlag> result) {
                    listAdapter.addVorschlaege(result);
                }
            });
        }
    }

    /**
     * Callback nachdem die Besamungsstationen geladen wurden
     */
    private void onStationsLoaded() {
        // The loop does not stop at a match, so with several "AZ" stations the last one ends up
        // selected.
        for (MitgliedBesamung station : stationAdapter.getMembers()) {
            if ("AZ".equals(station.getRdvNummer())) {
                stationSpinner.setSelection(stationAdapter.getMembers().indexOf(station));
            }
        }
    }

    /**
     * Called while the options menu is built; the item is hidden in the toolbar, and turning off
     * iconified-by-default shows the search field already open when openStierSearch expands it.
     */
    void setupSearchMenu(MenuItem item) {
        searchMenuItem = item;
        searchMenuItem.setVisible(false);

        IconDrawable drawable = new IconDrawable(activity, FontAwesomeIcons.fa_search)
                .colorRes(R.color.icons)
                .actionBarSize();
        searchMenuItem.setIcon(drawable);

        searchView = (SearchView) searchMenuItem.getActionView();
        searchView.setOnQueryTextListener(this);
        searchView.setIconifiedByDefault(false);
        searchMenuItem.setOnActionExpandListener(this);
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        // Returning true lets the expansion proceed.
        return true;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        activity.hideKeyboard();
        // Setting an empty query reaches onQueryTextChange and clears the list filter.
        searchView.setQuery("", false);
        searchView.clearFocus();

        // The sheet hides 400 ms later rather than at once; hiding it then reaches the sheet
        // callback, which calls collapseActionView again on the already collapsed item.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                BottomSheetHelper.hide(bottomSheet);
            }
        }, 400);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to the SearchView; filtering already happens on every
        // change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // Runs on every keystroke, including the empty query set on collapse, which clears the
        // filter.
        listAdapter.setFilter(query);
        listAdapter.filterItems();
        return true;
    }

    void onDateFromTouched(MotionEvent event) {
        // Only the finger-up event opens a picker, since the touch listener receives every event
        // of the gesture.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The picker writes the chosen date into this text view, which buildZeitraum parses
            // later.
            activity.showFragment(DialogFactory.createDatePickerDialog(dateFromText, new Date(), null, new Date()));
        }
    }

    void onDateToTouched(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            activity.showFragment(DialogFactory.createDatePickerDialog(dateToText, new Date(), null, new Date()));
        }
    }

    void onTierTextChanged(CharSequence text) {
        // Any edit discards the animal so that buildZeitraum builds a fresh one from the new text.
        tier = null;
    }

    /**
     * Nach dem Wechsel der Stier-Eingabe werden die Stierdaten zurückgesetzt
     * und ein passender Stier aus der Liste gesucht
     *
     * @param text der momentane Text des Stierfeldes
     */
    void onStierTextChanged(CharSequence text) {
        // Focus separates typing from the setText in onItemClick, which happens while focus is
        // elsewhere.
        if (!stierEdit.hasFocus()) {
            // Avoid clearing values after setting text in Adapter
            return;
        }

        selectedStier = null;
        stierNameText.setText(null);

        List<Stier> stiende = listAdapter.getStiere();
        // The first bull whose normalized LNR or formatted HBNR equals the typed text is chosen;
        // with no match, selectedStier stays null and the name line stays empty.
        for (Stier stier : stiende) {
            if (StringUtils.isEqual(StringUtils.normalize(stier.getLnr()), text.toString())
                    || StringUtils.isEqual(StringUtils.format(stier.getHbnr()), text.toString())) {
                selectedStier = stier;
                stierNameText.setText(StringUtils.defaultIfEmpty(stier.getName(), "<Kein Name>") + " {fa-check}");
                break;
            }
        }
    }

    @Override
    public void onSend(ZrbDialogFragment dialog, BesamungsZeitraum zeitraum) {
        // Only shows progress; onSaved or onSaveFailed hide it again.
        activity.showProgress();
    }

    @Override
    public void onCorrect(ZrbDialogFragment dialog, BesamungsZeitraum zeitraum) {
        // Writes the art held in the period returned by the dialog back into the art spinner.
        if (StringUtils.isNotEmpty(zeitraum.getBelegungsArt())) {
            artSpinner.setSelection(artAdapter.getValues().indexOf(zeitraum.getBelegungsArt()));
        }
    }

    @Override
    public void onSaved() {
        // The request cache is cleared so later loads fetch fresh data, then the screen is left
        // through the activity's back handling.
        restClient.clearRequstCache();
        activity.hideProgress();
        snackbarHelper.showShort(getString(R.string.success_save, getString(R.string.common_belegung)));
        activity.onBackPressed();
    }

    @Override
    public void onSaveFailed(ZrbDialogFragment dialog, BesamungsZeitraum zeitraum) {
        activity.hideProgress();

        // As in onCorrect, the art from the dialog is written back so the form matches it for
        // another attempt.
        if (StringUtils.isNotEmpty(zeitraum.getBelegungsArt())) {
            artSpinner.setSelection(artAdapter.getValues().indexOf(zeitraum.getBelegungsArt()));
        }
    }
}
