// Stands in for the GPS platform's tracking, history and geofence web methods: GetTracking answers
// a device's latest stored position ("positions"; course, dataType and battery when a position
// has them, else 0, 1 (a satellite fix) and ""), GetDevicesHistory its positions between two times
// in time order (LBS fixes only when ShowLBS is 1, at most SelectCount; state 1002 for a time it
// cannot read), GetAddressByLatlng the address of the nearest stored place ("places");
// GetGeofenceList lists a device's fences ("geofences"), and the send, edit and delete methods
// store the change at once. For the models that keep their fences on the platform (GT700, C1,
// GT350, GT200, GK309, BD309W, BD309) they answer "1000"; for the others the change is a command
// to the device: its id is returned and GetResponse gives the device's reply. An unknown device
// answers "DeviceID无效", a device with status 0 or 4 (offline, expired) "设备不在线!" to a command.
package stubserver.gps;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

final class TrackingMethods {

    private static final List<String> PLATFORM_FENCES = Arrays.asList("GT700", "C1", "GT350", "GT200", "GK309", "BD309W", "BD309");

    private TrackingMethods() {
    }

    static void register(GpsPlatform p) {
        p.on("GetTracking", a -> tracking(p, a.get("DeviceID")));
        p.on("GetDevicesHistory", a -> history(p, a));
        p.on("GetAddressByLatlng", a -> address(p, Double.parseDouble(a.get("Lat")), Double.parseDouble(a.get("Lng"))));
        p.on("GetGeofenceList", a -> {
            JsonObject r = new JsonObject();
            r.addProperty("state", 0);
            JsonArray arr = new JsonArray();
            for (JsonElement e : p.state().getAsJsonArray("geofences")) {
                if (e.getAsJsonObject().get("deviceID").getAsString().equals(a.get("DeviceID"))) {
                    arr.add(e);
                }
            }
            r.add("arr", arr);
            return r.toString();
        });
        p.on("SendGeofenceNew2", a -> saveFence(p, a, null));
        p.on("SendGeofenceNew3", a -> saveFence(p, a, null));
        p.on("SendGeofenceEdit", a -> saveFence(p, a, a.get("GeofenceID")));
        p.on("SendGeofenceEdit2", a -> saveFence(p, a, a.get("GeofenceID")));
        p.on("DeleteGeofence", a -> deleteFences(p, a.get("DeviceID"), null, null));
        p.on("DeleteGeofenceNew", a -> deleteFences(p, a.get("DeviceID"), "fenceNo", a.get("FenceNo")));
        p.on("DeleteGeofenceNew1", a -> deleteFences(p, a.get("DeviceID"), "id", a.get("GeofenceID")));
    }

    private static String tracking(GpsPlatform p, String deviceID) {
        JsonObject device = p.find("devices", "id", deviceID);
        List<JsonObject> points = points(p, deviceID, null, null, true);
        JsonObject r = new JsonObject();
        if (device == null || points.isEmpty()) {
            r.addProperty("state", device == null ? 2001 : 1003);
            return r.toString();
        }
        JsonObject last = points.get(points.size() - 1);
        r.addProperty("state", 0);
        r.add("deviceUtcDate", last.get("time"));
        r.add("latitude", last.get("latitude"));
        r.add("longitude", last.get("longitude"));
        r.addProperty("speed", last.get("speed").getAsString());
        r.addProperty("course", field(last, "course", "0"));
        r.addProperty("isStop", last.get("speed").getAsDouble() == 0 ? 1 : 0);
        r.add("icon", device.get("icon"));
        r.addProperty("distance", "0");
        r.add("acc", device.get("acc"));
        r.add("status", device.get("status"));
        r.add("lastCommunication", last.get("time"));
        r.addProperty("dataType", Integer.parseInt(field(last, "dataType", "1")));
        r.addProperty("Battery", field(last, "battery", ""));
        return r.toString();
    }

    private static String history(GpsPlatform p, Map<String, String> a) {
        JsonObject r = new JsonObject();
        List<JsonObject> points;
        try {
            points = points(p, a.get("DeviceID"), time(a.get("StartTime")), time(a.get("EndTime")), "1".equals(a.get("ShowLBS")));
        } catch (IllegalArgumentException e) {
            r.addProperty("state", 1002);
            return r.toString();
        }
        points = points.subList(0, Math.min(points.size(), Integer.parseInt(a.get("SelectCount"))));
        JsonArray devices = new JsonArray();
        for (JsonObject point : points) {
            JsonObject d = new JsonObject();
            d.addProperty("id", id(p, point));
            d.add("date", point.get("time"));
            d.add("lat", point.get("latitude"));
            d.add("lng", point.get("longitude"));
            d.addProperty("s", point.get("speed").getAsString());
            d.addProperty("c", field(point, "course", "0"));
            d.addProperty("stop", point.get("speed").getAsDouble() == 0 ? "1" : "0");
            d.addProperty("stm", "0");
            d.addProperty("i", String.valueOf(devices.size()));
            d.addProperty("dataType", field(point, "dataType", "1"));
            devices.add(d);
        }
        r.addProperty("state", 0);
        r.add("devices", devices);
        r.addProperty("lastLocationID", points.isEmpty() ? 0 : id(p, points.get(points.size() - 1)));
        r.addProperty("lastDeviceUtcDate", points.isEmpty() ? "" : points.get(points.size() - 1).get("time").getAsString());
        return r.toString();
    }

