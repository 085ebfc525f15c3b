/*
 * Holds the network addresses the app uses as public static final strings. Most are formed by
 * appending an endpoint path to the gateway BASE_URL; a few are standalone absolute addresses, and
 * one is a code value. Nothing here sends requests or holds mutable state: a caller reads a
 * constant and hands it to its own request code. Every value is a compile-time constant
 * expression, so javac copies it into each class that reads it. Editing a value here only takes
 * effect in callers that are recompiled.
 */
package com.pingan.bank.apps.cejmodule.communications;

/**
 * Declares only static constants and no methods, so callers refer to members through the class
 * name.
 */
public class URLConstant {


    //生产环境
    public static final String BASE_URL = "https://gateway.example/loanbankapp/router.do";


    //login
    public static final String LOGIN_URL = BASE_URL + "api/user/login";
    /**
     * Each BASE_URL-based entry is plain string concatenation with nothing inserted between the
     * parts. The full address is therefore exactly BASE_URL's text followed by the path written
     * here.
     */
    public static final String BACKUP_URL = BASE_URL + "api/backup";
    public static final String REGISTER_URL = BASE_URL + "api/user/register";
    public static final String GET_VERIFY_CODE_URL = BASE_URL + "api/verifyCode/send";
    public static final String VERIFY_CODE_URL = BASE_URL + "api/verifyCode/check";
    public static final String RESET_PASSWORD_URL = BASE_URL + "api/user/resetPassword";
    /**
     * The path is the generic user modify operation rather than one specific to images.
     */
    public static final String USER_HEAD_IMAGE_RL = BASE_URL + "api/user/modify";

    //action
    public static final String MESSAGE_URL = BASE_URL + "api/business/search";
    /**
     * FINANCIAL_URL, LOAN_URL and ADV_URL each name a search operation on a different resource
     * under the same base.
     */
    public static final String FINANCIAL_URL = BASE_URL + "api/financialProductInfo/search";
    public static final String LOAN_URL = BASE_URL + "api/loanProductInfo/search";
    public static final String ADV_URL = BASE_URL + "api/advertInfo/search";
    /**
     * ATTENTION_URL and the FANS_URL below hold the identical shopFans search path. Editing one
     * leaves the other unchanged.
     */
    public static final String ATTENTION_URL = BASE_URL + "api/shopFans/search";
    public static final String FANS_URL = BASE_URL + "api/shopFans/search";
    public static final String SUPPLIER_URL = BASE_URL + "api/trade/supplierList";
    /**
     * Same path as TRADE_PRODUCTLIST further down. These are two independent constants with equal
     * values.
     */
    public static final String PRODUCT_LIST_URL = BASE_URL + "api/trade/productList";
    public static final String CHECKVERSION_URL = BASE_URL + "api/baseCode/checkVersion";
    /**
     * Unlike its neighbours this is not prefixed with BASE_URL. It holds a code string rather than
     * an address.
     */
    public static final String IMAGE_BASE_URL_CODE = "CODE_BINARY_FILE_URL";
    /**
     * Formatted without spaces around the plus, but derived from BASE_URL like the others.
     */
    public static final String CHECK_DETAIL = BASE_URL+"api/fund/checkDetail";


    private static final String IMAGE_URL_Test = "https://test-gateway.example:461/bolupdate/upload/images";
    /**
     * IMAGE_URL takes its value from this release constant, so the image host is set independently
     * of BASE_URL.
     */
    private static final String IMAGE_URL_Release = "https://gateway.example/bolupdate/bol/upload/images";
    /**
     * 生产环境图片地址
     */
    public static final String IMAGE_URL = IMAGE_URL_Release ;


    //营销活动最终url
    public static final String ATTENTION_SEARCH_URL = BASE_URL + "api/shopInfo/searchAttention";
    //营销关注商户
    public static final String SHOP_ATTENTION_URL = BASE_URL + "api/shopInfo/attention";
    //营销取消关注
    public static final String SHOP_UNATTENTION_URL = BASE_URL + "api/shopInfo/unattention";
    //营销搜索商户
    public static final String SHOP_SEARCH_URL = BASE_URL + "api/shopInfo/search";
    //营销商户到访
    public static final String SHOP_VISIT = BASE_URL + "api/shopInfo/visit";
    //粉丝确认
    public static final String SHOP_FANS_STATUS_URL = BASE_URL + "api/shopInfo/confirmAttention";
    //商户排行
    public static final String SHOP_RANKING = BASE_URL + "api/shopInfo/search";
    //商户排行信息
    public static final String SHOP_RANKING_INFO = BASE_URL + "api/shopInfo/ranking";

    //商户信息
    public static final String SHOP_INFO = BASE_URL + "api/business/search";


