/*
 * Shows the info text for currentTier, fetched from the REST client, with a retry view when the
 * API returns an error. updateToolbar hides the options menu and starts the load. The menu is
 * enabled again only after a non-null result has been stored in tierInfo, because setupMutterMenu
 * reads it. The list item opens the history pager for this one animal after asking the client to
 * prefetch its Optibull proposals, and the mother item opens an info pager for the mother.
 */
package at.plandata.rdv4m_mobile.fragment;

import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorRes;

import at.plandata.android.commons.util.StringUtils;
import at.plandata.rdv4m.mobile.at.R;
import at.plandata.rdv4m_mobile.communication.ApiError;
import at.plandata.rdv4m_mobile.communication.callback.RestCallback;
import at.plandata.rdv4m_mobile.communication.callback.RestErrorCallback;
import at.plandata.rdv4m_mobile.domain.TierInfoParcel;
import at.plandata.rdv4m_mobile.domain.TierParcel;
import at.plandata.rdv4m_mobile.fragment.base.BaseFragment;
import at.plandata.rdv4m_mobile.util.Logger;
import at.plandata.rdv4m_mobile.view.NoDataView;

import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TierinfoFragment extends BaseFragment {

    TierParcel currentTier;

    TierInfoParcel tierInfo;

    NoDataView noDataView;

    TextView infoText;

    MenuItem listMenuItem;

    private void loadTierInfo() {
        // Progress is shown and the empty view hidden before the request; the result path and
        // onRestError both hide the progress.
        activity.showProgress();
        noDataView.hide();
        restClient.getTierInfo(currentTier.getTsuid(), new RestCallback<TierInfoParcel>(activity,
                new RestErrorCallback(activity) {
                    @Override
                    public void onApiError(ApiError apiError) {
                        Logger.logErrorFormatted(logTag, apiError.toString());
                        if (noDataView != null) {
                            // The retry button restarts the whole load.
                            noDataView.showError(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    loadTierInfo();
                                }
                            }, apiError.getMessage());
                        }
                    }

                    @Override
                    public void onRestError() {
                        super.onRestError();
                        activity.hideProgress();
                    }
                }) {
            @Override
            public void onResult(TierInfoParcel tierInfoParcel) {
                activity.hideProgress();
                if (noDataView != null) {
                    noDataView.hide();
                }
                // A null result leaves tierInfo and the hidden menu as they were.
                if (tierInfoParcel == null) {
                    return;
                }
                tierInfo = tierInfoParcel;
                if (infoText != null) {
                    infoText.setText(tierInfoParcel.getInfo());
                }
                // The menu is enabled only now, so menu setup can read tierInfo.
                setHasOptionsMenu(true);
            }
        });
    }

    private void updateListIcon() {
        final @ColorRes int colorRes;
        // Uses the accent colour when the excluded-items preference exists and holds text, and the
        // default icon colour otherwise.
        if (prefs.getTierhistorieExcludedItems().exists()) {
            if (StringUtils.isNoneEmpty(prefs.getTierhistorieExcludedItems().get())) {
                colorRes = R.color.accent;
            } else {
                colorRes = R.color.icons;
            }
        } else {
            colorRes = R.color.icons;
        }
        listMenuItem.setIcon(new IconDrawable(activity,
                FontAwesomeIcons.fa_list_ul)
                .colorRes(colorRes)
                .actionBarSize());
    }

    void updateToolbar() {
        // Keeps the menu off until loadTierInfo has stored tierInfo.
        setHasOptionsMenu(false);
        loadTierInfo();
    }

    void setupMutterMenu(MenuItem mutterMenuItem) {
        // Hidden when there is no mother; this needs tierInfo to be loaded.
        mutterMenuItem.setVisible(tierInfo.getMutter() != null);
        mutterMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                openMutter(item);
                return true;
            }
        });
    }

    public void openMutter(MenuItem item) {
        if (tierInfo.getMutter() != null) {
            activity.showFragment(FragmentFactory.createTierinfoPagerFragment(activity,
                    tierInfo.getMutter(), Collections.singletonList(tierInfo.getMutter())));
        }
    }

    public void openOptibull(MenuItem item) {
        if (currentTier != null) {
            // The prefetch starts before the history pager opens, with currentTier as both the
            // selected animal and the only one in the list.
            restClient.prefetchOptibullvorschlaege(currentTier.getTsuid());
            List<TierParcel> tiere = new ArrayList<>();
            tiere.add(currentTier);
            activity.showFragment(FragmentFactory.createTierHistoriePagerFragment(activity,
                    currentTier, tiere));
        }
    }

    void setupListMenu(MenuItem listMenuItem) {
        listMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                openOptibull(item);
                return true;
            }
        });
        // Stored before updateListIcon runs, because that method reads the field.
        this.listMenuItem = listMenuItem;
        updateListIcon();
    }

    @Override
    protected int getLayoutRes() {
        return 1;
    }

}
