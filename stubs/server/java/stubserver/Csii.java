/*
 * 服务端替身（stand-in）：银行后台拿不到，这里只是本机上的一个替身，供应用和测试使用。
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Random;

/**
 * CSII ".do" 通道（CSIIHttpCore）：表单 POST，回平铺的 JSON，ReturnCode "000000" 为成功，否则附 ReturnMessage。
 * 登录、注册、改密、绑定一账通/橙e网、验证码与短信码、版本检查、单点登录数据、C2C 协议收款。
 */
final class Csii {

    private final StubServer server;
    private final Store st;
    private final Random rnd = new Random();

    Csii(StubServer server, Store st) {
        this.server = server;
        this.st = st;
    }

    private static final List<String> KNOWN = Arrays.asList("TimestampRandom", "GenTokenImg", "login", "logout",
            "GenSMSToken", "OnlineRegister", "UpdateVersion", "getSecdata", "SynchroH5PageLogin", "InitPwd",
            "ModifyPwd", "EBind", "UnEBind", "QueryEusrByddNo", "MobCltPaymentInit", "MobCltPaymentUpdate",
            "MobCltPaymentAuth", "MobCltPaymentQuery", "MobCltFeeQuery", "MobCltRevGeneral", "MobCltResultDetailQuery",
            "GenDynamicUrl");

    /** trans 为去掉 ".do" 的交易名。返回不带 ReturnCode 的应答字段。 */
    JsonObject handle(String trans, Http req) {
        if (!KNOWN.contains(trans)) {
            // A transaction name outside KNOWN fails with an error code prefixed "stub.".
            throw new ApiError("Error", "stub.unknown_trans", "暂不支持的交易：" + trans + ".do");
        }
        Store.Session s = server.session(req);
        if ("TimestampRandom".equals(trans)) {
            return Json.obj("TimestampRandom", st.newNonce());
        } else if ("GenTokenImg".equals(trans)) {
            return captcha();
        } else if ("login".equals(trans)) {
            return login(req);
        } else if ("logout".equals(trans)) {
            server.logout(req, s);
            return new JsonObject();
        } else if ("GenSMSToken".equals(trans)) {
            return sms(req);
        } else if ("OnlineRegister".equals(trans)) {
            return register(req, s);
        } else if ("UpdateVersion".equals(trans)) {
            return Json.copy(st.latestVersion);
        } else if ("getSecdata".equals(trans)) {
            need(s);
            // sec_data is a fresh st.randomToken(16) on every call, and nothing ties it to the
            // session's user.
            return Json.obj("sec_data", st.randomToken(16));
        } else if ("SynchroH5PageLogin".equals(trans)) {
            need(s);
            String target = req.field("targeturl");
            // The SSO URL points at the stub's own pages under st.base. An empty targeturl becomes
            // "community-01".
            return Json.obj("orangeBankSSOLoginUrl", st.base + "pages/community-" + (target.length() == 0 ? "01" : target) + ".html");
        }
        Store.Account u = need(s);
        if ("InitPwd".equals(trans)) {
            return initPwd(req, u);
        } else if ("ModifyPwd".equals(trans)) {
            return modifyPwd(req, u);
        } else if ("EBind".equals(trans)) {
            return bind(req, u);
        } else if ("UnEBind".equals(trans)) {
            return unbind(req, u);
        } else if ("QueryEusrByddNo".equals(trans)) {
            return queryEnetUsers(u);
        } else if ("GenDynamicUrl".equals(trans)) {
            // 首页横幅：为这位用户生成一张动态页，Url 相对 /loanbankapp/
            String token = st.randomToken(16);
            st.dynamicPages.put(token, u);
            return Json.obj("Url", "DynamicUrl.do?token=" + token);
        }
        return c2c(trans, req, u);
    }

    private Store.Account need(Store.Session s) {
        if (s == null || s.user == null) {
            throw ApiError.unauthorized();
        }
        return s.user;
    }

    // ------------------------------------------------------------------ 验证码、短信

