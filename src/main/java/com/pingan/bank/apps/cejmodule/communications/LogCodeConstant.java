/*
 * Holds six-digit string codes, one for each screen or action. The first two digits pick the area
 * of the app, and a code whose last four digits are 0000 marks that area's main page. Further
 * actions in the area count up from 0001. The shared codes are public constants, so callers use
 * the names and never build the strings themselves.
 */
package com.pingan.bank.apps.cejmodule.communications;

public class LogCodeConstant {
    public final static String SPLASH_CODE = "000001";
    public final static String LOGIN_CODE = "000001";

    /**
     * Home area, prefix 01.
     */
    public final static String HOME_CODE = "010000";

    /**
     * Debt collection area, prefix 03: 030000 is the page, and 030001 to 030015 cover the actions
     * in the order they are declared.
     */
    public final static String QKCS_CODE = "030000"; //欠款催收
    public final static String QASQ_CODE = "030001"; //欠款人AO申请
    public final static String JIYIBI_YINGSHOU_CODE = "030002"; //记一笔应收
    public final static String LIJICUISHOU_PHONE_CODE = "030003"; //立即催收电话
    public final static String LIJICUISHOU_SMS_CODE = "030004"; //立即催收短信
    public final static String LIJICUISHOU_WEIXIN_CODE = "030005"; //立即催收微信
    public final static String CUISHOURENWU_PHONE_CODE = "030006"; //催收任务电话
    public final static String CUISHOURENWU_SMS_CODE = "030007"; //催收任务短信
    public final static String CUISHOURENWU_WEIXIN_CODE = "030008"; //催收任务微信
    public final static String CUISHOURENWU_AGAIN_CODE = "030009"; //再次催收的按钮
    public final static String CUISHOUSHEZHI_CODE = "030010"; //欠款人催收设置
    public final static String CUISHOUBAOGAO_CODE = "030011"; //欠款人催收报告
    public final static String ZHUDONGSHOUKUAN_CODE = "030012"; //欠款人主动收款
    public final static String QIANKUANREN_MULU_CODE = "030013"; //欠款人目录
    public final static String QIANKUANRENDENGJI_MANUAL_CODE = "030014"; //欠款人登记手工录入
    public final static String QIANKUANRENDENGJI_TUIJIAN_CODE = "030015"; //欠款人登记推荐请客户填写

    /**
     * Payables area, prefix 04.
     */
    public final static String YINGFUQIANKUAN_CODE = "040000"; //应付欠款-装载页面
    public final static String WOQIANSHUIQIAN_CODE = "040001";
    public final static String JIYIBI_YINGFU_CODE = "040002"; //记一笔应付
    public final static String WODEZHAIZHU_CODE = "040003"; //我的债主列表

    /**
     * Funds flow area, prefix 05; 050003 to 050005 are the daily, monthly and yearly queries, in
     * that order.
     */
    public final static String ZIJINLIUSHUI_CODE = "050000"; //资金流水-装载页面
    public final static String JISHOUKUAN_CODE = "050001"; //记收款
    public final static String JIFUKUAN_CODE = "050002"; //记付款
    public final static String CHAZIJIN_DAILY_CODE = "050003"; //日账查询
    public final static String CHAZIJIN_MONTHLY_CODE = "050004"; //月账查询
    public final static String CHAZIJIN_YEARLY_CODE = "050005"; //年账查询

