/*
 * Sends the app's REST calls through the AndroidNetworking library and hands each parsed response
 * straight to the caller's RestCallback. Every public call follows the same path: buildUrl turns a
 * relative endpoint into a full URL, one of prepareGet, preparePost or prepareDelete creates a
 * builder carrying the shared HEADERS, a bearer header from the application's current token and
 * the URL as tag, then path and query parameters and an optional JSON body are added before
 * build() dispatches the request. Login calls bypass the HTTP cache entirely. Many list getters
 * take a fullLoad flag that forces a network read. The prefetch methods fire the same GET without
 * a callback so a later cached read can be answered locally. Shared state is the static HEADERS
 * map, the injected application (token and OkHttp client) and the injected prefs.
 */
package at.plandata.rdv4m_mobile.communication;

import android.net.Uri;

import at.plandata.android.commons.util.StringUtils;
import at.plandata.rdv4m_mobile.RdvMobileApplication;
import at.plandata.rdv4m_mobile.communication.callback.RestCallback;
import at.plandata.rdv4m_mobile.domain.AktionslisteEintrag;
import at.plandata.rdv4m_mobile.domain.BeobachtungGruppe;
import at.plandata.rdv4m_mobile.domain.Besamung;
import at.plandata.rdv4m_mobile.domain.BesamungsZeitraum;
import at.plandata.rdv4m_mobile.domain.Betrieb;
import at.plandata.rdv4m_mobile.domain.BrunstradSektor;
import at.plandata.rdv4m_mobile.domain.Codeset;
import at.plandata.rdv4m_mobile.domain.DiagnoseTierGruppe;
import at.plandata.rdv4m_mobile.domain.ExterieurZuchtwerteTier;
import at.plandata.rdv4m_mobile.domain.FehlendeDaten;
import at.plandata.rdv4m_mobile.domain.Geburtsgewicht;
import at.plandata.rdv4m_mobile.domain.Geburtsverlauf;
import at.plandata.rdv4m_mobile.domain.Login;
import at.plandata.rdv4m_mobile.domain.MilchgueteEintrag;
import at.plandata.rdv4m_mobile.domain.MitgliedBesamung;
import at.plandata.rdv4m_mobile.domain.Stier;
import at.plandata.rdv4m_mobile.domain.StierVorschlag;
import at.plandata.rdv4m_mobile.domain.Tagesbeobachtung;
import at.plandata.rdv4m_mobile.domain.Tagesliste;
import at.plandata.rdv4m_mobile.domain.Termin;
import at.plandata.rdv4m_mobile.domain.TierHistorieEintrag;
import at.plandata.rdv4m_mobile.domain.TierInfoParcel;
import at.plandata.rdv4m_mobile.domain.TierParcel;
import at.plandata.rdv4m_mobile.domain.TierUpdate;
import at.plandata.rdv4m_mobile.domain.TosVorlage;
import at.plandata.rdv4m_mobile.domain.Totgeburt;
import at.plandata.rdv4m_mobile.domain.TutorialEintrag;
import at.plandata.rdv4m_mobile.domain.ama.AmaLogin;
import at.plandata.rdv4m_mobile.domain.ama.AmaMeldung;
import at.plandata.rdv4m_mobile.domain.ama.AmaMelredegisterEintrag;
import at.plandata.rdv4m_mobile.domain.ama.AmaResponse;
import at.plandata.rdv4m_mobile.domain.ama.AmaTier;
import at.plandata.rdv4m_mobile.domain.hit.HitCodeset;
import at.plandata.rdv4m_mobile.domain.hit.HitConfigParcel;
import at.plandata.rdv4m_mobile.domain.hit.HitLogin;
import at.plandata.rdv4m_mobile.domain.hit.HitMeldung;
import at.plandata.rdv4m_mobile.domain.hit.HitResponse;
import at.plandata.rdv4m_mobile.domain.hit.HitTier;
import at.plandata.rdv4m_mobile.util.AuthUtils;
import at.plandata.rdv4m_mobile.util.Logger;
import at.plandata.rdv4m_mobile.util.Prefs_;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.json.JSONObject;

/**
 * Implementierung des Rest Clients.
 * Für jeden Rest Call ist eine entsprechende Methode implementiert. Die Callbacks werden direkt übergeben.
 */
public class RestClientImpl implements RestClient {

    /**
     * Log tag passed to Logger in cancelAllRequests and clearRequstCache.
     */
    private static final String TAG = RestClientImpl.class.getSimpleName();

    /**
     * Static, so one map serves all instances; each of the three prepare methods adds it to its
     * builder, so an entry added here reaches every request this class sends.
     */
    private static Map<String, String> HEADERS = new HashMap<>();

    static {
        // Filled once at class load; nothing else in this class writes to the map afterwards.
        HEADERS.put("Accept-Encoding", "gzip, deflate");
    }

    /**
     * Injected by AndroidAnnotations; supplies the bearer token read in each prepare method and
     * the OkHttp client whose cache clearRequstCache empties.
     */
    @App
    RdvMobileApplication application;
    /**
     * Injected preferences; in this class they are read only inside buildUrl.
     */
    @Pref
    protected Prefs_ prefs;

