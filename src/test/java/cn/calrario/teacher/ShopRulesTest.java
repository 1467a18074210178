package cn.calrario.teacher;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.norrorix.byteacher.ui.GroupBuyDetailActivity;
import com.norrorix.byteacher.ui.JiFenExchangeActivity;
import com.norrorix.byteacher.ui.ProductDetailActivity;
import com.norrorix.byteacher.ui.TuangouActivtiy;
import com.norrorix.byteacher.ui.order.ConfirmOrderAcitivity;
import com.norrorix.byteacher.ui.order.OrderDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import server.OrderApi;
import server.ShopApi;

import static cn.calrario.teacher.ShopKit.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The rules the shop jobs rest on: login, stock, attribute choice, group-buy states, points exchange. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class ShopRulesTest {

    /** Adding to the cart or buying needs a login: a toast and the login screen, nothing in a cart. */
    @Test
    public void buyingNeedsLogin() {
        Activity page = open(ProductDetailActivity.class, productIntent("p1031"));
        waitText(page, "城南旧事");
        page.findViewById(R.id.go2shopcart_tv).performClick();
        assertEquals("请登录后购买", ShadowToast.getTextOfLatestToast());
        assertEquals("cn.calrario.teacher.LoginActivity", shadowOf(page).getNextStartedActivity().getAction());
        assertNull(TestApp.server().lastRequest("cart/addCart"));
    }

    /** The chooser caps the quantity at the SKU's stock; the server refuses what the cart and the stock cannot hold. */
    @Test
    public void stockLimits() {
        TestApp.loginAs(TEACHER);
        Activity page = open(ProductDetailActivity.class, productIntent("p1011"));
        waitText(page, "小王子（彩绘版）");
        page.findViewById(R.id.rl_choose_color).performClick();
        View pop = topWindow();
        tap(pop, "精装");
        ((EditText) pop.findViewById(R.id.tv_pop_num)).setText("6");
        pop.findViewById(R.id.pop_go2shopcart_tv).performClick();
        assertEquals("此商品仅剩5件！", ShadowToast.getTextOfLatestToast());
        ((EditText) pop.findViewById(R.id.tv_pop_num)).setText("5");
        pop.findViewById(R.id.pop_go2shopcart_tv).performClick();
        TestApp.waitFor(() -> "添加成功！".equals(ShadowToast.getTextOfLatestToast()));
        pop.findViewById(R.id.pop_go2shopcart_tv).performClick();
        TestApp.waitFor(() -> "库存不足，剩余5件".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(5, shop().cart(user(TEACHER)).get(3).quantity);
        ((EditText) pop.findViewById(R.id.tv_pop_num)).setText("99999999999"); // more digits than an int holds
        pop.findViewById(R.id.pop_go2shopcart_tv).performClick();
        assertEquals("此商品仅剩5件！", ShadowToast.getTextOfLatestToast());
    }

    /** A group buy that has not started, or is full, cannot be bought: no buy button, the reason instead. */
    @Test
    public void groupBuyNotOpen() {
        TestApp.loginAs(TEACHER);
        for (String[] g : new String[][]{{"gb3", "团购未开始"}, {"gb2", "人满已结束"}}) {
            Activity page = open(GroupBuyDetailActivity.class, new Intent().putExtra("id", g[0])
                    .putExtra("payType", shop().groupBuy(g[0]).payType).putExtra("price", shop().groupBuy(g[0]).groupPrice)
                    .putExtra("deviationDate", System.currentTimeMillis() - android.os.SystemClock.elapsedRealtime()));
            waitText(page, g[1]);
            assertEquals(View.GONE, page.findViewById(R.id.buynow_tv).getVisibility());
        }
    }

    /** A cash group buy priced without decimals lists its whole price. */
    @Test
    public void groupBuyWholePrice() {
        shop().groupBuy("gb1").groupPrice = "35";
        Activity list = open(TuangouActivtiy.class, null);
        waitText(list, "小王子精装 5人团");
        assertTrue(texts(rowOf(list.getWindow().getDecorView(), "小王子精装 5人团")).contains("￥35|"));
    }

    /** 团购 lists 20 a page: pulling up adds the next page's group buys, each once. */
    @Test
    public void groupBuysPageByPage() {
        for (int i = 1; i <= 20; i++) {
            ShopApi.GroupBuy g = new ShopApi.GroupBuy();
            g.groupBuyId = "gbx" + i; g.groupName = "加开团" + i; g.groupPrice = "20.00"; g.marketPrice = "30.00"; g.payType = "crash";
            g.startTime = System.currentTimeMillis() / 1000 - 3600; g.endTime = g.startTime + 86400; g.maxCount = 5;
            shop().groupBuys.add(g);
        }
        TuangouActivtiy list = open(TuangouActivtiy.class, null);
        ListView rows = list.findViewById(R.id.listview_tuangou);
        assertEquals(20, rows.getAdapter().getCount());
        list.onFooterLoad(list.findViewById(R.id.mPullRefreshView));
        TestApp.settle();
        assertEquals(24, rows.getAdapter().getCount());
    }

    /** 立即兑换 on a points product: the confirmation asks, the server takes the points, "兑换成功" leads to the order. */
    @Test
    public void exchangeForPoints() {
        TestApp.loginAs(TEACHER);
        int before = user(TEACHER).score;
        Activity page = open(ProductDetailActivity.class, productIntent("p4031"));
        waitText(page, "木质书签套装");
        page.findViewById(R.id.go2exchange_tv).performClick();
        Activity confirm = follow(page);
        assertTrue(confirm instanceof ConfirmOrderAcitivity);
        waitText(confirm, "收货人：王老师");
        confirm.findViewById(R.id.order_confirm).performClick();
        View ask = topWindow();
        assertTrue(texts(ask).contains("兑换该商品需要扣除80个积分"));
        ask.findViewById(R.id.sure_duihuan_tv).performClick();
        TestApp.waitFor(() -> user(TEACHER).score == before - 80);
        OrderApi.Order placed = orders().orders.get(orders().orders.size() - 1);
        assertEquals("coscore", placed.orderType);
        assertEquals("2", placed.showStatus); // paid with points, waiting to be sent
        View done = waitWindowText("兑换成功");
        done.findViewById(R.id.sure_duihuan_tv).performClick();
        Intent details = shadowOf(confirm).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(placed.orderId, details.getStringExtra("orderId"));
    }

    /** Too few points: the server refuses, "兑换失败" offers more points goods, no points are taken. */
    @Test
    public void exchangeWithTooFewPoints() {
        TestApp.loginAs(TEACHER);
        int before = user(TEACHER).score;
        Activity page = open(ProductDetailActivity.class, productIntent("p5011"));
        waitText(page, "新华字典（第12版）");
        page.findViewById(R.id.go2exchange_tv).performClick();
        Activity confirm = follow(page);
        waitText(confirm, "收货人：王老师");
        confirm.findViewById(R.id.order_confirm).performClick();
        topWindow().findViewById(R.id.sure_duihuan_tv).performClick();
        waitWindowText("兑换失败");
        topWindow().findViewById(R.id.sure_duihuan_tv).performClick();
        assertEquals(JiFenExchangeActivity.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
        assertEquals(before, user(TEACHER).score);
        assertEquals(5, orders().orders.size());
    }
}
