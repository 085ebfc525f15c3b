/*
 * Robolectric tests that drive the ledger module's screens much as a user would: recording debts,
 * the collection reminders and their report, the overdue warning, phone and network backup, card
 * binding and active collection. Each test builds its data through the UI with recordOwed and a
 * name made unique per run. The tests then follow each screen into the next, hand results back
 * with answer, and read what is shown through texts, row and dialogText. Work the app hands to the
 * message loop or to the server is waited for by polling idle a bounded number of times, in
 * answer, awaitNext, waitDialog and recordOwed.
 */
package com.bank.pingan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.pingan.bank.apps.cejmodule.services.StatisticsService;
import com.pingan.bank.apps.cejmodule.ui.PABadDebtWarningActivity;
import com.pingan.bank.apps.cejmodule.ui.PACollectionTaskActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/** The ledger's collection helper, overdue warning, active collection, backup and restore. */
public class CollectionTest extends AppTest {

    /** 收款助手: the debtors' reminder time, the service's notification, the day's task, an SMS reminder, the report. */
    @Test
    public void collectionHelperRemindsOverdueDebtorsAndReportsThem() throws Exception {
        Activity home = ledger();
        String zhang = unique("张催收");
        String a = unique("阿催收");
        // Forty and thirty-five days overdue, so both debtors are due a reminder, and the task row
        // later reads 已欠款40天 for the first.
        recordOwed(home, zhang, "13900001111", "500", 40);
        recordOwed(home, a, "13900001112", "200", 35);

        Activity helper = grid(home, 0);
        // Position 2 of the outstanding-account list opens the reminder settings; position 1, used
        // further down, opens the report.
        click(helper, R.id.lv_outstanding_account, 2);
        Activity settings = next(helper);
        settings.findViewById(R.id.cuishoushezhi_shijian_layout).performClick();
        Activity times = next(settings);
        // both are to be reminded at this very minute
        while (Calendar.getInstance().get(Calendar.SECOND) > 40) Thread.sleep(500);
        // Formatted only once the seconds are at most 40, so about twenty seconds remain to save
        // and start the service before the minute turns and a time such as 14:05 stops matching
        // the clock.
        String now = new SimpleDateFormat("HH:mm").format(new Date());
        ListView people = (ListView) times.findViewById(R.id.cuishoushijian_listview);
        ((TextView) row(people, zhang).findViewById(R.id.ce_item_edit)).setText(now);
        ((TextView) row(people, a).findViewById(R.id.ce_item_edit)).setText(now);
        // Both rows' reminder times are typed straight into their edit fields; saving must close
        // the screen when every time is valid.
        times.findViewById(R.id.title_right_txt).performClick();
        assertTrue(times.isFinishing());

        // saving restarts StatisticsService, which posts the reminder
        Intent service = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The service is started through the application context, so its queue holds the intent,
        // and it must name StatisticsService.
        assertEquals(StatisticsService.class.getName(), service.getComponent().getClassName());
        // Runs the service by hand with the intent it was started with (flags 0, start id 1),
        // since starting it is only recorded.
        Robolectric.buildService(StatisticsService.class, service).create().startCommand(0, 1);
        Notification n = null;
        // Polls up to 40 times with a 250 ms sleep, about ten seconds, and stops at the first
        // notification whose title matches.
        for (int i = 0; i < 40 && (n = notification("催收任务")) == null; i++) Thread.sleep(250);
        assertNotNull("no reminder notification", n);
        String said = String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
        // Either name is accepted, as the test only needs the reminder to name one of the two
        // debtors due at this minute.
        assertTrue(said, said.contains(zhang) || said.contains(a));

        // the notification opens today's tasks; 短信 sends the reminder
        Intent open = Shadows.shadowOf(n.contentIntent).getSavedIntent();
        // The notification's PendingIntent keeps the intent it wraps; it must target the
        // collection task screen.
        assertEquals(PACollectionTaskActivity.class.getName(), open.getComponent().getClassName());
        // Builds the task screen from that same intent, as tapping the notification would.
        Activity tasks = settle(Robolectric.buildActivity(PACollectionTaskActivity.class, open).setup()).get();
        View task = row((ListView) tasks.findViewById(R.id.lv_collection_task_list), zhang);
        assertTrue(texts(task), texts(task).contains("已欠款40天") && texts(task).contains("未执行"));
        task.findViewById(R.id.tv_short_message).performClick();
        Intent sms = Shadows.shadowOf(tasks).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The SENDTO data must carry the debtor's phone, and the body must greet the debtor by
        // name.
        assertTrue(sms.getDataString(), sms.getDataString().contains("13900001111"));
        assertTrue(sms.getStringExtra("sms_body"), sms.getStringExtra("sms_body").contains(zhang + "您好"));
        // The same row, read again after sending, now shows the task as done.
        assertTrue(texts(task), texts(task).contains("已执行"));

        // the report counts the reminders, in the order of the names
        click(helper, R.id.lv_outstanding_account, 1);
        Activity report = next(helper);
        ListView lines = (ListView) report.findViewById(R.id.lv_collection_report_list);
        View line = row(lines, zhang);
        assertTrue(texts(line), texts(line).contains("已催收 1 次"));
        // The second debtor's row comes before the first's in the report.
        assertTrue(lines.indexOfChild(row(lines, a)) < lines.indexOfChild(line));
    }

