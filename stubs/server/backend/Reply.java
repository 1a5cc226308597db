package backend;

import java.util.LinkedHashMap;
import java.util.Map;

/** The two reply envelopes that the app's beans read. */
public final class Reply {

    private Reply() {
    }

    /** Shop style: {"ret":..,"msg":..,"data":{"content":..}}. */
    public static Map<String, Object> ret(int ret, String msg, Object content) {
        return envelope("ret", ret, msg, "content", content);
    }

    /** Log-in style: {"code":..,"msg":..,"data":{"data":..}}. */
    public static Map<String, Object> code(int code, String msg, Object data) {
        return envelope("code", code, msg, "data", data);
    }

    private static Map<String, Object> envelope(String key, int value, String msg, String inner, Object content) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put(inner, content);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put(key, value);
        reply.put("msg", msg);
        reply.put("data", data);
        return reply;
    }
}
