// Replacement server for the app's backend (stand-in, tests and the start command only).
// NewsApi: news (categories, articles, likes, comments), the document library and courseware (seed/news.json),
// and the pages and files those list, served by path (the code's *.example hosts arrive through the proxy setting).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class NewsApi implements ReplacementServer.Area {
    /** Article pages: the detail reply's url is relative to the app's Config.URL (/enet-web/). */
    static final String NEWS_PAGE = "news/page/";
    /** Paths of the files the lists name (courseware on api.school.example, documents on www.library.example). */
    static final String NEWS_IMAGES = "/Uploads/news/";
    static final String COURSEWARE = "/Uploads/courseware/";
    static final String LIBRARY_DOC = "/index.php/Home/wenku/showdoc";

    private State state;
    public List<Category> categories;
    public List<Article> news;
    public List<Node> library;
    public List<Document> documents;
    public List<Courseware> courseware;

    @Override
    public void register(ReplacementServer server) {
        state = server.state();
        Seed seed = state.seed("news", Seed.class);
        categories = seed.categories;
        news = seed.news;
        library = seed.library;
        documents = seed.documents;
        courseware = seed.courseware;
        server.api("news/newsCategory", p -> Reply.ok(categories));
        server.api("news/newsList", this::newsList);
        server.api("news/newsDetailUrl", this::newsDetailUrl);
        server.api("news/setLikes", this::setLikes);
        server.api("news/commentList", this::commentList);
        server.api("library/libraryList", p -> Reply.json(library));
        server.api("library/libraryDetail", this::libraryDetail);
        server.api("course/courseWareList", this::courseWareList);
        server.path(ReplacementServer.ROOT + NEWS_PAGE, this::newsPage);
        server.path(NEWS_IMAGES, this::newsImage);
        server.path(LIBRARY_DOC, this::document);
        server.path(COURSEWARE, this::coursewareFile);
    }

    public Article article(String id) {
        for (Article a : news) if (a.id.equals(id)) return a;
        return null;
    }

    /** Params newsCategory, pageNo, pageSize: that category's articles, newest first, as the caller sees them. */
    Reply newsList(Params p) {
        String category = p.need("newsCategory");
        boolean known = false;
        for (Category c : categories) known |= c.id.equals(category);
        if (!known) return Reply.fail("资讯分类不存在");
        List<Article> in = new ArrayList<>();
        for (Article a : news) if (a.category.equals(category)) in.add(a);
        in.sort((a, b) -> b.createDate.compareTo(a.createDate));
        User u = caller(p);
        JsonArray items = new JsonArray();
        for (Article a : page(in, p.getInt("pageNo", 1), p.getInt("pageSize", 20))) items.add(a.item(u));
        JsonObject data = new JsonObject();
        data.add("items", items);
        return Reply.ok(data);
    }

    /** Param newsId: where its page is (and one more view), code 200 when it has expired. */
    Reply newsDetailUrl(Params p) {
        Article a = article(p.need("newsId"));
        if (a == null) return Reply.fail("该资讯不存在");
        if (a.expired) return Reply.coded(200, "该资讯已过期", null);
        a.scanNum++;
        JsonObject data = new JsonObject();
        data.addProperty("url", NEWS_PAGE + a.id + ".html");
        return Reply.ok(data);
    }

    /** Params newsId, operator ("1" like, "0" take it back); the caller must be logged in. */
    Reply setLikes(Params p) {
        User u = state.requireUser(p);
        Article a = article(p.need("newsId"));
        if (a == null) return Reply.fail("该资讯不存在");
        String op = p.need("operator");
        if (op.equals("1")) {
            if (!a.likedBy.add(u.userId)) return Reply.fail("您已赞过该资讯");
            return Reply.ok("点赞成功", null);
        }
        if (op.equals("0")) {
            if (!a.likedBy.remove(u.userId)) return Reply.fail("您还没有赞过该资讯");
            return Reply.ok("已取消点赞", null);
        }
        return Reply.fail("参数错误");
    }

    /** Params id (the article), pageNo, pageSize: its comments, newest first, with the total. */
    Reply commentList(Params p) {
        Article a = article(p.need("id"));
        if (a == null) return Reply.fail("该资讯不存在");
        int size = Math.max(1, p.getInt("pageSize", 20));
        JsonObject data = new JsonObject();
        data.addProperty("total", a.comments.size());
        data.addProperty("totalPages", (a.comments.size() + size - 1) / size);
        JsonArray items = new JsonArray();
        for (Comment c : page(a.comments, p.getInt("pageNo", 1), size)) {
            JsonObject o = new JsonObject();
            o.addProperty("username", c.username);
            o.addProperty("userType", c.userType);
            o.addProperty("userPic", c.userPic);
            o.addProperty("content", c.content);
            o.addProperty("createDate", c.createDate);
            items.add(o);
        }
        data.add("items", items);
        return Reply.ok(data);
    }

    /**
     * A comment on an article (comment/sendComment with commentType "news", handed here by OrderApi):
     * params id, newsContent; the caller must be logged in. Refusals are answered here, not thrown.
     */
    public Reply sendComment(Params p) throws Exception {
        User u;
        try {
            u = state.requireUser(p);
        } catch (Reply.Refused r) {
            return Reply.coded(r.code, r.getMessage(), null);
        }
        Article a = article(p.get("id", ""));
        if (a == null) return Reply.fail("该资讯不存在");
        String content = p.get("newsContent", "").trim();
        if (content.isEmpty()) return Reply.fail("评论内容不能为空");
        Comment c = new Comment();
        c.userId = u.userId;
        c.username = u.userName;
        c.userType = u.clientType == 1 ? "teacher" : "parent";
        c.userPic = u.avatar;
        c.content = content;
        c.createDate = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        a.comments.add(0, c);
        return Reply.ok("评论成功", null);
    }

    /** Params classid (a leaf of the subject tree; "0" = every document), nowpage, listpage. A bare {list, page}. */
    Reply libraryDetail(Params p) {
        String classId = p.get("classid", "0");
        List<Document> in = new ArrayList<>();
        for (Document d : documents) if (classId.equals("0") || d.classid.equals(classId)) in.add(d);
        in.sort((a, b) -> Long.compare(b.intime, a.intime));
        int nowPage = Math.max(1, p.getInt("nowpage", 1));
        int size = Math.max(1, p.getInt("listpage", 5));
        JsonArray list = new JsonArray();
        for (Document d : page(in, nowPage, size)) {
            JsonObject o = new JsonObject();
            o.addProperty("id", d.id);
            o.addProperty("title", d.title);
            o.addProperty("intime", d.intime);
            list.add(o);
        }
        JsonObject page = new JsonObject();
        page.addProperty("nowpage", nowPage);
        page.addProperty("total", in.size());
        page.addProperty("totalpage", (in.size() + size - 1) / size);
        JsonObject whole = new JsonObject();
        whole.add("list", list);
        whole.add("page", page);
        return Reply.json(whole);
    }

    /** Params userId, token, keyword (part of the name; empty = all): the courseware files. */
    Reply courseWareList(Params p) {
        state.requireUser(p);
        String keyword = p.get("keyword", "");
        JsonArray list = new JsonArray();
        for (Courseware c : courseware) {
            if (!c.fileName.contains(keyword)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("fileName", c.fileName);
            o.addProperty("fileUrl", c.fileUrl);
            o.addProperty("createTime", c.createTime);
            list.add(o);
        }
        return Reply.ok(list);
    }

    /** /enet-web/news/page/<id>.html: the article's page. */
    Reply newsPage(Params p) {
        String name = p.route.substring(p.route.lastIndexOf('/') + 1);
        Article a = article(name.replace(".html", ""));
        if (a == null || a.expired) return Reply.notFound(p.route);
        return Reply.text("text/html", html(a.newsTitle, a.createDate, a.content));
    }

    /** /Uploads/news/<name>: an article's picture (seed/news/<name>). */
    Reply newsImage(Params p) throws Exception {
        String name = p.route.substring(NEWS_IMAGES.length());
        if (name.contains("/")) return Reply.notFound(p.route);
        try (InputStream in = NewsApi.class.getResourceAsStream("/seed/news/" + name)) {
            if (in == null) return Reply.notFound(p.route);
            return new Reply(200, "image/png", in.readAllBytes());
        }
    }

    /** The library's document page: showdoc?id=<document id>. */
    Reply document(Params p) {
        for (Document d : documents) {
            if (d.id.equals(p.get("id"))) {
                return Reply.text("text/html", html(d.title, new SimpleDateFormat("yyyy-MM-dd").format(new Date(d.intime * 1000L)), d.content));
            }
        }
        return Reply.notFound(p.route);
    }

    /** /Uploads/courseware/<file>: the bytes of a listed courseware file. */
    Reply coursewareFile(Params p) {
        for (Courseware c : courseware) {
            if (c.fileUrl.equals(p.route)) {
                c.downloads++;
                return new Reply(200, c.contentType(), c.content.getBytes(StandardCharsets.UTF_8));
            }
        }
        return Reply.notFound(p.route);
    }

    private User caller(Params p) {
        try {
            return state.requireUser(p);
        } catch (Reply.Refused guest) {
            return null;
        }
    }

    private static <T> List<T> page(List<T> all, int pageNo, int size) {
        int from = Math.max(0, (pageNo - 1) * size);
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private static String html(String title, String date, String content) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h2>"
                + title + "</h2><p>" + date + "</p><p>" + content + "</p></body></html>";
    }

    public static final class Category {
        public String id;
        public String categoryName;
    }

    public static final class Article {
        public String id;
        public String category;
        public String newsTitle;
        public String newsImagePath;
        public String createDate;
        public int scanNum;
        public String content;
        public boolean expired;
        /** userIds of those who like it. */
        public Set<String> likedBy = new LinkedHashSet<>();
        /** Newest first. */
        public List<Comment> comments = new ArrayList<>();

        /** The list row as the app's NewsItem reads it, for this user (null: not logged in). */
        JsonObject item(User u) {
            boolean commented = false;
            for (Comment c : comments) commented |= u != null && u.userId.equals(c.userId);
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("newsTitle", newsTitle);
            o.addProperty("newsImagePath", newsImagePath);
            o.addProperty("createDate", createDate);
            o.addProperty("scanNum", scanNum);
            o.addProperty("commentNum", comments.size());
            o.addProperty("likeNum", likedBy.size());
            o.addProperty("isLikes", u != null && likedBy.contains(u.userId) ? "1" : "0");
            o.addProperty("isComment", commented ? "1" : "0");
            return o;
        }
    }

    public static final class Comment {
        public String userId;
        public String username;
        public String userType;
        public String userPic;
        public String content;
        public String createDate;
    }

    public static final class Node {
        public String id;
        public String name;
        public List<Node> sub;
    }

    public static final class Document {
        public String id;
        public String classid;
        public String title;
        public long intime;
        public String content;
    }

    public static final class Courseware {
        public String fileName;
        public String fileUrl;
        public String createTime;
        public String content;
        /** Times its file was fetched. */
        public int downloads;

        String contentType() {
            if (fileUrl.endsWith(".pdf")) return "application/pdf";
            if (fileUrl.endsWith(".ppt")) return "application/vnd.ms-powerpoint";
            if (fileUrl.endsWith(".doc")) return "application/msword";
            return "application/octet-stream";
        }
    }

    static final class Seed {
        List<Category> categories;
        List<Article> news;
        List<Node> library;
        List<Document> documents;
        List<Courseware> courseware;
    }
}
