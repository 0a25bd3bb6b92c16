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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import fc.info.appdata.Utils;

/**
 * Listens on loopback only. The encrypted bodies use the app's cipher (AES with the key from
 * native-lib, Base64 text); the answers travel as JSON strings holding the cipher text.
 */
public class ApiServer {
    public static final int DEFAULT_PORT = 8765;
    public static final int PAGE_SIZE = 6;

    /** Views stored per regId (from /v2/videos/view/count). */
    public static final Map<Long, Integer> VIEWS = new ConcurrentHashMap<>();
    /** Claimed offers, as "regId/offerId" (from /v2/visit/point). */
    public static final Set<String> CLAIMS = ConcurrentHashMap.newKeySet();
    /** errorCode of each exception report received. */
    public static final List<String> EXCEPTION_CODES = Collections.synchronizedList(new ArrayList<>());

    private static final Pattern FIELD = Pattern.compile("\"(\\w+)\"\\s*:\\s*(\"((?:[^\"\\\\]|\\\\.)*)\"|[^,}\\s]+)");
    private static boolean started;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        launch(port);
        System.out.println("ApiServer listening on http://127.0.0.1:" + port + "/");
    }

    /** Starts the server once on the default port, in this JVM; returns quietly if the port is taken. */
    public static synchronized void start() {
        if (started) {
            return;
        }
        try {
            launch(DEFAULT_PORT);
        } catch (BindException e) {
            // another server already holds the port
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        started = true;
    }

    public static int views(long regId) {
        return VIEWS.getOrDefault(regId, 0);
    }

    private static void launch(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ApiServer::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    private static Path dir() {
        return Paths.get(System.getProperty("apiserver.dir", "stubs/server"));
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (path.startsWith("/media/")) {
                media(ex, path.substring("/media/".length()));
            } else if (path.equals("/v1/exception/offer")) {
                send(ex, 200, "application/json; charset=utf-8", exception(body).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/v3/videos/withCount") || path.equals("/v2/videos/view/count")
                    || path.equals("/v2/visit/point")) {
                String answer;
                Map<String, String> req;
                try {
                    req = parse(decrypt(body));
                } catch (Exception e) {
                    req = null;
                }
                if (req == null) {
                    answer = fail("Invalid request body");
                } else if (path.equals("/v3/videos/withCount")) {
                    answer = videos(req, "http://" + ex.getRequestHeaders().getFirst("Host") + "/media/");
                } else if (path.equals("/v2/videos/view/count")) {
                    answer = viewCount(req);
                } else {
                    answer = visitPoint(req);
                }
                send(ex, 200, "application/json; charset=utf-8",
                        ("\"" + encrypt(answer) + "\"").getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static String videos(Map<String, String> req, String mediaBase) throws IOException {
        long page = number(req, "page");
        if (page < 1) {
            return fail("Invalid page");
        }
        List<String> lines = new ArrayList<>();
        for (String line : Files.readAllLines(dir().resolve("videos.tsv"), StandardCharsets.UTF_8)) {
            if (!line.isBlank()) {
                lines.add(line);
            }
        }
        StringBuilder sb = new StringBuilder("{\"status\":true,\"countFlag\":")
                .append(Boolean.parseBoolean(req.get("isShowCount")))
                .append(",\"watchedVideos\":").append(views(number(req, "regId"))).append(",\"videos\":[");
        long from = (page - 1) * PAGE_SIZE;
        for (long i = from; i < Math.min(from + PAGE_SIZE, lines.size()); i++) {
            String[] f = lines.get((int) i).split("\t");
            sb.append(i > from ? "," : "").append("{\"Id\":").append(f[0]).append(",\"groupId\":").append(f[1])
                    .append(",\"videoUrl\":\"").append(mediaBase).append(f[2])
                    .append("\",\"videoThumb\":\"").append(mediaBase).append(f[3]).append("\"}");
        }
        return sb.append("]}").toString();
    }

    private static String viewCount(Map<String, String> req) {
        long regId = number(req, "regId");
        if (regId == 0) {
            return fail("You are not registered");
        }
        int total = VIEWS.merge(regId, (int) number(req, "viewCount"), Integer::sum);
        return ok(req.get("viewCount") + " video views submitted, total " + total);
    }

    private static String visitPoint(Map<String, String> req) {
        long regId = number(req, "regId");
        if (regId == 0) {
            return fail("You are not registered");
        }
        if (!CLAIMS.add(regId + "/" + req.get("offerId"))) {
            return fail("You have already claimed this offer");
        }
        return ok("Points added for this offer");
    }

    private static String exception(String body) {
        Map<String, String> req = parse(body);
        if (req == null) {
            return fail("Invalid request body");
        }
        EXCEPTION_CODES.add(req.get("errorCode"));
        return ok("Exception recorded");
    }

    private static void media(HttpExchange ex, String name) throws IOException {
        Path file = dir().resolve("media").resolve(name);
        if (name.contains("/") || name.contains("..") || !Files.isRegularFile(file)) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, name.endsWith(".png") ? "image/png" : "video/mp4", Files.readAllBytes(file));
        }
    }

    /** The fields of a flat JSON object, strings unquoted, or null when it isn't one. */
    private static Map<String, String> parse(String json) {
        String text = json.trim();
        if (!text.startsWith("{") || !text.endsWith("}")) {
            return null;
        }
        Map<String, String> fields = new HashMap<>();
        Matcher m = FIELD.matcher(text);
        while (m.find()) {
            fields.put(m.group(1), m.group(3) != null ? m.group(3).replaceAll("\\\\(.)", "$1") : m.group(2));
        }
        return fields;
    }

    /** A whole-number field, 0 when missing or not a number. */
    private static long number(Map<String, String> req, String key) {
        try {
            return Long.parseLong(req.get(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String ok(String message) {
        return "{\"status\":true,\"message\":\"" + message + "\"}";
    }

    private static String fail(String message) {
        return "{\"status\":false,\"message\":\"" + message + "\"}";
    }

    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(Utils.GetKey().getBytes(StandardCharsets.UTF_8), "AES"));
        return cipher;
    }

    public static String encrypt(String plain) throws Exception {
        return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(StandardCharsets.UTF_8)));
    }

    public static String decrypt(String text) throws Exception {
        return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(text.trim())), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
