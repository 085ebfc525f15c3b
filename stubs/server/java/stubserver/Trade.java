/*
 * 服务端替身（stand-in）：银行后台拿不到，这里只是本机上的一个替身，供应用和测试使用。
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 生意（管生意）接口：客户与供应商、商品、单位与类别、进货与在线订货、销售、收付款与核销、报表、库存、交易数据同步。
 * <p>
 * 数据按橙e网账户分开（Store.Biz）。在线订货跨用户：进货单发给财富号对应的用户，由对方确认（生成其销售单）或拒绝。
 * 付款状态、库存、欠款等都由存下的单据算出。
 */
final class Trade {

    private final Gateway g;
    private final Store st;

    Trade(Gateway g) {
        this.g = g;
        this.st = g.st;
    }

    private interface BizApi {
        JsonElement call(Gateway.Ctx c, Store.Account me, Store.Biz biz);
    }

    private void on(String path, final BizApi api) {
        g.on(path, new Gateway.Api() {
            public JsonElement call(Gateway.Ctx c) {
                Store.Account me = c.biz();
                return api.call(c, me, me.biz);
            }
        });
    }

    void register() {
        registerCustomers();
        registerProducts();
        registerPurchases();
        registerSales();
        registerFunds();
        registerReports();
    }

    // ================================================================== 客户、供应商

    private void registerCustomers() {
        on("api/trade/newCustomer", new BizApi() {
            public JsonElement call(Gateway.Ctx c, Store.Account me, Store.Biz biz) {
                String name = Json.s(c.p, "customer_name").trim();
                String type = "1".equals(Json.s(c.p, "customer_type")) ? "1" : "0";
                if (name.length() == 0) {
                    throw ApiError.fail("请输入名称");
                }
                JsonObject other = null;
                for (JsonObject x : biz.customers) {
                    if (name.equals(Json.s(x, "customer_name"))) {
                        if (type.equals(Json.s(x, "customer_type"))) {
                            throw ApiError.fail(("1".equals(type) ? "供应商" : "客户") + "“" + name + "”已存在");
                        }
                        other = x;
                    }
                }
                JsonObject r = Json.obj("customer_no", ("1".equals(type) ? "S" : "C") + st.nextId(),
                        "customer_name", name, "customer_type", type);
                copyCustomerFields(c.p, r);
                if (other != null) {
                    // 同名的另一类往来单位：沿用其简称与财富号
                    r.addProperty("customer_short_name", Json.s(other, "customer_short_name"));
                    r.addProperty("fortune_num", Json.s(other, "fortune_num"));
                }
                biz.customers.add(r);
                JsonObject out = addCustomerReply(r);
                if (other != null) {
                    out.addProperty("message", "02");
                }
                return out;
            }
        });
        on("api/trade/editCustomer", new BizApi() {
            public JsonElement call(Gateway.Ctx c, Store.Account me, Store.Biz biz) {
                JsonObject r = customer(biz, Json.s(c.p, "customer_no"));
                if (r == null) {
                    throw ApiError.fail("往来单位不存在或已删除");
                }
                String name = Json.s(c.p, "customer_name").trim();
                if (c.p.has("customer_name") && name.length() == 0) {
                    throw ApiError.fail("请输入名称");
                }
                for (JsonObject x : biz.customers) {
                    if (x != r && name.equals(Json.s(x, "customer_name"))
                            && Json.s(x, "customer_type").equals(Json.s(r, "customer_type"))) {
                        throw ApiError.fail("“" + name + "”已存在");
                    }
                }
                if (name.length() > 0) {
                    r.addProperty("customer_name", name);
                }
                copyCustomerFields(c.p, r);
                return addCustomerReply(r);
            }
        });
        on("api/trade/bindFinance", new BizApi() {
            public JsonElement call(Gateway.Ctx c, Store.Account me, Store.Biz biz) {
                JsonObject r = customer(biz, Json.s(c.p, "supplier_no"));
                if (r == null) {
                    throw ApiError.fail("供应商不存在或已删除");
                }
                r.addProperty("fortune_num", Json.s(c.p, "finance_num").trim());
                return addCustomerReply(r);
            }
        });
        on("api/trade/deleteCustomer", new BizApi() {
            public JsonElement call(Gateway.Ctx c, Store.Account me, Store.Biz biz) {
                String no = Json.s(c.p, "customer_no");
                JsonObject r = customer(biz, no);
                if (r == null) {
                    throw ApiError.fail("往来单位不存在或已删除");
                }
                for (JsonObject o : biz.purchases) {
                    if (no.equals(Json.s(o, "supplier_no"))) {
                        throw ApiError.fail("该供应商已有进货单，不能删除");
                    }
                }
                for (JsonObject o : biz.sales) {
                    if (no.equals(Json.s(o, "customer_no"))) {
                        throw ApiError.fail("该客户已有销售单，不能删除");
                    }
                }
                for (JsonObject o : biz.bills) {
                    if (no.equals(Json.s(o, "customer_no"))) {
                        throw ApiError.fail("该往来单位已有收付款单，不能删除");
                    }
                }
                biz.customers.remove(r);
                return addCustomerReply(r);
            }
        });
        on("api/trade/customerList", new BizApi() {
            public JsonElement call(Gateway.Ctx c, Store.Account me, Store.Biz biz) {
                String type = Json.s(c.p, "type");
                Json.Page<JsonObject> pg = Json.page(c.p, findCustomers(biz, type.length() == 0 ? "0" : type, c.p));
                List<JsonObject> out = new ArrayList<JsonObject>();
                for (JsonObject r : pg.items) {
                    out.add(Json.obj("customer_no", Json.s(r, "customer_no"), "customer_name", Json.s(r, "customer_name"),
                            "customer_short_name", Json.s(r, "customer_short_name"), "fisrt_name", Json.s(r, "link_man"),
                            "phone", Json.s(r, "phone"), "finance_no", Json.s(r, "fortune_num"), "status", linkStatus(me, r)));
                }
                return Json.obj("customer_list", Json.arr(out), "page_info", pg.info());
            }
        });
        on("api/trade/supplierList", new BizApi() {
            public JsonElement call(Gateway.Ctx c, Store.Account me, Store.Biz biz) {
                // 供应商列表只列供应商（应用在 type 里发的是 "0"）
                Json.Page<JsonObject> pg = Json.page(c.p, findCustomers(biz, "1", c.p));
                return Json.obj("page_info", pg.info(), "supplier_list", Json.arr(suppliers(me, pg.items)));
            }
        });
        on("api/fund/payer", new BizApi() {
            public JsonElement call(Gateway.Ctx c, Store.Account me, Store.Biz biz) {
                List<JsonObject> all = findCustomers(biz, Json.s(c.p, "type"), c.p);
                Json.Page<JsonObject> pg = Json.page(c.p, all);
                return Json.obj("page_info", pg.info(), "list", Json.arr(suppliers(me, pg.items)));
            }
        });
    }

    private static void copyCustomerFields(JsonObject from, JsonObject to) {
        for (String k : new String[]{"customer_short_name", "phone", "link_man", "fortune_num"}) {
            if (from.has(k)) {
                to.addProperty(k, Json.s(from, k).trim());
            }
        }
    }

    private static JsonObject addCustomerReply(JsonObject r) {
        return Json.obj("customer_no", Json.s(r, "customer_no"), "customer_name", Json.s(r, "customer_name"),
                "customer_short_name", Json.s(r, "customer_short_name"), "customer_type", Json.s(r, "customer_type"),
                "phone", Json.s(r, "phone"), "link_man", Json.s(r, "link_man"), "fortune_num", Json.s(r, "fortune_num"),
                "message", "");
    }

