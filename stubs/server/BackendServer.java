// Stand-in for the app's back ends (update check, crash report robot, file download, and the
// endpoints later work adds in Endpoints): one small HTTP server on loopback. The app's URLs stay
// as they are: start() makes this server the JVM's HTTP proxy (http.proxyHost/http.proxyPort, which
// OkHttp and HttpURLConnection follow), so a request to http://any-host/... arrives here with its
// full URL, and a fixed IP that the code names is never dialled. It keeps what it is sent and
// answers from that and from the data files in stubs/server/data.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class BackendServer {

    /** Answers one request. */
    public interface Endpoint {
        void handle(Call call) throws IOException;
    }

    private final HttpServer http;
    private HttpsTunnel https;
    private final File dataDir;
    private final Map<String, Endpoint> routes = new LinkedHashMap<>();
    private final Map<String, Object> held = Collections.synchronizedMap(new LinkedHashMap<>());
    private final Map<String, List<Call>> received = Collections.synchronizedMap(new LinkedHashMap<>());

    private BackendServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::dispatch);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-server");
            t.setDaemon(true);
            return t;
        }));
        Endpoints.addTo(this);
    }

    /**
     * Starts the server on a free loopback port with the data files of stubs/server/data (or the
     * folder named by -Dbackend.data) and routes the JVM's HTTP and HTTPS traffic to it (HTTPS through
     * HttpsTunnel, whose certificate the JVM then trusts).
     */
    private static final String[] ROUTING = {"http.proxyHost", "http.proxyPort", "http.nonProxyHosts",
            "https.proxyHost", "https.proxyPort", "https.nonProxyHosts",
            "javax.net.ssl.trustStore", "javax.net.ssl.trustStorePassword", "javax.net.ssl.trustStoreType"};
    private final Map<String, String> routingBefore = new LinkedHashMap<>();

    public static BackendServer start() throws IOException {
        BackendServer server = new BackendServer(new File(System.getProperty("backend.data", "stubs/server/data")));
        server.http.start();
        File keyStore = new File("stubs/server/tls/backend.p12");
        server.https = new HttpsTunnel(keyStore, server.port());
        for (String key : ROUTING) {
            server.routingBefore.put(key, System.getProperty(key));
        }
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", String.valueOf(scheme.equals("http") ? server.port() : server.https.port()));
            System.setProperty(scheme + ".nonProxyHosts", "");
        }
        System.setProperty("javax.net.ssl.trustStore", keyStore.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", HttpsTunnel.PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        return server;
    }

    public void stop() {
        http.stop(0);
        https.stop();
        // The run's own routing (e.g. the test run's closed proxy) comes back.
        for (Map.Entry<String, String> entry : routingBefore.entrySet()) {
            if (entry.getValue() == null) {
                System.clearProperty(entry.getKey());
            } else {
                System.setProperty(entry.getKey(), entry.getValue());
            }
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /**
     * Routes requests whose path ends with the suffix (e.g. "api/PublicData/AppIsUpdate"); the
     * longest matching suffix wins, "" takes the rest.
     */
    public void route(String pathSuffix, Endpoint endpoint) {
        routes.put(pathSuffix, endpoint);
    }

    /** The folder of the data files. */
    File dataDir() {
        return dataDir;
    }

    /** Holds a value under a key; endpoints answer from it. */
    public void hold(String key, Object value) {
        held.put(key, value);
    }

    /** What is held under the key, else the data file key + ".json" parsed, else null. */
    public Object held(String key) throws IOException {
        Object value = held.get(key);
        if (value == null) {
            File file = new File(dataDir, key + ".json");
            if (file.isFile()) {
                value = JSON.parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            }
        }
        return value;
    }

    /** Bytes held under "files/name", else the data file files/name, else null. */
    public byte[] file(String name) throws IOException {
        Object value = held.get("files/" + name);
        if (value instanceof byte[]) {
            return (byte[]) value;
        }
        File file = new File(dataDir, "files/" + name);
        return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
    }

    /** The requests an endpoint (by its route) has received, oldest first. */
    public List<Call> received(String pathSuffix) {
        synchronized (received) {
            return new ArrayList<>(received.getOrDefault(pathSuffix, Collections.emptyList()));
        }
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        Call call = new Call(exchange);
        try {
            String match = null;
            for (String suffix : routes.keySet()) {
                if (call.path.endsWith(suffix) && (match == null || suffix.length() > match.length())) {
                    match = suffix;
                }
            }
            if (match == null) {
                call.reply(404, "text/plain", ("no endpoint for " + call.uri).getBytes(StandardCharsets.UTF_8));
                return;
            }
            synchronized (received) {
                received.computeIfAbsent(match, k -> new ArrayList<>()).add(call);
            }
            routes.get(match).handle(call);
        } catch (Exception e) {
            call.reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /** One request: method, full URL, headers and body, and its answer. */
    public static class Call {
        public final String method;
        public final URI uri;
        public final String path;
        public final Map<String, List<String>> headers;
        public final byte[] body;
        private final HttpExchange exchange;

        Call(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod();
            this.uri = exchange.getRequestURI();
            this.path = String.valueOf(uri.getPath());
            this.headers = exchange.getRequestHeaders();
            this.body = exchange.getRequestBody().readAllBytes();
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        public JSONObject json() {
            return JSON.parseObject(text());
        }

        public void reply(int status, String contentType, byte[] bytes) throws IOException {
            exchange.getResponseHeaders().set("Content-Type", contentType);
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            if (bytes.length > 0) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
        }

        public void replyJson(Object answer) throws IOException {
            reply(200, "application/json; charset=utf-8", JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8));
        }
    }
}
