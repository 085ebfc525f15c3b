/*
 * Drives the 管生意 business screens end to end under Robolectric, checked against data the tests
 * create themselves. Each test logs in, then creates goods, customers, suppliers and orders whose
 * names carry a run() suffix, so one run's rows never match another's. It walks the screens
 * through next, tapRow and returnTo, and compares what they show with sums worked out from those
 * orders. Some figures are read back through api calls to the fund and trade endpoints. addLine
 * and writeOff are shared by the slip tests and act on whatever screen or dialog was opened last,
 * so the order of their calls matters.
 */
package com.bank.pingan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.view.PieChartView;

/** The 管生意 dashboard, receipt and payment slips, reports, stock. */
public class FundsTest extends BusinessTest {

    @Test
    public void dashboardShowsTheCompanyAndTheMonthsReceiptsAndPayments() throws Exception {
        Activity main = login(launch());
        // img3 is the tab whose page carries the company name, the 财富号 and the month's pie chart;
        // idle lets its loading finish before shown reads it.
        main.findViewById(R.id.img3).performClick();
        idle();
        JsonObject before = api(token(), "trade/synchronize", "{}");
        assertTrue(shown(main), shown(main).contains("演示商行"));
        assertTrue(shown(main), shown(main).contains("财富号:" + before.get("fortune_num").getAsString()));

        // the day's business: a sale of 40 and a purchase of 30 count once collected and paid
        String run = run();
        goods("茶叶" + run, "Y" + run);
        String sold = sale(customer("看板客户" + run), "Y" + run, "2", "20");
        String bought = order(supplier("看板供应商" + run), "Y" + run, "3", "10");
        // The whole response is compared as a string, so any field that moves before the slips are
        // posted fails the test, not just the two totals.
        assertEquals(before.toString(), api(token(), "trade/synchronize", "{}").toString());
        // sale and order return bill numbers, which are written off here in full: 2 × 20 = 40
        // collected and 3 × 10 = 30 paid.
        api(token(), "fund/gathering", "{\"list\":[{\"bill_no\":\"" + sold + "\",\"rp_amount\":\"40\"}]}");
        api(token(), "fund/paynumber", "{\"list\":[{\"bill_no\":\"" + bought + "\",\"rp_amount\":\"30\"}]}");
        JsonObject now = api(token(), "trade/synchronize", "{}");
        assertEquals(new BigDecimal(before.get("receiv_total").getAsString()).add(new BigDecimal("40")),
                new BigDecimal(now.get("receiv_total").getAsString()));
        assertEquals(new BigDecimal(before.get("pay_total").getAsString()).add(new BigDecimal("30")),
                new BigDecimal(now.get("pay_total").getAsString()));

        // back on 管生意 a minute later the figures are fetched again
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        // Pausing and resuming through Instrumentation runs the activity's lifecycle callbacks,
        // which is how the page refetches after the clock has been advanced.
        Instrumentation in = new Instrumentation();
        in.callActivityOnPause(main);
        in.callActivityOnResume(main);
        idle();
        List<String> labels = new ArrayList<String>();
        // Slice labels are gathered in chart order: the first must be the month's receipts and the
        // second the month's payments.
        for (SliceValue v : ((PieChartView) main.findViewById(R.id.pie_chart)).getPieChartData().getValues()) {
            labels.add(String.valueOf(v.getLabelAsChars()));
        }
        BigDecimal collect = new BigDecimal(now.get("receiv_total").getAsString());
        BigDecimal pay = new BigDecimal(now.get("pay_total").getAsString());
        // The expected text joins BigDecimal.toString() of the server's value, so the label must
        // keep the server's scale, e.g. "40.00" and not "40".
        assertEquals(labels.toString(), "本月收款:" + collect, labels.get(0));
        assertEquals("本月付款:" + pay, labels.get(1));
        // The centre text is the net of the two totals; for example, receipts of 140 and payments
        // of 30 must show "110".
        assertEquals(collect.subtract(pay).toString(),
                String.valueOf(((PieChartView) main.findViewById(R.id.pie_chart)).getPieChartData().getCenterText2()));
    }

