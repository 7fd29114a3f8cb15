// Stands in for the app's PHP backend (the endpoints under the base URL and the deals URL), which
// can't be had: a small JDK-only HTTP server that computes every reply from its own in-memory store.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.imageio.ImageIO;

public class StubServer {
    public interface Handler {
        void handle(Request r) throws IOException;
    }

    private final HttpServer http;
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::dispatch);
    }

    public static StubServer start(int port) {
        System.setProperty("java.awt.headless", "true");
        try {
            StubServer s = new StubServer(port);
            DpEndpoints.register(s);
            VideoEndpoints.register(s);
            DealEndpoints.register(s);
            FeedEndpoints.register(s);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(s.getBaseUrl());
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** Registers an endpoint; path is relative to the base URL, e.g. "v2/latest.php". */
    public void handle(String path, Handler h) {
        routes.put(path, h);
    }

    /** Serves data at path (relative to the base URL); the type follows the extension. */
    public void putFile(String path, byte[] data) {
        files.put(path, data);
    }

    public void removeFile(String path) {
        files.remove(path);
    }

    private void dispatch(HttpExchange ex) throws IOException {
        Request r = new Request(ex);
        try {
            Handler h = routes.get(r.path);
            byte[] file = files.get(r.path);
            if (h != null) {
                h.handle(r);
            } else if (file != null) {
                String p = r.path;
                r.reply(200, p.endsWith(".png") ? "image/png" : p.endsWith(".mp4") ? "video/mp4" : "image/jpeg", file);
            } else {
                r.reply(404, "application/json; charset=utf-8", json(obj("status", "failed", "message", "Not found")).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            r.reply(500, "application/json; charset=utf-8", json(obj("status", "failed", "message", String.valueOf(e))).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** One call: its path, the parameters of query string and urlencoded body merged, and replies. */
    public static class Request {
        public final String path;
        public final Map<String, String> params = new HashMap<>();
        private final HttpExchange ex;

        Request(HttpExchange ex) throws IOException {
            this.ex = ex;
            path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            parse(ex.getRequestURI().getRawQuery());
            parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        }

        private void parse(String form) {
            if (form == null || form.isEmpty()) return;
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }

        /** The parameter, or null when absent. */
        public String param(String name) {
            return params.get(name);
        }

        /** The parameter, or def when absent. */
        public String param(String name, String def) {
            return params.getOrDefault(name, def);
        }

        public int intParam(String name, int def) {
            try {
                return Integer.parseInt(params.get(name).trim());
            } catch (RuntimeException e) {
                return def;
            }
        }

        public void reply(int code, String type, byte[] body) throws IOException {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }

        /** Replies with v written as JSON (see {@link #json}). */
        public void json(Object v) throws IOException {
            reply(200, "application/json; charset=utf-8", StubServer.json(v).getBytes(StandardCharsets.UTF_8));
        }

        /** Replies {"status":"success", k1:v1, ...}. */
        public void ok(Object... kv) throws IOException {
            Map<String, Object> m = obj("status", "success");
            m.putAll(obj(kv));
            json(m);
        }

        /** Replies {"status":"failed","message":message}. */
        public void fail(String message) throws IOException {
            json(obj("status", "failed", "message", message));
        }
    }

    // ---- JSON, written by hand ----

    public static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** Maps become objects, collections arrays, strings quoted, null null, anything else its text. */
    public static String json(Object v) {
        if (v == null) return "null";
        if (v instanceof String) return quote((String) v);
        StringBuilder b = new StringBuilder();
        if (v instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet())
                b.append(b.length() == 0 ? "{" : ",").append(quote(e.getKey().toString())).append(':').append(json(e.getValue()));
            return b.length() == 0 ? "{}" : b.append('}').toString();
        }
        if (v instanceof Collection) {
            for (Object o : (Collection<?>) v) b.append(b.length() == 0 ? "[" : ",").append(json(o));
            return b.length() == 0 ? "[]" : b.append(']').toString();
        }
        return v.toString();
    }

    static String quote(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        return b.append('"').toString();
    }

    // ---- store helpers shared by the endpoint files ----

    /** Items as rows of fields; order "downloads" = most downloaded first, else newest date first. */
    public static List<Map<String, Object>> sorted(Collection<Map<String, Object>> items, String order) {
        Comparator<Map<String, Object>> byDate = Comparator.comparing(m -> (String) m.get("date"));
        byDate = byDate.thenComparing(m -> (Integer) m.get("id"));
        Comparator<Map<String, Object>> c = "downloads".equals(order)
                ? Comparator.<Map<String, Object>, Integer>comparing(m -> (Integer) m.get("downloads")).thenComparing(byDate)
                : byDate;
        List<Map<String, Object>> list = new ArrayList<>(items);
        list.sort(c.reversed());
        return list;
    }

    /**
     * One page: start = items already loaded, limit = page size. An empty first page is null, an
     * empty later page [].
     */
    public static List<Map<String, Object>> page(List<Map<String, Object>> items, Request r) {
        int start = Math.max(0, r.intParam("start", 0));
        int limit = Math.max(0, r.intParam("limit", 20));
        if (items.isEmpty() && start == 0) return null;
        int from = Math.min(start, items.size());
        return new ArrayList<>(items.subList(from, Math.min(items.size(), from + limit)));
    }

    public static Map<String, Object> find(List<Map<String, Object>> items, int id) {
        for (Map<String, Object> m : items) if ((Integer) m.get("id") == id) return m;
        return null;
    }

    /** Adds one to the item's download counter and replies with the new count. */
    public static void countDownload(List<Map<String, Object>> items, Request r) throws IOException {
        Map<String, Object> m = find(items, r.intParam("id", -1));
        if (m == null) {
            r.fail("Not found");
            return;
        }
        m.put("downloads", (Integer) m.get("downloads") + 1);
        r.ok("downloads", m.get("downloads"));
    }

    /** A date "yyyy-MM-dd HH:mm:ss": now, or for seed data (hours >= 0) that many hours after 2024-01-01 08:00. */
    public static String date(int hours) {
        LocalDateTime t = hours < 0 ? LocalDateTime.now() : LocalDateTime.of(2024, 1, 1, 8, 0).plusHours(hours);
        return t.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    /** A solid-colour placeholder picture, format "jpg" or "png"; hue picks the colour. */
    public static byte[] image(float hue, String format) {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor(hue, 0.6f, 0.9f));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, format, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