    private JsonObject captcha() {
        String id = st.randomToken(8);
        String code = st.randomDigits(4);
        st.captchas.put(id, code);
        // The captcha answer is printed to standard output next to its id, so a tester can read
        // it. The image is drawn locally by Pictures.captcha.
        System.out.println("[stub-server] 图形验证码 " + id + " = " + code);
        return Json.obj("PICTURE", Base64.getEncoder().encodeToString(Pictures.captcha(code, rnd)),
                "_vImgTokenId", id);
    }

    private void checkCaptcha(Http req) {
        String id = req.field("_vImgTokenId");
        String want = st.captchas.remove(id);
        if (want == null || !want.equalsIgnoreCase(req.field("_vImgTokenName").trim())) {
            throw new ApiError("Error", "stub.captcha_error", "图形验证码错误，请重新输入");
        }
    }

    private JsonObject sms(Http req) {
        String mobile = req.field("Mobile");
        if (!mobile.matches("1\\d{10}")) {
            throw ApiError.fail("请输入正确的手机号码");
        }
        String code = st.randomDigits(6);
        st.smsCodes.put(mobile, code);
        st.sendSms(mobile, code, "注册");
        return new JsonObject();
    }

    // ------------------------------------------------------------------ 登录、注册

    private JsonObject login(Http req) {
        String type = req.field("loginType");
        String userId = req.field("UserId").trim();
        Store.Account a;
        String pw;
        if (Store.ONE.equals(type)) {
            checkCaptcha(req);
            a = st.oneUsers.get(userId);
            pw = st.pin(req.field("Password"));
        } else {
            a = st.enetUsers.get(userId);
            pw = st.pin(req.field("MHPassword"));
        }
        if (a == null || !a.password.equals(pw)) {
            throw new ApiError("Error", "stub.password_error", "用户名或密码错误");
        }
        Store.Session s = server.newSession(req);
        s.user = a;
        return user(a);
    }

    /** login.do / OnlineRegister.do 的 User。 */
    JsonObject user(Store.Account a) {
        String name = "";
        String flag = "0";
        Store.Account one = a.isEnet() ? a.oneAccount : a;
        if (a.isEnet()) {
            if (a.oneAccount != null) {
                name = a.oneAccount.userId;
                flag = "3";
            }
        } else {
            List<Store.Account> e = st.enetsOf(a);
            if (!e.isEmpty()) {
                name = e.get(0).userId;
                flag = "1";
            }
        }
        JsonArray agmt = new JsonArray();
        // 一账通名下的资金账户（Accounts）：签约协议的结算账户；订单付款的付款账户从这里选
        JsonArray accts = new JsonArray();
        List<String> seen = new ArrayList<String>();
        if (one != null) {
            for (JsonObject g : one.agreements) {
                agmt.add(g);
                if (a == one && !seen.contains(Json.s(g, "ACCT_NO"))) {
                    seen.add(Json.s(g, "ACCT_NO"));
                    accts.add(Json.obj("AcName", Json.s(g, "ACCT_NAME"), "AcNo", Json.s(g, "ACCT_NO"), "Currency", "RMB"));
                }
            }
        }
        return Json.obj("UserId", a.userId, "UserName", name, "LoginType", a.kind, "LoanFlag", flag,
                "AgmtState", agmt.size() > 0 ? "0" : "1", "AgmtList", agmt, "List", accts);
    }

    private JsonObject register(Http req, Store.Session s) {
        String mobile = req.field("Mobile").trim();
        String userId = req.field("UserId").trim();
        String code = req.field("VerifyCode").trim();
        if (userId.length() == 0) {
            userId = mobile;
        }
        String want = st.smsCodes.get(mobile);
        if (want == null || !want.equals(code)) {
            throw new ApiError("Error", "stub.sms_error", "短信验证码错误");
        }
        if (st.enetUsers.containsKey(userId)) {
            throw ApiError.fail("该用户名已注册");
        }
        st.smsCodes.remove(mobile);
        Store.Account a = st.addAccount(Store.ENET, userId, code);
        a.mobile = mobile;
        Store.Account current = s == null ? null : s.user;
        if (current != null && !current.isEnet()) {
            // 一账通用户注册橙e网：注册即绑定
            a.oneAccount = current;
            return user(current);
        }
        Store.Session ns = server.newSession(req);
        ns.user = a;
        return user(a);
    }