    /** The reminder settings' rules: a clock time only, a white-listed debtor gets no reminder, no second entry. */
    @Test
    public void reminderSettingsCheckTheTimeAndKeepTheWhiteList() throws Exception {
        Activity home = ledger();
        String name = unique("催收乙");
        // Twenty days overdue, enough to be listed among the reminder times.
        recordOwed(home, name, "13900002222", "300", 20);
        Activity helper = grid(home, 0);
        click(helper, R.id.lv_outstanding_account, 2);
        Activity settings = next(helper);

        settings.findViewById(R.id.cuishoushezhi_shijian_layout).performClick();
        Activity times = next(settings);
        View row = row((ListView) times.findViewById(R.id.cuishoushijian_listview), name);
        ((TextView) row.findViewById(R.id.ce_item_edit)).setText("25:10");
        // 25:10 has an hour outside 0–23, so saving must be refused with a message naming the
        // debtor and the screen stays open.
        times.findViewById(R.id.title_right_txt).performClick();
        assertTrue(dialogText(), dialogText().contains(name + "的提醒时间格式不正确"));
        assertTrue(!times.isFinishing());

        settings.findViewById(R.id.cuishoushezhi_qiankuanren_layout).performClick();
        Activity white = next(settings);
        // The same contact is added twice; the second attempt must be refused with a duplicate
        // notice, and the debtor must still be listed.
        for (int i = 0; i < 2; i++) {
            white.findViewById(R.id.cuishouren_bottom_btn).performClick();
            Activity contacts = next(white);
            tap(row((ListView) contacts.findViewById(R.id.country_lvcountry), name).findViewById(R.id.contact_item_delete_layout));
            answer(contacts, white);
        }
        assertTrue(dialogText(), dialogText().contains("该联系人已在免提醒名单中"));
        row((ListView) white.findViewById(R.id.cuishouren_listview), name);

        settings.findViewById(R.id.cuishoushezhi_shijian_layout).performClick();
        times = next(settings);
        // A white-listed debtor no longer appears among those given a reminder time.
        assertTrue(!texts(times).contains(name));
    }

