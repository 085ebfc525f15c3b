package com.bank.pingan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.pingan.bank.apps.cejmodule.busi.writeoffs.WriteOffsAlgorithm;
import com.pingan.bank.apps.cejmodule.helper.DatabaseHelper;
import com.pingan.bank.apps.cejmodule.model.Bill;
import com.pingan.bank.apps.cejmodule.model.CashFlow;
import com.pingan.bank.apps.cejmodule.model.WriteOff;
import com.pingan.bank.apps.cejmodule.services.StatisticsService;
import com.pingan.bank.apps.cejmodule.ui.PABillingCategoryActivity;
import com.pingan.bank.apps.cejmodule.ui.PAContactActivity;
import com.pingan.bank.apps.cejmodule.ui.PAJishoukuanActivity;
import com.pingan.bank.apps.cejmodule.ui.PAJiyibiActivity;
import com.pingan.bank.apps.cejmodule.ui.PALocalBillingActivity;
import com.pingan.bank.apps.cejmodule.ui.PAOweActivity;
import com.pingan.bank.apps.cejmodule.ui.PAPictureShowActivity;
import com.pingan.bank.apps.cejmodule.ui.PAQianKuanDetailsActivity;
import com.pingan.bank.apps.cejmodule.ui.PAQianZhaiDetailsActivity;
import com.pingan.bank.apps.cejmodule.ui.PAWoqianshuiqianActivity;
import com.pingan.bank.apps.cejmodule.ui.PAXinzengContactActivity;
import com.pingan.bank.apps.cejmodule.ui.PAZiJinLiuShuiActivity;
import com.pingan.bank.apps.cejmodule.ui.PAZiJinLiuShuiDangriActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

/**
 * The local ledger (发现 → 随时记帐本): debts, receipts and payments kept on the phone in SQLite
 * through ORMLite, no login needed.
 */
public class LedgerTest extends AppTest {

    /**
     * ORMLite keeps its helper for the whole JVM: drop it, so that this test's ledger is a new,
     * empty database in this test's data directory.
     */
    @Before
    public void newLedger() {
        closeLedgerDatabase();
    }

    /** The ledger opens without a login and offers its entries. */
    @Test
    public void homeOpensWithoutLoginAndOffersItsEntries() {
        Activity main = launch();
        Activity home = ledgerHome(main);
        String shown = shown(home);
        for (String s : new String[] {"随时记账本", "收款助手", "逾期预警", "主动收款", "发起收款", "发起付款", "备份与恢复",
                "应收款（共0笔）", "应付款（共0笔）", "立即收款", "立即付款"}) {
            assertTrue(s + " missing in\n" + shown, shown.contains(s));
        }
        assertEquals("0.00", text(home, R.id.homebill_yingshouqiankuanAmount));
        assertEquals("0.00", text(home, R.id.homebill_dangqianyue));

        // 记一笔 offers the four records; back closes the choice again
        home.findViewById(R.id.title_right_txt).performClick();
        assertTrue(shown(home), shown(home).contains("记应收\n记应付\n记收款\n记付款"));
        home.onBackPressed();
        assertEquals(View.GONE, home.findViewById(R.id.ui_jiyibi_choose_layout).getVisibility());
        assertFalse(home.isFinishing());

        // 备份与恢复 opens its choice; the payables list is empty
        gridItem(home, 5);
        assertEquals(View.VISIBLE, home.findViewById(R.id.ui_backup_revover_choose_layout).getVisibility());
        home.findViewById(R.id.backup_cancel_btn).performClick();
        home.findViewById(R.id.homebill_yingfuqianzhaiAmount).performClick();
        PAWoqianshuiqianActivity payables = go(home);
        assertTrue(shown(payables), shown(payables).contains("应付欠款\n") && shown(payables).contains("暂无记录"));
    }

