// Stands in for the school backend's score routes: a teacher lists a class's exams
// (webInterface/cexam) and a subject's results (webInterface/score2), creates an exam
// (webInterface/addExam, JSON body) and uploads a subject's score pictures (webInterface/scorepic,
// headers SENDUID, EXAMID, COURSEID, the picture as the body); a parent lists a child's exams with
// the child's scores and the pictures (webInterface/score).
package stubserver.school;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

import stubserver.StubServers;

final class ScoreRoutes {

    private ScoreRoutes() {
    }

    static void register(SchoolServer server) {
        server.on("webInterface/cexam", params -> exams(server, params));
        server.on("webInterface/score2", params -> subject(server, params));
        server.on("webInterface/addExam", params -> addExam(server, params));
        server.on("webInterface/scorepic", params -> picture(server, params));
        server.on("webInterface/score", params -> childScores(server, params));
    }

    /** {state, state_msg, data_list}: the class's exams, each with its scored and pictured subjects. */
    private static JsonObject exams(SchoolServer server, Map<String, String> params) {
        JsonObject reply = new JsonObject();
        if (server.find("teachers", "id", String.valueOf(params.get("teacherid"))) == null) {
            return state(reply, 201, "教师不存在");
        }
        JsonArray list = new JsonArray();
        for (JsonObject exam : classExams(server, params.get("schoolid"), params.get("classid"))) {
            JsonObject item = new JsonObject();
            item.add("exam_title", exam.get("title"));
            item.add("exam_id", exam.get("id"));
            JsonArray subjects = new JsonArray();
            JsonArray pictured = new JsonArray();
            for (JsonElement e : exam.getAsJsonArray("subjects")) {
                JsonObject s = e.getAsJsonObject();
                String id = s.get("courseid").getAsString();
                String name = server.find("courses", "id", id).get("name").getAsString();
                if (s.getAsJsonObject("scores").size() > 0) {
                    JsonObject subject = new JsonObject();
                    subject.addProperty("subject_title", name);
                    subject.addProperty("subject_id", id);
                    subjects.add(subject);
                }
                if (s.getAsJsonArray("images").size() > 0) {
                    JsonObject pic = new JsonObject();
                    pic.addProperty("course_name", name);
                    pic.addProperty("course_id", id);
                    pictured.add(pic);
                }
            }
            item.add("subjects_list", subjects);
            item.add("score_pic_list", pictured);
            list.add(item);
        }
        reply.add("data_list", list);
        return state(reply, 200, "成功");
    }

    /** One subject of an exam: every student's score, the average, the highest score, the pictures. */
    private static JsonObject subject(SchoolServer server, Map<String, String> params) {
        JsonObject reply = new JsonObject();
        JsonObject exam = server.find("exams", "id", String.valueOf(params.get("examid")));
        JsonObject subject = exam == null ? null : StubServers.find(exam, "subjects", "courseid", String.valueOf(params.get("subjectid")));
        if (subject == null) {
            return reply;
        }
        JsonArray scores = new JsonArray();
        for (Map.Entry<String, JsonElement> e : subject.getAsJsonObject("scores").entrySet()) {
            JsonObject score = new JsonObject();
            score.add("student_name", server.find("students", "id", e.getKey()).get("name"));
            score.add("student_score", e.getValue());
            scores.add(score);
        }
        reply.add("score_list", scores);
        double[] avgTop = avgTop(subject);
        reply.addProperty("average_score", avgTop[0]);
        reply.addProperty("highest_score", number(avgTop[1]));
        reply.add("score_pic_list", pictures(server, subject));
        return reply;
    }

    /** Body {name, classid, schoolid, local}: the exam stored, its id answered as examid. */
    private static JsonObject addExam(SchoolServer server, Map<String, String> params) {
        JsonObject body = JsonParser.parseString(String.valueOf(params.get("body"))).getAsJsonObject();
        JsonObject reply = new JsonObject();
        String schoolid = server.state().getAsJsonObject("school").get("id").getAsString();
        if (!body.has("name") || body.get("name").getAsString().isEmpty()
                || server.find("classes", "id", body.get("classid").getAsString()) == null
                || !schoolid.equals(body.get("schoolid").getAsString())) {
            return state(reply, 201, "考试创建失败");
        }
        JsonArray exams = server.state().getAsJsonArray("exams");
        JsonObject exam = new JsonObject();
        exam.addProperty("id", String.valueOf(exams.size() + 1));
        exam.add("title", body.get("name"));
        exam.add("schoolid", body.get("schoolid"));
        exam.add("classid", body.get("classid"));
        exam.add("local", body.get("local"));
        exam.add("subjects", new JsonArray());
        exams.add(exam);
        reply.addProperty("examid", exam.get("id").getAsString());
        return state(reply, 200, "考试创建成功");
    }

