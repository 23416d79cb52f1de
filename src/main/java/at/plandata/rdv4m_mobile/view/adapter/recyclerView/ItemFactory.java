/*
 * Builds the fixed lists of menu entries for the welcome screen, the farm dashboard, the report
 * screen, the per-animal report screen and the HIT error list, in a fixed order and as a new
 * ArrayList on each call. Each entry pairs display strings from the Context's resources with a
 * fragment that FragmentFactory builds at once, so every fragment of a list exists before the user
 * picks any entry. Only a few entries depend on state: the application's read-only flag, the
 * Betrieb's isVereinsstierhalter flag and whether a TierParcel is given. The class holds no state
 * and is used only through its static methods.
 */
package at.plandata.rdv4m_mobile.view.adapter.recyclerView;

import android.content.Context;

import at.plandata.rdv4m.mobile.at.R;
import at.plandata.rdv4m_mobile.RdvMobileApplication;
import at.plandata.rdv4m_mobile.domain.TierParcel;
import at.plandata.rdv4m_mobile.domain.hit.HitFehler;
import at.plandata.rdv4m_mobile.fragment.FragmentFactory;
import at.plandata.rdv4m_mobile.util.Prefs_;

import java.util.ArrayList;
import java.util.List;

public final class ItemFactory {

    /**
     * Throwing here instead of leaving the constructor empty means that even a reflective call
     * fails.
     */
    private ItemFactory() {
        throw new AssertionError();
    }

    /**
     * Returns four entries when the application is read-only and five otherwise, in the order
     * Betrieb, Tierauswahl, AMA, settings, info. The first two read their icon text from string
     * resources, while the others use literal icon markup in braces.
     */
    public static List<WelcomeAdapter.Item> createWelcomeItems(Context context,
                                                               RdvMobileApplication application,
                                                               Prefs_ prefs) {
        List<WelcomeAdapter.Item> items = new ArrayList<>();

        // The application's current Betrieb is read once here, when the list is built, and handed
        // to the dashboard fragment.
        items.add(
                new WelcomeAdapter.Item(
                        context.getString(R.string.title_betrieb_icon),
                        context.getString(R.string.title_betrieb),
                        context.getString(R.string.title_betrieb_description),
                        FragmentFactory.createBetriebDashboardFragment(context, application.getBetrieb()),
                        R.color.welcome_betrieb)
        );

        items.add(
                new WelcomeAdapter.Item(
                        context.getString(R.string.title_tierauswahl_icon),
                        context.getString(R.string.title_tierauswahl),
                        context.getString(R.string.title_tierauswahl_description),
                        FragmentFactory.createTierAuswahlFragment(context),
                        R.color.welcome_tier)
        );

        // In read-only mode the AMA entry is left out entirely rather than disabled, so the
        // entries after it move up by one: settings sits at index 2 instead of 3.
        if (!application.isReadOnly()) {
            items.add(
                    new WelcomeAdapter.Item(
                            "{rdv-ama}",
                            context.getString(R.string.title_ama),
                            context.getString(R.string.title_ama_description),
                            FragmentFactory.createAmaDashboardFragment(context),
                            R.color.welcome_ama)
            );
        }

        items.add(
                new WelcomeAdapter.Item(
                        "{fa-cogs}",
                        context.getString(R.string.title_einstellungen),
                        context.getString(R.string.title_einstellungen_description),
                        FragmentFactory.createSettingsFragment(),
                        R.color.welcome_einstellungen)
        );

        items.add(
                new WelcomeAdapter.Item(
                        "{fa-info}",
                        context.getString(R.string.title_info),
                        context.getString(R.string.title_info_description),
                        FragmentFactory.createInfoFragment(),
                        R.color.welcome_info)
        );

        // The caller gets a fresh mutable list on each call, so adding or removing entries there
        // does not affect later calls.
        return items;
    }

