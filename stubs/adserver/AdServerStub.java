// Stand-in for the SDK's ad server (the real ad service is not rebuilt).
// Used by the tests and the example; it listens on 127.0.0.1 only.
// Run alone from the repo root with: java stubs/adserver/AdServerStub.java [port]
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs a local HTTP server for tests. Ad requests merge query and body parameters, store them for
 * lastAdRequest(), and get back at most adcount entries (1 when missing or not a number) from
 * inventory.txt, namely the lines whose text before the first tab equals posid, with {base}
 * replaced by this server's address. Creative files are read from the adserver.dir folder. The APK
 * path honours a single bytes=start-end Range with a 206 or 416 reply. Track and page paths give
 * fixed replies, and every request's path is counted for hits().
 */
public class AdServerStub {
    static final String AD_PATH = "/dsp_script/v1/mview.php";
    static final int APK_LENGTH = 150000;
    static final String PAGE = "<html><head><title>Spring Sale</title></head><body>Spring Sale</body></html>";

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Path dir;
    private final Map<String, AtomicInteger> hits = new ConcurrentHashMap<>();
    private volatile Map<String, String> lastAdRequest = Collections.emptyMap();

    private AdServerStub(int port) throws IOException {
        dir = Paths.get(System.getProperty("adserver.dir", "stubs/adserver"));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    public static AdServerStub start() throws IOException {
        return start(0);
    }

    public static AdServerStub start(int port) throws IOException {
        return new AdServerStub(port);
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public String adUrl() {
        return base() + AD_PATH;
    }

    public int hits(String path) {
        return hits.getOrDefault(path, new AtomicInteger()).get();
    }

    public Map<String, String> lastAdRequest() {
        return lastAdRequest;
    }

    public void stop() {
        server.stop(0);
        executor.shutdown();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            hits.computeIfAbsent(path, p -> new AtomicInteger()).incrementAndGet();
            if (path.equals(AD_PATH)) {
                serveAds(ex);
            } else if (path.startsWith("/creative/")) {
                String name = path.substring("/creative/".length());
                Path file = dir.resolve(name);
                if (!name.isEmpty() && !name.contains("/") && !name.contains("..") && Files.isRegularFile(file)) {
                    send(ex, 200, "image/png", Files.readAllBytes(file));
                } else {
                    ex.sendResponseHeaders(404, -1);
                }
            } else if (path.startsWith("/apk/")) {
                serveApk(ex);
            } else if (path.startsWith("/track/")) {
                ex.sendResponseHeaders(200, -1);
            } else if (path.startsWith("/page/")) {
                send(ex, 200, "text/html; charset=utf-8", PAGE.getBytes(StandardCharsets.UTF_8));
            } else {
                ex.sendResponseHeaders(404, -1);
            }
        } finally {
            ex.close();
        }
    }

    private void serveAds(HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        String body;
        try (InputStream in = ex.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Map<String, String> params = new HashMap<>();
        parseParams(query, params);
        parseParams(body, params);
        lastAdRequest = Collections.unmodifiableMap(params);

        int wanted;
        try {
            wanted = Integer.parseInt(params.getOrDefault("adcount", "1").trim());
        } catch (NumberFormatException e) {
            wanted = 1;
        }
        List<String> ads = new ArrayList<>();
        String posid = params.get("posid");
        for (String line : Files.readAllLines(dir.resolve("inventory.txt"), StandardCharsets.UTF_8)) {
            int tab = line.indexOf('\t');
            if (line.isBlank() || line.startsWith("#") || tab < 0) {
                continue;
            }
            if (line.substring(0, tab).trim().equals(posid) && ads.size() < wanted) {
                ads.add(line.substring(tab + 1).trim().replace("{base}", base()));
            }
        }
        String json = "{\"error\":0,\"intADCount\":" + ads.size() + ",\"objAds\":[" + String.join(",", ads) + "]}";
        send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void parseParams(String text, Map<String, String> params) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private void serveApk(HttpExchange ex) throws IOException {
        byte[] apk = new byte[APK_LENGTH];
        for (int i = 0; i < APK_LENGTH; i++) {
            apk[i] = (byte) (i * 31 + 7);
        }
        String type = "application/vnd.android.package-archive";
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range == null || !range.trim().matches("bytes=\\d{1,9}-\\d{0,9}")) {
            send(ex, 200, type, apk);
            return;
        }
        String[] parts = range.trim().substring("bytes=".length()).split("-", -1);
        int start = Integer.parseInt(parts[0]);
        int end = parts[1].isEmpty() ? APK_LENGTH - 1 : Math.min(Integer.parseInt(parts[1]), APK_LENGTH - 1);
        if (start >= APK_LENGTH) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + APK_LENGTH);
            ex.sendResponseHeaders(416, -1);
        } else if (end < start) {
            send(ex, 200, type, apk);
        } else {
            byte[] part = new byte[end - start + 1];
            System.arraycopy(apk, start, part, 0, part.length);
            ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + APK_LENGTH);
            send(ex, 206, type, part);
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        AdServerStub stub = start(port);
        System.out.println("Ad server stub running at " + stub.base());
        System.out.println("Ad URL: " + stub.adUrl());
        // The server's own threads keep the JVM running until it is killed.
    }
}