    /**
     * Erzeugt die URL aus einem Endpoint.
     *
     * @param endpoint      der endpoint
     * @param useDemoIfAble wenn gesetzt, wird der Demo Modus aus den Einstellungen gelesen; die URL bleibt gleich
     * @return die vollständige URL
     */
    private String buildUrl(String endpoint, boolean useDemoIfAble) {
        if (useDemoIfAble) {
            // der Wert wird gelesen, aber nicht verwendet
            prefs.getDemoMode().getOr(false).booleanValue();
        }
        // The base comes from the system property rdv.api.url, with a built-in fallback.
        // appendEncodedPath adds the endpoint without percent-encoding, so placeholders such as
        // {tsuid} stay literal for addPathParameter to fill later. Example: a base ending in
        // /api-ng/v1 plus "tier/{tsuid}/info" gives .../api-ng/v1/tier/{tsuid}/info, and a tsuid
        // of 42 later turns it into .../tier/42/info.
        return Uri.parse(System.getProperty("rdv.api.url", "https://web.example/api-ng/v1")).buildUpon().appendEncodedPath(endpoint).toString();
    }

    /**
     * Shorthand that passes true. Only prefetchTutorialEintraege calls the two-argument form
     * directly; the resulting URL is the same either way.
     */
    private String buildUrl(String endpoint) {
        return buildUrl(endpoint, true);
    }

    /**
     * Erzeugt den request builder für delete requests.
     *
     * @param endpoint die url
     * @return request builder
     */
    private ANRequest.PostRequestBuilder prepareDelete(String endpoint) {
        // The DELETE builder is returned as its supertype PostRequestBuilder, so callers can
        // attach a JSON body with the same methods they use for POST while the HTTP method stays
        // DELETE.
        ANRequest.DeleteRequestBuilder deleteReq = new ANRequest.DeleteRequestBuilder(endpoint);
        deleteReq.addHeaders(HEADERS);
        // The token is read when the builder is prepared, so a token that changes afterwards
        // affects only requests prepared later.
        deleteReq.addHeaders(AuthUtils.bearerHeaders(application.getToken()));
        // The tag is the URL before path parameters are filled in. All requests to one endpoint
        // therefore share a tag, whatever tsuid or lnr they carry.
        deleteReq.setTag(endpoint);
        return deleteReq;
    }

    private ANRequest.GetRequestBuilder prepareGet(String endpoint) {
        // Same steps as prepareDelete, but for a GET builder that carries no body.
        ANRequest.GetRequestBuilder getReq = new ANRequest.GetRequestBuilder(endpoint);
        getReq.addHeaders(HEADERS);
        getReq.addHeaders(AuthUtils.bearerHeaders(application.getToken()));
        getReq.setTag(endpoint);
        return getReq;
    }

    private ANRequest.PostRequestBuilder preparePost(String endpoint) {
        // Same headers and tag as the other two prepare methods; callers add the JSON body
        // themselves.
        ANRequest.PostRequestBuilder getReq = new ANRequest.PostRequestBuilder(endpoint);
        getReq.addHeaders(HEADERS);
        getReq.addHeaders(AuthUtils.bearerHeaders(application.getToken()));
        getReq.setTag(endpoint);
        return getReq;
    }

    @Override
    public void cancelAllRequests() {
        Logger.logInfo(TAG, "breche alle requests ab");
        // Cancels every queued and running request of the library, regardless of tag.
        AndroidNetworking.cancelAll();
    }

    @Override
    public void clearRequstCache() {
        try {
            // Cache.evictAll declares IOException. The failure is only logged and not rethrown, so
            // callers such as postForBetriebToken carry on even when the cache could not be
            // emptied.
            application.getOkHttpClient().cache().evictAll();
        } catch (IOException e) {
            Logger.logError(TAG, "IOE while clearing cache", e);
        }
    }

    @Override
    public void postForBetriebseinstieg(RestCallback<List<Betrieb>> callback) {
        // Uses the same "login" endpoint as postForBetriebListe, but the body is an empty JSON
        // object instead of credentials. The only caller-specific data sent is the bearer header
        // that preparePost adds.
        String endpoint = buildUrl("login");
        ANRequest.PostRequestBuilder postReq = preparePost(endpoint);
        postReq.addJSONObjectBody(new JSONObject());
        // Together with doNotCacheResponse, the login answer is neither read from nor written into
        // the HTTP cache, so a stale farm list is never served.
        postReq.getResponseOnlyFromNetwork();
        postReq.doNotCacheResponse();
        // Parses the JSON array of the response into Betrieb objects and passes the list to the
        // callback.
        postReq.build().getAsObjectList(Betrieb.class, callback);
    }

