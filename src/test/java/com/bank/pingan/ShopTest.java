/*
 * Drives the shop-circle screens under Robolectric, switching between several server accounts
 * inside one launched main activity. Each test reaches the hub through hub(), then moves screen to
 * screen with next and with back, which replays a finished screen's result into its parent. Text
 * checks read only visible views: shown walks a view tree for this purpose, and row and tapRow
 * find list rows by the text they show. Album photos are answered by pickPhoto, and voice messages
 * by recordVoice, which fakes the press, the clock and the recording file. logout and login switch
 * users through the same home-tab button, so a switch needs logout first.
 */
package com.bank.pingan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melvitix.common.wheelview.WheelView;
import com.pingan.bank.apps.cejmodule.constant.Constants;
import com.pingan.bank.apps.cejmodule.shangquan.ui.PAChanPinDetaisActivity;
import com.pingan.bank.apps.cejmodule.shangquan.ui.PADianpuShezhiActivity;
import com.pingan.bank.apps.cejmodule.shangquan.ui.PAMapActivity;
import com.pingan.bank.apps.cejmodule.shangquan.ui.PAShangQuanActivity;
import com.pingan.bank.apps.cejmodule.shangquan.ui.PAWoDeDianpuDetailsActivity;
import com.pingan.bank.apps.cejmodule.ui.PAPictureShowActivity;
import com.pingan.bank.apps.cejmodule.util.BPUtil;
import com.pingan.bank.apps.loan.application.BridgingEngine;
import com.pingan.bank.apps.loan.ui.activity.BizActivity;
import com.pingan.bank.apps.loan.ui.fragment.Login.LoginMainFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The shop circle 商圈: 发现 → 我的地盘我做主, my shop and its settings, products with photos,
 * the market, fans and follows, messages and chat. Besides demo, the server stand-in has two traders with
 * shops: laoli (李记干货行, open to all) and xiaozhang (张记布行, fans only).
 */
public class ShopTest extends AppTest {

    // ------------------------------------------------------------------ hub

    @Test
    public void aGuestSeesPopularShopsAndMustLogInToOpenOne() throws Exception {
        // The hub is reached without logging in, so it shows the guest's buttons.
        PAShangQuanActivity hub = hub(launch());
        String shown = texts(hub);
        assertTrue(shown, shown.contains("[广东省]李记干货行") && shown.contains("[广东省]张记布行"));
        assertTrue(shown, shown.contains("立即开店") && shown.contains("登录"));

        // an open shop opens from the list, a guest included
        tapRow(hub, R.id.shangquan_lv_shop_list, "李记干货行");
        PAWoDeDianpuDetailsActivity shop = next(hub);
        assertTrue(texts(shop), texts(shop).contains("李记干货行") && texts(shop).contains("福建香菇"));

        // Opening a shop needs a login: the confirmation starts the login screen, checked by its
        // activity class and the fragment named in its className extra.
        hub.findViewById(R.id.ce_wdsq_btn_lijikaidian).performClick();
        assertEquals("请先登录", dialog());
        confirm();
        // Takes the latest intent started through the application, which is the login screen just
        // requested.
        Intent login = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BizActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(LoginMainFragment.class.getName(), login.getStringExtra("className"));
    }

    // ------------------------------------------------------------------ the whole circle

