// Stands in for the GPS platform's alarm and number web methods: GetWarnList and
// GetWarnListForJiMi page a user's (TypeID 0) or a device's (TypeID 1) alarms from "alarms",
// newest first; ClearWarnMessage marks one processed (state 3001); GetWarnLatLng gives its place;
// WhiteNameGet reads a device's white list (state 100). The commands (SOSNumberAdd, SOSNumberDel,
// SOSQuery, SOSQueryForJiMi, SOSGet, FamilyNumberQueryForJiMi, FamilyNumberSetForJiMi,
// FamilyNumberSetBy306D, WhiteNameSetForJiMi, VibrationSet, DefenseMode, DefenseSet) store what
// they set in the device's settings and return a command id whose GetResponse is the device's
// reply: "Success!" for a set, "SEESOS:a,b,c#" for an SOS query, "name,number;..." for a family
// query.
package stubserver.gps;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

final class AlarmMethods {

    static final String SUCCESS = "Success!";

    private AlarmMethods() {
    }

    static void register(GpsPlatform p) {
        p.on("GetWarnList", a -> warnList(p, a, false));
        p.on("GetWarnListForJiMi", a -> warnList(p, a, true));
        p.on("ClearWarnMessage", a -> {
            JsonObject w = p.find("alarms", "id", a.get("ExceptionID"));
            if (w != null) {
                w.addProperty("isClear", 1);
            }
            JsonObject r = new JsonObject();
            r.addProperty("state", w == null ? 3002 : 3001);
            return r.toString();
        });
        p.on("GetWarnLatLng", a -> {
            JsonObject w = p.find("alarms", "id", a.get("ExceptionID"));
            JsonObject r = new JsonObject();
            if (w != null) {
                r.add("latitude", w.get("latitude"));
                r.add("longitude", w.get("longitude"));
            }
            return r.toString();
        });
        p.on("WhiteNameGet", a -> {
            JsonObject s = CommandMethods.settings(p, a.get("devivceID"));
            JsonObject r = s.has("whiteList") ? s.getAsJsonObject("whiteList").deepCopy() : whiteList(null);
            r.addProperty("state", 100);
            return r.toString();
        });
        p.on("WhiteNameSetForJiMi", a -> CommandMethods.command(p, a.get("deviceID"), s -> {
            s.add("whiteList", whiteList(a));
            return SUCCESS;
        }));
        p.on("SOSNumberAdd", a -> CommandMethods.command(p, a.get("deviceID"), s -> {
            String[] n = sos(s);
            for (int i = 0; i < 4; i++) {
                n[i] = a.get("Number" + (i + 1));
            }
            s.addProperty("sos", String.join(",", n));
            return SUCCESS;
        }));
        p.on("SOSNumberDel", a -> CommandMethods.command(p, a.get("deviceID"), s -> {
            String[] n = sos(s);
            for (int i = 0; i < 4; i++) {
                if (!a.get("Number" + (i + 1)).isEmpty()) {
                    n[i] = "";
                }
            }
            s.addProperty("sos", String.join(",", n));
            return SUCCESS;
        }));
        for (String query : new String[]{"SOSQuery", "SOSQueryForJiMi", "SOSGet"}) {
            p.on(query, a -> CommandMethods.command(p, a.get("deviceID"), s -> {
                String[] n = sos(s);
                return "SEESOS:" + n[0] + "," + n[1] + "," + n[2] + "#";
            }));
        }
        p.on("FamilyNumberQueryForJiMi", a -> CommandMethods.command(p, a.get("deviceID"),
                s -> String.join(";", family(s))));
        p.on("FamilyNumberSetForJiMi", a -> CommandMethods.command(p, a.get("deviceID"), s -> {
            String[] f = family(s);
            for (int i = 0; i < 3; i++) {
                f[i] = a.get("Name" + (i + 1)) + "," + a.get("Number" + (i + 1));
            }
            s.addProperty("family", String.join(";", f));
            return SUCCESS;
        }));
        p.on("FamilyNumberSetBy306D", a -> CommandMethods.command(p, a.get("deviceID"), s -> {
            String[] v = (a.get("paramer") + ",,,,,,,").split(",", -1);
            String[] f = new String[4];
            for (int i = 0; i < 4; i++) {
                f[i] = v[2 * i] + "," + v[2 * i + 1];
            }
            s.addProperty("family", String.join(";", f));
            return SUCCESS;
        }));
        p.on("VibrationSet", a -> set(p, a, "vibration", a.get("Status")));
        p.on("DefenseMode", a -> set(p, a, "defenseMode", a.get("type")));
        p.on("DefenseSet", a -> set(p, a, "defense", a.get("type")));
    }

