/*
 * Drives the 管生意 purchase screens against the server: creating, finding, editing and deleting
 * purchase orders, the checks on an empty order, barcode scanning, an online order sent to a
 * second user acting as supplier, and paying an order. Each test logs in, makes a supplier and
 * goods named with the run() suffix, then walks the screens through business, right, click,
 * tapRow, fill, answer and returnTo. Server-side data is set up or checked directly through api
 * with a user token. The order forms hold their lines in static storageInfos lists, which
 * freshForms empties before each test.
 */
package com.bank.pingan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.pingan.bank.apps.cejmodule.business.ui.PAJinHuoEditDetailActivity;
import com.pingan.bank.apps.cejmodule.business.ui.PAXinJinHuoActivity;
import com.pingan.bank.apps.cejmodule.business.ui.PAXinZaiXianDingHuoActivity;
import com.pingan.bank.apps.loan.ui.activity.PayWebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Purchase orders, online ordering, order payment, to-pay. */
public class PurchasesTest extends BusinessTest {

    /**
     * Cleared before each test, since a form not destroyed would leave its lines in the static
     * lists for the next test.
     */
    @Before
    public void freshForms() {
        // the order forms keep their lines in static lists that their onDestroy clears
        PAXinJinHuoActivity.storageInfos.clear();
        PAXinZaiXianDingHuoActivity.storageInfos.clear();
        PAJinHuoEditDetailActivity.storageInfos.clear();
    }

    @Test
    public void purchaseOrdersAreCreatedFoundEditedAndDeleted() throws Exception {
        Activity main = login(launch());
        // run() gives a suffix that makes this test's supplier names, goods names and barcodes
        // unique.
        String run = run();
        String sup = "进货商" + run;
        supplier(sup);
        // The second supplier exists only to be picked and then reset in the search below.
        supplier("别家" + run);
        goods("矿泉水" + run, "W" + run);
        goods("方便面" + run, "M" + run);

        Activity list = business(main, JHDD);
        right(list);
        click(list, R.id.tv_add);
        Activity form = next(list);
        pickSupplier(form, sup);
        // Worked total: 3 × 2.5 + 10 × 4 = 7.5 + 40 = 47.50, shown as "¥ 47.50".
        addGoods(form, new String[][] {{"矿泉水" + run, "3", "2.5"}, {"方便面" + run, "10", "4"}});
        assertTrue(shown(form), shown(form).contains("¥ 47.50"));
        right(form);
        assertEquals("保存成功，是否继续新增？", alert());
        answer(DialogInterface.BUTTON_POSITIVE); // 是: a second order
        pickSupplier(form, sup);
        // The second order is 6 × 2.5 = 15.00.
        addGoods(form, new String[][] {{"矿泉水" + run, "6", "2.5"}});
        right(form);
        answer(DialogInterface.BUTTON_NEGATIVE); // 否: the day's orders of that supplier
        Activity saved = next(form);
        List<String> nos = orderNos(shown(saved));
        assertEquals(shown(saved), 2, nos.size());
        // The list shows the newer order first, so the second order is at index 0 and the first at
        // 1.
        String second = nos.get(0), first = nos.get(1);
        assertTrue(shown(saved).contains("¥ 47.50") && shown(saved).contains("¥ 15.00"));
        right(saved);
        click(saved, R.id.tv_add); // 添加 in the results, the saved form still open: it starts empty
        Activity blank = next(saved);
        assertFalse(shown(blank), shown(blank).contains("矿泉水"));
        pickSupplier(blank, sup);
        scan(blank, "W" + run); // one scan is one, not one per open form
        answer(DialogInterface.BUTTON_POSITIVE);
        // The one line must hold quantity 1, even though the saved form is still open and the
        // lists are static.
        assertEquals("1", PAXinJinHuoActivity.storageInfos.get(0).getQuantity());

        // 操作 → 搜索 by the first order's number
        right(saved);
        click(saved, R.id.tv_search);
        Activity search = next(saved);
        click(search, R.id.re_layout_gongyingshang); // another supplier, then 重置: no supplier filter left
        Activity pick = next(search);
        tapRow(pick, R.id.lv_sign_card_list, "别家" + run);
        returnTo(search, pick);
        right(search);
        type(search, R.id.et_xiaoshouding, first);
        click(search, R.id.ll_reset_btn_container);
        Activity found = next(search);
        // Exactly the first order is found: the number filter applies and the other supplier
        // picked above does not.
        assertEquals(java.util.Collections.singletonList(first), orderNos(shown(found)));

        // its detail → 操作 → 修改: 12 packs of noodles instead of 10
        tapRow(found, R.id.lv_sign_card_list, first);
        Activity detail = next(found);
        assertTrue(shown(detail), shown(detail).contains(sup));
        right(detail);
        click(detail, R.id.tv_update);
        Activity edit = next(detail);
        tapRow(edit, R.id.xinzaixian, "方便面" + run);
        // The noodles become 12 at 4: 3 × 2.5 + 12 × 4 = 7.5 + 48 = 55.50.
        fill(ShadowDialog.getLatestDialog(), "12", "4", R.id.re_layout_btn_ok);
        answer(DialogInterface.BUTTON_POSITIVE);
        right(edit);
        assertEquals("修改成功", alert());
        answer(DialogInterface.BUTTON_POSITIVE);
        // returnTo goes back to detail from the edit screen, and the detail must show the new
        // total.
        returnTo(detail, edit);
        assertTrue(shown(detail), shown(detail).contains("¥ 55.50"));

        // the second order: detail → 操作 → 删除
        tapRow(saved, R.id.lv_sign_card_list, second);
        Activity other = next(saved);
        right(other);
        click(other, R.id.tv_delete);
        assertEquals("您确定删除吗？", alert());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("删除成功", alert());
        answer(DialogInterface.BUTTON_POSITIVE);
        returnTo(saved, other);
        // After deleting, only the first order is left in saved's list, with its edited total.
        assertEquals(java.util.Collections.singletonList(first), orderNos(shown(saved)));
        assertTrue(shown(saved), shown(saved).contains("¥ 55.50"));
    }

