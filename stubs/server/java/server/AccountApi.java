// Replacement server for the app's backend (stand-in, tests and the start command only).
// AccountApi: the account area (seed/account.json): login, push binding (and pushing through the push
// stand-in's PushServerApi), home banner, version check and the apk it names, usage statistics, server
// date, points (rules, total, daily sign-in, records, rules page) and the Baidu reverse geocoder the
// app reaches through the proxy setting.
package server;

import com.baidu.android.pushservice.PushServerApi;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class AccountApi implements ReplacementServer.Area {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private ReplacementServer server;
    private State state;
    /** The seed's tables, kept as the state: rules, banners, releases, geocoder places. */
    public Data data;
    /** Push ids by userId (an empty id unbinds). */
    public final Map<String, String[]> push = new LinkedHashMap<>();
    /** Usage statistics: how often each section was opened. */
    public final Map<String, Integer> statistics = new LinkedHashMap<>();

    @Override
    public void register(ReplacementServer server) {
        this.server = server;
        state = server.state();
        data = state.seed("account", Data.class);
        for (History h : data.pointsHistory) {
            User u = state.byPhone(h.phone, null);
            Rule r = rule(h.scoreSn);
            u.addPoints(r.score, r.scoreName);
            JsonObject rec = u.scoreRecords.get(0);
            rec.addProperty("scoreSn", r.scoreSn);
            rec.addProperty("updateDate", LocalDate.now().minusDays(h.daysAgo).atTime(8, 0).format(TIME));
        }
        server.api("user/login", this::login);
        server.api("user/bindPush", this::bindPush);
        server.api("app/homeBanner", this::homeBanner);
        server.api("app/checkVersion", this::checkVersion);
        server.api("app/appStatic", this::appStatic);
        server.api("app/serverDate", p -> {
            JsonObject o = new JsonObject();
            o.addProperty("nowDate", System.currentTimeMillis() / 1000);
            return Reply.ok(o);
        });
        server.api("score/getScoreTotal", this::scoreTotal);
        server.api("score/userSign", this::userSign);
        server.api("score/createPoints", this::createPoints);
        server.api("score/scoreRecordList", this::scoreRecordList);
        server.api("score/scoreRuleH", this::scoreRuleH);
        server.path(ReplacementServer.ROOT + "download/", this::download);
        server.path(ReplacementServer.ROOT + "images/", this::image);
        server.path("/geocoder/v2/", this::geocoder);
    }

    /**
     * Params phone, password (MD5 hex of the raw one), clientType (1 teacher, else parent; when sent,
     * only accounts of that kind are found). Success: a new token and the user; the old token ends.
     */
    Reply login(Params p) {
        int clientType = p.getInt("clientType", -1);
        User u = state.byPhone(p.need("phone"), clientType < 0 ? null : clientType);
        if (u == null) return Reply.fail("用户不存在");
        if (!u.passwordMatches(p.get("password"))) return Reply.fail("密码错误");
        state.newToken(u);
        return Reply.ok("登录成功", u.toJson());
    }

    /** The banners, newest first: cover (a picture this server serves), type (1 opens url as a page), url. */
    Reply homeBanner(Params p) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject b : data.banners) {
            JsonObject o = b.deepCopy();
            o.addProperty("cover", server.baseUrl() + b.get("cover").getAsString());
            list.add(o);
        }
        return Reply.ok(list);
    }

    /** images/<rrggbb>.png: a plain picture of that colour (banner covers). */
    Reply image(Params p) throws Exception {
        String name = p.route.substring(p.route.lastIndexOf('/') + 1).replace(".png", "");
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(64, 24, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 24; y++) img.setRGB(x, y, Integer.parseInt(name, 16));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", png);
        return new Reply(200, "image/png", png.toByteArray());
    }

    /** androidUserId, androidChannelId: the device that gets this user's pushes; empty ids unbind. */
    Reply bindPush(Params p) {
        User u = server.requireUser(p);
        String id = p.get("androidUserId", ""), channel = p.get("androidChannelId", "");
        if (id.isEmpty() || channel.isEmpty()) push.remove(u.userId);
        else push.put(u.userId, new String[]{id, channel});
        return Reply.ok("success", null);
    }

    /** Pushes a message of this kind (notice 公告, message 通知) to the user's bound device, when there is one. */
    void push(String userId, String title, String kind) {
        String[] ids = push.get(userId);
        if (ids != null) PushServerApi.pushMsgToSingleDevice(ids[1], title, kind);
    }

    /** type (client type), system ("2" Android): the latest release and whether to update (0 no, 1 forced, 2 optional). */
    Reply checkVersion(Params p) {
        int type = p.getInt("type", 1);
        String system = p.get("system", "2");
        for (Release r : data.releases) {
            if (r.type == type && r.system.equals(system)) {
                JsonObject o = new JsonObject();
                o.addProperty("isUpdate", r.isUpdate);
                o.addProperty("version", r.version);
                o.addProperty("verMsg", r.verMsg);
                o.addProperty("url", server.baseUrl() + "download/" + r.file);
                return Reply.ok(o);
            }
        }
        return Reply.fail("暂无版本信息");
    }

    /** The apk a release names: a small zip holding the release's version. */
    Reply download(Params p) throws Exception {
        String file = p.route.substring(p.route.lastIndexOf('/') + 1);
        for (Release r : data.releases) {
            if (r.file.equals(file)) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                    zip.putNextEntry(new ZipEntry("assets/version.txt"));
                    zip.write(r.version.getBytes(StandardCharsets.UTF_8));
                }
                return new Reply(200, "application/vnd.android.package-archive", bytes.toByteArray());
            }
        }
        return Reply.notFound(p.route);
    }

    /** eName: comma-separated section names, each counted. */
    Reply appStatic(Params p) {
        for (String name : p.need("eName").split(",")) {
            if (!name.trim().isEmpty()) statistics.merge(name.trim(), 1, Integer::sum);
        }
        return Reply.ok("success", null);
    }

    Reply scoreTotal(Params p) {
        User u = server.requireUser(p);
        JsonObject o = new JsonObject();
        o.addProperty("scoreTotal", u.score);
        o.addProperty("loginCount", signStreak(u));
        o.addProperty("isSign", signDates(u).contains(LocalDate.now()) ? 1 : 0);
        return Reply.ok(o);
    }

    /** Today's sign-in: once a day, adds the sign rule's points; replies this month's sign dates (newest first). */
    Reply userSign(Params p) {
        User u = server.requireUser(p);
        if (signDates(u).contains(LocalDate.now())) return Reply.fail("今日已签到");
        Rule r = rule(signSn(u));
        award(u, r);
        List<String> month = new ArrayList<>();
        for (LocalDate d : signDates(u)) {
            if (d.getYear() == LocalDate.now().getYear() && d.getMonth() == LocalDate.now().getMonth()) month.add(d.toString());
        }
        JsonObject o = new JsonObject();
        o.add("signDates", Reply.GSON.toJsonTree(month));
        o.addProperty("loginCount", String.valueOf(signStreak(u)));
        o.addProperty("sumScore", String.valueOf(u.score));
        o.addProperty("msg", "签到成功，积分+" + r.score);
        return Reply.ok("签到成功", o);
    }

    /**
     * scoreSn: the rule earned. Adds its points up to its daily limit; the message names them, and
     * is empty when the limit was already reached (the app then shows nothing).
     */
    Reply createPoints(Params p) {
        User u = server.requireUser(p);
        Rule r = rule(p.need("scoreSn"));
        if (r == null) return Reply.fail("积分规则不存在");
        if (timesToday(u, r.scoreSn) >= r.dayLimit) return Reply.ok("", null);
        award(u, r);
        JsonObject o = new JsonObject();
        o.addProperty("scoreTotal", u.score);
        return Reply.ok(r.scoreName + "，积分+" + r.score, o);
    }

    /** pageNo (from 1), pageSize: the user's records, newest first; type "minus" for points spent. */
    Reply scoreRecordList(Params p) {
        User u = server.requireUser(p);
        int page = Math.max(1, p.getInt("pageNo", 1)), size = Math.max(1, p.getInt("pageSize", 20));
        List<JsonObject> items = new ArrayList<>();
        for (int i = (page - 1) * size; i < Math.min(u.scoreRecords.size(), page * size); i++) {
            JsonObject r = u.scoreRecords.get(i);
            boolean spent = "2".equals(r.get("type").getAsString());
            JsonObject o = new JsonObject();
            o.addProperty("type", spent ? "minus" : "plus");
            o.addProperty("score", (spent ? "-" : "+") + r.get("score").getAsString());
            o.addProperty("scoreName", r.get("scoreName").getAsString());
            o.addProperty("updateDate", r.get("updateDate").getAsString());
            items.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("totalPages", (u.scoreRecords.size() + size - 1) / size);
        o.add("items", Reply.GSON.toJsonTree(items));
        return Reply.ok(o);
    }

    /** The rules page (type teacher or parent): one row per rule of that side. */
    Reply scoreRuleH(Params p) {
        String prefix = "parent".equals(p.get("type")) ? "P" : "T";
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>积分规则</title></head><body>"
                + "<h3>积分规则</h3><table border=\"1\"><tr><th>项目</th><th>积分</th><th>每日上限</th></tr>");
        for (Rule r : data.scoreRules) {
            if (r.scoreSn.startsWith(prefix)) {
                html.append("<tr><td>").append(r.scoreName).append("</td><td>+").append(r.score)
                        .append("</td><td>").append(r.dayLimit).append("次</td></tr>");
            }
        }
        return Reply.text("text/html", html.append("</table></body></html>").toString());
    }

    /** Baidu reverse geocoding: location=lat,lng -> the nearest seeded place within 1 degree, as JSONP. */
    Reply geocoder(Params p) {
        String[] ll = p.get("location", "").split(",");
        Place best = null;
        double bestDist = 1;
        try {
            double lat = Double.parseDouble(ll[0]), lng = Double.parseDouble(ll[1]);
            for (Place c : data.places) {
                double d = Math.hypot(c.lat - lat, c.lng - lng);
                if (d < bestDist) {
                    best = c;
                    bestDist = d;
                }
            }
        } catch (RuntimeException bad) {
            best = null;
        }
        JsonObject o = new JsonObject();
        if (best == null) {
            o.addProperty("status", 1);
            o.addProperty("message", "Internal Service Error:无相关结果");
        } else {
            JsonObject address = new JsonObject();
            address.addProperty("province", best.province);
            address.addProperty("city", best.city);
            address.addProperty("district", best.district);
            JsonObject result = new JsonObject();
            result.addProperty("formatted_address", best.province + best.city + best.district);
            result.add("addressComponent", address);
            o.addProperty("status", 0);
            o.add("result", result);
        }
        String callback = p.get("callback", "renderReverse");
        return Reply.text("text/javascript", callback + "&&" + callback + "(" + Reply.GSON.toJson(o) + ")");
    }

    Rule rule(String sn) {
        for (Rule r : data.scoreRules) {
            if (r.scoreSn.equals(sn)) return r;
        }
        return null;
    }

    static String signSn(User u) {
        return u.clientType == 1 ? "Tsign" : "Psign";
    }

    private static void award(User u, Rule r) {
        u.addPoints(r.score, r.scoreName);
        u.scoreRecords.get(0).addProperty("scoreSn", r.scoreSn);
    }

    private static int timesToday(User u, String sn) {
        int n = 0;
        for (JsonObject r : u.scoreRecords) {
            if (r.has("scoreSn") && sn.equals(r.get("scoreSn").getAsString()) && day(r).equals(LocalDate.now())) n++;
        }
        return n;
    }

    /** The days the user signed in, newest first. */
    static Set<LocalDate> signDates(User u) {
        Set<LocalDate> days = new LinkedHashSet<>();
        for (JsonObject r : u.scoreRecords) {
            if (r.has("scoreSn") && signSn(u).equals(r.get("scoreSn").getAsString())) days.add(day(r));
        }
        return days;
    }

    /** Consecutive sign-in days ending today, or yesterday when today is not signed yet. */
    static int signStreak(User u) {
        Set<LocalDate> days = signDates(u);
        LocalDate d = days.contains(LocalDate.now()) ? LocalDate.now() : LocalDate.now().minusDays(1);
        int n = 0;
        while (days.contains(d)) {
            n++;
            d = d.minusDays(1);
        }
        return n;
    }

    private static LocalDate day(JsonObject record) {
        return LocalDateTime.parse(record.get("updateDate").getAsString(), TIME).toLocalDate();
    }

    /** seed/account.json beside the users (which State reads). */
    public static final class Data {
        public List<Rule> scoreRules;
        List<History> pointsHistory;
        public List<JsonObject> banners;
        public List<Release> releases;
        public List<Place> places;
    }

    /** A points rule: scoreSn (T... teacher, P... parent side), its name, points and times a day. */
    public static final class Rule {
        public String scoreSn;
        public String scoreName;
        public int score;
        public int dayLimit;
    }

    static final class History {
        String phone;
        String scoreSn;
        int daysAgo;
    }

    /** The latest release of a client (type 1 teacher, 2 parent) on a system ("2" Android). */
    public static final class Release {
        public int type;
        public String system;
        public String version;
        public String verMsg;
        public int isUpdate;
        public String file;
    }

    public static final class Place {
        public String province;
        public String city;
        public String district;
        public double lat;
        public double lng;
    }
}
