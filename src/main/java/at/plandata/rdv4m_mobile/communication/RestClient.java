/*
 * Declares the contract for a client that talks to a REST backend. Every method returns void, and
 * the methods that deliver data hand it to a RestCallback typed with the expected result, so
 * callers never receive a value directly. Several get… methods have a prefetch… counterpart that
 * takes the same inputs without a callback. Many reads also take a forceRefresh flag chosen by the
 * caller. Write methods (save…, delete…, set…) mostly take a raw RestCallback, while
 * clearRequstCache and cancelAllRequests act on no single endpoint.
 */
package at.plandata.rdv4m_mobile.communication;

import androidx.annotation.Nullable;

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

import java.util.Date;
import java.util.List;

public interface RestClient {
    /**
     * Takes a raw RestCallback, so no typed payload reaches the caller and the callback's type
     * parameter goes unchecked at compile time.
     */
    void saveTosAccepted(TosVorlage tos, RestCallback callback);
    void getRdvCodeset(RestCallback<List<Codeset>> callback);
    /**
     * Has no callback parameter, so whatever it fetches cannot be handed back to the caller
     * through this call.
     */
    void prefetchRdvCodeset();
    void getAmaCodeset(RestCallback<List<Codeset>> callback);
    void prefetchAmaCodeset();

    void getAbgangsursachen(TierParcel tier, RestCallback<List<String>> callback);
    /**
     * Mirrors getAbgangsursachen with the same TierParcel argument but no callback, so its outcome
     * stays inside the implementation.
     */
    void prefetchAbgangsursachen(TierParcel tier);

    void getTos(String kundennummer, String gln, RestCallback<TosVorlage> callback);

    /**
     * Pairs a Login with a boxed Long betriebId, so null is a representable id, and the contract
     * leaves its handling to the implementation.
     */
    void postForBetriebToken(Login login, Long betriebId, RestCallback<ApiToken> callback);

    void postForAmaToken(AmaLogin login, RestCallback<ApiToken> callback);

    /**
     * Uses the same Login type as postForBetriebToken but returns a list of Betrieb instead of a
     * token.
     */
    void postForBetriebListe(Login login, RestCallback<List<Betrieb>> callback);

    void postForBetriebseinstieg(RestCallback<List<Betrieb>> callback);

    /**
     * The boolean comes first and the callback last, the same argument order every forceRefresh
     * method here uses.
     */
    void getTierliste(boolean forceRefresh, RestCallback<List<TierParcel>> callback);

    void getTierHistorie(Long tierId, boolean forceRefresh, RestCallback<List<TierHistorieEintrag>> callback);

    void getBesamungsanstalten(RestCallback<List<MitgliedBesamung>> callback);

    void getStierpool(MitgliedBesamung besamungsanstalt, RestCallback<List<Stier>> callback);

    void checkBesamung(Besamung besamung, RestCallback<Besamung> callback);

    void saveAktion(TierHistorieEintrag eintrag, RestCallback callback);

    /**
     * The list counterpart of saveAktion, with the same raw callback, so a batch reports no
     * per-entry typed result.
     */
    void saveAktionen(List<TierHistorieEintrag> list, RestCallback callback);

    void saveGeburtsgewicht(Geburtsgewicht geburtsgewicht, RestCallback callback);

    void saveGeburtsverlauf(Geburtsverlauf geburtsverlauf, RestCallback callback);

    void saveTotgeburt(Totgeburt totgeburt, RestCallback callback);

    void getAktionsliste(String tierkennung, boolean forceRefresh, RestCallback<List<AktionslisteEintrag>> callback);

    void getTierInfo(Long tierId, RestCallback<TierInfoParcel> callback);


    void getExterieurzuchtertTierliste(boolean forceRefresh, RestCallback<List<TierParcel>> callback);

    void getExterieurzuchtwerte(Long tierId, RestCallback<ExterieurZuchtwerteTier> callback);

    void getOptibullvorschlaege(Long tierId, RestCallback<List<StierVorschlag>> callback);

    void saveBesamung(Besamung besamung, RestCallback callback);

    void prefetchTierliste();

