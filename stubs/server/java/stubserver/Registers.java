// Stand-in for the app's REST server: the calls to the animal registers, AMA (Austria) and HIT
// (Germany). Reports are judged from their content against the farm's herd and ear tags; an
// accepted report changes the herd and shows in the registers afterwards. See StubServer.
package stubserver;

import static stubserver.Herd.*;
import static stubserver.StubServer.*;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.LocalDate;
import java.util.*;

final class Registers {
    private final ObjectNode seed;
    private final Herd herd;

    Registers(ObjectNode seed, Herd herd) { this.seed = seed; this.herd = herd; }

    Object route(Req r) {
        ObjectNode f = r.farm;
        if (r.is("GET ama/codeset")) return seed.get("codesets").get("ama");
        if (r.is("GET tier/*/abgangsursachen")) return abgangsursachen(f, r.arg(0));
        if (r.seg.length > 1 && r.seg[0].equals("ama")) {
            if (r.session.amaUser() == null || !f.has("ama")) throw error("Nicht bei der AMA angemeldet", "Bitte zuerst mit AMA-Benutzer und PIN anmelden.");
            ObjectNode ama = (ObjectNode) f.get("ama");
            if (r.is("GET ama/ohrmarken")) return ama.withArray("ohrmarken");
            if (r.is("GET ama/stallregister")) return stallregister(f);
            if (r.is("GET ama/besamungstier/*")) return besamungstiere(f, r.arg(0), date(NF.textNode(r.q("kalbedatum"))));
            if (r.is("GET ama/melderegister")) return melderegister(ama);
            if (r.is("POST ama/meldung/*")) return amaMeldung(f, ama, r.arg(0), r.body);
        }
        if (r.seg.length > 1 && r.seg[0].equals("hit")) {
            if (!f.has("hit")) throw error("Kein HIT-Zugang", "Für diesen Betrieb ist keine HIT-Meldung eingerichtet.");
            ObjectNode hit = (ObjectNode) f.get("hit");
            if (r.is("GET hit/login")) return obj("meldungAlsBenutzer", hit.get("meldungAlsBenutzer"), "showMitbenutzer", hit.get("showMitbenutzer"), "vvvoNr", hit.get("vvvoNr"));
            if (r.is("POST hit/login")) return hitLogin(hit, r.body);
            if (r.is("GET hit/codeset")) return seed.get("codesets").get("hit");
            if (r.is("GET hit/balisnr")) return hit.withArray("balisnr");
            if (r.is("POST hit/vorgangsfehler")) return vorgangsfehler(hit, r.body, r.q("bnr15"));
            if (r.is("GET hit/tiere")) return hitTiere(f, String.valueOf(r.q("meldeart")));
            if (r.is("POST hit/meldung/*")) return hitMeldung(f, hit, r.arg(0), r.body);
            if (r.is("POST hit/*/ohrmarken")) {
                if (!loginOk(hit, r.body)) throw error("HIT-Anmeldung ungültig", "Betriebsnummer oder PIN ist falsch.");
                return hit.with("ohrmarken").withArray(r.arg(0));
            }
        }
        throw new ApiException(404, "Unbekannter Aufruf", r.method + " " + String.join("/", r.seg));
    }

    private static boolean enthaelt(ArrayNode list, String tag) {
        for (JsonNode n : list) if (norm(n.asText()).equals(norm(tag))) return true;
        return false;
    }

    /** Reasons to leave, from the animal's sex, age and calvings. */
    private ArrayNode abgangsursachen(ObjectNode f, String lnr) {
        ObjectNode t = herd.byTag(f, lnr);
        if (t == null) throw error("Tier nicht gefunden", "Das Tier " + lnr + " ist am Betrieb nicht vorhanden.");
        ArrayNode out = NF.arrayNode().add(months(t) < 6 ? "Verkauf als Nutzkalb" : "Verkauf zur Zucht").add("Verkauf zur Mast").add("Schlachtung").add("Verendung");
        if (female(t) && repro(t).kalbung != null) out.add("Unfruchtbarkeit").add("Eutererkrankung").add("Stoffwechselerkrankung");
        return out;
    }

