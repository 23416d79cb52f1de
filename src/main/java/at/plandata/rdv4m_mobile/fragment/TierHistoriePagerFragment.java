/*
 * Shows a swipeable pager of animal history pages, one for each entry in tiers, plus a bottom
 * sheet for recording new entries. When the pager settles on a page, selectPage makes that animal
 * currentTier, shows its header as the toolbar subtitle and prefetches the history of up to two
 * neighbours on each side. The sheet's ViewFlipper goes from the action list to the observation
 * groups and, for groups with several types, on to a type list. Picking an entry opens an
 * observation or appointment dialog; its save callback posts to the REST client and reloads the
 * current page. setTiers must run before updateToolbar, and updateToolbar needs the views already
 * bound.
 */
package at.plandata.rdv4m_mobile.fragment;

import android.os.Handler;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ViewFlipper;

import androidx.annotation.ColorRes;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import at.plandata.android.commons.util.StringUtils;
import at.plandata.rdv4m.mobile.at.R;
import at.plandata.rdv4m_mobile.communication.callback.RestCallback;
import at.plandata.rdv4m_mobile.communication.callback.RestErrorCallback;
import at.plandata.rdv4m_mobile.dialog.BeobachtungDialogFragment;
import at.plandata.rdv4m_mobile.dialog.DialogFactory;
import at.plandata.rdv4m_mobile.dialog.TerminDialogFragment;
import at.plandata.rdv4m_mobile.dialog.TierhistorieFilterDialogFragment;
import at.plandata.rdv4m_mobile.domain.BeobachtungGruppe;
import at.plandata.rdv4m_mobile.domain.BeobachtungTypParcel;
import at.plandata.rdv4m_mobile.domain.Termin;
import at.plandata.rdv4m_mobile.domain.TierHistorieEintrag;
import at.plandata.rdv4m_mobile.domain.TierParcel;
import at.plandata.rdv4m_mobile.fragment.base.BaseFragment;
import at.plandata.rdv4m_mobile.view.BottomSheetLayout;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.NeueTierAktionAdapter;
import at.plandata.rdv4m_mobile.view.adapter.viewPager.DefaultFragmentPagerAdapter;
import at.plandata.rdv4m_mobile.view.util.ViewUtils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;

import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Listens to the observation, appointment and filter dialogs it opens, and passes itself to each
 * dialog when creating it.
 */
