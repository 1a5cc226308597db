package backend;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/** The start area's endpoints: home banners, recommended goods (the news lists are in RensheRoutes, the version check in NetworkRoutes). */
final class StartRoutes {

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
    }

    private static JsonObject store() {
        return Backend.data("start");
    }
}