    /**
     * Builds 18 entries, always all of them. The first argument is a short key, the second is icon
     * markup or null, and the third is a resource title. The only thing read from application is
     * the EBB flag, and building this list constructs all eighteen fragments whether or not any
     * entry is opened.
     */
    public static List<DashboardAdapter.Item> createDashboardItems(Context context,
                                                                   RdvMobileApplication application) {
        List<DashboardAdapter.Item> items = new ArrayList<>();

        items.add(
                new DashboardAdapter.Item(
                        "BB",
                        "{fa-search}",
                        context.getString(R.string.title_brunstbeobachtung),
                        FragmentFactory.createBrunstFragment(context),
                        true)
        );

        items.add(
                new DashboardAdapter.Item(
                        "B",
                        "{rdv-sperma}",
                        context.getString(R.string.title_besamung),
                        FragmentFactory.createBesamungenFragment(context),
                        true)
        );
        items.add(
                new DashboardAdapter.Item(
                        "TK",
                        null,
                        context.getString(R.string.title_zur_tu),
                        FragmentFactory.createTuFragment(context),
                        true)
        );

        items.add(
                new DashboardAdapter.Item(
                        "TU",
                        null,
                        context.getString(R.string.title_tu_ergebnisse),
                        FragmentFactory.createTuErgebnisseFragment(context),
                        true)
        );

        items.add(
                new DashboardAdapter.Item(
                        "T",
                        null,
                        context.getString(R.string.title_trockenstellen),
                        FragmentFactory.createTrockenFragment(context),
                        true)
        );

        items.add(
                new DashboardAdapter.Item(
                        "AU",
                        "{fa-exclamation}",
                        context.getString(R.string.title_auffaellige_tiere),
                        FragmentFactory.createAuffaelligeTiereFragment(context),
                        true)
        );

        items.add(
                new DashboardAdapter.Item(
                        "K",
                        null,
                        context.getString(R.string.title_zum_kalben),
                        FragmentFactory.createKalbenFragment(context),
                        true)
        );

        items.add(
                new DashboardAdapter.Item(
                        "TA",
                        "{fa-list}",
                        context.getString(R.string.title_tagesliste),
                        FragmentFactory.createTageslistePagerFragment(context),
                        true)
        );

        items.add(
                new DashboardAdapter.Item(
                        "TE",
                        "{fa-calendar}",
                        context.getString(R.string.title_termine),
                        FragmentFactory.createTermineFragment(context),
                        true)
        );

        // MG, HIT and TG pass false as the last argument, EBB passes a computed flag, and every
        // other entry passes true.
        items.add(
                new DashboardAdapter.Item(
                        "MG",
                        "{rdv-milch}",
                        context.getString(R.string.title_milchguete),
                        FragmentFactory.createMilchgueteFragment(context),
                        false)
        );

        // The last argument follows the Betrieb's isVereinsstierhalter flag, so getBetrieb() must
        // return non-null here or this line throws. The cast of null to TierParcel selects the
        // TierParcel overload of createEbbFragment.
        items.add(
                new DashboardAdapter.Item(
                        "EBB",
                        "{rdv-sperma}",
                        context.getString(R.string.title_ebb),
                        FragmentFactory.createEbbFragment(context, (TierParcel) null),
                        application.getBetrieb().isVereinsstierhalter())
        );

        items.add(
                new DashboardAdapter.Item(
                        "HIT",
                        null,
                        context.getString(R.string.title_hit),
                        FragmentFactory.createHitDashboardFragment(context, null),
                        false)
        );

        items.add(
                new DashboardAdapter.Item(
                        "TG",
                        "Tod",
                        context.getString(R.string.title_meldung_totgeburt),
                        FragmentFactory.createTotgeburtFragment(context, null),
                        false)
        );

        items.add(
                new DashboardAdapter.Item(
                        "BRR",
                        "{rdv-brunstrad}",
                        context.getString(R.string.title_brunstrad),
                        FragmentFactory.createBrunstradFragment(context),
                        true)
        );

        items.add(
                new DashboardAdapter.Item(
                        "ZWEXT",
                        "{fa-bar-chart}",
                        context.getString(R.string.title_zuchtwerte_ext),
                        FragmentFactory.createZuchtwerteExtListeFragment(context),
                        true)
        );

        items.add(
                new DashboardAdapter.Item(
                        "FD",
                        "{fa-bolt}",
                        context.getString(R.string.title_fehlende_daten),
                        FragmentFactory.createFehlendeDatenFragment(context),
                        true)
        );

         items.add(
                new DashboardAdapter.Item(
                        "DI",
                        "{rdv-notes-medical}",
                        context.getString(R.string.title_diagnosen),
                        FragmentFactory.createDiagnosenFragment(context),
                        true)
            );


        items.add(
                new DashboardAdapter.Item(
                        "TB",
                        "{fa-history}",
                        context.getString(R.string.title_tagesbeobachtungen),
                        FragmentFactory.createTagesbeobachtungenFragment(context),
                        true)
        );


        return items;
    }

