/*
 * 服务端替身（stand-in）：银行后台拿不到，这里只是本机上的一个替身，供应用和测试使用。
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 主动收款：签约收款卡（短信验证）、付款人卡、发起收款与查询收款记录。数据属于橙e网账户。
 * 短信验证码由替身打印在标准输出（替代短信网关）。
 */
final class Cards {

    private final Gateway g;
    private final Store st;

    Cards(Gateway g) {
        this.g = g;
        this.st = g.st;
    }

    private static String mask(String mobile) {
        return mobile.length() >= 11 ? mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4) : mobile;
    }

    private static String mobileOf(Store.Account me) {
        if (me.mobile.length() > 0) {
            return me.mobile;
        }
        return me.oneAccount != null && me.oneAccount.mobile.length() > 0 ? me.oneAccount.mobile : "13800000000";
    }

    private static JsonObject myCard(Store.Account me, String agreeNo) {
        for (JsonObject c : me.cards) {
            if (agreeNo.equals(Json.s(c, "agree_no"))) {
                return c;
            }
        }
        return null;
    }

    void register() {
        g.on("api/initiativePay/verifySign", new Gateway.Api() {
            public JsonElement call(Gateway.Ctx c) {
                Store.Account me = c.biz();
                String acct = Json.s(c.p, "acct_no").trim();
                String name = Json.s(c.p, "acct_name").trim();
                if (acct.length() < 10 || name.length() == 0) {
                    throw ApiError.fail("请输入正确的户名和账号");
                }
                for (JsonObject x : me.cards) {
                    if (acct.equals(Json.s(x, "acct_no"))) {
                        throw ApiError.fail("该账户已签约");
                    }
                }
                // The six-digit code goes to st.sendSms rather than to a real SMS service. When
                // neither this account nor its linked oneAccount has a mobile, mobileOf falls back
                // to the fixed 13800000000.
                String code = st.randomDigits(6);
                String mobile = mobileOf(me);
                me.pendingSign.put(acct, Json.obj("acct_no", acct, "acct_name", name, "code", code));
                st.sendSms(mobile, code, "签约 " + acct);
                return Json.obj("encrypt_mobile", mask(mobile));
            }
        });
        g.on("api/initiativePay/applyCard", new Gateway.Api() {
            public JsonElement call(Gateway.Ctx c) {
                Store.Account me = c.biz();
                String acct = Json.s(c.p, "acct_no").trim();
                JsonObject pending = me.pendingSign.get(acct);
                if (pending == null || !Json.s(pending, "code").equals(Json.s(c.p, "phone_vaild_code").trim())) {
                    throw ApiError.fail("短信验证码错误");
                }
                me.pendingSign.remove(acct);
                long id = st.nextId();
                String mobile = mobileOf(me);
                // bank_code is always "PAB", and the client numbers are built from the uid. Signed
                // cards therefore differ only in account number, name, mobile and the generated id
                // and agree_no.
                JsonObject card = Json.obj("id", id, "client_no", "CL" + me.uid, "ecif_client_no", "EC" + me.uid,
                        "bank_code", "PAB", "acct_name", Json.s(pending, "acct_name"), "acct_no", acct,
                        "mobile", mobile, "agree_no", "ZD" + id);
                me.cards.add(card);
                JsonObject r = Json.copy(card);
                r.addProperty("encrypt_mobile", mask(mobile));
                return r;
            }
        });
        g.on("api/initiativePay/searchCard", new Gateway.Api() {
            public JsonElement call(Gateway.Ctx c) {
                Store.Account me = c.biz();
                Json.Page<JsonObject> pg = Json.page(c.p, me.cards);
                return Json.obj("page_info", pg.info(), "items", Json.arr(pg.items));
            }
        });
        g.on("api/initiativePay/deleteCard", new Gateway.Api() {
            public JsonElement call(Gateway.Ctx c) {
                Store.Account me = c.biz();
                String id = Json.s(c.p, "id");
                for (JsonObject x : me.cards) {
                    if (id.equals(Json.s(x, "id"))) {
                        me.cards.remove(x);
                        return null;
                    }
                }
                throw ApiError.fail("银行卡不存在或已删除");
            }
        });
        g.on("api/initiativePay/verifyPayerCard", new Gateway.Api() {
            public JsonElement call(Gateway.Ctx c) {
                Store.Account me = c.biz();
                String agree = Json.s(c.p, "agree_no");
                if (myCard(me, agree) == null) {
                    throw ApiError.fail("请先选择签约的收款卡");
                }
                String acct = Json.s(c.p, "acct_no").trim();
                if (acct.length() < 10 || Json.s(c.p, "acct_name").trim().length() == 0) {
                    throw ApiError.fail("请输入付款人的户名和账号");
                }
                if (!Json.s(c.p, "mobile").matches("1\\d{10}")) {
                    throw ApiError.fail("请输入正确的手机号码");
                }
                for (JsonObject x : me.payerCards) {
                    if (agree.equals(Json.s(x, "agree_no")) && acct.equals(Json.s(x, "acct_no"))) {
                        throw ApiError.fail("该付款人账户已添加");
                    }
                }
                // A payer card is stored as "VERIFIED" once the agreement exists, the fields pass
                // the length and mobile-format checks, and the pair is not a duplicate. No lookup
                // against any bank record is made.
                me.payerCards.add(Json.obj("agree_no", agree, "acct_no", acct, "acct_name", Json.s(c.p, "acct_name").trim(),
                        "bank_code", Json.s(c.p, "bank_code"), "mobile", Json.s(c.p, "mobile"),
                        "id_card", Json.s(c.p, "id_card"), "status", "VERIFIED"));
                return null;
            }
        });
        g.on("api/initiativePay/searchPayerCard", new Gateway.Api() {
            public JsonElement call(Gateway.Ctx c) {
                Store.Account me = c.biz();
                String agree = Json.s(c.p, "agree_no");
                List<JsonObject> rows = new ArrayList<JsonObject>();
                for (JsonObject x : me.payerCards) {
                    if (agree.length() == 0 || agree.equals(Json.s(x, "agree_no"))) {
                        rows.add(Json.obj("acct_no", Json.s(x, "acct_no"), "acct_name", Json.s(x, "acct_name"),
                                "bank_code", Json.s(x, "bank_code"), "mobile", Json.s(x, "mobile"),
                                "status", Json.s(x, "status")));
                    }
                }
                Json.Page<JsonObject> pg = Json.page(c.p, rows);
                return Json.obj("page_info", pg.info(), "items", Json.arr(pg.items));
            }
        });
        g.on("api/initiativePay/deletePayerCard", new Gateway.Api() {
            public JsonElement call(Gateway.Ctx c) {
                Store.Account me = c.biz();
                String key = Json.s(c.p, "payer_card_no");
                String acct = Json.s(c.p, "acct_no");
                for (JsonObject x : me.payerCards) {
                    if (acct.equals(Json.s(x, "acct_no"))
                            && (key.length() == 0 || key.equals(Json.s(x, "agree_no")) || key.equals(acct))) {
                        me.payerCards.remove(x);
                        return Json.obj("id", acct, "message", "删除成功");
                    }
                }
                throw ApiError.fail("付款人账户不存在或已删除");
            }
        });
        g.on("api/initiativePay/gainCash", new Gateway.Api() {
            public JsonElement call(Gateway.Ctx c) {
                Store.Account me = c.biz();
                String agree = Json.s(c.p, "agree_no");
                if (myCard(me, agree) == null) {
                    throw ApiError.fail("收款卡未签约");
                }
                JsonObject payer = null;
                for (JsonObject x : me.payerCards) {
                    if (agree.equals(Json.s(x, "agree_no")) && Json.s(c.p, "acct_no").equals(Json.s(x, "acct_no"))) {
                        payer = x;
                    }
                }
                if (payer == null) {
                    throw ApiError.fail("付款人账户未验证，请先添加付款人");
                }
                BigDecimal amt = Json.d(c.p, "tran_amount");
                if (amt.signum() <= 0) {
                    throw ApiError.fail("请输入正确的收款金额");
                }
                // Each collection is recorded as already successful, with status "3", "收款成功" and
                // today's date. No pending or failed record is ever produced, and no funds are
                // moved.
                me.gains.add(Json.obj("agree_no", agree, "tran_date", Json.today(), "cust_name", Json.s(payer, "acct_name"),
                        "bank_acnt", Json.s(payer, "acct_no"), "mobile_telno", Json.s(payer, "mobile"),
                        "tran_amt", Json.money(amt), "status", "3", "msg", "收款成功"));
                return null;
            }
        });
        g.on("api/initiativePay/gainSearch", new Gateway.Api() {
            public JsonElement call(Gateway.Ctx c) {
                Store.Account me = c.biz();
                String agree = Json.s(c.p, "agree_no");
                List<JsonObject> rows = new ArrayList<JsonObject>();
                for (int i = me.gains.size() - 1; i >= 0; i--) {
                    JsonObject x = me.gains.get(i);
                    if ((agree.length() == 0 || agree.equals(Json.s(x, "agree_no")))
                            && Json.inRange(Json.s(x, "tran_date"), Json.s(c.p, "start_date"), Json.s(c.p, "end_date"))) {
                        JsonObject r = Json.copy(x);
                        r.remove("agree_no");
                        rows.add(r);
                    }
                }
                Json.Page<JsonObject> pg = Json.page(c.p, rows);
                return Json.obj("page_info", pg.info(), "items", Json.arr(pg.items));
            }
        });
    }
}
