/*
 * Creates one AmaBean_ on first request and gives every caller that same instance.
 */
package at.plandata.rdv4m_mobile.util;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AmaBean_
        extends AmaBean
{

    private static AmaBean_ instance_;

    private AmaBean_(Context context) {
    }

    /**
     * Only the first call builds the bean, from the application context. The view notifier is
     * cleared during construction and then restored.
     */
    public static AmaBean_ getInstance(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new AmaBean_(context.getApplicationContext());
            instance_.init();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init() {
    }

}
