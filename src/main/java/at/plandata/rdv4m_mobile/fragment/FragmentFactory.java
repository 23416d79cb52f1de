/*
 * Creates the app's screen fragments through their builders, converting a Context and domain
 * objects into the title, subtitle and parcel arguments that each fragment reads once it is
 * created. Titles and subtitles come from string resources, from getHeaderString on an animal or
 * farm, or from a formatted date, and lists of animals or entries are copied into arrays before
 * they are stored. Every method is static and keeps no state, so the caller must add or show the
 * returned fragment itself. Where a method checks the tier for null, a missing tier leaves both
 * the subtitle and the tier argument null.
 */
package at.plandata.rdv4m_mobile.fragment;

import android.content.Context;

import at.plandata.android.commons.util.StringUtils;
import at.plandata.rdv4m.mobile.at.R;
import at.plandata.rdv4m_mobile.domain.Betrieb;
import at.plandata.rdv4m_mobile.domain.Tagesliste;
import at.plandata.rdv4m_mobile.domain.TageslisteEintragParcel;
import at.plandata.rdv4m_mobile.domain.TierParcel;
import at.plandata.rdv4m_mobile.domain.TutorialEintrag;
import at.plandata.rdv4m_mobile.fragment.aktionslisten.AuffaelligeTiereFragment;
import at.plandata.rdv4m_mobile.fragment.aktionslisten.AuffaelligeTiereFragment_;
import at.plandata.rdv4m_mobile.fragment.aktionslisten.BesamungenFragment;
import at.plandata.rdv4m_mobile.fragment.aktionslisten.BesamungenFragment_;
import at.plandata.rdv4m_mobile.fragment.aktionslisten.BrunstFragment;
import at.plandata.rdv4m_mobile.fragment.aktionslisten.BrunstFragment_;
import at.plandata.rdv4m_mobile.fragment.aktionslisten.DiagnosenFragment;
import at.plandata.rdv4m_mobile.fragment.aktionslisten.DiagnosenFragment_;
import at.plandata.rdv4m_mobile.fragment.aktionslisten.FehlendeDatenFragment;
import at.plandata.rdv4m_mobile.fragment.aktionslisten.FehlendeDatenFragment_;
import at.plandata.rdv4m_mobile.fragment.aktionslisten.KalbenFragment;
import at.plandata.rdv4m_mobile.fragment.aktionslisten.KalbenFragment_;
import at.plandata.rdv4m_mobile.fragment.aktionslisten.TagesbeobachtungenFragment;
import at.plandata.rdv4m_mobile.fragment.aktionslisten.TagesbeobachtungenFragment_;
import at.plandata.rdv4m_mobile.fragment.aktionslisten.TageslisteFragment;
import at.plandata.rdv4m_mobile.fragment.aktionslisten.TageslisteFragment_;
import at.plandata.rdv4m_mobile.fragment.aktionslisten.TageslistePagerFragment;
import at.plandata.rdv4m_mobile.fragment.aktionslisten.TageslistePagerFragment_;
import at.plandata.rdv4m_mobile.fragment.aktionslisten.TermineFragment;
import at.plandata.rdv4m_mobile.fragment.aktionslisten.TermineFragment_;
import at.plandata.rdv4m_mobile.fragment.aktionslisten.TrockenFragment;
import at.plandata.rdv4m_mobile.fragment.aktionslisten.TrockenFragment_;
import at.plandata.rdv4m_mobile.fragment.aktionslisten.TuErgebnisseFragment;
import at.plandata.rdv4m_mobile.fragment.aktionslisten.TuErgebnisseFragment_;
import at.plandata.rdv4m_mobile.fragment.aktionslisten.TuFragment;
import at.plandata.rdv4m_mobile.fragment.aktionslisten.TuFragment_;
import at.plandata.rdv4m_mobile.fragment.aktionslisten.ZuchtwerteExtListeFragment;
import at.plandata.rdv4m_mobile.fragment.aktionslisten.ZuchtwerteExtListeFragment_;
import at.plandata.rdv4m_mobile.fragment.ama.AmaAbgangInlandFragment;
import at.plandata.rdv4m_mobile.fragment.ama.AmaAbgangInlandFragment_;
import at.plandata.rdv4m_mobile.fragment.ama.AmaDashboardFragment;
import at.plandata.rdv4m_mobile.fragment.ama.AmaDashboardFragment_;
import at.plandata.rdv4m_mobile.fragment.ama.AmaGeburtFragment;
import at.plandata.rdv4m_mobile.fragment.ama.AmaGeburtFragment_;
import at.plandata.rdv4m_mobile.fragment.ama.AmaMelderegisterFragment;
import at.plandata.rdv4m_mobile.fragment.ama.AmaMelderegisterFragment_;
import at.plandata.rdv4m_mobile.fragment.ama.AmaOmBestellungFragment;
import at.plandata.rdv4m_mobile.fragment.ama.AmaOmBestellungFragment_;
import at.plandata.rdv4m_mobile.fragment.ama.AmaVerendungFragment;
import at.plandata.rdv4m_mobile.fragment.ama.AmaVerendungFragment_;
import at.plandata.rdv4m_mobile.fragment.ama.AmaZugangInlandFragment;
import at.plandata.rdv4m_mobile.fragment.ama.AmaZugangInlandFragment_;
import at.plandata.rdv4m_mobile.fragment.hit.HitAbgangFragment;
import at.plandata.rdv4m_mobile.fragment.hit.HitAbgangFragment_;
import at.plandata.rdv4m_mobile.fragment.hit.HitGeburtFragment;
import at.plandata.rdv4m_mobile.fragment.hit.HitGeburtFragment_;
import at.plandata.rdv4m_mobile.fragment.hit.HitLOMBestellungFragment;
import at.plandata.rdv4m_mobile.fragment.hit.HitLOMBestellungFragment_;
import at.plandata.rdv4m_mobile.fragment.hit.HitZugangFragment;
import at.plandata.rdv4m_mobile.fragment.hit.HitZugangFragment_;
import at.plandata.rdv4m_mobile.util.TextUtils;

