package at.plandata.rdv4m_mobile.view.util;

import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.IntRange;
import androidx.core.content.ContextCompat;

import at.plandata.rdv4m.mobile.at.R;
import at.plandata.rdv4m_mobile.RdvMobileApplication;
import at.plandata.rdv4m_mobile.activity.MainActivity;

import com.google.android.material.snackbar.Snackbar;
import com.joanzapata.iconify.IconDrawable;

import org.androidannotations.api.sharedpreferences.BooleanPrefField;

/**
 * Helper class to create snackbars.
 */
public class SnackbarHelper
{
	/**
	 * Tolerance screen width value. Only values equal or higher will create snackbars with icons.
	 */
	private final static int MIN_WIDTH = 720;

	/**
	 * Global tint manager.
	 */
	TintManager tintManager;

	/**
	 * Global application instance.
	 */
	RdvMobileApplication app;

	/**
	 * The current activity.
	 */
	private MainActivity activity;

	/**
	 * Cached display metrics.
	 */
	private DisplayMetrics displayMetrics;


	/*
----------------------------------------------------------------------------------------------------------------------
 - public:
----------------------------------------------------------------------------------------------------------------------
	 */

	/**
	 * @brief Sets an activity which contains all necessary dependencies for this helper.
	 *
	 * @param activity
	 *        The activity.
	 */
	public void setActivity(final MainActivity activity)
	{
		// Call this before any show method, because every snackbar is attached to this activity's
		// root layout. The metrics object is created once here and refilled on each isWideScreen
		// call.
		this.activity = activity;
		displayMetrics = new DisplayMetrics();
	}


	/**
	 * Shows a short message in a snackbar without an action.
	 *
	 * @param message
	 * 		The message to display.
	 */
	public void showShort(String message)
	{
		createSnackbar(message, Snackbar.LENGTH_SHORT).show();
	}


	/**
	 * Shows a short message in a snackbar with an action.
	 *
	 * @param message
	 * 		The message to display.
	 * @param actionMessage
	 * 		The action message to display.
	 * @param onClickListener
	 * 		The click listener that is invoked when the action button is clicked.
	 */
	public void showShortAction(final String message, final String actionMessage, final View.OnClickListener onClickListener)
	{
		createSnackbarWithAction(message, Snackbar.LENGTH_SHORT, actionMessage, onClickListener).show();
	}


	/**
	 * Shows a long message in a snackbar without an action.
	 *
	 * @param message
	 * 		The message to display.
	 */
	public void showLong(String message)
	{
		createSnackbar(message, Snackbar.LENGTH_LONG).show();
	}


	/**
	 * Shows a long message in a snackbar with an action.
	 *
	 * @param message
	 * 		The message to display.
	 * @param actionMessage
	 * 		The action message to display.
	 * @param onClickListener
	 * 		The click listener that is invoked when the action button is clicked.
	 */
	public void showLongAction(String message, String actionMessage, View.OnClickListener onClickListener)
	{
		createSnackbarWithAction(message, Snackbar.LENGTH_LONG, actionMessage, onClickListener).show();
	}


	/**
	 * Shows a short success message in a snackbar with a check icon.
	 *
	 * @param message
	 * 		The message to display.
	 */
	public void showSuccess(final String message)
	{
		createSnackbarWithIcon(message, "fa-check", Snackbar.LENGTH_SHORT).show();
	}


	/**
	 * Hint for required fields.
	 */
	public void showHintRequiredFields(final BooleanPrefField pref)
	{
		// only while the hint is enabled
		if(pref.get())
		{
			// Tapping OK stores false in the preference, so this hint is not shown again.
			// Dismissing the snackbar any other way leaves the hint enabled.
			String message = activity.getString(R.string.hint_required_fields);

			createSnackbarWithIconAndAction(message, "fa-exclamation", Snackbar.LENGTH_LONG,
					activity.getString(android.R.string.ok), new View.OnClickListener()
			{
				@Override
				public void onClick(final View v)
				{
					pref.put(false);
				}
			}).show();
		}
	}


	/**
	 * Hint for the multiselect mode.
	 *
	 * @param pref
	 * 		The preferences field.
	 */
	public void showHintMultiselect(final BooleanPrefField pref)
	{
		// only while the hint is enabled
		if(pref.get())
		{
			String message = activity.getString(R.string.hint_multiselect);

			// Same rule as the required-fields hint. "rdv-touch" is the key of RdvIcons.rdv_touch.
			createSnackbarWithIconAndAction(message, "rdv-touch", Snackbar.LENGTH_LONG,
					activity.getString(android.R.string.ok), new View.OnClickListener()
			{
				@Override
				public void onClick(final View v)
				{
					pref.put(false);
				}
			}).show();
		}
	}


