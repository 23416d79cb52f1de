package at.plandata.rdv4m_mobile.view.util;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.FloatRange;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import at.plandata.android.commons.util.StringUtils;
import at.plandata.rdv4m.mobile.at.R;

/**
 * Util class with different view help methods.
 */
public class ViewUtils
{

	/**
	 * @brief Locks or unlocks the views of a view group and its nested view groups recursively.
	 * <br/><br/>
	 * Child views that are not groups are disabled if {@code locked} is {@code true}; otherwise
	 * they are enabled, unless tagged with "ignoreLock".
	 *
	 * @param viewGroup
	 *        The parent view group.
	 * @param locked
	 *        Whether the child views are locked; the view groups take it as their enabled state.
	 */
	@Deprecated
	public static void setLocked(final ViewGroup viewGroup, final boolean locked)
	{
		// The group itself takes the passed state, and nested groups get the same through
		// recursion. Leaf views are handled below.
		viewGroup.setEnabled(locked);

		View v;
		for (int i = 0; i < viewGroup.getChildCount(); i++)
		{
			v = viewGroup.getChildAt(i);
			if (v instanceof ViewGroup)
			{
				setLocked((ViewGroup)v, locked);
			}
			else
			{
				// A view without a tag compares as the string "null". Only the exact tag
				// "ignoreLock" keeps a view from being enabled.
				if(locked)
				{
					v.setEnabled(false);
				}
				else if(!StringUtils.isEqual((CharSequence) String.valueOf(v.getTag()), (CharSequence) "ignoreLock"))
				{
					v.setEnabled(true);
				}
			}
		}
	}


	/**
	 * Scrolls to the top of a given scroll view. Scrolls delayed, after measuring the layout.
	 */
	public static void scrollToTop(final ScrollView scrollView)
	{
		if (scrollView != null)
		{
			// The 500 ms delay is fixed. Each call posts its own runnable, so repeated calls
			// scroll repeatedly.
			scrollView.postDelayed(new Runnable()
			{
				public void run()
				{
					scrollView.fullScroll(View.FOCUS_UP);
				}
			}, 500);
		}
	}


	/**
	 * Scrolls to the bottom of a given scroll view. Scrolls delayed, after measuring the layout.
	 */
	public static void scrollToBottom(final ScrollView scrollView)
	{
		if (scrollView != null)
		{
			scrollView.postDelayed(new Runnable()
			{
				public void run()
				{
					scrollView.fullScroll(View.FOCUS_DOWN);
				}
			}, 500);
		}
	}


	/**
	 * Lightens a color with the given amount.
	 *
	 * @param color
	 * 		The color to lighten.
	 * @param amount
	 * 		The amount to lighten.
	 *
	 * @return The new, lightened color.
	 */
	@ColorInt
	public static int lighten(@ColorInt int color, @FloatRange(from = 0.1, to = 0.9) float amount)
	{
		float[] hsl = new float[3];
		ColorUtils.colorToHSL(color, hsl);
		// Moves lightness toward white by a fraction of the remaining distance: 0.4 with amount
		// 0.5 becomes 0.4 + 0.5 * 0.6 = 0.7. Only the RGB of the result is kept, and the original
		// alpha is put back.
		hsl[2] += amount * (1f - hsl[2]);

		// return the new, lightened color
		return (color & 0xff000000) | (ColorUtils.HSLToColor(hsl) & 0x00ffffff);
	}


	/**
	 * Tints views with a tint color. Text views will just get
	 * a new text (font) color, other views get a tint (background) color.
	 *
	 * @param tint
	 * 		The tint color to be set.
	 */
	public static void tintViews(@ColorInt int tint, View ... views)
	{
		// Button is checked before TextView because Button extends TextView. In the reverse order,
		// a button would only get a new text color.
		for(View view : views)
		{
			// button: change background color
			if (view instanceof Button)
			{
				tintButton(tint, (Button)view);
			}
			// text view: change title font color
			else if (view instanceof TextView)
			{
				tintText(tint, (TextView)view);
			}
			// all other views: change background color
			else
			{
				// background must be set before applying a filter, otherwise no tint will be applied
				if (view.getBackground() == null)
				{
					view.setBackground(new ColorDrawable(tint));
				}

				// SRC_ATOP replaces the color of the background but keeps its shape and
				// transparency.
				view.getBackground().setColorFilter(tint, PorterDuff.Mode.SRC_ATOP);
			}
		}
	}


	/**
	 * Tints a button. If disabled, the button gets the disabled button color.
	 */
	private static void tintButton(int tint, Button button)
	{
		// The button must already have a background. The disabled color is chosen now and does not
		// follow a later change of the enabled state.
		if(button.isEnabled())
		{
			button.getBackground().setColorFilter(tint, PorterDuff.Mode.SRC_ATOP);
		}
		else
		{
			button.getBackground().setColorFilter(ContextCompat
					.getColor(button.getContext(), R.color.button_disabled), PorterDuff.Mode.SRC_ATOP);
		}
	}


	/**
	 * Tints a text view. Will set the tint color as font color.
	 */
	private static void tintText(int tint, TextView text)
	{
		text.setTextColor(tint);
	}


	/**
	 * Sets the color of the bottom sheet border layer.
	 *
	 * @param context
	 * 		The context.
	 * @param viewGroup
	 * 		The view whose drawable to tint.
	 * @param colorRes
	 * 		The new color resource ID that should be set.
	 */
	public static void setBorderColor(Context context, ViewGroup viewGroup, @ColorRes int colorRes)
	{
		// The background must be a LayerDrawable with a GradientDrawable layer of id
		// bottomSheet_border. A view without a background is left as is.
		LayerDrawable background = (LayerDrawable) viewGroup.getBackground();
		if(background != null)
		{
			GradientDrawable layerDrawable = (GradientDrawable)background.findDrawableByLayerId(R.id.bottomSheet_border);

			int color = ContextCompat.getColor(context, colorRes);
			layerDrawable.setColor(color);
		}
	}
}
