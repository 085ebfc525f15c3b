/*
 * 服务端替身（stand-in）：银行后台拿不到，这里只是本机上的一个替身，供应用和测试使用。
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * JSON 小工具：宽松地读请求字段（缺省给空串/0），写金额为纯数字串，分页。
 */
final class Json {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private Json() {
    }

    /** 按 key, value, key, value… 建对象；value 为 null 时不放。 */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            put(o, (String) kv[i], kv[i + 1]);
        }
        return o;
    }

    static void put(JsonObject o, String key, Object v) {
        if (v == null) {
            return;
        }
        if (v instanceof JsonElement) {
            o.add(key, (JsonElement) v);
        } else if (v instanceof String) {
            o.addProperty(key, (String) v);
        } else if (v instanceof Boolean) {
            o.addProperty(key, (Boolean) v);
        } else if (v instanceof BigDecimal) {
            o.addProperty(key, money((BigDecimal) v));
        } else if (v instanceof Number) {
            o.addProperty(key, (Number) v);
        } else if (v instanceof List) {
            JsonArray a = new JsonArray();
            for (Object e : (List<?>) v) {
                a.add(e instanceof JsonElement ? (JsonElement) e : GSON.toJsonTree(e));
            }
            o.add(key, a);
        } else {
            o.add(key, GSON.toJsonTree(v));
        }
    }

    static JsonArray arr(List<? extends JsonElement> list) {
        JsonArray a = new JsonArray();
        for (JsonElement e : list) {
            a.add(e);
        }
        return a;
    }

    /** 字段的文本值；缺失或 null 为 ""。数字、布尔也转成文本。 */
    static String s(JsonObject o, String key) {
        // A missing key or a JSON null gives "" here, where JsonObject.get gives null for a
        // missing key.
        if (o == null || !o.has(key)) {
            return "";
        }
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) {
            return "";
        }
        if (e.isJsonPrimitive()) {
            return e.getAsString();
        }
        return e.toString();
    }

    /** 第一个非空字段的文本值。 */
    static String s(JsonObject o, String... keys) {
        for (String k : keys) {
            String v = s(o, k);
            if (v.length() > 0) {
                return v;
            }
        }
        return "";
    }

    static BigDecimal d(JsonObject o, String key) {
        return dec(s(o, key));
    }

    /**
     * Text that is not a number gives zero here, where new BigDecimal throws
     * NumberFormatException; commas and ¥ are dropped first.
     */
    static BigDecimal dec(String v) {
        if (v == null) {
            return BigDecimal.ZERO;
        }
        v = v.replace(",", "").replace("¥", "").trim();
        if (v.length() == 0) {
            return BigDecimal.ZERO;
        }
        try {
            return new BigDecimal(v);
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    /**
     * As with dec, unparsable text gives def instead of the NumberFormatException that new
     * BigDecimal throws, and longValue truncates a fraction, so "3.9" gives 3.
     */
    static long l(JsonObject o, String key, long def) {
        String v = s(o, key);
        if (v.length() == 0) {
            return def;
        }
        try {
            return new BigDecimal(v).longValue();
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static boolean b(JsonObject o, String key) {
        String v = s(o, key);
        return "true".equalsIgnoreCase(v) || "Y".equalsIgnoreCase(v) || "1".equals(v);
    }

    /** 对象字段；也接受内容是 JSON 文本的字符串字段。缺失时为空对象。 */
    static JsonObject o(JsonObject o, String key) {
        if (o == null || !o.has(key)) {
            return new JsonObject();
        }
        JsonElement e = o.get(key);
        JsonObject r = asObject(e);
        return r == null ? new JsonObject() : r;
    }

    static JsonObject asObject(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return null;
        }
        if (e.isJsonObject()) {
            return e.getAsJsonObject();
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            JsonElement p = parse(e.getAsString());
            if (p != null && p.isJsonObject()) {
                return p.getAsJsonObject();
            }
        }
        return null;
    }

    /** 数组字段中的对象；缺失时为空表。 */
    static List<JsonObject> list(JsonObject o, String key) {
        List<JsonObject> r = new ArrayList<JsonObject>();
        if (o == null || !o.has(key)) {
            return r;
        }
        JsonElement e = o.get(key);
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            e = parse(e.getAsString());
        }
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                if (x.isJsonObject()) {
                    r.add(x.getAsJsonObject());
                }
            }
        }
        return r;
    }

    /** 解析 JSON 文本；不是 JSON 时为 null。 */
    static JsonElement parse(String text) {
        // Blank text gives null, and malformed text gives null instead of the JsonSyntaxException
        // that JsonParser.parseString throws.
        if (text == null || text.trim().length() == 0) {
            return null;
        }
        try {
            return JsonParser.parseString(text);
        } catch (RuntimeException e) {
            return null;
        }
    }

    static JsonObject copy(JsonObject o) {
        return o == null ? new JsonObject() : o.deepCopy();
    }

    /** 金额/数量写成纯数字串：去掉尾零，0 写作 "0"。 */
    static String money(BigDecimal v) {
        if (v == null || v.signum() == 0) {
            return "0";
        }
        return v.setScale(4, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    static JsonElement str(String v) {
        return v == null ? JsonNull.INSTANCE : new JsonPrimitive(v);
    }

    static boolean contains(String hay, String needle) {
        return needle == null || needle.length() == 0 || (hay != null && hay.contains(needle));
    }

    static String today() {
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }

    static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    /** 日期 yyyyMMdd（也接受 yyyy-MM-dd）是否在 [start, end] 内；空界不限。 */
    static boolean inRange(String date, String start, String end) {
        String d = digits(date);
        String s = digits(start);
        String e = digits(end);
        if (s.length() >= 8 && d.compareTo(s.substring(0, 8)) < 0) {
            return false;
        }
        if (e.length() >= 8 && d.compareTo(e.substring(0, 8)) > 0) {
            return false;
        }
        return true;
    }

    static String digits(String v) {
        if (v == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (char c : v.toCharArray()) {
            if (c >= '0' && c <= '9') {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * 分页：读请求的 page_info（或 pageInfo）的 start_position / max_result，取出这一页；
     * max_result 缺省或为 0 时取到末尾。
     */
    static final class Page<T> {
        final List<T> items = new ArrayList<T>();
        final long start;
        final long max;
        final long count;

        Page(JsonObject req, List<T> all) {
            JsonObject pi = req.has("page_info") ? o(req, "page_info") : o(req, "pageInfo");
            long st = Math.max(0, l(pi, "start_position", 0));
            long mx = Math.max(0, l(pi, "max_result", 0));
            start = st;
            max = mx;
            count = all.size();
            long end = mx == 0 ? all.size() : Math.min(all.size(), st + mx);
            for (long i = st; i < end; i++) {
                items.add(all.get((int) i));
            }
        }

        JsonObject info() {
            return obj("start_position", start, "max_result", max, "count", count,
                    "page_index", max == 0 ? 0 : start / max);
        }
    }

    static <T> Page<T> page(JsonObject req, List<T> all) {
        return new Page<T>(req, all);
    }
}
