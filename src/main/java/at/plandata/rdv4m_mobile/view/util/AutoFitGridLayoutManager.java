package at.plandata.rdv4m_mobile.view.util;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import eu.davidea.flexibleadapter.common.SmoothScrollGridLayoutManager;

/**
 * Layout manager to automatically set the column (or row) count of a RecyclerView.
 */
public class AutoFitGridLayoutManager extends SmoothScrollGridLayoutManager
{
	/*
----------------------------------------------------------------------------------------------------------------------
 - private member:
----------------------------------------------------------------------------------------------------------------------
	 */

	/**
	 * The column width (smaller height accordingly).
	 */
	private int columnWidth;

	/**
	 * Bool whether the span count has to be updated after a column width change.
	 */
	private boolean pendingSpanUpdate = true;

	/**
	 * Last known width of this layout manager.
	 */
	private int lastWidth;

	/**
	 * Bool whether the size was changed.
	 */
	private boolean sizeChanged = true;


	/*
----------------------------------------------------------------------------------------------------------------------
 - public:
----------------------------------------------------------------------------------------------------------------------
	 */

	/**
	 * Constructor.
	 */
	public AutoFitGridLayoutManager(final Context context, final int columnWidth)
	{
		// Starts with one span; the real count is set at the first layout pass.
		super(context, 1);
		setColumnWidth(columnWidth);
	}


	/**
	 * Sets the minimum width of a column (or row).
	 *
	 * @param newColumnWidth
	 * 		The column (or row) width to use.
	 */
	public void setColumnWidth(int newColumnWidth)
	{
		// Zero, negative or unchanged widths are ignored and trigger no recount.
		if(newColumnWidth > 0 && newColumnWidth != columnWidth)
		{
			this.columnWidth = newColumnWidth;
			pendingSpanUpdate = true;
		}
	}


	@Override
	public void onLayoutChildren(final RecyclerView.Recycler recycler, final RecyclerView.State state)
	{
		int width = getWidth();
		int height = getHeight();

		// A width change forces a recount even without a pending column width change.
		if(width != lastWidth)
		{
			sizeChanged = true;
			lastWidth = width;
		}

		if((pendingSpanUpdate && columnWidth > 0 && width > 0 && height > 0)
				|| (sizeChanged && columnWidth > 0))
		{
			// Vertical grids divide the usable width, horizontal grids the usable height.
			final int totalSpace;
			if(getOrientation() == RecyclerView.VERTICAL)
			{
				totalSpace = width - getPaddingRight() - getPaddingLeft();
			}
			else
			{
				totalSpace = height - getPaddingTop() - getPaddingBottom();
			}

			// Only whole columns count, with at least one. A usable width of 1000 with columnWidth
			// 300 gives 3 spans; a usable width of 250 gives 1.
			int spanCount = Math.max(1, totalSpace / columnWidth);
			setSpanCount(spanCount);
			pendingSpanUpdate = false;
			sizeChanged = false;
		}

		// The span count is set before the superclass lays out children, so this pass already uses
		// it.
		super.onLayoutChildren(recycler, state);
	}
}
