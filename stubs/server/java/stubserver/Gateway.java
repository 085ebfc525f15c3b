/*
 * 服务端替身（stand-in）：银行后台拿不到，这里只是本机上的一个替身，供应用和测试使用。
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 网关通道（…/loanbankapp/router.do）。
 * <p>
 * 请求：接口路径在 URL 的 router.do 之后（router.doapi/help/search），或在 CHANGE_URL 中；
 * 信封 {token, payload, CHANGE_URL} 可以是 JSON 正文、表单字段 Json，或 multipart 的各段；payload 可以是 JSON 文本或对象。
 * <p>
 * 应答（CustomHttpResponseHandler 的读法）：成功 {status:"Successful", payload}；失败 {status, message, msg_code}，
 * 应用显示 message；未登录为 status "Unauthority"（同时带 ReturnCode "role.invalid_user"，供备份上传读）。
 * 未知路径回 status "NotFound" 与说明，不假装成功。
 * <p>
 * 本类含框架与基础接口：基础代码、版本、网关登录、资讯、广告、应用推荐、帮助、积分规则、意见反馈、上传、备份与恢复。
 * 生意、商圈、主动收款的接口在 Trade、Shops、Cards 中登记。
 */
final class Gateway {

    /** 一个接口：读 c.p（payload），返回应答的 payload（null 写作 {}）。 */
    interface Api {
        JsonElement call(Ctx c);
    }

    /** 一次网关调用。 */
    final class Ctx {
        final Http req;
        final Store.Session session;
        final JsonObject env;
        final JsonObject p;
        final String path;

        Ctx(Http req, Store.Session session, JsonObject env, JsonObject p, String path) {
            this.req = req;
            this.session = session;
            this.env = env;
            this.p = p;
            this.path = path;
        }

        /** 登录用户（会话 Cookie；没有会话时认网关 token）。 */
        Store.Account user() {
            if (session != null && session.user != null) {
                return session.user;
            }
            Store.Account t = st.tokens.get(Json.s(env, "token"));
            if (t == null) {
                throw ApiError.unauthorized();
            }
            return t;
        }

        /** 生意账户（橙e网）；一账通未绑定橙e网时报错。 */
        Store.Account biz() {
            Store.Account b = st.bizUser(user());
            if (b == null) {
                throw new ApiError("Unauthority", "role.invalid_user", "请先绑定橙e网用户");
            }
            return b;
        }

        Store.Account userOrNull() {
            try {
                return user();
            } catch (ApiError e) {
                return null;
            }
        }
    }

    private final StubServer server;
    final Store st;
    private final Map<String, Api> apis = new HashMap<String, Api>();
    final Shops shops;

    Gateway(StubServer server, Store st) {
        this.server = server;
        this.st = st;
        registerBasics();
        new Trade(this).register();
        shops = new Shops(this);
        shops.register();
        new Cards(this).register();
    }

    void on(String path, Api api) {
        apis.put(path, api);
    }

    // ------------------------------------------------------------------ 分发

    /** suffix 为 URL 中 router.do 之后的部分。返回应答 JSON。 */
    String handle(String suffix, Http req) {
        JsonObject env = envelope(req);
        String path = normalize(suffix);
        if (path.length() == 0) {
            path = normalize(Json.s(env, "CHANGE_URL"));
        }
        JsonObject p = Json.o(env, "payload");
        Ctx c = new Ctx(req, server.session(req), env, p, path);
        JsonObject out = new JsonObject();
        try {
            Api api = apis.get(path);
            if (api == null) {
                throw new ApiError("NotFound", "stub.not_found", "服务暂不支持：" + (path.length() == 0 ? "(空)" : path));
            }
            JsonElement payload = api.call(c);
            out.addProperty("status", "Successful");
            out.add("payload", payload == null || payload.isJsonNull() ? new JsonObject() : payload);
            out.addProperty("message", "");
        } catch (ApiError e) {
            out.addProperty("status", e.status);
            out.addProperty("message", e.getMessage());
            out.addProperty("msg_code", e.code);
            out.add("payload", JsonNull.INSTANCE);
            if ("Unauthority".equals(e.status)) {
                out.addProperty("ReturnCode", "role.invalid_user");
                out.addProperty("ReturnMessage", e.getMessage());
            }
        }
        return Json.GSON.toJson(out);
    }