    @Test
    public void anOrderNeedsASupplierAndGoodsWithAQuantity() throws Exception {
        Activity main = login(launch());
        String run = run();
        // supplier returns the supplier's number, used at the end to ask the server for its
        // orders.
        String supNo = supplier("空单商" + run);
        goods("饼干" + run, "B" + run);
        Activity list = business(main, JHDD);
        right(list);
        click(list, R.id.tv_add);
        Activity form = next(list);

        right(form);
        assertEquals("请先选择供应商，是否现在选择？", alert());
        answer(DialogInterface.BUTTON_NEGATIVE);
        pickSupplier(form, "空单商" + run);
        right(form);
        assertEquals("请先添加商品，是否现在添加？", alert());
        answer(DialogInterface.BUTTON_POSITIVE); // 是 opens the goods list
        Activity goodsList = next(form);
        tapRow(goodsList, R.id.lv_collection_report_list, "饼干" + run);
        Dialog goods = ShadowDialog.getLatestDialog();
        fill(goods, ".", "5", R.id.re_layout_btn_ok); // a lone point is no quantity
        assertEquals("请输入正确的数字", alert());
        answer(DialogInterface.BUTTON_POSITIVE);
        // A quantity of 0 is accepted by the goods dialog and refused only when the form is saved.
        fill(goods, "0", "5", R.id.re_layout_btn_ok);
        answer(DialogInterface.BUTTON_POSITIVE);
        right(form);
        assertEquals("商品数量不能为0", alert());
        answer(DialogInterface.BUTTON_POSITIVE);
        // The server's reply for this supplier holds no billno, so the refused form saved no
        // order.
        assertFalse(queryOrders(supNo), queryOrders(supNo).contains("billno"));
    }

    @Test
    public void scanningABarcodeAddsThatGoods() throws Exception {
        Activity main = login(launch());
        String run = run();
        supplier("扫码商" + run);
        goods("牛奶" + run, "N" + run);
        Activity list = business(main, JHDD);
        right(list);
        click(list, R.id.tv_add);
        Activity form = next(list);
        pickSupplier(form, "扫码商" + run);

        scan(form, "N" + run);
        // A match shows an alert naming the goods, which must be answered before the next scan.
        assertEquals("牛奶" + run + "添加成功", alert());
        answer(DialogInterface.BUTTON_POSITIVE);
        scan(form, "N" + run); // the same code again: one more
        answer(DialogInterface.BUTTON_POSITIVE);
        // Scanning the same code twice raises the one line to 2 instead of adding a second line.
        assertEquals(1, PAXinJinHuoActivity.storageInfos.size());
        assertEquals("2", PAXinJinHuoActivity.storageInfos.get(0).getQuantity());
        assertTrue(shown(form), shown(form).contains("牛奶" + run));

        // "X" + run matches no goods, so the not-found alert shows.
        scan(form, "X" + run);
        assertEquals("未找到该商品", alert());
    }