    /**
     * Two traders: demo opens a shop (name, region, address, business, description,
     * bank account screen) and adds two products with photos; laoli finds it in the market, follows it and
     * leaves a text and a voice message; demo sees the new fan, reads and answers, keeps the message as a
     * favourite and deletes a product.
     */
    @Test
    public void twoTradersOpenAShopFollowItAndTalk() throws Exception {
        // The default user sets up a shop before any products exist, so the hub afterwards shows
        // the new-product entry.
        Activity main = login(launch());
        PAShangQuanActivity hub = hub(main);
        hub.findViewById(R.id.ce_wdsq_btn_lijikaidian).performClick();
        PADianpuShezhiActivity set = next(hub);
        type(set, R.id.dianpu_sehzhi_name, "演示鲜果铺");
        set.findViewById(R.id.dianpushezhi_choose_address).performClick();
        Activity area = next(set);
        pickArea(area, 1, 1, 1); // 广东省 深圳市 福田区
        back(set, area);
        type(set, R.id.dianpu_sehzhi_address_detail, "华强北路88号");
        type(set, R.id.dianpu_sehzhi_contanct, "张三");
        type(set, R.id.dianpu_sehzhi_contanct_tel, "13800000000");
        type(set, R.id.dianpu_sehzhi_shichangmingcheng, "华强北电子市场");
        set.findViewById(R.id.hangye_layout).performClick();
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 食品饮料
        set.findViewById(R.id.diabpu_description_layout).performClick();
        Activity desc = next(set);
        type(desc, R.id.dianpu_sehzhi_jieshao, "新鲜水果，当日到货");
        // The description screen saves through its title button and closes, and back hands the
        // text to the settings.
        desc.findViewById(R.id.title_right_txt).performClick();
        back(set, desc);
        // The logo is picked from the album: the tap opens the photo menu, the take-photo button
        // asks for content, and pickPhoto answers that request.
        set.findViewById(R.id.dianpu_sehzhi_logo).performClick();
        set.findViewById(R.id.tv_take_photo_btn).performClick();
        pickPhoto(set, 0xFFFF8800);
        // the bank account: 新增银行账号 → the bank list of the base codes
        set.findViewById(R.id.xinzeng_add_bank_layout).performClick();
        Activity bank = next(set);
        type(bank, R.id.xinzeng_bank_username, "张三");
        type(bank, R.id.xinzeng_bank_number, "6230580000000099");
        // This only checks that the bank list loads; the settings are then saved while the bank
        // screens are left open.
        bank.findViewById(R.id.xinzeng_add_bank_layout).performClick();
        Activity banks = next(bank);
        assertTrue(texts(banks), texts(banks).contains("平安银行") && texts(banks).contains("招商银行"));
        set.findViewById(R.id.title_right_txt).performClick();
        idle();
        // The settings screen closes only after the save reply arrives, which idle() lets through.
        assertTrue("settings saved", set.isFinishing());
        hub = hub(main);
        String shown = texts(hub);
        // A newly opened shop shows a shop number starting with "DP".
        assertTrue(shown, shown.contains("演示鲜果铺") && shown.contains("店铺号: DP") && shown.contains("新增商品"));
        // The hub header must show the logo picked at the settings: the sampled pixel must carry
        // the same ARGB value.
        assertEquals("the logo picked in the settings", 0xFFFF8800, centre((ImageView) hub.findViewById(R.id.ce_imgv_header)));

        // The first product gets two photos, checked later on its detail page.
        Activity add = addProduct(hub, "海南芒果", "海南三亚", 0xFFFFCC00, 0xFF66AA00);
        confirm(); // 发布成功 → 继续, the form is empty again
        // The same form is reused empty after 继续, so a second product needs only its own fields
        // and one photo.
        type(add, R.id.paipai_name, "烟台苹果");
        type(add, R.id.paipai_address, "山东烟台");
        add.findViewById(R.id.paipai_photo_add_img).performClick();
        add.findViewById(R.id.tv_take_photo_btn).performClick();
        pickPhoto(add, 0xFFCC0000);
        add.findViewById(R.id.title_right_txt).performClick();
        idle();
        assertEquals("发布成功", dialog());
        cancel(); // 返回
        assertTrue(add.isFinishing());

        // my shop shows both products; one has its two photos
        hub.findViewById(R.id.ce_imgv_header).performClick();
        Activity myShop = next(hub);
        shown = texts(myShop);
        assertTrue(shown, shown.contains("地址: 广东省深圳市福田区华强北路88号") && shown.contains("海南芒果")
                && shown.contains("烟台苹果"));
        tapRow(myShop, R.id.dianpu_chapin_list, "海南芒果");
        PAChanPinDetaisActivity mango = next(myShop);
        // The product detail pages one photo per page, so two photos make two pages.
        assertEquals(2, ((ViewPager) mango.findViewById(R.id.imagepager)).getAdapter().getCount());

        // laoli finds the shop in the market, follows it and leaves a text and a voice message
        logout(main);
        login(main, "laoli", "laoli1234");
        hub = hub(main);
        hub.findViewById(R.id.ce_wdsq_guangshichang_layout).performClick();
        Activity market = next(hub);
        // The search term matches only the new shop, so the open shop seeded on the server must
        // not appear.
        search(market, "鲜果");
        shown = texts(market);
        assertTrue(shown, shown.contains("演示鲜果铺") && !shown.contains("李记干货行"));
        tapRow(market, R.id.lv_shop_list, "演示鲜果铺");
        Activity shop = next(market);
        assertTrue(texts(shop), texts(shop).contains("店铺简介: 新鲜水果，当日到货") && texts(shop).contains("烟台苹果"));
        // On the shop page, dianpu_paihang is the follow button; after idle() the page shows it as
        // followed.
        shop.findViewById(R.id.dianpu_paihang).performClick();
        idle();
        assertTrue(texts(shop), texts(shop).contains("已关注"));
        // dianpu_fenxiang opens the chat with the shop's owner.
        shop.findViewById(R.id.dianpu_fenxiang).performClick();
        Activity chat = next(shop);
        type(chat, R.id.et_sendmessage, "芒果还有货吗？");
        chat.findViewById(R.id.btn_send).performClick();
        idle();
        assertTrue(texts(chat), texts(chat).contains("芒果还有货吗？"));
        ListView rows = (ListView) chat.findViewById(R.id.chat_list);
        int before = rows.getAdapter().getCount();
        recordVoice(chat, 500); // let go too soon: nothing is sent
        assertEquals("a press under a second adds no row", before, rows.getAdapter().getCount());
        // A two-second press is long enough for the voice message to be sent.
        recordVoice(chat, 2000);
        // At least one voice picture must show in the chat rows after the longer press.
        assertTrue("the voice message shows", shownImages(chat.findViewById(R.id.chat_list)) > 0);

        // demo: a new fan, the messages, an answer, a favourite, a product deleted
        logout(main);
        login(main);
        hub = hub(main);
        // The follow made by the second trader shows as one fan.
        assertEquals("1", ((TextView) hub.findViewById(R.id.dianpu_fensi)).getText().toString());
        // Two unread messages: the text and the two-second voice message, since the half-second
        // press sent nothing.
        assertEquals("2 (未读)", ((TextView) hub.findViewById(R.id.dianpu_liuyan)).getText().toString());
        hub.findViewById(R.id.dianpu_fensi_layout).performClick();
        Activity fans = next(hub);
        assertTrue(texts(fans), texts(fans).contains("李记干货行"));
        hub.findViewById(R.id.dianpu_liuyan_layout).performClick();
        Activity messages = next(hub);
        // The conversation row shows the sender's shop with a phone number, and its latest message
        // shows as "语音".
        assertTrue(texts(messages), texts(messages).contains("李记干货行(13900000001)") && texts(messages).contains("语音"));
        tapRow(messages, R.id.wode_liuyan_list, "李记干货行");
        chat = next(messages);
        assertTrue(texts(chat), texts(chat).contains("芒果还有货吗？"));
        type(chat, R.id.et_sendmessage, "有货，欢迎来店");
        chat.findViewById(R.id.btn_send).performClick();
        idle();
        assertTrue(texts(chat), texts(chat).contains("有货，欢迎来店"));
        // Long-pressing the owner's copy of the message offers keeping it as a favourite,
        // confirmed by a toast.
        longPressRow(chat, R.id.chat_list, "芒果还有货吗？");
        popup(R.id.chat_pop_favor_txt);
        assertEquals("消息收藏成功！", ShadowToast.getTextOfLatestToast());
        messages.findViewById(R.id.liuyan_shoucangjia).performClick();
        Activity favourites = next(messages);
        assertTrue(texts(favourites), texts(favourites).contains("芒果还有货吗？"));

        hub.findViewById(R.id.dianpu_mygoods_layout).performClick();
        Activity goods = next(hub);
        tapRow(goods, R.id.dianpu_chapin_list, "烟台苹果");
        Activity apple = next(goods);
        // The product's more menu offers deletion, which asks for confirmation and ends with a
        // toast.
        apple.findViewById(R.id.title_right_icon).performClick();
        popup(R.id.more_pop_del);
        assertEquals("您确定要删除该商品吗？", dialog());
        confirm();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // The goods list is opened again so it reloads without the deleted product.
        hub.findViewById(R.id.dianpu_mygoods_layout).performClick();
        goods = next(hub);
        assertTrue(texts(goods), texts(goods).contains("海南芒果") && !texts(goods).contains("烟台苹果"));
    }

