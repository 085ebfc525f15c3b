package com.bank.pingan;

import static com.bank.pingan.PurchasesTest.*;

import android.app.Activity;
import android.content.DialogInterface;

import org.junit.Test;

/** Temporary: snapshots of the purchases/funds screens for layout review (to be deleted). */
public class PurchasesShotTmp extends AppTest {
    @Test
    public void shots() throws Exception {
        Activity main = login(launch());
        String run = run();
        String sup = "截图商" + run;
        String supNo = supplier(sup);
        goods("矿泉水" + run, "W" + run);
        String cust = "截图客户" + run;
        String custNo = customer(cust);
        sale(custNo, "W" + run, "2", "5");
        String no = order(supNo, "W" + run, "10", "3");
        main.findViewById(R.id.img3).performClick();
        idle();
        snapshot(main, "s-dash");
        Activity list = business(main, 0);
        snapshot(list, "s-list");
        right(list);
        snapshot(list, "s-list-menu");
        click(list, R.id.tv_search);
        snapshot(next(list), "s-search");
        click(list, R.id.tv_add);
        Activity form = next(list);
        pickSupplier(form, sup);
        addGoods(form, new String[][] {{"矿泉水" + run, "3", "2.5"}});
        snapshot(form, "s-form");
        tapRow(list, R.id.lv_sign_card_list, no);
        snapshot(next(list), "s-detail");
        snapshot(business(main, 1), "s-online-list");
        snapshot(business(main, 10), "s-topay");
        snapshot(business(main, 3), "s-jhbb");
        snapshot(business(main, 5), "s-xsbb");
        snapshot(business(main, 9), "s-stock");
        Activity slips = business(main, 13);
        snapshot(slips, "s-slips");
        snapshot(business(main, 15), "s-debts");
        right(slips);
        click(slips, R.id.tv_add);
        Activity edit = next(slips);
        snapshot(edit, "s-slip-edit");
        edit.findViewById(R.id.relative_edit_ren).performClick();
        idle();
        Activity pick = next(edit);
        tapRow(pick, R.id.lv_sign_card_list, cust);
        returnTo(edit, pick);
        click(edit, R.id.add_shoufukuan);
        Activity line = next(edit);
        snapshot(line, "s-slip-line");
    }
}
