package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

/**
 * The login area's endpoints: log-in, registration, SMS codes for registration and passwords,
 * password reset and change, log-out and the agreement pages. Users are the
 * shared users.json; login.json holds the social-security records that registration looks up
 * ("persons"), the agreement pages and who is logged in ("online", by uid). SMS codes go to the
 * same inbox as person's User.MCode: person.json's "sms" (phone to code).
 */
final class LoginRoutes {

    private static final Random RANDOM = new Random();

    private LoginRoutes() {
    }

    static void register(Router r) {
        r.path("/home/login/runlogin", LoginRoutes::login);
        r.path("/home/login/login", LoginRoutes::checkIdentity);
        r.path("/home/login/verify", LoginRoutes::sendCode);
        r.path("/home/login/register", LoginRoutes::register);
        r.path("/home/user/forget_pwd", LoginRoutes::forgetPassword);
        r.path("/home/user/modify_pwd", LoginRoutes::modifyPassword);
        r.service("User.Forget", LoginRoutes::forget);
        r.service("User.Logout", LoginRoutes::logout);
        r.service("Agreement.Detail", LoginRoutes::agreement);
    }

    private static String field(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject store(String area, String name) {
        JsonObject data = Backend.data(area);
        if (!data.has(name))
            data.add(name, new JsonObject());
        return data.getAsJsonObject(name);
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

    /** The stored password is the plain one of the seed or registration, or the MD5 that User.Forget sets. */
    private static boolean passwordMatches(JsonObject user, String pwd) throws Exception {
        String stored = field(user, "password");
        return !pwd.isEmpty() && (stored.equals(pwd) || stored.equalsIgnoreCase(md5(pwd)));
    }

    private static String issueCode(String phone) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        store("person", "sms").addProperty(phone, code);
        return code;
    }

    /** True when the code issued to this phone matches; used up when take is set. */
    private static boolean codeMatches(String phone, String code, boolean take) {
        JsonObject sms = store("person", "sms");
        if (phone.isEmpty() || code.isEmpty() || !code.equals(field(sms, phone)))
            return false;
        if (take)
            sms.remove(phone);
        return true;
    }

    private static boolean online(JsonObject user) {
        return user != null && store("login", "online").has(field(user, "uid"));
    }

    private static Object login(Req req) throws Exception {
        JsonObject user = userBy("card_number", req.param("cardNumber").trim());
        if (user == null)
            return Reply.code(4001, "该用户不存在，请先注册", null);
        if (!passwordMatches(user, req.param("pwd")))
            return Reply.code(4002, "密码错误", null);
        store("login", "online").addProperty(field(user, "uid"), req.param("device_token"));
        Map<String, String> data = new LinkedHashMap<>();
        for (String name : new String[]{"uid", "card_number", "name", "social_number", "is_band", "card_img", "id"})
            data.put(name, field(user, name));
        return Reply.code(10000, "登录成功", data);
    }

    /** Registration's first step: an ID that has an account is refused; a social-security record gives the identity. */
    private static Object checkIdentity(Req req) {
        String card = req.param("cardNumber").trim();
        if (!card.matches("\\d{17}[\\dXx]"))
            return Reply.code(4001, "身份证号码格式不正确", null);
        if (userBy("card_number", card) != null)
            return Reply.code(4002, "该身份证号已注册，请直接登录", null);
        for (JsonElement e : Backend.data("login").getAsJsonArray("persons")) {
            JsonObject person = e.getAsJsonObject();
            if (field(person, "card_number").equals(card)) {
                Map<String, String> data = new LinkedHashMap<>();
                data.put("uid", "");
                data.put("card_number", card);
                data.put("name", field(person, "name"));
                data.put("social_number", field(person, "social_number"));
                return Reply.code(10000, "身份证信息验证成功!", data);
            }
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", 10000);
        reply.put("msg", "未查到社保信息，请继续注册");
        return reply;
    }

    /** type 1: a code to the new account's phone (tel); type 3: a code to the phone of the account of card_number. */
    private static Object sendCode(Req req) {
        String phone;
        if (req.param("type").equals("3")) {
            JsonObject user = userBy("card_number", req.param("card_number").trim());
            if (user == null)
                return Reply.code(4001, "该身份证号未注册", null);
            phone = field(user, "phone");
            if (phone.length() < 4)
                return Reply.code(4001, "该账号未绑定手机", null);
        } else {
            phone = req.param("tel").trim();
            if (!phone.matches("1\\d{10}"))
                return Reply.code(4001, "手机号码格式不正确", null);
            if (userBy("phone", phone) != null)
                return Reply.code(4002, "该手机号已注册", null);
        }
        issueCode(phone);
        return Reply.code(10000, "验证码已发送至尾号" + phone.substring(phone.length() - 4) + "的手机", null);
    }

    private static Object register(Req req) {
        String card = req.param("cardNumber").trim();
        String tel = req.param("tel").trim();
        if (!card.matches("\\d{17}[\\dXx]"))
            return Reply.code(4001, "身份证号码格式不正确", null);
        if (userBy("card_number", card) != null)
            return Reply.code(4002, "该身份证号已注册，请直接登录", null);
        if (req.param("pwd").length() < 6 || !req.param("pwd").equals(req.param("pwd_two")))
            return Reply.code(4003, "两次输入的密码不一致或少于6位", null);
        if (!codeMatches(tel, req.param("code"), true))
            return Reply.code(4004, "验证码错误", null);
        JsonObject record = null;
        for (JsonElement e : Backend.data("login").getAsJsonArray("persons")) {
            if (field(e.getAsJsonObject(), "card_number").equals(card))
                record = e.getAsJsonObject();
        }
        int uid = 0, id = 0;
        for (JsonElement e : Backend.users()) {
            uid = Math.max(uid, Integer.parseInt(field(e.getAsJsonObject(), "uid")));
            id = Math.max(id, Integer.parseInt(field(e.getAsJsonObject(), "id")));
        }
        JsonObject user = new JsonObject();
        user.addProperty("uid", String.valueOf(uid + 1));
        user.addProperty("id", String.valueOf(id + 1));
        user.addProperty("card_number", card);
        user.addProperty("name", field(record, "name"));
        user.addProperty("phone", tel);
        user.addProperty("password", req.param("pwd"));
        user.addProperty("social_number", field(record, "social_number"));
        user.addProperty("is_band", "0");
        user.addProperty("card_img", "");
        user.addProperty("head_img", "");
        user.addProperty("is_realname", record == null ? "0" : "1");
        user.addProperty("real_name", field(record, "name"));
        user.addProperty("is_paypasswd", "0");
        user.addProperty("trans_passwd", "");
        Backend.users().add(user);
        return Reply.code(10000, "注册成功", null);
    }

    private static Object forgetPassword(Req req) {
        JsonObject user = userBy("card_number", req.param("cardNumber").trim());
        if (user == null)
            return Reply.code(4001, "该身份证号未注册", null);
        if (req.param("pwd").length() < 6 || !req.param("pwd").equals(req.param("pwd_two")))
            return Reply.code(4003, "两次输入的密码不一致或少于6位", null);
        if (!codeMatches(field(user, "phone"), req.param("code"), true))
            return Reply.code(4004, "验证码错误", null);
        user.addProperty("password", req.param("pwd"));
        return Reply.code(10000, "密码已重置，请重新登录", null);
    }

    /** Needs a logged-in user: anyone else gets 401, which the app treats as an expired log-in. */
    private static Object modifyPassword(Req req) throws Exception {
        JsonObject user = req.user();
        if (!online(user))
            return Reply.code(401, "登录已过期，请重新登录", null);
        if (!passwordMatches(user, req.param("old_pwd")))
            return Reply.code(4002, "原密码错误", null);
        if (req.param("pwd").length() < 6 || !req.param("pwd").equals(req.param("pwd_two")))
            return Reply.code(4003, "两次输入的密码不一致或少于6位", null);
        user.addProperty("password", req.param("pwd"));
        return Reply.code(10000, "密码修改成功", null);
    }

    /** Forced reset: first the SMS code alone is checked, then the code again with the new (MD5) password. */
    private static Object forget(Req req) {
        String mobile = req.param("mobile");
        JsonObject user = userBy("phone", mobile);
        if (user == null)
            return Reply.ret(420, "该手机号未注册", null);
        String passwd = req.param("passwd");
        if (!codeMatches(mobile, req.param("sms_code"), !passwd.isEmpty()))
            return Reply.ret(420, "验证码错误", null);
        if (passwd.isEmpty())
            return Reply.ret(10000, "", "验证码正确");
        user.addProperty("password", passwd);
        return Reply.ret(10000, "", "密码修改成功");
    }

    private static Object logout(Req req) {
        JsonObject user = req.user();
        if (!online(user))
            return Reply.ret(420, "请先登录", null);
        store("login", "online").remove(field(user, "uid"));
        return Reply.ret(10000, "", "已退出登录");
    }

    private static Object agreement(Req req) {
        String url = field(Backend.data("login").getAsJsonObject("agreements"), req.param("name"));
        return url.isEmpty() ? Reply.ret(420, "没有该页面", null) : Reply.ret(10000, "", url);
    }
}
