package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the SDK's log platform (https://safeapi.sdk-global.example/), which can't be had
 * here. An HTTPS server on 127.0.0.1 with the certificate of the keystore given (the build makes
 * it; the run maps the host name to 127.0.0.1 and trusts the certificate by JVM settings).
 * POST uout/other/upload/log takes the multipart upload: its form fields and the files of part
 * "logFiles", kept in a folder, answered with the envelope {"code":0,"result":{...}}; a request
 * that is not multipart or holds no log file gets a non-zero code and a "reason". Any other path
 * answers GET, form POST and JSON POST with {"code":0,"result":{"method":..,"params":{..}}}.
 */
public class PlatformLogServer {
    public static final String UPLOAD_PATH = "/uout/other/upload/log";

    private final HttpsServer server;
    public final File store;
    public final Map<String, String> fields = new LinkedHashMap<>();
    public final List<File> files = new ArrayList<>();
    public volatile JSONObject lastParams;

    public PlatformLogServer(int port, String keystore, String password, File store) throws Exception {
        this.store = store;
        store.mkdirs();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, password.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) {
        try {
            byte[] body = readAll(exchange.getRequestBody());
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            JSONObject answer;
            if (exchange.getRequestURI().getPath().equals(UPLOAD_PATH)) {
                answer = upload(type, body);
            } else {
                JSONObject params = new JSONObject();
                String query = "GET".equals(exchange.getRequestMethod()) ? exchange.getRequestURI().getRawQuery()
                        : type.startsWith("application/x-www-form-urlencoded") ? new String(body, StandardCharsets.UTF_8) : null;
                if (type.startsWith("application/json")) {
                    params = new JSONObject(new String(body, StandardCharsets.UTF_8));
                } else if (query != null && !query.isEmpty()) {
                    for (String pair : query.split("&")) {
                        String[] kv = pair.split("=", 2);
                        params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
                    }
                }
                lastParams = params;
                answer = new JSONObject().put("code", 0).put("result",
                        new JSONObject().put("method", exchange.getRequestMethod()).put("params", params));
            }
            byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        } catch (Exception e) {
            try {
                exchange.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
                // the connection is gone
            }
        } finally {
            exchange.close();
        }
    }

    private synchronized JSONObject upload(String type, byte[] body) throws Exception {
        int at = type.indexOf("boundary=");
        if (!type.startsWith("multipart/form-data") || at < 0) {
            return new JSONObject().put("code", -2).put("reason", "multipart/form-data expected");
        }
        byte[] boundary = ("--" + type.substring(at + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        List<File> received = new ArrayList<>();
        int start = indexOf(body, boundary, 0);
        while (start >= 0) {
            int headStart = start + boundary.length + 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            int next = indexOf(body, boundary, headStart);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
            String name = attribute(head, "name");
            String filename = attribute(head, "filename");
            if (filename != null && "logFiles".equals(name)) {
                File file = new File(store, new File(filename).getName());
                try (FileOutputStream fos = new FileOutputStream(file)) {
                    fos.write(content);
                }
                received.add(file);
            } else if (name != null) {
                fields.put(name, new String(content, StandardCharsets.UTF_8));
            }
            start = next;
        }
        if (received.isEmpty()) {
            return new JSONObject().put("code", -2).put("reason", "no log file in part logFiles");
        }
        files.addAll(received);
        List<String> names = new ArrayList<>();
        for (File file : received) {
            names.add(file.getName());
        }
        return new JSONObject().put("code", 0).put("result", new JSONObject().put("files", new org.json.JSONArray(names)));
    }

    private static String attribute(String head, String key) {
        String marker = key + "=\"";
        int i = head.indexOf("; " + marker);
        if (i < 0) {
            return null;
        }
        i += marker.length() + 2;
        return head.substring(i, head.indexOf('"', i));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
