/*
 * Lazily builds one shared SnackbarHelper and fills its app and tintManager fields, so snackbars
 * take their background color from the TintManager_ singleton.
 */
package at.plandata.rdv4m_mobile.view.util;

import android.content.Context;

import at.plandata.rdv4m_mobile.RdvMobileApplication_;
import at.plandata.rdv4m_mobile.util.Prefs_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SnackbarHelper_
        extends SnackbarHelper
{
	private Context context_;

	private static SnackbarHelper_ instance_;

	private SnackbarHelper_(Context context)
	{
		context_ = context;
	}

	public static SnackbarHelper_ getInstance(Context context)
	{
		// Only the first call's context is used, as its application context; later calls return
		// the same instance whatever context they pass.
		if (instance_ == null)
		{
			OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
			instance_ = new SnackbarHelper_(context.getApplicationContext());
			instance_.init();
			OnViewChangedNotifier.replaceNotifier(previousNotifier);
		}
		return instance_;
	}

	private void init()
	{
		new Prefs_(context_);
		app = RdvMobileApplication_.getInstance();
		tintManager = TintManager_.getInstance(context_);
	}
}
