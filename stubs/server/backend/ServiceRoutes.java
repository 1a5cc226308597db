package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The service area's endpoints: forum boards, topics and replies, complaints, repair orders and picture uploads.
 * The store is stubs/data/service.json (a repair order's city is one of the mall's, which also lists provinces and
 * cities); topics, replies, complaints and orders belong to the user named by the request's user_id.
 */
final class ServiceRoutes {

    private ServiceRoutes() {
    }

    static void register(Router r) {
        r.path("/forum/listboards", req -> Reply.ret(10000, "", store().getAsJsonArray("boards")));
        r.path("/upload/uploadpic", ServiceRoutes::uploadPic);
        r.path("/forum/newtopic", ServiceRoutes::newTopic);
        r.path("/forum/listforumtopics", ServiceRoutes::listTopics);
        r.path("/forum/topicdetail", ServiceRoutes::topicDetail);
        r.path("/forum/listreplydetail", ServiceRoutes::listReplies);
        r.path("/forum/newtreply", ServiceRoutes::newReply);
        r.path("/complaint/listcomplaints", ServiceRoutes::listComplaints);
        r.path("/complaint/complaintdetail", ServiceRoutes::complaintDetail);
        r.path("/complaint/createcomplaint", ServiceRoutes::createComplaint);
        r.path("/service/newservice", ServiceRoutes::newService);
        r.path("/service/getservicelist", ServiceRoutes::listServices);
        r.path("/service/getservicedetail", ServiceRoutes::serviceDetail);
        r.path("/service/commentservice", ServiceRoutes::commentService);
    }

    private static JsonObject store() {
        return Backend.data("service");
    }

    private static Object notLoggedIn() {
        return Reply.ret(403, "请先登录", null);
    }

    /** Keeps each uploaded picture and answers with their ids, comma separated. */
    private static Object uploadPic(Req req) {
        if (req.user() == null)
            return notLoggedIn();
        if (req.files().isEmpty())
            return Reply.ret(400, "请选择图片", null);
        JsonArray pictures = store().getAsJsonArray("pictures");
        List<String> ids = new ArrayList<>();
        for (Req.Upload upload : req.files().values()) {
            String name = upload.name.toLowerCase();
            String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "jpg";
            JsonObject picture = new JsonObject();
            picture.addProperty("id", nextId(pictures));
            picture.addProperty("url", "http://" + req.host() + Backend.storeFile(upload.bytes, ext));
            pictures.add(picture);
            ids.add(picture.get("id").getAsString());
        }
        JsonObject content = new JsonObject();
        content.addProperty("picId", String.join(",", ids));
        return Reply.ret(10000, "上传成功", content);
    }

    private static Object newTopic(Req req) {
        JsonObject user = req.user();
        if (user == null)
            return notLoggedIn();
        if (req.param("subject").trim().isEmpty() || req.param("content").trim().isEmpty())
            return Reply.ret(400, "标题和内容不能为空", null);
        if (find(store().getAsJsonArray("boards"), "id", req.param("boardid")) == null)
            return Reply.ret(400, "请选择版块", null);
        JsonArray topics = store().getAsJsonArray("topics");
        JsonObject topic = new JsonObject();
        topic.addProperty("id", nextId(topics));
        topic.addProperty("uid", user.get("uid").getAsString());
        topic.addProperty("boardid", req.param("boardid"));
        topic.addProperty("subject", req.param("subject"));
        topic.addProperty("content", req.param("content"));
        topic.addProperty("createTime", now());
        topic.add("picPaths", pictures(req.param("picids")));
        topics.add(topic);
        return Reply.ret(10000, "发帖成功", null);
    }

    /** Topics, newest first, with their board's name and their author's name and avatar. */
    private static Object listTopics(Req req) {
        List<JsonObject> rows = new ArrayList<>();
        JsonArray topics = store().getAsJsonArray("topics");
        for (int i = topics.size() - 1; i >= 0; i--) {
            JsonObject topic = topics.get(i).getAsJsonObject().deepCopy();
            JsonObject board = find(store().getAsJsonArray("boards"), "id", topic.get("boardid").getAsString());
            topic.addProperty("boardName", board == null ? "" : board.get("boardName").getAsString());
            author(topic);
            rows.add(topic);
        }
        return page(req, rows, "暂无帖子");
    }

