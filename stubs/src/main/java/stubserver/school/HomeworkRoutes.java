// Stands in for the school backend's homework routes: a teacher publishes homework to a class
// (webInterface/publish, body {"homework": {...}}), then uploads its pictures and recordings
// (webInterface/multimedia, type=homework); webInterface/homeworkFile lists a teacher's own
// homework (isteacher=1) or that of a student's class (isteacher=0, userid = the student).
package stubserver.school;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

final class HomeworkRoutes {

    private HomeworkRoutes() {
    }

    static void register(SchoolServer server) {
        server.on("webInterface/publish", "homework", params -> publish(server, params));
        server.on("webInterface/multimedia", "homework", params -> upload(server, params));
        server.on("webInterface/homeworkFile", params -> list(server, params));
    }

    private static JsonObject publish(SchoolServer server, Map<String, String> params) {
        JsonObject homework = JsonParser.parseString(params.get("body")).getAsJsonObject().getAsJsonObject("homework");
        JsonObject reply = new JsonObject();
        reply.addProperty("success", false);
        for (String field : new String[]{"title", "content", "classid", "senduid", "finishtime"}) {
            if (!homework.has(field) || homework.get(field).getAsString().isEmpty()) {
                return reply;
            }
        }
        JsonObject teacher = server.find("teachers", "id", homework.get("senduid").getAsString());
        if (teacher == null || server.find("classes", "id", homework.get("classid").getAsString()) == null) {
            return reply;
        }
        JsonArray all = server.state().getAsJsonArray("homework");
        int id = 0;
        for (JsonElement e : all) {
            id = Math.max(id, e.getAsJsonObject().get("id").getAsInt());
        }
        JsonObject stored = homework.deepCopy();
        stored.addProperty("id", String.valueOf(id + 1));
        stored.addProperty("create", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        stored.add("images", new JsonArray());
        stored.add("audios", new JsonArray());
        all.add(stored);
        reply.addProperty("success", true);
        reply.addProperty("id", String.valueOf(id + 1));
        return reply;
    }

    /** One file of a published homework, sent by its teacher: a jpg picture or an aac recording. */
    private static JsonObject upload(SchoolServer server, Map<String, String> params) {
        JsonObject homework = server.find("homework", "id", String.valueOf(params.get("id")));
        JsonObject reply = new JsonObject();
        boolean ok = homework != null && params.containsKey("file")
                && homework.get("senduid").getAsString().equals(params.get("teacherid"));
        reply.addProperty("success", ok);
        if (ok) {
            JsonArray images = homework.getAsJsonArray("images");
            JsonArray audios = homework.getAsJsonArray("audios");
            String type = String.valueOf(params.get("filetype"));
            String name = "hw" + homework.get("id").getAsString() + "_" + (images.size() + audios.size() + 1) + "." + type;
            server.storeFile(name, params.get("file"));
            if (type.equals("aac")) {
                JsonObject audio = new JsonObject();
                audio.addProperty("file", name);
                audio.addProperty("duration", String.valueOf(params.get("duration")));
                audios.add(audio);
            } else {
                images.add(name);
            }
        }
        return reply;
    }

    /** Newest first, as StuHomeBean's data reads it (the app wraps the array as {"data": ...}). */
    private static JsonArray list(SchoolServer server, Map<String, String> params) {
        JsonObject school = server.state().getAsJsonObject("school");
        String userid = String.valueOf(params.get("userid"));
        boolean teacher = "1".equals(params.get("isteacher"));
        JsonObject student = teacher ? null : server.find("students", "id", userid);
        JsonArray data = new JsonArray();
        JsonArray all = server.state().getAsJsonArray("homework");
        for (int i = all.size() - 1; i >= 0 && school.get("id").getAsString().equals(params.get("schoolid")); i--) {
            JsonObject h = all.get(i).getAsJsonObject();
            if (teacher ? h.get("senduid").getAsString().equals(userid)
                    : student != null && h.get("classid").getAsString().equals(student.get("classid").getAsString())) {
                data.add(bean(server, h, school, teacher ? "" : userid));
            }
        }
        return data;
    }

    private static JsonObject bean(SchoolServer server, JsonObject h, JsonObject school, String studentid) {
        JsonObject bean = new JsonObject();
        bean.add("homeworkid", h.get("id"));
        bean.add("title", h.get("title"));
        bean.add("content", h.get("content"));
        bean.add("class", server.find("classes", "id", h.get("classid").getAsString()).get("name"));
        JsonObject course = server.find("courses", "id", String.valueOf(h.has("courseid") ? h.get("courseid").getAsString() : ""));
        bean.addProperty("course", course == null ? "" : course.get("name").getAsString());
        bean.add("school", school.get("name"));
        bean.add("senduser", server.find("teachers", "id", h.get("senduid").getAsString()).get("name"));
        bean.add("create", h.get("create"));
        bean.add("finish", h.get("finishtime"));
        bean.addProperty("studentid", studentid);
        bean.add("attachment", new JsonArray());
        JsonArray images = new JsonArray();
        for (JsonElement image : h.getAsJsonArray("images")) {
            images.add(server.fileUrl(image.getAsString()));
        }
        bean.addProperty("thumb", images.size() > 0 ? images.get(0).getAsString() : "");
        bean.add("orgimg", images);
        JsonArray audios = new JsonArray();
        for (JsonElement e : h.getAsJsonArray("audios")) {
            JsonObject audio = new JsonObject();
            audio.addProperty("audiourl", server.fileUrl(e.getAsJsonObject().get("file").getAsString()));
            audio.add("duration", e.getAsJsonObject().get("duration"));
            audios.add(audio);
        }
        bean.add("orgaudio", audios);
        return bean;
    }
}
