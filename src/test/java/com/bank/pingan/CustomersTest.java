package com.bank.pingan;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Customers, goods, suppliers (jobs J16, J17, J18). */
public class CustomersTest extends AppTest {

    static <T extends Activity> T business(Activity main, int position) {
        main.findViewById(R.id.img3).performClick();
        idle();
        AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.business_grid);
        grid.performItemClick(null, position, position);
        idle();
        return next(main);
    }

    static String dialog() {
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        if (d == null || !d.isShowing()) return null;
        return String.valueOf(Shadows.shadowOf(d).getMessage());
    }

    static void ok() {
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Delivers the finished child's result to its caller. */
    static void back(Activity parent, Activity child) {
        Shadows.shadowOf(parent).receiveResult(child.getIntent(), Shadows.shadowOf(child).getResultCode(),
                Shadows.shadowOf(child).getResultIntent());
        idle();
    }

    @Test
    public void explore() throws Exception {
        Activity main = login(launch());
        Activity list = business(main, 6);
        System.out.println("LIST:\n" + texts(list));
        list.findViewById(R.id.title_right_txt).performClick();
        Activity add = next(list);
        System.out.println("ADD:\n" + texts(add));
        type(add, R.id.et_quancheng, "张三商行");
        type(add, R.id.et_phone, "13900000001");
        add.findViewById(R.id.title_right_txt).performClick();
        idle();
        System.out.println("DIALOG: " + dialog());
        ok();
        System.out.println("finishing " + add.isFinishing());
        back(list, add);
        System.out.println("LIST2:\n" + texts(list));
        snapshot(list, "c-list");
    }
}