    /** 逾期预警: the thresholds set decide which overdue debts are listed, and at which level. */
    @Test
    public void overdueWarningListsDebtsByTheThresholdsSet() throws Exception {
        Activity home = ledger();
        String old = unique("逾期甲");
        String recent = unique("逾期乙");
        // Seventy and ten days overdue, chosen to fall on either side of the thresholds set below.
        recordOwed(home, old, "13900003333", "700", 70);
        recordOwed(home, recent, "13900004444", "100", 10);

        Activity warning = grid(home, 1);
        warning.findViewById(R.id.tv_setting).performClick();
        Activity set = next(warning);
        ((TextView) set.findViewById(R.id.et_total_money_high)).setText("40");
        ((TextView) set.findViewById(R.id.et_total_money_middle)).setText("40");
        ((TextView) set.findViewById(R.id.et_total_money_low)).setText("5");
        // High 40 equal to middle 40 must be rejected, since high has to be strictly greater, and
        // the settings screen stays open.
        set.findViewById(R.id.ll_risk_sure_btn).performClick();
        assertTrue(dialogText(), dialogText().contains("高风险天数须大于中风险天数"));
        assertTrue(!set.isFinishing());

        ((TextView) set.findViewById(R.id.et_total_money_high)).setText("60");
        ((TextView) set.findViewById(R.id.et_total_money_middle)).setText("45");
        ((TextView) set.findViewById(R.id.et_total_money_low)).setText("20");
        // With 60 high, 45 middle and 20 low, the 70-day debt is high risk and the 10-day one
        // falls below 20 and is not listed.
        set.findViewById(R.id.ll_risk_sure_btn).performClick();
        answer(set, warning);
        idle();
        // Opening the settings and confirming without changes must leave the list as it was.
        warning.findViewById(R.id.tv_setting).performClick(); // saved again: the list is the same
        set = next(warning);
        set.findViewById(R.id.ll_risk_sure_btn).performClick();
        answer(set, warning);
        View row = row((ListView) warning.findViewById(R.id.lv_warning_list), old);
        assertTrue(texts(row), texts(row).contains("已逾期70天"));
        // The face image must be the one created from the high-risk drawable.
        assertEquals(R.drawable.ce_pa_risk_facehigh, Shadows.shadowOf(
                ((android.widget.ImageView) row.findViewById(R.id.iv_face)).getDrawable()).getCreatedFromResId());
        assertTrue(texts(warning), texts(warning).contains(old) && !texts(warning).contains(recent));
        // the thresholds also raised the overdue notification, which opens this list
        Notification n = notification("坏账预警");
        assertNotNull(n);
        Intent open = Shadows.shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(PABadDebtWarningActivity.class.getName(), open.getComponent().getClassName());
        Activity opened = settle(Robolectric.buildActivity(PABadDebtWarningActivity.class, open).setup()).get();
        row((ListView) opened.findViewById(R.id.lv_warning_list), old);
    }

    /** 备份与恢复 to the phone: a backup, a deleted bill, a restore that brings it back. */
    @Test
    public void phoneBackupAndRestoreBringADeletedBillBack() throws Exception {
        Activity home = ledger();
        String name = unique("备份甲");
        // Three days overdue; only the bill's existence matters for the backup round trip.
        recordOwed(home, name, "13900005555", "800", 3);

        Activity backup = backupScreen(home, R.id.tv_phone_backup);
        backup.findViewById(R.id.btn_backup_recover).performClick();
        // Waits for an alert containing 备份 and returns its text, so a failure shows whatever
        // message did appear.
        String done = waitDialog("备份");
        assertTrue(done, done.contains("备份成功"));

        // Deletes the bill and checks that the debtor is gone, so the restore below has something
        // to bring back.
        deleteOwed(home, name, "800");

        Activity restore = backupScreen(home, R.id.tv_phone_revover);
        restore.findViewById(R.id.btn_backup_recover).performClick();
        // Accepts the restore prompt before the restore runs.
        confirm();
        done = waitDialog("恢复");
        assertTrue(done, done.contains("从手机恢复成功"));
        // Reopened from the home button so the list is built afresh from the restored data.
        Activity owed = reopen(home, R.id.homebill_yingshouqiankuanAmount);
        row((ListView) owed.findViewById(R.id.lv_owe_list), name);
    }

