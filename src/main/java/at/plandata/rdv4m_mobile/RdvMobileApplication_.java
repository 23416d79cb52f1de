/*
 * Generated subclass that wires dependencies and exposes the running instance statically. onCreate
 * stores the instance and assigns restClient and fabricHelper before the base onCreate, which
 * calls fabricHelper. Networking setup is moved onto a background executor.
 */
package at.plandata.rdv4m_mobile;

import android.annotation.SuppressLint;

import at.plandata.rdv4m_mobile.communication.RestClientImpl_;
import at.plandata.rdv4m_mobile.util.FabricHelper_;
import at.plandata.rdv4m_mobile.util.Prefs_;

import org.androidannotations.api.BackgroundExecutor;

@SuppressLint("Registered")
public final class RdvMobileApplication_ extends RdvMobileApplication {

    private static RdvMobileApplication instance;

    public static RdvMobileApplication getInstance() {
        return instance ;
    }

    private void initComponents() {
        new Prefs_(this);
        restClient = RestClientImpl_.getInstance_(this);
        fabricHelper = FabricHelper_.getInstance(this);
    }

    @Override
    void initNetworking() {
        // The base initNetworking runs off the main thread, so getOkHttpClient can return null for
        // a while after onCreate. Any throwable is passed to the default uncaught-exception
        // handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    RdvMobileApplication_.super.initNetworking();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override public void onCreate() {
        instance = this;
        initComponents();
        super.onCreate();
    }

}