    private JsonObject initPwd(Http req, Store.Account u) {
        String id = req.field("UserId").trim();
        Store.Account target = st.enetUsers.get(id);
        if (target == null || !(target == u || target.oneAccount == u) || (!u.isEnet() && id.equals(u.userId))) {
            // 一账通登录时应用送来的是一账通用户名：设的是它最近绑定（刚注册）的橙e网用户
            target = st.bizUser(u);
        }
        if (target == null) {
            throw ApiError.fail("未找到要设置密码的橙e网用户");
        }
        target.password = newPassword(req);
        return new JsonObject();
    }

    private JsonObject modifyPwd(Http req, Store.Account u) {
        if (!u.password.equals(st.pin(req.field("OldPassword")))) {
            throw new ApiError("Error", "stub.password_error", "原密码错误");
        }
        u.password = newPassword(req);
        return new JsonObject();
    }

    private String newPassword(Http req) {
        String p1 = st.pin(req.field("MHPassword"));
        String p2 = st.pin(req.field("RePassword"));
        if (p1.length() < 6) {
            throw ApiError.fail("密码长度不能少于6位");
        }
        if (!p1.equals(p2)) {
            throw ApiError.fail("两次输入的密码不一致");
        }
        return p1;
    }

    // ------------------------------------------------------------------ 绑定

    private JsonObject bind(Http req, Store.Account u) {
        String type = req.field("BindType");
        String userId = req.field("UserId").trim();
        if ("02".equals(type)) {
            // 橙e网用户绑定一账通
            if (!u.isEnet()) {
                throw ApiError.fail("请使用橙e网用户登录后绑定一账通");
            }
            checkCaptcha(req);
            Store.Account one = st.oneUsers.get(userId);
            if (one == null || !one.password.equals(st.pin(req.field("Password")))) {
                throw new ApiError("Error", "stub.password_error", "一账通用户名或密码错误");
            }
            u.oneAccount = one;
            return Json.obj("LoanFlag", "3", "UserName", one.userId);
        }
        // 一账通用户绑定橙e网
        if (u.isEnet()) {
            throw ApiError.fail("请使用一账通登录后绑定橙e网用户");
        }
        Store.Account e = st.enetUsers.get(userId);
        if (e == null || !e.password.equals(st.pin(req.field("MHPassword")))) {
            throw new ApiError("Error", "stub.password_error", "橙e网用户名或密码错误");
        }
        if (e.oneAccount != null && e.oneAccount != u) {
            throw ApiError.fail("该橙e网用户已绑定其他一账通");
        }
        e.oneAccount = u;
        // 刚绑定的排在最前，成为生意账户
        st.enetUsers.remove(e.userId);
        st.enetUsers.put(e.userId, e);
        return Json.obj("LoanFlag", "1", "UserName", e.userId);
    }

    private JsonObject unbind(Http req, Store.Account u) {
        String type = req.field("UnBindType");
        String userId = req.field("UserId").trim();
        if ("02".equals(type)) {
            if (!u.isEnet() || u.oneAccount == null || !u.oneAccount.userId.equals(userId)) {
                throw ApiError.fail("当前用户未绑定该一账通");
            }
            checkCaptcha(req);
            if (!u.oneAccount.password.equals(st.pin(req.field("Password")))) {
                throw new ApiError("Error", "stub.password_error", "一账通密码错误");
            }
            u.oneAccount = null;
            return Json.obj("LoanFlag", "0");
        }
        Store.Account e = st.enetUsers.get(userId);
        if (u.isEnet() || e == null || e.oneAccount != u) {
            throw ApiError.fail("当前一账通未绑定该橙e网用户");
        }
        if (!e.password.equals(st.pin(req.field("MHPassword")))) {
            throw new ApiError("Error", "stub.password_error", "橙e网密码错误");
        }
        e.oneAccount = null;
        return Json.obj("LoanFlag", st.enetsOf(u).isEmpty() ? "0" : "1");
    }

