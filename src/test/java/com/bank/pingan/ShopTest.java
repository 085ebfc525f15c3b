package com.bank.pingan;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.melvitix.common.wheelview.WheelView;
import com.pingan.bank.apps.cejmodule.shangquan.ui.PAShangQuanActivity;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The shop circle 商圈 (jobs J33–J38). */
public class ShopTest extends AppTest {

    /** 发现 → 我的地盘我做主. */
    private static PAShangQuanActivity hub(Activity main) {
        main.findViewById(R.id.img5).performClick();
        idle();
        main.findViewById(R.id.lr_2).performClick();
        return next(main);
    }

    /** Hands the result of a finished screen back to the one that started it. */
    private static void back(Activity parent, Activity child) {
        assertTrue(child + " still open", child.isFinishing());
        Shadows.shadowOf(parent).receiveResult(child.getIntent(), Shadows.shadowOf(child).getResultCode(),
                Shadows.shadowOf(child).getResultIntent());
        idle();
    }

    private static void type(Activity a, int id, String text) {
        TextView field = (TextView) a.findViewById(id);
        boolean got = field.requestFocus();
        field.setText(text);
        System.out.println("FOCUS " + got + " " + field.isFocused() + " " + a.getCurrentFocus() + " wf " + a.hasWindowFocus() + " fit " + field.isFocusableInTouchMode() + " en " + field.isEnabled() + " shown " + field.isShown());
    }

