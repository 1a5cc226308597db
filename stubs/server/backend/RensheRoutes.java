package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The renshe area's endpoints: a logged-in user's social-security records (stubs/data/renshe.json,
 * "records" by uid), medical institutions by type and news by type, in the code envelope. A user
 * without such a record, or a page past the end of a list, gets code 420.
 */
final class RensheRoutes {

    private RensheRoutes() {
    }

    static void register(Router r) {
        r.path("/home/index/getUserInfo", req -> {
            JsonObject user = req.user();
            JsonObject person = record(req, "person");
            if (user == null || person == null)
                return noData();
            JsonObject out = person.deepCopy();
            out.add("user_name", user.get("name"));
            out.add("user_tel", user.get("phone"));
            out.add("card_img", user.get("card_img"));
            return Reply.code(10000, "ok", out);
        });
        single(r, "/home/Medical/getMedicalUser", "enrollment");
        single(r, "/home/Medical/getQuancun", "cardLoad");
        single(r, "/home/index/getCompany", "company");
        single(r, "/home/Medical/getMedicalInfo", "card");
        single(r, "/index/getUnemployed", "unemployed");
        single(r, "/home/user/user_balance", "balance");
        single(r, "/home/Medical/getMedical", "designated");
        r.path("/home/index/get_schedule", req -> {
            JsonElement schedule = record(req, "schedule");
            if (schedule == null)
                return noData();
            JsonObject out = new JsonObject();
            out.add("schedule", schedule);
            return Reply.code(10000, "ok", out);
        });
        paged(r, "/home/Medical/getMedicalReim", "reimbursements");
        paged(r, "/home/medical/medicalBlockade", "blockades");
        r.path("/home/medical/getInstitution", req -> page(req, ofType(Backend.data("renshe").getAsJsonArray("institutions"), req)));
        r.path("/home/Listn/getNewsList", req -> page(req, ofType(Backend.data("renshe").getAsJsonArray("news"), req)));
    }

    /** The requesting user's record of the given kind, or null. */
    @SuppressWarnings("unchecked")
    private static <T extends JsonElement> T record(Req req, String kind) {
        JsonObject user = req.user();
        JsonObject records = Backend.data("renshe").getAsJsonObject("records");
        JsonObject mine = user == null ? null : records.getAsJsonObject(user.get("uid").getAsString());
        return mine == null ? null : (T) mine.get(kind);
    }

    private static Object noData() {
        return Reply.code(420, "暂无数据", null);
    }

    private static void single(Router r, String path, String kind) {
        r.path(path, req -> {
            JsonElement data = record(req, kind);
            return data == null ? noData() : Reply.code(10000, "ok", data);
        });
    }

    private static void paged(Router r, String path, String kind) {
        r.path(path, req -> {
            JsonArray list = record(req, kind);
            return page(req, list == null ? new JsonArray() : list);
        });
    }

    private static JsonArray ofType(JsonArray all, Req req) {
        JsonArray out = new JsonArray();
        for (JsonElement e : all) {
            if (e.getAsJsonObject().get("type").getAsString().equals(req.param("type")))
                out.add(e);
        }
        return out;
    }

    /** The page named by pagenum (from 1) of pagesize rows (10 when absent). */
    private static Object page(Req req, JsonArray list) {
        int num = req.param("pagenum").isEmpty() ? 1 : Integer.parseInt(req.param("pagenum"));
        int size = req.param("pagesize").isEmpty() ? 10 : Integer.parseInt(req.param("pagesize"));
        JsonArray out = new JsonArray();
        for (int i = (num - 1) * size; i < Math.min(list.size(), num * size); i++)
            out.add(list.get(i));
        if (out.size() == 0)
            return Reply.code(420, num > 1 ? "没有更多数据" : "暂无数据", null);
        return Reply.code(10000, "ok", out);
    }
}
