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
    /** The one valid token; a new login replaces it. */
    public String token;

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