    void prefetchTierHistorie(Long id);

    void prefetchBesamungsanstalten();

    /**
     * Unlike checkBesamung, which returns a typed Besamung, this check uses a raw callback and
     * yields no typed payload.
     */
    void checkTotgeburt(Totgeburt totgeburt, RestCallback callback);


    void saveBesamungsZeitraum(BesamungsZeitraum besamungsZeitraum, RestCallback callback);


    void deleteAktion(TierHistorieEintrag aktion, RestCallback callback);

    void getAmaBesamungsvorschlaege(String lebensnummer, String gln, RestCallback<List<AmaTier>> callback);


    void prefetchOptibullvorschlaege(Long tierId);

    void getDiagnosen(boolean forceRefresh, RestCallback<List<DiagnoseTierGruppe>> callback);

    void getHitBalisnummern(RestCallback<List<String>> callback);

    void getHitConfig(RestCallback<HitConfigParcel> callback);

    void getHitCodesets(RestCallback<List<HitCodeset>> callback);

    /**
     * The betriebsnummer travels apart from the meldung, and unlike most saves the callback is
     * typed with HitResponse.
     */
    void saveHitMeldung(HitMeldung meldung, String betriebsnummer, RestCallback<HitResponse> callback);



    void prefetchAmaMelderegister();


    void setTiername(Long id, String tiername, RestCallback callback);

    void getHitTiere(String betriebsnummer, RestCallback<List<HitTier>> callback);

    void postForHitFreieOhrmarken(HitLogin login, String betriebsnummer, RestCallback<List<String>> callback);


    void postForHitVorgangsfehler(HitLogin hitLogin, @Nullable String vorgangsnummer, RestCallback<HitResponse> callback);

    void postForHitLogin(HitLogin login, RestCallback<HitResponse> callback);

    void getFehlendeDaten(boolean forceRefresh, RestCallback<FehlendeDaten> callback);

    /**
     * The only save method that also takes a forceRefresh flag, which places it alongside
     * getTermine's signature.
     */
    void saveTermin(Termin termin, boolean forceRefresh, RestCallback callback);

    void getTermine(boolean forceRefresh, RestCallback<List<Termin>> callback);


    void deleteTermin(Termin termin, RestCallback callback);

    /**
     * The range is given by two Date values. Whether the bounds are inclusive, or whether until
     * may precede from, is not fixed by this contract.
     */
    void getMilchguete(Date from, Date until, RestCallback<List<MilchgueteEintrag>> callback);

    void getTutorialEintraege(boolean forceRefresh, RestCallback<List<TutorialEintrag>> callback);

    void getBrunstrad(String tierKennung, boolean forceRefresh, RestCallback<List<BrunstradSektor>> callback);

    void getTagesbeobachtungen(boolean forceRefresh, RestCallback<List<Tagesbeobachtung>> callback);

    void getBeobachtungsgruppen(RestCallback<List<BeobachtungGruppe>> callback);

    void prefetchBeobachtungsgruppen();

    void prefetchTierInfo(Long id);

    void getWochenplan(RestCallback<List<Tagesliste>> callback);

    void getAmaStallregister(RestCallback<List<AmaTier>> callback);

    void prefetchAmaStallregister();

    void getAmaMelderegister(boolean forceRefresh, RestCallback<List<AmaMelredegisterEintrag>> callback);

    void getAmaFreieOhrmarken(RestCallback<List<String>> callback);

    void prefetchAmaFreieOhrmarken();

    /**
     * Mirrors saveHitMeldung: a separate betriebsnummer and a callback typed with AmaResponse
     * rather than a raw one.
     */
    void saveAmaMeldung(AmaMeldung meldung, String betriebsnummer, RestCallback<AmaResponse> callback);

    /**
     * The name is spelled clearRequstCache, so callers and implementations must use exactly this
     * spelling.
     */
    void clearRequstCache();

    /**
     * Takes no arguments and no callback, so it cannot be narrowed to one endpoint and reports no
     * outcome to the caller.
     */
    void cancelAllRequests();

    void prefetchTutorialEintraege();

}
