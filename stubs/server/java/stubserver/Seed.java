/*
 * 服务端替身（stand-in）：银行后台拿不到，这里只是本机上的一个替身，供应用和测试使用。
 */
package stubserver;

import com.google.gson.JsonObject;

/**
 * 启动时放进 Store 的数据：基础代码与参数（应用启动时读）、帮助、积分规则、资讯、广告、应用推荐、
 * 收付款方式与资金账户、C2C 的银行与证件类型、最新版本，以及演示账户。
 * <p>
 * 演示账户（README 中写明）：
 * <ul>
 * <li>橙e网用户 demo，密码 demo1234，已绑定一账通 demo；</li>
 * <li>一账通用户 demo，密码 demo1234（登录另需图形验证码），带一个协议收款协议。</li>
 * <li>橙e网用户 laoli，密码 laoli1234：另一个商户，在商圈开了店铺“李记干货行”（对所有人开放），有两件带图的商品；</li>
 * <li>橙e网用户 xiaozhang，密码 xiaozhang1234：店铺“张记布行”只对粉丝开放（关注须店主同意），有一件商品。</li>
 * <li>一账通用户 wang，密码 wang1234：还没有橙e网用户（可在绑定页注册一个）；</li>
 * <li>一账通用户 zhao 与橙e网用户 zhao，密码都是 zhao1234，互相绑定（可解绑、再绑定）。</li>
 * </ul>
 * 注册页（OnlineRegister.do）可再建橙e网用户。
 */
final class Seed {

    private Seed() {
    }

    static void all(Store st) {
        baseCodes(st);
        st.properties.add(Json.obj("pcode", "CODE_BASECODE_VERSION", "pvalue", "2.0"));
        st.properties.add(Json.obj("pcode", "CODE_BINARY_FILE_URL", "pvalue", st.fileBase()));
        st.properties.add(Json.obj("pcode", "CODE_BACKUP_URL", "pvalue", st.base + "files/"));
        st.properties.add(Json.obj("pcode", "CODE_CONTRACT_PHONE_LOAN_PRODUCT", "pvalue", "4000000001"));
        st.properties.add(Json.obj("pcode", "CODE_CONTRACT_PHONE_FINANCIAL_PRODUCT", "pvalue", "4000000002"));

        help(st, "如何开通店铺？", "进入“发现”中的商圈，点击“我的店铺”，填写店铺名称、所在市场与经营范围后保存，即可开通店铺。");
        help(st, "如何新增进货订单？", "在“管生意”中选择“进货订单”，点击右上角“新增”，选择供应商与商品、填写数量和单价后保存。");
        help(st, "忘记密码怎么办？", "在登录页点击“忘记密码”，按提示用注册手机号接收短信验证码后重新设置密码。");
        help(st, "什么是财富号？", "财富号是橙e网为每个商户分配的编号。把供应商的财富号填入供应商资料后，即可向其在线订货。");
        help(st, "如何备份记账数据？", "在“随时记帐本”中进入“备份与恢复”，可备份到手机或备份到橙e网，换机后再恢复。");

        credit(st, "每日登录", "5", "每天首次登录获得5积分");
        credit(st, "开通店铺", "100", "首次开通商圈店铺获得100积分");
        credit(st, "发布商品", "10", "每发布一个商品获得10积分，每天最多50积分");
        credit(st, "邀请好友", "50", "好友通过您的邀请码注册成功获得50积分");

        long t = System.currentTimeMillis();
        news(st, "SystemMessage", "系统升级公告", "为提升服务质量，系统将于本周日凌晨2:00至4:00进行升级维护，期间部分功能暂停使用。", t - 86400000L * 2);
        news(st, "SystemMessage", "商圈功能上线", "商圈功能正式上线，开通店铺即可展示商品、结识同市场商户。", t - 86400000L * 5);
        news(st, "PushMessage", "新客专享贷款优惠", "新注册商户申请经营贷可享利率优惠，详情请咨询客服。", t - 86400000L);
        news(st, "PushMessage", "收款到账提醒", "您可在“随时记帐本”中开启收款助手，到期账款自动提醒。", t - 3600000L * 5);

        // 首页横幅（ad_type "0"）：第一张不用登录，直接打开替身的页；第二张要先登录，地址是 CSII 交易
        // GenDynamicUrl.do（MainFragment 去掉 https://emcbol.lender.example/loanbankapp/ 后发出），应答的 Url 指向 DynamicUrl.do
        advert(st, "橙e记账，生意好帮手", 0xF08C1E, st.base + "pages/appcecf.html", "0", "0", "");
        advert(st, "商圈开店送积分", 0x2E7DD7, "https://emcbol.lender.example/loanbankapp/GenDynamicUrl.do", "0", "1", "0");
        advert(st, "经营贷款，快速审批", 0x3DAA5C, "http://m.lender.example/mybusiness.html", "1", "N", "");

        app(st, "橙e记账", "小商户进销存与记账工具", "http://m.mobile-bank.example/app.html");
        app(st, "平安口袋银行", "手机银行，转账理财随时办", "http://download.example/pawf-op/download.do?from=CEJ");
        app(st, "橙e商圈", "逛市场、找货源", "http://m.shop.example/download.html");

        payType(st, "1", "现金");
        payType(st, "2", "银行转账");
        payType(st, "3", "微信支付");
        payType(st, "4", "支付宝");
        fundAttr(st, "1", "货款");
        fundAttr(st, "2", "预收预付款");
        fundAttr(st, "3", "其他款项");
        st.costAccounts.add(Json.obj("buid", "1", "name", "现金账户", "bank_name", "", "number", ""));
        st.costAccounts.add(Json.obj("buid", "2", "name", "平安银行基本户", "bank_name", "平安银行", "number", "6230580000000001"));

        c2cBank(st, "PAB", "平安银行");
        c2cBank(st, "ICBC", "工商银行");
        c2cBank(st, "CCB", "建设银行");
        c2cBank(st, "ABC", "农业银行");
        c2cBank(st, "CMB", "招商银行");
        // 付款人证件类型：次序与添加付款人页的选择列表（身份证、军官证、回乡证、户口簿、其他）一致
        st.c2cIdTypes.add(Json.obj("IdTypeNo", "1", "IdType", "身份证"));
        st.c2cIdTypes.add(Json.obj("IdTypeNo", "2", "IdType", "军官证"));
        st.c2cIdTypes.add(Json.obj("IdTypeNo", "3", "IdType", "回乡证"));
        st.c2cIdTypes.add(Json.obj("IdTypeNo", "4", "IdType", "户口簿"));
        st.c2cIdTypes.add(Json.obj("IdTypeNo", "5", "IdType", "其他"));

        String apk = "/orange-e-9.0.0.apk";
        byte[] pkg = "stand-in package: the bank's release builds can't be had here".getBytes(Http.UTF8);
        st.blobs.put(apk.substring(1), new Store.Blob("application/vnd.android.package-archive", pkg));
        st.latestVersion = Json.obj("VersionName", "9.0.0", "VersionId", "9.0.0",
                "VersionDescription", "1. 商圈支持语音留言\n2. 进销存报表优化\n3. 修复已知问题",
                "MD5", md5(pkg), "UpdateAction", st.fileBase() + apk, "ForcedUpdates", "N", "ChageVer", "9.0.0");

        demo(st);
        sellers(st);
        accountHolders(st);
    }

