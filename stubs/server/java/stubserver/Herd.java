// Stand-in for the app's REST server: the farm calls (animals, history, action lists, appointments,
// inseminations, farm lists, missing data, stillbirth). Every list is computed from the animals'
// histories in the seed and from what the app saved since; see StubServer.
package stubserver;

import static stubserver.StubServer.*;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.*;

/**
 * Serves the app's farm requests: route() matches method and path and hands off to a handler,
 * which reads or changes the JSON nodes of the request's farm (tiere, termine, besamung,
 * totgeburten) or the seed's shared catalogues in place. Most lists are not stored but rebuilt on
 * every call: repro() replays an animal's history in date order into a Repro, and the action
 * lists, heat wheel, weekly plan and the insemination and stillbirth checks read their dates from
 * it. Failures are thrown as error(title, detail); otherwise a handler returns "OK" or a node.
 * nextTsuid hands out new animal ids above every id in the seed.
 */
final class Herd {
    /**
     * Day counts: 285 from insemination to the expected calving, dry-off 56 days before that (day
     * 229), a 21-day heat cycle, and 42 days after calving before bereit() counts a cow as ready.
     */
    private static final int TRAECHTIG = 285, TROCKEN_VORHER = 56, ZYKLUS = 21, WARTEZEIT = 42;
    private final ObjectNode seed;
    /**
     * Bulls are counted too because stier() searches station bulls and the farm's own males by
     * tsuid in one list, so a new animal must not reuse a bull's id.
     */
    private long nextTsuid;

    Herd(ObjectNode seed) {
        this.seed = seed;
        for (JsonNode f : seed.get("betriebe")) for (JsonNode t : f.get("tiere")) nextTsuid = Math.max(nextTsuid, t.get("tsuid").asLong());
        for (JsonNode s : bullen()) nextTsuid = Math.max(nextTsuid, s.get("tsuid").asLong());
        nextTsuid++;
    }

    /**
     * Patterns are tried in this order and the first match answers; no match gives null. Handlers
     * that take r.arg(0) go through tier(), which throws for an id that is not a known animal.
     */
    Object route(Req r) {
        ObjectNode f = r.farm;
        JsonNode b = r.body;
        if (r.is("GET betrieb/tier")) return tierliste(f, "true".equals(r.q("sorted")));
        // The name is trimmed and upper-cased before rename() checks its length, so surrounding
        // blanks do not count toward the 20 characters.
        if (r.is("POST tier")) return rename(tier(f, txt(b, "tsuid"), true), txt(b, "name").trim().toUpperCase());
        if (r.is("GET tier/*/info")) return info(f, tier(f, r.arg(0), false));
        if (r.is("GET tier/*/aktion")) return historie(tier(f, r.arg(0), false));
        // The path's animal id is not used here; each entry of the body names its own tsuid.
        if (r.is("POST tier/*/aktion")) return saveAktionen(f, arr(b));
        if (r.is("DELETE tier/*/aktion")) return deleteAktion(tier(f, r.arg(0), true), b);
        if (r.is("POST tier/aktion")) return saveAktionen(f, b);
        if (r.is("GET betrieb/aktion")) return aktionsliste(f, String.valueOf(r.q("typ")));
        if (r.is("GET betrieb/beobachtunggruppe")) return seed.get("beobachtungsgruppen");
        if (r.is("GET betrieb/exterieurzuchtwerte")) return exterieurListe(f);
        if (r.is("GET tier/*/exterieurzuchtwerte")) return exterieur(f, tier(f, r.arg(0), false));
        if (r.is("GET termin")) return termine(f);
        if (r.is("POST termin")) return saveTermin(f, b, "true".equals(r.q("update")));
        if (r.is("DELETE termin")) return deleteTermin(f, b);
        if (r.is("GET ebb/ba")) return anstalten(f);
        if (r.is("GET ebb/ba/stierpool")) return stierpool(f, r.q("ba"), r.q("besnr"));
        if (r.is("GET ebb/*/optibull")) return optibull(f, tier(f, r.arg(0), true));
        if (r.is("POST ebb/besamung/check")) return checkBesamung(f, b);
        if (r.is("POST ebb/besamung/save")) return saveBesamung(f, b, null);
        // A missing besamungsZeitraum becomes 0, not null, so this path always stores a natural
        // service (ZRB) entry, even one of 0 days.
        if (r.is("POST ebb/besamungsZeitraum/save")) return saveBesamung(f, b, b.path("besamungsZeitraum").asInt(0));
        if (r.is("GET betrieb/tagesbeobachtungen")) return tagesbeobachtungen(f);
        if (r.is("GET betrieb/diagnosen")) return diagnosen(f);
        if (r.is("GET betrieb/wochenplan")) return wochenplan(f);
        // withArray() creates an empty milchguete array on the farm when there is none, so this
        // read can add a field to the tree.
        if (r.is("GET betrieb/milchguete")) return f.withArray("milchguete");
        if (r.is("GET betrieb/brunstrad")) return brunstrad(f, String.valueOf(r.q("typ")));
        if (r.is("GET betrieb/fehlendedaten")) return fehlendeDaten(f);
        if (r.is("POST betrieb/fehlendedaten/gewicht")) return saveGewicht(tier(f, txt(b.path("tier"), "tsuid"), true), b.path("geburtsgewicht"));
        if (r.is("POST betrieb/fehlendedaten/verlauf")) return saveVerlauf(tier(f, txt(b.path("tier"), "tsuid"), true), b);
        if (r.is("POST tier/totgeburt/check")) return checkTotgeburt(f, b);
        if (r.is("POST tier/totgeburt")) return saveTotgeburt(f, b);
        return null;
    }

    // ---------------------------------------------------------------- animals

    static LocalDate today() { return LocalDate.now(); }

    /**
     * Negative when to lies before from.
     */
    static long days(LocalDate from, LocalDate to) { return ChronoUnit.DAYS.between(from, to); }

    /**
     * Only "w" in any case counts as female; any other value, or a missing one, makes the animal
     * male for every check below.
     */
    static boolean female(JsonNode t) { return "w".equalsIgnoreCase(txt(t, "geschlecht")); }

    /**
     * Whole months completed, so a calf one day short of a year gives 11; an animal without a
     * birth date gives 0 and so never reaches the 12-, 14- or 15-month limits.
     */
    static long months(JsonNode t) {
        LocalDate geb = date(t.get("geburtsdatum"));
        return geb == null ? 0 : ChronoUnit.MONTHS.between(geb, today());
    }

