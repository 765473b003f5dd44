// Stands in for the school backend's notice routes: a teacher publishes a notice to a class
// (webInterface/publish, body {"classInform": {...}}) and uploads its pictures
// (webInterface/multimedia, type=notice); the notice list (webInterface/notice) gives a teacher
// what they sent with the students who replied, and a parent the notices of the child's class; a
// parent replies (webInterface/notice_reply).
package stubserver.school;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

final class NoticeRoutes {

    private NoticeRoutes() {
    }

    static void register(SchoolServer server) {
        server.on("webInterface/publish", "classinform", params -> publish(server, params));
        server.on("webInterface/multimedia", "notice", params -> upload(server, params));
        server.on("webInterface/notice", params -> list(server, params));
        server.on("webInterface/notice_reply", params -> reply(server, params));
    }

    /** Body {"classInform":{title, content, schoolid, classid, senduid, flag}}: stored, its new id answered. */
    private static JsonObject publish(SchoolServer server, Map<String, String> params) {
        JsonObject reply = new JsonObject();
        JsonObject inform = JsonParser.parseString(String.valueOf(params.get("body"))).getAsJsonObject().getAsJsonObject("classInform");
        String title = text(inform, "title");
        String content = text(inform, "content");
        if (title.isEmpty() || content.isEmpty() || server.find("teachers", "id", text(inform, "senduid")) == null
                || server.find("classes", "id", text(inform, "classid")) == null
                || !text(inform, "schoolid").equals(server.state().getAsJsonObject("school").get("id").getAsString())) {
            reply.addProperty("success", false);
            return reply;
        }
        JsonArray notices = server.state().getAsJsonArray("notices");
        JsonObject notice = inform.deepCopy();
        notice.addProperty("id", String.valueOf(notices.size() + 1));
        notice.addProperty("create", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        notice.add("images", new JsonArray());
        notice.add("replies", new JsonArray());
        notices.add(notice);
        reply.addProperty("success", true);
        reply.addProperty("id", notice.get("id").getAsString());
        return reply;
    }

    /** A picture of a published notice, sent by its teacher (headers teacherid, id, type=notice). */
    private static JsonObject upload(SchoolServer server, Map<String, String> params) {
        JsonObject notice = server.find("notices", "id", String.valueOf(params.get("id")));
        boolean ok = notice != null && params.containsKey("file") && text(notice, "senduid").equals(params.get("teacherid"));
        if (ok) {
            JsonArray images = notice.getAsJsonArray("images");
            String name = "nt" + text(notice, "id") + "_" + (images.size() + 1) + "." + params.get("filetype");
            server.storeFile(name, params.get("file"));
            images.add(name);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("success", ok);
        return reply;
    }

    /** isteacher=1: what the teacher userid sent; else the notices of student userid's class. A list. */
    private static JsonArray list(SchoolServer server, Map<String, String> params) {
        JsonArray list = new JsonArray();
        boolean teacher = "1".equals(params.get("isteacher"));
        JsonObject student = teacher ? null : server.find("students", "id", String.valueOf(params.get("userid")));
        JsonObject school = server.state().getAsJsonObject("school");
        JsonArray notices = server.state().getAsJsonArray("notices");
        for (int i = notices.size() - 1; i >= 0; i--) {
            JsonObject n = notices.get(i).getAsJsonObject();
            if (!text(n, "schoolid").equals(params.get("schoolid"))
                    || (teacher ? !text(n, "senduid").equals(params.get("userid")) : student == null || !text(n, "classid").equals(text(student, "classid")))) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.add("noticeid", n.get("id"));
            item.add("title", n.get("title"));
            item.add("content", n.get("content"));
            item.add("class", server.find("classes", "id", text(n, "classid")).get("name"));
            item.add("senduser", server.find("teachers", "id", text(n, "senduid")).get("name"));
            item.add("create", n.get("create"));
            JsonArray images = new JsonArray();
            for (JsonElement e : n.getAsJsonArray("images")) {
                images.add(server.fileUrl(e.getAsString()));
            }
            item.add("thumb", images);
            item.add("orgimg", images);
            JsonArray replies = n.getAsJsonArray("replies");
            if (teacher) {
                JsonArray students = new JsonArray();
                for (JsonElement e : server.state().getAsJsonArray("students")) {
                    JsonObject s = e.getAsJsonObject();
                    if (text(s, "classid").equals(text(n, "classid"))) {
                        JsonObject name = new JsonObject();
                        name.add("name", s.get("name"));
                        name.addProperty("flag", replies.contains(s.get("id")) ? 1 : 0);
                        students.add(name);
                    }
                }
                item.add("studentlist", students);
            } else {
                item.add("school", school.get("name"));
                item.addProperty("flag_reply", replies.contains(student.get("id")) ? 1 : 0);
            }
            list.add(item);
        }
        return list;
    }

    /** A parent's reply for student studentid to notice noticeid of the child's class. */
    private static JsonObject reply(SchoolServer server, Map<String, String> params) {
        JsonObject reply = new JsonObject();
        JsonObject notice = server.find("notices", "id", String.valueOf(params.get("noticeid")));
        JsonObject student = server.find("students", "id", String.valueOf(params.get("studentid")));
        if (notice == null || student == null || !text(notice, "classid").equals(text(student, "classid"))) {
            reply.addProperty("state", 201);
            reply.addProperty("state_msg", "通知不存在");
            return reply;
        }
        if (!notice.getAsJsonArray("replies").contains(student.get("id"))) {
            notice.getAsJsonArray("replies").add(student.get("id"));
        }
        reply.addProperty("state", 200);
        return reply;
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString().trim() : "";
    }
}
