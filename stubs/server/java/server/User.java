// Replacement server for the app's backend (stand-in, tests and the start command only).
// User: one account of the server's state, read from seed/account.json; toJson() is what login sends.
package server;

import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

public final class User {
    public String userId;
    public String userName;
    public String phone;
    /** The raw password (the app sends its MD5 at login, the raw text when registering or changing it). */
    public String password;
    /** 1 = teacher, 2 = parent. */
    public int clientType;
    public String avatar;
    public String schoolName;
    public String schoolid;
    /** Kept as JSON objects so a seed may carry whatever fields the app's Kid / UserClass read. */
    public List<JsonObject> childrenList = new ArrayList<>();
    public List<JsonObject> classList = new ArrayList<>();
    public String firstLogin;
    public String roleValue;
    /** Profile (ProfileApi): birthday "yyyy-MM-dd" and the city's area code of the app's province list. */
    public String birthday;
    public String areaCode;
    /** The one valid token; a new login replaces it. */
    public String token;
    /** Points: the total, and one record per change, newest first (every area adds through addPoints). */
    public int score;
    public transient List<JsonObject> scoreRecords = new ArrayList<>();

    /** Adds (or, negative, takes) points and records why: type "1" earned, "2" spent. */
    public void addPoints(int delta, String scoreName) {
        score += delta;
        JsonObject r = new JsonObject();
        r.addProperty("type", delta >= 0 ? "1" : "2");
        r.addProperty("score", String.valueOf(Math.abs(delta)));
        r.addProperty("scoreName", scoreName);
        r.addProperty("updateDate", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        scoreRecords.add(0, r);
    }

    public boolean passwordMatches(String md5) {
        return md5 != null && md5.equalsIgnoreCase(md5(password));
    }

    /** The user as the app's model reads it: every field but the password. */
    public JsonObject toJson() {
        JsonObject o = Reply.GSON.toJsonTree(this).getAsJsonObject();
        o.remove("password");
        return o;
    }

    /** Lower-case hex MD5 of the UTF-8 text. */
    public static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