    @Test
    public void stockIsWhatWasPurchasedLessWhatWasSold() throws Exception {
        Activity main = login(launch());
        String run = run();
        goods("酱油" + run, "J" + run);
        String supNo = supplier("酱油厂" + run);
        // Two purchases at 3 and one sale at 5: 10 + 5 − 4 leaves 11 boxes, worth 11 × 3.00 = 33
        // at the purchase price.
        order(supNo, "J" + run, "10", "3");
        order(supNo, "J" + run, "5", "3");
        sale(customer("酱油客户" + run), "J" + run, "4", "5");

        Activity stock = business(main, KCBB);
        right(stock); // 查询: one goods
        Activity goodsList = next(stock);
        tapRow(goodsList, R.id.lv_collection_report_list, "酱油" + run);
        returnTo(stock, goodsList);
        String row = shown(stock);
        assertTrue(row, row.contains("商品：酱油" + run));
        assertTrue(row, row.contains("11箱"));
        assertTrue(row, row.contains("进 3.00"));
        assertTrue(row, row.contains("销 5.00"));
        assertTrue(row, row.contains("33"));

        // the quantity opens the goods' stock per warehouse
        AdapterView<?> list = (AdapterView<?>) stock.findViewById(R.id.lv_kucun_list);
        // getView(i, null, list) builds a fresh row view for each position, and only the row
        // naming this run's goods gets its quantity tapped.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            if (textsOf(v).contains("酱油" + run)) v.findViewById(R.id.quantity_layout).performClick();
        }
        // idle runs the click's work before next picks up the screen it started.
        idle();
        Activity detail = next(stock);
        String shown = shown(detail);
        assertTrue(shown, shown.contains("J" + run + "/酱油" + run + "/箱"));
        assertTrue(shown, shown.contains("默认仓库"));
        assertTrue(shown, shown.contains("11"));
    }

    @Test
    public void purchaseAndSalesReportsSumThePeriodsOrders() throws Exception {
        Activity main = login(launch());
        String run = run();
        goods("香油" + run, "X" + run);
        goods("花椒" + run, "H" + run);
        String sup = "调料厂" + run;
        String supNo = supplier(sup);
        // 香油 is 10 × 3 + 5 × 2 = 40 over 15 units, and 花椒 is 1 × 7.5 = 7.50, so the purchase total
        // is 47.50.
        order(supNo, "X" + run, "10", "3");
        order(supNo, "X" + run, "5", "2");
        order(supNo, "H" + run, "1", "7.5");
        String cust = "饭店" + run;
        String custNo = customer(cust);
        sale(custNo, "X" + run, "4", "6");
        sale(custNo, "X" + run, "1", "6");

        Activity report = business(main, JHBB);
        right(report);
        Activity search = next(report);
        // Picking the supplier narrows the report to this run's orders, and ll_reset_btn_container
        // then runs the query.
        click(search, R.id.layout_kehu);
        Activity pick = next(search);
        tapRow(pick, R.id.lv_sign_card_list, sup);
        returnTo(search, pick);
        click(search, R.id.ll_reset_btn_container);
        Activity result = next(search);
        String shown = shown(result);
        assertTrue(shown, shown.contains(sup));
        assertTrue(shown, rowOf(result, "香油" + run).contains("15"));
        assertTrue(shown, rowOf(result, "香油" + run).contains("¥ 40.00"));
        assertTrue(shown, rowOf(result, "花椒" + run).contains("¥ 7.50"));
        // Either layout passes: label and total on adjacent lines, or the total alone.
        assertTrue(shown, shown.contains("进货金额合计:\n¥ 47.50") || shown.contains("¥ 47.50"));

        // The same steps on the sales report: 香油 sold 4 × 6 + 1 × 6 = 30, the only goods sold, so
        // 30.00 is both its row and the total.
        report = business(main, XSBB);
        right(report);
        search = next(report);
        click(search, R.id.layout_kehu);
        pick = next(search);
        tapRow(pick, R.id.lv_sign_card_list, cust);
        returnTo(search, pick);
        click(search, R.id.ll_reset_btn_container);
        result = next(search);
        shown = shown(result);
        assertTrue(shown, shown.contains(cust));
        assertTrue(shown, rowOf(result, "香油" + run).contains("¥ 30.00"));
        assertTrue(shown, shown.contains("¥ 30.00"));
    }

    @Test
    public void aReceiptWrittenOffAgainstASaleLowersThatCustomersDebt() throws Exception {
        Activity main = login(launch());
        String run = run();
        goods("醋" + run, "C" + run);
        String cust = "收款客户" + run;
        String custNo = customer(cust);
        // 4 × 25 = 100, the debt the 欠款 report must show before any receipt.
        String saleNo = sale(custNo, "C" + run, "4", "25");
        Activity debts = business(main, QKD);
        assertTrue(shown(debts), rowOf(debts, cust).contains("100.00"));

        // 收款单 → 操作 → 添加: the payer, a line of 60 in cash for goods, written off against the sale
        Activity slips = business(main, SKD);
        right(slips);
        click(slips, R.id.tv_add);
        Activity edit = next(slips);
        // The payer must be chosen before addLine; the next test shows that 添加 is refused without
        // one.
        edit.findViewById(R.id.relative_edit_ren).performClick();
        idle();
        Activity pick = next(edit);
        tapRow(pick, R.id.lv_sign_card_list, cust);
        returnTo(edit, pick);
        addLine(edit, "货款", "现金账户", "60");
        assertTrue(shown(edit), shown(edit).contains("现金账户"));
        click(edit, R.id.add_hexiao);
        Activity check = next(edit);
        tapRow(check, R.id.lv_sign_card_list, saleNo);
        // The amount dialog opened by tapping the sale is the latest one, which writeOff fills.
        writeOff("60");
        assertTrue(shown(check), rowOf(check, saleNo).contains("¥ 60.00"));
        right(edit);
        assertEquals("保存成功，是否继续新增？", alert());
        // The negative answer declines another new slip, so the edit screen closes and returnTo
        // hands control back to the list.
        answer(DialogInterface.BUTTON_NEGATIVE);
        returnTo(slips, edit);
        String row = rowOf(slips, cust);
        assertTrue(row, row.contains("¥ 60.00"));

        // its detail shows the line and, under 本单核销, the write-off
        tapRow(slips, R.id.lv_sign_card_list, cust);
        Activity detail = next(slips);
        // Label and amount sit in adjacent text views, so they read as one line-broken string.
        assertTrue(shown(detail), shown(detail).contains("收款总额\n¥ 60.00"));
        assertTrue(shown(detail), shown(detail).contains("现金账户"));
        click(detail, R.id.re_layout_bdhxiao);
        Activity written = next(detail);
        assertTrue(shown(written), rowOf(written, saleNo).contains("¥ 60.00"));

        // 欠款报表: 100 − 60
        debts = business(main, QKD);
        assertTrue(shown(debts), rowOf(debts, cust).contains("40.00"));

        // 查收查付: what that customer paid in the period
        right(slips);
        click(slips, R.id.tv_search);
        Activity capital = next(slips);
        click(capital, R.id.layout_kehu);
        Activity customers = next(capital);
        tapRow(customers, R.id.lv_sign_card_list, cust);
        returnTo(capital, customers);
        click(capital, R.id.ll_reset_btn_container);
        Activity capitalResult = next(capital);
        assertTrue(shown(capitalResult), rowOf(capitalResult, cust).contains("¥ 60.00"));
    }

    @Test
    public void aSlipNeedsAPayerAndALineAndWritesOffNoMoreThanItHolds() throws Exception {
        Activity main = login(launch());
        String run = run();
        goods("盐" + run, "S" + run);
        String cust = "核销客户" + run;
        String custNo = customer(cust);
        String saleNo = sale(custNo, "S" + run, "10", "10");
        Activity slips = business(main, SKD);
        right(slips);
        click(slips, R.id.tv_add);
        Activity edit = next(slips);

        // Saving with no line at all is checked first, then adding a line with no payer; both
        // alerts are dismissed with the positive button.
        right(edit);
        assertEquals("请先点击下方‘添加’按钮，添加一条付款记录。", alert());
        answer(DialogInterface.BUTTON_POSITIVE);
        click(edit, R.id.add_shoufukuan);
        assertEquals("请选择付款人", alert());
        answer(DialogInterface.BUTTON_POSITIVE);

        edit.findViewById(R.id.relative_edit_ren).performClick();
        idle();
        Activity pick = next(edit);
        tapRow(pick, R.id.lv_sign_card_list, cust);
        returnTo(edit, pick);
        addLine(edit, "货款", "现金账户", "30");
        click(edit, R.id.add_hexiao);
        Activity check = next(edit);
        tapRow(check, R.id.lv_sign_card_list, saleNo);
        // The sale is 10 × 10 = 100, but the slip holds only 30, so 50 is refused with a toast and
        // nothing is written off.
        writeOff("50");
        assertEquals("你输入的核销金额不能大于剩于核销金额。", String.valueOf(ShadowToast.getTextOfLatestToast()));

        // a second line shows on top; a long press on it → 编辑: 300 is saved on that line
        addLine(edit, "货款", "平安银行基本户", "200");
        AdapterView<?> lines = (AdapterView<?>) edit.findViewById(R.id.list_edit_shoufukuan);
        // The long-press listener is invoked directly at position 1, and the saved accounts below
        // show which line took the edit: the bank line goes from 200 to 300.
        lines.getOnItemLongClickListener().onItemLongClick(lines, null, 1, 1);
        // Item 0 of the long-press menu is 编辑.
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle();
        Activity line = next(edit);
        type(line, R.id.ed_fukuanPayment, "300");
        click(line, R.id.re_layout_btn_ok);
        // The dialog that follows the edit is confirmed with its but_ok button, as in addLine.
        ShadowDialog.getLatestDialog().findViewById(R.id.but_ok).performClick();
        idle();
        right(edit);
        answer(DialogInterface.BUTTON_NEGATIVE);
        // custNo is new in this run, so this list holds only the slip just saved, and its first
        // entry is that slip.
        String billid = api(token(), "fund/paymentlist", "{\"oper_type\":\"R\",\"customer_no\":\"" + custNo + "\"}")
                .getAsJsonArray("list").get(0).getAsJsonObject().get("billid").getAsString();
        List<String> saved = new ArrayList<String>();
        for (com.google.gson.JsonElement a : api(token(), "fund/paymentdetail", "{\"billid\":\"" + billid + "\"}").getAsJsonArray("accounts_list")) {
            saved.add(a.getAsJsonObject().get("acct_name").getAsString() + " " + a.getAsJsonObject().get("acct_payment").getAsString());
        }
        // Sorting makes the check independent of the order in which the server lists the accounts.
        java.util.Collections.sort(saved);
        assertEquals("[平安银行基本户 300, 现金账户 30]", saved.toString());

        // an amount in the hundreds of thousands keeps its cents when written off
        String bigNo = sale(custNo, "S" + run, "1", "300000.01");
        right(slips);
        click(slips, R.id.tv_add);
        edit = next(slips);
        edit.findViewById(R.id.relative_edit_ren).performClick();
        idle();
        pick = next(edit);
        tapRow(pick, R.id.lv_sign_card_list, cust);
        returnTo(edit, pick);
        addLine(edit, "货款", "现金账户", "300000.01");
        click(edit, R.id.add_hexiao);
        check = next(edit);
        tapRow(check, R.id.lv_sign_card_list, bigNo);
        writeOff("300000.01");
        // The amount is shown with thousands grouping and both cents: 300000.01 becomes
        // 300,000.01.
        assertTrue(shown(check), rowOf(check, bigNo).contains("本次核销 \n¥ 300,000.01"));
    }

    // ------------------------------------------------------------------ steps

    /** On a slip: 添加 → 款项用途, 结算账户, amount, 确定. */
    static void addLine(Activity edit, String fund, String account, String amount) {
        // Each picker is a screen of its own, and its choice comes back through returnTo before
        // the next field is filled.
        click(edit, R.id.add_shoufukuan);
        Activity line = next(edit);
        click(line, R.id.tv_fund_name);
        Activity funds = next(line);
        tapRow(funds, R.id.lv_sign_card_list, fund);
        returnTo(line, funds);
        click(line, R.id.tv_acctName);
        Activity accounts = next(line);
        tapRow(accounts, R.id.lv_sign_card_list, account);
        returnTo(line, accounts);
        type(line, R.id.ed_fukuanPayment, amount);
        click(line, R.id.re_layout_btn_ok);
        // The latest dialog is taken to be the one the 确定 tap opened; its message is checked
        // before it is closed.
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("添加成功", ((TextView) done.findViewById(R.id.tv_msg)).getText().toString());
        done.findViewById(R.id.but_ok).performClick();
        idle();
    }

    /** In the write-off list's amount dialog: the amount, 确定. */
    static void writeOff(String amount) {
        // This relies on the amount dialog being the most recent dialog, which is why callers tap
        // the bill's row just before calling.
        Dialog d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.edit_hexiao_money)).setText(amount);
        d.findViewById(R.id.tv_hexiaoMoney_OK).performClick();
        idle();
    }
}
