package com.bank.pingan;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.pingan.bank.apps.cejmodule.ui.PALocalBillingActivity;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

public class CollectionTest extends AppTest {

    @Test
    public void explore() throws Exception {
        Activity main = launch();
        main.findViewById(R.id.img5).performClick();
        idle();
        main.findViewById(R.id.lr_1).performClick();
        PALocalBillingActivity home = next(main);
        System.out.println("HOME\n" + texts(home));
        recordOwed(home, "催收甲" + System.nanoTime() % 1000, "13900001111", "500", 40);
        System.out.println("HOME2\n" + texts(home));
    }

    /** 记一笔 → 记应收: a new debtor, the amount, registered and due {@code daysAgo} days ago, 保存. */
    static void recordOwed(Activity home, String name, String phone, String amount, int daysAgo) {
        home.findViewById(R.id.title_right_txt).performClick();
        home.findViewById(R.id.bill_jiyingshou).performClick();
        Activity bill = next(home);
        System.out.println("BILL\n" + texts(bill));
        bill.findViewById(R.id.jiyibi_qiankuanren_layout).performClick();
        Activity contacts = next(bill);
        System.out.println("CONTACTS\n" + texts(contacts));
        contacts.findViewById(R.id.tianjiashoukuanren).performClick();
        Activity add = next(contacts);
        ((TextView) add.findViewById(R.id.xinzeng_name)).setText(name);
        ((TextView) add.findViewById(R.id.xinzeng_cel)).setText(phone);
        add.findViewById(R.id.title_right_txt).performClick();
        idle();
        System.out.println("ADD\n" + texts(add) + add.isFinishing());
        answer(add, contacts);
        System.out.println("CONTACTS2 " + contacts.isFinishing());
        answer(contacts, bill);
        ((TextView) bill.findViewById(R.id.jiyibi_moneyt)).setText(amount);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -daysAgo);
        bill.findViewById(R.id.jiyibi_dengji_riqi_layout).performClick();
        pickDate(day);
        bill.findViewById(R.id.jiyibi_yuhuan_riqi_layout).performClick();
        pickDate(day);
        System.out.println("BILL2\n" + texts(bill));
        bill.findViewById(R.id.title_right_txt).performClick();
        idle();
        System.out.println("BILL3 " + bill.isFinishing());
    }

    static void pickDate(Calendar day) {
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Hands a finished activity's result to the one that started it for a result. */
    static void answer(Activity child, Activity parent) {
        assertTrue(child + " still open", child.isFinishing());
        Shadows.shadowOf(parent).receiveResult(child.getIntent(), Shadows.shadowOf(child).getResultCode(),
                Shadows.shadowOf(child).getResultIntent());
        idle();
    }
}