    /**
     * Present means no non-null abgang; departed animals stay in tiere and are still found by
     * find() with presentOnly false, e.g. as a mother.
     */
    List<ObjectNode> present(ObjectNode f) {
        List<ObjectNode> list = new ArrayList<>();
        for (JsonNode t : f.withArray("tiere")) if (!t.hasNonNull("abgang")) list.add((ObjectNode) t);
        return list;
    }

    ObjectNode find(ObjectNode f, long tsuid, boolean presentOnly) {
        for (JsonNode t : f.withArray("tiere"))
            if (t.get("tsuid").asLong() == tsuid && !(presentOnly && t.hasNonNull("abgang"))) return (ObjectNode) t;
        return null;
    }

    private ObjectNode tier(ObjectNode f, String tsuid, boolean presentOnly) {
        // Only an all-digit id is looked up; a negative, empty or non-numeric id goes straight to
        // the not-found error.
        ObjectNode t = tsuid.matches("\\d+") ? find(f, Long.parseLong(tsuid), presentOnly) : null;
        if (t == null) throw error("Tier nicht gefunden", "Das Tier " + tsuid + " ist am Betrieb nicht vorhanden.");
        return t;
    }

    /** The animal in the herd whose ear tag matches (letters and digits only, any case). */
    ObjectNode byTag(ObjectNode f, String tag) {
        // An empty tag never matches, so a blank ear tag gives null rather than the first animal;
        // departed animals are not searched.
        for (ObjectNode t : present(f)) if (!norm(tag).isEmpty() && norm(txt(t, "lebensnummer")).equals(norm(tag))) return t;
        return null;
    }

    /**
     * Stall number, a space, then the name, or the ear tag when there is no name: snr 12 without a
     * name and tag AT123 gives "12 AT123".
     */
    static String ident(JsonNode t) {
        String name = txt(t, "name");
        return (t.hasNonNull("snr") ? txt(t, "snr") + " " : "") + (name.isEmpty() ? txt(t, "lebensnummer") : name);
    }

    /**
     * ebb is true only for a female on a farm whose ebb flag is set.
     */
    ObjectNode parcel(ObjectNode f, JsonNode t) {
        return obj("tsuid", t.get("tsuid"), "tieridentifikation", ident(t), "name", t.get("name"), "snr", t.get("snr"),
                "lebensnummer", t.get("lebensnummer"), "geschlecht", t.get("geschlecht"), "ebb", female(t) && f.path("ebb").asBoolean(),
                "geburtsdatum", t.get("geburtsdatum"), "rasse", t.get("rasse"), "nutzart", t.get("nutzart"));
    }

    private ArrayNode tierliste(ObjectNode f, boolean sorted) {
        List<ObjectNode> list = present(f);
        // Animals without snr take Integer.MAX_VALUE and so sort last; equal numbers fall back to
        // ident().
        if (sorted) list.sort(Comparator.comparing((ObjectNode t) -> t.path("snr").asInt(Integer.MAX_VALUE)).thenComparing(Herd::ident));
        ArrayNode out = NF.arrayNode();
        for (ObjectNode t : list) out.add(parcel(f, t));
        return out;
    }

    private String rename(ObjectNode t, String name) {
        if (name.isEmpty() || name.length() > 20) throw error("Name ungültig", "Der Name muss 1 bis 20 Zeichen lang sein.");
        t.put("name", name);
        return "OK";
    }

    ObjectNode addTier(ObjectNode f, String lnr, String name, String geschlecht, LocalDate geb, String rasse, ObjectNode mutter) {
        // The new stall number is one above the highest on the farm, departed animals included, so
        // it is 1 on an empty farm and is not reused after a departure.
        int snr = 0;
        for (JsonNode t : f.withArray("tiere")) snr = Math.max(snr, t.path("snr").asInt());
        ObjectNode t = obj("tsuid", nextTsuid++, "snr", snr + 1, "name", name == null || name.isBlank() ? null : name.trim().toUpperCase(),
                "lebensnummer", lnr, "geschlecht", geschlecht, "geburtsdatum", geb, "rasse", rasse,
                "nutzart", mutter == null ? null : mutter.get("nutzart"), "mutter", mutter == null ? null : mutter.get("tsuid"));
        // An empty history is added at once so repro() and chronologisch() see a fresh animal as
        // having no events.
        t.putArray("historie");
        f.withArray("tiere").add(t);
        return t;
    }

    /**
     * The entry is returned so the caller can add fields to it, as saveBesamung() adds the bull's
     * ear tag.
     */
    static ObjectNode eintrag(ObjectNode t, String typ, String code, String wert, String bemerkung, LocalDate datum, String gruppe, boolean deletable) {
        ObjectNode e = obj("typ", typ, "code", code, "wert", wert, "bemerkung", bemerkung, "datum", datum, "gruppe", gruppe, "deletable", deletable);
        t.withArray("historie").add(e);
        return e;
    }

    // ---------------------------------------------------------------- reproduction state from the history

    /** Where a female stands since her last calving, read from her history in date order. */
    static final class Repro {
        /**
         * Dates of the last calving, insemination, pregnancy check, dry-off and observed heat;
         * lakt counts calvings, nBes the inseminations since the last calving.
         */
        LocalDate kalbung, besamung, tuDatum, trocken, brunst;
        int lakt, nBes;
        String tuCode;
        /**
         * Open means no insemination since calving or a negative check ("Tn"); an insemination not
         * yet checked counts as tragend, while traechtig needs a positive check ("Tp").
         */
        boolean offen() { return besamung == null || "Tn".equalsIgnoreCase(tuCode); }
        boolean tragend() { return !offen(); }
        boolean traechtig() { return besamung != null && "Tp".equalsIgnoreCase(tuCode); }
        /**
         * An insemination 10 days ago gives a due date 275 days ahead and a dry-off date 219 days
         * ahead.
         */
        LocalDate sollKalbung() { return tragend() ? besamung.plusDays(TRAECHTIG) : null; }
        LocalDate trockenstellen() { return tragend() ? besamung.plusDays(TRAECHTIG - TROCKEN_VORHER) : null; }
        Long traechtigkeitstage() { return tragend() ? days(besamung, today()) : null; }
        /** The next expected heat: 21 days on from the last heat or failed insemination. */
        LocalDate naechsteBrunst() {
            // The base is the later of the last insemination and the last observed heat, and only
            // an open animal has a next heat. The date then steps by 21 days until it is no more
            // than two days past: a heat 50 days ago steps to 29 and 8 days ago, then 13 days
            // ahead; a heat 22 days ago gives yesterday.
            LocalDate base = besamung != null && (brunst == null || besamung.isAfter(brunst)) ? besamung : brunst;
            if (base == null || !offen()) return null;
            LocalDate d = base.plusDays(ZYKLUS);
            while (d.isBefore(today().minusDays(2))) d = d.plusDays(ZYKLUS);
            return d;
        }
    }

