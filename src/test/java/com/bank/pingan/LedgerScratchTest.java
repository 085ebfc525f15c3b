package com.bank.pingan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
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
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.pingan.bank.apps.cejmodule.helper.DatabaseHelper;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

/**
 * The local ledger (发现 → 随时记帐本): debts, receipts and payments kept on the phone in SQLite
 * through ORMLite, no login needed.
 */
public class LedgerScratchTest extends AppTest {

    /**
     * ORMLite keeps its helper for the whole JVM: drop it, so that this test's ledger is a new,
     * empty database in this test's data directory.
     */
    @Before
    public void newLedger() {
        closeLedgerDatabase();
    }


    @Test
    public void explore() throws Exception {
        Activity main = launch();
        Activity home = ledgerHome(main);
        PAJiyibiActivity jiyibi = record(home, R.id.bill_jiyingshou);
        newContact(jiyibi, R.id.jiyibi_qiankuanren_layout, "张三", "13800000001");
        type(jiyibi, R.id.jiyibi_moneyt, "100");
        // date pickers
        jiyibi.findViewById(R.id.jiyibi_dengji_riqi_layout).performClick();
        android.app.DatePickerDialog dp = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        System.out.println("EXPLORE picker " + dp.getDatePicker().getYear() + "-" + dp.getDatePicker().getMonth() + "-" + dp.getDatePicker().getDayOfMonth());
        dp.updateDate(2026, 10, 3);
        dp.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        System.out.println("EXPLORE regdate " + text(jiyibi, R.id.jiyibi_dengji_riqi));
        save(jiyibi);
        PAJiyibiActivity j2 = record(home, R.id.bill_jiyingshou);
        newContact(j2, R.id.jiyibi_qiankuanren_layout, "李雷", "13800000002");
        type(j2, R.id.jiyibi_moneyt, "40");
        save(j2);
        PAJishoukuanActivity cash = record(home, R.id.bill_jishoukuan);
        pickContact(cash, R.id.jishoukuan_shoukuanren_layout, "张三");
        type(cash, R.id.jishoukuan_jine, "10");
        cash.findViewById(R.id.jishoukuan_riqi).performClick();
        dp = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dp.updateDate(2026, 10, 5);
        dp.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        save(cash);

        home = ledgerHome(main);
        System.out.println("EXPLORE home\n" + shown(home));
        home.findViewById(R.id.homebill_yingshouqiankuanAmount).performClick();
        PAOweActivity owe = go(home);
        System.out.println("EXPLORE owe\n" + shown(owe));
        type(owe, R.id.filter_edit, "李");
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS); pause(300);
        System.out.println("EXPLORE owe search name\n" + shown(owe));
        type(owe, R.id.filter_edit, "90");
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS); pause(300);
        System.out.println("EXPLORE owe search amount\n" + shown(owe));
        type(owe, R.id.filter_edit, "");
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS); pause(300);
        shown(owe);
        ListView list = (ListView) owe.findViewById(R.id.lv_owe_list);
        System.out.println("EXPLORE owe cleared\n" + shown(owe));
        int idx = 1;
        for (int i = 0; i < list.getChildCount(); i++) if (shown(owe).length() > 0 && list.getChildAt(i).findViewById(R.id.ce_item_title) != null && "张三".equals(((TextView) list.getChildAt(i).findViewById(R.id.ce_item_title)).getText().toString())) idx = i;
        list.performItemClick(list.getChildAt(idx), idx, idx);
        PAQianKuanDetailsActivity detail = go(owe);
        System.out.println("EXPLORE detail\n" + shown(detail));
        detail.findViewById(R.id.title_right_icon).performClick();
        detail.findViewById(R.id.nianduhuizong).performClick();
        pause(500);
        System.out.println("EXPLORE detail year\n" + shown(detail));
        detail.findViewById(R.id.qiankuan_mingxi).performClick();
        pause(500);
        ListView rows = (ListView) detail.findViewById(R.id.qiankuan_list);
        shown(detail);
        rows.getChildAt(1).findViewById(R.id.xiangqing_item_huaizhang_btn).performClick();
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.huaizhang_dialog_money)).setText("500");
        d.findViewById(R.id.huaizhang_dialog_confirm).performClick();
        System.out.println("EXPLORE baddebt too big: " + ((TextView) d.findViewById(R.id.enter_tip)).getText() + " showing " + d.isShowing());
        ((TextView) d.findViewById(R.id.huaizhang_dialog_money)).setText("20");
        d.findViewById(R.id.huaizhang_dialog_confirm).performClick();
        pause(500);
        System.out.println("EXPLORE baddebt\n" + shown(detail));
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        PAJiyibiActivity edit = go(detail);
        System.out.println("EXPLORE edit\n" + shown(edit));
        type(edit, R.id.jiyibi_moneyt, "120");
        save(edit);
        pause(300);
        System.out.println("EXPLORE after edit\n" + shown(detail));

        PAJiyibiActivity j3 = record(home, R.id.bill_jiyingfu);
        newContact(j3, R.id.jiyibi_qiankuanren_layout, "韩梅", "");
        type(j3, R.id.jiyibi_moneyt, "66");
        save(j3);
        PAJiyibiActivity j4 = record(home, R.id.bill_jiyingfu);
        newContact(j4, R.id.jiyibi_qiankuanren_layout, "王强", "");
        type(j4, R.id.jiyibi_moneyt, "77");
        save(j4);
        home.findViewById(R.id.homebill_yingfuqianzhaiAmount).performClick();
        PAWoqianshuiqianActivity pay = go(home);
        System.out.println("EXPLORE pay\n" + shown(pay));
        type(pay, R.id.filter_edit, "韩");
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS); pause(300);
        System.out.println("EXPLORE pay search name\n" + shown(pay));
        type(pay, R.id.filter_edit, "77");
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS); pause(300);
        System.out.println("EXPLORE pay search amount\n" + shown(pay));
        home.findViewById(R.id.homebill_dangqianyue).performClick();
        PAZiJinLiuShuiActivity flow = go(home);
        System.out.println("EXPLORE flow\n" + shown(flow));
        flow.findViewById(R.id.zijinliushui_dangyue_layout).performClick();
        PAZiJinLiuShuiDangriActivity month = go(flow);
        pause(300);
        System.out.println("EXPLORE month\n" + shown(month));
        flow.findViewById(R.id.zijinliushui_dangnian_layout).performClick();
        PAZiJinLiuShuiDangriActivity year = go(flow);
        pause(300);
        System.out.println("EXPLORE year\n" + shown(year));
        flow.findViewById(R.id.zijinliushui_dangri_layout).performClick();
        PAZiJinLiuShuiDangriActivity day = go(flow);
        pause(300);
        System.out.println("EXPLORE day\n" + shown(day));
        day.findViewById(R.id.zijinliushui_shangyiri_layout).performClick();
        pause(300);
        System.out.println("EXPLORE prev day\n" + shown(day) + ShadowToast.getTextOfLatestToast());

        gridItem(home, 3);
        PAContactActivity contacts = go(home);
        pause(300);
        System.out.println("EXPLORE contacts\n" + shown(contacts));
        type(contacts, R.id.filter_edit, "li");
        System.out.println("EXPLORE contacts li\n" + shown(contacts));
        type(contacts, R.id.filter_edit, "");
        shown(contacts);
        ListView cl = (ListView) contacts.findViewById(R.id.country_lvcountry);
        View touch = cl.getChildAt(1).findViewById(R.id.contact_item_delete_layout);
        touch.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 20, 0));
        touch.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 100, 20, 0));
        shown(contacts);
        System.out.println("EXPLORE swiped\n" + shown(contacts));
        cl.getChildAt(1).findViewById(R.id.contact_item_delete_btn).performClick();
        System.out.println("EXPLORE delete dialog " + dialogMessage());
        dismissDialog();
        pause(500);
        System.out.println("EXPLORE after delete\n" + shown(contacts));
        home = ledgerHome(main);
        System.out.println("EXPLORE home2\n" + shown(home));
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
                back(contacts, form);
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

    /** The title bar's 保存, then lets the save thread finish. */
    private static void save(Activity a) {
        a.findViewById(R.id.title_right_txt).performClick();
        waitFor(a::isFinishing);
        assertTrue(a.getClass().getSimpleName() + " did not save: " + dialogMessage(), a.isFinishing());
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
    static int SHOT;
    private static String shown(Activity a) {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 1600);
        if (System.getenv("LEDGER_SHOTS") != null) {
            try {
                android.graphics.Bitmap bm = android.graphics.Bitmap.createBitmap(480, 1600, android.graphics.Bitmap.Config.ARGB_8888);
                root.draw(new android.graphics.Canvas(bm));
                try (java.io.FileOutputStream o = new java.io.FileOutputStream(System.getenv("LEDGER_SHOTS") + "/" + a.getClass().getSimpleName() + "-" + (SHOT++) + ".png")) {
                    bm.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, o);
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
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
