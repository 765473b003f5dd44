// Stands in for the GPS platform's device-detail, account, push-setting and update web methods:
// GetDeviceDetail and ModifyDeviceDetail1 read and write a device (name, phone, car) with its
// "deviceDetails" entry (contact name and phone, validity); ChangePassword checks and replaces a user's password;
// UserPush type 2 reads an account's "pushSettings" entry (the seed's "pushDefaults" until one is
// stored) and type 1 stores the switches sent; GetVersion compares the client's version with
// "update"'s, GetDownloadLink returns its link. Replies are the JSON texts the app's DALs read.
package stubserver.gps;

import com.google.gson.JsonObject;

import java.util.Map;

final class DetailMethods {

    private static final String[] DETAIL = {"userName", "cellPhone", "hireExpireTime", "createTime"};
    private static final String[] PUSH = {"IsPush", "Sound", "Shock", "AllDayPush", "Acc"};

    private DetailMethods() {
    }

    static void register(GpsPlatform p) {
        p.on("GetDeviceDetail", a -> {
            JsonObject device = p.find("devices", "id", a.get("DeviceID"));
            if (device == null) {
                return state(2002).toString();
            }
            JsonObject detail = p.find("deviceDetails", "deviceID", a.get("DeviceID"));
            JsonObject settings = p.find("settings", "deviceID", a.get("DeviceID"));
            JsonObject r = state(0);
            r.add("id", device.get("id"));
            r.addProperty("speedLimit", settings == null ? 0 : settings.get("speedLimit").getAsInt());
            r.add("name", device.get("name"));
            r.add("sn", device.get("sn"));
            r.add("type", device.get("type"));
            r.add("phone", device.get("phone"));
            r.add("carNum", device.get("car"));
            for (String key : DETAIL) {
                r.addProperty(key, detail != null && detail.has(key) ? detail.get(key).getAsString() : "");
            }
            return r.toString();
        });
        p.on("ModifyDeviceDetail1", a -> {
            JsonObject device = p.find("devices", "id", a.get("DeviceID"));
            if (device == null) {
                return state(2002).toString();
            }
            device.addProperty("name", a.get("DeviceName"));
            device.addProperty("phone", a.get("PhoneNumber"));
            device.addProperty("car", a.get("CarNum"));
            JsonObject detail = p.find("deviceDetails", "deviceID", a.get("DeviceID"));
            if (detail == null) {
                detail = new JsonObject();
                detail.add("deviceID", device.get("id"));
                p.state().getAsJsonArray("deviceDetails").add(detail);
            }
            detail.addProperty("userName", a.get("Contact"));
            detail.addProperty("cellPhone", a.get("ContactPhone"));
            return state(3001).toString();
        });
        p.on("ChangePassword", a -> {
            JsonObject user = p.find("users", "userID", a.get("UserID"));
            if (user == null || !user.get("password").getAsString().equals(a.get("OldPass"))) {
                return state(user == null ? 1001 : 1002).toString();
            }
            user.addProperty("password", a.get("NewPass"));
            return state(0).toString();
        });
        p.on("UserPush", a -> userPush(p, a));
        p.on("GetVersion", a -> {
            JsonObject update = p.state().getAsJsonObject("update");
            int c = compare(a.get("currVersion"), update.get("version").getAsString());
            JsonObject r = state(c == 0 ? 1001 : c > 0 ? 1002 : 0);
            r.add("Message", update.get("message"));
            return r.toString();
        });
        p.on("GetDownloadLink", a -> {
            JsonObject r = state(2001);
            r.add("Message", p.state().getAsJsonObject("update").get("link"));
            return r.toString();
        });
    }

    /** Compares dotted version numbers part by part as numbers ("2.7.100" is after "2.7.76"). */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static String userPush(GpsPlatform p, Map<String, String> a) {
        JsonObject stored = null;
        for (var e : p.state().getAsJsonArray("pushSettings")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("loginType").getAsString().equals(a.get("LoginType")) && o.get("id").getAsString().equals(a.get("Id"))) {
                stored = o;
            }
        }
        if ("2".equals(a.get("Type"))) {
            JsonObject r = (stored == null ? p.state().getAsJsonObject("pushDefaults") : stored).deepCopy();
            r.addProperty("state", 10000);
            return r.toString();
        }
        if (stored == null) {
            stored = new JsonObject();
            stored.addProperty("loginType", Integer.parseInt(a.get("LoginType")));
            stored.addProperty("id", Integer.parseInt(a.get("Id")));
            p.state().getAsJsonArray("pushSettings").add(stored);
        }
        for (String key : PUSH) {
            stored.addProperty(key, Integer.parseInt(a.get(key)));
        }
        stored.addProperty("StartTime", a.get("StarTime"));
        stored.addProperty("EndTime", a.get("EndTime"));
        return state(20005).toString();
    }

    static JsonObject state(int state) {
        JsonObject r = new JsonObject();
        r.addProperty("state", state);
        return r;
    }
}
