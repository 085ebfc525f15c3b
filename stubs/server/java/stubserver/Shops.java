/*
 * 服务端替身（stand-in）：银行后台拿不到，这里只是本机上的一个替身，供应用和测试使用。
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 商圈：店铺、店铺商品、关注与粉丝、人气与排名、举报；留言（聊天）与收藏。数据跨用户共享。
 */
final class Shops {

    private static final String[] SHOP_FIELDS = {"province_code_id", "city_code_id", "district_code_id",
            "business_code_id", "market_code_id", "logo", "name", "code", "address", "contact_name", "contact_phone",
            "description", "access_status", "logo_type", "lat", "lng", "is_recommend", "market_name"};

    private final Gateway g;
    private final Store st;

    Shops(Gateway g) {
        this.g = g;
        this.st = g.st;
    }

    void register() {
        registerShops();
        registerProducts();
        registerMessages();
    }

    // ================================================================== 店铺

    JsonObject shopOf(long uid) {
        for (JsonObject s : st.shops) {
            if (Json.l(s, "create_user", -1) == uid) {
                return s;
            }
        }
        return null;
    }

    private JsonObject shop(long id) {
        for (JsonObject s : st.shops) {
            if (Json.l(s, "id", -1) == id) {
                return s;
            }
        }
        return null;
    }

    private JsonObject attention(long fan, long shopId) {
        for (JsonObject a : st.attentions) {
            if (Json.l(a, "fan", -1) == fan && Json.l(a, "shop_id", -1) == shopId) {
                return a;
            }
        }
        return null;
    }

    /** 待我同意的关注数。 */
    int pendingFans(long uid) {
        JsonObject mine = shopOf(uid);
        int n = 0;
        for (JsonObject a : st.attentions) {
            if (mine != null && Json.l(a, "shop_id", -1) == Json.l(mine, "id", 0) && "PENDING".equals(Json.s(a, "status"))) {
                n++;
            }
        }
        return n;
    }

    /** 给 viewer 看的店铺信息（带粉丝数、商品数、关注状态等）。 */
    private JsonObject view(JsonObject s, Store.Account viewer) {
        JsonObject r = Json.copy(s);
        long id = Json.l(s, "id", 0);
        long owner = Json.l(s, "create_user", 0);
        int fans = 0;
        for (JsonObject a : st.attentions) {
            if (Json.l(a, "shop_id", -1) == id && "VERIFIED".equals(Json.s(a, "status"))) {
                fans++;
            }
        }
        int products = 0;
        for (JsonObject p : st.shopProducts) {
            if (Json.l(p, "shop_info_id", -1) == id) {
                products++;
            }
        }
        int following = 0;
        for (JsonObject a : st.attentions) {
            if (Json.l(a, "fan", -1) == owner) {
                following++;
            }
        }
        r.addProperty("fans_count", fans);
        r.addProperty("product_count", products);
        r.addProperty("attention_count", following);
        JsonObject mine = viewer == null ? null : attention(viewer.uid, id);
        r.addProperty("is_favorite_flag", mine != null);
        r.addProperty("attention_status", mine == null ? "" : Json.s(mine, "status"));
        JsonObject myShop = viewer == null ? null : shopOf(viewer.uid);
        r.addProperty("is_mutual", mine != null && myShop != null && attention(owner, Json.l(myShop, "id", 0)) != null);
        return r;
    }

    private String codeName(long id) {
        for (JsonObject c : st.baseCodes) {
            if (Json.l(c, "id", -1) == id) {
                return Json.s(c, "name");
            }
        }
        return "";
    }

