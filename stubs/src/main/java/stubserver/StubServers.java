// Stands in for the servers the app talks to over HTTP: one loopback HTTP server per JVM,
// made the JVM's HTTP proxy, so every request reaches it with its absolute URI whatever host the
// code names; it hands each request to the school backend, the GPS platform or the device APIs.
// HTTPS requests come through the TlsFront, the JVM's HTTPS proxy, with relative URIs.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import stubserver.gps.DeviceApis;
import stubserver.gps.GpsPlatform;
import stubserver.school.SchoolServer;

public final class StubServers {

    private static HttpServer server;
    private static int tlsPort;
    private static final SchoolServer school = new SchoolServer();
    private static final GpsPlatform gps = new GpsPlatform();
    /** host (null: any host), path prefix, handler; the first match takes the request */
    private static final List<Object[]> routes = new ArrayList<>();

    static {
        route(null, "/index.php", school);
        route(null, "/upload/", school);
        route(null, "/version.php", school);
        route("update.example", "/android.php", school);
        route("203.0.113.10", "/getLastId", school);
        route(null, "/api/OpenAPIV3.asmx", gps);
        route("hz.jimilbs.net", "/", new DeviceApis());
        route("www.wq520.com", "/", new DeviceApis());
        route("terminal.device-platform.example", "/", new DeviceApis());
    }

    private StubServers() {
    }

    public static synchronized void route(String host, String pathPrefix, HttpHandler handler) {
        routes.add(new Object[]{host, pathPrefix, handler});
    }

    /** Starts the server and its TLS front once and points the JVM's HTTP and HTTPS proxies at them; returns its port. */
    public static synchronized int start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", StubServers::dispatch);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }));
            server.start();
            tlsPort = TlsFront.start(server.getAddress().getPort());
        }
        int port = server.getAddress().getPort();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(tlsPort));
        System.setProperty("http.nonProxyHosts", "localhost|127.*|[::1]");
        return port;
    }

    /** Puts every server's state back to its seed. */
    public static void reset() {
        school.reset();
        gps.reset();
    }

    public static SchoolServer school() {
        return school;
    }

    public static GpsPlatform gps() {
        return gps;
    }

    private static void dispatch(HttpExchange exchange) throws IOException {
        try {
            String host = exchange.getRequestURI().getHost();
            if (host == null) {
                host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
            }
            // web servers merge repeated slashes (the code asks for "//index.php" too)
            String path = exchange.getRequestURI().getPath().replaceAll("/{2,}", "/");
            HttpHandler handler = null;
            synchronized (StubServers.class) {
                for (Object[] r : routes) {
                    if ((r[0] == null || r[0].equals(host)) && path.startsWith((String) r[1])) {
                        handler = (HttpHandler) r[2];
                        break;
                    }
                }
            }
            if (handler == null) {
                send(exchange, 404, "text/plain", "");
            } else {
                handler.handle(exchange);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    public static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    public static String body(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Parameters of a query string or form body ("a=1&b=2"); a later value wins. */
    public static Map<String, String> params(Map<String, String> into, String encoded) {
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return into;
    }

    /** The seed data file stubserver/NAME, parsed. */
    public static JsonObject seed(String name) {
        try (Reader in = new InputStreamReader(StubServers.class.getResourceAsStream("/stubserver/" + name), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(in, JsonObject.class);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The first object of the array STATE[collection] whose field key has the given value, or null. */
    public static JsonObject find(JsonObject state, String collection, String key, String value) {
        for (JsonElement e : state.getAsJsonArray(collection)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && o.get(key).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }
}
