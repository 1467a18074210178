// Replacement server for the app's backend (stand-in, tests and the start command only).
// ProfileApi: the profile area (seed/profile.json): SMS codes, register, passwords, personal info,
// avatar and file uploads, the about page, feedback, the headmaster mailbox, and the fixed-host
// /Parent/* paths of the code-entry screen (VerifyCodeActivity).
package server;

import com.google.gson.JsonObject;
import com.hyphenate.chat.EMServerApi;

import java.io.InputStream;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class ProfileApi implements ReplacementServer.Area {
    private ReplacementServer server;
    private State state;
    private final SecureRandom random = new SecureRandom();
    private About about;
    /** The code last sent to each phone, with what it was sent for ("register" or "forget"). */
    private final Map<String, Sms> sms = new LinkedHashMap<>();
    /** Code-entry screen sessions: sessionId -> phone. */
    private final Map<String, String> sessions = new LinkedHashMap<>();
    /** App feedback and headmaster letters, oldest first. */
    public final List<Letter> feedbacks = new ArrayList<>();
    public final List<Letter> mailbox = new ArrayList<>();

    @Override
    public void register(ReplacementServer server) {
        this.server = server;
        state = server.state();
        Seed seed = state.seed("profile", Seed.class);
        about = seed.about;
        for (Profile pr : seed.profiles) {
            User u = state.byPhone(pr.phone, null);
            if (u != null) {
                u.birthday = pr.birthday;
                u.areaCode = pr.areaCode;
            }
        }
        server.api("user/phoneCode", this::phoneCode);
        server.api("user/register", this::register);
        server.api("user/resetPassword", this::resetPassword);
        server.api("user/changePassword", this::changePassword);
        server.api("user/userInfo", this::userInfo);
        server.api("user/editUserInfo", this::editUserInfo);
        server.api("user/uploadImage", this::uploadImage);
        server.api("file/upload", this::upload);
        server.api("app/about", this::about);
        server.api("feedback/addFeedback", this::addFeedback);
        server.api("feedback/schoolFeedback", this::schoolFeedback);
        server.path("/Parent/registCode", this::parentCode);
        server.path("/Parent/register", this::parentRegister);
        server.path("/enet-web/static/about/", this::staticFile);
    }

    /** The code last sent to this phone (what the SMS would carry), or null. */
    public String smsCode(String phone) {
        Sms s = sms.get(phone);
        return s == null ? null : s.code;
    }

    /** Params phone, type "register" (phone must be new) or "forget" (phone must exist), clientType. */
    Reply phoneCode(Params p) {
        String phone = p.need("phone");
        String type = p.need("type");
        if (phone.length() != 11) return Reply.fail("手机号码不正确");
        int clientType = p.getInt("clientType", -1);
        User u = state.byPhone(phone, clientType < 0 ? null : clientType);
        if ("register".equals(type)) {
            if (u != null) return Reply.fail("该手机号已注册");
        } else if ("forget".equals(type)) {
            if (u == null) return Reply.fail("该手机号未注册");
        } else {
            return Reply.fail("验证码类型不正确");
        }
        send(phone, type);
        return Reply.ok("验证码已发送", null);
    }

    /** Params phone, password (raw), verifycode, nickName, clientType: a new account. */
    Reply register(Params p) {
        String phone = p.need("phone");
        int clientType = p.getInt("clientType", 2);
        if (state.byPhone(phone, clientType) != null) return Reply.fail("该手机号已注册");
        checkCode(phone, "register", p.get("verifycode"));
        create(phone, p.need("password"), p.need("nickName"), clientType);
        return Reply.ok("注册成功", null);
    }

    /** Params mobile, password (raw), verifycode, type (the client type): a new password. */
    Reply resetPassword(Params p) {
        String phone = p.need("mobile");
        int clientType = p.getInt("type", -1);
        User u = state.byPhone(phone, clientType < 0 ? null : clientType);
        if (u == null) return Reply.fail("该手机号未注册");
        String password = p.need("password");
        if (password.length() < 6) return Reply.fail("密码不能小于6位数");
        checkCode(phone, "forget", p.get("verifycode"));
        u.password = password;
        return Reply.ok("密码重置成功", null);
    }

    /** Params oldPassword, newPassword (raw) of the logged-in user. */
    Reply changePassword(Params p) {
        User u = server.requireUser(p);
        if (!p.need("oldPassword").equals(u.password)) return Reply.fail("原密码错误");
        String password = p.need("newPassword");
        if (password.length() < 6) return Reply.fail("密码不能小于6位数");
        u.password = password;
        return Reply.ok("修改成功", null);
    }

    /** The logged-in user's personal info (the app's UserInfo). */
    Reply userInfo(Params p) {
        User u = server.requireUser(p);
        JsonObject o = new JsonObject();
        o.addProperty("nickname", u.userName);
        o.addProperty("mobile", u.phone);
        o.addProperty("url", u.avatar);
        o.addProperty("schoolName", u.schoolName);
        o.addProperty("birthday", u.birthday);
        o.addProperty("areaCode", u.areaCode);
        return Reply.ok(o);
    }

    /** Params url (avatar path), birthday (yyyy-MM-dd), areaCode (6 digits), each optional. */
    Reply editUserInfo(Params p) {
        User u = server.requireUser(p);
        String birthday = p.get("birthday", null);
        String areaCode = p.get("areaCode", null);
        if (birthday != null && !birthday.matches("\\d{4}-\\d{2}-\\d{2}")) return Reply.fail("生日格式不正确");
        if (areaCode != null && !areaCode.matches("\\d{6}")) return Reply.fail("地区不正确");
        if (p.get("url", null) != null) u.avatar = p.get("url");
        if (birthday != null) u.birthday = birthday;
        if (areaCode != null) u.areaCode = areaCode;
        return Reply.ok("保存成功", null);
    }

    /** Multipart file part imageUrl: kept by the server; data is its path. */
    Reply uploadImage(Params p) {
        server.requireUser(p);
        Params.Upload up = p.file("imageUrl");
        if (up == null || up.bytes.length == 0) return Reply.fail("请选择图片");
        return Reply.ok("上传成功", up.path);
    }

    /** Multipart file part file (a notice's or a video's picture): code 200, message = its path. */
    Reply upload(Params p) {
        server.requireUser(p);
        Params.Upload up = p.file("file");
        if (up == null || up.bytes.length == 0) return Reply.fail("请选择文件");
        return Reply.coded(200, up.path, null);
    }

    /** The about page: picture (a full URL), text, intro video. */
    Reply about(Params p) {
        JsonObject o = new JsonObject();
        o.addProperty("picUrl", server.baseUrl() + about.picUrl);
        o.addProperty("aboutMsg", about.aboutMsg);
        o.addProperty("videoUrl", server.baseUrl() + about.videoUrl);
        return Reply.ok(o);
    }

    /** Params content, name, mobile: app feedback of the logged-in user. */
    Reply addFeedback(Params p) {
        User u = server.requireUser(p);
        String content = p.get("content", "").trim();
        if (content.isEmpty()) return Reply.fail("内容不能为空");
        feedbacks.add(new Letter(u.userId, p.get("name", u.userName), p.get("mobile", u.phone), null, content));
        return Reply.ok("反馈成功", null);
    }

    /** Params name, content, mobile, school: a letter to the headmaster of the user's (or a child's) school. */
    Reply schoolFeedback(Params p) {
        User u = server.requireUser(p);
        String content = p.get("content", "");
        if (content.trim().isEmpty()) return Reply.fail("请输入反馈内容");
        String school = p.get("school", "");
        boolean known = school.equals(u.schoolid);
        for (JsonObject kid : u.childrenList) {
            known |= kid.has("schoolId") && school.equals(kid.get("schoolId").getAsString());
        }
        if (!known) return Reply.fail("请选择学校");
        mailbox.add(new Letter(u.userId, p.get("name", u.userName), p.get("mobile", u.phone), school, content));
        return Reply.ok("提交成功，感谢您的来信", null);
    }

    /** /Parent/registCode, param phone: a register code for a new parent, and its session id. */
    Reply parentCode(Params p) {
        String phone = p.need("phone");
        if (state.byPhone(phone, 2) != null) return Reply.fail("该手机号已注册");
        send(phone, "register");
        String sessionId = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sessionId, phone);
        JsonObject o = new JsonObject();
        o.addProperty("code", 1);
        o.addProperty("message", "验证码已发送");
        o.addProperty("sessionId", sessionId);
        return Reply.json(o);
    }

    /**
     * /Parent/register, params phone, password, verifycode, sessionId, nickName: a new parent,
     * logged in; the reply is the user itself with code and message.
     */
    Reply parentRegister(Params p) {
        String phone = p.need("phone");
        if (state.byPhone(phone, 2) != null) return Reply.fail("该手机号已注册");
        if (!phone.equals(sessions.get(p.get("sessionId", "")))) return Reply.fail("请重新获取验证码");
        checkCode(phone, "register", p.get("verifycode"));
        sessions.remove(p.get("sessionId"));
        User u = create(phone, p.need("password"), p.need("nickName"), 2);
        state.newToken(u);
        JsonObject o = u.toJson();
        o.addProperty("code", 1);
        o.addProperty("message", "注册成功");
        return Reply.json(o);
    }

    /** The about page's picture (resources/static/about/). */
    Reply staticFile(Params p) throws Exception {
        String name = p.route.substring(p.route.lastIndexOf('/') + 1);
        try (InputStream in = ProfileApi.class.getResourceAsStream("/static/about/" + name)) {
            if (in == null) return Reply.notFound(p.route);
            return new Reply(200, name.endsWith(".png") ? "image/png" : "application/octet-stream", in.readAllBytes());
        }
    }

    private void send(String phone, String type) {
        Sms s = new Sms();
        s.type = type;
        s.code = String.format("%06d", random.nextInt(1000000));
        sms.put(phone, s);
    }

    /** Refuses a missing or wrong code; a right one is used up. */
    private void checkCode(String phone, String type, String code) {
        Sms s = sms.get(phone);
        if (code == null || code.isEmpty()) throw new Reply.Refused("请输入验证码");
        if (s == null || !s.type.equals(type) || !s.code.equals(code)) throw new Reply.Refused("验证码错误");
        sms.remove(phone);
    }

    private User create(String phone, String password, String name, int clientType) {
        if (password.length() < 6) throw new Reply.Refused("密码不能小于6位数");
        User u = new User();
        u.userId = UUID.randomUUID().toString();
        u.userName = name;
        u.phone = phone;
        u.password = password;
        u.clientType = clientType;
        u.avatar = "";
        u.schoolName = "";
        u.schoolid = "";
        u.firstLogin = "1";
        u.roleValue = clientType == 1 ? "teacher" : "parent";
        state.users.put(u.userId, u);
        EMServerApi.registerUser(ChatApi.chatName(u.userId), name);
        return u;
    }

    /** One feedback or headmaster letter. */
    public static final class Letter {
        public final String userId, name, mobile, school, content, time;

        Letter(String userId, String name, String mobile, String school, String content) {
            this.userId = userId;
            this.name = name;
            this.mobile = mobile;
            this.school = school;
            this.content = content;
            this.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        }
    }

    private static final class Sms {
        String type;
        String code;
    }

    private static final class About {
        String picUrl;
        String aboutMsg;
        String videoUrl;
    }

    private static final class Profile {
        String phone;
        String birthday;
        String areaCode;
    }

    private static final class Seed {
        About about;
        List<Profile> profiles = new ArrayList<>();
    }
}
