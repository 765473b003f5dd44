// Stands in for the school backend's sign-in routes: a parent (isteacher=0) or teacher
// (isteacher=1) signs in with mobile and password (webInterface/login); a teacher's classes and
// courses (classlist); the SMS code of a forgotten password (getcode) and the new password
// (modifypass); a changed password (changepass); the chat token (regtoken).
package stubserver.school;

import static stubserver.school.SchoolServer.reply;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Random;

final class LoginRoutes {

    private LoginRoutes() {
    }

    static void register(SchoolServer server) {
        server.on("webInterface/login", params -> login(server, params));
        server.on("webInterface/classlist", params -> classList(server, params.get("userid")));
        server.on("webInterface/getcode", params -> code(server, params.get("mobile")));
        server.on("webInterface/modifypass", params -> modifyPass(server, params));
        server.on("webInterface/changepass", params -> {
            person(server, params.get("mobile"), "1".equals(params.get("isteacher"))).addProperty("password", params.get("newpass"));
            return reply(200, "修改成功");
        });
        server.on("webInterface/regtoken", params -> {
            JsonObject person = person(server, params.get("mobile"), "1".equals(params.get("bTeacher")));
            person.addProperty("rctoken", "rc" + person.get("id").getAsString());
            JsonObject reply = reply(200, "");
            reply.add("token", person.get("rctoken"));
            return reply;
        });
    }

    private static JsonObject person(SchoolServer server, String mobile, boolean teacher) {
        return server.find(teacher ? "teachers" : "parents", "mobile", String.valueOf(mobile));
    }

    /**
     * The school's classes and courses and the teacher's own; a class is named "grade class"
     * (split at the space by the class choice).
     */
    private static JsonObject classList(SchoolServer server, String teacherId) {
        JsonObject teacher = server.find("teachers", "id", teacherId);
        JsonObject school = server.state().getAsJsonObject("school");
        JsonArray classes = new JsonArray();
        JsonArray own = new JsonArray();
        for (JsonElement e : server.state().getAsJsonArray("classes")) {
            JsonObject c = e.getAsJsonObject();
            String grade = c.get("grade").getAsString();
            JsonObject bean = new JsonObject();
            bean.add("id", c.get("id"));
            bean.addProperty("name", grade + " " + c.get("name").getAsString().substring(grade.length()));
            classes.add(bean);
            if (teacher.getAsJsonArray("classids").contains(c.get("id"))) {
                own.add(bean);
            }
        }
        JsonArray courses = server.state().getAsJsonArray("courses");
        JsonArray ownCourses = new JsonArray();
        for (JsonElement e : courses) {
            if (teacher.get("courseid").equals(e.getAsJsonObject().get("id"))) {
                ownCourses.add(e);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("classlist", classes);
        reply.add("courselist", courses);
        reply.add("teacherlist", own);
        reply.add("teachercourse", ownCourses);
        reply.add("openall_class", school.get("openall_class"));
        reply.add("openall_course", school.get("openall_course"));
        return reply;
    }

    /** A new six-digit code for a known mobile, kept as the last one sent to it. */
    private static JsonObject code(SchoolServer server, String mobile) {
        JsonObject reply = new JsonObject();
        boolean known = person(server, mobile, false) != null || person(server, mobile, true) != null;
        reply.addProperty("success", known);
        if (known) {
            int code = 100000 + new Random().nextInt(900000);
            if (!server.state().has("smscodes")) {
                server.state().add("smscodes", new JsonObject());
            }
            server.state().getAsJsonObject("smscodes").addProperty(mobile, code);
            reply.addProperty("code", code);
        }
        return reply;
    }

    /** A teacher names himself, a parent one of the children; then the new password is stored. */
    private static JsonObject modifyPass(SchoolServer server, Map<String, String> params) {
        boolean teacher = "1".equals(params.get("isteacher"));
        JsonObject person = person(server, params.get("mobile"), teacher);
        JsonObject reply = new JsonObject();
        if (person == null) {
            reply.addProperty("state_code", 201);
            reply.addProperty("state_str", "账号不存在");
            return reply;
        }
        boolean named = teacher && person.get("name").getAsString().equals(params.get("name"));
        for (JsonElement e : server.state().getAsJsonArray("students")) {
            JsonObject s = e.getAsJsonObject();
            named |= !teacher && s.getAsJsonArray("parents").contains(person.get("id")) && s.get("name").getAsString().equals(params.get("name"));
        }
        if (!named) {
            reply.addProperty("state_code", 201);
            reply.addProperty("state_str", teacher ? "姓名不正确" : "孩子姓名不正确");
            return reply;
        }
        person.addProperty("password", params.get("newpass"));
        reply.addProperty("state_code", 200);
        reply.addProperty("state_str", "密码修改成功");
        return reply;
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
