package backend;

import com.google.gson.JsonObject;

/** The endpoints that the base classes call: version check, user info, real-name check. */
final class NetworkRoutes {

    private NetworkRoutes() {
    }

    static void register(Router r) {
        r.path("/home/login/version", req -> {
            JsonObject latest = Backend.data("network").getAsJsonObject("version");
            return newer(latest.get("serverVersion").getAsString(), req.param("version"))
                    ? Reply.code(10000, "", latest) : Reply.code(10001, "已是最新版本", null);
        });
        r.service("UserCenter.UserInfo", req -> {
            JsonObject user = req.user();
            if (user == null)
                return Reply.ret(401, "请重新登录", null);
            JsonObject content = new JsonObject();
            for (String field : new String[]{"uid", "name", "phone", "head_img"})
                content.add(field, user.get(field));
            return Reply.ret(10000, "", content);
        });
        r.service("UserCenter.CheckRealname", req -> {
            JsonObject user = req.user();
            if (user == null)
                return Reply.ret(401, "请重新登录", null);
            JsonObject content = new JsonObject();
            for (String field : new String[]{"is_realname", "real_name", "is_paypasswd"})
                content.add(field, user.get(field));
            content.addProperty("trans_passwd", user.get("trans_passwd").getAsString().matches("0?") ? 0 : 1);
            return Reply.ret(10000, "", content);
        });
    }

    /** Whether dotted version a is above b (an empty b is below every version). */
    static boolean newer(String a, String b) {
        String[] x = a.split("\\."), y = b.isEmpty() ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0, q = i < y.length ? Integer.parseInt(y[i].replaceAll("\\D", "")) : 0;
            if (p != q)
                return p > q;
        }
        return false;
    }
}
