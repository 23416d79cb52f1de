/*
 * Lists Termin entries in a recycler list and lets the user add, edit and delete them through
 * dialogs and the REST client. loadData fetches the entries and fills the adapter. The floating
 * button and editItem open the Termin dialog, which reports back through onTerminSaved.
 * editedTermin is the state these methods share: editItem fills it, while showNewTerminDialog and
 * every load result clear it, and onTerminSaved reads it to choose between a plain save and a
 * delete followed by a save. Each successful write clears the client's request cache, and most
 * also reload the list.
 */
package at.plandata.rdv4m_mobile.fragment.aktionslisten;

import android.content.DialogInterface;

import at.plandata.rdv4m.mobile.at.R;
import at.plandata.rdv4m_mobile.communication.callback.RestCallback;
import at.plandata.rdv4m_mobile.communication.callback.RestErrorCallback;
import at.plandata.rdv4m_mobile.dialog.DialogFactory;
import at.plandata.rdv4m_mobile.dialog.TerminDialogFragment;
import at.plandata.rdv4m_mobile.domain.Termin;
import at.plandata.rdv4m_mobile.fragment.base.AbstractListFragment;
import at.plandata.rdv4m_mobile.util.TextUtils;
import at.plandata.rdv4m_mobile.util.comparators.TerminComparators;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.aktionslisten.TerminAdapter;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.item.SimpleItem;

import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;

import java.util.List;

