// Stands in for the school backend's chat directory routes: the classes of a user by mobile number
// (WebInterface/Class_ID) and the members of a class (WebInterface/Class_member), whose mobile
// numbers are their chat user names; answered from the stored classes, teachers, parents and students.
package stubserver.school;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class ChatRoutes {

    private ChatRoutes() {
    }

    static void register(SchoolServer server) {
        server.on("WebInterface/Class_ID", params -> classes(server, params));
        server.on("WebInterface/Class_member", params -> members(server, params));
    }

    /** A teacher's classes, or the classes of a parent's children; none for an unknown number. */
    private static JsonObject classes(SchoolServer server, Map<String, String> params) {
        String mobile = String.valueOf(params.get("mobile"));
        List<String> ids = new ArrayList<>();
        JsonObject teacher = server.find("teachers", "mobile", mobile);
        if (teacher != null) {
            teacher.getAsJsonArray("classids").forEach(id -> ids.add(id.getAsString()));
        }
        JsonObject parent = server.find("parents", "mobile", mobile);
        for (JsonElement e : server.state().getAsJsonArray("students")) {
            JsonObject s = e.getAsJsonObject();
            String classId = s.get("classid").getAsString();
            if (parent != null && s.getAsJsonArray("parents").contains(parent.get("id")) && !ids.contains(classId)) {
                ids.add(classId);
            }
        }
        JsonArray data = new JsonArray();
        for (String id : ids) {
            JsonObject item = new JsonObject();
            item.addProperty("classid", id);
            item.add("classname", server.find("classes", "id", id).get("name"));
            data.add(item);
        }
        return reply(data);
    }

    /** The parents of the class's students, then its teachers: mobile and name. */
    private static JsonObject members(SchoolServer server, Map<String, String> params) {
        String classId = String.valueOf(params.get("classid"));
        JsonArray data = new JsonArray();
        List<String> parentIds = new ArrayList<>();
        for (JsonElement e : server.state().getAsJsonArray("students")) {
            JsonObject s = e.getAsJsonObject();
            if (s.get("classid").getAsString().equals(classId)) {
                for (JsonElement id : s.getAsJsonArray("parents")) {
                    if (!parentIds.contains(id.getAsString())) {
                        parentIds.add(id.getAsString());
                        data.add(member(server.find("parents", "id", id.getAsString())));
                    }
                }
            }
        }
        for (JsonElement e : server.state().getAsJsonArray("teachers")) {
            JsonObject t = e.getAsJsonObject();
            if (t.getAsJsonArray("classids").contains(new JsonPrimitive(classId))) {
                data.add(member(t));
            }
        }
        return reply(data);
    }

    private static JsonObject member(JsonObject person) {
        JsonObject item = new JsonObject();
        item.add("mobile", person.get("mobile"));
        item.add("name", person.get("name"));
        return item;
    }

    private static JsonObject reply(JsonArray data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("state", "200");
        reply.add("data", data);
        return reply;
    }
}