    @Override
    public void postForBetriebListe(Login userLogin, RestCallback<List<Betrieb>> callback) {
        String endpoint = buildUrl("login");
        // Credentials travel in the JSON body; the response is a list of Betrieb entries, not a
        // token.
        ANRequest.PostRequestBuilder postReq = preparePost(endpoint);
        postReq.addApplicationJsonBody(userLogin);
        postReq.getResponseOnlyFromNetwork();
        postReq.doNotCacheResponse();
        postReq.build().getAsObjectList(Betrieb.class, callback);
    }

    @Override
    public void postForBetriebToken(Login userLogin, Long lfbis, RestCallback<ApiToken> callback) {
        // The cache is emptied first because the OkHttp cache keys entries by URL, not by the
        // Authorization header. Without this step, GETs after switching to another Betrieb could
        // be answered with responses cached under the previous token.
        clearRequstCache();
        String endpoint = buildUrl("login/{lfbis}");
        ANRequest.PostRequestBuilder postReq = preparePost(endpoint);
        postReq.addApplicationJsonBody(userLogin);
        // String.valueOf on a null Long yields the text "null", which would then appear in the
        // path.
        postReq.addPathParameter("lfbis", String.valueOf(lfbis));
        postReq.getResponseOnlyFromNetwork();
        postReq.doNotCacheResponse();
        // The response is parsed into a single ApiToken.
        postReq.build().getAsObject(ApiToken.class, callback);
    }

    @Override
    public void getTierliste(boolean fullLoad, RestCallback<List<TierParcel>> callback) {
        String endpoint = buildUrl("betrieb/tier");
        ANRequest.GetRequestBuilder getReq = prepareGet(endpoint);
        // fullLoad is sent as the query value "true" or "false". Unlike most other list getters,
        // here it does not bypass the cache.
        getReq.addQueryParameter("sorted", String.valueOf(fullLoad));
        getReq.build().getAsObjectList(TierParcel.class, callback);
    }

    @Override
    public void prefetchTierliste() {
        String endpoint = buildUrl("betrieb/tier");
        ANRequest.GetRequestBuilder getReq = prepareGet(endpoint);
        // Runs the GET without a callback, only to store the response in the HTTP cache.
        getReq.build().prefetch();
    }

    @Override
    public void setTiername(Long tsuid, String name, RestCallback callback) {
        // Uses the bare "tier" endpoint; the animal is identified only by the body, not by the
        // path.
        String endpoint = buildUrl("tier");
        // The body is a new TierUpdate built from tsuid and name.
        ANRequest.PostRequestBuilder postRequestBuilder = preparePost(endpoint);
        postRequestBuilder.addApplicationJsonBody(new TierUpdate(tsuid, name));
        // The reply is read as a plain string; the callback is raw-typed, so no parsed object is
        // expected.
        postRequestBuilder.build().getAsString(callback);
    }

    @Override
    public void getTierInfo(Long tsuid, RestCallback<TierInfoParcel> callback) {
        String endpoint = buildUrl("tier/{tsuid}/info");
        ANRequest.GetRequestBuilder getReq = prepareGet(endpoint);
        // Fills the {tsuid} placeholder left in the URL by buildUrl.
        getReq.addPathParameter("tsuid", String.valueOf(tsuid));
        getReq.build().getAsObject(TierInfoParcel.class, callback);
    }

    @Override
    public void prefetchTierInfo(Long tsuid) {
        String endpoint = buildUrl("tier/{tsuid}/info");
        ANRequest.GetRequestBuilder getReq = prepareGet(endpoint);
        getReq.addPathParameter("tsuid", String.valueOf(tsuid));
        // Warms the cache entry that getTierInfo can then read without a network round trip.
        getReq.build().prefetch();
    }

    @Override
    public void getTierHistorie(Long tsuid, boolean fullLoad, RestCallback<List<TierHistorieEintrag>> callback) {
        String endpoint = buildUrl("tier/{tsuid}/aktion");
        ANRequest.GetRequestBuilder getReq = prepareGet(endpoint);
        getReq.addPathParameter("tsuid", String.valueOf(tsuid));
        // With fullLoad true the cache is skipped; with false, a cached response, for example one
        // stored by prefetchTierHistorie, may answer the call.
        if (fullLoad) {
            getReq.getResponseOnlyFromNetwork();
        }
        getReq.build().getAsObjectList(TierHistorieEintrag.class, callback);
    }

    @Override
    public void prefetchTierHistorie(Long tsuid) {
        String endpoint = buildUrl("tier/{tsuid}/aktion");
        ANRequest.GetRequestBuilder getReq = prepareGet(endpoint);
        getReq.addPathParameter("tsuid", String.valueOf(tsuid));
        // Resolves to the same URL as getTierHistorie for the same tsuid, so both share one cache
        // entry.
        getReq.build().prefetch();
    }

    @Override
    public void deleteTermin(Termin termin, RestCallback callback) {
        String endpoint = buildUrl("termin");
        // A DELETE whose Termin travels as a JSON body, possible because prepareDelete hands back
        // a PostRequestBuilder.
        ANRequest.PostRequestBuilder postRequestBuilder = prepareDelete(endpoint);
        postRequestBuilder.addApplicationJsonBody(termin);
        postRequestBuilder.build().getAsString(callback);
    }