    // ------------------------------------------------------------------ my shop

    /** laoli's shop: its page, the settings with their checks, the preview and the place on the map. */
    @Test
    public void anOwnerKeepsTheShopsDetailsAndSeesItsPlace() throws Exception {
        // An account that already has a shop opens it through the hub header.
        Activity main = login(launch(), "laoli", "laoli1234");
        PAShangQuanActivity hub = hub(main);
        hub.findViewById(R.id.ce_imgv_header).performClick();
        Activity myShop = next(hub);
        String shown = texts(myShop);
        assertTrue(shown, shown.contains("李记干货行") && shown.contains("地址: 广东省广州市越秀区一德路100号")
                && shown.contains("福建香菇"));

        myShop.findViewById(R.id.dianpu_layout).performClick();
        PADianpuShezhiActivity set = next(myShop);
        assertEquals("李记干货行", ((TextView) set.findViewById(R.id.dianpu_sehzhi_name)).getText().toString());
        // Seven digits are refused; the dialog is read without idle(), so this check runs on the
        // click itself.
        type(set, R.id.dianpu_sehzhi_contanct_tel, "1390000");
        set.findViewById(R.id.title_right_txt).performClick();
        assertEquals("请输入正确的联系电话", dialog());
        confirm();
        // a name another shop has is the server's to refuse
        type(set, R.id.dianpu_sehzhi_name, "张记布行");
        type(set, R.id.dianpu_sehzhi_contanct_tel, "13900000009");
        set.findViewById(R.id.title_right_txt).performClick();
        idle();
        assertEquals("店铺名称“张记布行”已被使用", dialog());
        confirm();
        // The shop's own name is put back before the description is changed and saved.
        type(set, R.id.dianpu_sehzhi_name, "李记干货行");
        set.findViewById(R.id.diabpu_description_layout).performClick();
        Activity desc = next(set);
        type(desc, R.id.dianpu_sehzhi_jieshao, "南北干货，量大从优");
        desc.findViewById(R.id.title_right_txt).performClick();
        back(set, desc);
        set.findViewById(R.id.title_right_txt).performClick();
        idle();
        // Handing the settings result back lets the shop page show the new telephone number.
        back(myShop, set);
        assertTrue(texts(myShop), texts(myShop).contains("电话: 13900000009"));

        myShop.findViewById(R.id.dianpu_yulan).performClick();
        PAWoDeDianpuDetailsActivity preview = next(myShop);
        shown = texts(preview);
        assertTrue(shown, shown.contains("店铺简介: 南北干货，量大从优") && shown.contains("电话: 13900000009"));
        // The preview of one's own shop is built without those buttons.
        assertFalse("no 举报 / 关注 on one's own shop", shown.contains("举报") || shown.contains("关注"));
        preview.findViewById(R.id.dianpu_arrow).performClick();
        PAMapActivity map = next(preview);
        // The map receives the full address, the region followed by the detail address, in its
        // "AddressInfo" extra.
        assertEquals("广东省广州市越秀区一德路100号", map.getIntent().getStringExtra("AddressInfo"));
        assertTrue(texts(map), texts(map).contains("店铺位置"));
    }

