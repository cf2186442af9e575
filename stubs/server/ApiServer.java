/*
 * Stand-in for the app's API server (the contract is the project's API.md), used by the tests and by the
 * project's start command. It is not the real server: answers are computed from a small JSON data file,
 * and follows/remarks live in memory per user id.
 *
 * Run (Java 17, JDK only):  java stubs/server/ApiServer.java stubs/server/data.json [port]   (port default 8443)
 * Serves HTTPS on 127.0.0.1 only, with the key in localhost.p12 next to the data file (PKCS12, password changeit).
 * Clients trust it with -Djavax.net.ssl.trustStore=stubs/server/localhost.p12 -Djavax.net.ssl.trustStorePassword=changeit
 */
import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.KeyStore;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.*;
import javax.net.ssl.*;

/**
 * Serves the app's HTTPS JSON API from an in-memory copy of a JSON data file. The constructor
 * parses the file with the nested Json parser, indexes matches by id and registers one Route per
 * exact path. start binds a TLS server on the loopback address, and handle takes each request: it
 * serves the /download/ and /page/ prefixes first, then looks up the route table, checks the
 * method and writes the handler's result back as JSON. follows and remarks are the only state that
 * changes; both are keyed by the "u" query parameter and are shared by the four worker threads.
 */
public class ApiServer {
    /**
     * Rows per page in paged; for example, 45 rows make 3 pages.
     */
    static final int PAGE = 20;
    static final DateTimeFormatter HHMM = DateTimeFormatter.ofPattern("HH:mm");

    final Path dir;
    final int port;
    final Map<String, Object> data;
    final List<Map<String, Object>> matches, leagues;
    /**
     * Filled only by the constructor and only read afterwards; if two matches share an id, the
     * later one wins here.
     */
    final Map<String, Map<String, Object>> matchById = new HashMap<>();
    final Map<String, Set<String>> follows = new ConcurrentHashMap<>();          // user -> match ids
    final Map<String, Map<String, String>> remarks = new ConcurrentHashMap<>();  // user -> match id -> text
    final Map<String, Route> routes = new HashMap<>();

    /**
     * q holds the decoded query and u is its "u" value, or "" when absent, so all requests without
     * u share one follow/remark bucket.
     */
    record Req(HttpExchange x, Map<String, String> q, String u) {}
    record Route(String method, Function<Req, Object> fn) {}
    /**
     * Carries the HTTP status to answer with; handle sends it as {"error": message}, while any
     * other RuntimeException becomes a 500.
     */
    static final class Fail extends RuntimeException { final int code; Fail(int code, String msg) { super(msg); this.code = code; } }

    public static void main(String[] args) throws Exception {
        if (args.length < 1) { System.err.println("usage: java ApiServer.java data.json [port]"); System.exit(2); }
        new ApiServer(Path.of(args[0]).toAbsolutePath(), args.length > 1 ? Integer.parseInt(args[1]) : 8443).start();
    }

    @SuppressWarnings("unchecked")
    ApiServer(Path dataFile, int port) throws IOException {
        this.dir = dataFile.getParent();
        this.port = port;
        // The casts require the top level to be an object with "matches" and "leagues" arrays;
        // otherwise the constructor throws and the server never starts.
        data = (Map<String, Object>) Json.parse(Files.readString(dataFile));
        matches = (List<Map<String, Object>>) data.get("matches");
        leagues = (List<Map<String, Object>>) data.get("leagues");
        // The "at" value is parsed here only so that a malformed time fails at startup; time()
        // parses it again on every request.
        for (Map<String, Object> m : matches) { LocalTime.parse((String) m.get("at"), HHMM); matchById.put((String) m.get("id"), m); }
        routes.put("/m1/warm", new Route("GET", this::warm));
        routes.put("/m1/version", new Route("GET", r -> obj("data", version(r))));
        routes.put("/m1/match/today", new Route("GET", this::today));
        routes.put("/m1/match/fav", new Route("GET", r -> paged(r, m -> followed(r.u).contains(m.get("id")))));
        routes.put("/m1/match/schedule", new Route("GET", this::schedule));
        routes.put("/m1/match/tips", new Route("GET", r -> paged(r, m -> !str(m.get("tip")).isEmpty())));
        routes.put("/m1/league/popular", new Route("GET", r -> leagueList(l -> Boolean.TRUE.equals(l.get("popular")))));
        // The id is checked before filtering; each league's "area" must be a list, or the cast
        // fails and the request gets a 500.
        routes.put("/m1/league/area", new Route("GET", r -> { String id = need(r, "id"); return leagueList(l -> ((List<?>) l.get("area")).contains(id)); }));
        routes.put("/m1/league/matches", new Route("GET", r -> { String id = need(r, "id"); return paged(r, m -> id.equals(m.get("league_id"))); }));
        routes.put("/m1/match/remarks", new Route("POST", this::saveRemarks));
        routes.put("/m1/match/status", new Route("GET", this::status));
    }