    /** 版本包的 MD5（十六进制），应用下载后据此校验。 */
    private static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 每个橙e网账户开户时就有的计量单位与商品类别。 */
    static void bizDefaults(Store st, Store.Biz biz) {
        String[] units = {"个", "件", "箱", "斤", "公斤"};
        for (String u : units) {
            biz.units.add(Json.obj("unit_id", String.valueOf(st.nextId()), "unit_name", u));
        }
        String[] cats = {"食品饮料", "日用百货", "服装鞋帽", "电子数码", "其他"};
        for (String c : cats) {
            biz.categories.add(Json.obj("category_id", String.valueOf(st.nextId()), "category_name", c));
        }
    }

    private static void demo(Store st) {
        Store.Account one = st.addAccount(Store.ONE, "demo", "demo1234");
        one.mobile = "13800000000";
        one.agreements.add(Json.obj("TYPE", "01", "AGREE_NO", "AG" + one.uid, "ACCT_NAME", "演示商户",
                "ACCT_NO", "6230580000000001", "BUSS_TYPE_NO", "C2C01", "RELATE_ACCT_NO", "",
                "CODE_TYPE", "1", "SUB_BRANCH_ID", "PAB", "LIQU_DATE_FLAG", "N", "GLOBAL_TYPE", "1",
                "GLOBAL_ID", "110101199001010011", "COLLECTION_CODE", "C" + one.uid, "CLIENT_NO", "CL" + one.uid,
                "CHANNEL_CODE", "APP", "CHANNEL_NAME", "手机银行", "COLLECTION_TYPE", "1", "CREIDT_AMT", "50000",
                "COUNTER_ACCT_NO", "", "CERTIFICATE_STATUS", "1", "CHECK_USETAGE_STATUS", "1", "FEE_NAME", "标准收费"));
        Store.Account enet = st.addAccount(Store.ENET, "demo", "demo1234");
        enet.mobile = "13800000000";
        enet.companyName = "演示商行";
        enet.companyAddress = "深圳市福田区华强北路1号";
        enet.companyTelephone = "0755-80000000";
        enet.oneAccount = one;
    }