    /** A score picture of a course of an exam, sent by a teacher; 201 and nothing stored when refused. */
    private static JsonObject picture(SchoolServer server, Map<String, String> params) {
        JsonObject reply = new JsonObject();
        JsonObject exam = server.find("exams", "id", String.valueOf(params.get("examid")));
        String courseid = String.valueOf(params.get("courseid"));
        if (exam == null || server.find("courses", "id", courseid) == null || !params.containsKey("file")
                || server.find("teachers", "id", String.valueOf(params.get("senduid"))) == null) {
            return state(reply, 201, "成绩图片上传失败");
        }
        JsonObject subject = StubServers.find(exam, "subjects", "courseid", courseid);
        if (subject == null) {
            subject = new JsonObject();
            subject.addProperty("courseid", courseid);
            subject.add("scores", new JsonObject());
            subject.add("images", new JsonArray());
            exam.getAsJsonArray("subjects").add(subject);
        }
        JsonArray images = subject.getAsJsonArray("images");
        String name = "ex" + exam.get("id").getAsString() + "_" + courseid + "_" + (images.size() + 1) + ".jpg";
        server.storeFile(name, params.get("file"));
        images.add(name);
        return state(reply, 200, "成绩发布成功");
    }

    /** A bare list (the app wraps it): each exam of the child's class with the child's scores and the pictures. */
    private static JsonArray childScores(SchoolServer server, Map<String, String> params) {
        JsonArray list = new JsonArray();
        String student = String.valueOf(params.get("userid"));
        JsonObject child = server.find("students", "id", student);
        if (child == null || !child.get("classid").getAsString().equals(params.get("classid"))) {
            return list;
        }
        for (JsonObject exam : classExams(server, params.get("schoolid"), params.get("classid"))) {
            JsonArray scores = new JsonArray();
            JsonArray pictures = new JsonArray();
            for (JsonElement e : exam.getAsJsonArray("subjects")) {
                JsonObject s = e.getAsJsonObject();
                if (s.getAsJsonObject("scores").has(student)) {
                    double[] avgTop = avgTop(s);
                    JsonObject score = new JsonObject();
                    score.add("course", server.find("courses", "id", s.get("courseid").getAsString()).get("name"));
                    score.add("score", s.getAsJsonObject("scores").get(student));
                    score.addProperty("avg", avgTop[0]);
                    score.addProperty("top", number(avgTop[1]));
                    scores.add(score);
                }
                pictures.addAll(pictures(server, s));
            }
            JsonObject item = new JsonObject();
            item.add("title", exam.get("title"));
            item.add("scoreList", scores);
            item.add("score_pic_list", pictures);
            list.add(item);
        }
        return list;
    }

    /** The exams of a class of the school, newest first. */
    private static java.util.List<JsonObject> classExams(SchoolServer server, String schoolid, String classid) {
        java.util.List<JsonObject> list = new java.util.ArrayList<>();
        for (JsonElement e : server.state().getAsJsonArray("exams")) {
            JsonObject exam = e.getAsJsonObject();
            if (exam.get("schoolid").getAsString().equals(schoolid) && exam.get("classid").getAsString().equals(classid)) {
                list.add(0, exam);
            }
        }
        return list;
    }

    private static JsonArray pictures(SchoolServer server, JsonObject subject) {
        JsonArray list = new JsonArray();
        for (JsonElement name : subject.getAsJsonArray("images")) {
            JsonObject pic = new JsonObject();
            pic.addProperty("image", server.fileUrl(name.getAsString()));
            list.add(pic);
        }
        return list;
    }

    /** The average and the highest of a subject's scores. */
    private static double[] avgTop(JsonObject subject) {
        double sum = 0;
        double top = 0;
        JsonObject scores = subject.getAsJsonObject("scores");
        for (Map.Entry<String, JsonElement> e : scores.entrySet()) {
            double v = e.getValue().getAsDouble();
            sum += v;
            top = Math.max(top, v);
        }
        return new double[] {scores.size() == 0 ? 0 : sum / scores.size(), top};
    }

    private static String number(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
    }

    private static JsonObject state(JsonObject reply, int state, String msg) {
        reply.addProperty("state", state);
        reply.addProperty("state_msg", msg);
        return reply;
    }
}