    /**
     * Entries are ordered by the text of their date, which is date order only for year-month-day
     * text; the sort is stable, so entries of one day keep their stored order.
     */
    static List<JsonNode> chronologisch(JsonNode t) {
        List<JsonNode> h = new ArrayList<>();
        t.path("historie").forEach(h::add);
        h.sort(Comparator.comparing((JsonNode e) -> txt(e, "datum")));
        return h;
    }

    /**
     * A calving resets everything but the calving count; a new insemination clears the previous
     * check result; a check before any insemination since calving is ignored, as are all other
     * types.
     */
    static Repro repro(JsonNode t) {
        Repro p = new Repro();
        for (JsonNode e : chronologisch(t)) {
            LocalDate d = date(e.get("datum"));
            switch (txt(e, "typ")) {
                case "K" -> { p.kalbung = d; p.lakt++; p.besamung = p.tuDatum = p.trocken = p.brunst = null; p.tuCode = null; p.nBes = 0; }
                case "B" -> { p.besamung = d; p.nBes++; p.tuCode = null; p.tuDatum = null; }
                case "TRU" -> { if (p.besamung != null) { p.tuCode = txt(e, "code"); p.tuDatum = d; } }
                case "T" -> p.trocken = d;
                case "BB" -> p.brunst = d;
                default -> { }
            }
        }
        return p;
    }

    /** Open and past the waiting time after calving, or a heifer of 15 months and more. */
    static boolean bereit(JsonNode t, Repro p) {
        // A cow that calved 41 days ago is not ready, at 42 days she is; a heifer without calvings
        // needs 15 months; males are never ready.
        return female(t) && p.offen() && (p.kalbung != null ? days(p.kalbung, today()) >= WARTEZEIT : months(t) >= 15);
    }

    /** Bits as the app groups them: 1 FEQ, 2 cell count, 4 yield rise, 8 inseminations, 16 yield drop, 32 ketosis. */
    static int auffaellig(JsonNode t, Repro p) {
        // An animal without mlp data reads 0 everywhere and gets no bit; FEQ 1.6 with three
        // inseminations since calving gives 1 | 8 = 9.
        JsonNode m = t.path("mlp");
        int ls = m.path("leistungsschwankung").asInt();
        return (m.path("feq").asDouble() > 1.5 ? 1 : 0) | (m.path("zz").asInt() > 200 ? 2 : 0) | (ls >= 15 ? 4 : 0)
                | (p.nBes >= 3 ? 8 : 0) | (ls <= -15 ? 16 : 0) | (m.path("ketoseKlasse").asInt() >= 2 ? 32 : 0);
    }

    // ---------------------------------------------------------------- history and actions

    private ArrayNode historie(ObjectNode t) {
        // Walks the date-sorted list backwards, so the newest entry comes first; an entry without
        // the deletable flag reads as not deletable.
        List<JsonNode> h = chronologisch(t);
        ArrayNode out = NF.arrayNode();
        for (int i = h.size() - 1; i >= 0; i--) {
            JsonNode e = h.get(i);
            out.add(obj("tsuid", t.get("tsuid"), "typ", e.get("typ"), "code", e.get("code"), "wert", e.get("wert"),
                    "bemerkung", e.get("bemerkung"), "datum", e.get("datum"), "gruppe", e.get("gruppe"), "deletable", e.path("deletable").asBoolean()));
        }
        return out;
    }

    /** [type title, value text, value group title] of an observation code of the catalogue, or null. */
    String[] beobachtung(String typ, String code) {
        // The type is compared ignoring case, the code exactly; the first match in catalogue order
        // wins. Callers use [0] as the entry's group, [1] as its value text and [2] to group
        // diagnoses.
        for (JsonNode g : seed.get("beobachtungsgruppen")) for (JsonNode bt : g.get("typen")) {
            if (txt(bt, "typ").equalsIgnoreCase(typ)) for (JsonNode wg : bt.get("gruppen")) for (JsonNode w : wg.get("werte"))
                if (txt(w, "code").equals(code)) return new String[]{txt(bt, "title"), txt(w, "bezeichnung"), txt(wg, "title")};
        }
        return null;
    }

    /** Saves all or nothing; a 406 lists the failing tsuids, ';'-separated, as the app reads them. */
    private String saveAktionen(ObjectNode f, JsonNode entries) {
        // Every entry is checked before any is written, so one bad entry saves none. Checks read
        // the history as it was before this batch, so entries of one batch do not see each other.
        // The detail joins the failing tsuids with ';' (e.g. "7;9"), the title the distinct
        // reasons.
        Set<String> bad = new LinkedHashSet<>(), why = new LinkedHashSet<>();
        for (JsonNode e : entries) {
            ObjectNode t = find(f, e.path("tsuid").asLong(), true);
            LocalDate d = date(e.get("datum"));
            String typ = txt(e, "typ"), problem = null;
            Repro p = t == null ? null : repro(t);
            if (t == null) problem = "Tier ist am Betrieb nicht vorhanden";
            else if (d == null || d.isAfter(today())) problem = "Datum fehlt oder liegt in der Zukunft";
            else if (beobachtung(typ, txt(e, "code")) == null) problem = "Unbekannte Beobachtung " + typ + "/" + txt(e, "code");
            else if (typ.matches("T|TRU|BB") && !female(t)) problem = "Nur für weibliche Tiere";
            else if (typ.equals("T") && !(p.traechtig() && p.trocken == null)) problem = "Tier ist nicht trächtig oder schon trockengestellt";
            else if (typ.equals("TRU") && p.besamung == null) problem = "Keine Besamung seit der letzten Kalbung";
            if (problem != null) { bad.add(txt(e, "tsuid")); why.add(problem); }
        }
        if (!bad.isEmpty()) throw error("Nicht gespeichert: " + String.join(", ", why), String.join(";", bad));
        for (JsonNode e : entries) {
            String[] b = beobachtung(txt(e, "typ"), txt(e, "code"));
            // The animal is looked up again; the first pass guarantees it is present and that its
            // code is in the catalogue.
            eintrag(find(f, e.get("tsuid").asLong(), true), txt(e, "typ"), txt(e, "code"), b[1],
                    e.path("bemerkung").asText(null), date(e.get("datum")), b[0], true);
        }
        return "OK";
    }

