// Replacement server for the app's backend (stand-in, tests and the start command only).
// ChatApi: the chat area (seed/chat.json): friends, friend requests, remarks, group chats, a parent's teachers
// (the classes and their teachers are the school's, read from seed/notice.json).
package server;

import com.google.gson.JsonObject;
import com.hyphenate.chat.EMServerApi;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The server keeps friends, requests, remarks and groups; the chat service (the stand-in
 * com.hyphenate.chat) keeps conversations and messages. As the real backend does through the chat
 * provider's server API, every account's nickname (at start; ProfileApi on register) and every
 * friendship and group made here are also made on the chat service, so the app's lists show them.
 * The stand-in runs in this JVM, so its server API (EMServerApi) is called directly; a fresh
 * server is a fresh backend, so the chat service starts afresh with it. A user's chat name is the
 * userId without "-", lower-cased (as the app logs in).
 */
public final class ChatApi implements ReplacementServer.Area {
    private State state;
    private Seed seed;
    private School school;
    /** userId -> the userIds of the friends. */
    private final Map<String, Set<String>> friends = new LinkedHashMap<>();
    /** "owner friend" -> the owner's remark for the friend. */
    private final Map<String, String> remarks = new LinkedHashMap<>();
    /** Friend requests, newest first. */
    public final List<Request> requests = new ArrayList<>();
    public final List<Group> groups = new ArrayList<>();

    @Override
    public void register(ReplacementServer server) {
        state = server.state();
        seed = state.seed("chat", Seed.class);
        school = state.seed("notice", School.class);
        EMServerApi.reset();
        for (String userId : state.users.keySet()) chatUser(userId);
        for (String[] pair : seed.friends) befriend(pair[0], pair[1]);
        for (Remark r : seed.remarks) remarks.put(r.owner + " " + r.friend, r.remark);
        requests.addAll(seed.requests);
        for (Group g : seed.groups) createGroup(g.owner, g.groupName, g.members);

        server.api("friend/friendDetail", this::friendDetail);
        server.api("friend/addFriend", this::addFriend);
        server.api("friend/newFriendList", this::newFriendList);
        server.api("friend/deleteFriend", this::deleteFriend);
        server.api("friend/setRemark", this::setRemark);
        server.api("group/createGroup", this::createGroup);
        server.api("user/myTeacherList", this::myTeacherList);
    }

    public boolean areFriends(String userId, String otherId) {
        return friendsOf(userId).contains(otherId);
    }

    public String remark(String ownerId, String friendId) {
        return remarks.get(ownerId + " " + friendId);
    }

    /** The pending request from one user to another, or null. */
    public Request pending(String fromId, String toId) {
        for (Request r : requests) {
            if (r.from.equals(fromId) && r.to.equals(toId) && "0".equals(r.state)) return r;
        }
        return null;
    }

    /** The chat name of a userId. */
    public static String chatName(String userId) {
        return userId.replace("-", "").toLowerCase();
    }

    /** Params friendId. A flat reply: type, isFriend (0 no, 1 yes, 2 my request pending), mark, chat userId... */
    Reply friendDetail(Params p) {
        User me = state.requireUser(p);
        User f = state.users.get(p.need("friendId"));
        if (f == null) return Reply.fail("该用户不存在");
        JsonObject o = new JsonObject();
        o.addProperty("code", 1);
        o.addProperty("message", "success");
        o.addProperty("type", f.clientType);
        o.addProperty("isFriend", areFriends(me.userId, f.userId) ? 1 : pending(me.userId, f.userId) != null ? 2 : 0);
        o.addProperty("name", f.userName);
        o.addProperty("mobile", f.phone);
        o.addProperty("school", f.schoolName);
        o.addProperty("mark", remark(me.userId, f.userId));
        o.addProperty("userId", chatName(f.userId));
        o.addProperty("url", f.avatar == null || f.avatar.isEmpty() ? null : f.avatar);
        return Reply.json(o);
    }

    /**
     * Params mobile (the other user), type (their clientType), state: "0" asks them to be friends,
     * "1" agrees to their pending request, "2" refuses it.
     */
    Reply addFriend(Params p) {
        User me = state.requireUser(p);
        int type = p.getInt("type", 0);
        User other = state.byPhone(p.need("mobile"), type > 0 ? type : null);
        if (other == null) return Reply.fail("该用户不存在");
        if (other == me) return Reply.fail("不能添加自己为好友");
        String answer = p.get("state", "0");
        if ("0".equals(answer)) {
            if (areFriends(me.userId, other.userId)) return Reply.fail("你们已经是好友");
            if (pending(me.userId, other.userId) != null) return Reply.fail("已发送好友申请，请等待验证");
            Request r = new Request();
            r.from = me.userId;
            r.to = other.userId;
            r.state = "0";
            requests.add(0, r);
            return Reply.ok("好友申请已发送", null);
        }
        if (!"1".equals(answer) && !"2".equals(answer)) return Reply.fail("参数错误");
        Request r = pending(other.userId, me.userId);
        if (r == null) return Reply.fail("没有待处理的好友申请");
        r.state = answer;
        if ("1".equals(answer)) befriend(me.userId, other.userId);
        return Reply.ok("1".equals(answer) ? "已同意" : "已拒绝", null);
    }

