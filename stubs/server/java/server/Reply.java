// Replacement server for the app's backend (stand-in, tests and the start command only).
// Reply: one HTTP answer (status, content type, bytes), with the JSON forms the app's models read.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

public final class Reply {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    static final String JSON = "application/json;charset=UTF-8";

    final int status;
    final String type;
    final byte[] body;

    public Reply(int status, String type, byte[] body) {
        this.status = status;
        this.type = type;
        this.body = body;
    }

    /** {"code":1,"msg":msg,"message":msg,"data":data}: BaseModel reads msg, EmptyInfo/RequestMessage read message. */
    public static Reply ok(String msg, Object data) {
        return coded(1, msg, data);
    }

    public static Reply ok(Object data) {
        return ok("success", data);
    }

    /** A refusal the app shows: code 0 and the message. */
    public static Reply fail(String msg) {
        return coded(0, msg, null);
    }

    public static Reply coded(int code, String msg, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.addProperty("message", msg);
        o.add("data", GSON.toJsonTree(data));
        return json(o);
    }

    /** Any object as the whole JSON body (for replies whose model is not code/msg/data). */
    public static Reply json(Object whole) {
        return new Reply(200, JSON, GSON.toJson(whole).getBytes(StandardCharsets.UTF_8));
    }

    public static Reply text(String type, String text) {
        return new Reply(200, type + ";charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
    }

    public static Reply notFound(String path) {
        return new Reply(404, "text/plain;charset=UTF-8", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
    }

    /** Thrown anywhere inside a handler; the server answers it as {code, msg, message}. */
    public static class Refused extends RuntimeException {
        public final int code;

        public Refused(int code, String message) {
            super(message);
            this.code = code;
        }

        public Refused(String message) {
            this(0, message);
        }
    }
}