    void start() throws Exception {
        char[] pw = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(dir.resolve("localhost.p12"))) { ks.load(in, pw); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ssl = SSLContext.getInstance("TLS");
        // Null trust managers and a null random source select the defaults; only the server's key
        // is used.
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        System.out.println("ApiServer listening on https://localhost:" + server.getAddress().getPort());
    }

    // ---- dispatch ----
    void handle(HttpExchange x) throws IOException {
        // try-with-resources closes the exchange on every path, including after error responses.
        try (x) {
            String path = x.getRequestURI().getPath(), method = x.getRequestMethod();
            Map<String, String> q = query(x.getRequestURI().getRawQuery());
            Req r = new Req(x, q, q.getOrDefault("u", ""));
            try {
                // Removes the 10 characters of "/download/", leaving just the file name; getPath
                // has already percent-decoded it.
                if (path.startsWith("/download/")) { allow(method, "GET"); download(x, path.substring(10)); return; }
                if (path.startsWith("/page/")) { allow(method, "GET"); send(x, 200, "text/html; charset=utf-8", page(path.substring(6))); return; }
                // Paths must match exactly, so "/m1/version/" gives a 404.
                Route route = routes.get(path);
                if (route == null) throw new Fail(404, "not found: " + path);
                // The method is checked only after the route is found, so an unknown path with a
                // wrong method gives 404, not 405.
                allow(method, route.method);
                send(x, 200, "application/json; charset=utf-8", Json.write(route.fn.apply(r)));
            } catch (Fail f) {
                send(x, f.code, "application/json; charset=utf-8", Json.write(obj("error", f.getMessage())));
            } catch (RuntimeException e) {
                e.printStackTrace();
                send(x, 500, "application/json; charset=utf-8", Json.write(obj("error", String.valueOf(e))));
            }
        }
    }

    static void allow(String method, String expected) { if (!expected.equals(method)) throw new Fail(405, "method not allowed: " + method); }

    static void send(HttpExchange x, int code, String type, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", type);
        // In HttpExchange, -1 means no body, whereas 0 would mean a chunked body of unknown
        // length.
        x.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        x.getResponseBody().write(b);
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        // For repeated keys putIfAbsent keeps the first value ("page=2&page=3" gives page 2); a
        // key without '=' gets ""; URLDecoder turns '+' into a space.
        if (raw != null) for (String kv : raw.split("&")) {
            if (kv.isEmpty()) continue;
            int eq = kv.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), StandardCharsets.UTF_8);
            q.putIfAbsent(k, eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    static String need(Req r, String name) {
        String v = r.q.get(name);
        // An empty value counts as missing, so "id=" gets a 400.
        if (v == null || v.isEmpty()) throw new Fail(400, "missing parameter: " + name);
        return v;
    }

    static String str(Object o) { return o == null ? "" : o.toString(); }

    /**
     * LinkedHashMap keeps insertion order, so JSON fields come out in argument order; every even
     * position must be a String, and an odd count of arguments throws.
     */
    static Map<String, Object> obj(Object... kv) { // ordered JSON object from key, value, key, value...
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k < kv.length; k += 2) m.put((String) kv[k], kv[k + 1]);
        return m;
    }

    // ---- matches ----
    long time(Map<String, Object> m) {
        // "day" is an offset from the server's current date, so results shift with the clock; for
        // example, day -1 with at "20:30" is yesterday 20:30 in the system time zone, returned as
        // epoch seconds.
        LocalDate day = LocalDate.now().plusDays(((Number) m.get("day")).longValue());
        return day.atTime(LocalTime.parse((String) m.get("at"), HHMM)).atZone(ZoneId.systemDefault()).toEpochSecond();
    }