    //营销上传文件
    public static final String UPLOAD_FILE = BASE_URL + "api/upload";
    //营销新增商品
    public static final String PRODUCT_ADD_URL = BASE_URL + "api/productInfo/saveOrUpdate";
    //营销删除商品
    public static final String DELETE_SHOP = BASE_URL + "api/productInfo/remove";
    //营销查询商品
    public static final String PRODUCT_SEARCH_URL = BASE_URL + "api/productInfo/search";

    /**
     * Settings operation on the shopInfo resource, alongside the attention, search, visit and
     * ranking paths above.
     */
    public static final String SHOP_SETTINGS = BASE_URL + "api/shopInfo/setting";


    //验证是否绑定
    public static final String VERIFY_PAYER_CARD = BASE_URL + "api/initiativePay/verifyPayerCard";
    //申请付款委托书
    public static final String PAY_APPLY_CARD = BASE_URL + "api/initiativePay/applyCard";
    //获取已绑定卡列表
    public static final String SEARCH_PAYER_CARD = BASE_URL + "api/initiativePay/searchPayerCard";
    //验证短信验证码
    public static final String PAY_VERIFY_SIGN = BASE_URL + "api/initiativePay/verifySign";
    //删除银行卡
    public static final String DELETE_MINE_CARD_URL = BASE_URL + "api/initiativePay/deleteCard";
    //删除本人绑定的卡
    public static final String DELETE_PAYER_CARD_URL = BASE_URL + "api/initiativePay/deletePayerCard";
    //查询领款账户
    public static final String SEARCH_CARD_URL = BASE_URL + "api/initiativePay/searchCard";
    //输入领款账户之后查询领款信息
    public static final String GAIN_SEARCH = BASE_URL + "api/initiativePay/gainSearch";
    //提交收款申请
    public static final String GAIN_CASH = BASE_URL + "api/initiativePay/gainCash";
    //提交投诉
    public static final String JUBAO_URL = BASE_URL + "api/shopComplain/create";
    //查询帮助
    public static final String SEARCH_HELP_INFO = BASE_URL + "api/helpInfo/search";
    //处理必读消息
    public static final String MESSAGE_SEARCHLIST_URL = BASE_URL + "api/message/searchList";
    //查询必读消息
    public static final String MESSAGE_SEARCH_URL = BASE_URL + "api/message/search";
    //发送必读消息
    public static final String MESSAGE_SEND_URL = BASE_URL + "api/message/send";
    //删除必读消息
    public static final String MESSAGE_DELETE_URL = BASE_URL + "api/message/remove";
    //删除必读消息
    public static final String DELETE_MESSAGE_URL = BASE_URL + "api/message/remove";
    //收藏
    public static final String FAVOR_MESSAGE_URL = BASE_URL + "api/message/favorite";
    //取消收藏
    public static final String CANCEL_FAVOR_MESSAGE_URL = BASE_URL + "api/message/favoriteCancel";

    //查询收藏列表
    public static final String FAVOR_MESSAGE_LIST_URL = BASE_URL + "api/message/searchFavoriteList";
    //查询所有消息
    public static final String MESSAGE_SEARCH_DETAIL_URL = BASE_URL + "api/message/searchDetail";
    //上送反馈信息
    public static final String FEEDBACK_URL = BASE_URL + "api/feedbackInfo/send";
        //查询信用评价
    public static final String SEARCH_CREDIT_INFO = BASE_URL + "api/creditInfo/search";
    //查询简历数据
    public static final String RESUME_URL = BASE_URL + "api/resume";
    //查询在线订货信息
    public static final String ONLINEORDER_QUERY_URL = BASE_URL + "api/onlineOrder/query";
    //保存在线订货
    public static final String ONLINEORDER_SAVE_URL = BASE_URL + "api/onlineOrder/save";

    /**
     * Full address not built from BASE_URL, so it keeps its value whatever BASE_URL holds. It uses
     * plain http, unlike the https gateway entries.
     */
    public static final String ADVER_UR = "http://download.example/pawf-op/download.do?from=CEJ";


    /**
     * External article address with its own query string and fragment, stored verbatim and not
     * derived from BASE_URL.
     */
    public static final String ADVER_QIANGPIAO_UR = "http://mp.weixin.qq.com/s?__biz=MjM5NTk2NjAyNw==&mid=203336127&idx=1&sn=569af0970f81330b0e4b6fe4fa2b3d64#rd";
    /**
     * Another standalone http address carrying its own query parameters, independent of BASE_URL.
     */
    public static final String SPRING_PRESENT_UR = "http://app.ly.com/client/piaojiajihuo.html?wvc1=0&wvc2=1&eventid=265";