    /**
     * Judges a report (geburt, zugang, abgang, om) against the herd: errors reject it, questions need
     * the user's confirmation. Returns what records it: a birth adds the calf, gives the dam her
     * calving and uses up the ear tag; an arrival adds the animal (or brings it back); a departure
     * removes it.
     */
    private Runnable pruefe(ObjectNode f, String art, String tag, String mutterTag, LocalDate d, ArrayNode frei, JsonNode b,
                            String name, String geschlecht, String rasse, String verlauf, List<String> fehler, List<String> fragen) {
        ObjectNode tier = herd.byTag(f, tag), mutter = herd.byTag(f, mutterTag);
        boolean gueltig = tag.matches("[A-Z]{2}\\d{8,12}");
        if (art.equals("geburt")) {
            if (!gueltig || !enthaelt(frei, tag)) fehler.add("Die Ohrmarke " + tag + " ist keine freie Ohrmarke des Betriebs.");
            if (mutter == null || !female(mutter)) fehler.add("Das Muttertier " + mutterTag + " ist nicht im Bestand.");
            if (geschlecht == null) fehler.add("Das Geschlecht fehlt.");
            LocalDate k = mutter == null || d == null ? null : repro(mutter).kalbung;
            if (k != null && days(k, d) < 300) fragen.add("Die Zwischenkalbezeit von " + days(k, d) + " Tagen ist unplausibel kurz.");
        } else if (art.equals("zugang") && (!gueltig || tier != null)) {
            fehler.add("Die Ohrmarke " + tag + " ist " + (gueltig ? "bereits im Bestand." : "ungültig."));
        } else if (!art.equals("zugang") && (!gueltig || tier == null)) {
            fehler.add("Das Tier " + tag + " ist " + (gueltig ? "nicht im Bestand." : "keine gültige Ohrmarke."));
        }
        if (d == null || d.isAfter(today())) fehler.add("Das Datum fehlt oder liegt in der Zukunft.");
        else if (days(d, today()) > 7) fragen.add("Die Meldefrist von 7 Tagen ist überschritten (" + dmy(d) + ").");
        return switch (art) {
            case "geburt" -> () -> {
                ObjectNode kalb = herd.addTier(f, tag, name, geschlecht, d, rasse != null ? rasse : mutter.path("rasse").asText(null), mutter);
                if (!txt(b, "vaterLom").isBlank()) kalb.set("vater", b.get("vaterLom"));
                eintrag(mutter, "K", verlauf, herd.code(2, verlauf), "Kalb " + tag, d, "Kalbung", false);
                for (Iterator<JsonNode> it = frei.elements(); it.hasNext(); ) if (norm(it.next().asText()).equals(tag)) it.remove();
            };
            case "zugang" -> () -> {
                for (JsonNode t : f.withArray("tiere"))
                    if (t.hasNonNull("abgang") && norm(txt(t, "lebensnummer")).equals(tag)) { ((ObjectNode) t).remove("abgang"); return; }
                herd.addTier(f, tag, name, null, null, null, null);
            };
            case "abgang" -> () -> tier.put("abgang", d.toString());
            default -> () -> f.withArray("nachbestellungen").add(b);
        };
    }

    // ---------------------------------------------------------------- AMA

    private ArrayNode stallregister(ObjectNode f) {
        ArrayNode out = NF.arrayNode();
        for (ObjectNode t : herd.present(f))
            out.add(obj("lom", t.get("lebensnummer"), "geburtsdatum", t.get("geburtsdatum"), "hauptrasse", herd.code(1, txt(t, "rasse")),
                    "geschlecht", t.get("geschlecht"), "name", t.get("name")));
        return out;
    }

    /** Possible sires: the bulls of the dam's inseminations, with a calving date those 260-310 days before it. */
    private ArrayNode besamungstiere(ObjectNode f, String tag, LocalDate kalbedatum) {
        ArrayNode out = NF.arrayNode();
        ObjectNode mutter = herd.byTag(f, tag);
        Set<String> seen = new HashSet<>();
        for (JsonNode e : mutter == null ? List.<JsonNode>of() : chronologisch(mutter)) {
            long tage = kalbedatum == null ? 285 : days(date(e.get("datum")), kalbedatum);
            JsonNode s = txt(e, "typ").equals("B") && tage >= 260 && tage <= 310 ? herd.stier(f, null, txt(e, "stier")) : null;
            if (s != null && seen.add(txt(s, "lnr")))
                out.add(obj("lom", s.get("lnr"), "name", s.get("name"), "hauptrasse", herd.code(1, txt(s, "rasse")), "geschlecht", "m", "geburtsdatum", null));
        }
        return out;
    }

    private ArrayNode melderegister(ObjectNode ama) {
        List<JsonNode> list = new ArrayList<>();
        ama.withArray("melderegister").forEach(list::add);
        list.sort(Comparator.comparing((JsonNode e) -> -e.path("meldenummer").asInt()));
        return NF.arrayNode().addAll(list);
    }