    @Test
    public void onlineOrderReachesTheSupplierWhoRejectsThenConfirmsIt() throws Exception {
        Activity main = login(launch());
        String run = run();
        // the supplier uses the app too: each side has the other under its fortune number
        String b = otherUser();
        // customer_type is 0 on b's side and 1 on the demo user's side, where b is entered as the
        // supplier.
        api(b, "trade/newCustomer", "{\"customer_name\":\"演示商行\",\"customer_type\":\"0\",\"fortune_num\":\"" + fortune(token()) + "\"}");
        api(b, "trade/productEdit", "{\"name\":\"红茶" + run + "\",\"number\":\"H" + run + "\",\"spustr\":\"箱\"}");
        String sup = "茶厂" + run;
        api(token(), "trade/newCustomer", "{\"customer_name\":\"" + sup + "\",\"customer_type\":\"1\",\"fortune_num\":\"" + fortune(b) + "\"}");

        Activity list = business(main, ZXDH);
        right(list);
        click(list, R.id.tv_add);
        Activity form = next(list);
        pickSupplier(form, sup);
        // 20 × 8 = 160, the amount the supplier sees.
        addGoods(form, new String[][] {{"红茶" + run, "20", "8"}}); // the supplier's goods
        right(form);
        assertEquals("保存成功，是否立即发送给供应商？", alert());
        answer(DialogInterface.BUTTON_POSITIVE); // 立即发送
        assertEquals("发送成功，是否继续新增？", alert());
        answer(DialogInterface.BUTTON_NEGATIVE);
        Activity sent = next(form);
        String no = orderNos(shown(sent)).get(0);

        // it is in the supplier's 在线确认订单; the supplier rejects it
        JsonObject incoming = api(b, "purchase/customer", "{}").getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals(no, incoming.get("billno").getAsString());
        assertEquals("160", incoming.get("amount").getAsString());
        // func_type N rejects with a reason; the same call with Y confirms below.
        api(b, "purchase/reject", "{\"id_no\":\"" + incoming.get("billid").getAsString() + "\",\"func_type\":\"N\",\"reject_detail\":\"红茶缺货，请改订10箱\"}");

        Activity detail = onlineDetail(main, no);
        // badge reads the status drawable: the refuse badge now, the confirmed one after the
        // second reply.
        assertEquals(R.drawable.ce_pa_refuse, badge(detail));
        detail.findViewById(R.id.re_layout_zd_status).performClick();
        idle();
        Activity reason = next(detail);
        assertTrue(shown(reason), shown(reason).contains("红茶缺货，请改订10箱"));

        // 操作 → 修改: 10 boxes, 立即发送
        right(detail);
        click(detail, R.id.tv_update);
        Activity edit = next(detail);
        tapRow(edit, R.id.xinzaixian, "红茶" + run);
        // 10 × 8 = 80, the amount b then sees.
        fill(ShadowDialog.getLatestDialog(), "10", "8", R.id.re_layout_btn_ok);
        answer(DialogInterface.BUTTON_POSITIVE);
        right(edit);
        assertEquals("保存成功，是否立即发送给供应商？", alert());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("订单发送成功", alert());
        answer(DialogInterface.BUTTON_POSITIVE);

        incoming = api(b, "purchase/customer", "{}").getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals("80", incoming.get("amount").getAsString());
        api(b, "purchase/reject", "{\"id_no\":\"" + incoming.get("billid").getAsString() + "\",\"func_type\":\"Y\"}");
        detail = onlineDetail(main, no);
        assertEquals(R.drawable.ce_pa_yique_ren, badge(detail));
        assertTrue(shown(detail), shown(detail).contains("¥ 80.00"));

        // confirmed and unpaid: 待付款 lists it, also under 操作 → 查在线订货
        Activity toPay = business(main, DFK);
        // Once confirmed, the unpaid order appears in 待付款.
        assertTrue(shown(toPay), orderNos(shown(toPay)).contains(no));
        right(toPay);
        click(toPay, R.id.tv_search_zaixian);
        Activity search = next(toPay);
        click(search, R.id.ll_reset_btn_container);
        Activity found = next(search);
        assertTrue(shown(found), orderNos(shown(found)).contains(no));
    }

