/*
 * Adds multi-selection to a list screen. A long press starts a contextual action mode through
 * ActionModeHelper. While selection mode is active, taps toggle selection instead of opening the
 * row. The selected count is shown in both the action-mode subtitle and an optional bottom sheet
 * header. The sheet is expanded when the action mode is created and hidden when it is destroyed,
 * and destroying it also returns the adapter to mode 0. initViews depends on this order: the base
 * setup creates the adapter, the helper wraps that adapter, and the sheet is built last.
 */
package at.plandata.rdv4m_mobile.fragment.base;

import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.ActionBarContextView;
import androidx.core.content.ContextCompat;

import at.plandata.rdv4m.mobile.at.R;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.ViewModel;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.base.AbstractListMultiChoiceAdapter;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.item.SelectableItem;
import at.plandata.rdv4m_mobile.view.util.BottomSheetHelper;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;

import eu.davidea.flexibleadapter.helpers.ActionModeHelper;

/**
 * base class for all fragments with a list based on {@link AbstractListMultiChoiceAdapter}
 */
public abstract class AbstractListMultiChoiceFragment<Adapter extends AbstractListMultiChoiceAdapter, Model extends ViewModel>
        extends AbstractListFragment<Adapter, SelectableItem<Model>> implements ActionMode.Callback
{
    /**
     * Stays null when getSheetLayoutRes returns 0 or less, because no sheet is attached in that
     * case.
     */
    protected BottomSheetBehavior bottomSheet;

    protected ActionModeHelper actionModeHelper;

    /**
     * Set on a long press and cleared in onDestroyActionMode.
     */
    protected ActionMode actionMode;

    protected TextView sheetHeader;

    @Override
    protected void initViews()
    {
        // Must run first, because setUpActionMode passes the adapter that super.initViews creates.
        super.initViews();
        setUpActionMode();
        setUpBottomSheet();
    }

    protected abstract void setUpSheetContent(ViewGroup sheetContent);

    protected abstract String getSelectionTitle(int selectionCount);

    @LayoutRes
    protected abstract int getSheetLayoutRes();

    /**
     * Updates only the targets that exist. For example, with 3 selected, the subtitle uses
     * value_ausgewaehlt with 3 and the header shows getSelectionTitle(3).
     */
    private void updateSelectionCount(int count)
    {
        if (actionMode != null)
        {
            actionMode.setSubtitle(getString(R.string.value_ausgewaehlt, count));
        }

        if (sheetHeader != null)
        {
            sheetHeader.setText(getSelectionTitle(count));
        }
    }

    private void setUpActionMode()
    {
        // The helper uses this fragment as its ActionMode.Callback. The overrides below add
        // counting, colouring and the sheet on top of the helper's own handling.
        actionModeHelper = new ActionModeHelper(adapter, R.menu.cab_multiselect, AbstractListMultiChoiceFragment.this)
        {
            @Override
            public void updateContextTitle(int count)
            {
                // mActionMode is the helper's own field, so counts are only pushed while its mode
                // is active.
                if (mActionMode != null)
                {
                    updateSelectionCount(count);
                }
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu)
            {
                // The helper's setup runs first. The bar is then coloured with the module's
                // toolbar colour and titled with this fragment's title.
                boolean success = super.onCreateActionMode(mode, menu);

                ActionBarContextView barView = activity.getWindow().getDecorView().findViewById(androidx.appcompat.R.id.action_mode_bar);
                barView.setBackgroundColor(ContextCompat.getColor(activity, tintManager.getToolbarColorRes()));

                mode.setTitle(title);

                menu.findItem(R.id.action_select_all)
                        .setIcon(new IconDrawable(activity, FontAwesomeIcons.fa_check_square_o)
                                .colorRes(R.color.icons)
                                .actionBarSize());

                // Selection mode opens the bottom sheet, and onDestroyActionMode hides it again.
                BottomSheetHelper.expand(bottomSheet);

                updateSelectionCount(adapter.getSelectedItemCount());

                return success;
            }
        };
    }

    private void setUpBottomSheet()
    {
        int layoutRes = getSheetLayoutRes();
        // With 0 or less, nothing is inflated and bottomSheet stays null. The header lookup and
        // setUpSheetContent still run on sheetContainer. Inflating against coordinatorLayout
        // without attaching supplies layout params before the view is added to sheetContainer.
        if (layoutRes > 0)
        {
            View contentView = activity.getLayoutInflater().inflate(layoutRes, coordinatorLayout, false);
            sheetContainer.addView(contentView);

            bottomSheet = BottomSheetHelper.attachHidden(sheetContainer);

            // Schedules a layout pass so the coordinator measures the newly attached sheet.
            coordinatorLayout.requestLayout();
        }

        sheetHeader = sheetContainer.findViewById(R.id.sheetHeader);

        setUpSheetContent(sheetContainer);
    }

    /**
     * Returning true lets the action mode start.
     */
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu)
    {
        return true;
    }

    @Override
    public void onItemLongClick(int position)
    {
        // Activate ActionMode
        actionMode = actionModeHelper.onLongClick(activity, position);
        // The helper returns the started or existing mode and selects the pressed row. The full
        // rebind redraws every row in its selection state.
        updateSelectionCount(adapter.getSelectedItemCount());

        adapter.notifyDataSetChanged();
    }

    @Override
    public void reloadData()
    {
        // The base reload starts loadData(true). The selection is then cleared and any action mode
        // ends, which hides the sheet.
        super.reloadData();

        // reset selection and adapter
        adapter.clearSelection();
        actionModeHelper.destroyActionModeIfCan();

        // scroll to last position
        if (adapter.scrollPosition != null)
        {
            // If the adapter holds a scrollPosition, the list jumps there after 300 ms, and then
            // scrollToInitialPosition is called.
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    adapter.getRecyclerView().scrollToPosition(adapter.scrollPosition);
                    adapter.scrollToInitialPosition();
                }
            }, 300);
        }
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu)
    {
        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.action_select_all:
                // Selects everything only when not all items are already selected. With 5 of 5
                // selected, pressing again changes nothing and does not deselect.
                if (adapter.getSelectedItemCount() != adapter.getItemCount())
                {
                    // select all items
                    adapter.selectAll();

                    updateSelectionCount(adapter.getSelectedItemCount());
                }
                return true;

            default:
                // Other menu ids are reported as unhandled.
                return false;
        }
    }

    @Override
    public void onDestroyActionMode(ActionMode mode)
    {
        // cleanup
        adapter.setMode(0);
        // Redraws every row after the adapter mode is reset. actionMode is then cleared, so
        // updateSelectionCount stops writing to the ended mode.
        adapter.notifyDataSetChanged();
        actionMode = null;

        BottomSheetHelper.hide(bottomSheet);
    }

    @Override
    public boolean onItemClick(View view, int position)
    {
        // Check if the selection mode is active
        if (adapter.getMode() != 0 && actionModeHelper != null)
        {
            // Single or Multi selection on click
            boolean selected = actionModeHelper.onClick(position);

            // Notify the Adapter about the changed item
            adapter.notifyItemChanged(position);
            // Keeps the subtitle and sheet header in step after each toggle.
            updateSelectionCount(adapter.getSelectedItemCount());

            return selected;
        }

        // Outside selection mode, the tap goes through the base handling, which ends in
        // onItemClick(Item).
        super.onItemClick(view, position);
        return false;
    }
}