    /** 备份与恢复 over the network: the backup is uploaded and listed, a deleted bill comes back from it. */
    @Test
    public void networkBackupIsListedAndRestoresADeletedBill() throws Exception {
        // Network backup needs a logged-in session, so the ledger is reached after login.
        Activity home = ledger(login(launch()));
        String name = unique("网备甲");
        recordOwed(home, name, "13900006666", "900", 2);

        Activity backup = backupScreen(home, R.id.tv_network_backup);
        backup.findViewById(R.id.btn_backup_recover).performClick();
        // A prompt asking whether to continue may or may not appear; it is accepted only when
        // shown.
        if (dialogText().contains("是否继续")) confirm();
        String done = waitDialog("备份");
        assertTrue(done, done.contains("备份成功"));
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        Activity listed = backupScreen(home, R.id.tv_network_backup);
        // The backup screen, opened again, must show today in yyyy-MM-dd as the last backup time.
        assertTrue(texts(listed), texts(listed).contains("上次备份时间:\n" + today));
        listed.findViewById(R.id.btn_backup_recover).performClick(); // again within the minute
        // A second backup within the minute must be refused as too frequent.
        assertTrue(dialogText(), dialogText().contains("操作频繁"));

        deleteOwed(home, name, "900");
        Activity restore = backupScreen(home, R.id.tv_network_recover);
        restore.findViewById(R.id.btn_backup_recover).performClick();
        confirm();
        done = waitDialog("恢复");
        // The success message must name the network source, not the phone.
        assertTrue(done, done.contains("从橙e网恢复成功"));
        Activity owed = reopen(home, R.id.homebill_yingshouqiankuanAmount);
        row((ListView) owed.findViewById(R.id.lv_owe_list), name);
    }

    /** 主动收款: a card bound with its SMS code, a payer added and chosen, the collection sent and its result seen. */
    @Test
    public void activeCollectionFromABoundCardShowsItsResult() throws Exception {
        Activity home = ledger(login(launch()));
        String name = unique("收款甲");
        recordOwed(home, name, "13900007777", "600", 5);

        // A 17-character account: 6230 followed by 13 digits, e.g. a remainder of 123 gives
        // 1000000000123, making repeat runs unlikely to reuse an account.
        String account = "6230" + (System.nanoTime() % 1000000000000L + 1000000000000L);
        bindCard(addCardScreen(home), account);
        // 立即收款 opens 主动收款 now that a card is bound
        home.findViewById(R.id.homebill_btn_lijishoukuan).performClick();
        // With a card now bound, the notice leads to the active collection screen rather than to
        // card binding.
        Activity collect = collectScreen(home);
        assertTrue(collect instanceof com.pingan.bank.apps.cejmodule.ui.PAZhuDongShouKuanActivity);

        ListView debtors = (ListView) collect.findViewById(R.id.lv_owe_list);
        // Starts the collection for this debtor's row.
        row(debtors, name).findViewById(R.id.ll_shou_kuan_done_container).performClick();
        Activity done = next(collect);
        // the receiving card: the one just bound
        done.findViewById(R.id.rl_shou_container).performClick();
        Activity mine = next(done);
        // Picks the receiving card by the last four digits of the account just bound, e.g. 0123.
        pick((ListView) mine.findViewById(R.id.lv_sign_card_list), account.substring(account.length() - 4));
        answer(mine, done);
        // The done screen must then show the full chosen account.
        assertTrue(texts(done), texts(done).contains(account));
        done.findViewById(R.id.rl_fu_container).performClick();
        Activity payers = next(done);
        payers.findViewById(R.id.title_right_txt).performClick();
        Activity payer = next(payers);
        String payerAccount = "6222" + (System.nanoTime() % 1000000000000L + 1000000000000L);
        ((TextView) payer.findViewById(R.id.tv_account_name_input)).setText(name);
        ((TextView) payer.findViewById(R.id.tv_account_number_input)).setText(payerAccount);
        ((TextView) payer.findViewById(R.id.tv_account_person_number_input)).setText("110101199001011234");
        ((TextView) payer.findViewById(R.id.tv_phone_number_input)).setText("13900007777");
        // The payer's form is filled with the debtor's name and phone, a fresh account, and an ID
        // number.
        payer.findViewById(R.id.rl_bank_name_container).performClick();
        Activity banks = next(payer);
        pick((ListView) banks.findViewById(R.id.bank_listview), "工商银行");
        answer(banks, payer);
        payer.findViewById(R.id.title_right_txt).performClick();
        answer(payer, payers);
        // The payer just saved is chosen by the last four digits of its account.
        pick((ListView) payers.findViewById(R.id.lv_sign_card_list), payerAccount.substring(payerAccount.length() - 4));
        answer(payers, done);
        done.findViewById(R.id.title_right_txt).performClick();
        // Submitting is answered by the server, so the test waits for a message containing 收款.
        String sent = waitDialog("收款");
        assertTrue(sent, sent.contains("主动收款业务已提交"));
        confirm();
        // Confirming the message closes the done screen.
        assertTrue(done.isFinishing());

        // 查询收款结果: the receiving card, today, 提交
        collect.findViewById(R.id.ll_search_container).performClick();
        Activity choice = next(collect);
        // The query is made on the receiving card; the result must list this debtor's 600 as
        // successful.
        pick((ListView) choice.findViewById(R.id.lv_zhudonghuankuan_bank_list), account.substring(account.length() - 4));
        choice.findViewById(R.id.title_right_txt).performClick();
        Activity result = next(choice);
        View line = row((ListView) result.findViewById(R.id.lv_zhudonghuankuan_list), name);
        assertTrue(texts(line), texts(line).contains("600"));
        assertTrue(texts(line), texts(line).contains("交易成功"));
    }