    private JsonObject queryEnetUsers(Store.Account u) {
        JsonArray list = new JsonArray();
        for (Store.Account e : st.enetUsers.values()) {
            boolean mine = u.isEnet() ? e == u : e.oneAccount == u
                    || (u.mobile.length() > 0 && u.mobile.equals(e.mobile));
            if (mine) {
                list.add(Json.obj("UserId", e.userId));
            }
        }
        return Json.obj("List", list);
    }

    // ------------------------------------------------------------------ C2C 协议收款

    private JsonObject c2c(String trans, Http req, Store.Account u) {
        Store.Account one = u.isEnet() ? u.oneAccount : u;
        if (one == null) {
            throw ApiError.fail("请先绑定一账通账户");
        }
        if ("MobCltPaymentInit".equals(trans)) {
            return Json.obj("BranchList", Json.arr(st.c2cBanks), "IdNoList", Json.arr(st.c2cIdTypes));
        } else if ("MobCltPaymentUpdate".equals(trans)) {
            return updatePayer(req, one);
        } else if ("MobCltPaymentAuth".equals(trans)) {
            return sendPayerAuth(req, one);
        } else if ("MobCltPaymentQuery".equals(trans)) {
            List<String> agrees = new ArrayList<String>();
            for (String a : req.field("AGREE_NO").split(",")) {
                agrees.add(a.trim());
            }
            JsonArray list = new JsonArray();
            for (JsonObject p : one.payerAccounts) {
                if (agrees.contains(Json.s(p, "AGREE_NO"))) {
                    list.add(p);
                }
            }
            // Every matching payer account comes back on a single page. TOTAL_NUM, RESULT_NUM,
            // PER_PAGE_NUM and recordNumber all echo the match count, and PGS is fixed at "1".
            return Json.obj("List", list, "TOTAL_NUM", String.valueOf(list.size()), "PGS", "1",
                    "RESULT_NUM", String.valueOf(list.size()), "PER_PAGE_NUM", String.valueOf(list.size()),
                    "currentFlag", "0", "recordNumber", String.valueOf(list.size()));
        } else if ("MobCltFeeQuery".equals(trans)) {
            BigDecimal amt = Json.dec(req.field("tranAmt"));
            if (amt.signum() <= 0) {
                throw ApiError.fail("请输入正确的收款金额");
            }
            // 手续费：金额的千分之一，最低 2 元，最高 50 元
            BigDecimal fee = amt.multiply(new BigDecimal("0.001")).setScale(2, RoundingMode.HALF_UP);
            fee = fee.max(new BigDecimal("2")).min(new BigDecimal("50"));
            String f = fee.setScale(2).toPlainString();
            return Json.obj("fee", f, "feeFlag", "1", "CHARGE_VALUE", f, "perFlag", "1", "innerBankFlag", "1",
                    "actualInnerPerFee", f, "actualInnerPercentFee", "0.001", "actualMinFee", "2.00",
                    "actualMaxFee", "50.00", "actualOuterPerFee", f, "actualOuterPercentFee", "0.001",
                    "delayInnerFee", "0", "delayOuterFee", "0");
        } else if ("MobCltRevGeneral".equals(trans)) {
            return collect(req, one);
        } else if ("MobCltResultDetailQuery".equals(trans)) {
            JsonObject t = one.c2cTrans.get(req.field("SEQ_NO"));
            if (t == null) {
                throw ApiError.fail("未找到该笔收款");
            }
            // Any stored serial reports STATUS 3 and "收款成功". This query never returns a failed or
            // in-progress result.
            return Json.obj("STATUS", 3, "MSG", "收款成功", "SYS_SEQ_NO", Json.s(t, "JnlNo"),
                    "TRAN_DATE", Json.s(t, "TRAN_DATE"), "TRAN_TIME", Json.s(t, "TRAN_TIME"));
        }
        throw new ApiError("Error", "stub.unknown_trans", "暂不支持的交易：" + trans + ".do");
    }

