/*
 * Static helpers around a view's BottomSheetBehavior: attach it with a start state, read whether
 * it is open, and open or hide it.
 */
package at.plandata.rdv4m_mobile.view.util;

import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class BottomSheetHelper
{
	public static BottomSheetBehavior attachHidden(View bottomSheet)
	{
		return attachBehavior(bottomSheet, false, BottomSheetBehavior.STATE_HIDDEN);
	}


	public static boolean isExpanded(BottomSheetBehavior behavior)
	{
		// Relies on the library's state order: dragging, settling and expanded sit below collapsed
		// and count as expanded; collapsed, hidden and half-expanded do not.
		return behavior.getState() < BottomSheetBehavior.STATE_COLLAPSED;
	}


	public static void expand(BottomSheetBehavior behavior)
	{
		behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
	}


	public static BottomSheetBehavior attachBehavior(View bottomSheet, boolean expandable, int defaultState)
	{
		BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
		if(!expandable)
		{
			// keeps the sheet expanded as soon as the user starts dragging it
			behavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback()
			{
				@Override
				public void onStateChanged(@NonNull View bottomSheet, int newState)
				{
					if (newState == BottomSheetBehavior.STATE_DRAGGING)
					{
						behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
					}
				}


				@Override
				public void onSlide(@NonNull View bottomSheet, float slideOffset)
				{
				}
			});
		}

		// The start state is set after the callback is registered; for attachHidden it is hidden,
		// so the sheet stays out of view until expand is called.
		behavior.setState(defaultState);
		return behavior;
	}


	public static void hide(BottomSheetBehavior behavior)
	{
		behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
	}
}