    /** Binding a card: the form's own check, and a wrong SMS code shows the bank's message and binds nothing. */
    @Test
    public void bindingACardRefusesAMissingNameAndAWrongCode() throws Exception {
        Activity home = ledger(login(launch()));
        Activity add = addCardScreen(home);
        // Pressing next on an empty form must show the name error inline, not in a dialog.
        add.findViewById(R.id.tv_next_btn).performClick();
        assertEquals("开户人姓名不得为空", ((TextView) add.findViewById(R.id.tv_error_alert)).getText().toString());

        ((TextView) add.findViewById(R.id.et_account_name)).setText("演示用户");
        ((TextView) add.findViewById(R.id.et_account_number)).setText("6230" + (System.nanoTime() % 1000000000000L + 1000000000000L));
        add.findViewById(R.id.tv_next_btn).performClick();
        Activity sms = awaitNext(add);
        // The SMS code the test server recorded for that number.
        String code = SERVER.lastSmsCode("13800000000");
        ((TextView) sms.findViewById(R.id.et_sms_code)).setText(code.equals("000000") ? "111111" : "000000");
        sms.findViewById(R.id.tv_code_submit).performClick();
        String said = waitDialog("验证码");
        assertTrue(said, said.contains("短信验证码错误"));
        // A wrong code keeps the SMS screen open after the bank's message.
        assertTrue(!sms.isFinishing());
    }

    // ------------------------------------------------------------------ helpers

    static String unique(String prefix) {
        // Appends the nano clock modulo 100000 in base 36, so 12345 gives prefix9ix; names stay
        // short and rarely repeat between runs.
        return prefix + Long.toString(System.nanoTime() % 100000, 36);
    }

    /** 发现 → 随时记帐本. */
    static Activity ledger() {
        return ledger(launch());
    }

    /**
     * Opens the discovery tab, lets the message loop run, then the ledger entry, and returns the
     * started screen.
     */
    static Activity ledger(Activity main) {
        main.findViewById(R.id.img5).performClick();
        idle();
        main.findViewById(R.id.lr_1).performClick();
        return next(main);
    }

    /** Taps a cell of the ledger home's grid and starts what it opens. */
    static Activity grid(Activity home, int position) {
        return grid(home, position, true);
    }

    /**
     * The item is clicked with no view and with id equal to position; opens is false where the
     * cell shows a popup or dialog instead of starting a screen.
     */
    static Activity grid(Activity home, int position, boolean opens) {
        AdapterView<?> g = (AdapterView<?>) home.findViewById(R.id.local_gridview);
        g.performItemClick(null, position, position);
        return opens ? next(home) : null;
    }

    /**
     * Clicks the item at position in any AdapterView and lets the resulting work run.
     */
    static void click(Activity a, int listId, int position) {
        AdapterView<?> l = (AdapterView<?>) a.findViewById(listId);
        l.performItemClick(null, position, position);
        idle();
    }

