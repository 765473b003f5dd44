// Stands in for the school backend's feature-video list (webInterface/VideoList: an object of
// name to address) and the help robot's routes (helper/typeList, helper/questionList&fid=TYPE),
// answered from the stored videos, help types and help questions.
package stubserver.school;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

final class MediaRoutes {

    private MediaRoutes() {
    }

    static void register(SchoolServer server) {
        server.on("webInterface/VideoList", params -> videos(server));
        server.on("helper/typeList", params -> help(server, "typelist", null));
        server.on("helper/questionList", params -> help(server, "questionlist", String.valueOf(params.get("fid"))));
    }

    private static JsonObject videos(SchoolServer server) {
        JsonObject reply = new JsonObject();
        for (JsonElement e : server.state().getAsJsonArray("videos")) {
            reply.add(e.getAsJsonObject().get("name").getAsString(), e.getAsJsonObject().get("url"));
        }
        return reply;
    }

    /** The help types (fid null), else the questions of type fid with their answers. */
    private static JsonObject help(SchoolServer server, String key, String fid) {
        JsonArray list = new JsonArray();
        for (JsonElement e : server.state().getAsJsonArray(fid == null ? "helpTypes" : "helpQuestions")) {
            JsonObject item = e.getAsJsonObject();
            if (fid == null || item.get("fid").getAsString().equals(fid)) {
                JsonObject bean = item.deepCopy();
                bean.remove("fid");
                list.add(bean);
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("state", 200);
        reply.add(key, list);
        return reply;
    }
}