public class TierHistoriePagerFragment extends BaseFragment implements
        BeobachtungDialogFragment.BeobachtungListener,
        TerminDialogFragment.TerminListener,
        TierhistorieFilterDialogFragment.Callback {

    /**
     * Animal of the selected page, set by selectPage. Every action, dialog and menu callback reads
     * it at click time, so each one acts on the page shown at that moment.
     */
    TierParcel currentTier;

    ViewPager pager;

    RecyclerView actionList;

    RecyclerView groupList;

    RecyclerView typeList;

    FloatingActionButton fab;

    BottomSheetLayout bottomSheet;

    ViewFlipper flipper;

    /**
     * Adapters for the group and type lists of the sheet; setupViews replaces both on each call.
     */
    private NeueTierAktionAdapter groupAdapter;
    private NeueTierAktionAdapter typeAdapter;
    private MenuItem filterMenuItem;
    /**
     * Pager order: index i is page i and also the fragment at adapter position i.
     */
    private List<TierParcel> tiers;
    private DefaultFragmentPagerAdapter pagerAdapter;

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            // Delays the subtitle update by 100 ms and checks pager again, because pager is null
            // once the view has been destroyed.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (pager != null) {
                        setToolbarSubtitle(tiers.get(pager.getCurrentItem()).getHeaderString());
                    }
                }
            }, 100);
        }
    }

    private void prefetchNeighbours(int position) {
        // Tries offsets 1 and 2 on both sides. An index past either end throws
        // IndexOutOfBoundsException, which is swallowed. Example: at position 0 of 3 tiers, tiers
        // 1 and 2 are prefetched and -1 and -2 are skipped.
        for (int i = 1; i <= 2; i++) {
            try {
                TierParcel nextPage = tiers.get(position + i);
                if (nextPage != null) {
                    restClient.prefetchTierHistorie(nextPage.getTsuid());
                }
            } catch (IndexOutOfBoundsException ignored) {
            }
            try {
                TierParcel previousPage = tiers.get(position - i);
                if (previousPage != null) {
                    restClient.prefetchTierHistorie(previousPage.getTsuid());
                }
            } catch (IndexOutOfBoundsException ignored) {
            }
        }
    }

    private List<NeueTierAktionAdapter.Item> buildActions() {
        List<NeueTierAktionAdapter.Item> actions = new ArrayList<>();
        // Moves the flipper to the group list, which loadBeobachtungsgruppen fills.
        actions.add(new NeueTierAktionAdapter.Item("{rdv-beobachtung}", "Aktion / Beobachtung",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showNextPage();
                    }
                }));
        actions.add(new NeueTierAktionAdapter.Item("{fa-calendar}", getString(R.string.title_termin_erfassen),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        bottomSheet.dismiss();
                        // Passes null as the appointment; the save comes back to this fragment
                        // through onTerminSaved.
                        activity.showDialog(DialogFactory.createTerminDialog(null, TierHistoriePagerFragment.this));
                    }
                }
        ));
        // The EBB and ZRB entries are added only when the current Betrieb has the matching flag,
        // and each opens its screen for currentTier.
        if (app.getBetrieb().isEbb()) {
            actions.add(new NeueTierAktionAdapter.Item("{rdv-sperma}", getString(R.string.title_ebb),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            activity.showFragment(FragmentFactory.createEbbFragment(activity, currentTier));
                        }
                    }));
        }
        if (app.getBetrieb().isZeitraumbedecker()) {
            actions.add(new NeueTierAktionAdapter.Item("{rdv-sperma}", getString(R.string.title_zrb),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            activity.showFragment(FragmentFactory.createZrbFragment(activity, currentTier));
                        }
                    }));
        }
        return actions;
    }


    /**
     * Runs once the views are bound. It starts loading the groups, builds the sheet adapters,
     * fills the pager and selects the start page.
     */
    void updateToolbar() {
        loadBeobachtungsgruppen();
        setupViews();
        updatePagerAdapter();
        // setCurrentItem does not report a page that is already current, so index 0 needs an
        // explicit selectPage. If currentTier is not in tiers, indexOf gives -1, ViewPager clamps
        // it to 0, and selectPage(0) then makes the first tier current.
        if (pager.getCurrentItem() == 0) {
            selectPage(0);
        }
    }


    protected void updatePagerAdapter() {
        // An existing adapter is only notified, so the page fragments are built once, from the
        // tiers present at that time.
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        } else {
            List<BaseFragment> fragments = new LinkedList<>();
            for (TierParcel tier : tiers) {
                // Each page fragment is created with its animal and a reference to this fragment.
                fragments.add(FragmentFactory.createTierHistorieFragment(activity, tier, this));
            }
            // The child fragment manager makes this fragment the owner of the pages.
            pagerAdapter = new DefaultFragmentPagerAdapter<>(getChildFragmentManager(), fragments);
        }
        pager.setAdapter(pagerAdapter);
        // Keeps up to five pages alive on each side of the current one.
        pager.setOffscreenPageLimit(5);
        pager.setCurrentItem(tiers.indexOf(currentTier));
    }

    private void loadBeobachtungsgruppen() {
        restClient.getBeobachtungsgruppen(new RestCallback<List<BeobachtungGruppe>>(activity,
                new RestErrorCallback(activity) {}) {
            @Override
            public void onResult(List<BeobachtungGruppe> gruppen) {
                List<NeueTierAktionAdapter.Item> items = new ArrayList<>();
                for (BeobachtungGruppe gruppe : gruppen) {
                    // Groups without types are left out, because buildGroupAction reads the first
                    // type or lists all of them.
                    if (gruppe.getTypen() != null && !gruppe.getTypen().isEmpty()) {
                        items.add(buildGroupAction(gruppe));
                    }
                }
                // Replaces the content of the group adapter that setupViews created.
                groupAdapter.setItems(items);
            }
        });
    }


    /**
     * Needs filterMenuItem, which setupFilterMenu stores.
     */
    void updateFilterIcon() {
        @ColorRes int colorRes = R.color.icons;
        // The icon turns to the accent colour only when the excluded-items preference exists and
        // is non-empty; otherwise it keeps the default icon colour.
        if (prefs.getTierhistorieExcludedItems().exists()) {
            if (StringUtils.isNoneEmpty(prefs.getTierhistorieExcludedItems().get())) {
                colorRes = R.color.accent;
            }
        }
        filterMenuItem.setIcon(new IconDrawable(activity,
                FontAwesomeIcons.fa_filter).colorRes(colorRes).actionBarSize());
    }

    void setupViews() {
        ViewUtils.setBorderColor(activity, flipper, tintManager.getContentColorRes());
        fab.setImageDrawable(new IconDrawable(activity,
                FontAwesomeIcons.fa_plus).colorRes(android.R.color.white));
        bottomSheet.setFab(fab);
        // Any touch on the sheet rewinds the flipper to its first page. Returning false leaves the
        // touch unconsumed.
        bottomSheet.addOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                flipper.setDisplayedChild(0);
                return false;
            }
        });
        // The action list is built here; the group and type adapters start empty and are filled
        // later.
        NeueTierAktionAdapter actionAdapter = new NeueTierAktionAdapter(buildActions());
        actionList.setAdapter(actionAdapter);
        actionList.setLayoutManager(new SmoothScrollLinearLayoutManager(activity));
        groupAdapter = new NeueTierAktionAdapter(null);
        groupList.setAdapter(groupAdapter);
        groupList.setLayoutManager(new SmoothScrollLinearLayoutManager(activity));
        typeAdapter = new NeueTierAktionAdapter(null);
        typeList.setAdapter(typeAdapter);
        typeList.setLayoutManager(new SmoothScrollLinearLayoutManager(activity));
    }

    void hideSheet() {
        // Bound to the FAB click during view setup; it calls the sheet's toggle.
        bottomSheet.toggle();
    }

    /**
     * Advances the flipper one page with a right-to-left slide. The action and group clicks use it
     * to move deeper into the sheet.
     */
    private void showNextPage() {
        flipper.setInAnimation(activity, R.anim.slide_in_from_right);
        flipper.setOutAnimation(activity, R.anim.slide_out_to_left);
        flipper.showNext();
    }

    /**
     * Does the reverse of showNextPage, using the platform slide animations; back handling uses
     * it.
     */
    private void showPreviousPage() {
        flipper.setInAnimation(activity, android.R.anim.slide_in_left);
        flipper.setOutAnimation(activity, android.R.anim.slide_out_right);
        flipper.showPrevious();
    }

    void selectPage(int position) {
        // currentTier is updated first, because the subtitle, the prefetch and all later callbacks
        // read it.
        currentTier = tiers.get(position);
        setToolbarSubtitle(currentTier.getHeaderString());
        prefetchNeighbours(position);
    }

    public void refreshCurrentPage() {
        // Finds the page of currentTier through its index in tiers, which is also its adapter
        // position.
        TierHistorieFragment currentFragment =
                (TierHistorieFragment) pagerAdapter.getItem(tiers.indexOf(currentTier));
        currentFragment.reload();
    }

    private NeueTierAktionAdapter.Item buildGroupAction(final BeobachtungGruppe gruppe) {
        // A group with one type opens its dialog directly. Larger groups fill the type list and
        // flip to it.
        if (gruppe.getTypen().size() == 1) {
            return new NeueTierAktionAdapter.Item(gruppe.getIcon(), gruppe.getTitle(),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            bottomSheet.dismiss();
                            // Resetting to the first flipper page makes the next opening of the
                            // sheet start at the action list.
                            flipper.setDisplayedChild(0);
                            activity.showDialog(DialogFactory.createBeobachtungDialog(gruppe.getTypen().get(0),
                                    currentTier,
                                    TierHistoriePagerFragment.this));
                        }
                    });
        } else {
            return new NeueTierAktionAdapter.Item(gruppe.getIcon(),
                    gruppe.getTitle(),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            List<NeueTierAktionAdapter.Item> items = new ArrayList<>();
                            // The type items are rebuilt on each click, so the list shows the
                            // types of the group just clicked.
                            for (final BeobachtungTypParcel typ : gruppe.getTypen()) {
                                items.add(new NeueTierAktionAdapter.Item(typ.getTyp(),
                                        typ.getTitle(),
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                bottomSheet.dismiss();
                                                flipper.setDisplayedChild(0);
                                                activity.showDialog(DialogFactory.createBeobachtungDialog(typ,
                                                        currentTier,
                                                        TierHistoriePagerFragment.this));
                                            }
                                        }));
                            }
                            typeAdapter.setItems(items);
                            showNextPage();
                        }
                    });
        }
    }

    @Override
    public void onFilterApplied() {
        // Refresh all TierHistorieFragments in the pager
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            // Visits every adapter position and skips null fragments; the filter icon is redrawn
            // afterwards.
            TierHistorieFragment fragment = (TierHistorieFragment) pagerAdapter.getItem(i);
            if (fragment != null) {
                fragment.onFilterChanged();
            }
        }
        updateFilterIcon();
    }

    @Override
    public void onObservationSaved(final BeobachtungDialogFragment dialog,
                                   final TierHistorieEintrag beobachtung, final String title) {
        // The dialog shows loading until the request ends. On error, loading is switched off and
        // the dialog stays open; on success the dialog closes.
        dialog.setLoading(true);
        restClient.saveAktion(beobachtung,
                new RestCallback(activity, new RestErrorCallback(activity) {
                    @Override
                    public void onRestError() {
                        super.onRestError();
                        dialog.setLoading(false);
                    }
                }) {
                    @Override
                    public void onResult(Object response) {
                        // Clears the client's request cache before refreshCurrentPage reloads the
                        // page.
                        restClient.clearRequstCache();
                        snackbarHelper.showShort(getString(R.string.success_save, title));
                        dialog.dismiss();
                        refreshCurrentPage();
                    }
                });
    }

    @Override
    public void onTerminSaved(final TerminDialogFragment dialog, final Termin termin,
                              final boolean isNew) {
        dialog.setLoading(true);
        // The appointment is bound to the animal shown when it is saved, not when the dialog was
        // opened.
        termin.setTier(currentTier);
        restClient.saveTermin(termin, isNew,
                new RestCallback(activity, new RestErrorCallback(activity) {
                    @Override
                    public void onRestError() {
                        super.onRestError();
                        dialog.setLoading(false);
                    }
                }) {

                    @Override
                    public void onResult(Object response) {
                        restClient.clearRequstCache();
                        dialog.setLoading(false);
                        snackbarHelper.showShort(getString(R.string.success_save,
                                "Termin"));
                        dialog.dismiss();
                        refreshCurrentPage();
                    }
                });
    }

    @Override
    protected boolean onBackPressed() {
        // While the sheet is shown, back steps the flipper back one page, and it closes the sheet
        // only from the first page. Returning true marks the press as handled.
        if (bottomSheet.isShowing()) {
            if (flipper.getDisplayedChild() != 0) {
                showPreviousPage();
            } else {
                bottomSheet.dismiss();
            }
            return true;
        }
        return super.onBackPressed();
    }

    void setupFilterMenu(MenuItem filterMenuItem) {
        // Stored before updateFilterIcon runs, because that method reads this field.
        this.filterMenuItem = filterMenuItem;
        updateFilterIcon();
        filterMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                activity.showDialog(DialogFactory.createTierhistorieFilterDialog(TierHistoriePagerFragment.this));
                return true;
            }
        });
    }

    void setupInfoMenu(MenuItem infoMenuItem) {
        infoMenuItem.setIcon(new IconDrawable(activity, FontAwesomeIcons.fa_info_circle)
                .colorRes(R.color.icons)
                .actionBarSize());
        infoMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // currentTier is read at click time, so the info screen follows the page shown
                // then.
                activity.showFragment(FragmentFactory.createTierinfoFragment(activity, currentTier));
                return true;
            }
        });
    }

    void setTiers(TierParcel[] tiers) {
        // Copies the array into a new LinkedList, so later changes to the list don't touch the
        // caller's array.
        this.tiers = new LinkedList<>(Arrays.asList(tiers));
    }

    @Override
    protected int getLayoutRes() {
        return 1;
    }
}
