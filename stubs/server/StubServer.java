// Stand-in for the app's backend and its OSS storage: run `java stubs/server/StubServer.java [port]` from the project root.
// Test hooks: GET /stub/last-release (the last stored post), POST /stub/oss-fail with "true"/"false" (OSS info refused or not).
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StubServer {
    static final String BUCKET = "stub-bucket";
    static final Map<String, byte[]> files = new ConcurrentHashMap<>();
    static volatile Map<String, String> lastRelease = new LinkedHashMap<>();
    static volatile boolean ossFail;
    static int port;

    public static void main(String[] args) throws IOException {
        port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", StubServer::handle);
        server.start();
        System.out.println("stub server on http://127.0.0.1:" + port);
    }

    static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), method = ex.getRequestMethod();
        byte[] body = ex.getRequestBody().readAllBytes();
        if (path.equals("/destinyPool/release")) {
            Map<String, String> p = form(new String(body, StandardCharsets.UTF_8));
            if (p.getOrDefault("message", "").isBlank()) {
                send(ex, 200, "{\"code\":1,\"msg\":\"内容不能为空\"}");
                return;
            }
            lastRelease = p;
            send(ex, 200, "{\"code\":0,\"msg\":\"发布成功\"}");
        } else if (path.equals("/circle/myAllCircle")) {
            send(ex, 200, Files.readString(Path.of("stubs/server/circles.json")));
        } else if (path.equals("/oss/info")) {
            send(ex, 200, ossFail ? "{\"code\":1,\"msg\":\"oss unavailable\"}" : "{\"code\":0,\"msg\":\"\",\"data\":{\"endpoint\":\"http://127.0.0.1:" + port
                    + "\",\"bucketName\":\"" + BUCKET + "\",\"accessKeyId\":\"STS.stub\",\"accessKeySecret\":\"stub-secret\",\"securityToken\":\"stub-token\"}}");
        } else if (path.equals("/stub/oss-fail")) {
            ossFail = "true".equals(new String(body, StandardCharsets.UTF_8).trim());
            send(ex, 200, "{}");
        } else if (path.equals("/stub/last-release")) {
            StringBuilder sb = new StringBuilder("{");
            lastRelease.forEach((k, v) -> sb.append(sb.length() > 1 ? "," : "").append(q(k)).append(':').append(q(v)));
            send(ex, 200, sb.append('}').toString());
        } else if (path.startsWith("/" + BUCKET + "/") && method.equals("PUT")) {
            files.put(path, body);
            // The ETag is a hex Java array hash of the body, not the content MD5 that real OSS
            // returns for a simple upload.
            ex.getResponseHeaders().set("ETag", "\"" + Integer.toHexString(java.util.Arrays.hashCode(body)) + "\"");
            ex.getResponseHeaders().set("x-oss-request-id", "stub");
            send(ex, 200, "");
        } else if (files.containsKey(path)) {
            ex.sendResponseHeaders(200, files.get(path).length);
            try (OutputStream os = ex.getResponseBody()) { os.write(files.get(path)); }
        } else {
            send(ex, 404, "{\"code\":404,\"msg\":\"not found\"}");
        }
    }

    static Map<String, String> form(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8),
                    i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    static String q(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
    }

    static void send(HttpExchange ex, int code, String s) throws IOException {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(b); }
    }
}