    /** 只有一账通的用户 wang，与一对互相绑定的一账通 / 橙e网用户 zhao。 */
    private static void accountHolders(Store st) {
        Store.Account wang = st.addAccount(Store.ONE, "wang", "wang1234");
        wang.mobile = "13700000001";
        Store.Account one = st.addAccount(Store.ONE, "zhao", "zhao1234");
        one.mobile = "13700000002";
        Store.Account enet = st.addAccount(Store.ENET, "zhao", "zhao1234");
        enet.mobile = "13700000002";
        enet.oneAccount = one;
    }

    /** 另外两个商户：已开店、有带图的商品，供逛市场、关注、留言时作“别人的店铺”。 */
    private static void sellers(Store st) {
        long now = System.currentTimeMillis();
        long shop = seller(st, "laoli", "laoli1234", "13900000001", "李记干货行", "李先生", "All",
                "广州市越秀区一德路100号", "一德路100号", "专营香菇、红枣、桂圆等南北干货，批发零售。",
                new String[]{"44", "4401", "440104", "B002", "M003"}, 23.1219, 113.2644, 12, 0xB5651D);
        shopProduct(st, shop, "福建香菇", "肉厚味香，500克装", "福建古田", 0x8B5A2B, now - 86400000L * 20);
        shopProduct(st, shop, "新疆红枣", "特级骏枣，一箱5公斤", "新疆若羌", 0xC0392B, now - 86400000L * 10);
        shop = seller(st, "xiaozhang", "xiaozhang1234", "13900000002", "张记布行", "张小姐", "OnlyFans",
                "深圳市南山区南头街18号", "南头街18号", "棉麻布料批发，只对熟客开放，关注后经店主同意可进店。",
                new String[]{"44", "4403", "440305", "B001", "M002"}, 22.5460, 114.1200, 5, 0x2E7DD7);
        shopProduct(st, shop, "亚麻布料", "宽幅1.5米，按米起售", "广东佛山", 0x7F8C8D, now - 86400000L * 5);
    }

    /** 一个已开店的橙e网商户，返回店铺编号。codes：省、市、区、行业、市场的代码。 */
    private static long seller(Store st, String user, String password, String mobile, String shopName,
            String contact, String access, String companyAddress, String address, String description,
            String[] codes, double lat, double lng, long popularity, int logoRgb) {
        Store.Account a = st.addAccount(Store.ENET, user, password);
        a.mobile = mobile;
        a.companyName = shopName;
        a.companyAddress = companyAddress;
        long shopId = st.nextId();
        JsonObject logo = attachment(st, a, logoRgb);
        JsonObject shop = Json.obj("id", shopId, "create_user", a.uid, "create_date", System.currentTimeMillis() - 86400000L * 30,
                "status", "Enable", "popularity", popularity, "is_delete", false, "code", "DP" + shopId,
                "access_status", access, "name", shopName, "address", address,
                "contact_name", contact, "contact_phone", mobile, "description", description,
                "logo", Json.s(logo, "attachment_id"), "logo_type", "png", "logo_path", Json.s(logo, "attachment_path"),
                "thumb_logo_path", Json.s(logo, "attachment_path"), "lat", lat, "lng", lng, "is_recommend", true);
        String[][] kinds = {{"province", "ProvinceCode"}, {"city", "CityCode"}, {"district", "DistrictCode"},
                {"business", "BusinessCode"}, {"market", "MarketCode"}};
        for (int i = 0; i < kinds.length; i++) {
            JsonObject code = baseCode(st, kinds[i][1], codes[i]);
            shop.addProperty(kinds[i][0] + "_code_id", Json.l(code, "id", 0));
            shop.addProperty(kinds[i][0] + "_code_name", Json.s(code, "name"));
        }
        shop.addProperty("market_name", Json.s(shop, "market_code_name"));
        st.shops.add(shop);
        return shopId;
    }

    private static void shopProduct(Store st, long shopId, String name, String description,
            String origin, int rgb, long time) {
        Store.Account owner = null;
        for (JsonObject x : st.shops) {
            if (Json.l(x, "id", -1) == shopId) {
                owner = st.byUid.get(Json.l(x, "create_user", 0));
            }
        }
        JsonObject img = attachment(st, owner, rgb);
        st.shopProducts.add(Json.obj("id", String.valueOf(st.nextId()), "shop_info_id", shopId, "status", "Enable",
                "create_date", time, "name", name, "description", description, "origin", origin,
                "is_recommend", true, "image", Json.s(img, "attachment_id"), "image_path", Json.s(img, "attachment_path"),
                "first_thumb_image_path", Json.s(img, "attachment_path"), "image_type", "png"));
    }