    /** 记一笔 → 记应收: a new debtor, the amount, registered and due {@code daysAgo} days ago, 保存. */
    static void recordOwed(Activity home, String name, String phone, String amount, int daysAgo) {
        home.findViewById(R.id.title_right_txt).performClick();
        home.findViewById(R.id.bill_jiyingshou).performClick();
        Activity bill = next(home);
        bill.findViewById(R.id.jiyibi_qiankuanren_layout).performClick();
        Activity contacts = next(bill);
        contacts.findViewById(R.id.tianjiashoukuanren).performClick();
        Activity add = next(contacts);
        ((TextView) add.findViewById(R.id.xinzeng_name)).setText(name);
        ((TextView) add.findViewById(R.id.xinzeng_cel)).setText(phone);
        // Saves the new contact, then passes it back to the contacts list and on to the bill.
        add.findViewById(R.id.title_right_txt).performClick();
        idle();
        answer(add, contacts);
        answer(contacts, bill);
        ((TextView) bill.findViewById(R.id.jiyibi_moneyt)).setText(amount);
        // Calendar.add rolls over months and years, so the registration and due dates both fall
        // daysAgo days back and the debt is exactly that many days overdue.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -daysAgo);
        bill.findViewById(R.id.jiyibi_dengji_riqi_layout).performClick();
        pickDate(day);
        bill.findViewById(R.id.jiyibi_yuhuan_riqi_layout).performClick();
        pickDate(day);
        bill.findViewById(R.id.title_right_txt).performClick();
        // Waits up to ten rounds for the save to finish the bill screen, and shows the bill's
        // texts if it never does.
        for (int i = 0; i < 10 && !bill.isFinishing(); i++) idle();
        assertTrue("bill not saved:\n" + texts(bill), bill.isFinishing());
    }

    static void pickDate(Calendar day) {
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar months are zero-based, as DatePickerDialog.updateDate expects, so they pass
        // straight through.
        d.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Hands a finished activity's result to the one that started it for a result. */
    static void answer(Activity child, Activity parent) {
        // The child must have finished before its result code and intent are final; up to ten
        // rounds are allowed.
        for (int i = 0; i < 10 && !child.isFinishing(); i++) idle();
        assertTrue(child + " still open:\n" + texts(child), child.isFinishing());
        // The child's own starting intent identifies the request, so the parent's onActivityResult
        // receives the child's code and data.
        Shadows.shadowOf(parent).receiveResult(child.getIntent(), Shadows.shadowOf(child).getResultCode(),
                Shadows.shadowOf(child).getResultIntent());
        idle();
    }

    /** Taps the row of a list that shows the text. */
    static void pick(ListView list, String text) {
        View r = row(list, text);
        // The adapter position is the child's index plus the first visible position, which keeps
        // the two in step even if the list has scrolled.
        list.performItemClick(r, list.indexOfChild(r) + list.getFirstVisiblePosition(), 0);
        idle();
    }

    /** The row of a list that shows the text (the list is laid out tall enough to hold all its rows). */
    static View row(ListView list, String text) {
        // Measuring 480 by 20000 pixels and laying out at that size lets the ListView create a
        // child for every row, not just the ones a screen would show.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 20000);
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            String t = texts(list.getChildAt(i));
            if (t.contains(text)) return list.getChildAt(i);
            all.append(t).append("--\n");
        }
        // When nothing matches, the assertion lists every row's texts, separated by --, to show
        // what the list held.
        throw new AssertionError(text + " not in list:\n" + all);
    }

    /**
     * Collects the non-empty texts of a view tree depth first, one line each; a view that is not
     * visible contributes nothing, nor do its children.
     */
    static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    /** Deletes the debtor's bill in its details (应收款 → the debtor → 欠款明细 → 删除) and sees the debtor gone. */
    static void deleteOwed(Activity home, String name, String amount) {
        // The debtor, the 欠款明细 tab, the bill row matched by its amount, then delete and confirm.
        Activity owed = reopen(home, R.id.homebill_yingshouqiankuanAmount);
        pick((ListView) owed.findViewById(R.id.lv_owe_list), name);
        Activity details = next(owed);
        details.findViewById(R.id.qiankuan_mingxi).performClick();
        idle();
        View bill = row((ListView) details.findViewById(R.id.qiankuan_list), amount);
        bill.findViewById(R.id.xiangqing_item_delete_btn).performClick();
        confirm();
        owed = reopen(home, R.id.homebill_yingshouqiankuanAmount);
        // A fresh list must no longer show the debtor.
        assertTrue(!texts(owed).contains(name));
    }

