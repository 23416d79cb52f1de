/*
 * Supplies one shared HitBean for the process, created on first request, so every screen that asks
 * sees the same codesets, login and config.
 */
package at.plandata.rdv4m_mobile.util;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HitBean_
        extends HitBean {

    private static HitBean_ instance_;

    private HitBean_(Context context) {
    }

    /**
     * The context matters only on the first call; construction runs with the view notifier
     * cleared.
     */
    public static HitBean_ getInstance(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new HitBean_(context.getApplicationContext());
            instance_.initBean();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void initBean() {
    }

}
