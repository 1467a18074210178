// Replacement server for the app's backend (stand-in, tests and the start command only).
// State: the in-memory data every area shares (the accounts and their tokens) and the seed loader.
// An area keeps its own data in its own class, read through seed("<area>", Type) from seed/<area>.json.
package server;

import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class State {
    /** Every account by userId, in seed order. */
    public final Map<String, User> users = new LinkedHashMap<>();

    State() {
        AccountSeed seed = seed("account", AccountSeed.class);
        for (User u : seed.users) users.put(u.userId, u);
    }

    /** Reads seed/<area>.json from the class path (stubs/server/resources) into the given type. */
    public <T> T seed(String area, Type type) {
        String name = "/seed/" + area + ".json";
        try (InputStream in = State.class.getResourceAsStream(name)) {
            if (in == null) throw new IllegalStateException("missing seed file " + name);
            return Reply.GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), type);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The account with this phone (and client type, when given), or null. */
    public User byPhone(String phone, Integer clientType) {
        for (User u : users.values()) {
            if (u.phone.equals(phone) && (clientType == null || u.clientType == clientType)) return u;
        }
        return null;
    }

    /** Gives the user a new token; the old one stops working (a login elsewhere). */
    public String newToken(User u) {
        u.token = UUID.randomUUID().toString().replace("-", "");
        return u.token;
    }

    /**
     * The user that the params userId + token name (the app's NetApi adds both once logged in).
     * A missing or unknown token, or one of another user, is refused with code 400403 "Token Error":
     * the app then shows its "logged in elsewhere" dialog.
     */
    public User requireUser(Params p) {
        String token = p.get("token");
        String userId = p.get("userId");
        if (token != null && !token.isEmpty()) {
            for (User u : users.values()) {
                if (token.equals(u.token) && (userId == null || userId.isEmpty() || userId.equals(u.userId))) return u;
            }
        }
        throw new Reply.Refused(400403, "Token Error");
    }

    static final class AccountSeed {
        List<User> users;
    }
}