    /**
     * Compares the fields as text.
     */
    private static boolean same(JsonNode a, JsonNode b, String k) { return txt(a, k).equals(txt(b, k)); }

    private String deleteAktion(ObjectNode t, JsonNode b) {
        // Only the first matching entry is removed, and only one flagged deletable; entries
        // written by saveBesamung() and saveTotgeburt() are not, so they cannot be removed here.
        for (Iterator<JsonNode> it = t.withArray("historie").elements(); it.hasNext(); ) {
            JsonNode e = it.next();
            if (e.path("deletable").asBoolean() && same(e, b, "typ") && same(e, b, "code") && same(e, b, "bemerkung")
                    && Objects.equals(date(e.get("datum")), date(b.get("datum")))) {
                it.remove();
                return "OK";
            }
        }
        throw error("Nicht gelöscht", "Der Eintrag ist nicht vorhanden oder kann nicht gelöscht werden.");
    }

    // ---------------------------------------------------------------- action lists

    private ArrayNode aktionsliste(ObjectNode f, String typ) {
        // Builds one row per present female whose state fits the list type; an unknown type is
        // only thrown once the loop reaches a female, so a farm without females returns an empty
        // list for any type.
        ArrayNode list = NF.arrayNode();
        for (ObjectNode t : present(f)) {
            if (!female(t)) continue;
            Repro p = repro(t);
            LocalDate aktion = null;
            String hinweis = null;
            boolean in;
            switch (typ) {
                case "BB" -> {
                    in = p.offen() && (p.kalbung != null || months(t) >= 14);
                    aktion = p.naechsteBrunst();
                    if (aktion == null) hinweis = p.kalbung != null ? "ohne Brunst seit Kalbung" : "ohne Brunst";
                }
                case "B" -> { in = bereit(t, p); aktion = p.naechsteBrunst(); }
                // Inseminated, not yet checked and not dry; the check falls due 35 days after the
                // insemination.
                case "TK" -> { in = p.besamung != null && p.tuCode == null && p.trocken == null; aktion = in ? p.besamung.plusDays(35) : null; }
                case "TU" -> { in = p.besamung != null && p.tuCode != null; aktion = p.tuDatum; }
                case "T" -> { in = p.traechtig() && p.trocken == null; aktion = p.trockenstellen(); }
                case "K" -> { in = p.tragend(); aktion = p.sollKalbung(); }
                case "AU" -> in = auffaellig(t, p) != 0;
                default -> throw error("Unbekannte Aktionsliste", typ);
            }
            if (!in) continue;
            JsonNode m = t.path("mlp");
            ObjectNode tier = parcel(f, t);
            if (typ.equals("B") && p.kalbung != null) tier.putNull("geburtsdatum");   // cows show days in milk, heifers their age
            // lakttage is null for heifers; the reproduction fields come from the same Repro, so
            // they are null where the state has no such date.
            list.add(obj("tier", tier, "tieridentifikation", ident(t), "aktionsDatum", aktion, "aktionsHinweis", hinweis, "text", hinweis,
                    "auffaellig", auffaellig(t, p), "besamungen", p.nBes, "lakttage", p.kalbung == null ? null : days(p.kalbung, today()),
                    "letzteKalbungDatum", p.kalbung, "letzteBelegungDatum", p.besamung, "sollkalbedatum", p.sollKalbung(),
                    "traechtigkeitsTage", p.traechtigkeitstage(), "trockenstellen", p.trockenstellen(),
                    "traechtigkeitsUntersuchungCode", p.tuCode, "traechtigkeitsUntersuchungDatum", p.tuDatum, "feq", m.get("feq"),
                    "zz", m.get("zz"), "leistungsschwankung", m.get("leistungsschwankung"), "ketoseKlasse", m.get("ketoseKlasse")));
        }
        return list;
    }

    private ArrayNode brunstrad(ObjectNode f, String typ) {
        // K keeps only cows that have calved, J only heifers of 12 months and more without a
        // calving, A both.
        if (!typ.matches("[KJA]")) throw error("Unbekannter Filter", typ);
        String[] namen = {"Bereite Tiere", "Brunst beobachtet", "Besamt", "Trächtig", "Trocken", "N.besamt"};
        String[] farben = {"#4CAF50", "#E91E63", "#2196F3", "#9C27B0", "#795548", "#9E9E9E"};
        Map<String, ArrayNode> sektoren = new HashMap<>();
        for (String s : namen) sektoren.put(s, NF.arrayNode());
        for (ObjectNode t : present(f)) {
            Repro p = repro(t);
            // && binds tighter than ||: a heifer is skipped under 12 months or under filter K, a
            // cow under filter J.
            if (!female(t) || p.kalbung == null && (months(t) < 12 || typ.equals("K")) || p.kalbung != null && typ.equals("J")) continue;
            // The first matching status wins: dry, positively checked, inseminated but unchecked,
            // heat seen within 21 days, ready, otherwise not inseminated. Calving clears the dry
            // date, so Trocken only holds within the current lactation.
            String status = p.trocken != null ? "Trocken" : p.traechtig() ? "Trächtig" : p.tragend() ? "Besamt"
                    : p.brunst != null && days(p.brunst, today()) <= ZYKLUS ? "Brunst beobachtet" : bereit(t, p) ? "Bereite Tiere" : "N.besamt";
            sektoren.get(status).add(obj("tieridentifikation", ident(t), "status", status, "tier", parcel(f, t),
                    "melktage", p.kalbung != null && p.trocken == null ? days(p.kalbung, today()) : null, "traechtigkeitstage", p.traechtigkeitstage()));
        }
        ArrayNode out = NF.arrayNode();
        // Sectors come out in the order of namen with the colour of the same index; empty sectors
        // are left out.
        for (int i = 0; i < namen.length; i++)
            if (sektoren.get(namen[i]).size() > 0) out.add(obj("title", namen[i], "color", farben[i], "brunstradTiere", sektoren.get(namen[i])));
        return out;
    }

