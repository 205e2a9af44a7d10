// Replacement for the app's API server (which can't be had): in-memory state seeded from seed.json, on loopback.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class ApiServer {
    private static final String JSON = "application/json; charset=utf-8";
    private static final String[] CONSUME_KEYS = {"commentPoints", "commentLikePoints", "blogPoints", "blogLikePoints"};

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;
    private final ExecutorService executor;
    private final String base;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Blob> files = new ConcurrentHashMap<>();

    private final List<JsonObject> vods = new ArrayList<>();
    private final Map<Integer, JsonObject> vodById = new HashMap<>();
    private final Map<String, JsonElement> config = new LinkedHashMap<>();
    private final JsonObject seed;
    private JsonObject version;
    private final Map<String, User> usersByUnicode = new HashMap<>();
    private final Map<String, User> usersByToken = new HashMap<>();
    private final List<Feedback> feedbacks = new ArrayList<>();
    private final List<Danmu> danmus = new ArrayList<>();
    private final List<JsonObject> events = new ArrayList<>();
    private final List<String> requests = new ArrayList<>();
    private int nextUserId = 1;
    private int nextId = 1000;

    interface Route {
        Object handle(Req r) throws Fail;
    }

    static class Fail extends Exception {
        final int status;
        final int code;

        Fail(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    static class Blob {
        final String type;
        final byte[] bytes;

        Blob(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    static class User {
        int id, level;
        long points;
        String unicode, nickname, email = "", avatar = "", passwordHash, inviteCode, lastSign;
        final List<long[]> favorites = new ArrayList<>(); // {favoriteId, vodId, addTime}, newest first
    }

    static class Feedback {
        int id, userId;
        String tag, content, contact;
        long time;
        final List<JsonObject> replies = new ArrayList<>();
    }

    static class Danmu {
        int id;
        long time;
        String movieId, movieKey, content, attrs;
    }

    class Req {
        final HttpExchange ex;
        final Map<String, String> q = new HashMap<>();
        final byte[] body;
        final String token;
        final User user;

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    String k = eq < 0 ? pair : pair.substring(0, eq);
                    String v = eq < 0 ? "" : pair.substring(eq + 1);
                    q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
                }
            }
            body = ex.getRequestBody().readAllBytes();
            token = ex.getRequestHeaders().getFirst("token");
            user = token == null ? null : usersByToken.get(token);
        }

        JsonObject json() throws Fail {
            try {
                return JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (RuntimeException e) {
                throw bad("body must be a JSON object");
            }
        }

        String str(String name) throws Fail {
            String v = q.get(name);
            if (v == null || v.isEmpty()) {
                throw bad("missing " + name);
            }
            return v;
        }

        long num(String name, Long def) throws Fail {
            if (def != null && !q.containsKey(name)) {
                return def;
            }
            try {
                return Long.parseLong(str(name));
            } catch (NumberFormatException e) {
                throw bad("bad " + name);
            }
        }
    }

    private ApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        File file = new File("stubs/stubserver/seed.json");
        if (!file.exists() && System.getProperty("stubserver.seed") != null) {
            file = new File(System.getProperty("stubserver.seed"));
        }
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).replace("{BASE}", base);
        seed = JsonParser.parseString(text).getAsJsonObject();
        loadSeed();
        registerRoutes();
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    public static ApiServer start(int port) {
        try {
            ApiServer s = new ApiServer(port);
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("stubserver failed to start", e);
        }
    }

    public String baseUrl() {
        return base;
    }

    /** The requests received so far ("GET /path?query"), oldest first. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** The statistic events received so far ({event, params}), oldest first. */
    public List<JsonObject> statisticEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    /** The live entry /api/v1/version/check serves; a test may change its fields and put them back. */
    public JsonObject version() {
        return version;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) {
        ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println(s.baseUrl());
    }

    // ---- seed and generated static files ----

    private void loadSeed() throws IOException {
        byte[] mp4 = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
        for (JsonElement e : seed.getAsJsonArray("vods")) {
            JsonObject v = e.getAsJsonObject().deepCopy();
            int id = v.get("id").getAsInt();
            String cover = "static/cover/" + id + ".png";
            files.put("/" + cover, new Blob("image/png", png(id, 90, 120)));
            JsonObject coverImage = new JsonObject();
            coverImage.addProperty("id", id);
            coverImage.addProperty("path", base + cover);
            coverImage.addProperty("thumbnailPath", base + cover);
            coverImage.addProperty("width", 90);
            coverImage.addProperty("height", 120);
            v.add("coverImage", coverImage);
            List<Integer> charged = new ArrayList<>();
            if (v.has("charged")) {
                for (JsonElement c : v.remove("charged").getAsJsonArray()) {
                    charged.add(c.getAsInt());
                }
            }
            JsonArray videos = new JsonArray();
            int episodes = v.remove("episodes").getAsInt();
            for (int ep = 1; ep <= episodes; ep++) {
                String path = "static/video/" + id + "_" + ep + ".mp4";
                files.put("/" + path, new Blob("video/mp4", mp4));
                JsonObject video = new JsonObject();
                video.addProperty("path", base + path);
                video.addProperty("title", String.valueOf(ep));
                video.addProperty("titleOld", String.valueOf(ep));
                video.addProperty("episode", String.valueOf(ep));
                video.addProperty("season", "1");
                video.addProperty("videoCharge", charged.contains(ep));
                videos.add(video);
            }
            v.add("videos", videos);
            JsonObject dramaConfig = new JsonObject();
            dramaConfig.addProperty("freeTime", 1);
            // The app charges every episode from chargeEpisodes on, so a drama with none charged starts past its last.
            dramaConfig.addProperty("chargeEpisodes", charged.isEmpty() ? episodes + 1 : charged.get(0));
            v.addProperty("config", gson.toJson(dramaConfig));
            v.addProperty("isSerial", episodes > 1);
            vods.add(v);
            vodById.put(id, v);
        }
        vods.sort((a, b) -> a.get("id").getAsInt() - b.get("id").getAsInt());
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("config").entrySet()) {
            config.put(e.getKey(), e.getValue());
        }
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("pages").entrySet()) {
            files.put("/static/" + e.getKey(), new Blob("text/html; charset=utf-8", e.getValue().getAsString().getBytes(StandardCharsets.UTF_8)));
        }
        ByteArrayOutputStream apk = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(apk)) {
            zip.putNextEntry(new ZipEntry("assets/update.txt"));
            zip.write(("update " + seed.getAsJsonObject("version").get("verCode").getAsString()).getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        files.put("/static/apk/update.apk", new Blob("application/vnd.android.package-archive", apk.toByteArray()));
        version = seed.getAsJsonObject("version").deepCopy();
        version.addProperty("md5", digest("MD5", apk.toByteArray()));
        version.addProperty("downloadUrl", base + "static/apk/update.apk");
        for (JsonElement e : seed.getAsJsonArray("feedback")) {
            JsonObject o = e.getAsJsonObject();
            Feedback f = new Feedback();
            f.id = ++nextId;
            f.tag = o.get("tag").getAsString();
            f.content = o.get("content").getAsString();
            f.contact = o.get("contact").getAsString();
            f.time = o.get("time").getAsLong();
            for (JsonElement re : o.getAsJsonArray("replies")) {
                JsonObject reply = re.getAsJsonObject();
                f.replies.add(feedbackItem(++nextId, reply.get("title").getAsString(), "", reply.get("time").getAsLong(), 0));
            }
            feedbacks.add(f);
        }
    }

    private static byte[] png(int id, int w, int h) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((id * 0.137f) % 1f, 0.5f, 0.85f);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---- routing ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            synchronized (requests) {
                requests.add(ex.getRequestMethod() + " " + ex.getRequestURI());
            }
            if (path.startsWith("/static/") && "GET".equals(ex.getRequestMethod())) {
                Blob blob = files.get(path);
                if (blob == null) {
                    throw new Fail(404, 404, "not found");
                }
                send(ex, 200, blob.type, blob.bytes);
                return;
            }
            Route route = routes.get(ex.getRequestMethod() + " " + path);
            if (route == null) {
                throw new Fail(404, 404, "not found");
            }
            Object data;
            synchronized (this) {
                data = route.handle(new Req(ex));
            }
            JsonObject out = new JsonObject();
            out.addProperty("code", 200);
            out.addProperty("message", "");
            out.add("data", gson.toJsonTree(data));
            send(ex, 200, JSON, gson.toJson(out).getBytes(StandardCharsets.UTF_8));
        } catch (Fail f) {
            JsonObject out = new JsonObject();
            out.addProperty("code", f.code);
            out.addProperty("message", f.getMessage());
            send(ex, f.status, JSON, gson.toJson(out).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(ex, 500, JSON, ("{\"code\":500,\"message\":\"" + e.getClass().getSimpleName() + "\"}").getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static Fail bad(String message) {
        return new Fail(400, 400, message);
    }

    private void route(String method, String path, Route r) {
        routes.put(method + " " + path, r);
    }

    private void auth(String method, String path, Route r) {
        route(method, path, req -> {
            if (req.user == null) {
                throw new Fail(401, 401, "unauthorized");
            }
            return r.handle(req);
        });
    }

    private void registerRoutes() {
        route("GET", "/api/v3/drama/list", this::dramaList);
        route("GET", "/api/v3/drama/getDetail", this::dramaDetail);
        route("GET", "/api/v3/drama/getShortVideo", this::shortVideos);
        route("POST", "/api/v2/user/registerByUnicode", r -> userModel(user(r.str("unicode")), null));
        route("POST", "/api/v2/user/loginByUnicode", this::login);
        auth("POST", "/api/v2/user/bindPassword", this::bindPassword);
        auth("POST", "/api/v2/user/editUser", this::editUser);
        auth("GET", "/api/v2/user/userInfo", r -> userModel(r.user, r.token));
        auth("POST", "/api/v2/user/logout", r -> {
            usersByToken.remove(r.token);
            return "";
        });
        auth("POST", "/api/v2/account/consumePoint", this::consumePoint);
        auth("POST", "/api/v2/account/chargePoint", r -> {
            r.user.points += seed.get("chargePoints").getAsLong();
            return String.valueOf(r.user.points);
        });
        auth("POST", "/api/v2/member/dailySign", this::dailySign);
        auth("GET", "/api/v2/invite/getInviteCode", this::inviteCode);
        auth("GET", "/api/v3/favorites/addFavorite", this::addFavorite);
        auth("GET", "/api/v3/favorites/deleteFavorite", this::deleteFavorite);
        auth("GET", "/api/v3/favorites/getFavorites", this::favorites);
        auth("POST", "/api/v1/feedback/post", this::postFeedback);
        route("GET", "/api/v1/feedback/getList", this::feedbackList);
        route("GET", "/api/v1/feedback/getAllList", this::feedbackReplies);
        route("POST", "/api/upload/doUpload.do", this::upload);
        route("POST", "/api/v1/danmu/send", this::sendDanmu);
        route("GET", "/api/v1/danmu/list", this::danmuList);
        route("POST", "/api/v1/statistic/event", this::statisticEvent);
        route("GET", "/api/v1/config/getAll", r -> {
            JsonArray list = new JsonArray();
            for (Map.Entry<String, JsonElement> e : config.entrySet()) {
                JsonObject item = new JsonObject();
                item.addProperty("keyName", e.getKey());
                item.addProperty("keyValue", gson.toJson(e.getValue()));
                list.add(item);
            }
            return list;
        });
        route("GET", "/api/v1/version/check", r -> version);
    }

    // ---- dramas ----

    private static <T> List<T> page(Req r, List<T> all) throws Fail {
        long page = r.num("page", 1L);
        long size = r.num("pagesize", 20L);
        if (page < 1 || size < 1) {
            throw bad("page and pagesize start at 1");
        }
        long from = (page - 1) * size;
        return from >= all.size() ? new ArrayList<>() : all.subList((int) from, (int) Math.min(all.size(), from + size));
    }

    private JsonObject listOf(Req r, List<JsonObject> all) throws Fail {
        boolean brief = "true".equals(r.q.get("brief"));
        JsonArray list = new JsonArray();
        for (JsonObject v : page(r, all)) {
            JsonObject copy = v.deepCopy();
            if (brief) {
                copy.remove("videos");
            }
            list.add(copy);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return data;
    }

    private List<JsonObject> ofType(List<JsonObject> all, Req r, String param) throws Fail {
        if (!r.q.containsKey(param)) {
            return all;
        }
        long type = r.num(param, null);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject v : all) {
            if (v.get("cateType1").getAsLong() == type) {
                out.add(v);
            }
        }
        return out;
    }

    private Object dramaList(Req r) throws Fail {
        List<JsonObject> all = vods;
        String ids = r.q.get("vodIds");
        if (ids != null && !ids.isEmpty()) {
            all = new ArrayList<>();
            for (String id : ids.split(",")) {
                JsonObject v = vodById.get(parseId(id.trim()));
                if (v != null) {
                    all.add(v);
                }
            }
        }
        return listOf(r, ofType(all, r, "typeId1"));
    }

    private Object shortVideos(Req r) throws Fail {
        JsonObject data = listOf(r, ofType(vods, r, "typeId"));
        for (JsonElement v : data.getAsJsonArray("list")) {
            addUserFavorite(r, v.getAsJsonObject());
        }
        return data;
    }

    private Object dramaDetail(Req r) throws Fail {
        JsonObject v = vodById.get(parseId(r.str("id")));
        if (v == null) {
            throw new Fail(404, 404, "no such drama");
        }
        JsonObject copy = v.deepCopy();
        addUserFavorite(r, copy);
        return copy;
    }

    /** The signed-in user's favorite of this drama: "favorite" entries, favoriteId and favoriteAddTime. */
    private static void addUserFavorite(Req r, JsonObject copy) {
        JsonArray favorite = new JsonArray();
        if (r.user != null) {
            for (long[] f : r.user.favorites) {
                if (f[1] == copy.get("id").getAsInt()) {
                    JsonObject fav = new JsonObject();
                    fav.addProperty("id", f[0]);
                    fav.addProperty("userId", r.user.id);
                    fav.addProperty("dramaId", f[1]);
                    favorite.add(fav);
                    copy.addProperty("favoriteId", f[0]);
                    copy.addProperty("favoriteAddTime", f[2]);
                }
            }
        }
        copy.add("favorite", favorite);
    }

    private static int parseId(String s) throws Fail {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            throw bad("bad id " + s);
        }
    }

    // ---- users and points ----

    private User user(String unicode) {
        User u = usersByUnicode.get(unicode);
        if (u == null) {
            u = new User();
            u.id = nextUserId++;
            u.unicode = unicode;
            u.nickname = "Guest" + u.id;
            u.level = seed.getAsJsonObject("newUser").get("level").getAsInt();
            u.points = seed.getAsJsonObject("newUser").get("points").getAsLong();
            usersByUnicode.put(unicode, u);
        }
        return u;
    }

    private Object login(Req r) throws Fail {
        User u = user(r.str("unicode"));
        byte[] b = new byte[16];
        random.nextBytes(b);
        String token = hex(b);
        usersByToken.put(token, u);
        return userModel(u, token);
    }

    private JsonObject userModel(User u, String token) {
        int replied = 0;
        for (Feedback f : feedbacks) {
            if (f.userId == u.id && !f.replies.isEmpty()) {
                replied++;
            }
        }
        JsonObject m = new JsonObject();
        JsonObject user = new JsonObject();
        user.addProperty("userId", u.id);
        user.addProperty("nickname", u.nickname);
        user.addProperty("email", u.email);
        m.add("user", user);
        JsonObject detail = new JsonObject();
        detail.addProperty("avatar", u.avatar);
        m.add("userDetail", detail);
        JsonObject message = new JsonObject();
        message.addProperty("count", replied);
        m.add("userMessage", message);
        JsonObject info = new JsonObject();
        info.addProperty("messageCount", replied);
        m.add("userInfo", info);
        m.add("pointResult", balance(u));
        if (token != null) {
            m.addProperty("token", token);
        }
        return m;
    }

    private static JsonObject balance(User u) {
        JsonObject p = new JsonObject();
        p.addProperty("level", u.level);
        p.addProperty("points", u.points);
        return p;
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString().trim() : "";
    }

    private Object bindPassword(Req r) throws Fail {
        JsonObject body = r.json();
        String email = text(body, "email");
        String password = text(body, "password");
        String nickname = text(body, "nickname");
        if (!email.contains("@") || password.isEmpty() || nickname.isEmpty()) {
            throw bad("email, password and nickname are required");
        }
        for (User other : usersByUnicode.values()) {
            if (other != r.user && email.equalsIgnoreCase(other.email)) {
                throw bad("email already bound");
            }
        }
        r.user.email = email;
        r.user.nickname = nickname;
        r.user.passwordHash = digest("SHA-256", password.getBytes(StandardCharsets.UTF_8));
        return userModel(r.user, r.token);
    }

    private Object editUser(Req r) throws Fail {
        JsonObject body = r.json();
        if (!body.has("nickname") && !body.has("avatar")) {
            throw bad("nothing to edit");
        }
        if (body.has("nickname")) {
            if (text(body, "nickname").isEmpty()) {
                throw bad("empty nickname");
            }
            r.user.nickname = text(body, "nickname");
        }
        if (body.has("avatar")) {
            r.user.avatar = text(body, "avatar");
        }
        return userModel(r.user, r.token);
    }

    private Object consumePoint(Req r) throws Fail {
        long type = r.num("type", null);
        if (type < 1 || type > CONSUME_KEYS.length) {
            throw bad("bad type");
        }
        long cost = config.get("config.points.consume").getAsJsonObject().get(CONSUME_KEYS[(int) type - 1]).getAsLong();
        if (r.user.points < cost) {
            throw new Fail(200, 400, "not enough points");
        }
        r.user.points -= cost;
        return balance(r.user);
    }

    private Object dailySign(Req r) throws Fail {
        String today = LocalDate.now().toString();
        if (today.equals(r.user.lastSign)) {
            throw new Fail(200, 400, "signed");
        }
        r.user.lastSign = today;
        for (JsonElement e : config.get("config.user.levels").getAsJsonArray()) {
            if (e.getAsJsonObject().get("level").getAsInt() == r.user.level) {
                r.user.points += e.getAsJsonObject().get("bonus").getAsLong();
            }
        }
        return String.valueOf(r.user.points);
    }

    private Object inviteCode(Req r) {
        if (r.user.inviteCode == null) {
            String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
            StringBuilder code = new StringBuilder();
            for (int i = 0; i < 6; i++) {
                code.append(letters.charAt(random.nextInt(letters.length())));
            }
            r.user.inviteCode = code.toString();
        }
        return r.user.inviteCode;
    }

    // ---- favorites ----

    private Object addFavorite(Req r) throws Fail {
        int vodId = parseId(r.str("vodId"));
        if (!vodById.containsKey(vodId)) {
            throw new Fail(404, 404, "no such drama");
        }
        for (long[] f : r.user.favorites) {
            if (f[1] == vodId) {
                return String.valueOf(f[0]);
            }
        }
        int id = ++nextId;
        r.user.favorites.add(0, new long[]{id, vodId, System.currentTimeMillis()});
        return String.valueOf(id);
    }

    private Object deleteFavorite(Req r) throws Fail {
        List<Long> ids = new ArrayList<>();
        for (String s : r.str("favoriteIds").split(",")) {
            ids.add((long) parseId(s.trim()));
        }
        if (!r.user.favorites.removeIf(f -> ids.contains(f[0]))) {
            throw new Fail(404, 404, "no such favorite");
        }
        return "";
    }

    private Object favorites(Req r) throws Fail {
        JsonArray list = new JsonArray();
        for (long[] f : page(r, r.user.favorites)) {
            JsonObject v = vodById.get((int) f[1]);
            JsonObject item = new JsonObject();
            for (String key : new String[]{"id", "name", "actor", "area", "stars", "starsCount", "year", "type"}) {
                if (v.has(key)) {
                    item.add(key, v.get(key));
                }
            }
            item.addProperty("thumbnailPath", v.getAsJsonObject("coverImage").get("thumbnailPath").getAsString());
            item.addProperty("favoriteId", f[0]);
            item.addProperty("favoriteAddTime", f[2]);
            list.add(item);
        }
        return list;
    }

    // ---- feedback ----

    private static JsonObject feedbackItem(int id, String title, String subtitle, long time, int type) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("title", title);
        o.addProperty("subtitle", subtitle);
        o.addProperty("time", time);
        o.addProperty("type", type);
        o.add("children", new JsonArray());
        return o;
    }

    private Object postFeedback(Req r) throws Fail {
        JsonObject body = r.json();
        Feedback f = new Feedback();
        f.content = text(body, "content");
        if (f.content.isEmpty()) {
            throw bad("empty content");
        }
        f.id = ++nextId;
        f.userId = r.user.id;
        f.tag = text(body, "tag");
        f.contact = text(body, "contact");
        f.time = System.currentTimeMillis();
        feedbacks.add(f);
        return String.valueOf(f.id);
    }

    /** The signed-in user's own feedback plus the public entries (userId 0), newest first. */
    private List<Feedback> visibleFeedback(Req r) {
        List<Feedback> out = new ArrayList<>();
        for (int i = feedbacks.size() - 1; i >= 0; i--) {
            Feedback f = feedbacks.get(i);
            if (f.userId == 0 || (r.user != null && f.userId == r.user.id)) {
                out.add(f);
            }
        }
        return out;
    }

    private Object feedbackList(Req r) throws Fail {
        JsonArray list = new JsonArray();
        for (Feedback f : page(r, visibleFeedback(r))) {
            list.add(feedbackItem(f.id, f.tag, f.content, f.time, f.replies.isEmpty() ? 0 : 1));
        }
        return list;
    }

    private Object feedbackReplies(Req r) throws Fail {
        int id = parseId(r.str("feedbackId"));
        for (Feedback f : visibleFeedback(r)) {
            if (f.id == id) {
                return f.replies;
            }
        }
        throw new Fail(404, 404, "no such feedback");
    }

    // ---- uploads, danmu, statistics ----

    private Object upload(Req r) throws Fail {
        String type = r.ex.getRequestHeaders().getFirst("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            throw bad("multipart body expected");
        }
        String boundary = type.substring(at + 9).split(";")[0].replace("\"", "");
        // ISO-8859-1 maps bytes 1:1, so part contents can be cut out as strings and turned back into bytes.
        String body = new String(r.body, StandardCharsets.ISO_8859_1);
        JsonArray out = new JsonArray();
        for (String part : body.split("--" + Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            Matcher fileName = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            Matcher partType = Pattern.compile("(?i)content-type:\\s*(\\S+)").matcher(headers);
            if (!name.find() || !"files".equals(name.group(1)) || !fileName.find()) {
                continue;
            }
            String fn = fileName.group(1);
            String ext = fn.lastIndexOf('.') < 0 ? "" : fn.substring(fn.lastIndexOf('.'));
            byte[] b = new byte[8];
            random.nextBytes(b);
            String path = "static/upload/" + hex(b) + ext;
            files.put("/" + path, new Blob(partType.find() ? partType.group(1) : "application/octet-stream",
                    content.getBytes(StandardCharsets.ISO_8859_1)));
            JsonObject item = new JsonObject();
            item.addProperty("path", base + path);
            out.add(item);
        }
        if (out.size() == 0) {
            throw bad("no file part \"files\"");
        }
        return out;
    }

    private Object sendDanmu(Req r) throws Fail {
        JsonObject body = r.json();
        Danmu d = new Danmu();
        d.movieId = text(body, "movieId");
        d.movieKey = text(body, "movieKey");
        d.content = text(body, "danmuContent");
        d.attrs = text(body, "danmuAttrs");
        if (d.movieId.isEmpty() || d.movieKey.isEmpty() || d.content.isEmpty() || !body.has("danmuTime")) {
            throw bad("movieId, movieKey, danmuContent and danmuTime are required");
        }
        try {
            d.time = body.get("danmuTime").getAsLong();
        } catch (RuntimeException e) {
            throw bad("bad danmuTime");
        }
        d.id = ++nextId;
        danmus.add(d);
        return String.valueOf(d.id);
    }

    private Object danmuList(Req r) throws Fail {
        String movieId = r.str("movieId");
        String movieKey = r.str("movieKey");
        long start = r.num("danmuStart", null);
        long end = r.num("danmuEnd", null);
        List<Danmu> hits = new ArrayList<>();
        for (Danmu d : danmus) {
            if (d.movieId.equals(movieId) && d.movieKey.equals(movieKey) && d.time >= start && d.time < end) {
                hits.add(d);
            }
        }
        hits.sort((a, b) -> Long.compare(a.time, b.time));
        JsonArray list = new JsonArray();
        for (Danmu d : hits) {
            JsonObject o = new JsonObject();
            o.addProperty("id", d.id);
            o.addProperty("time", d.time);
            o.addProperty("content", d.content);
            o.addProperty("attrs", d.attrs);
            list.add(o);
        }
        return list;
    }

    private Object statisticEvent(Req r) throws Fail {
        JsonObject body = r.json();
        if (text(body, "event").isEmpty()) {
            throw bad("missing event");
        }
        synchronized (events) {
            events.add(body);
        }
        return "";
    }

    private static String digest(String algorithm, byte[] bytes) {
        try {
            return hex(MessageDigest.getInstance(algorithm).digest(bytes));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
