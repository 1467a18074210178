// Replacement server for the app's backend (stand-in, tests and the start command only).
// MediaApi: the video area (seed/media.json): school video lists, search, a teacher's videos and
// sub-categories, publishing classroom recordings, channels; covers and web players on the media host.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

public final class MediaApi implements ReplacementServer.Area {
    /** The host the app puts before a relative cover in the video list; it reaches this server as a proxy. */
    static final String MEDIA_HOST = "http://media.example";
    static final List<String> CATE_TYPES = Arrays.asList("special", "semiOpen", "open");

    /** A video type (the lists' categories); id is a number. */
    public static final class Parent {
        public String id;
        public String name;
    }

    /** A teacher's sub-category under a type, for one cateType. */
    public static final class Child {
        public String id;
        public String name;
        public String parentId;
        public String cateType;
        public String ownerId;
    }

    /** A published video; videoCover is a path on the media host ("/media/cover/v1.png"). */
    public static final class Video {
        public String videoId;
        public String title;
        public String playUrl;
        public String videoCover;
        public int pageviews;
        public String cateType;
        public String parentId;
        public String childrenId;
        public String classId;
        public String schoolId;
        public String ownerId;
        public String memo;
        public String videoLength;
        public String expDate;
        public String createDate;
        /** The recording it was published from. */
        public String recordId;
    }

    /** A classroom recording that its teacher may publish; logicUrl is its cover path. */
    public static final class Recording {
        public String videoId;
        public String title;
        public String url;
        public String logicUrl;
        public String videoLength;
        public String ownerId;
    }

    static final class Seed {
        List<Parent> parents;
        List<Child> children;
        List<Video> videos;
        List<Recording> recordings;
    }

    private ReplacementServer server;
    public List<Parent> parents;
    public List<Child> children;
    /** Newest first. */
    public List<Video> videos;
    public List<Recording> recordings;
    private int nextId = 100;

    @Override
    public void register(ReplacementServer server) {
        this.server = server;
        Seed seed = server.state().seed("media", Seed.class);
        parents = seed.parents;
        children = seed.children;
        videos = seed.videos;
        recordings = seed.recordings;
        server.api("video/publicVideo", p -> videoResult(p, v -> v.cateType.equals("open"), null));
        server.api("video/privateVideo", p -> {
            User u = server.requireUser(p);
            return videoResult(p, v -> !v.cateType.equals("open") && visibleTo(v, u), null);
        });
        server.api("video/searchVideo", this::searchVideo);
        server.api("video/myVideoType", this::myVideoType);
        server.api("video/myVideoList", p -> videoPage(p, server.requireUser(p)));
        server.api("video/videoList", p -> videoPage(p, user(p.need("userId"))));
        server.api("video/videoChannel", this::videoChannel);
        server.api("video/updateChildCategory", this::updateChildCategory);
        server.api("video/delMyVideo", this::delMyVideo);
        server.api("video/sendableVideo", this::sendableVideo);
        server.api("video/teacherVideoCate", this::teacherVideoCate);
        server.api("video/teacherVideoChild", this::teacherVideoChild);
        server.api("video/saveChildCategory", this::saveChildCategory);
        server.api("video/saveVideo", this::saveVideo);
        server.api("video/videoDetail", this::videoDetail);
        server.api("video/videoDiscH", p -> Reply.text("text/html", "<html><body><h3>免责声明</h3>"
                + "<p>发布的视频须为本人录制的课堂视频，内容由发布者负责。</p></body></html>"));
        server.path("/media/cover/", this::cover);
        server.path("/media/play/", p -> Reply.text("text/html", "<html><body><video controls width=\"100%\" src=\""
                + MEDIA_HOST + "/media/video/" + p.route.replaceAll(".*/|\\.html$", "") + ".mp4\"></video></body></html>"));
    }

    // ---- the school video lists ----