import java.util.List;

public final class FragmentFactory {
    /**
     * Only the flag is stored as an argument; no title or subtitle is written.
     */
    public static LoginFragment createLoginFragment(Context context, boolean calledFromAnotherApp) {
        return LoginFragment_.builder()
                .withCalledFromAnotherApp(calledFromAnotherApp)
                .build();
    }

    public static WelcomeFragment createWelcomeFragment(Context context, Betrieb betrieb) {
        // betrieb must be non-null, because getHeaderString is called on it without a check.
        return WelcomeFragment_.builder()
                .withTitle(context.getString(R.string.title_willkommen))
                .withSubtitle(betrieb.getHeaderString())
                .build();
    }

    /**
     * Sets only a subtitle from resources; no title argument is written.
     */
    public static AmaGeburtFragment createAmaGeburtFragment(Context context) {
        return AmaGeburtFragment_.builder()
                .withSubtitle(context.getString(R.string.title_meldung_geburt))
                .build();
    }

    public static HitGeburtFragment createHitGeburtFragment(Context context, TierParcel tier) {
        // A null tier gives a null subtitle and a null tier argument, which Bundle accepts.
        return HitGeburtFragment_.builder()
                .withTitle(context.getString(R.string.title_meldung_geburt))
                .withSubtitle(tier != null ? tier.getHeaderString() : null)
                .withTier(tier)
                .build();
    }

    public static AmaOmBestellungFragment createAmaOmBestellungFragment(Context context) {
        return AmaOmBestellungFragment_.builder()
                .withSubtitle(context.getString(R.string.title_meldung_om_bestellung))
                .build();
    }

    public static AmaVerendungFragment createAmaVerendungFragment(Context context) {
        return AmaVerendungFragment_.builder()
                .withSubtitle(context.getString(R.string.title_meldung_verendung))
                .build();
    }

