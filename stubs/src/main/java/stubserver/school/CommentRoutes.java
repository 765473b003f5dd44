// Stands in for the school backend's comment routes: a teacher lists a class's students
// (webInterface/students) and the comment models (webInterface/Commentmodel), then comments on
// chosen students (webInterface/publish, body {"comment": {...}}), one stored comment a student;
// webInterface/comment lists what a teacher sent (isteacher=1) or what a student got (isteacher=0,
// userid = the student), newest first.
package stubserver.school;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

final class CommentRoutes {

    private CommentRoutes() {
    }

    static void register(SchoolServer server) {
        server.on("webInterface/students", params -> students(server, params));
        server.on("webInterface/Commentmodel", params -> server.state().get("commentmodels"));
        server.on("webInterface/publish", "comment", params -> publish(server, params));
        server.on("webInterface/comment", params -> list(server, params));
    }

    /** The app wraps a list reply in {"data": ...} itself, so lists are answered bare. */
    private static JsonArray students(SchoolServer server, Map<String, String> params) {
        JsonArray data = new JsonArray();
        for (JsonElement e : server.state().getAsJsonArray("students")) {
            JsonObject s = e.getAsJsonObject();
            if (s.get("classid").getAsString().equals(params.get("classid"))) {
                JsonObject info = new JsonObject();
                info.add("id", s.get("id"));
                info.add("name", s.get("name"));
                info.add("gender", s.get("gender"));
                data.add(info);
            }
        }
        return data;
    }

    /** Answers {"error": []} when stored, else the reasons; every student must be in the class. */
    private static JsonObject publish(SchoolServer server, Map<String, String> params) {
        JsonObject comment = JsonParser.parseString(params.get("body")).getAsJsonObject().getAsJsonObject("comment");
        JsonArray error = new JsonArray();
        String classid = comment.get("classid").getAsString();
        if (comment.get("content").getAsString().isEmpty()) {
            error.add("content");
        }
        if (server.find("teachers", "id", comment.get("senduid").getAsString()) == null) {
            error.add("senduid");
        }
        JsonArray students = comment.getAsJsonArray("studentid");
        for (JsonElement id : students) {
            JsonObject s = server.find("students", "id", id.getAsString());
            if (s == null || !s.get("classid").getAsString().equals(classid)) {
                error.add("studentid " + id.getAsString());
            }
        }
        if (students.size() == 0) {
            error.add("studentid");
        }
        if (error.size() == 0) {
            JsonArray all = server.state().getAsJsonArray("comments");
            String create = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            for (JsonElement id : students) {
                JsonObject stored = new JsonObject();
                stored.add("content", comment.get("content"));
                stored.addProperty("classid", classid);
                stored.addProperty("studentid", id.getAsString());
                stored.add("senduid", comment.get("senduid"));
                stored.addProperty("create", create);
                all.add(stored);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("error", error);
        return reply;
    }

    private static JsonArray list(SchoolServer server, Map<String, String> params) {
        String key = "1".equals(params.get("isteacher")) ? "senduid" : "studentid";
        JsonArray all = server.state().getAsJsonArray("comments");
        JsonArray data = new JsonArray();
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject c = all.get(i).getAsJsonObject();
            if (c.get(key).getAsString().equals(params.get("userid"))) {
                JsonObject item = new JsonObject();
                item.add("content", c.get("content"));
                item.add("class", server.find("classes", "id", c.get("classid").getAsString()).get("name"));
                item.add("school", server.state().getAsJsonObject("school").get("name"));
                item.add("student_name", server.find("students", "id", c.get("studentid").getAsString()).get("name"));
                item.add("senduser", server.find("teachers", "id", c.get("senduid").getAsString()).get("name"));
                item.add("create", c.get("create"));
                data.add(item);
            }
        }
        return data;
    }
}
