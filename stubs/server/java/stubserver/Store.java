/*
 * 服务端替身（stand-in）：银行后台拿不到，这里只是本机上的一个替身，供应用和测试使用。
 */
package stubserver;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 替身的全部数据，只在内存里。所有处理都在 synchronized (store) 中进行。
 * <p>
 * 账户分两类：一账通（LoginType 01）与橙e网（LoginType 02）。橙e网账户可绑定一个一账通；
 * 生意数据（客户、商品、订单、收付款…）属于橙e网账户，一账通登录时用其绑定的橙e网账户。
 */
final class Store {

    /** 一账通 */
    static final String ONE = "01";
    /** 橙e网 */
    static final String ENET = "02";

    static final class Account {
        final long uid;
        final String kind;
        final String userId;
        String password;
        String mobile = "";
        /** 橙e网账户绑定的一账通 */
        Account oneAccount;
        String fortuneNum = "";
        String companyName = "";
        String companyAddress = "";
        String companyTelephone = "";
        String avatarPath = "";
        Biz biz;
        /** 一账通的协议收款协议（MobCltAgreement） */
        final List<JsonObject> agreements = new ArrayList<JsonObject>();
        /** C2C 付款人账户（PaymentAccount），一账通 */
        final List<JsonObject> payerAccounts = new ArrayList<JsonObject>();
        /** C2C 收款流水：JnlNo → 记录 */
        final Map<String, JsonObject> c2cTrans = new LinkedHashMap<String, JsonObject>();
        /** 主动收款：签约卡（UserSignedCard）、付款人卡、收款记录 */
        final List<JsonObject> cards = new ArrayList<JsonObject>();
        final List<JsonObject> payerCards = new ArrayList<JsonObject>();
        final List<JsonObject> gains = new ArrayList<JsonObject>();
        /** 待验证的签约：账号 → {acct_no, acct_name, code} */
        final Map<String, JsonObject> pendingSign = new HashMap<String, JsonObject>();
        /** 最近一次网络备份 {backup_date, backup_file} */
        JsonObject backup;

        Account(long uid, String kind, String userId, String password) {
            this.uid = uid;
            this.kind = kind;
            this.userId = userId;
            this.password = password;
        }

        boolean isEnet() {
            return ENET.equals(kind);
        }

        String displayName() {
            return companyName.length() > 0 ? companyName : userId;
        }
    }

    /** 一个橙e网账户的生意数据。 */
    static final class Biz {
        final List<JsonObject> customers = new ArrayList<JsonObject>();
        final List<JsonObject> units = new ArrayList<JsonObject>();
        final List<JsonObject> categories = new ArrayList<JsonObject>();
        final List<JsonObject> products = new ArrayList<JsonObject>();
        final List<JsonObject> purchases = new ArrayList<JsonObject>();
        final List<JsonObject> sales = new ArrayList<JsonObject>();
        /** 收款单、付款单 */
        final List<JsonObject> bills = new ArrayList<JsonObject>();
        /** 订单的在线付款 / 移动收款记录 {bill_no, amount, kind(P/R)} */
        final List<JsonObject> payments = new ArrayList<JsonObject>();
        /** 收付款账户：客户编号（"" 为自己）→ 账户表 */
        final Map<String, List<JsonObject>> accounts = new HashMap<String, List<JsonObject>>();
        /** 运单 */
        final List<JsonObject> transports = new ArrayList<JsonObject>();
        int seq;

        String nextNo(String prefix) {
            seq++;
            return prefix + Json.today() + String.format("%04d", seq);
        }
    }

    static final class Session {
        final String id;
        Account user;

        Session(String id) {
            this.id = id;
        }
    }

    static final class Blob {
        final String contentType;
        final byte[] data;

        Blob(String contentType, byte[] data) {
            this.contentType = contentType;
            this.data = data;
        }
    }

    /** 本服务的基地址，如 http://127.0.0.1:8080/loanbankapp/ */
    final String base;
    private long seq = 10000;
    private final SecureRandom random = new SecureRandom();

    final Map<String, Account> enetUsers = new LinkedHashMap<String, Account>();
    final Map<String, Account> oneUsers = new LinkedHashMap<String, Account>();
    final Map<Long, Account> byUid = new HashMap<Long, Account>();
    final Map<String, Session> sessions = new HashMap<String, Session>();
    /** 网关 token → 橙e网账户 */
    final Map<String, Account> tokens = new HashMap<String, Account>();
    /** 图形验证码：_vImgTokenId → 文本 */
    final Map<String, String> captchas = new HashMap<String, String>();
    /** 横幅的动态页（DynamicUrl.do）：token → 为之生成的用户 */
    final Map<String, Account> dynamicPages = new HashMap<String, Account>();
    /** 短信验证码：手机号 → 码 */
    final Map<String, String> smsCodes = new HashMap<String, String>();
    /** 每个手机号最近收到的短信码（含签约码），供测试读取 */
    final Map<String, String> lastSms = new HashMap<String, String>();
    /** C2C 付款人授权码：付款账户 DETAIL_SERIAL_NO → 发给付款人的授权码 */
    final Map<String, String> payerAuthCodes = new HashMap<String, String>();
    /** 发出过的 TimestampRandom */
    final Set<String> nonces = new LinkedHashSet<String>();
    final Map<String, Blob> blobs = new HashMap<String, Blob>();
    /** 上传的附件：attachment_id → {attachment_id, attachment_path, content_type, owner} */
    final Map<String, JsonObject> attachments = new HashMap<String, JsonObject>();

