/*
 * Drives the shop app's activities under Robolectric as a logged-in teacher. Each test walks one
 * user job, starting from the screen where a user reaches it, then checks both the visible text
 * and the state the test server now holds. The ShopKit helpers open or follow activities, tap
 * views by text or inside a list row, and answer dialogs. TestApp.waitFor polls until the
 * asynchronous server work lands. The assertions rely on the seeded data having five orders and
 * three cart lines, so orders().orders.get(5) is always the order the test just placed.
 */
package cn.calrario.teacher;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.norrorix.byteacher.ui.IntegralRecordsActivtiy;
import com.norrorix.byteacher.ui.MyIntegralActivtiy;
import com.norrorix.byteacher.ui.ProductDetailActivity;
import com.norrorix.byteacher.ui.address.AddressDetailActivity;
import com.norrorix.byteacher.ui.address.AddressManageActivity;
import com.norrorix.byteacher.ui.address.ChooseAddressActivity;
import com.norrorix.byteacher.ui.cart.MyShoppingCartActivity;
import com.norrorix.byteacher.ui.order.CheckEMSActivity;
import com.norrorix.byteacher.ui.order.CommentOrderActivity;
import com.norrorix.byteacher.ui.order.ConfirmOrderAcitivity;
import com.norrorix.byteacher.ui.order.InvoiceActivity;
import com.norrorix.byteacher.ui.order.MyGroupBuyOrderAcitivy;
import com.norrorix.byteacher.ui.order.MyOrderActivity;
import com.norrorix.byteacher.ui.order.OrderDetailsActivity;
import com.norrorix.byteacher.ui.order.RefundActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import server.OrderApi;
import server.ShopApi;