    public static TierinfoFragment createTierinfoFragment(Context context, TierParcel tier) {
        // tier is required here: getHeaderString is called without a null check, so null throws
        // NullPointerException before the builder runs, and the header passes through
        // StringUtils.toDisplayString.
        return TierinfoFragment_.builder()
                .withTitle(context.getString(R.string.title_tierinfo))
                .withSubtitle(StringUtils.toDisplayString(tier.getHeaderString()))
                .withTier(tier)
                .build();
    }

    /**
     * Like the other list screens that take only a Context, this one gets a resource subtitle and
     * no animal argument.
     */
    public static AuffaelligeTiereFragment createAuffaelligeTiereFragment(Context context) {
        return AuffaelligeTiereFragment_.builder()
                .withSubtitle(context.getString(R.string.title_auffaellige_tiere))
                .build();
    }

    public static ZrbFragment createZrbFragment(Context context, TierParcel tier) {
        // Same null handling as createHitGeburtFragment: a missing tier leaves subtitle and tier
        // null.
        return ZrbFragment_.builder()
                .withTitle(context.getString(R.string.title_zrb))
                .withSubtitle(tier != null ? tier.getHeaderString() : null)
                .withTier(tier)
                .build();
    }

    public static BrunstFragment createBrunstFragment(Context context) {
        return BrunstFragment_.builder()
                .withSubtitle(context.getString(R.string.title_brunstbeobachtung))
                .build();
    }

    public static BrunstradFragment createBrunstradFragment(Context context) {
        return BrunstradFragment_.builder()
                .withSubtitle(context.getString(R.string.title_brunstrad))
                .build();
    }

    public static DiagnosenFragment createDiagnosenFragment(Context context) {
        return DiagnosenFragment_.builder()
                .withSubtitle(context.getString(R.string.title_diagnosen))
                .build();
    }

    public static FehlendeDatenFragment createFehlendeDatenFragment(Context context) {
        return FehlendeDatenFragment_.builder()
                .withSubtitle(context.getString(R.string.title_fehlende_daten))
                .build();
    }

    public static KalbenFragment createKalbenFragment(Context context) {
        return KalbenFragment_.builder()
                .withSubtitle(context.getString(R.string.title_zum_kalben))
                .build();
    }

    public static MilchgueteFragment createMilchgueteFragment(Context context) {
        return MilchgueteFragment_.builder()
                .withSubtitle(context.getString(R.string.title_milchguete))
                .build();
    }

    public static TagesbeobachtungenFragment createTagesbeobachtungenFragment(Context context) {
        return TagesbeobachtungenFragment_.builder()
                .withSubtitle(context.getString(R.string.title_tagesbeobachtungen))
                .build();
    }

    /**
     * The pager receives no entries here; createTageslisteFragment below is the variant that is
     * given a list.
     */
    public static TageslistePagerFragment createTageslistePagerFragment(Context context) {
        return TageslistePagerFragment_.builder()
                .withSubtitle(context.getString(R.string.title_tagesliste))
                .build();
    }

    public static TermineFragment createTermineFragment(Context context) {
        return TermineFragment_.builder()
                .withSubtitle(context.getString(R.string.title_termine))
                .build();
    }

    public static TierAuswahlFragment createTierAuswahlFragment(Context context) {
        return TierAuswahlFragment_.builder()
                .withSubtitle(context.getString(R.string.title_tierauswahl))
                .build();
    }

    public static TrockenFragment createTrockenFragment(Context context) {
        return TrockenFragment_.builder()
                .withSubtitle(context.getString(R.string.title_trockenstellen))
                .build();
    }

    public static TuErgebnisseFragment createTuErgebnisseFragment(Context context) {
        return TuErgebnisseFragment_.builder()
                .withSubtitle(context.getString(R.string.title_tu_ergebnisse))
                .build();
    }

    public static TuFragment createTuFragment(Context context) {
        return TuFragment_.builder()
                .withSubtitle(context.getString(R.string.title_zur_tu))
                .build();
    }

    public static TutorialFragment createTutorialFragment(Context context) {
        return TutorialFragment_.builder()
                .withSubtitle(context.getString(R.string.title_tutorial))
                .build();
    }

