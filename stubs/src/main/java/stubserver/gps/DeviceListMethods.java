// Stands in for the GPS platform's account and device-list web methods: UserRegistered stores a
// new user and gives it the device with that IMEI (state 2001; 1001 unknown IMEI, 1002 a required
// field empty, 1003 login name taken, 1004 device already registered); GetGroupByUserID and
// GetDeviceList answer from the stored groups and devices of a user (TypeID 0) or the device
// itself (TypeID 1); AddDeviceToUser gives a free device to a user (state 0, or 1001/1004 as
// above); GetParentUser answers the user a device belongs to (loginType 1) or a user's parent.
package stubserver.gps;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

final class DeviceListMethods {

    private static final String[] LIST_FIELDS = {"id", "name", "car", "status", "icon", "groupID", "latitude",
            "longitude", "type", "acc", "isGT08", "isShowAcc", "isCarDevice"};

    private DeviceListMethods() {
    }

    static void register(GpsPlatform p) {
        p.on("UserRegistered", a -> {
            if (a.get("LoginName").isEmpty() || a.get("Password").isEmpty() || a.get("UserName").isEmpty()) {
                return state(1002);
            }
            if (p.find("users", "loginName", a.get("LoginName")) != null) {
                return state(1003);
            }
            JsonObject device = p.find("devices", "sn", a.get("SerialNumber"));
            int refused = free(device);
            if (refused != 0) {
                return state(refused);
            }
            JsonObject user = new JsonObject();
            int userID = 0;
            for (JsonElement e : p.state().getAsJsonArray("users")) {
                userID = Math.max(userID, e.getAsJsonObject().get("userID").getAsInt());
            }
            user.addProperty("userID", userID + 1);
            user.addProperty("loginName", a.get("LoginName"));
            user.addProperty("userName", a.get("UserName"));
            user.addProperty("password", a.get("Password"));
            user.addProperty("timeZone", "China Standard Time");
            user.addProperty("contact", a.get("Contact"));
            user.addProperty("cellPhone", a.get("ContactPhone"));
            p.state().getAsJsonArray("users").add(user);
            give(device, userID + 1);
            device.addProperty("phone", a.get("PhoneNumber"));
            return state(2001);
        });
        p.on("AddDeviceToUser", a -> {
            JsonObject device = p.find("devices", "sn", a.get("SerialNumber"));
            int refused = free(device);
            if (refused == 0) {
                give(device, Integer.parseInt(a.get("userID")));
            }
            return state(refused);
        });
        p.on("GetGroupByUserID", a -> {
            JsonArray arr = new JsonArray();
            for (JsonElement e : p.state().getAsJsonArray("groups")) {
                JsonObject g = e.getAsJsonObject();
                if (g.get("userID").getAsString().equals(a.get("UserID"))) {
                    JsonObject o = new JsonObject();
                    o.add("id", g.get("groupID"));
                    o.add("name", g.get("groupName"));
                    arr.add(o);
                }
            }
            return list(arr);
        });
        p.on("GetDeviceList", a -> {
            String owner = "1".equals(a.get("TypeID")) ? "id" : "userID";
            JsonArray arr = new JsonArray();
            for (JsonElement e : p.state().getAsJsonArray("devices")) {
                JsonObject d = e.getAsJsonObject();
                if (d.get(owner).getAsString().equals(a.get("ID"))) {
                    JsonObject o = new JsonObject();
                    for (String k : LIST_FIELDS) {
                        o.add(k, d.get(k));
                    }
                    arr.add(o);
                }
            }
            return list(arr);
        });
        p.on("GetParentUser", a -> parent(p, a));
    }

    private static String parent(GpsPlatform p, Map<String, String> a) {
        boolean device = "1".equals(a.get("loginType"));
        JsonObject child = device ? p.find("devices", "id", a.get("ID")) : p.find("users", "userID", a.get("ID"));
        String key = device ? "userID" : "parentUserID";
        JsonObject user = child == null || !child.has(key) ? null : p.find("users", "userID", child.get(key).getAsString());
        if (user == null) {
            return state(1001);
        }
        JsonObject r = new JsonObject();
        r.addProperty("state", 0);
        r.add("UserName", user.get("loginName"));
        r.add("FirstName", user.get("userName"));
        r.addProperty("CellPhone", user.has("cellPhone") ? user.get("cellPhone").getAsString() : "");
        r.addProperty("Address", user.has("address") ? user.get("address").getAsString() : "");
        return r.toString();
    }

    /** 0 when the device exists and belongs to no user, else the refusal: 1001 unknown, 1004 taken. */
    private static int free(JsonObject device) {
        return device == null ? 1001 : device.get("userID").getAsInt() != 0 ? 1004 : 0;
    }

    /** The device joins the user, outside any of the user's groups (the list's default group). */
    private static void give(JsonObject device, int userID) {
        device.addProperty("userID", userID);
        device.addProperty("groupID", -1);
    }

    private static String list(JsonArray arr) {
        JsonObject r = new JsonObject();
        r.addProperty("state", 0);
        r.add("arr", arr);
        return r.toString();
    }

    private static String state(int state) {
        JsonObject r = new JsonObject();
        r.addProperty("state", state);
        return r.toString();
    }
}
