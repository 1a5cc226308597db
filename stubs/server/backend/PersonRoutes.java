package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * The person area's endpoints: personal information, avatar, phone number, SMS codes, photo
 * collection and third-party account binding. Issued SMS codes are kept in person.json's "sms"
 * (phone to code), collected photos in its "photos".
 */
final class PersonRoutes {

    /** Third-party account fields of a user, by the app's open_type (1 QQ, 2 WeChat, 3 Weibo). */
    private static final String[] OPEN_FIELDS = {null, "qq_open_id", "weix_uid", "web_uid"};
    /** Profile fields that /user/setuserinfo changes, each under its own name. */
    private static final String[] PROFILE_FIELDS = {"phone", "email", "gender", "birthday", "name"};
    private static final Random RANDOM = new Random();

    private PersonRoutes() {
    }

    static void register(Router r) {
        r.path("/user/getuserinfo", PersonRoutes::userInfo);
        r.path("/user/setuserinfo", PersonRoutes::setUserInfo);
        r.path("/user/setpic", PersonRoutes::setPic);
        r.service("UserCenter.EditUserinfo", PersonRoutes::setUserInfo);
        r.service("User.MCode", PersonRoutes::sendCode);
        r.service("Setting.SetMobile", PersonRoutes::setMobile);
        r.path("/home/index/getInforCollection", PersonRoutes::inforCollection);
        r.path("/home/index/getUserImg", PersonRoutes::uploadPhoto);
        r.path("/home/user/get_img_list", PersonRoutes::photoList);
        r.service("UserOpen.Index", PersonRoutes::openIndex);
        r.service("UserOpen.BandDel", PersonRoutes::openDelete);
        r.service("User.OpenBand", req -> openBind(req, false));
        r.service("User.OpenRegister", req -> openBind(req, true));
    }

