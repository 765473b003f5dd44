// Stands in for the school backend (index.php?r=...): in-memory state seeded from
// stubserver/school.json, each route answered by a handler of an area's routes class in the JSON
// shape the app's parser reads.
package stubserver.school;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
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

    public SchoolServer() {
        reset();
        LoginRoutes.register(this);
        CommentRoutes.register(this);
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
        Map<String, String> params = StubServers.params(new LinkedHashMap<>(), exchange.getRequestURI().getRawQuery());
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        String body = StubServers.body(exchange);
        if (type.startsWith("application/x-www-form-urlencoded")) {
            StubServers.params(params, body);
        } else if (!body.isEmpty()) {
            params.put("body", body);
        }
        String r = String.valueOf(params.get("r")).toLowerCase();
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

    /** The first object of state[collection] whose field key has the given value, or null. */
    public JsonObject find(String collection, String key, String value) {
        return StubServers.find(state, collection, key, value);
    }
}
