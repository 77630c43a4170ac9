// Stand-in for the app's server and for the push service (SNS) API the app registers with.
// Written from the app's calls (the Volley requests, their getParams and the reply keys they
// read); it is not the real server. Every answer is computed from the request and from the small
// data files in stubs/server/data (system property "sriguru.server.data"). Run it with
//     java stubs/server/StubServer.java [port]          (from the repository root; default 18080)
// or start it in-process with StubServer.start(port). Other settings (system properties):
//     sriguru.server.bind   address to listen on, default 127.0.0.1
//     sriguru.server.today  yyyy-MM-dd taken as "today" (latest tips, quotes, special event, calendar)
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.Month;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves the app's JSON routes, worked out from each request and the local data files, and two
 * actions of the Amazon SNS Query API, all on one HTTP server. Unlike SNS, the stub needs no
 * signed request and stores no topics, endpoints or subscriptions. It builds each ARN from a
 * name-based UUID of the request values, so repeating the same values gives the same ARN.
 */
public class StubServer {
    static final String JSON = "application/json; charset=utf-8";
    static final String HTML = "text/html; charset=utf-8";
    static final String SNS_NS = "http://sns.amazonaws.com/doc/2010-03-31/";
    static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd-MM-yyyy");

    /** path -> handler; a handler answers a JSON value, or throws Bad for an error reply. */
    static final Map<String, Route> ROUTES = new LinkedHashMap<>();
    /** Family members added through familyrashi/getrashi, by user_id (kept in memory). */
    static final Map<String, List<Map<String, Object>>> FAMILY = new ConcurrentHashMap<>();
    static final AtomicInteger FAMILY_IDS = new AtomicInteger(500);
    static final byte[] AUDIO = Media.silentMp3(38); // about one second

    interface Handler { Object answer(Req r) throws Exception; }

    static final class Route {
        final Handler handler; final Function<String, Map<String, Object>> onError;
        Route(Handler h, Function<String, Map<String, Object>> e) { handler = h; onError = e; }
    }