public class TermineFragment
        extends AbstractListFragment<TerminAdapter, SimpleItem<Termin>>
        implements TerminDialogFragment.TerminListener {

    /**
     * Handed unchanged to the TerminAdapter constructor in createAdapter. Nothing in this class
     * assigns it, so it stays null unless it is set from outside.
     */
    Integer sortMode;

    /**
     * Holds a Termin built from the model when editing began, and is null while a new entry is
     * being entered. onTerminSaved compares its date with the one the dialog returns.
     */
    Termin editedTermin = null;

    @Override
    protected void updateToolbar() {
        super.updateToolbar();
        // In TermineFragment_ this runs from onViewChanged, after fab has been looked up, so the
        // button is visible with a white calendar-plus icon as soon as the views are bound.
        fab.show();
        fab.setImageDrawable(
                new IconDrawable(activity, FontAwesomeIcons.fa_calendar_plus_o).colorRes(android.R.color.white));
    }

    void showNewTerminDialog() {
        // Cleared before the dialog opens so that a copy left over from an earlier edit cannot
        // send this new entry down the delete-then-save path in onTerminSaved.
        editedTermin = null;
        activity.showDialogFragment(DialogFactory.createTerminDialog(null, this));
    }

    @Override
    protected void loadData(boolean force) {
        // The loading state is ended by onLoadFinished on success or by onLoadError on failure.
        showLoading();
        restClient.getTermine(force, new RestCallback<List<Termin>>(activity, new RestErrorCallback(activity) {
            @Override
            public void onRestError() {
                // Any pending edit is forgotten when a load ends, whether it fails or succeeds. A
                // later save is then treated as unedited unless editItem runs again.
                editedTermin = null;
                super.onRestError();
                onLoadError();
            }
        }) {
            @Override
            public void onResult(List<Termin> result) {
                editedTermin = null;
                // The count is reported before the items are set. An empty result reports 0.
                onLoadFinished(result.size());
                adapter.setItems(result);
            }
        });
    }

    @Override
    public void confirmDeleteItem(final SimpleItem<Termin> item) {
        // The confirmation text is the animal's header string, or a generic company-appointment
        // string when the entry has no animal. A newline and the formatted date follow, so it
        // reads as header, then date.
        final Termin termin = item.getModel();
        StringBuilder message = new StringBuilder();
        if (termin.getTier() != null) {
            message.append(termin.getTier().getHeaderString());
        } else {
            message.append(getString(R.string.common_betriebstermin));
        }
        message.append("\n").append(TextUtils.formatDate(termin.getDatum()));

        DialogFactory.createOkDialog(
                activity,
                getString(R.string.common_loeschen),
                message.toString(),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The delete request is sent only after the user confirms. On success the
                        // row is removed at its global adapter position and the cache is cleared.
                        // The empty RestErrorCallback subclass keeps the default error handling
                        // and leaves the list untouched.
                        restClient.deleteTermin(termin,
                                                new RestCallback(activity, new RestErrorCallback(activity) {

                                                }) {
                                                    @Override
                                                    public void onResult(Object result) {
                                                        adapter.removeItem(adapter.getGlobalPositionOf(item));
                                                        restClient.clearRequstCache();
                                                    }
                                                });
                    }
                }).show();
    }

    @Override
    protected TerminAdapter createAdapter() {
        // The list is ordered by date. The fragment itself is passed as the adapter's listener for
        // edit and delete actions.
        return new TerminAdapter(activity,
                                 TerminComparators.byDatum(),
                                 this,
                                 tintManager,
                                 sortMode);
    }

    @Override
    public void editItem(final SimpleItem<Termin> item) {
        // The original is kept as a separate Termin, and the dialog receives the model itself.
        editedTermin = new Termin(item.getModel());
        activity.showDialogFragment(DialogFactory.createTerminDialog(item.getModel(), this));
    }

    @Override
    public void onTerminSaved(final TerminDialogFragment dialog, final Termin termin, final boolean doBack) {
        // Loading is switched on before either branch, and every error callback below switches it
        // off again.
        dialog.setLoading(true);

        if (editedTermin != null && editedTermin.getDatum() != termin.getDatum()) {
            // The date of an existing entry changed: delete the old entry, then save the edited one.
            // The save is issued only from the delete's success callback, so a failed delete leaves
            // the old entry in place and saves nothing.
            restClient.deleteTermin(editedTermin,
                                    new RestCallback(activity, new RestErrorCallback(activity) {
                                        @Override
                                        public void onRestError() {
                                            super.onRestError();
                                            dialog.setLoading(false);

                                        }
                                    }) {
                                        @Override
                                        public void onResult(Object result) {
                                            restClient.clearRequstCache();
                                            editedTermin = null;
                                            // Loading is set once more because the delete finished
                                            // and the save is a second request.
                                            dialog.setLoading(true);

                                            // doBack is always false here, unlike the plain path,
                                            // so the server receives the edited entry as a save
                                            // after the old one was deleted.
                                            restClient.saveTermin(termin,
                                                                  false,
                                                                  new RestCallback(activity,
                                                                                   new RestErrorCallback(activity) {
                                                                                       @Override
                                                                                       public void onRestError() {
                                                                                           super.onRestError();
                                                                                           dialog.setLoading(false);
                                                                                           // The old entry is already gone on the server at
                                                                                           // this point, so the list is reloaded to match it.
                                                                                           reloadData();
                                                                                       }
                                                                                   }) {
                                                                      @Override
                                                                      public void onResult(Object result) {
                                                                          dialog.setLoading(false);
                                                                          dialog.dismiss();
                                                                          // doBack true updates the existing row found by the
                                                                          // entry's view id. False adds a new row built from
                                                                          // the saved entry.
                                                                          if (doBack) {
                                                                              adapter.updateItem(
                                                                                      adapter.findItemByViewId(
                                                                                              termin));
                                                                          } else {
                                                                              adapter.addItem(
                                                                                      adapter.createItem(termin));
                                                                          }
                                                                          restClient.clearRequstCache();
                                                                          reloadData();
                                                                      }
                                                                  });
                                        }
                                    });
        } else {
            // The new-entry path, also taken by edits that keep the date, forwards doBack to the
            // server call.
            restClient.saveTermin(termin,
                                  doBack,
                                  new RestCallback(activity, new RestErrorCallback(activity) {
                                      @Override
                                      public void onRestError() {
                                          super.onRestError();
                                          dialog.setLoading(false);
                                      }
                                  }) {
                                      @Override
                                      public void onResult(Object result) {
                                          // Only this branch shows the success snackbar. The
                                          // date-change branch dismisses the dialog silently.
                                          dialog.setLoading(false);
                                          snackbarHelper.showShort(
                                                  getString(R.string.success_save, "Termin"));
                                          dialog.dismiss();
                                          if (doBack) {
                                              adapter.updateItem(adapter.findItemByViewId(termin));
                                          } else {
                                              adapter.addItem(adapter.createItem(termin));
                                          }
                                          reloadData();
                                          restClient.clearRequstCache();
                                      }
                                  });
        }
    }

    @Override
    protected int getLayoutRes() {
        return 2;
    }

}
