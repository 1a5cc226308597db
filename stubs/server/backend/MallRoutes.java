package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The mall area's endpoints (stand-in): goods with their pictures and comments, per-user carts and
 * address books, orders with their states, installment orders and payment methods, all kept in
 * stubs/data/mall.json and changed as the app asks.
 */
final class MallRoutes {

    private MallRoutes() {
    }

    static void register(Router r) {
        r.path("/pss/product/search", MallRoutes::search);
        r.path("/pss/product/detailinfo", MallRoutes::detailInfo);
        r.path("/pss/product/detailcommentlist", MallRoutes::commentList);
        r.path("/pss/order/addshoppingcart", MallRoutes::addToCart);
        r.path("/pss/order/getshoppingcart", MallRoutes::cart);
        r.path("/pss/order/changecartnum", MallRoutes::changeCartNumber);
        r.service("Flow.drop_goods", MallRoutes::dropGoods);
        r.path("/pss/order/delshoppingcart", MallRoutes::emptyCart);
        r.path("/user/getuseraddlist", MallRoutes::addresses);
        r.path("/user/deluseradd", MallRoutes::deleteAddress);
        r.path("/user/setnewuseradd", req -> saveAddress(req, false));
        r.path("/user/edituseraddress", req -> saveAddress(req, true));
        r.path("/add/listprovince", MallRoutes::provinces);
        r.path("/add/listcity", MallRoutes::cities);
        r.path("/pss/order/getorderlist", MallRoutes::orders);
        r.path("/order/cancelorder", req -> changeOrder(req, "1", "6", "订单已取消"));
        r.service("Order.deliver", req -> changeOrder(req, "2", "2", "已提醒卖家发货"));
        r.service("Member.affirmReceived", req -> changeOrder(req, "3", "4", "已确认收货"));
        r.service("UserCenter.AuthPayPasswd", MallRoutes::authPayPassword);
        r.path("/order/commentproduct", MallRoutes::commentProducts);
        r.service("User.Kefu", req -> Reply.ret(10000, "", mall().get("kefu")));
        r.service("Order.orderPay", MallRoutes::payWays);
        r.path("/order/listinstallmentorder", MallRoutes::installmentOrders);
        r.path("/order/installmentorderdetail", MallRoutes::installmentOrder);
    }

    private static JsonObject mall() {
        return Backend.data("mall");
    }

    private static JsonArray list(String name) {
        return mall().getAsJsonArray(name);
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int num(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The user's id as the request names it ("" when it names no known user). */
    private static String uid(Req req) {
        JsonObject user = req.user();
        return user == null ? "" : str(user, "uid");
    }

    private static JsonObject find(JsonArray array, String key, String value) {
        for (JsonElement e : array)
            if (str(e.getAsJsonObject(), key).equals(value))
                return e.getAsJsonObject();
        return null;
    }

    private static List<JsonObject> ofUser(String listName, String uid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : list(listName))
            if (str(e.getAsJsonObject(), "userid").equals(uid))
                out.add(e.getAsJsonObject());
        return out;
    }

    /** The page that pagenum and pagesize name (page 1 when absent). */
    private static <T> List<T> page(Req req, List<T> all) {
        int size = Math.max(1, num(req.param("pagesize"), 10));
        int from = (Math.max(1, num(req.param("pagenum"), 1)) - 1) * size;
        return from >= all.size() ? new ArrayList<T>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private static String nextId(String counter) {
        int id = mall().get(counter).getAsInt();
        mall().addProperty(counter, id + 1);
        return String.valueOf(id);
    }

    private static Map<String, Object> wrap(String name, Object value) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put(name, value);
        return map;
    }

    private static JsonObject pick(JsonObject from, String... names) {
        JsonObject out = new JsonObject();
        for (String name : names)
            if (from.has(name))
                out.add(name, from.get(name));
        return out;
    }

    // ---- goods

    private static Object search(Req req) {
        String keywords = req.param("keywords").trim();
        String catId = req.param("cat_id");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : list("goods")) {
            JsonObject g = e.getAsJsonObject();
            if ((keywords.isEmpty() || (str(g, "mainTitle") + str(g, "subTitle")).contains(keywords))
                    && (catId.isEmpty() || str(g, "cat_id").equals(catId)))
                found.add(g);
        }
        Comparator<JsonObject> price = Comparator.comparingDouble(g -> Double.parseDouble(str(g, "salePrice")));
        Comparator<JsonObject> sales = Comparator.comparingInt(g -> num(str(g, "salesVolume"), 0));
        switch (req.param("sort")) {
            case "1": found.sort(price); break;
            case "2": found.sort(price.reversed()); break;
            case "3": found.sort(sales.reversed()); break;
            case "4": found.sort(sales); break;
            case "5": found.sort(Comparator.comparing((JsonObject g) -> str(g, "createTime")).reversed()); break;
            default: break;
        }
        List<JsonObject> page = page(req, found);
        if (page.isEmpty())
            return Reply.ret(420, "没有更多了", null);
        List<JsonObject> cells = new ArrayList<>();
        for (JsonObject g : page)
            cells.add(pick(g, "id", "picPath", "mainTitle", "subTitle", "salePrice"));
        return Reply.ret(10000, "", wrap("list", cells));
    }

