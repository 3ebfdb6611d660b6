/*
 * Stand-in for the app's backend server, which can't be had. A small HTTP server on the loopback
 * interface that answers the app's API (POST /api/<id>, ids 900-911 and 1000-1010, form bodies,
 * JSON replies {"code":2000,"info":..,"data":..}) as described in the team's endpoints notes,
 * serves placeholder pictures under /res/, chapter files under /macf/<opus>_<chapter>.macf (byte
 * ranges honoured) and the update package under /apk/. The catalogue comes from catalogue.json
 * beside this file; users, comments, bullet comments, likes, feedback, devices and pay orders are
 * kept in memory while it runs. Pay orders are created but never paid (billing is a stand-in too).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import static stubserver.ChapterFiles.map;

/**
 * One instance owns all catalogue and runtime state. HTTP requests run on a cached thread pool,
 * but every API call goes through answer() under this instance's lock, so the lists and maps
 * change one request at a time. The files cache is a ConcurrentHashMap because pictures, chapter
 * files and packages are served outside that lock.
 */
public class StandInServer {
    public static final String PROPERTY = "cartoondxd.server";
    /**
     * Read again by version() on every 906 and 1001 request, so changing it while the server runs
     * changes the offered update at once; unset or unparsable keeps the app's own version.
     */
    public static final String VERSION_PROPERTY = "cartoondxd.server.version";

    /**
     * Codes placed in the reply's "code" field; API replies always go out with HTTP status 200,
     * whichever of these codes they carry.
     */
    private static final int OK = 2000, NOT_LOGGED_IN = 4001, BAD_PARAMS = 4002, REFUSED = 4003, NOT_FOUND = 4004;
    /**
     * Only one range is understood: "bytes=0-99,200-" does not match and gets the whole body.
     * Either number may be empty, as in the suffix form "bytes=-500".
     */
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");
    /**
     * The lazy first group lets the optional suffix take "_h" or "_hs": "cover/7_hs.png" gives
     * ("7", "_hs") and "cover/7.png" gives ("7", null).
     */
    private static final Pattern COVER = Pattern.compile("cover/(\\w+?)(_h|_hs)?\\.png");
    /**
     * The greedy first group backs off to the last underscore, so "a_b_c.macf" gives opus "a_b"
     * and chapter "c".
     */
    private static final Pattern MACF = Pattern.compile("(\\w+)_(\\w+)\\.macf");
    private static final Pattern APK = Pattern.compile("cartoondxd_(\\d+)\\.apk");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /**
     * The server started in this JVM, null until start() has bound one; start() is synchronized,
     * so only one is ever created.
     */
    private static HttpServer server;

    // ---- catalogue.json and the state kept while running ----

    static class Catalogue {
        Map<String, String> site;
        List<User> users;
        List<Comic> comics;
        List<Comment> comments;
        /**
         * Catalogue key "danmaku"; these records are copied into bullets as they stand, with no
         * ids assigned.
         */
        List<Bullet> danmaku;
    }

    /**
     * Users from the catalogue plus those registered while running; usernames are looked up
     * case-insensitively through usersByName.
     */
    static class User {
        String user_id, username, password, nickname, email, imei;
        int sex;
        /**
         * Gson skips transient fields, so the catalogue cannot preset a token; it is made at first
         * login and kept until the process ends.
         */
        transient String token;
    }

    /**
     * color goes to Color.decode, so it must be a form that method takes, such as "#3366CC".
     * pv_num and praise_num grow in memory with views and likes. update_time is compared as a
     * string for the "up" list, so its text order must follow time order.
     */
    static class Comic {
        String opus_id, opus_name, opus_des, author, color, on_shelf_time, update_time;
        int pv_num, praise_num;
        boolean recom, shelf;
        List<Chapter> chapters;
    }

    /**
     * read_type 3 marks a paid chapter: 901 refuses it and 909 orders only such chapters. pages
     * below 1 still make a one-page chapter file.
     */
    static class Chapter {
        String chapter_id, chapter_name, chapter_des;
        int read_type, market_price, pages;
        boolean animated, sound;
    }

    /** A comment on a comic, or (with a parent) a reply in its thread. */
    static class Comment {
        /**
         * insert_time uses the "yyyy-MM-dd HH:mm:ss" form that timeDiff parses.
         */
        String comment_id, opus_id, user_id, to_user_id, content, insert_time;
        /**
         * In the catalogue, replies sit nested under their top comment; the constructor runs each
         * one through addComment.
         */
        List<Comment> replies;
        /**
         * Set only by addComment; null on top-level comments, and on a reply it is the thread's
         * top comment, never another reply.
         */
        transient Comment parent;
        /**
         * Each report appends one entry, so one user reporting twice appears twice; addComment
         * fills the list in when it is null.
         */
        transient List<String> reportedBy = new ArrayList<>();
    }

    /**
     * chapter_page is the 0-based page that the bullet comment belongs to.
     */
    static class Bullet {
        String comment_id, opus_id, chapter_id, user_id, content, insert_time;
        int chapter_page;
    }

    /**
     * No method of this class sets paid, so bought() finds no order created through 909.
     */
    static class Order {
        String order_id, user_id, opus_id, money, insert_time;
        List<String> chapter_ids;
        boolean paid;
    }