    private JsonObject updatePayer(Http req, Store.Account one) {
        String op = req.field("OPERATE_TYPE");
        String serial = req.field("DETAIL_SERIAL_NO");
        JsonObject found = null;
        for (JsonObject p : one.payerAccounts) {
            if (serial.length() > 0 && serial.equals(Json.s(p, "DETAIL_SERIAL_NO"))) {
                found = p;
            }
        }
        if ("3".equals(op)) {
            if (found == null) {
                throw ApiError.fail("未找到该付款人账户");
            }
            one.payerAccounts.remove(found);
            return new JsonObject();
        }
        String acct = req.field("BASE_ACCT_NO").trim();
        String name = req.field("BASE_ACCT_NAME").trim();
        if (acct.length() == 0 || name.length() == 0) {
            throw ApiError.fail("请输入付款人姓名和账号");
        }
        if ("2".equals(op) && found == null) {
            throw ApiError.fail("未找到该付款人账户");
        }
        JsonObject p = found != null ? found : new JsonObject();
        if (found == null) {
            p.addProperty("DETAIL_SERIAL_NO", String.valueOf(st.nextId()));
            p.addProperty("EFFECT_DATE", Json.today());
            // 协议要求付款人授权（CERTIFICATE_STATUS 非 "0"）时先是“未开通”（2），付款人回复授权码后才开通（0）
            String cert = "";
            for (JsonObject g : one.agreements) {
                if (req.field("AGREE_NO").equals(Json.s(g, "AGREE_NO"))) {
                    cert = Json.s(g, "CERTIFICATE_STATUS");
                }
            }
            p.addProperty("AGREE_STATUS", "0".equals(cert) ? "0" : "2");
            one.payerAccounts.add(p);
        }
        String bank = req.field("PAYER_ACCT_OPEN_BRANCH_NAME");
        String bankName = bank;
        for (JsonObject b : st.c2cBanks) {
            if (bank.equals(Json.s(b, "BankId"))) {
                bankName = Json.s(b, "BankName");
            }
        }
        String type = req.field("GLOBAL_TYPE");
        String typeName = type;
        for (JsonObject t : st.c2cIdTypes) {
            if (type.equals(Json.s(t, "IdTypeNo"))) {
                typeName = Json.s(t, "IdType");
            }
        }
        String agree = req.field("AGREE_NO");
        Json.put(p, "AGREE_NO", agree);
        Json.put(p, "CONTRACT_NO", agree);
        Json.put(p, "PAYER_ACCT_NO", acct);
        Json.put(p, "PAYER_ACCT_NAME", name);
        Json.put(p, "PAYEE_ACCT_NO", req.field("PAYEE_ACCT_NO"));
        Json.put(p, "PAYER_ACCT_OPEN_BRANCH_NAME", bank);
        Json.put(p, "PAYER_ACCT_OPEN_BRANCH_NAME_CN", bankName);
        Json.put(p, "MOBILE", req.field("MOBILE"));
        Json.put(p, "CARD_PB_FLAG", req.field("CARD_PB_FLAG"));
        Json.put(p, "GLOBAL_TYPE", type);
        Json.put(p, "GLOBAL_TYPE_CN", typeName);
        Json.put(p, "GLOBAL_ID", req.field("GLOBAL_ID"));
        Json.put(p, "UniqueId", type + "-" + req.field("GLOBAL_ID"));
        Json.put(p, "BankLogo", bank + ".png");
        for (JsonObject g : one.agreements) {
            if (agree.equals(Json.s(g, "AGREE_NO"))) {
                Json.put(p, "PAYEE_ACCT_NAME", Json.s(g, "ACCT_NAME"));
                Json.put(p, "COLLECTION_CODE", Json.s(g, "COLLECTION_CODE"));
                Json.put(p, "COLLECTION_TYPE", Json.s(g, "COLLECTION_TYPE"));
            }
        }
        return new JsonObject();
    }