    @Override
    public void getTermine(boolean fullLoad, RestCallback<List<Termin>> callback) {
        // The same "termin" URL serves listing, saving (POST) and deleting (DELETE); only the HTTP
        // method tells them apart.
        String endpoint = buildUrl("termin");
        ANRequest.GetRequestBuilder getReq = prepareGet(endpoint);
        if (fullLoad) {
            getReq.getResponseOnlyFromNetwork();
        }
        getReq.build().getAsObjectList(Termin.class, callback);
    }

    @Override
    public void saveTermin(Termin termin, boolean update, RestCallback callback) {
        String endpoint = buildUrl("termin");
        ANRequest.PostRequestBuilder postReq = preparePost(endpoint);
        postReq.addApplicationJsonBody(termin);
        // One endpoint handles both create and update; the flag is sent as the query value "true"
        // or "false".
        postReq.addQueryParameter("update", String.valueOf(update));
        postReq.build().getAsString(callback);
    }

    @Override
    public void deleteAktion(TierHistorieEintrag aktion, RestCallback callback) {
        String endpoint = buildUrl("tier/{tsuid}/aktion");
        ANRequest.PostRequestBuilder postRequestBuilder = prepareDelete(endpoint);
        // The tsuid for the path is taken from the entry itself, so path and body always name the
        // same animal; a null tsuid becomes the text "null".
        postRequestBuilder.addPathParameter("tsuid", String.valueOf(aktion.getTsuid()));
        postRequestBuilder.addApplicationJsonBody(aktion);
        postRequestBuilder.build().getAsString(callback);
    }

    @Override
    public void saveAktion(TierHistorieEintrag aktion, RestCallback callback) {
        String endpoint = buildUrl("tier/{tsuid}/aktion");
        ANRequest.PostRequestBuilder postReq = preparePost(endpoint);
        // Same URL pattern and tsuid handling as deleteAktion, but sent as a POST.
        postReq.addPathParameter("tsuid", String.valueOf(aktion.getTsuid()));
        postReq.addApplicationJsonBody(aktion);
        postReq.build().getAsString(callback);
    }

    @Override
    public void saveAktionen(List<TierHistorieEintrag> aktionen, RestCallback callback) {
        // Batch variant with no tsuid in the path; each entry in the JSON array carries its own
        // data.
        String endpoint = buildUrl("tier/aktion");
        ANRequest.PostRequestBuilder postReq = preparePost(endpoint);
        postReq.addApplicationJsonBody(aktionen);
        postReq.build().getAsString(callback);
    }

    @Override
    public void getAktionsliste(String typ, boolean fullLoad, RestCallback<List<AktionslisteEintrag>> callback) {
        String endpoint = buildUrl("betrieb/aktion");
        ANRequest.GetRequestBuilder getReq = prepareGet(endpoint);
        // typ selects which action list the server returns; fullLoad then decides between cache
        // and network as in the other list getters.
        getReq.addQueryParameter("typ", typ);
        if (fullLoad) {
            getReq.getResponseOnlyFromNetwork();
        }
        getReq.build().getAsObjectList(AktionslisteEintrag.class, callback);
    }

    @Override
    public void getStierpool(MitgliedBesamung besamung, RestCallback<List<Stier>> callback) {
        String endpoint = buildUrl("ebb/ba/stierpool");
        ANRequest.GetRequestBuilder getReq = prepareGet(endpoint);
        // Both query parameters come from the chosen MitgliedBesamung, so a null besamung fails
        // before any request is sent.
        getReq.addQueryParameter("ba", besamung.getRdvNummer());
        getReq.addQueryParameter("besnr", besamung.getBesamerNummer());
        getReq.build().getAsObjectList(Stier.class, callback);
    }

    @Override
    public void getRdvCodeset(RestCallback<List<Codeset>> callback) {
        String endpoint = buildUrl("codeset/rdv");
        ANRequest.GetRequestBuilder getReq = prepareGet(endpoint);
        // Without a fullLoad flag, this call may be answered from the entry that
        // prefetchRdvCodeset stored.
        getReq.build().getAsObjectList(Codeset.class, callback);
    }

    @Override
    public void prefetchRdvCodeset() {
        String endpoint = buildUrl("codeset/rdv");
        ANRequest.GetRequestBuilder getReq = prepareGet(endpoint);
        getReq.build().prefetch();
    }

    @Override
    public void getBesamungsanstalten(RestCallback<List<MitgliedBesamung>> callback) {
        String endpoint = buildUrl("ebb/ba");
        ANRequest.GetRequestBuilder getReq = prepareGet(endpoint);
        // Can be answered from the cache entry that prefetchBesamungsanstalten stores under the
        // same URL.
        getReq.build().getAsObjectList(MitgliedBesamung.class, callback);
    }

    @Override
    public void prefetchBesamungsanstalten() {
        String endpoint = buildUrl("ebb/ba");
        ANRequest.GetRequestBuilder getReq = prepareGet(endpoint);
        getReq.build().prefetch();
    }

