// Stands in for the school backend (index.php?r=...): in-memory state seeded from
// stubserver/school.json, each route answered by a handler of an area's routes class in the JSON
// shape the app's parser reads.
package stubserver.school;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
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
        AttendanceRoutes.register(this);
    }

    /** Routes are matched whatever the case (the code writes both webInterface and WebInterface). */
    public void on(String r, Route route) {
        routes.put(r.toLowerCase(), route);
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
        Route route = routes.get(String.valueOf(params.get("r")).toLowerCase());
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

    /** The first object of state[collection] whose field key has the given value, or null. */
    public JsonObject find(String collection, String key, String value) {
        return StubServers.find(state, collection, key, value);
    }
}
