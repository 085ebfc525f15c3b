/*
 * Drives the sales screens end to end under Robolectric against the local test server. The first
 * test builds a sale through the UI, edits it, searches it, follows it through to-collect and
 * mobile collection, and finds its waybill. The second seeds a customer, a customer bank account
 * and a sale over the server API, then collects the sale by mobile. The third logs in a second
 * merchant over HTTP whose purchase orders reach the app as online orders to reject or confirm.
 * Screens are chained with next and back, so each step needs the screen before it to have started
 * or finished. OtherPhone keeps one session cookie across its calls, which is why its constructor
 * logs in first, and obj builds the JSON payloads for it and for the seeding calls.
 */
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

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** Sales orders, waybills, mobile collection, to-collect, confirming customers' online orders. */
public class SalesTest extends AppTest {

    /** Adds goods (type 食品饮料, unit 个) from a goods list screen. */
    static void addGoods(Activity list, String name) {
        // The list screen's save action opens the new-goods form, which next(list) then returns.
        save(list);
        Activity edit = next(list);
        type(edit, R.id.ed_goods_fvalue, name);
        edit.findViewById(R.id.re_layout_goodstype).performClick();
        Activity types = next(edit);
        tapRow((ListView) types.findViewById(R.id.lv_sign_card_list), "食品饮料");
        // Hands the type picker's result back to the form; without it the chosen type never
        // reaches the form and saving could fail.
        back(edit, types);
        edit.findViewById(R.id.re_layout_umeasure).performClick();
        Activity units = next(edit);
        tapRow((ListView) units.findViewById(R.id.lv_sign_card_list), "个");
        back(edit, units);
        save(edit);
        // The exact success text is required; ok() then dismisses the dialog so the later dialog()
        // calls see the next message.
        assertEquals("新增商品成功", dialog());
        ok();
        // Returning the form's result to the list lets the new goods appear there, where
        // pickNewGoods taps them by name.
        back(list, edit);
    }

