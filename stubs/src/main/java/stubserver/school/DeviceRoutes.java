// Stands in for the school backend's student-device route: a parent binds a device (IMEI and its
// phone number) to a child (webInterface/devicenew, JSON body imei, devicetel, studentid); a device
// that another student holds is refused.
package stubserver.school;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

import stubserver.StubServers;

final class DeviceRoutes {

    private DeviceRoutes() {
    }

    static void register(SchoolServer server) {
        server.on("webInterface/devicenew", params -> bind(server, params));
    }

    /** {state, state_msg}: the child's first device becomes this one (its type kept if the IMEI is the same). */
    private static JsonObject bind(SchoolServer server, Map<String, String> params) {
        JsonObject body = JsonParser.parseString(String.valueOf(params.get("body"))).getAsJsonObject();
        String imei = body.get("imei").getAsString();
        JsonObject reply = new JsonObject();
        JsonObject student = server.find("students", "id", body.get("studentid").getAsString());
        if (student == null) {
            return state(reply, 201, "学生不存在");
        }
        for (JsonElement e : server.state().getAsJsonArray("students")) {
            JsonObject other = e.getAsJsonObject();
            if (other != student && StubServers.find(other, "devices", "imei", imei) != null) {
                return state(reply, 201, "该设备已被其他学生绑定");
            }
        }
        JsonArray devices = student.getAsJsonArray("devices");
        JsonObject device = new JsonObject();
        device.addProperty("imei", imei);
        device.addProperty("type", devices.size() > 0 && devices.get(0).getAsJsonObject().get("imei").getAsString().equals(imei)
                ? devices.get(0).getAsJsonObject().get("type").getAsInt() : 0);
        device.addProperty("tel", body.get("devicetel").getAsString());
        if (devices.size() > 0) {
            devices.set(0, device);
        } else {
            devices.add(device);
        }
        return state(reply, 200, "绑定成功");
    }

    private static JsonObject state(JsonObject reply, int state, String msg) {
        reply.addProperty("state", state);
        reply.addProperty("state_msg", msg);
        return reply;
    }
}