    /** The requests sent to me, newest first: who asked (friendId, name, mobile, url, type) and the state. */
    Reply newFriendList(Params p) {
        User me = state.requireUser(p);
        List<JsonObject> list = new ArrayList<>();
        for (Request r : requests) {
            User from = state.users.get(r.from);
            if (!r.to.equals(me.userId) || from == null) continue;
            JsonObject o = new JsonObject();
            o.addProperty("friendId", from.userId);
            o.addProperty("name", from.userName);
            o.addProperty("mobile", from.phone);
            o.addProperty("url", from.avatar == null || from.avatar.isEmpty() ? null : from.avatar);
            o.addProperty("type", String.valueOf(from.clientType));
            o.addProperty("state", r.state);
            list.add(o);
        }
        return Reply.ok(list);
    }

    /** Params friendId. Ends the friendship on both sides, with the remarks. */
    Reply deleteFriend(Params p) {
        User me = state.requireUser(p);
        String friendId = p.need("friendId");
        if (!areFriends(me.userId, friendId)) return Reply.fail("对方不是你的好友");
        friendsOf(me.userId).remove(friendId);
        friendsOf(friendId).remove(me.userId);
        remarks.remove(me.userId + " " + friendId);
        remarks.remove(friendId + " " + me.userId);
        EMServerApi.deleteContact(chatName(me.userId), chatName(friendId));
        return Reply.ok("删除成功", null);
    }

    /** Params friendId, remark: my remark for a friend. */
    Reply setRemark(Params p) {
        User me = state.requireUser(p);
        String friendId = p.need("friendId");
        String remark = p.need("remark");
        if (!areFriends(me.userId, friendId)) return Reply.fail("只能给好友设置备注");
        remarks.put(me.userId + " " + friendId, remark);
        return Reply.ok("备注成功", null);
    }

    /** Params groupname, members: chat names, comma-separated (a trailing comma is fine). I own the group. */
    Reply createGroup(Params p) {
        User me = state.requireUser(p);
        String name = p.get("groupname", "").trim();
        if (name.isEmpty()) return Reply.fail("群名称不能为空");
        List<String> members = new ArrayList<>();
        members.add(chatUser(me.userId));
        for (String chat : p.need("members").split(",")) {
            if (!chat.trim().isEmpty() && !members.contains(chat.trim())) members.add(chat.trim());
        }
        Group g = createGroup(me.userId, name, members);
        JsonObject data = new JsonObject();
        data.addProperty("groupId", g.groupId);
        return Reply.ok("创建成功", data);
    }

    /**
     * The teachers of my children's classes (notice.json), with the course each teaches. isApp is "1"
     * for a teacher with an account, whose details the app can show, else "0".
     */
    Reply myTeacherList(Params p) {
        User me = state.requireUser(p);
        Map<String, JsonObject> teachers = new LinkedHashMap<>();
        for (JsonObject kid : me.childrenList) {
            String classId = null;
            for (School.Student s : school.students) {
                if (s.studentId.equals(text(kid, "id"))) classId = s.classId;
            }
            for (School.ClassInfo c : school.classes) {
                if (!c.groupId.equals(classId)) continue;
                for (String id : c.teacherIds) {
                    User t = state.users.get(id);
                    School.Person other = school.person(id);
                    if (t != null) {
                        teachers.put(id, teacher(id, t.userName, t.phone, t.avatar, "1"));
                    } else if (other != null) {
                        teachers.put(id, teacher(id, other.name, other.mobile, null, "0"));
                    }
                }
            }
        }
        return Reply.ok(new ArrayList<>(teachers.values()));
    }

    private JsonObject teacher(String id, String name, String mobile, String url, String isApp) {
        JsonObject o = new JsonObject();
        o.addProperty("teacherId", id);
        o.addProperty("teacherName", name);
        o.addProperty("course", seed.courses.get(id));
        o.addProperty("mobile", mobile);
        o.addProperty("url", url == null || url.isEmpty() ? null : url);
        o.addProperty("isApp", isApp);
        return o;
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private void befriend(String a, String b) {
        friendsOf(a).add(b);
        friendsOf(b).add(a);
        EMServerApi.addContact(chatUser(a), chatUser(b));
    }

    private Group createGroup(String ownerId, String name, List<String> members) {
        Group g = new Group();
        g.groupId = EMServerApi.createGroup(chatUser(ownerId), name, members.toArray(new String[0])).getGroupId();
        g.groupName = name;
        g.owner = ownerId;
        g.members = members;
        groups.add(g);
        return g;
    }

    /** The user's chat name, registered on the chat service with the user's name as nickname. */
    private String chatUser(String userId) {
        String chat = chatName(userId);
        User u = state.users.get(userId);
        EMServerApi.registerUser(chat, u == null ? chat : u.userName);
        return chat;
    }

    private Set<String> friendsOf(String userId) {
        return friends.computeIfAbsent(userId, k -> new LinkedHashSet<>());
    }

    /** A friend request; state "0" pending, "1" agreed, "2" refused. */
    public static final class Request {
        public String from;
        public String to;
        public String state;
    }

    /** A group chat: groupId is the chat service's; members are chat names, the owner first. */
    public static final class Group {
        public String groupId;
        public String groupName;
        public String owner;
        public List<String> members;
    }

    static final class Remark {
        String owner;
        String friend;
        String remark;
    }

    /** The school's classes, students and people without an account, as notice.json holds them. */
    static final class School {
        List<ClassInfo> classes;
        List<Student> students;
        List<Person> people;

        Person person(String id) {
            for (Person p : people) {
                if (p.id.equals(id)) return p;
            }
            return null;
        }

        static final class ClassInfo {
            String groupId;
            List<String> teacherIds;
        }

        static final class Student {
            String studentId;
            String classId;
        }

        static final class Person {
            String id;
            String name;
            String mobile;
        }
    }

    static final class Seed {
        List<String[]> friends;
        List<Remark> remarks;
        List<Request> requests;
        List<Group> groups;
        Map<String, String> courses;
    }
}
