package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The start area's endpoints: home banners, which are also the ads of their ads_id, and the recommended goods, which
 * are the mall's goods (the news lists are in RensheRoutes, the version check in NetworkRoutes).
 */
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
        r.service("Ads.getAds", req -> {
            JsonArray ads = new JsonArray();
            for (JsonElement e : store().getAsJsonArray("banners")) {
                JsonObject banner = e.getAsJsonObject();
                if (banner.get("ads_id").getAsString().equals(req.param("ads_id"))) {
                    JsonObject ad = new JsonObject();
                    ad.add("ad_code", banner.get("img_url"));
                    ad.add("ad_link", banner.get("web_url"));
                    ads.add(ad);
                }
            }
            return ads.size() == 0 ? Reply.ret(420, "暂无广告", null) : Reply.ret(10000, "", ads);
        });
        r.path("/pss/product/recommendedproducts", req -> Reply.ret(10000, "", Backend.data("mall").get("goods")));
    }

    private static JsonObject store() {
        return Backend.data("start");
    }
}