    /**
     * Trading area, prefix 06; the middle two digits pick a menu: 00 for queries, 01 for
     * purchasing, 02 for sales, 03 for funds. A last pair of 00 marks the tap on that menu itself.
     */
    public final static String WODEMAIMAI_CODE = "060000"; //我的买卖-装载页面
    public final static String CHAXIAOSHOU_DAILY_CODE = "060001"; //查销售日账
    public final static String CHAXIAOSHOU_MONTHLY_CODE = "060002"; //查销售月账
    public final static String CHAXIAOSHOU_YEARLY_CODE = "060003"; //查销售年账
    public final static String CHAKUXUN_CODE = "060004"; //查库讯
    /**
     * Purchasing menu, 0601xx; the actions run in sequence from 060101 to 060112.
     */
    public final static String CLICK_JINHUO_CODE = "060100"; //进货大菜单
    public final static String ADD_ZXDINGHUO_CODE = "060101"; //新增在线订货
    public final static String SEARCH_ZXDINGHUOLB_CODE = "060102"; //查在线订货列表
    public final static String ADD_JINHUO_CODE = "060103"; //新增进货
    public final static String SEARCH_JINHUOLB_CODE = "060104"; //查进货列表
    public final static String SEARCH_JHUOBL_CODE = "060105"; //查进货单
    public final static String ADD_GONGYS_CODE = "060106"; //新增供应商
    public final static String SEARCH_ZXDINGHUOXQ_CODE = "060107"; //查在线订货详情页
    public final static String UPDATE_ZXDINGHUO_CODE = "060108"; //修改在线订货
    public final static String SEARCH_JINHUOXQ_CODE = "060109"; //查进货详情页
    public final static String UPDATE_JINHUO_CODE = "060110"; //修改进货
    public final static String DELETE_JINHUO_CODE = "060111"; //删除进货
    public final static String DELETE_ZXDINGHUO_CODE = "060112"; //删除在线订货
    /**
     * Sales menu, 0602xx; ADD_SALE_ORDER_CODE is declared after the others but holds 060201, the
     * first action in the menu.
     */
    public final static String CLICK_SALE_MENU_CODE = "060200"; //销售菜单
    public final static String SEARCH_SALEORDERLB_CODE = "060202"; //查销售单列表
    public final static String SEARCH_SALE_YUNDAN_CODE = "060203"; //生成运单
    public final static String SEARCH_SALE_BL_CODE = "060204"; //查销售单
    public final static String ADD_CUSTOME_CODE = "060205"; //添加客户
    public final static String UPDATE_SALE_OERDER_CODE = "060206"; //确认无误
    public final static String DELETE_SALE_ORDER_CODE = "060207"; //删除销售单
    public final static String ADD_SALE_ORDER_CODE = "060201"; //添加销售单
    /**
     * Funds menu within trading, 0603xx: receivables, payables, collections and payments from
     * 060301 to 060304.
     */
    public final static String CLICK_MONEY_CODE = "060300"; //资金大菜单
    public final static String SEARCH_YINGSHOU_CODE = "060301"; //查应收
    public final static String SEARCH_YINGFU_CODE = "060302"; //查应付
    public final static String SEARCH_SHOUKUAN_CODE = "060303"; //查收款
    public final static String SEARCH_FUKUAN_CODE = "060304"; //查付款
    /**
     * Uses the middle pair 10 within the trading prefix, apart from the purchase, sales and funds
     * menus.
     */
    public final static String SETTINGS_INTRODUCTION_CODE = "061000";//说明

    /**
     * Loans (07) and wealth management (08) each have a page code ending 0000 and a
     * share-to-friend code ending 0001.
     */
    public final static String WOYAODAIKUAN_CODE = "070000"; //我要贷款-装载页面
    public final static String WOYAODAIKUAN_SHARE_CODE = "070001"; //我要贷款 分享给好友
    public final static String WOYAOLICAI_CODE = "080000"; //我要理财-装载页面
    public final static String WOYAOLICAI_SHARE_CODE = "080001"; //我要理财 分享给好友
    /**
     * Points area, prefix 09: 090000 is the page and 090002 the rules screen.
     */
    public final static String WODEJIFEN_CODE = "090000"; //我的积分-装载页面
    private final static String WODEJIFEN_USING_CODE = "090001"; //我的积分-我的积分
    public final static String WODEJIFEN_RULE_CODE = "090002"; //我的积分-积分规则
    /**
     * Activity claim code, outside the two-digit area scheme.
     */
    public final static String HUODONG_GET_CODE = "900001"; //活动领取
    private final static String SETTINGS_CODE = "100000"; //我的设置
    /**
     * Settings area, prefix 10: entries 100001 to 100007 are ordinary settings screens.
     */
    public final static String SETTINGS_ACCOUNT_CODE = "100001"; //我的设置-帐号管理
    public final static String SETTINGS_PASSWD_CODE = "100002"; //我的设置-登录密码管理
    public final static String SETTINGS_SHARE_CODE = "100003"; //我的设置-分享给好友
    public final static String SETTINGS_MESSAGE_CODE = "100004"; //我的设置-消息中心
    public final static String SETTINGS_HELP_CODE = "100005"; //我的设置-使用帮助
    public final static String SETTINGS_FEEDBACK_CODE = "100006"; //我的设置-客户反馈
    public final static String SETTINGS_ABOUT_CODE = "100007"; //我的设置-关于我们
    /**
     * Backup and restore use 1001xx: 100101 local backup, 100102 network backup, 100103 local
     * restore, 100104 network restore; they are declared in a different order from their values.
     */
    public final static String SETTINGS_PHONE_BACKUP_CODE = "100101";  //我的设置-本地备份  // phone backup
    public final static String SETTINGS_PHONE_RECOVER_CODE = "100103"; // 我的设置-本地恢复 // phone recover
    public final static String SETTINGS_NET_BACKUP_CODE = "100102"; // 我的设置-网络备份 // net backup
    public final static String SETTINGS_NET_RECOVER_CODE = "100104";   // 我的设置-网络恢复 // net recover
    private final static String SETTINGS_GAME_CODE = "110000";
    /*******
     * 社区
     *************
     */
    public final static String SQ_MINE_CODE = "020000";
    public final static String SQ_PAIPAI_CODE = "020001";
    public final static String SQ_MINE_STORE_CODE = "020002";
    public final static String SQ_MINE_FEEDBACK_CODE = "020003";
    public final static String SQ_MINE_ATTENTION_CODE = "020004";
    public final static String SQ_MINE_FANS_CODE = "020005";
    public final static String SQ_TOUR_CODE = "020006";
    public final static String SQ_PRODUCT_SHARE_CODE = "020007";
}
