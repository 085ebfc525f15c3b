/*
 * Routes menu identifiers and dispatch requests to app screens, gating each on login and binding
 * state read from BridgingEngine.getBE() or the static flag Constancts.isLogin. checkLoan and
 * dispatchMenu map string identifiers to destinations. dispatchFunc and the goLogin family wrap a
 * target class in a Dispatch object and open BizActivity, which is handed a fragment class name,
 * so a login screen can carry the intended destination under the "object" extra. gotoLogin and
 * logout share a teardown: they reset Constancts.isLogin, null the application user and clear HTTP
 * cookies, and both clear the "ddno" preference on their normal path. The remaining helpers put an
 * inline icon on button text, prune expired WebView cookies, report whether the process is in the
 * background, and exit the app.
 */
package com.pingan.bank.apps.loan;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.Toast;

import com.bank.pingan.R;
import com.melvitix.common.dialog.CommonDialog;
import com.melvitix.common.progressbar.CommonProgressDialog;
import com.melvitix.common.utils.CommonToastUtils;
import com.melvitix.common.utils.SharedPrefUtils;
import com.melvitix.net.core.CSIIHttpCore;
import com.pingan.bank.apps.cejmodule.business.resmodel.PurchaseSearchInfo;
import com.pingan.bank.apps.cejmodule.business.resmodel.ReportSearchInfo;
import com.pingan.bank.apps.cejmodule.business.resmodel.SaleReportSearchInfo;
import com.pingan.bank.apps.cejmodule.business.resmodel.SaleSearchInfo;
import com.pingan.bank.apps.cejmodule.business.ui.PAChaKuCunActivity;
import com.pingan.bank.apps.cejmodule.business.ui.PAChaShouKuanDanActivity;
import com.pingan.bank.apps.cejmodule.business.ui.PACustomerListActivity;
import com.pingan.bank.apps.cejmodule.business.ui.PADaiFuKuanListActivity;
import com.pingan.bank.apps.cejmodule.business.ui.PADaiShouKuanListActivity;
import com.pingan.bank.apps.cejmodule.business.ui.PAGongYingShangActivity;
import com.pingan.bank.apps.cejmodule.business.ui.PAGoodsChooseActivity;
import com.pingan.bank.apps.cejmodule.business.ui.PAJinHuoBaoBiaoActivity;
import com.pingan.bank.apps.cejmodule.business.ui.PAJinHuoSearchResultActivity;
import com.pingan.bank.apps.cejmodule.business.ui.PAKeHuQRenOnlineActivity;
import com.pingan.bank.apps.cejmodule.business.ui.PAMobilePaymentActivity;
import com.pingan.bank.apps.cejmodule.business.ui.PAOrderOnlinePaymentActivity;
import com.pingan.bank.apps.cejmodule.business.ui.PAQianKuanDanActivity;
import com.pingan.bank.apps.cejmodule.business.ui.PAXiaoShouBaoBiaoActivity;
import com.pingan.bank.apps.cejmodule.business.ui.PAXiaoShouDingDanSearchResultActivity;
import com.pingan.bank.apps.cejmodule.business.ui.PAZaiXianDingHuoSearchResultActivity;
import com.pingan.bank.apps.cejmodule.constant.Constants;
import com.pingan.bank.apps.cejmodule.interfaces.OnCusDialogInterface;
import com.pingan.bank.apps.cejmodule.util.DateTimeUtils;
import com.pingan.bank.apps.cejmodule.util.Utils;
import com.pingan.bank.apps.loan.application.BaseApplication;
import com.pingan.bank.apps.loan.application.BridgingEngine;
import com.pingan.bank.apps.loan.entity.Dispatch;
import com.pingan.bank.apps.loan.ui.activity.BizActivity;
import com.pingan.bank.apps.loan.ui.activity.PayWebViewActivity;
import com.pingan.bank.apps.loan.ui.fragment.Login.ENetUserFragment;
import com.pingan.bank.apps.loan.ui.fragment.Login.LoginMainFragment;
import com.pingan.bank.apps.loan.ui.fragment.Login.OneAccountUserFragment;
import com.pingan.bank.apps.loan.ui.fragment.WealthC2CFragment;
import com.pingan.bank.apps.loan.ui.widget.CommonWebViewFragment;
import com.pingan.bank.apps.loan.utils.NetWorkUtils;
import com.pingan.bank.apps.loan.utils.SSOTools;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class CommonMethod {

    /***
     * @param context
     * @param mid
     */
    public static void checkLoan(final Activity context, String mid) {
        // Maps the menu id to the path later passed to SSOTools.requestSSOWithUrl. For example,
        // "daikuan_hk" yields "loanpaymn". Any id not listed shows a toast and returns before
        // login state is even checked. mid must be non-null, because equals is called on it
        // directly.
        String url = null;
        if (mid.equals("caifu_hkzz")) {//还款转账
            url = "transfermn";
        } else if (mid.equals("caifu_zhcx")) {//账户查询
            url = "acctqrymn";
        } else if (mid.equals("caifu_znck")) {//智能存款
            url = "inDepositmn";
        } else if (mid.equals("caifu_zjgj")) {//资金概览
            url = "moneySumarize";
        } else if (mid.equals("caifu_lccp")) {//理财产品
            url = "financialmn";
        } else if (mid.equals("daikuan_dkcx")) {//贷款查询
            url = "loanqrymn";
        } else if (mid.equals("daikuan_hk")) {//还款
            url = "loanpaymn";
        } else if (mid.equals("daikuan_tk")) {//贷款申请
            url = "loanapplymn";
        } else {
            Toast.makeText(context, "此功能暂未开发", Toast.LENGTH_SHORT).show();
            return;
        }
        // Three-way gate. A user who is not logged in gets the login fragment. A logged-in user is
        // checked with isOneAccountUserLogined(true) first and then with (false). If both fail,
        // the user is sent to binding. Only the first outcome reaches the SSO request.
        if (BridgingEngine.getBE().isLogined()) {
            if (BridgingEngine.getBE().isOneAccountUserLogined(true)) {
                // The dialog is not cancelable, so the screen stays blocked until the SSO callback
                // arrives and dismisses it.
                final CommonProgressDialog dialog = new CommonProgressDialog(
                        context);
                dialog.setTitle("请稍后...");
                dialog.setCancelable(false);
                dialog.show();
                SSOTools.requestSSOWithUrl(context, new SSOTools.DataCall() {

                    @Override
                    public void getData(final String requestUrl) {
                        // The dialog is dismissed before the URL is tested, so an empty result
                        // still clears it. In that case nothing opens and no message is shown.
                        dialog.dismiss();
                        if (!TextUtils.isEmpty(requestUrl)) {
                            Intent intent = new Intent(context, PayWebViewActivity.class);
                            intent.putExtra("url", requestUrl);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    }

                }, url);
            } else if (BridgingEngine.getBE().isOneAccountUserLogined(false)) {
                // The second outcome opens OneAccountUserFragment inside BizActivity, with menu
                // name and title set. No Dispatch is attached, so no follow-on destination is
                // carried.
                Toast.makeText(context, "请验证一账通密码", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(context, BizActivity.class);
                intent.putExtra("menuName", "验证一账通");
                intent.putExtra("title", "验证一账通");
                intent.putExtra("className", OneAccountUserFragment.class.getName());
                // The user name goes into the "message" extra only when it is non-empty, so the
                // fragment sees no "message" extra otherwise.
                if (!TextUtils.isEmpty(BridgingEngine.getBE().getUser().getUserName())) {
                    intent.putExtra("message", BridgingEngine.getBE().getUser().getUserName());
                }
                context.startActivity(intent);

            } else {
                Toast.makeText(context, "请先绑定一账通账户", Toast.LENGTH_SHORT).show();
                // 进行一账通绑定
                BridgingEngine.getBE().bind(context);

            }
        } else {
            // 用户未登录
            Intent intent = new Intent(context, BizActivity.class);
            // BizActivity is given the login fragment by class name. Unlike goLogin, no "object"
            // extra is attached here.
            intent.putExtra("menuName", context.getString(R.string.login));
            intent.putExtra("className", LoginMainFragment.class.getName());
            context.startActivity(intent);
        }
    }

    /**
     * 分发Menu
     *
     * @param pid
     */
    public static void dispatchMenu(final Activity mContext, String pid) {
        // Checks are ordered: login first, then the bound user check via isENetUserLogined. Each
        // failure shows a confirm/cancel dialog instead of navigating. Cancel does nothing in
        // either dialog.
        if (!BridgingEngine.getBE().isLogined()) {
            Utils.showDialog(mContext, null, "请先登录", "确定", "取消",
                    new OnCusDialogInterface() {

                        @Override
                        public void onConfirmClick() {
                            // The login screen is started from BridgingEngine.getBE().getContext()
                            // rather than mContext. FLAG_ACTIVITY_NEW_TASK is set because Android
                            // requires it when startActivity is called from a context that is not
                            // an Activity.
                            Intent intent = new Intent(
                                    mContext, BizActivity.class);
                            intent.putExtra("menuName", mContext
                                    .getString(R.string.login));
                            intent.putExtra("className",
                                    LoginMainFragment.class.getName());
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            BridgingEngine.getBE().getContext()
                                    .startActivity(intent);
                        }

                        @Override
                        public void onCancelClick() {

                        }
                    });
        } else if (BridgingEngine.getBE().isLogined() && !BridgingEngine.getBE().isENetUserLogined()) {
            Utils.showDialog(mContext, null, "请先绑定橙e用户", "确定", "取消", new OnCusDialogInterface() {
                @Override
                public void onConfirmClick() {
                    // Confirming hands mContext to bind on the engine. Nothing else in this method
                    // runs afterwards.
                    BridgingEngine.getBE().bind(mContext);
                }

                @Override
                public void onCancelClick() {

                }
            });
        } else {
            // purchaseSearchInfo, the two dates and the bundle are built before the pid is
            // examined, and only some branches use them. The dates come from
            // DateTimeUtils.fristDate and lastDate and are shared by every branch that sets a date
            // range.
            PurchaseSearchInfo purchaseSearchInfo = new PurchaseSearchInfo();
            String startDate = DateTimeUtils.fristDate();
            String endDate = DateTimeUtils.lastDate();
            Bundle bundle = new Bundle();
            // Each test is written as "literal".equals(pid), so a null pid simply matches no
            // branch and the method returns without opening anything.
            if ("shengyi_jhdd".equals(pid)) {//进货订单
                purchaseSearchInfo.setCustomer_no("");
                purchaseSearchInfo.setStart_date(startDate);
                purchaseSearchInfo.setEnd_date(endDate);
                purchaseSearchInfo.setBillno("");
                purchaseSearchInfo.setInventory_status("");
                purchaseSearchInfo.setPayment_status("");
                // Validation status "-1" is the only search field in which shengyi_jhdd differs
                // from shengyi_zxdh; apart from it they differ only in the target activity.
                purchaseSearchInfo.setValidation_status("-1");
                Intent intent = new Intent(mContext,
                        PAJinHuoSearchResultActivity.class);
                bundle.putSerializable("purchaseSearchInfo", purchaseSearchInfo);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
                // overridePendingTransition must follow startActivity directly to apply the custom
                // enter and exit animations to that transition. Every navigating branch below
                // repeats this pair.
                mContext.overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
            } else if ("shengyi_zxdh".equals(pid)) {//在线订货
                purchaseSearchInfo.setCustomer_no("");
                purchaseSearchInfo.setStart_date(startDate);
                purchaseSearchInfo.setEnd_date(endDate);
                purchaseSearchInfo.setBillno("");
                purchaseSearchInfo.setInventory_status("");
                purchaseSearchInfo.setPayment_status("");
                purchaseSearchInfo.setValidation_status("");
                Intent intent = new Intent(mContext,
                        PAZaiXianDingHuoSearchResultActivity.class);
                bundle.putSerializable("purchaseSearchInfo", purchaseSearchInfo);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
                mContext.overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
            } else if ("shengyi_ddfk".equals(pid)) {//订单付款
                // Order payment needs a verified one-account login. If the user is bound but not
                // verified, confirming opens the one-account verification screen with
                // PAOrderOnlinePaymentActivity as the Dispatch target. If the user is not bound at
                // all, confirming starts binding.
                if (BridgingEngine.getBE().isOneAccountUserLogined(true)) {
                    mContext.startActivity(new Intent(mContext, PAOrderOnlinePaymentActivity.class));
                } else if (BridgingEngine.getBE().isENetUserBingOneAccount()) {
                    Utils.showDialog(mContext, null, "请验证一账通密码", "确定", "取消", new OnCusDialogInterface() {
                        @Override
                        public void onConfirmClick() {
                            // isActivity is true and the bundle is null, so the Dispatch records
                            // the payment activity as a plain activity target. The user name
                            // pre-fills the "message" extra.
                            goLoginOnlyOneAccount(mContext, true, PAOrderOnlinePaymentActivity.class, null, BridgingEngine.getBE().getUser().getUserName());
                        }

                        @Override
                        public void onCancelClick() {

                        }
                    });
                } else {
                    Utils.showDialog(mContext, null, "请先绑定一账通账户", "确定", "取消", new OnCusDialogInterface() {
                        @Override
                        public void onConfirmClick() {
                            BridgingEngine.getBE().bind(mContext);
                        }

                        @Override
                        public void onCancelClick() {

                        }
                    });
                }
            } else if ("shengyi_jhbb".equals(pid)) {//进货报表
                // The report search spans the same date range with empty product and supplier
                // numbers. The blank CUSTOMER_NAME and GOODS_NAME extras accompany it, and the
                // search object is put directly on the intent rather than in the bundle.
                ReportSearchInfo reportSearchInfo = new ReportSearchInfo();
                try {
                    reportSearchInfo.setStart_date(startDate);
                    reportSearchInfo.setEnd_date(endDate);
                    reportSearchInfo.setProduct_no("");
                    reportSearchInfo.setSupplier_no("");
                } catch (Exception e) {

                }
                Intent intent = new Intent(mContext,
                        PAJinHuoBaoBiaoActivity.class);
                intent.putExtra(Constants.CUSTOMER_NAME, "");
                intent.putExtra(Constants.GOODS_NAME, "");
                intent.putExtra("reportSearchInfo", reportSearchInfo);
                mContext.startActivity(intent);
                mContext.overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
            } else if ("shengyi_xsdd".equals(pid)) {//销售订单
                // The sale order search uses the shared date range, with every filter field left
                // empty.
                SaleSearchInfo saleSearchInfo = new SaleSearchInfo();
                try {
                    saleSearchInfo.setCustomer_no("");
                    saleSearchInfo.setStart_date(startDate);
                    saleSearchInfo.setEnd_date(endDate);
                    saleSearchInfo.setOrder_no("");
                    saleSearchInfo.setIs_deliver("");
                    saleSearchInfo.setIs_receipt("");
                } catch (Exception e) {

                }
                Intent intent = new Intent(mContext, PAXiaoShouDingDanSearchResultActivity.class);
                bundle.putSerializable("saleSearchInfo", saleSearchInfo);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
                mContext.overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
            } else if ("shengyi_xsdd".equals(pid)) {//手机支付
                Intent intent = new Intent(mContext, PAMobilePaymentActivity.class);
                mContext.startActivity(intent);
                mContext.overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
            } else if ("shengyi_xsbb".equals(pid)) {//销售报表
                // The search object goes into the bundle while the blank name extras go on the
                // intent. putExtras merges the bundle in afterwards, so the target receives all
                // three keys.
                SaleReportSearchInfo saleReportSearchInfo = new SaleReportSearchInfo();
                try {
                    saleReportSearchInfo.setStart_date(startDate);
                    saleReportSearchInfo.setEnd_date(endDate);
                    saleReportSearchInfo.setGoods_no("");
                    saleReportSearchInfo.setCustomer_no("");
                } catch (Exception e) {

                }
                Intent intent = new Intent(mContext, PAXiaoShouBaoBiaoActivity.class);
                bundle.putSerializable("saleReportSearchInfo", saleReportSearchInfo);
                intent.putExtra(Constants.CUSTOMER_NAME, "");
                intent.putExtra(Constants.GOODS_NAME, "");
                intent.putExtras(bundle);
                mContext.startActivity(intent);
                mContext.overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
            } else if ("shengyi_wdkh".equals(pid)) {//我的客户
                // The customer, goods and supplier lists below are all opened with isOperation
                // false.
                Intent intent = new Intent(mContext, PACustomerListActivity.class);
                intent.putExtra("isOperation", false);
                mContext.startActivity(intent);
                mContext.overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
            } else if ("shengyi_wdsp".equals(pid)) {//我的商品
                Intent intent = new Intent(mContext, PAGoodsChooseActivity.class);
                intent.putExtra("isOperation", false);
                mContext.startActivity(intent);
                mContext.overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
            } else if ("shengyi_wdgys".equals(pid)) {//我的供应商
                Intent intent = new Intent(mContext, PAGongYingShangActivity.class);
                intent.putExtra("isOperation", false);
                mContext.startActivity(intent);
                mContext.overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
            } else if ("shengyi_kcbb".equals(pid)) {//库存报表
                Intent intent = new Intent(mContext, PAChaKuCunActivity.class);
                mContext.startActivity(intent);
                mContext.overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
            } else if ("wealth_c2c".equals(pid)) {//C2C转账
                // C2C is hosted as a fragment in BizActivity by class name. No menuName extra is
                // supplied, unlike the login paths.
                Intent intent = new Intent(mContext, BizActivity.class);
                intent.putExtra("className", WealthC2CFragment.class.getName());
                mContext.startActivity(intent);
                mContext.overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
            } else if ("shengyi_dfk".equals(pid)) {//待付款列表
                // The pending-payment list uses empty start and end dates instead of the shared
                // range, but keeps validation status "-1" as in shengyi_jhdd.
                purchaseSearchInfo.setCustomer_no("");
                purchaseSearchInfo.setStart_date("");
                purchaseSearchInfo.setEnd_date("");
                purchaseSearchInfo.setBillno("");
                purchaseSearchInfo.setInventory_status("");
                purchaseSearchInfo.setPayment_status("");
                purchaseSearchInfo.setValidation_status("-1");
                Intent intent = new Intent(mContext,
                        PADaiFuKuanListActivity.class);
                bundle.putSerializable("purchaseSearchInfo", purchaseSearchInfo);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
                mContext.overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
            } else if ("shengyi_dsk".equals(pid)) {//待收款列表
                // The pending-receipt list mirrors shengyi_xsdd with empty dates in place of the
                // shared range.
                SaleSearchInfo saleSearchInfo = new SaleSearchInfo();
                try {
                    saleSearchInfo.setCustomer_no("");
                    saleSearchInfo.setStart_date("");
                    saleSearchInfo.setEnd_date("");
                    saleSearchInfo.setOrder_no("");
                    saleSearchInfo.setIs_deliver("");
                    saleSearchInfo.setIs_receipt("");
                } catch (Exception e) {

                }
                Intent intent = new Intent(mContext, PADaiShouKuanListActivity.class);
                bundle.putSerializable("saleSearchInfo", saleSearchInfo);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
                mContext.overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
            } else if ("shengyi_zxqd".equals(pid)) {//在线签单
                Intent intent = new Intent(mContext, PAKeHuQRenOnlineActivity.class);
                mContext.startActivity(intent);
                mContext.overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
            } else if ("shengyi_skd".equals(pid)) {//收款单
                Intent intent = new Intent(mContext, PAChaShouKuanDanActivity.class);
                // shengyi_skd and shengyi_fkd open the same activity. They differ only in
                // oper_type: "R" here and "P" in the next branch.
                intent.putExtra("oper_type", "R");
                mContext.startActivity(intent);
                mContext.overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
            } else if ("shengyi_fkd".equals(pid)) {//付款单
                Intent intent = new Intent(mContext, PAChaShouKuanDanActivity.class);
                intent.putExtra("oper_type", "P");
                mContext.startActivity(intent);
                mContext.overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
            } else if ("shengyi_qkd".equals(pid)) {//欠款单
                mContext.startActivity(new Intent(mContext, PAQianKuanDanActivity.class));
                mContext.overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
            } else if ("shengyi_shq".equals(pid)) {//橙e社区
                // Nothing opens until the H5 login request returns a URL.
                H5Login(mContext);
            }
        }
    }

    /***
     * 菜单拦截
     *
     * @param mContext 上下文
     * @param dispatch dispatch
     * @param bundle   传递参数
     */
    public static void dispatchFunc(Context mContext, Dispatch dispatch,
                                    Bundle bundle) {
        // A null context makes the method do nothing at all. A null dispatch or a null target
        // class shows a centred toast and stops. Login here is read from Constancts.isLogin, not
        // from BridgingEngine.
        if (mContext != null) {
            if (dispatch == null) {
                CommonToastUtils.showToastInCenter(mContext, "Dispatch对象不能为空",
                        Toast.LENGTH_SHORT);
                return;
            }
            Class<?> clsName = dispatch.getClassName();
            if (clsName == null) {
                CommonToastUtils.showToastInCenter(mContext,
                        "Dispatch对象className参数不能为空", Toast.LENGTH_SHORT);
                return;
            }
            if (Constancts.isLogin) {
                // When the Dispatch marks an activity, its class is started directly. Otherwise
                // the class name is hosted inside BizActivity. In both cases the Dispatch travels
                // as "object".
                if (dispatch.isActivity()) {
                    Intent intent = new Intent(mContext, clsName);
                    intent.putExtra("object", dispatch);
                    if (null != bundle) {
                        // The caller's bundle is merged after "object" is set, so a bundle key
                        // named "object" would replace the Dispatch.
                        intent.putExtras(bundle);
                    }
                    mContext.startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, BizActivity.class);
                    intent.putExtra("menuName",
                            mContext.getString(R.string.login));
                    intent.putExtra("className", clsName.getName());
                    intent.putExtra("object", dispatch);
                    if (null != bundle) {
                        intent.putExtras(bundle);
                    }
                    mContext.startActivity(intent);
                }

            } else {
                // When logged out, LoginMainFragment is opened with the Dispatch attached, so the
                // login screen receives the original destination.
                Intent intent = new Intent(mContext, BizActivity.class);
                intent.putExtra("menuName", mContext.getString(R.string.login));
                intent.putExtra("className", LoginMainFragment.class.getName());
                intent.putExtra("object", dispatch);
                if (null != bundle) {
                    intent.putExtras(bundle);
                }
                mContext.startActivity(intent);
            }
        }
    }

    /**
     * 分发异常信息
     *
     * @param mContext
     * @param code
     * @param message
     */
    public static void dispatchError(Context mContext, String code,
                                     String message) {
        // Two session codes are matched case-sensitively; every other code is compared with
        // equalsIgnoreCase. For example, "PE.ERROR.UNDEFINED" shows the system-error text, while
        // "ROLE.INVALID_USER" falls to the last branch and shows the server message. The session
        // branch tolerates a null context, but the other branches call mContext.getString and need
        // one.
        if ("role.invalid_user".equals(code)
                || "role.user_isLogout".equals(code)) {
            // 跳转到登录
            if (mContext != null) {
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                gotoLogin(mContext);
            }
            // updateLoginStatusIfTimeOut runs even when mContext is null, so the engine's state is
            // updated whether or not a screen could be shown.
            BridgingEngine.getBE().updateLoginStatusIfTimeOut();
        } else if ("pe.error.undefined".equalsIgnoreCase(code)) {
            // Four known codes map to fixed string resources; any other code shows the message
            // supplied by the caller.
            CommonToastUtils.showToastInCenter(mContext,
                    mContext.getString(R.string.tips_error_system),
                    Toast.LENGTH_SHORT);
        } else if ("No peer certificate".equalsIgnoreCase(code)) {
            CommonToastUtils.showToastInCenter(mContext,
                    mContext.getString(R.string.tips_error_cer),
                    Toast.LENGTH_SHORT);
        } else if ("200 NULL".equalsIgnoreCase(code)) {
            CommonToastUtils.showToastInCenter(mContext,
                    mContext.getString(R.string.tips_error_200_null),
                    Toast.LENGTH_SHORT);
        } else if ("system.invalid_failure_registry".equalsIgnoreCase(code)) {
            CommonToastUtils.showToastInCenter(mContext,
                    mContext.getString(R.string.tips_error_invalid_failure_registry),
                    Toast.LENGTH_SHORT);
        } else {
            CommonToastUtils.showToastInCenter(mContext, message,
                    Toast.LENGTH_SHORT);
        }

    }

    /**
     * 返回登录界面
     *
     * @param mContext
     */
    public static void gotoLogin(Context mContext) {
        // The "data" key of the "ddno" preference is overwritten with an empty string rather than
        // removed. The login flag, the application user and the cookies are reset before the login
        // screen opens, so that screen starts from a logged-out state.
        new SharedPrefUtils(mContext, "ddno").putString("data", "");
        Constancts.isLogin = false;
        BaseApplication.getInstance().setUser(null);
        CSIIHttpCore.clearCookies();
        Intent intent = new Intent(mContext, BizActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is needed because mContext is only a Context and may not be an
        // Activity. No Dispatch is attached, so login leads nowhere in particular.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("menuName", mContext.getString(R.string.login));
        intent.putExtra("className", LoginMainFragment.class.getName());
        mContext.startActivity(intent);
    }

    /**
     * 动态设置Button的Text和Icon
     *
     * @param context 上下文
     * @param btn     当前需要设置的Button
     * @param resid   图片的资源id
     * @param str     Button将要显示Text的值
     */
    public static void setTextAndDrawable(final Context context, Button btn,
                                          int resid, String str) {
        // The resource id is written into the img tag as a decimal number and parsed back in the
        // ImageGetter. For example, resid 42 and "Pay" produce <img src="42" />  Pay, and
        // getDrawable receives "42".
        String format = "<img src=\"%d\" />  %s";
        btn.setText(Html.fromHtml(String.format(format, resid, str),
                new Html.ImageGetter() {
                    @Override
                    public Drawable getDrawable(String source) {
                        int rId = Integer.parseInt(source);
                        Drawable drawable = context.getResources().getDrawable(
                                rId);
                        // Html image spans draw using the drawable's bounds, so they are set to
                        // the intrinsic size. Without this the icon would have empty bounds and
                        // not appear.
                        drawable.setBounds(0, 0,
                                Math.round(drawable.getIntrinsicWidth()),
                                Math.round(drawable.getIntrinsicHeight()));
                        return drawable;
                    }

                }, null));
    }

    /**
     * 清除过期Cookie
     *
     * @param mContext
     */
    public static void clearExpiredCookies(Context mContext) {
        // CookieSyncManager.createInstance must run before getInstance, which throws
        // IllegalStateException if no instance exists yet.
        CookieSyncManager.createInstance(mContext);
        CookieSyncManager.getInstance().startSync();
        CookieManager.getInstance().removeExpiredCookie();
    }

    public static void exitClient(final Activity mContext) {
        // A logged-in user gets a confirmation dialog. Confirming dismisses it and calls logout,
        // which only signs out; it does not end the process. Otherwise the process is ended
        // immediately.
        if (Constancts.isLogin) {
            final CommonDialog dialog = new CommonDialog(mContext, "提示",
                    "您确认要退出应用吗");
            dialog.setOnSureListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    logout(mContext);
                }
            });
            dialog.show();
        } else {
            // The analytics agent is notified first, because the process is killed on the next
            // line and gets no later chance to save its data.
            MobclickAgent.onKillProcess(mContext);
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
            Runtime.getRuntime().exit(0);
        }
    }

    /**
     * 注销账户
     *
     * @param mContext
     */
    public static void logout(final Activity mContext) {
        // Posts logout.do through execHttpLockScreen. Both the success and the error callback
        // reset the login flag, user and cookies and broadcast type 2, so the client ends logged
        // out either way. Only the success path also clears the "ddno" preference.
        NetWorkUtils.execHttpLockScreen(mContext, "", "logout.do", null,
                new NetWorkUtils.NetWorkCallBack() {

                    @Override
                    public void onSuccess(String retStr, JSONObject json)
                            throws Exception {
                        new SharedPrefUtils(mContext, "ddno").putString("data", "");
                        Constancts.isLogin = false;
                        BaseApplication.getInstance().setUser(null);
                        CSIIHttpCore.clearCookies();
                        sendReceiver(mContext, 2);
                    }

                    @Override
                    public boolean onError(String code, String message)
                            throws Exception {
                        Constancts.isLogin = false;
                        BaseApplication.getInstance().setUser(null);
                        CSIIHttpCore.clearCookies();
                        sendReceiver(mContext, 2);
                        return true;
                    }

                });
    }

    public static void sendReceiver(Context context, int type) {
        // Sends a broadcast by action string, so only receivers registered for that action see it.
        // Type 2 is the value sent after logout.
        Intent intent = new Intent("com.melvitix.common.receiver.CommonReceiver");
        intent.putExtra("type", type);
        context.sendBroadcast(intent);
    }

    /**
     * APP 是否在后台
     *
     * @return
     */
    public static boolean isBackground() {
        // Scans the running processes for one whose name equals this package. It returns true as
        // soon as that process is not at IMPORTANCE_FOREGROUND. If no process with the package
        // name is found, it returns false.
        ActivityManager activityManager = (ActivityManager) BaseApplication
                .getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(BaseApplication.getInstance()
                    .getPackageName())
                    && appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    public static void goLogin(Context context, boolean isActivity,
                               Class<?> clsName, Bundle b) {
        // The four-argument overloads pass a null userId, so the login screen gets no "message"
        // extra.
        goLogin(context, isActivity, clsName, b, null);
    }

    public static void goLoginOnlyENet(Context context, boolean isActivity,
                                       Class<?> clsName, Bundle b) {
        goLoginOnlyENet(context, isActivity, clsName, b, null);
    }

    public static void goLoginOnlyOneAccount(Context context, boolean isActivity,
                                             Class<?> clsName, Bundle b) {
        goLoginOnlyOneAccount(context, isActivity, clsName, b, null);
    }

    /**
     * 跳转登录后进入指定的页面
     *
     * @param context   上下文
     * @param isActivity activity
     * @param clsName   指定className
     */
    public static void goLogin(Context context, boolean isActivity,
                               Class<?> clsName, Bundle bundle, String userId) {
        // The Dispatch records the destination and whether it is an activity. It rides along as
        // "object", so the login screen is given the place to continue to. The three five-argument
        // methods differ only in the fragment they host: LoginMainFragment, ENetUserFragment or
        // OneAccountUserFragment.
        Dispatch data = new Dispatch();
        data.setActivity(isActivity);
        data.setClassName(clsName);

        Intent intent = new Intent(context, BizActivity.class);
        intent.putExtra("menuName", context.getString(R.string.login));
        intent.putExtra("className", LoginMainFragment.class.getName());
        if (!TextUtils.isEmpty(userId)) {
            intent.putExtra("message", userId);
        }
        intent.putExtra("object", data);
        if (null != bundle) {
            // The caller's bundle is merged last, so its keys override "menuName", "className",
            // "message" or "object" if they collide.
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    /**
     * 橙e用户登录
     *
     * @param context
     * @param isActivity
     * @param clsName
     * @param bundle
     * @param userId
     */
    public static void goLoginOnlyENet(Context context, boolean isActivity,
                                       Class<?> clsName, Bundle bundle, String userId) {
        // Same construction as goLogin, but BizActivity hosts ENetUserFragment.
        Dispatch data = new Dispatch();
        data.setActivity(isActivity);
        data.setClassName(clsName);

        Intent intent = new Intent(context, BizActivity.class);
        intent.putExtra("menuName", context.getString(R.string.login));
        intent.putExtra("className", ENetUserFragment.class.getName());
        if (!TextUtils.isEmpty(userId)) {
            intent.putExtra("message", userId);
        }
        intent.putExtra("object", data);
        if (null != bundle) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    /**
     * 验证一账通
     *
     * @param context
     * @param isActivity
     * @param clsName
     * @param bundle
     * @param userId
     */
    public static void goLoginOnlyOneAccount(Context context, boolean isActivity,
                                             Class<?> clsName, Bundle bundle, String userId) {
        // Same construction as goLogin, but BizActivity hosts OneAccountUserFragment, as used by
        // the shengyi_ddfk flow in dispatchMenu.
        Dispatch data = new Dispatch();
        data.setActivity(isActivity);
        data.setClassName(clsName);

        Intent intent = new Intent(context, BizActivity.class);
        intent.putExtra("menuName", context.getString(R.string.login));
        intent.putExtra("className", OneAccountUserFragment.class.getName());
        if (!TextUtils.isEmpty(userId)) {
            intent.putExtra("message", userId);
        }
        intent.putExtra("object", data);
        if (null != bundle) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    private static void H5Login(final Activity context) {
        // Posts SynchroH5PageLogin.do with targeturl "01" and a screen lock while the request is
        // in flight.
        HashMap<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("targeturl", "01");
        NetWorkUtils.execHttpLockScreen(context, "", "SynchroH5PageLogin.do", dataMap, new NetWorkUtils.NetWorkCallBack() {
            @Override
            public void onSuccess(String retStr, JSONObject json) throws Exception {
                // JSONObject.getString throws JSONException when the key is missing. onSuccess
                // declares throws Exception, so that failure leaves this callback instead of
                // reaching the toast. A present but empty value shows the long data-error toast.
                if (!TextUtils.isEmpty(json.getString("orangeBankSSOLoginUrl"))) {
                    // The returned URL opens CommonWebViewFragment inside BizActivity, with the
                    // same text used as both menu name and title.
                    Intent intent = new Intent(context, BizActivity.class);
                    intent.putExtra("menuName", "橙e社区");
                    intent.putExtra("className", CommonWebViewFragment.class.getName());
                    intent.putExtra("url", json.getString("orangeBankSSOLoginUrl"));
                    intent.putExtra("title", "橙e社区");
                    context.startActivity(intent);
                } else {
                    CommonToastUtils.showToast(context, "数据异常！", Toast.LENGTH_LONG);
                }
            }

            @Override
            public boolean onError(String code, String message) throws Exception {
                return false;
            }
        });
    }
}