    String leagueName(Object id) {
        // Linear scan over leagues; an unknown league id gives "".
        return leagues.stream().filter(l -> l.get("id").equals(id)).map(l -> str(l.get("name"))).findFirst().orElse("");
    }

    /**
     * Users who never followed anything get an immutable empty set, so nothing is stored for them
     * on reads.
     */
    Set<String> followed(String u) { return follows.getOrDefault(u, Set.of()); }

    /**
     * Builds the client view of one match: fav is 1 or 0 for this user, and remarks is "" when
     * none are saved.
     */
    Map<String, Object> out(Map<String, Object> m, String u) {
        return obj("id", m.get("id"), "league_id", m.get("league_id"), "league", leagueName(m.get("league_id")),
                "home", m.get("home"), "away", m.get("away"), "home_score", m.get("home_score"), "away_score", m.get("away_score"),
                "time", time(m), "state", m.get("state"), "tip", str(m.get("tip")),
                "remarks", remarks.getOrDefault(u, Map.of()).getOrDefault((String) m.get("id"), ""),
                "fav", followed(u).contains(m.get("id")) ? 1 : 0);
    }

    Object paged(Req r, Predicate<Map<String, Object>> keep) {
        String p = r.q.getOrDefault("page", "1");
        // Allows leading zeros and values from 1 to 999999999, so parseInt cannot overflow and
        // page is at least 1; "0", "-1" and "" are rejected.
        if (!p.matches("0*[1-9]\\d{0,8}")) throw new Fail(400, "bad page: " + p);
        int page = Integer.parseInt(p);
        // The filter runs first, then the rows are sorted by start time, earliest first.
        List<Map<String, Object>> rows = matches.stream().filter(keep).sorted(Comparator.comparingLong(this::time))
                .map(m -> out(m, r.u)).toList();
        // Ceiling division with a floor of 1: 41 rows give (41+19)/20 = 3 pages, and 0 rows still
        // report 1 page.
        int pages = Math.max(1, (rows.size() + PAGE - 1) / PAGE);
        // Computed as a long because page 999999999 times 20 exceeds the int range.
        long from = (long) (page - 1) * PAGE;
        // Page 3 of 41 rows starts at 40 and holds one row; a page past the end gives empty data,
        // but current still echoes the requested page.
        List<Map<String, Object>> slice = from >= rows.size() ? List.of() : rows.subList((int) from, (int) Math.min(rows.size(), from + PAGE));
        return obj("data", slice, "pagination", obj("current", page, "pages", pages));
    }

    Object today(Req r) {
        String type = r.q.get("type");
        // type is optional; when given, it must be one of the three state values.
        if (type != null && !List.of("inplay", "upcoming", "ended").contains(type)) throw new Fail(400, "bad type: " + type);
        return paged(r, m -> ((Number) m.get("day")).longValue() == 0 && (type == null || type.equals(m.get("state"))));
    }

    Object schedule(Req r) {
        String t = need(r, "time");
        // At most 18 digits always fits a long, and adding 86400 seconds to it cannot overflow.
        if (!t.matches("-?\\d{1,18}")) throw new Fail(400, "bad time: " + t);
        long start = Long.parseLong(t);
        // Half-open one-day window: a match exactly at start + 86400 belongs to the next day.
        return paged(r, m -> time(m) >= start && time(m) < start + 86400);
    }

    Map<String, Object> match(Req r) {
        Map<String, Object> m = matchById.get(need(r, "id"));
        // An unknown id is answered with 400, not 404.
        if (m == null) throw new Fail(400, "unknown match: " + r.q.get("id"));
        return m;
    }

    Object saveRemarks(Req r) {
        String id = (String) match(r).get("id");
        Object body;
        // The match id is checked before the body is read; Json.parse reports any bad JSON as
        // IllegalArgumentException, which becomes a 400 here.
        try { body = Json.parse(new String(r.x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)); }
        catch (IOException | IllegalArgumentException e) { throw new Fail(400, "bad body: " + e.getMessage()); }
        // Only a string "remarks" is accepted and other keys are ignored; {"remarks":5} gets a
        // 400.
        if (!(body instanceof Map<?, ?> b) || !(b.get("remarks") instanceof String text)) throw new Fail(400, "body must be {\"remarks\":\"...\"}");
        // Overwrites any earlier remark for this user and match; an empty string is stored as is.
        remarks.computeIfAbsent(r.u, k -> new ConcurrentHashMap<>()).put(id, text);
        return obj("data", obj());
    }