    /** Capture errors reject the report; plausibility problems are recorded and need the user's confirmation. */
    private ObjectNode amaMeldung(ObjectNode f, ObjectNode ama, String art, JsonNode b) {
        List<String> fehler = new ArrayList<>(), plausi = new ArrayList<>();
        String[] arten = {"geburt", "Geburt", "gebdat", "zugang-inland", "Zugang Inland", "zugangsdatum", "abgang", "Abgang Inland", "abgangsdatum",
                "verendung", "Verendung", "verendungsdatum", "om-bestellung", "Ohrmarken-Bestellung", null};
        int i = Arrays.asList(arten).indexOf(art);
        if (i < 0 || i % 3 != 0) throw new ApiException(404, "Unbekannte Meldeart", art);
        boolean geburt = i == 0, om = i == 12;
        // the split tag is judged as sent: prefix and number must already be clean (the calf's tag comes whole)
        String tag = geburt ? norm(txt(b, "kalbLom")) : txt(b, "tierLomPrefix") + txt(b, "tierLom");
        String rasse = null, g = txt(b, "geschlecht").toLowerCase(), info = null;
        for (JsonNode c : seed.get("codesets").get("ama")) if (c.get("category").asInt() == 1) for (JsonNode it : c.get("items"))
            if (txt(it, "description").equalsIgnoreCase(txt(b, "hauptrasse"))) rasse = txt(it, "code");
        if (geburt && rasse == null) fehler.add("Die Hauptrasse fehlt oder ist unbekannt.");
        if (geburt) info = "Mutter " + norm(txt(b, "mutterLomPrefix") + txt(b, "mutterLom"));
        int menge = b.path("verlustmenge").asInt(0);
        if (om && menge != 1 && menge != 2 && menge != -1) fehler.add("Die Verlustmenge fehlt.");
        if (om) info = menge == -1 ? "1 elektronische Ohrmarke" : menge + " Ohrmarke(n)";
        LocalDate d = om ? today() : date(b.get(arten[i + 2]));
        Runnable erfassen = pruefe(f, geburt ? "geburt" : i == 3 ? "zugang" : om ? "om" : "abgang", tag,
                txt(b, "mutterLomPrefix") + txt(b, "mutterLom"), d, ama.withArray("ohrmarken"), b,
                b.path(geburt ? "tierName" : "tiername").asText(null), g.startsWith("w") ? "w" : g.startsWith("m") ? "m" : null, rasse, null, fehler, plausi);
        String titel = arten[i + 1] + " " + tag;
        if (fehler.isEmpty()) {
            erfassen.run();
            int nr = 1;
            for (JsonNode e : ama.withArray("melderegister")) nr = Math.max(nr, e.path("meldenummer").asInt() + 1);
            ama.withArray("melderegister").add(obj("art", arten[i + 1], "bewegungsdatum", d, "lom", tag, "meldedatum", today(), "meldenummer", nr,
                    "zusatzinfo", plausi.isEmpty() ? info : String.join(" ", plausi)));
            titel += " erfasst, Meldenummer " + nr;
        }
        List<String> msg = fehler.isEmpty() ? plausi : fehler;
        return obj("errorMsg", msg.isEmpty() ? null : String.join("\n", msg), "erfassungsfehler", fehler.size(),
                "plausifehler", fehler.isEmpty() ? plausi.size() : 0, "erfasst", fehler.isEmpty() ? 1 : 0, "title", titel);
    }

    // ---------------------------------------------------------------- HIT

    private static boolean loginOk(ObjectNode hit, JsonNode login) {
        String bnr = txt(login, "bnr15");
        if (!hit.path("meldungAlsBenutzer").asBoolean()) return bnr.equals(txt(hit, "vvvoNr"));
        for (JsonNode u : hit.withArray("benutzer"))
            if (txt(u, "bnr15").equals(bnr) && txt(u, "pin").equals(txt(login, "pinAlphaNum"))
                    && (!u.has("mitbenutzernummer") || u.get("mitbenutzernummer").asLong() == login.path("mitbenutzernummer").asLong())) return true;
        return false;
    }

    private static ObjectNode fehler(int status, String text) { return obj("statuscode", status, "fehlermeldung", text); }

    /** The answer's status is the worst of its entries; a question (2) may be sent again with force. */
    private static ObjectNode antwort(boolean validLogin, List<ObjectNode> liste) {
        int status = 0;
        for (ObjectNode e : liste) status = Math.max(status, e.get("statuscode").asInt());
        return obj("validLogin", validLogin, "statuscode", status, "allowForce", status == 2, "fehlerlist", NF.arrayNode().addAll(liste));
    }

    private static ObjectNode hitLogin(ObjectNode hit, JsonNode login) {
        return loginOk(hit, login) ? antwort(true, List.of())
                : antwort(false, List.of(fehler(4, "Anmeldung fehlgeschlagen: Betriebsnummer oder PIN ist falsch.")));
    }

    /** Open questions of earlier reports that were not sent again. */
    private static ObjectNode vorgangsfehler(ObjectNode hit, JsonNode login, String bnr15) {
        if (!loginOk(hit, login)) return hitLogin(hit, login);
        List<ObjectNode> liste = new ArrayList<>();
        if (bnr15 != null && !enthaelt(hit.withArray("balisnr"), bnr15)) liste.add(fehler(3, "Die Betriebsnummer " + bnr15 + " ist nicht zugelassen."));
        for (JsonNode o : hit.withArray("offen")) liste.add(fehler(2, o.asText()));
        return antwort(true, liste);
    }

