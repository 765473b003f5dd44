// Stands in for the school backend's shop and payment routes: whether the school's shop is open
// (pay/mallStatus) and its packages (pay/productList); a buyer's real-name details
// (pay/idCardInfo, JSON body) and their three ID photos (pay/multimedia, type front, back or
// group); orders (pay/submitOrder: a new order, or payid for an unpaid one, answered with a WeChat
// prepay; pay/payHistory, pay/payDetail), the hotline (pay/getTel) and which students of a
// teacher's classes have a paid device order (credits/getStudentList). Prices and fees are in fen.
// An order is stored unpaid (paystatus 0); no route marks it paid (the payment platform would).
package stubserver.school;

import static stubserver.school.SchoolServer.reply;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.UUID;

final class ShopRoutes {

    private ShopRoutes() {
    }

    static void register(SchoolServer server) {
        server.on("pay/mallStatus", params -> mallStatus(server, params));
        server.on("pay/productList", params -> products(server, params));
        server.on("pay/idCardInfo", params -> idCardInfo(server, params));
        server.on("pay/multimedia", params -> idCardPhoto(server, params));
        server.on("pay/submitOrder", params -> submit(server, params));
        server.on("pay/payHistory", params -> history(server, params));
        server.on("pay/payDetail", params -> detail(server, params));
        server.on("pay/getTel", params -> tel(server, params));
        server.on("credits/getStudentList", params -> classStudents(server, params));
    }

    /** The school of the request, or null when schoolid is another. */
    private static JsonObject school(SchoolServer server, Map<String, String> params) {
        JsonObject school = server.state().getAsJsonObject("school");
        return school.get("id").getAsString().equals(params.get("schoolid")) ? school : null;
    }

    private static JsonObject mallStatus(SchoolServer server, Map<String, String> params) {
        JsonObject school = school(server, params);
        if (school == null) {
            return reply(201, "学校不存在");
        }
        JsonObject reply = reply(200, "");
        reply.add("mallstatus", school.get("mallstatus"));
        return reply;
    }

    private static JsonObject products(SchoolServer server, Map<String, String> params) {
        boolean known = school(server, params) != null;
        JsonObject reply = reply(known ? 200 : 201, known ? "" : "学校不存在");
        reply.add("data", known ? server.state().getAsJsonArray("products") : new JsonArray());
        return reply;
    }

    private static JsonObject tel(SchoolServer server, Map<String, String> params) {
        JsonObject school = school(server, params);
        if (school == null) {
            return reply(201, "学校不存在");
        }
        JsonObject reply = reply(200, "");
        reply.add("tel", school.get("tel"));
        return reply;
    }

    /** True when the student is a child of the parent. */
    private static boolean child(SchoolServer server, String parentId, String studentId) {
        JsonObject student = server.find("students", "id", studentId);
        return student != null && server.find("parents", "id", parentId) != null
                && student.getAsJsonArray("parents").contains(new JsonPrimitive(parentId));
    }

    private static JsonObject idCardInfo(SchoolServer server, Map<String, String> params) {
        JsonObject info = JsonParser.parseString(params.get("body")).getAsJsonObject();
        if (!child(server, info.get("parentid").getAsString(), info.get("studentid").getAsString())) {
            return reply(201, "学生信息有误");
        }
        for (String field : new String[]{"truename", "idcardnum", "idcardaddr", "productname"}) {
            if (!info.has(field) || info.get(field).getAsString().isEmpty()) {
                return reply(201, "信息不完整");
            }
        }
        JsonObject stored = info.deepCopy();
        stored.add("photos", new JsonObject());
        server.state().getAsJsonArray("idcards").add(stored);
        return reply(200, "提交成功");
    }