    private final Map<String, String> site;
    /**
     * Insertion order is catalogue order, which sets the order of the recom list, the shelf and
     * search results, and breaks ties in the sorted lists because List.sort is stable.
     */
    private final Map<String, Comic> comics = new LinkedHashMap<>();
    /**
     * Keyed by lower-cased username, so "Alice" and "alice" are the same account.
     */
    private final Map<String, User> usersByName = new HashMap<>();
    private final Map<String, User> usersById = new HashMap<>();
    /**
     * Holds top comments and replies alike, so a report or a reply can name either; comments holds
     * top-level ones only.
     */
    private final Map<String, Comment> commentsById = new HashMap<>();
    private final List<Comment> comments = new ArrayList<>();
    private final List<Bullet> bullets = new ArrayList<>();
    private final List<Order> orders = new ArrayList<>();
    private final List<Map<String, String>> likes = new ArrayList<>();
    private final List<Map<String, String>> feedback = new ArrayList<>();
    /**
     * Keyed by IMEI: registering the same device again replaces its record and leaves device_count
     * unchanged.
     */
    private final Map<String, Map<String, String>> devices = new LinkedHashMap<>();
    /**
     * Generated bytes keyed by request path (such as /macf/7_1.macf); each is built once and kept
     * while the server runs.
     */
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final int defaultVersion;
    /**
     * One counter for comment ids, bullet ids and order numbers, so each new id or number differs
     * from the others made while running.
     */
    private int nextId = 1000;
    /**
     * Set by start() once the port is bound; every URL in API replies is built from it.
     */
    private String base;

    StandInServer(Catalogue c) {
        site = c.site;
        // Comics keyed by opus_id; a later entry with the same id replaces an earlier one.
        c.comics.forEach(comic -> comics.put(comic.opus_id, comic));
        c.users.forEach(this::addUser);
        // Top comments are registered first, and then their replies with the top comment as root,
        // so every reply gets an id, a time, a parent and a commentsById entry.
        for (Comment top : c.comments) {
            addComment(top, null);
            if (top.replies != null) {
                // addComment appends to top.replies, so the replies are copied and the list
                // emptied first; adding to the list while iterating it would throw
                // ConcurrentModificationException.
                List<Comment> replies = new ArrayList<>(top.replies);
                top.replies.clear();
                replies.forEach(r -> addComment(r, top));
            }
        }
        bullets.addAll(c.danmaku);
        // Read once here; version() still lets the version property override it on each call.
        defaultVersion = configuredVersion();
    }

    // ---- start ----

