package com.bank.pingan;

import static com.bank.pingan.PurchasesTest.*;

import android.app.Activity;
import android.content.DialogInterface;

import org.junit.Test;

/** Temporary: snapshots for layout review (to be deleted). */
public class PurchasesShotTmp extends AppTest {
    @Test
    public void shots() throws Exception {
        Activity main = login(launch());
        String run = run();
        goods("醋" + run, "C" + run);
        String cust = "收款客户" + run;
        String saleNo = sale(customer(cust), "C" + run, "4", "25");
        order(supplier("酱油厂" + run), "C" + run, "10", "3");
        snapshot(business(main, 9), "t-stock");
        snapshot(business(main, 3), "t-jhbb");
        Activity slips = business(main, 13);
        right(slips);
        click(slips, R.id.tv_add);
        Activity edit = next(slips);
        edit.findViewById(R.id.relative_edit_ren).performClick();
        idle();
        Activity pick = next(edit);
        tapRow(pick, R.id.lv_sign_card_list, cust);
        returnTo(edit, pick);
        FundsTest.addLine(edit, "货款", "现金账户", "60");
        snapshot(edit, "t-edit");
        click(edit, R.id.add_hexiao);
        Activity check = next(edit);
        tapRow(check, R.id.lv_sign_card_list, saleNo);
        FundsTest.writeOff("60");
        snapshot(check, "t-check");
        right(edit);
        answer(DialogInterface.BUTTON_NEGATIVE);
        returnTo(slips, edit);
        snapshot(slips, "t-slips");
        tapRow(slips, R.id.lv_sign_card_list, cust);
        Activity detail = next(slips);
        snapshot(detail, "t-detail");
        snapshot(business(main, 15), "t-debts");
    }
}