    /** A position's id: its place in the stored list, from 1. */
    private static int id(GpsPlatform p, JsonObject point) {
        JsonArray all = p.state().getAsJsonArray("positions");
        int i = 0;
        while (all.get(i) != point) {
            i++;
        }
        return i + 1;
    }

    private static String field(JsonObject o, String key, String otherwise) {
        return o.has(key) ? o.get(key).getAsString() : otherwise;
    }

    /** The device's stored positions from..to (either may be null), in time order; LBS fixes (dataType 2) only if asked. */
    private static List<JsonObject> points(GpsPlatform p, String deviceID, Date from, Date to, boolean lbs) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : p.state().getAsJsonArray("positions")) {
            JsonObject o = e.getAsJsonObject();
            Date at = time(o.get("time").getAsString());
            if (o.get("deviceID").getAsString().equals(deviceID) && (from == null || !at.before(from))
                    && (to == null || !at.after(to)) && (lbs || !field(o, "dataType", "1").equals("2"))) {
                list.add(o);
            }
        }
        list.sort((x, y) -> time(x.get("time").getAsString()).compareTo(time(y.get("time").getAsString())));
        return list;
    }

    /** "yyyy-M-d H:m", with or without seconds, as the screens and the stored positions write times. */
    private static Date time(String text) {
        try {
            return new SimpleDateFormat(text.trim().split(":").length > 2 ? "yyyy-M-d H:m:s" : "yyyy-M-d H:m").parse(text.trim());
        } catch (ParseException e) {
            throw new IllegalArgumentException(text, e);
        }
    }

    private static String address(GpsPlatform p, double lat, double lng) {
        String best = "";
        double bestDistance = Double.MAX_VALUE;
        for (JsonElement e : p.state().getAsJsonArray("places")) {
            JsonObject o = e.getAsJsonObject();
            double d = Math.hypot(o.get("latitude").getAsDouble() - lat, o.get("longitude").getAsDouble() - lng);
            if (d < bestDistance) {
                bestDistance = d;
                best = o.get("address").getAsString();
            }
        }
        return best;
    }

    /** Adds a fence (id null) or changes the device's fence with that id; Radius comes in hundreds of metres. */
    private static String saveFence(GpsPlatform p, Map<String, String> a, String id) {
        JsonArray fences = p.state().getAsJsonArray("geofences");
        JsonObject fence = null;
        if (id == null) {
            fence = new JsonObject();
            int next = 1, no = 1;
            for (JsonElement e : fences) {
                next = Math.max(next, e.getAsJsonObject().get("id").getAsInt() + 1);
            }
            while (fenceWith(p, a.get("DeviceID"), "fenceNo", String.valueOf(no)) != null) {
                no++;
            }
            fence.addProperty("id", next);
            fence.addProperty("deviceID", Integer.parseInt(a.get("DeviceID")));
            fence.addProperty("fenceNo", no);
            fence.addProperty("AlarmModel", "0");
        } else {
            fence = fenceWith(p, a.get("DeviceID"), "id", id);
            if (fence == null) {
                return "1001";
            }
        }
        String answer = answer(p, a.get("DeviceID"));
        if (!answer.matches("\\d+")) {
            return answer;
        }
        fence.addProperty("name", a.get("FenceName"));
        fence.addProperty("latitude", a.get("Lat"));
        fence.addProperty("longitude", a.get("Lng"));
        fence.addProperty("radius", Integer.parseInt(a.get("Radius")) * 100);
        fence.addProperty("AlarmType", a.get("alarmType"));
        if (a.containsKey("alarmModel")) {
            fence.addProperty("AlarmModel", a.get("alarmModel"));
        }
        fence.addProperty("Address", address(p, Double.parseDouble(a.get("Lat")), Double.parseDouble(a.get("Lng"))));
        if (id == null) {
            fences.add(fence);
        }
        return answer;
    }

    /** Deletes the device's fences whose key has the value (all of them when key is null). */
    private static String deleteFences(GpsPlatform p, String deviceID, String key, String value) {
        String answer = answer(p, deviceID);
        if (answer.matches("\\d+")) {
            JsonObject fence;
            while ((fence = key == null ? fenceWith(p, deviceID, "deviceID", deviceID) : fenceWith(p, deviceID, key, value)) != null) {
                p.state().getAsJsonArray("geofences").remove(fence);
            }
        }
        return answer;
    }

    private static JsonObject fenceWith(GpsPlatform p, String deviceID, String key, String value) {
        for (JsonElement e : p.state().getAsJsonArray("geofences")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("deviceID").getAsString().equals(deviceID) && o.get(key).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    /** "1000" for a platform-kept fence; else what a command to the device answers (failure text or command id). */
    private static String answer(GpsPlatform p, String deviceID) {
        JsonObject device = p.find("devices", "id", deviceID);
        if (device != null && PLATFORM_FENCES.contains(device.get("type").getAsString())) {
            return "1000";
        }
        return CommandMethods.command(p, deviceID, settings -> CommandMethods.DONE);
    }
}
