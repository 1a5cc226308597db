package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/** The start area's endpoints: home banners, recommended goods, the news lists and the newest app version. */
final class StartRoutes {

    /** News rows per page. */
    static final int NEWS_PAGE_SIZE = 10;

    private StartRoutes() {
    }

    static void register(Router r) {
        r.path("/home/index/banner", req -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("banner", store().get("banners"));
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("code", 10000);
            reply.put("msg", "");
            reply.put("data", data);
            return reply;
        });
        r.path("/pss/product/recommendedproducts", req -> Reply.ret(10000, "", store().get("goods")));
        r.path("/home/Listn/getNewsList", req -> {
            int page = req.param("page").isEmpty() ? 1 : Integer.parseInt(req.param("page"));
            JsonArray rows = new JsonArray();
            int skip = (page - 1) * NEWS_PAGE_SIZE;
            for (JsonElement news : store().getAsJsonArray("news")) {
                if (!news.getAsJsonObject().get("type").getAsString().equals(req.param("type")))
                    continue;
                if (skip-- <= 0 && rows.size() < NEWS_PAGE_SIZE)
                    rows.add(news);
            }
            return rows.size() == 0 ? Reply.code(420, "没有更多数据", null) : Reply.code(10000, "", rows);
        });
        r.path("/home/login/version", req -> Reply.code(10000, "", store().get("version")));
    }

    private static JsonObject store() {
        return Backend.data("start");
    }
}
