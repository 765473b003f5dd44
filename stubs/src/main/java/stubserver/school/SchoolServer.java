// Stands in for the school backend (index.php?r=...): in-memory state seeded from
// stubserver/school.json, each route answered by a handler of an area's routes class in the JSON
// shape the app's parser reads; uploaded files are kept in the state and served under /upload/.
package stubserver.school;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.StubServers;

public class SchoolServer implements HttpHandler {

    /** A route's handler: the parameters of the request in, the reply (a String as is, else JSON) out. */
    public interface Route {
        Object answer(Map<String, String> params);
    }

    private final Map<String, Route> routes = new HashMap<>();
    private final Gson gson = new Gson();
    private JsonObject state;
    /** Uploaded files are served under this path, their bytes kept in state.files (base64). */
    private static final String UPLOAD = "/upload/";

    public SchoolServer() {
        reset();
        LoginRoutes.register(this);
        HomeworkRoutes.register(this);
        NoticeRoutes.register(this);
        CommentRoutes.register(this);
        ScoreRoutes.register(this);
        TimetableContactRoutes.register(this);
        AttendanceRoutes.register(this);
        StartRoutes.register(this);
        MediaRoutes.register(this);
        FamilyRoutes.register(this);
        ChatRoutes.register(this);
        ShopRoutes.register(this);
    }

    /** Routes are matched whatever the case (the code writes both webInterface and WebInterface). */
    public void on(String r, Route route) {
        routes.put(r.toLowerCase(), route);
    }

    /**
     * One area's part of a route that several areas share (publish, multimedia): chosen by the
     * request's kind, its "type" parameter, else the first key of its JSON body.
     */
    public void on(String r, String kind, Route route) {
        on(r + "#" + kind, route);
    }

    public synchronized void reset() {
        state = StubServers.seed("school.json");
    }

    /** The whole state: school, classes, teachers, parents, students and what later routes store. */
    public synchronized JsonObject state() {
        return state;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if (exchange.getRequestURI().getPath().startsWith(UPLOAD)) {
            sendFile(exchange);
            return;
        }
        Map<String, String> params = StubServers.params(new LinkedHashMap<>(), exchange.getRequestURI().getRawQuery());
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        byte[] bytes = exchange.getRequestBody().readAllBytes();
        String body = new String(bytes, StandardCharsets.UTF_8);
        if (type.startsWith("application/x-www-form-urlencoded")) {
            StubServers.params(params, body);
        } else if (type.startsWith("binary/")) {
            // a file as the body (its bytes handed on base64 as "file")
            params.put("file", Base64.getEncoder().encodeToString(bytes));
        } else if (!body.isEmpty()) {
            params.put("body", body);
        }
        // file uploads carry their parameters as request headers (lower-cased here)
        exchange.getRequestHeaders().forEach((k, v) -> params.putIfAbsent(k.toLowerCase(), v.get(0)));
        // a route without r= is named by its path (version.php)
        String r = (params.containsKey("r") ? params.get("r") : exchange.getRequestURI().getPath().substring(1)).toLowerCase();
        Route route = routes.containsKey(r) ? routes.get(r) : routes.get(r + "#" + kind(params));
        if (route == null) {
            StubServers.send(exchange, 404, "text/plain", "");
            return;
        }
        Object reply;
        synchronized (this) {
            reply = route.answer(params);
        }
        StubServers.send(exchange, 200, "application/json", reply instanceof String ? (String) reply : gson.toJson(reply));
    }

    private static String kind(Map<String, String> params) {
        if (params.containsKey("type")) {
            return params.get("type").toLowerCase();
        }
        String body = String.valueOf(params.get("body")).trim();
        if (body.startsWith("{")) {
            JsonObject json = JsonParser.parseString(body).getAsJsonObject();
            return json.keySet().isEmpty() ? "" : json.keySet().iterator().next().toLowerCase();
        }
        return "";
    }

    /** Stores an uploaded file (the base64 "file" parameter of an upload) as NAME. */
    public void storeFile(String name, String base64) {
        if (!state.has("files")) {
            state.add("files", new JsonObject());
        }
        state.getAsJsonObject("files").addProperty(name, base64);
    }

    /** The address a stored file is served at. */
    public String fileUrl(String name) {
        return state.getAsJsonObject("school").get("siteurl").getAsString() + UPLOAD.substring(1) + name;
    }

    private void sendFile(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(UPLOAD.length());
        JsonElement file;
        synchronized (this) {
            file = state.has("files") ? state.getAsJsonObject("files").get(name) : null;
        }
        if (file == null) {
            StubServers.send(exchange, 404, "text/plain", "");
            return;
        }
        byte[] bytes = Base64.getDecoder().decode(file.getAsString());
        exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A reply that holds only its state and message. */
    static JsonObject reply(int state, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("state", state);
        reply.addProperty("state_msg", msg);
        return reply;
    }

    /** The first object of state[collection] whose field key has the given value, or null. */
    public JsonObject find(String collection, String key, String value) {
        return StubServers.find(state, collection, key, value);
    }
}