    /** A report is sent only with the code of the picture shown. */
    @Test
    public void aReportNeedsTheCodeOfThePicture() throws Exception {
        // The report is made on another trader's shop reached from the hub list.
        Activity main = login(launch());
        PAShangQuanActivity hub = hub(main);
        tapRow(hub, R.id.shangquan_lv_shop_list, "李记干货行");
        Activity shop = next(hub);
        shop.findViewById(R.id.title_right_txt).performClick(); // 举报
        Activity report = next(shop);
        assertTrue(texts(report), texts(report).contains("举报李记干货行的店铺:"));
        report.findViewById(R.id.jubao_qita_layout).performClick();
        type(report, R.id.jubao_content, "冒用他人店名");
        // A code that does not match the picture is refused with a dialog before sending.
        type(report, R.id.jubao_yanzhengma, "0000x");
        report.findViewById(R.id.title_right_txt).performClick();
        assertEquals("请输入正确的验证码", dialog());
        confirm();
        type(report, R.id.jubao_yanzhengma, BPUtil.getInstance().getCode()); // what the picture shows
        report.findViewById(R.id.title_right_txt).performClick();
        idle();
        // A good code sends the report, confirmed by a toast, and the report screen closes.
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        assertTrue(report.isFinishing());
    }

    // ------------------------------------------------------------------ my products

    /** laoli's products: a name is needed to publish; the detail pages the photos; an edit is kept. */
    @Test
    public void anOwnerListsEditsAndViewsProducts() throws Exception {
        // The owner's seeded products are listed before anything changes.
        Activity main = login(launch(), "laoli", "laoli1234");
        PAShangQuanActivity hub = hub(main);
        hub.findViewById(R.id.dianpu_mygoods_layout).performClick();
        Activity goods = next(hub);
        assertTrue(texts(goods), texts(goods).contains("福建香菇") && texts(goods).contains("新疆红枣"));

        goods.findViewById(R.id.title_right_icon).performClick();
        Activity add = next(goods);
        // Publishing with no name is refused.
        add.findViewById(R.id.title_right_txt).performClick();
        assertEquals("请输入产品名称", dialog());
        confirm();
        // Three photos are added one by one, each through its own album request.
        for (int c : new int[] {0xFFFFCC00, 0xFF66AA00, 0xFFCC0000}) {
            add.findViewById(R.id.paipai_photo_add_img).performClick();
            add.findViewById(R.id.tv_take_photo_btn).performClick();
            pickPhoto(add, c);
        }
        ((ViewGroup) add.findViewById(R.id.paipai_photo_layout)).getChildAt(1).performClick(); // replace the second
        add.findViewById(R.id.tv_take_photo_btn).performClick();
        pickPhoto(add, 0xFF0000CC);
        // Replacing a photo does not add one, so three photos still leave room for the add button.
        assertTrue("a fourth photo can still be added", add.findViewById(R.id.paipai_photo_add_img).isShown());
        // The form is closed without publishing, so no product is created.
        add.finish();

        tapRow(goods, R.id.dianpu_chapin_list, "福建香菇");
        Activity detail = next(goods);
        assertTrue(texts(detail), texts(detail).contains("福建古田") && texts(detail).contains("肉厚味香"));
        ViewPager pager = (ViewPager) detail.findViewById(R.id.imagepager);
        // The seeded product has one photo, and tapping that page opens the full picture.
        assertEquals(1, pager.getAdapter().getCount());
        pager.getChildAt(0).performClick();
        PAPictureShowActivity picture = next(detail);
        idle();
        assertTrue("the photo shows", ((ImageView) picture.findViewById(R.id.iv_picture_show)).getDrawable() != null);

        detail.findViewById(R.id.title_right_icon).performClick();
        // The detail's more menu offers editing, which opens the product form filled with its
        // name.
        popup(R.id.more_pop_edit);
        Activity edit = next(detail);
        assertEquals("福建香菇", ((TextView) edit.findViewById(R.id.paipai_name)).getText().toString());
        type(edit, R.id.paipai_notes, "肉厚味香，1000克装");
        edit.findViewById(R.id.title_right_txt).performClick();
        idle();
        assertEquals("发布成功", dialog());
        // 返回 closes the form after publishing.
        cancel();
        hub.findViewById(R.id.dianpu_mygoods_layout).performClick();
        goods = next(hub);
        tapRow(goods, R.id.dianpu_chapin_list, "福建香菇");
        detail = next(goods);
        assertTrue(texts(detail), texts(detail).contains("肉厚味香，1000克装"));
        // Editing the notes leaves the product's one photo as it was.
        assertEquals(1, ((ViewPager) detail.findViewById(R.id.imagepager)).getAdapter().getCount());
    }