    /** In an order form: 添加商品, adds goods name in the picker and picks it with quantity and price. */
    static void pickNewGoods(Activity form, String name, String qty, String price) {
        // The goods are created inside the picker itself, so they are listed at once for the tap
        // that follows.
        form.findViewById(R.id.add_shangpin).performClick();
        Activity goods = next(form);
        addGoods(goods, name);
        tapRow((ListView) goods.findViewById(R.id.lv_collection_report_list), name);
        // Tapping a goods row opens the quantity and price dialog, taken here as the latest dialog
        // shown.
        Dialog d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.ed_num)).setText(qty);
        ((TextView) d.findViewById(R.id.ed_danjia)).setText(price);
        d.findViewById(R.id.re_layout_btn_ok).performClick();
        idle();
        // The unit 个 in the message is the one addGoods chose, so a name such as X gives
        // "X/个添加成功".
        assertEquals(name + "/个添加成功", dialog());
        ok();
        // The picker closes itself after a pick, so callers need no back() for it.
        assertTrue(goods.isFinishing());
    }

    /**
     * One sale followed from an empty form through edit, search, collection, a second refused
     * collection, its waybill and the refused customer deletion; each section relies on the state
     * the section before it left.
     */
    @Test
    public void aSaleIsCreatedEditedFoundCollectedAndItsWaybillFound() throws Exception {
        Activity main = login(launch());
        Activity list = business(main, 4);
        save(list); // 操作
        list.findViewById(R.id.tv_add).performClick();
        Activity form = next(list);

        // Saving with no customer asks to pick one; the negative button keeps the form open and
        // empty so the customer is added next.
        save(form);
        assertEquals("请先选择客户，是否现在选择？", dialog());
        button(DialogInterface.BUTTON_NEGATIVE);

        // customer: added in the picker, then picked
        form.findViewById(R.id.gys).performClick();
        Activity customers = next(form);
        String cust = unique("孙记");
        assertEquals("新增客户成功", add(customers, cust, null));
        tapRow((ListView) customers.findViewById(R.id.lv_sign_card_list), cust);
        back(form, customers);

        // With a customer but no goods, the save is refused again with the goods prompt.
        save(form);
        assertEquals("请先添加商品，是否现在添加？", dialog());
        button(DialogInterface.BUTTON_NEGATIVE);
        String goods = unique("红枣");
        pickNewGoods(form, goods, "3", "12.5");
        // 3 × 12.5 = 37.5, which the form must show as "¥ 37.50".
        String s = shown(form);
        assertTrue(s, s.contains(goods) && s.contains("¥ 37.50"));
        save(form);
        assertEquals("保存成功，是否继续新增？", dialog());
        button(DialogInterface.BUTTON_NEGATIVE);
        Activity found = next(form); // the new sale among the day's sales of that customer
        s = rows(found, R.id.lv_sign_card_list);
        assertTrue(s, s.contains(cust) && s.contains("未收款"));
        save(list);
        list.findViewById(R.id.tv_add).performClick(); // 新增 again, the saved form still open: it starts empty
        assertFalse(rows(next(list), R.id.xinzaixian).contains(goods));

        tapRow((ListView) found.findViewById(R.id.lv_sign_card_list), cust);
        Activity detail = next(found);
        s = shown(detail);
        assertTrue(s, s.contains(cust) && s.contains("¥ 37.50"));
        // The order number is kept for the search, to-collect, waybill and paid-status checks
        // below.
        String orderNo = ((TextView) detail.findViewById(R.id.tv_sd_orderno)).getText().toString();

        // 修改: 5 instead of 3
        save(detail); // 操作
        detail.findViewById(R.id.tv_update).performClick();
        Activity edit = next(detail);
        ListView lines = (ListView) edit.findViewById(R.id.xinzaixian);
        // The line is clicked by its position with no view, which opens the same quantity dialog
        // as when picking.
        int p = row(lines, goods);
        lines.performItemClick(null, p, p);
        Dialog d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.ed_num)).setText("5");
        d.findViewById(R.id.re_layout_btn_ok).performClick();
        idle();
        // Dismisses the dialog the quantity change leaves before the form is saved.
        ok();
        save(edit);
        assertEquals("修改成功", dialog());
        ok();
        back(detail, edit);
        s = shown(detail);
        // After the edit, 5 × 12.5 = 62.5, shown as "¥ 62.50" on the detail once the edit result
        // is handed back.
        assertTrue(s, s.contains("¥ 62.50"));

        // found by its number through 搜索
        save(found);
        found.findViewById(R.id.tv_search).performClick();
        Activity search = next(found);
        type(search, R.id.et_xiaoshouding, orderNo);
        // Here ll_reset_btn_container starts the search, since next(search) then returns the
        // result list.
        search.findViewById(R.id.ll_reset_btn_container).performClick();
        Activity result = next(search);
        s = rows(result, R.id.lv_sign_card_list);
        assertTrue(s, s.contains(orderNo) && s.contains("¥ 62.50"));

        // 待收款 lists it (found there by its customer) until it is collected by 手机收款
        Activity toCollect = business(main, 11);
        save(toCollect); // 操作
        toCollect.findViewById(R.id.tv_search).performClick();
        Activity dskSearch = next(toCollect);
        // The to-collect search filters by customer: the picker's result is handed back before the
        // search is run.
        dskSearch.findViewById(R.id.re_layout_gongyingshang).performClick();
        Activity picked = next(dskSearch);
        tapRow((ListView) picked.findViewById(R.id.lv_sign_card_list), cust);
        back(dskSearch, picked);
        dskSearch.findViewById(R.id.ll_reset_btn_container).performClick();
        s = rows(next(dskSearch), R.id.lv_sign_card_list);
        assertTrue(s, s.contains(orderNo) && s.contains("¥ 62.50"));
        // Collection starts from the detail opened earlier, which is still open under the other
        // screens.
        detail.findViewById(R.id.btn_mobile_payment).performClick();
        Activity pay = next(detail);
        save(pay);
        // Saving the payment shows no dialog at all.
        assertEquals(null, dialog());
        // The to-collect screen is opened anew so that it queries again and no longer lists the
        // collected order.
        toCollect = business(main, 11);
        s = rows(toCollect, R.id.lv_sign_card_list);
        assertFalse(s, s.contains(orderNo));

        // collected: 已收款; it can't be edited or collected again
        ((com.pingan.bank.apps.cejmodule.component.XListView) found.findViewById(R.id.lv_sign_card_list)).startRefresh();
        idle();
        s = rows(found, R.id.lv_sign_card_list);
        assertTrue(s, s.contains("已收款"));
        tapRow((ListView) found.findViewById(R.id.lv_sign_card_list), orderNo);
        Activity paid = next(found);
        save(paid);
        paid.findViewById(R.id.tv_update).performClick();
        // Editing is refused once a collection exists.
        assertEquals("已有收款记录，不能修改。可取消收款后再操作", dialog());
        ok();
        paid.findViewById(R.id.btn_mobile_payment).performClick();
        Activity again = next(paid);
        save(again);
        // A second collection is refused because nothing is left unpaid; the message is read once
        // for the failure text and once for the check.
        assertTrue(String.valueOf(dialog()), String.valueOf(dialog()).contains("不超过未付金额0"));
        ok();

        // its waybill (销售运单)
        save(found);
        // On this list, tv_delete opens the waybill query, as next(found) returns the waybill
        // screen.
        found.findViewById(R.id.tv_delete).performClick();
        Activity waybills = next(found);
        waybills.findViewById(R.id.layout_shouhdan).performClick();
        Activity picker = next(waybills);
        tapRow((ListView) picker.findViewById(R.id.lv_sign_card_list), cust);
        back(waybills, picker);
        waybills.findViewById(R.id.ll_reset_btn_container).performClick();
        Activity bills = next(waybills);
        s = rows(bills, R.id.lv_sign_card_list);
        // The waybill number is the order number with its first two characters replaced by "YD":
        // an order AB123 gives YD123.
        assertTrue(s, s.contains("YD" + orderNo.substring(2)) && s.contains(cust));

        // a customer with sales is kept
        Activity customersList = business(main, 6);
        // Long-tapping the customer and choosing menu item 1 tries the deletion, which the
        // customer's sale blocks.
        longTapRow((ListView) customersList.findViewById(R.id.lv_sign_card_list), cust);
        menu(1);
        assertEquals("该客户已有销售单，不能删除", dialog());
        ok();
    }

    @Test
    public void aSaleIsCollectedByMobileIntoTheAccountsPicked() throws Exception {
        Activity main = login(launch());
        WebTest.verifyOneAccount(main, R.id.img2); // the user's own accounts come with the 一账通
        String cust = unique("周记"), payer = unique("62220000");
        // Creates the customer over the server API and returns its number for the account and sale
        // calls.
        String custNo = BusinessTest.customer(cust);
        // Gives the customer a bank account numbered payer, so the payer picker below lists it.
        BusinessTest.api(BusinessTest.token(), "fund/editaccount", "{\"id\":\"" + custNo + "\",\"oper_type\":\"A\",\"list\":[{\"name\":\""
                + cust + "\",\"bank_no\":\"" + payer + "\",\"bank_name\":\"工商银行\",\"bank_type\":\"1\",\"fid\":\"0\"}]}");
        // Two lines, 2 × 15 + 3 × 2.5 = 30 + 7.5 = 37.5; billid is the sale number the list rows
        // show.
        String no = BusinessTest.api(BusinessTest.token(), "sale/save", "{\"customer_no\":\"" + custNo + "\",\"details\":[{\"product_name\":\"核桃\","
                + "\"quantity\":\"2\",\"price\":\"15\"},{\"product_name\":\"红枣\",\"quantity\":\"3\",\"price\":\"2.5\"}]}").get("billid").getAsString();

        // 销售订单 → its detail → 手机收款: 收款账户 from the user's own, 付款人账户 from the customer's
        Activity list = business(main, 4);
        tapRow((ListView) list.findViewById(R.id.lv_sign_card_list), no);
        Activity detail = next(list);
        detail.findViewById(R.id.btn_mobile_payment).performClick();
        Activity pay = next(detail);
        pay.findViewById(R.id.re_layout_receipt_account).performClick();
        Activity mine = next(pay);
        // The receipt account comes from the user's own accounts, which the earlier one-account
        // check supplies.
        tapRow((ListView) mine.findViewById(R.id.lv_sign_card_list), "6230580000000001");
        back(pay, mine);
        pay.findViewById(R.id.re_layout_payment_account).performClick();
        Activity payers = next(pay);
        tapRow((ListView) payers.findViewById(R.id.lv_sign_card_list), payer);
        back(pay, payers);
        save(pay);
        // The server records each payment request per user; the last one is the request this save
        // just sent.
        java.util.List<String> got = SERVER.orderPayments("demo");
        String held = got.get(got.size() - 1);
        // The amount goes out as "37.5", with no trailing zero, and both picked account numbers
        // must travel with the bill number.
        assertTrue(held, held.contains("\"bill_no\":\"" + no + "\",\"amount\":\"37.5\"") && held.contains("\"pay_acct_no\":\"" + payer + "\"")
                && held.contains("\"receipt_acct_no\":\"6230580000000001\""));
        ListView sales = business(main, 4).findViewById(R.id.lv_sign_card_list);
        // The row view is built straight from the adapter, so the check works even if the row is
        // not laid out on screen.
        String s = textOf(sales.getAdapter().getView(row(sales, no), null, sales));
        assertTrue(s, s.contains("已收款"));
    }

    @Test
    public void aCustomersOnlineOrdersAreRejectedWithAReasonOrAcceptedAsASale() throws Exception {
        Activity main = login(launch());
        // the customer's phone: 老李 orders online from demo by demo's 财富号 (shown on demo's 管生意)
        main.findViewById(R.id.img3).performClick();
        idle();
        // Only the number is kept, with the label prefix stripped.
        String fortune = ((TextView) main.findViewById(R.id.tv_fortune_num)).getText().toString().replace("财富号:", "");
        OtherPhone laoli = new OtherPhone("laoli", "laoli1234");
        // The second merchant registers this user as a supplier by the fortune number, so its
        // orders are addressed here.
        String supplier = laoli.call("trade/newCustomer", obj("customer_name", unique("演示商行"), "customer_type", "1",
                "fortune_num", fortune)).get("customer_no").getAsString();
        // Each order is priced at 10 per unit by sendOrder: 2 × 10 = 20 for the one to reject and
        // 4 × 10 = 40 for the one to accept.
        String rejected = laoli.sendOrder(supplier, fortune, unique("桂圆"), "2");
        String accepted = laoli.sendOrder(supplier, fortune, unique("香菇"), "4");

        Activity list = business(main, 12);
        String s = rows(list, R.id.lv_xiaoshou_daiqeurengshouhuo_list);
        // Both orders are listed with the sending merchant's shop name.
        assertTrue(s, s.contains(rejected) && s.contains(accepted) && s.contains("李记干货行"));

        // 拒绝 with a reason
        tapRow((ListView) list.findViewById(R.id.lv_xiaoshou_daiqeurengshouhuo_list), rejected);
        Activity detail = next(list);
        // On this detail, btn_cf_water is the reject button that opens the reason form.
        detail.findViewById(R.id.btn_cf_water).performClick();
        Activity reason = next(detail);
        // Submitting without a reason is refused before anything is sent.
        save(reason);
        assertEquals("请输入拒绝原因！", dialog());
        ok();
        type(reason, R.id.edit_jujue, "本周缺货，下周再订");
        save(reason);
        assertEquals("提交成功!", dialog());
        ok();
        assertTrue(reason.isFinishing());
        // the sender sees it refused, with the reason
        JsonObject order = laoli.order(rejected);
        // The sender's copy of the order reads "N" after the rejection, and the reason comes back
        // through purchase/status.
        assertEquals("N", order.get("validation_status").getAsString());
        assertEquals("本周缺货，下周再订", laoli.call("purchase/status", obj("order_no", rejected)).get("reason").getAsString());

        // 确认 the other: it becomes a sales order
        list = business(main, 12);
        s = rows(list, R.id.lv_xiaoshou_daiqeurengshouhuo_list);
        assertFalse(s, s.contains(rejected));
        tapRow((ListView) list.findViewById(R.id.lv_xiaoshou_daiqeurengshouhuo_list), accepted);
        detail = next(list);
        // Here btn_mobile_payment is the confirm button; idle() lets its confirmation dialog show.
        detail.findViewById(R.id.btn_mobile_payment).performClick();
        idle();
        assertEquals("您是否确认本销售订单？", dialog());
        ok();
        assertEquals("确认成功！", dialog());
        ok(); // 查看订单
        Activity sale = next(detail);
        s = shown(sale);
        // The accepted order's 4 × 10.00 becomes the sale's "¥ 40.00".
        assertTrue(s, s.contains("李记干货行") && s.contains("¥ 40.00"));
        // Confirming turns the sender's order status to "Y".
        assertEquals("Y", laoli.order(accepted).get("validation_status").getAsString());

        // a sale not yet collected can be deleted
        save(sale); // 操作
        sale.findViewById(R.id.tv_delete).performClick();
        assertEquals("您确定删除吗？", dialog());
        ok();
        assertEquals("删除成功", dialog());
        ok();
        assertTrue(sale.isFinishing());
        s = rows(business(main, 4), R.id.lv_sign_card_list);
        // The order number is read from the finished detail, whose views still hold it, and must
        // be gone from the sales list.
        assertFalse(s, s.contains(((TextView) sale.findViewById(R.id.tv_sd_orderno)).getText().toString()));
    }

    /**
     * Builds a JSON object from alternating key and value arguments: a JsonArray value is added as
     * an array, and any other value is added as its String.valueOf text, so numbers become strings
     * and a null becomes "null". An odd count of arguments throws ArrayIndexOutOfBoundsException,
     * and a key that is not a String throws ClassCastException.
     */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] instanceof JsonArray) o.add((String) kv[i], (JsonArray) kv[i + 1]);
            else o.addProperty((String) kv[i], String.valueOf(kv[i + 1]));
        }
        return o;
    }

    /** The other merchant's phone: logs in with login.do and calls the gateway (router.do) in that session. */
    static final class OtherPhone {
        /**
         * Holds only the name=value part of the last Set-Cookie received; while empty, no Cookie
         * header is sent.
         */
        private String cookie = "";

        /**
         * Logs in with a form post; any ReturnCode other than "000000" fails the test with the
         * whole reply as its message.
         */
        OtherPhone(String user, String password) throws Exception {
            String form = "UserId=" + URLEncoder.encode(user, "UTF-8") + "&MHPassword=" + URLEncoder.encode(password, "UTF-8")
                    + "&loginType=02&LoginType=P&AppId=LOAN";
            JsonObject r = post("login.do", form, "application/x-www-form-urlencoded");
            assertEquals(r.toString(), "000000", r.get("ReturnCode").getAsString());
        }

        /**
         * The payload travels as a JSON string inside an envelope with an empty token; the call
         * fails unless the reply's status is "Successful", and only the reply's inner payload
         * object is returned.
         */
        JsonObject call(String path, JsonObject payload) throws Exception {
            JsonObject env = obj("token", "", "payload", payload.toString());
            JsonObject r = post("router.doapi/" + path, env.toString(), "application/json; charset=utf-8");
            assertEquals(r.toString(), "Successful", r.get("status").getAsString());
            return r.getAsJsonObject("payload");
        }

        /** Saves a purchase order of qty × 10.00 of goods from the supplier and sends it; returns its number. */
        String sendOrder(String supplierNo, String fortune, String goods, String qty) throws Exception {
            // One order line of the given goods at price 10; an empty product number and empty
            // date and contact are sent as empty strings.
            JsonArray lines = new JsonArray();
            lines.add(obj("product_no", "", "product_name", goods, "quantity", qty, "price", "10"));
            String billid = call("purchase/save", obj("order_date", "", "supplier_no", supplierNo, "fortune_num", fortune,
                    "remark", "", "contact_id", "", "order_lines", lines)).get("billid").getAsString();
            // Saving alone does not send the order; this second call does.
            call("trade/supplierSend", obj("billid", billid));
            // The returned order number is read from the order's detail rather than taken from
            // billid.
            return call("purchase/detail", obj("order_no", billid)).getAsJsonObject("purchase_order").get("order_no").getAsString();
        }

        JsonObject order(String orderNo) throws Exception {
            return call("purchase/detail", obj("order_no", orderNo)).getAsJsonObject("purchase_order");
        }

        /**
         * Posts a body of the given content type to the server base URL plus path and returns the
         * reply parsed as a JSON object, updating the session cookie on the way.
         */
        private JsonObject post(String path, String body, String type) throws Exception {
            HttpURLConnection c = (HttpURLConnection) new URL(SERVER.base() + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", type);
            // The session cookie from a previous reply is sent back so router calls run in the
            // logged-in session.
            if (cookie.length() > 0) c.setRequestProperty("Cookie", cookie);
            try (OutputStream o = c.getOutputStream()) {
                o.write(body.getBytes(StandardCharsets.UTF_8));
            }
            // Reading a header makes the request and waits for the reply, so the body must be
            // written before this line.
            String set = c.getHeaderField("Set-Cookie");
            if (set != null) cookie = set.split(";")[0];
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            // HttpURLConnection throws from getInputStream on an error status, so a failing server
            // call ends the test here.
            try (InputStream in = c.getInputStream()) {
                byte[] buf = new byte[4096];
                // Copies the reply until read returns -1; the buffer never has length zero, so a
                // read of 0 cannot stop the loop early.
                for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
            }
            // A reply that is not a JSON object makes getAsJsonObject throw.
            return JsonParser.parseString(new String(b.toByteArray(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