    //分享应用的  网址
    public static final String SHARE_APP_URL = "http://mobile.example/apporangej.html";
    //基类码表
    public static final String BASE_CODE = BASE_URL+"api/baseCode/newSearch";
    //承购查询
    public static final String PURCHASE_QUERY = BASE_URL+"api/purchase/query";
    //供应商
    public static final String PURCHASE_CUSTOMER = BASE_URL+"api/purchase/customer";
    //供应商资料
    public static final String PURCHASE_CUSTOMER_DETAIL = BASE_URL+"api/purchase/customerdetail";
    //保存承购单
    public static final String PURCHASE_SAVE = BASE_URL+"api/purchase/save";
    //承购详情查询
    public static final String PURCHASE_DETAIL_QUERY = BASE_URL+"api/purchase/detail";
    //承购单退回
    public static final String PURCHASE_REJECT = BASE_URL+"api/purchase/reject";
    //承购单编辑
    public static final String PURCHASE_EDIT = BASE_URL+"api/purchase/edit";
    //承购单状态更新
    public static final String PURCHASE_STATUS = BASE_URL+"api/purchase/status";
    //承购单删除
    public static final String PURCHASE_DELETE = BASE_URL+"api/purchase/delete";
    //平台报告
    public static final String PURCHASE_REPORT = BASE_URL+"api/purchase/report";


    /**
     * PURCHASE_QUERY_URL, PURCHASE_SAVE_URL and PURCHASE_REPORT_URL repeat the paths of
     * PURCHASE_QUERY, PURCHASE_SAVE and PURCHASE_REPORT above. Being compile-time constants, each
     * pair is interned, so they compare equal with both equals and ==.
     */
    public final static String PURCHASE_QUERY_URL = BASE_URL+"api/purchase/query";
    public final static String PURCHASE_SAVE_URL = BASE_URL+"api/purchase/save";
    public final static String PURCHASE_REPORT_URL = BASE_URL+"api/purchase/report";


    //销售
    //销售单查询
    public static final String SALE_QUERY = BASE_URL + "api/sale/query";
    //销售单保存
    public static final String SALE_SAVE = BASE_URL + "api/sale/save";
    //销售单编辑
    public static final String SALE_EDIT = BASE_URL + "api/sale/edit";
    //销售单详情查询
    public static final String SALE_DETAIL_QUERY = BASE_URL + "api/sale/detail";
    //销售单删除
    public static final String SALE_DELETE = BASE_URL + "api/sale/delete";
    //平台复核
    public static final String SALE_REPORT = BASE_URL + "api/sale/report";
    //物流查询
    public static final String SALE_TRANSPORT_QUERY = BASE_URL + "api/sale/transportQuery";


    //新同步方案
    public static final String TRADE_SYNCHRONIZE = BASE_URL + "api/trade/synchronize";

    /**
     * Supplier send operation under api/trade, next to the two synchronize paths that share the
     * prefix.
     */
    public static final String TRADE_SUPPLIEER_SEND = BASE_URL + "api/trade/supplierSend";

    public static final String TRADE_PRODUCTSTORAGE = BASE_URL + "api/trade/productStorage";

    /**
     * Product type lookup under api/trade. It is distinct from PRODUCT_TYPE-like names elsewhere
     * only by this path.
     */
    public static final String PRODUCT_TYPE = BASE_URL + "api/trade/productType";
    /**
     * 查询所有供应链商品信息
     */
    public static  final String TRADE_PRODUCTLIST = BASE_URL + "api/trade/productList";
    /**
     * 编辑供应链商品信息
     *
     */
    public static  final String TRADE_PRODUCT_EDIT = BASE_URL +"api/trade/productEdit";

    /**
     * 查询供应链商品详情
     */
    public static  final String TRADE_PRODUCT_DETAIL= BASE_URL +"api/trade/product";

    /**
     * 供应链查询商品库存及成交情况
     */
    public static  final String TRADE_PRODUCT_INQUIRY=BASE_URL +"api/trade/productInquiry";

    /**
     * 查询供应链销售单
     */
    public static  final String TRADE_SALE_SUMMARY= BASE_URL +"api/trade/saleSummary";


    public static final String FINANCE_PAYABLE = BASE_URL + "api/finance/api/finance/payable";

    /**
     * FINANCE_PAYMENT, FINANCE_RECEIPT and FINANCE_RECEIVABLE each append a single segment under
     * api/finance.
     */
    public static final String FINANCE_PAYMENT = BASE_URL + "api/finance/payment";

    public static final String FINANCE_RECEIPT = BASE_URL + "api/finance/receipt";

    public static final String FINANCE_RECEIVABLE = BASE_URL + "api/finance/receivable";