    public static ZuchtwerteExtListeFragment createZuchtwerteExtListeFragment(Context context) {
        return ZuchtwerteExtListeFragment_.builder()
                .withSubtitle(context.getString(R.string.title_zuchtwerte_ext))
                .build();
    }

    /**
     * tiere must be non-null; the array is sized to the list so toArray fills it exactly, and an
     * empty list gives an empty array, with the single tier stored under its own key.
     */
    public static TierHistoriePagerFragment createTierHistoriePagerFragment(Context context, TierParcel tier, List<TierParcel> tiere) {
        return TierHistoriePagerFragment_.builder()
                .withSubtitle(context.getString(R.string.title_tierdetails))
                .withTier(tier)
                .withTiers(tiere.toArray(new TierParcel[tiere.size()]))
                .build();
    }

    public static HitDashboardFragment createHitDashboardFragment(Context context, TierParcel tier) {
        // Title from resources, and subtitle from the tier's header when one is given.
        return HitDashboardFragment_.builder()
                .withTitle(context.getString(R.string.title_hit))
                .withSubtitle(tier != null ? tier.getHeaderString() : null)
                .withTier(tier)
                .build();
    }

    public static HitLOMBestellungFragment createHitLOMBestellungFragment(Context context, TierParcel tier) {
        // The title reuses title_meldung_om_bestellung, the string that
        // createAmaOmBestellungFragment sets as its subtitle.
        return HitLOMBestellungFragment_.builder()
                .withTitle(context.getString(R.string.title_meldung_om_bestellung))
                .withSubtitle(tier != null ? tier.getHeaderString() : null)
                .withTier(tier)
                .build();
    }

    public static HitZugangFragment createHitZugangFragment(Context context, TierParcel tier) {
        return HitZugangFragment_.builder()
                .withTitle(context.getString(R.string.title_meldung_zugang))
                .withSubtitle(tier != null ? tier.getHeaderString() : null)
                .withTier(tier)
                .build();
    }

    public static TotgeburtFragment createTotgeburtFragment(Context context, TierParcel tier) {
        // Same null handling as the other HIT report screens: a missing tier leaves subtitle and
        // tier null.
        return TotgeburtFragment_.builder()
                .withTitle(context.getString(R.string.title_meldung_totgeburt))
                .withSubtitle(tier != null ? tier.getHeaderString() : null)
                .withTier(tier)
                .build();
    }

    public static ZuchtwerteExtFragment createZuchtwerteExtFragment(Context context, TierParcel tier) {
        // The subtitle is a fixed resource and getHeaderString is not called, so a null tier is
        // passed through without an exception.
        return ZuchtwerteExtFragment_.builder()
                .withSubtitle(context.getString(R.string.title_zuchtwerte_ext))
                .withTier(tier)
                .build();
    }

    public static AmaDashboardFragment createAmaDashboardFragment(Context context) {
        return AmaDashboardFragment_.builder()
                .withSubtitle(context.getString(R.string.title_ama))
                .build();
    }

    public static AmaMelderegisterFragment createAmaMelderegisterFragment(Context context) {
        return AmaMelderegisterFragment_.builder()
                .withSubtitle(context.getString(R.string.title_ama_melderegister))
                .build();
    }

    public static AmaZugangInlandFragment createAmaZugangInlandFragment(Context context) {
        return AmaZugangInlandFragment_.builder()
                .withSubtitle(context.getString(R.string.title_meldung_zugang_inland))
                .build();
    }

    public static BesamungenFragment createBesamungenFragment(Context context) {
        return BesamungenFragment_.builder()
                .withSubtitle(context.getString(R.string.title_besamung))
                .build();
    }

    public static TierinfoPagerFragment createTierinfoPagerFragment(Context context, TierParcel tier, List<TierParcel> tiere) {
        // Same contract as createTierHistoriePagerFragment: a non-null list copied into an exactly
        // sized array, plus the current tier.
        return TierinfoPagerFragment_.builder()
                .withSubtitle(context.getString(R.string.title_tierinfo))
                .withTier(tier)
                .withTiers(tiere.toArray(new TierParcel[tiere.size()]))
                .build();
    }

