package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** The pay area's endpoints: agent orders (history, detail, renew, end) and the payment records. */
final class PayRoutes {

    private PayRoutes() {
    }

    static void register(Router r) {
        r.service("Agent.Applyhistory", req -> {
            JsonArray page = page(orders(req), req.param("page"), 10);
            return page.size() == 0 ? Reply.ret(420, "暂无申请记录", null) : Reply.ret(10000, "", history(page));
        });
        r.service("Agent.Applyinfo", req -> {
            JsonObject order = order(req, req.param("order_id"));
            if (order == null)
                return Reply.ret(400, "订单不存在", null);
            JsonObject content = new JsonObject();
            JsonArray info = new JsonArray();
            info.add(order);
            content.add("info", info);
            return Reply.ret(10000, "", content);
        });
        r.service("Agent.Rebuyorder", req -> {
            JsonObject order = order(req, req.param("id"));
            JsonObject renew = order == null ? null : handle(order, 2);
            if (renew == null || "2".equals(text(renew, "status")))
                return Reply.ret(400, "该订单不能续期", null);
            int days = Integer.parseInt(order.get("lock_deadline_day").getAsString().replaceAll("\\D", "")) + 30;
            order.addProperty("lock_deadline_day", days + "天");
            renew.addProperty("status", "2");
            return Reply.ret(10000, "", "续期成功，锁定期延长至" + days + "天");
        });
        r.service("Agent.Endorder", req -> {
            JsonObject order = order(req, req.param("id"));
            if (order == null || handle(order, 3) == null)
                return Reply.ret(400, "该订单不能转出保证金", null);
            String deposit = order.get("free_cash_deposit").getAsString();
            order.addProperty("free_cash_deposit", "0.00");
            order.addProperty("status", "已转出");
            order.add("handle", new JsonArray());
            JsonObject content = new JsonObject();
            content.addProperty("msg", "保证金" + deposit + "元已转出");
            return Reply.ret(10000, "", content);
        });
        r.path("/home/Medical/getMedicalPaycost", req -> {
            JsonObject user = req.user();
            JsonElement records = user == null ? null : Backend.data("pay").getAsJsonObject("paycost").get(user.get("uid").getAsString());
            JsonArray page = page(records == null ? new JsonArray() : records.getAsJsonArray(), req.param("pagenum"), 10);
            return page.size() == 0 ? Reply.code(420, "暂无缴费信息", null) : Reply.code(10000, "", page);
        });
    }

    /** The agent orders of the request's user (a new user starts with none). */
    private static JsonArray orders(Req req) {
        JsonObject user = req.user();
        JsonObject all = Backend.data("pay").getAsJsonObject("agent_orders");
        if (user == null)
            return new JsonArray();
        String uid = user.get("uid").getAsString();
        if (!all.has(uid))
            all.add(uid, new JsonArray());
        return all.getAsJsonArray(uid);
    }

    private static JsonObject order(Req req, String id) {
        for (JsonElement order : orders(req))
            if (order.getAsJsonObject().get("id").getAsString().equals(id))
                return order.getAsJsonObject();
        return null;
    }

    private static JsonObject handle(JsonObject order, int id) {
        for (JsonElement handle : order.getAsJsonArray("handle"))
            if (handle.getAsJsonObject().get("id").getAsInt() == id)
                return handle.getAsJsonObject();
        return null;
    }

    private static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static JsonObject history(JsonArray orders) {
        JsonObject content = new JsonObject();
        content.add("history", orders);
        return content;
    }

    /** One page (from 1) of a list; an absent page is the first. */
    private static JsonArray page(JsonArray all, String page, int size) {
        int from = ((page.isEmpty() ? 1 : Integer.parseInt(page)) - 1) * size;
        JsonArray part = new JsonArray();
        for (int i = Math.max(from, 0); i < Math.min(from + size, all.size()); i++)
            part.add(all.get(i));
        return part;
    }
}