    /** One page (PageNo from 1) of the alarms of user or device ID; ForJiMi keeps those whose isClear is ProcessType. */
    private static String warnList(GpsPlatform p, Map<String, String> a, boolean jimi) {
        String id = a.get("ID");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : p.state().getAsJsonArray("alarms")) {
            JsonObject w = e.getAsJsonObject();
            JsonObject device = p.find("devices", "id", w.get("deviceID").getAsString());
            boolean mine = "1".equals(a.get("TypeID")) ? device.get("id").getAsString().equals(id)
                    : device.get("userID").getAsString().equals(id);
            if (mine && (!jimi || w.get("isClear").getAsString().equals(a.get("ProcessType")))) {
                found.add(w);
            }
        }
        found.sort((x, y) -> y.get("deviceDate").getAsString().compareTo(x.get("deviceDate").getAsString()));
        int count = Integer.parseInt(a.get("PageCount"));
        int from = Math.max(0, Integer.parseInt(a.get("PageNo")) - 1) * count;
        JsonArray arr = new JsonArray();
        for (JsonObject w : found.subList(Math.min(from, found.size()), Math.min(from + count, found.size()))) {
            JsonObject device = p.find("devices", "id", w.get("deviceID").getAsString());
            JsonObject item = new JsonObject();
            item.add("id", w.get("id"));
            item.add(jimi ? "deviceName" : "name", device.get("name"));
            item.add("notificationType", w.get("notificationType"));
            item.add("deviceDate", w.get("deviceDate"));
            item.add("address", w.get("address"));
            if (jimi) {
                item.add("dataType", w.get("dataType"));
            } else {
                item.add("model", device.get("type"));
                item.add("geoName", w.get("geoName"));
                item.add("createDate", w.get("createDate"));
                item.add("fenceNo", w.get("fenceNo"));
            }
            arr.add(item);
        }
        JsonObject r = new JsonObject();
        r.addProperty("state", 0);
        r.add("arr", arr);
        return r.toString();
    }

    private static String set(GpsPlatform p, Map<String, String> a, String key, String value) {
        return CommandMethods.command(p, a.get("deviceID"), s -> {
            s.addProperty(key, value);
            return CommandMethods.DONE;
        });
    }

    /** name1..15 and number1..15 from the NameK and NumberK parameters, all "" when a is null. */
    private static JsonObject whiteList(Map<String, String> a) {
        JsonObject w = new JsonObject();
        for (int k = 1; k <= 15; k++) {
            w.addProperty("name" + k, a == null ? "" : a.get("Name" + k));
            w.addProperty("number" + k, a == null ? "" : a.get("Number" + k));
        }
        return w;
    }

    /** The four SOS slots. */
    private static String[] sos(JsonObject s) {
        return slots(s, "sos", ",");
    }

    /** The four "name,number" family slots. */
    private static String[] family(JsonObject s) {
        return slots(s, "family", ";");
    }

    private static String[] slots(JsonObject s, String key, String sep) {
        return Arrays.copyOf(((s.has(key) ? s.get(key).getAsString() : "") + sep + sep + sep).split(sep, -1), 4);
    }
}
