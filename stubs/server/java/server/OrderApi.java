// Replacement server for the app's backend (stand-in, tests and the start command only).
// OrderApi: orders (seed/order.json): delivery ways and fees, orders priced from their items, points
// orders paid with points, order states moved by the app's actions, addresses, order comments,
// logistics, refunds and returns, payment signing; and the counts the "Me" pages show.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class OrderApi implements ReplacementServer.Area {
    /** An unpaid order closes this long after it was placed. */
    static final long PAY_WINDOW_MS = 24 * 3600_000L;
    static final Map<String, String> STATUS_NAMES = new LinkedHashMap<>();

    static {
        String[] names = {"0", "待付款", "1", "已取消", "2", "待发货", "3", "待收货", "4", "交易关闭", "6", "已关闭",
                "7", "待评价", "8", "退款中", "9", "交易完成"};
        for (int i = 0; i < names.length; i += 2) STATUS_NAMES.put(names[i], names[i + 1]);
    }

    public final List<ShipWay> shipWays = new ArrayList<>();
    /** Each user's addresses by userId. */
    public final Map<String, List<Receiver>> receivers = new LinkedHashMap<>();
    public final List<Order> orders = new ArrayList<>();
    /** Every payment signed (pay/signedOrder): orderSn, type and money. */
    public final List<JsonObject> signedPayments = new ArrayList<>();
    private List<String> remoteProvinces = new ArrayList<>();
    private BigDecimal remoteFee = BigDecimal.ZERO;
    private ReplacementServer server;
    private int next = 100;

    @Override
    public void register(ReplacementServer server) {
        this.server = server;
        Seed seed = server.state().seed("order", Seed.class);
        shipWays.addAll(seed.shipWays);
        receivers.putAll(seed.receivers);
        remoteProvinces = seed.remoteProvinces;
        remoteFee = new BigDecimal(seed.remoteFee);
        long now = System.currentTimeMillis();
        for (Order o : seed.orders) {
            o.createdAt = now - o.hoursAgo * 3600_000L;
            for (Track t : o.track) t.at = now - t.hoursAgo * 3600_000L;
            o.receiver = receiver(o.userId, o.receiverId);
            orders.add(o);
        }

        server.api("order/cartOrderCount", this::cartOrderCount);
        server.api("receiver/receiverList", this::receiverList);
        server.api("receiver/defaultReceiver", this::defaultReceiver);
        server.api("receiver/setDefaultReceiver", this::setDefaultReceiver);
        server.api("receiver/addReceiver", this::addReceiver);
        server.api("receiver/updateReceiver", this::updateReceiver);
        server.api("receiver/deleteReceiver", this::deleteReceiver);
        server.api("order/shipWay", this::shipWay);
        server.api("order/createOrder", this::createOrder);
        server.api("order/orderList", this::orderList);
        server.api("groupbuy/groupOrderList", this::groupOrderList);
        server.api("order/orderDetail", this::orderDetail);
        server.api("order/cancelOrder", this::cancelOrder);
        server.api("order/deleteOrder", this::deleteOrder);
        server.api("order/confirmReceipt", this::confirmReceipt);
        server.api("order/emsInfo", this::emsInfo);
        server.api("order/saveReship", this::saveReship);
        server.api("pay/signedOrder", this::signedOrder);
        server.api("comment/sendComment", this::sendComment);
    }

    private ShopApi shop() {
        return server.area(ShopApi.class);
    }

    // ---- counts ----

    /** The user's cart lines, unpaid orders and unpaid group-buy orders, as strings. */
    Reply cartOrderCount(Params p) {
        User u = server.requireUser(p);
        int orderCount = 0, groupCount = 0;
        for (Order o : ordersOf(u)) {
            if (!"0".equals(o.showStatus)) continue;
            if (o.isGroup()) groupCount++;
            else orderCount++;
        }
        JsonObject o = new JsonObject();
        o.addProperty("cartCount", String.valueOf(shop().cart(u).size()));
        o.addProperty("orderCount", String.valueOf(orderCount));
        o.addProperty("groupCount", String.valueOf(groupCount));
        return Reply.ok(o);
    }

    // ---- addresses ----

    Reply receiverList(Params p) {
        return Reply.ok(receiversOf(server.requireUser(p)));
    }

    /** The default address, or data null when there is none. */
    Reply defaultReceiver(Params p) {
        for (Receiver r : receiversOf(server.requireUser(p))) if (r.isDefault == 1) return Reply.ok(r);
        return Reply.ok(null);
    }

    Reply setDefaultReceiver(Params p) {
        User u = server.requireUser(p);
        Receiver r = receiver(u.userId, p.need("id"));
        if (r == null) return Reply.fail("地址不存在");
        for (Receiver x : receiversOf(u)) x.isDefault = x == r ? 1 : 0;
        return Reply.ok("设置成功", null);
    }

    /** Params name, mobile, provinceId, cityId, areaId, province, city, area (names), address, isDefault, sex. */
    Reply addReceiver(Params p) {
        User u = server.requireUser(p);
        List<Receiver> list = receiversOf(u);
        if (list.size() >= 10) return Reply.fail("最多只能添加10个收货地址");
        Receiver r = new Receiver();
        r.id = "addr-" + (next++);
        fill(r, p);
        list.add(r);
        if (r.isDefault == 1 || list.size() == 1) {
            for (Receiver x : list) x.isDefault = x == r ? 1 : 0;
        }
        return Reply.ok("添加成功", null);
    }

    /** Param id and the fields of addReceiver. */
    Reply updateReceiver(Params p) {
        User u = server.requireUser(p);
        Receiver r = receiver(u.userId, p.need("id"));
        if (r == null) return Reply.fail("地址不存在");
        fill(r, p);
        if (r.isDefault == 1) for (Receiver x : receiversOf(u)) x.isDefault = x == r ? 1 : 0;
        return Reply.ok("修改成功", null);
    }

    Reply deleteReceiver(Params p) {
        User u = server.requireUser(p);
        Receiver r = receiver(u.userId, p.need("id"));
        if (r == null) return Reply.fail("地址不存在");
        receiversOf(u).remove(r);
        return Reply.ok("删除成功", null);
    }

    private static void fill(Receiver r, Params p) {
        String name = p.get("name", "").trim();
        String mobile = p.get("mobile", "").trim();
        if (name.isEmpty()) throw new Reply.Refused("请填写收货人姓名");
        if (!mobile.matches("1\\d{10}")) throw new Reply.Refused("请填写正确的手机号码");
        if (p.get("provinceId", "").isEmpty()) throw new Reply.Refused("请选择所在地区");
        if (p.get("address", "").trim().isEmpty()) throw new Reply.Refused("请填写详细地址");
        r.name = name;
        r.mobile = mobile;
        r.provinceId = p.get("provinceId");
        r.cityId = p.get("cityId", "");
        r.areaId = p.get("areaId", "");
        r.province = p.get("province", "");
        r.city = p.get("city", "");
        r.area = p.get("area", "");
        r.address = p.get("address").trim();
        r.sex = p.getInt("sex", 1);
        r.isDefault = p.getInt("isDefault", 0) == 1 ? 1 : 0;
    }

    public List<Receiver> receiversOf(User u) {
        return receivers.computeIfAbsent(u.userId, k -> new ArrayList<>());
    }

    private Receiver receiver(String userId, String id) {
        for (Receiver r : receivers.getOrDefault(userId, new ArrayList<>())) if (r.id.equals(id)) return r;
        return null;
    }

    // ---- delivery and ordering ----

    /** Params ids = {"ids":[{"id":productId,"num":n}]}, provinceId: each way's fee for that many pieces there. */
    Reply shipWay(Params p) {
        server.requireUser(p);
        int pieces = 0;
        JsonObject ids = Reply.GSON.fromJson(p.need("ids"), JsonObject.class);
        for (JsonElement e : ids.getAsJsonArray("ids")) {
            JsonObject o = e.getAsJsonObject();
            if (shop().product(o.get("id").getAsString()) == null) return Reply.fail("找不到该商品");
            pieces += o.has("num") ? o.get("num").getAsInt() : 1;
        }
        List<JsonObject> list = new ArrayList<>();
        for (ShipWay w : shipWays) {
            JsonObject o = new JsonObject();
            o.addProperty("id", w.id);
            o.addProperty("name", w.name);
            o.addProperty("price", ShopApi.money(fee(w, pieces, p.get("provinceId", ""))));
            list.add(o);
        }
        return Reply.ok(list);
    }

    private BigDecimal fee(ShipWay w, int pieces, String provinceId) {
        BigDecimal first = new BigDecimal(w.first);
        if (first.signum() == 0) return BigDecimal.ZERO;
        BigDecimal fee = first.add(new BigDecimal(w.each).multiply(BigDecimal.valueOf(Math.max(0, pieces - 1))));
        return remoteProvinces.contains(provinceId) ? fee.add(remoteFee) : fee;
    }

    /**
     * Params orderType (cocash, coscore, grcash, grcsore), receiverId, productList =
     * {"productList":[{productId, productPrice, productNum}]} (a group buy's id for group orders),
     * logisticsId, billType, billTitleType, memo (invoice title), remark (buyer's note), cartIdList.
     * The server prices the order itself; refusals the app reads come with code 2.
     */
    Reply createOrder(Params p) {
        User u = server.requireUser(p);
        String type = p.need("orderType");
        boolean group = type.startsWith("gr");
        boolean points = "coscore".equals(type) || "grcsore".equals(type);
        Receiver r = receiver(u.userId, p.get("receiverId", ""));
        if (r == null) return Reply.fail("请选择收货地址");
        JsonObject list = Reply.GSON.fromJson(p.need("productList"), JsonObject.class);
        Order o = new Order();
        int pieces = 0;
        BigDecimal goodsTotal = BigDecimal.ZERO;
        for (JsonElement e : list.getAsJsonArray("productList")) {
            JsonObject row = e.getAsJsonObject();
            String pid = row.get("productId").getAsString();
            int num = row.get("productNum").getAsInt();
            if (num < 1) return Reply.coded(2, "购买数量不能小于1", null);
            Item item = new Item();
            item.itemId = "item-" + (next++);
            item.productId = pid;
            item.quantity = num;
            if (group) {
                ShopApi.GroupBuy gb = shop().groupBuy(pid);
                if (gb == null) return Reply.coded(2, "找不到该商品", null);
                long now = System.currentTimeMillis() / 1000;
                if (now < gb.startTime) return Reply.coded(2, "团购未开始", null);
                if (now >= gb.endTime) return Reply.coded(2, "团购已结束", null);
                if (gb.alPeopleCount + num > gb.maxCount) {
                    return Reply.coded(2, "团购名额不足，剩余" + (gb.maxCount - gb.alPeopleCount) + "个", null);
                }
                item.price = gb.groupPrice;
                o.groupBuyId = gb.groupBuyId;
            } else {
                ShopApi.Product d = shop().product(pid);
                ShopApi.Goods g = shop().goodsOf(d);
                if (g == null || !g.onSale() || !d.isMarketable) return Reply.coded(2, "找不到该商品", null);
                if (!g.payType.equals(points ? "score" : "crash")) return Reply.coded(2, "该商品不支持此支付方式", null);
                if (d.store < num) return Reply.coded(2, g.goodsName + "库存不足，剩余" + d.store + "件", null);
                item.price = d.mallPrice;
            }
            pieces += num;
            goodsTotal = goodsTotal.add(new BigDecimal(item.price).multiply(BigDecimal.valueOf(num)));
            o.items.add(item);
        }
        if (o.items.isEmpty()) return Reply.coded(2, "请选择商品", null);
        BigDecimal fee = BigDecimal.ZERO;
        if (!group && !points) {
            ShipWay w = null;
            for (ShipWay x : shipWays) if (x.id.equals(p.get("logisticsId"))) w = x;
            if (w == null) return Reply.coded(2, "请选择配送方式", null);
            fee = fee(w, pieces, r.provinceId);
            o.logisticsId = w.id;
            o.logisticsName = w.name;
        } else {
            o.logisticsId = "";
            o.logisticsName = "全国包邮";
        }
        if (points && u.score < goodsTotal.intValue()) {
            return Reply.coded(2, "积分不足，兑换需要" + goodsTotal.intValue() + "积分，您当前有" + u.score + "积分", null);
        }
        // accepted: take the stock (or the group places), the points, the cart lines
        for (Item item : o.items) {
            if (group) {
                shop().groupBuy(item.productId).alPeopleCount += item.quantity;
            } else {
                ShopApi.Product d = shop().product(item.productId);
                d.store -= item.quantity;
                shop().goodsOf(d).buyedCount += item.quantity;
            }
        }
        o.orderId = "ord-" + (next++);
        o.orderSn = new SimpleDateFormat("'BY'yyyyMMddHHmmss").format(new Date()) + next;
        o.userId = u.userId;
        o.orderType = type;
        o.receiver = r;
        o.receiverId = r.id;
        o.deliveryFee = ShopApi.money(fee);
        o.goodsTotal = goodsTotal;
        o.billType = p.get("billType", "noBill");
        o.billTitleType = p.get("billTitleType", "");
        o.billTitle = p.get("memo", "");
        o.remark = p.get("remark", "");
        o.createdAt = System.currentTimeMillis();
        o.showStatus = points ? "2" : "0";
        if (points) u.addPoints(-goodsTotal.intValue(), "积分兑换：" + o.itemName(shop(), o.items.get(0)));
        if (!p.get("cartIdList", "").isEmpty()) shop().removeCartLines(u, p.get("cartIdList"));
        orders.add(o);
        JsonObject reply = new JsonObject();
        reply.addProperty("orderId", o.orderId);
        reply.addProperty("orderSn", o.orderSn);
        reply.addProperty("payMoney", o.payMoney());
        return Reply.ok(points ? "兑换成功" : "下单成功", reply);
    }

    // ---- order lists and details ----

    /** Params status (all | 0 待付款 | 1 待收货 | 2 待评价 | 3 交易完成), pageNo, pageSize: the user's shop orders. */
    Reply orderList(Params p) {
        return list(p, false);
    }

    /** Params status (all), pageNo, pageSize: the user's group-buy orders; remainTime = the unpaid one's deadline (ms). */
    Reply groupOrderList(Params p) {
        return list(p, true);
    }

    private Reply list(Params p, boolean groups) {
        User u = server.requireUser(p);
        String tab = p.get("status", "all");
        List<String> wanted = Arrays.asList(
                "0".equals(tab) ? new String[]{"0"}
                        : "1".equals(tab) ? new String[]{"2", "3", "5", "10", "11"}
                        : "2".equals(tab) ? new String[]{"7"}
                        : "3".equals(tab) ? new String[]{"9", "4"} : new String[0]);
        List<JsonObject> rows = new ArrayList<>();
        List<Order> mine = ordersOf(u);
        mine.sort((a, b) -> Long.compare(b.createdAt, a.createdAt));
        for (Order o : mine) {
            if (o.isGroup() != groups || !wanted.isEmpty() && !wanted.contains(o.showStatus)) continue;
            JsonObject row = head(o);
            row.addProperty("payMoney", o.payMoney());
            if (groups) row.addProperty("remainTime", String.valueOf(o.createdAt + PAY_WINDOW_MS));
            JsonArray items = new JsonArray();
            for (Item it : o.items) {
                JsonObject io = itemJson(o, it);
                io.addProperty("productSpec", o.itemSpec(shop(), it));
                items.add(io);
            }
            row.add("orderItems", items);
            rows.add(row);
        }
        return Reply.ok(ShopApi.page(rows, p));
    }

    /** Param orderId: the order with its receiver, invoice, money and items (itemStatus says what each may do). */
    Reply orderDetail(Params p) {
        Order o = order(p);
        JsonObject d = head(o);
        d.addProperty("orderTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(o.createdAt)));
        d.addProperty("receiveName", o.receiver.name);
        d.addProperty("mobile", o.receiver.mobile);
        d.addProperty("address", o.receiver.province + o.receiver.city + o.receiver.area + o.receiver.address);
        d.addProperty("deliveryFee", o.deliveryFee);
        d.addProperty("memo", o.remark == null ? "" : o.remark); // the buyer's note, shown as the remark
        d.addProperty("orderBill", o.bill());
        d.addProperty("paidPrice", o.payMoney());
        d.addProperty("logisticsName", o.logisticsName);
        JsonArray items = new JsonArray();
        for (Item it : o.items) {
            JsonObject io = itemJson(o, it);
            io.addProperty("itemId", it.itemId);
            io.addProperty("productSpecial", o.itemSpec(shop(), it));
            io.addProperty("itemStatus", o.itemStatus(it));
            items.add(io);
        }
        d.add("orderItems", items);
        return Reply.ok(d);
    }

    /** An unpaid order is cancelled: its stock (or group place) comes back. */
    Reply cancelOrder(Params p) {
        Order o = order(p);
        if (!"0".equals(o.showStatus)) return Reply.fail("该订单不能取消");
        o.showStatus = "1";
        giveBack(o);
        return Reply.ok("订单已取消", null);
    }

    /** A cancelled, closed or finished order is removed from the lists. */
    Reply deleteOrder(Params p) {
        Order o = order(p);
        if (!Arrays.asList("1", "4", "6", "9").contains(o.showStatus)) return Reply.fail("该订单不能删除");
        o.deleted = true;
        return Reply.ok("订单已删除", null);
    }

    /** A delivered order is received: it waits for the buyer's comment. */
    Reply confirmReceipt(Params p) {
        Order o = order(p);
        if (!Arrays.asList("3", "5", "10", "11").contains(o.showStatus)) return Reply.fail("该订单不能确认收货");
        o.showStatus = "7";
        Track t = new Track();
        t.status = "已签收，感谢使用" + o.logisticsName;
        t.at = System.currentTimeMillis();
        o.track.add(t);
        return Reply.ok("确认收货成功", null);
    }

    /** Param orderSn: the carrier, the waybill number and the tracking steps, newest first. */
    Reply emsInfo(Params p) {
        User u = server.requireUser(p);
        Order o = null;
        for (Order x : ordersOf(u)) if (x.orderSn.equals(p.need("orderSn"))) o = x;
        if (o == null) return Reply.fail("订单不存在");
        JsonObject d = new JsonObject();
        d.addProperty("orderId", o.orderSn);
        d.addProperty("name", o.logisticsName);
        d.addProperty("deliverySn", o.deliverySn == null ? "" : o.deliverySn);
        d.addProperty("status", o.track.isEmpty() ? "待发货" : Arrays.asList("7", "9").contains(o.showStatus) ? "已签收" : "运输中");
        JsonArray steps = new JsonArray();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (int i = o.track.size() - 1; i >= 0; i--) {
            JsonObject s = new JsonObject();
            s.addProperty("status", o.track.get(i).status);
            s.addProperty("time", f.format(new Date(o.track.get(i).at)));
            steps.add(s);
        }
        d.add("list", steps);
        return Reply.ok(d);
    }

    /**
     * Params orderId, orderSn, itemId, type (reship = return, else refund), reson, memo; a return also
     * quantity and the photo voucherPics. The item then waits for the shop (退款中 / 退货中), the
     * order too (退款中) once every item does.
     */
    Reply saveReship(Params p) {
        // The return's multipart upload goes out without the session's userId/token (the app
        // sends it past NetApi), so the order is found by its id together with its number.
        Order o = null;
        for (Order x : orders) {
            if (!x.deleted && x.orderId.equals(p.need("orderId")) && x.orderSn.equals(p.need("orderSn"))) o = x;
        }
        if (o == null) return Reply.fail("订单不存在");
        Item it = null;
        for (Item x : o.items) if (x.itemId.equals(p.get("itemId"))) it = x;
        if (it == null) return Reply.fail("订单中没有该商品");
        boolean reship = "reship".equals(p.get("type"));
        if (!(reship ? "1" : "0").equals(o.itemStatus(it))) return Reply.fail(reship ? "该商品不能退货" : "该商品不能退款");
        if (p.get("reson", "").isEmpty()) return Reply.fail("请选择原因");
        if (p.get("memo", "").trim().isEmpty()) return Reply.fail("请填写说明");
        Refund r = new Refund();
        r.type = reship ? "reship" : "refund";
        r.reason = p.get("reson");
        r.memo = p.get("memo").trim();
        r.quantity = it.quantity;
        if (reship) {
            Params.Upload photo = p.file("voucherPics");
            if (photo == null || photo.bytes.length == 0) return Reply.fail("请上传凭证图片");
            int q = p.getInt("quantity", it.quantity);
            if (q < 1 || q > it.quantity) return Reply.fail("退货数量不正确");
            r.quantity = q;
            r.voucher = photo.path;
        }
        it.refund = r;
        boolean all = true;
        for (Item x : o.items) all &= x.refund != null;
        if (all) o.showStatus = "8";
        return Reply.ok(reship ? "退货申请已提交，请等待审核" : "退款申请已提交，请等待审核", null);
    }

    /**
     * Params orderId, orderSn, type (aliPay | weChat), payMoney: the signed payment request for an
     * unpaid order, a string (WeChat: a JSON text with appid, noncestr, package, partnerid, prepayid,
     * sign, timestamp).
     */
    Reply signedOrder(Params p) {
        Order o = order(p);
        if (!"0".equals(o.showStatus)) return Reply.fail("订单状态已变更，无需支付");
        String money = o.payMoney();
        if (p.get("payMoney") != null && new BigDecimal(p.get("payMoney")).compareTo(new BigDecimal(money)) != 0) {
            return Reply.fail("支付金额有误");
        }
        String subject = o.itemName(shop(), o.items.get(0));
        String signed;
        if ("weChat".equals(p.get("type"))) {
            JsonObject w = new JsonObject();
            w.addProperty("appid", "wx" + User.md5("app").substring(0, 16));
            w.addProperty("noncestr", User.md5(o.orderSn + "nonce"));
            w.addProperty("package", "Sign=WXPay");
            w.addProperty("partnerid", "1230000109");
            w.addProperty("prepayid", "wx" + o.orderSn);
            w.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            // WeChat Pay's app sign is taken over the fields as key=value pairs sorted by name,
            // joined with & and followed by the merchant's key. Here, it is User.md5 of the JSON
            // text of the fields, uppercased, with no key.
            w.addProperty("sign", User.md5(w.toString()).toUpperCase());
            signed = w.toString();
        } else {
            String body = "partner=\"2088000000000000\"&out_trade_no=\"" + o.orderSn + "\"&subject=\"" + subject
                    + "\"&total_fee=\"" + money + "\"&notify_url=\"" + server.baseUrl() + "pay/notify\"";
            // Alipay's order string with sign_type RSA carries an RSA signature of the body, made
            // with the merchant's private key. Here, sign is User.md5 of the body, so only the
            // string's layout follows Alipay's.
            signed = body + "&sign=\"" + User.md5(body) + "\"&sign_type=\"RSA\"";
        }
        JsonObject rec = new JsonObject();
        rec.addProperty("orderSn", o.orderSn);
        rec.addProperty("type", p.get("type"));
        rec.addProperty("payMoney", money);
        signedPayments.add(rec);
        return Reply.ok(signed);
    }

    /**
     * Params commentType, id, and for goods commentList = {"commentList":[{"id":productId,"newsContent":..}]}
     * (id = the order, which must wait for its comment and then is finished). News comments (the
     * news area's params) go to NewsApi.sendComment.
     */
    Reply sendComment(Params p) throws Exception {
        if (!"goods".equals(p.get("commentType"))) {
            Object news = null;
            try {
                news = server.area(Class.forName("server.NewsApi"));
            } catch (ClassNotFoundException absent) {
                // the news area is not there
            }
            if (news == null) return Reply.fail("暂不支持该评论");
            Method m = news.getClass().getMethod("sendComment", Params.class);
            try {
                return (Reply) m.invoke(news, p);
            } catch (java.lang.reflect.InvocationTargetException e) {
                throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
            }
        }
        Order o = order(p.get("id"), p);
        if (!"7".equals(o.showStatus)) return Reply.fail("该订单不能评价");
        JsonObject list = Reply.GSON.fromJson(p.need("commentList"), JsonObject.class);
        List<String[]> given = new ArrayList<>();
        for (JsonElement e : list.getAsJsonArray("commentList")) {
            JsonObject c = e.getAsJsonObject();
            String text = c.has("newsContent") ? c.get("newsContent").getAsString().trim() : "";
            if (text.isEmpty()) return Reply.fail("请填写评价内容");
            given.add(new String[]{c.get("id").getAsString(), text});
        }
        if (given.isEmpty()) return Reply.fail("请填写评价内容");
        User u = server.requireUser(p);
        for (String[] c : given) shop().addComment(u, c[0], c[1]);
        o.showStatus = "9";
        return Reply.ok("评价成功", null);
    }

    // ---- helpers ----

    /** The user's orders (not deleted), oldest first; an unpaid one past its window is closed first. */
    public List<Order> ordersOf(User u) {
        List<Order> mine = new ArrayList<>();
        for (Order o : orders) {
            if (!o.userId.equals(u.userId) || o.deleted) continue;
            if ("0".equals(o.showStatus) && System.currentTimeMillis() > o.createdAt + PAY_WINDOW_MS) {
                o.showStatus = "6";
                giveBack(o);
            }
            mine.add(o);
        }
        return mine;
    }

    private Order order(Params p) {
        return order(p.need("orderId"), p);
    }

    private Order order(String id, Params p) {
        User u = server.requireUser(p);
        for (Order o : ordersOf(u)) if (o.orderId.equals(id)) return o;
        throw new Reply.Refused("订单不存在");
    }

    private void giveBack(Order o) {
        for (Item it : o.items) {
            if (o.isGroup()) {
                ShopApi.GroupBuy gb = shop().groupBuy(it.productId);
                if (gb != null) gb.alPeopleCount -= it.quantity;
            } else {
                ShopApi.Product d = shop().product(it.productId);
                if (d != null) d.store += it.quantity;
            }
        }
    }

    private JsonObject head(Order o) {
        JsonObject d = new JsonObject();
        d.addProperty("orderId", o.orderId);
        d.addProperty("orderSn", o.orderSn);
        d.addProperty("orderType", o.orderType);
        d.addProperty("showStatus", o.showStatus);
        d.addProperty("showStatusName", STATUS_NAMES.get(o.showStatus));
        return d;
    }

    private JsonObject itemJson(Order o, Item it) {
        JsonObject io = new JsonObject();
        io.addProperty("productId", it.productId);
        io.addProperty("productName", o.itemName(shop(), it));
        io.addProperty("productPrice", it.price);
        io.addProperty("productQuantity", String.valueOf(it.quantity));
        io.addProperty("productPic", o.itemPic(shop(), it));
        io.addProperty("reship", it.refund != null && "reship".equals(it.refund.type) ? "1" : "0");
        io.addProperty("refund", it.refund != null && "refund".equals(it.refund.type) ? "1" : "0");
        return io;
    }

    // ---- data ----

    public static final class ShipWay {
        public String id, name, first, each;
    }

    public static final class Receiver {
        public String id, name, mobile, province, city, area, address, provinceId, cityId, areaId;
        public int sex, isDefault;
    }

    public static final class Order {
        public String orderId, orderSn, userId, orderType, showStatus, receiverId, logisticsId, logisticsName,
                deliveryFee, billType, billTitleType, remark, deliverySn, groupBuyId;
        /** The invoice title (the app sends it as memo); remark is the buyer's note. */
        public String billTitle;
        public List<Item> items = new ArrayList<>();
        public List<Track> track = new ArrayList<>();
        public boolean deleted;
        transient Receiver receiver;
        transient long createdAt;
        transient BigDecimal goodsTotal;
        int hoursAgo;

        public boolean isGroup() {
            return orderType.startsWith("gr");
        }

        public boolean isPoints() {
            return "coscore".equals(orderType) || "grcsore".equals(orderType);
        }

        /** Goods plus delivery; points orders in whole points. */
        public String payMoney() {
            BigDecimal sum = new BigDecimal(deliveryFee == null ? "0" : deliveryFee);
            for (Item it : items) sum = sum.add(new BigDecimal(it.price == null ? "0" : it.price).multiply(BigDecimal.valueOf(it.quantity)));
            return isPoints() ? String.valueOf(sum.intValue()) : ShopApi.money(sum);
        }

        String bill() {
            if ("plain".equals(billType) || "electronic".equals(billType)) {
                return ("plain".equals(billType) ? "普通发票" : "电子发票") + "（" + ("company".equals(billTitleType) ? "单位" : "个人")
                        + "）" + (billTitle == null ? "" : billTitle);
            }
            return "不开发票";
        }

        /** What an item may do or is doing: 0 may refund (paid, not sent), 1 may return (sent), 2-5 its refund. */
        String itemStatus(Item it) {
            if (it.refund != null) return "reship".equals(it.refund.type) ? "3" : "2";
            if ("2".equals(showStatus)) return "0";
            if (Arrays.asList("3", "7", "9", "5", "10", "11").contains(showStatus)) return "1";
            return "";
        }

        String itemName(ShopApi shop, Item it) {
            if (isGroup()) return shop.groupBuy(it.productId).groupName;
            return shop.goodsOf(shop.product(it.productId)).goodsName;
        }

        String itemSpec(ShopApi shop, Item it) {
            ShopApi.Product d = shop.product(isGroup() ? shop.groupBuy(it.productId).productId : it.productId);
            return d == null ? "" : d.specificationName;
        }

        String itemPic(ShopApi shop, Item it) {
            if (isGroup()) return shop.groupBuy(it.productId).image();
            return shop.product(it.productId).productImg;
        }
    }

    public static final class Item {
        public String itemId, productId, price;
        public int quantity;
        public Refund refund;
    }

    public static final class Refund {
        public String type, reason, memo, voucher;
        public int quantity;
    }

    public static final class Track {
        public String status;
        int hoursAgo;
        transient long at;
    }

    static final class Seed {
        List<ShipWay> shipWays;
        List<String> remoteProvinces;
        String remoteFee;
        Map<String, List<Receiver>> receivers;
        List<Order> orders;
    }
}
