// A stand-in for the school's server (TeacherApi over HTTP on loopback), used by the tests and the start command.
package schoolserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Serves every registered TeacherApi path under both "api/" and "apis/" of the base URL given in
 * the system property teacher.baseUrl, plus GET {base}api/dl/{kind}/{file} from stubs/server/files
 * (or from files published at run time), and the web pages registered with page(prefix, ...).
 * Replies are computed from the seed (SchoolData) and the request. Paths are matched ignoring case.
 *
 * Auth: under "api/" every path except PUBLIC needs header x-auth = a token issued by login and not
 * ended by logout, else HTTP 200 {"status":false,"statuskey":"101",...}. The app's ApiClient
 * ("apis/") sends no auth headers, so there the caller is taken from the body's teacher_id (and
 * may be null).
 *
 * To add an endpoint: write a method JsonObject x(Request req) in a handler class and register it
 * with server.on("Path/as_in_TeacherApi", this::x) from that class's constructor, which is called in
 * the SchoolServer constructor.
 */
public class SchoolServer {

    public interface Handler {
        JsonObject handle(Request req) throws Exception;
    }

    /** Answers a GET of a web page (not JSON) under {base}{first path segment}/; path is the rest. */
    public interface PageHandler {
        Page handle(String path, com.sun.net.httpserver.Headers headers) throws Exception;
    }

    /** A web page reply: HTTP code, HTML and extra headers (Location, Set-Cookie, ...). */
    public static class Page {
        final int code;
        final String html;
        final Map<String, String> headers = new HashMap<>();

        public Page(int code, String html) {
            this.code = code;
            this.html = html;
        }

        public Page header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    static final File ROOT = new File("stubs/server");
    private static final Set<String> PUBLIC = new HashSet<>(Arrays.asList(
            "teacher_mobile_module_settings", "teacherslogin/teacherlogin", "teacherslogin/teacher_forgot_password"));
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final String baseUrl;
    private final Map<String, Handler> handlers = new HashMap<>();
    private final Map<String, PageHandler> pages = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;
    private String rootPath;
    private SchoolData data;
    private File uploadDir;
    private File publishedDir;

    private SchoolServer(String baseUrl) throws IOException {
        this.baseUrl = baseUrl;
        reset();
        new AccountHandlers(this);
        new NotesDocumentsHandlers(this);
        new HomeHandlers(this);
        new AssignmentHandlers(this);
        new AttendanceTimetableHandlers(this);
        new ExamsHandlers(this);
        new LessonPlanHandlers(this);
        new CommunicationHandlers(this);
        new GalleryHandlers(this);
        new StudentsHandlers(this);
        new StaffHandlers(this);
        new ChatHandlers(this);
    }

    /** Reads teacher.baseUrl, binds 127.0.0.1 on its port and starts serving. */
    public static SchoolServer start() throws IOException {
        String url = System.getProperty("teacher.baseUrl");
        if (url == null || url.isEmpty()) {
            throw new IllegalStateException("System property teacher.baseUrl is not set (e.g. -Dteacher.baseUrl=http://127.0.0.1:18089/)");
        }
        SchoolServer s = new SchoolServer(url);
        URI uri = URI.create(url);
        s.rootPath = uri.getPath().isEmpty() ? "/" : uri.getPath();
        s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", uri.getPort() < 0 ? 80 : uri.getPort()), 0);
        s.server.createContext(s.rootPath, s::serve);
        s.server.start();
        return s;
    }

    public void stop() {
        server.stop(0);
    }

    /** Reloads the seed, ends every token and forgets uploaded and published files. */
    public synchronized void reset() throws IOException {
        data = new SchoolData(new File(ROOT, "seed/school.json"));
        tokens.clear();
        uploadDir = Files.createTempDirectory("school-uploads").toFile();
        publishedDir = Files.createTempDirectory("school-files").toFile();
    }

    public static void main(String[] args) throws Exception {
        SchoolServer s = start();
        System.out.println("School server stand-in on " + s.baseUrl);
        Thread.currentThread().join();
    }

    public void on(String path, Handler handler) {
        handlers.put(path.toLowerCase(Locale.ROOT), handler);
    }

    public Handler handler(String path) {
        return handlers.get(path.toLowerCase(Locale.ROOT));
    }

