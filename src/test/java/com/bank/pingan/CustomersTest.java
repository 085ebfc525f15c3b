/*
 * Drives the app's customer, supplier and goods screens end to end under Robolectric, checking the
 * alert dialogs and the texts each step shows. Every job follows one path: open a screen from the
 * 管生意 grid with business, fill fields with type, submit with save, read the alert with dialog,
 * close it with ok, then hand the finished child's result back with back before reading the list
 * again. Names come from unique, which keeps rows from earlier tests from matching. The
 * package-private helpers are shared with SalesTest and rely on AppTest's launch, login, next,
 * idle and texts.
 */
package com.bank.pingan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** Customers, goods, suppliers. */
public class CustomersTest extends AppTest {

    // ------------------------------------------------------------------ helpers shared with SalesTest

    /** Opens the 管生意 tab and taps the grid cell at position; returns the screen it starts. */
    static <T extends Activity> T business(Activity main, int position) {
        // Switches to the third bottom tab first, so that the grid exists before it is looked up.
        main.findViewById(R.id.img3).performClick();
        idle();
        AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.business_grid);
        // The grid item is clicked with a null view and the position reused as the id, so the
        // grid's listener must depend only on the position.
        grid.performItemClick(null, position, position);
        idle();
        return next(main);
    }

    /** The message of the alert dialog on screen, or null. */
    static String dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns null when the latest dialog is not an alert or has already been dismissed, so a
        // closed dialog is never read twice as if it were new.
        if (!(d instanceof AlertDialog) || !d.isShowing()) return null;
        // String.valueOf turns a dialog that has no message into the text "null" rather than
        // throwing.
        return String.valueOf(Shadows.shadowOf((AlertDialog) d).getMessage());
    }

    /** Taps the alert dialog's first button (确定/是). */
    static void ok() {
        button(DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * Takes a DialogInterface button constant and clicks that button on the most recent dialog,
     * then idles so that the click's follow-up work runs before the caller asserts.
     */
    static void button(int which) {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        d.getButton(which).performClick();
        idle();
    }

    /** Picks an entry of the item menu (修改/删除) on screen. */
    static void menu(int index) {
        // Clicks the item at that index in the dialog's list (0 is 修改 and 1 is 删除 in these tests).
        Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(index);
        idle();
    }

    /**
     * Sets the text directly without key events, so listeners on the field see a single change.
     */
    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /**
     * On these screens the title bar's right-hand text acts as the action button: on a list it
     * opens the add form, and on a form it submits.
     */
    static void save(Activity a) {
        a.findViewById(R.id.title_right_txt).performClick();
        idle();
    }

    /** Delivers the finished child's result to the screen that started it. */
    static void back(Activity parent, Activity child) {
        // The child must already be finishing; otherwise the assertion names the screen that
        // stayed open.
        assertTrue(child.getClass().getSimpleName() + " still open", child.isFinishing());
        // Uses the child's own intent as the request, so the parent's shadow can match it to the
        // request code it started with and call onActivityResult with the child's result code and
        // data.
        Shadows.shadowOf(parent).receiveResult(child.getIntent(), Shadows.shadowOf(child).getResultCode(),
                Shadows.shadowOf(child).getResultIntent());
        idle();
    }

    /** The screen's texts after laying it out (lists make their rows at layout). */
    static String shown(Activity a) {
        View root = a.getWindow().getDecorView();
        // Fixed 480×1600 exact specs make the list create as many rows as fit, which is enough for
        // the few rows these tests add.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 1600);
        return texts(a);
    }

    /** The list position of the row that shows text (the header counts). */
    static int row(ListView list, String text) {
        // Counts every adapter position, the header included, so the index can be passed straight
        // to performItemClick.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Builds a fresh row view (null convertView) for each position, so reading a row never
            // depends on what is laid out on screen.
            View v = list.getAdapter().getView(i, null, list);
            if (v != null && textOf(v).contains(text)) return i;
        }
        // Fails the test when no row matches, rather than returning a position that a later click
        // would misuse.
        throw new AssertionError("no row with " + text);
    }

    /** The texts of a list's rows (after laying the screen out). */
    static String rows(Activity a, int listId) {
        shown(a);
        return textOf(a.findViewById(listId));
    }

    /**
     * Walks the tree depth-first and adds each TextView's text with a newline, visible or not and
     * even when empty, which is why a check with contains can match text on a hidden view.
     */
    static String textOf(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(textOf(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    static void tapRow(ListView list, String text) {
        int p = row(list, text);
        // The id passed is the position, not the adapter's item id.
        list.performItemClick(list.getAdapter().getView(p, null, list), p, p);
        idle();
    }

    static void longTapRow(ListView list, String text) {
        int p = row(list, text);
        // Calls the long-click listener directly with a null view, so the menu opens without
        // laying the row out.
        list.getOnItemLongClickListener().onItemLongClick(list, null, p, p);
        idle();
    }

    /**
     * Seeded from the current second modulo 9000, times ten (0 to 89 990), then incremented once
     * per call; for example, 1234 seconds past a 9000 boundary gives a seed of 12 340, and the
     * first name is "张记12341".
     */
    private static final java.util.concurrent.atomic.AtomicInteger SEQ =
            new java.util.concurrent.atomic.AtomicInteger((int) (System.currentTimeMillis() / 1000 % 9000) * 10);

    /** A name no earlier test used (the server stand-in lives as long as the test run). */
    static String unique(String name) {
        // incrementAndGet is atomic, so two calls never return the same suffix within one run.
        return name + SEQ.incrementAndGet();
    }

    /** Adds a customer (sup false) or supplier (sup true) from its list screen; returns the dialog shown. */
    static String add(Activity list, String name, String fortune) {
        // Opens the add form from the list screen, fills the full name and, if fortune isn't null,
        // the 财富号 field, then submits.
        save(list);
        Activity add = next(list);
        type(add, R.id.et_quancheng, name);
        if (fortune != null) type(add, R.id.et_caifuhao, fortune);
        save(add);
        // Reads the message before ok dismisses the alert, since dialog returns null afterwards.
        String msg = dialog();
        ok();
        // A refused add leaves the form open; in that case no result is delivered and the form
        // stays on the stack.
        if (add.isFinishing()) back(list, add);
        return msg;
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void customersAreAddedEditedDeletedAndExplained() throws Exception {
        // Grid position 6 opens the customer list.
        Activity main = login(launch());
        Activity list = business(main, 6);
        String a = unique("张记");
        String b = unique("王记");
        // Two customers are added, so that one can be renamed and the other deleted while the
        // first stays visible.
        for (String name : new String[] {a, b}) {
            save(list);
            Activity add = next(list);
            type(add, R.id.et_quancheng, name);
            type(add, R.id.et_phone, "13900000001");
            save(add);
            assertEquals("新增客户成功", dialog());
            ok();
            back(list, add);
        }
        // The list is laid out again so that the rows created after the result came back are
        // counted.
        String s = shown(list);
        assertTrue(s, s.contains(a) && s.contains(b));

        ListView lv = (ListView) list.findViewById(R.id.lv_sign_card_list);
        // Long-pressing a row opens the 修改/删除 menu; index 0 opens the edit form for that customer.
        longTapRow(lv, a);
        menu(0);
        Activity edit = next(list);
        type(edit, R.id.et_quancheng, a + "商行");
        save(edit);
        assertEquals("修改客户成功", dialog());
        ok();
        back(list, edit);
        assertTrue(shown(list).contains(a + "商行"));

        longTapRow(lv, b);
        // Index 1 deletes straight away; the next dialog is already the success message, with no
        // confirmation step.
        menu(1);
        assertEquals("删除客户成功", dialog());
        ok();
        s = shown(list);
        assertFalse(s, s.contains(b));

        // the note on the statuses (对账单 of a row)
        lv.getAdapter().getView(row(lv, a), null, lv).findViewById(R.id.layout_update).performClick();
        // The button on the row opens a screen that explains the statement statuses.
        Activity note = next(list);
        String n = shown(note);
        assertTrue(n, n.contains("对账说明") && n.contains("客户绑定"));
    }

    /**
     * Grid position 8 is the supplier list. A supplier named like an existing customer is still
     * added, with a warning; a 财富号 can later be bound from the online-order supplier picker.
     */
    @Test
    public void suppliersAreAddedUnderACustomersNameAndDeleted() throws Exception {
        Activity main = login(launch());
        String name = unique("李记");
        Activity customers = business(main, 6);
        // The customer screen is finished afterwards, so that the next business call works from
        // the main screen.
        assertEquals("新增客户成功", add(customers, name, null));
        customers.finish();

        Activity list = business(main, 8);
        String msg = add(list, name, null);
        // The warning's text continues after this prefix, so only the start is compared.
        assertTrue(msg, msg.startsWith("添加成功！但由于存在同名客户"));
        String other = unique("赵记");
        assertEquals("新增供应商成功", add(list, other, null));
        String s = shown(list);
        assertTrue(s, s.contains(name) && s.contains(other));

        ListView lv = (ListView) list.findViewById(R.id.lv_sign_card_list);
        longTapRow(lv, other);
        menu(1);
        assertEquals("删除供应商成功", dialog());
        ok();
        assertFalse(shown(list).contains(other));

        // 财富号: asked for when the supplier is picked for an online order (在线订货 → 新增 → 选择供应商)
        Activity online = business(main, 1);
        // On the online-order screen, save opens the 操作 panel that holds the add button.
        save(online); // 操作
        online.findViewById(R.id.tv_add).performClick();
        Activity form = next(online);
        form.findViewById(R.id.gys).performClick();
        Activity picker = next(form);
        ListView pl = (ListView) picker.findViewById(R.id.lv_sign_card_list);
        // Picking a supplier that has no 财富号 asks whether to bind one now; 确定 opens the binding
        // form with the name already filled in.
        tapRow(pl, name);
        assertEquals("该供应商尚未录入财富号，是否现在绑定？", dialog());
        ok(); // 绑定
        Activity finance = next(picker);
        assertEquals(name, ((TextView) finance.findViewById(R.id.et_quancheng)).getText().toString());
        // Seven digits is the longest number the customer form accepts (eight digits is refused in
        // the next test).
        type(finance, R.id.et_caifuhao, "1234567");
        save(finance);
        assertEquals("绑定财富号成功", dialog());
        ok();
        back(picker, finance);
        // The row is rebuilt from the adapter, so its texts reflect the updated binding state
        // without another layout pass.
        String row = textOf(pl.getAdapter().getView(row(pl, name), null, pl));
        assertTrue(row, row.contains("1234567") && row.contains("对方未处理"));
        // until the other side adds this user too, the supplier can't be picked
        tapRow(pl, name);
        // A bound number whose other side has not confirmed still blocks the pick, and the picker
        // stays open.
        assertEquals("该供应商财富号尚未绑定成功，暂不能选择", dialog());
        ok();
        assertFalse(picker.isFinishing());
    }

    @Test
    public void aCustomerWithAnEmptyOrTakenNameIsRefused() throws Exception {
        Activity main = login(launch());
        Activity list = business(main, 6);
        save(list);
        Activity add = next(list);
        save(add);
        assertEquals("全称不能为空！", dialog());
        ok();
        type(add, R.id.et_quancheng, "张三");
        type(add, R.id.et_caifuhao, "12345678");
        save(add);
        assertEquals("财富号不能超过7位！", dialog());
        ok();
        assertFalse(add.isFinishing());

        String name = unique("周记");
        // Adding the same unique name a second time is refused with a message that quotes the
        // name.
        assertEquals("新增客户成功", add(list, name, null));
        assertEquals("客户“" + name + "”已存在", add(list, name, null));
    }

    @Test
    public void goodsGetANewUnitATypeAndAScannedNumber() throws Exception {
        Activity main = login(launch());
        Activity list = business(main, 7);
        save(list);
        Activity edit = next(list);
        // 扫描: the scanner stand-in takes the code typed in
        edit.findViewById(R.id.image_arrow).performClick();
        Activity scan = next(edit);
        // For example, a counter value of 12 342 gives the code "6912342", so codes also differ
        // between tests.
        String code = "69" + unique("");
        ((TextView) scan.getWindow().getDecorView().findViewWithTag("capture_code")).setText(code);
        scan.getWindow().getDecorView().findViewWithTag("capture_ok").performClick();
        back(edit, scan);
        String name = unique("香菇");
        type(edit, R.id.ed_goods_fvalue, name);
        // 商品类型
        edit.findViewById(R.id.re_layout_goodstype).performClick();
        Activity types = next(edit);
        // Tapping a type row picks it and closes the picker, so back can deliver the choice.
        tapRow((ListView) types.findViewById(R.id.lv_sign_card_list), "食品饮料");
        back(edit, types);
        // 计量单位 → 新增 a unit
        edit.findViewById(R.id.re_layout_umeasure).performClick();
        Activity units = next(edit);
        // On the unit list, save opens the form for a new unit; after it is saved the new unit is
        // picked and the unit list closes.
        save(units);
        Activity unit = next(units);
        String unitName = unique("袋");
        type(unit, R.id.ed_unit_nmeasure, unitName);
        save(unit);
        assertEquals("保存成功", dialog());
        ok();
        // The result goes from the unit list to the goods form; the form's labels must then show
        // both choices.
        back(edit, units);
        assertEquals(unitName, ((TextView) edit.findViewById(R.id.tv_unit_nmeasure)).getText().toString());
        assertEquals("食品饮料", ((TextView) edit.findViewById(R.id.tv_goods_type)).getText().toString());
        save(edit);
        assertEquals("新增商品成功", dialog());
        ok();
        back(list, edit);

        // find it by name
        type(list, R.id.filter_edit, name);
        // Idles twice so that work queued during the first pass also runs before the filtered list
        // is read.
        idle();
        idle();
        String s = shown(list);
        assertTrue(s, s.contains(name) && s.contains(code));

        // The goods list uses a different list id from the customer and supplier lists.
        ListView lv = (ListView) list.findViewById(R.id.lv_collection_report_list);
        longTapRow(lv, name);
        menu(0);
        Activity upd = next(list);
        type(upd, R.id.ed_goods_fvalue, name + "特级");
        save(upd);
        assertEquals("修改商品成功", dialog());
        ok();
        back(list, upd);

        // rows lays the screen out again, so the renamed row's text is read after the list
        // reloads.
        assertTrue(rows(list, R.id.lv_collection_report_list).contains(name + "特级"));

        longTapRow(lv, name);
        menu(1);
        assertEquals("删除商品成功", dialog());
        ok();
        // The old name is a prefix of the new one, so this only passes once the row is gone
        // altogether.
        assertFalse(rows(list, R.id.lv_collection_report_list).contains(name));
    }
}
