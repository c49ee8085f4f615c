package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the learning platform's server, which can't be had here. A small working
 * replacement of its HTTP API, written from the app's callers (CloudApi, VideoEngine,
 * BaseVideoPlayer's heartbeat, the usage-log upload). It listens on 127.0.0.1 and is reached as
 * the JVM's HTTP proxy (http.proxyHost/http.proxyPort), and for https URLs as its HTTPS proxy,
 * whose CONNECT tunnels end at a TLS side with the certificate in tls.p12 (*.learning.example,
 * password "stubserver", made with keytool). Requests keep their absolute URLs and are told
 * apart by host: {owner}.learning.example (platform API and files), www.learning.example
 * (platform list), testvpc.learning.example (the app's base_url: its /mobile/{page} web pages are
 * files/{page}.html), {owner}.service.example (video API and files), log.example (heartbeat, upload).
 * Data come from seed.json; files are served from files/ (with Range support). Tokens, read
 * flags, sync positions, heartbeats and uploaded logs are kept in memory.
 */
public class PlatformServer {

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final String LEARNING = ".learning.example";
    private static final String SERVICE = ".service.example";

    private final File dir;
    private final JsonObject seed;
    private HttpServer server;
    private HttpsServer tls;
    private ServerSocket tunnels;
    private ExecutorService executor;

    /** token -> {owner, username} */
    private final Map<String, String[]> tokens = new ConcurrentHashMap<>();
    /** owner/user -> last token issued */
    private final Map<String, String> lastTokens = new ConcurrentHashMap<>();
    /** owner/user/notificationId */
    private final Set<String> readFlags = Collections.synchronizedSet(new HashSet<String>());
    /** owner/user/courseId -> sync answer */
    private final Map<String, JsonObject> syncs = new ConcurrentHashMap<>();
    private final List<Map<String, String>> heartbeats = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private final List<JsonObject> uploadedLogs = Collections.synchronizedList(new ArrayList<JsonObject>());
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    /** Uses stubs/server under the working directory (the project folder). */
    public PlatformServer() throws IOException {
        this(new File("stubs/server"));
    }

    /** dir holds seed.json and files/. */
    public PlatformServer(File dir) throws IOException {
        this.dir = dir;
        seed = JsonParser.parseString(new String(Files.readAllBytes(new File(dir, "seed.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement p : seed.getAsJsonArray("platforms")) {
            String owner = str(p, "owner");
            for (JsonElement n : p.getAsJsonObject().getAsJsonArray("notifications")) {
                for (JsonElement u : n.getAsJsonObject().getAsJsonArray("read_by")) {
                    readFlags.add(owner + "/" + u.getAsString() + "/" + str(n, "id"));
                }
            }
        }
    }

    /** Starts on a free port; returns it. */
    public int start() throws IOException {
        return start(0);
    }

    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        HttpHandler handler = ex -> {
            try {
                handle(ex);
            } catch (Exception e) {
                e.printStackTrace();
                send(ex, 500, err("error", String.valueOf(e)));
            } finally {
                ex.close();
            }
        };
        server.createContext("/", handler);
        server.start();
        tls = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        try (InputStream in = new FileInputStream(new File(dir, "tls.p12"))) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, "stubserver".toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, "stubserver".toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            tls.setHttpsConfigurator(new HttpsConfigurator(context));
        } catch (Exception e) {
            throw new IOException(e);
        }
        tls.setExecutor(executor);
        tls.createContext("/", handler);
        tls.start();
        tunnels = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        executor.execute(() -> {
            while (!tunnels.isClosed()) {
                try {
                    Socket client = tunnels.accept();
                    executor.execute(() -> tunnel(client));
                } catch (IOException e) {
                    return;
                }
            }
        });
        return port();
    }

    /** Answers a CONNECT and joins the client to the TLS side until both ends are done. */
    private void tunnel(Socket client) {
        try (Socket c = client; Socket inner = new Socket("127.0.0.1", tls.getAddress().getPort())) {
            InputStream in = c.getInputStream();
            // the CONNECT request's head ends with an empty line
            for (int ch, n = 0; n < 4 && (ch = in.read()) >= 0; ) n = ch == '\r' || ch == '\n' ? n + 1 : 0;
            c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            Future<?> back = executor.submit(() -> pipe(inner, c));
            pipe(c, inner);
            back.get();
        } catch (Exception ignored) {
        }
    }

    private static void pipe(Socket from, Socket to) {
        try {
            InputStream in = from.getInputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) to.getOutputStream().write(buf, 0, n);
            to.shutdownOutput();
        } catch (IOException ignored) {
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        tls.stop(0);
        try {
            tunnels.close();
        } catch (IOException ignored) {
        }
        executor.shutdownNow();
    }

    /** Points this JVM's HTTP and HTTPS proxies at the server (every host goes through it) and trusts its certificate. */
    public void useAsJvmProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        System.setProperty("http.nonProxyHosts", "");
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(tunnels.getLocalPort()));
        System.setProperty("javax.net.ssl.trustStore", new File(dir, "tls.p12").getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", "stubserver");
    }

