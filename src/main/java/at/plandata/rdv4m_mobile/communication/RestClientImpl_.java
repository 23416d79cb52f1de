/*
 * Provides one shared RestClientImpl per process. getInstance_ builds it from the application
 * context on the first call, and init_ fills in its prefs and application fields. clearRequstCache
 * is moved off the calling thread.
 */
package at.plandata.rdv4m_mobile.communication;

import android.content.Context;
import android.util.Log;

import at.plandata.rdv4m_mobile.RdvMobileApplication;
import at.plandata.rdv4m_mobile.util.Prefs_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RestClientImpl_
  extends RestClientImpl
{

  private Context context_;
  private static RestClientImpl_ instance_;

  private RestClientImpl_(Context context) {
    context_ = context;
  }

  public static RestClientImpl_ getInstance_(Context context) {
    if (instance_ == null) {
      OnViewChangedNotifier onViewChangedNotifier = OnViewChangedNotifier.replaceNotifier(null);
      // The instance keeps the application context, so it holds no reference to the caller's
      // Activity. Later calls with a different context still return this first instance.
      instance_ = new RestClientImpl_(context.getApplicationContext());
      instance_.init_();
      OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
    }
    return instance_;
  }

  private void init_() {
    prefs = new Prefs_(context_);
    if (context_ instanceof RdvMobileApplication) {
      application = ((RdvMobileApplication) context_);
    } else {
      Log.w("RestClientImpl_", ("Due to Context class "+ context_ .getClass().getSimpleName())+", the @RootContext RdvMobileApplication won't be populated");
    }
  }

  @Override
  public void clearRequstCache() {
    // The base clearRequstCache runs as a BackgroundExecutor task, so this method returns before
    // the cache is cleared.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


      @Override
      public void execute() {
        try {
          RestClientImpl_.super.clearRequstCache();
        } catch (Throwable e) {
          // A failure is passed to the default uncaught exception handler instead of ending
          // silently on the worker thread.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    }
    );
  }

}
