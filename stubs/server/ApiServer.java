// Stand-in for the app's video API server: videos list, view counts, offer visits, exception reports, media files.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import fc.info.appdata.Utils;

public class ApiServer {
    public static final int DEFAULT_PORT = 8765;
    public static final int PAGE_SIZE = 6;

    /** Views stored per regId (from /v2/videos/view/count). */
    public static final Map<Long, Integer> VIEWS = new ConcurrentHashMap<>();
    /** Claimed offers, as "regId/offerId" (from /v2/visit/point). */
    public static final Set<String> CLAIMS = ConcurrentHashMap.newKeySet();
    /** errorCode of each exception report received, and the raw bodies. */
    public static final List<String> EXCEPTION_CODES = Collections.synchronizedList(new ArrayList<>());
    public static final List<String> EXCEPTION_BODIES = Collections.synchronizedList(new ArrayList<>());

    private static boolean started;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        launch(port);
        System.out.println("ApiServer listening on http://127.0.0.1:" + port + "/");
    }

    /** Starts the server once on the default port; quietly returns if the port is already taken. */
    public static synchronized void start() {
        if (started) {
            return;
        }
        // bind from a daemon thread so the server's own threads are daemons and never hold a test JVM open
        Throwable[] failure = new Throwable[1];
        Thread t = new Thread(() -> {
            try {
                launch(DEFAULT_PORT);
            } catch (BindException e) {
                // another server already holds the port
            } catch (Throwable e) {
                failure[0] = e;
            }
        });
        t.setDaemon(true);
        t.start();
        try {
            t.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (failure[0] != null) {
            throw new IllegalStateException("ApiServer failed to start", failure[0]);
        }
        started = true;
    }

    /** Clears the counts and reports kept in memory. */
    public static void reset() {
        VIEWS.clear();
        CLAIMS.clear();
        EXCEPTION_CODES.clear();
        EXCEPTION_BODIES.clear();
    }

    public static int views(long regId) {
        return VIEWS.getOrDefault(regId, 0);
    }

    private static HttpServer launch(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ApiServer::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        return server;
    }

    static Path dir() {
        return Paths.get(System.getProperty("apiserver.dir", "stubs/server"));
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            if (path.startsWith("/media/")) {
                if (!method.equals("GET")) {
                    send(ex, 405, "text/plain", "method not allowed");
                } else {
                    media(ex, path.substring("/media/".length()));
                }
                return;
            }
            boolean known = path.equals("/v3/videos/withCount") || path.equals("/v2/videos/view/count")
                    || path.equals("/v2/visit/point") || path.equals("/v1/exception/offer");
            if (!known) {
                send(ex, 404, "text/plain", "not found");
                return;
            }
            if (!method.equals("POST")) {
                send(ex, 405, "text/plain", "method not allowed");
                return;
            }
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (path.equals("/v1/exception/offer")) {
                send(ex, 200, "application/json; charset=utf-8", exception(body));
                return;
            }
            Map<String, Object> req;
            try {
                req = Json.parse(decrypt(body));
            } catch (Exception e) {
                sendEncrypted(ex, fail("Invalid request body"));
                return;
            }
            String answer;
            try {
                if (path.equals("/v3/videos/withCount")) {
                    answer = videos(req, "http://" + host(ex) + "/media/");
                } else if (path.equals("/v2/videos/view/count")) {
                    answer = viewCount(req);
                } else {
                    answer = visitPoint(req);
                }
            } catch (IllegalArgumentException e) {
                answer = fail("Invalid request: " + e.getMessage());
            }
            sendEncrypted(ex, answer);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", "server error: " + e);
        } finally {
            ex.close();
        }
    }

    private static String host(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null || host.isEmpty()) {
            host = "127.0.0.1:" + ex.getLocalAddress().getPort();
        }
        return host;
    }

    static String videos(Map<String, Object> req, String mediaBase) throws IOException {
        long page = Json.num(req, "page", 0);
        if (page < 1) {
            return fail("Invalid page");
        }
        if (!req.containsKey("packageName")) {
            return fail("packageName missing");
        }
        boolean countFlag = Boolean.parseBoolean(String.valueOf(req.get("isShowCount")));
        long regId = Json.num(req, "regId", 0);
        List<String> lines = new ArrayList<>();
        for (String line : Files.readAllLines(dir().resolve("videos.tsv"), StandardCharsets.UTF_8)) {
            if (!line.isBlank()) {
                lines.add(line);
            }
        }
        StringBuilder sb = new StringBuilder("{\"status\":true,\"countFlag\":").append(countFlag)
                .append(",\"watchedVideos\":").append(views(regId)).append(",\"videos\":[");
        long from = (page - 1) * PAGE_SIZE;
        for (long i = from; i < Math.min(from + PAGE_SIZE, lines.size()); i++) {
            String[] f = lines.get((int) i).split("\t");
            if (i > from) {
                sb.append(',');
            }
            sb.append("{\"Id\":").append(Integer.parseInt(f[0].trim()))
                    .append(",\"groupId\":").append(Integer.parseInt(f[1].trim()))
                    .append(",\"videoUrl\":").append(Json.quote(mediaBase + f[2].trim()))
                    .append(",\"videoThumb\":").append(Json.quote(mediaBase + f[3].trim())).append('}');
        }
        return sb.append("]}").toString();
    }

    static String viewCount(Map<String, Object> req) {
        long regId = Json.num(req, "regId", 0);
        if (regId == 0) {
            return fail("You are not registered");
        }
        long count = Json.num(req, "viewCount", 0);
        if (count < 0 || count > Integer.MAX_VALUE) {
            return fail("Invalid view count");
        }
        int total = VIEWS.merge(regId, (int) count, Integer::sum);
        return ok(count + " video views submitted, total " + total);
    }

    static String visitPoint(Map<String, Object> req) {
        long regId = Json.num(req, "regId", 0);
        if (regId == 0) {
            return fail("You are not registered");
        }
        Object offerId = req.get("offerId");
        if (offerId == null) {
            return fail("offerId missing");
        }
        if (!CLAIMS.add(regId + "/" + offerId)) {
            return fail("You have already claimed this offer");
        }
        return ok("Points added for this offer");
    }

    static String exception(String body) {
        Map<String, Object> req;
        try {
            req = Json.parse(body);
        } catch (Exception e) {
            return fail("Invalid request body");
        }
        EXCEPTION_BODIES.add(body);
        EXCEPTION_CODES.add(String.valueOf(req.get("errorCode")));
        return ok("Exception recorded");
    }

    private static void media(HttpExchange ex, String name) throws IOException {
        if (name.isEmpty() || name.contains("/") || name.contains("\\") || name.contains("..")
                || name.indexOf('\0') >= 0 || !Files.isRegularFile(dir().resolve("media").resolve(name))) {
            send(ex, 404, "text/plain", "not found");
            return;
        }
        Path file = dir().resolve("media").resolve(name);
        String n = name.toLowerCase();
        String type = n.endsWith(".png") ? "image/png"
                : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg"
                : n.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
        send(ex, 200, type, Files.readAllBytes(file));
    }

    private static String ok(String message) {
        return "{\"status\":true,\"message\":" + Json.quote(message) + "}";
    }

    private static String fail(String message) {
        return "{\"status\":false,\"message\":" + Json.quote(message) + "}";
    }

    private static SecretKeySpec key() {
        return new SecretKeySpec(Utils.GetKey().getBytes(StandardCharsets.US_ASCII), "AES");
    }

    public static String encrypt(String plain) throws Exception {
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, key());
        return Base64.getEncoder().encodeToString(c.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
    }

    public static String decrypt(String base64) throws Exception {
        String s = base64.trim();
        if (s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"")) {
            s = s.substring(1, s.length() - 1);
        }
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(Cipher.DECRYPT_MODE, key());
        return new String(c.doFinal(Base64.getDecoder().decode(s.replaceAll("\\s", ""))), StandardCharsets.UTF_8);
    }

    private static void sendEncrypted(HttpExchange ex, String json) throws Exception {
        send(ex, 200, "application/json; charset=utf-8", "\"" + encrypt(json) + "\"");
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Minimal reader and writer for flat JSON objects of strings, numbers, booleans and nulls. */
    static final class Json {
        private final String s;
        private int i;

        private Json(String s) {
            this.s = s;
        }

        static Map<String, Object> parse(String text) {
            Json p = new Json(text);
            Map<String, Object> map = new LinkedHashMap<>();
            p.expect('{');
            if (p.peek() != '}') {
                do {
                    p.skip();
                    String k = p.string();
                    p.expect(':');
                    map.put(k, p.value());
                } while (p.next(','));
            }
            p.expect('}');
            if (p.peek() != 0) {
                throw new IllegalArgumentException("trailing text at " + p.i);
            }
            return map;
        }

        /** A whole-number field (number or numeric string), or def when missing or null. */
        static long num(Map<String, Object> m, String k, long def) {
            Object v = m.get(k);
            if (v == null || v.toString().isEmpty()) {
                return def;
            }
            try {
                return new java.math.BigDecimal(v.toString().trim()).longValueExact();
            } catch (ArithmeticException | NumberFormatException e) {
                throw new IllegalArgumentException("not a whole number: " + k);
            }
        }

        static String quote(String v) {
            StringBuilder sb = new StringBuilder("\"");
            for (char c : v.toCharArray()) {
                switch (c) {
                    case '"': sb.append("\\\""); break;
                    case '\\': sb.append("\\\\"); break;
                    case '\n': sb.append("\\n"); break;
                    case '\r': sb.append("\\r"); break;
                    case '\t': sb.append("\\t"); break;
                    case '\b': sb.append("\\b"); break;
                    case '\f': sb.append("\\f"); break;
                    default:
                        if (c < 0x20) {
                            sb.append(String.format("\\u%04x", (int) c));
                        } else {
                            sb.append(c);
                        }
                }
            }
            return sb.append('"').toString();
        }

        private char peek() {
            skip();
            return i < s.length() ? s.charAt(i) : 0;
        }

        private void skip() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
                i++;
            }
        }

        private boolean next(char c) {
            if (peek() == c) {
                i++;
                return true;
            }
            return false;
        }

        private void expect(char c) {
            if (!next(c)) {
                throw new IllegalArgumentException("expected '" + c + "' at " + i);
            }
        }

        private Object value() {
            char c = peek();
            if (c == '"') {
                return string();
            }
            for (String word : new String[] {"true", "false", "null"}) {
                if (s.startsWith(word, i)) {
                    i += word.length();
                    return word.equals("null") ? null : Boolean.valueOf(word);
                }
            }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) {
                i++;
            }
            String n = s.substring(start, i);
            if (!n.matches("-?(0|[1-9]\\d*)(\\.\\d+)?([eE][+-]?\\d+)?")) {
                throw new IllegalArgumentException("bad value at " + start);
            }
            return n;
        }

        private String string() {
            expect('"');
            StringBuilder sb = new StringBuilder();
            while (true) {
                if (i >= s.length()) {
                    throw new IllegalArgumentException("unterminated string");
                }
                char c = s.charAt(i++);
                if (c == '"') {
                    return sb.toString();
                }
                if (c != '\\') {
                    sb.append(c);
                    continue;
                }
                if (i >= s.length()) {
                    throw new IllegalArgumentException("unterminated string");
                }
                char e = s.charAt(i++);
                switch (e) {
                    case '"': case '\\': case '/': sb.append(e); break;
                    case 'b': sb.append('\b'); break;
                    case 'f': sb.append('\f'); break;
                    case 'n': sb.append('\n'); break;
                    case 'r': sb.append('\r'); break;
                    case 't': sb.append('\t'); break;
                    case 'u':
                        if (i + 4 > s.length()) {
                            throw new IllegalArgumentException("bad \\u escape");
                        }
                        sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
                        i += 4;
                        break;
                    default:
                        throw new IllegalArgumentException("bad escape at " + i);
                }
            }
        }
    }
}