    /**
     * Starts the server on 127.0.0.1:port (0 = any free port), or finds the one already running
     * in this JVM or named by the cartoondxd.server property; returns its port and leaves that
     * property pointing at it.
     */
    public static synchronized int start(int port) {
        // Already started in this JVM: its port is returned and nothing new is built.
        if (server != null) {
            return server.getAddress().getPort();
        }
        String running = System.getProperty(PROPERTY);
        // Another server, possibly in another process, whose base URL is in the property. Its port
        // is returned only if it answers; server stays null, so later calls probe again.
        if (running != null && answers(running)) {
            return URI.create(running).getPort();
        }
        try {
            // The catalogue is loaded before any port is bound, so a missing or unreadable file
            // fails without taking a port.
            StandInServer backend = new StandInServer(loadCatalogue());
            // Bound to the loopback address only; a backlog of 0 means the system default.
            HttpServer hs = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            hs.createContext("/", backend::handle);
            // Handler threads are daemons too, so open requests do not keep the JVM alive.
            hs.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stand-in-server");
                t.setDaemon(true);
                return t;
            }));
            // The dispatcher thread takes its daemon flag from the thread that starts it: a
            // daemon one, so a JVM running tests through the server can still exit.
            Thread starter = new Thread(hs::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            // When port is 0 this is the port the system picked, which the caller needs to reach
            // the server.
            int bound = hs.getAddress().getPort();
            backend.base = "http://127.0.0.1:" + bound;
            System.setProperty(PROPERTY, backend.base);
            server = hs;
            return bound;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        // Defaults to port 8086; a first argument that is not a number throws
        // NumberFormatException.
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8086);
        System.out.println("Stand-in server running at http://127.0.0.1:" + port);
        // Joining its own thread blocks forever. All server threads are daemons, so without this
        // the JVM would exit straight after printing.
        Thread.currentThread().join();
    }

    /** Whether a stand-in server answers at that base URL. */
    private static boolean answers(String baseUrl) {
        try {
            // 1001 needs no parameters, so a bare GET with an empty form gets a full reply whose
            // JSON holds "code".
            HttpURLConnection c = (HttpURLConnection) URI.create(baseUrl + "/api/1001").toURL().openConnection();
            c.setConnectTimeout(1000);
            c.setReadTimeout(2000);
            try (InputStream in = c.getInputStream()) {
                // getInputStream throws on a 4xx or 5xx status, and that, a timeout or a refused
                // connection all land in the catch and give false.
                return c.getResponseCode() == 200 && new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("\"code\"");
            } finally {
                c.disconnect();
            }
        } catch (Exception e) {
            return false;
        }
    }

    private static Catalogue loadCatalogue() throws IOException {
        // Looked for on the classpath first, then under the basedir and user.dir directories; only
        // the first file found is opened.
        InputStream in = StandInServer.class.getResourceAsStream("catalogue.json");
        for (String dir : new String[]{System.getProperty("basedir"), System.getProperty("user.dir")}) {
            // For dir "/work" this is /work/stubs/stubserver/catalogue.json.
            Path file = dir == null ? null : Path.of(dir, "stubs", "stubserver", "catalogue.json");
            if (in == null && file != null && Files.exists(file)) {
                in = Files.newInputStream(file);
            }
        }
        if (in == null) {
            throw new IOException("stubs/stubserver/catalogue.json not found");
        }
        try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            // Gson fills fields by their JSON names, so catalogue keys must match the field names
            // exactly, such as opus_id and danmaku.
            return GSON.fromJson(r, Catalogue.class);
        }
    }

    /** The app's own version code: the 4th field of assets/configure, else 1. */
    private static int configuredVersion() {
        // The file is comma-separated: with "a,b,c,17" the version is 17. A missing file, fewer
        // than four fields or a non-number all end in the catch and give 1.
        try (InputStream in = StandInServer.class.getClassLoader().getResourceAsStream("assets/configure")) {
            // When the classpath has no such resource, the source tree's src/main/assets/configure
            // under user.dir is read instead.
            byte[] bytes = in != null ? in.readAllBytes() : Files.readAllBytes(Path.of(System.getProperty("user.dir"), "src/main/assets/configure"));
            return Integer.parseInt(new String(bytes, StandardCharsets.UTF_8).split(",")[3].trim());
        } catch (Exception e) {
            return 1;
        }
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            // The last path segment, tested against the chapter and package name patterns.
            String name = path.substring(path.lastIndexOf('/') + 1);
            Matcher macf = MACF.matcher(name), apk = APK.matcher(name);
            // Pictures are built before the route is chosen; null unless the path is under /res/
            // and names a known picture.
            byte[] picture = path.startsWith("/res/") ? image(path.substring(5)) : null;
            if (path.startsWith("/api/")) {
                // Decoded with the charset named in Content-Type, UTF-8 otherwise.
                String body = new String(ex.getRequestBody().readAllBytes(), charset(ex));
                String query = ex.getRequestURI().getRawQuery();
                // The query string is used only when the body is empty, so a GET such as
                // /api/1001?bh_id=3 works like a form POST.
                Map<String, String> p = parseForm(body.isEmpty() && query != null ? query : body);
                Object reply;
                // Every API handler reads and changes shared state only here, so concurrent
                // requests are answered one at a time.
                synchronized (this) {
                    reply = answer(path.substring(5), p);
                }
                // Errors travel in the JSON code field, never in the HTTP status.
                send(ex, 200, "application/json; charset=UTF-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
            } else if (picture != null) {
                sendRange(ex, "image/png", picture);
            } else if (path.equals("/macf/" + name) && macf.matches() && chapter(macf.group(1), macf.group(2)) != null) {
                Comic comic = comics.get(macf.group(1));
                Chapter ch = chapter(macf.group(1), macf.group(2));
                // Same cache key as chapterInfo uses, so the size 901 reports matches the bytes
                // served here.
                sendRange(ex, "application/octet-stream", cached(path, () -> ChapterFiles.macf(comic, ch)));
            } else if (path.equals("/apk/" + name) && apk.matches()) {
                int code = Integer.parseInt(apk.group(1));
                // Any number in the name is served, not only the version 906 currently offers.
                sendRange(ex, "application/vnd.android.package-archive", cached(path, () -> ChapterFiles.apk(code)));
            } else if (path.startsWith("/share/") && comics.containsKey(path.substring(7))) {
                Comic c = comics.get(path.substring(7));
                // Names and descriptions go into the HTML as they are, without escaping.
                send(ex, 200, "text/html; charset=UTF-8", ("<html><body><h1>" + c.opus_name + "</h1><p>" + c.opus_des
                        + "</p><img src=\"../res/cover/" + c.opus_id + ".png\"></body></html>").getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain; charset=UTF-8", "Not Found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException ignored) {
            // the client went away (the player reads only the length of its first plain GET)
        } finally {
            // Runs on every path, including after a 416 or a failed write, so each exchange is
            // ended.
            ex.close();
        }
    }

    private static Charset charset(HttpExchange ex) {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        // From "application/x-www-form-urlencoded; charset=GBK" it takes "GBK". Everything after
        // "charset=" is used, so a parameter that follows it makes the name invalid.
        int i = type == null ? -1 : type.toLowerCase(Locale.ROOT).indexOf("charset=");
        try {
            return i < 0 ? StandardCharsets.UTF_8 : Charset.forName(type.substring(i + 8).trim());
        } catch (RuntimeException e) {
            return StandardCharsets.UTF_8;
        }
    }

    /** Form fields; the first value of a name wins and names are compared case-insensitively. */
    static Map<String, String> parseForm(String s) {
        // Example: "User_ID=7&user_id=9&flag" gives {user_id=7, flag=""}: the later value is
        // dropped and a bare name maps to an empty string.
        Map<String, String> m = new LinkedHashMap<>();
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int i = pair.indexOf('=');
            // URLDecoder turns '+' into a space and %XX escapes into UTF-8 bytes.
            String key = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
            m.putIfAbsent(key.toLowerCase(Locale.ROOT), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // HttpExchange takes -1 as "no body" while 0 would mean a chunked body of unknown length,
        // so an empty body is sent as -1.
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
    }

    /** 200 with the whole body, or 206 with the one range asked for (416 when out of bounds). */
    private static void sendRange(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : RANGE.matcher(range.trim());
        // No header, several ranges, or "bytes=-" with neither number all get the whole body with
        // status 200.
        if (m == null || !m.matches() || m.group(1).isEmpty() && m.group(2).isEmpty()) {
            send(ex, 200, type, body);
            return;
        }
        long len = body.length, from, to;
        // Suffix form: with len 1000, "bytes=-200" gives 800-999, and a suffix larger than the
        // body starts at 0.
        if (m.group(1).isEmpty()) {
            from = Math.max(0, len - Long.parseLong(m.group(2)));
            to = len - 1;
        } else {
            from = Long.parseLong(m.group(1));
            // An end past the body is clipped: "bytes=900-2000" on 1000 bytes gives 900-999.
            to = m.group(2).isEmpty() ? len - 1 : Math.min(Long.parseLong(m.group(2)), len - 1);
        }
        // With len 1000, "bytes=1000-" starts at the end and "bytes=500-400" is reversed; both get
        // 416 with the real length and no body.
        if (from > to || from >= len) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + len);
            ex.sendResponseHeaders(416, -1);
            return;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + len);
        ex.sendResponseHeaders(206, to - from + 1);
        // from and to are below len, which came from an int array length, so the casts cannot
        // overflow.
        ex.getResponseBody().write(body, (int) from, (int) (to - from + 1));
    }

    private byte[] cached(String key, Supplier<byte[]> build) {
        // ConcurrentHashMap runs the builder at most once per key, and concurrent callers for that
        // key wait for it. A builder must not call cached itself, which the map rejects as a
        // recursive update.
        return files.computeIfAbsent(key, k -> build.get());
    }

    /** Pictures: cover/<opus>.png (vertical), cover/<opus>_h.png, cover/<opus>_hs.png, head/<any>.png. */
    private byte[] image(String path) {
        // path has "/res/" already removed, as in "cover/7_h.png".
        Matcher m = COVER.matcher(path);
        if (m.matches() && comics.containsKey(m.group(1))) {
            Color c = Color.decode(comics.get(m.group(1)).color);
            String kind = m.group(2) == null ? "" : m.group(2);
            // Sizes by kind: plain cover 240x320 in the comic's colour, "_h" 640x360 darkened by
            // 0.2, "_hs" 320x180 lightened by 0.3.
            return cached(path, () -> kind.isEmpty() ? ChapterFiles.png(240, 320, c)
                    : kind.equals("_h") ? ChapterFiles.png(640, 360, ChapterFiles.tint(c, -0.2f)) : ChapterFiles.png(320, 180, ChapterFiles.tint(c, 0.3f)));
        }
        // Any word-character name gets the same 96x96 grey square, which covers the
        // head/<user_id>.png paths in comment lists and head/app.png in 1001.
        if (path.matches("head/\\w+\\.png")) {
            return cached(path, () -> ChapterFiles.png(96, 96, Color.GRAY));
        }
        return null;
    }

    // ---- the API ----

    private Object answer(String id, Map<String, String> p) {
        switch (id) {
            // 900 serves two requests: with a comment_id it reports that comment, otherwise it
            // returns comic details.
            case "900": return p.containsKey("comment_id") ? report(p) : comicDetail(p);
            case "901": return chapterInfo(p);
            case "902": return like(p);
            case "903": return register(p);
            case "904": return login(p);
            case "905": return search(p);
            case "906": return ok("版本信息", version());
            case "907": return changeUserInfo(p);
            case "908": return changePassword(p);
            case "909": return createOrder(p);
            case "910": return "user_register".equals(p.get("name"))
                    ? ok("用户注册协议", site.get("agreement")) : fail(NOT_FOUND, "协议不存在");
            case "911": return "EnterpriseWeixinShare".equals(p.get("type"))
                    ? ok("获取成功", map("APP_ID", site.get("wx_app_id"))) : fail(NOT_FOUND, "未找到该配置");
            case "1000": return bookList(p);
            case "1001": return about(p);
            case "1002": return shelf();
            case "1003": return bulletList(p);
            case "1004": return publishComment(p);
            case "1005": return commentList(p, c -> c.opus_id.equals(p.get("opus_id")));
            case "1006": return publishBullet(p);
            case "1007": return reply(p);
            case "1008": return feedback(p);
            case "1009": return myComments(p);
            case "1010": return registerDevice(p);
            default: return fail(NOT_FOUND, "接口不存在");
        }
    }

    private static Map<String, Object> ok(String info, Object data) {
        return map("code", OK, "info", info, "data", data);
    }

    private static Map<String, Object> fail(int code, String info) {
        return map("code", code, "info", info);
    }

    /** A failure that still carries data, for screens that read data before the code. */
    private static Map<String, Object> fail(int code, String info, Object data) {
        return map("code", code, "info", info, "data", data);
    }

    private static String now() {
        // A new formatter each call, since SimpleDateFormat is not thread-safe; its pattern
        // matches the one timeDiff parses.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /**
     * A missing field (null), a blank one or a non-number all give fallback; " 12 " gives 12.
     */
    private static int number(Map<String, String> p, String name, int fallback) {
        try {
            return Integer.parseInt(p.get(name).trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static String blank(String s) {
        return s == null ? "" : s.trim();
    }

    /** The user named by user_id whose token matches, or null. */
    private User signedIn(Map<String, String> p) {
        // Both user_id and the matching token are needed; a user who has never logged in has no
        // token and so is never signed in.
        User u = usersById.get(p.get("user_id"));
        return u != null && u.token != null && u.token.equals(p.get("token")) ? u : null;
    }

    private Chapter chapter(String opusId, String chapterId) {
        Comic c = comics.get(opusId);
        // Null when the comic or the chapter is unknown.
        return c == null ? null : c.chapters.stream().filter(ch -> ch.chapter_id.equals(chapterId)).findFirst().orElse(null);
    }

    private boolean bought(String userId, String chapterId) {
        // Only paid orders count.
        return orders.stream().anyMatch(o -> o.paid && o.user_id.equals(userId) && o.chapter_ids.contains(chapterId));
    }

    private long commentCount(String opusId) {
        // Counts top-level comments only; replies are not included.
        return comments.stream().filter(c -> c.opus_id.equals(opusId)).count();
    }

    // 900
    private Object comicDetail(Map<String, String> p) {
        Comic c = comics.get(p.get("opus_id"));
        if (c == null) {
            return fail(NOT_FOUND, "该漫画不存在");
        }
        // Each detail request counts as one view, which moves the comic in the "pv" list.
        c.pv_num++;
        String userId = blank(p.get("user_id"));
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < c.chapters.size(); i++) {
            Chapter ch = c.chapters.get(i);
            // chapter_number is the 1-based position in the catalogue's chapter list.
            list.add(map("chapter_id", ch.chapter_id, "chapter_number", i + 1, "chapter_name", ch.chapter_name,
                    "read_type", ch.read_type, "is_buy", bought(userId, ch.chapter_id) ? 1 : 0, "market_price", ch.market_price));
        }
        // read_type is "3" when any chapter of the comic is paid, otherwise "1".
        Map<String, Object> d = map("opus_id", c.opus_id, "opus_name", c.opus_name, "opus_des", c.opus_des,
                "cover_hori_image", "cover/" + c.opus_id + "_h.png", "share_url", base + "/share/" + c.opus_id,
                "original_author_name", c.author, "praise_num", c.praise_num, "pv_num", c.pv_num, "is_today_free", 0,
                "comment_num", String.valueOf(commentCount(c.opus_id)), "chapter_number", String.valueOf(c.chapters.size()),
                "read_type", c.chapters.stream().anyMatch(ch -> ch.read_type == 3) ? "3" : "1", "user_id", userId,
                "on_shelf_time", c.on_shelf_time, "insert_time", c.on_shelf_time, "update_time", c.update_time,
                "progress", "连载中", "api_host_uri", base + "/api/", "sort_list", new ArrayList<>(), "chapter_list", list);
        return ok("获取成功", d);
    }

    // 900 with comment_id
    private Object report(Map<String, String> p) {
        User u = signedIn(p);
        Comment c = commentsById.get(p.get("comment_id"));
        // Both lookups happen first; a missing login is reported before a missing comment.
        if (u == null) {
            return fail(NOT_LOGGED_IN, "请先登录");
        }
        if (c == null) {
            return fail(NOT_FOUND, "评论不存在");
        }
        c.reportedBy.add(u.user_id);
        return ok("举报成功", map("comment_id", c.comment_id));
    }

    // 901
    private Object chapterInfo(Map<String, String> p) {
        // Looked up without a check: when the chapter is found, the comic is found too.
        Comic c = comics.get(p.get("opus_id"));
        Chapter ch = chapter(p.get("opus_id"), p.get("chapter_id"));
        if (ch == null) {
            return fail(NOT_FOUND, "该章节不存在");
        }
        if (ch.read_type == 3) {
            // No user comes with this request, and no order gets paid: paid chapters stay locked.
            return fail(REFUSED, "该章节需要购买后才能阅读");
        }
        // This path has the shape handle() routes to the chapter file, so macf_path fetches the
        // cached bytes whose length goes in size.
        String path = "/macf/" + c.opus_id + "_" + ch.chapter_id + ".macf";
        byte[] file = cached(path, () -> ChapterFiles.macf(c, ch));
        return ok("获取成功", map("opus_id", c.opus_id, "chapter_id", ch.chapter_id, "macf_path", base + path,
                "jpg_dir", "", "json_path", "", "size", file.length, "chapter_name", ch.chapter_name,
                "chapter_number", String.valueOf(c.chapters.indexOf(ch) + 1), "chapter_des", blank(ch.chapter_des),
                "read_type", String.valueOf(ch.read_type), "market_price", ch.market_price, "is_dynamic", ch.animated ? 1 : 0,
                "opus_name", c.opus_name, "api_host_uri", base + "/api/", "is_today_free", 0));
    }

    // 902
    private Object like(Map<String, String> p) {
        Comic c = comics.get(p.get("opus_id"));
        if (c == null) {
            return fail(NOT_FOUND, "该漫画不存在");
        }
        c.praise_num++;
        // Likes are not limited per device: each call adds one, and praise_num grows each time.
        likes.add(Map.of("opus_id", c.opus_id, "imei", blank(p.get("imei")), "time", now()));
        return ok("点赞成功", map("praise_num", c.praise_num));
    }

    // 903
    private Object register(Map<String, String> p) {
        String name = blank(p.get("username")), password = blank(p.get("password"));
        if (name.isEmpty() || password.isEmpty()) {
            return fail(BAD_PARAMS, "用户名和密码不能为空");
        }
        // The confirmation is compared ignoring case.
        if (!password.equalsIgnoreCase(blank(p.get("confirm_pwd")))) {
            return fail(BAD_PARAMS, "两次输入的密码不一致");
        }
        if (usersByName.containsKey(name.toLowerCase(Locale.ROOT))) {
            return fail(REFUSED, "该用户名已被注册");
        }
        User u = new User();
        // The new id is the largest numeric id plus one: with ids 1, 2 and 5 it is 6, and with no
        // users it is 1. Every existing id must parse as an integer.
        u.user_id = String.valueOf(usersById.keySet().stream().mapToInt(Integer::parseInt).max().orElse(0) + 1);
        u.username = name;
        u.password = password;
        u.nickname = blank(p.get("nickname")).isEmpty() ? name : blank(p.get("nickname"));
        u.email = blank(p.get("email"));
        u.imei = blank(p.get("imei"));
        // Any value but "2" gives 1.
        u.sex = "2".equals(p.get("sex")) ? 2 : 1;
        addUser(u);
        return ok("注册成功", map("user_id", u.user_id, "account", u.username, "nickname", u.nickname));
    }

    private void addUser(User u) {
        // The name key is lower-cased, so a later user whose name differs only in case replaces
        // the earlier one here.
        usersByName.put(u.username.toLowerCase(Locale.ROOT), u);
        usersById.put(u.user_id, u);
    }

    // 904
    private Object login(Map<String, String> p) {
        User u = usersByName.get(blank(p.get("username")).toLowerCase(Locale.ROOT));
        if (u == null) {
            return fail(NOT_FOUND, "用户不存在");
        }
        // The password is compared ignoring case.
        if (!u.password.equalsIgnoreCase(blank(p.get("password")))) {
            return fail(REFUSED, "密码错误");
        }
        // The token is made at the first login and returned unchanged on every later one, so all
        // sessions of one user share it.
        if (u.token == null) {
            u.token = UUID.randomUUID().toString().replace("-", "");
        }
        return ok("登录成功", map("user_id", u.user_id, "token", u.token, "nickname", u.nickname, "sex", u.sex,
                "account", u.username, "email", u.email));
    }

    // 905
    private Object search(Map<String, String> p) {
        // An empty keyword matches nothing and gives an empty list; a non-empty one matches names
        // that contain it, ignoring case.
        String keyword = blank(p.get("keyword")).toLowerCase(Locale.ROOT);
        List<Comic> found = comics.values().stream()
                .filter(c -> !keyword.isEmpty() && c.opus_name.toLowerCase(Locale.ROOT).contains(keyword)).collect(Collectors.toList());
        // num and page are at least 1, whatever is sent.
        int num = Math.max(1, number(p, "num", 20)), page = Math.max(1, number(p, "page", 1));
        List<Object> list = page(found, num, page).stream().map(c -> map("opus_id", c.opus_id, "opus_name", c.opus_name,
                "cover_image", "cover/" + c.opus_id + ".png", "chapter_number", String.valueOf(c.chapters.size()),
                "opus_des", c.opus_des, "pv_num", String.valueOf(c.pv_num), "user_id", blank(p.get("user_id")),
                "cover_hori_image", "cover/" + c.opus_id + "_h.png")).collect(Collectors.toList());
        // all_page rounds up: 45 matches with num 20 give 3. Here it is a number and is 0 when
        // nothing matched.
        return ok(found.isEmpty() ? "没有找到相关漫画" : "搜索成功", map("all_page", (found.size() + num - 1) / num, "list", list));
    }

    private static <T> List<T> page(List<T> all, int num, int page) {
        // Pages past the end give an empty list: 25 items, num 10, page 3 gives items 20-24 and
        // page 4 gives none. The copy keeps the result apart from the source list.
        int from = Math.min(all.size(), (page - 1) * num);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + num)));
    }

    // 906: the version record; its code comes from the cartoondxd.server.version property
    private Map<String, Object> version() {
        int code = defaultVersion;
        try {
            // The property is read on every call, so a test can set it to offer an update; a blank
            // or non-numeric value keeps defaultVersion.
            code = Integer.parseInt(System.getProperty(VERSION_PROPERTY, "").trim());
        } catch (NumberFormatException ignored) {
            // keep the app's own version: no update
        }
        int finalCode = code;
        String path = "/apk/cartoondxd_" + code + ".apk";
        // The name is "1." followed by the code, so 17 becomes "1.17". app_size comes from the
        // same cached bytes that /apk/ serves for this path.
        return map("version_code", code, "version", "1." + code, "app_path", base + path,
                "app_size", cached(path, () -> ChapterFiles.apk(finalCode)).length, "update_time", now());
    }

    // 907
    private Object changeUserInfo(Map<String, String> p) {
        User u = signedIn(p);
        if (u == null) {
            return fail(NOT_LOGGED_IN, "登录已失效，请重新登录");
        }
        // A blank nickname leaves the old one.
        if (!blank(p.get("nickname")).isEmpty()) {
            u.nickname = blank(p.get("nickname"));
        }
        // Only "1" or "2" change the sex; other values leave it as it is.
        if ("1".equals(p.get("sex")) || "2".equals(p.get("sex"))) {
            u.sex = Integer.parseInt(p.get("sex"));
        }
        return ok("修改成功", map("user_id", u.user_id, "nickname", u.nickname, "sex", u.sex));
    }

    // 908
    private Object changePassword(Map<String, String> p) {
        User u = signedIn(p);
        if (u == null) {
            return fail(NOT_LOGGED_IN, "登录已失效，请重新登录");
        }
        // The old password is checked first, ignoring case.
        if (!u.password.equalsIgnoreCase(blank(p.get("old_password")))) {
            return fail(REFUSED, "原密码错误");
        }
        if (blank(p.get("password")).isEmpty()) {
            return fail(BAD_PARAMS, "新密码不能为空");
        }
        u.password = blank(p.get("password"));
        return ok("密码修改成功", null);
    }

    // 909: the order is recorded unpaid; paying it is the billing stand-in's part
    private Object createOrder(Map<String, String> p) {
        User u = signedIn(p);
        Comic c = comics.get(p.get("opus_id"));
        if (u == null) {
            return fail(NOT_LOGGED_IN, "请先登录");
        }
        if (c == null) {
            return fail(NOT_FOUND, "该漫画不存在");
        }
        List<String> ids = new ArrayList<>();
        float total = 0;
        // Every listed id must be an existing paid chapter that is not yet bought, or the whole
        // order is refused. An empty list splits into one empty id, which is not found.
        for (String id : blank(p.get("chapter_ids")).split(",")) {
            Chapter ch = chapter(c.opus_id, id.trim());
            if (ch == null || ch.read_type != 3 || bought(u.user_id, ch.chapter_id)) {
                return fail(BAD_PARAMS, "章节无需购买或不存在");
            }
            ids.add(ch.chapter_id);
            // Prices are integers summed as a float: chapters priced 3 and 5 give 8, so money "8"
            // or "8.00" is accepted.
            total += ch.market_price;
        }
        float money;
        try {
            money = Float.parseFloat(blank(p.get("money")));
        } catch (NumberFormatException e) {
            return fail(BAD_PARAMS, "金额有误");
        }
        if (Math.abs(money - total) > 0.001f) {
            return fail(BAD_PARAMS, "订单金额与章节价格不符");
        }
        Order o = new Order();
        // Order numbers come from the shared counter, as in SI1000.
        o.order_id = "SI" + (nextId++);
        o.user_id = u.user_id;
        o.opus_id = c.opus_id;
        o.chapter_ids = ids;
        // Stored with two decimals, as in "8.00".
        o.money = String.format(Locale.ROOT, "%.2f", total);
        o.insert_time = now();
        orders.add(o);
        // Quoted key="value" pairs joined by '&'; the subject is the comic name and the body is
        // the chapter count followed by 话.
        String sign = "partner=\"stand-in\"&out_trade_no=\"" + o.order_id + "\"&subject=\"" + c.opus_name
                + "\"&body=\"" + ids.size() + "话\"&total_fee=\"" + o.money + "\"&service=\"mobile.securitypay.pay\""
                + "&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\"";
        return ok("下单成功", map("order_id", o.order_id, "money", o.money, "sign", sign));
    }

    // 1000: type recom (recommended), up (latest update) or pv (most viewed)
    private Object bookList(Map<String, String> p) {
        String type = blank(p.get("type"));
        List<Comic> list = new ArrayList<>(comics.values());
        // recom keeps catalogue order, up sorts update_time strings newest first, pv sorts by
        // views highest first; sorting is stable, so ties keep catalogue order.
        if (type.equals("recom")) {
            list.removeIf(c -> !c.recom);
        } else if (type.equals("up")) {
            list.sort(Comparator.comparing((Comic c) -> c.update_time).reversed());
        } else if (type.equals("pv")) {
            list.sort(Comparator.comparingInt((Comic c) -> c.pv_num).reversed());
        } else {
            return fail(BAD_PARAMS, "列表类型有误");
        }
        int num = Math.max(1, number(p, "num", 10)), page = Math.max(1, number(p, "page", 1));
        // Unlike search, all_page here is a string and is at least "1", even for an empty list.
        return ok("获取成功", map("all_page", String.valueOf(Math.max(1, (list.size() + num - 1) / num)),
                "api_host_uri", base + "/api/", "list", books(page(list, num, page))));
    }

    private List<Object> books(List<Comic> list) {
        // Picture paths are relative; pcount is the view count and ccount the top-level comment
        // count.
        return list.stream().map(c -> map("opus_id", c.opus_id, "opus_name", c.opus_name,
                "cover_image", "cover/" + c.opus_id + ".png", "cover_hori_small_image", "cover/" + c.opus_id + "_hs.png",
                "cover_hori_image", "cover/" + c.opus_id + "_h.png", "opus_des", c.opus_des,
                "pcount", String.valueOf(c.pv_num), "ccount", String.valueOf(commentCount(c.opus_id)),
                "chapter_number", String.valueOf(c.chapters.size()))).collect(Collectors.toList());
    }

    // 1001
    private Object about(Map<String, String> p) {
        // Uses version(), so the version shown here matches what 906 offers at the same moment; it
        // also builds and caches that package.
        Map<String, Object> v = version();
        return ok("获取成功", map("app_copyright", site.get("copyright"), "app_ico", "head/app.png",
                "bh_id", blank(p.get("bh_id")), "bh_name", site.get("bh_name"), "contact", site.get("contact"),
                "version", v.get("version"), "version_code", String.valueOf(v.get("version_code"))));
    }

    // 1002: the first bookshelf
    private Object shelf() {
        // Every shelf comic in one list, with no paging.
        List<Comic> list = comics.values().stream().filter(c -> c.shelf).collect(Collectors.toList());
        return ok("获取成功", map("list", books(list), "all_page", "1", "api_host_uri", base + "/api/"));
    }

    // 1003: every bullet comment of the chapter; chapter_page is the 0-based page
    private Object bulletList(Map<String, String> p) {
        // Every bullet of the chapter, across all pages, without paging.
        List<Object> list = bullets.stream()
                .filter(b -> b.opus_id.equals(p.get("opus_id")) && b.chapter_id.equals(p.get("chapter_id")))
                .map(b -> map("comment_id", b.comment_id, "content", xmlEscape(b.content), "insert_time", b.insert_time,
                        "chapter_id", b.chapter_id, "opus_id", b.opus_id, "user_id", b.user_id,
                        "chapter_page", String.valueOf(b.chapter_page)))
                .collect(Collectors.toList());
        return ok("获取成功", map("all_page", "1", "count", String.valueOf(list.size()), "api_host_uri", base + "/api/", "list", list));
    }

    private static String xmlEscape(String s) {
        // '&' is replaced first so that the entities added afterwards are not escaped again:
        // "a<b&c" becomes "a&lt;b&amp;c".
        return s.replace("&", "&amp;").replace("\"", "&quot;").replace(">", "&gt;").replace("<", "&lt;");
    }

    // 1006
    private Object publishBullet(Map<String, String> p) {
        User u = signedIn(p);
        // Only checked for being blank; the content is stored as sent, surrounding spaces
        // included.
        String content = p.getOrDefault("content", "");
        if (u == null) {
            return fail(NOT_LOGGED_IN, "请先登录", map("comment_id", ""));
        }
        if (chapter(p.get("opus_id"), p.get("chapter_id")) == null || content.trim().isEmpty()) {
            return fail(BAD_PARAMS, "弹幕内容或章节有误", map("comment_id", ""));
        }
        Bullet b = new Bullet();
        b.comment_id = String.valueOf(nextId++);
        b.opus_id = p.get("opus_id");
        b.chapter_id = p.get("chapter_id");
        // A missing, non-numeric or negative page is stored as 0.
        b.chapter_page = Math.max(0, number(p, "chapter_page", 0));
        b.user_id = u.user_id;
        b.content = content;
        b.insert_time = now();
        bullets.add(b);
        return ok("发送成功", map("comment_id", b.comment_id));
    }

    // 1004
    private Object publishComment(Map<String, String> p) {
        User u = signedIn(p);
        String content = blank(p.get("content"));
        if (u == null) {
            return fail(NOT_LOGGED_IN, "请先登录", map("comment_id", ""));
        }
        // A missing comic and empty content give the same reply.
        if (!comics.containsKey(p.get("opus_id")) || content.isEmpty()) {
            return fail(BAD_PARAMS, "评论内容不能为空", map("comment_id", ""));
        }
        Comment c = new Comment();
        c.opus_id = p.get("opus_id");
        c.user_id = u.user_id;
        c.content = content;
        addComment(c, null);
        return ok("评论成功", map("comment_id", c.comment_id));
    }

    // 1007: comment_id names a comment or one of its replies; the reply joins that thread
    private Object reply(Map<String, String> p) {
        User u = signedIn(p);
        Comment target = commentsById.get(p.get("comment_id"));
        String content = blank(p.get("content"));
        if (u == null) {
            return fail(NOT_LOGGED_IN, "请先登录", map("comment_id", ""));
        }
        if (target == null || content.isEmpty()) {
            return fail(BAD_PARAMS, "回复内容或评论有误", map("comment_id", ""));
        }
        // A reply to a reply joins the top comment's thread, so threads are one level deep.
        Comment root = target.parent != null ? target.parent : target;
        Comment r = new Comment();
        r.opus_id = root.opus_id;
        r.user_id = u.user_id;
        // Stored as sent; when absent, the list shows an empty to_nickname.
        r.to_user_id = p.get("to_user_id");
        r.content = content;
        addComment(r, root);
        return ok("回复成功", map("comment_id", r.comment_id));
    }

    private void addComment(Comment c, Comment root) {
        // Catalogue comments keep their own ids and times; only new ones take the counter and the
        // current time.
        if (c.comment_id == null) {
            c.comment_id = String.valueOf(nextId++);
        }
        if (c.insert_time == null) {
            c.insert_time = now();
        }
        if (c.replies == null) {
            c.replies = new ArrayList<>();
        }
        if (c.reportedBy == null) {
            c.reportedBy = new ArrayList<>();
        }
        commentsById.put(c.comment_id, c);
        // Top comments go into the list used for comment counts and listings; replies are reached
        // only through their root and commentsById.
        if (root == null) {
            comments.add(c);
        } else {
            c.parent = root;
            // A reply always carries its thread's comic, whatever it held before.
            c.opus_id = root.opus_id;
            root.replies.add(c);
        }
    }

    // 1005 and 1009: newest first, paged by num/page; reply_num limits the replies shown
    private Object commentList(Map<String, String> p, Predicate<Comment> which) {
        List<Comment> all = comments.stream().filter(which).collect(Collectors.toList());
        // Comments are appended as they are added, so reversing puts the newest first.
        Collections.reverse(all);
        int num = Math.max(1, number(p, "num", 10)), page = Math.max(1, number(p, "page", 1));
        // No reply_num means all replies; a negative one means none. reply_num in each row still
        // counts every reply.
        int replies = Math.max(0, number(p, "reply_num", Integer.MAX_VALUE));
        List<Object> list = new ArrayList<>();
        for (Comment c : page(all, num, page)) {
            Map<String, Object> row = person(c, c.user_id);
            row.putAll(map("opus_id", c.opus_id, "top", "0", "lock", "0", "essence", "0", "praise_num", "0",
                    "reply_num", String.valueOf(c.replies.size()),
                    "reply_list", c.replies.stream().limit(replies).map(r -> {
                        Map<String, Object> m = person(r, r.user_id);
                        User to = usersById.get(r.to_user_id);
                        m.put("to_user_id", r.to_user_id);
                        m.put("to_nickname", to == null ? "" : to.nickname);
                        m.put("mobile", "");
                        return m;
                    }).collect(Collectors.toList())));
            list.add(row);
        }
        // all_page rounds up and is "0" when there are no comments.
        return ok("获取成功", map("count", String.valueOf(all.size()), "all_page", String.valueOf((all.size() + num - 1) / num),
                "api_host_uri", base + "/api/", "list", list));
    }

    private Map<String, Object> person(Comment c, String userId) {
        User u = usersById.get(userId);
        // The avatar path is served by image() as a grey square; an unknown user gets an empty
        // nickname.
        return map("comment_id", c.comment_id, "user_id", userId, "nickname", u == null ? "" : u.nickname,
                "content", c.content, "head", "head/" + userId + ".png", "insert_time", c.insert_time,
                "time_diff", timeDiff(c.insert_time), "vip_level", "0", "vip_valid", "0");
    }

    private static String timeDiff(String time) {
        try {
            long s = (System.currentTimeMillis() - new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time).getTime()) / 1000;
            // Seconds since the time, bucketed: 45 s gives 刚刚, 90 s gives 1分钟前, 7200 s gives 2小时前
            // and 3 days give 3天前. Future times are negative and also give 刚刚.
            return s < 60 ? "刚刚" : s < 3600 ? s / 60 + "分钟前" : s < 86400 ? s / 3600 + "小时前" : s / 86400 + "天前";
        } catch (ParseException e) {
            return "";
        }
    }

    // 1009: comments the user wrote or replied in
    private Object myComments(Map<String, String> p) {
        User u = signedIn(p);
        if (u == null) {
            return fail(NOT_LOGGED_IN, "请先登录");
        }
        // Lists top comments written by the user, and also threads where the user only replied.
        return commentList(p, c -> c.user_id.equals(u.user_id) || c.replies.stream().anyMatch(r -> r.user_id.equals(u.user_id)));
    }

    // 1008
    private Object feedback(Map<String, String> p) {
        if (blank(p.get("content")).isEmpty()) {
            return fail(BAD_PARAMS, "反馈内容不能为空");
        }
        feedback.add(Map.of("user_id", blank(p.get("user_id")), "title", blank(p.get("title")),
                "content", blank(p.get("content")), "contact", blank(p.get("contact")), "time", now()));
        // The id is the running count of feedback entries, so the first is "1".
        return ok("感谢您的反馈", map("feedback_id", String.valueOf(feedback.size())));
    }

    // 1010
    private Object registerDevice(Map<String, String> p) {
        String imei = blank(p.get("imei"));
        if (imei.isEmpty()) {
            return fail(BAD_PARAMS, "设备号不能为空");
        }
        // A device registering again replaces its earlier record.
        devices.put(imei, Map.of("channel_id", blank(p.get("channel_id")), "plat", blank(p.get("plat")),
                "enterprise_id", blank(p.get("enterprise_id")), "bh_id", blank(p.get("bh_id")), "time", now()));
        return ok("设备已登记", map("imei", imei, "device_count", devices.size()));
    }
}