    Object status(Req r) {
        String id = (String) match(r).get("id"), s = str(r.q.get("status"));
        // A missing status becomes "" through str and so gets the 400 as well.
        if (!s.equals("1") && !s.equals("0")) throw new Fail(400, "bad status: " + s);
        // The user's set is created even when unfollowing; adding or removing twice has no further
        // effect.
        Set<String> set = follows.computeIfAbsent(r.u, k -> ConcurrentHashMap.newKeySet());
        if (s.equals("1")) set.add(id); else set.remove(id);
        return obj("data", obj());
    }

    // ---- leagues, version, warm ----
    Object leagueList(Predicate<Map<String, Object>> keep) {
        return obj("data", leagues.stream().filter(keep).map(l -> obj("type", "league", "id", l.get("id"), "name", l.get("name"))).toList());
    }

    Map<String, Object> version(Req r) {
        Map<?, ?> v = (Map<?, ?>) data.get("version");
        // The Host header is echoed so the download URL points at the address the client used;
        // without it the local port is used.
        String host = r.x.getRequestHeaders().getFirst("Host");
        if (host == null || host.isEmpty()) host = "localhost:" + port;
        return obj("code", v.get("code"), "name", v.get("name"), "des", v.get("des"),
                "url", "https://" + host + "/download/" + v.get("file"), "force", v.get("force"));
    }

    Object warm(Req r) {
        // user is 1 only when u appears in the data file's "users" list.
        return obj("data", obj("sec", data.get("sec"), "user", ((List<?>) data.get("users")).contains(r.u) ? 1 : 0,
                "is_text", 0, "is_image", 0, "version", version(r)));
    }

    // ---- files and pages ----
    void download(HttpExchange x, String name) throws IOException {
        // Names with separators, "..", or NUL are rejected, so resolve stays inside the data
        // file's directory; missing files and directories also give 404.
        if (name.isEmpty() || name.contains("/") || name.contains("\\") || name.contains("..") || name.contains("\0")
                || !Files.isRegularFile(dir.resolve(name))) throw new Fail(404, "no such file: " + name);
        byte[] b = Files.readAllBytes(dir.resolve(name));
        x.getResponseHeaders().set("Content-Type", "application/octet-stream");
        x.sendResponseHeaders(200, b.length == 0 ? -1 : b.length);
        x.getResponseBody().write(b);
    }

