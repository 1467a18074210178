// Replacement server for the app's backend (stand-in, tests and the start command only).
// Params: one request as the handlers see it: method, path, text params (query, form or multipart) and files.
package server;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Params {
    public final String method;
    /** The route: the path after /enet-web/api/v1/ (e.g. "user/login"), else the whole path. */
    public final String route;
    final Map<String, String> values = new LinkedHashMap<>();
    final Map<String, Upload> files = new LinkedHashMap<>();

    Params(String method, String route) {
        this.method = method;
        this.route = route;
    }

    /** The value, or null when absent. */
    public String get(String name) {
        return values.get(name);
    }

    public String get(String name, String fallback) {
        String v = values.get(name);
        return v == null || v.isEmpty() ? fallback : v;
    }

    public int getInt(String name, int fallback) {
        try {
            return Integer.parseInt(values.get(name).trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /** The value, refusing the request with "缺少参数 name" when it is absent or empty. */
    public String need(String name) {
        String v = values.get(name);
        if (v == null || v.isEmpty()) throw new Reply.Refused("缺少参数 " + name);
        return v;
    }

    public Upload file(String name) {
        return files.get(name);
    }

    /** All text params. */
    public Map<String, String> values() {
        return Collections.unmodifiableMap(values);
    }

    @Override
    public String toString() {
        return method + " " + route + " " + values + (files.isEmpty() ? "" : " files=" + files.keySet());
    }

    /** An uploaded file part, kept by the server and served back under path (relative to the root). */
    public static final class Upload {
        public final String fileName;
        public final String contentType;
        public final byte[] bytes;
        /** e.g. "upload/3/a.jpg": served at baseUrl()+path, and by path through the proxy setting. */
        public String path;

        Upload(String fileName, String contentType, byte[] bytes) {
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }
}
