// Stands in for the school backend's personal-info, family-member and device-binding routes: a
// student's or a teacher's details (webInterface/childreninfo, teacherinfo); the accounts bound to
// a parent's children, listed, added and removed (webInterface/bindlist, bind, binddel); a device
// bound to a student by IMEI (webInterface/devicenew) and its type (web/devicetype), from the
// stored device register; the family numbers of a 4G, zzx (by IMEI) or fax (by number) device,
// read and set (Getdevice4G, Setdevice4Gand, Getzzxdevice, Setzzxdeviceand, Getfaxdevice,
// Setfaxdeviceand), answered as the device services do: JSON inside an XML string element.
package stubserver.school;

import static stubserver.school.SchoolServer.reply;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class FamilyRoutes {

    private FamilyRoutes() {
    }

    static void register(SchoolServer server) {
        server.on("webInterface/childreninfo", params -> childInfo(server, params.get("id")));
        server.on("webInterface/teacherinfo", params -> teacherInfo(server, params.get("id")));
        server.on("webInterface/bindlist", params -> bindList(server, params.get("userid")));
        server.on("webInterface/bind", params -> bind(server, JsonParser.parseString(params.get("body")).getAsJsonObject()));
        server.on("webInterface/binddel", params -> unbind(server, params.get("userid"), params.get("mobile")));
        server.on("webInterface/devicenew", params -> bindDevice(server, JsonParser.parseString(params.get("body")).getAsJsonObject()));
        server.on("web/devicetype", params -> deviceType(server, params.get("imei")));
        server.on("webInterface/Getdevice4G", params -> numbers(server, "imei", params.get("imei")));
        server.on("webInterface/Getzzxdevice", params -> numbers(server, "imei", params.get("imei")));
        server.on("webInterface/Getfaxdevice", params -> numbers(server, "tel", params.get("number")));
        server.on("webInterface/Setdevice4Gand", params -> setNumbers(server, "imei", params.get("imei"), params));
        server.on("webInterface/Setzzxdeviceand", params -> setNumbers(server, "imei", params.get("imei"), params));
        server.on("webInterface/Setfaxdeviceand", params -> setNumbers(server, "tel", params.get("tnumber"), params));
    }

    /** Name, gender, ID card, school, grade and class of a student (an empty object for none). */
    private static JsonObject childInfo(SchoolServer server, String id) {
        JsonObject info = new JsonObject();
        JsonObject s = server.find("students", "id", String.valueOf(id));
        if (s != null) {
            info.add("name", s.get("name"));
            info.add("gender", s.get("gender"));
            info.addProperty("idcard", s.has("idcard") ? s.get("idcard").getAsString() : "");
            info.add("schoolname", server.state().getAsJsonObject("school").get("name"));
            addClass(server, info, s.get("classid").getAsString());
        }
        return info;
    }

    /** Name, gender, school and each class taught with the teacher's course (an empty object for none). */
    private static JsonObject teacherInfo(SchoolServer server, String id) {
        JsonObject info = new JsonObject();
        JsonObject t = server.find("teachers", "id", String.valueOf(id));
        if (t != null) {
            info.add("name", t.get("name"));
            info.add("gender", t.get("gender"));
            info.add("schoolname", server.state().getAsJsonObject("school").get("name"));
            JsonArray taught = new JsonArray();
            for (JsonElement classId : t.getAsJsonArray("classids")) {
                JsonObject c = new JsonObject();
                addClass(server, c, classId.getAsString());
                c.add("course", server.find("courses", "id", t.get("courseid").getAsString()).get("name"));
                taught.add(c);
            }
            info.add("class_teacher_course", taught);
        }
        return info;
    }

    /** A class name such as 一年级1班 read as its grade (一年级) and class (1班). */
    private static void addClass(SchoolServer server, JsonObject into, String classId) {
        String name = server.find("classes", "id", classId).get("name").getAsString();
        int cut = name.indexOf("年级") + 2;
        into.addProperty("class_grade", name.substring(0, cut));
        into.addProperty("class", name.substring(cut));
    }

    /** The other parents of the user's children, each once: the bare array the app wraps. */
    private static JsonArray bindList(SchoolServer server, String userId) {
        JsonArray list = new JsonArray();
        JsonArray seen = new JsonArray();
        for (JsonObject s : children(server, userId)) {
            for (JsonElement id : s.getAsJsonArray("parents")) {
                if (!id.getAsString().equals(userId) && !seen.contains(id)) {
                    seen.add(id);
                    JsonObject p = server.find("parents", "id", id.getAsString());
                    JsonObject row = new JsonObject();
                    row.add("name", p.get("name"));
                    row.add("mobile", p.get("mobile"));
                    list.add(row);
                }
            }
        }
        return list;
    }

    /**
     * Binds the account of a mobile number (made with the given name and password when there is
     * none) to the parent's children; refused ({"success": false}) for a number that is not 11
     * digits from 1, a student who is not the parent's child, or an account bound to all of them.
     */
    private static JsonObject bind(SchoolServer server, JsonObject body) {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", false);
        String mobile = body.get("mobile").getAsString();
        String parentId = body.get("parentid").getAsString();
        if (!mobile.matches("1\\d{10}")) {
            return reply;
        }
        for (JsonElement id : body.getAsJsonArray("studentid")) {
            JsonObject s = server.find("students", "id", id.getAsString());
            if (s == null || !s.getAsJsonArray("parents").contains(new JsonPrimitive(parentId))) {
                return reply;
            }
        }
        JsonObject account = server.find("parents", "mobile", mobile);
        if (account == null) {
            JsonArray parents = server.state().getAsJsonArray("parents");
            account = new JsonObject();
            account.addProperty("id", String.valueOf(300001 + parents.size()));
            account.addProperty("name", body.get("name").getAsString());
            account.addProperty("mobile", mobile);
            account.addProperty("password", body.get("loginpassword").getAsString());
            account.addProperty("Aurora", "im" + account.get("id").getAsString());
            parents.add(account);
        }
        boolean added = false;
        for (JsonElement id : body.getAsJsonArray("studentid")) {
            JsonArray parents = server.find("students", "id", id.getAsString()).getAsJsonArray("parents");
            if (!parents.contains(account.get("id"))) {
                parents.add(account.get("id"));
                added = true;
            }
        }
        reply.addProperty("success", added);
        return reply;
    }

    /** Takes the account of a mobile number off the user's children. */
    private static JsonObject unbind(SchoolServer server, String userId, String mobile) {
        JsonObject account = server.find("parents", "mobile", String.valueOf(mobile));
        boolean removed = false;
        for (JsonObject s : children(server, userId)) {
            if (account != null && !account.get("id").getAsString().equals(userId)) {
                removed |= s.getAsJsonArray("parents").remove(account.get("id"));
            }
        }
        return reply(removed ? 200 : 201, removed ? "删除成功" : "该账号未绑定");
    }

    private static List<JsonObject> children(SchoolServer server, String parentId) {
        List<JsonObject> children = new ArrayList<>();
        for (JsonElement e : server.state().getAsJsonArray("students")) {
            JsonObject s = e.getAsJsonObject();
            for (JsonElement id : s.getAsJsonArray("parents")) {
                if (id.getAsString().equals(parentId)) {
                    children.add(s);
                }
            }
        }
        return children;
    }

    /**
     * Binds a registered device (its IMEI) with the given number to a student, in place of the
     * student's device; refused for an unknown student or IMEI, or a device bound to another student.
     */
    private static JsonObject bindDevice(SchoolServer server, JsonObject body) {
        JsonObject s = server.find("students", "id", body.get("studentid").getAsString());
        String imei = body.get("imei").getAsString();
        JsonObject device = server.find("registeredDevices", "imei", imei);
        if (s == null) {
            return reply(201, "学生不存在");
        }
        if (device == null) {
            return reply(201, "设备号不存在");
        }
        for (JsonElement e : server.state().getAsJsonArray("students")) {
            JsonObject other = e.getAsJsonObject();
            for (JsonElement d : other.getAsJsonArray("devices")) {
                if (other != s && d.getAsJsonObject().get("imei").getAsString().equals(imei)) {
                    return reply(201, "该设备已被其他学生绑定");
                }
            }
        }
        JsonObject bound = new JsonObject();
        bound.addProperty("imei", imei);
        bound.add("type", device.get("type"));
        bound.add("tel", body.get("devicetel"));
        JsonArray devices = new JsonArray();
        devices.add(bound);
        s.add("devices", devices);
        return reply(200, "绑定成功");
    }

    /** The type of a registered device and its maker's app (empty when it has none). */
    private static JsonObject deviceType(SchoolServer server, String imei) {
        JsonObject device = server.find("registeredDevices", "imei", String.valueOf(imei));
        if (device == null) {
            return reply(201, "设备号不存在");
        }
        JsonObject reply = reply(200, "成功");
        reply.add("devicetype", device.get("type"));
        reply.addProperty("appurl_ios", device.has("appurl_ios") ? device.get("appurl_ios").getAsString() : "");
        reply.addProperty("apppackage", device.has("apppackage") ? device.get("apppackage").getAsString() : "");
        return reply;
    }

    /** A device's family numbers as name1/number1 ... (state 100), or state 101 for no such device. */
    private static String numbers(SchoolServer server, String key, String value) {
        JsonObject device = server.find("registeredDevices", key, String.valueOf(value));
        if (device == null) {
            return xml(reply(101, "设备不存在"));
        }
        JsonObject reply = reply(100, "获取亲情号成功");
        JsonArray numbers = device.getAsJsonArray("numbers");
        for (int i = 0; i < numbers.size(); i++) {
            reply.add("name" + (i + 1), numbers.get(i).getAsJsonObject().get("name"));
            reply.add("number" + (i + 1), numbers.get(i).getAsJsonObject().get("number"));
        }
        return xml(reply);
    }

    /** Stores the numbers sent (number1 to number4, each with its name if any): state 0, or 1 for no such device. */
    private static String setNumbers(SchoolServer server, String key, String value, Map<String, String> params) {
        JsonObject device = server.find("registeredDevices", key, String.valueOf(value));
        if (device == null) {
            return xml(reply(1, "设备不存在"));
        }
        JsonArray numbers = new JsonArray();
        for (int i = 1; params.containsKey("number" + i); i++) {
            JsonObject n = new JsonObject();
            n.addProperty("name", params.containsKey("name" + i) ? params.get("name" + i) : "");
            n.addProperty("number", params.get("number" + i));
            numbers.add(n);
        }
        device.add("numbers", numbers);
        return xml(reply(0, "设置成功"));
    }

    private static String xml(JsonObject json) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<string xmlns=\"http://tempuri.org/\">"
                + json.toString().replace("&", "&amp;").replace("<", "&lt;") + "</string>";
    }
}