    @Override
    public void checkBesamung(Besamung besamung, RestCallback<Besamung> callback) {
        String endpoint = buildUrl("ebb/besamung/check");
        ANRequest.PostRequestBuilder postReq = preparePost(endpoint);
        postReq.addApplicationJsonBody(besamung);
        // Unlike saveBesamung, the reply is parsed back into a Besamung object and handed to the
        // callback.
        postReq.build().getAsObject(Besamung.class, callback);
    }

    @Override
    public void saveBesamung(Besamung besamung, RestCallback callback) {
        String endpoint = buildUrl("ebb/besamung/save");
        ANRequest.PostRequestBuilder postReq = preparePost(endpoint);
        postReq.addApplicationJsonBody(besamung);
        // The reply is read as a plain string; the raw callback receives no parsed object.
        postReq.build().getAsString(callback);
    }

    @Override
    public void saveBesamungsZeitraum(BesamungsZeitraum besamungsZeitraum, RestCallback callback) {
        String endpoint = buildUrl("ebb/besamungsZeitraum/save");
        ANRequest.PostRequestBuilder postReq = preparePost(endpoint);
        postReq.addApplicationJsonBody(besamungsZeitraum);
        // Posts the whole BesamungsZeitraum as JSON and reads the reply as a string.
        postReq.build().getAsString(callback);
    }

    @Override
    public void getAbgangsursachen(TierParcel tier, RestCallback<List<String>> callback) {
        String endpoint = buildUrl("tier/{lnr}/abgangsursachen");
        ANRequest.GetRequestBuilder getReq = prepareGet(endpoint);
        // Uses the animal's lnr rather than its tsuid as key; getLnr is called on tier, so tier
        // must not be null.
        getReq.addPathParameter("lnr", tier.getLnr());
        getReq.build().getAsObjectList(String.class, callback);
    }

    @Override
    public void prefetchAbgangsursachen(TierParcel tier) {
        String endpoint = buildUrl("tier/{lnr}/abgangsursachen");
        ANRequest.GetRequestBuilder getReq = prepareGet(endpoint);
        getReq.addPathParameter("lnr", tier.getLnr());
        // Same URL as getAbgangsursachen for the same tier, so the prefetched entry can serve that
        // call.
        getReq.build().prefetch();
    }

    @Override
    public void getTos(String programm, String user, RestCallback<TosVorlage> callback) {
        String endpoint = buildUrl("tos");
        ANRequest.GetRequestBuilder getReq = prepareGet(endpoint);
        // programm and user are both sent as query parameters on the same "tos" URL that
        // saveTosAccepted posts to.
        getReq.addQueryParameter("programm", programm);
        getReq.addQueryParameter("user", user);
        getReq.build().getAsObject(TosVorlage.class, callback);
    }

    @Override
    public void saveTosAccepted(TosVorlage tosVorlage, RestCallback callback) {
        String endpoint = buildUrl("tos");
        ANRequest.PostRequestBuilder postRequestBuilder = preparePost(endpoint);
        // The accepted template is sent back as the JSON body.
        postRequestBuilder.addApplicationJsonBody(tosVorlage);
        postRequestBuilder.build().getAsString(callback);
    }

    @Override
    public void getTagesbeobachtungen(boolean fullLoad, RestCallback<List<Tagesbeobachtung>> callback) {
        String endpoint = buildUrl("betrieb/tagesbeobachtungen");
        ANRequest.GetRequestBuilder getReq = prepareGet(endpoint);
        // Same fullLoad handling as the other list getters: true forces the network, false allows
        // a cached answer.
        if (fullLoad) {
            getReq.getResponseOnlyFromNetwork();
        }
        getReq.build().getAsObjectList(Tagesbeobachtung.class, callback);
    }

    @Override
    public void getBeobachtungsgruppen(RestCallback<List<BeobachtungGruppe>> callback) {
        String endpoint = buildUrl("betrieb/beobachtunggruppe");
        ANRequest.GetRequestBuilder getReq = prepareGet(endpoint);
        // Has no fullLoad flag, so it may always be answered from the entry
        // prefetchBeobachtungsgruppen stored.
        getReq.build().getAsObjectList(BeobachtungGruppe.class, callback);
    }


    @Override
    public void prefetchBeobachtungsgruppen() {
        String endpoint = buildUrl("betrieb/beobachtunggruppe");
        ANRequest.GetRequestBuilder getReq = prepareGet(endpoint);
        getReq.build().prefetch();
    }

    @Override
    public void getDiagnosen(boolean fullLoad, RestCallback<List<DiagnoseTierGruppe>> callback) {
        String endpoint = buildUrl("betrieb/diagnosen");
        ANRequest.GetRequestBuilder getReq = prepareGet(endpoint);
        // Follows the fullLoad rule of the other list getters.
        if (fullLoad) {
            getReq.getResponseOnlyFromNetwork();
        }
        getReq.build().getAsObjectList(DiagnoseTierGruppe.class, callback);
    }