    /**
     * Returns six entries, always all of them. Here the first argument is a long key such as
     * GEBURT, and the second is short plain text such as G rather than brace markup. The exception
     * is the last entry, M, which carries {fa-list-ol}.
     */
    public static List<DashboardAdapter.Item> createReportItems(Context context) {
        List<DashboardAdapter.Item> items = new ArrayList<>();

        items.add(
                new DashboardAdapter.Item(
                        "GEBURT",
                        "G",
                        context.getString(R.string.title_meldung_geburt),
                        FragmentFactory.createAmaGeburtFragment(context),
                        true)
        );

        items.add(
                new DashboardAdapter.Item(
                        "ZUGANG-INLAND",
                        "ZI",
                        context.getString(R.string.title_meldung_zugang_inland),
                        FragmentFactory.createAmaZugangInlandFragment(context),
                        true)
        );

        items.add(
                new DashboardAdapter.Item(
                        "ABGANG",
                        "AI",
                        context.getString(R.string.title_meldung_abgang_inland),
                        FragmentFactory.createAmaAbgangInlandFragment(context),
                        true)
        );

        items.add(
                new DashboardAdapter.Item("VERENDUNG",
                        "V",
                        context.getString(R.string.title_meldung_verendung),
                        FragmentFactory.createAmaVerendungFragment(context),
                        true)
        );

        items.add(
                new DashboardAdapter.Item(
                        "OM-BESTELLUNG",
                        "B",
                        context.getString(R.string.title_meldung_om_bestellung),
                        FragmentFactory.createAmaOmBestellungFragment(context),
                        true)
        );

        items.add(
                new DashboardAdapter.Item(
                        "M",
                        "{fa-list-ol}",
                        context.getString(R.string.title_ama_melderegister),
                        FragmentFactory.createAmaMelderegisterFragment(context),
                        true)
        );

        return items;
    }

    /**
     * Returns three or four entries, and the same parcel, possibly null, goes to every fragment
     * call. With a parcel the list is GEBURT, ABGANG, OM-NACHBESTELLUNG. Without one, ZUGANG is
     * inserted at index 1.
     */
    public static List<DashboardAdapter.Item> createParcelItems(Context context,
                                                                TierParcel parcel) {
        List<DashboardAdapter.Item> items = new ArrayList<>();

        items.add(
                new DashboardAdapter.Item(
                        "GEBURT",
                        "{fa-birthday-cake}",
                        context.getString(R.string.title_meldung_geburt),
                        FragmentFactory.createHitGeburtFragment(context, parcel),
                        true)
        );

        // Inside this branch parcel is always null, so createHitZugangFragment only ever receives
        // null from this method.
        if (parcel == null) {
            items.add(
                    new DashboardAdapter.Item(
                            "ZUGANG",
                            "{fa-sign-in}",
                            context.getString(R.string.title_meldung_zugang),
                            FragmentFactory.createHitZugangFragment(context, parcel),
                            true)
            );
        }

        items.add(
                new DashboardAdapter.Item(
                        "ABGANG",
                        "{fa-sign-out}",
                        context.getString(R.string.title_meldung_abgang),
                        FragmentFactory.createHitAbgangFragment(context, parcel),
                        true)
        );

        // Uses the same title resource as the OM-BESTELLUNG entry of createReportItems, but a
        // different key and fragment.
        items.add(
                new DashboardAdapter.Item(
                        "OM-NACHBESTELLUNG",
                        "{fa-tags}",
                        context.getString(R.string.title_meldung_om_bestellung),
                        FragmentFactory.createHitLOMBestellungFragment(context, parcel),
                        true)
        );

        return items;
    }

    /**
     * Maps each HitFehler to one item in input order, with the result list presized to the input
     * size. An empty list gives an empty result, and a null list throws NullPointerException at
     * the size call. For example, status codes 1, 4 and 7 give an exclamation in the warning
     * color, a triangle in the error color, and an empty icon string.
     */
    public static List<HitFehlerAdapter.Item> createHitFehlerItems(List<HitFehler> fehlerList) {
        List<HitFehlerAdapter.Item> items = new ArrayList<>(fehlerList.size());

        for(HitFehler fehler : fehlerList) {

            String fehlerIcon = "";

            // Icon and color depend on the status code; unknown codes get no icon
            switch(fehler.getStatuscode()){
                case 0:
                    fehlerIcon = "{fa-check @color/accent}";
                    break;
                case 1:
                    fehlerIcon = "{fa-exclamation @color/warning}";
                    break;
                case 2:
                    fehlerIcon = "{fa-question-circle @color/primary}";
                    break;
                // Codes 3 and 4 fall through to share the same error icon.
                case 3:
                case 4:
                    fehlerIcon = "{fa-exclamation-triangle @color/error}";
                    break;
            }

            items.add(
                    new HitFehlerAdapter.Item(fehlerIcon, fehler.getFehlermeldung())
            );
        }

        return items;
    }
}
