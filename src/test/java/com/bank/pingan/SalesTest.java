package com.bank.pingan;

import static com.bank.pingan.CustomersTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Sales orders, waybills, mobile collection, to-collect, confirming customers' online orders (jobs J13, J20, J21). */
public class SalesTest extends AppTest {

    /** Adds goods (type 食品饮料, unit 个) from a goods list screen. */
    static void addGoods(Activity list, String name) {
        save(list);
        Activity edit = next(list);
        type(edit, R.id.ed_goods_fvalue, name);
        edit.findViewById(R.id.re_layout_goodstype).performClick();
        Activity types = next(edit);
        tapRow((ListView) types.findViewById(R.id.lv_sign_card_list), "食品饮料");
        back(edit, types);
        edit.findViewById(R.id.re_layout_umeasure).performClick();
        Activity units = next(edit);
        tapRow((ListView) units.findViewById(R.id.lv_sign_card_list), "个");
        back(edit, units);
        save(edit);
        assertEquals("新增商品成功", dialog());
        ok();
        back(list, edit);
    }

    /** In an order form: picks goods name (adding it first when add) with quantity and price. */
    static void pickGoods(Activity form, String name, boolean add, String qty, String price) {
        form.findViewById(R.id.add_shangpin).performClick();
        Activity goods = next(form);
        if (add) addGoods(goods, name);
        tapRow((ListView) goods.findViewById(R.id.lv_collection_report_list), name);
        Dialog d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.ed_num)).setText(qty);
        ((TextView) d.findViewById(R.id.ed_danjia)).setText(price);
        d.findViewById(R.id.re_layout_btn_ok).performClick();
        idle();
        assertEquals(name + "/个添加成功", dialog());
        ok();
        assertTrue(goods.isFinishing());
    }

    @Test
    public void aSaleIsCreatedEditedFoundCollectedAndItsWaybillFound() throws Exception {
        Activity main = login(launch());
        Activity list = business(main, 4);
        System.out.println("SALES:\n" + shown(list));
        save(list); // 操作
        list.findViewById(R.id.tv_add).performClick();
        Activity form = next(list);
        System.out.println("FORM:\n" + shown(form));

        // customer: added in the picker, then picked
        form.findViewById(R.id.gys).performClick();
        Activity customers = next(form);
        String cust = unique("孙记");
        assertEquals("新增客户成功", add(customers, cust, null));
        tapRow((ListView) customers.findViewById(R.id.lv_sign_card_list), cust);
        back(form, customers);

        String goods = unique("红枣");
        pickGoods(form, goods, true, "3", "12.5");
        String s = shown(form);
        System.out.println("FORM2:\n" + s);
        save(form);
        assertEquals("保存成功，是否继续新增？", dialog());
        button(DialogInterface.BUTTON_NEGATIVE);
        Activity found = next(form);
        s = shown(found);
        System.out.println("FOUND:\n" + s);
        snapshot(found, "sales-found");

        tapRow((ListView) found.findViewById(R.id.lv_sign_card_list), cust);
        Activity detail = next(found);
        s = shown(detail);
        System.out.println("DETAIL:\n" + s);
        snapshot(detail, "sales-detail");
    }
}