    private static String dialog() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null || !d.isShowing() ? "" : String.valueOf(Shadows.shadowOf(d).getMessage());
    }

    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void explore() throws Exception {
        Activity main = login(launch());
        PAShangQuanActivity hub = hub(main);
        System.out.println("HUB>>>\n" + texts(hub));
        hub.findViewById(R.id.ce_wdsq_btn_lijikaidian).performClick();
        Activity set = next(hub);
        System.out.println("SET>>>\n" + texts(set));
        type(set, R.id.dianpu_sehzhi_name, "演示鲜果铺");
        set.findViewById(R.id.dianpushezhi_choose_address).performClick();
        Activity area = next(set);
        ((WheelView) area.findViewById(R.id.province)).setCurrentItem(1);
        ((WheelView) area.findViewById(R.id.city)).setCurrentItem(1);
        ((WheelView) area.findViewById(R.id.area)).setCurrentItem(1);
        idle();
        System.out.println("AREA>>>\n" + texts(area));
        area.findViewById(R.id.datepicker_confirm).performClick();
        back(set, area);
        System.out.println("SET>>>\n" + texts(set));
        type(set, R.id.dianpu_sehzhi_address_detail, "华强北路88号");
        type(set, R.id.dianpu_sehzhi_contanct, "张三");
        type(set, R.id.dianpu_sehzhi_contanct_tel, "13800000000");
        type(set, R.id.dianpu_sehzhi_shichangmingcheng, "华强北电子市场");
        set.findViewById(R.id.hangye_layout).performClick();
        AlertDialog pick = ShadowAlertDialog.getLatestAlertDialog();
        Shadows.shadowOf(pick).clickOnItem(1);
        idle();
        set.findViewById(R.id.diabpu_description_layout).performClick();
        Activity desc = next(set);
        type(desc, R.id.dianpu_sehzhi_jieshao, "新鲜水果，当日到货");
        desc.findViewById(R.id.title_right_txt).performClick();
        back(set, desc);
        set.findViewById(R.id.dianpu_sehzhi_address_detail_icon).performClick();
        Activity map = next(set);
        System.out.println("MAP>>>\n" + texts(map));
        map.finish();
        set.findViewById(R.id.xinzeng_add_bank_layout).performClick();
        Activity bank = next(set);
        System.out.println("BANK>>>\n" + texts(bank));
        type(bank, R.id.xinzeng_bank_username, "张三");
        type(bank, R.id.xinzeng_bank_number, "6230580000000099");
        bank.findViewById(R.id.xinzeng_add_bank_layout).performClick();
        Activity banks = next(bank);
        System.out.println("BANKS>>>\n" + texts(banks));
        System.out.println("SET>>>\n" + texts(set));
        set.findViewById(R.id.title_right_txt).performClick();
        idle();
        System.out.println("DIALOG " + dialog() + " finishing " + set.isFinishing());
        hub.finish();
        hub = hub(main);
        System.out.println("HUB>>>\n" + texts(hub));
        hub.findViewById(R.id.title_right_txt).performClick();
        Activity add = next(hub);
        System.out.println("ADD>>>\n" + texts(add));
        type(add, R.id.paipai_name, "海南芒果");
        type(add, R.id.paipai_address, "海南三亚");
        type(add, R.id.paipai_notes, "一箱十斤");
        add.findViewById(R.id.paipai_photo_add_img).performClick();
        add.findViewById(R.id.tv_take_photo_btn).performClick();
        pickPhoto(add, 0xFFFFAA00);
        add.findViewById(R.id.paipai_photo_add_img).performClick();
        add.findViewById(R.id.tv_take_photo_btn).performClick();
        pickPhoto(add, 0xFF00AA00);
        add.findViewById(R.id.title_right_txt).performClick();
        idle();
        System.out.println("DIALOG " + dialog());
        System.out.println("ADD>>>\n" + texts(add));
        confirm();
        System.out.println("ADD>>>\n" + texts(add));
        hub.findViewById(R.id.ce_imgv_header).performClick();
        Activity shop = next(hub);
        System.out.println("SHOP>>>\n" + texts(shop));
        android.widget.ListView goods = (android.widget.ListView) shop.findViewById(R.id.dianpu_chapin_list);
        goods.performItemClick(goods.getChildAt(1), 1, 1);
        Activity detail = next(shop);
        System.out.println("DETAIL>>>\n" + texts(detail) + " pages " + ((android.support.v4.view.ViewPager) detail.findViewById(R.id.imagepager)).getAdapter().getCount());

        // the other user
        logout(main);
        loginAs(main, "laoli", "laoli1234");
        PAShangQuanActivity hub2 = hub(main);
        System.out.println("HUB2>>>\n" + texts(hub2));
        hub2.findViewById(R.id.ce_wdsq_guangshichang_layout).performClick();
        Activity market = next(hub2);
        System.out.println("MARKET>>>\n" + texts(market));
        type(market, R.id.filter_edit, "鲜果");
        idle();
        idle();
        System.out.println("MARKET>>>\n" + texts(market));
        android.widget.ListView shops = (android.widget.ListView) market.findViewById(R.id.lv_shop_list);
        shops.performItemClick(shops.getChildAt(1), 1, 1);
        Activity other = next(market);
        System.out.println("OTHER>>>\n" + texts(other));
        other.findViewById(R.id.dianpu_paihang).performClick();
        idle();
        System.out.println("OTHER>>>\n" + texts(other));
        other.findViewById(R.id.dianpu_fenxiang).performClick();
        Activity chat = next(other);
        System.out.println("CHAT>>>\n" + texts(chat));
        type(chat, R.id.et_sendmessage, "芒果还有货吗？");
        chat.findViewById(R.id.btn_send).performClick();
        idle();
        System.out.println("CHAT>>>\n" + texts(chat));
        logout(main);
        login(main);
        PAShangQuanActivity hub3 = hub(main);
        System.out.println("HUB3>>>\n" + texts(hub3));
        hub3.findViewById(R.id.dianpu_fensi_layout).performClick();
        Activity fans = next(hub3);
        System.out.println("FANS>>>\n" + texts(fans));
        hub3.findViewById(R.id.dianpu_liuyan_layout).performClick();
        Activity msgs = next(hub3);
        System.out.println("MSGS>>>\n" + texts(msgs));
        android.widget.ListView ml = (android.widget.ListView) msgs.findViewById(R.id.wode_liuyan_list);
        ml.performItemClick(ml.getChildAt(1), 1, 1);
        Activity chat2 = next(msgs);
        System.out.println("CHAT2>>>\n" + texts(chat2));
    }

    private static void logout(Activity main) {
        main.findViewById(R.id.img1).performClick();
        idle();
        main.findViewById(R.id.common_ll_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.common_btn_sure).performClick();
        idle();
    }

    private static void loginAs(Activity main, String user, String password) {
        main.findViewById(R.id.img1).performClick();
        idle();
        main.findViewById(R.id.common_ll_right).performClick();
        Activity biz = next(main);
        ((android.widget.TabHost) biz.findViewById(android.R.id.tabhost)).setCurrentTab(0);
        idle();
        type(biz, R.id.input_user, user);
        type(biz, R.id.input_pwd, password);
        biz.findViewById(R.id.login).performClick();
        com.pingan.bank.apps.loan.application.BridgingEngine be = com.pingan.bank.apps.loan.application.BridgingEngine.getBE();
        for (int i = 0; i < 20 && be.getLoginPayload() == null; i++) {
            idle();
        }
        assertTrue(user + " logged in", be.isENetUserLogined() && be.getLoginPayload() != null);
    }

    /** Answers the album the screen opened with a picture of one colour. */
    private static void pickPhoto(Activity a, int argb) throws Exception {
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = Shadows.shadowOf(a).getNextStartedActivityForResult();
        java.io.File f = java.io.File.createTempFile("photo", ".png", a.getCacheDir());
        android.graphics.Bitmap bm = android.graphics.Bitmap.createBitmap(64, 64, android.graphics.Bitmap.Config.ARGB_8888);
        bm.eraseColor(argb);
        try (java.io.FileOutputStream o = new java.io.FileOutputStream(f)) {
            bm.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, o);
        }
        Shadows.shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, new android.content.Intent().setData(android.net.Uri.fromFile(f)));
        idle();
    }
}
