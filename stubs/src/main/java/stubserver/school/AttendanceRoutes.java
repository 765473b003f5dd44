// Stands in for the school backend's attendance routes: the attendance types
// (webInterface/AttenceTypeList); a teacher's students with today's records of a type, or a
// student's records of a type this week (webInterface/attence); a teacher signs students in
// (webInterface/attencesign, body {"teacherid","stuid":[...],"type"}); the face-recognition
// records of a student's device (webInterface/FaceRead) and of a teacher's students
// (webInterface/FaceTeacher).
package stubserver.school;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class AttendanceRoutes {

    private AttendanceRoutes() {
    }

    static void register(SchoolServer server) {
        server.on("webInterface/AttenceTypeList", params -> types(server));
        server.on("webInterface/attence", params -> attendance(server, params));
        server.on("webInterface/attencesign", params -> sign(server, params));
        server.on("webInterface/FaceRead", params -> faceRead(server, params));
        server.on("webInterface/FaceTeacher", params -> faceTeacher(server, params));
    }

    private static JsonObject types(SchoolServer server) {
        JsonObject reply = new JsonObject();
        reply.addProperty("state", "200");
        reply.add("data", server.state().getAsJsonArray("attendanceTypes"));
        return reply;
    }

    /**
     * isteacher=1: each student of the teacher's classes, one entry a record of today of the type
     * (id, name, time in epoch seconds, inout), or one with empty time and inout; else the records
     * of student userid of the type this week (inout, weekday "1" Monday to "7", recordtime HH:mm,
     * imgurl).
     */
    private static JsonArray attendance(SchoolServer server, Map<String, String> params) {
        JsonArray list = new JsonArray();
        String type = String.valueOf(params.get("type"));
        if ("1".equals(params.get("isteacher"))) {
            Calendar day = day(new Date());
            for (JsonObject student : students(server, String.valueOf(params.get("userid")))) {
                int found = 0;
                for (JsonObject r : records(server, student, type)) {
                    if (day.equals(day(new Date(r.get("time").getAsLong() * 1000L)))) {
                        list.add(teacherEntry(student, r.get("time").getAsString(), r.get("inout").getAsString()));
                        found++;
                    }
                }
                if (found == 0) {
                    list.add(teacherEntry(student, "", ""));
                }
            }
            return list;
        }
        JsonObject student = server.find("students", "id", String.valueOf(params.get("userid")));
        if (student == null) {
            return list;
        }
        Calendar monday = day(new Date());
        monday.add(Calendar.DAY_OF_MONTH, -(weekday(monday) - 1));
        for (JsonObject r : records(server, student, type)) {
            Date time = new Date(r.get("time").getAsLong() * 1000L);
            if (day(time).before(monday) || (time.getTime() - monday.getTimeInMillis()) >= 7 * 86400_000L) {
                continue;
            }
            JsonObject entry = new JsonObject();
            entry.add("inout", r.get("inout"));
            entry.addProperty("weekday", String.valueOf(weekday(day(time))));
            entry.addProperty("recordtime", new SimpleDateFormat("HH:mm").format(time));
            entry.add("imgurl", r.get("imgurl"));
            list.add(entry);
        }
        return list;
    }

    /** Each student named, if of the teacher's classes, gets an in record of the type now. */
    private static JsonObject sign(SchoolServer server, Map<String, String> params) {
        JsonObject body = JsonParser.parseString(String.valueOf(params.get("body"))).getAsJsonObject();
        List<JsonObject> students = students(server, body.get("teacherid").getAsString());
        JsonArray ids = body.getAsJsonArray("stuid");
        int signed = 0;
        for (JsonObject student : students) {
            if (ids.contains(student.get("id"))) {
                JsonObject record = new JsonObject();
                record.add("studentid", student.get("id"));
                record.addProperty("type", body.get("type").getAsString());
                record.addProperty("inout", "0");
                record.addProperty("time", String.valueOf(System.currentTimeMillis() / 1000L));
                record.addProperty("imgurl", "");
                server.state().getAsJsonArray("attendance").add(record);
                signed++;
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("state", signed == ids.size() && signed > 0 ? 200 : 201);
        return reply;
    }

    /** The face records of the student whose device number is DeviceId, one object each. */
    private static JsonArray faceRead(SchoolServer server, Map<String, String> params) {
        JsonArray list = new JsonArray();
        for (JsonElement e : server.state().getAsJsonArray("students")) {
            JsonObject student = e.getAsJsonObject();
            for (JsonElement d : student.getAsJsonArray("devices")) {
                if (d.getAsJsonObject().get("tel").getAsString().equals(params.get("DeviceId"))) {
                    faceRecords(server, student).forEach(list::add);
                }
            }
        }
        return list;
    }

    /** The face records of the teacher's students, one array a student and a day. */
    private static JsonArray faceTeacher(SchoolServer server, Map<String, String> params) {
        JsonArray list = new JsonArray();
        for (JsonObject student : students(server, String.valueOf(params.get("userid")))) {
            Map<String, JsonArray> days = new LinkedHashMap<>();
            for (JsonObject r : faceRecords(server, student)) {
                days.computeIfAbsent(r.get("SnapTime").getAsString().substring(0, 10), k -> new JsonArray()).add(r);
            }
            days.values().forEach(list::add);
        }
        return list;
    }

    private static List<JsonObject> faceRecords(SchoolServer server, JsonObject student) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : server.state().getAsJsonArray("faceRecords")) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("studentid").equals(student.get("id"))) {
                JsonObject record = new JsonObject();
                record.add("PicName", student.get("name"));
                record.add("SnapTime", r.get("SnapTime"));
                try {
                    Date time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(r.get("SnapTime").getAsString());
                    record.addProperty("week", String.valueOf(weekday(day(time))));
                } catch (ParseException ex) {
                    throw new IllegalStateException(ex);
                }
                record.add("access", r.get("access"));
                record.add("img_url", r.get("img_url"));
                list.add(record);
            }
        }
        return list;
    }

    /** The students of the classes of teacher teacherId, in the order of the seed. */
    private static List<JsonObject> students(SchoolServer server, String teacherId) {
        List<JsonObject> list = new ArrayList<>();
        JsonObject teacher = server.find("teachers", "id", teacherId);
        if (teacher != null) {
            for (JsonElement e : server.state().getAsJsonArray("students")) {
                if (teacher.getAsJsonArray("classids").contains(e.getAsJsonObject().get("classid"))) {
                    list.add(e.getAsJsonObject());
                }
            }
        }
        return list;
    }

    private static List<JsonObject> records(SchoolServer server, JsonObject student, String type) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : server.state().getAsJsonArray("attendance")) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("studentid").equals(student.get("id")) && r.get("type").getAsString().equals(type)) {
                list.add(r);
            }
        }
        return list;
    }

    private static JsonObject teacherEntry(JsonObject student, String time, String inout) {
        JsonObject entry = new JsonObject();
        entry.add("id", student.get("id"));
        entry.add("name", student.get("name"));
        entry.addProperty("time", time);
        entry.addProperty("inout", inout);
        return entry;
    }

    /** Midnight of the day of the time. */
    private static Calendar day(Date time) {
        Calendar c = Calendar.getInstance();
        c.setTime(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /** 1 for Monday to 7 for Sunday. */
    private static int weekday(Calendar day) {
        return (day.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
    }
}