    // ------------------------------------------------------------------ market

    /** A guest narrows the market by region and business, looks at products and at the shops around. */
    @Test
    public void aGuestBrowsesTheMarketIntoOtherShops() throws Exception {
        // No login: the market is open to guests.
        PAShangQuanActivity hub = hub(launch());
        hub.findViewById(R.id.ce_wdsq_guangshichang_layout).performClick();
        Activity market = next(hub);
        String shown = texts(market);
        assertTrue(shown, shown.contains("李记干货行") && shown.contains("张记布行"));

        market.findViewById(R.id.rl_area_container).performClick();
        Activity area = next(market);
        pickArea(area, 1, 2, 0); // 广东省 广州市 全部
        back(market, area);
        idle();
        shown = texts(market);
        // The area filter shows its label and keeps only the shop in that city.
        assertTrue(shown, shown.contains("广东省 广州市") && shown.contains("李记干货行") && !shown.contains("张记布行"));
        market.findViewById(R.id.rl_area_container).performClick();
        area = next(market);
        // The wheels go back to their first items, so the business filter below can show a shop
        // outside that city again.
        pickArea(area, 0, 0, 0);
        back(market, area);
        market.findViewById(R.id.rl_business_category_container).performClick();
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 服装鞋帽
        idle();
        shown = texts(market);
        // The business filter keeps only the shop of that business.
        assertTrue(shown, shown.contains("服装鞋帽") && shown.contains("张记布行") && !shown.contains("李记干货行"));

        market.findViewById(R.id.guangshichang_tab2).performClick(); // 商品
        idle();
        shown = texts(market);
        assertTrue(shown, shown.contains("福建香菇") && shown.contains("亚麻布料"));
        // In the product tab, rows list products, so tapping one opens its product page.
        tapRow(market, R.id.lv_shop_list, "亚麻布料");
        Activity product = next(market);
        assertTrue(texts(product), texts(product).contains("宽幅1.5米") && texts(product).contains("分享"));

        market.findViewById(R.id.tv_my_neighbour).performClick();
        Activity around = next(market);
        tapRow(around, R.id.wode_fensi_list, "张记布行");
        // The fans-only shop refuses a guest from the shops-around list, while the open shop
        // opens.
        assertEquals("须关注该店铺才能进行访问", dialog());
        confirm();
        tapRow(around, R.id.wode_fensi_list, "李记干货行");
        Activity shop = next(around);
        assertTrue(texts(shop), texts(shop).contains("新疆红枣"));
    }

    // ------------------------------------------------------------------ fans and follows

