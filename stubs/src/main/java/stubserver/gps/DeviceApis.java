// Stands in for the device platforms' plain-HTTP APIs, servers that command devices: the JiMi
// (API/ccsatAPI.asmx) and WanQin (API/OpenAPIV2.asmx) web services, GET with query parameters,
// and the ShunQing terminal interface (/interface/..., JSON posts). They keep each device's
// settings in the GPS platform's state (gps.json: "jimi", "wanqin", "terminals"); what is set is
// what the next read returns.
package stubserver.gps;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.StubServers;

public class DeviceApis implements HttpHandler {

    private static final String JIMI = "/API/ccsatAPI.asmx/";
    private static final String WANQIN = "/API/OpenAPIV2.asmx/";
    private static final String TERMINAL = "/interface/";
    /** JiMi method to the group of settings it sets or reads. */
    private static final Map<String, String> JIMI_GROUPS = new LinkedHashMap<>();

    static {
        String[][] groups = {{"SOSSet", "sos"}, {"SOSGet", "sos"}, {"FamilyNumberSet", "family"},
                {"SetFamilyNumberByImeis", "family"}, {"FamilyNumberGet", "family"}, {"WhiteNameSet", "white"},
                {"WhiteNameGet", "white"}, {"TimeLocation", "timelocation"}, {"RingMode", "ringmode"}};
        for (String[] g : groups) {
            JIMI_GROUPS.put(g[0], g[1]);
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = StubServers.params(new LinkedHashMap<>(), exchange.getRequestURI().getRawQuery());
        GpsPlatform gps = StubServers.gps();
        synchronized (gps) {
            JsonObject state = gps.state();
            if (path.startsWith(JIMI) && JIMI_GROUPS.containsKey(path.substring(JIMI.length()).replace("_New", ""))) {
                xml(exchange, "string", jimi(state, path.substring(JIMI.length()), params));
            } else if (path.startsWith(WANQIN + "SendFNCommand") || path.startsWith(WANQIN + "WhiteNameSet")) {
                xml(exchange, "int", wanqin(state, path.substring(WANQIN.length()), params));
            } else if (path.startsWith(TERMINAL)) {
                JsonObject body = JsonParser.parseString(StubServers.body(exchange)).getAsJsonObject();
                StubServers.send(exchange, 200, "application/json", terminal(state, path.substring(TERMINAL.length()), body).toString());
            } else {
                StubServers.send(exchange, 404, "text/plain", "");
            }
        }
    }

    private static void xml(HttpExchange exchange, String root, String text) throws IOException {
        StubServers.send(exchange, 200, "text/xml", "<?xml version=\"1.0\" encoding=\"utf-8\"?><" + root
                + " xmlns=\"http://tempuri.org/\">" + text.replace("&", "&amp;").replace("<", "&lt;") + "</" + root + ">");
    }

    /**
     * {"state":100} after a set (the parameters stored, keys in lower case), the stored settings with
     * state 100 for a read; 1001 (not online) for an IMEI the platform does not know.
     */
    private static String jimi(JsonObject state, String method, Map<String, String> params) {
        String imei = params.containsKey("IMEI") ? params.get("IMEI") : params.get("imeis");
        JsonObject reply = new JsonObject();
        if (StubServers.find(state, "devices", "sn", String.valueOf(imei)) == null) {
            reply.addProperty("state", 1001);
            return reply.toString();
        }
        JsonObject device = child(state.getAsJsonObject("jimi"), imei);
        String group = JIMI_GROUPS.get(method.replace("_New", ""));
        if (method.contains("Get")) {
            if (device.has(group)) {
                device.getAsJsonObject(group).entrySet().forEach(e -> reply.add(e.getKey(), e.getValue()));
            }
            reply.addProperty("state_msg", "success");
        } else {
            JsonObject values = new JsonObject();
            params.forEach((k, v) -> {
                if (!k.equalsIgnoreCase("IMEI") && !k.equals("imeis")) {
                    values.addProperty(k.toLowerCase(), v);
                }
            });
            device.add(group, values);
        }
        reply.addProperty("state", 100);
        return reply.toString();
    }

    /** Stores the family numbers (Param1..8: name, number, ...) or the white list of the watch; answers 1. */
    private static String wanqin(JsonObject state, String method, Map<String, String> params) {
        String id = params.containsKey("DeviceID") ? params.get("DeviceID") : params.get("deviceID");
        JsonObject values = new JsonObject();
        params.forEach((k, v) -> {
            if (!k.equalsIgnoreCase("deviceID") && !k.equals("SN")) {
                values.addProperty(k, v);
            }
        });
        child(state.getAsJsonObject("wanqin"), String.valueOf(id)).add(method.equals("SendFNCommand") ? "family" : "white", values);
        return "1";
    }

    /**
     * terminal_profile {sns}: {resultCode, datas} with the terminals asked for (serials joined by
     * commas); report_modify and disturb_modify {id, week, start_hour, ...}: the period with that id
     * takes the values sent, resultCode "0" (device online), "5" (saved, the device syncs when it
     * is on again) or "1" (no such period).
     */
    private static JsonObject terminal(JsonObject state, String call, JsonObject body) {
        JsonObject reply = new JsonObject();
        if (call.equals("terminal_profile")) {
            JsonArray datas = new JsonArray();
            for (String sn : body.get("sns").getAsString().split(",")) {
                JsonObject terminal = StubServers.find(state, "terminals", "sn", sn);
                if (terminal != null) {
                    datas.add(terminal);
                }
            }
            reply.addProperty("resultCode", "0");
            reply.add("datas", datas);
            return reply;
        }
        String list = call.equals("report_modify") ? "reports" : call.equals("disturb_modify") ? "disturbs" : null;
        if (list == null) {
            reply.addProperty("resultCode", "1");
            return reply;
        }
        for (JsonElement t : state.getAsJsonArray("terminals")) {
            JsonObject period = StubServers.find(t.getAsJsonObject(), list, "id", body.get("id").getAsString());
            if (period != null) {
                body.entrySet().forEach(e -> period.add(e.getKey(), e.getValue()));
                reply.addProperty("resultCode", t.getAsJsonObject().get("online").getAsBoolean() ? "0" : "5");
                return reply;
            }
        }
        reply.addProperty("resultCode", "1");
        return reply;
    }

    /** The object parent[key], made when missing. */
    private static JsonObject child(JsonObject parent, String key) {
        if (!parent.has(key)) {
            parent.add(key, new JsonObject());
        }
        return parent.getAsJsonObject(key);
    }
}
