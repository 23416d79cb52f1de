/*
 * Shows the herd's animals in a sortable, filterable table loaded over REST, and a bottom sheet
 * that shows details for one animal or offers actions for a group of selected animals.
 * updateToolbar does the setup: it creates the selection list, an empty adapter and the hidden
 * sheet behaviour, so it must run before any other method here touches them. loadTiere fetches the
 * list and passes it to showTiere. Clicks and selections store the chosen animals in selectedTier
 * and selectedTiere and call updateBottomSheet, which picks a page of the ViewFlipper. The action
 * page opens observation and appointment dialogs, whose save callbacks send data for every
 * selected animal. tierAdapter is replaced on each reload, configuration change and column change,
 * so the sort and scroll position are kept in fields and applied again each time.
 */
package at.plandata.rdv4m_mobile.fragment;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import at.plandata.android.commons.util.StringUtils;
import at.plandata.rdv4m.mobile.at.R;
import at.plandata.rdv4m_mobile.communication.callback.RestCallback;
import at.plandata.rdv4m_mobile.communication.callback.RestErrorCallback;
import at.plandata.rdv4m_mobile.dialog.BeobachtungDialogFragment;
import at.plandata.rdv4m_mobile.dialog.DialogFactory;
import at.plandata.rdv4m_mobile.dialog.InputDialogListener;
import at.plandata.rdv4m_mobile.dialog.TerminDialogFragment;
import at.plandata.rdv4m_mobile.domain.BeobachtungGruppe;
import at.plandata.rdv4m_mobile.domain.BeobachtungTypParcel;
import at.plandata.rdv4m_mobile.domain.Termin;
import at.plandata.rdv4m_mobile.domain.TierHistorieEintrag;
import at.plandata.rdv4m_mobile.domain.TierParcel;
import at.plandata.rdv4m_mobile.fragment.base.BaseFragment;
import at.plandata.rdv4m_mobile.util.Logger;
import at.plandata.rdv4m_mobile.util.TextUtils;
import at.plandata.rdv4m_mobile.util.TierFilter;
import at.plandata.rdv4m_mobile.view.LoadingProgressBar;
import at.plandata.rdv4m_mobile.view.NoDataView;
import at.plandata.rdv4m_mobile.view.TierTableView;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.NeueTierAktionAdapter;
import at.plandata.rdv4m_mobile.view.adapter.table.TierTableAdapter;
import at.plandata.rdv4m_mobile.view.util.BottomSheetHelper;
import at.plandata.rdv4m_mobile.view.util.ViewUtils;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;
import com.joanzapata.iconify.widget.IconButton;
import com.joanzapata.iconify.widget.IconTextView;
import com.prirara.recyclerview.SortingOrder;
import com.prirara.recyclerview.SortingStatus;
import com.prirara.recyclerview.listeners.SortingStatusChangeListener;
import com.prirara.recyclerview.listeners.TableDataClickListener;
import com.prirara.recyclerview.listeners.TableDataLongClickListener;
import com.prirara.recyclerview.toolkit.FilterHelper;
import com.prirara.recyclerview.toolkit.SelectionHelper;