    /** 张记布行 lets in fans only: demo follows, xiaozhang agrees, then the shop opens; demo unfollows. */
    @Test
    public void aFansOnlyShopOpensOnceItsOwnerAgrees() throws Exception {
        // The default user meets the fans-only shop first as a follow prompt.
        Activity main = login(launch());
        PAShangQuanActivity hub = hub(main);
        hub.findViewById(R.id.ce_wdsq_guangshichang_layout).performClick();
        Activity market = next(hub);
        tapRow(market, R.id.lv_shop_list, "张记布行");
        // The first tap asks to follow; confirming makes the follow request.
        assertEquals("须关注该店铺，且店主同意后才能访问。您确定关注该店铺吗？", dialog());
        confirm();
        tapRow(market, R.id.lv_shop_list, "张记布行");
        // A second tap finds the follow still waiting for the owner.
        assertEquals("您已关注该店铺，店主尚未同意，请稍后再试!", dialog());
        confirm();

        logout(main);
        login(main, "xiaozhang", "xiaozhang1234");
        hub = hub(main);
        hub.findViewById(R.id.dianpu_fensi_layout).performClick();
        Activity fans = next(hub);
        // The fan row is found by part of the default user's name.
        View fan = row(fans, R.id.wode_fensi_list, "演示");
        assertTrue("waiting for the owner", fan.findViewById(R.id.fensi_audit_layout).isShown());
        // The owner agrees from the fan's row; a toast confirms it.
        fan.findViewById(R.id.fensi_agree).performClick();
        idle();
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        // The row is looked up again because the list is rebuilt after the answer.
        fan = row(fans, R.id.wode_fensi_list, "演示");
        assertFalse(fan.findViewById(R.id.fensi_audit_layout).isShown());

        logout(main);
        login(main);
        hub = hub(main);
        hub.findViewById(R.id.ce_wdsq_guangshichang_layout).performClick();
        market = next(hub);
        tapRow(market, R.id.lv_shop_list, "张记布行");
        Activity shop = next(market);
        // Once agreed, the shop opens and shows itself as followed.
        assertTrue(texts(shop), texts(shop).contains("亚麻布料") && texts(shop).contains("已关注"));

        market.findViewById(R.id.tv_my_favor).performClick();
        Activity follows = next(market);
        View followed = row(follows, R.id.wode_guanzhu_list, "张记布行");
        // The status part of a followed row unfollows after confirmation.
        followed.findViewById(R.id.guanzhu_status_layout).performClick();
        assertEquals("确定要取消关注吗", dialog());
        confirm();
        assertFalse(texts(follows), texts(follows).contains("张记布行"));
        // The follows screen is reopened so that the server, not only the screen, must have
        // dropped the follow.
        follows.finish();
        market.findViewById(R.id.tv_my_favor).performClick();
        follows = next(market);
        assertFalse(texts(follows), texts(follows).contains("张记布行"));
    }

    // ------------------------------------------------------------------ messages

    /** One message deleted from a chat; the other kept as a favourite and let go; the conversation removed. */
    @Test
    public void messagesFavouritesAndConversationsCanBeRemoved() throws Exception {
        // The default user writes two messages to the open shop, then deletes one of them on its
        // own side.
        Activity main = login(launch());
        PAShangQuanActivity hub = hub(main);
        tapRow(hub, R.id.shangquan_lv_shop_list, "李记干货行");
        Activity shop = next(hub);
        shop.findViewById(R.id.dianpu_fenxiang).performClick(); // 留言
        Activity chat = next(shop);
        for (String m : new String[] {"香菇多少钱一斤？", "可以送货吗？"}) {
            type(chat, R.id.et_sendmessage, m);
            chat.findViewById(R.id.btn_send).performClick();
            idle();
        }
        longPressRow(chat, R.id.chat_list, "香菇多少钱一斤？");
        popup(R.id.chat_pop_delete_txt);
        assertEquals("您要删除这条留言吗？", dialog());
        confirm();
        assertFalse(texts(chat), texts(chat).contains("香菇多少钱一斤？"));
        assertTrue(texts(chat), texts(chat).contains("可以送货吗？"));

        logout(main);
        // The owner of the open shop sees the same conversation under the default user's phone
        // number.
        login(main, "laoli", "laoli1234");
        hub = hub(main);
        hub.findViewById(R.id.dianpu_liuyan_layout).performClick();
        Activity messages = next(hub);
        assertTrue(texts(messages), texts(messages).contains("(13800000000)"));
        tapRow(messages, R.id.wode_liuyan_list, "(13800000000)");
        chat = next(messages);
        assertTrue("the deleted message stays for the other side", texts(chat).contains("香菇多少钱一斤？"));
        // The remaining message is kept as a favourite so the favourites screen has one entry to
        // remove.
        longPressRow(chat, R.id.chat_list, "可以送货吗？");
        popup(R.id.chat_pop_favor_txt);
        messages.findViewById(R.id.liuyan_shoucangjia).performClick();
        Activity favourites = next(messages);
        assertTrue(texts(favourites), texts(favourites).contains("可以送货吗？"));
        // A long press on a favourite offers to drop it; after that only the empty-list
        // placeholder shows.
        longPressRow(favourites, R.id.wode_liuyan_list, "可以送货吗？");
        assertEquals("取消该收藏信息？", dialog());
        confirm();
        assertTrue(texts(favourites), texts(favourites).contains("暂无数据"));

        // A long press on a conversation offers to delete all of that user's messages.
        longPressRow(messages, R.id.wode_liuyan_list, "(13800000000)");
        assertEquals("您要删除该用户的全部留言吗？", dialog());
        confirm();
        assertFalse(texts(messages), texts(messages).contains("(13800000000)"));
    }

    // ------------------------------------------------------------------ helpers

    /** 发现 → 我的地盘我做主. */
    private static PAShangQuanActivity hub(Activity main) {
        // img5 is the 发现 tab, and idle() lets it show before lr_2 opens the hub.
        main.findViewById(R.id.img5).performClick();
        idle();
        main.findViewById(R.id.lr_2).performClick();
        return next(main);
    }