    private ArrayNode wochenplan(ObjectNode f) {
        ArrayNode out = NF.arrayNode();
        // Seven days from today; each animal's state is rebuilt for each day.
        for (int i = 0; i < 7; i++) {
            LocalDate day = today().plusDays(i);
            ArrayNode items = NF.arrayNode();
            for (ObjectNode t : present(f)) {
                Repro p = repro(t);
                if (!female(t)) continue;
                if (day.equals(p.naechsteBrunst())) items.add(tagesEintrag(f, t, "Brunst erwartet"));
                // tragend() implies an insemination, so plusDays cannot meet a null date.
                if (p.tuCode == null && p.tragend() && day.equals(p.besamung.plusDays(35))) items.add(tagesEintrag(f, t, "Trächtigkeitsuntersuchung fällig"));
                if (p.traechtig() && p.trocken == null && day.equals(p.trockenstellen())) items.add(tagesEintrag(f, t, "Trockenstellen"));
                // sollKalbung() is null unless the animal is inseminated, and equals(null) is
                // false, so only inseminated animals get this item.
                if (day.equals(p.sollKalbung())) items.add(tagesEintrag(f, t, "Kalbung erwartet"));
            }
            // Appointments also find departed animals; one without tsuid, or whose animal is not
            // found, becomes a farm item labelled "Betrieb".
            for (JsonNode tt : f.withArray("termine"))
                if (day.equals(date(tt.get("datum")))) items.add(tagesEintrag(f, tt.hasNonNull("tsuid") ? find(f, tt.get("tsuid").asLong(), false) : null,
                        "Termin: " + txt(tt, "notiz")));
            out.add(obj("datum", day, "items", items));
        }
        return out;
    }

    private ObjectNode tagesEintrag(ObjectNode f, ObjectNode t, String text) {
        return obj("tier", t == null ? null : parcel(f, t), "identifikation", t == null ? "Betrieb" : ident(t), "text", text);
    }

    private ArrayNode tagesbeobachtungen(ObjectNode f) {
        ArrayNode out = NF.arrayNode();
        // Takes entries dated from yesterday on, future ones included, whose code is in the
        // catalogue; the row's typ carries the stored group title.
        for (ObjectNode t : present(f)) for (JsonNode e : chronologisch(t)) {
            LocalDate d = date(e.get("datum"));
            if (d != null && !d.isBefore(today().minusDays(1)) && beobachtung(txt(e, "typ"), txt(e, "code")) != null)
                out.add(obj("tier", parcel(f, t), "typ", e.get("gruppe"), "wert", e.get("wert"), "bemerkung", e.get("bemerkung"),
                        "aw_beob_wert", e.get("code"), "lokation", t.get("stall")));
        }
        return out;
    }

    private ArrayNode diagnosen(ObjectNode f) {
        // Groups keep the order in which their first diagnosis appears, scanning animals in list
        // order and each history by date.
        Map<String, ArrayNode> gruppen = new LinkedHashMap<>();
        for (ObjectNode t : present(f)) for (JsonNode e : chronologisch(t)) {
            String[] b = txt(e, "typ").equals("D") ? beobachtung("D", txt(e, "code")) : null;
            if (b != null) gruppen.computeIfAbsent(b[2], k -> NF.arrayNode())
                    .add(obj("tier", parcel(f, t), "datum", e.get("datum"), "diagnose", obj("code", e.get("code"), "bezeichnung", b[1])));
        }
        ArrayNode out = NF.arrayNode();
        gruppen.forEach((g, l) -> out.add(obj("diagnosengruppenbezeichnung", g, "diagnosetiere", l)));
        return out;
    }

    // ---------------------------------------------------------------- info, breeding values

    private ObjectNode info(ObjectNode f, ObjectNode t) {
        Repro p = repro(t);
        // The mother is found even after she has left the farm.
        ObjectNode mutter = t.hasNonNull("mutter") ? find(f, t.get("mutter").asLong(), false) : null;
        // The breed is shown through the category 1 code set, falling back to the raw code.
        StringBuilder s = new StringBuilder("Lebensnummer: " + txt(t, "lebensnummer") + "\nGeburtsdatum: " + dmy(date(t.get("geburtsdatum")))
                + "\nRasse: " + code(1, txt(t, "rasse")) + "\nGeschlecht: " + (female(t) ? "weiblich" : "männlich"));
        if (mutter != null) s.append("\nMutter: ").append(ident(mutter));
        if (t.hasNonNull("vater")) s.append("\nVater: ").append(txt(t, "vater"));
        if (t.hasNonNull("abgang")) s.append("\nAbgang: ").append(dmy(date(t.get("abgang"))));
        if (female(t)) {
            s.append("\nLaktation: ").append(p.lakt);
            if (p.kalbung != null) s.append(", letzte Kalbung ").append(dmy(p.kalbung)).append(" (").append(days(p.kalbung, today())).append(" Tage)");
            if (p.besamung != null) s.append("\nBesamungen: ").append(p.nBes).append(", letzte ").append(dmy(p.besamung));
            // Dry takes precedence, then a positive check, then an unchecked insemination.
            s.append("\nStatus: ").append(p.trocken != null ? "trocken" : p.traechtig() ? "trächtig" : p.tragend() ? "besamt" : "nicht trächtig");
            if (p.tragend()) s.append(", Kalbung erwartet am ").append(dmy(p.sollKalbung()));
        }
        return obj("info", s.toString(), "mutter", mutter == null ? null : parcel(f, mutter));
    }

    /** The description of a code in the RDV code set of a category, or the code itself. */
    String code(int category, String code) {
        // Returns the code unchanged when the category or code is unknown; saveVerlauf() relies on
        // this to reject unknown codes.
        for (JsonNode c : seed.get("codesets").get("rdv")) if (c.get("category").asInt() == category)
            for (JsonNode i : c.get("items")) if (txt(i, "code").equals(code)) return txt(i, "description");
        return code;
    }

    private ArrayNode exterieurListe(ObjectNode f) {
        ArrayNode out = NF.arrayNode();
        // Any animal with a zuchtwerte field is listed, even if its value is null.
        for (ObjectNode t : present(f)) if (t.has("zuchtwerte")) out.add(parcel(f, t));
        return out;
    }