    private static Object detailInfo(Req req) {
        JsonObject g = find(list("goods"), "id", req.param("productid"));
        if (g == null)
            return Reply.ret(420, "商品不存在", null);
        return Reply.ret(200, "", pick(g, "salePrice", "mainTitle", "subTitle", "picPaths", "detailPicPaths"));
    }

    private static Object commentList(Req req) {
        List<JsonObject> comments = new ArrayList<>();
        for (JsonElement e : list("comments"))
            if (str(e.getAsJsonObject(), "productid").equals(req.param("productid")))
                comments.add(pick(e.getAsJsonObject(), "headImg", "userName", "createTime", "content"));
        List<JsonObject> page = page(req, comments);
        return Reply.ret(10000, page.isEmpty() ? "暂无更多评价" : "", wrap("list", page));
    }

    // ---- cart: one entry per user and product; the app uses the product id as the entry's id

    private static JsonObject cartEntry(String uid, String productId) {
        for (JsonObject entry : ofUser("carts", uid))
            if (str(entry, "productid").equals(productId))
                return entry;
        return null;
    }

    private static Object addToCart(Req req) {
        String uid = uid(req);
        if (uid.isEmpty())
            return Reply.ret(420, "请先登录", null);
        String productId = req.param("productid");
        if (find(list("goods"), "id", productId) == null)
            return Reply.ret(420, "商品不存在", null);
        int quantity = Math.max(1, num(req.param("quantity"), 1));
        JsonObject entry = cartEntry(uid, productId);
        if (entry == null) {
            entry = new JsonObject();
            entry.addProperty("userid", uid);
            entry.addProperty("productid", productId);
            entry.addProperty("quantity", 0);
            list("carts").add(entry);
        }
        entry.addProperty("quantity", entry.get("quantity").getAsInt() + quantity);
        return Reply.ret(10000, "已加入购物车", null);
    }