    /** Serves the web pages under {base}{prefix}/ (GET, ignoring case of the prefix). */
    public void page(String prefix, PageHandler handler) {
        pages.put(prefix.toLowerCase(Locale.ROOT), handler);
    }

    public SchoolData data() {
        return data;
    }

    public String baseUrl() {
        return baseUrl;
    }

    /** A link from the seed: kept if absolute, else resolved against the base URL. */
    public String link(String link) {
        return link.isEmpty() || link.startsWith("http") ? link : baseUrl + link;
    }

    /** Issues a fresh token for the teacher. */
    public String issueToken(String teacherId) {
        String token = String.format("%032x", new java.math.BigInteger(128, random));
        tokens.put(token, teacherId);
        return token;
    }

    public void endToken(String token) {
        tokens.remove(token);
    }

    /** Copies an upload so that it is served at {base}api/dl/{kind}/{returned name}. */
    public String publish(Request.Upload upload, String kind) throws IOException {
        File dir = new File(publishedDir, kind);
        dir.mkdirs();
        String name = upload.file.getName();
        Files.copy(upload.file.toPath(), new File(dir, name).toPath());
        return name;
    }

    public static JsonObject ok(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", true);
        o.addProperty("statuskey", "200");
        o.addProperty("message", message);
        return o;
    }

    /** A refusal: status false, statuskey "400" and the reason. */
    public static JsonObject fail(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", false);
        o.addProperty("statuskey", "400");
        o.addProperty("message", message);
        return o;
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(rootPath.length()).replaceAll("/+", "/");
            path = path.startsWith("/") ? path.substring(1) : path;
            int slash = path.indexOf('/');
            String prefix = slash < 0 ? path : path.substring(0, slash);
            String route = slash < 0 ? "" : path.substring(slash + 1);
            String key = route.toLowerCase(Locale.ROOT);
            if (pages.containsKey(prefix.toLowerCase(Locale.ROOT))) {
                Page page;
                synchronized (this) {
                    page = pages.get(prefix.toLowerCase(Locale.ROOT)).handle(route, ex.getRequestHeaders());
                }
                byte[] bytes = page.html.getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                for (Map.Entry<String, String> h : page.headers.entrySet()) {
                    ex.getResponseHeaders().set(h.getKey(), h.getValue());
                }
                ex.sendResponseHeaders(page.code, bytes.length);
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(bytes);
                }
            } else if (!prefix.equals("api") && !prefix.equals("apis")) {
                send(ex, 404, fail("Unknown path " + path));
            } else if (key.startsWith("dl/")) {
                download(ex, route.split("/"));
            } else if (!handlers.containsKey(key)) {
                send(ex, 404, fail("Unknown endpoint " + route));
            } else {
                send(ex, 200, dispatch(ex, prefix, route, key));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, fail("Server error: " + e));
        }
    }

    private synchronized JsonObject dispatch(HttpExchange ex, String prefix, String route, String key) throws Exception {
        Request req = new Request(ex, route, uploadDir);
        String token = ex.getRequestHeaders().getFirst("x-auth");
        if (token != null && tokens.containsKey(token)) {
            req.token = token;
            req.teacher = data.find("teachers", "teacher_id", tokens.get(token));
        }
        if (req.teacher == null && !PUBLIC.contains(key)) {
            if (prefix.equals("api")) {
                JsonObject expired = fail("Session expired, please login again");
                expired.addProperty("statuskey", "101");
                return expired;
            }
            req.teacher = data.find("teachers", "teacher_id", req.str("teacher_id"));
        }
        return handlers.get(key).handle(req);
    }

    private void download(HttpExchange ex, String[] parts) throws IOException {
        File file = null;
        if (parts.length == 3) {
            file = new File(new File(publishedDir, parts[1]), parts[2]);
            if (!file.isFile()) {
                file = new File(new File(ROOT, "files/" + parts[1]), parts[2]);
            }
        }
        if (file == null || !file.isFile()) {
            send(ex, 404, fail("File not found"));
            return;
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        String type = URLConnection.guessContentTypeFromName(file.getName());
        ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void send(HttpExchange ex, int code, JsonObject reply) throws IOException {
        byte[] bytes = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