    // 只读内容（启动时放入）
    final List<JsonObject> baseCodes = new ArrayList<JsonObject>();
    final List<JsonObject> properties = new ArrayList<JsonObject>();
    final List<JsonObject> helpItems = new ArrayList<JsonObject>();
    final List<JsonObject> creditRules = new ArrayList<JsonObject>();
    final List<JsonObject> news = new ArrayList<JsonObject>();
    final List<JsonObject> adverts = new ArrayList<JsonObject>();
    final List<JsonObject> apps = new ArrayList<JsonObject>();
    final List<JsonObject> payTypes = new ArrayList<JsonObject>();
    final List<JsonObject> fundAttributions = new ArrayList<JsonObject>();
    final List<JsonObject> costAccounts = new ArrayList<JsonObject>();
    final List<JsonObject> c2cBanks = new ArrayList<JsonObject>();
    final List<JsonObject> c2cIdTypes = new ArrayList<JsonObject>();
    /** UpdateVersion.do 的最新版本（VersionEntity） */
    JsonObject latestVersion;

    // 商圈（跨用户）
    final List<JsonObject> shops = new ArrayList<JsonObject>();
    final List<JsonObject> shopProducts = new ArrayList<JsonObject>();
    /** 关注：{id, fan(uid), shop_id, status PENDING/VERIFIED} */
    final List<JsonObject> attentions = new ArrayList<JsonObject>();
    /** 留言：{id, from, to, message, message_type, message_path, attachment_id, audio_type, send_time, status, hidden_for[]} */
    final List<JsonObject> messages = new ArrayList<JsonObject>();
    /** 收藏：uid → 留言 id */
    final Map<Long, List<String>> favorites = new HashMap<Long, List<String>>();

    // 只追加的记录
    final List<JsonObject> feedback = new ArrayList<JsonObject>();
    final List<JsonObject> complaints = new ArrayList<JsonObject>();
    final List<Map<String, String>> logs = new ArrayList<Map<String, String>>();

    Store(String base) {
        this.base = base;
    }

    synchronized long nextId() {
        return ++seq;
    }

    String randomToken(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    String randomDigits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append((char) ('0' + random.nextInt(10)));
        }
        return sb.toString();
    }

    // ------------------------------------------------------------------ 账户

    Account addAccount(String kind, String userId, String password) {
        Account a = new Account(nextId(), kind, userId, password);
        byUid.put(a.uid, a);
        if (a.isEnet()) {
            a.fortuneNum = "8" + String.format("%06d", a.uid); // 应用里财富号最多 7 位
            a.biz = new Biz();
            Seed.bizDefaults(this, a.biz);
            enetUsers.put(userId, a);
        } else {
            oneUsers.put(userId, a);
        }
        return a;
    }

    Account enetByFortune(String fortuneNum) {
        if (fortuneNum == null || fortuneNum.length() == 0) {
            return null;
        }
        for (Account a : enetUsers.values()) {
            if (fortuneNum.equals(a.fortuneNum)) {
                return a;
            }
        }
        return null;
    }

    /** 绑定了这个一账通的橙e网账户（后绑定的在前）。 */
    List<Account> enetsOf(Account one) {
        List<Account> r = new ArrayList<Account>();
        for (Account a : enetUsers.values()) {
            if (a.oneAccount == one) {
                r.add(0, a);
            }
        }
        return r;
    }

    /** 会话用户对应的生意账户（橙e网）；一账通未绑定时为 null。 */
    Account bizUser(Account user) {
        if (user == null) {
            return null;
        }
        if (user.isEnet()) {
            return user;
        }
        List<Account> e = enetsOf(user);
        return e.isEmpty() ? null : e.get(0);
    }

    /**
     * 安全输入框送来的密码：原文，或 Base64("TimestampRandom:密码")（TimestampRandom 须是本服务发出的）。
     */
    String pin(String value) {
        if (value == null) {
            return "";
        }
        try {
            String dec = new String(Base64.getDecoder().decode(value), Http.UTF8);
            int i = dec.indexOf(':');
            if (i > 0 && nonces.contains(dec.substring(0, i))) {
                return dec.substring(i + 1);
            }
        } catch (IllegalArgumentException e) {
            // 不是 Base64，按原文
        }
        return value;
    }

    /** 替短信网关“发”短信：打印到标准输出并记下。 */
    void sendSms(String mobile, String code, String purpose) {
        lastSms.put(mobile, code);
        System.out.println("[stub-server] 短信验证码 " + mobile + " = " + code + "（" + purpose + "）");
    }

    String newNonce() {
        String n = Json.now("yyyyMMddHHmmss") + randomDigits(6);
        nonces.add(n);
        while (nonces.size() > 200) {
            nonces.remove(nonces.iterator().next());
        }
        return n;
    }

    // ------------------------------------------------------------------ 文件

    /** 存一个文件，返回它在 CODE_BINARY_FILE_URL 下的路径（以 / 开头）。 */
    String putBlob(String ext, String contentType, byte[] data) {
        String name = randomToken(12) + ext;
        blobs.put(name, new Blob(contentType, data));
        return "/" + name;
    }

    String fileBase() {
        return base + "files";
    }
}