    private void registerShops() {
        g.on("api/business/search", new Gateway.Api() {
            public JsonElement call(Gateway.Ctx c) {
                Store.Account me = c.biz();
                JsonObject mine = shopOf(me.uid);
                List<JsonObject> msgs = new ArrayList<JsonObject>();
                for (int i = st.messages.size() - 1; i >= 0; i--) {
                    JsonObject m = st.messages.get(i);
                    if (Json.l(m, "to", -1) == me.uid && visible(m, me.uid)) {
                        msgs.add(messageInfo(m));
                    }
                }
                JsonArray fans = new JsonArray();
                if (mine != null) {
                    for (JsonObject a : st.attentions) {
                        if (Json.l(a, "shop_id", -1) == Json.l(mine, "id", 0)) {
                            Store.Account f = st.byUid.get(Json.l(a, "fan", 0));
                            JsonObject fs = f == null ? null : shopOf(f.uid);
                            fans.add(Json.obj("id", Json.l(a, "id", 0), "username", f == null ? "" : f.userId,
                                    "nick_name", f == null ? "" : f.displayName(), "phone_number", f == null ? "" : f.mobile,
                                    "shop_info_id", fs == null ? 0L : Json.l(fs, "id", 0), "fans_user_id", Json.l(a, "fan", 0),
                                    "is_mutual", fs != null && attention(me.uid, Json.l(fs, "id", 0)) != null,
                                    "is_delete", false));
                        }
                    }
                }
                JsonArray follows = new JsonArray();
                for (JsonObject a : st.attentions) {
                    if (Json.l(a, "fan", -1) == me.uid) {
                        follows.add(new JsonObject());
                    }
                }
                return Json.obj("my_shop_info", mine == null ? Json.obj("id", 0, "status", "") : view(mine, me),
                        "message_list", Json.arr(msgs), "attention_list", follows, "fans_list", fans);
            }
        });
        g.on("api/shopInfo/search", new Gateway.Api() {
            public JsonElement call(Gateway.Ctx c) {
                final Store.Account me = c.userOrNull() == null ? null : st.bizUser(c.userOrNull());
                List<JsonObject> rows = new ArrayList<JsonObject>();
                long id = Json.l(c.p, "id", 0);
                String name = Json.s(c.p, "name").trim();
                for (JsonObject s : st.shops) {
                    if ((id != 0 && Json.l(s, "id", 0) != id)
                            || !Json.contains(Json.s(s, "name") + "|" + Json.s(s, "code") + "|" + Json.s(s, "description"), name)
                            || !sameCode(c.p, s, "province_code_id") || !sameCode(c.p, s, "city_code_id")
                            || !sameCode(c.p, s, "district_code_id") || !sameCode(c.p, s, "business_code_id")
                            || !sameCode(c.p, s, "market_code_id")) {
                        continue;
                    }
                    rows.add(view(s, me));
                }
                final boolean popular = Json.b(c.p, "is_search_popularity");
                final double lat = Json.d(c.p, "lat").doubleValue();
                final double lng = Json.d(c.p, "lng").doubleValue();
                Collections.sort(rows, new Comparator<JsonObject>() {
                    public int compare(JsonObject a, JsonObject b) {
                        if (popular) {
                            return Long.compare(Json.l(b, "popularity", 0), Json.l(a, "popularity", 0));
                        }
                        if (lat != 0 || lng != 0) {
                            return Double.compare(dist(a, lat, lng), dist(b, lat, lng));
                        }
                        return Long.compare(Json.l(b, "create_date", 0), Json.l(a, "create_date", 0));
                    }
                });
                Json.Page<JsonObject> pg = Json.page(c.p, rows);
                return Json.obj("page_info", pg.info(), "shop_info_list", Json.arr(pg.items));
            }
        });
        g.on("api/shopInfo/setting", new Gateway.Api() {
            public JsonElement call(Gateway.Ctx c) {
                Store.Account me = c.biz();
                String name = Json.s(c.p, "name").trim();
                if (name.length() == 0) {
                    throw ApiError.fail("请输入店铺名称");
                }
                JsonObject s = shopOf(me.uid);
                for (JsonObject x : st.shops) {
                    if (x != s && name.equals(Json.s(x, "name"))) {
                        throw ApiError.fail("店铺名称“" + name + "”已被使用");
                    }
                }
                long now = System.currentTimeMillis();
                if (s == null) {
                    s = Json.obj("id", st.nextId(), "create_user", me.uid, "create_date", now, "status", "Enable",
                            "popularity", 0, "is_delete", false, "code", "DP" + st.nextId(), "access_status", "All");
                    st.shops.add(s);
                }
                for (String k : SHOP_FIELDS) {
                    // 店铺号不填时用开店时分配的
                    if (c.p.has(k) && !c.p.get(k).isJsonNull() && !("code".equals(k) && Json.s(c.p, k).length() == 0)) {
                        s.add(k, c.p.get(k));
                    }
                }
                // 设置页送 "0"（所有人可访问）/ "1"（仅粉丝），列表读 All / OnlyFans
                if ("0".equals(Json.s(s, "access_status"))) {
                    s.addProperty("access_status", "All");
                } else if ("1".equals(Json.s(s, "access_status"))) {
                    s.addProperty("access_status", "OnlyFans");
                }
                s.addProperty("name", name);
                s.addProperty("update_user", me.uid);
                s.addProperty("update_date", now);
                JsonObject att = st.attachments.get(Json.s(c.p, "logo"));
                if (att != null) {
                    s.addProperty("logo_path", Json.s(att, "attachment_path"));
                    s.addProperty("thumb_logo_path", Json.s(att, "attachment_path"));
                }
                s.addProperty("province_code_name", codeName(Json.l(s, "province_code_id", 0)));
                s.addProperty("city_code_name", codeName(Json.l(s, "city_code_id", 0)));
                s.addProperty("district_code_name", codeName(Json.l(s, "district_code_id", 0)));
                s.addProperty("business_code_name", codeName(Json.l(s, "business_code_id", 0)));
                s.addProperty("market_code_name", codeName(Json.l(s, "market_code_id", 0)));
                if (Json.l(s, "market_code_id", 0) != 0) {
                    s.addProperty("market_name", codeName(Json.l(s, "market_code_id", 0)));
                }
                if (Json.s(c.p, "contact_name").length() > 0 && me.companyName.length() == 0) {
                    me.companyName = name;
                }
                return view(s, me);
            }
        });
        g.on("api/shopInfo/visit", new Gateway.Api() {
            public JsonElement call(Gateway.Ctx c) {
                Store.Account me = c.userOrNull() == null ? null : st.bizUser(c.userOrNull());
                JsonObject s = shop(Json.l(c.p, "id", 0));
                if (s == null) {
                    throw ApiError.fail("店铺不存在或已关闭");
                }
                if (me == null || Json.l(s, "create_user", -1) != me.uid) {
                    s.addProperty("popularity", Json.l(s, "popularity", 0) + 1);
                }
                return Json.obj("page_info", Json.obj("count", 0), "product_info_list", new JsonArray());
            }
        });
        g.on("api/shopInfo/attention", new Gateway.Api() {
            public JsonElement call(Gateway.Ctx c) {
                Store.Account me = c.biz();
                JsonObject s = shop(Json.l(c.p, "id", 0));
                if (s == null) {
                    throw ApiError.fail("店铺不存在或已关闭");
                }
                if (Json.l(s, "create_user", -1) == me.uid) {
                    throw ApiError.fail("不能关注自己的店铺");
                }
                if (attention(me.uid, Json.l(s, "id", 0)) != null) {
                    throw ApiError.fail("您已关注该店铺");
                }
                st.attentions.add(Json.obj("id", st.nextId(), "fan", me.uid, "shop_id", Json.l(s, "id", 0),
                        "status", "All".equalsIgnoreCase(Json.s(s, "access_status")) ? "VERIFIED" : "PENDING",
                        "date", System.currentTimeMillis()));
                return null;
            }
        });
        g.on("api/shopInfo/unattention", new Gateway.Api() {
            public JsonElement call(Gateway.Ctx c) {
                Store.Account me = c.biz();
                JsonObject a = attention(me.uid, Json.l(c.p, "id", 0));
                if (a == null) {
                    throw ApiError.fail("您未关注该店铺");
                }
                st.attentions.remove(a);
                return null;
            }
        });
        g.on("api/shopInfo/confirmAttention", new Gateway.Api() {
            public JsonElement call(Gateway.Ctx c) {
                Store.Account me = c.biz();
                JsonObject mine = shopOf(me.uid);
                String key = Json.s(c.p, "shop_fans_id");
                JsonObject hit = null;
                for (JsonObject a : st.attentions) {
                    if (mine != null && Json.l(a, "shop_id", -1) == Json.l(mine, "id", 0)
                            && (key.equals(Json.s(a, "id")) || key.equals(Json.s(a, "fan")))) {
                        hit = a;
                    }
                }
                if (hit == null) {
                    throw ApiError.fail("该粉丝不存在");
                }
                String status = Json.s(c.p, "status");
                if ("VERIFIED".equalsIgnoreCase(status)) {
                    hit.addProperty("status", "VERIFIED");
                } else {
                    st.attentions.remove(hit);
                }
                return null;
            }
        });
        g.on("api/shopInfo/searchAttention", new Gateway.Api() {
            public JsonElement call(Gateway.Ctx c) {
                Store.Account me = c.biz();
                String kw = Json.s(c.p, "keywords");
                List<JsonObject> rows = new ArrayList<JsonObject>();
                for (JsonObject a : st.attentions) {
                    JsonObject s = shop(Json.l(a, "shop_id", 0));
                    if (Json.l(a, "fan", -1) == me.uid && s != null && Json.contains(Json.s(s, "name"), kw)) {
                        rows.add(view(s, me));
                    }
                }
                Json.Page<JsonObject> pg = Json.page(c.p, rows);
                return Json.obj("page_info", pg.info(), "attention_shop_info_list", Json.arr(pg.items));
            }
        });
        g.on("api/shopFans/search", new Gateway.Api() {
            public JsonElement call(Gateway.Ctx c) {
                Store.Account me = c.biz();
                JsonObject mine = shopOf(me.uid);
                String kw = Json.s(c.p, "keywords");
                List<JsonObject> rows = new ArrayList<JsonObject>();
                for (JsonObject a : st.attentions) {
                    if (mine == null || Json.l(a, "shop_id", -1) != Json.l(mine, "id", 0)) {
                        continue;
                    }
                    Store.Account f = st.byUid.get(Json.l(a, "fan", 0));
                    if (f == null) {
                        continue;
                    }
                    JsonObject fs = shopOf(f.uid);
                    if (!Json.contains(f.userId + "|" + f.displayName() + "|" + (fs == null ? "" : Json.s(fs, "name")), kw)) {
                        continue;
                    }
                    JsonObject u = Json.obj("id", Json.s(a, "id"), "username", fs == null ? f.displayName() : Json.s(fs, "name"),
                            "avatar_logo_path", f.avatarPath, "fans_status", Json.s(a, "status"),
                            "fans_user_image_path", fs == null ? f.avatarPath : Json.s(fs, "logo_path"),
                            "is_mutual", fs != null && attention(me.uid, Json.l(fs, "id", 0)) != null,
                            "shop_info_id", fs == null ? 0L : Json.l(fs, "id", 0));
                    if (fs != null) {
                        u.add("fans_shop_info", view(fs, me));
                    }
                    rows.add(u);
                }
                Json.Page<JsonObject> pg = Json.page(c.p, rows);
                return Json.obj("page_info", pg.info(), "shop_fans_list", Json.arr(pg.items));
            }
        });
        g.on("api/shopInfo/ranking", new Gateway.Api() {
            public JsonElement call(Gateway.Ctx c) {
                c.user();
                JsonObject s = shop(Json.l(c.p, "id", 0));
                if (s == null) {
                    throw ApiError.fail("店铺不存在或已关闭");
                }
                JsonObject v = view(s, null);
                JsonObject r = new JsonObject();
                String[] scopes = {"country", "province", "city", "market"};
                String[] keys = {null, "province_code_id", "city_code_id", "market_code_id"};
                for (int i = 0; i < scopes.length; i++) {
                    long pop = 1;
                    long fan = 1;
                    for (JsonObject x : st.shops) {
                        if (keys[i] != null && Json.l(x, keys[i], 0) != Json.l(s, keys[i], 0)) {
                            continue;
                        }
                        JsonObject xv = view(x, null);
                        if (Json.l(xv, "popularity", 0) > Json.l(v, "popularity", 0)) {
                            pop++;
                        }
                        if (Json.l(xv, "fans_count", 0) > Json.l(v, "fans_count", 0)) {
                            fan++;
                        }
                    }
                    r.addProperty(scopes[i] + "_ranking", pop);
                    r.addProperty(scopes[i] + "_fans_ranking", fan);
                }
                return r;
            }
        });
        g.on("api/shopComplain/create", new Gateway.Api() {
            public JsonElement call(Gateway.Ctx c) {
                Store.Account me = c.biz();
                String content = Json.s(c.p, "content").trim();
                if (content.length() == 0) {
                    throw ApiError.fail("请输入举报内容");
                }
                if (shop(Json.l(c.p, "shop_info_id", 0)) == null) {
                    throw ApiError.fail("店铺不存在或已关闭");
                }
                st.complaints.add(Json.obj("id", st.nextId(), "shop_info_id", Json.l(c.p, "shop_info_id", 0),
                        "content", content, "from", me.uid, "date", System.currentTimeMillis()));
                return null;
            }
        });
    }