    /** Hub's 新增商品: a product with name, origin and photos from the album, saved. */
    private static Activity addProduct(Activity hub, String name, String origin, int... colours) throws Exception {
        // The hub's title button opens the product form.
        hub.findViewById(R.id.title_right_txt).performClick();
        Activity add = next(hub);
        type(add, R.id.paipai_name, name);
        type(add, R.id.paipai_address, origin);
        // One album request is answered per colour, so each colour becomes one photo.
        for (int c : colours) {
            add.findViewById(R.id.paipai_photo_add_img).performClick();
            add.findViewById(R.id.tv_take_photo_btn).performClick();
            pickPhoto(add, c);
        }
        add.findViewById(R.id.title_right_txt).performClick();
        idle();
        assertEquals("发布成功", dialog());
        // The form is returned with its 发布成功 dialog still showing, so the caller chooses 继续 or 返回.
        return add;
    }

    /** Turns the three wheels of the region picker and confirms. */
    private static void pickArea(Activity area, int province, int city, int district) {
        ((WheelView) area.findViewById(R.id.province)).setCurrentItem(province);
        ((WheelView) area.findViewById(R.id.city)).setCurrentItem(city);
        ((WheelView) area.findViewById(R.id.area)).setCurrentItem(district);
        // The confirm button reads all three wheels, so every wheel is set before it is pressed.
        area.findViewById(R.id.datepicker_confirm).performClick();
    }

    /** Hands the result of a finished screen back to the one that started it. */
    private static void back(Activity parent, Activity child) {
        // Fails unless the child has finished, then delivers its result code and result intent to
        // the parent, matched by the intent the child was started with; idle() runs what the
        // parent does with it.
        assertTrue(child + " still open", child.isFinishing());
        Shadows.shadowOf(parent).receiveResult(child.getIntent(), Shadows.shadowOf(child).getResultCode(),
                Shadows.shadowOf(child).getResultIntent());
        idle();
    }

    /** Taps a field and types into it. */
    private static void type(Activity a, int id, String text) {
        TextView field = (TextView) a.findViewById(id);
        // The field is focused first so screens that react to the focused field see it.
        field.requestFocus();
        Shadows.shadowOf(a).setCurrentFocus(field); // Robolectric keeps the activity's focus apart
        field.setText(text);
    }

    /** Types into the screen's search box and waits for the delayed search's answer. */
    private static void search(Activity a, String text) {
        // The first idle() lets the delayed search fire, the second lets its answer fill the list.
        type(a, R.id.filter_edit, text);
        idle();
        idle();
    }

