/*
 * Process-wide application object that holds the session state (Betrieb, token, read-only flag,
 * extras flag) which activities read and write, along with shared date formats. On start it sets
 * up crash reporting, time-zone data and icon fonts, then networking. For networking it hands one
 * OkHttp client, with a disk cache and 60-second timeouts, to AndroidNetworking together with a
 * Jackson-based parser. fabricHelper and restClient are not assigned here; the generated subclass
 * sets them before onCreate runs.
 */
package at.plandata.rdv4m_mobile;

import android.annotation.SuppressLint;
import android.os.Build;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import at.plandata.rdv4m_mobile.communication.RestClient;
import at.plandata.rdv4m_mobile.communication.tls.TLSSocketFactory;
import at.plandata.rdv4m_mobile.domain.Betrieb;
import at.plandata.rdv4m_mobile.util.FabricHelper;
import at.plandata.rdv4m_mobile.util.Logger;
import at.plandata.rdv4m_mobile.util.Prefs_;
import at.plandata.rdv4m_mobile.view.icons.RdvIconModule;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.utils.Utils;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.jacksonandroidnetworking.JacksonParserFactory;
import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.FontAwesomeModule;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import net.danlew.android.joda.JodaTimeAndroid;

import okhttp3.OkHttpClient;

@SuppressLint("Registered")
public class RdvMobileApplication extends MultiDexApplication {

    private static final String TAG = RdvMobileApplication.class.getSimpleName();

    /**
     * These formatters are shared statics, and SimpleDateFormat keeps mutable state, so using them
     * from several threads at once needs outside coordination.
     */
    @SuppressLint("SimpleDateFormat")
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.GERMAN);
    public static final SimpleDateFormat fullDateFormat = new SimpleDateFormat("EEEE, dd.MM.yyyy", Locale.GERMAN);
    public static final SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.GERMAN);

    protected RestClient restClient;

    private Betrieb betrieb;
    private String token;

    private boolean readOnly;
    private boolean hasExtras;

    private OkHttpClient okHttpClient;

    FabricHelper fabricHelper;

    public void setBetrieb(final Betrieb betrieb) {
        this.betrieb = betrieb;
    }

    public OkHttpClient getOkHttpClient() {
        return this.okHttpClient;
    }

    public Betrieb getBetrieb() {
        return this.betrieb;
    }

    public boolean isReadOnly() {
        return this.readOnly;
    }

    /**
     * The preference is read anew on every call through a fresh Prefs_ wrapper, so no value is
     * cached here.
     */
    public boolean isDemoMode() {
        return new Prefs_(this).getDemoMode().get();
    }

    void initNetworking() {
        // The cache is 10 * 1024 * 1024 = 10,485,760 bytes in the "cache_an" directory, and
        // connect, read and write each time out after 60 seconds.
        final OkHttpClient.Builder httpBuilder = new OkHttpClient()
                .newBuilder()
                .cache(Utils.getCache(this, 10 * 1024 * 1024, "cache_an"))
                .connectTimeout(60L, TimeUnit.SECONDS)
                .readTimeout(60L, TimeUnit.SECONDS).writeTimeout(60L, TimeUnit.SECONDS);
        // A custom TLSSocketFactory, paired with the platform default trust manager, is installed
        // only below API 21. If that setup throws, the error is logged and the builder keeps its
        // default socket factory.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            try {
                httpBuilder.sslSocketFactory(new TLSSocketFactory(), defaultTrustManager());
            } catch (final KeyManagementException | NoSuchAlgorithmException | KeyStoreException error) {
                Log.e(TAG, "SSL Error: " + error.getMessage(), error);
            }
        }
        // okHttpClient is assigned only here, so getOkHttpClient returns null until this method
        // has finished.
        okHttpClient = httpBuilder.build();
        AndroidNetworking.initialize(this, okHttpClient);

        // With creator, field, getter and is-getter auto-detection off, those members take part in
        // JSON only when annotated. Unknown JSON properties are ignored, beans with no properties
        // serialize without error, and dates use yyyy-MM-dd.
        final ObjectMapper mapper = new ObjectMapper()
                .disable(MapperFeature.AUTO_DETECT_CREATORS, MapperFeature.AUTO_DETECT_FIELDS, MapperFeature.AUTO_DETECT_GETTERS, MapperFeature.AUTO_DETECT_IS_GETTERS)
                .disable(SerializationFeature.FAIL_ON_EMPTY_BEANS)
                .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
                .setDateFormat(new SimpleDateFormat("yyyy-MM-dd", Locale.GERMAN));
        AndroidNetworking.setParserFactory(new JacksonParserFactory(mapper));
    }

    /**
     * Initializing the factory with a null KeyStore loads the system default trust store. The
     * first X509TrustManager found is returned, and if there is none the method throws, which
     * initNetworking catches and logs.
     */
    private static X509TrustManager defaultTrustManager() throws NoSuchAlgorithmException, KeyStoreException {
        final TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        for (final TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                return (X509TrustManager) manager;
            }
        }
        throw new NoSuchAlgorithmException("No X509TrustManager available");
    }

    public boolean hasExtras() {
        return this.hasExtras;
    }

    @Override public void onCreate() {
        Logger.logInfo(TAG, ">>> onCreate");
        super.onCreate();
        // fabricHelper must already be injected when this runs; initNetworking comes last and can
        // be overridden to run on another thread.
        fabricHelper.initFabric();
        JodaTimeAndroid.init(this);
        Iconify.with(new FontAwesomeModule()).with(new RdvIconModule());
        initNetworking();
    }

    @Override public void onTerminate() {
        Logger.logInfo(TAG, ">>> onTerminate");
        // This relies on restClient having been injected by the subclass.
        restClient.cancelAllRequests();
        super.onTerminate();
    }

    public String getToken() {
        return token;
    }

    public void setReadOnly(final boolean readOnly) {
        this.readOnly = readOnly;
    }

    public void setToken(final String token) {
        this.token = token;
    }

    public void setHasExtras(final boolean hasExtras) {
        this.hasExtras = hasExtras;
    }
}