    static String esc(Object o) {
        // '&' is replaced first so the entities added afterwards are not escaped a second time.
        return str(o).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    String page(String name) {
        StringBuilder b = new StringBuilder();
        switch (name) {
            case "comments" -> {
                b.append("<h1>Comments</h1>\n<ul>\n");
                for (Object c : (List<?>) data.get("comments"))
                    b.append("<li><b>").append(esc(((Map<?, ?>) c).get("user"))).append("</b>: ").append(esc(((Map<?, ?>) c).get("text"))).append("</li>\n");
                b.append("</ul>\n");
            }
            case "about" -> {
                Map<?, ?> v = (Map<?, ?>) data.get("version");
                b.append("<h1>About</h1>\n<p>Version ").append(esc(v.get("name"))).append("</p>\n<p>").append(esc(v.get("des"))).append("</p>\n");
            }
            case "tips_performance_m" -> {
                b.append("<h1>Tips performance</h1>\n<table>\n<tr><th>Date</th><th>League</th><th>Match</th><th>Score</th><th>Tip</th></tr>\n");
                // Lists only ended matches with a non-empty tip, in start-time order.
                matches.stream().filter(m -> "ended".equals(m.get("state")) && !str(m.get("tip")).isEmpty())
                        .sorted(Comparator.comparingLong(this::time)).forEach(m -> b.append("<tr><td>")
                        .append(LocalDate.now().plusDays(((Number) m.get("day")).longValue())).append(' ').append(esc(m.get("at")))
                        .append("</td><td>").append(esc(leagueName(m.get("league_id"))))
                        .append("</td><td>").append(esc(m.get("home"))).append(" - ").append(esc(m.get("away")))
                        .append("</td><td>").append(m.get("home_score")).append(" : ").append(m.get("away_score"))
                        .append("</td><td>").append(esc(m.get("tip"))).append("</td></tr>\n"));
                b.append("</table>\n");
            }
            // Unknown page names give a JSON 404 through handle, not an HTML body.
            default -> throw new Fail(404, "no such page: " + name);
        }
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + esc(name) + "</title></head><body>\n" + b + "</body></html>\n";
    }

    // ---- minimal JSON: objects -> LinkedHashMap, arrays -> ArrayList, strings, Long/Double, Boolean, null ----
    static final class Json {
        final String s;
        int i;
        Json(String s) { this.s = s; }

        static Object parse(String s) {
            Json j = new Json(s);
            try {
                Object v = j.value();
                j.ws();
                // Anything but whitespace after the value is rejected, so "{} x" fails.
                if (j.i != s.length()) throw j.err();
                return v;
            } catch (NumberFormatException | IndexOutOfBoundsException e) { throw j.err(); }
        }

        IllegalArgumentException err() { return new IllegalArgumentException("bad JSON at offset " + i); }
        void ws() { while (i < s.length() && " \t\r\n".indexOf(s.charAt(i)) >= 0) i++; }
        boolean eat(char c) { ws(); if (i < s.length() && s.charAt(i) == c) { i++; return true; } return false; }

        Object value() {
            ws();
            char c = s.charAt(i);
            if (c == '{') {
                i++;
                Map<String, Object> m = new LinkedHashMap<>();
                if (eat('}')) return m;
                // Keys must be quoted strings; with a duplicate key, the later value replaces the
                // earlier one.
                do { ws(); if (s.charAt(i) != '"') throw err(); String k = string(); if (!eat(':')) throw err(); m.put(k, value()); } while (eat(','));
                if (!eat('}')) throw err();
                return m;
            }
            if (c == '[') {
                i++;
                List<Object> l = new ArrayList<>();
                if (eat(']')) return l;
                // A trailing comma fails: "[1,]" reaches ']' in value(), finds no literal or
                // number characters, and throws.
                do l.add(value()); while (eat(','));
                if (!eat(']')) throw err();
                return l;
            }
            if (c == '"') return string();
            // Literals match by prefix, and whatever follows is checked by the caller, so
            // "[trueX]" fails when the ']' is missing.
            for (Object lit : new Object[] {true, false, null})
                if (s.startsWith(String.valueOf(lit), i)) { i += String.valueOf(lit).length(); return lit; }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            String n = s.substring(start, i);
            if (n.isEmpty()) throw err();
            // Plain integers of up to 18 digits become Long, so they never overflow; everything
            // else becomes Double: "42" gives 42L, "4.2" and "1e3" give doubles.
            return n.matches("-?\\d{1,18}") ? (Object) Long.parseLong(n) : (Object) Double.parseDouble(n);
        }

        String string() {
            StringBuilder b = new StringBuilder();
            i++;
            // Reads up to the first unescaped quote, with the opening quote skipped just above; a
            // missing close runs off the end and is reported by parse.
            for (char c; (c = s.charAt(i++)) != '"'; ) {
                if (c != '\\') { b.append(c); continue; }
                char e = s.charAt(i++);
                switch (e) {
                    case 'n' -> b.append('\n'); case 't' -> b.append('\t'); case 'r' -> b.append('\r');
                    case 'b' -> b.append('\b'); case 'f' -> b.append('\f');
                    case 'u' -> { b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; }
                    case '"', '\\', '/' -> b.append(e);
                    default -> throw err();
                }
            }
            return b.toString();
        }

        static String write(Object v) { StringBuilder b = new StringBuilder(); write(v, b); return b.toString(); }

        static void write(Object v, StringBuilder b) {
            if (v instanceof String s) {
                b.append('"');
                for (char c : s.toCharArray()) {
                    if (c == '"' || c == '\\') b.append('\\').append(c);
                    else if (c == '\n') b.append("\\n");
                    else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                    else b.append(c);
                }
                b.append('"');
            } else if (v instanceof Map<?, ?> m) {
                b.append('{');
                String sep = "";
                // Keys are written through String.valueOf, so non-string keys still produce quoted
                // JSON keys.
                for (Map.Entry<?, ?> e : m.entrySet()) { b.append(sep); write(String.valueOf(e.getKey()), b); b.append(':'); write(e.getValue(), b); sep = ","; }
                b.append('}');
            } else if (v instanceof Collection<?> l) {
                b.append('[');
                String sep = "";
                for (Object o : l) { b.append(sep); write(o, b); sep = ","; }
                b.append(']');
            } else b.append(v); // Number, Boolean, null
        }
    }
}