    /** Whether the number is a code of the HIT code list of that map type (1 Rasse, 2 Verbleib, 3 Geburtsverlauf, ...). */
    private boolean hitCode(int mapType, String number) {
        for (JsonNode c : seed.get("codesets").get("hit")) if (c.path("mapType").asInt() == mapType && txt(c, "number").equals(number)) return true;
        return false;
    }

    private ArrayNode hitTiere(ObjectNode f, String meldeart) {
        ArrayNode out = NF.arrayNode();
        for (JsonNode t : f.withArray("tiere")) {
            boolean in = switch (meldeart) {
                case "GEBURT" -> !t.hasNonNull("abgang") && female(t) && (repro(t).kalbung != null || months(t) >= 15);
                case "ZUGANG" -> t.hasNonNull("abgang");
                case "ABGANG", "OM-NACHBESTELLUNG" -> !t.hasNonNull("abgang");
                default -> throw error("Unbekannte Meldeart", meldeart);
            };
            if (in) out.add(obj("lebensnummer", t.get("lebensnummer"), "name", t.get("name"), "snr", t.get("snr")));
        }
        return out;
    }

    /** Errors (3, 4) reject the report; questions (2) reject it unless sent with force, then they are hints (1). */
    private ObjectNode hitMeldung(ObjectNode f, ObjectNode hit, String art, JsonNode b) {
        List<String> fehler = new ArrayList<>(), fragen = new ArrayList<>();
        List<ObjectNode> liste = new ArrayList<>();
        boolean login = loginOk(hit, b.path("login")), geburt = art.equals("geburt"), force = b.path("force").asBoolean();
        if (!login) liste.add(fehler(4, "Die HIT-Anmeldung ist ungültig."));
        String bnr = txt(b, "bnr15"), tag = norm(b.path(geburt ? "kalb" : "tier").asText(""));
        if (!enthaelt(hit.withArray("balisnr"), bnr)) fehler.add("Die Betriebsnummer " + bnr + " ist nicht zugelassen.");
        if (art.equals("abgang") && txt(b, "ursache").isBlank()) fehler.add("Die Abgangsursache fehlt.");
        if (art.equals("om-nachbestellung") && !txt(b, "anzahl").matches("[12]")) fehler.add("Die Anzahl muss 1 oder 2 sein.");
        String[] codes = {"rasse", "verbleib", "gebVerlauf", "gebFest", "mehrlingAdr", null, "bestellgrund", "ohrmarkenart", "anzahl"};
        for (int t = 0; t < codes.length; t++)
            if (codes[t] != null && b.hasNonNull(codes[t]) && !hitCode(t + 1, txt(b, codes[t]))) fehler.add("Unbekannter Code " + txt(b, codes[t]) + " für " + codes[t] + ".");
        String datum = Map.of("geburt", "gebdat", "zugang", "zugangDatum", "abgang", "abgangDatum", "om-nachbestellung", "nachbestellungsDatum").get(art);
        if (datum == null) throw new ApiException(404, "Unbekannte Meldeart", art);
        LocalDate d = b.hasNonNull(datum) || !art.startsWith("om") ? date(b.get(datum)) : today();
        int geschl = b.path("geschl").asInt(0);
        Runnable melden = pruefe(f, art.startsWith("om") ? "om" : art, tag, txt(b, "mutter"), d, hit.with("ohrmarken").withArray(bnr), b,
                b.path("tiername").asText(null), geschl == 2 ? "w" : geschl == 1 ? "m" : null, null,
                b.hasNonNull("gebVerlauf") ? txt(b, "gebVerlauf") : null, fehler, fragen);
        for (String s : fehler) liste.add(fehler(3, s));
        for (String s : fragen) liste.add(fehler(force ? 1 : 2, s + (force ? " Bestätigt." : " Trotzdem melden?")));
        String vorgang = art + " " + tag;
        if (liste.stream().allMatch(e -> e.get("statuscode").asInt() < 2)) {
            melden.run();
            liste.add(fehler(0, "Meldung " + vorgang + " wurde erfolgreich verarbeitet."));
            for (Iterator<JsonNode> it = hit.withArray("offen").elements(); it.hasNext(); ) if (it.next().asText().contains(vorgang + ":")) it.remove();
        } else if (fehler.isEmpty() && login) {
            String offen = "Nachfrage " + vorgang + ": " + String.join(" ", fragen);
            if (!enthaelt(hit.withArray("offen"), offen)) hit.withArray("offen").add(offen);
        }
        return antwort(login, liste);
    }
}