    private static Object cart(Req req) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject entry : ofUser("carts", uid(req))) {
            JsonObject row = pick(find(list("goods"), "id", str(entry, "productid")), "salePrice", "picPath", "mainTitle", "color", "salesVolume");
            row.addProperty("id", str(entry, "productid"));
            row.addProperty("quantity", str(entry, "quantity"));
            rows.add(row);
        }
        if (rows.isEmpty())
            return Reply.ret(420, "购物车是空的", null);
        return Reply.ret(200, "", rows);
    }

    private static Object changeCartNumber(Req req) {
        JsonObject entry = cartEntry(uid(req), req.param("productid"));
        if (entry == null)
            return Reply.ret(420, "购物车中没有该商品", null);
        int quantity = num(req.param("quantity"), 0);
        if (quantity < 1)
            return Reply.ret(400, "商品数量必须大于0", null);
        entry.addProperty("quantity", quantity);
        return Reply.ret(200, "", null);
    }

    private static Object dropGoods(Req req) {
        JsonObject entry = cartEntry(uid(req), req.param("parameter"));
        if (entry == null)
            return Reply.ret(420, "购物车中没有该商品", null);
        list("carts").remove(entry);
        return Reply.ret(200, "", "删除成功");
    }

    private static Object emptyCart(Req req) {
        List<JsonObject> entries = ofUser("carts", uid(req));
        if (entries.isEmpty())
            return Reply.ret(420, "购物车是空的", null);
        for (JsonObject entry : entries)
            list("carts").remove(entry);
        return Reply.ret(200, "购物车已清空", null);
    }

    // ---- address book

    private static Object addresses(Req req) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject a : ofUser("addresses", uid(req)))
            rows.add(pick(a, "id", "isDefault", "consigneeName", "phoneNumber", "fullAddress", "cityId"));
        List<JsonObject> page = page(req, rows);
        if (page.isEmpty())
            return Reply.ret(420, "没有更多地址了", null);
        return Reply.ret(10000, "", page);
    }

    private static Object deleteAddress(Req req) {
        String uid = uid(req);
        JsonObject a = find(list("addresses"), "id", req.param("useraddid"));
        if (a == null || !str(a, "userid").equals(uid))
            return Reply.ret(420, "地址不存在", null);
        list("addresses").remove(a);
        return Reply.ret(10000, "删除成功", null);
    }

    private static Object saveAddress(Req req, boolean edit) {
        String uid = uid(req);
        if (uid.isEmpty())
            return Reply.ret(420, "请先登录", null);
        if (req.param("consignee").trim().isEmpty() || req.param("fulladd").trim().isEmpty())
            return Reply.ret(420, "请填写收货人和详细地址", null);
        if (!req.param("phone").matches("\\d{11}"))
            return Reply.ret(420, "请输入11位手机号码", null);
        if (find(list("cities"), "id", req.param("cityid")) == null)
            return Reply.ret(420, "请选择城市", null);
        JsonObject a;
        if (edit) {
            a = find(list("addresses"), "id", req.param("useraddid"));
            if (a == null || !str(a, "userid").equals(uid))
                return Reply.ret(420, "地址不存在", null);
        } else {
            a = new JsonObject();
            a.addProperty("id", nextId("nextAddressId"));
            a.addProperty("userid", uid);
            list("addresses").add(a);
        }
        int isDefault = "1".equals(req.param("isdefault")) ? 1 : 0;
        if (isDefault == 1)
            for (JsonObject other : ofUser("addresses", uid))
                other.addProperty("isDefault", 0);
        a.addProperty("isDefault", isDefault);
        a.addProperty("consigneeName", req.param("consignee"));
        a.addProperty("phoneNumber", req.param("phone"));
        a.addProperty("fullAddress", req.param("fulladd"));
        a.addProperty("cityId", req.param("cityid"));
        return Reply.ret(10000, "", edit ? "地址已修改" : "地址已添加");
    }

    private static Object provinces(Req req) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : list("provinces"))
            if (req.param("country").isEmpty() || str(e.getAsJsonObject(), "countryName").equalsIgnoreCase(req.param("country")))
                rows.add(pick(e.getAsJsonObject(), "id", "provinceName", "countryName"));
        return Reply.ret(10000, "", rows);
    }

    private static Object cities(Req req) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : list("cities"))
            if (str(e.getAsJsonObject(), "provinceid").equals(req.param("provinceid")))
                rows.add(pick(e.getAsJsonObject(), "id", "cityName"));
        if (rows.isEmpty())
            return Reply.ret(420, "请先选择省份", null);
        return Reply.ret(10000, "", rows);
    }

    // ---- orders: stat 1 to pay, 2 to ship, 3 to receive, 4 to rate, 5 done, 6 cancelled

    private static JsonArray orderProducts(JsonObject order) {
        JsonArray out = new JsonArray();
        for (JsonElement e : order.getAsJsonArray("products")) {
            JsonObject p = pick(find(list("goods"), "id", str(e.getAsJsonObject(), "productid")), "id", "picPath", "mainTitle", "color", "salePrice");
            p.addProperty("quantity", str(e.getAsJsonObject(), "quantity"));
            out.add(p);
        }
        return out;
    }

    private static Object orders(Req req) {
        String stat = req.param("stat");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : ofUser("orders", uid(req))) {
            if (!stat.isEmpty() && !"0".equals(stat) && !str(o, "stat").equals(stat))
                continue;
            JsonObject row = pick(o, "id", "code", "totalMoney", "createTime", "stat");
            row.add("products", orderProducts(o));
            rows.add(row);
        }
        List<JsonObject> page = page(req, rows);
        if (page.isEmpty())
            return Reply.ret(420, "暂无订单", null);
        return Reply.ret(200, "", wrap("list", page));
    }

    private static Object changeOrder(Req req, String from, String to, String done) {
        JsonObject o = find(list("orders"), "id", req.param("orderid"));
        if (o == null || !str(o, "userid").equals(uid(req)))
            return Reply.ret(420, "订单不存在", null);
        if (!str(o, "stat").equals(from))
            return Reply.ret(420, "订单状态不允许此操作", null);
        o.addProperty("stat", to);
        return Reply.ret(10000, "", done);
    }

    private static String md5(String s) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    private static Object authPayPassword(Req req) throws Exception {
        JsonObject user = req.user();
        if (user == null)
            return Reply.ret(420, "请先登录", null);
        boolean ok = !str(user, "pay_passwd").isEmpty() && md5(str(user, "pay_passwd")).equalsIgnoreCase(req.param("pay_passwd"));
        JsonObject content = new JsonObject();
        content.addProperty("status", ok ? 1 : 0);
        content.addProperty("msg", ok ? "验证成功" : "支付密码错误");
        return Reply.ret(10000, "", content);
    }

    private static Object commentProducts(Req req) {
        JsonObject user = req.user();
        JsonObject o = find(list("orders"), "id", req.param("orderid"));
        if (user == null || o == null || !str(o, "userid").equals(str(user, "uid")))
            return Reply.ret(420, "订单不存在", null);
        if (!"4".equals(str(o, "stat")))
            return Reply.ret(420, "该订单不能评价", null);
        if (req.param("content").trim().isEmpty() || num(req.param("grade").replaceAll("\\..*", ""), 0) < 1)
            return Reply.ret(420, "请填写评分和评价内容", null);
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        for (String productId : req.param("productid").split(",")) {
            JsonObject c = new JsonObject();
            c.addProperty("productid", productId);
            c.addProperty("headImg", str(user, "head_img"));
            c.addProperty("userName", str(user, "name"));
            c.addProperty("createTime", now);
            c.addProperty("grade", req.param("grade"));
            c.addProperty("content", req.param("content"));
            list("comments").add(c);
        }
        o.addProperty("stat", "5");
        return Reply.ret(10000, "评价成功", null);
    }

    private static Object payWays(Req req) {
        JsonObject user = req.user();
        JsonArray rows = new JsonArray();
        for (JsonElement e : list("payways")) {
            JsonObject w = e.getAsJsonObject().deepCopy();
            // the wallet row carries the user's balance; it is offered only where type asks for it
            if ("1".equals(str(w, "id"))) {
                if (!"1".equals(req.param("type")))
                    continue;
                JsonElement money = user == null ? null : mall().getAsJsonObject("balances").get(str(user, "uid"));
                w.addProperty("user_money", money == null ? "0.00" : money.getAsString());
            }
            rows.add(w);
        }
        return Reply.ret(10000, "", rows);
    }

    // ---- installment orders

    private static Object installmentOrders(Req req) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : ofUser("installmentOrders", uid(req))) {
            JsonObject row = pick(o, "orderCode", "count", "returnCount", "createTime", "orderCreateTime");
            JsonArray products = new JsonArray();
            for (JsonElement id : o.getAsJsonArray("products"))
                products.add(pick(find(list("goods"), "id", id.getAsString()), "id", "mainTitle", "salePrice", "subTitle", "color", "picPath"));
            row.add("products", products);
            rows.add(row);
        }
        List<JsonObject> page = page(req, rows);
        if (page.isEmpty())
            return Reply.ret(420, "暂无分期订单", null);
        return Reply.ret(10000, "", page);
    }

    /** The app names the order by its own id or by the id of a product in it (the list hands on the product's). */
    private static Object installmentOrder(Req req) {
        String id = req.param("iorderid");
        for (JsonObject o : ofUser("installmentOrders", uid(req))) {
            boolean named = str(o, "id").equals(id);
            for (JsonElement p : o.getAsJsonArray("products"))
                named |= p.getAsString().equals(id);
            if (!named)
                continue;
            JsonObject content = pick(o, "orderCode", "createTime", "returnCount", "count", "installments");
            JsonArray products = new JsonArray();
            for (JsonElement p : o.getAsJsonArray("products"))
                products.add(pick(find(list("goods"), "id", p.getAsString()), "mainTitle", "salePrice", "brand", "picPath"));
            content.add("products", products);
            return Reply.ret(10000, "", content);
        }
        return Reply.ret(420, "分期订单不存在", null);
    }
}