    private static boolean sameCode(JsonObject q, JsonObject s, String key) {
        long want = Json.l(q, key, 0);
        return want == 0 || Json.l(s, key, 0) == want;
    }

    private static double dist(JsonObject s, double lat, double lng) {
        double dl = Json.d(s, "lat").doubleValue() - lat;
        double dn = Json.d(s, "lng").doubleValue() - lng;
        return dl * dl + dn * dn;
    }

    // ================================================================== 店铺商品

    private void registerProducts() {
        g.on("api/productInfo/search", new Gateway.Api() {
            public JsonElement call(Gateway.Ctx c) {
                Store.Account me = c.userOrNull() == null ? null : st.bizUser(c.userOrNull());
                long shopId = Json.l(c.p, "shop_info_id", 0);
                if (Json.b(c.p, "is_owner")) {
                    if (me == null) {
                        throw ApiError.unauthorized();
                    }
                    JsonObject mine = shopOf(me.uid);
                    shopId = mine == null ? -1 : Json.l(mine, "id", 0);
                }
                String id = Json.s(c.p, "id");
                String name = Json.s(c.p, "name").trim();
                boolean recommend = Json.b(c.p, "is_search_recommend");
                List<JsonObject> rows = new ArrayList<JsonObject>();
                for (int i = st.shopProducts.size() - 1; i >= 0; i--) {
                    JsonObject p = st.shopProducts.get(i);
                    if ((shopId != 0 && Json.l(p, "shop_info_id", -1) != shopId)
                            || (id.length() > 0 && !id.equals(Json.s(p, "id")))
                            || !Json.contains(Json.s(p, "name") + "|" + Json.s(p, "description"), name)
                            || (recommend && !Json.b(p, "is_recommend"))) {
                        continue;
                    }
                    rows.add(productView(p));
                }
                if (Json.b(c.p, "is_search_popularity")) {
                    Collections.sort(rows, new Comparator<JsonObject>() {
                        public int compare(JsonObject a, JsonObject b) {
                            JsonObject sa = shop(Json.l(a, "shop_info_id", 0));
                            JsonObject sb = shop(Json.l(b, "shop_info_id", 0));
                            return Long.compare(sb == null ? 0 : Json.l(sb, "popularity", 0),
                                    sa == null ? 0 : Json.l(sa, "popularity", 0));
                        }
                    });
                }
                Json.Page<JsonObject> pg = Json.page(c.p, rows);
                return Json.obj("page_info", pg.info(), "product_info_list", Json.arr(pg.items));
            }
        });
        g.on("api/productInfo/saveOrUpdate", new Gateway.Api() {
            public JsonElement call(Gateway.Ctx c) {
                Store.Account me = c.biz();
                JsonObject mine = shopOf(me.uid);
                if (mine == null) {
                    throw ApiError.fail("请先开通店铺");
                }
                if ("Disable".equals(Json.s(mine, "status"))) {
                    throw ApiError.fail("店铺已停用，不能发布商品");
                }
                String name = Json.s(c.p, "name").trim();
                if (name.length() == 0) {
                    throw ApiError.fail("请输入商品名称");
                }
                JsonObject p = null;
                String id = Json.s(c.p, "id");
                for (JsonObject x : st.shopProducts) {
                    if (id.length() > 0 && id.equals(Json.s(x, "id"))) {
                        p = x;
                    }
                }
                if (p != null && Json.l(p, "shop_info_id", -1) != Json.l(mine, "id", 0)) {
                    throw ApiError.fail("只能修改自己店铺的商品");
                }
                if (p == null) {
                    p = Json.obj("id", String.valueOf(st.nextId()), "shop_info_id", Json.l(mine, "id", 0),
                            "status", "Enable", "create_date", System.currentTimeMillis());
                    st.shopProducts.add(p);
                }
                p.addProperty("name", name);
                p.addProperty("description", Json.s(c.p, "description"));
                p.addProperty("origin", Json.s(c.p, "origin"));
                p.addProperty("is_recommend", Json.b(c.p, "is_recommend"));
                String images = Json.s(c.p, "image");
                if (images.length() > 0) {
                    List<String> ids = new ArrayList<String>();
                    List<String> paths = new ArrayList<String>();
                    for (String a : images.split(",")) {
                        JsonObject att = st.attachments.get(a.trim());
                        if (att == null) {
                            throw ApiError.fail("商品图片不存在，请重新上传");
                        }
                        ids.add(a.trim());
                        paths.add(Json.s(att, "attachment_path"));
                    }
                    p.addProperty("image", join(ids));
                    p.addProperty("image_path", join(paths));
                    p.addProperty("first_thumb_image_path", paths.get(0));
                    p.addProperty("image_type", Json.s(c.p, "image_type"));
                }
                return null;
            }
        });
        g.on("api/productInfo/remove", new Gateway.Api() {
            public JsonElement call(Gateway.Ctx c) {
                Store.Account me = c.biz();
                JsonObject mine = shopOf(me.uid);
                String id = Json.s(c.p, "id");
                for (JsonObject x : st.shopProducts) {
                    if (id.equals(Json.s(x, "id"))) {
                        if (mine == null || Json.l(x, "shop_info_id", -1) != Json.l(mine, "id", 0)) {
                            throw ApiError.fail("只能删除自己店铺的商品");
                        }
                        st.shopProducts.remove(x);
                        return Json.obj("page_info", Json.obj("count", 0), "product_info_list", new JsonArray());
                    }
                }
                throw ApiError.fail("商品不存在或已删除");
            }
        });
    }

