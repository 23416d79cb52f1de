// Stand-in for the app's REST server (the real one cannot be had). It serves the calls of
// RestClientImpl (see the README) on 127.0.0.1, seeded from /stubserver/seed.json, with all state in
// memory: logins are checked against the seed, tokens are issued and required, saves change later
// reads, checks compute their answer from the request. Test code; start it with StubServer.start().
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.LocalDate;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class StubServer {
    static final ObjectMapper JSON = new ObjectMapper();
    static final JsonNodeFactory NF = JsonNodeFactory.instance;
    private static final String BASE = "/api-ng/v1/";

    /** A token and what it opens: the farm, and after an AMA login the AMA user. */
    record Session(long lfbis, String amaUser) { }

    /** An answer other than 200: 406 carries an ApiError body {message, description}. */
    @SuppressWarnings("serial")
    static final class ApiException extends RuntimeException {
        final int status; final String description;
        ApiException(int status, String message, String description) { super(message); this.status = status; this.description = description; }
    }

    /** One request: verb, path segments below the base path, query, JSON body, session. */
    static final class Req {
        final String method; final String[] seg; final Map<String, String> query = new HashMap<>();
        final JsonNode body; Session session; ObjectNode farm; List<String> args;
        Req(String method, String path, String rawQuery, JsonNode body) {
            this.method = method; this.body = body;
            this.seg = path.isEmpty() ? new String[0] : path.split("/");
            if (rawQuery != null) for (String p : rawQuery.split("&")) {
                int i = p.indexOf('=');
                if (i > 0) query.put(dec(p.substring(0, i)), dec(p.substring(i + 1)));
            }
        }
        // Matches a spec such as "GET tier/*/info"; each * segment matches any one segment and becomes an argument.
        boolean is(String spec) {
            String[] s = spec.split(" ", 2);
            String[] pp = s[1].split("/");
            if (!s[0].equals(method) || pp.length != seg.length) return false;
            List<String> a = new ArrayList<>();
            for (int i = 0; i < pp.length; i++) {
                if (pp[i].equals("*")) a.add(seg[i]); else if (!pp[i].equals(seg[i])) return false;
            }
            args = a;
            return true;
        }
        String arg(int i) { return args.get(i); }
        String q(String k) { return query.get(k); }
        private static String dec(String s) { return URLDecoder.decode(s, UTF_8); }
    }

    private final HttpServer http;
    private final ObjectNode seed;
    private final Herd herd;
    private final Registers registers;
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    private StubServer(ObjectNode seed) throws IOException {
        this.seed = seed;
        this.herd = new Herd(seed);
        this.registers = new Registers(seed, herd);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::exchange);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
    }

    /** Starts a fresh server (new state from the seed) on a free port of 127.0.0.1. */
    public static StubServer start() {
        try (InputStream in = StubServer.class.getResourceAsStream("/stubserver/seed.json")) {
            StubServer s = new StubServer((ObjectNode) resolveDates(JSON.readTree(in)));
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("stub server could not start", e);
        }
    }

    /** e.g. http://127.0.0.1:PORT/api-ng/v1/ */
    public String baseUrl() { return rootUrl() + BASE.substring(1); }

    /** e.g. http://127.0.0.1:PORT/ (the help pages live under hilfe/) */
    public String rootUrl() { return "http://127.0.0.1:" + http.getAddress().getPort() + "/"; }

    public void stop() { http.stop(0); }

    /** The API requests served so far, e.g. "GET betrieb/tier" (verb and path below the base path). */
    public List<String> requests() { synchronized (requests) { return new ArrayList<>(requests); } }

    /** A farm token as another app hands it over for the direct entry. */
    public String issueFarmToken(long lfbis) { farm(lfbis); return issue(new Session(lfbis, null)); }

    /** Ends every session: calls with the tokens issued so far get 401. */
    public void expireSessions() { sessions.clear(); }

    /** Takes an animal off its farm, as when another farm took it over: its calls then get 406. */
    public synchronized void removeTier(long lfbis, long tsuid) {
        for (Iterator<JsonNode> it = farm(lfbis).withArray("tiere").elements(); it.hasNext(); ) if (it.next().path("tsuid").asLong() == tsuid) it.remove();
    }

    // ---------------------------------------------------------------- HTTP

    private void exchange(HttpExchange ex) throws IOException {
        int status = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            String path = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
            if (path.startsWith("/hilfe/") && ex.getRequestMethod().equals("GET")) {
                out = helpPage(URLDecoder.decode(path.substring(7), UTF_8)).getBytes(UTF_8);
                type = "text/html; charset=utf-8";
            } else if (!path.startsWith(BASE)) {
                throw new ApiException(404, "Nicht gefunden", path);
            } else {
                byte[] in = ex.getRequestBody().readAllBytes();
                JsonNode body = in.length == 0 ? NF.objectNode() : JSON.readTree(in);
                Req r = new Req(ex.getRequestMethod(), URLDecoder.decode(path.substring(BASE.length()), UTF_8)
                        .replaceAll("/+$", ""), ex.getRequestURI().getRawQuery(), body);
                String auth = ex.getRequestHeaders().getFirst("Authorization");
                if (auth != null && auth.startsWith("Bearer ")) r.session = sessions.get(auth.substring(7).trim());
                if (r.session != null) r.farm = farm(r.session.lfbis());
                requests.add(r.method + " " + String.join("/", r.seg));
                Object result;
                synchronized (this) { result = route(r); }
                out = result instanceof JsonNode ? JSON.writeValueAsBytes(result) : String.valueOf(result).getBytes(UTF_8);
                if (!(result instanceof JsonNode)) type = "text/plain; charset=utf-8";
            }
        } catch (ApiException e) {
            status = e.status;
            out = status == 406 ? JSON.writeValueAsBytes(obj("message", e.getMessage(), "description", e.description)) : new byte[0];
        } catch (RuntimeException | IOException e) {
            status = 500;
            out = JSON.writeValueAsBytes(obj("message", "Serverfehler", "description", String.valueOf(e)));
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    private Object route(Req r) {
        // open calls: login and the tutorial (fetched before login)
        if (r.is("POST login")) return login(r);
        if (r.is("POST login/*")) return farmToken(r);
        if (r.is("GET codeset/tutorial")) return tutorial();
        if (r.session == null) throw new ApiException(401, "Nicht angemeldet", null);
        if (r.is("GET codeset/rdv")) return seed.get("codesets").get("rdv");
        if (r.is("GET tos")) return tos(r.q("programm"), r.q("user"));
        if (r.is("POST tos")) return saveTos(r.body);
        if (r.is("POST ama/login")) return amaLogin(r);
        Object o = herd.route(r);
        return o != null ? o : registers.route(r);
    }

    // ---------------------------------------------------------------- login, tokens

    private ArrayNode login(Req r) {
        if (!r.body.has("username")) {            // direct entry: {} with a farm token
            if (r.session == null) throw new ApiException(401, "Nicht angemeldet", null);
            return arr(betrieb(r.farm));
        }
        ArrayNode list = NF.arrayNode();
        for (JsonNode lfbis : user(r.body).get("betriebe")) list.add(betrieb(farm(lfbis.asLong())));
        return list;
    }

    private ObjectNode farmToken(Req r) {
        JsonNode user = user(r.body);
        long lfbis;
        try { lfbis = Long.parseLong(r.arg(0)); } catch (NumberFormatException e) { throw error("Betrieb unbekannt", r.arg(0)); }
        boolean allowed = false;
        for (JsonNode b : user.get("betriebe")) allowed |= b.asLong() == lfbis;
        if (!allowed) throw error("Kein Zugriff", "Kein Zugriff auf Betrieb " + lfbis);
        return obj("token", issue(new Session(lfbis, null)));
    }

    /** The seed user whose name and MD5 password digest the Login body carries; 401 otherwise. */
    private JsonNode user(JsonNode login) {
        String name = txt(login, "username").trim(), pw = txt(login, "password");
        for (JsonNode u : seed.get("users"))
            if (txt(u, "username").equalsIgnoreCase(name) && txt(u, "passwordMd5").equalsIgnoreCase(pw)) return u;
        throw new ApiException(401, "Benutzername oder Passwort falsch", null);
    }

    private ObjectNode amaLogin(Req r) {
        String name = txt(r.body, "name").trim(), pin = txt(r.body, "pin");
        for (JsonNode a : seed.get("amaUsers"))
            if (txt(a, "name").equalsIgnoreCase(name) && txt(a, "pin").equals(pin)) {
                if (a.get("lfbis").asLong() != r.session.lfbis())
                    throw error("AMA-Anmeldung fehlgeschlagen", "Der AMA-Benutzer " + name + " ist für diesen Betrieb nicht berechtigt.");
                return obj("token", issue(new Session(r.session.lfbis(), txt(a, "name"))));
            }
        throw error("AMA-Anmeldung fehlgeschlagen", "Benutzername oder PIN ist falsch.");
    }

    private String issue(Session s) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, s);
        return token;
    }

    ObjectNode farm(long lfbis) {
        for (JsonNode f : seed.get("betriebe")) if (f.get("lfbis").asLong() == lfbis) return (ObjectNode) f;
        throw error("Betrieb unbekannt", String.valueOf(lfbis));
    }

    private static ObjectNode betrieb(ObjectNode f) {
        ObjectNode b = NF.objectNode();
        for (String k : new String[]{"lfbis", "name", "vorname", "ort", "plz", "ebb", "vsh", "zrb"}) b.set(k, f.get(k));
        return b;
    }

    // ---------------------------------------------------------------- terms of use, tutorial, help pages

    private ObjectNode tos(String programm, String user) {
        JsonNode t = seed.get("tos").get(String.valueOf(programm));
        if (t == null) throw error("Keine Nutzungsbedingungen", "Programm " + programm + " ist unbekannt.");
        String version = txt(t, "version");
        boolean accepted = false;
        for (JsonNode a : seed.withArray("tosAccepted"))
            accepted |= a.asText().equalsIgnoreCase(programm + "|" + user + "|" + version);
        return obj("programm", programm, "version", t.get("version"), "user", user, "text", txt(t, "text"), "accepted", accepted);
    }

    private String saveTos(JsonNode v) {
        String programm = txt(v, "programm"), user = txt(v, "user"), version = txt(v, "version");
        if (!tos(programm, user).get("version").asText().equals(version))
            throw error("Nutzungsbedingungen veraltet", "Bitte die aktuelle Version bestätigen.");
        if (user.isEmpty()) throw error("Benutzer fehlt", null);
        seed.withArray("tosAccepted").add(programm + "|" + user + "|" + version);
        return "OK";
    }

    private ArrayNode tutorial() {
        ArrayNode list = NF.arrayNode();
        for (JsonNode t : seed.get("tutorial")) {
            ObjectNode e = ((ObjectNode) t).deepCopy();
            JsonNode page = e.remove("seite");
            if (page != null) e.put("url", rootUrl() + "hilfe/" + page.asText());
            list.add(e);
        }
        return list;
    }

    /** A help page in the wiki layout whose header, contents box, footer and page info the app strips. */
    private String helpPage(String id) {
        JsonNode p = seed.get("hilfe").get(id);
        if (p == null) throw new ApiException(404, "Seite fehlt", id);
        String title = txt(p, "title");
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"generator\" content=\"DokuWiki\"><title>"
                + title + "</title></head><body style=\"background-image:url(bg.png)\"><div id=\"dokuwiki__site\">"
                + "<div id=\"dokuwiki__header\"><a href=\"/hilfe/start\">Hilfe</a> | Suche | Anmelden</div>"
                + "<div class=\"page\"><div id=\"dw__toc\"><h3>Inhaltsverzeichnis</h3></div><h1>" + title + "</h1>"
                + txt(p, "html") + "<div class=\"docInfo\">hilfe:" + id + " · Zuletzt geändert</div></div>"
                + "<div id=\"dokuwiki__pagetools\">Seite bearbeiten</div><div></div>"
                + "<div id=\"dokuwiki__footer\">Hilfe-Wiki</div></div></body></html>";
    }

    // ---------------------------------------------------------------- JSON and date helpers

    /** Builds an object from key/value pairs; LocalDate values become "yyyy-MM-dd". */
    static ObjectNode obj(Object... kv) {
        ObjectNode o = NF.objectNode();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.set((String) kv[i], v instanceof JsonNode ? (JsonNode) v : v instanceof LocalDate ? TextNode.valueOf(v.toString()) : JSON.valueToTree(v));
        }
        return o;
    }

    static ArrayNode arr(JsonNode... items) {
        ArrayNode a = NF.arrayNode();
        for (JsonNode i : items) a.add(i);
        return a;
    }

    /** Reads "yyyy-MM-dd" (the app's date format); null, empty or missing gives null. */
    static LocalDate date(JsonNode n) {
        if (n == null || n.isNull() || n.asText().isEmpty()) return null;
        try { return LocalDate.parse(n.asText().substring(0, Math.min(10, n.asText().length()))); }
        catch (RuntimeException e) { throw error("Ungültiges Datum", n.asText()); }
    }

    /** The text of a member; "" when it is missing or null. */
    static String txt(JsonNode n, String k) { return n.path(k).asText(""); }

    /** An ear tag as compared: letters and digits only, upper case. */
    static String norm(String tag) { return tag == null ? "" : tag.replaceAll("[^A-Za-z0-9]", "").toUpperCase(); }

    static String dmy(LocalDate d) { return d == null ? "-" : String.format("%02d.%02d.%d", d.getDayOfMonth(), d.getMonthValue(), d.getYear()); }

    static ApiException error(String message, String description) { return new ApiException(406, message, description); }

    /** The seed gives dates relative to the day the server starts: "today", "today-40", "today+3". */
    private static JsonNode resolveDates(JsonNode n) {
        if (n.isObject()) {
            Iterator<Map.Entry<String, JsonNode>> it = n.fields();
            while (it.hasNext()) { Map.Entry<String, JsonNode> e = it.next(); e.setValue(resolveDates(e.getValue())); }
        } else if (n.isArray()) {
            for (int i = 0; i < n.size(); i++) ((ArrayNode) n).set(i, resolveDates(n.get(i)));
        } else if (n.isTextual() && n.asText().matches("today([+-]\\d+)?")) {
            String s = n.asText().substring(5);
            return TextNode.valueOf(LocalDate.now().plusDays(s.isEmpty() ? 0 : Long.parseLong(s.replace("+", ""))).toString());
        }
        return n;
    }
}