    private List<JsonObject> suppliers(Store.Account me, List<JsonObject> rows) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject r : rows) {
            Store.Account other = st.enetByFortune(Json.s(r, "fortune_num"));
            out.add(Json.obj("contactid", other == null || other == me ? "" : String.valueOf(other.uid),
                    "status", linkStatus(me, r), "customer_no", Json.s(r, "customer_no"),
                    "customer_name", Json.s(r, "customer_name"), "phone_num", Json.s(r, "phone"),
                    "fortune_num", Json.s(r, "fortune_num"), "fisrt_name", Json.s(r, "link_man"),
                    "customer_short_name", Json.s(r, "customer_short_name")));
        }
        return out;
    }

    /** 1：财富号对应的用户也把我加为往来单位（双方已绑定）；否则 0。 */
    private int linkStatus(Store.Account me, JsonObject r) {
        Store.Account other = st.enetByFortune(Json.s(r, "fortune_num"));
        if (other == null || other == me) {
            return 0;
        }
        for (JsonObject x : other.biz.customers) {
            if (me.fortuneNum.equals(Json.s(x, "fortune_num"))) {
                return 1;
            }
        }
        return 0;
    }

    private static List<JsonObject> findCustomers(Store.Biz biz, String type, JsonObject q) {
        String kw = Json.s(q, "search_condition", "keywords", "customer_name").trim();
        List<JsonObject> r = new ArrayList<JsonObject>();
        for (JsonObject x : biz.customers) {
            if (type.length() > 0 && !type.equals(Json.s(x, "customer_type"))) {
                continue;
            }
            String text = Json.s(x, "customer_name") + "|" + Json.s(x, "customer_short_name") + "|" + Json.s(x, "phone")
                    + "|" + Json.s(x, "link_man") + "|" + Json.s(x, "fortune_num");
            if (Json.contains(text, kw)) {
                r.add(x);
            }
        }
        return r;
    }

    static JsonObject customer(Store.Biz biz, String no) {
        for (JsonObject x : biz.customers) {
            if (no != null && no.length() > 0 && no.equals(Json.s(x, "customer_no"))) {
                return x;
            }
        }
        return null;
    }

    private static String customerName(Store.Biz biz, String no) {
        JsonObject c = customer(biz, no);
        return c == null ? "" : Json.s(c, "customer_name");
    }

    // ================================================================== 商品、单位、类别

    private void registerProducts() {
        on("api/trade/productEdit", new BizApi() {
            public JsonElement call(Gateway.Ctx c, Store.Account me, Store.Biz biz) {
                String id = Json.s(c.p, "product_id");
                String name = Json.s(c.p, "name").trim();
                String number = Json.s(c.p, "number").trim();
                if (name.length() == 0) {
                    throw ApiError.fail("请输入商品名称");
                }
                JsonObject p = null;
                if (id.length() > 0) {
                    p = product(biz, id, null);
                    if (p == null) {
                        throw ApiError.fail("商品不存在或已删除");
                    }
                }
                if (number.length() == 0) {
                    number = p != null ? Json.s(p, "product_no") : "SP" + st.nextId();
                }
                for (JsonObject x : biz.products) {
                    if (x != p && number.equals(Json.s(x, "product_no"))) {
                        throw ApiError.fail("商品编号“" + number + "”已存在");
                    }
                }
                if (p == null) {
                    p = Json.obj("product_id", String.valueOf(st.nextId()));
                    biz.products.add(p);
                }
                p.addProperty("product_no", number);
                p.addProperty("name", name);
                p.addProperty("category_id", Json.s(c.p, "quantity_id"));
                p.addProperty("category_name", Json.s(c.p, "quantity"));
                p.addProperty("unit_id", Json.s(c.p, "spustr_id"));
                p.addProperty("unit_name", Json.s(c.p, "spustr"));
                return Json.obj("customer_no", Json.s(p, "product_id"), "customer_name", name, "message", "");
            }
        });
        on("api/trade/productDelete", new BizApi() {
            public JsonElement call(Gateway.Ctx c, Store.Account me, Store.Biz biz) {
                JsonObject p = product(biz, Json.s(c.p, "product_id"), null);
                if (p == null) {
                    throw ApiError.fail("商品不存在或已删除");
                }
                biz.products.remove(p);
                return Json.obj("customer_no", Json.s(p, "product_id"), "message", "");
            }
        });
        BizApi inquiry = new BizApi() {
            public JsonElement call(Gateway.Ctx c, Store.Account me, Store.Biz biz) {
                Store.Account owner = me;
                if ("Y".equals(Json.s(c.p, "online"))) {
                    // 在线订货：列出供应商（财富号 ven_cst_no 对应的用户）的商品
                    owner = st.enetByFortune(Json.s(c.p, "ven_cst_no"));
                    if (owner == null) {
                        throw ApiError.fail("该供应商未开通橙e网，不能在线订货");
                    }
                }
                String kw = Json.s(c.p, "keywords", "product_no").trim();
                List<JsonObject> rows = new ArrayList<JsonObject>();
                for (JsonObject p : owner.biz.products) {
                    if (Json.contains(Json.s(p, "name") + "|" + Json.s(p, "product_no"), kw)) {
                        rows.add(storageInfo(owner.biz, p));
                    }
                }
                Json.Page<JsonObject> pg = Json.page(c.p, rows);
                return Json.obj("page_info", pg.info(), "items", Json.arr(pg.items));
            }
        };
        on("api/trade/productInquiry", inquiry);
        on("api/trade/productList", inquiry);
        on("api/trade/product", new BizApi() {
            public JsonElement call(Gateway.Ctx c, Store.Account me, Store.Biz biz) {
                JsonObject p = product(biz, null, Json.s(c.p, "product_no"));
                if (p == null) {
                    throw ApiError.fail("商品不存在或已删除");
                }
                return storageInfo(biz, p);
            }
        });
        on("api/trade/productStorage", new BizApi() {
            public JsonElement call(Gateway.Ctx c, Store.Account me, Store.Biz biz) {
                JsonObject p = product(biz, null, Json.s(c.p, "product_no"));
                if (p == null) {
                    throw ApiError.fail("商品不存在或已删除");
                }
                BigDecimal[] s = stock(biz, Json.s(p, "product_no"));
                JsonArray list = new JsonArray();
                list.add(Json.obj("storage_no", "1", "storage_name", "默认仓库", "quantity", Json.money(s[0]),
                        "cost", Json.money(s[0].multiply(s[1]))));
                return list;
            }
        });
        on("api/trade/productType", new BizApi() {
            public JsonElement call(Gateway.Ctx c, Store.Account me, Store.Biz biz) {
                List<JsonObject> r = new ArrayList<JsonObject>();
                for (JsonObject x : biz.categories) {
                    if (Json.contains(Json.s(x, "category_name"), Json.s(c.p, "category_name"))) {
                        r.add(x);
                    }
                }
                return Json.obj("list", Json.arr(r));
            }
        });
        on("api/trade/countByte", new BizApi() {
            public JsonElement call(Gateway.Ctx c, Store.Account me, Store.Biz biz) {
                List<JsonObject> r = new ArrayList<JsonObject>();
                for (JsonObject x : biz.units) {
                    if (Json.contains(Json.s(x, "unit_name"), Json.s(c.p, "category_name"))) {
                        r.add(Json.obj("unit_type_id", Json.s(x, "unit_id"), "unit_type", Json.s(x, "unit_name")));
                    }
                }
                return Json.obj("list", Json.arr(r));
            }
        });
        on("api/trade/unitEdit", new BizApi() {
            public JsonElement call(Gateway.Ctx c, Store.Account me, Store.Biz biz) {
                String name = Json.s(c.p, "unit_name").trim();
                if (name.length() == 0) {
                    throw ApiError.fail("请输入单位名称");
                }
                String id = Json.s(c.p, "unit_id");
                JsonObject u = null;
                for (JsonObject x : biz.units) {
                    if (id.length() > 0 && id.equals(Json.s(x, "unit_id"))) {
                        u = x;
                    } else if (name.equals(Json.s(x, "unit_name"))) {
                        throw ApiError.fail("单位“" + name + "”已存在");
                    }
                }
                if (u == null) {
                    u = Json.obj("unit_id", String.valueOf(st.nextId()));
                    biz.units.add(u);
                }
                u.addProperty("unit_name", name);
                return Json.copy(u);
            }
        });
        g.on("api/fund/payType", new Gateway.Api() {
            public JsonElement call(Gateway.Ctx c) {
                c.biz();
                return Json.obj("list", Json.arr(filter(st.payTypes, "payment_method", Json.s(c.p, "category_name"))));
            }
        });
        g.on("api/fund/query", new Gateway.Api() {
            public JsonElement call(Gateway.Ctx c) {
                c.biz();
                return Json.obj("list", Json.arr(filter(st.fundAttributions, "fund_name", Json.s(c.p, "category_name"))));
            }
        });
        on("api/fund/costAccountList", new BizApi() {
            public JsonElement call(Gateway.Ctx c, Store.Account me, Store.Biz biz) {
                BigDecimal total = BigDecimal.ZERO;
                for (JsonObject b : biz.bills) {
                    BigDecimal sign = "R".equals(Json.s(b, "oper_type")) ? BigDecimal.ONE : BigDecimal.ONE.negate();
                    for (JsonObject a : Json.list(b, "accounts_list")) {
                        total = total.add(Json.d(a, "payment").multiply(sign));
                    }
                }
                Json.Page<JsonObject> pg = Json.page(c.p, st.costAccounts);
                return Json.obj("total", pg.count, "amount_total", total.setScale(0, RoundingMode.HALF_UP).intValue(),
                        "list", Json.arr(pg.items));
            }
        });
    }

    private static List<JsonObject> filter(List<JsonObject> all, String key, String kw) {
        List<JsonObject> r = new ArrayList<JsonObject>();
        for (JsonObject x : all) {
            if (Json.contains(Json.s(x, key), kw)) {
                r.add(x);
            }
        }
        return r;
    }

    static JsonObject product(Store.Biz biz, String id, String no) {
        for (JsonObject p : biz.products) {
            if ((id != null && id.length() > 0 && id.equals(Json.s(p, "product_id")))
                    || (no != null && no.length() > 0 && no.equals(Json.s(p, "product_no")))) {
                return p;
            }
        }
        return null;
    }

    private JsonObject storageInfo(Store.Biz biz, JsonObject p) {
        BigDecimal[] s = stock(biz, Json.s(p, "product_no"));
        BigDecimal value = s[0].multiply(s[1]);
        return Json.obj("productid", Json.s(p, "product_id"), "product_no", Json.s(p, "product_no"), "name", Json.s(p, "name"),
                "spustr", Json.s(p, "unit_name"), "unit", Json.s(p, "unit_name"), "unitid", Json.s(p, "unit_id"),
                "quantity", Json.money(s[0]), "cost", Json.money(value), "unit_price", Json.money(s[2]),
                "catetory_id", Json.s(p, "category_id"), "catetory_name", Json.s(p, "category_name"),
                "storage_id", "1", "location_id", "1", "bill", Json.money(s[2]), "inpu", Json.money(s[1]));
    }

    /** 库存：{数量 = 入库的进货数量 − 销售数量, 平均进价, 最近售价} */
    private BigDecimal[] stock(Store.Biz biz, String productNo) {
        BigDecimal inQty = BigDecimal.ZERO;
        BigDecimal inAmt = BigDecimal.ZERO;
        BigDecimal outQty = BigDecimal.ZERO;
        BigDecimal lastPrice = BigDecimal.ZERO;
        for (JsonObject o : biz.purchases) {
            if (!received(o)) {
                continue;
            }
            for (JsonObject l : Json.list(o, "lines")) {
                if (productNo.equals(Json.s(l, "product_no"))) {
                    inQty = inQty.add(Json.d(l, "quantity"));
                    inAmt = inAmt.add(lineAmount(l));
                }
            }
        }
        for (JsonObject o : biz.sales) {
            for (JsonObject l : Json.list(o, "lines")) {
                if (productNo.equals(Json.s(l, "product_no"))) {
                    outQty = outQty.add(Json.d(l, "quantity"));
                    lastPrice = Json.d(l, "price");
                }
            }
        }
        BigDecimal avg = inQty.signum() == 0 ? BigDecimal.ZERO : inAmt.divide(inQty, 4, RoundingMode.HALF_UP);
        return new BigDecimal[]{inQty.subtract(outQty), avg, lastPrice};
    }

    // ================================================================== 单据公用

    static BigDecimal lineAmount(JsonObject l) {
        String a = Json.s(l, "amount");
        if (a.length() > 0) {
            return Json.dec(a);
        }
        return Json.d(l, "quantity").multiply(Json.d(l, "price"));
    }

    static BigDecimal orderAmount(JsonObject o) {
        BigDecimal t = BigDecimal.ZERO;
        for (JsonObject l : Json.list(o, "lines")) {
            t = t.add(lineAmount(l));
        }
        return t;
    }

    static BigDecimal orderQty(JsonObject o) {
        BigDecimal t = BigDecimal.ZERO;
        for (JsonObject l : Json.list(o, "lines")) {
            t = t.add(Json.d(l, "quantity"));
        }
        return t;
    }

    /**
     * 进货单是否计入库存与应付（普通进货单保存即计入；在线订货单须供应商确认）。
     * 入库单在后台办理，应用里没有；单据上显示的入库状态（receive_status / consig_status）因此都是未入库 N，
     * 应用据此允许修改、删除进货单。
     */
    static boolean received(JsonObject purchase) {
        return !Json.b(purchase, "online") || "Y".equals(Json.s(purchase, "validation_status"));
    }

    /** 单据已收/已付金额：收付款单的核销 + 在线付款/移动收款。kind：P 进货单，R 销售单。 */
    private static BigDecimal paid(Store.Biz biz, String orderNo, String kind, String exceptBillId) {
        BigDecimal t = BigDecimal.ZERO;
        for (JsonObject b : biz.bills) {
            if (!kind.equals(Json.s(b, "oper_type")) || Json.s(b, "billid").equals(exceptBillId)) {
                continue;
            }
            for (JsonObject e : Json.list(b, "entries_list")) {
                if (orderNo.equals(Json.s(e, "bill_no"))) {
                    t = t.add(Json.d(e, "now_check"));
                }
            }
        }
        for (JsonObject p : biz.payments) {
            if (kind.equals(Json.s(p, "kind")) && orderNo.equals(Json.s(p, "bill_no"))) {
                t = t.add(Json.d(p, "amount"));
            }
        }
        return t;
    }

    private static String purchasePayStatus(BigDecimal amount, BigDecimal paid) {
        if (paid.signum() > 0 && paid.compareTo(amount) >= 0) {
            return "Y";
        }
        return paid.signum() > 0 ? "P" : "N";
    }

    private static String salePayStatus(BigDecimal amount, BigDecimal paid) {
        if (paid.signum() > 0 && paid.compareTo(amount) >= 0) {
            return "0";
        }
        return paid.signum() > 0 ? "1" : "2";
    }

    private static boolean inList(String value, String commaList) {
        if (commaList == null || commaList.trim().length() == 0) {
            return true;
        }
        return Arrays.asList(commaList.replace(" ", "").split(",")).contains(value);
    }

    // ================================================================== 进货、在线订货

    private void registerPurchases() {
        on("api/purchase/save", new BizApi() {
            public JsonElement call(Gateway.Ctx c, Store.Account me, Store.Biz biz) {
                JsonObject o = new JsonObject();
                o.addProperty("billid", String.valueOf(st.nextId()));
                o.addProperty("order_no", biz.nextNo("JH"));
                o.addProperty("validation_status", "");
                o.addProperty("created", System.currentTimeMillis());
                fillPurchase(me, biz, o, c.p);
                biz.purchases.add(o);
                return Json.obj("billid", Json.s(o, "billid"), "customer_list", new JsonArray(),
                        "page_info", Json.obj("count", 0));
            }
        });
        on("api/purchase/edit", new BizApi() {
            public JsonElement call(Gateway.Ctx c, Store.Account me, Store.Biz biz) {
                JsonObject o = purchase(biz, Json.s(c.p, "bill_no", "order_no"));
                if (o == null) {
                    throw ApiError.fail("进货单不存在或已删除");
                }
                String v = Json.s(o, "validation_status");
                if ("G".equals(v) || "Y".equals(v)) {
                    throw ApiError.fail("订单已发送给供应商，不能修改");
                }
                fillPurchase(me, biz, o, c.p);
                if ("N".equals(v)) {
                    o.addProperty("validation_status", "");
                }
                return Json.obj("billid", Json.s(o, "billid"), "customer_list", new JsonArray(),
                        "page_info", Json.obj("count", 0));
            }
        });
        on("api/purchase/query", new BizApi() {
            public JsonElement call(Gateway.Ctx c, Store.Account me, Store.Biz biz) {
                String v = Json.s(c.p, "validation_status");
                List<JsonObject> rows = new ArrayList<JsonObject>();
                for (int i = biz.purchases.size() - 1; i >= 0; i--) {
                    JsonObject o = biz.purchases.get(i);
                    JsonObject row = purchaseRow(biz, o);
                    if (!Json.inRange(Json.s(o, "order_date"), Json.s(c.p, "start_date"), Json.s(c.p, "end_date"))
                            || !Json.contains(Json.s(o, "order_no"), Json.s(c.p, "billno"))
                            || !Json.contains(Json.s(o, "billid"), Json.s(c.p, "xt_billno"))
                            || (Json.s(c.p, "customer_no").length() > 0 && !Json.s(c.p, "customer_no").equals(Json.s(o, "supplier_no")))
                            || !inList(Json.s(row, "payment_status"), Json.s(c.p, "payment_status"))
                            || !inList(Json.s(row, "consig_status"), Json.s(c.p, "inventory_status"))) {
                        continue;
                    }
                    // validation_status：-1 全部；"" 在线订货单（付款查询时为全部）；其他为在线订货单的该状态
                    if (!"-1".equals(v)) {
                        if (v.length() == 0) {
                            if (!"Y".equals(Json.s(c.p, "allpayment")) && !Json.b(o, "online")) {
                                continue;
                            }
                        } else if (!Json.b(o, "online") || !v.equalsIgnoreCase(Json.s(o, "validation_status"))) {
                            continue;
                        }
                    }
                    rows.add(row);
                }
                Json.Page<JsonObject> pg = Json.page(c.p, rows);
                return Json.obj("page_info", pg.info(), "order_list", Json.arr(pg.items));
            }
        });
        on("api/purchase/detail", new BizApi() {
            public JsonElement call(Gateway.Ctx c, Store.Account me, Store.Biz biz) {
                JsonObject o = purchase(biz, Json.s(c.p, "order_no", "billid"));
                if (o == null) {
                    throw ApiError.fail("进货单不存在或已删除");
                }
                return Json.obj("purchase_order", purchaseOrder(biz, o));
            }
        });
        on("api/purchase/delete", new BizApi() {
            public JsonElement call(Gateway.Ctx c, Store.Account me, Store.Biz biz) {
                JsonObject o = purchase(biz, Json.s(c.p, "order_no", "billid"));
                if (o == null) {
                    throw ApiError.fail("进货单不存在或已删除");
                }
                String v = Json.s(o, "validation_status");
                if ("G".equals(v) || "Y".equals(v)) {
                    throw ApiError.fail("订单已发送给供应商，不能删除");
                }
                if (paid(biz, Json.s(o, "order_no"), "P", null).signum() > 0) {
                    throw ApiError.fail("该进货单已有付款，不能删除");
                }
                biz.purchases.remove(o);
                return Json.obj("order", Json.obj("order_no", Json.s(o, "order_no")));
            }
        });
        on("api/purchase/status", new BizApi() {
            public JsonElement call(Gateway.Ctx c, Store.Account me, Store.Biz biz) {
                JsonObject o = purchase(biz, Json.s(c.p, "order_no", "billid"));
                if (o == null) {
                    throw ApiError.fail("进货单不存在或已删除");
                }
                return Json.obj("reason", Json.s(o, "reject_detail"));
            }
        });
        on("api/trade/supplierSend", new BizApi() {
            public JsonElement call(Gateway.Ctx c, Store.Account me, Store.Biz biz) {
                JsonObject o = purchase(biz, Json.s(c.p, "billid", "order_no"));
                if (o == null) {
                    throw ApiError.fail("进货单不存在或已删除");
                }
                Store.Account supplier = supplierUser(biz, o);
                if (supplier == null || supplier == me) {
                    throw ApiError.fail("该供应商未绑定财富号或未开通橙e网，不能发送订单");
                }
                String v = Json.s(o, "validation_status");
                if ("G".equals(v) || "Y".equals(v)) {
                    throw ApiError.fail("订单已发送，请勿重复发送");
                }
                o.addProperty("online", true);
                o.addProperty("contact_id", String.valueOf(supplier.uid));
                o.addProperty("fortune_num", supplier.fortuneNum);
                o.addProperty("validation_status", "G");
                o.addProperty("reject_detail", "");
                return Json.obj("order", Json.obj("order_no", Json.s(o, "order_no")));
            }
        });
        // 供应商一方：客户发来的在线订单
        on("api/purchase/customer", new BizApi() {
            public JsonElement call(Gateway.Ctx c, Store.Account me, Store.Biz biz) {
                String kw = Json.s(c.p, "match_con");
                List<JsonObject> rows = new ArrayList<JsonObject>();
                for (Incoming in : incoming(me)) {
                    if ("G".equals(Json.s(in.order, "validation_status"))
                            && Json.contains(Json.s(in.order, "order_no") + "|" + in.buyer.displayName(), kw)) {
                        rows.add(Json.obj("billid", Json.s(in.order, "billid"), "billno", Json.s(in.order, "order_no"),
                                "xt_billno", Json.s(in.order, "billid"), "date", Json.s(in.order, "order_date"),
                                "customer_name", in.buyer.displayName(), "amount", Json.money(orderAmount(in.order))));
                    }
                }
                Json.Page<JsonObject> pg = Json.page(c.p, rows);
                return Json.obj("total", pg.count, "list", Json.arr(pg.items));
            }
        });
        on("api/purchase/customerdetail", new BizApi() {
            public JsonElement call(Gateway.Ctx c, Store.Account me, Store.Biz biz) {
                Incoming in = findIncoming(me, Json.s(c.p, "bill_id", "billid"));
                List<JsonObject> lines = new ArrayList<JsonObject>();
                for (JsonObject l : Json.list(in.order, "lines")) {
                    JsonObject p = product(biz, null, Json.s(l, "product_no"));
                    lines.add(Json.obj("number", Json.s(l, "product_no"), "name", Json.s(l, "product_name"),
                            "spustr", p == null ? Json.s(l, "product_desc") : Json.s(p, "unit_name"),
                            "inv_qty", Json.s(l, "quantity"), "invprice", Json.s(l, "price"),
                            "inv_amount", Json.money(lineAmount(l)), "inv_id", Json.s(l, "product_id")));
                }
                return Json.obj("billid", Json.s(in.order, "billid"), "bill_no", Json.s(in.order, "order_no"),
                        "xt_billno", Json.s(in.order, "billid"), "date", Json.s(in.order, "order_date"),
                        "customer_name", in.buyer.displayName(), "mobile", in.buyer.mobile,
                        "remark", Json.s(in.order, "remark"), "total_qty", Json.money(orderQty(in.order)),
                        "total_amount", Json.money(orderAmount(in.order)), "sale_id", Json.s(in.order, "sale_id"),
                        "list", Json.arr(lines));
            }
        });
        g.on("api/purchase/reject", new Gateway.Api() {
            public JsonElement call(Gateway.Ctx c) {
                Store.Account me = c.biz();
                Incoming in = findIncoming(me, Json.s(c.p, "id_no", "billid"));
                if (!"G".equals(Json.s(in.order, "validation_status"))) {
                    throw ApiError.fail("该订单已处理");
                }
                if ("Y".equals(Json.s(c.p, "func_type"))) {
                    String saleNo = acceptOrder(me, in);
                    return Json.obj("sale_id", saleNo);
                }
                String reason = Json.s(c.p, "reject_detail").trim();
                if (reason.length() == 0) {
                    throw ApiError.fail("请输入拒绝原因");
                }
                in.order.addProperty("validation_status", "N");
                in.order.addProperty("reject_detail", reason);
                return Json.obj("order", Json.obj("order_no", Json.s(in.order, "order_no")));
            }
        });
    }

    private void fillPurchase(Store.Account me, Store.Biz biz, JsonObject o, JsonObject p) {
        List<JsonObject> lines = Json.list(p, "order_lines");
        if (lines.isEmpty()) {
            throw ApiError.fail("请添加进货商品");
        }
        String supplierNo = Json.s(p, "supplier_no");
        if (customer(biz, supplierNo) == null) {
            throw ApiError.fail("请选择供应商");
        }
        // 在线订货的商品是供应商的商品
        Store.Account owner = Json.s(p, "contact_id").matches("\\d+") ? st.byUid.get(Long.parseLong(Json.s(p, "contact_id"))) : null;
        Store.Biz catalog = owner != null && owner.isEnet() ? owner.biz : biz;
        JsonArray ls = new JsonArray();
        for (JsonObject l : lines) {
            if (Json.d(l, "quantity").signum() <= 0) {
                throw ApiError.fail("商品“" + Json.s(l, "product_name") + "”的数量须大于0");
            }
            JsonObject x = Json.copy(l);
            x.addProperty("amount", Json.money(lineAmount(l)));
            // 进货单的 product_no 送的是商品 id（StorageInfo.productid）；记下 id 与编号
            JsonObject prod = product(catalog, Json.s(l, "product_id", "product_no"), Json.s(l, "product_no"));
            if (prod != null) {
                x.addProperty("product_id", Json.s(prod, "product_id"));
                x.addProperty("product_no", Json.s(prod, "product_no"));
            }
            ls.add(x);
        }
        o.add("lines", ls);
        String date = Json.digits(Json.s(p, "order_date"));
        o.addProperty("order_date", date.length() >= 8 ? date.substring(0, 8) : Json.today());
        o.addProperty("supplier_no", supplierNo);
        o.addProperty("remark", Json.s(p, "remark"));
        o.addProperty("fortune_num", Json.s(p, "fortune_num"));
        o.addProperty("contact_id", Json.s(p, "contact_id"));
        if (Json.s(p, "contact_id").length() > 0) {
            o.addProperty("online", true);
        }
    }

    static JsonObject purchase(Store.Biz biz, String key) {
        for (JsonObject o : biz.purchases) {
            if (key.length() > 0 && (key.equals(Json.s(o, "order_no")) || key.equals(Json.s(o, "billid")))) {
                return o;
            }
        }
        return null;
    }

    /** 订单的供应商用户：订单或供应商资料里的财富号对应的用户。 */
    private Store.Account supplierUser(Store.Biz biz, JsonObject o) {
        Store.Account a = null;
        String cid = Json.s(o, "contact_id");
        if (cid.matches("\\d+")) {
            a = st.byUid.get(Long.parseLong(cid));
        }
        if (a == null) {
            JsonObject s = customer(biz, Json.s(o, "supplier_no"));
            a = st.enetByFortune(s == null ? "" : Json.s(s, "fortune_num"));
        }
        if (a == null) {
            a = st.enetByFortune(Json.s(o, "fortune_num"));
        }
        return a != null && a.isEnet() ? a : null;
    }

    private JsonObject purchaseRow(Store.Biz biz, JsonObject o) {
        BigDecimal amt = orderAmount(o);
        BigDecimal paid = paid(biz, Json.s(o, "order_no"), "P", null);
        return Json.obj("billno", Json.s(o, "order_no"), "date", Json.s(o, "order_date"),
                "customer_no", Json.s(o, "supplier_no"), "customer_name", customerName(biz, Json.s(o, "supplier_no")),
                "amount", Json.money(amt), "accumulated_amount", Json.money(paid),
                "payment_status", purchasePayStatus(amt, paid), "consig_status", "N",
                "validation_status", Json.s(o, "validation_status"));
    }

    private JsonObject purchaseOrder(Store.Biz biz, JsonObject o) {
        BigDecimal amt = orderAmount(o);
        BigDecimal paid = paid(biz, Json.s(o, "order_no"), "P", null);
        JsonObject sup = customer(biz, Json.s(o, "supplier_no"));
        JsonArray lines = new JsonArray();
        for (JsonObject l : Json.list(o, "lines")) {
            lines.add(l);
        }
        return Json.obj("order_no", Json.s(o, "order_no"), "billid", Json.s(o, "billid"), "order_date", Json.s(o, "order_date"),
                "supplier_no", Json.s(o, "supplier_no"), "customer_no", Json.s(o, "supplier_no"),
                "supplier_name", sup == null ? "" : Json.s(sup, "customer_name"),
                "purchase_quantity", Json.money(orderQty(o)), "purchase_amount", Json.money(amt),
                "payment_amount", Json.money(paid), "receive_status", "N",
                "payment_status", purchasePayStatus(amt, paid), "validation_status", Json.s(o, "validation_status"),
                "remark", Json.s(o, "remark"), "xt_billno", Json.s(o, "billid"), "fortune_num", Json.s(o, "fortune_num"),
                "contact_id", Json.s(o, "contact_id"), "mobile", sup == null ? "" : Json.s(sup, "phone"),
                "order_lines", lines);
    }

    /** 发给我的在线订单。 */
    private static final class Incoming {
        final Store.Account buyer;
        final JsonObject order;

        Incoming(Store.Account buyer, JsonObject order) {
            this.buyer = buyer;
            this.order = order;
        }
    }

    private List<Incoming> incoming(Store.Account me) {
        List<Incoming> r = new ArrayList<Incoming>();
        String uid = String.valueOf(me.uid);
        for (Store.Account a : st.enetUsers.values()) {
            if (a == me) {
                continue;
            }
            for (int i = a.biz.purchases.size() - 1; i >= 0; i--) {
                JsonObject o = a.biz.purchases.get(i);
                if (Json.b(o, "online") && uid.equals(Json.s(o, "contact_id"))) {
                    r.add(new Incoming(a, o));
                }
            }
        }
        return r;
    }

    private Incoming findIncoming(Store.Account me, String billid) {
        for (Incoming in : incoming(me)) {
            if (billid.equals(Json.s(in.order, "billid")) || billid.equals(Json.s(in.order, "order_no"))) {
                return in;
            }
        }
        throw ApiError.fail("订单不存在或已撤回");
    }

    /** 确认客户的在线订单：在我方生成销售单（客户按财富号找，没有则新建），订单状态改为 Y。 */
    private String acceptOrder(Store.Account me, Incoming in) {
        Store.Biz biz = me.biz;
        JsonObject cust = null;
        for (JsonObject x : biz.customers) {
            if ("0".equals(Json.s(x, "customer_type")) && in.buyer.fortuneNum.equals(Json.s(x, "fortune_num"))) {
                cust = x;
            }
        }
        if (cust == null) {
            cust = Json.obj("customer_no", "C" + st.nextId(), "customer_name", in.buyer.displayName(),
                    "customer_type", "0", "customer_short_name", "", "phone", in.buyer.mobile, "link_man", "",
                    "fortune_num", in.buyer.fortuneNum);
            biz.customers.add(cust);
        }
        JsonArray lines = new JsonArray();
        for (JsonObject l : Json.list(in.order, "lines")) {
            lines.add(Json.obj("product_no", Json.s(l, "product_no"), "product_name", Json.s(l, "product_name"),
                    "product_desc", Json.s(l, "product_desc"), "quantity", Json.s(l, "quantity"), "price", Json.s(l, "price"),
                    "amount", Json.money(lineAmount(l)), "storage_id", "1", "location_id", "1"));
        }
        JsonObject sale = Json.obj("order_no", biz.nextNo("XS"), "order_date", Json.today(),
                "customer_no", Json.s(cust, "customer_no"), "desc", "在线订单 " + Json.s(in.order, "order_no"),
                "lines", lines, "source_billid", Json.s(in.order, "billid"));
        biz.sales.add(sale);
        addTransport(biz, sale);
        in.order.addProperty("validation_status", "Y");
        in.order.addProperty("sale_id", Json.s(sale, "order_no"));
        return Json.s(sale, "order_no");
    }

    // ================================================================== 销售

    private void registerSales() {
        on("api/sale/save", new BizApi() {
            public JsonElement call(Gateway.Ctx c, Store.Account me, Store.Biz biz) {
                JsonObject o = Json.obj("order_no", biz.nextNo("XS"));
                fillSale(biz, o, c.p);
                biz.sales.add(o);
                addTransport(biz, o);
                return Json.obj("billid", Json.s(o, "order_no"), "customer_list", new JsonArray(),
                        "page_info", Json.obj("count", 0));
            }
        });
        on("api/sale/edit", new BizApi() {
            public JsonElement call(Gateway.Ctx c, Store.Account me, Store.Biz biz) {
                JsonObject o = sale(biz, Json.s(c.p, "sale_bill_no", "order_no"));
                if (o == null) {
                    throw ApiError.fail("销售单不存在或已删除");
                }
                fillSale(biz, o, c.p);
                BigDecimal got = paid(biz, Json.s(o, "order_no"), "R", null);
                if (got.compareTo(orderAmount(o)) > 0) {
                    throw ApiError.fail("修改后的金额小于已收款金额");
                }
                for (JsonObject t : biz.transports) {
                    if (Json.s(o, "order_no").equals(Json.s(t, "order_no"))) {
                        t.addProperty("consignee_id", Json.s(o, "customer_no"));
                        t.addProperty("consignee_name", customerName(biz, Json.s(o, "customer_no")));
                    }
                }
                return Json.obj("billid", Json.s(o, "order_no"), "customer_list", new JsonArray(),
                        "page_info", Json.obj("count", 0));
            }
        });
        on("api/sale/query", new BizApi() {
            public JsonElement call(Gateway.Ctx c, Store.Account me, Store.Biz biz) {
                List<JsonObject> rows = new ArrayList<JsonObject>();
                for (int i = biz.sales.size() - 1; i >= 0; i--) {
                    JsonObject o = biz.sales.get(i);
                    JsonObject row = saleRow(biz, o);
                    if (!Json.inRange(Json.s(o, "order_date"), Json.s(c.p, "start_date"), Json.s(c.p, "end_date"))
                            || !Json.contains(Json.s(o, "order_no"), Json.s(c.p, "order_no"))
                            || (Json.s(c.p, "customer_no").length() > 0 && !Json.s(c.p, "customer_no").equals(Json.s(o, "customer_no")))
                            || !inList(Json.s(row, "consig_status"), Json.s(c.p, "is_deliver"))
                            || !inList(Json.s(row, "payment_status"), Json.s(c.p, "is_receipt"))) {
                        continue;
                    }
                    rows.add(row);
                }
                Json.Page<JsonObject> pg = Json.page(c.p, rows);
                return Json.obj("page_info", pg.info(), "list", Json.arr(pg.items));
            }
        });
        on("api/sale/detail", new BizApi() {
            public JsonElement call(Gateway.Ctx c, Store.Account me, Store.Biz biz) {
                JsonObject o = sale(biz, Json.s(c.p, "order_no", "sale_bill_no"));
                if (o == null) {
                    throw ApiError.fail("销售单不存在或已删除");
                }
                JsonObject cust = customer(biz, Json.s(o, "customer_no"));
                JsonArray details = new JsonArray();
                for (JsonObject l : Json.list(o, "lines")) {
                    details.add(l);
                }
                // 应用里没有出库操作：销售单都未出库（出库的单据应用不许修改、删除）
                JsonObject order = Json.obj("order_no", Json.s(o, "order_no"), "order_date", Json.s(o, "order_date"),
                        "customer_no", Json.s(o, "customer_no"), "customer_name", cust == null ? "" : Json.s(cust, "customer_name"),
                        "contact_num", cust == null ? "" : Json.s(cust, "phone"), "mobile", cust == null ? "" : Json.s(cust, "phone"),
                        "desc", Json.s(o, "desc"), "total_quantity", Json.money(orderQty(o)),
                        "total_amount", Json.money(orderAmount(o)),
                        "total_receipt_amount", Json.money(paid(biz, Json.s(o, "order_no"), "R", null)),
                        "inventory_status", "N", "details", details);
                return Json.obj("order", order);
            }
        });
        on("api/sale/delete", new BizApi() {
            public JsonElement call(Gateway.Ctx c, Store.Account me, Store.Biz biz) {
                JsonObject o = sale(biz, Json.s(c.p, "order_no", "sale_bill_no"));
                if (o == null) {
                    throw ApiError.fail("销售单不存在或已删除");
                }
                if (paid(biz, Json.s(o, "order_no"), "R", null).signum() > 0) {
                    throw ApiError.fail("该销售单已有收款，不能删除");
                }
                biz.sales.remove(o);
                for (int i = biz.transports.size() - 1; i >= 0; i--) {
                    if (Json.s(o, "order_no").equals(Json.s(biz.transports.get(i), "order_no"))) {
                        biz.transports.remove(i);
                    }
                }
                return Json.obj("order", Json.obj("order_no", Json.s(o, "order_no")));
            }
        });
        on("api/sale/transportQuery", new BizApi() {
            public JsonElement call(Gateway.Ctx c, Store.Account me, Store.Biz biz) {
                String who = Json.s(c.p, "consignee_id");
                List<JsonObject> rows = new ArrayList<JsonObject>();
                for (int i = biz.transports.size() - 1; i >= 0; i--) {
                    JsonObject t = biz.transports.get(i);
                    if (Json.inRange(Json.s(t, "trans_date"), Json.s(c.p, "order_start_date"), Json.s(c.p, "order_end_date"))
                            && Json.contains(Json.s(t, "trans_no"), Json.s(c.p, "trans_no"))
                            && (who.length() == 0 || who.equals(Json.s(t, "consignee_id"))
                            || Json.contains(Json.s(t, "consignee_name"), who))) {
                        rows.add(Json.obj("trans_no", Json.s(t, "trans_no"), "trans_date", Json.s(t, "trans_date"),
                                "consignee_name", Json.s(t, "consignee_name"), "sign_state", Json.s(t, "sign_state")));
                    }
                }
                Json.Page<JsonObject> pg = Json.page(c.p, rows);
                return Json.obj("page_info", pg.info(), "list", Json.arr(pg.items));
            }
        });
    }

    private void fillSale(Store.Biz biz, JsonObject o, JsonObject p) {
        List<JsonObject> lines = Json.list(p, "details");
        if (lines.isEmpty()) {
            throw ApiError.fail("请添加销售商品");
        }
        String cust = Json.s(p, "customer_no");
        if (customer(biz, cust) == null) {
            throw ApiError.fail("请选择客户");
        }
        JsonArray ls = new JsonArray();
        for (JsonObject l : lines) {
            if (Json.d(l, "quantity").signum() <= 0) {
                throw ApiError.fail("商品“" + Json.s(l, "product_name") + "”的数量须大于0");
            }
            JsonObject x = Json.copy(l);
            x.addProperty("amount", Json.money(lineAmount(l)));
            ls.add(x);
        }
        o.add("lines", ls);
        String date = Json.digits(Json.s(p, "order_date"));
        o.addProperty("order_date", date.length() >= 8 ? date.substring(0, 8) : Json.today());
        o.addProperty("customer_no", cust);
        o.addProperty("desc", Json.s(p, "desc"));
    }

    /** 销售单出库时生成运单（应用里没有建运单的接口）。 */
    private void addTransport(Store.Biz biz, JsonObject sale) {
        biz.transports.add(Json.obj("trans_no", "YD" + Json.s(sale, "order_no").substring(2),
                "order_no", Json.s(sale, "order_no"), "trans_date", Json.s(sale, "order_date"),
                "consignee_id", Json.s(sale, "customer_no"),
                "consignee_name", customerName(biz, Json.s(sale, "customer_no")), "sign_state", "N"));
    }

    static JsonObject sale(Store.Biz biz, String no) {
        for (JsonObject o : biz.sales) {
            if (no.length() > 0 && no.equals(Json.s(o, "order_no"))) {
                return o;
            }
        }
        return null;
    }

    private JsonObject saleRow(Store.Biz biz, JsonObject o) {
        BigDecimal amt = orderAmount(o);
        BigDecimal got = paid(biz, Json.s(o, "order_no"), "R", null);
        JsonObject cust = customer(biz, Json.s(o, "customer_no"));
        return Json.obj("order_date", Json.s(o, "order_date"), "customer_no", Json.s(o, "customer_no"),
                "customer_name", cust == null ? "" : Json.s(cust, "customer_name"), "sale_bill_no", Json.s(o, "order_no"),
                "sale_amt_sum", Json.money(amt), "payment_status", salePayStatus(amt, got),
                "contact_num", cust == null ? "" : Json.s(cust, "phone"), "consig_status", "N");
    }

    // ================================================================== 收付款、核销、欠款

    private void registerFunds() {
        on("api/fund/paymentedit", new BizApi() {
            public JsonElement call(Gateway.Ctx c, Store.Account me, Store.Biz biz) {
                return editBill(biz, c.p);
            }
        });
        on("api/fund/paymentdetail", new BizApi() {
            public JsonElement call(Gateway.Ctx c, Store.Account me, Store.Biz biz) {
                JsonObject b = bill(biz, Json.s(c.p, "bill_id", "billid"));
                if (b == null) {
                    throw ApiError.fail("单据不存在或已删除");
                }
                String kind = Json.s(b, "oper_type");
                JsonArray entries = new JsonArray();
                for (JsonObject e : Json.list(b, "entries_list")) {
                    JsonObject x = Json.copy(e);
                    // now_check：本单核销；cancel_amt：本单核销前的未核销金额（修改时可核销的上限）
                    BigDecimal others = paid(biz, Json.s(e, "bill_no"), kind, Json.s(b, "billid"));
                    x.addProperty("cancel_amt", Json.money(Json.d(e, "bill_price").subtract(others)));
                    x.addProperty("trans_type_id", Json.s(e, "trans_type"));
                    x.addProperty("trans_type", "R".equals(kind) ? "销售单" : "进货单");
                    x.addProperty("has_check", Json.money(others));
                    entries.add(x);
                }
                JsonArray accounts = new JsonArray();
                for (JsonObject a : Json.list(b, "accounts_list")) {
                    JsonObject x = Json.copy(a);
                    x.addProperty("acct_payment", Json.s(a, "payment"));
                    x.addProperty("fund_name", lookup(st.fundAttributions, "fund_id", Json.s(a, "fund_id"), "fund_name"));
                    x.addProperty("cost_name", lookup(st.payTypes, "payment_id", Json.s(a, "cost_id"), "payment_method"));
                    if (Json.s(a, "acct_name").length() == 0) {
                        x.addProperty("acct_name", lookup(st.costAccounts, "buid", Json.s(a, "acct_id"), "name"));
                    }
                    accounts.add(x);
                }
                String cust = Json.s(b, "customer_no");
                return Json.obj("date", Json.s(b, "pay_date"), "bill_no", Json.s(b, "bill_no"),
                        "customer", customerName(biz, cust), "customer_no", cust,
                        "payment_sum", Json.s(b, "payment_sum"), "hxamount_sum", Json.money(written(b)),
                        "payment", Json.s(b, "payment"), "receiv_total", Json.s(b, "payment_sum"),
                        "description", Json.s(b, "description"), "entries_list", entries, "accounts_list", accounts);
            }
        });
        on("api/fund/paymentlist", new BizApi() {
            public JsonElement call(Gateway.Ctx c, Store.Account me, Store.Biz biz) {
                String kind = "P".equals(Json.s(c.p, "oper_type")) ? "P" : "R";
                String cust = Json.s(c.p, "customer_id", "customer_no");
                List<JsonObject> rows = new ArrayList<JsonObject>();
                BigDecimal sum = BigDecimal.ZERO;
                for (int i = biz.bills.size() - 1; i >= 0; i--) {
                    JsonObject b = biz.bills.get(i);
                    if (!kind.equals(Json.s(b, "oper_type"))
                            || (cust.length() > 0 && !cust.equals(Json.s(b, "customer_no")))
                            || !Json.inRange(Json.s(b, "pay_date"), Json.s(c.p, "start_date"), Json.s(c.p, "end_date"))
                            || !Json.contains(Json.s(b, "bill_no"), Json.s(c.p, "match_con"))) {
                        continue;
                    }
                    BigDecimal amt = Json.d(b, "payment_sum");
                    BigDecimal hx = written(b);
                    sum = sum.add(amt);
                    rows.add(Json.obj("billid", Json.s(b, "billid"), "bill_no", Json.s(b, "bill_no"), "date", Json.s(b, "pay_date"),
                            "customer_name", customerName(biz, Json.s(b, "customer_no")), "amout", Json.money(amt),
                            "hxamout", Json.money(hx), "de_amount", Json.money(amt.subtract(hx)),
                            "actual_debt", Json.money(debt(biz, Json.s(b, "customer_no"), kind)),
                            "fund_name", billFundName(b)));
                }
                Json.Page<JsonObject> pg = Json.page(c.p, rows);
                BigDecimal debt = cust.length() > 0 ? debt(biz, cust, kind) : totalDebt(biz, kind);
                return Json.obj("total", pg.count, "receiv_total", Json.money(sum), "actual_debt_total", Json.money(debt),
                        "page_info", pg.info(), "list", Json.arr(pg.items));
            }
        });
        on("api/fund/accountsrp", new BizApi() {
            public JsonElement call(Gateway.Ctx c, Store.Account me, Store.Biz biz) {
                if (c.p.has("match_con") || c.p.has("red_order") || c.p.has("customer_id")) {
                    return openBills(biz, c.p);
                }
                return debtsByCustomer(biz, c.p);
            }
        });
        on("api/fund/paymentr", new BizApi() {
            public JsonElement call(Gateway.Ctx c, Store.Account me, Store.Biz biz) {
                String kind = "P".equals(Json.s(c.p, "oper_type")) ? "P" : "R";
                String only = Json.s(c.p, "customer_no", "ven_cst_no");
                Map<String, BigDecimal> per = new LinkedHashMap<String, BigDecimal>();
                for (JsonObject b : biz.bills) {
                    String cust = Json.s(b, "customer_no");
                    if (!kind.equals(Json.s(b, "oper_type")) || (only.length() > 0 && !only.equals(cust))
                            || !Json.inRange(Json.s(b, "pay_date"), Json.s(c.p, "start_date"), Json.s(c.p, "end_date"))) {
                        continue;
                    }
                    BigDecimal v = per.containsKey(cust) ? per.get(cust) : BigDecimal.ZERO;
                    per.put(cust, v.add(Json.d(b, "payment_sum")));
                }
                List<JsonObject> rows = new ArrayList<JsonObject>();
                BigDecimal total = BigDecimal.ZERO;
                for (Map.Entry<String, BigDecimal> e : per.entrySet()) {
                    total = total.add(e.getValue());
                    rows.add(Json.obj("customer_no", e.getKey(), "customer_name", customerName(biz, e.getKey()),
                            "amout", Json.money(e.getValue())));
                }
                Json.Page<JsonObject> pg = Json.page(c.p, rows);
                return Json.obj("total", pg.count, "receiv_total", Json.money(total), "list", Json.arr(pg.items));
            }
        });
        on("api/fund/checkDetail", new BizApi() {
            public JsonElement call(Gateway.Ctx c, Store.Account me, Store.Biz biz) {
                String kind = "P".equals(Json.s(c.p, "oper_type")) ? "P" : "R";
                String cust = Json.s(c.p, "customer_id", "customer_no");
                JsonObject self = billByNo(biz, Json.s(c.p, "bill_no"));
                String except = self == null ? null : Json.s(self, "billid");
                List<String> chosen = new ArrayList<String>();
                for (String x : Json.s(c.p, "bill_no_set").split(",")) {
                    if (x.trim().length() > 0) {
                        chosen.add(x.trim());
                    }
                }
                List<JsonObject> rows = new ArrayList<JsonObject>();
                for (JsonObject o : "R".equals(kind) ? biz.sales : biz.purchases) {
                    String no = Json.s(o, "order_no");
                    String oc = "R".equals(kind) ? Json.s(o, "customer_no") : Json.s(o, "supplier_no");
                    if ((cust.length() > 0 && !cust.equals(oc)) || chosen.contains(no)
                            || ("P".equals(kind) && !received(o))
                            || !Json.inRange(Json.s(o, "order_date"), Json.s(c.p, "order_start_date"), Json.s(c.p, "order_end_date"))) {
                        continue;
                    }
                    BigDecimal amt = orderAmount(o);
                    BigDecimal has = paid(biz, no, kind, except);
                    BigDecimal rest = amt.subtract(has);
                    if (rest.signum() <= 0) {
                        continue;
                    }
                    // now_check：未核销金额；paying_amount：本次核销（由用户填）
                    rows.add(Json.obj("bill_date", Json.s(o, "order_date"), "bill_no", no,
                            "trans_type", "R".equals(kind) ? "销售单" : "进货单", "trans_type_id", kind,
                            "bill_price", Json.money(amt), "has_check", Json.money(has), "now_check", Json.money(rest),
                            "paying_amount", "0"));
                }
                Json.Page<JsonObject> pg = Json.page(c.p, rows);
                return Json.obj("total", pg.count, "list", Json.arr(pg.items));
            }
        });
        on("api/fund/account", new BizApi() {
            public JsonElement call(Gateway.Ctx c, Store.Account me, Store.Biz biz) {
                List<JsonObject> list = accounts(biz, Json.s(c.p, "customer_no"));
                Json.Page<JsonObject> pg = Json.page(c.p, list);
                return Json.obj("total", pg.count, "list", Json.arr(pg.items));
            }
        });
        on("api/fund/editaccount", new BizApi() {
            public JsonElement call(Gateway.Ctx c, Store.Account me, Store.Biz biz) {
                List<JsonObject> list = accounts(biz, Json.s(c.p, "id"));
                boolean delete = "D".equals(Json.s(c.p, "oper_type"));
                for (JsonObject a : Json.list(c.p, "list")) {
                    if (delete) {
                        JsonObject hit = null;
                        for (JsonObject x : list) {
                            if (Json.s(x, "fid").equals(Json.s(a, "fid"))) {
                                hit = x;
                            }
                        }
                        if (hit == null) {
                            throw ApiError.fail("账户不存在或已删除");
                        }
                        list.remove(hit);
                    } else {
                        if (Json.s(a, "bank_no").trim().length() == 0 || Json.s(a, "name").trim().length() == 0) {
                            throw ApiError.fail("请输入户名和账号");
                        }
                        JsonObject x = Json.copy(a);
                        if ("Y".equals(Json.s(a, "is_default"))) {
                            for (JsonObject y : list) {
                                y.addProperty("is_default", "N");
                            }
                        }
                        // 修改账户时应用也送 A，带着原账户的 fid（新增为 "0"）
                        JsonObject old = null;
                        for (JsonObject y : list) {
                            if (Json.s(y, "fid").equals(Json.s(a, "fid"))) {
                                old = y;
                            }
                        }
                        if (old != null) {
                            list.set(list.indexOf(old), x);
                        } else {
                            x.addProperty("fid", String.valueOf(st.nextId()));
                            list.add(x);
                        }
                    }
                }
                return Json.obj("total", list.size(), "list", Json.arr(list));
            }
        });
        on("api/fund/gathering", new BizApi() {
            public JsonElement call(Gateway.Ctx c, Store.Account me, Store.Biz biz) {
                return orderPayments(biz, Json.list(c.p, "list"), "R", Json.s(c.p, "xtflowno"));
            }
        });
        on("api/fund/paynumber", new BizApi() {
            public JsonElement call(Gateway.Ctx c, Store.Account me, Store.Biz biz) {
                return orderPayments(biz, Json.list(c.p, "list"), "P", Json.s(c.p, "xtflowno"));
            }
        });
        on("api/trade/synchronize", new BizApi() {
            public JsonElement call(Gateway.Ctx c, Store.Account me, Store.Biz biz) {
                return Json.obj("company_name", me.displayName(), "company_address", me.companyAddress,
                        "company_telephone", me.companyTelephone, "product_type", "", "currency", "CNY",
                        "quantity_dec", 2, "price_dec", 2, "fortune_num", me.fortuneNum,
                        "receiv_total", Json.money(monthPaid(biz, "R")), "pay_total", Json.money(monthPaid(biz, "P")));
            }
        });
    }

    private JsonElement editBill(Store.Biz biz, JsonObject p) {
        String func = Json.s(p, "func");
        String kind = "P".equals(Json.s(p, "oper_type", "query_type")) ? "P" : "R";
        if ("D".equals(func)) {
            JsonObject b = bill(biz, Json.s(p, "billid"));
            if (b == null) {
                throw ApiError.fail("单据不存在或已删除");
            }
            biz.bills.remove(b);
            return Json.obj("billid", Json.s(b, "billid"));
        }
        JsonObject b;
        if ("U".equals(func)) {
            b = bill(biz, Json.s(p, "billid"));
            if (b == null) {
                throw ApiError.fail("单据不存在或已删除");
            }
        } else {
            b = Json.obj("billid", String.valueOf(st.nextId()), "bill_no", biz.nextNo("R".equals(kind) ? "SK" : "FK"),
                    "oper_type", kind);
        }
        String cust = Json.s(p, "customer");
        if (customer(biz, cust) == null) {
            throw ApiError.fail("R".equals(kind) ? "请选择付款人" : "请选择收款人");
        }
        BigDecimal sum = Json.d(p, "payment_sum");
        if (sum.signum() <= 0) {
            throw ApiError.fail("R".equals(kind) ? "请输入收款金额" : "请输入付款金额");
        }
        JsonArray entries = new JsonArray();
        BigDecimal hx = BigDecimal.ZERO;
        for (JsonObject e : Json.list(p, "entries_list")) {
            BigDecimal now = Json.d(e, "now_check");
            if (now.signum() == 0) {
                continue;
            }
            String no = Json.s(e, "bill_no");
            JsonObject order = "R".equals(kind) ? sale(biz, no) : purchase(biz, no);
            if (order == null) {
                throw ApiError.fail("核销的单据" + no + "不存在");
            }
            BigDecimal rest = orderAmount(order).subtract(paid(biz, no, kind, Json.s(b, "billid")));
            if (now.compareTo(rest) > 0) {
                throw ApiError.fail("单据" + no + "的本次核销金额超过未核销金额" + Json.money(rest));
            }
            hx = hx.add(now);
            entries.add(Json.obj("bill_date", Json.s(order, "order_date"), "bill_no", no, "trans_type", kind,
                    "bill_price", Json.money(orderAmount(order)), "now_check", Json.money(now)));
        }
        if (hx.compareTo(sum) > 0) {
            throw ApiError.fail("核销金额不能大于" + ("R".equals(kind) ? "收款" : "付款") + "金额");
        }
        JsonArray accounts = new JsonArray();
        for (JsonObject a : Json.list(p, "accounts_list")) {
            accounts.add(Json.copy(a));
        }
        String date = Json.digits(Json.s(p, "pay_date"));
        b.addProperty("pay_date", date.length() >= 8 ? date.substring(0, 8) : Json.today());
        b.addProperty("customer_no", cust);
        b.addProperty("payment_sum", Json.money(sum));
        b.addProperty("payment", Json.s(p, "payment"));
        b.addProperty("description", Json.s(p, "description"));
        b.add("entries_list", entries);
        b.add("accounts_list", accounts);
        if (!"U".equals(func)) {
            biz.bills.add(b);
        }
        return Json.obj("billid", Json.s(b, "billid"), "customer_list", new JsonArray(), "page_info", Json.obj("count", 0));
    }

    private JsonElement orderPayments(Store.Biz biz, List<JsonObject> list, String kind, String flow) {
        if (list.isEmpty()) {
            throw ApiError.fail("请选择要" + ("R".equals(kind) ? "收款" : "付款") + "的订单");
        }
        List<JsonObject> add = new ArrayList<JsonObject>();
        for (JsonObject x : list) {
            String no = Json.s(x, "bill_no");
            JsonObject order = "R".equals(kind) ? sale(biz, no) : purchase(biz, no);
            if (order == null) {
                throw ApiError.fail("订单" + no + "不存在");
            }
            BigDecimal amt = Json.d(x, "rp_amount");
            if (amt.signum() <= 0) {
                amt = Json.d(x, "amount");
            }
            BigDecimal rest = orderAmount(order).subtract(paid(biz, no, kind, null));
            if (amt.signum() <= 0 || amt.compareTo(rest) > 0) {
                throw ApiError.fail("订单" + no + "的金额须大于0且不超过未付金额" + Json.money(rest));
            }
            add.add(Json.obj("bill_no", no, "amount", Json.money(amt), "kind", kind, "date", Json.today(),
                    "detail", Json.copy(x)));
        }
        biz.payments.addAll(add);
        return Json.obj("billid", flow.length() > 0 ? flow : String.valueOf(st.nextId()),
                "customer_list", new JsonArray(), "page_info", Json.obj("count", 0));
    }

    private static JsonObject bill(Store.Biz biz, String id) {
        for (JsonObject b : biz.bills) {
            if (id.length() > 0 && (id.equals(Json.s(b, "billid")) || id.equals(Json.s(b, "bill_no")))) {
                return b;
            }
        }
        return null;
    }

    private static JsonObject billByNo(Store.Biz biz, String no) {
        return no == null || no.length() == 0 ? null : bill(biz, no);
    }

    private static BigDecimal written(JsonObject b) {
        BigDecimal t = BigDecimal.ZERO;
        for (JsonObject e : Json.list(b, "entries_list")) {
            t = t.add(Json.d(e, "now_check"));
        }
        return t;
    }

    private String billFundName(JsonObject b) {
        List<JsonObject> a = Json.list(b, "accounts_list");
        return a.isEmpty() ? "" : lookup(st.fundAttributions, "fund_id", Json.s(a.get(0), "fund_id"), "fund_name");
    }

    private static String lookup(List<JsonObject> list, String key, String value, String field) {
        for (JsonObject x : list) {
            if (value.equals(Json.s(x, key))) {
                return Json.s(x, field);
            }
        }
        return "";
    }

    private static List<JsonObject> accounts(Store.Biz biz, String owner) {
        List<JsonObject> l = biz.accounts.get(owner);
        if (l == null) {
            l = new ArrayList<JsonObject>();
            biz.accounts.put(owner, l);
        }
        return l;
    }

    /** 计入应收（R：全部销售单）或应付（P：已入库的进货单）的单据。 */
    private static List<JsonObject> debtOrders(Store.Biz biz, String kind) {
        if ("R".equals(kind)) {
            return biz.sales;
        }
        List<JsonObject> r = new ArrayList<JsonObject>();
        for (JsonObject o : biz.purchases) {
            if (received(o)) {
                r.add(o);
            }
        }
        return r;
    }

    private static String party(JsonObject order, String kind) {
        return "R".equals(kind) ? Json.s(order, "customer_no") : Json.s(order, "supplier_no");
    }

    /** 往来单位的欠款 = 单据金额 − 收付款单金额 − 订单上的在线付款/收款。 */
    private static BigDecimal debt(Store.Biz biz, String cust, String kind) {
        BigDecimal t = BigDecimal.ZERO;
        for (JsonObject o : debtOrders(biz, kind)) {
            if (cust.equals(party(o, kind))) {
                t = t.add(orderAmount(o));
                for (JsonObject p : biz.payments) {
                    if (kind.equals(Json.s(p, "kind")) && Json.s(o, "order_no").equals(Json.s(p, "bill_no"))) {
                        t = t.subtract(Json.d(p, "amount"));
                    }
                }
            }
        }
        for (JsonObject b : biz.bills) {
            if (kind.equals(Json.s(b, "oper_type")) && cust.equals(Json.s(b, "customer_no"))) {
                t = t.subtract(Json.d(b, "payment_sum"));
            }
        }
        return t;
    }

    private static BigDecimal totalDebt(Store.Biz biz, String kind) {
        BigDecimal t = BigDecimal.ZERO;
        for (JsonObject c : biz.customers) {
            t = t.add(debt(biz, Json.s(c, "customer_no"), kind));
        }
        return t;
    }

    /** 本月收款/付款（管生意看板）：本月的收款单/付款单金额，加本月订单的收款/付款。 */
    private static BigDecimal monthPaid(Store.Biz biz, String kind) {
        String month = Json.today().substring(0, 6);
        BigDecimal t = BigDecimal.ZERO;
        for (JsonObject b : biz.bills) {
            if (kind.equals(Json.s(b, "oper_type")) && Json.s(b, "pay_date").startsWith(month)) {
                t = t.add(Json.d(b, "payment_sum"));
            }
        }
        for (JsonObject p : biz.payments) {
            if (kind.equals(Json.s(p, "kind")) && Json.s(p, "date").startsWith(month)) {
                t = t.add(Json.d(p, "amount"));
            }
        }
        return t;
    }

    /** 欠款单（按单据）：未收清/未付清的单据。 */
    private JsonElement openBills(Store.Biz biz, JsonObject q) {
        String kind = "P".equals(Json.s(q, "oper_type")) ? "P" : "R";
        String cust = Json.s(q, "customer_no", "customer_id");
        List<JsonObject> rows = new ArrayList<JsonObject>();
        BigDecimal amtSum = BigDecimal.ZERO;
        BigDecimal debtSum = BigDecimal.ZERO;
        List<JsonObject> orders = "R".equals(kind) ? biz.sales : biz.purchases;
        for (int i = orders.size() - 1; i >= 0; i--) {
            JsonObject o = orders.get(i);
            String no = Json.s(o, "order_no");
            String red = Json.s(q, "red_order");
            boolean rec = "R".equals(kind) || received(o);
            if ((cust.length() > 0 && !cust.equals(party(o, kind)))
                    || !Json.inRange(Json.s(o, "order_date"), Json.s(q, "start_date"), Json.s(q, "end_date"))
                    || !Json.contains(no, Json.s(q, "match_con"))
                    || ("Y".equals(red) && !rec) || ("N".equals(red) && rec)
                    || ("P".equals(kind) && !rec && !"N".equals(red))) {
                continue;
            }
            BigDecimal amt = orderAmount(o);
            BigDecimal has = paid(biz, no, kind, null);
            BigDecimal rest = amt.subtract(has);
            if (rest.signum() <= 0) {
                continue;
            }
            amtSum = amtSum.add(amt);
            debtSum = debtSum.add(rest);
            rows.add(Json.obj("billid", no, "bill_no", no, "date", Json.s(o, "order_date"),
                    "customer_name", customerName(biz, party(o, kind)), "amout", Json.money(amt),
                    "hxamout", Json.money(has), "de_amount", Json.money(rest), "actual_debt", Json.money(rest),
                    "fund_name", "R".equals(kind) ? "销售单" : "进货单"));
        }
        Json.Page<JsonObject> pg = Json.page(q, rows);
        return Json.obj("total", pg.count, "receiv_total", Json.money(amtSum), "actual_debt_total", Json.money(debtSum),
                "page_info", pg.info(), "list", Json.arr(pg.items));
    }

    /** 查收查付（按往来单位）：应收/应付、未核销的预收/预付、实际欠款。 */
    private JsonElement debtsByCustomer(Store.Biz biz, JsonObject q) {
        String kind = "P".equals(Json.s(q, "oper_type")) ? "P" : "R";
        String only = Json.s(q, "customer_no", "ven_cst_no");
        List<JsonObject> rows = new ArrayList<JsonObject>();
        BigDecimal rt = BigDecimal.ZERO;
        BigDecimal at = BigDecimal.ZERO;
        BigDecimal dt = BigDecimal.ZERO;
        for (JsonObject c : biz.customers) {
            String no = Json.s(c, "customer_no");
            if (only.length() > 0 && !only.equals(no)) {
                continue;
            }
            BigDecimal receiv = BigDecimal.ZERO;
            boolean any = false;
            for (JsonObject o : debtOrders(biz, kind)) {
                if (no.equals(party(o, kind))
                        && Json.inRange(Json.s(o, "order_date"), Json.s(q, "start_date"), Json.s(q, "end_date"))) {
                    receiv = receiv.add(orderAmount(o));
                    any = true;
                }
            }
            BigDecimal advance = BigDecimal.ZERO;
            for (JsonObject b : biz.bills) {
                if (kind.equals(Json.s(b, "oper_type")) && no.equals(Json.s(b, "customer_no"))) {
                    advance = advance.add(Json.d(b, "payment_sum").subtract(written(b)));
                    any = true;
                }
            }
            if (!any) {
                continue;
            }
            BigDecimal debt = debt(biz, no, kind);
            rt = rt.add(receiv);
            at = at.add(advance);
            dt = dt.add(debt);
            rows.add(Json.obj("customer_no", no, "customer_name", Json.s(c, "customer_name"), "receiv", Json.money(receiv),
                    "ad_receiv", Json.money(advance), "actual_debt", Json.money(debt)));
        }
        Json.Page<JsonObject> pg = Json.page(q, rows);
        return Json.obj("total", pg.count, "receiv_total", Json.money(rt), "ad_receiv_total", Json.money(at),
                "actual_debt_total", Json.money(dt), "list", Json.arr(pg.items));
    }

    // ================================================================== 报表

    private void registerReports() {
        on("api/purchase/report", new BizApi() {
            public JsonElement call(Gateway.Ctx c, Store.Account me, Store.Biz biz) {
                Map<String, JsonObject> groups = new LinkedHashMap<String, JsonObject>();
                BigDecimal q1 = BigDecimal.ZERO;
                BigDecimal q2 = BigDecimal.ZERO;
                BigDecimal a1 = BigDecimal.ZERO;
                for (JsonObject o : biz.purchases) {
                    String sup = Json.s(o, "supplier_no");
                    if ((Json.s(c.p, "supplier_no").length() > 0 && !Json.s(c.p, "supplier_no").equals(sup))
                            || !Json.inRange(Json.s(o, "order_date"), Json.s(c.p, "start_date"), Json.s(c.p, "end_date"))
                            || (Json.b(o, "online") && !"Y".equals(Json.s(o, "validation_status"))
                            && !"G".equals(Json.s(o, "validation_status")))) {
                        continue;
                    }
                    for (JsonObject l : Json.list(o, "lines")) {
                        String pno = Json.s(l, "product_no");
                        if (Json.s(c.p, "product_no").length() > 0 && !Json.s(c.p, "product_no").equals(pno)) {
                            continue;
                        }
                        JsonObject p = product(biz, Json.s(l, "product_id"), pno);
                        String key = sup + "|" + pno;
                        JsonObject r = groups.get(key);
                        if (r == null) {
                            r = Json.obj("supplier_name", customerName(biz, sup), "goods_name", Json.s(l, "product_name"),
                                    "spustr", p == null ? "" : Json.s(p, "unit_name"), "jh_qty", "0", "put_qty", "0", "pu_amt", "0");
                            groups.put(key, r);
                        }
                        BigDecimal q = Json.d(l, "quantity");
                        BigDecimal amt = lineAmount(l);
                        r.addProperty("jh_qty", Json.money(Json.d(r, "jh_qty").add(q)));
                        q1 = q1.add(q);
                        if (received(o)) {
                            r.addProperty("put_qty", Json.money(Json.d(r, "put_qty").add(q)));
                            q2 = q2.add(q);
                        }
                        r.addProperty("pu_amt", Json.money(Json.d(r, "pu_amt").add(amt)));
                        a1 = a1.add(amt);
                    }
                }
                Json.Page<JsonObject> pg = Json.page(c.p, new ArrayList<JsonObject>(groups.values()));
                return Json.obj("page_info", pg.info(), "jh_qty_sum", Json.money(q1), "put_qty_sum", Json.money(q2),
                        "pu_amt_sum", Json.money(a1), "detail_list", Json.arr(pg.items));
            }
        });
        on("api/sale/report", new BizApi() {
            public JsonElement call(Gateway.Ctx c, Store.Account me, Store.Biz biz) {
                String custNo = Json.s(c.p, "customer_no");
                String goodsNo = Json.s(c.p, "goods_no");
                Map<String, JsonObject> groups = new LinkedHashMap<String, JsonObject>();
                BigDecimal q1 = BigDecimal.ZERO;
                BigDecimal a1 = BigDecimal.ZERO;
                String goodsName = "";
                for (JsonObject o : biz.sales) {
                    String cust = Json.s(o, "customer_no");
                    if ((custNo.length() > 0 && !custNo.equals(cust))
                            || !Json.inRange(Json.s(o, "order_date"), Json.s(c.p, "start_date"), Json.s(c.p, "end_date"))) {
                        continue;
                    }
                    for (JsonObject l : Json.list(o, "lines")) {
                        String pno = Json.s(l, "product_no");
                        if (goodsNo.length() > 0 && !goodsNo.equals(pno)) {
                            continue;
                        }
                        if (goodsNo.length() > 0) {
                            goodsName = Json.s(l, "product_name");
                        }
                        JsonObject p = product(biz, null, pno);
                        String key = cust + "|" + pno;
                        JsonObject r = groups.get(key);
                        if (r == null) {
                            r = Json.obj("customer_name", customerName(biz, cust), "goods_name", Json.s(l, "product_name"),
                                    "spustr", p == null ? "" : Json.s(p, "unit_name"), "sale_qty", "0", "out_qty", "0",
                                    "sale_amt", "0");
                            groups.put(key, r);
                        }
                        BigDecimal q = Json.d(l, "quantity");
                        BigDecimal amt = lineAmount(l);
                        r.addProperty("sale_qty", Json.money(Json.d(r, "sale_qty").add(q)));
                        r.addProperty("out_qty", Json.money(Json.d(r, "out_qty").add(q)));
                        r.addProperty("sale_amt", Json.money(Json.d(r, "sale_amt").add(amt)));
                        q1 = q1.add(q);
                        a1 = a1.add(amt);
                    }
                }
                Json.Page<JsonObject> pg = Json.page(c.p, new ArrayList<JsonObject>(groups.values()));
                return Json.obj("page_info", pg.info(), "start_date", Json.s(c.p, "start_date"),
                        "end_date", Json.s(c.p, "end_date"), "customer_name", customerName(biz, custNo),
                        "goods_name", goodsName, "total_sale_quantity", Json.money(q1),
                        "total_deliver_quantity", Json.money(q1), "total_sale_amount", Json.money(a1),
                        "list", Json.arr(pg.items));
            }
        });
    }
}