    private JsonObject productView(JsonObject p) {
        JsonObject r = Json.copy(p);
        JsonObject s = shop(Json.l(p, "shop_info_id", 0));
        r.addProperty("shop_info_name", s == null ? "" : Json.s(s, "name"));
        return r;
    }

    private static String join(List<String> l) {
        StringBuilder sb = new StringBuilder();
        for (String x : l) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(x);
        }
        return sb.toString();
    }

    // ================================================================== 留言、聊天、收藏

    private static boolean visible(JsonObject m, long uid) {
        for (JsonElement e : m.getAsJsonArray("hidden_for")) {
            if (e.getAsLong() == uid) {
                return false;
            }
        }
        return true;
    }

    private static long other(JsonObject m, long me) {
        return Json.l(m, "from", -1) == me ? Json.l(m, "to", -1) : Json.l(m, "from", -1);
    }

    /** 留言给应用看的样子（MessageInfo），发送人信息用其店铺名与店标。 */
    private JsonObject messageInfo(JsonObject m) {
        Store.Account from = st.byUid.get(Json.l(m, "from", 0));
        return Json.obj("id", Json.s(m, "id"), "ids", Json.s(m, "id"), "message", Json.s(m, "message"),
                "message_type", Json.s(m, "message_type"), "message_path", Json.s(m, "message_path"),
                "audio_type", Json.s(m, "audio_type"), "attachment_id", Json.s(m, "attachment_id"),
                "send_time", Json.l(m, "send_time", 0), "send_user_id", Json.s(m, "from"),
                "send_user_name", userName(from), "send_user_image_path", userImage(from),
                "status", Json.s(m, "status"), "mobile", from == null ? "" : from.mobile);
    }

    private String userName(Store.Account a) {
        if (a == null) {
            return "";
        }
        JsonObject s = shopOf(a.uid);
        return s != null ? Json.s(s, "name") : a.displayName();
    }

    private String userImage(Store.Account a) {
        if (a == null) {
            return "";
        }
        JsonObject s = shopOf(a.uid);
        String logo = s == null ? "" : Json.s(s, "logo_path");
        return logo.length() > 0 ? logo : a.avatarPath;
    }

    /** 聊天类列表的分页：应用送的 max_result 是截止位置（start + 每页条数）。 */
    private static Json.Page<JsonObject> window(JsonObject q, List<JsonObject> all) {
        JsonObject pi = Json.o(q, "page_info");
        long start = Json.l(pi, "start_position", 0);
        long max = Json.l(pi, "max_result", 0);
        JsonObject fixed = Json.obj("page_info", Json.obj("start_position", start,
                "max_result", max > start ? max - start : max));
        return Json.page(fixed, all);
    }

    private JsonObject message(String id) {
        for (JsonObject m : st.messages) {
            if (id.equals(Json.s(m, "id"))) {
                return m;
            }
        }
        return null;
    }

    private void registerMessages() {
        g.on("api/message/send", new Gateway.Api() {
            public JsonElement call(Gateway.Ctx c) {
                Store.Account me = c.biz();
                String to = Json.s(c.p, "receiver_user_id");
                Store.Account target = to.matches("\\d+") ? st.byUid.get(Long.parseLong(to)) : null;
                if (target == null || !target.isEnet()) {
                    throw ApiError.fail("收信人不存在");
                }
                if (target == me) {
                    throw ApiError.fail("不能给自己留言");
                }
                String text = Json.s(c.p, "message");
                JsonObject m = Json.obj("id", String.valueOf(st.nextId()), "from", me.uid, "to", target.uid,
                        "send_time", System.currentTimeMillis(), "status", "UnRead", "hidden_for", new JsonArray(),
                        "audio_type", Json.s(c.p, "audio_type"));
                if ("1".equals(Json.s(c.p, "message_type"))) {
                    JsonObject att = st.attachments.get(text);
                    if (att == null) {
                        throw ApiError.fail("附件不存在，请重新发送");
                    }
                    boolean audio = Json.s(att, "content_type").startsWith("audio/");
                    m.addProperty("message_type", audio ? "Audio" : "Image");
                    m.addProperty("message", audio ? "[语音]" : "[图片]");
                    m.addProperty("attachment_id", text);
                    m.addProperty("message_path", Json.s(att, "attachment_path"));
                    if (audio && Json.s(m, "audio_type").length() == 0) {
                        m.addProperty("audio_type", "amr");
                    }
                } else {
                    if (text.trim().length() == 0) {
                        throw ApiError.fail("请输入留言内容");
                    }
                    m.addProperty("message_type", "Text");
                    m.addProperty("message", text);
                    m.addProperty("message_path", "");
                    m.addProperty("attachment_id", "");
                }
                st.messages.add(m);
                return messageInfo(m);
            }
        });
        g.on("api/message/searchList", new Gateway.Api() {
            public JsonElement call(Gateway.Ctx c) {
                Store.Account me = c.biz();
                String kw = Json.s(c.p, "keywords");
                Map<Long, JsonObject> latest = new LinkedHashMap<Long, JsonObject>();
                Map<Long, Boolean> unread = new LinkedHashMap<Long, Boolean>();
                for (int i = st.messages.size() - 1; i >= 0; i--) {
                    JsonObject m = st.messages.get(i);
                    boolean mine = Json.l(m, "from", -1) == me.uid || Json.l(m, "to", -1) == me.uid;
                    if (!mine || !visible(m, me.uid)) {
                        continue;
                    }
                    long o = other(m, me.uid);
                    if (!latest.containsKey(o)) {
                        latest.put(o, m);
                        unread.put(o, false);
                    }
                    if (Json.l(m, "to", -1) == me.uid && "UnRead".equals(Json.s(m, "status"))) {
                        unread.put(o, true);
                    }
                }
                List<JsonObject> rows = new ArrayList<JsonObject>();
                for (Map.Entry<Long, JsonObject> e : latest.entrySet()) {
                    Store.Account o = st.byUid.get(e.getKey());
                    JsonObject info = messageInfo(e.getValue());
                    info.addProperty("send_user_id", String.valueOf(e.getKey()));
                    info.addProperty("send_user_name", userName(o));
                    info.addProperty("send_user_image_path", userImage(o));
                    info.addProperty("mobile", o == null ? "" : o.mobile);
                    info.addProperty("status", unread.get(e.getKey()) ? "UnRead" : "Read");
                    if (Json.contains(Json.s(info, "send_user_name") + "|" + Json.s(info, "message"), kw)) {
                        rows.add(info);
                    }
                }
                Json.Page<JsonObject> pg = window(c.p, rows);
                return Json.obj("page_info", pg.info(), "message_list", Json.arr(pg.items));
            }
        });
        g.on("api/message/searchDetail", new Gateway.Api() {
            public JsonElement call(Gateway.Ctx c) {
                Store.Account me = c.biz();
                long target = Json.l(c.p, "target_id", -1);
                List<JsonObject> rows = new ArrayList<JsonObject>();
                for (int i = st.messages.size() - 1; i >= 0; i--) {
                    JsonObject m = st.messages.get(i);
                    boolean between = (Json.l(m, "from", -1) == me.uid && Json.l(m, "to", -1) == target)
                            || (Json.l(m, "from", -1) == target && Json.l(m, "to", -1) == me.uid);
                    if (between && visible(m, me.uid)) {
                        rows.add(m);
                    }
                }
                Json.Page<JsonObject> pg = window(c.p, rows);
                List<JsonObject> out = new ArrayList<JsonObject>();
                for (JsonObject m : pg.items) {
                    out.add(messageInfo(m));
                    if (Json.l(m, "to", -1) == me.uid) {
                        m.addProperty("status", "Read");
                    }
                }
                return Json.obj("page_info", pg.info(), "message_list", Json.arr(out));
            }
        });
        g.on("api/message/search", new Gateway.Api() {
            public JsonElement call(Gateway.Ctx c) {
                Store.Account me = c.biz();
                long last = Json.l(c.p, "last_massage_id", 0);
                boolean unreadOnly = "0".equals(Json.s(c.p, "read_flag"));
                List<JsonObject> rows = new ArrayList<JsonObject>();
                for (int i = st.messages.size() - 1; i >= 0; i--) {
                    JsonObject m = st.messages.get(i);
                    if (Json.l(m, "to", -1) == me.uid && visible(m, me.uid) && Json.l(m, "id", 0) > last
                            && (!unreadOnly || "UnRead".equals(Json.s(m, "status")))) {
                        rows.add(messageInfo(m));
                    }
                }
                Json.Page<JsonObject> pg = Json.page(c.p, rows);
                return Json.obj("page_info", pg.info(), "message_list", Json.arr(pg.items));
            }
        });
        g.on("api/message/remove", new Gateway.Api() {
            public JsonElement call(Gateway.Ctx c) {
                Store.Account me = c.biz();
                String friend = Json.s(c.p, "friend_id");
                int n = 0;
                for (JsonObject m : st.messages) {
                    boolean mine = Json.l(m, "from", -1) == me.uid || Json.l(m, "to", -1) == me.uid;
                    boolean hit = friend.length() > 0
                            ? String.valueOf(other(m, me.uid)).equals(friend)
                            : Json.s(c.p, "id").equals(Json.s(m, "id"));
                    if (mine && hit && visible(m, me.uid)) {
                        m.getAsJsonArray("hidden_for").add(me.uid);
                        n++;
                    }
                }
                if (n == 0) {
                    throw ApiError.fail("留言不存在或已删除");
                }
                return Json.obj("page_info", Json.obj("count", 0), "message_list", new JsonArray());
            }
        });
        g.on("api/message/favorite", new Gateway.Api() {
            public JsonElement call(Gateway.Ctx c) {
                Store.Account me = c.biz();
                String id = Json.s(c.p, "target_id", "id");
                JsonObject m = message(id);
                if (m == null || !(Json.l(m, "from", -1) == me.uid || Json.l(m, "to", -1) == me.uid)) {
                    throw ApiError.fail("留言不存在或已删除");
                }
                List<String> fav = favorites(me.uid);
                if (fav.contains(id)) {
                    throw ApiError.fail("该留言已收藏");
                }
                fav.add(id);
                return messageInfo(m);
            }
        });
        g.on("api/message/favoriteCancel", new Gateway.Api() {
            public JsonElement call(Gateway.Ctx c) {
                Store.Account me = c.biz();
                String id = Json.s(c.p, "target_id", "id");
                if (!favorites(me.uid).remove(id)) {
                    throw ApiError.fail("该留言未收藏");
                }
                JsonObject m = message(id);
                return m == null ? null : messageInfo(m);
            }
        });
        g.on("api/message/searchFavoriteList", new Gateway.Api() {
            public JsonElement call(Gateway.Ctx c) {
                Store.Account me = c.biz();
                String kw = Json.s(c.p, "keywords");
                List<String> fav = favorites(me.uid);
                List<JsonObject> rows = new ArrayList<JsonObject>();
                for (int i = fav.size() - 1; i >= 0; i--) {
                    JsonObject m = message(fav.get(i));
                    if (m == null) {
                        continue;
                    }
                    JsonObject info = messageInfo(m);
                    if (Json.contains(Json.s(info, "send_user_name") + "|" + Json.s(info, "message"), kw)) {
                        rows.add(info);
                    }
                }
                Json.Page<JsonObject> pg = window(c.p, rows);
                return Json.obj("page_info", pg.info(), "message_list", Json.arr(pg.items));
            }
        });
    }

    private List<String> favorites(long uid) {
        List<String> l = st.favorites.get(uid);
        if (l == null) {
            l = new ArrayList<String>();
            st.favorites.put(uid, l);
        }
        return l;
    }
}