    private ObjectNode exterieur(ObjectNode f, ObjectNode t) {
        if (!t.has("zuchtwerte")) throw error("Keine Zuchtwerte", "Für " + ident(t) + " sind keine Zuchtwerte vorhanden.");
        // The values are deep-copied so adding tsuid does not change the stored node; withArray()
        // adds empty exterieur and besonderheiten arrays to the animal when missing.
        return obj("tier", parcel(f, t), "zuchtwerte", ((ObjectNode) t.get("zuchtwerte").deepCopy()).put("tsuid", t.get("tsuid").asLong()),
                "exterieurzuchtwerte", t.withArray("exterieur"), "genetischebesonderheiten", t.withArray("besonderheiten"));
    }

    // ---------------------------------------------------------------- appointments (no id: matched by animal, date, note)

    private ArrayNode termine(ObjectNode f) {
        List<JsonNode> list = new ArrayList<>();
        f.withArray("termine").forEach(list::add);
        // Sorted by the text of the date; each row carries the farm's lfbis.
        list.sort(Comparator.comparing((JsonNode t) -> txt(t, "datum")));
        ArrayNode out = NF.arrayNode();
        for (JsonNode tt : list) {
            ObjectNode t = tt.hasNonNull("tsuid") ? find(f, tt.get("tsuid").asLong(), false) : null;
            out.add(obj("tier", t == null ? null : parcel(f, t), "datum", tt.get("datum"), "notiz", tt.get("notiz"), "lfbis", f.get("lfbis")));
        }
        return out;
    }

    /** One appointment per animal; with update, one of the same animal and day is replaced, else only an identical one. */
    private String saveTermin(ObjectNode f, JsonNode b, boolean update) {
        if (date(b.get("datum")) == null) throw error("Datum fehlt", "Ein Termin braucht ein Datum.");
        // A tiere array names several animals; without one the single tier is used, and when that
        // is also missing the appointment gets a null tsuid and belongs to the farm.
        List<JsonNode> tiere = new ArrayList<>();
        b.path("tiere").forEach(tiere::add);
        if (tiere.isEmpty()) tiere.add(b.path("tier"));
        // Every named animal is checked before the first write, so one unknown animal saves
        // nothing.
        for (JsonNode tp : tiere) if (tp.hasNonNull("tsuid")) tier(f, txt(tp, "tsuid"), true);
        for (JsonNode tp : tiere) {
            ObjectNode neu = obj("tsuid", tp.get("tsuid"), "datum", date(b.get("datum")), "notiz", b.get("notiz"));
            // Without update only an identical appointment is dropped before adding, so saving the
            // same one twice keeps one; with update one of the same animal and day is replaced
            // whatever its note.
            removeTermin(f, neu, !update);
            f.withArray("termine").add(neu);
        }
        return "OK";
    }

    private boolean removeTermin(ObjectNode f, JsonNode t, boolean sameNote) {
        // At most the first match is removed; the result tells whether one was.
        for (Iterator<JsonNode> it = f.withArray("termine").elements(); it.hasNext(); ) {
            JsonNode e = it.next();
            if (same(e, t, "tsuid") && Objects.equals(date(e.get("datum")), date(t.get("datum"))) && (!sameNote || same(e, t, "notiz"))) {
                it.remove();
                return true;
            }
        }
        return false;
    }

    private String deleteTermin(ObjectNode f, JsonNode b) {
        // Deleting needs animal, day and note all to match.
        if (!removeTermin(f, obj("tsuid", b.path("tier").get("tsuid"), "datum", b.get("datum"), "notiz", b.get("notiz")), true))
            throw error("Termin nicht gefunden", "Der Termin ist nicht (mehr) vorhanden.");
        return "OK";
    }

    // ---------------------------------------------------------------- inseminations

    private List<JsonNode> bullen() {
        // A fresh list over every station's bulls in seed order, so stier() can append the farm's
        // own males without touching the seed.
        List<JsonNode> list = new ArrayList<>();
        for (JsonNode ba : seed.get("besamungsanstalten")) ba.get("stiere").forEach(list::add);
        return list;
    }

    private ArrayNode anstalten(ObjectNode f) {
        ArrayNode out = NF.arrayNode();
        // One row per station the farm belongs to, copied so the added name is not stored on the
        // farm; a number not in the seed keeps the name "Eigener Stier", and with several matches
        // the last wins.
        for (JsonNode m : f.withArray("besamung")) {
            String name = "Eigener Stier";
            for (JsonNode ba : seed.get("besamungsanstalten")) if (ba.get("rdvNummer").equals(m.get("rdvNummer"))) name = txt(ba, "name");
            out.add(((ObjectNode) m.deepCopy()).put("name", name));
        }
        return out;
    }

    /** A station's bulls; "AZ" (own bull) is the farm's own males of a year and more. */
    private ArrayNode stierpool(ObjectNode f, String ba, String besnr) {
        boolean member = false;
        // Membership needs both the station number and the inseminator number to match one farm
        // entry; a missing query value matches none and so is refused.
        for (JsonNode m : f.withArray("besamung")) member |= txt(m, "rdvNummer").equals(ba) && txt(m, "besamerNummer").equals(besnr);
        if (!member) throw error("Keine Berechtigung", "Besamer " + besnr + " ist für " + ba + " nicht freigeschaltet.");
        ArrayNode out = NF.arrayNode();
        if (ba.equals("AZ")) {
            // Only present males of 12 months and more; all other stations list their seed bulls.
            for (ObjectNode t : present(f)) if (!female(t) && months(t) >= 12) out.add(eigenerStier(t));
        } else for (JsonNode b : seed.get("besamungsanstalten")) if (txt(b, "rdvNummer").equals(ba)) out.addAll((ArrayNode) b.get("stiere"));
        return out;
    }

    private static ObjectNode eigenerStier(JsonNode t) {
        return obj("hbnr", null, "lnr", t.get("lebensnummer"), "name", t.get("name"), "rasse", t.get("rasse"), "tsuid", t.get("tsuid"));
    }