import static cn.calrario.teacher.ShopKit.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs P12-P25: cart, orders, payment, addresses and points, from where a user reaches each. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class OrderJobsTest {

    /** P12: the cart from a product page: groups, an invalid line, select, edit a quantity, clear invalid, delete, check out. */
    @Test
    public void p12_cart() {
        TestApp.loginAs(TEACHER);
        Activity page = open(ProductDetailActivity.class, productIntent("p1021"));
        page.findViewById(R.id.ll_shop_cart).performClick();
        // follow yields the activity the cart icon started, so the cart is reached as a user would
        // reach it rather than opened directly.
        Activity cart = follow(page);
        assertTrue(cart instanceof MyShoppingCartActivity);
        waitText(cart, "昆虫记");
        View root = cart.getWindow().getDecorView();
        // The seeded cart holds an invalid line, which is why the clear-invalid button is shown at
        // all.
        assertTrue(texts(root).contains("清空失效商品"));
        // Edit mode must be on before the row's plus and the delete button act; the plus result is
        // checked in the server's cart, not on screen.
        tap(cart, "编辑");
        tapInRow(root, "昆虫记", R.id.shopping_cart_list_items_plus);
        TestApp.waitFor(() -> shop().cart(user(TEACHER)).get(0).quantity == 3);
        tap(cart, "清空失效商品");
        // Clearing invalid lines leaves two of the three seeded lines.
        TestApp.waitFor(() -> shop().cart(user(TEACHER)).size() == 2);
        // The row checkbox picks that line for deletion, and the server only drops it once the
        // confirm dialog is answered.
        tapInRow(root, "晨光中性笔（12支装）", R.id.cb_cart_good);
        cart.findViewById(R.id.btn_delete).performClick();
        tapDialog("确定");
        TestApp.waitFor(() -> shop().cart(user(TEACHER)).size() == 1);
        ListView groups = cart.findViewById(R.id.sv_product);
        // Waiting on the adapter count after the reload keeps the next taps from landing on rows
        // that are about to be replaced.
        TestApp.waitFor(() -> groups.getAdapter().getCount() == 1); // reloaded
        tap(cart, "完成");
        // Edit mode is left first so that the shop-level checkbox selects the group for checkout.
        // The remaining line gives 3 × 32.50 = 97.50, with one item counted.
        tapInRow(root, "百艺书店", R.id.cb_catcart_good);
        assertTrue(texts(root), texts(root).contains("￥ 97.50") && texts(root).contains("去结算 ( 1 )"));
        cart.findViewById(R.id.cart_confirm).performClick();
        // Checkout is checked only through the started intent. Its productInfo extra must carry
        // the cart line id cart-1, which p13 relies on to clear that line.
        Intent checkout = shadowOf(cart).getNextStartedActivity();
        assertEquals(ConfirmOrderAcitivity.class.getName(), checkout.getComponent().getClassName());
        assertTrue(checkout.getStringExtra("productInfo").contains("cart-1"));
    }

    /** P13: confirming a cart order: the delivery way priced by the server, quantity, note; submitting places the order and empties the cart line. */
    @Test
    public void p13_confirmOrder() {
        TestApp.loginAs(TEACHER);
        // The intent is built as the cart would send it: isShoppingCart together with the line id
        // means that placing the order also removes that line, taking the cart from three lines to
        // two.
        Activity confirm = open(ConfirmOrderAcitivity.class, new Intent()
                .putExtra("productInfo", "[{\"productId\":\"p1021\",\"productPrice\":32.5,\"productNum\":2,\"goodsName\":\"昆虫记\",\"id\":\"cart-1\"}]")
                .putExtra("isCashBuy", true).putExtra("orderType", "cocash").putExtra("isShoppingCart", true));
        // The delivery price comes from the server's shipping-way answer. The total is 2 × 32.50 +
        // 9.00 = 74.00.
        waitText(confirm, "中通快递￥9.00");
        assertTrue(texts(confirm).contains("￥74.00"));
        confirm.findViewById(R.id.rl_send_way).performClick();
        // Picking the dearer way from the popup re-prices the order: 65.00 + 17.00 = 82.00. That
        // figure is what the placed order must carry.
        tap(topWindow(), "顺丰速运￥17.00");
        waitText(confirm, "￥82.00");
        ((EditText) confirm.findViewById(R.id.note_tv)).setText("请放学校传达室");
        confirm.findViewById(R.id.order_confirm).performClick();
        // The new order is appended after the five seeded ones, hence index 5.
        TestApp.waitFor(() -> orders().orders.size() == 6);
        OrderApi.Order placed = orders().orders.get(5);
        assertEquals("82.00", placed.payMoney());
        assertEquals("请放学校传达室", placed.remark);
        assertEquals(2, shop().cart(user(TEACHER)).size());
        // Submitting also opens the payment popup for the same amount.
        waitWindowText("支付金额￥82.00");
    }

    /** P14: the invoice page from the confirmation: an invoice with a title goes with the order. */
    @Test
    public void p14_invoice() {
        TestApp.loginAs(TEACHER);
        // The direct-purchase extras match what a product page sends; btn_add later changes the
        // quantity on this page.
        Activity confirm = open(ConfirmOrderAcitivity.class, new Intent()
                .putExtra("productInfo", "[{\"productId\":\"p3011\",\"productPrice\":45.5,\"productNum\":1,\"goodsName\":\"磁性教学小白板\"}]")
                .putExtra("isCashBuy", true).putExtra("orderType", "cocash").putExtra("needModify", true).putExtra("totalStore", "18"));
        waitText(confirm, "中通快递￥8.00");
        confirm.findViewById(R.id.rl_ticket).performClick();
        Activity invoice = follow(confirm);
        assertTrue(invoice instanceof InvoiceActivity);
        // Normal invoice and the unit title type are picked before the title is typed; they reach
        // the order as billType plain and billTitleType company.
        invoice.findViewById(R.id.btn_normal_invoice).performClick();
        invoice.findViewById(R.id.btn_unit).performClick();
        ((EditText) invoice.findViewById(R.id.et_invoice)).setText("北京市实验小学");
        tap(invoice, "确定");
        // back returns to the confirmation with the invoice page's result, and the confirmation
        // then shows the invoice kind.
        back(confirm, invoice);
        assertTrue(texts(confirm).contains("普通发票"));
        confirm.findViewById(R.id.order_confirm).performClick();
        TestApp.waitFor(() -> orders().orders.size() == 6);
        OrderApi.Order placed = orders().orders.get(5);
        assertEquals("plain", placed.billType);
        assertEquals("company", placed.billTitleType);
        assertEquals("北京市实验小学", placed.billTitle);
        // back out of the payment popup, take one more and submit again: the popup is for the new order
        View pay = waitWindowText("支付金额￥" + placed.payMoney());
        // Both halves of a back press are dispatched to the popup's view, so it handles them as a
        // real key press would.
        pay.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        pay.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        confirm.findViewById(R.id.btn_add).performClick();
        // settle lets the quantity change finish, so the second submit is priced from the new
        // quantity.
        TestApp.settle();
        confirm.findViewById(R.id.order_confirm).performClick();
        TestApp.waitFor(() -> orders().orders.size() == 7);
        // The popup must show the seventh order's own amount, not that of the first order placed
        // here.
        waitWindowText("支付金额￥" + orders().orders.get(6).payMoney());
    }

    /** P15: 立即支付 on an unpaid order, Alipay: the order is signed; the stand-in answers unpaid, "支付失败！" leads to the order, still unpaid. */
    @Test
    public void p15_pay() {
        TestApp.loginAs(TEACHER);
        Activity list = open(MyOrderActivity.class, null);
        // The first seeded order is unpaid, so its row's last button is the pay action that opens
        // the popup.
        waitText(list, "BY1000000001");
        tapInRow(list.getWindow().getDecorView(), "BY1000000001", R.id.btn_last);
        View pay = topWindow();
        assertTrue(texts(pay).contains("支付金额￥33.80"));
        tapInRow(pay, "支付宝", R.id.rb_shipway_choose);
        pay.findViewById(R.id.sure_payway_tv).performClick();
        // The server signs the order before the Alipay call, and the recorded signing request
        // names the pay type.
        TestApp.waitFor(() -> !orders().signedPayments.isEmpty());
        assertEquals("aliPay", orders().signedPayments.get(0).get("type").getAsString());
        // The payment answer here is unpaid, so the failure dialog appears. Confirming it opens
        // the details, where the status stays 0.
        TestApp.waitFor(() -> dialogShows("支付失败！"));
        tapDialog("确定");
        Activity details = follow(list);
        assertTrue(details instanceof OrderDetailsActivity);
        waitText(details, "待付款");
        assertEquals("0", orders().orders.get(0).showStatus);
    }

    /** P16: my orders by status: cancel an unpaid one, confirm receipt of a shipped one, delete a finished one. */
    @Test
    public void p16_myOrders() {
        TestApp.loginAs(TEACHER);
        Activity list = open(MyOrderActivity.class, null);
        waitText(list, "BY1000000001");
        View root = list.getWindow().getDecorView();
        // On an unpaid row the first button cancels; status 1 is what the list then shows as 已取消.
        tapInRow(root, "BY1000000001", R.id.btn_first);
        tapDialog("确定");
        TestApp.waitFor(() -> "1".equals(orders().orders.get(0).showStatus));
        waitText(list, "已取消");
        // The decor view is read again after the reload. On the shipped second order the last
        // button confirms receipt, which moves the order to status 7, awaiting a comment.
        tapInRow(list.getWindow().getDecorView(), "BY1000000002", R.id.btn_last);
        tapDialog("确定");
        TestApp.waitFor(() -> "7".equals(orders().orders.get(1).showStatus));
        waitText(list, "待评价");
        // The finished tab lists the fourth order, whose last button deletes it; the server marks
        // it deleted and the list drops it.
        tap(list, "交易完成");
        waitText(list, "BY1000000004");
        tapInRow(list.getWindow().getDecorView(), "BY1000000004", R.id.btn_last);
        tapDialog("确定");
        TestApp.waitFor(() -> orders().orders.get(3).deleted);
        TestApp.waitFor(() -> !texts(list).contains("BY1000000004"));
    }

    /** P17: my group-buy orders: the unpaid one counts down; cancelling it frees its place in the group. */
    @Test
    public void p17_groupBuyOrders() {
        TestApp.loginAs(TEACHER);
        Activity points = open(MyIntegralActivtiy.class, null);
        // Group-buy orders are reached from the second row of the points page.
        points.findViewById(R.id.rl_two).performClick();
        Activity list = follow(points);
        assertTrue(list instanceof MyGroupBuyOrderAcitivy);
        waitText(list, "小王子精装 5人团");
        // The fifth seeded order is the unpaid group-buy one. Cancelling it sets status 1 and
        // drops the group's joined count to one.
        tapInRow(list.getWindow().getDecorView(), "BY1000000005", R.id.btn_first);
        tapDialog("确定");
        TestApp.waitFor(() -> "1".equals(orders().orders.get(4).showStatus));
        assertEquals(1, shop().groupBuy("gb1").alPeopleCount);
    }

    /** P18: an order's details from the list: receiver, invoice, money, items; 确认收货 there. */
    @Test
    public void p18_orderDetails() {
        TestApp.loginAs(TEACHER);
        orders().orders.get(1).items.get(0).price = null; // an item the server sends without its price
        Activity list = open(MyOrderActivity.class, null);
        waitText(list, "得力护脊书包");
        // Tapping the product name in a row opens the order details, not the product page.
        tap(list, "得力护脊书包");
        Activity details = follow(list);
        assertTrue(details instanceof OrderDetailsActivity);
        waitText(details, "BY1000000002");
        String shown = texts(details);
        // The address line joins region and street, and the invoice line joins kind, title type
        // and title, all taken from the second seeded order.
        assertTrue(shown, shown.contains("北京市北京市海淀区中关村南大街5号实验小学") && shown.contains("普通发票（单位）北京市实验小学")
                && shown.contains("￥19.00") && shown.contains("晨光中性笔（12支装）"));
        // The item whose price was cleared above is shown as ￥0, and the page still renders.
        assertTrue(shown, shown.contains("￥0"));
        // Confirming receipt here moves the order to 7, and the action changes to 评价.
        tap(details, "确认收货");
        tapDialog("确定");
        TestApp.waitFor(() -> "7".equals(orders().orders.get(1).showStatus));
        waitText(details, "评价");
    }

    /** P19: an order's item, 退货: reason, note, a photo from the camera (cropped); the return waits for the shop with the photo. */
    @Test
    public void p19_returnItem() throws Exception {
        TestApp.loginAs(TEACHER);
        // The third seeded order is opened directly; its first item offers 退货.
        Activity details = open(OrderDetailsActivity.class, new Intent().putExtra("orderId", "ord-3").putExtra("orderType", "cocash"));
        waitText(details, "退货");
        tap(details, "退货");
        Activity refund = follow(details);
        assertTrue(refund instanceof RefundActivity);
        ((EditText) refund.findViewById(R.id.et_remark)).setText("书脊开裂");
        refund.findViewById(R.id.iv_certificate).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 拍照
        // The camera intent is only captured, never run. The app expects the picture in a file
        // named under temp/tempName, so the test writes that JPEG to external storage itself
        // before answering.
        Intent camera = shadowOf(refund).getNextStartedActivity();
        String name = refund.getSharedPreferences("temp", 0).getString("tempName", "");
        try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), name))) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // With a null data intent the app reads the photo from that file and then starts a crop,
        // whose result carries the bitmap in its data extra.
        shadowOf(refund).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(refund).getNextStartedActivity();
        shadowOf(refund).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888)));
        // a retake with a camera that answers with an empty intent, then one more retake cancelled: the retaken photo is sent
        refund.findViewById(R.id.iv_certificate).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        camera = shadowOf(refund).getNextStartedActivity();
        try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(),
                refund.getSharedPreferences("temp", 0).getString("tempName", "")))) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // An empty but present intent is the other camera answer; the app still goes on to a crop,
        // whose result is fed straight back.
        shadowOf(refund).receiveResult(camera, Activity.RESULT_OK, new Intent());
        shadowOf(refund).receiveResult(shadowOf(refund).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888)));
        refund.findViewById(R.id.iv_certificate).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Cancelling the third camera leaves the photo cropped on the retake in place.
        shadowOf(refund).receiveResult(shadowOf(refund).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        tap(refund, "提交");
        // The reason is left at its preset value, so the return carries that reason; voucher holds
        // the sent photo.
        TestApp.waitFor(() -> orders().orders.get(2).items.get(0).refund != null);
        OrderApi.Refund r = orders().orders.get(2).items.get(0).refund;
        assertEquals("reship", r.type);
        assertEquals("收到商品破损", r.reason);
        assertNotNull(r.voucher);
        // The page finishes after a successful submit and leaves a toast.
        TestApp.waitFor(refund::isFinishing);
        assertEquals("退货申请已提交，请等待审核", ShadowToast.getTextOfLatestToast());
    }

    /** P20: 评价 on a received order: one text per product; the comment shows on the product, the order is finished, points earned. */
    @Test
    public void p20_comment() {
        TestApp.loginAs(TEACHER);
        // The score is read first so that the later wait proves points were added for the comment.
        int before = user(TEACHER).score;
        Activity list = open(MyOrderActivity.class, null);
        // The 待评价 tab lists the third seeded order; its last button opens the comment page, with
        // one row per product.
        tap(list, "待评价");
        waitText(list, "BY1000000003");
        tapInRow(list.getWindow().getDecorView(), "BY1000000003", R.id.btn_last);
        Activity comment = follow(list);
        assertTrue(comment instanceof CommentOrderActivity);
        ListView rows = comment.findViewById(R.id.lv_product);
        // Waiting for the child row makes sure the row is laid out before its text field is
        // filled.
        TestApp.waitFor(() -> rows.getChildCount() == 1);
        ((EditText) rows.getChildAt(0).findViewById(R.id.et_content)).setText("内容有趣，孩子爱看。");
        comment.findViewById(R.id.btn_commit).performClick();
        // Status 9 means finished. The newest comment in the shop is the one just sent, and it is
        // attached to the product.
        TestApp.waitFor(() -> "9".equals(orders().orders.get(2).showStatus));
        ShopApi.Comment c = shop().comments.get(shop().comments.size() - 1);
        assertEquals("p1021", c.productId);
        assertEquals("内容有趣，孩子爱看。", c.content);
        TestApp.waitFor(() -> user(TEACHER).score > before);
    }

    /** P21: 查看物流 on a shipped order: the carrier, waybill and steps, newest first. */
    @Test
    public void p21_trackDelivery() {
        TestApp.loginAs(TEACHER);
        Activity list = open(MyOrderActivity.class, null);
        waitText(list, "BY1000000002");
        // On the shipped row, the first button opens tracking; the last button, used in p16,
        // confirms receipt.
        tapInRow(list.getWindow().getDecorView(), "BY1000000002", R.id.btn_first);
        Activity ems = follow(list);
        assertTrue(ems instanceof CheckEMSActivity);
        waitText(ems, "SF1234567890");
        String shown = texts(ems);
        assertTrue(shown, shown.contains("顺丰速运") && shown.contains("运输中"));
        ListView steps = ems.findViewById(R.id.lv_ems);
        // Three steps come back, and the first row shown must be the newest.
        assertEquals(3, steps.getAdapter().getCount());
        assertTrue(texts(steps.getChildAt(0)).contains("快件已发往海淀中关村营业点"));
    }

    /** P22: on the confirmation, choosing another address re-prices the delivery for it and the order goes there. */
    @Test
    public void p22_chooseAddress() {
        TestApp.loginAs(TEACHER);
        // The order starts with the default receiver; choosing another address sends the choice
        // back to this page.
        Activity confirm = open(ConfirmOrderAcitivity.class, new Intent()
                .putExtra("productInfo", "[{\"productId\":\"p2021\",\"productPrice\":129.0,\"productNum\":1,\"goodsName\":\"得力护脊书包\"}]")
                .putExtra("isCashBuy", true).putExtra("orderType", "cocash").putExtra("needModify", true).putExtra("totalStore", "12"));
        waitText(confirm, "收货人：王老师");
        confirm.findViewById(R.id.rl_address_info).performClick();
        Activity choose = follow(confirm);
        assertTrue(choose instanceof ChooseAddressActivity);
        waitText(choose, "王建华");
        tap(choose, "王建华");
        back(confirm, choose);
        waitText(confirm, "收货人：王建华");
        // The last shipWay request must carry the new address's province id, which proves delivery
        // was re-priced before submitting.
        TestApp.waitFor(() -> "310000".equals(TestApp.server().lastRequest("order/shipWay").get("provinceId")));
        confirm.findViewById(R.id.order_confirm).performClick();
        TestApp.waitFor(() -> orders().orders.size() == 6);
        // The placed order goes to the chosen receiver, the second seeded address.
        assertEquals("addr-2", orders().orders.get(5).receiverId);
    }

    /** P23: my addresses, 管理: add one (region from the wheels), make it the default, edit, delete. */
    @Test
    public void p23_manageAddresses() {
        TestApp.loginAs(TEACHER);
        Activity points = open(MyIntegralActivtiy.class, null);
        // The third row of the points page opens the user's addresses; 管理 there opens the editable
        // list.
        points.findViewById(R.id.rl_three).performClick();
        Activity mine = follow(points);
        waitText(mine, "王建华");
        tap(mine, "管理");
        Activity manage = follow(mine);
        assertTrue(manage instanceof AddressManageActivity);
        waitText(manage, "王建华");
        manage.findViewById(R.id.btn_add_address).performClick();
        Activity add = follow(manage);
        assertTrue(add instanceof AddressDetailActivity);
        ((EditText) add.findViewById(R.id.et_name)).setText("王丽");
        ((EditText) add.findViewById(R.id.et_phone)).setText("13700000009");
        ((EditText) add.findViewById(R.id.et_address_detail)).setText("学院路30号");
        add.findViewById(R.id.rl_address).performClick();
        // topWindow makes sure the region popup is up; its static complete button then accepts the
        // region the wheels show.
        topWindow();
        widgets.ShowBottomMenu.complete.performClick();
        tap(add, "保存");
        // The waits below poll this same list object, so they see the server's changes to it.
        List<OrderApi.Receiver> mineNow = orders().receiversOf(user(TEACHER));
        TestApp.waitFor(() -> mineNow.size() == 3);
        OrderApi.Receiver added = mineNow.get(2);
        assertEquals("王丽", added.name);
        assertEquals(1, added.isDefault); // new addresses are saved as the default
        // Back on the manage page, the new address must appear after reloading.
        back(manage, add);
        waitText(manage, "王丽");
        // Deleting the existing address after confirming leaves two of the three.
        tapInRow(manage.getWindow().getDecorView(), "王建华", R.id.tv_delete);
        tapDialog("确定");
        TestApp.waitFor(() -> mineNow.size() == 2);
    }

    /** P24: my points from the 我的 page: the total and the badges for cart, unpaid orders and group orders. */
    @Test
    public void p24_myPoints() {
        TestApp.loginAs(TEACHER);
        Activity points = open(MyIntegralActivtiy.class, null);
        // The score is read from the server's user, so the page must show the same figure.
        waitText(points, String.valueOf(user(TEACHER).score));
        // The cart badge stays hidden until its count arrives; waiting for it keeps the reads
        // below from seeing empty text.
        TestApp.waitFor(() -> points.findViewById(R.id.tv_shoppingcart_num).getVisibility() == View.VISIBLE);
        // The seeded data gives three cart lines, one unpaid order and one unpaid group order.
        assertEquals("3", ((android.widget.TextView) points.findViewById(R.id.tv_shoppingcart_num)).getText().toString());
        assertEquals("1", ((android.widget.TextView) points.findViewById(R.id.tv_order_num)).getText().toString());
        assertEquals("1", ((android.widget.TextView) points.findViewById(R.id.tv_group_num)).getText().toString());
    }

    /** P25: 记录 on my points: a points exchange shows as spent. */
    @Test
    public void p25_pointsHistory() {
        TestApp.loginAs(TEACHER);
        // Spending 80 points directly on the server's user adds a record with that label and
        // lowers the score before the page reads it.
        user(TEACHER).addPoints(-80, "积分兑换：木质书签套装");
        String left = String.valueOf(user(TEACHER).score);
        Activity points = open(MyIntegralActivtiy.class, null);
        waitText(points, left);
        tap(points, "记录");
        Activity history = follow(points);
        assertTrue(history instanceof IntegralRecordsActivtiy);
        waitText(history, "积分兑换：木质书签套装");
        // The history page repeats the current total, which must match the lowered score.
        assertTrue(texts(history).contains("你当前的积分：" + left));
    }
}