    /**
     * A Json field that is malformed or not a JSON object gives an empty envelope here, because
     * Json.parse and Json.asObject return null where Gson's JsonParser.parseString would throw
     * JsonSyntaxException for malformed text.
     */
    private JsonObject envelope(Http req) {
        JsonObject env = null;
        if (req.form.containsKey("Json")) {
            env = Json.asObject(Json.parse(req.form.get("Json")));
        } else if (req.form.containsKey("payload") || req.form.containsKey("CHANGE_URL")
                || req.form.containsKey("token")) {
            env = new JsonObject();
        } else if (req.body.length > 0 && !req.contentType.toLowerCase().startsWith("multipart/")) {
            env = Json.asObject(Json.parse(req.bodyText()));
        }
        if (env == null) {
            env = new JsonObject();
        }
        for (String k : new String[]{"token", "payload", "CHANGE_URL"}) {
            if (!env.has(k) && req.form.containsKey(k)) {
                env.addProperty(k, req.form.get(k));
            }
        }
        return env;
    }

    static String normalize(String x) {
        if (x == null) {
            return "";
        }
        x = x.trim();
        int i = x.indexOf("router.do");
        if (i >= 0) {
            x = x.substring(i + "router.do".length());
        }
        int q = x.indexOf('?');
        if (q >= 0) {
            x = x.substring(0, q);
        }
        while (x.startsWith("/")) {
            x = x.substring(1);
        }
        if (x.length() > 0 && !x.startsWith("api/")) {
            x = "api/" + x;
        }
        return x;
    }

    // ------------------------------------------------------------------ 基础接口