    /** Bulls of the cow's breed by total merit, leaving out her sire and her dam's sire. */
    private ArrayNode optibull(ObjectNode f, ObjectNode kuh) {
        if (!female(kuh)) throw error("Kein Vorschlag", "Optibull gibt es nur für weibliche Tiere.");
        ObjectNode mutter = kuh.hasNonNull("mutter") ? find(f, kuh.get("mutter").asLong(), false) : null;
        List<JsonNode> list = new ArrayList<>();
        for (JsonNode s : bullen()) {
            // Sires are compared by normalised ear tag, so spacing and case of the tag do not
            // matter.
            String lnr = norm(txt(s, "lnr"));
            if (s.get("rasse").equals(kuh.get("rasse")) && !lnr.equals(norm(txt(kuh, "vater")))
                    && !(mutter != null && lnr.equals(norm(txt(mutter, "vater"))))) list.add(s);
        }
        // Highest total merit first, a missing value counting as 0; the stable sort keeps seed
        // order among equals, and at most three bulls are returned.
        list.sort(Comparator.comparing((JsonNode s) -> -s.path("gzw").asInt()));
        ArrayNode out = NF.arrayNode();
        for (JsonNode s : list.subList(0, Math.min(3, list.size())))
            out.add(obj("optibull", txt(s, "name") + " (" + txt(s, "rasse") + ", GZW " + s.path("gzw").asInt() + ")", "tsuid", s.get("tsuid")));
        return out;
    }

    /** A bull by tsuid, or by ear tag, herd-book number, tsuid text or name (station bulls and the farm's own). */
    JsonNode stier(ObjectNode f, JsonNode tsuid, String key) {
        // The farm's males join here at any age, unlike stierpool()'s 12 months.
        List<JsonNode> alle = bullen();
        for (ObjectNode t : present(f)) if (!female(t)) alle.add(eigenerStier(t));
        String k = key == null ? "" : key.trim();
        for (JsonNode s : alle)
            if (tsuid != null && !tsuid.isNull() ? s.get("tsuid").asLong() == tsuid.asLong() : !k.isEmpty() && (norm(k).equals(norm(txt(s, "lnr")))
                    || norm(k).equals(norm(txt(s, "hbnr"))) || k.equals(txt(s, "tsuid")) || k.equalsIgnoreCase(txt(s, "name")))) return s;
        return null;
    }

    private ObjectNode checkBesamung(ObjectNode f, JsonNode b) {
        // Answers with a copy of the request, completed by the resolved cow and bull, the flags
        // valid and update, and a message.
        ObjectNode res = b.deepCopy();
        // A tsuid finds only a present cow; without one the ear tag is used.
        ObjectNode kuh = b.hasNonNull("kuhTsuid") ? find(f, b.get("kuhTsuid").asLong(), true) : byTag(f, txt(b, "kuhLnr"));
        JsonNode stier = stier(f, b.get("stierTsuid"), b.path("stierLnr").asText(null));
        LocalDate d = date(b.get("belegungsDatum"));
        Repro p = kuh == null ? null : repro(kuh);
        String problem = null;
        // Checks run in this order and only the first failure is reported; an insemination on the
        // same day as the last one passes because isBefore is false for equal dates.
        if (kuh == null) problem = "Das Tier " + txt(b, "kuhLnr") + " ist am Betrieb nicht vorhanden.";
        else if (!female(kuh)) problem = ident(kuh) + " ist kein weibliches Tier.";
        else if (b.hasNonNull("lfbis") && !txt(b, "lfbis").equals(txt(f, "lfbis"))) problem = "Der Betrieb stimmt nicht überein.";
        else if (d == null || d.isAfter(today())) problem = "Das Belegungsdatum fehlt oder liegt in der Zukunft.";
        else if (p.kalbung != null && d.isBefore(p.kalbung)) problem = "Das Belegungsdatum liegt vor der letzten Kalbung (" + dmy(p.kalbung) + ").";
        else if (p.besamung != null && d.isBefore(p.besamung)) problem = "Das Belegungsdatum liegt vor der letzten Besamung (" + dmy(p.besamung) + ").";
        else if (p.traechtig()) problem = ident(kuh) + " ist trächtig (TU positiv am " + dmy(p.tuDatum) + ").";
        else if (stier == null) problem = "Der Stier " + txt(b, "stierLnr") + " wurde nicht gefunden.";
        // update means the date equals the last insemination, which the save then replaces instead
        // of adding another.
        boolean valid = problem == null, update = p != null && d != null && d.equals(p.besamung);
        if (kuh != null) res.put("kuhTsuid", kuh.get("tsuid").asLong()).set("kuhLnr", kuh.get("lebensnummer"));
        if (stier != null) res.put("stierTsuid", stier.get("tsuid").asLong()).put("stierLnr", txt(stier, "lnr")).set("stierName", stier.get("name"));
        if (valid) {
            // With two inseminations since calving a new date gives "3"; the same day as the last
            // gives "2" and the message starts with the replacement note.
            int folge = update ? p.nBes : p.nBes + 1;
            res.put("reihenfolge", String.valueOf(folge));
            // On success the message is a confirmation; otherwise it is the problem found above.
            problem = (update ? "Ersetzt die Besamung vom selben Tag: " : "") + folge + ". Besamung von " + ident(kuh)
                    + " mit " + txt(stier, "name") + " am " + dmy(d) + ".";
        }
        return res.put("valid", valid).put("update", update).put("message", problem);
    }

    /** Saves an insemination (EBB) or, with days, a natural service period (ZRB); it is checked again first. */
    private String saveBesamung(ObjectNode f, JsonNode b, Integer zeitraum) {
        // The request is checked again so a save cannot skip the rules; the date is non-null once
        // valid.
        ObjectNode res = checkBesamung(f, b);
        if (!res.get("valid").asBoolean()) throw error("Besamung nicht gespeichert", txt(res, "message"));
        ObjectNode kuh = find(f, res.get("kuhTsuid").asLong(), true);
        LocalDate d = date(res.get("belegungsDatum"));
        // Every insemination of that day is removed, not just the first, so the new entry stands
        // alone.
        for (Iterator<JsonNode> it = kuh.withArray("historie").elements(); it.hasNext(); ) {
            JsonNode e = it.next();
            if (txt(e, "typ").equals("B") && d.equals(date(e.get("datum")))) it.remove();
        }
        String name = txt(res, "stierName"), lnr = txt(res, "stierLnr");
        // With 30 days the note reads "Natursprung <name> (<tag>), 30 Tage bis" and the date 30
        // days on; without days it names the inseminator, or "-" when none is given.
        String bemerkung = zeitraum == null ? "Stier " + name + " (" + lnr + "), Besamer " + b.path("besamerNummer").asText("-")
                : "Natursprung " + name + " (" + lnr + "), " + zeitraum + " Tage bis " + dmy(d.plusDays(zeitraum));
        // Stored as not deletable; the code is the kind of service from the request, or ZRB for a
        // service period.
        eintrag(kuh, "B", zeitraum == null ? b.path("belegungsArt").asText(null) : "ZRB", name, bemerkung, d, "Besamung", false).put("stier", lnr);
        return "OK";
    }