    @Override
    public void getWochenplan(RestCallback<List<Tagesliste>> callback) {
        String endpoint = buildUrl("betrieb/wochenplan");
        ANRequest.GetRequestBuilder getReq = prepareGet(endpoint);
        // Parses the response into one Tagesliste per entry of the returned array.
        getReq.build().getAsObjectList(Tagesliste.class, callback);
    }


    @Override
    public void checkTotgeburt(Totgeburt totgeburt, RestCallback callback) {
        String endpoint = buildUrl("tier/totgeburt/check");
        ANRequest.PostRequestBuilder postReq = preparePost(endpoint);
        postReq.addApplicationJsonBody(totgeburt);
        // Unlike checkBesamung, the check result is read as a plain string.
        postReq.build().getAsString(callback);
    }

    @Override
    public void getFehlendeDaten(boolean fullLoad, RestCallback<FehlendeDaten> callback) {
        String endpoint = buildUrl("betrieb/fehlendedaten");
        ANRequest.GetRequestBuilder getReq = prepareGet(endpoint);
        if (fullLoad) {
            getReq.getResponseOnlyFromNetwork();
        }
        // The response is a single FehlendeDaten object, not a list, so getAsObject is used.
        getReq.build().getAsObject(FehlendeDaten.class, callback);
    }

    @Override
    public void saveTotgeburt(Totgeburt totgeburt, RestCallback callback) {
        String endpoint = buildUrl("tier/totgeburt");
        ANRequest.PostRequestBuilder postReq = preparePost(endpoint);
        postReq.addApplicationJsonBody(totgeburt);
        // Same body as checkTotgeburt, posted to the saving endpoint instead of the "/check" one.
        postReq.build().getAsString(callback);
    }

    @Override
    public void saveGeburtsverlauf(Geburtsverlauf geburtsverlauf, RestCallback callback) {
        // Birth course and birth weight are stored through two sub-paths of the fehlendedaten
        // endpoint.
        String endpoint = buildUrl("betrieb/fehlendedaten/verlauf");
        ANRequest.PostRequestBuilder postReq = preparePost(endpoint);
        postReq.addApplicationJsonBody(geburtsverlauf);
        postReq.build().getAsString(callback);
    }

    @Override
    public void saveGeburtsgewicht(Geburtsgewicht geburtsgewicht, RestCallback callback) {
        // Sub-path "gewicht" of the same endpoint that saveGeburtsverlauf uses with "verlauf".
        String endpoint = buildUrl("betrieb/fehlendedaten/gewicht");
        ANRequest.PostRequestBuilder postReq = preparePost(endpoint);
        postReq.addApplicationJsonBody(geburtsgewicht);
        postReq.build().getAsString(callback);
    }

    @Override
    public void getMilchguete(Date date, Date date1, RestCallback<List<MilchgueteEintrag>> callback) {
        String endpoint = buildUrl("betrieb/milchguete");
        ANRequest.GetRequestBuilder getReq = prepareGet(endpoint);
        getReq.build().getAsObjectList(MilchgueteEintrag.class, callback);
    }

    @Override
    public void getBrunstrad(String typ, boolean fullLoad, RestCallback<List<BrunstradSektor>> callback) {
        String endpoint = buildUrl("betrieb/brunstrad");
        ANRequest.GetRequestBuilder getReq = prepareGet(endpoint);
        // Same typ-and-fullLoad pattern as getAktionsliste, on the brunstrad endpoint.
        getReq.addQueryParameter("typ", typ);
        if (fullLoad) {
            getReq.getResponseOnlyFromNetwork();
        }
        getReq.build().getAsObjectList(BrunstradSektor.class, callback);
    }

    @Override
    public void getAmaCodeset(RestCallback<List<Codeset>> callback) {
        // The AMA codes are parsed into the same Codeset type as the RDV codes, but come from a
        // separate URL and cache entry.
        String endpoint = buildUrl("ama/codeset");
        ANRequest.GetRequestBuilder getReq = prepareGet(endpoint);
        getReq.build().getAsObjectList(Codeset.class, callback);
    }

    @Override
    public void prefetchAmaCodeset() {
        String endpoint = buildUrl("ama/codeset");
        ANRequest.GetRequestBuilder getReq = prepareGet(endpoint);
        getReq.build().prefetch();
    }

    @Override
    public void getAmaFreieOhrmarken(RestCallback<List<String>> callback) {
        String endpoint = buildUrl("ama/ohrmarken");
        ANRequest.GetRequestBuilder getReq = prepareGet(endpoint);
        // Each JSON element of the response becomes one String in the list.
        getReq.build().getAsObjectList(String.class, callback);
    }

    @Override
    public void prefetchAmaFreieOhrmarken() {
        String endpoint = buildUrl("ama/ohrmarken");
        ANRequest.GetRequestBuilder getReq = prepareGet(endpoint);
        getReq.build().prefetch();
    }

    @Override
    public void getAmaStallregister(RestCallback<List<AmaTier>> callback) {
        String endpoint = buildUrl("ama/stallregister");
        ANRequest.GetRequestBuilder getReq = prepareGet(endpoint);
        // Can be served from the cache entry prefetchAmaStallregister stores.
        getReq.build().getAsObjectList(AmaTier.class, callback);
    }

