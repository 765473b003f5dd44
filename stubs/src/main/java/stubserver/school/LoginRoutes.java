// Stands in for the school backend's sign-in route (webInterface/login): a parent (isteacher=0)
// or teacher (isteacher=1) signs in with mobile and password.
package stubserver.school;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

final class LoginRoutes {

    private LoginRoutes() {
    }

    static void register(SchoolServer server) {
        server.on("webInterface/login", params -> login(server, params));
    }

    private static JsonObject login(SchoolServer server, Map<String, String> params) {
        boolean teacher = "1".equals(params.get("isteacher"));
        JsonObject person = server.find(teacher ? "teachers" : "parents", "mobile", String.valueOf(params.get("mobile")));
        JsonObject reply = new JsonObject();
        if (person == null || !person.get("password").getAsString().equals(params.get("password"))) {
            reply.addProperty("state", 201);
            reply.addProperty("state_msg", person == null ? "账号不存在" : "密码错误");
            return reply;
        }
        JsonObject school = server.state().getAsJsonObject("school");
        JsonObject user = person.deepCopy();
        user.remove("password");
        user.addProperty("schoolid", school.get("id").getAsString());
        reply.addProperty("state", 200);
        reply.addProperty("Aurora", user.get("Aurora").getAsString());
        reply.add("logoarr", school.get("logoarr"));
        if (teacher) {
            user.addProperty("schoolname", school.get("name").getAsString());
            user.addProperty("siteurl", school.get("siteurl").getAsString());
            user.addProperty("isteacher", 1);
            user.entrySet().forEach(e -> reply.add(e.getKey(), e.getValue()));
            return reply;
        }
        reply.add("parents", user);
        JsonArray children = new JsonArray();
        for (JsonElement e : server.state().getAsJsonArray("students")) {
            JsonObject s = e.getAsJsonObject();
            if (s.getAsJsonArray("parents").contains(person.get("id"))) {
                children.add(student(server, s, school));
            }
        }
        reply.add("student", children);
        return reply;
    }

    /** A student as the app's StudentBean reads it: the first device gives imei, type and number. */
    private static JsonObject student(SchoolServer server, JsonObject s, JsonObject school) {
        JsonObject bean = new JsonObject();
        bean.add("id", s.get("id"));
        bean.add("name", s.get("name"));
        bean.add("classid", s.get("classid"));
        bean.add("classname", server.find("classes", "id", s.get("classid").getAsString()).get("name"));
        bean.add("schoolid", school.get("id"));
        bean.add("schoolname", school.get("name"));
        bean.add("siteurl", school.get("siteurl"));
        JsonArray devices = s.getAsJsonArray("devices");
        if (devices.size() > 0) {
            JsonObject device = devices.get(0).getAsJsonObject();
            bean.add("imei", device.get("imei"));
            bean.add("devicetype", device.get("type"));
            bean.add("devicetel", device.get("tel"));
        }
        return bean;
    }
}
