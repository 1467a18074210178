package cn.calrario.teacher;

import android.app.Activity;

import android.content.Intent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.view.View;

import org.robolectric.shadows.ShadowDialog;

import android.webkit.WebView;

import com.norrorix.byteacher.ui.ColumnActivity;
import com.norrorix.byteacher.ui.GroupBuyDetailActivity;
import com.norrorix.byteacher.ui.TuangouActivtiy;
import com.norrorix.byteacher.ui.ProductFailActivity;
import com.norrorix.byteacher.ui.order.ConfirmOrderAcitivity;

import org.robolectric.shadows.ShadowToast;
import com.norrorix.byteacher.ui.GoodsSearchActivity;
import com.norrorix.byteacher.ui.MainActivity;
import com.norrorix.byteacher.ui.ProductDetailActivity;
import com.norrorix.byteacher.ui.ShopActivity;

import org.junit.Test;
import server.ShopApi;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static cn.calrario.teacher.ShopKit.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs P1-P11: the shop, from where a user reaches each. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class ShopJobsTest {

    /** P1: discover tab, shop page: banner, topic rows by date, the three entry buttons. */
    @Test
    public void p1_shopHome() {
        TestApp.loginAs(TEACHER);
        Activity main = open(MainActivity.class, null);
        main.findViewById(R.id.button_find).performClick();
        TestApp.waitFor(() -> true);
        tap(main, "商城");
        waitText(main, "开学季好书推荐");
        String shown = texts(main);
        assertTrue(shown, shown.contains("积分换购") && shown.contains("团购") && shown.contains("现金购买") && shown.contains("文具开学装备"));
        ListView rows = main.findViewById(R.id.lv_shop_column);
        assertEquals(1 + 2, rows.getAdapter().getCount()); // the header and two dates
        assertNotNull(TestApp.server().lastRequest("receiver/carouseList"));
    }

    /** P2: a topic row on the shop home opens the topic: its issue, title, text and products. */
    @Test
    public void p2_topic() {
        Activity home = open(ShopActivity.class, null);
        waitText(home, "开学季好书推荐");
        tap(home, "开学季好书推荐");
        Activity topic = follow(home);
        assertTrue(topic instanceof ColumnActivity);
        waitText(topic, "昆虫记");
        String shown = texts(topic);
        assertTrue(shown, shown.contains("03") && shown.contains("新学期，老师们为孩子精选的课外读物。") && shown.contains("城南旧事"));
        tapRow((ListView) topic.findViewById(R.id.lv_column), 1);
        Intent product = shadowOf(topic).getNextStartedActivity();
        assertEquals("p1021", product.getStringExtra("productId"));
        assertTrue(product.getBooleanExtra("isCashBuy", false));
    }

    /** P3: shop home, 现金购买: a tab per cash category, each listing its goods. */
    @Test
    public void p3_cashGoodsByCategory() {
        Activity home = open(ShopActivity.class, null);
        home.findViewById(R.id.rl_three).performClick();
        Activity cash = follow(home);
        waitText(cash, "小王子（彩绘版）");
        String shown = texts(cash);
        assertTrue(shown, shown.contains("课外书籍") && shown.contains("文具用品") && !shown.contains("积分好礼"));
        tap(cash, "文具用品");
        waitText(cash, "晨光中性笔（12支装）");
        assertTrue(TestApp.server().received().stream().anyMatch(r -> "c2".equals(r.get("goodsCategory"))));
    }

    /** P4: shop home, 积分换购: the points categories and their goods priced in points. */
    @Test
    public void p4_pointsGoodsByCategory() {
        Activity home = open(ShopActivity.class, null);
        home.findViewById(R.id.rl_one).performClick();
        Activity points = follow(home);
        waitText(points, "不锈钢保温杯");
        String shown = texts(points);
        assertTrue(shown, shown.contains("积分好礼") && shown.contains("图书兑换") && shown.contains("300") && !shown.contains("课外书籍"));
        assertEquals("score", TestApp.server().lastRequest("goods/categoryByPay").get("payType"));
    }

    /** P5: 现金购买's search icon: typing filters the goods by name. */
    @Test
    public void p5_search() {
        Activity home = open(ShopActivity.class, null);
        home.findViewById(R.id.rl_three).performClick();
        Activity cash = follow(home);
        cash.findViewById(R.id.title_img).performClick();
        Activity search = follow(cash);
        assertTrue(search instanceof GoodsSearchActivity);
        ((EditText) search.findViewById(R.id.content_et)).setText("昆虫");
        waitText(search, "昆虫记");
        TestApp.waitFor(() -> !texts(search).contains("小王子"));
        assertEquals(1, ((GridView) search.findViewById(R.id.gridview_kwsj)).getAdapter().getCount());
        assertEquals("昆虫", TestApp.server().lastRequest("goods/goodsList").get("goodsName"));
    }

    /** P6: a product: goods tab, attribute chooser (a sold-out option cannot be picked), comments, detail page, share. */
    @Test
    public void p6_product() {
        shop().product("p2021").mallPrice = "129"; // a whole price, no decimals: the guess-you-like list shows it
        Activity page = open(ProductDetailActivity.class, productIntent("p2011"));
        waitText(page, "晨光中性笔（12支装）");
        waitText(page, "￥129");
        String shown = texts(page);
        assertTrue(shown, shown.contains("302") && shown.contains("已选: \"黑色\" \"0.5mm\""));
        page.findViewById(R.id.rl_choose_color).performClick();
        View pop = topWindow();
        tap(pop, "红色");
        assertEquals("红色-0.5mm", ((TextView) pop.findViewById(R.id.tv_pop_name)).getText().toString());
        tap(pop, "蓝色"); // 蓝色-0.5mm has no stock
        assertEquals("红色-0.5mm", ((TextView) pop.findViewById(R.id.tv_pop_name)).getText().toString());
        page.findViewById(R.id.tv_goodsevaluate).performClick();
        waitText(page, "书写顺滑，批改作业很好用。");
        assertTrue(texts(page).contains("共有1条评论"));
        WebView detail = page.findViewById(R.id.goodsdetail_webView);
        assertTrue(shadowOf(detail).getLastLoadedUrl().endsWith("h5/goods/g201.html"));
        page.findViewById(R.id.title_share_img).performClick();
        topWindow().findViewById(R.id.wechat).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("分享"));
    }

    /** P7: 加入购物车 on a product puts it in the server's cart. */
    @Test
    public void p7_addToCart() {
        TestApp.loginAs(TEACHER);
        shop().product("p1031").mallPrice = "20"; // a whole price, no decimals
        Activity page = open(ProductDetailActivity.class, productIntent("p1031"));
        waitText(page, "城南旧事");
        assertTrue(texts(page).contains("￥20|"));
        page.findViewById(R.id.go2shopcart_tv).performClick();
        TestApp.waitFor(() -> "添加成功！".equals(ShadowToast.getTextOfLatestToast()));
        ShopApi.CartLine line = shop().cart(user(TEACHER)).get(3);
        assertEquals("p1031", line.productId);
        assertEquals(1, line.quantity);
    }

    /** P8: 立即购买 opens the order confirmation with the chosen SKU, the default address and a delivery way. */
    @Test
    public void p8_buyNow() {
        TestApp.loginAs(TEACHER);
        Activity page = open(ProductDetailActivity.class, productIntent("p1011"));
        waitText(page, "小王子（彩绘版）");
        page.findViewById(R.id.buynow_tv).performClick();
        Activity confirm = follow(page);
        assertTrue(confirm instanceof ConfirmOrderAcitivity);
        waitText(confirm, "中通快递");
        String shown = texts(confirm);
        assertTrue(shown, shown.contains("小王子（彩绘版）") && shown.contains("平装") && shown.contains("收货人：王老师"));
    }

    /** P9: an expired product: the dialog, then suggestions; a suggestion opens its product page. */
    @Test
    public void p9_expiredProduct() {
        Activity page = open(ProductDetailActivity.class, productIntent("p9011"));
        TestApp.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(dialogTexts().contains("抱歉，该商品已过期"));
        tapDialog("确定");
        Activity fail = follow(page);
        assertTrue(fail instanceof ProductFailActivity);
        assertTrue(page.isFinishing()); // the PRODUCT_FAIL broadcast closes the product page
        waitText(fail, "十万个为什么（全8册）");
        tap(fail, "十万个为什么（全8册）");
        assertEquals("p1041", shadowOf(fail).getNextStartedActivity().getStringExtra("productId"));
        assertTrue(fail.isFinishing());
    }

    /** P10: shop home, 团购: each group buy with its price and state (running, full, not started, ended). */
    @Test
    public void p10_groupBuys() {
        Activity home = open(ShopActivity.class, null);
        home.findViewById(R.id.rl_two).performClick();
        Activity list = follow(home);
        assertTrue(list instanceof TuangouActivtiy);
        waitText(list, "小王子精装 5人团");
        ListView rows = list.findViewById(R.id.listview_tuangou);
        assertEquals(4, rows.getAdapter().getCount());
        assertTrue(texts(rowOf(list.getWindow().getDecorView(), "小王子精装 5人团")).contains("剩余时间："));
        assertTrue(texts(rowOf(list.getWindow().getDecorView(), "保温杯积分 3人团")).contains("人满已结束"));
    }

    /** P11: a group buy: its page (still 3 places), 立即购买, submitting the order takes a place; the payment popup shows. */
    @Test
    public void p11_joinGroupBuy() {
        TestApp.loginAs(TEACHER);
        Activity list = open(TuangouActivtiy.class, null);
        waitText(list, "小王子精装 5人团");
        tap(list, "小王子精装 5人团");
        Activity group = follow(list);
        assertTrue(group instanceof GroupBuyDetailActivity);
        waitText(group, "还差3人");
        group.findViewById(R.id.buynow_tv).performClick();
        Activity confirm = follow(group);
        waitText(confirm, "收货人：王老师");
        assertTrue(texts(confirm).contains("全国包邮"));
        confirm.findViewById(R.id.order_confirm).performClick();
        TestApp.waitFor(() -> shop().groupBuy("gb1").alPeopleCount == 3);
        waitWindowText("支付金额￥35.00");
        server.OrderApi.Order placed = orders().orders.get(orders().orders.size() - 1);
        assertEquals("grcash", placed.orderType);
        assertEquals("0", placed.showStatus);
    }
}