    /** A reply the app reads as an error: the text goes in the route's error shape. */
    static final class Bad extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        Bad(int status, String message) { super(message); this.status = status; }
        Bad(String message) { this(1, message); }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        HttpServer server = start(port);
        System.out.println("stub server listening on " + server.getAddress() + ", data " + dataDir().toAbsolutePath());
    }

    /** Starts the server on port (0: any free port) and returns it; stop it with stop(0). */
    public static HttpServer start(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        String bind = System.getProperty("sriguru.server.bind", "127.0.0.1");
        HttpServer server = HttpServer.create(new InetSocketAddress(bind, port), 0);
        server.createContext("/", StubServer::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        return server;
    }

    static {
        Function<String, Map<String, Object>> status = m -> obj("status", 1, "message", m);
        Function<String, Map<String, Object>> rashi = m -> obj("daystatus", 1, "description", m, "status", 1, "message", m);
        route("/cosmicconnect/loginapi/loginwithapp", status, StubServer::login);
        route("/cosmicconnect/rashi/getrashi", rashi, r -> rashiReply(r, false));
        route("/cosmicconnect/familyrashi/getrashi", rashi, r -> rashiReply(r, true));
        route("/cosmicconnect/familyrashi/getfamilylist", status, StubServer::familyList);
        route("/cosmicconnect/nighttips/yourpersonalityapi", status, StubServer::personality);
        route("/cosmicconnect/dailypredictions/dailypredictiondetails", status, StubServer::dailyPrediction);
        route("/cosmicconnect/eveningtips/parigaramplanner", status, StubServer::pariharam);
        route("/cosmicconnect/api/morningtips", status, r -> tips(r, "morning"));
        route("/cosmicconnect/nighttips/nighttipslist", status, r -> tips(r, "night"));
        route("/cosmicconnect/nighttips/articlelists", status, r -> tips(r, "article"));
        route("/cosmicconnect/nighttips/nighttipdetails", status, StubServer::tipDetails);
        route("/app/api/quoteofthedaylist", status, StubServer::quote);
        route("/cosmicconnect/eveningtips/thinkandgrowrich", status, r -> videos(r, "tgr"));
        route("/cosmicconnect/api/sadhguruvideos", status, r -> videos(r, "guru"));
        route("/cosmicconnect/special/speacialeventvideos", status, r -> videos(r, "special"));
        route("/cosmicconnect/special/homespecaileventapi", status, StubServer::specialEvent);
        route("/cosmicconnect/nighttips/goodandbadtimeoftheday", status, StubServer::goodBadTime);
        route("/cosmicconnect/nighttips/goodandbadtimeofthedaylocationcorrected", status, StubServer::goodBadTime);
        route("/rasi/index.php/rasicontroller", m -> obj("info", m), StubServer::rasiController);
        route("/api/api/awsdetails", m -> obj("status", 1, "message", m, "msg", m), StubServer::awsDetails);
    }

    static void route(String path, Function<String, Map<String, Object>> onError, Handler h) {
        ROUTES.put(path, new Route(h, onError));
    }

    // ---------------------------------------------------------------- dispatch

    static final class Req {
        final String method, path, base;
        final Map<String, String> p = new LinkedHashMap<>();
        final HttpExchange ex;

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            method = ex.getRequestMethod();
            String raw = ex.getRequestURI().getPath();
            path = raw.length() > 1 && raw.endsWith("/") && ROUTES.containsKey(raw.substring(0, raw.length() - 1))
                    ? raw.substring(0, raw.length() - 1) : raw;
            String host = ex.getRequestHeaders().getFirst("Host");
            if (host == null || host.isEmpty()) host = "127.0.0.1:" + ex.getLocalAddress().getPort();
            base = "http://" + host;
            form(ex.getRequestURI().getRawQuery());
            try (InputStream in = ex.getRequestBody()) {
                form(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        }

        private void form(String s) {
            if (s == null || s.isEmpty()) return;
            for (String pair : s.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
                p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }

        String need(String name) {
            String v = p.get(name);
            if (v == null || v.trim().isEmpty()) throw new Bad("missing " + name);
            return v.trim();
        }

        String opt(String name, String def) {
            String v = p.get(name);
            return v == null || v.trim().isEmpty() ? def : v.trim();
        }
    }

    static void handle(HttpExchange ex) throws IOException {
        try {
            Req r = new Req(ex);
            Route route = ROUTES.get(r.path);
            if (route != null) {
                Object body;
                try {
                    body = route.handler.answer(r);
                } catch (Bad b) {
                    Map<String, Object> error = route.onError.apply(b.getMessage());
                    if (b.status != 1) error.put("status", b.status);
                    body = error;
                }
                send(ex, 200, JSON, Json.write(body).getBytes(StandardCharsets.UTF_8));
            } else if (r.p.containsKey("Action") && "POST".equals(r.method)) {
                // Any POST that carries an Action parameter on a path with no route goes to the
                // SNS part. Amazon SNS is reached at its own regional endpoint and turns away
                // requests that are not signed with AWS credentials. This stub checks no signature
                // and does not look at the path.
                sns(r);
            } else if (!serveStatic(r)) {
                send(ex, 404, "text/plain; charset=utf-8", ("not found: " + r.path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    // ---------------------------------------------------------------- data files

    static Path dataDir() {
        return Paths.get(System.getProperty("sriguru.server.data", "stubs/server/data"));
    }

    /** Rows of a tab-separated data file; blank lines and lines starting with # are left out. */
    static List<String[]> tsv(String name) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(dataDir().resolve(name), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) continue;
            rows.add(line.split("\t", -1));
        }
        return rows;
    }

    static Properties props(String name) throws IOException {
        Properties p = new Properties();
        try (Reader in = Files.newBufferedReader(dataDir().resolve(name), StandardCharsets.UTF_8)) {
            p.load(in);
        }
        return p;
    }

    static LocalDate today() {
        String t = System.getProperty("sriguru.server.today", "");
        return t.isEmpty() ? LocalDate.now() : LocalDate.parse(t);
    }

    static String fill(String template, Map<String, String> vars) {
        String s = template;
        for (Map.Entry<String, String> e : vars.entrySet()) s = s.replace("{" + e.getKey() + "}", e.getValue());
        return s;
    }

    /** The placeholders of a rashi for the text templates: rashi, western, element, lord, ... */
    static Map<String, String> rashiVars(int id) throws IOException {
        Map<String, String> v = new LinkedHashMap<>();
        String[] keys = {"id", "rashi", "western", "element", "lord", "quality", "colour", "deity"};
        for (String[] row : tsv("rashis.tsv")) {
            if (Integer.parseInt(row[0]) != id) continue;
            for (int i = 0; i < keys.length; i++) v.put(keys[i], row[i]);
        }
        if (v.isEmpty()) throw new Bad("unknown rasiid " + id);
        v.put("lordday", "");
        for (String[] w : tsv("weekdays.tsv")) if (w[2].equals(v.get("lord"))) v.put("lordday", w[1]);
        return v;
    }

    // ---------------------------------------------------------------- parsing request values

    static LocalDate date(String value, String name) {
        String[] f = value.trim().split("[-/.]");
        try {
            if (f.length != 3) throw new NumberFormatException();
            int a = Integer.parseInt(f[0]), b = Integer.parseInt(f[1]), c = Integer.parseInt(f[2]);
            return f[0].length() == 4 ? LocalDate.of(a, b, c) : LocalDate.of(c, b, a);
        } catch (NumberFormatException | DateTimeException e) {
            throw new Bad("invalid " + name + " " + value);
        }
    }

    static final Pattern TIME = Pattern.compile("(\\d{2}):(\\d{2})(?::\\d{1,2})?\\s*([aApP][mM])?");

    /** Hours (fractional) of a time "HH:mm" (24 h, or 12 h with am/pm). */
    static double time(String value) {
        Matcher m = TIME.matcher(value.trim());
        if (!m.matches()) throw new Bad("invalid time " + value);
        int h = Integer.parseInt(m.group(1)), min = Integer.parseInt(m.group(2));
        if (m.group(3) != null) {
            if (h < 1 || h > 12) throw new Bad("invalid time " + value);
            h = h % 12 + (m.group(3).equalsIgnoreCase("pm") ? 12 : 0);
        }
        if (h > 23 || min > 59) throw new Bad("invalid time " + value);
        return h + min / 60.0;
    }

    static double number(String value, String name, double min, double max) {
        try {
            double d = Double.parseDouble(value.trim());
            if (d >= min && d <= max) return d;
        } catch (NumberFormatException ignored) {
        }
        throw new Bad("invalid " + name + " " + value);
    }

    static int integer(String value, String name, int min, int max) {
        try {
            int i = Integer.parseInt(value.trim());
            if (i >= min && i <= max) return i;
        } catch (NumberFormatException ignored) {
        }
        throw new Bad("invalid " + name + " " + value);
    }

    /** Hours east of UT for a birth place: by name (zones.tsv), India's box, else longitude. */
    static double zone(String place, double lat, double lon) throws IOException {
        String p = place == null ? "" : place.toLowerCase(Locale.ROOT);
        if (!p.isEmpty()) for (String[] z : tsv("zones.tsv")) if (p.contains(z[0])) return Double.parseDouble(z[1]);
        if (lat >= 6 && lat <= 36 && lon >= 68 && lon <= 97.5) return 5.5;
        return Math.round(lon / 15 * 2) / 2.0;
    }

    /** The chart of a birth given as the app sends it (local date and time, place). */
    static Astro.Chart birth(String date, String time, String lat, String lon, String place) throws IOException {
        LocalDate d = date(date, "date");
        double la = number(lat, "latitude", -90, 90), lo = number(lon, "longitude", -180, 180);
        double ut = time(time) - zone(place, la, lo);
        return new Astro.Chart(d.getYear(), d.getMonthValue(), d.getDayOfMonth(), ut, la, lo);
    }

    /** The Moon rashi for a date of birth alone: taken at 12:00 noon India time. */
    static int noonRashi(LocalDate d) {
        return Astro.rashiOf(d.getYear(), d.getMonthValue(), d.getDayOfMonth(), 12 - 5.5);
    }

    // ---------------------------------------------------------------- JSON helpers

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> ok(List<?> message) {
        return obj("status", 0, "message", message);
    }

    // ---------------------------------------------------------------- handlers

    static Object login(Req r) throws IOException {
        String email = r.need("uname"), password = r.need("pword");
        for (String[] u : tsv("users.tsv")) {
            if (!u[1].equalsIgnoreCase(email)) continue;
            if (!u[2].equals(password)) throw new Bad(3, "Wrong password");
            Astro.Chart c = birth(u[4], u[5], u[6], u[7], u[8]);
            return ok(List.of(obj("user_id", u[0], "rasi_id", String.valueOf(Astro.rashiOf(c.moon)),
                    "user_email", u[1], "user_fname", u[3], "dob", date(u[4], "dob").format(DMY))));
        }
        throw new Bad(2, "No subscriber with this email");
    }

    /** rashi/getrashi (registration) and familyrashi/getrashi (a family member, stored). */
    static Object rashiReply(Req r, boolean family) throws IOException {
        String name = r.need("name");
        String userId = family ? r.need("user_id") : "";
        if (!family) r.need("email");
        Astro.Chart c = birth(r.need("date"), r.need("time"), r.need("latitude"), r.need("longitude"), r.opt("country", ""));
        int rashi = Astro.rashiOf(c.moon);
        String nakshatra = Astro.NAKSHATRAS[Astro.nakshatraOf(c.moon) - 1];
        Map<String, String> vars = rashiVars(rashi);
        List<Object> days = new ArrayList<>();
        for (String[] w : tsv("weekdays.tsv")) days.add(obj("id", w[0], "day", w[1], "description", fill(w[5], vars)));
        if (family) {
            FAMILY.computeIfAbsent(userId, k -> Collections.synchronizedList(new ArrayList<>()))
                    .add(obj("sgu_fid", String.valueOf(FAMILY_IDS.incrementAndGet()), "sgu_subscriberid", userId,
                            "sgu_fullname", name, "sgu_dob", date(r.need("date"), "date").format(DMY),
                            "rasiid", String.valueOf(rashi), "nakshatra", nakshatra));
        }
        return obj("daystatus", 0, "dayprediction", days, "status", 0, "message", List.of(obj(
                "rasiid", String.valueOf(rashi), "moonsign", Astro.RASHIS[rashi - 1],
                "sunsign", Astro.RASHIS[Astro.rashiOf(c.sun) - 1], "ascendant", Astro.RASHIS[Astro.rashiOf(c.asc) - 1],
                "nakshatra", nakshatra)));
    }

    static Object familyList(Req r) {
        List<Map<String, Object>> members = FAMILY.get(r.need("user_id"));
        if (members == null || members.isEmpty()) throw new Bad("No family members added yet");
        synchronized (members) {
            return ok(new ArrayList<>(members));
        }
    }

    static Object personality(Req r) throws IOException {
        LocalDate dob = date(r.need("dob"), "dob");
        String[] day = tsv("weekdays.tsv").get(dob.getDayOfWeek().getValue() - 1);
        int n = 1 + (dob.getDayOfMonth() - 1) % 9; // digits of the day added down to 1..9
        String numberText = "";
        for (String[] row : tsv("numbers.tsv")) if (Integer.parseInt(row[0]) == n) numberText = row[2];
        return ok(List.of(obj("day", day[1], "prediction", "<p>" + day[4] + "</p><p>" + numberText + "</p>")));
    }

    static Object dailyPrediction(Req r) throws IOException {
        int rashi = noonRashi(date(r.need("dob"), "dob"));
        LocalDate day = date(r.need("curdate"), "curdate");
        long epochDay = day.toEpochDay();
        List<String[]> texts = tsv("daily.tsv");
        String[] weekday = tsv("weekdays.tsv").get(day.getDayOfWeek().getValue() - 1);
        Map<String, String> vars = rashiVars(rashi);
        vars.put("weekday", weekday[1]);
        vars.put("number", String.valueOf(1 + Math.floorMod(epochDay * 7 + rashi, 9)));
        vars.put("colour", weekday[3]);
        String text = texts.get((int) Math.floorMod(epochDay + 3L * rashi, (long) texts.size()))[0];
        String html = "<h4>" + vars.get("rashi") + " (" + vars.get("western") + ") &ndash; " + weekday[1] + ", "
                + day.getDayOfMonth() + " " + day.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH) + " " + day.getYear()
                + "</h4><p>" + fill(text, vars) + "</p><p>Lucky colour: " + vars.get("colour") + ". Lucky number: "
                + vars.get("number") + ".</p>";
        return ok(List.of(obj("dp_data", html)));
    }

    static Object pariharam(Req r) throws IOException {
        int rashi = integer(r.need("rasiid"), "rasiid", 1, 12);
        Map<String, String> v = rashiVars(rashi);
        StringBuilder html = new StringBuilder("<p>For " + v.get("rashi") + " (" + v.get("western") + "), ruled by "
                + v.get("lord") + ": nine weeks of simple remedies to " + v.get("deity") + ".</p><ol>");
        for (String[] week : tsv("weeks.tsv")) html.append("<li>").append(fill(week[0], v)).append("</li>");
        html.append("</ol>");
        return ok(List.of(obj("pp_title", "Nine weeks pariharam for " + v.get("rashi"), "pp_description", html.toString(),
                "period", "9 weeks", "rasi_id", String.valueOf(rashi))));
    }

    /** Tips of a kind (morning, night, article) by category and date, with the dates either side. */
    static Object tips(Req r, String kind) throws IOException {
        String cat = r.need("catid"), asked = r.opt("tipdate", "");
        LocalDate today = today();
        List<String[]> rows = new ArrayList<>();
        TreeSet<LocalDate> dates = new TreeSet<>();
        for (String[] t : tsv("tips.tsv")) {
            if (!t[0].equals(kind) || !t[1].equals(cat) || LocalDate.parse(t[2]).isAfter(today)) continue;
            rows.add(t);
            dates.add(LocalDate.parse(t[2]));
        }
        if (dates.isEmpty()) throw new Bad("No tips in this category yet");
        LocalDate day = asked.isEmpty() ? dates.last() : date(asked, "tipdate");
        if (!dates.contains(day)) throw new Bad("No tip for " + day);
        String prev = dates.lower(day) == null ? "" : dates.lower(day).toString();
        String next = dates.higher(day) == null ? "" : dates.higher(day).toString();
        List<Object> out = new ArrayList<>();
        for (String[] t : rows) {
            if (!LocalDate.parse(t[2]).equals(day)) continue;
            String image = r.base + "/thumbs/" + t[7] + ".png";
            if (kind.equals("morning")) {
                out.add(obj("tip_id", t[3], "tip_title", t[4], "tip_description", link(r, t[6]), "tip_shortdescription", t[5],
                        "tip_image", image, "tip_category", t[1], "previousday", prev, "nextday", next));
            } else {
                out.add(obj("ntip_id", t[3], "ntip_title", t[4], "ntip_description", kind.equals("article") ? t[6] : link(r, t[6]),
                        "ntip_shortdescription", t[5], "ntip_imageurl", image, "ntip_category", t[1],
                        "previousday", prev, "nextday", next));
            }
        }
        return ok(out);
    }

    /** A tip's link: a full URL as it is, else the read-more page of that name on this server. */
    static String link(Req r, String link) {
        return link.startsWith("http") ? link : r.base + "/cosmicconnect/blog/" + link + "/?device=android";
    }

    /** One article (or tip) by category and id, for the read-more screen. */
    static Object tipDetails(Req r) throws IOException {
        String cat = r.need("catid"), id = r.need("tipid");
        for (String[] t : tsv("tips.tsv")) {
            if (!t[1].equals(cat) || !t[3].equals(id)) continue;
            String body = t[0].equals("article") ? t[6]
                    : "<p>" + t[5] + "</p><p><a href=\"" + link(r, t[6]) + "\">Read more</a></p>";
            return ok(List.of(obj("ntip_id", t[3], "ntip_title", t[4], "ntip_description", body, "ntip_category", t[1],
                    "ntip_date", t[2])));
        }
        throw new Bad("No article " + id + " in category " + cat);
    }

    /** The quote of a date: quotes.tsv in turn from its start date; none before it or after today. */
    static Object quote(Req r) throws IOException {
        LocalDate day = date(r.need("cdate"), "cdate");
        LocalDate start = null;
        List<String[]> quotes = new ArrayList<>();
        for (String[] q : tsv("quotes.tsv")) {
            if (q[0].equals("start")) start = LocalDate.parse(q[1]);
            else quotes.add(q);
        }
        if (start == null || quotes.isEmpty() || day.isBefore(start) || day.isAfter(today())) return ok(List.of());
        String[] q = quotes.get((int) (ChronoUnit.DAYS.between(start, day) % quotes.size()));
        return ok(List.of(obj("quote_id", q[0], "quote_description", q[2], "quote_by", q[1])));
    }

    static Object videos(Req r, String kind) throws IOException {
        String cat = kind.equals("special") ? r.need("catid") : "0";
        List<Object> out = new ArrayList<>();
        for (String[] v : tsv("videos.tsv")) {
            if (!v[0].equals(kind) || !v[1].equals(cat)) continue;
            String url = v[4].replace("{base}", r.base), thumb = r.base + "/thumbs/" + v[5] + ".png";
            if (kind.equals("tgr")) {
                out.add(obj("tv_id", v[2], "tv_title", v[3], "tv_url", url, "tv_tn", thumb, "tv_desc", v[6], "video_source", v[7]));
            } else if (kind.equals("guru")) {
                out.add(obj("video_id", v[2], "video_title", v[3], "video_url", url, "video_tumbnail_url", thumb,
                        "video_description", v[6]));
            } else {
                out.add(obj("video_id", v[2], "video_title", v[3], "video_url", url, "video_tn", thumb, "video_description", v[6],
                        "video_source", v[7], "video_category", v[1], "video_added_date", v[8]));
            }
        }
        if (out.isEmpty()) throw new Bad("No videos available");
        return ok(out);
    }

    /** The special event running today (events.tsv ranges of MM-dd), for the home screen's button. */
    static Object specialEvent(Req r) throws IOException {
        LocalDate day = r.p.containsKey("date") ? date(r.need("date"), "date") : today();
        String md = String.format("%02d-%02d", day.getMonthValue(), day.getDayOfMonth());
        for (String[] e : tsv("events.tsv")) {
            boolean in = e[2].compareTo(e[3]) <= 0 ? md.compareTo(e[2]) >= 0 && md.compareTo(e[3]) <= 0
                    : md.compareTo(e[2]) >= 0 || md.compareTo(e[3]) <= 0;
            if (in) return ok(List.of(obj("id", e[0], "text", e[1])));
        }
        throw new Bad("No special event today");
    }

    /**
     * Good time (Abhijit muhurta, the 8th of 15 parts of daytime) and bad time (Rahu kalam, one of 8
     * parts: Mon 2, Sat 3, Fri 4, Wed 5, Thu 6, Tue 7, Sun 8) of a date. Sunrise and sunset come from
     * the sun's declination at the latitude, in local standard time; at 0,0 that is 06:00 to 18:00.
     */
    static Object goodBadTime(Req r) throws IOException {
        LocalDate day = date(r.need("date"), "date");
        double lat = number(r.opt("latitude", "0"), "latitude", -90, 90);
        double lon = number(r.opt("longitude", "0"), "longitude", -180, 180);
        double decl = -23.44 * Math.cos(Math.toRadians(360.0 / 365 * (day.getDayOfYear() + 10)));
        double cosH = -Math.tan(Math.toRadians(lat)) * Math.tan(Math.toRadians(decl));
        Properties texts = props("texts.properties");
        String good = "Not Available", bad = "Not Available";
        if (Math.abs(cosH) <= 1) {
            double half = Math.toDegrees(Math.acos(cosH)) / 15, noon = 12 + zone("", lat, lon) - lon / 15;
            double rise = noon - half, length = 2 * half;
            int[] rahuPart = {0, 2, 7, 5, 6, 4, 3, 8}; // by ISO weekday, Monday = 1
            double rahu = rise + (rahuPart[day.getDayOfWeek().getValue()] - 1) * length / 8;
            bad = clock(rahu) + " - " + clock(rahu + length / 8);
            double abhijit = rise + 7 * length / 15;
            good = clock(abhijit) + " - " + clock(abhijit + length / 15);
        }
        return ok(List.of(obj("data_goodtime", good, "data_goodsdesc", texts.getProperty("goodtime.desc", ""),
                "data_badtime", bad, "data_baddesc", texts.getProperty("badtime.desc", ""))));
    }

    static String clock(double hours) {
        int m = (int) Math.floorMod(Math.round(hours * 60), 1440L), h = m / 60;
        return String.format("%02d:%02d %s", h % 12 == 0 ? 12 : h % 12, m % 60, h < 12 ? "AM" : "PM");
    }

    /** Rasi from day, month name, year, hour 1-12, minute, am/pm and place; a place of 0,0 means India time. */
    static Object rasiController(Req r) throws IOException {
        int day = integer(r.need("day"), "day", 1, 31), year = integer(r.need("year"), "year", 1, 9999);
        int hour = integer(r.need("hour"), "hour", 1, 12), minute = integer(r.need("minute"), "minute", 0, 59);
        Month month;
        try {
            month = Month.valueOf(r.need("month").toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            throw new Bad("invalid month " + r.need("month"));
        }
        String ampm = r.need("ampm").toLowerCase(Locale.ROOT);
        if (!ampm.equals("am") && !ampm.equals("pm")) throw new Bad("invalid ampm " + ampm);
        try {
            LocalDate.of(year, month, day);
        } catch (DateTimeException e) {
            throw new Bad("no such date: " + day + " " + month.getDisplayName(TextStyle.FULL, Locale.ENGLISH) + " " + year);
        }
        double lat = number(r.opt("latitude", "0"), "latitude", -90, 90), lon = number(r.opt("longitude", "0"), "longitude", -180, 180);
        double zone = lat == 0 && lon == 0 ? 5.5 : zone("", lat, lon);
        double ut = hour % 12 + (ampm.equals("pm") ? 12 : 0) + minute / 60.0 - zone;
        Astro.Chart c = new Astro.Chart(year, month.getValue(), day, ut, lat, lon);
        int rashi = Astro.rashiOf(c.moon);
        return obj("rasi", Astro.RASHIS[rashi - 1], "rasiid", String.valueOf(rashi),
                "nakshatra", Astro.NAKSHATRAS[Astro.nakshatraOf(c.moon) - 1]);
    }

    static Object awsDetails(Req r) throws IOException {
        Properties p = props("aws.properties");
        for (String k : new String[]{"accesskey", "secretkey", "maintopic"})
            if (p.getProperty(k, "").isEmpty()) throw new Bad("push details not configured: " + k);
        return ok(List.of(obj("accesskey", p.getProperty("accesskey"), "secretkey", p.getProperty("secretkey"),
                "maintopic", p.getProperty("maintopic"))));
    }

    // ---------------------------------------------------------------- SNS (Query API, form POST with Action=)

    static void sns(Req r) throws IOException {
        String action = r.p.get("Action"), requestId = UUID.randomUUID().toString(), xml;
        // Amazon SNS answers NotFound when the platform application does not exist. Here any
        // non-empty PlatformApplicationArn and Token are accepted. Endpoint attributes sent with
        // the call are not read.
        if ("CreatePlatformEndpoint".equals(action)) {
            String app = r.p.get("PlatformApplicationArn"), token = r.p.get("Token");
            if (empty(app) || empty(token)) {
                snsError(r, "InvalidParameter", "PlatformApplicationArn and Token are required", requestId);
                return;
            }
            String id = UUID.nameUUIDFromBytes(token.getBytes(StandardCharsets.UTF_8)).toString();
            // An application ARN without ":app/" makes this stub invent an endpoint ARN under a
            // fixed region and account. Amazon SNS would reject such an ARN with InvalidParameter.
            String arn = app.contains(":app/") ? app.replace(":app/", ":endpoint/") + "/" + id
                    : "arn:aws:sns:us-east-1:000000000000:endpoint/GCM/app/" + id;
            xml = "<CreatePlatformEndpointResponse xmlns=\"" + SNS_NS + "\"><CreatePlatformEndpointResult><EndpointArn>"
                    + esc(arn) + "</EndpointArn></CreatePlatformEndpointResult>";
        } else if ("Subscribe".equals(action)) {
            // Amazon SNS checks that the topic exists and that the protocol is one it supports.
            // For protocols that need confirmation, such as email or http, it returns "pending
            // confirmation" instead of an ARN. This stub accepts any non-empty values and always
            // returns a subscription ARN of the form topic:UUID.
            String topic = r.p.get("TopicArn"), protocol = r.p.get("Protocol"), endpoint = r.p.get("Endpoint");
            if (empty(topic) || empty(protocol) || empty(endpoint)) {
                snsError(r, "InvalidParameter", "TopicArn, Protocol and Endpoint are required", requestId);
                return;
            }
            String id = UUID.nameUUIDFromBytes((topic + "|" + protocol + "|" + endpoint).getBytes(StandardCharsets.UTF_8)).toString();
            xml = "<SubscribeResponse xmlns=\"" + SNS_NS + "\"><SubscribeResult><SubscriptionArn>" + esc(topic + ":" + id)
                    + "</SubscriptionArn></SubscribeResult>";
            action = "Subscribe";
        } else {
            // Amazon SNS supports many more actions, such as Publish or CreateTopic. Here every
            // action other than CreatePlatformEndpoint and Subscribe gets an InvalidAction error.
            snsError(r, "InvalidAction", "The action " + action + " is not valid for this web service.", requestId);
            return;
        }
        xml += "<ResponseMetadata><RequestId>" + requestId + "</RequestId></ResponseMetadata></" + action + "Response>";
        send(r.ex, 200, "text/xml", xml.getBytes(StandardCharsets.UTF_8));
    }

    static void snsError(Req r, String code, String message, String requestId) throws IOException {
        String xml = "<ErrorResponse xmlns=\"" + SNS_NS + "\"><Error><Type>Sender</Type><Code>" + code + "</Code><Message>"
                + esc(message) + "</Message></Error><RequestId>" + requestId + "</RequestId></ErrorResponse>";
        send(r.ex, 400, "text/xml", xml.getBytes(StandardCharsets.UTF_8));
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---------------------------------------------------------------- pages, images, audio

    static final Pattern SLUG = Pattern.compile("[a-z0-9][a-z0-9-]*");

    static boolean serveStatic(Req r) throws IOException {
        String path = r.path;
        if (path.equals("/cosmicconnect/assets/images/planets_slow.gif")) {
            send(r.ex, 200, "image/gif", Media.image("planets", "gif", 160, 160));
            return true;
        }
        Matcher thumb = Pattern.compile("/thumbs/([A-Za-z0-9_-]+)\\.(png|jpg|jpeg)").matcher(path);
        if (thumb.matches()) {
            String fmt = thumb.group(2).equals("png") ? "png" : "jpg";
            send(r.ex, 200, fmt.equals("png") ? "image/png" : "image/jpeg", Media.image(thumb.group(1), fmt, 160, 120));
            return true;
        }
        if (path.matches("/prayers/[A-Za-z0-9_.-]+\\.mp3")) {
            audio(r);
            return true;
        }
        String[] seg = path.split("/");
        boolean page = seg.length == 3 && seg[1].equals("cosmicconnect")
                || seg.length == 4 && seg[1].equals("cosmicconnect") && Arrays.asList("blog", "webview", "videos").contains(seg[2]);
        if (!page || !SLUG.matcher(seg[seg.length - 1]).matches()) return false;
        String html = page(r, seg[seg.length - 1]);
        if (html == null) return false;
        send(r.ex, 200, HTML, html.getBytes(StandardCharsets.UTF_8));
        return true;
    }

    /** A page: data/pages/<slug>.html, else one made from the tip or video that links to it. */
    static String page(Req r, String slug) throws IOException {
        Path file = dataDir().resolve("pages").resolve(slug + ".html");
        if (Files.isRegularFile(file)) return fill(Files.readString(file, StandardCharsets.UTF_8), calendarVars(r));
        for (String[] t : tsv("tips.tsv"))
            if (t[6].equals(slug)) return simplePage(t[4], "<p>" + t[5] + "</p><img src=\"" + r.base + "/thumbs/" + t[7] + ".png\">");
        for (String[] v : tsv("videos.tsv"))
            if (v[4].endsWith("/videos/" + slug + "/")) return simplePage(v[3], v[6] + "<img src=\"" + r.base + "/thumbs/" + v[5] + ".png\">");
        return null;
    }

    static String simplePage(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
                + title + "</title></head><body><h2>" + title + "</h2>" + body + "</body></html>";
    }

    static final String[] TITHIS = {"Pratipada", "Dvitiya", "Tritiya", "Chaturthi", "Panchami", "Shashthi", "Saptami",
            "Ashtami", "Navami", "Dashami", "Ekadashi", "Dvadashi", "Trayodashi", "Chaturdashi"};

    /** Placeholders of the pages: base, date and today's tithi, Moon and Sun (noon India time). */
    static Map<String, String> calendarVars(Req r) {
        LocalDate d = today();
        Astro.Chart c = new Astro.Chart(d.getYear(), d.getMonthValue(), d.getDayOfMonth(), 12 - 5.5, 0, 0);
        int tithi = (int) (Astro.norm(c.moon - c.sun) / 12) + 1; // 1..30
        int inPaksha = (tithi - 1) % 15;
        Map<String, String> v = new LinkedHashMap<>();
        v.put("base", r.base);
        v.put("date", d.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH) + ", " + d.getDayOfMonth() + " "
                + d.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH) + " " + d.getYear());
        v.put("tithi", inPaksha < 14 ? TITHIS[inPaksha] : tithi == 15 ? "Purnima" : "Amavasya");
        v.put("paksha", tithi <= 15 ? "Shukla paksha" : "Krishna paksha");
        v.put("moonrashi", Astro.RASHIS[Astro.rashiOf(c.moon) - 1]);
        v.put("nakshatra", Astro.NAKSHATRAS[Astro.nakshatraOf(c.moon) - 1]);
        v.put("sunrashi", Astro.RASHIS[Astro.rashiOf(c.sun) - 1]);
        return v;
    }

    /** The prayer audio, with Content-Length, and a byte range when one is asked for. */
    static void audio(Req r) throws IOException {
        String range = r.ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range);
        if (m != null && m.matches() && Integer.parseInt(m.group(1)) < AUDIO.length) {
            int from = Integer.parseInt(m.group(1));
            int to = m.group(2).isEmpty() ? AUDIO.length - 1 : Math.min(Integer.parseInt(m.group(2)), AUDIO.length - 1);
            r.ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + AUDIO.length);
            r.ex.getResponseHeaders().set("Accept-Ranges", "bytes");
            send(r.ex, 206, "audio/mpeg", Arrays.copyOfRange(AUDIO, from, to + 1));
        } else {
            r.ex.getResponseHeaders().set("Accept-Ranges", "bytes");
            send(r.ex, 200, "audio/mpeg", AUDIO);
        }
    }

    static final class Media {
        /** A small picture in a colour taken from the name: a plain field with a lighter disc. */
        static byte[] image(String name, String format, int w, int h) throws IOException {
            float hue = (name.hashCode() & 0xffff) / 65536f;
            BufferedImage img = new BufferedImage(w, h, format.equals("gif") ? BufferedImage.TYPE_BYTE_INDEXED : BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(Color.getHSBColor(hue, 0.5f, 0.7f));
            g.fillRect(0, 0, w, h);
            g.setColor(Color.getHSBColor(hue, 0.25f, 0.95f));
            int d = Math.min(w, h) / 2;
            g.fillOval((w - d) / 2, (h - d) / 2, d, d);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (!ImageIO.write(img, format, out)) throw new IOException("no image writer for " + format);
            return out.toByteArray();
        }

        /**
         * Silent MPEG-1 Layer III audio: frames of 128 kbit/s, 44.1 kHz, mono (417 bytes each) whose
         * side information and main data are all zero, which decoders play as silence.
         */
        static byte[] silentMp3(int frames) {
            byte[] out = new byte[frames * 417];
            for (int f = 0; f < frames; f++) {
                out[f * 417] = (byte) 0xFF;
                out[f * 417 + 1] = (byte) 0xFB;
                out[f * 417 + 2] = (byte) 0x90;
                out[f * 417 + 3] = (byte) 0xC0;
            }
            return out;
        }
    }

    // ---------------------------------------------------------------- JSON writer

    static final class Json {
        static String write(Object o) {
            StringBuilder sb = new StringBuilder();
            write(o, sb);
            return sb.toString();
        }

        static void write(Object o, StringBuilder sb) {
            if (o == null) {
                sb.append("null");
            } else if (o instanceof Map) {
                sb.append('{');
                boolean first = true;
                for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                    if (!first) sb.append(',');
                    first = false;
                    write(String.valueOf(e.getKey()), sb);
                    sb.append(':');
                    write(e.getValue(), sb);
                }
                sb.append('}');
            } else if (o instanceof List) {
                sb.append('[');
                for (int i = 0; i < ((List<?>) o).size(); i++) {
                    if (i > 0) sb.append(',');
                    write(((List<?>) o).get(i), sb);
                }
                sb.append(']');
            } else if (o instanceof Number || o instanceof Boolean) {
                sb.append(o);
            } else {
                sb.append('"');
                for (char c : o.toString().toCharArray()) {
                    if (c == '"' || c == '\\') sb.append('\\').append(c);
                    else if (c == '\n') sb.append("\\n");
                    else if (c == '\r') sb.append("\\r");
                    else if (c == '\t') sb.append("\\t");
                    else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                    else sb.append(c);
                }
                sb.append('"');
            }
        }
    }

    // ---------------------------------------------------------------- astronomy

    /**
     * Low-precision positions, good to a few tenths of a degree: the Moon from the main periodic
     * terms of its longitude, the Sun from its equation of centre, the ascendant from local sidereal
     * time, latitude and obliquity. Sidereal longitudes subtract the Lahiri ayanamsa (23.85 degrees
     * at J2000, growing 50.29 arc seconds a year). Rashi ids 1-12 run Mesha..Meena, nakshatras 1-27
     * Ashwini..Revati.
     */
    static final class Astro {
        static final String[] RASHIS = {"Mesha", "Vrishabha", "Mithuna", "Karka", "Simha", "Kanya", "Tula", "Vrischika",
                "Dhanu", "Makara", "Kumbha", "Meena"};
        static final String[] NAKSHATRAS = {"Ashwini", "Bharani", "Krittika", "Rohini", "Mrigashira", "Ardra", "Punarvasu",
                "Pushya", "Ashlesha", "Magha", "Purva Phalguni", "Uttara Phalguni", "Hasta", "Chitra", "Swati", "Vishakha",
                "Anuradha", "Jyeshtha", "Mula", "Purva Ashadha", "Uttara Ashadha", "Shravana", "Dhanishta", "Shatabhisha",
                "Purva Bhadrapada", "Uttara Bhadrapada", "Revati"};
        /** Moon longitude terms: multiples of D, M, M', F and the amplitude in degrees. */
        static final double[][] MOON = {
                {0, 0, 1, 0, 6.288774}, {2, 0, -1, 0, 1.274027}, {2, 0, 0, 0, 0.658314}, {0, 0, 2, 0, 0.213618},
                {0, 1, 0, 0, -0.185116}, {0, 0, 0, 2, -0.114332}, {2, 0, -2, 0, 0.058793}, {2, -1, -1, 0, 0.057066},
                {2, 0, 1, 0, 0.053322}, {2, -1, 0, 0, 0.045758}, {0, 1, -1, 0, -0.040923}, {1, 0, 0, 0, -0.034720},
                {0, 1, 1, 0, -0.030383}, {2, 0, 0, -2, 0.015327}, {0, 0, 1, 2, -0.012528}, {0, 0, 1, -2, 0.010980},
                {4, 0, -1, 0, 0.010675}, {0, 0, 3, 0, 0.010034}, {4, 0, -2, 0, 0.008548}, {2, 1, -1, 0, -0.007888},
                {2, 1, 0, 0, -0.006766}, {1, 0, -1, 0, -0.005163}, {1, 1, 0, 0, 0.004987}, {2, -1, 1, 0, 0.004036}};

        /** Julian day of a calendar date (Gregorian) and a time in hours UT (may run past 0..24). */
        static double julianDay(int y, int m, int d, double hourUT) {
            if (m <= 2) {
                y--;
                m += 12;
            }
            int a = y / 100, b = 2 - a + a / 4;
            return Math.floor(365.25 * (y + 4716)) + Math.floor(30.6001 * (m + 1)) + d + b - 1524.5 + hourUT / 24;
        }

        static double norm(double deg) {
            double x = deg % 360;
            return x < 0 ? x + 360 : x;
        }

        static double sin(double deg) {
            return Math.sin(Math.toRadians(deg));
        }

        static double ayanamsa(double jd) {
            return 23.85 + 50.29 / 3600 * (jd - 2451545.0) / 365.25;
        }

        static double moonTropical(double jd) {
            double t = (jd - 2451545.0) / 36525;
            double l = 218.3164477 + 481267.88123421 * t, d = 297.8501921 + 445267.1114034 * t;
            double m = 357.5291092 + 35999.0502909 * t, mp = 134.9633964 + 477198.8675055 * t;
            double f = 93.2720950 + 483202.0175233 * t;
            for (double[] k : MOON) l += k[4] * sin(k[0] * d + k[1] * m + k[2] * mp + k[3] * f);
            return norm(l);
        }

        static double sunTropical(double jd) {
            double t = (jd - 2451545.0) / 36525;
            double l0 = 280.46646 + 36000.76983 * t, m = 357.52911 + 35999.05029 * t;
            double c = (1.914602 - 0.004817 * t) * sin(m) + (0.019993 - 0.000101 * t) * sin(2 * m) + 0.000289 * sin(3 * m);
            return norm(l0 + c);
        }

        static double ascendantTropical(double jd, double lat, double lon) {
            double t = (jd - 2451545.0) / 36525;
            double gmst = 280.46061837 + 360.98564736629 * (jd - 2451545.0) + 0.000387933 * t * t;
            double ramc = Math.toRadians(norm(gmst + lon)), eps = Math.toRadians(23.439291 - 0.0130042 * t);
            return norm(Math.toDegrees(Math.atan2(Math.cos(ramc),
                    -(Math.sin(ramc) * Math.cos(eps) + Math.tan(Math.toRadians(lat)) * Math.sin(eps)))));
        }

        static double sidereal(double tropical, double jd) {
            return norm(tropical - ayanamsa(jd));
        }

        /** Rashi id 1..12 of a sidereal longitude. */
        static int rashiOf(double siderealLongitude) {
            return (int) (norm(siderealLongitude) / 30) + 1;
        }

        /** Nakshatra id 1..27 of a sidereal longitude. */
        static int nakshatraOf(double siderealLongitude) {
            return Math.min(27, (int) (norm(siderealLongitude) / (360.0 / 27)) + 1);
        }

        /** Moon rashi id 1..12 for a date and a time in hours UT. */
        static int rashiOf(int y, int m, int d, double hourUT) {
            double jd = julianDay(y, m, d, hourUT);
            return rashiOf(sidereal(moonTropical(jd), jd));
        }

        /** Sidereal Moon, Sun and ascendant for a moment (date, hours UT) and place. */
        static final class Chart {
            final double jd, moon, sun, asc;

            Chart(int y, int m, int d, double hourUT, double lat, double lon) {
                jd = julianDay(y, m, d, hourUT);
                moon = sidereal(moonTropical(jd), jd);
                sun = sidereal(sunTropical(jd), jd);
                asc = sidereal(ascendantTropical(jd, lat, lon), jd);
            }
        }
    }
}