    private static String field(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject person() {
        return Backend.data("person");
    }

    private static JsonObject store(String name) {
        if (!person().has(name))
            person().add(name, new JsonObject());
        return person().getAsJsonObject(name);
    }

    private static JsonObject userBy(String name, String value) {
        for (JsonElement e : Backend.users()) {
            if (!value.isEmpty() && field(e.getAsJsonObject(), name).equals(value))
                return e.getAsJsonObject();
        }
        return null;
    }

    private static String md5(String s) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    private static boolean isPhone(String s) {
        return s.matches("1\\d{10}");
    }

    /** True once: the code issued to this phone matches, and it is used up. */
    private static boolean takeCode(String phone, String code) {
        JsonObject sms = store("sms");
        if (code.isEmpty() || !code.equals(field(sms, phone)))
            return false;
        sms.remove(phone);
        return true;
    }

    private static Object userInfo(Req req) {
        JsonObject user = req.user();
        if (user == null)
            return Reply.ret(420, "请先登录", null);
        Map<String, String> content = new LinkedHashMap<>();
        content.put("userName", field(user, "name"));
        content.put("headImg", field(user, "head_img"));
        content.put("gender", field(user, "gender"));
        content.put("birthday", field(user, "birthday"));
        content.put("phoneNumber", field(user, "phone"));
        content.put("email", field(user, "email"));
        return Reply.ret(10000, "", content);
    }

    /** Changes each profile field the request names; a malformed value changes nothing. */
    private static Object setUserInfo(Req req) {
        JsonObject user = req.user();
        if (user == null)
            return Reply.ret(420, "请先登录", null);
        Map<String, String> changes = new LinkedHashMap<>();
        for (String name : PROFILE_FIELDS) {
            if (!req.params().containsKey(name))
                continue;
            String value = req.param(name).trim();
            if (!valid(name, value))
                return Reply.ret(420, "信息格式不正确", null);
            changes.put(name, value);
        }
        if (changes.isEmpty())
            return Reply.ret(420, "没有要修改的信息", null);
        changes.forEach(user::addProperty);
        Map<String, String> content = new LinkedHashMap<>();
        content.put("msg", "修改成功");
        return Reply.ret(10000, "修改成功", content);
    }

    private static boolean valid(String name, String value) {
        switch (name) {
            case "phone":
                return isPhone(value);
            case "email":
                return value.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
            case "gender":
                return value.matches("[012]");
            case "name":
                return !value.isEmpty();
            default:
                SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
                format.setLenient(false);
                try {
                    Date date = format.parse(value.replace('-', '/'));
                    return value.length() == 10 && !date.after(new Date());
                } catch (Exception e) {
                    return false;
                }
        }
    }

    private static Object setPic(Req req) {
        JsonObject user = req.user();
        Req.Upload file = req.files().get("file");
        if (user == null)
            return Reply.ret(420, "请先登录", null);
        if (file == null || file.bytes.length == 0)
            return Reply.ret(420, "请选择图片", null);
        String url = "http://api.example" + Backend.storeFile(file.bytes, "jpg");
        user.addProperty("head_img", url);
        Map<String, String> content = new LinkedHashMap<>();
        content.put("msg", "头像上传成功");
        content.put("path", url);
        return Reply.ret(10000, "", content);
    }

    /**
     * Issues a 6-digit code to mobile_phone. For a third-party log-in (is_open=1) user_check tells
     * whether an account has that phone ("1") or not ("0").
     */
    private static Object sendCode(Req req) {
        String phone = req.param("mobile_phone");
        if (!isPhone(phone))
            return Reply.ret(420, "手机号码格式不正确", null);
        JsonObject owner = userBy("phone", phone);
        if (req.param("is_forget").equals("1") && owner == null)
            return Reply.ret(420, "该手机号未注册", null);
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        store("sms").addProperty(phone, code);
        Map<String, String> content = new LinkedHashMap<>();
        content.put("content", "验证码已发送至" + phone);
        content.put("user_check", owner == null ? "0" : "1");
        return Reply.ret(10000, "", content);
    }

    private static Object setMobile(Req req) throws Exception {
        JsonObject user = req.user();
        String mobile = req.param("mobile");
        if (user == null)
            return Reply.ret(420, "请先登录", null);
        if (!isPhone(mobile))
            return Reply.ret(420, "手机号码格式不正确", null);
        JsonObject owner = userBy("phone", mobile);
        if (owner != null && owner != user)
            return Reply.ret(420, "该手机号已被使用", null);
        if (!md5(field(user, "pay_passwd")).equals(req.param("pay_passwd")) || field(user, "pay_passwd").isEmpty())
            return Reply.ret(420, "支付密码错误", null);
        if (!takeCode(mobile, req.param("sms_code")))
            return Reply.ret(420, "验证码错误", null);
        user.addProperty("phone", mobile);
        return Reply.ret(10000, "", "手机号修改成功");
    }

    private static Map<String, String> personOf(JsonObject user) {
        Map<String, String> data = new LinkedHashMap<>();
        data.put("social_number", field(user, "social_number"));
        data.put("card_number", field(user, "card_number"));
        data.put("name", field(user, "name"));
        return data;
    }

    /** The person to collect a photo for: the user (type 1), or the one named by card and name (type 2). */
    private static Object inforCollection(Req req) {
        JsonObject who = null;
        if (req.param("type").equals("1")) {
            who = req.user();
        } else if (req.param("type").equals("2")) {
            JsonObject user = userBy("card_number", req.param("cardNumber"));
            if (user == null)
                user = userBy("social_number", req.param("cardNumber"));
            who = user != null && field(user, "name").equals(req.param("name").trim()) ? user : null;
        }
        return who == null ? Reply.code(420, "未找到该人员信息", null) : Reply.code(10000, "人员信息核对成功", personOf(who));
    }

    private static Object uploadPhoto(Req req) {
        Req.Upload photo = req.files().get("headImg");
        JsonObject who = userBy("card_number", req.param("cardNumber"));
        if (photo == null || photo.bytes.length == 0)
            return Reply.code(420, "请上传照片", null);
        if (who == null || !field(who, "name").equals(req.param("name")))
            return Reply.code(420, "人员信息不符", null);
        JsonObject entry = new JsonObject();
        entry.addProperty("uid", req.param("user_id"));
        entry.addProperty("card_number", field(who, "card_number"));
        entry.addProperty("name", field(who, "name"));
        entry.addProperty("path", Backend.storeFile(photo.bytes, "jpg"));
        entry.addProperty("add_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        if (!person().has("photos"))
            person().add("photos", new JsonArray());
        person().getAsJsonArray("photos").add(entry);
        return Reply.code(10000, "照片上传成功", null);
    }

    /** The photos the user uploaded, newest first, each as Base64. */
    private static Object photoList(Req req) {
        List<Map<String, String>> list = new ArrayList<>();
        JsonArray photos = person().has("photos") ? person().getAsJsonArray("photos") : new JsonArray();
        for (JsonElement e : photos) {
            JsonObject photo = e.getAsJsonObject();
            byte[] bytes = Backend.file(field(photo, "path"));
            if (!field(photo, "uid").equals(req.param("userid")) || bytes == null)
                continue;
            Map<String, String> item = new LinkedHashMap<>();
            item.put("add_time", field(photo, "add_time"));
            item.put("card_img", Base64.getEncoder().encodeToString(bytes));
            item.put("card_number", field(photo, "card_number"));
            item.put("name", field(photo, "name"));
            list.add(0, item);
        }
        return list.isEmpty() ? Reply.code(420, "暂无上传的照片", null) : Reply.code(10000, "", list);
    }

    private static Object openIndex(Req req) {
        JsonObject user = req.user();
        if (user == null)
            return Reply.ret(420, "请先登录", null);
        Map<String, Integer> content = new LinkedHashMap<>();
        for (int type = 1; type < OPEN_FIELDS.length; type++)
            content.put(OPEN_FIELDS[type], field(user, OPEN_FIELDS[type]).isEmpty() ? 0 : 1);
        return Reply.ret(10000, "", content);
    }

    private static String openField(Req req) {
        String type = req.param("open_type");
        return type.matches("[1-3]") ? OPEN_FIELDS[Integer.parseInt(type)] : null;
    }

    private static Object openDelete(Req req) {
        JsonObject user = req.user();
        String name = openField(req);
        if (user == null)
            return Reply.ret(420, "请先登录", null);
        if (name == null || field(user, name).isEmpty())
            return Reply.ret(420, "未绑定该账号", null);
        user.addProperty(name, "");
        Map<String, String> content = new LinkedHashMap<>();
        content.put("desc", "解绑成功");
        return Reply.ret(10000, "", content);
    }

    /**
     * Binds a third-party account (open_type, open_key) to the account that has mobile_phone, after
     * its SMS code and its log-in password (MD5); or, to register, makes a new account for it.
     */
    private static Object openBind(Req req, boolean register) throws Exception {
        String phone = req.param("mobile_phone");
        String name = openField(req);
        String key = req.param("open_key");
        JsonObject user = userBy("phone", phone);
        if (name == null || key.isEmpty())
            return Reply.ret(420, "第三方账号信息有误", null);
        if (userBy(name, key) != null)
            return Reply.ret(420, "该第三方账号已绑定其他账户", null);
        if (register ? user != null : user == null)
            return Reply.ret(420, register ? "该手机号已注册" : "该手机号未注册", null);
        // User.Forget stores the password as its MD5, the seed and the other routes as text.
        String stored = field(user, "password");
        if (!register && !md5(stored).equals(req.param("passwd")) && !stored.equalsIgnoreCase(req.param("passwd")))
            return Reply.ret(420, "登录密码错误", null);
        if (!takeCode(phone, req.param("m_code")))
            return Reply.ret(420, "验证码错误", null);
        if (register) {
            user = new JsonObject();
            user.addProperty("uid", String.valueOf(3000 + Backend.users().size() + 1));
            user.addProperty("name", "m" + phone);
            user.addProperty("phone", phone);
            user.addProperty("passwd_md5", req.param("passwd"));
            Backend.users().add(user);
        }
        user.addProperty(name, key);
        Map<String, String> content = new LinkedHashMap<>();
        content.put("user_id", field(user, "uid"));
        content.put("sessionkey", UUID.randomUUID().toString());
        content.put("user_name", field(user, "name"));
        content.put("mobile", phone);
        return Reply.ret(10000, "绑定成功", content);
    }
}