    // ---- accessors for tests ----

    /** Every heartbeat's form parameters, in arrival order. */
    public List<Map<String, String>> heartbeats() {
        synchronized (heartbeats) { return new ArrayList<>(heartbeats); }
    }

    /** Every uploaded usage log (one entry per array element), in arrival order. */
    public List<JsonObject> uploadedLogs() {
        synchronized (uploadedLogs) { return new ArrayList<>(uploadedLogs); }
    }

    /** The stored sync answer (chapter_id, sequential_id, chapter_position, sequential_position, time), or null. */
    public JsonObject syncOf(String owner, String user, String courseId) {
        return syncs.get(owner + "/" + user + "/" + courseId);
    }

    public boolean isRead(String owner, String user, String notificationId) {
        return readFlags.contains(owner + "/" + user + "/" + notificationId);
    }

    /** The last token issued to that account, or null. */
    public String tokenOf(String owner, String user) {
        return lastTokens.get(owner + "/" + user);
    }

    /** "METHOD absolute-url" of every request, in arrival order. */
    public List<String> requests() {
        synchronized (requests) { return new ArrayList<>(requests); }
    }

    // ---- dispatch ----

    private void handle(HttpExchange ex) throws IOException {
        // no keep-alive: a pooled connection would outlive a switch of the JVM proxy to another server
        ex.getResponseHeaders().set("Connection", "close");
        URI uri = ex.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
        host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
        String path = uri.getPath();
        String method = ex.getRequestMethod();
        requests.add(method + (ex instanceof HttpsExchange ? " https://" : " http://") + host + uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery()));
        String owner = host.substring(0, Math.max(host.indexOf('.'), 0));