    private void registerBasics() {
        on("api/baseCode/newSearch", new Api() {
            public JsonElement call(Ctx c) {
                return Json.obj("version", "2.0", "base_code_list", Json.arr(st.baseCodes),
                        "properties", Json.arr(st.properties));
            }
        });
        on("api/baseCode/checkVersion", new Api() {
            public JsonElement call(Ctx c) {
                String have = Json.s(c.p, "version");
                String latest = Json.s(st.latestVersion, "VersionId");
                boolean newer = latest.compareTo(have) > 0;
                return Json.obj("force_upgrad_flag", false,
                        "app_download_url", newer ? Json.s(st.latestVersion, "UpdateAction") : "");
            }
        });
        on("api/user/login", new Api() {
            public JsonElement call(Ctx c) {
                return gatewayLogin(c);
            }
        });
        on("api/user/modify", new Api() {
            public JsonElement call(Ctx c) {
                Store.Account b = c.biz();
                JsonObject att = st.attachments.get(Json.s(c.p, "avatar_logo"));
                if (att == null) {
                    throw ApiError.fail("头像图片不存在，请重新上传");
                }
                b.avatarPath = Json.s(att, "attachment_path");
                return Json.obj("id", b.uid, "avatar_logo", Json.s(att, "attachment_id"), "avatar_logo_path", b.avatarPath);
            }
        });
        on("api/verifyCode/send", new Api() {
            public JsonElement call(Ctx c) {
                String mobile = Json.s(c.p, "phone_number");
                if (!mobile.matches("1\\d{10}")) {
                    throw ApiError.fail("请输入正确的手机号码");
                }
                String code = st.randomDigits(6);
                st.smsCodes.put(mobile, code);
                st.sendSms(mobile, code, "找回密码");
                return new JsonObject();
            }
        });
        on("api/verifyCode/check", new Api() {
            public JsonElement call(Ctx c) {
                String mobile = Json.s(c.p, "phone_number");
                String want = st.smsCodes.get(mobile);
                if (want == null || !want.equals(Json.s(c.p, "verify_code"))) {
                    throw ApiError.fail("短信验证码错误");
                }
                String step = st.randomToken(8);
                st.smsCodes.put(mobile, "step:" + step);
                return Json.obj("verify_code2", step);
            }
        });
        on("api/user/resetPassword", new Api() {
            public JsonElement call(Ctx c) {
                String mobile = Json.s(c.p, "phone_number");
                if (!("step:" + Json.s(c.p, "verify_code2")).equals(st.smsCodes.get(mobile))) {
                    throw ApiError.fail("验证已失效，请重新获取短信验证码");
                }
                String pw = Json.s(c.p, "password");
                if (pw.length() < 6 || !pw.equals(Json.s(c.p, "repassword"))) {
                    throw ApiError.fail("两次输入的密码不一致或少于6位");
                }
                boolean any = false;
                for (Store.Account a : st.enetUsers.values()) {
                    if (mobile.equals(a.mobile)) {
                        a.password = pw;
                        any = true;
                    }
                }
                if (!any) {
                    throw ApiError.fail("该手机号未注册");
                }
                st.smsCodes.remove(mobile);
                return new JsonObject();
            }
        });
        on("api/newsInfo/search", new Api() {
            public JsonElement call(Ctx c) {
                String type = Json.s(c.p, "message_send_type");
                List<JsonObject> r = new ArrayList<JsonObject>();
                for (JsonObject n : st.news) {
                    if (type.length() == 0 || "-1".equals(type) || Json.b(c.p, "is_all_type")
                            || type.equals(Json.s(n, "message_type"))) {
                        r.add(n);
                    }
                }
                return Json.obj("news_info_list", Json.arr(r));
            }
        });
        on("api/advertInfo/search", new Api() {
            public JsonElement call(Ctx c) {
                List<JsonObject> r = new ArrayList<JsonObject>();
                for (JsonObject a : st.adverts) {
                    if (Json.contains(Json.s(a, "name"), Json.s(c.p, "name"))
                            && (Json.s(c.p, "status").length() == 0 || Json.s(c.p, "status").equals(Json.s(a, "status")))) {
                        r.add(a);
                    }
                }
                Json.Page<JsonObject> pg = Json.page(c.p, r);
                return Json.obj("page_info", pg.info(), "advert_info_list", Json.arr(pg.items));
            }
        });
        on("api/appInfo/search", new Api() {
            public JsonElement call(Ctx c) {
                List<JsonObject> r = new ArrayList<JsonObject>();
                for (JsonObject a : st.apps) {
                    if (Json.contains(Json.s(a, "name"), Json.s(c.p, "name"))) {
                        r.add(a);
                    }
                }
                Json.Page<JsonObject> pg = Json.page(c.p, r);
                JsonObject info = pg.info();
                // 应用推荐页把 count 当作页数
                long pages = pg.max == 0 ? 1 : (r.size() + pg.max - 1) / pg.max;
                info.addProperty("count", Math.max(1, pages));
                return Json.obj("page_info", info, "app_info_list", Json.arr(pg.items));
            }
        });
        on("api/helpInfo/search", new Api() {
            public JsonElement call(Ctx c) {
                List<JsonObject> r = new ArrayList<JsonObject>();
                String kw = Json.s(c.p, "keywords");
                for (JsonObject h : st.helpItems) {
                    if (Json.contains(Json.s(h, "help_title") + Json.s(h, "help_content"), kw)) {
                        r.add(h);
                    }
                }
                Json.Page<JsonObject> pg = Json.page(c.p, r);
                return Json.obj("page_info", pg.info(), "items", Json.arr(pg.items));
            }
        });
        on("api/creditInfo/search", new Api() {
            public JsonElement call(Ctx c) {
                Json.Page<JsonObject> pg = Json.page(c.p, st.creditRules);
                return Json.obj("page_info", pg.info(), "items", Json.arr(pg.items));
            }
        });
        on("api/feedbackInfo/send", new Api() {
            public JsonElement call(Ctx c) {
                String msg = Json.s(c.p, "message").trim();
                if (msg.length() == 0) {
                    throw ApiError.fail("请输入反馈内容");
                }
                Store.Account u = c.userOrNull();
                JsonObject f = Json.obj("id", String.valueOf(st.nextId()), "message", msg,
                        "message_type", Json.s(c.p, "message_type"), "send_time", System.currentTimeMillis(),
                        "send_user_id", u == null ? "" : String.valueOf(u.uid),
                        "send_user_name", u == null ? "" : u.userId, "status", "UnRead");
                st.feedback.add(f);
                return Json.copy(f);
            }
        });
        on("api/upload", new Api() {
            public JsonElement call(Ctx c) {
                return upload(c);
            }
        });
        on("api/backup", new Api() {
            public JsonElement call(Ctx c) {
                Store.Account b = c.biz();
                if (c.req.files.isEmpty() || c.req.files.get(0).data.length == 0) {
                    throw ApiError.fail("备份文件为空");
                }
                Http.Part f = c.req.files.get(0);
                String path = st.putBlob(".zip", "application/zip", f.data);
                b.backup = Json.obj("backup_date", Json.now("yyyyMMdd HH:mm"), "backup_file", path.substring(1));
                return Json.copy(b.backup);
            }
        });
        on("api/resume", new Api() {
            public JsonElement call(Ctx c) {
                Store.Account b = c.biz();
                return b.backup == null ? new JsonObject() : Json.copy(b.backup);
            }
        });
    }

