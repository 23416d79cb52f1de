/*
 * Supplies one lazily created Mocker_ built on the application context. getInstance only builds it
 * while the static field is null, so the first caller's context is used and contexts passed on
 * later calls are ignored.
 */
package at.plandata.rdv4m_mobile.util;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class Mocker_
    extends Mocker
{

    private static Mocker_ instance_;

    private Mocker_(Context context) {
    }

    public static Mocker_ getInstance(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new Mocker_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
    }

}