    private static Object topicDetail(Req req) {
        JsonObject topic = find(store().getAsJsonArray("topics"), "id", req.param("topicid"));
        if (topic == null)
            return Reply.ret(420, "帖子不存在", null);
        topic = topic.deepCopy();
        author(topic);
        return Reply.ret(10000, "", topic);
    }

    /** A topic's replies, oldest first. */
    private static Object listReplies(Req req) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : store().getAsJsonArray("replies")) {
            JsonObject reply = e.getAsJsonObject();
            if (reply.get("topicid").getAsString().equals(req.param("topicid"))) {
                reply = reply.deepCopy();
                author(reply);
                rows.add(reply);
            }
        }
        return page(req, rows, "暂无回复");
    }

    private static Object newReply(Req req) {
        JsonObject user = req.user();
        if (user == null)
            return notLoggedIn();
        if (find(store().getAsJsonArray("topics"), "id", req.param("topicid")) == null)
            return Reply.ret(420, "帖子不存在", null);
        if (req.param("content").trim().isEmpty())
            return Reply.ret(400, "内容不能为空", null);
        JsonArray replies = store().getAsJsonArray("replies");
        JsonObject reply = new JsonObject();
        reply.addProperty("id", nextId(replies));
        reply.addProperty("topicid", req.param("topicid"));
        reply.addProperty("uid", user.get("uid").getAsString());
        reply.addProperty("content", req.param("content"));
        reply.addProperty("createTime", now());
        reply.add("picPaths", pictures(req.param("picids")));
        replies.add(reply);
        return Reply.ret(10000, "回帖成功", null);
    }

    /** The user's complaints, newest first. */
    private static Object listComplaints(Req req) {
        JsonObject user = req.user();
        if (user == null)
            return notLoggedIn();
        List<JsonObject> rows = new ArrayList<>();
        JsonArray complaints = store().getAsJsonArray("complaints");
        for (int i = complaints.size() - 1; i >= 0; i--) {
            JsonObject complaint = complaints.get(i).getAsJsonObject();
            if (complaint.get("uid").getAsString().equals(user.get("uid").getAsString()))
                rows.add(complaint);
        }
        JsonArray list = pageRows(req, rows);
        if (list.size() == 0)
            return Reply.ret(420, parse(req.param("pagenum"), 1) > 1 ? "没有更多了" : "暂无投诉", null);
        return Reply.ret(10000, "", list);
    }

    private static Object complaintDetail(Req req) {
        JsonObject complaint = find(store().getAsJsonArray("complaints"), "id", req.param("complaintid"));
        return complaint == null ? Reply.ret(420, "投诉不存在", null) : Reply.ret(10000, "", complaint);
    }

    private static Object createComplaint(Req req) {
        JsonObject user = req.user();
        if (user == null)
            return notLoggedIn();
        if (req.param("subject").trim().isEmpty() || req.param("content").trim().isEmpty())
            return Reply.ret(400, "标题和内容不能为空", null);
        JsonArray complaints = store().getAsJsonArray("complaints");
        JsonObject complaint = new JsonObject();
        complaint.addProperty("id", nextId(complaints));
        complaint.addProperty("uid", user.get("uid").getAsString());
        complaint.addProperty("subject", req.param("subject"));
        complaint.addProperty("content", req.param("content"));
        complaint.addProperty("createTime", now());
        complaint.addProperty("stat", 1);
        complaint.add("picPaths", pictures(req.param("picids")));
        complaints.add(complaint);
        return Reply.ret(10000, "投诉已提交", null);
    }

    private static Object newService(Req req) {
        JsonObject user = req.user();
        if (user == null)
            return notLoggedIn();
        for (String field : new String[] {"title", "detail", "address", "person", "phone"})
            if (req.param(field).trim().isEmpty())
                return Reply.ret(400, "请填写完整的维修信息", null);
        if (find(Backend.data("mall").getAsJsonArray("cities"), "id", req.param("cityid")) == null)
            return Reply.ret(400, "请选择城市", null);
        if (find(store().getAsJsonArray("products"), "id", req.param("productid")) == null)
            return Reply.ret(400, "没有这种车型", null);
        JsonArray services = store().getAsJsonArray("services");
        JsonObject service = new JsonObject();
        service.addProperty("id", nextId(services));
        service.addProperty("uid", user.get("uid").getAsString());
        service.addProperty("productid", req.param("productid"));
        service.addProperty("title", req.param("title"));
        service.addProperty("detail", req.param("detail"));
        service.addProperty("cityid", req.param("cityid"));
        service.addProperty("address", req.param("address"));
        service.addProperty("personName", req.param("person"));
        service.addProperty("phoneNumber", req.param("phone"));
        service.addProperty("createTime", now());
        service.addProperty("stat", "1");
        service.add("picPaths", new JsonArray());
        services.add(service);
        return Reply.ret(10000, "维修单已提交", null);
    }

    /** The user's repair orders, newest first. */
    private static Object listServices(Req req) {
        JsonObject user = req.user();
        if (user == null)
            return notLoggedIn();
        List<JsonObject> rows = new ArrayList<>();
        JsonArray services = store().getAsJsonArray("services");
        for (int i = services.size() - 1; i >= 0; i--) {
            JsonObject service = services.get(i).getAsJsonObject();
            if (service.get("uid").getAsString().equals(user.get("uid").getAsString()))
                rows.add(service);
        }
        return page(req, rows, "暂无维修订单");
    }

    private static Object serviceDetail(Req req) {
        JsonObject service = find(store().getAsJsonArray("services"), "id", req.param("serviceid"));
        if (service == null)
            return Reply.ret(420, "维修单不存在", null);
        service = service.deepCopy();
        JsonObject product = find(store().getAsJsonArray("products"), "id", service.get("productid").getAsString());
        service.addProperty("productTitle", product == null ? "" : product.get("title").getAsString());
        return Reply.ret(10000, "", service);
    }

    /** Rates a repaired order (state 4), which then is rated (state 5). */
    private static Object commentService(Req req) {
        JsonObject service = find(store().getAsJsonArray("services"), "id", req.param("serviceid"));
        if (service == null)
            return Reply.ret(420, "维修单不存在", null);
        if (!service.get("stat").getAsString().equals("4"))
            return Reply.ret(400, "该维修单不能评价", null);
        float grade;
        try {
            grade = Float.parseFloat(req.param("grade"));
        } catch (NumberFormatException e) {
            grade = 0;
        }
        if (grade < 1 || grade > 5 || req.param("content").trim().isEmpty())
            return Reply.ret(400, "请评分并填写评价", null);
        service.addProperty("grade", String.valueOf(grade));
        service.addProperty("evaluation", req.param("content"));
        service.addProperty("stat", "5");
        return Reply.ret(10000, "评价成功", null);
    }

    /** One page of rows by pagenum and pagesize, as {"list":[...]}; an empty page is 420. */
    private static Object page(Req req, List<JsonObject> rows, String emptyMsg) {
        JsonArray list = pageRows(req, rows);
        if (list.size() == 0)
            return Reply.ret(420, parse(req.param("pagenum"), 1) > 1 ? "没有更多了" : emptyMsg, null);
        JsonObject content = new JsonObject();
        content.add("list", list);
        return Reply.ret(10000, "", content);
    }

    private static JsonArray pageRows(Req req, List<JsonObject> rows) {
        int num = parse(req.param("pagenum"), 1);
        int size = parse(req.param("pagesize"), 20);
        JsonArray list = new JsonArray();
        for (int i = (num - 1) * size; i >= 0 && i < rows.size() && i < num * size; i++)
            list.add(rows.get(i));
        return list;
    }

    /** Adds the author's name and avatar to a topic or reply. */
    private static void author(JsonObject row) {
        JsonObject user = Backend.user(row.get("uid").getAsString());
        row.addProperty("userName", user == null ? "" : user.get("name").getAsString());
        row.addProperty("headImg", user == null ? "" : user.get("head_img").getAsString());
    }

    private static JsonArray pictures(String picids) {
        JsonArray paths = new JsonArray();
        for (String id : picids.split(",")) {
            JsonObject picture = find(store().getAsJsonArray("pictures"), "id", id.trim());
            if (picture != null)
                paths.add(picture.get("url"));
        }
        return paths;
    }

    private static JsonObject find(JsonArray rows, String key, String value) {
        for (JsonElement e : rows)
            if (e.getAsJsonObject().get(key).getAsString().equals(value))
                return e.getAsJsonObject();
        return null;
    }

    private static String nextId(JsonArray rows) {
        int max = 0;
        for (JsonElement e : rows)
            max = Math.max(max, parse(e.getAsJsonObject().get("id").getAsString(), 0));
        return String.valueOf(max + 1);
    }

    private static int parse(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }
}
