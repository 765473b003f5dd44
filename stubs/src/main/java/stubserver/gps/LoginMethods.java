// Stands in for the GPS platform's sign-in web methods Login and Login2: LoginType 0 signs a
// user in by login name (or a device, when the name is a device's IMEI), 1 a device by its IMEI;
// the reply is the JSON text ResolveData reads (state 0 and userInfo or deviceInfo; 1001/1002
// unknown user or wrong password, 2001/2002 the same for a device).
package stubserver.gps;

import com.google.gson.JsonObject;

import java.util.Map;

final class LoginMethods {

    private LoginMethods() {
    }

    static void register(GpsPlatform platform) {
        platform.on("Login", params -> login(platform, params));
        platform.on("Login2", params -> login(platform, params));
    }

    private static String login(GpsPlatform platform, Map<String, String> params) {
        String name = params.get("Name");
        boolean device = "1".equals(params.get("LoginType"))
                || platform.find("users", "loginName", name) == null && platform.find("devices", "sn", name) != null;
        JsonObject found = device ? platform.find("devices", "sn", name) : platform.find("users", "loginName", name);
        JsonObject reply = new JsonObject();
        if (found == null || !found.get("password").getAsString().equals(params.get("Pass"))) {
            reply.addProperty("state", (device ? 2000 : 1000) + (found == null ? 1 : 2));
            return reply.toString();
        }
        reply.addProperty("state", 0);
        reply.addProperty("loginType", device ? 1 : 0);
        JsonObject info = new JsonObject();
        if (device) {
            info.add("deviceID", found.get("id"));
            info.add("deviceName", found.get("name"));
            info.add("timeZone", found.get("timeZone"));
            reply.add("deviceInfo", info);
        } else {
            info.add("userID", found.get("userID"));
            info.add("userName", found.get("userName"));
            info.add("loginName", found.get("loginName"));
            info.add("timeZone", found.get("timeZone"));
            reply.add("userInfo", info);
        }
        return reply.toString();
    }
}
