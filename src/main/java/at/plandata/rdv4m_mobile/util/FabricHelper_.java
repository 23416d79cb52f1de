/*
 * Provides one process-wide FabricHelper, built on first request with the application context and
 * its own Prefs_.
 */
package at.plandata.rdv4m_mobile.util;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FabricHelper_
        extends FabricHelper {

    private static FabricHelper_ instance_;
    private Context appContext;

    private FabricHelper_(Context context) {
        this.appContext = context;
    }

    /**
     * Later calls ignore their context argument; the view notifier is cleared during construction
     * and restored afterwards.
     */
    public static FabricHelper_ getInstance(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new FabricHelper_(context.getApplicationContext());
            instance_.initHelper();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    /**
     * The only place prefs and context are filled in before any logging call reads them.
     */
    private void initHelper() {
        prefs = new Prefs_(appContext);
        context = appContext;
    }

}