    /** 一张上传过的纯色图片（附件）。 */
    private static JsonObject attachment(Store st, Store.Account owner, int rgb) {
        String path = st.putBlob(".png", "image/png", Pictures.solid(320, 320, rgb));
        long id = st.nextId();
        JsonObject att = Json.obj("attachment_id", id, "attachment_path", path, "content_type", "image/png",
                "owner", owner.uid);
        st.attachments.put(String.valueOf(id), att);
        return att;
    }

    private static JsonObject baseCode(Store st, String type, String code) {
        for (JsonObject c : st.baseCodes) {
            if (type.equals(Json.s(c, "code_type")) && code.equals(Json.s(c, "code"))) {
                return c;
            }
        }
        throw new IllegalStateException("no base code " + type + " " + code);
    }

    private static void baseCodes(Store st) {
        code(st, "ProvinceCode", "44", "广东省", "");
        code(st, "CityCode", "4403", "深圳市", "44");
        code(st, "CityCode", "4401", "广州市", "44");
        code(st, "DistrictCode", "440304", "福田区", "4403");
        code(st, "DistrictCode", "440305", "南山区", "4403");
        code(st, "DistrictCode", "440106", "天河区", "4401");
        code(st, "DistrictCode", "440104", "越秀区", "4401");
        code(st, "ProvinceCode", "31", "上海市", "");
        code(st, "CityCode", "3101", "上海市", "31");
        code(st, "DistrictCode", "310115", "浦东新区", "3101");
        code(st, "DistrictCode", "310101", "黄浦区", "3101");
        code(st, "MarketCode", "M001", "华强北电子市场", "");
        code(st, "MarketCode", "M002", "东门服装市场", "");
        code(st, "MarketCode", "M003", "一德路干货市场", "");
        code(st, "BusinessCode", "B001", "服装鞋帽", "");
        code(st, "BusinessCode", "B002", "食品饮料", "");
        code(st, "BusinessCode", "B003", "电子数码", "");
        code(st, "BusinessCode", "B004", "日用百货", "");
        code(st, "BankCode", "PAB", "平安银行", "");
        code(st, "BankCode", "ICBC", "工商银行", "");
        code(st, "BankCode", "CCB", "建设银行", "");
        code(st, "BankCode", "ABC", "农业银行", "");
        code(st, "BankCode", "CMB", "招商银行", "");
        code(st, "BankCode", "BOC", "中国银行", "");
    }

    private static void code(Store st, String type, String code, String name, String parent) {
        st.baseCodes.add(Json.obj("id", st.nextId(), "code", code, "code_type", type, "name", name,
                "parent_code", parent));
    }

    private static void help(Store st, String title, String content) {
        st.helpItems.add(Json.obj("id", String.valueOf(st.nextId()), "help_title", title, "help_content", content));
    }

    private static void credit(Store st, String name, String amount, String rule) {
        st.creditRules.add(Json.obj("credit_name", name, "credit_amount", amount, "credit_rule", rule));
    }

    private static void news(Store st, String type, String title, String content, long time) {
        st.news.add(Json.obj("id", String.valueOf(st.nextId()), "message_type", type, "title", title,
                "content", content, "name", title, "value", content, "create_date", time, "send_time", time));
    }

    private static void advert(Store st, String name, int rgb, String link, String adType, String needLogin, String loginType) {
        String path = st.putBlob(".png", "image/png", Pictures.solid(640, 240, rgb));
        st.adverts.add(Json.obj("name", name, "image", path.substring(1), "image_path", path,
                "download_addr", link, "puton_date", "20150101", "putoff_date", "20991231", "status", "Y",
                "ad_type", adType, "need_login_flag", needLogin, "login_type", loginType));
    }

    private static void app(Store st, String name, String value, String link) {
        st.apps.add(Json.obj("name", name, "value", value, "download_addr", link));
    }

    private static void payType(Store st, String id, String name) {
        st.payTypes.add(Json.obj("payment_id", id, "payment_method", name));
    }

    private static void fundAttr(Store st, String id, String name) {
        st.fundAttributions.add(Json.obj("fund_id", id, "fund_name", name));
    }

    private static void c2cBank(Store st, String id, String name) {
        st.c2cBanks.add(Json.obj("BankId", id, "BankName", name, "BankLogo", id + ".png"));
    }
}
