// Stands in for the school backend's routes of the app's start and home screen: the newest version
// (version.php, and android.php of the update host), the home's ad slot of a screen
// (webInterface/Advertised), a device's type by IMEI (getdevicetype), the parents' visit count
// (statistics_add), whether the class board is open (Electronclass), the learning page
// (happystudy) and the people of the given classes (getclassfreinds); and the lost-children
// service's latest report (getLastId: {} while none is stored).
package stubserver.school;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

final class StartRoutes {

    private StartRoutes() {
    }

    static void register(SchoolServer server) {
        server.on("version.php", params -> {
            JsonObject version = server.state().getAsJsonObject("version");
            JsonObject reply = new JsonObject();
            reply.add("number", version.get("name"));
            reply.add("status", version.get("force"));
            reply.add("url", version.get("url"));
            return reply;
        });
        server.on("android.php", params -> {
            JsonObject version = server.state().getAsJsonObject("version");
            JsonObject reply = new JsonObject();
            reply.addProperty("versionCode", version.get("code").getAsString());
            reply.add("url", version.get("url"));
            return reply;
        });
        server.on("webInterface/Advertised", params -> {
            JsonObject ad = server.find("ads", "choose", String.valueOf(params.get("choose")));
            JsonObject reply = new JsonObject();
            reply.addProperty("img", ad == null ? "" : ad.get("img").getAsString());
            reply.addProperty("url", ad == null ? "" : ad.get("url").getAsString());
            return reply;
        });
        server.on("webInterface/getdevicetype", params -> deviceType(server, params.get("imei")));
        server.on("webInterface/statistics_add", params -> {
            JsonObject school = server.state().getAsJsonObject("school");
            school.addProperty("statistics", school.get("statistics").getAsInt() + 1);
            JsonObject reply = new JsonObject();
            reply.addProperty("state", 200);
            return reply;
        });
        server.on("webInterface/Electronclass", params -> {
            JsonObject reply = new JsonObject();
            reply.add("state", server.state().getAsJsonObject("school").get("electronclass"));
            return reply;
        });
        server.on("webInterface/happystudy", params -> {
            JsonObject reply = new JsonObject();
            reply.addProperty("state", "200");
            reply.add("url", server.state().getAsJsonObject("school").get("happystudy"));
            return reply;
        });
        server.on("getLastId", params -> {
            JsonArray lost = server.state().getAsJsonArray("lostchildren");
            return lost.size() == 0 ? new JsonObject() : lost.get(lost.size() - 1);
        });
        server.on("webInterface/getclassfreinds", params -> classFriends(server, params.get("body")));
    }

    private static JsonObject deviceType(SchoolServer server, String imei) {
        JsonObject reply = new JsonObject();
        for (JsonElement s : server.state().getAsJsonArray("students")) {
            for (JsonElement d : s.getAsJsonObject().getAsJsonArray("devices")) {
                if (d.getAsJsonObject().get("imei").getAsString().equals(imei)) {
                    reply.addProperty("state", 200);
                    reply.add("devicetype", d.getAsJsonObject().get("type"));
                    return reply;
                }
            }
        }
        reply.addProperty("state", 201);
        reply.addProperty("state_msg", "未查询到该设备");
        return reply;
    }

    /** Each class of {"clsid":[...]}: its teachers, and the parents with the child they have there. */
    private static JsonObject classFriends(SchoolServer server, String body) {
        JsonArray list = new JsonArray();
        for (JsonElement id : JsonParser.parseString(body).getAsJsonObject().getAsJsonArray("clsid")) {
            JsonObject clazz = new JsonObject();
            clazz.addProperty("classid", id.getAsString());
            JsonArray teachers = new JsonArray();
            for (JsonElement t : server.state().getAsJsonArray("teachers")) {
                if (t.getAsJsonObject().getAsJsonArray("classids").contains(new JsonPrimitive(id.getAsString()))) {
                    teachers.add(person(t.getAsJsonObject()));
                }
            }
            JsonArray parents = new JsonArray();
            for (JsonElement e : server.state().getAsJsonArray("students")) {
                JsonObject s = e.getAsJsonObject();
                if (s.get("classid").getAsString().equals(id.getAsString())) {
                    for (JsonElement p : s.getAsJsonArray("parents")) {
                        JsonObject parent = person(server.find("parents", "id", p.getAsString()));
                        parent.add("sid", s.get("id"));
                        parent.add("sname", s.get("name"));
                        parents.add(parent);
                    }
                }
            }
            clazz.add("teachers", teachers);
            clazz.add("parents", parents);
            list.add(clazz);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("state", 200);
        reply.add("list", list);
        return reply;
    }

    private static JsonObject person(JsonObject p) {
        JsonObject bean = new JsonObject();
        bean.add("id", p.get("id"));
        bean.add("name", p.get("name"));
        bean.add("mobile", p.get("mobile"));
        return bean;
    }
}