    @Test
    public void anOrderPaidOnlineIsPaidAndLeavesToPay() throws Exception {
        Activity main = login(launch());
        String run = run();
        String sup = "付款商" + run;
        String supNo = supplier(sup);
        goods("白糖" + run, "T" + run);
        // order adds through the server an order of 5 at 6, total 30, which the payment below
        // settles.
        String no = order(supNo, "T" + run, "5", "6");

        // 待付款 lists it, also when searched for by its number (操作 → 进货)
        Activity toPay = business(main, DFK);
        assertTrue(shown(toPay), orderNos(shown(toPay)).contains(no));
        right(toPay);
        click(toPay, R.id.tv_search_jinhuo);
        Activity search = next(toPay);
        type(search, R.id.et_xiaoshouding, no);
        click(search, R.id.ll_reset_btn_container);
        Activity found = next(search);
        assertEquals(java.util.Collections.singletonList(no), orderNos(shown(found)));

        // 订单付款: the 一账通 password first, then order, payer account, a new payee account, amount
        Activity pay = payment(main);
        click(pay, R.id.layout_choose_order);
        Activity orders = next(pay);
        tapRow(orders, R.id.lv_sign_card_list, no);
        returnTo(pay, orders);
        assertTrue(shown(pay), shown(pay).contains("¥ 30.00"));
        click(pay, R.id.re_layout_pay_online);
        Activity payers = next(pay);
        // The payer account is picked from the list by its number.
        tapRow(payers, R.id.lv_sign_card_list, "6230580000000001");
        returnTo(pay, payers);
        click(pay, R.id.re_layout_receipt_online);
        Activity payees = next(pay);
        right(payees);
        Activity add = next(payees);
        type(add, R.id.et_accont_name, sup);
        type(add, R.id.et_bank_account, "6222000011112222");
        type(add, R.id.et_open_bank, "工商银行深圳分行");
        click(add, R.id.layout_account_type);
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 借记卡
        idle();
        right(add);
        assertEquals("新增成功！", alert());
        answer(DialogInterface.BUTTON_POSITIVE);
        returnTo(payees, add);
        tapRow(payees, R.id.lv_sign_card_list, "6222000011112222");
        returnTo(pay, payees);
        type(pay, R.id.et_transfer_amount, "30");
        click(pay, R.id.tv_next_btn);
        // getNextStartedActivity takes the pay intent; its url carries the payee account and the
        // amount as query parameters.
        Intent web = Shadows.shadowOf(pay).getNextStartedActivity();
        assertEquals(PayWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url"), web.getStringExtra("url").contains("toAccountNumber=6222000011112222&transferAmount=30"));
        // Starting the pay page finishes the payment screen.
        assertTrue(pay.isFinishing());

        // paid: the order says so and 待付款 no longer lists it
        Activity all = business(main, JHDD);
        // rowOf must show the order as paid in the full list, and 待付款 must no longer list it.
        assertTrue(shown(all), rowOf(all, no).contains("已付款"));
        toPay = business(main, DFK);
        assertFalse(shown(toPay), orderNos(shown(toPay)).contains(no));
    }

    @Test
    public void paymentRefusesMoreThanIsOwedAndCashPayeeAccounts() throws Exception {
        Activity main = login(launch());
        String run = run();
        String sup = "现金商" + run;
        String supNo = supplier(sup);
        goods("红糖" + run, "R" + run);
        String no = order(supNo, "R" + run, "2", "10");
        // An account numbered CASH + run is added to the supplier through fund/editaccount, with
        // bank_type 0 and oper_type A; the payee list must refuse it below.
        api(token(), "fund/editaccount", "{\"id\":\"" + supNo + "\",\"oper_type\":\"A\",\"list\":[{\"name\":\"" + sup
                + "\",\"bank_no\":\"CASH" + run + "\",\"bank_name\":\"柜台\",\"bank_type\":\"0\",\"fid\":\"0\"}]}");

        Activity pay = payment(main);
        click(pay, R.id.re_layout_receipt_online);
        // Choosing a payee before an order is refused with an alert.
        assertEquals("请先择支付订单！", alert());
        answer(DialogInterface.BUTTON_POSITIVE);
        click(pay, R.id.layout_choose_order);
        Activity orders = next(pay);
        tapRow(orders, R.id.lv_sign_card_list, no);
        returnTo(pay, orders);
        // 2 × 10 = 20 is owed, so 20.01 is one cent more than that and is refused.
        type(pay, R.id.et_transfer_amount, "20.01");
        click(pay, R.id.tv_next_btn);
        assertEquals("本次付款不能大于应付金额！", alert());
        answer(DialogInterface.BUTTON_POSITIVE);
        click(pay, R.id.re_layout_receipt_online);
        Activity payees = next(pay);
        tapRow(payees, R.id.lv_sign_card_list, "CASH" + run);
        assertEquals("现金账户不可以网络支付!", alert());
        // The payee list stays open after the refusal, so another account can be picked.
        assertFalse(payees.isFinishing());
    }
}