import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class TierAuswahlFragment extends BaseFragment implements BeobachtungDialogFragment.BeobachtungListener, TerminDialogFragment.TerminListener, SearchView.OnQueryTextListener, MenuItem.OnActionExpandListener{
    private SearchView searchView;

    /**
     * The column and order the table is sorted by. The sorting listener in updateToolbar
     * overwrites them whenever the user sorts, and they are applied again each time the adapter is
     * rebuilt.
     */
    int sortColumn = 9999;
    SortingOrder sortOrder = SortingOrder.ASCENDING;
    /**
     * When true, taps and long presses add animals to selectedTiere and the sheet shows the group
     * page (child 1). When false, the sheet shows the single-animal page (child 0).
     */
    boolean multiSelectMode = false;
    private TierTableAdapter tierAdapter;
    TableDataClickListener clickListener;
    TableDataLongClickListener longClickListener;
    SelectionHelper selectionHelper;
    SelectionHelper.SelectionListener selectionListener;
    FilterHelper<TierParcel> filterHelper;
    TierTableView tierTableView;
    NoDataView noDataView;
    LoadingProgressBar progressBar;
    MenuItem selectModeItem;
    /**
     * Every animal ticked in the current selection. Save callbacks copy observations for these
     * animals and attach them to appointments. It is created in updateToolbar, so it is null until
     * that has run.
     */
    private List<TierParcel> selectedTiere;
    /**
     * The animal the single sheet describes and that rename, history, info and observation dialogs
     * act on. It is the last animal clicked, selected or long-pressed.
     */
    private TierParcel selectedTier;
    private BottomSheetBehavior bottomSheet;
    /**
     * The table row saved before leaving for another screen or dialog, so that rebuilding the
     * adapter can scroll back to it.
     */
    int firstVisibleRow;

    ConstraintLayout bottomSheetView;
    /**
     * Its pages are addressed by index: 0 is the single-animal sheet, 1 is the multi-selection
     * sheet and 2 is the action list. showActionPage moves on from the current page with showNext.
     */
    ViewFlipper viewFlipper;
    RecyclerView actionList;
    private NeueTierAktionAdapter gruppenAdapter;
    RecyclerView gruppenList;
    private NeueTierAktionAdapter typenAdapter;
    RecyclerView typenList;

    @Override
    protected int getLayoutRes() {
        return 1;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Rebuilds the adapter from the rows it already holds, with the column saved in
        // preferences, then applies the stored sort and scroll position again. tierAdapter must
        // already exist here, so updateToolbar has to have run.
        super.onConfigurationChanged(newConfig);
        List<TierParcel> items = tierAdapter.getItems();
        tierAdapter = new TierTableAdapter(activity, items, prefs.getDynamicTierColumn().get());

        tierTableView.setDataAdapter(tierAdapter);
        tierTableView.sort(sortColumn, sortOrder);
        tierTableView.scrollToRow(firstVisibleRow);
        activity.getToolbar().setSubtitle(getString(R.string.title_tierauswahl_tiere, items.size()));
        // A new FilterHelper is bound to the table here, as it is after every load in showTiere.
        filterHelper = new FilterHelper<>(tierTableView);
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        return true;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        // Opening the search box hides the bottom sheet so it does not cover the filtered results.
        BottomSheetHelper.hide(bottomSheet);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        BottomSheetHelper.hide(bottomSheet);
        // A null or empty query clears the filter and shows the full list. filterHelper is null
        // until the first list has been shown, which is why it is checked before use.
        if (newText == null || newText.equals("")) {
            if (filterHelper != null)
                filterHelper.clearFilter();
            return true;
        }

        if (filterHelper != null) {
            // Each keystroke replaces the filter with a new TierFilter for the whole current text.
            filterHelper.setFilter(new TierFilter(newText));
        }

        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submitting only hides the keyboard, because filtering already happens as the text
        // changes.
        activity.hideKeyboard();
        return true;
    }

    private List<NeueTierAktionAdapter.Item> buildActionItems() {
        // The first page of the action sheet always has these two fixed entries. The observation
        // entry slides on to the next flipper page, and the appointment entry opens an empty
        // appointment dialog whose save comes back to onTerminSaved.
        List<NeueTierAktionAdapter.Item> items = new ArrayList<>();

        // BEOBACHTUNGSTYPEN
        items.add(new NeueTierAktionAdapter.Item("{rdv-beobachtung}", "Aktion / Beobachtung", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showActionPage();
            }
        }));

        // TERMIN
        items.add(new NeueTierAktionAdapter.Item("{fa-calendar}", getString(R.string.title_termin_erfassen), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.showDialogFragment(DialogFactory.createTerminDialog((Termin)null, TierAuswahlFragment.this));
            }
        }));

        return items;
    }

    private void loadBeobachtungsgruppen() {
        // Fills gruppenAdapter in the background. The adapter is created empty in updateToolbar,
        // before this call, so setItems has a target when the result arrives.
        restClient.getBeobachtungsgruppen(new RestCallback<List<BeobachtungGruppe>>(activity, new RestErrorCallback(activity) {
        }) {
            @Override
            public void onResult(List<BeobachtungGruppe> data) {
                List<NeueTierAktionAdapter.Item> gruppenItems = new ArrayList<>();

                for (final BeobachtungGruppe gruppe : data) {
                    // Groups with a null or empty type list are skipped. buildGruppeItem depends
                    // on this, since it reads the first type without checking.
                    if (gruppe.getTypen() == null || gruppe.getTypen().isEmpty())
                        continue;

                    gruppenItems.add(buildGruppeItem(gruppe));
                }

                gruppenAdapter.setItems(gruppenItems);
            }
        });
    }

    private void loadTiere() {
        // Clears any earlier no-data or error view before the request, so only the progress bar is
        // visible while it runs.
        noDataView.hide();
        progressBar.show();

        restClient.getTierliste(true, new RestCallback<List<TierParcel>>(activity, new RestErrorCallback(activity) {

            @Override
            public void onRestError() {
                super.onRestError();
                progressBar.hide();
                // On failure the progress bar is hidden and the error view gets a retry button
                // that runs this whole method again.
                noDataView.showError(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadTiere();
                    }
                });
            }
        }) {

            @Override
            public void onResult(List<TierParcel> TierParcels) {
                // showTiere shows the no-data view for an empty list. Otherwise it builds the
                // table, and afterwards the multi-selection hint is shown.
                showTiere(TierParcels);
                if (progressBar != null) {
                    progressBar.hide();
                }

                snackbarHelper.showHintMultiselect(prefs.getInfoMessage());
            }
        });
    }

    private void showActionPage() {
        // Slides the next page in from the right and expands the sheet so the new page can be
        // seen.
        viewFlipper.setInAnimation(activity, R.anim.slide_in_from_right);
        viewFlipper.setOutAnimation(activity, R.anim.slide_out_to_left);
        viewFlipper.showNext();
        BottomSheetHelper.expand(bottomSheet);
    }

    private void updateBottomSheet() {
        // Stops any running page animation and turns off auto-start before jumping to a page with
        // setDisplayedChild.
        viewFlipper.clearAnimation();
        viewFlipper.setAutoStart(false);

        if (multiSelectMode) {
            setupMultiSheet(bottomSheetView);
            // In multi mode the group page is shown. Setting it up also expands the sheet again
            // and schedules a margin update.
            viewFlipper.setDisplayedChild(1);
        } else {
            // The single-animal page appears without animation. setupSingleSheet reads
            // selectedTier, which must not be null on this path.
            viewFlipper.setInAnimation(null);
            viewFlipper.setOutAnimation(null);
            setupSingleSheet(bottomSheetView);
            viewFlipper.setDisplayedChild(0);
        }

        BottomSheetHelper.expand(bottomSheet);
    }

    void setupColumnChooser(MenuItem mi) {
        mi.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {

                DialogFactory.createChoiceDialog(activity, R.string.title_spaltenwahl, R.array.spaltenauswahl, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The chosen list position, which, is used as the column type, stored in
                        // preferences and passed to a new adapter. This keeps the same column
                        // after later reloads and configuration changes.
                        tierTableView.setColumnType(activity, which);
                        prefs.getDynamicTierColumn().put(which);
                        List<TierParcel> items = tierAdapter.getItems();
                        tierAdapter = new TierTableAdapter(activity, items, which);
                        tierTableView.setDataAdapter(tierAdapter);
                        // Replacing the adapter loses the view's sort and scroll, so the stored
                        // values are applied again.
                        tierTableView.sort(sortColumn, sortOrder);
                        tierTableView.scrollToRow(firstVisibleRow);
                    }
                }).show();
                return true;
            }
        });
    }

    void setupSelectModeItem(MenuItem item) {
        selectModeItem = item;
        // Keeps a reference to the menu item so toggleSelectMode and the long-press handler can
        // change its title.
        selectModeItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                toggleSelectMode();
                return true;
            }
        });
    }

    // Keeps the table clear of the expanded bottom sheet
    void onBottomSheetStateChanged(int newState) {
        // Sheet state changes can arrive before or after the table view exists, so they are
        // ignored when it is null.
        if (tierTableView == null)
            return;

        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) tierTableView.getLayoutParams();
        if (newState == BottomSheetBehavior.STATE_EXPANDED) {
            // Expanded sets the bottom margin to the sheet's current height, for example 320 px
            // tall gives a 320 px margin. Hidden sets it to 0. Any other state, such as dragging
            // or settling, leaves the margin as it is.
            lp.bottomMargin = bottomSheetView.getHeight();
        } else if (newState == BottomSheetBehavior.STATE_HIDDEN) {
            lp.bottomMargin = 0;
        }

        tierTableView.setLayoutParams(lp);
    }

    @Override
    protected boolean onBackPressed() {
        // Back closes an expanded sheet first and is consumed. Only a second press reaches the
        // base class.
        if (BottomSheetHelper.isExpanded(bottomSheet)) {
            BottomSheetHelper.hide(bottomSheet);
            return true;
        }
        return super.onBackPressed();
    }

    void updateToolbar() {
        // Creates the selection list and an empty adapter first, because listeners, callbacks and
        // the load started below all read them.
        selectedTiere = new ArrayList<>();
        tierAdapter = new TierTableAdapter(activity, new ArrayList<TierParcel>(), prefs.getDynamicTierColumn().get());

        // The sheet starts hidden. Its state callback keeps the table's bottom margin in line with
        // it.
        bottomSheet = BottomSheetHelper.attachHidden(bottomSheetView);
        bottomSheet.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }

            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                onBottomSheetStateChanged(newState);
            }
        });

        viewFlipper.setMeasureAllChildren(false);
        // The load is asynchronous, so the listeners set up below are in place before the result
        // arrives and the table is filled.
        loadTiere();

        clickListener = new TableDataClickListener<TierParcel>() {
            @Override
            public void onDataClicked(int column, final TierParcel tierParcel) {

                // A plain click makes this animal the current one and shows its sheet. History and
                // info are requested ahead of time so those screens have their data when opened.
                selectedTier = tierParcel;
                updateBottomSheet();
                restClient.prefetchTierHistorie(tierParcel.getTsuid());
                restClient.prefetchTierInfo(tierParcel.getTsuid());
            }
        };

        // The selection colour comes from the module's light content colour. Multi-selection is
        // switched on in the helper whether or not this fragment is in multi mode.
        selectionHelper = new SelectionHelper<>(ContextCompat.getColor(activity, R.color.modul_tier_content_light), tierTableView);
        selectionHelper.setMultiSelection(true);

        selectionListener = new SelectionHelper.SelectionListener<TierParcel>() {
            @Override
            public void onItemDeselected(TierParcel item, SelectionHelper<TierParcel> selectionHelper) {
                // Removing an animal re-renders the sheet, so the count in the group header stays
                // correct.
                selectedTiere.remove(item);

                updateBottomSheet();
                tierAdapter.notifyItemChanged(tierAdapter.getItems().indexOf(item));
            }

            @Override
            public void onItemSelected(TierParcel item, SelectionHelper<TierParcel> selectionHelper) {
                selectedTiere.add(item);
                // A selected animal also becomes the current single animal, and its history and
                // info are prefetched as they are on a click.
                selectedTier = item;

                restClient.prefetchTierHistorie(item.getTsuid());
                restClient.prefetchTierInfo(item.getTsuid());

                Logger.logInfo("Ferdinand", "Selected Tiere: " + selectedTiere.size());
                updateBottomSheet();
                if (multiSelectMode)
                    tierAdapter.notifyItemChanged(tierAdapter.getItems().indexOf(item));
            }
        };

        longClickListener = new TableDataLongClickListener<TierParcel>() {
            @Override
            public void onDataLongClicked(int row, TierParcel tierParcel) {
                // A long press outside multi mode drops the old selection, switches to multi mode
                // and renames the toggle item before the pressed animal is added.
                if (!multiSelectMode) {
                    clearSelection();
                    multiSelectMode = true;
                    selectModeItem.setTitle("Einfachselektion");
                }

                // The isSelected check keeps an animal that is already selected from being added
                // to selectedTiere a second time.
                if (!tierParcel.isSelected()) {
                    selectedTiere.add(tierParcel);
                    tierParcel.setSelected(true);
                    selectedTier = tierParcel;
                }

                tierAdapter.notifyItemChanged(row);
                updateBottomSheet();
            }
        };

        tierTableView.addOnLongClickListener(longClickListener);
        selectionHelper.addSelectionListener(selectionListener);
        tierTableView.addOnClickListener(clickListener);
        tierTableView.addSortingStatusChangeListener(new SortingStatusChangeListener() {
            @Override
            public void onSortingStatusChanged(SortingStatus sortingStatus) {
                // Saves each sort change so rebuilt adapters can restore it.
                sortColumn = sortingStatus.getColumnIndex();
                sortOrder = sortingStatus.getSortingOrder();
            }
        });
        // Keeps the no-data or error view drawn above the table, which shares its parent.
        noDataView.bringToFront();

        // Both adapters start with no items. Groups are filled by loadBeobachtungsgruppen, and
        // types are filled when a group with more than one type is tapped.
        gruppenAdapter = new NeueTierAktionAdapter(null);
        typenAdapter = new NeueTierAktionAdapter(null);
        loadBeobachtungsgruppen();
    }

    void clearSelection() {
        // Untick and redraw each selected animal by its position in the adapter, then empty the
        // list.
        List<TierParcel> items = tierAdapter.getItems();

        for (TierParcel tier : selectedTiere) {
            tier.setSelected(false);
            tierAdapter.notifyItemChanged(items.indexOf(tier));
        }
        selectedTiere.clear();
    }

    void reloadTiere() {
        loadTiere();
    }

    void renameTier() {
        // Does nothing when no animal is current. The scroll row is saved before the dialog so a
        // later rebuild can come back to it.
        if (selectedTier != null) {
            firstVisibleRow = tierTableView.getFirstVisibleRow();
            DialogFactory.createInputDialog(activity, getString(R.string.title_tiername_change, selectedTier.getLnr()), new InputDialogListener() {
                @Override
                public void onInput(final String newName) {
                    // In read-only mode the input is dropped without any message.
                    if (app.isReadOnly())
                        return;

                    // The name is sent in upper case. On success the request cache is cleared so
                    // later reads come from the server, and the sheet and table are redrawn with
                    // the new name.
                    restClient.setTiername(selectedTier.getTsuid(), newName.toUpperCase(), new RestCallback(activity) {
                        @Override
                        public void onResult(Object x) {
                            restClient.clearRequstCache();
                            selectedTier.setName(newName);
                            updateBottomSheet();
                            tierAdapter.notifyDataSetChanged();
                            snackbarHelper.showSuccess(getString(R.string.success_save, "Name"));
                        }
                    });
                    // The selection is cleared as soon as the request is sent, before the server
                    // has answered.
                    clearSelection();
                }
            }).show();
        }
    }

    void openHistorie() {
        if (selectedTier != null) {
            firstVisibleRow = tierTableView.getFirstVisibleRow();
            // Starts fetching data for the current animal before opening its history pager. The
            // pager also receives the rows the filter leaves visible.
            restClient.prefetchOptibullvorschlaege(selectedTier.getTsuid());
            activity.showFragment(FragmentFactory.createTierHistoriePagerFragment(activity, selectedTier, tierAdapter.getVisibleItems()));
        }
    }

    void openInfo() {
        if (selectedTier != null) {
            firstVisibleRow = tierTableView.getFirstVisibleRow();
            // Opens the info pager on the current animal and passes the visible, filtered rows
            // with it.
            activity.showFragment(FragmentFactory.createTierinfoPagerFragment(activity, selectedTier, tierAdapter.getVisibleItems()));
        }
    }

    void selectAll() {
        // Clearing first means selectedTiere holds each row exactly once. With 5 rows, the list
        // ends up with 5 entries no matter what was selected before.
        clearSelection();
        List<TierParcel> items = tierAdapter.getItems();

        for (TierParcel tier : items) {
            selectedTiere.add(tier);
            tier.setSelected(true);
            tierAdapter.notifyItemChanged(items.indexOf(tier));
        }
    }

    void toggleSelectMode() {
        // Switching the mode either way hides the sheet and empties the selection, so no selection
        // carries over between modes.
        multiSelectMode = !multiSelectMode;

        BottomSheetHelper.hide(bottomSheet);
        clearSelection();
        if (multiSelectMode)
            selectModeItem.setTitle("Einzelauswahl");
        else
            selectModeItem.setTitle("Mehrfachauswahl");
    }

    private void setupMultiSheet(final ViewGroup flip) {
        final IconButton saveButton = (IconButton) flip.findViewById(R.id.btn_Multispeichern);
        final IconButton selectButton = (IconButton) flip.findViewById(R.id.btn_MultiSelect);
        TextView header = (TextView) flip.findViewById(R.id.sheetHeaderMulti);

        // The second button reads "Keine" while anything is selected and "Alle" otherwise,
        // matching what its click does below.
        if (selectedTiere.size() > 0) {
            selectButton.setText("Keine");
        } else {
            selectButton.setText("Alle");
        }

        saveButton.setText(R.string.action_erfassen);

        // With nothing selected the header says so and the save button becomes "leave". Clicking
        // it then switches multi mode off instead of opening actions.
        if (selectedTiere.size() == 0) {
            header.setText("Kein Tier ausgewählt.");
            saveButton.setText(R.string.action_verlassen);
        } else if (selectedTiere.size() == 1) {
            header.setText("1 Tier ausgewählt.");
        } else {
            header.setText(selectedTiere.size() + " Tiere ausgewählt.");
        }

        // The save button is disabled in read-only mode.
        saveButton.setEnabled(!app.isReadOnly());
        ViewUtils.tintViews(ContextCompat.getColor(activity, tintManager.getContentColorRes()), saveButton, selectButton);
        ViewUtils.setBorderColor(activity, viewFlipper, tintManager.getContentColorRes());
        ViewUtils.setBorderColor(activity, (ViewGroup)flip.getChildAt(0), tintManager.getContentColorRes());

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (selectedTiere.size() == 0) {
                    toggleSelectMode();
                } else {
                    // With one or more animals selected, save switches to the action page (child
                    // 2).
                    setupActionSheet(flip);
                    BottomSheetHelper.expand(bottomSheet);
                }
            }
        });

        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deselects everything if anything is selected, otherwise selects every row. The
                // sheet is then redrawn so the header and labels match.
                if (selectedTiere.size() > 0) {
                    clearSelection();
                } else {
                    selectAll();
                }

                updateBottomSheet();
                BottomSheetHelper.expand(bottomSheet);
            }
        });

        viewFlipper.setInAnimation(null);
        viewFlipper.setOutAnimation(null);
        BottomSheetHelper.expand(bottomSheet);
        // 750 ms later the table margin is set again from the sheet's height at that moment,
        // without waiting for the state callback.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onBottomSheetStateChanged(BottomSheetBehavior.STATE_EXPANDED);
            }
        }, 750);
    }

    private void setupSingleSheet(final ViewGroup flip) {
        // Fills the single-animal page from selectedTier, which is dereferenced throughout and so
        // must be set before this is called.
        final IconButton historieButton = (IconButton) flip.findViewById(R.id.btn_historie);
        final IconButton infoButton = (IconButton) flip.findViewById(R.id.btn_info);
        TextView header = (TextView) flip.findViewById(R.id.sheetHeaderSingle);
        TextView geschlecht = (IconTextView) flip.findViewById(R.id.tv_geschlecht);
        IconTextView gebDatHeader = (IconTextView) flip.findViewById(R.id.tv_gebdat_header);
        TextView gebdat = (TextView) flip.findViewById(R.id.tv_gebdat);
        TextView nameHeader = (IconTextView) flip.findViewById(R.id.tv_name);

        ViewUtils.tintViews(ContextCompat.getColor(activity, tintManager.getContentColorRes()),
                historieButton, infoButton, header, geschlecht, gebDatHeader);
        ViewUtils.setBorderColor(activity, viewFlipper, tintManager.getContentColorRes());

        // The rename label is shown only when editing is allowed and the animal has no name yet.
        nameHeader.setVisibility(app.isReadOnly() || selectedTier.getName() != null ? View.INVISIBLE : View.VISIBLE);
        header.setText(selectedTier.getHeaderString());
        // "W" in any case shows the female symbol and any other non-empty value shows the male
        // one. An empty value leaves the text as it was.
        if (StringUtils.isNotEmpty(selectedTier.getGeschlecht()))
            geschlecht.setText(selectedTier.getGeschlecht().equalsIgnoreCase("W") ? "{fa-venus}" : "{fa-mars}");

        gebdat.setText(TextUtils.formatDate(selectedTier.getGeburtsdatum()));

        BottomSheetHelper.expand(bottomSheet);
        historieButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openHistorie();
            }
        });
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openInfo();
            }
        });
        nameHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                renameTier();
            }
        });
    }

    void setupSearch(MenuItem item) {
        // Gives the search item an icon and sends its text and expand events to this fragment.
        // Suggestions are turned off for the input.
        item.setIcon(new IconDrawable(activity, FontAwesomeIcons.fa_search).colorRes(R.color.icons).actionBarSize());
        searchView = (SearchView) item.getActionView();
        searchView.setOnQueryTextListener(this);
        searchView.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        item.setOnActionExpandListener(this);
    }

    private void setupActionSheet(final ViewGroup flip) {
        ViewUtils.setBorderColor(activity, flip, tintManager.getContentColorRes());
        // BOTTOM AKTION ITEMS
        ViewUtils.setBorderColor(activity, viewFlipper, tintManager.getContentColorRes());
        // A new adapter is built each time with the two fixed entries. The group and type adapters
        // are reused, so items that have already loaded stay.
        List<NeueTierAktionAdapter.Item> actionItems = buildActionItems();
        final NeueTierAktionAdapter adapter = new NeueTierAktionAdapter(actionItems);
        actionList.setAdapter(adapter);
        actionList.setLayoutManager(new SmoothScrollLinearLayoutManager(activity));
        gruppenList.setAdapter(gruppenAdapter);
        gruppenList.setLayoutManager(new SmoothScrollLinearLayoutManager(activity));

        typenList.setAdapter(typenAdapter);
        typenList.setLayoutManager(new SmoothScrollLinearLayoutManager(activity));
        viewFlipper.setInAnimation(activity, R.anim.slide_in_from_right);
        viewFlipper.setOutAnimation(activity, R.anim.slide_out_to_left);
        // Jumps to the action page with a slide. setAutoStart(true) lets the flipper start
        // flipping on its own once the view is attached.
        viewFlipper.setDisplayedChild(2);
        viewFlipper.setAutoStart(true);

        // View.setNestedScrollingEnabled exists only from API 21, so the flipper call is guarded.
        // The RecyclerViews have their own method for this.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            viewFlipper.setNestedScrollingEnabled(true);
        }

        actionList.setNestedScrollingEnabled(true);
        gruppenList.setNestedScrollingEnabled(true);
        typenList.setNestedScrollingEnabled(true);
    }

    void showTiere(List<TierParcel> items) {
        // An empty result shows the no-data view and leaves the current adapter and subtitle
        // unchanged.
        if (items.isEmpty()) {
            noDataView.showNoData();
            return;
        }

        if (tierTableView == null)
            return;

        // A new adapter with the saved column, then the saved sort and scroll row. The toolbar
        // subtitle shows the row count, for example 42 for a list of 42 animals.
        tierAdapter = new TierTableAdapter(activity, items, prefs.getDynamicTierColumn().get());
        tierTableView.setDataAdapter(tierAdapter);
        tierTableView.sort(sortColumn, sortOrder);
        tierTableView.scrollToRow(firstVisibleRow);
        activity.getToolbar().setSubtitle(getString(R.string.title_tierauswahl_tiere, items.size()));
        filterHelper = new FilterHelper<>(tierTableView);
    }

    private NeueTierAktionAdapter.Item buildGruppeItem(final BeobachtungGruppe gruppe) {
        // A group with one type opens that type's observation dialog straight away for the current
        // animal.
        if (gruppe.getTypen().size() == 1) {
            return new NeueTierAktionAdapter.Item(gruppe.getIcon(), gruppe.getTitle(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.showDialogFragment(DialogFactory.createBeobachtungDialog(gruppe.getTypen().get(0), selectedTier, TierAuswahlFragment.this));
                }
            });
        }

        return new NeueTierAktionAdapter.Item(gruppe.getIcon(), gruppe.getTitle(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With several types, tapping the group fills the type list with one entry per
                // type, each opening its own dialog, and then slides to the next page.
                List<NeueTierAktionAdapter.Item> items = new ArrayList<>();
                for (final BeobachtungTypParcel typ : gruppe.getTypen()) {
                    items.add(new NeueTierAktionAdapter.Item(typ.getTyp(), typ.getTitle(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.showDialogFragment(DialogFactory.createBeobachtungDialog(typ, selectedTier, TierAuswahlFragment.this));
                        }
                    }));
                }

                typenAdapter.setItems(items);
                showActionPage();
            }
        });
    }

    public List<TierHistorieEintrag> copyEintraege(List<TierParcel> tiere, TierHistorieEintrag ori) {
        // Makes one copy of the entry per animal through the copy constructor, giving each copy
        // that animal's tsuid. Three selected animals give three entries that differ only in
        // tsuid, and an empty list gives an empty result.
        List<TierHistorieEintrag> result = new ArrayList<>();
        for (TierParcel tier : tiere) {
            TierHistorieEintrag neu = new TierHistorieEintrag(ori);
            neu.setTsuid(tier.getTsuid());
            result.add(neu);
        }

        return result;
    }

    @Override
    public void onObservationSaved(final BeobachtungDialogFragment dialog, final TierHistorieEintrag beobachtung, final String typname) {
        // The observation is copied for every selected animal and saved as a single batch. The
        // dialog shows loading until the server answers.
        List<TierHistorieEintrag> eintraege = copyEintraege(selectedTiere, beobachtung);
        dialog.setLoading(true);

        restClient.saveAktionen(eintraege, new RestCallback(activity, new RestErrorCallback(activity) {
            @Override
            public void onRestError() {
                // On failure the dialog stays open, with loading turned off, and the sheet returns
                // to the group page without animation.
                super.onRestError();
                dialog.setLoading(false);
                viewFlipper.clearAnimation();
                BottomSheetHelper.expand(bottomSheet);
                viewFlipper.setInAnimation(null);
                viewFlipper.setOutAnimation(null);
                viewFlipper.setDisplayedChild(1);
            }
        }) {
            @Override
            public void onResult(Object x) {
                // On success the request cache is cleared, the dialog is closed and the sheet
                // returns to the group page, with the selection kept.
                restClient.clearRequstCache();
                snackbarHelper.showSuccess(getString(R.string.success_save, typname));
                dialog.dismiss();
                BottomSheetHelper.expand(bottomSheet);
                viewFlipper.setInAnimation(activity, R.anim.slide_up);
                viewFlipper.setInAnimation(null);
                viewFlipper.setOutAnimation(null);
                viewFlipper.setDisplayedChild(1);
            }
        });
    }

    @Override
    public void onTerminSaved(final TerminDialogFragment dialog, Termin termin, boolean changeEvents) {
        dialog.setLoading(true);
        // Every selected animal is attached to the appointment before it is saved.
        termin.setTiere(selectedTiere);

        restClient.saveTermin(termin, changeEvents, new RestCallback(activity, new RestErrorCallback(activity) {
            @Override
            public void onRestError() {
                // On failure the dialog stays open and the sheet goes back to the group page, as
                // it does for observations.
                super.onRestError();
                dialog.setLoading(false);
                BottomSheetHelper.expand(bottomSheet);
                viewFlipper.setInAnimation(null);
                viewFlipper.setOutAnimation(null);
                viewFlipper.setDisplayedChild(1);
            }
        }) {
            @Override
            public void onResult(Object x) {
                // On success the request cache is cleared, the dialog's loading is turned off and
                // it is closed, and the sheet shows the group page again.
                restClient.clearRequstCache();
                dialog.setLoading(false);
                snackbarHelper.showSuccess(getString(R.string.success_save, "Termin"));
                dialog.dismiss();
                BottomSheetHelper.expand(bottomSheet);
                viewFlipper.setDisplayedChild(1);
            }
        });
    }
}