    /** One ID photo (front, back or group) of details the parent posted, by its ID number. */
    private static JsonObject idCardPhoto(SchoolServer server, Map<String, String> params) {
        JsonObject card = null;
        for (JsonElement e : server.state().getAsJsonArray("idcards")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("idcardnum").getAsString().equals(params.get("idcardinfoid"))
                    && c.get("parentid").getAsString().equals(params.get("parentid"))) {
                card = c;
            }
        }
        String type = String.valueOf(params.get("type"));
        if (card == null || !params.containsKey("file") || !type.matches("front|back|group")) {
            return reply(201, "上传失败");
        }
        String name = "idcard_" + card.get("idcardnum").getAsString() + "_" + type + "." + params.get("filetype");
        server.storeFile(name, params.get("file"));
        card.getAsJsonObject("photos").addProperty(type, name);
        return reply(200, "上传成功");
    }

    /**
     * A new order (its fee must be the products' total) or, with payid, the buyer's unpaid order
     * paid again; either is answered with a WeChat prepay and stays unpaid.
     */
    private static JsonObject submit(SchoolServer server, Map<String, String> params) {
        JsonObject order = JsonParser.parseString(params.get("body")).getAsJsonObject();
        String parentId = order.get("parentid").getAsString();
        if (!child(server, parentId, order.get("studentid").getAsString())) {
            return reply(201, "学生信息有误");
        }
        int total = 0;
        String productId = null;
        for (JsonElement e : order.getAsJsonArray("products")) {
            JsonObject p = e.getAsJsonObject();
            JsonObject product = server.find("products", "id", p.get("productid").getAsString());
            if (product == null || p.get("number").getAsInt() < 1) {
                return reply(201, "商品不存在");
            }
            total += product.get("price").getAsInt() * p.get("number").getAsInt();
            productId = product.get("id").getAsString();
        }
        if (productId == null || order.get("fee").getAsInt() != total) {
            return reply(201, "订单金额有误");
        }
        JsonArray orders = server.state().getAsJsonArray("orders");
        JsonObject stored;
        if (order.has("payid")) {
            stored = server.find("orders", "id", order.get("payid").getAsString());
            if (stored == null || !stored.get("parentid").getAsString().equals(parentId)) {
                return reply(201, "订单不存在");
            }
            if (stored.get("paystatus").getAsInt() == 1) {
                return reply(201, "订单已支付");
            }
        } else {
            int id = 0;
            for (JsonElement e : orders) {
                id = Math.max(id, e.getAsJsonObject().get("id").getAsInt());
            }
            stored = new JsonObject();
            stored.addProperty("id", id + 1);
            stored.addProperty("outtradeno", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (id + 1));
            stored.add("parentid", order.get("parentid"));
            stored.add("studentid", order.get("studentid"));
            stored.addProperty("productid", productId);
            stored.addProperty("fee", total);
            stored.addProperty("paystatus", 0);
            orders.add(stored);
        }
        stored.add("paytype", order.get("paytype"));
        JsonObject wxpay = server.state().getAsJsonObject("wxpay");
        JsonObject reply = reply(200, "");
        reply.add("id", stored.get("id"));
        reply.add("outtradeno", stored.get("outtradeno"));
        reply.add("appid", wxpay.get("appid"));
        reply.add("partnerid", wxpay.get("partnerid"));
        // The prepay id is built here from "wx" and the order's trade number, where WeChat Pay
        // issues the prepay id from its own order API; nothing here contacts WeChat.
        reply.addProperty("prepayid", "wx" + stored.get("outtradeno").getAsString());
        reply.addProperty("package", "Sign=WXPay");
        reply.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
        reply.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        // The sign is only the hex hashCode of the reply as built so far, where WeChat Pay's
        // app-payment sign is computed over the appid, partnerid, prepayid, package, noncestr and
        // timestamp fields with the merchant's key.
        reply.addProperty("sign", Integer.toHexString(reply.toString().hashCode()));
        return reply;
    }

    /** An order as the order list reads it: its package's name, content, picture and unit. */
    private static JsonObject listed(SchoolServer server, JsonObject order) {
        JsonObject product = server.find("products", "id", order.get("productid").getAsString());
        JsonObject item = new JsonObject();
        for (String field : new String[]{"id", "productid", "fee", "outtradeno", "paystatus"}) {
            item.add(field, order.get(field));
        }
        for (String field : new String[]{"name", "content", "thumb", "unitname"}) {
            item.add(field, product.get(field));
        }
        return item;
    }

    /** The parent's orders for the student, newest first. */
    private static JsonObject history(SchoolServer server, Map<String, String> params) {
        JsonArray orders = server.state().getAsJsonArray("orders");
        JsonArray data = new JsonArray();
        for (int i = orders.size() - 1; i >= 0; i--) {
            JsonObject o = orders.get(i).getAsJsonObject();
            if (o.get("parentid").getAsString().equals(params.get("parentid"))
                    && o.get("studentid").getAsString().equals(params.get("studentid"))) {
                data.add(listed(server, o));
            }
        }
        JsonObject reply = reply(200, "");
        reply.add("data", data);
        return reply;
    }

    /** The ordered package; its price is what the order cost. */
    private static JsonObject detail(SchoolServer server, Map<String, String> params) {
        JsonObject order = server.find("orders", "id", String.valueOf(params.get("id")));
        if (order == null) {
            return reply(201, "订单不存在");
        }
        JsonObject product = server.find("products", "id", order.get("productid").getAsString());
        JsonObject reply = reply(200, "");
        for (String field : new String[]{"name", "content", "desc", "thumb", "unitname", "sub"}) {
            reply.add(field, product.get(field));
        }
        reply.add("price", order.get("fee"));
        return reply;
    }

    /** Each class of the teacher with its students; isbuy 1 for a student with a paid order. */
    private static JsonObject classStudents(SchoolServer server, Map<String, String> params) {
        JsonObject teacher = server.find("teachers", "id", String.valueOf(params.get("teacherid")));
        if (teacher == null) {
            return reply(201, "老师不存在");
        }
        JsonArray classes = new JsonArray();
        for (JsonElement classId : teacher.getAsJsonArray("classids")) {
            JsonArray students = new JsonArray();
            for (JsonElement e : server.state().getAsJsonArray("students")) {
                JsonObject s = e.getAsJsonObject();
                if (s.get("classid").equals(classId)) {
                    JsonObject student = new JsonObject();
                    student.add("id", s.get("id"));
                    student.add("name", s.get("name"));
                    student.addProperty("isbuy", paid(server, s.get("id").getAsString()) ? 1 : 0);
                    students.add(student);
                }
            }
            JsonObject clazz = new JsonObject();
            clazz.add("id", classId);
            clazz.add("name", server.find("classes", "id", classId.getAsString()).get("name"));
            clazz.add("students", students);
            classes.add(clazz);
        }
        JsonObject reply = reply(200, "");
        reply.add("classes", classes);
        return reply;
    }

    private static boolean paid(SchoolServer server, String studentId) {
        for (JsonElement e : server.state().getAsJsonArray("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("studentid").getAsString().equals(studentId) && o.get("paystatus").getAsInt() == 1) {
                return true;
            }
        }
        return false;
    }
}
