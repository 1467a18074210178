/*
 * Checks the guards around placing, paying, refunding and commenting. Most activities are opened
 * straight from built intents rather than reached through the app. Each case provokes one refusal
 * or answer, then checks the dialog or toast text and whether the server saw a request. The buy
 * helper builds a direct-purchase intent from the seeded shop, so prices, stock and goods ids
 * follow the data. Payment results are set with PayAnswer.with and WeChatAnswer.with around the
 * taps that trigger them.
 */
package cn.calrario.teacher;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alipay.sdk.app.PayAnswer;
import com.norrorix.byteacher.ui.ProductFailActivity;
import com.norrorix.byteacher.ui.address.AddressDetailActivity;
import com.norrorix.byteacher.ui.address.ChooseAddressActivity;
import com.norrorix.byteacher.ui.order.CommentOrderActivity;
import com.norrorix.byteacher.ui.order.ConfirmOrderAcitivity;
import com.norrorix.byteacher.ui.order.InvoiceActivity;
import com.norrorix.byteacher.ui.order.OrderDetailsActivity;
import com.norrorix.byteacher.ui.order.RefundActivity;
import com.tencent.mm.sdk.openapi.WeChatAnswer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import cn.calrario.teacher.wxapi.WXPayEntryActivity;

import static cn.calrario.teacher.ShopKit.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The rules the order jobs rest on: address, stock and expiry at submit, invoice title, payment answers, refund and comment checks. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class OrderRulesTest {

    /**
     * Builds a one-product productInfo JSON array by string concatenation from the shop's product
     * and its goods. totalStore is the stock at build time, so a later stock change on the server
     * is not seen by the page.
     */
    private static Intent buy(String productId, int num) {
        server.ShopApi.Product d = shop().product(productId);
        return new Intent().putExtra("productInfo", "[{\"productId\":\"" + productId + "\",\"productPrice\":" + d.mallPrice
                        + ",\"productNum\":" + num + ",\"goodsName\":\"" + shop().goodsOf(d).goodsName + "\"}]")
                .putExtra("isCashBuy", true).putExtra("orderType", "cocash").putExtra("needModify", true)
                .putExtra("totalStore", String.valueOf(d.store)).putExtra("goodsId", shop().goodsOf(d).goodsId);
    }

    /** Without an address, submitting asks for one and opens the address list; nothing is ordered. */
    @Test
    public void submitNeedsAddress() {
        // An account other than TEACHER, with no saved address, so the address check is what fires
        // on submit.
        TestApp.loginAs("13800000002");
        Activity confirm = open(ConfirmOrderAcitivity.class, buy("p1021", 1));
        waitText(confirm, "请选择配送方式");
        confirm.findViewById(R.id.order_confirm).performClick();
        assertTrue(dialogTexts().contains("您还未设置收货地址，请设置收货地址"));
        tapDialog("设置地址");
        assertEquals(ChooseAddressActivity.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
        // No createOrder request reached the server, so the check ran before anything was sent.
        assertNull(TestApp.server().lastRequest("order/createOrder"));
    }

    /** Stock gone since the page opened: the server's "剩余" message shows; a withdrawn product leads to suggestions. */
    @Test
    public void stockAndExpiryAtSubmit() {
        TestApp.loginAs(TEACHER);
        Activity confirm = open(ConfirmOrderAcitivity.class, buy("p1012", 3));
        waitText(confirm, "收货人：王老师");
        // Waiting for the shipWay request lets the page finish loading before stock changes, so
        // the refusal comes from the submit itself.
        TestApp.waitFor(() -> TestApp.server().lastRequest("order/shipWay") != null);
        // Three are asked against two left: the server refuses, and its message names the
        // remaining count.
        shop().product("p1012").store = 2;
        confirm.findViewById(R.id.order_confirm).performClick();
        TestApp.waitFor(() -> dialogShows("小王子（彩绘版）库存不足，剩余2件"));
        tapDialog("确定");
        // Taking the goods off the shelf turns the answer into expired, which leads to the
        // suggestions page; the order count stays at the five seeded.
        shop().goodsById("g101").offShelf = true;
        confirm.findViewById(R.id.order_confirm).performClick();
        TestApp.waitFor(() -> dialogShows("抱歉，该商品已过期"));
        tapDialog("确定");
        assertEquals(ProductFailActivity.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
        assertEquals(5, orders().orders.size());
    }

    /** An invoice needs its title: the page says so and stays open. */
    @Test
    public void invoiceNeedsTitle() {
        // No login is needed, because the title check happens on the page itself.
        Activity invoice = open(InvoiceActivity.class, new Intent());
        invoice.findViewById(R.id.btn_electronic_invoice).performClick();
        tap(invoice, "确定");
        assertTrue(dialogTexts().contains("发票抬头不能为空！"));
        assertFalse(invoice.isFinishing());
    }

    /** With the Alipay stand-in set to paid (a test only), "支付成功！" leads to the order details. */
    @Test
    public void alipayPaid() {
        TestApp.loginAs(TEACHER);
        Activity details = open(OrderDetailsActivity.class, new Intent().putExtra("orderId", "ord-1").putExtra("orderType", "cocash"));
        waitText(details, "立即支付");
        // The wait for the success dialog stays inside the block, so the payment result is read
        // while that answer is set.
        PayAnswer.with("9000", () -> {
            tap(details, "立即支付");
            View pay = topWindow();
            tapInRow(pay, "支付宝", R.id.rb_shipway_choose);
            pay.findViewById(R.id.sure_payway_tv).performClick();
            TestApp.waitFor(() -> dialogShows("支付成功！"));
        });
        tapDialog("确定");
        // Confirming opens the order details again and finishes this page.
        assertEquals(OrderDetailsActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
        assertTrue(details.isFinishing());
    }

    /** The pay popup's close icon closes it and opens the order instead. */
    @Test
    public void payPopupClose() {
        TestApp.loginAs(TEACHER);
        Activity list = open(com.norrorix.byteacher.ui.order.MyOrderActivity.class, null);
        waitText(list, "BY1000000001");
        tapInRow(list.getWindow().getDecorView(), "BY1000000001", R.id.btn_last);
        // The popup is taken from the application's shadow as the latest PopupWindow, rather than
        // through a view.
        android.widget.PopupWindow pay = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pay.getContentView().findViewById(R.id.iv_money_close_img).performClick();
        assertFalse(pay.isShowing());
        assertEquals("ord-1", shadowOf(list).getNextStartedActivity().getStringExtra("orderId"));
    }

    /** WeChat Pay: not installed gives its message; installed and paid (a test only), WXPayEntryActivity says "支付成功". */
    @Test
    public void weChatPay() {
        TestApp.loginAs(TEACHER);
        Activity details = open(OrderDetailsActivity.class, new Intent().putExtra("orderId", "ord-1").putExtra("orderType", "cocash"));
        waitText(details, "立即支付");
        tap(details, "立即支付");
        View pay = topWindow();
        tapInRow(pay, "微信支付", R.id.rb_shipway_choose);
        pay.findViewById(R.id.sure_payway_tv).performClick();
        // With no WeChat answer set, the app finds WeChat not installed; confirming still opens
        // the order details.
        TestApp.waitFor(() -> dialogShows("抱歉，您尚未安装微信"));
        tapDialog("确定");
        assertEquals(OrderDetailsActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());

        // A fresh details page is opened because the first one has moved on.
        Activity again = open(OrderDetailsActivity.class, new Intent().putExtra("orderId", "ord-1").putExtra("orderType", "cocash"));
        waitText(again, "立即支付");
        WeChatAnswer.with(0, () -> {
            tap(again, "立即支付");
            View pay2 = topWindow();
            tapInRow(pay2, "微信支付", R.id.rb_shipway_choose);
            pay2.findViewById(R.id.sure_payway_tv).performClick();
            // Two signed payments: the first attempt signed one before finding WeChat missing, and
            // this attempt signed the second.
            TestApp.waitFor(() -> orders().signedPayments.size() == 2);
            TestApp.waitFor(again::isFinishing);
        });
        // The details page finishes and starts WXPayEntryActivity, which shows the result;
        // confirming it opens ord-1 again.
        Activity result = follow(again);
        assertTrue(result instanceof WXPayEntryActivity);
        assertTrue(dialogTexts().contains("支付成功"));
        tapDialog("确定");
        Intent next = shadowOf(result).getNextStartedActivity();
        assertEquals("ord-1", next.getStringExtra("orderId"));
    }

    /** A refund needs a note, a return a photo; a refund sent shows the item as 退款中. */
    @Test
    public void refundAndReturnChecks() {
        TestApp.loginAs(TEACHER);
        // A return is opened directly with a note but no photo, and the photo is checked before
        // anything is sent.
        Activity ret = open(RefundActivity.class, new Intent().putExtra("orderId", "ord-3").putExtra("orderSn", "BY1000000003")
                .putExtra("itemId", "item-4").putExtra("count", "1").putExtra("type", "reship"));
        ((EditText) ret.findViewById(R.id.et_remark)).setText("不想要了");
        tap(ret, "提交");
        assertEquals("请添加凭证", ShadowToast.getTextOfLatestToast());

        orders().orders.get(0).showStatus = "2"; // ord-1 paid, not yet sent
        Activity details = open(OrderDetailsActivity.class, new Intent().putExtra("orderId", "ord-1").putExtra("orderType", "cocash"));
        // Status 2 is why the details page offers 退款 here.
        waitText(details, "退款");
        tap(details, "退款");
        Activity refund = follow(details);
        // A refund needs no photo but does need a note, and the note is checked before sending.
        tap(refund, "提交");
        assertEquals("请填写备注说明", ShadowToast.getTextOfLatestToast());
        ((EditText) refund.findViewById(R.id.et_remark)).setText("买重复了");
        tap(refund, "提交");
        TestApp.waitFor(refund::isFinishing);
        back(details, refund);
        waitText(details, "退款中");
        // After the refund is sent the order's status is 8, which the page shows as 退款中.
        assertEquals("8", orders().orders.get(0).showStatus);
    }

    /** Every product of an order needs a comment before anything is sent. */
    @Test
    public void commentNeedsText() {
        TestApp.loginAs(TEACHER);
        Activity comment = open(CommentOrderActivity.class, new Intent().putExtra("orderId", "ord-3")
                .putExtra("productList", "[{\"productId\":\"p1021\",\"productName\":\"昆虫记\",\"productPrice\":\"32.50\",\"productQuantity\":\"1\"}]"));
        // The row's text is left empty, so the page refuses before any comment request.
        comment.findViewById(R.id.btn_commit).performClick();
        assertEquals("有未评论的商品，请评论完再提交", ShadowToast.getTextOfLatestToast());
        assertNull(TestApp.server().lastRequest("comment/sendComment"));
    }

    /** A new address needs a name first; nothing is sent without it. */
    @Test
    public void addressNeedsName() {
        TestApp.loginAs(TEACHER);
        // An empty form: the name is the first field checked.
        Activity add = open(AddressDetailActivity.class, new Intent());
        tap(add, "保存");
        assertEquals("请填写收货人姓名", ShadowToast.getTextOfLatestToast());
        assertNull(TestApp.server().lastRequest("receiver/addReceiver"));
    }

    /** Setting the default address (the profile's address row): the picked one becomes the default. */
    @Test
    public void setDefaultAddress() {
        TestApp.loginAs(TEACHER);
        // changeDefault makes the tapped address the default rather than only returning it;
        // receiverId names the current default.
        Activity choose = open(ChooseAddressActivity.class, new Intent().putExtra("isChoose", true)
                .putExtra("changeDefault", true).putExtra("receiverId", "addr-1"));
        waitText(choose, "王建华");
        tap(choose, "王建华");
        TestApp.waitFor(choose::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
        // The default flag moves from the first address to the second, leaving only one default.
        assertEquals(1, orders().receiversOf(user(TEACHER)).get(1).isDefault);
        assertEquals(0, orders().receiversOf(user(TEACHER)).get(0).isDefault);
    }
}
