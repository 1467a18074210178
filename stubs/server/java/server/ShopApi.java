// Replacement server for the app's backend (stand-in, tests and the start command only).
// ShopApi: the shop's catalogue (seed/shop.json): categories, goods with their attributes and SKUs
// (products) and stock, topics, the carousel, group buys, goods comments, the home page's books, the cart.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public final class ShopApi implements ReplacementServer.Area {
    /** The message the app looks for to call a product expired (GoodsFragment, GroupBuyFragment). */
    static final String OFF_SHELF = "未查询到该商品或该商品已下架";

    public final List<Category> categories = new ArrayList<>();
    public final List<Goods> goods = new ArrayList<>();
    public final List<Special> specials = new ArrayList<>();
    public final List<JsonObject> carousel = new ArrayList<>();
    public final List<GroupBuy> groupBuys = new ArrayList<>();
    public final List<Comment> comments = new ArrayList<>();
    /** Each user's cart lines by userId. */
    public final Map<String, List<CartLine>> carts = new LinkedHashMap<>();
    private ReplacementServer server;
    private int nextCartId = 100;

    @Override
    public void register(ReplacementServer server) {
        this.server = server;
        Seed seed = server.state().seed("shop", Seed.class);
        categories.addAll(seed.categories);
        goods.addAll(seed.goods);
        specials.addAll(seed.specials);
        carousel.addAll(seed.carousel);
        long now = System.currentTimeMillis() / 1000;
        for (GroupBuy g : seed.groupBuys) {
            g.startTime = now + g.startHours * 3600L;
            g.endTime = now + g.endHours * 3600L;
            groupBuys.add(g);
        }
        comments.addAll(seed.comments);
        carts.putAll(seed.carts);

        server.api("goods/recBooks", this::recBooks);
        server.api("goods/categoryByPay", this::categoryByPay);
        server.api("goods/goodsList", this::goodsList);
        server.api("goods/goodsDetail", this::goodsDetail);
        server.api("goods/guessList", this::guessList);
        server.api("receiver/carouseList", p -> Reply.ok(carousel));
        server.api("special/specialList", this::specialList);
        server.api("special/specialDetail", this::specialDetail);
        server.api("groupbuy/groupBuyList", this::groupBuyList);
        server.api("groupbuy/groupBuyDetail", this::groupBuyDetail);
        server.api("comment/goodsCommentList", this::commentList);
        server.api("cart/addCart", this::addCart);
        server.api("cart/cartList", this::cartList);
        server.api("cart/updateCart", this::updateCart);
        server.api("cart/deleteCart", this::deleteCart);
        server.path(ReplacementServer.ROOT + "h5/", this::h5Page);
        server.path("/shopimg/", this::picture);
    }

    // ---- catalogue ----

    /** The home page's books: the goods on sale in the category 课外书籍 (at most 6). */
    Reply recBooks(Params p) {
        JsonArray list = new JsonArray();
        for (Goods g : goods) {
            if (g.onSale() && "课外书籍".equals(category(g.categoryId).categoryName) && list.size() < 6) {
                Product d = g.defaultProduct();
                JsonObject o = new JsonObject();
                o.addProperty("goodsId", g.goodsId);
                o.addProperty("productId", d.productId);
                o.addProperty("goodsName", g.goodsName);
                o.addProperty("headImagePath", d.productImg);
                o.addProperty("mallPrice", d.mallPrice);
                list.add(o);
            }
        }
        return Reply.ok(list);
    }

    /** Params payType (crash | score): that kind's categories. */
    Reply categoryByPay(Params p) {
        String payType = p.get("payType", "crash");
        List<JsonObject> list = new ArrayList<>();
        for (Category c : categories) {
            if (c.payType.equals(payType)) {
                JsonObject o = new JsonObject();
                o.addProperty("categoryId", c.categoryId);
                o.addProperty("categoryName", c.categoryName);
                list.add(o);
            }
        }
        return Reply.ok(list);
    }

    /** Params pageNo, pageSize, payType, goodsCategory (id, may be empty), goodsName (part of the name). */
    Reply goodsList(Params p) {
        String payType = p.get("payType", "");
        String category = p.get("goodsCategory", "");
        String name = p.get("goodsName", "").trim();
        List<JsonObject> rows = new ArrayList<>();
        for (Goods g : goods) {
            if (!g.onSale() || !payType.isEmpty() && !payType.equals(g.payType)) continue;
            if (!category.isEmpty() && !category.equals(g.categoryId)) continue;
            if (!name.isEmpty() && !g.goodsName.contains(name)) continue;
            Product d = g.defaultProduct();
            JsonObject o = new JsonObject();
            o.addProperty("goodsId", g.goodsId);
            o.addProperty("productId", d.productId);
            o.addProperty("productImg", d.productImg);
            o.addProperty("goodsName", g.goodsName);
            o.addProperty("mallPrice", d.mallPrice);
            o.addProperty("marketPrice", g.marketPrice);
            o.addProperty("buyedCount", String.valueOf(g.buyedCount));
            rows.add(o);
        }
        return Reply.ok(page(rows, p));
    }

    /** Params goodsId, productId: the goods with the chosen SKU; an unknown or withdrawn one is refused. */
    Reply goodsDetail(Params p) {
        Product chosen = product(p.get("productId"));
        Goods g = chosen != null ? goodsOf(chosen) : goodsById(p.get("goodsId"));
        if (g == null || !g.onSale()) return Reply.fail(OFF_SHELF);
        if (chosen == null) chosen = g.defaultProduct();
        JsonObject o = new JsonObject();
        o.addProperty("goodsId", g.goodsId);
        o.addProperty("productId", chosen.productId);
        o.addProperty("goodsName", g.goodsName);
        o.addProperty("productName", g.goodsName);
        o.addProperty("goodsDetail", g.goodsDetail);
        o.addProperty("mallPrice", chosen.mallPrice);
        o.addProperty("marketPrice", g.marketPrice);
        o.addProperty("buyedCount", String.valueOf(g.buyedCount));
        o.addProperty("store", String.valueOf(chosen.store));
        o.addProperty("imagePaths", Reply.GSON.toJson(g.imagePaths));
        JsonArray attrs = new JsonArray();
        for (Attr a : g.attrs) {
            JsonObject ao = new JsonObject();
            ao.addProperty("name", a.name);
            JsonArray sub = new JsonArray();
            for (String s : a.sub) {
                JsonObject so = new JsonObject();
                so.addProperty("name", s);
                so.addProperty("ischoosed", false);
                sub.add(so);
            }
            ao.add("sub", sub);
            attrs.add(ao);
        }
        o.addProperty("goodsAttributeValues", attrs.toString());
        JsonArray skus = new JsonArray();
        for (Product d : g.products) {
            JsonObject so = new JsonObject();
            so.addProperty("productId", d.productId);
            so.addProperty("specification", d.specificationName);
            so.addProperty("specificationName", d.specificationName);
            so.addProperty("mallPrice", d.mallPrice);
            so.addProperty("store", String.valueOf(d.store));
            so.addProperty("productImg", d.productImg);
            so.addProperty("isDefaul", d.isDefaul);
            so.addProperty("isMarketable", d.isMarketable);
            skus.add(so);
        }
        o.add("productAtrribute", skus);
        o.addProperty("goodsDetailH5", "h5/goods/" + g.goodsId + ".html");
        return Reply.ok(o);
    }

    /**
     * Params goodsId, productId, shopType: 1 = other goods of that one's pay type, its category first;
     * 2 = other running group buys (goodsId is then a group-buy id); empty = the best sellers.
     */
    Reply guessList(Params p) {
        String shopType = p.get("shopType", "");
        String id = p.get("goodsId", "");
        List<JsonObject> list = new ArrayList<>();
        long now = System.currentTimeMillis() / 1000;
        if ("2".equals(shopType)) {
            for (GroupBuy gb : groupBuys) {
                if (gb.groupBuyId.equals(id) || now < gb.startTime || now >= gb.endTime || gb.alPeopleCount >= gb.maxCount) continue;
                list.add(guess(gb.groupBuyId, "", gb.groupName, gb.image(), gb.groupPrice, gb.alPeopleCount, gb.payType));
            }
        } else {
            Goods self = goodsById(id);
            if (self == null) self = goodsOf(product(p.get("productId")));
            List<Goods> pool = new ArrayList<>();
            for (Goods g : goods) {
                if (g.onSale() && g != self && (self == null || g.payType.equals(self.payType))) pool.add(g);
            }
            final Goods like = self;
            pool.sort(Comparator.comparing((Goods g) -> like != null && g.categoryId.equals(like.categoryId) ? 0 : 1)
                    .thenComparing(g -> -g.buyedCount));
            for (Goods g : pool) {
                Product d = g.defaultProduct();
                list.add(guess(g.goodsId, d.productId, g.goodsName, d.productImg, d.mallPrice, g.buyedCount, g.payType));
            }
        }
        return Reply.ok(list.size() > 6 ? list.subList(0, 6) : list);
    }

    private static JsonObject guess(String goodsId, String productId, String name, String img, String price, int count, String payType) {
        JsonObject o = new JsonObject();
        o.addProperty("goodsId", goodsId);
        o.addProperty("productId", productId);
        o.addProperty("goodsName", name);
        o.addProperty("headImagePath", img);
        o.addProperty("mallPrice", price);
        o.addProperty("buyedCount", String.valueOf(count));
        o.addProperty("payType", payType);
        return o;
    }

    /** Params pageNo, pageSize: the topics in rows of one date each (newest first); total = the rows. */
    Reply specialList(Params p) {
        Map<String, JsonObject> rows = new LinkedHashMap<>();
        List<Special> sorted = new ArrayList<>(specials);
        sorted.sort(Comparator.comparing((Special s) -> s.specialDate).reversed());
        for (Special s : sorted) {
            JsonObject row = rows.computeIfAbsent(s.specialDate.substring(0, 10), d -> {
                JsonObject r = new JsonObject();
                r.addProperty("date", s.specialDate);
                r.add("list", new JsonArray());
                return r;
            });
            JsonObject o = new JsonObject();
            o.addProperty("id", s.id);
            o.addProperty("numPeriods", s.numPeriods);
            o.addProperty("specialName", s.specialName);
            o.addProperty("goodsCategory", s.goodsCategory);
            o.addProperty("specialDate", s.specialDate);
            o.addProperty("specialImg", s.specialImg);
            row.getAsJsonArray("list").add(o);
        }
        JsonObject page = page(new ArrayList<>(rows.values()), p);
        return Reply.ok(page);
    }

    /** Params id, pageNo, pageSize: one topic and its products. */
    Reply specialDetail(Params p) {
        Special s = null;
        for (Special x : specials) if (x.id.equals(p.get("id"))) s = x;
        if (s == null) return Reply.fail("专题不存在");
        List<JsonObject> items = new ArrayList<>();
        for (String pid : s.productIds) {
            Product d = product(pid);
            Goods g = goodsOf(d);
            if (g == null || !g.onSale()) continue;
            JsonObject o = new JsonObject();
            o.addProperty("goodsId", g.goodsId);
            o.addProperty("productId", d.productId);
            o.addProperty("goodsName", g.goodsName);
            o.addProperty("goodsDetail", g.goodsDetail);
            o.addProperty("price", d.mallPrice);
            o.addProperty("picPath", d.productImg);
            o.addProperty("payType", g.payType);
            items.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", s.id);
        o.addProperty("numPeriods", s.numPeriods);
        o.addProperty("specialName", s.specialName);
        o.addProperty("specialContet", s.specialContet);
        o.addProperty("createDate", s.createDate);
        o.addProperty("numRecommend", String.valueOf(items.size()));
        o.add("data", page(items, p));
        return Reply.ok(o);
    }

    // ---- group buys ----

    /** Params pageNo, pageSize: every group buy, running ones first; times in seconds. */
    Reply groupBuyList(Params p) {
        long now = System.currentTimeMillis() / 1000;
        List<GroupBuy> sorted = new ArrayList<>(groupBuys);
        sorted.sort(Comparator.comparing((GroupBuy g) -> g.endTime <= now ? 1 : 0));
        List<JsonObject> rows = new ArrayList<>();
        for (GroupBuy g : sorted) {
            JsonObject o = new JsonObject();
            o.addProperty("groupBuyId", g.groupBuyId);
            o.addProperty("groupName", g.groupName);
            o.addProperty("marketPrice", g.marketPrice);
            o.addProperty("groupPrice", g.groupPrice);
            o.addProperty("headImagePath", g.image());
            o.addProperty("leftTime", String.valueOf(Math.max(0, g.endTime - now)));
            o.addProperty("maxCount", String.valueOf(g.maxCount));
            o.addProperty("alPeopleCount", String.valueOf(g.alPeopleCount));
            o.addProperty("startTime", String.valueOf(g.startTime));
            o.addProperty("endTime", String.valueOf(g.endTime));
            o.addProperty("differencePrice", money(new BigDecimal(g.marketPrice).subtract(new BigDecimal(g.groupPrice))));
            o.addProperty("payType", g.payType);
            rows.add(o);
        }
        return Reply.ok(page(rows, p));
    }

    /** Params groupBuyId: one group buy; counts and times as strings. */
    Reply groupBuyDetail(Params p) {
        GroupBuy g = groupBuy(p.get("groupBuyId"));
        if (g == null) return Reply.fail(OFF_SHELF);
        long now = System.currentTimeMillis() / 1000;
        JsonObject o = new JsonObject();
        o.addProperty("groupBuyId", g.groupBuyId);
        o.addProperty("groupName", g.groupName);
        o.addProperty("groupPrice", g.groupPrice);
        o.addProperty("marketPrice", g.marketPrice);
        o.addProperty("payType", g.payType);
        o.addProperty("imagePaths", Reply.GSON.toJson(g.imagePaths));
        o.addProperty("startTime", String.valueOf(g.startTime));
        o.addProperty("endTime", String.valueOf(g.endTime));
        o.addProperty("leftTime", String.valueOf(Math.max(0, g.endTime - now)));
        o.addProperty("alPeopleCount", String.valueOf(g.alPeopleCount));
        o.addProperty("peopleCount", String.valueOf(g.alPeopleCount));
        o.addProperty("maxCount", String.valueOf(g.maxCount));
        o.addProperty("surplusPeople", String.valueOf(Math.max(0, g.maxCount - g.alPeopleCount)));
        o.addProperty("goodsDetail", g.goodsDetail);
        o.addProperty("groupBuyDetailH5", "h5/groupbuy/" + g.groupBuyId + ".html");
        return Reply.ok(o);
    }

    // ---- comments ----

    /** Params pageNo, pageSize, commentType=goods, id: a group buy's or a goods' comments (all its SKUs), newest first. */
    Reply commentList(Params p) {
        String id = p.get("id", "");
        Goods g = goodsOf(product(id));
        List<JsonObject> rows = new ArrayList<>();
        for (int i = comments.size() - 1; i >= 0; i--) {
            Comment c = comments.get(i);
            boolean mine = c.productId.equals(id) || g != null && g == goodsOf(product(c.productId));
            if (mine) rows.add(Reply.GSON.toJsonTree(c).getAsJsonObject());
        }
        rows.sort(Comparator.comparing((JsonObject c) -> c.get("createDate").getAsString()).reversed());
        return Reply.ok(page(rows, p));
    }

    /** Adds a comment on a product (or group buy) by the user, dated now (the order area's comments). */
    public void addComment(User u, String productId, String content) {
        Comment c = new Comment();
        c.productId = productId;
        c.username = u.userName;
        c.userPic = u.avatar;
        c.userType = u.clientType == 1 ? "teacher" : "parent";
        c.content = content;
        c.createDate = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date());
        comments.add(c);
    }

    // ---- cart ----

    /** Params productId, quantity: adds to the line of that SKU or a new line, within the stock. */
    Reply addCart(Params p) {
        User u = server.requireUser(p);
        Product d = product(p.need("productId"));
        Goods g = goodsOf(d);
        if (g == null || !g.onSale() || !d.isMarketable) return Reply.fail(OFF_SHELF);
        if (!"crash".equals(g.payType)) return Reply.fail("积分商品不能加入购物车");
        int qty = Math.max(1, p.getInt("quantity", 1));
        List<CartLine> cart = cart(u);
        CartLine line = null;
        for (CartLine l : cart) if (l.productId.equals(d.productId)) line = l;
        int total = qty + (line == null ? 0 : line.quantity);
        if (total > d.store) return Reply.fail("库存不足，剩余" + d.store + "件");
        if (line == null) {
            line = new CartLine();
            line.id = "cart-" + (nextCartId++);
            line.productId = d.productId;
            cart.add(line);
        }
        line.quantity = total;
        return Reply.ok("添加成功", new JsonArray());
    }

    /** The user's cart in groups by shipper; a line is valid ("1") while its SKU is sold and in stock. */
    Reply cartList(Params p) {
        User u = server.requireUser(p);
        Map<String, JsonObject> groups = new LinkedHashMap<>();
        for (CartLine l : cart(u)) {
            Product d = product(l.productId);
            Goods g = goodsOf(d);
            JsonObject group = groups.computeIfAbsent(g.shipper, s -> {
                JsonObject o = new JsonObject();
                o.addProperty("shipperName", s);
                o.addProperty("isCheck", false);
                o.add("cartItemList", new JsonArray());
                return o;
            });
            JsonObject o = new JsonObject();
            o.addProperty("id", l.id);
            o.addProperty("productId", d.productId);
            o.addProperty("productName", g.goodsName);
            o.addProperty("productImg", d.productImg);
            o.addProperty("quantity", String.valueOf(l.quantity));
            o.addProperty("mallPrice", d.mallPrice);
            o.addProperty("specification", d.specificationName);
            o.addProperty("isValid", g.onSale() && d.isMarketable && d.store > 0 ? "1" : "0");
            o.addProperty("store", String.valueOf(d.store));
            o.addProperty("isCheck", false);
            group.getAsJsonArray("cartItemList").add(o);
        }
        return Reply.ok(new ArrayList<>(groups.values()));
    }

    /** Params cartId, quantity (at least 1, at most the stock). */
    Reply updateCart(Params p) {
        User u = server.requireUser(p);
        CartLine line = cartLine(u, p.need("cartId"));
        if (line == null) return Reply.fail("购物车中没有该商品");
        int qty = p.getInt("quantity", 0);
        Product d = product(line.productId);
        if (qty < 1) return Reply.fail("数量不能小于1");
        if (qty > d.store) return Reply.fail("库存不足，剩余" + d.store + "件");
        line.quantity = qty;
        return Reply.ok(null);
    }

    /** Param cartIdList = {"cartIdList":[{"cartId":..}]}: removes those lines. */
    Reply deleteCart(Params p) {
        User u = server.requireUser(p);
        int n = removeCartLines(u, p.need("cartIdList"));
        return n == 0 ? Reply.fail("请选择要删除的商品") : Reply.ok("删除成功", null);
    }

    /** Removes the user's cart lines named in {"cartIdList":[{"cartId":..}]}; the count removed. */
    public int removeCartLines(User u, String json) {
        int n = 0;
        JsonObject o = Reply.GSON.fromJson(json, JsonObject.class);
        if (o == null || !o.has("cartIdList")) return 0;
        for (com.google.gson.JsonElement e : o.getAsJsonArray("cartIdList")) {
            JsonObject item = e.getAsJsonObject();
            String id = item.has("cartId") ? item.get("cartId").getAsString() : item.has("id") ? item.get("id").getAsString() : "";
            CartLine l = cartLine(u, id);
            if (l != null && cart(u).remove(l)) n++;
        }
        return n;
    }

    public List<CartLine> cart(User u) {
        return carts.computeIfAbsent(u.userId, k -> new ArrayList<>());
    }

    private CartLine cartLine(User u, String id) {
        for (CartLine l : cart(u)) if (l.id.equals(id)) return l;
        return null;
    }

    // ---- lookups the order area uses ----

    public Product product(String productId) {
        if (productId == null) return null;
        for (Goods g : goods) for (Product d : g.products) if (d.productId.equals(productId)) return d;
        return null;
    }

    public Goods goodsOf(Product d) {
        if (d == null) return null;
        for (Goods g : goods) if (g.products.contains(d)) return g;
        return null;
    }

    public Goods goodsById(String goodsId) {
        for (Goods g : goods) if (g.goodsId.equals(goodsId)) return g;
        return null;
    }

    public GroupBuy groupBuy(String id) {
        for (GroupBuy g : groupBuys) if (g.groupBuyId.equals(id)) return g;
        return null;
    }

    Category category(String id) {
        for (Category c : categories) if (c.categoryId.equals(id)) return c;
        return new Category();
    }

    /** One page of rows: {total, totalPages, items}. */
    static JsonObject page(List<JsonObject> rows, Params p) {
        int size = Math.max(1, p.getInt("pageSize", 20));
        int no = Math.max(1, p.getInt("pageNo", 1));
        JsonArray items = new JsonArray();
        for (int i = (no - 1) * size; i < Math.min(rows.size(), no * size); i++) items.add(rows.get(i));
        JsonObject o = new JsonObject();
        o.addProperty("total", rows.size());
        o.addProperty("totalPages", (rows.size() + size - 1) / size);
        o.add("items", items);
        return o;
    }

    static String money(BigDecimal v) {
        return v.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
    }

    // ---- pages outside the API ----

    /** The H5 detail pages: h5/goods/<goodsId>.html, h5/groupbuy/<id>.html, h5/shop/*.html. */
    Reply h5Page(Params p) {
        String name = p.route.substring(p.route.lastIndexOf('/') + 1).replace(".html", "");
        Goods g = goodsById(name);
        GroupBuy gb = groupBuy(name);
        String title = g != null ? g.goodsName : gb != null ? gb.groupName : "百艺商城";
        String body = g != null ? g.goodsDetail : gb != null ? gb.goodsDetail : "欢迎光临百艺商城";
        return Reply.text("text/html", "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3><p>" + body + "</p></body></html>");
    }

    /** A picture for any /shopimg/<name>.png: one colour from the name. */
    Reply picture(Params p) throws Exception {
        BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        int rgb = 0x404040 | (p.route.hashCode() & 0xBFBFBF);
        for (int x = 0; x < 120; x++) for (int y = 0; y < 120; y++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new Reply(200, "image/png", out.toByteArray());
    }

    // ---- data ----

    public static final class Category {
        public String categoryId, categoryName, payType;
    }

    public static final class Goods {
        public String goodsId, goodsName, goodsDetail, categoryId, payType, shipper, marketPrice;
        public int buyedCount;
        public boolean offShelf;
        public List<String> imagePaths = new ArrayList<>();
        public List<Attr> attrs = new ArrayList<>();
        public List<Product> products = new ArrayList<>();

        public boolean onSale() {
            return !offShelf;
        }

        /** The default SKU, else the first. */
        public Product defaultProduct() {
            for (Product d : products) if (d.isDefaul) return d;
            return products.get(0);
        }
    }

    public static final class Attr {
        public String name;
        public List<String> sub = new ArrayList<>();
    }

    /** One SKU. specificationName joins the chosen option of each attribute group with "-". */
    public static final class Product {
        public String productId, specificationName, mallPrice, productImg;
        public int store;
        public boolean isDefaul, isMarketable;
    }

    public static final class Special {
        public String id, numPeriods, specialName, specialContet, goodsCategory, specialDate, createDate, specialImg;
        public List<String> productIds = new ArrayList<>();
    }

    /** A group buy of one SKU; times in seconds (seeded as hours from the server's start). */
    public static final class GroupBuy {
        public String groupBuyId, groupName, productId, groupPrice, marketPrice, payType, goodsDetail;
        public List<String> imagePaths = new ArrayList<>();
        public int startHours, endHours, maxCount, alPeopleCount;
        public transient long startTime, endTime;

        String image() {
            return imagePaths.isEmpty() ? "" : imagePaths.get(0);
        }
    }

    public static final class Comment {
        public String productId, username, userPic, userType, content, createDate;
    }

    public static final class CartLine {
        public String id, productId;
        public int quantity;
    }

    static final class Seed {
        List<Category> categories;
        List<Goods> goods;
        List<Special> specials;
        List<JsonObject> carousel;
        List<GroupBuy> groupBuys;
        List<Comment> comments;
        Map<String, List<CartLine>> carts;
    }
}
