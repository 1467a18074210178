// Replacement server for the app's backend (stand-in, tests and the start command only).
// An HTTP server on 127.0.0.1 (JDK com.sun.net.httpserver + Gson) answering the app's API from in-memory state.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's backend, replaced. {@code start(0)} binds a free loopback port; point the app's "ip"
 * setting at {@link #baseUrl()} and it calls {@code baseUrl()+"api/v1/<module>/<action>"}.
 *
 * <p>Params come from the query string, form bodies and multipart bodies (files are kept and served
 * back at {@code baseUrl()+upload.path}). A path under {@code /enet-web/api/v1/} is routed by the
 * rest ("user/login") to an {@link #api} handler; any other path (also absolute URIs of other hosts
 * that reach the server through {@link #becomeHttpProxy()}) to a {@link #path} handler. Unknown: 404.
 * Handlers run one at a time, so they may change the state freely.
 *
 * <p>Adding endpoints: write {@code server/<Area>Api.java} implementing {@link Area} (public, no-arg
 * constructor) whose {@code register(server)} reads its seed ({@code state().seed("<area>", ...)},
 * file {@code resources/seed/<area>.json}), keeps its data in its own fields and registers its
 * handlers with {@code server.api("module/action", this::method)}. The classes named in
 * {@link #AREAS} are loaded when they exist, so areas are added without touching this file.
 * A handler returns {@link Reply#ok}/{@link Reply#fail}, gets the caller with
 * {@code server.requireUser(p)}, and may reach another area's data through {@link #area(Class)}.
 */
public final class ReplacementServer {
    /** Area classes (package server) registered at start, in this order, when present. */
    static final String[] AREAS = {"AccountApi", "ProfileApi", "NoticeApi", "ShopApi", "OrderApi", "MediaApi", "NewsApi", "ChatApi"};
    static final String ROOT = "/enet-web/";
    static final String API = ROOT + "api/v1/";

    /** One endpoint. */
    public interface Handler {
        Reply handle(Params p) throws Exception;
    }

    /** One area of endpoints (see the class comment). */
    public interface Area {
        void register(ReplacementServer server);
    }

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "replacement-server");
        t.setDaemon(true);
        return t;
    });
    private final State state = new State();
    private final Map<String, Handler> apis = new LinkedHashMap<>();
    private final Map<String, Handler> paths = new LinkedHashMap<>();
    private final Map<Class<?>, Area> areas = new LinkedHashMap<>();
    private final Map<String, Params.Upload> uploads = new LinkedHashMap<>();
    private final List<Params> received = new ArrayList<>();

    private ReplacementServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::exchange);
        http.setExecutor(pool);
        for (String name : AREAS) {
            Class<?> c;
            try {
                c = Class.forName("server." + name);
            } catch (ClassNotFoundException absent) {
                continue;
            }
            try {
                Area a = (Area) c.getDeclaredConstructor().newInstance();
                areas.put(c, a);
                a.register(this);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Starts on 127.0.0.1:port (0 = any free port). */
    public static ReplacementServer start(int port) {
        try {
            ReplacementServer s = new ReplacementServer(port);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The value of the app's "ip" setting: http://127.0.0.1:port/enet-web/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + ROOT;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Sends the JVM's plain-HTTP requests for other hosts (the code's fixed *.example hosts) here. */
    public void becomeHttpProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
    }

    public State state() {
        return state;
    }

    public User requireUser(Params p) {
        return state.requireUser(p);
    }

    @SuppressWarnings("unchecked")
    public <T> T area(Class<T> type) {
        return (T) areas.get(type);
    }

    /** Registers an endpoint under /enet-web/api/v1/, e.g. api("user/login", h). */
    public void api(String route, Handler h) {
        if (apis.put(route, h) != null) {
            throw new IllegalStateException("two areas serve " + route);
        }
    }

    /** Registers a handler for a whole path ("/Parent/x"); a path ending in "/" takes everything below it. */
    public void path(String path, Handler h) {
        paths.put(path, h);
    }

    /** Every request handled so far (tests read what the app sent). */
    public synchronized List<Params> received() {
        return new ArrayList<>(received);
    }

    /** The last request to this route ("user/login", or a whole path), or null. */
    public synchronized Params lastRequest(String route) {
        for (int i = received.size() - 1; i >= 0; i--) {
            if (received.get(i).route.equals(route)) return received.get(i);
        }
        return null;
    }

    private void exchange(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            reply = answer(ex);
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500, "text/plain;charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private synchronized Reply answer(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
        boolean isApi = path.startsWith(API);
        Params p = new Params(ex.getRequestMethod(), isApi ? path.substring(API.length()) : path);
        readQuery(ex.getRequestURI().getRawQuery(), p, StandardCharsets.UTF_8);
        readBody(ex, p);
        received.add(p);

        Handler h = isApi ? apis.get(p.route) : pathHandler(path);
        if (h == null) return Reply.notFound(path);
        try {
            return h.handle(p);
        } catch (Reply.Refused r) {
            return Reply.coded(r.code, r.getMessage(), null);
        }
    }

    private Handler pathHandler(String path) {
        String rel = path.startsWith(ROOT) ? path.substring(ROOT.length()) : path.substring(1);
        Params.Upload up = uploads.get(rel);
        if (up != null) return p -> new Reply(200, up.contentType, up.bytes);
        Handler h = paths.get(path);
        if (h != null) return h;
        String best = null;
        for (String k : paths.keySet()) {
            if (k.endsWith("/") && path.startsWith(k) && (best == null || k.length() > best.length())) best = k;
        }
        return best == null ? null : paths.get(best);
    }

    private void readBody(HttpExchange ex, Params p) throws IOException {
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (body.length == 0 || type == null) return;
        String lower = type.toLowerCase();
        if (lower.startsWith("application/x-www-form-urlencoded")) {
            Charset cs = charset(type);
            readQuery(new String(body, cs), p, cs);
        } else if (lower.startsWith("multipart/form-data")) {
            readMultipart(body, headerParam(type, "boundary"), p);
        }
    }

    private static void readQuery(String q, Params p, Charset cs) {
        if (q == null || q.isEmpty()) return;
        for (String pair : q.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), cs);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), cs);
            p.values.put(k, v);
        }
    }

    /** Splits a multipart body at its boundary: text parts become values, file parts uploads. */
    private void readMultipart(byte[] body, String boundary, Params p) {
        if (boundary == null) return;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delim, 0);
        while (at >= 0) {
            int start = at + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the delimiter
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, start);
            if (headEnd < 0 || next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            String disposition = null, partType = null;
            for (String line : head.split("\r\n")) {
                String l = line.toLowerCase();
                if (l.startsWith("content-disposition:")) disposition = line;
                if (l.startsWith("content-type:")) partType = line.substring(13).trim();
            }
            String name = disposition == null ? null : headerParam(disposition, "name");
            String fileName = disposition == null ? null : headerParam(disposition, "filename");
            if (name != null && fileName != null) {
                Params.Upload up = new Params.Upload(fileName, partType == null ? "application/octet-stream" : partType, content);
                up.path = "upload/" + (uploads.size() + 1) + "/" + fileName.replaceAll("[^A-Za-z0-9._-]", "_");
                uploads.put(up.path, up);
                p.files.put(name, up);
            } else if (name != null) {
                p.values.put(name, new String(content, partType == null ? StandardCharsets.UTF_8 : charset(partType)));
            }
            at = next;
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** The value of key=value (quoted or not) in a header such as Content-Type or Content-Disposition. */
    private static String headerParam(String header, String key) {
        for (String part : header.split(";")) {
            String t = part.trim();
            int eq = t.indexOf('=');
            if (eq > 0 && t.substring(0, eq).trim().equalsIgnoreCase(key)) {
                String v = t.substring(eq + 1).trim();
                return v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"") ? v.substring(1, v.length() - 1) : v;
            }
        }
        return null;
    }

    private static Charset charset(String type) {
        String cs = headerParam(type, "charset");
        try {
            return cs == null ? StandardCharsets.UTF_8 : Charset.forName(cs);
        } catch (RuntimeException e) {
            return StandardCharsets.UTF_8;
        }
    }
}