    /**
     * 网关登录：凭 .do 通道建立的会话（Cookie）识别用户，也接受 username + password（橙e网）。
     * 返回 LoginPayload，其 return_code 是网关 token。
     */
    private JsonElement gatewayLogin(Ctx c) {
        Store.Account b = null;
        Store.Account u = c.userOrNull();
        String name = Json.s(c.p, "username");
        String pw = Json.s(c.p, "password");
        if (u != null) {
            b = st.bizUser(u);
            if (b != null && name.length() > 0 && !name.equals(b.userId)) {
                b = null;
            }
        }
        if (b == null && name.length() > 0 && pw.length() > 0) {
            Store.Account e = st.enetUsers.get(name);
            if (e != null && e.password.equals(st.pin(pw))) {
                b = e;
            }
        }
        if (b == null) {
            if (u == null && pw.length() == 0) {
                throw ApiError.unauthorized();
            }
            throw new ApiError("Error", "stub.password_error", u == null ? "用户名或密码错误" : "请先绑定橙e网用户");
        }
        String token = st.randomToken(16);
        st.tokens.put(token, b);
        return loginPayload(b, token);
    }

    JsonObject loginPayload(Store.Account b, String token) {
        JsonObject shop = shops.shopOf(b.uid);
        JsonObject info = Json.obj("id", String.valueOf(b.uid), "username", b.userId,
                "avatar_logo_path", b.avatarPath, "shop_info_id", shop == null ? 0L : Json.l(shop, "id", 0));
        JsonArray cards = new JsonArray();
        for (JsonObject card : b.cards) {
            cards.add(card);
        }
        JsonObject r = Json.obj("return_code", token, "description", "登录成功", "user_info", info,
                "has_shop_info_flag", shop != null, "shop_status", shop == null ? "" : Json.s(shop, "status"),
                "cards", cards, "app_download_url", Json.s(st.latestVersion, "UpdateAction"),
                "force_upgrader_flag", false, "code_version", "2.0",
                "is_need_sign", b.cards.isEmpty() ? "Y" : "N", "is_add_info", b.companyName.length() == 0 ? "Y" : "N",
                "audit_fans_num", shops.pendingFans(b.uid),
                "base_code_list", Json.arr(st.baseCodes), "properties", Json.arr(st.properties));
        if (shop != null) {
            r.addProperty("shop_id", Json.l(shop, "id", 0));
        }
        return r;
    }

    /** 上传附件（图片、语音）：multipart 的文件段，回 {attachment_id, attachment_path}。 */
    private JsonElement upload(Ctx c) {
        Store.Account u = c.user();
        if (c.req.files.isEmpty()) {
            throw ApiError.fail("没有收到上传的文件");
        }
        Http.Part f = c.req.files.get(0);
        if (f.data.length == 0) {
            throw ApiError.fail("上传的文件为空");
        }
        String ct = f.contentType == null ? "application/octet-stream" : f.contentType;
        String fn = f.filename == null ? "" : f.filename.toLowerCase();
        String ext = fn.lastIndexOf('.') >= 0 ? fn.substring(fn.lastIndexOf('.')) : "";
        if (fn.endsWith(".amr") || ct.startsWith("audio/") || "2".equals(c.req.field("fileType")) && !ct.startsWith("image/")) {
            ct = "audio/amr";
            ext = ".amr";
        } else if (ct.startsWith("image/") || ext.length() == 0) {
            // 应用把 PNG 数据以 .jpg 为名上传；按内容的格式保存
            boolean png = f.data.length > 4 && (f.data[0] & 0xff) == 0x89 && f.data[1] == 'P';
            ct = png ? "image/png" : "image/jpeg";
            ext = png ? ".png" : ".jpg";
        }
        String path = st.putBlob(ext, ct, f.data);
        long id = st.nextId();
        JsonObject att = Json.obj("attachment_id", id, "attachment_path", path, "content_type", ct, "owner", u.uid);
        st.attachments.put(String.valueOf(id), att);
        return Json.obj("attachment_id", id, "attachment_path", path);
    }
}