    /** Confirms the 主动收款 notice; the bound cards are asked for and the next screen opens. */
    static Activity collectScreen(Activity home) {
        // Confirms the notice; the server's answer decides the next screen, so the test waits for
        // it.
        ShadowDialog.getLatestDialog().findViewById(R.id.huaizhang_dialog_confirm).performClick();
        return awaitNext(home);
    }

    /** 主动收款 → 添加签约银行卡: straight there with no card bound, else through 银行卡 → 添加. */
    static Activity addCardScreen(Activity home) {
        grid(home, 2, false);
        Activity a = collectScreen(home);
        // With a card already bound the active collection screen opens, and binding goes through
        // its card list.
        if (a instanceof com.pingan.bank.apps.cejmodule.ui.PAZhuDongShouKuanActivity) {
            a.findViewById(R.id.title_right_txt).performClick();
            Activity cards = next(a);
            cards.findViewById(R.id.ll_add_card_container).performClick();
            a = next(cards);
        }
        return a;
    }

    /** 添加签约银行卡: the holder and the account, 下一步, the SMS code the bank sent, 提交. */
    static void bindCard(Activity add, String account) {
        ((TextView) add.findViewById(R.id.et_account_name)).setText("演示用户");
        ((TextView) add.findViewById(R.id.et_account_number)).setText(account);
        // Next sends an SMS code; the code screen starts only after the server answers.
        add.findViewById(R.id.tv_next_btn).performClick();
        Activity sms = awaitNext(add);
        ((TextView) sms.findViewById(R.id.et_sms_code)).setText(SERVER.lastSmsCode("13800000000"));
        // Submits the code the test server recorded, which must bind the card.
        sms.findViewById(R.id.tv_code_submit).performClick();
        String bound = waitDialog("银行卡");
        assertTrue(bound, bound.contains("添加银行卡成功"));
        confirm();
        // The success message, once confirmed, closes the code screen.
        assertTrue(sms.isFinishing());
    }

    /** Waits for the server's answer to start the next screen, and starts it. */
    static Activity awaitNext(Activity from) {
        // Checks both the screen's and the application's queue, as a start may go through either
        // context; peeking leaves the intent for next, and after twenty rounds next is called
        // anyway.
        for (int i = 0; i < 20 && Shadows.shadowOf(from).peekNextStartedActivity() == null
                && Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null; i++) {
            idle();
        }
        return next(from);
    }

    /** 备份与恢复 → one of the popup's four choices. */
    static Activity backupScreen(Activity home, int choice) {
        // Cell 5 shows a popup rather than a screen; its chosen item then starts the backup or
        // restore screen.
        grid(home, 5, false);
        home.findViewById(choice).performClick();
        return next(home);
    }

    /** Taps a button of the home screen and opens what it starts, afresh. */
    static Activity reopen(Activity home, int button) {
        // Each call starts a new screen, so its list reflects data changed since the last one.
        home.findViewById(button).performClick();
        return next(home);
    }

    /** Presses the positive button of the dialog shown last. */
    static void confirm() {
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Throws ClassCastException if the latest dialog is not an AlertDialog.
        idle();
    }

    /** Waits for a message (an AlertDialog) with the word, and returns its text. */
    static String waitDialog(String word) {
        // Up to thirty rounds until the latest dialog is an AlertDialog containing the word; the
        // text is returned even on timeout, for the caller's assertion message.
        for (int i = 0; i < 30 && !(ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog
                && dialogText().contains(word)); i++) {
            idle();
        }
        return dialogText();
    }

    /** Taps a view (down and up where it is). */
    static void tap(View v) {
        // Sends a touch down and, 50 ms later, an up at point 5,5 of the view, driving its touch
        // handling rather than only performClick.
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
    }

    /** The texts of the dialog shown last. */
    static String dialogText() {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        // A readable marker instead of null when no dialog has been shown, so assertion messages
        // still print.
        return d == null ? "(no dialog)" : texts(d.getWindow().getDecorView());
    }

    /**
     * Returns the first posted notification whose title is exactly the given text, or null; a
     * missing title compares as the string null.
     */
    static Notification notification(String title) {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : Shadows.shadowOf(nm).getAllNotifications()) {
            if (title.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))) return n;
        }
        return null;
    }
}
