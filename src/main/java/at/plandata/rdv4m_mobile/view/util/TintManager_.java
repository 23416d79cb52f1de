/*
 * Lazily creates the single shared TintManager; the context is accepted but not stored, and init
 * has nothing to set up.
 */
package at.plandata.rdv4m_mobile.view.util;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TintManager_
        extends TintManager
{
	private static TintManager_ instance_;

	private TintManager_(Context context)
	{
	}

	public static TintManager_ getInstance(Context context)
	{
		if (instance_ == null)
		{
			// The view-change notifier is cleared while the instance is built and restored
			// afterwards, as in SnackbarHelper_.
			OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
			instance_ = new TintManager_(context.getApplicationContext());
			instance_.init();
			OnViewChangedNotifier.replaceNotifier(previousNotifier);
		}
		return instance_;
	}

	private void init()
	{
	}
}