    private static String dialog() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Returns "" when no alert dialog exists or the latest one is no longer showing, so a
        // dismissed message is never read twice.
        return d == null || !d.isShowing() ? "" : String.valueOf(Shadows.shadowOf(d).getMessage());
    }

    private static void confirm() {
        // Presses the latest alert dialog's positive button; with no dialog this throws, failing
        // the test.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void cancel() {
        // Presses the latest alert dialog's negative button, then lets the result run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
    }

    /** Taps an item of the pop-up menu on screen. */
    private static void popup(int item) {
        // Fails unless the latest pop-up is showing, then clicks the given item inside its content
        // view.
        PopupWindow p = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("pop-up shown", p != null && p.isShowing());
        p.getContentView().findViewById(item).performClick();
        idle();
    }

    private static View row(Activity a, int listId, String text) {
        ListView list = (ListView) a.findViewById(listId);
        // Only the rows laid out as the list's children are searched, so a row scrolled out of
        // view is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shown(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        // The failure lists the whole screen's text so the missing row can be seen.
        throw new AssertionError(text + " is not in the list:\n" + texts(a));
    }

    private static void tapRow(Activity a, int listId, String text) {
        ListView list = (ListView) a.findViewById(listId);
        View row = row(a, listId, text);
        // The row's real position and item id go to performItemClick, as a real tap would give the
        // list's listener.
        int pos = list.getPositionForView(row);
        list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
        idle();
    }

    /** A long press on a row, as the list passes it on to its listener. */
    private static void longPressRow(Activity a, int listId, String text) {
        ListView list = (ListView) a.findViewById(listId);
        View row = row(a, listId, text);
        int pos = list.getPositionForView(row);
        // The long-click listener is called directly; a list with none set throws here.
        list.getOnItemLongClickListener().onItemLongClick(list, row, pos, list.getItemIdAtPosition(pos));
        idle();
    }

    private static String shown(View v) {
        // A view that is not VISIBLE hides its whole subtree, so hidden text never matches.
        if (v.getVisibility() != View.VISIBLE) return "";
        StringBuilder sb = new StringBuilder();
        // Every TextView, buttons and edit fields included, adds its text and a newline; groups
        // then add their children depth first.
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(shown(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    /** The colour in the middle of the picture an image view shows. */
    private static int centre(ImageView v) {
        android.graphics.drawable.Drawable d = v.getDrawable();
        // Only a BitmapDrawable has pixels to read, so any other picture fails the check.
        assertTrue("a picture: " + d, d instanceof android.graphics.drawable.BitmapDrawable);
        Bitmap bm = ((android.graphics.drawable.BitmapDrawable) d).getBitmap();
        return bm.getPixel(bm.getWidth() / 2, bm.getHeight() / 4);
    }

    /** Visible images with a picture in them, in the rows of a list. */
    private static int shownImages(View v) {
        // Counts only image views with the id liuyan_content_img that hold a drawable; hidden
        // subtrees count nothing.
        if (v.getVisibility() != View.VISIBLE) return 0;
        if (v instanceof ImageView) {
            return ((ImageView) v).getDrawable() != null && v.getId() == R.id.liuyan_content_img ? 1 : 0;
        }
        int n = 0;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) n += shownImages(((ViewGroup) v).getChildAt(i));
        }
        return n;
    }

    /** Answers the album the screen opened with a picture of one colour. */
    private static void pickPhoto(Activity a, int argb) throws Exception {
        // Takes the next activity the screen started for a result, which must be a content
        // request.
        ShadowActivity.IntentForResult asked = Shadows.shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, asked.intent.getAction());
        // A 64 × 64 bitmap filled with the one colour is saved as PNG in the cache folder, so the
        // colour can be checked after decoding.
        File f = File.createTempFile("photo", ".png", a.getCacheDir());
        Bitmap bm = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bm.eraseColor(argb);
        try (FileOutputStream o = new FileOutputStream(f)) {
            bm.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        // Answers the request with RESULT_OK and the file's Uri, as an album would.
        Shadows.shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        idle();
    }

    /**
     * Switches the chat to voice, presses 按住说话, talks for the given time and lets go. Robolectric's
     * MediaRecorder writes no file, so the test puts the recording where the recorder was told to.
     */
    private static void recordVoice(Activity chat, long millis) throws Exception {
        View button = chat.findViewById(R.id.btn_rcd);
        // The hold-to-talk button shows only in voice mode, so the mode is switched when it is
        // hidden.
        if (!button.isShown()) {
            chat.findViewById(R.id.ivPopUp).performClick();
            idle();
        }
        assertTrue(button.isShown());
        int[] at = new int[2];
        button.getLocationInWindow(at);
        // The touch lands on the button's middle, in window coordinates.
        float x = at[0] + button.getWidth() / 2f;
        float y = at[1] + button.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        chat.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // the screen names the recording after the (fake) clock when it took the press
        File recording = new File(Constants.OUTPUT_FOLDER_PATH + SystemClock.elapsedRealtime() + ".amr");
        // The folder must exist, which shows the press started a recording.
        assertTrue("the recording was started", recording.getParentFile().isDirectory());
        try (FileOutputStream o = new FileOutputStream(recording)) {
            // An AMR header followed by 320 zero bytes gives the recording a real file to send.
            o.write("#!AMR\n".getBytes("US-ASCII"));
            o.write(new byte[320]);
        }
        // Moving the fake clock by the given time sets how long the press lasted: 500 ms is under
        // a second and sends nothing, 2000 ms sends the message.
        ShadowSystemClock.advanceBy(millis, TimeUnit.MILLISECONDS);
        t = SystemClock.uptimeMillis();
        chat.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        // Two idle() calls let the release's work and the send's reply finish.
        idle();
        idle();
    }

    /** 首页's 退出 and its confirmation. */
    private static void logout(Activity main) {
        // img1 is the home tab; its right-hand header button asks to log out, and the dialog's
        // confirm button does it.
        main.findViewById(R.id.img1).performClick();
        idle();
        main.findViewById(R.id.common_ll_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.common_btn_sure).performClick();
        idle();
        assertFalse(BridgingEngine.getBE().isLogined());
    }

    /** As AppTest.login, for another 橙e网 user. */
    private static Activity login(Activity main, String user, String password) {
        // When logged out, the same home-tab button opens the login screen instead.
        main.findViewById(R.id.img1).performClick();
        idle();
        main.findViewById(R.id.common_ll_right).performClick();
        Activity biz = next(main);
        ((android.widget.TabHost) biz.findViewById(android.R.id.tabhost)).setCurrentTab(0);
        idle();
        type(biz, R.id.input_user, user);
        type(biz, R.id.input_pwd, password);
        biz.findViewById(R.id.login).performClick();
        BridgingEngine be = BridgingEngine.getBE();
        // Waits up to twenty idle rounds for the login payload; the assertion after it fails if
        // none arrived.
        for (int i = 0; i < 20 && be.getLoginPayload() == null; i++) {
            idle();
        }
        assertTrue(user + " logged in", be.isENetUserLogined() && be.getLoginPayload() != null);
        return main;
    }
}