    /** 给付款人发授权短信：账户转为“添加中”（3），付款人回复授权码（StubServer.payerReplies）后开通。 */
    private JsonObject sendPayerAuth(Http req, Store.Account one) {
        String acct = req.field("PAYER_ACCT_NO").trim();
        if (acct.length() == 0) {
            throw ApiError.fail("请输入付款人账号");
        }
        JsonObject found = null;
        for (JsonObject p : one.payerAccounts) {
            if (acct.equals(Json.s(p, "PAYER_ACCT_NO")) && req.field("AGREE_NO").equals(Json.s(p, "AGREE_NO"))) {
                found = p;
            }
        }
        if (found == null) {
            throw ApiError.fail("未找到该付款人账户");
        }
        String code = st.randomDigits(6);
        st.payerAuthCodes.put(Json.s(found, "DETAIL_SERIAL_NO"), code);
        Json.put(found, "AGREE_STATUS", "3");
        // The authorization code is sent through st.sendSms. The account becomes active ("0") only
        // when payerReplies later matches the mobile, the status "3" and this code.
        st.sendSms(Json.s(found, "MOBILE"), code, "付款授权，回复授权码即同意 " + Json.s(found, "PAYEE_ACCT_NAME") + " 向您收款");
        return new JsonObject();
    }

    /** 付款人回复授权码：该手机号下“添加中”且授权码相符的付款账户开通。返回开通的个数。 */
    int payerReplies(String mobile, String code) {
        int n = 0;
        for (Store.Account a : st.oneUsers.values()) {
            for (JsonObject p : a.payerAccounts) {
                String serial = Json.s(p, "DETAIL_SERIAL_NO");
                if (mobile.equals(Json.s(p, "MOBILE")) && "3".equals(Json.s(p, "AGREE_STATUS"))
                        && code.equals(st.payerAuthCodes.get(serial))) {
                    st.payerAuthCodes.remove(serial);
                    Json.put(p, "AGREE_STATUS", "0");
                    n++;
                }
            }
        }
        return n;
    }

    private JsonObject collect(Http req, Store.Account one) {
        String agree = req.field("AGREE_NO");
        boolean ok = false;
        for (JsonObject g : one.agreements) {
            ok |= agree.equals(Json.s(g, "AGREE_NO"));
        }
        if (!ok) {
            throw ApiError.fail("协议编号不存在");
        }
        BigDecimal amt = Json.dec(req.field("TRAN_AMT"));
        if (amt.signum() <= 0) {
            throw ApiError.fail("请输入正确的收款金额");
        }
        // JnlNo is the current time to the second plus four random digits. The collection is
        // stored as complete at once, and no money moves.
        String jnl = Json.now("yyyyMMddHHmmss") + st.randomDigits(4);
        JsonObject t = Json.obj("JnlNo", jnl, "AGREE_NO", agree, "TRAN_DATE", Json.today(), "TRAN_TIME", Json.now("HHmmss"),
                "ACCT_NAME", req.field("ACCT_NAME"), "ACCT_NO", req.field("ACCT_NO"),
                "OPEN_ACCT_BRANCH_NO", req.field("OPEN_ACCT_BRANCH_NO"), "OUT_ACCT_NO", req.field("OUT_ACCT_NO"),
                "CCY", "RMB", "REMARK", req.field("REMARK"), "TRAN_AMT", Json.money(amt), "COLLECTION_TYPE", "1",
                "GLOBAL_TYPE", req.field("GLOBAL_TYPE"), "CARD_PB_FLAG", req.field("CARD_PB_FLAG"));
        one.c2cTrans.put(jnl, t);
        return Json.copy(t);
    }
}