    public static TierHistorieFragment createTierHistorieFragment(Context context, TierParcel tier, TierHistoriePagerFragment pager) {
        // Only the subtitle and tier travel as arguments; the pager is an object reference and
        // cannot go into the Bundle.
        TierHistorieFragment fragment = TierHistorieFragment_.builder()
                .withSubtitle(context.getString(R.string.title_tierdetails))
                .withTier(tier)
                .build();
        // Set on this instance after build, so an instance that the framework recreates from its
        // arguments alone would not have the pager.
        fragment.setPagerFragment(pager);
        return fragment;
    }

    public static SettingsFragment createSettingsFragment() {
        // No arguments at all are written, so this method needs no Context.
        return SettingsFragment_.builder().build();
    }

    public static EbbFragment createEbbFragment(Context context, TierParcel tier) {
        // Builds the EbbFragment_ shown above, whose readArguments_ reads back the title, subtitle
        // and tier keys written here.
        return EbbFragment_.builder()
                .withTitle(context.getString(R.string.title_ebb))
                .withSubtitle(tier != null ? tier.getHeaderString() : null)
                .withTier(tier)
                .build();
    }

    public static HitAbgangFragment createHitAbgangFragment(Context context, TierParcel tier) {
        return HitAbgangFragment_.builder()
                .withTitle(context.getString(R.string.title_meldung_abgang))
                .withSubtitle(tier != null ? tier.getHeaderString() : null)
                .withTier(tier)
                .build();
    }

    public static TageslisteFragment createTageslisteFragment(Context context, Tagesliste tagesliste) {
        // getEintraege returns a raw List, so every element must be a TageslisteEintragParcel or
        // toArray throws ArrayStoreException; the subtitle is the list's date passed through
        // TextUtils.formatDateTime.
        List eintraege = tagesliste.getEintraege();
        return TageslisteFragment_.builder()
                .withTitle(context.getString(R.string.title_tagesliste))
                .withSubtitle(TextUtils.formatDateTime(tagesliste.getDatum()))
                .withEntries((TageslisteEintragParcel[]) eintraege.toArray(new TageslisteEintragParcel[eintraege.size()]))
                .build();
    }

    public static BetriebDashboardFragment createBetriebDashboardFragment(Context context, Betrieb betrieb) {
        // Unlike createWelcomeFragment, a null betrieb is accepted here and gives an empty
        // subtitle instead of throwing.
        return BetriebDashboardFragment_.builder()
                .withTitle(context.getString(R.string.title_betrieb))
                .withSubtitle(betrieb == null ? "" : betrieb.getHeaderString())
                .build();
    }

    public static AmaAbgangInlandFragment createAmaAbgangInlandFragment(Context context) {
        return AmaAbgangInlandFragment_.builder()
                .withSubtitle(context.getString(R.string.title_meldung_abgang_inland))
                .build();
    }

    public static InfoFragment createInfoFragment() {
        // The subtitle is a literal rather than a resource string, so it is not localised.
        return InfoFragment_.builder().withSubtitle("Info").build();
    }

    public static YoutubeFragment createYoutubeFragment(Context context, TutorialEintrag eintrag, String videoId) {
        // eintrag must be non-null; the video id comes from a separate parameter, not from
        // eintrag.
        return YoutubeFragment_.builder()
                .withTitle(context.getString(R.string.title_tutorial))
                .withSubtitle(eintrag.getViewTitle())
                .withDescription(eintrag.getDescription())
                .withVideoId(videoId)
                .build();
    }

    public static WebViewFragment createWebViewFragment(Context context, TutorialEintrag eintrag) {
        // Same title as the video screen, with the entry's title as subtitle and its URL as the
        // page to load; eintrag must be non-null.
        return WebViewFragment_.builder()
                .withTitle(context.getString(R.string.title_tutorial))
                .withSubtitle(eintrag.getViewTitle())
                .withUrl(eintrag.getUrl())
                .build();
    }
}