    /**
     * One page of the videos that pass, of type videoType (0 = all): {videoTypes, videoArray,
     * totalCount}; totalCount counts this page's videos (the list stops paging when it is below pageSize).
     */
    private Reply videoResult(Params p, Predicate<Video> shown, String key) {
        int type = p.getInt("videoType", 0);
        int page = Math.max(1, p.getInt("page", 1));
        int size = Math.max(1, p.getInt("pageSize", 20));
        List<Video> found = videos.stream().filter(v -> shown.test(v) && !expired(v)
                && (type == 0 || v.parentId.equals(String.valueOf(type)))
                && (key == null || v.title.contains(key) || (v.memo != null && v.memo.contains(key))))
                .collect(Collectors.toList());
        JsonArray types = new JsonArray();
        for (Parent t : parents) {
            JsonObject o = new JsonObject();
            o.addProperty("typeId", Integer.parseInt(t.id));
            o.addProperty("title", t.name);
            types.add(o);
        }
        JsonArray items = new JsonArray();
        for (Video v : found.subList(Math.min(found.size(), (page - 1) * size), Math.min(found.size(), page * size))) {
            JsonObject o = new JsonObject();
            o.addProperty("videoId", v.videoId);
            o.addProperty("title", v.title);
            o.addProperty("url", v.playUrl);
            o.addProperty("videoCover", v.videoCover);
            o.addProperty("pageviews", v.pageviews);
            items.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", 1);
        o.addProperty("message", "success");
        o.add("videoTypes", types);
        o.add("videoArray", items);
        o.addProperty("totalCount", items.size());
        return Reply.json(o);
    }

    /** Params key, page, pageSize: public videos, and the caller's school videos when logged in. */
    private Reply searchVideo(Params p) {
        String key = p.need("key").trim();
        User u = viewer(p);
        return videoResult(p, v -> v.cateType.equals("open") || (u != null && visibleTo(v, u)), key);
    }

    private boolean visibleTo(Video v, User u) {
        switch (v.cateType) {
            case "open":
                return true;
            case "semiOpen":
                return v.schoolId.equals(u.schoolid);
            default:
                return u.classList.stream().anyMatch(c -> v.classId.equals(c.get("id").getAsString()));
        }
    }

    /** The owner sees all his videos; others the open ones and those of their school or class. */
    private boolean seenBy(Video v, User viewer) {
        return v.cateType.equals("open") || (viewer != null && (viewer.userId.equals(v.ownerId) || visibleTo(v, viewer)));
    }

    /**
     * The caller, by token alone (userId may name the user whose videos are asked for); null when
     * no token is sent; an unknown token is refused as requireUser does.
     */
    private User viewer(Params p) {
        String token = p.get("token");
        if (token == null || token.isEmpty()) return null;
        for (User u : server.state().users.values()) {
            if (token.equals(u.token)) return u;
        }
        throw new Reply.Refused(400403, "Token Error");
    }

    private static boolean expired(Video v) {
        return v.expDate != null && !v.expDate.isEmpty() && v.expDate.compareTo(today()) < 0;
    }

    // ---- a teacher's videos by sub-category ----

    /** Params pageNo, pageSize: the caller's sub-categories that hold videos, {total, items: [{typeId, typeName}]}. */
    private Reply myVideoType(Params p) {
        User u = server.requireUser(p);
        List<JsonObject> all = new ArrayList<>();
        for (String id : categoriesWithVideos(u.userId, v -> true)) {
            JsonObject o = new JsonObject();
            o.addProperty("typeId", id);
            o.addProperty("typeName", child(id).name);
            all.add(o);
        }
        return Reply.ok(page(all, p.getInt("pageNo", 1), p.getInt("pageSize", 20)));
    }

    /** Params typeId, pageNo, pageSize: the owner's videos of that sub-category, {total, items: [VideoInfo]}. */
    private Reply videoPage(Params p, User owner) {
        String typeId = p.need("typeId");
        User viewer = viewer(p);
        List<JsonObject> all = videos.stream()
                .filter(v -> v.ownerId.equals(owner.userId) && v.childrenId.equals(typeId) && seenBy(v, viewer))
                .map(this::info).collect(Collectors.toList());
        return Reply.ok(page(all, p.getInt("pageNo", 1), p.getInt("pageSize", 20)));
    }

    /** Param userId: that user's sub-categories holding videos the caller may see, [{typeId, typeName}]. */
    private Reply videoChannel(Params p) {
        User owner = user(p.need("userId"));
        User viewer = viewer(p);
        JsonArray list = new JsonArray();
        for (String id : categoriesWithVideos(owner.userId, v -> seenBy(v, viewer))) {
            JsonObject o = new JsonObject();
            o.addProperty("typeId", id);
            o.addProperty("typeName", child(id).name);
            list.add(o);
        }
        return Reply.ok(list);
    }

    /** Params categoryId, categoryName: renames the caller's sub-category. */
    private Reply updateChildCategory(Params p) {
        User u = server.requireUser(p);
        Child c = child(p.need("categoryId"));
        if (c == null || !c.ownerId.equals(u.userId)) return Reply.fail("子分类不存在");
        String name = p.get("categoryName", "").trim();
        if (name.isEmpty()) return Reply.fail("子分类名称不能为空");
        c.name = name;
        return Reply.ok("修改成功", null);
    }

    /** Params videoIds (comma-separated), typeId: a non-empty typeId deletes every video of that sub-category. */
    private Reply delMyVideo(Params p) {
        User u = server.requireUser(p);
        String typeId = p.get("typeId", "");
        if (!typeId.isEmpty()) {
            Child c = child(typeId);
            if (c == null || !c.ownerId.equals(u.userId)) return Reply.fail("子分类不存在");
            videos.removeIf(v -> v.ownerId.equals(u.userId) && v.childrenId.equals(typeId));
            return Reply.ok("删除成功", null);
        }
        List<String> ids = Arrays.asList(p.need("videoIds").split(","));
        List<Video> gone = videos.stream().filter(v -> ids.contains(v.videoId) && v.ownerId.equals(u.userId))
                .collect(Collectors.toList());
        if (gone.size() != ids.size()) return Reply.fail("视频不存在");
        videos.removeAll(gone);
        return Reply.ok("删除成功", null);
    }

    // ---- publishing ----

    /** Params pageNo, pageSize: the caller's recordings not yet published, {totalPages, items}. */
    private Reply sendableVideo(Params p) {
        User u = server.requireUser(p);
        Set<String> published = videos.stream().map(v -> v.recordId).collect(Collectors.toSet());
        List<JsonObject> all = recordings.stream()
                .filter(r -> r.ownerId.equals(u.userId) && !published.contains(r.videoId))
                .map(r -> {
                    JsonObject o = Reply.GSON.toJsonTree(r).getAsJsonObject();
                    o.remove("ownerId");
                    o.addProperty("logicUrl", MEDIA_HOST + r.logicUrl);
                    return o;
                }).collect(Collectors.toList());
        int size = Math.max(1, p.getInt("pageSize", 3));
        JsonObject page = page(all, p.getInt("pageNo", 1), size);
        page.remove("total");
        page.addProperty("totalPages", (all.size() + size - 1) / size);
        return Reply.ok(page);
    }

    /** Param cateType: the video types, [{id, name}]. */
    private Reply teacherVideoCate(Params p) {
        server.requireUser(p);
        cateType(p);
        return Reply.ok(parents);
    }

    /** Params cateType, categoryId (a type): the caller's sub-categories there, [{id, name}]. */
    private Reply teacherVideoChild(Params p) {
        User u = server.requireUser(p);
        String cateType = cateType(p);
        String parentId = parent(p.need("categoryId")).id;
        return Reply.ok(children.stream()
                .filter(c -> c.ownerId.equals(u.userId) && c.cateType.equals(cateType) && c.parentId.equals(parentId))
                .map(this::idName).collect(Collectors.toList()));
    }

    /** Params cateType, categoryId (a type), categoryName: a new sub-category of the caller, {id, name}. */
    private Reply saveChildCategory(Params p) {
        User u = server.requireUser(p);
        String cateType = cateType(p);
        String parentId = parent(p.need("categoryId")).id;
        String name = p.need("categoryName").trim();
        for (Child c : children) {
            if (c.ownerId.equals(u.userId) && c.cateType.equals(cateType) && c.parentId.equals(parentId) && c.name.equals(name)) {
                return Reply.fail("该子分类已存在");
            }
        }
        Child c = new Child();
        c.id = "c" + (nextId++);
        c.name = name;
        c.parentId = parentId;
        c.cateType = cateType;
        c.ownerId = u.userId;
        children.add(c);
        return Reply.ok("添加成功", idName(c));
    }

    /**
     * Publishes a recording (videoId empty, videoRecordId = the recording) or edits the caller's video
     * (videoId). Params cateType, title, playUrl, videoCover, parentId, childrenId, classId, schoolId,
     * videoLength, memo, expDate (yyyy-MM-dd).
     */
    private Reply saveVideo(Params p) {
        User u = server.requireUser(p);
        String cateType = cateType(p);
        String videoId = p.get("videoId", "");
        Video v;
        if (videoId.isEmpty()) {
            String recordId = p.need("videoRecordId");
            Recording r = recordings.stream().filter(x -> x.videoId.equals(recordId) && x.ownerId.equals(u.userId))
                    .findFirst().orElse(null);
            if (r == null) return Reply.fail("录制视频不存在");
            if (videos.stream().anyMatch(x -> recordId.equals(x.recordId))) return Reply.fail("该视频已发布");
            v = new Video();
            v.recordId = recordId;
            v.ownerId = u.userId;
            v.createDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        } else {
            v = video(videoId);
            if (v == null || !v.ownerId.equals(u.userId)) return Reply.fail("视频不存在");
        }
        String title = p.get("title", "").trim();
        if (title.isEmpty()) return Reply.fail("请输入视频名称");
        String cover = p.get("videoCover", "");
        if (cover.isEmpty()) return Reply.fail("请上传视频封面");
        Child c = child(p.need("childrenId"));
        if (c == null || !c.ownerId.equals(u.userId) || !c.parentId.equals(p.need("parentId")) || !c.cateType.equals(cateType)) {
            return Reply.fail("请选择子分类");
        }
        String classId = p.get("classId", "");
        if (cateType.equals("special") && u.classList.stream().noneMatch(x -> classId.equals(x.get("id").getAsString()))) {
            return Reply.fail("请选择班级");
        }
        String expDate = p.get("expDate", "");
        if (!expDate.isEmpty() && expDate.compareTo(today()) < 0) return Reply.fail("截止日期不能在今天之前");
        v.title = title;
        v.playUrl = p.need("playUrl");
        v.videoCover = coverPath(cover);
        v.cateType = cateType;
        v.parentId = c.parentId;
        v.childrenId = c.id;
        v.classId = classId;
        v.schoolId = p.get("schoolId", u.schoolid);
        v.memo = p.get("memo", "");
        v.videoLength = p.get("videoLength", v.videoLength);
        v.expDate = expDate;
        if (v.videoId == null) {
            v.videoId = "v" + (nextId++);
            videos.add(0, v);
            return Reply.ok("发布成功", null);
        }
        return Reply.ok("修改成功", null);
    }

    /** Param videoId: one of the caller's videos as VideoInfo. */
    private Reply videoDetail(Params p) {
        User u = server.requireUser(p);
        Video v = video(p.need("videoId"));
        if (v == null || !v.ownerId.equals(u.userId)) return Reply.fail("视频不存在");
        return Reply.ok(info(v));
    }

    // ---- media host ----

    /** A cover picture: a small PNG of one colour taken from its name. */
    private Reply cover(Params p) throws Exception {
        BufferedImage img = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
        Color c = Color.getHSBColor((p.route.hashCode() & 0xff) / 255f, 0.45f, 0.9f);
        for (int x = 0; x < 160; x++) for (int y = 0; y < 90; y++) img.setRGB(x, y, c.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new Reply(200, "image/png", out.toByteArray());
    }

    // ---- helpers ----

    /** The video as the teacher's screens read it (adapter.VideoInfo): covers as full URLs. */
    private JsonObject info(Video v) {
        JsonObject o = new JsonObject();
        o.addProperty("videoId", v.videoId);
        o.addProperty("title", v.title);
        o.addProperty("url", v.playUrl);
        o.addProperty("playUrl", v.playUrl);
        o.addProperty("videoCover", v.videoCover.startsWith("/") ? MEDIA_HOST + v.videoCover : v.videoCover);
        o.addProperty("videoLength", v.videoLength);
        o.addProperty("expDate", v.expDate);
        o.addProperty("memo", v.memo);
        o.addProperty("cateType", v.cateType);
        User owner = server.state().users.get(v.ownerId);
        String className = owner == null ? "" : owner.classList.stream()
                .filter(c -> v.classId.equals(c.get("id").getAsString()))
                .map(c -> c.get("groupName").getAsString()).findFirst().orElse("");
        o.addProperty("className", className);
        o.addProperty("parentId", v.parentId);
        o.addProperty("parentName", parent(v.parentId).name);
        o.addProperty("childrenId", v.childrenId);
        o.addProperty("childrenName", child(v.childrenId).name);
        return o;
    }

    /** A cover as sent by the app (a full URL or a server path) kept as a path on this server. */
    static String coverPath(String cover) {
        String path = cover.startsWith("http") ? URI.create(cover).getPath() : cover;
        return path.startsWith("/") ? path : "/" + path;
    }

    /** The sub-category ids, in video order, of the owner's videos that pass. */
    private Set<String> categoriesWithVideos(String ownerId, Predicate<Video> shown) {
        Set<String> ids = new LinkedHashSet<>();
        for (Video v : videos) {
            if (v.ownerId.equals(ownerId) && shown.test(v)) ids.add(v.childrenId);
        }
        return ids;
    }

    private static JsonObject page(List<JsonObject> all, int pageNo, int pageSize) {
        int from = Math.min(all.size(), (Math.max(1, pageNo) - 1) * pageSize);
        JsonObject o = new JsonObject();
        o.addProperty("total", all.size());
        o.add("items", Reply.GSON.toJsonTree(all.subList(from, Math.min(all.size(), from + pageSize))));
        return o;
    }

    private JsonObject idName(Child c) {
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("name", c.name);
        return o;
    }

    private String cateType(Params p) {
        String t = p.need("cateType");
        if (!CATE_TYPES.contains(t)) throw new Reply.Refused("视频分类不存在");
        return t;
    }

    private Parent parent(String id) {
        return parents.stream().filter(x -> x.id.equals(id)).findFirst()
                .orElseThrow(() -> new Reply.Refused("视频类型不存在"));
    }

    public Child child(String id) {
        return children.stream().filter(x -> x.id.equals(id)).findFirst().orElse(null);
    }

    public Video video(String id) {
        return videos.stream().filter(x -> x.videoId.equals(id)).findFirst().orElse(null);
    }

    private User user(String userId) {
        User u = server.state().users.get(userId);
        if (u == null) throw new Reply.Refused("用户不存在");
        return u;
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }
}
