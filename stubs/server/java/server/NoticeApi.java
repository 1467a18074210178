// Replacement server for the app's backend (stand-in, tests and the start command only).
// NoticeApi: the notice area (seed/notice.json): school announcements, teachers' notifications with
// who received and read them, texts (SMS) to them, classes and their people, a parent's children.
package server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class NoticeApi implements ReplacementServer.Area {
    static final List<String> KINDS = Arrays.asList("通知", "作业", "成绩", "评语", "其他");
    static final List<String> RELATIONS = Arrays.asList("", "爸爸", "妈妈", "爷爷", "奶奶", "自己");

    private ReplacementServer server;
    private State state;
    private Seed seed;
    /** Every text (SMS) the app asked to send, oldest first. */
    public final List<Sms> sms = new ArrayList<>();
    /** The last number given to a new id (above the seed's). */
    private int ids = 100;

    @Override
    public void register(ReplacementServer server) {
        this.server = server;
        state = server.state();
        seed = state.seed("notice", Seed.class);
        for (Notice n : seed.notices) {
            n.recipients = recipients(n.senderId, n.sendObject);
        }
        server.api("notice/noticeList", this::noticeList);
        server.api("notice/sendNoticeList", this::sendNoticeList);
        server.api("notice/setLook", this::setLook);
        server.api("notice/sendNotice", this::sendNotice);
        server.api("notice/notLookList", p -> lookList(p, false));
        server.api("notice/lookList", p -> lookList(p, true));
        server.api("notice/sendSms", this::sendSms);
        server.api("notice/releaseNotice", this::releaseNotice);
        server.api("notice/messageList", this::messageList);
        server.api("notice/sendMessageList", this::sendMessageList);
        server.api("notice/messageUrl", this::messageUrl);
        server.api("notice/notLookParentList", this::notLookParentList);
        server.api("notice/notLook", this::notLook);
        server.api("group/groupStudent", this::groupStudent);
        server.api("user/studentList", this::studentList);
        server.api("child/childrenList", this::childrenList);
        server.api("child/bindChild", this::bindChild);
        server.api("child/delBindChild", this::delBindChild);
        server.path(ReplacementServer.ROOT + "page/notice/", this::noticePage);
        server.path(ReplacementServer.ROOT + "page/message/", this::messagePage);
    }

    // ---------------------------------------------------------------- announcements (公告)

    /** The announcements the user received, newest first: {items, totalPages}. */
    Reply noticeList(Params p) {
        User u = server.requireUser(p);
        List<Object> items = new ArrayList<>();
        for (Notice n : newestFirst(seed.notices)) {
            if (!n.recipients.contains(u.userId)) continue;
            Map<String, Object> o = noticeItem(n);
            o.put("isLook", n.readers.contains(u.userId) ? 1 : 0);
            items.add(o);
        }
        return Reply.ok(page(p, items, "totalPages"));
    }

    /** The announcements the user sent, with how many have and have not read each. */
    Reply sendNoticeList(Params p) {
        User u = server.requireUser(p);
        List<Object> items = new ArrayList<>();
        for (Notice n : newestFirst(seed.notices)) {
            if (!n.senderId.equals(u.userId)) continue;
            Map<String, Object> o = noticeItem(n);
            o.put("sendObject", "0".equals(n.sendObject) ? "全校" : "全体教师");
            int read = readCount(n);
            o.put("hasLook", read);
            o.put("notLook", n.recipients.size() - read);
            items.add(o);
        }
        return Reply.ok(page(p, items, "totalPages"));
    }

    /** Marks the announcement read by the user (when it was sent to them). */
    Reply setLook(Params p) {
        User u = server.requireUser(p);
        Notice n = notice(p.need("noticeId"));
        if (n.recipients.contains(u.userId)) n.readers.add(u.userId);
        return Reply.ok(null);
    }

    /** A master teacher publishes: title, content, sendObject 0 (school) / 1 (teachers), [imagePaths]. */
    Reply sendNotice(Params p) {
        User u = server.requireUser(p);
        if (u.roleValue == null || !u.roleValue.contains("master")) return Reply.fail("只有校长可以发布公告");
        String title = p.get("title", "").trim();
        if (title.isEmpty()) return Reply.fail("标题不能为空");
        String content = p.get("content", "").trim();
        List<String> images = split(p.get("imagePaths"));
        if (content.isEmpty() && images.isEmpty()) return Reply.fail("请填写内容或图片");
        String object = p.get("sendObject", "0");
        if (!object.equals("0") && !object.equals("1")) return Reply.fail("通知对象有误");
        Notice n = new Notice();
        n.noticeId = "notice-" + (++ids);
        n.senderId = u.userId;
        n.title = title;
        n.content = content;
        n.images = images;
        n.sendObject = object;
        n.createTime = now();
        n.recipients = recipients(u.userId, object);
        seed.notices.add(n);
        for (String id : n.recipients) server.area(AccountApi.class).push(id, title, "notice");
        return Reply.ok("发布成功", null);
    }

    /** The people who have (or have not) read the sender's announcement: {items:[{teacherName, pic, mobile}]}. */
    Reply lookList(Params p, boolean read) {
        User u = server.requireUser(p);
        Notice n = notice(p.need("noticeId"));
        if (!n.senderId.equals(u.userId)) return Reply.fail("只能查看自己发布的公告");
        List<Object> items = new ArrayList<>();
        for (String id : n.recipients) {
            if (n.readers.contains(id) != read) continue;
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("teacherName", name(id));
            o.put("pic", avatar(id));
            o.put("mobile", mobile(id));
            items.add(o);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("items", items);
        return Reply.ok(data);
    }

    /** Records a text to each mobile of personArray ("m1,m2,"); msgtype notice or message. */
    Reply sendSms(Params p) {
        User u = server.requireUser(p);
        List<String> mobiles = split(p.get("personArray"));
        if (mobiles.isEmpty()) return Reply.fail("请选择要提醒的人");
        Sms s = new Sms();
        s.senderId = u.userId;
        s.msgtype = p.get("msgtype", "");
        s.mobiles = mobiles;
        s.text = u.userName + "提醒您：您有一条" + ("notice".equals(s.msgtype) ? "公告" : "通知") + "尚未查看，请登录应用查看。";
        s.time = now();
        sms.add(s);
        return Reply.ok("短信提醒已发送", null);
    }

    // ---------------------------------------------------------------- notifications (通知)

    /**
     * A teacher sends a notification: msgKind (通知..其他), msgTitle, msgContent, parentList with stuId
     * (the same order), teacherList, groupsId, sendObject (names shown to the sender), [imagePaths].
     */
    Reply releaseNotice(Params p) {
        User u = server.requireUser(p);
        if (u.clientType != 1) return Reply.fail("只有老师可以发送通知");
        String kind = kind(p.get("msgKind"));
        if (kind == null) return Reply.fail("通知类型有误");
        String title = p.get("msgTitle", "").trim();
        if (title.isEmpty()) return Reply.fail("请填写标题内容");
        String content = p.get("msgContent", "").trim();
        List<String> images = split(p.get("imagePaths"));
        if (content.isEmpty() && images.isEmpty()) return Reply.fail("请填写正文内容");
        Message m = new Message();
        List<String> parents = split(p.get("parentList"));
        List<String> students = split(p.get("stuId"));
        Set<String> seen = new LinkedHashSet<>();
        for (int i = 0; i < parents.size(); i++) {
            if (seen.add(parents.get(i))) m.records.add(record(parents.get(i), i < students.size() ? students.get(i) : null, "1"));
        }
        for (String t : split(p.get("teacherList"))) {
            if (seen.add(t)) m.records.add(record(t, null, "2"));
        }
        if (m.records.isEmpty()) return Reply.fail("请选择通知对象");
        m.messageId = "msg-" + (++ids);
        m.senderId = u.userId;
        m.msgKind = kind;
        m.msgTitle = title;
        m.msgContent = content;
        m.images = images;
        m.sendObject = p.get("sendObject", "");
        m.groupsId = split(p.get("groupsId"));
        m.createTime = now();
        seed.messages.add(m);
        for (Record r : m.records) server.area(AccountApi.class).push(r.personId, title, "message");
        return Reply.ok("发送成功", null);
    }

    /** The user's received notifications of one kind (1-5), newest first: {total, items}. */
    Reply messageList(Params p) {
        User u = server.requireUser(p);
        String kind = p.get("msgKind", "1");
        List<Object> items = new ArrayList<>();
        for (Message m : newestFirst(seed.messages)) {
            Record r = m.recordOf(u.userId);
            if (r == null || !m.msgKind.equals(kind)) continue;
            Map<String, Object> o = messageItem(m);
            o.put("messageRecordId", r.recordId);
            o.put("isLook", r.look ? "1" : "0");
            items.add(o);
        }
        return Reply.ok(page(p, items, "total"));
    }

    /** The notifications the user sent of one kind, with read counts: {total, items}. */
    Reply sendMessageList(Params p) {
        User u = server.requireUser(p);
        String kind = p.get("msgKind", "1");
        List<Object> items = new ArrayList<>();
        for (Message m : newestFirst(seed.messages)) {
            if (!m.senderId.equals(u.userId) || !m.msgKind.equals(kind)) continue;
            Map<String, Object> o = messageItem(m);
            int read = 0;
            for (Record r : m.records) if (r.look) read++;
            o.put("hasLook", String.valueOf(read));
            o.put("notLook", String.valueOf(m.records.size() - read));
            items.add(o);
        }
        return Reply.ok(page(p, items, "total"));
    }

    /** The page of a notification (relative url); type 1 = a recipient opens it, which marks it read. */
    Reply messageUrl(Params p) {
        User u = server.requireUser(p);
        Message m = message(p.need("msgId"));
        if ("1".equals(p.get("type"))) {
            Record r = m.recordOf(u.userId);
            if (r == null) return Reply.fail("您没有收到该通知");
            r.look = true;
        } else if (!m.senderId.equals(u.userId)) {
            return Reply.fail("您没有发送该通知");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("url", "page/message/" + m.messageId);
        return Reply.ok(data);
    }

    /** The recipients of the sender's notification who have not read it, grouped by class. */
    Reply notLookParentList(Params p) {
        User u = server.requireUser(p);
        Message m = message(p.need("msgId"));
        if (!m.senderId.equals(u.userId)) return Reply.fail("您没有发送该通知");
        Map<String, Map<String, Object>> groups = new LinkedHashMap<>();
        for (Record r : m.records) {
            if (r.look) continue;
            ClassInfo c = r.studentId != null ? classOf(student(r.studentId)) : teacherClass(r.personId, m.groupsId);
            String gid = c == null ? "teachers" : c.groupId;
            Map<String, Object> g = groups.get(gid);
            if (g == null) {
                g = new LinkedHashMap<>();
                g.put("groupId", gid);
                g.put("groupName", c == null ? "老师" : c.groupName);
                g.put("patriarchList", new ArrayList<>());
                groups.put(gid, g);
            }
            Student s = r.studentId == null ? null : student(r.studentId);
            listOf(g).add(person(r.personId, s, s == null ? "" : relationOf(s, r.personId)));
        }
        return Reply.ok(new ArrayList<>(groups.values()));
    }

    /** The user's unread notifications per kind: [{msgKind, notLook}]. */
    Reply notLook(Params p) {
        User u = server.requireUser(p);
        List<Object> counts = new ArrayList<>();
        for (int k = 1; k <= KINDS.size(); k++) {
            int n = 0;
            for (Message m : seed.messages) {
                Record r = m.recordOf(u.userId);
                if (r != null && !r.look && m.msgKind.equals(String.valueOf(k))) n++;
            }
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("msgKind", String.valueOf(k));
            o.put("notLook", n);
            counts.add(o);
        }
        return Reply.ok(counts);
    }

    // ---------------------------------------------------------------- classes and children

    /** The teacher's classes, each with its students' parents (linkType 1) and its other teachers (2). */
    Reply groupStudent(Params p) {
        User u = server.requireUser(p);
        String school = p.get("schoolsId");
        if (school != null && !school.equals(u.schoolid)) return Reply.fail("学校信息有误");
        List<Object> groups = new ArrayList<>();
        for (ClassInfo c : seed.classes) {
            if (!c.teacherIds.contains(u.userId)) continue;
            Map<String, Object> g = new LinkedHashMap<>();
            g.put("groupId", c.groupId);
            g.put("groupName", c.groupName);
            List<Object> people = new ArrayList<>();
            for (Student s : seed.students) {
                if (!s.classId.equals(c.groupId)) continue;
                if (s.parents.isEmpty()) people.add(person(null, s, ""));
                for (Link l : s.parents) people.add(person(l.id, s, l.relationType));
            }
            for (String t : c.teacherIds) {
                if (!t.equals(u.userId)) people.add(person(t, null, ""));
            }
            g.put("patriarchList", people);
            groups.add(g);
        }
        return Reply.ok(groups);
    }

    /** A class's students with their parents, at the top level: {code, message, addressBookList}. */
    Reply studentList(Params p) {
        server.requireUser(p);
        ClassInfo c = classInfo(p.need("classId"));
        List<Object> list = new ArrayList<>();
        for (Student s : seed.students) {
            if (!s.classId.equals(c.groupId)) continue;
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("studentName", s.name);
            List<Object> parents = new ArrayList<>();
            for (Link l : s.parents) parents.add(person(l.id, s, l.relationType));
            o.put("patriarchList", parents);
            list.add(o);
        }
        Map<String, Object> whole = new LinkedHashMap<>();
        whole.put("code", 1);
        whole.put("message", "success");
        whole.put("addressBookList", list);
        return Reply.json(whole);
    }

    /** The parent's linked children. */
    Reply childrenList(Params p) {
        return Reply.ok(server.requireUser(p).childrenList);
    }

    /** Links a child: stuName, childrenId (the student number), relation 0-5, remark (relation 0). */
    Reply bindChild(Params p) {
        User u = server.requireUser(p);
        String name = p.need("stuName").trim();
        String number = p.need("childrenId").trim();
        Student s = null;
        for (Student x : seed.students) if (x.number.equals(number) && x.name.equals(name)) s = x;
        if (s == null) return Reply.fail("学生姓名与学籍号不匹配");
        for (JsonObject k : u.childrenList) {
            if (k.has("id") && k.get("id").getAsString().equals(s.studentId)) return Reply.fail("您已关联该学生");
        }
        int relation = p.getInt("relation", -1);
        if (relation < 0 || relation >= RELATIONS.size()) return Reply.fail("所属关系不能为空");
        String relationName = relation == 0 ? p.get("remark", "").trim() : RELATIONS.get(relation);
        if (relationName.isEmpty()) return Reply.fail("所属关系不能为空");
        ClassInfo c = classOf(s);
        JsonObject kid = new JsonObject();
        kid.addProperty("id", s.studentId);
        kid.addProperty("name", s.name);
        kid.addProperty("sex", s.sex);
        kid.addProperty("schoolId", c.schoolsId);
        kid.addProperty("schoolName", seed.schools.get(c.schoolsId));
        kid.addProperty("className", c.groupName);
        kid.addProperty("relationName", relationName);
        kid.addProperty("linkPhoneId", "link-" + (++ids));
        u.childrenList.add(kid);
        Link l = new Link();
        l.id = u.userId;
        l.relationType = relationName;
        s.parents.add(l);
        return Reply.ok("添加成功", Collections.singletonList(kid));
    }

    /** Unlinks the child of the link linkPhoneId. */
    Reply delBindChild(Params p) {
        User u = server.requireUser(p);
        String link = p.need("linkPhoneId");
        for (JsonObject k : u.childrenList) {
            if (k.has("linkPhoneId") && k.get("linkPhoneId").getAsString().equals(link)) {
                u.childrenList.remove(k);
                Student s = k.has("id") ? findStudent(k.get("id").getAsString()) : null;
                if (s != null) s.parents.removeIf(l -> l.id.equals(u.userId));
                return Reply.ok("解除成功", null);
            }
        }
        return Reply.fail("未找到该关联");
    }

    // ---------------------------------------------------------------- pages

    Reply noticePage(Params p) {
        Notice n = findNotice(p.route.substring(p.route.lastIndexOf('/') + 1));
        if (n == null) return Reply.notFound(p.route);
        return html(n.title, name(n.senderId), n.createTime, n.content, n.images);
    }

    Reply messagePage(Params p) {
        Message m = findMessage(p.route.substring(p.route.lastIndexOf('/') + 1));
        if (m == null) return Reply.notFound(p.route);
        return html(m.msgTitle, name(m.senderId), m.createTime, m.msgContent, m.images);
    }

    private Reply html(String title, String sender, String time, String content, List<String> images) {
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(esc(title)).append("</title></head><body><h3>").append(esc(title)).append("</h3><p>")
                .append(esc(sender)).append(" ").append(esc(time)).append("</p><p>").append(esc(content)).append("</p>");
        for (String img : images) b.append("<img src=\"").append(server.baseUrl()).append(esc(img)).append("\">");
        return new Reply(200, "text/html;charset=UTF-8", b.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---------------------------------------------------------------- helpers

    /** Everyone an announcement reaches: the school's teachers, and for 0 also its students' parents. */
    private List<String> recipients(String senderId, String sendObject) {
        User sender = state.users.get(senderId);
        String school = sender == null ? null : sender.schoolid;
        Set<String> ids = new LinkedHashSet<>();
        for (User u : state.users.values()) {
            if (u.clientType == 1 && u.schoolid != null && u.schoolid.equals(school)) ids.add(u.userId);
        }
        for (Person x : seed.people) {
            if (x.teacher && school != null && school.equals(x.schoolsId)) ids.add(x.id);
        }
        if ("0".equals(sendObject)) {
            for (Student s : seed.students) {
                if (school == null || !school.equals(classOf(s).schoolsId)) continue;
                for (Link l : s.parents) ids.add(l.id);
            }
        }
        ids.remove(senderId);
        return new ArrayList<>(ids);
    }

    /** One person as the app's ParentInfo reads it; s is the student a parent is listed for. */
    private Map<String, Object> person(String id, Student s, String relationType) {
        Map<String, Object> o = new LinkedHashMap<>();
        boolean teacher = s == null;
        o.put("pariarchName", id == null ? "" : name(id));
        o.put("pariatchId", id == null ? "" : id);
        o.put("nickName", id == null ? "" : name(id));
        o.put("mobile", id == null ? "" : mobile(id));
        o.put("url", id == null ? "" : avatar(id));
        o.put("linkType", teacher ? "2" : "1");
        o.put("studentId", s == null ? "" : s.studentId);
        o.put("studentName", s == null ? "" : s.name);
        o.put("relationType", relationType);
        Person x = id == null ? null : personEntry(id);
        o.put("isApp", id == null ? "0" : x == null ? "1" : x.isApp);
        o.put("isWeichat", x == null ? "0" : x.isWeichat);
        o.put("isFriend", "0");
        return o;
    }

    private String name(String id) {
        User u = state.users.get(id);
        if (u != null) return u.userName;
        Person x = personEntry(id);
        return x == null ? "" : x.name;
    }

    private String mobile(String id) {
        User u = state.users.get(id);
        if (u != null) return u.phone;
        Person x = personEntry(id);
        return x == null ? "" : x.mobile;
    }

    private String avatar(String id) {
        User u = state.users.get(id);
        return u == null || u.avatar == null ? "" : u.avatar;
    }

    private Person personEntry(String id) {
        for (Person x : seed.people) if (x.id.equals(id)) return x;
        return null;
    }

    private Map<String, Object> noticeItem(Notice n) {
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("noticeId", n.noticeId);
        o.put("title", n.title);
        o.put("url", server.baseUrl() + "page/notice/" + n.noticeId);
        o.put("createTime", n.createTime);
        return o;
    }

    private Map<String, Object> messageItem(Message m) {
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("messageId", m.messageId);
        o.put("msgKind", m.msgKind);
        o.put("msgTitle", m.msgTitle);
        o.put("content", m.msgContent);
        o.put("sendName", name(m.senderId));
        o.put("logo", avatar(m.senderId));
        o.put("sendObject", m.sendObject);
        o.put("createTime", m.createTime);
        return o;
    }

    private int readCount(Notice n) {
        int read = 0;
        for (String id : n.recipients) if (n.readers.contains(id)) read++;
        return read;
    }

    /** One page (pageNo from 1, pageSize) of the items, with the total count or the number of pages. */
    private static Map<String, Object> page(Params p, List<Object> all, String countKey) {
        int size = Math.max(1, p.getInt("pageSize", 20));
        int no = Math.max(1, p.getInt("pageNo", 1));
        int from = Math.min(all.size(), (no - 1) * size);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("items", new ArrayList<>(all.subList(from, Math.min(all.size(), from + size))));
        data.put(countKey, countKey.equals("total") ? all.size() : Math.max(1, (all.size() + size - 1) / size));
        return data;
    }

    private static <T extends Dated> List<T> newestFirst(List<T> list) {
        List<T> sorted = new ArrayList<>(list);
        sorted.sort((a, b) -> b.time().compareTo(a.time()));
        return sorted;
    }

    /** "a,b," -> [a, b] (empty parts dropped). */
    private static List<String> split(String joined) {
        List<String> parts = new ArrayList<>();
        if (joined == null) return parts;
        for (String s : joined.split(",")) if (!s.trim().isEmpty()) parts.add(s.trim());
        return parts;
    }

    /** The kind "1".."5" of a label (通知..其他) or of its number; null when neither. */
    static String kind(String label) {
        if (label == null) return null;
        int i = KINDS.indexOf(label.trim());
        if (i >= 0) return String.valueOf(i + 1);
        return label.trim().matches("[1-5]") ? label.trim() : null;
    }

    private Record record(String personId, String studentId, String linkType) {
        Record r = new Record();
        r.recordId = "rec-" + (++ids);
        r.personId = personId;
        r.studentId = studentId;
        r.linkType = linkType;
        return r;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    @SuppressWarnings("unchecked")
    private static List<Object> listOf(Map<String, Object> group) {
        return (List<Object>) group.get("patriarchList");
    }

    private String relationOf(Student s, String personId) {
        for (Link l : s.parents) if (l.id.equals(personId)) return l.relationType;
        return "";
    }

    private ClassInfo teacherClass(String teacherId, List<String> groupsId) {
        for (String g : groupsId) {
            ClassInfo c = findClass(g);
            if (c != null && c.teacherIds.contains(teacherId)) return c;
        }
        return null;
    }

    private ClassInfo classOf(Student s) {
        return findClass(s.classId);
    }

    private ClassInfo findClass(String id) {
        for (ClassInfo c : seed.classes) if (c.groupId.equals(id)) return c;
        return null;
    }

    private ClassInfo classInfo(String id) {
        ClassInfo c = findClass(id);
        if (c == null) throw new Reply.Refused("班级不存在");
        return c;
    }

    private Student findStudent(String id) {
        for (Student s : seed.students) if (s.studentId.equals(id)) return s;
        return null;
    }

    private Student student(String id) {
        Student s = findStudent(id);
        if (s == null) throw new Reply.Refused("学生不存在");
        return s;
    }

    public Notice findNotice(String id) {
        for (Notice n : seed.notices) if (n.noticeId.equals(id)) return n;
        return null;
    }

    private Notice notice(String id) {
        Notice n = findNotice(id);
        if (n == null) throw new Reply.Refused("公告不存在");
        return n;
    }

    public Message findMessage(String id) {
        for (Message m : seed.messages) if (m.messageId.equals(id)) return m;
        return null;
    }

    private Message message(String id) {
        Message m = findMessage(id);
        if (m == null) throw new Reply.Refused("通知不存在");
        return m;
    }

    /** The announcements, oldest first (tests read the state here). */
    public List<Notice> notices() {
        return seed.notices;
    }

    /** The notifications, oldest first. */
    public List<Message> messages() {
        return seed.messages;
    }

    /** The parents (ids) of a student. */
    public List<String> parentsOf(String studentId) {
        List<String> ids = new ArrayList<>();
        for (Link l : student(studentId).parents) ids.add(l.id);
        return ids;
    }

    // ---------------------------------------------------------------- data

    interface Dated {
        String time();
    }

    static final class Seed {
        Map<String, String> schools;
        List<ClassInfo> classes;
        List<Person> people;
        List<Student> students;
        List<Notice> notices;
        List<Message> messages;
    }

    static final class ClassInfo {
        String groupId, groupName, schoolsId;
        List<String> teacherIds = new ArrayList<>();
    }

    /** A contact without an account (teacher or parent). */
    static final class Person {
        String id, name, mobile, schoolsId, isApp, isWeichat;
        boolean teacher;
    }

    static final class Student {
        String studentId, name, number, sex, classId;
        List<Link> parents = new ArrayList<>();
    }

    static final class Link {
        String id, relationType;
    }

    /** An announcement: recipients are fixed when sent, readers grow as they open it. */
    public static final class Notice implements Dated {
        public String noticeId, senderId, title, content, sendObject, createTime;
        public List<String> images = new ArrayList<>();
        public List<String> recipients = new ArrayList<>();
        public Set<String> readers = new LinkedHashSet<>();

        public String time() {
            return createTime;
        }
    }

    /** A notification with one record per recipient. */
    public static final class Message implements Dated {
        public String messageId, senderId, msgKind, msgTitle, msgContent, sendObject, createTime;
        public List<String> images = new ArrayList<>();
        public List<String> groupsId = new ArrayList<>();
        public List<Record> records = new ArrayList<>();

        public String time() {
            return createTime;
        }

        public Record recordOf(String personId) {
            for (Record r : records) if (r.personId.equals(personId)) return r;
            return null;
        }
    }

    public static final class Record {
        public String recordId, personId, studentId, linkType;
        public boolean look;
    }

    /** A text the app asked the server to send. */
    public static final class Sms {
        public String senderId, msgtype, text, time;
        public List<String> mobiles = new ArrayList<>();
    }
}
