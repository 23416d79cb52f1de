/*
 * Holds the color set of the current module and fades the toolbar, the indicator view and the
 * status bar to it. setModule picks five color resources, attach stores the activity and its
 * views, and applyTint animates from the views' current colors to the chosen ones. So attach must
 * come before applyTint, and setModule before both for the target colors to be set. The getters
 * hand the same resource ids to other helpers such as SnackbarHelper.
 */
package at.plandata.rdv4m_mobile.view.util;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.ColorRes;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import at.plandata.rdv4m.mobile.at.R;
import at.plandata.rdv4m_mobile.activity.MainActivity;

/**
 * Global tint manager to tint views in the module colors.
 */
public class TintManager
{
	/*
----------------------------------------------------------------------------------------------------------------------
 - private member:
----------------------------------------------------------------------------------------------------------------------
	 */

	/**
	 * The toolbar to tint.
	 */
	private Toolbar toolbar;

	/**
	 * The indicator view to tint.
	 */
	private View indicator;

	/**
	 * The main activity.
	 */
	private MainActivity activity;

	/**
	 * Color resource ids chosen by setModule; all five stay 0 until the first setModule call.
	 */
	@ColorRes
	private int toolbarColorRes;

	@ColorRes
	private int systemBarColorRes;

	@ColorRes
	private int indicatorColorRes;

	@ColorRes
	private int contentColorRes;

	@ColorRes
	private int contentLightColorRes;


	/*
----------------------------------------------------------------------------------------------------------------------
 - public:
----------------------------------------------------------------------------------------------------------------------
	 */


	public void setModule(final int moduleId)
	{
		// Ids 0 to 3 each select a full set of five colors; any other id changes nothing and keeps
		// the previous set.
		switch (moduleId)
		{
			case 0:
				toolbarColorRes = R.color.modul_main_toolbar;
				systemBarColorRes = R.color.modul_main_systembar;
				indicatorColorRes = R.color.modul_main_indicator;
				contentColorRes = R.color.modul_main_content;
				contentLightColorRes = R.color.modul_main_content_light;
				return;

			case 1:
				toolbarColorRes = R.color.modul_tier_toolbar;
				systemBarColorRes = R.color.modul_tier_systembar;
				indicatorColorRes = R.color.modul_tier_indicator;
				contentColorRes = R.color.modul_tier_content;
				contentLightColorRes = R.color.modul_tier_content_light;
				return;

			case 2:
				toolbarColorRes = R.color.modul_betrieb_toolbar;
				systemBarColorRes = R.color.modul_betrieb_systembar;
				indicatorColorRes = R.color.modul_betrieb_indicator;
				contentColorRes = R.color.modul_betrieb_content;
				contentLightColorRes = R.color.modul_betrieb_content_light;
				return;

			case 3:
				toolbarColorRes = R.color.modul_settings_toolbar;
				systemBarColorRes = R.color.modul_settings_systembar;
				indicatorColorRes = R.color.modul_settings_indicator;
				contentColorRes = R.color.modul_settings_content;
				contentLightColorRes = R.color.modul_settings_content_light;
		}
	}


	/**
	 * Attaches an activity to the manager, to use the views later in the {@link #applyTint()} method.
	 *
	 * @param activity
	 *        The activity to attach.
	 */
	public void attach(MainActivity activity)
	{
		this.activity = activity;
		this.toolbar = activity.getToolbar();
		// The activity's layout must hold a view with id indicator whose background is a
		// ColorDrawable, since applyTint reads its color as the fade's start.
		this.indicator = activity.findViewById(R.id.indicator);
	}


	/**
	 * Fades all tintable views to the current module colors.
	 */
	public void applyTint()
	{
		// The toolbar's parent carries the tinted color and must be a LinearLayout whose
		// background is a ColorDrawable.
		final LinearLayout toolbarParent = (LinearLayout) toolbar.getParent();
		if (toolbarParent == null)
		{
			return;
		}

		// Without a background there is no start color to fade from, so nothing is tinted, not
		// even the indicator or the status bar.
		if (toolbarParent.getBackground() == null)
		{
			return;
		}

		// Each array holds start then target. The start is read from the current backgrounds, so a
		// call during a running fade starts from the in-between color.
		final int[] toolbarPair = new int[]{((ColorDrawable) toolbarParent.getBackground()).getColor(),
				ContextCompat.getColor(activity, toolbarColorRes)};
		final int[] indicatorColors = new int[]{((ColorDrawable) indicator.getBackground()).getColor(),
				ContextCompat.getColor(activity, indicatorColorRes)};
		final int[] statusBarColors = new int[2];
		// Below Lollipop both entries stay 0, and the update also checks the version, so the
		// status bar is left alone.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			statusBarColors[0] = activity.getWindow().getStatusBarColor();
			statusBarColors[1] = ContextCompat.getColor(activity, systemBarColorRes);
		}

		ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator)
			{
				float ratio = valueAnimator.getAnimatedFraction();

				// A part whose start and target match is skipped and gets no new drawable per
				// frame.
				if(toolbarPair[0] != toolbarPair[1])
				{
					int newTint = blendColor(toolbarPair[0], toolbarPair[1], ratio);
					// A fresh ColorDrawable each frame keeps the background readable as a
					// ColorDrawable for the next applyTint call.
					ColorDrawable tint = new ColorDrawable(newTint);
					toolbarParent.setBackground(tint);
				}

				if(indicatorColors[0] != indicatorColors[1])
				{
					int newTint = blendColor(indicatorColors[0], indicatorColors[1], ratio);
					ColorDrawable tint = new ColorDrawable(newTint);
					indicator.setBackground(tint);
				}

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && statusBarColors[0] != statusBarColors[1])
				{
					int newTint = blendColor(statusBarColors[0], statusBarColors[1], ratio);
					activity.getWindow().setStatusBarColor(newTint);
				}
			}
		});

		// The fade length comes from the animDuration_tint integer resource, in milliseconds.
		valueAnimator
				.setDuration(activity.getResources().getInteger(R.integer.animDuration_tint))
				.start();
	}


	/**
	 * Blends two given colors with the given ratio.
	 *
	 * @param color1
	 * 		The first color.
	 * @param color2
	 * 		The second color.
	 * @param ratio
	 * 		The ratio between both colors.
	 *
	 * @return The blended color.
	 */
	private int blendColor(int color1, int color2, float ratio)
	{
		// Linear blend per channel: red 200 to red 100 at ratio 0.25 gives 100×0.25 + 200×0.75 =
		// 175. Ratio 0 returns color1's channels and ratio 1 returns color2's.
		final float inverseRatio = 1f - ratio;

		float r = (Color.red(color2) * ratio) + (Color.red(color1) * inverseRatio);
		float g = (Color.green(color2) * ratio) + (Color.green(color1) * inverseRatio);
		float b = (Color.blue(color2) * ratio) + (Color.blue(color1) * inverseRatio);

		// The int casts truncate fractions, and Color.rgb makes the result fully opaque, so any
		// alpha in the inputs is dropped.
		return Color.rgb((int)r, (int)g, (int)b);
	}


	@ColorRes
	public int getContentColorRes()
	{
		return contentColorRes;
	}


	@ColorRes
	public int getContentLightColorRes()
	{
		return contentLightColorRes;
	}


	@ColorRes
	public int getSystemBarColorRes()
	{
		// SnackbarHelper colors its snackbar background with this id.
		return systemBarColorRes;
	}


	@ColorRes
	public int getToolbarColorRes()
	{
		return toolbarColorRes;
	}
}