    /**
     * A new user's ledger: a new contact with two receivables, a payable
     * for another, a partial receipt and a payment; the totals, the details and the day's cash
     * flow follow, and all is still there after the app restarts.
     */
    @Test
    public void recordsDebtsReceiptAndPaymentAndSeesTotalsDetailsAndCashFlow() throws Exception {
        Activity main = launch();
        Activity home = ledgerHome(main);

        // 记应收 100 for a new contact 张三, with a category and a photo of the IOU
        PAJiyibiActivity jiyibi = record(home, R.id.bill_jiyingshou);
        assertEquals("记应收", text(jiyibi, R.id.title_title));
        newContact(jiyibi, R.id.jiyibi_qiankuanren_layout, "张三", "13800000001");
        assertEquals("张三", text(jiyibi, R.id.jiyibi_qiankuanren));
        type(jiyibi, R.id.jiyibi_moneyt, "100");
        jiyibi.findViewById(R.id.jiyibi_leibie_layout).performClick();
        PABillingCategoryActivity category = go(jiyibi);
        ListView categories = (ListView) category.findViewById(R.id.lv_outstanding_account);
        shown(category);
        categories.performItemClick(categories.getChildAt(1), 1, 1);
        back(category, jiyibi);
        assertEquals("借款", text(jiyibi, R.id.jiyibi_leibie));
        attachPhoto(jiyibi);
        jiyibi.findViewById(R.id.jiyibi_img_1).performClick();
        jiyibi.findViewById(R.id.tv_preview_btn).performClick();
        PAPictureShowActivity picture = go(jiyibi);
        assertEquals("照片预览", text(picture, R.id.title_title));
        save(jiyibi);
        assertTrue("the overdue statistics run again after a record", started(StatisticsService.class));

        // 记应收 200 for the same contact, picked from the list
        jiyibi = record(home, R.id.bill_jiyingshou);
        pickContact(jiyibi, R.id.jiyibi_qiankuanren_layout, "张三");
        type(jiyibi, R.id.jiyibi_moneyt, "200");
        save(jiyibi);

        // 记应付 50 for another contact, 李四 (a creditor needs no phone number)
        jiyibi = record(home, R.id.bill_jiyingfu);
        assertEquals("债主", text(jiyibi, R.id.lable_tv2));
        newContact(jiyibi, R.id.jiyibi_qiankuanren_layout, "李四", "");
        type(jiyibi, R.id.jiyibi_moneyt, "50");
        save(jiyibi);

        // 记收款 30 from 张三 and 记付款 20 to 李四
        PAJishoukuanActivity cash = record(home, R.id.bill_jishoukuan);
        pickContact(cash, R.id.jishoukuan_shoukuanren_layout, "张三");
        type(cash, R.id.jishoukuan_jine, "30");
        save(cash);
        cash = record(home, R.id.bill_jifukuan);
        assertEquals("收款人:", text(cash, R.id.shoukuanren_label));
        pickContact(cash, R.id.jishoukuan_shoukuanren_layout, "李四");
        type(cash, R.id.jishoukuan_jine, "20");
        save(cash);

        home = ledgerHome(main);
        assertEquals("270.00", text(home, R.id.homebill_yingshouqiankuanAmount));
        assertEquals("30.00", text(home, R.id.homebill_yingfuqianzhaiAmount));
        assertEquals("10.00", text(home, R.id.homebill_dangqianyue));
        assertEquals("应收款（共2笔）", text(home, R.id.homebill_txtv_yingshouqiankuan));
        assertEquals("应付款（共1笔）", text(home, R.id.homebill_txtv_yingfukuan));

        // 应收: one debtor owing 270; his detail: 300 owed, 30 received, the two bills, the receipt
        home.findViewById(R.id.homebill_yingshouqiankuanAmount).performClick();
        PAOweActivity owe = go(home);
        assertEquals("¥ 270.00", text(owe, R.id.tv_total_money));
        assertEquals("1", text(owe, R.id.tv_total_pepole));
        assertTrue(shown(owe), shown(owe).contains("张三\n¥ 270.00"));
        ListView list = (ListView) owe.findViewById(R.id.lv_owe_list);
        list.performItemClick(list.getChildAt(1), 1, 1);
        PAQianKuanDetailsActivity detail = go(owe);
        assertEquals("张三", text(detail, R.id.title_title));
        assertEquals("¥ 300.00 元", text(detail, R.id.qiankuan_amount));
        assertEquals("¥ 30.00 元", text(detail, R.id.qiankuan_paid_amount));
        assertEquals("¥ 270.00 元", text(detail, R.id.qiankuan_remain_amount));
        detail.findViewById(R.id.qiankuan_mingxi).performClick();
        String bills = until(detail, "¥ 200.00 元");
        assertTrue(bills, bills.contains("欠款\n¥ 100.00 元\n已收\n¥ 30.00 元\n坏账\n¥ 0.00 元\n未收\n¥ 70.00 元"));
        assertTrue(bills, bills.contains("欠款\n¥ 200.00 元\n已收\n¥ 0.00 元\n坏账\n¥ 0.00 元\n未收\n¥ 200.00 元"));
        detail.findViewById(R.id.shoukuan_mingxi).performClick();
        until(detail, "收款\n¥ 30.00");

        // 应付: 李四, owed 50, 20 paid
        home.findViewById(R.id.homebill_yingfuqianzhaiAmount).performClick();
        PAWoqianshuiqianActivity payables = go(home);
        assertEquals("¥ 30.00", text(payables, R.id.tv_total_money));
        assertTrue(shown(payables), shown(payables).contains("李四\n¥ 30.00"));
        list = (ListView) payables.findViewById(R.id.lv_owe_list);
        list.performItemClick(list.getChildAt(1), 1, 1);
        PAQianZhaiDetailsActivity owed = go(payables);
        assertEquals("¥ 50.00 元", text(owed, R.id.qianzhai_amount));
        assertTrue(text(owed, R.id.qianzhai_remain_amount), text(owed, R.id.qianzhai_remain_amount).startsWith("¥ 30.00"));

        // 当前余额 → the cash flow: today 30 in, 20 out; the day's list of receipts and payments
        home.findViewById(R.id.homebill_dangqianyue).performClick();
        PAZiJinLiuShuiActivity flow = go(home);
        assertEquals("¥ 30.00", text(flow, R.id.liushui_today_shou));
        assertEquals("¥ 20.00", text(flow, R.id.liushui_today_zhi));
        assertEquals("¥ 10.00", text(flow, R.id.zijinliushui_dangqianyue));
        flow.findViewById(R.id.zijinliushui_dangri_layout).performClick();
        PAZiJinLiuShuiDangriActivity day = go(flow);
        assertEquals("当日资金流水", text(day, R.id.title_title));
        assertEquals("收款: ¥30.00", text(day, R.id.zijinliushui_shoukuan_amount));
        assertEquals("支付: ¥20.00", text(day, R.id.zijinliushui_zhifu_amount));
        assertTrue(shown(day), shown(day).contains("收到\n¥ 30.00 元"));
        day.findViewById(R.id.zijinliushui_zhifu_amount).performClick();
        until(day, "支付\n¥ 20.00 元");
        day.findViewById(R.id.zijinliushui_shangyiri_layout).performClick();
        assertEquals("没有上一日数据", ShadowToast.getTextOfLatestToast());

        // the app restarts: the ledger is read back from its database file
        closeLedgerDatabase();
        main = restart();
        home = ledgerHome(main);
        assertEquals("270.00", text(home, R.id.homebill_yingshouqiankuanAmount));
        assertEquals("30.00", text(home, R.id.homebill_yingfuqianzhaiAmount));
        assertEquals("10.00", text(home, R.id.homebill_dangqianyue));
    }