    @Override
    public void prefetchAmaStallregister() {
        String endpoint = buildUrl("ama/stallregister");
        ANRequest.GetRequestBuilder getReq = prepareGet(endpoint);
        getReq.build().prefetch();
    }

    @Override
    public void getAmaBesamungsvorschlaege(String search, String kalbedatum, RestCallback<List<AmaTier>> callback) {
        String endpoint = buildUrl("ama/besamungstier/{ohrmarke}");
        ANRequest.GetRequestBuilder getReq = prepareGet(endpoint);
        // The search text fills the {ohrmarke} placeholder in the path.
        getReq.addPathParameter("ohrmarke", search);
        // kalbedatum is added only when not null; an empty string is still sent as a parameter.
        if (kalbedatum != null) {
            getReq.addQueryParameter("kalbedatum", kalbedatum);
        }
        getReq.build().getAsObjectList(AmaTier.class, callback);
    }

    @Override
    public void getAmaMelderegister(boolean fullLoad, RestCallback<List<AmaMelredegisterEintrag>> callback) {
        String endpoint = buildUrl("ama/melderegister");
        ANRequest.GetRequestBuilder getReq = prepareGet(endpoint);
        if (fullLoad) {
            // Follows the same fullLoad rule; prefetchAmaMelderegister fills the entry used when
            // fullLoad is false.
            getReq.getResponseOnlyFromNetwork();
        }
        getReq.build().getAsObjectList(AmaMelredegisterEintrag.class, callback);
    }

    @Override
    public void prefetchAmaMelderegister() {
        String endpoint = buildUrl("ama/melderegister");
        ANRequest.GetRequestBuilder getReq = prepareGet(endpoint);
        getReq.build().prefetch();
    }

    @Override
    public void postForAmaToken(AmaLogin amaLogin, RestCallback<ApiToken> callback) {
        String endpoint = buildUrl("ama/login");
        ANRequest.PostRequestBuilder postRequestBuilder = preparePost(endpoint);
        postRequestBuilder.addApplicationJsonBody(amaLogin);
        // As with the farm login, the token answer bypasses the cache. Unlike postForBetriebToken,
        // no cache eviction happens first.
        postRequestBuilder.getResponseOnlyFromNetwork();
        postRequestBuilder.doNotCacheResponse();
        postRequestBuilder.build().getAsObject(ApiToken.class, callback);
    }

    @Override
    public void saveAmaMeldung(AmaMeldung meldung, String type, RestCallback<AmaResponse> callback) {
        String endpoint = buildUrl("ama/meldung/{meldeart}");
        ANRequest.PostRequestBuilder postRequestBuilder = preparePost(endpoint);
        // type fills {meldeart}, so the kind of report is chosen by the path; saveHitMeldung uses
        // the same pattern.
        postRequestBuilder.addPathParameter("meldeart", type);
        postRequestBuilder.addApplicationJsonBody(meldung);
        // The AMA answer is parsed into an AmaResponse for the callback.
        postRequestBuilder.build().getAsObject(AmaResponse.class, callback);
    }

    @Override
    public void getOptibullvorschlaege(Long tsuid, RestCallback<List<StierVorschlag>> callback) {
        String endpoint = buildUrl("ebb/{tsuid}/optibull");
        ANRequest.GetRequestBuilder getReq = prepareGet(endpoint);
        // Fills {tsuid} in "ebb/{tsuid}/optibull".
        getReq.addPathParameter("tsuid", String.valueOf(tsuid));
        getReq.build().getAsObjectList(StierVorschlag.class, callback);
    }

    @Override
    public void prefetchOptibullvorschlaege(Long tsuid) {
        String endpoint = buildUrl("ebb/{tsuid}/optibull");
        ANRequest.GetRequestBuilder getReq = prepareGet(endpoint);
        getReq.addPathParameter("tsuid", String.valueOf(tsuid));
        // Same URL as getOptibullvorschlaege for the same tsuid, so its cached response can serve
        // that call.
        getReq.build().prefetch();
    }

    @Override
    public void getExterieurzuchtertTierliste(boolean fullLoad, RestCallback<List<TierParcel>> callback) {
        String endpoint = buildUrl("betrieb/exterieurzuchtwerte");
        ANRequest.GetRequestBuilder getReq = prepareGet(endpoint);
        // Follows the fullLoad rule of the other list getters; the result is a TierParcel list
        // like getTierliste's.
        if (fullLoad) {
            getReq.getResponseOnlyFromNetwork();
        }
        getReq.build().getAsObjectList(TierParcel.class, callback);
    }

    @Override
    public void getExterieurzuchtwerte(Long tsuid, RestCallback<ExterieurZuchtwerteTier> callback) {
        String endpoint = buildUrl("tier/{tsuid}/exterieurzuchtwerte");
        ANRequest.GetRequestBuilder getReq = prepareGet(endpoint);
        // Per-animal detail with no fullLoad flag, so a cached response may answer it.
        getReq.addPathParameter("tsuid", String.valueOf(tsuid));
        getReq.build().getAsObject(ExterieurZuchtwerteTier.class, callback);
    }