    /**
     * The name does not match the path, which is the trade unitEdit operation. COUNT_BYTE below
     * uses the separate countByte path.
     */
    public static final String ADD_COUNT_BYTE =  BASE_URL + "api/trade/unitEdit";
   public static final String COUNT_BYTE = BASE_URL+"api/trade/countByte";

    /**
     * 供应链被下游采购
     */
    public static final String TRADE_CUSTOMERlIST = BASE_URL+"api/trade/customerList";

    /**
     * With ADD_CUSTOMER_GYS and DEL_CUSTOMER_GYS below, this covers edit, create and delete of
     * trade customers. Each is a distinct path under api/trade.
     */
    public static final String EDI_CUSTOMER_GYS = BASE_URL+"api/trade/editCustomer";

    /**
     *供应链删除商品
     */
    public  static final String TRADE_DELETE = BASE_URL+"api/trade/productDelete";

    /**
     * Creates a customer through the newCustomer path. It pairs with EDI_CUSTOMER_GYS above.
     */
    public static final String ADD_CUSTOMER_GYS = BASE_URL+"api/trade/newCustomer";

    /**
     * Deletes a customer through the deleteCustomer path.
     */
    public static final String DEL_CUSTOMER_GYS = BASE_URL+"api/trade/deleteCustomer";

    /**
     *资讯
     */
    public static final String NEWS_INFO_SEARCH = BASE_URL+"api/newsInfo/search";

    /**
     * Separate from TRADE_SYNCHRONIZE: this one targets the synchCustInfo path.
     */
    public static final String TRADE_SYNCHRONIZE_New = BASE_URL +"api/trade/synchCustInfo";

    /**
     * App information search. It sits outside the trade and fund groups.
     */
    public static final String APP_INFO_SEARCH = BASE_URL +"api/appInfo/search";


    /**
     * Cost account list under api/fund. FUND_COST_ACCOUNT_DETAIL below is its detail counterpart.
     */
    public static final String FUND_COST_ACCOUNT_LIST = BASE_URL+"api/fund/costAccountList";

    /**
     * Binds finance data through the trade API rather than the fund one.
     */
    public static final String TRADE_BINDFINANCE = BASE_URL+"api/trade/bindFinance";


    /**
     * 资金中心
     */
    public static final String FUND_ACCONT = BASE_URL+"api/fund/account";

    /**
     * FUND_ACCONTSRP and QIAN_KUAN_LIST at the end of the class hold the same accountsrp path.
     * Editing one leaves the other unchanged.
     */
    public static final String FUND_ACCONTSRP = BASE_URL+"api/fund/accountsrp";

    /**
     * Edit operation for the account read through FUND_ACCONT.
     */
    public static final String FUND_EDIT_ACCONT = BASE_URL+"api/fund/editaccount";


    /**
     * List view of payments. FUNDPAY_MENTDETAIL below fetches a single payment's detail.
     */
    public static final String FUND_PAYMENT_LIST = BASE_URL+"api/fund/paymentlist";

    /**
     * The name splits its words differently from the path, which is paymentdetail.
     */
    public static final String FUNDPAY_MENTDETAIL = BASE_URL+"api/fund/paymentdetail";

    /**
     * Gathering operation under api/fund, alongside the payment paths.
     */
    public static final String FUND_PAY_GATHERING  = BASE_URL+"api/fund/gathering";

    /**
     * The constant is named for cost type, but the path it builds is payType.
     */
    public static final String FUND_COSTTYPE = BASE_URL+"api/fund/payType";
    /**
     * Payment number lookup under api/fund.
     */
    public static final String FUND_PAY_NUMBER = BASE_URL+"api/fund/paynumber";

    /**
     * Detail counterpart of FUND_COST_ACCOUNT_LIST.
     */
    public static final String FUND_COST_ACCOUNT_DETAIL = BASE_URL+"api/fund/costAccountDetail";

    /**
     * Payer lookup under api/fund.
     */
    public static final String FUND_PAYER = BASE_URL+"api/fund/payer";

    /**
     * General query operation under api/fund, distinct from the purchase and sale query paths.
     */
    public static final String FUND_QUERY = BASE_URL+"api/fund/query";

    /**
     * Edit operation for payments, next to FUND_PAYMENT_LIST and FUNDPAY_MENTDETAIL.
     */
    public static final String FUND_PAYMENTEDIT = BASE_URL+"api/fund/paymentedit";

    /**
     * The path segment is paymentr, which is distinct from payment, paymentlist and paymentdetail.
     */
    public static final String FUND_PAYMENTR = BASE_URL+"api/fund/paymentr";

    /**
     * Equal in value to FUND_ACCONTSRP above.
     */
    public static final String QIAN_KUAN_LIST = BASE_URL+"api/fund/accountsrp";


}
