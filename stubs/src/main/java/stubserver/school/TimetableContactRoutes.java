// Stands in for the school backend's timetable (webInterface/schedule) and address book
// (webInterface/contact) routes, answered from the stored schedules, teachers, parents and students.
package stubserver.school;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

final class TimetableContactRoutes {

    private TimetableContactRoutes() {
    }

    static void register(SchoolServer server) {
        server.on("webInterface/schedule", params -> schedule(server, params));
        server.on("webInterface/contact", params -> contact(server, params));
    }

    /** A parent (isteacher=0) names the student, a teacher (isteacher=1) the class; the bare array the app wraps. */
    private static JsonArray schedule(SchoolServer server, Map<String, String> params) {
        String classId = "1".equals(params.get("isteacher")) ? params.get("userid") : studentClass(server, params.get("userid"));
        JsonArray lessons = new JsonArray();
        for (JsonElement e : server.state().getAsJsonArray("schedules")) {
            JsonObject s = e.getAsJsonObject();
            if (s.get("classid").getAsString().equals(classId)) {
                JsonObject lesson = new JsonObject();
                lesson.add("lesson", s.get("lesson"));
                lesson.add("week", s.get("week"));
                lesson.add("course", s.get("course"));
                lessons.add(lesson);
            }
        }
        return lessons;
    }

    /**
     * The parents of a class's students, then its teachers, as ContactInfo reads them: name and
     * mobile six spaces apart. The class: the one asked for, else the student's (parent) or the
     * teacher's first.
     */
    private static JsonArray contact(SchoolServer server, Map<String, String> params) {
        String classId = params.get("classid");
        if (classId == null) {
            classId = "1".equals(params.get("isteacher"))
                    ? server.find("teachers", "id", params.get("userid")).getAsJsonArray("classids").get(0).getAsString()
                    : studentClass(server, params.get("userid"));
        }
        JsonArray contacts = new JsonArray();
        JsonArray parentIds = new JsonArray();
        for (JsonElement e : server.state().getAsJsonArray("students")) {
            JsonObject s = e.getAsJsonObject();
            if (s.get("classid").getAsString().equals(classId)) {
                for (JsonElement id : s.getAsJsonArray("parents")) {
                    if (!parentIds.contains(id)) {
                        parentIds.add(id);
                        contacts.add(entry(server.find("parents", "id", id.getAsString()), 0));
                    }
                }
            }
        }
        for (JsonElement e : server.state().getAsJsonArray("teachers")) {
            JsonObject t = e.getAsJsonObject();
            for (JsonElement id : t.getAsJsonArray("classids")) {
                if (id.getAsString().equals(classId)) {
                    contacts.add(entry(t, 1));
                }
            }
        }
        return contacts;
    }

    private static JsonObject entry(JsonObject person, int isTeacher) {
        JsonObject info = new JsonObject();
        info.addProperty("nameMobile", person.get("name").getAsString() + "      " + person.get("mobile").getAsString());
        info.addProperty("isTeacher", isTeacher);
        return info;
    }

    private static String studentClass(SchoolServer server, String studentId) {
        JsonObject student = server.find("students", "id", String.valueOf(studentId));
        return student == null ? "" : student.get("classid").getAsString();
    }
}