    @Override
    public void getTutorialEintraege(boolean fullLoad, RestCallback<List<TutorialEintrag>> callback) {
        String endpoint = buildUrl("codeset/tutorial");
        ANRequest.GetRequestBuilder getReq = prepareGet(endpoint);
        // With fullLoad false, the entry stored by prefetchTutorialEintraege can answer this call.
        if (fullLoad) {
            getReq.getResponseOnlyFromNetwork();
        }
        getReq.build().getAsObjectList(TutorialEintrag.class, callback);
    }

    @Override
    public void prefetchTutorialEintraege() {
        // Passing false still yields the same URL as getTutorialEintraege, so both share one cache
        // entry.
        String endpoint = buildUrl("codeset/tutorial", false);
        ANRequest.GetRequestBuilder getReq = prepareGet(endpoint);
        getReq.build().prefetch();
    }

    @Override
    public void postForHitLogin(HitLogin hitLogin, RestCallback<HitResponse> callback) {
        String endpoint = buildUrl("hit/login");
        ANRequest.PostRequestBuilder postRequestBuilder = preparePost(endpoint);
        postRequestBuilder.addApplicationJsonBody(hitLogin);
        // The HIT login posts credentials and parses the answer into a HitResponse, not an
        // ApiToken. No cache flags are set, unlike postForAmaToken.
        postRequestBuilder.build().getAsObject(HitResponse.class, callback);
    }

    @Override
    public void saveHitMeldung(HitMeldung meldung, String type, RestCallback<HitResponse> callback) {
        String endpoint = buildUrl("hit/meldung/{meldeart}");
        ANRequest.PostRequestBuilder postRequestBuilder = preparePost(endpoint);
        postRequestBuilder.addPathParameter("meldeart", type);
        postRequestBuilder.addApplicationJsonBody(meldung);
        // Same {meldeart} path pattern as saveAmaMeldung, with a HitResponse as result.
        postRequestBuilder.build().getAsObject(HitResponse.class, callback);
    }

    @Override
    public void postForHitFreieOhrmarken(HitLogin hitLogin, String bnr15, RestCallback<List<String>> callback) {
        String endpoint = buildUrl("hit/{bnr15}/ohrmarken");
        ANRequest.PostRequestBuilder postRequestBuilder = preparePost(endpoint);
        // bnr15 goes into the path, while the HIT credentials travel in the JSON body.
        postRequestBuilder.addPathParameter("bnr15", bnr15);
        postRequestBuilder.addApplicationJsonBody(hitLogin);
        postRequestBuilder.build().getAsObjectList(String.class, callback);
    }

    @Override
    public void postForHitVorgangsfehler(HitLogin hitLogin, String bnr15, RestCallback<HitResponse> callback) {
        String endpoint = buildUrl("hit/vorgangsfehler");
        ANRequest.PostRequestBuilder postRequestBuilder = preparePost(endpoint);
        postRequestBuilder.addApplicationJsonBody(hitLogin);
        // bnr15 is added only when StringUtils.isNotEmpty accepts it; otherwise the request is
        // sent without that parameter.
        if (StringUtils.isNotEmpty(bnr15)) {
            postRequestBuilder.addQueryParameter("bnr15", bnr15);
        }
        postRequestBuilder.build().getAsObject(HitResponse.class, callback);
    }

    @Override
    public void getHitBalisnummern(RestCallback<List<String>> callback) {
        String endpoint = buildUrl("hit/balisnr");
        ANRequest.GetRequestBuilder getReq = prepareGet(endpoint);
        // Each JSON element becomes one String in the list passed to the callback.
        getReq.build().getAsObjectList(String.class, callback);
    }

    @Override
    public void getHitCodesets(RestCallback<List<HitCodeset>> callback) {
        String endpoint = buildUrl("hit/codeset");
        ANRequest.GetRequestBuilder getReq = prepareGet(endpoint);
        // HIT codes use their own HitCodeset type, separate from the RDV and AMA Codeset lists.
        getReq.build().getAsObjectList(HitCodeset.class, callback);
    }

    @Override
    public void getHitConfig(RestCallback<HitConfigParcel> callback) {
        // A GET on the same "hit/login" path that postForHitLogin posts to; only the HTTP method
        // tells the two calls apart, and the answer is parsed as a HitConfigParcel.
        String endpoint = buildUrl("hit/login");
        ANRequest.GetRequestBuilder getReq = prepareGet(endpoint);
        getReq.build().getAsObject(HitConfigParcel.class, callback);
    }

    @Override
    public void getHitTiere(String typ, RestCallback<List<HitTier>> callback) {
        String endpoint = buildUrl("hit/tiere");
        ANRequest.GetRequestBuilder getReq = prepareGet(endpoint);
        // typ is sent as the query parameter "meldeart", whereas saveHitMeldung puts the meldeart
        // into the path.
        getReq.addQueryParameter("meldeart", typ);
        getReq.build().getAsObjectList(HitTier.class, callback);
    }

}