    /** The ledger's contacts — picked from the phone's contacts or added by hand, each once. */
    @Test
    public void contactsArePickedFromThePhoneOrAddedOnce() {
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        Activity main = launch();
        Activity home = ledgerHome(main);
        gridItem(home, 3); // 发起收款
        PAContactActivity contacts = go(home);
        assertEquals("欠款人", text(contacts, R.id.title_title));

        contacts.findViewById(R.id.shoujitongxunlu).performClick();
        Intent pick = Shadows.shadowOf(contacts).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri chosen = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7");
        Shadows.shadowOf(contacts).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(chosen));
        assertEquals("添加欠款人成功！", ShadowToast.getTextOfLatestToast());
        until(contacts, "王五");
        // the same contact again is refused
        Shadows.shadowOf(contacts).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(chosen));
        assertEquals("此欠款人已经添加！", ShadowToast.getTextOfLatestToast());

        // by hand: a name and an 11-digit mobile number are needed; a number already saved asks first
        contacts.findViewById(R.id.tianjiashoukuanren).performClick();
        PAXinzengContactActivity add = go(contacts);
        assertEquals("新增欠款人", text(add, R.id.title_title));
        add.findViewById(R.id.title_right_txt).performClick();
        assertEquals("名称不能为空", dialogMessage());
        dismissDialog();
        type(add, R.id.xinzeng_name, "赵六");
        type(add, R.id.xinzeng_cel, "1390000");
        add.findViewById(R.id.title_right_txt).performClick();
        assertEquals("手机号码不正确", dialogMessage());
        dismissDialog();
        type(add, R.id.xinzeng_cel, "13900000007");
        add.findViewById(R.id.title_right_txt).performClick();
        assertEquals("当前欠款人电话与王五重复，是否确认", dialogMessage());
        dismissDialog();
        back(add, contacts);
        String list = until(contacts, "赵六");
        assertTrue(list, list.contains("W\n王五") && list.contains("Z\n赵六"));

        // 发起付款: a creditor added without a phone number; 编辑 shows the number blank and saves it so
        gridItem(home, 4);
        PAContactActivity creditors = go(home);
        creditors.findViewById(R.id.tianjiashoukuanren).performClick();
        add = go(creditors);
        type(add, R.id.xinzeng_name, "钱七");
        save(add);
        back(add, creditors);
        for (int i = 0; i < 2; i++) {
            tapContact(creditors, "钱七");
            PAXinzengContactActivity edit = go(creditors);
            assertEquals("", text(edit, R.id.xinzeng_cel));
            save(edit);
            back(edit, creditors);
        }
    }

    /** A debtor's detail reminds him by phone, SMS or WeChat with what he still owes. */
    @Test
    public void aDebtorIsRemindedByCallSmsOrWeChat() {
        Activity main = launch();
        Activity home = ledgerHome(main);
        PAJiyibiActivity jiyibi = record(home, R.id.bill_jiyingshou);
        newContact(jiyibi, R.id.jiyibi_qiankuanren_layout, "张三", "13800000001");
        type(jiyibi, R.id.jiyibi_moneyt, "88.5");
        save(jiyibi);
        home = ledgerHome(main);
        home.findViewById(R.id.homebill_yingshouqiankuanAmount).performClick();
        PAOweActivity owe = go(home);
        shown(owe);
        ListView list = (ListView) owe.findViewById(R.id.lv_owe_list);
        list.performItemClick(list.getChildAt(1), 1, 1);
        PAQianKuanDetailsActivity detail = go(owe);

        detail.findViewById(R.id.lijicuishou).performClick();
        assertTrue(shown(detail), shown(detail).contains("打电话\n发短信\n发微信"));
        detail.findViewById(R.id.contact_call_btn).performClick();
        Intent call = Shadows.shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000001", call.getDataString());

        detail.findViewById(R.id.contact_send_msg).performClick();
        Intent sms = Shadows.shadowOf(detail).getNextStartedActivity();
        assertEquals("smsto:13800000001", sms.getDataString());
        assertEquals("张三您好，您在我处尚有欠款¥ 88.50 元未结清，请尽快安排还款，谢谢！", sms.getStringExtra("sms_body"));

        // WeChat: not installed → said so; installed → opened with the message on the clipboard
        detail.findViewById(R.id.contact_send_weixin).performClick();
        assertEquals("您的手机尚未安装微信", dialogMessage());
        dismissDialog();
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        Shadows.shadowOf(detail.getPackageManager()).installPackage(weChat);
        detail.findViewById(R.id.contact_send_weixin).performClick();
        Intent wx = Shadows.shadowOf(detail).getNextStartedActivity();
        assertEquals("com.tencent.mm.ui.LauncherUI", wx.getComponent().getClassName());
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(sms.getStringExtra("sms_body"), clipboard.getText().toString());
    }

    /**
     * A receipt pays the oldest bill first and the rest goes to the next; a deleted receipt
     * puts the debt back. The bills, registered last year on 30 September and 1 October, are
     * listed newest first.
     */
    @Test
    public void aReceiptIsWrittenOffOldestBillFirst() {
        Activity main = launch();
        Activity home = ledgerHome(main);
        LocalDate september = LocalDate.of(LocalDate.now().getYear() - 1, 9, 30);
        PAJiyibiActivity jiyibi = record(home, R.id.bill_jiyingshou);
        newContact(jiyibi, R.id.jiyibi_qiankuanren_layout, "张三", "13800000001");
        type(jiyibi, R.id.jiyibi_moneyt, "100");
        jiyibi.findViewById(R.id.jiyibi_dengji_riqi_layout).performClick();
        pickDate((int) ChronoUnit.DAYS.between(LocalDate.now(), september));
        save(jiyibi);
        jiyibi = record(home, R.id.bill_jiyingshou);
        pickContact(jiyibi, R.id.jiyibi_qiankuanren_layout, "张三");
        type(jiyibi, R.id.jiyibi_moneyt, "200");
        jiyibi.findViewById(R.id.jiyibi_dengji_riqi_layout).performClick();
        pickDate((int) ChronoUnit.DAYS.between(LocalDate.now(), september.plusDays(1)));
        save(jiyibi);
        PAJishoukuanActivity cash = record(home, R.id.bill_jishoukuan);
        pickContact(cash, R.id.jishoukuan_shoukuanren_layout, "张三");
        type(cash, R.id.jishoukuan_jine, "150");
        save(cash);

        home = ledgerHome(main);
        assertEquals("150.00", text(home, R.id.homebill_yingshouqiankuanAmount));
        assertEquals("应收款（共1笔）", text(home, R.id.homebill_txtv_yingshouqiankuan));
        home.findViewById(R.id.homebill_yingshouqiankuanAmount).performClick();
        PAOweActivity owe = go(home);
        shown(owe);
        ListView list = (ListView) owe.findViewById(R.id.lv_owe_list);
        list.performItemClick(list.getChildAt(1), 1, 1);
        PAQianKuanDetailsActivity detail = go(owe);
        detail.findViewById(R.id.qiankuan_mingxi).performClick();
        String bills = until(detail, "¥ 200.00 元");
        assertTrue(bills, bills.contains("欠款\n¥ 100.00 元\n已收\n¥ 100.00 元\n坏账\n¥ 0.00 元\n未收\n¥ 0.00 元"));
        assertTrue(bills, bills.contains("欠款\n¥ 200.00 元\n已收\n¥ 50.00 元\n坏账\n¥ 0.00 元\n未收\n¥ 150.00 元"));
        assertTrue(bills, bills.indexOf("欠款\n¥ 200.00 元") < bills.indexOf("欠款\n¥ 100.00 元"));

        // 收款明细: delete the receipt; the write-off runs again and the whole 300 is owed
        detail.findViewById(R.id.shoukuan_mingxi).performClick();
        until(detail, "收款\n¥ 150.00");
        ListView rows = (ListView) detail.findViewById(R.id.qiankuan_list);
        rows.getChildAt(1).findViewById(R.id.xiangqing_item_delete_btn).performClick();
        assertEquals("您确定要删除这条记录吗？", dialogMessage());
        dismissDialog();
        until(detail, "¥ 300.00 元\n已收款\n¥ 0.00 元");
        assertEquals("¥ 300.00 元", text(detail, R.id.qiankuan_remain_amount));
    }

    /** Cash pays a bill less its broken (bad-debt) part: the write-off is what the cash covers. */
    @Test
    public void aWriteOffTakesTheBrokenAmountOffTheBill() {
        Bill bill = new Bill();
        bill.setAmount(500);
        bill.setBrokenAmount(50);
        CashFlow cash = new CashFlow();
        cash.setAmount(300);
        assertEquals(300, WriteOffsAlgorithm.calcWriteOffs(Arrays.asList(bill), Arrays.asList(cash), null,
                WriteOff.class).get(0).getWriteOffsAmount(), 0);
        bill.setAmount(200);
        cash.setAmount(400);
        assertEquals(150, WriteOffsAlgorithm.calcWriteOffs(Arrays.asList(bill), Arrays.asList(cash), null,
                WriteOff.class).get(0).getWriteOffsAmount(), 0);
    }

    /** Receipts of 10.10 and 0.20 pay a bill of 10.30 in full: no bill is left owed. */
    @Test
    public void decimalReceiptsPayABillInFull() {
        Activity main = launch();
        Activity home = ledgerHome(main);
        PAJiyibiActivity jiyibi = record(home, R.id.bill_jiyingshou);
        newContact(jiyibi, R.id.jiyibi_qiankuanren_layout, "张三", "13800000001");
        type(jiyibi, R.id.jiyibi_moneyt, "10.30");
        save(jiyibi);
        for (String amount : new String[] {"10.10", "0.20"}) {
            PAJishoukuanActivity cash = record(home, R.id.bill_jishoukuan);
            pickContact(cash, R.id.jishoukuan_shoukuanren_layout, "张三");
            type(cash, R.id.jishoukuan_jine, amount);
            save(cash);
        }
        home = ledgerHome(main);
        assertEquals("0.00", text(home, R.id.homebill_yingshouqiankuanAmount));
        assertEquals("应收款（共0笔）", text(home, R.id.homebill_txtv_yingshouqiankuan));
    }

    /** What the forms check before anything is written. */
    @Test
    public void recordsWithoutAmountContactOrRightDateAreRefused() {
        Activity main = launch();
        Activity home = ledgerHome(main);

        // 记应收: a contact, an amount, a repayment date not before the registration date
        PAJiyibiActivity jiyibi = record(home, R.id.bill_jiyingshou);
        jiyibi.findViewById(R.id.title_right_txt).performClick();
        assertEquals("请选择欠款人", dialogMessage());
        dismissDialog();
        newContact(jiyibi, R.id.jiyibi_qiankuanren_layout, "张三", "13800000001");
        jiyibi.findViewById(R.id.title_right_txt).performClick();
        assertEquals("请输入金额", dialogMessage());
        dismissDialog();
        type(jiyibi, R.id.jiyibi_moneyt, ".");
        jiyibi.findViewById(R.id.title_right_txt).performClick();
        assertEquals("请输入金额", dialogMessage());
        dismissDialog();
        type(jiyibi, R.id.jiyibi_moneyt, "100");
        jiyibi.findViewById(R.id.jiyibi_yuhuan_riqi_layout).performClick();
        pickDate(-1);
        jiyibi.findViewById(R.id.title_right_txt).performClick();
        assertEquals("还款日期不能早于登记日期", dialogMessage());
        dismissDialog();
        assertFalse(jiyibi.isFinishing());

        // 记收款: the amount first, then its size, the contact, a date not after today
        PAJishoukuanActivity cash = record(home, R.id.bill_jishoukuan);
        cash.findViewById(R.id.title_right_txt).performClick();
        assertEquals("请输入金额", dialogMessage());
        dismissDialog();
        type(cash, R.id.jishoukuan_jine, "100000000");
        cash.findViewById(R.id.title_right_txt).performClick();
        assertEquals("金额整数部分不能超过8位", dialogMessage());
        dismissDialog();
        type(cash, R.id.jishoukuan_jine, "5");
        cash.findViewById(R.id.title_right_txt).performClick();
        assertEquals("请选择欠款人", dialogMessage());
        dismissDialog();
        pickContact(cash, R.id.jishoukuan_shoukuanren_layout, "张三");
        cash.findViewById(R.id.jishoukuan_riqi).performClick();
        pickDate(1);
        cash.findViewById(R.id.title_right_txt).performClick();
        assertEquals("收款日期应不能选择大于当前日期", dialogMessage());
        dismissDialog();
        assertFalse(cash.isFinishing());

        home = ledgerHome(main);
        assertEquals("0.00", text(home, R.id.homebill_yingshouqiankuanAmount));
        assertEquals("0.00", text(home, R.id.homebill_dangqianyue));
        assertEquals("应收款（共0笔）", text(home, R.id.homebill_txtv_yingshouqiankuan));
    }

    // ---------------------------------------------------------------- helpers

    /**
     * Starts the screen the last startActivity asked for, as next() does, without next()'s wait for
     * the network: the ledger's screens only read the phone's database (see waitFor/until).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T go(Activity from) {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity was started", intent);
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T a = Robolectric.buildActivity(cls, intent).setup().get();
            pause(200);
            return a;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** 发现 → 随时记帐本. */
    private static Activity ledgerHome(Activity main) {
        main.findViewById(R.id.img5).performClick();
        idle();
        main.findViewById(R.id.lr_1).performClick();
        PALocalBillingActivity home = go(main);
        return home;
    }

    /**
     * Starts the app again. After the first start the splash has the server's ads to show: the user
     * goes on from its last page.
     */
    private static Activity restart() {
        Activity a = launch();
        ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
        if (pager == null) return a;
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        shown(a);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).hasOnClickListeners()) pager.getChildAt(i).performClick();
        }
        return next(a);
    }

    private static void gridItem(Activity home, int position) {
        shown(home);
        GridView grid = (GridView) home.findViewById(R.id.local_gridview);
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    /** The ledger's 记一笔 (title bar) and one of its choices. */
    private static <T extends Activity> T record(Activity home, int choice) {
        home.findViewById(R.id.title_right_txt).performClick();
        home.findViewById(choice).performClick();
        return go(home);
    }

    /** From a form's contact row: the picker, its 添加 button, the new contact's form. */
    private static void newContact(Activity form, int row, String name, String mobile) {
        form.findViewById(row).performClick();
        PAContactActivity contacts = go(form);
        contacts.findViewById(R.id.tianjiashoukuanren).performClick();
        PAXinzengContactActivity add = go(contacts);
        type(add, R.id.xinzeng_name, name);
        type(add, R.id.xinzeng_cel, mobile);
        save(add);
        back(add, contacts);
        back(contacts, form);
    }

    /** From a form's contact row: the picker, a tap on the contact's row. */
    private static void pickContact(Activity form, int row, String name) {
        form.findViewById(row).performClick();
        PAContactActivity contacts = go(form);
        tapContact(contacts, name);
        back(contacts, form);
    }

    /** A tap on the contact's row of the contacts list. */
    private static void tapContact(PAContactActivity contacts, String name) {
        until(contacts, name);
        ListView list = (ListView) contacts.findViewById(R.id.country_lvcountry);
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            TextView title = (TextView) item.findViewById(R.id.title);
            if (title != null && name.equals(title.getText().toString())) {
                // the row reads taps by touch, as a finger makes them
                View touch = item.findViewById(R.id.contact_item_delete_layout);
                touch.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
                touch.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 20, 20, 0));
                return;
            }
        }
        throw new AssertionError(name + " not in\n" + shown(contacts));
    }

    /** The first photo slot → 从相册选择 → a picture from the phone's files. */
    private static void attachPhoto(Activity form) throws Exception {
        form.findViewById(R.id.jiyibi_img_1).performClick();
        form.findViewById(R.id.tv_take_photo_btn).performClick();
        Intent chooser = Shadows.shadowOf(form).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        File photo = new File(form.getCacheDir(), "iou.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Shadows.shadowOf(form).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        idle();
        assertEquals("photo", form.findViewById(R.id.jiyibi_img_1).getTag());
    }

    /** The date picker that a date row opens: it starts on today; the user moves it by days. */
    private static void pickDate(int days) {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        DatePicker shown = picker.getDatePicker();
        assertEquals(day.get(Calendar.YEAR) + "-" + day.get(Calendar.MONTH) + "-" + day.get(Calendar.DAY_OF_MONTH),
                shown.getYear() + "-" + shown.getMonth() + "-" + shown.getDayOfMonth());
        day.add(Calendar.DATE, days);
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The title bar's 保存, then lets the save thread finish. */
    private static void save(Activity a) {
        a.findViewById(R.id.title_right_txt).performClick();
        waitFor(a::isFinishing);
        assertTrue(a.getClass().getSimpleName() + " did not save: " + dialogMessage(), a.isFinishing());
    }

    private static boolean started(Class<?> service) {
        for (Intent i; (i = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (service.getName().equals(i.getComponent().getClassName())) return true;
        }
        return false;
    }

    /** Hands a finished screen's result back to the screen that started it. */
    private static void back(Activity child, Activity parent) {
        assertTrue(child.getClass().getSimpleName() + " is still open\n" + shown(child) + dialogMessage(), child.isFinishing());
        Shadows.shadowOf(parent).receiveResult(child.getIntent(), Shadows.shadowOf(child).getResultCode(),
                Shadows.shadowOf(child).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /** Waits (for the worker threads the screens query on) until the screen shows {@code s}. */
    private static String until(Activity a, String s) {
        waitFor(() -> shown(a).contains(s));
        String shown = shown(a);
        assertTrue(s + " not in\n" + shown, shown.contains(s));
        return shown;
    }

    /** Runs the main looper while the screens' database threads work: until done, 2 s at most. */
    private static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            pause(20);
        }
        ShadowLooper.idleMainLooper();
    }

    private static void pause(long ms) {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        ShadowLooper.idleMainLooper();
    }

    private static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Lays the screen out (so that lists make their rows) and returns its texts. */
    private static String shown(Activity a) {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 1600);
        return texts(a);
    }

    private static String dialogMessage() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null || !d.isShowing() ? null : String.valueOf(Shadows.shadowOf(d).getMessage());
    }

    /** The dialog's first button (确定 / 确认). */
    private static void dismissDialog() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(dialogMessage());
    }

    /** What the end of the app's process does to the ledger's database: the helper is closed and gone. */
    private static void closeLedgerDatabase() {
        DatabaseHelper helper = OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), DatabaseHelper.class);
        helper.close();
        OpenHelperManager.setHelper(null);
    }

    /** The phone's contacts: 王五 (id 7) with one mobile number. */
    public static class PhoneContacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
                MatrixCursor phones = new MatrixCursor(new String[] {ContactsContract.CommonDataKinds.Phone.NUMBER});
                if ((ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=7").equals(selection)) {
                    phones.addRow(new Object[] {"139-0000-0007"});
                }
                return phones;
            }
            MatrixCursor contact = new MatrixCursor(new String[] {ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME});
            contact.addRow(new Object[] {"7", "王五"});
            return contact;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