        if (path.startsWith("/files/") && (host.endsWith(LEARNING) || host.endsWith(SERVICE))) {
            serveFile(ex, path.substring("/files/".length()));
        } else if (host.equals("log.example")) {
            logHost(ex, path);
        } else if (host.equals("www" + LEARNING)) {
            if (path.equals("/api/newcloud/plats") && method.equals("GET")) plats(ex);
            else send(ex, 404, err("error", "not found"));
        } else if (host.endsWith(SERVICE) && platform(owner) != null) {
            Matcher m = Pattern.compile("/api/v2/video/([^/]+)/(\\d+)").matcher(path);
            if (m.matches() && method.equals("GET")) video(ex, owner, m.group(1), m.group(2));
            else send(ex, 404, err("error", "not found"));
        } else if (host.equals("testvpc" + LEARNING) && path.startsWith("/mobile/")) {
            serveFile(ex, path.substring("/mobile/".length()) + ".html");
        } else if (host.endsWith(LEARNING) && platform(owner) != null) {
            api(ex, owner, method, path);
        } else {
            send(ex, 404, err("error", "unknown host " + host));
        }
    }

    private void plats(HttpExchange ex) throws IOException {
        JsonArray list = new JsonArray();
        for (JsonElement p : seed.getAsJsonArray("platforms")) {
            JsonObject o = new JsonObject();
            for (String k : new String[]{"owner", "name", "mode"}) o.addProperty(k, str(p, k));
            list.add(o);
        }
        send(ex, 200, list);
    }

    private void api(HttpExchange ex, String owner, String method, String path) throws IOException {
        JsonObject plat = platform(owner);
        if (path.equals("/api/oauth2/newcloud_access_token") && method.equals("POST")) {
            token(ex, owner, plat, form(ex));
            return;
        }
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String[] session = auth != null && auth.startsWith("Bearer ") ? tokens.get(auth.substring(7).trim()) : null;
        // the token must be this platform's, and the owner header must name it too
        if (session == null || !session[0].equals(owner) || !owner.equals(ex.getRequestHeaders().getFirst("owner"))) {
            send(ex, 401, err("error", "invalid_token", "error_description", "Authentication credentials were not provided."));
            return;
        }
        JsonObject user = find(plat.getAsJsonArray("accounts"), "username", session[1]);
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        Matcher m;
        if (method.equals("GET") && path.equals("/newcloud/api/header_ajax")) {
            JsonObject u = new JsonObject();
            for (String k : new String[]{"username", "uid", "name", "number", "role", "email", "secure_email"}) {
                u.add(k, user.get(k));
            }
            u.addProperty("avatar", abs("http://" + owner + LEARNING, str(user, "avatar")));
            u.addProperty("notification", !unread(owner, plat, user).isEmpty());
            JsonObject o = new JsonObject();
            o.add("user", u);
            send(ex, 200, o);
        } else if (method.equals("GET") && path.equals("/newcloud/api/modules")) {
            JsonObject o = new JsonObject();
            o.add("modules", plat.get("modules"));
            send(ex, 200, o);
        } else if (method.equals("GET") && path.equals("/newcloud/api/filter/manager/terms")) {
            JsonObject o = new JsonObject();
            o.add("list", plat.get("terms"));
            send(ex, 200, o);
        } else if (method.equals("GET") && path.equals("/newcloud/api/studentcourse")) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : courses(plat, user)) {
                if (q.containsKey("module") && !q.get("module").equals(str(c, "module"))) continue;
                if (q.containsKey("term") && !q.get("term").equals(str(c, "term"))) continue;
                if (q.containsKey("status") && !q.get("status").equals(str(c, "status"))) continue;
                JsonObject r = new JsonObject();
                for (String k : new String[]{"id", "course_id", "name", "thumbnail", "status", "start", "schedule"}) {
                    r.add(k, c.get(k));
                }
                list.add(r);
            }
            send(ex, 200, page(list, q));
        } else if (method.equals("GET") && path.equals("/newcloud/api/student/notifications")) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject n : notifications(plat, user)) {
                JsonObject r = n.deepCopy();
                r.remove("read_by");
                r.addProperty("termcourse_title", str(find(plat.getAsJsonArray("courses"), "course_id", str(n, "termcourse")), "name"));
                r.addProperty("is_read", isRead(owner, str(user, "username"), str(n, "id")));
                list.add(r);
            }
            send(ex, 200, page(list, q));
        } else if (method.equals("PUT") && (m = match("/newcloud/api/([^/]+)/notification/([^/]+)", path)) != null) {
            for (JsonObject n : notifications(plat, user)) {
                if (str(n, "termcourse").equals(m.group(1)) && str(n, "id").equals(m.group(2))) {
                    readFlags.add(owner + "/" + str(user, "username") + "/" + m.group(2));
                    send(ex, 200, new JsonObject());
                    return;
                }
            }
            send(ex, 404, err("message", "通知不存在"));
        } else if (method.equals("GET") && (m = match("/newcloud/api/course_score/(-?\\d+)", path)) != null) {
            JsonObject c = find(courses(plat, user), "id", m.group(1));
            if (c == null) send(ex, 400, err("message", "课程不存在"));
            else if (c.get("score").isJsonNull()) send(ex, 400, err("message", "成绩尚未发布"));
            else send(ex, 200, c.get("score"));
        } else if ((m = match("/api/v2/course/([^/]+)/(chapters|updates|sync|sequential/([^/]+)/verticals)", path)) != null) {
            JsonObject c = find(courses(plat, user), "course_id", m.group(1));
            if (c == null) {
                send(ex, 404, err("message", "课程不存在"));
                return;
            }
            JsonObject content = seed.getAsJsonObject("contents").getAsJsonObject(str(c, "content"));
            String key = owner + "/" + str(user, "username") + "/" + str(c, "course_id");
            if (method.equals("GET") && m.group(2).equals("chapters")) {
                JsonObject o = new JsonObject();
                o.add("course_name", c.get("name"));
                o.add("chapters", content.get("chapters"));
                send(ex, 200, o);
            } else if (method.equals("GET") && m.group(2).equals("updates")) {
                JsonObject o = new JsonObject();
                o.add("updates", c.get("updates"));
                send(ex, 200, o);
            } else if (method.equals("GET") && m.group(2).equals("sync")) {
                JsonObject s = syncs.get(key);
                send(ex, 200, s != null ? s : GSON.toJsonTree(sync("", "", 0, 0, "")));
            } else if (method.equals("POST") && m.group(2).equals("sync")) {
                Map<String, String> f = form(ex);
                JsonObject s = position(content, f.get("chapter_id"), f.get("sequential_id"), f.get("time"));
                if (s == null) {
                    send(ex, 400, err("message", "章节不存在"));
                } else {
                    syncs.put(key, s);
                    send(ex, 200, s);
                }
            } else if (method.equals("GET") && m.group(3) != null) {
                verticals(ex, owner, content, m.group(3));
            } else {
                send(ex, 405, err("message", "method not allowed"));
            }
        } else {
            send(ex, 404, err("message", "not found"));
        }
    }

    /** POST api/oauth2/newcloud_access_token: checks the account of the host's platform and issues a token. */
    private void token(HttpExchange ex, String owner, JsonObject plat, Map<String, String> f) throws IOException {
        if (f.get("username") == null || f.get("password") == null || f.get("username").isEmpty()) {
            send(ex, 400, err("error", "invalid_request", "error_description", "username and password are required"));
        } else if (f.get("owner") != null && !f.get("owner").equals(owner)) {
            send(ex, 401, err("error", "invalid_client", "error_description", "owner does not match the platform"));
        } else {
            JsonObject a = find(plat.getAsJsonArray("accounts"), "username", f.get("username"));
            if (a == null || !str(a, "password").equals(f.get("password"))) {
                send(ex, 400, err("error", "invalid_grant", "error_description", "Invalid credentials given."));
            } else if (a.has("reset_password") && a.get("reset_password").getAsBoolean()) {
                send(ex, 400, err("error", "invalid_grant", "error_description", "reset_password"));
            } else {
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, new String[]{owner, str(a, "username")});
                lastTokens.put(owner + "/" + str(a, "username"), token);
                JsonObject u = new JsonObject();
                u.addProperty("access_token", token);
                u.addProperty("token_type", "Bearer");
                u.addProperty("expires_in", "36000");
                u.addProperty("refresh_token", UUID.randomUUID().toString().replace("-", ""));
                u.addProperty("scope", "read write");
                for (String k : new String[]{"uid", "username", "name", "number", "email"}) u.add(k, a.get(k));
                u.addProperty("avatar", abs("http://" + owner + LEARNING, str(a, "avatar")));
                u.addProperty("bind_password", true);
                send(ex, 200, u);
            }
        }
    }

    /** Verticals of one section; track URLs are made absolute on the platform host. */
    private void verticals(HttpExchange ex, String owner, JsonObject content, String seqId) throws IOException {
        boolean known = false;
        for (JsonElement ch : content.getAsJsonArray("chapters")) {
            known |= find(ch.getAsJsonObject().getAsJsonArray("sequentials"), "id", seqId) != null;
        }
        if (!known) {
            send(ex, 404, err("message", "小节不存在"));
            return;
        }
        JsonArray list = content.getAsJsonObject("verticals").has(seqId)
                ? content.getAsJsonObject("verticals").getAsJsonArray(seqId).deepCopy() : new JsonArray();
        for (JsonElement v : list) {
            for (JsonElement c : v.getAsJsonObject().getAsJsonArray("children")) {
                for (String k : new String[]{"track_zh", "track_en"}) {
                    c.getAsJsonObject().addProperty(k, abs("http://" + owner + LEARNING, str(c, k)));
                }
            }
        }
        JsonObject o = new JsonObject();
        o.add("verticals", list);
        send(ex, 200, o);
    }

    /** Position of a section in the tree the app shows (video sections only, empty chapters dropped). */
    private JsonObject position(JsonObject content, String chapterId, String seqId, String time) {
        int ci = 0;
        for (JsonElement chEl : content.getAsJsonArray("chapters")) {
            JsonObject ch = chEl.getAsJsonObject();
            int si = 0;
            for (JsonElement s : ch.getAsJsonArray("sequentials")) {
                if (s.getAsJsonObject().getAsJsonObject("type").get("video").isJsonNull()) continue;
                if (str(ch, "id").equals(chapterId) && str(s, "id").equals(seqId)) {
                    return GSON.toJsonTree(sync(chapterId, seqId, ci, si, time)).getAsJsonObject();
                }
                si++;
            }
            if (si > 0) ci++;
        }
        return null;
    }

    private static Map<String, Object> sync(String chapterId, String seqId, int ci, int si, String time) {
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("chapter_id", chapterId);
        s.put("sequential_id", seqId);
        s.put("chapter_position", ci);
        s.put("sequential_position", si);
        s.put("time", time);
        return s;
    }

    /** GET /api/v2/video/{ccid}/{quality} on {owner}.service.example. */
    private void video(HttpExchange ex, String owner, String ccid, String quality) throws IOException {
        boolean known = false;
        for (JsonObject c : courses(platform(owner), null)) {
            JsonObject content = seed.getAsJsonObject("contents").getAsJsonObject(str(c, "content"));
            known |= content.getAsJsonObject("verticals").toString().contains("\"source\":\"" + ccid + "\"");
        }
        String name = ccid + "_" + quality + ".mp4";
        if (!known || !new File(dir, "files/" + name).isFile()) {
            send(ex, 404, err("error", "video " + ccid + " (quality " + quality + ") not found"));
        } else {
            JsonObject o = new JsonObject();
            o.addProperty("url", "http://" + owner + SERVICE + "/files/" + name);
            send(ex, 200, o);
        }
    }

    /** Files byte for byte; a Range header gives 206 + Content-Range (resumed downloads). */
    private void serveFile(HttpExchange ex, String name) throws IOException {
        File root = new File(dir, "files").getCanonicalFile();
        File f = new File(root, URLDecoder.decode(name, "UTF-8")).getCanonicalFile();
        if (!f.isFile() || !f.getPath().startsWith(root.getPath() + File.separator)) {
            send(ex, 404, err("error", "file not found"));
            return;
        }
        long len = f.length(), from = 0, to = len - 1;
        int code = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(range.trim());
        if (m != null && m.matches() && !(m.group(1).isEmpty() && m.group(2).isEmpty())) {
            if (m.group(1).isEmpty()) {
                from = Math.max(0, len - Long.parseLong(m.group(2)));
            } else {
                from = Long.parseLong(m.group(1));
                if (!m.group(2).isEmpty()) to = Math.min(to, Long.parseLong(m.group(2)));
            }
            if (from >= len || from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + len);
                ex.sendResponseHeaders(416, -1);
                return;
            }
            code = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + len);
        }
        String n = f.getName();
        ex.getResponseHeaders().set("Content-Type", n.endsWith(".mp4") ? "video/mp4" : n.endsWith(".png") ? "image/png"
                : n.endsWith(".srt") ? "text/plain; charset=utf-8" : n.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        long count = to - from + 1;
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(count));
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.sendResponseHeaders(code, count);
        try (RandomAccessFile in = new RandomAccessFile(f, "r"); OutputStream out = ex.getResponseBody()) {
            in.seek(from);
            byte[] buf = new byte[8192];
            for (int r; count > 0 && (r = in.read(buf, 0, (int) Math.min(buf.length, count))) > 0; count -= r) {
                out.write(buf, 0, r);
            }
        }
    }

    /** log.example: POST /heartbeat (form) and POST /upload (JSON array of logs). */
    private void logHost(HttpExchange ex, String path) throws IOException {
        if (!ex.getRequestMethod().equals("POST")) {
            send(ex, 405, err("error", "POST only"));
        } else if (path.equals("/heartbeat")) {
            Map<String, String> f = form(ex);
            int n = 0;
            synchronized (heartbeats) {
                heartbeats.add(f);
                for (Map<String, String> h : heartbeats) {
                    if (String.valueOf(h.get("u")).equals(f.get("u")) && String.valueOf(h.get("c")).equals(f.get("c"))) n++;
                }
            }
            // the player reads data.tip, data.bean_num and data.time_len
            JsonObject data = new JsonObject();
            data.addProperty("tip", "");
            data.addProperty("bean_num", String.valueOf(n));
            data.addProperty("time_len", f.get("tp") == null ? "0" : f.get("tp"));
            JsonObject o = new JsonObject();
            o.add("data", data);
            send(ex, 200, o);
        } else if (path.equals("/upload")) {
            JsonElement body;
            try {
                body = JsonParser.parseString(body(ex));
            } catch (RuntimeException e) {
                body = null;
            }
            if (body == null || !body.isJsonArray()) {
                send(ex, 400, err("error", "a JSON array of logs is expected"));
                return;
            }
            for (JsonElement e : body.getAsJsonArray()) uploadedLogs.add(e.getAsJsonObject());
            JsonObject o = new JsonObject();
            o.addProperty("count", body.getAsJsonArray().size());
            send(ex, 200, o);
        } else {
            send(ex, 404, err("error", "not found"));
        }
    }

    // ---- data helpers ----

    private JsonObject platform(String owner) {
        return find(seed.getAsJsonArray("platforms"), "owner", owner);
    }

    /** Courses of the platform the user is enrolled in (all of them when user is null). */
    private List<JsonObject> courses(JsonObject plat, JsonObject user) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement c : plat.getAsJsonArray("courses")) {
            if (user == null || user.getAsJsonArray("courses").contains(c.getAsJsonObject().get("course_id"))) {
                list.add(c.getAsJsonObject());
            }
        }
        return list;
    }

    /** Notifications of the user's courses, newest first. */
    private List<JsonObject> notifications(JsonObject plat, JsonObject user) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement n : plat.getAsJsonArray("notifications")) {
            if (user.getAsJsonArray("courses").contains(n.getAsJsonObject().get("termcourse"))) list.add(n.getAsJsonObject());
        }
        list.sort((a, b) -> str(b, "created").compareTo(str(a, "created")));
        return list;
    }

    private List<JsonObject> unread(String owner, JsonObject plat, JsonObject user) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject n : notifications(plat, user)) {
            if (!isRead(owner, str(user, "username"), str(n, "id"))) list.add(n);
        }
        return list;
    }

    /** {"count": all, "results": one page}; page counts from 1, limit defaults to 10. */
    private static JsonObject page(List<JsonObject> all, Map<String, String> q) {
        int page = q.containsKey("page") ? Integer.parseInt(q.get("page")) : 1;
        int limit = q.containsKey("limit") ? Integer.parseInt(q.get("limit")) : 10;
        JsonArray results = new JsonArray();
        for (int i = (page - 1) * limit; i >= 0 && i < Math.min(all.size(), page * limit); i++) results.add(all.get(i));
        JsonObject o = new JsonObject();
        o.addProperty("count", all.size());
        o.add("results", results);
        return o;
    }

    private static JsonObject find(Iterable<? extends JsonElement> list, String key, String value) {
        for (JsonElement e : list) {
            if (e.isJsonObject() && value != null && value.equals(str(e, key))) return e.getAsJsonObject();
        }
        return null;
    }

    private static String str(JsonElement o, String key) {
        JsonElement v = o == null ? null : o.getAsJsonObject().get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    private static String abs(String base, String url) {
        return url.startsWith("/") ? base + url : url;
    }

    private static Matcher match(String regex, String path) {
        Matcher m = Pattern.compile(regex).matcher(path);
        return m.matches() ? m : null;
    }

    private static JsonObject err(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
        return o;
    }

    // ---- HTTP helpers ----

    private static String body(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int r; (r = in.read(buf)) > 0; ) out.write(buf, 0, r);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /** Form fields of the body (application/x-www-form-urlencoded). */
    private static Map<String, String> form(HttpExchange ex) throws IOException {
        return query(body(ex));
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            map.put(URLDecoder.decode(k, "UTF-8"), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        return map;
    }

    private static void send(HttpExchange ex, int code, JsonElement json) throws IOException {
        byte[] bytes = GSON.toJson(json).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Starts the server on the given port (default 0 = free port) and prints it; args[1] = folder with seed.json. */
    public static void main(String[] args) throws IOException {
        PlatformServer s = args.length > 1 ? new PlatformServer(new File(args[1])) : new PlatformServer();
        int port = s.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("PlatformServer listening on 127.0.0.1:" + port);
    }
}