    // ---------------------------------------------------------------- missing data

    private ObjectNode fehlendeDaten(ObjectNode f) {
        ArrayNode gewichte = NF.arrayNode(), verlaeufe = NF.arrayNode();
        // Both lists cover the last 365 days only.
        LocalDate jahr = today().minusDays(365);
        for (ObjectNode t : present(f)) {
            LocalDate geb = date(t.get("geburtsdatum"));
            // Only calves with a recorded mother, no birth weight and a birth date inside the year
            // are asked for a weight.
            if (t.hasNonNull("mutter") && !t.hasNonNull("geburtsgewicht") && geb != null && geb.isAfter(jahr)) {
                ObjectNode m = find(f, t.get("mutter").asLong(), false);
                gewichte.add(obj("tier", parcel(f, t), "geburtsgewicht", null, "mutterTieridentifikation", m == null ? null : ident(m)));
            }
            // lakt counts every calving in date order, so the third calving gets laktnr 3; only
            // calvings without a code are listed.
            int lakt = 0;
            for (JsonNode e : chronologisch(t))
                if (txt(e, "typ").equals("K") && ++lakt > 0 && txt(e, "code").isEmpty() && date(e.get("datum")).isAfter(jahr))
                    verlaeufe.add(obj("tier", parcel(f, t), "datum", e.get("datum"), "laktnr", lakt, "verlauf", null));
        }
        return obj("geburtsgewichte", gewichte, "geburtsverlaeufe", verlaeufe);
    }

    private String saveGewicht(ObjectNode t, JsonNode kg) {
        // A missing or non-numeric weight reads as -1 and is refused; the range is 15 to 80 kg
        // inclusive, and a decimal such as 80.5 is cut to 80 and stored. The detail has two parts
        // joined by ';'.
        if (kg.asInt(-1) < 15 || kg.asInt() > 80) throw error("Geburtsgewicht unplausibel", "Erlaubt sind 15 bis 80 kg;Eingegeben: " + kg.asText() + " kg");
        t.put("geburtsgewicht", kg.asInt());
        return "OK";
    }

    private String saveVerlauf(ObjectNode t, JsonNode b) {
        String verlauf = txt(b, "verlauf");
        // A code counts as known only when the category 2 code set gives it a description other
        // than the code itself.
        if (code(2, verlauf).equals(verlauf)) throw error("Geburtsverlauf ungültig", "Unbekannter Code: " + verlauf);
        // The first calving on the given date gets the code and its description as value; none on
        // that date gives an error whose detail is animal and date joined by ';'.
        for (JsonNode e : t.withArray("historie"))
            if (txt(e, "typ").equals("K") && Objects.equals(date(e.get("datum")), date(b.get("datum")))) {
                ((ObjectNode) e).put("code", verlauf).put("wert", code(2, verlauf));
                return "OK";
            }
        throw error("Kalbung nicht gefunden", ident(t) + ";" + dmy(date(b.get("datum"))));
    }

    // ---------------------------------------------------------------- stillbirth

    /** Side-effect free; a 406 is a warning the user may override. */
    private String checkTotgeburt(ObjectNode f, JsonNode b) {
        // Missing fields and a future date are thrown first; then a dam by ear tag is checked.
        // Gestation passes from 265 to 305 days: 270 days (off by 15) passes, 306 (off by 21)
        // warns.
        LocalDate d = pflichtTotgeburt(b);
        ObjectNode mutter = byTag(f, txt(b, "ohrmarke"));
        Repro p = mutter == null ? null : repro(mutter);
        String warn = mutter == null ? "Das Muttertier " + txt(b, "ohrmarke") + " ist am Betrieb nicht vorhanden."
                : !female(mutter) ? ident(mutter) + " ist kein weibliches Tier."
                : p.besamung == null ? ident(mutter) + " hat seit der letzten Kalbung keine Besamung."
                : Math.abs(days(p.besamung, d) - TRAECHTIG) > 20 ? "Die Trächtigkeitsdauer von " + days(p.besamung, d) + " Tagen ist unplausibel." : null;
        if (warn != null) throw error("Totgeburt prüfen", warn);
        return "OK";
    }

    private static LocalDate pflichtTotgeburt(JsonNode b) {
        LocalDate d = date(b.get("geburtsdatum"));
        // Ear tag, birth date and breed are required; a birth date of today is allowed.
        if (txt(b, "ohrmarke").isBlank() || d == null || txt(b, "rasse").isEmpty())
            throw error("Angaben unvollständig", "Ohrmarke, Geburtsdatum und Rasse sind Pflichtfelder.");
        if (d.isAfter(today())) throw error("Geburtsdatum ungültig", "Das Geburtsdatum liegt in der Zukunft.");
        return d;
    }

    /** Records the stillbirth; on a known dam as a calving, which ends her pregnancy. */
    private String saveTotgeburt(ObjectNode f, JsonNode b) {
        // Only the required fields are checked here, not the warnings of checkTotgeburt(), so a
        // warning the user overrode does not block the save.
        LocalDate d = pflichtTotgeburt(b);
        // The request is stored as sent, even when no dam is found.
        f.withArray("totgeburten").add(b);
        ObjectNode mutter = byTag(f, txt(b, "ohrmarke"));
        String verbleib = txt(b, "verbleib");
        // A calving entry resets the dam's Repro: the calving count rises and her insemination,
        // check, dry-off and heat dates are cleared. The remark adds the sex and, when given, the
        // whereabouts described through code set 3.
        if (mutter != null && female(mutter)) eintrag(mutter, "K", b.path("verlauf").asText(null), "Totgeburt", "Totgeburt, "
                + txt(b, "geschlecht") + (verbleib.isEmpty() ? "" : ", Verbleib: " + code(3, verbleib)), d, "Kalbung", false);
        return "OK";
    }
}