	/**
	 * Shows a hint for sorting.
	 */
	public void showHintSort(final BooleanPrefField pref)
	{
		// only while the hint is enabled
		if(pref.get())
		{
			String message = activity.getString(R.string.hint_sort);

			// Same rule as the required-fields hint: only OK turns it off.
			createSnackbarWithIconAndAction(message, "fa-random", Snackbar.LENGTH_LONG,
					activity.getString(android.R.string.ok), new View.OnClickListener()
			{
				@Override
				public void onClick(final View v)
				{
					pref.put(false);
				}
			}).show();
		}
	}


	/**
	 * Creates a basic snackbar without action.
	 *
	 * @param message
	 * 		The message to display.
	 * @param duration
	 * 		The snackbar duration.
	 *
	 * @return The created snackbar.
	 */
	private Snackbar createSnackbar(String message, @IntRange(from = Snackbar.LENGTH_INDEFINITE, to = Snackbar.LENGTH_LONG) int duration)
	{
		// The background follows the system bar color of the module last set on TintManager, so
		// snackbars match the current module. duration must be LENGTH_INDEFINITE, LENGTH_SHORT or
		// LENGTH_LONG (-2 to 0).
		Snackbar snackbar = Snackbar.make(activity.getRootLayout(), message, duration);
		snackbar.getView().setBackgroundColor(ContextCompat.getColor(app, tintManager.getSystemBarColorRes()));
		return snackbar;
	}


	/**
	 * Creates a basic snackbar without action, with an icon.
	 *
	 * @param message
	 * 		The message to display.
	 * @param icon
	 * 		The icon that appears at the message start.
	 * @param duration
	 * 		The snackbar duration.
	 *
	 * @return The created snackbar.
	 */
	private Snackbar createSnackbarWithIcon(String message, String icon, @IntRange(from = Snackbar.LENGTH_INDEFINITE, to = Snackbar.LENGTH_LONG) int duration)
	{
		Snackbar snackbar = createSnackbar(message, duration);

		// only show icons in wide screen
		if(isWideScreen())
		{
			// R.id.snackbar_text is the message view inside the Material snackbar layout. The icon
			// becomes its start compound drawable, white and at action bar size.
			TextView txtMessage = (TextView)snackbar.getView().findViewById(R.id.snackbar_text);
			txtMessage.setCompoundDrawablesWithIntrinsicBounds(new IconDrawable(activity, icon)
					.actionBarSize().colorRes(android.R.color.white), null, null, null);
			txtMessage.setCompoundDrawablePadding(activity.getResources().getDimensionPixelOffset(R.dimen.snackbar_icon_padding));
		}

		return snackbar;
	}


	/**
	 * Creates a snackbar with an action.
	 *
	 * @param message
	 * 		The message to display.
	 * @param actionMessage
	 * 		The action message to display.
	 * @param duration
	 * 		The snackbar duration.
	 * @param onClickListener
	 * 		The click listener that is invoked when the action button is clicked.
	 *
	 * @return The created snackbar.
	 */
	private Snackbar createSnackbarWithAction(String message,
			@IntRange(from = Snackbar.LENGTH_INDEFINITE, to = Snackbar.LENGTH_LONG) int duration,
			String actionMessage, View.OnClickListener onClickListener)
	{
		Snackbar snackbar = createSnackbar(message, duration);
		// A tap on the action also dismisses the snackbar.
		snackbar.setAction(actionMessage, onClickListener);

		return snackbar;
	}


	/**
	 * Creates a snackbar with an action.
	 *
	 * @param message
	 * 		The message to display.
	 * @param icon
	 * 		The icon that appears at the message start.
	 * @param duration
	 * 		The snackbar duration.
	 * @param actionMessage
	 * 		The action message to display.
	 * @param onClickListener
	 * 		The click listener that is invoked when the action button is clicked.
	 *
	 * @return The created snackbar.
	 */
	private Snackbar createSnackbarWithIconAndAction(String message, String icon,
			@IntRange(from = Snackbar.LENGTH_INDEFINITE, to = Snackbar.LENGTH_LONG) int duration,
			String actionMessage, View.OnClickListener onClickListener)
	{
		Snackbar snackbar = createSnackbarWithIcon(message, icon, duration);
		snackbar.setAction(actionMessage, onClickListener);

		return snackbar;
	}


	/**
	 * @return Whether the screen is at least {@link #MIN_WIDTH} pixels wide.
	 */
	private boolean isWideScreen()
	{
		// The metrics are refilled on every call, so a rotation is picked up. widthPixels counts
		// physical pixels, not dp: a window 1080 pixels wide passes (1080 >= 720).
		activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		int width = displayMetrics.widthPixels;
		return width >= MIN_WIDTH;
	}
}
