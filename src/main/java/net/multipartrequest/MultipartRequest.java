/*
 * Sends a multipart/form-data upload through Volley and delivers the reply body as a String. The
 * constructor adds the logged-in user's userId and token unless the caller set them. getBody
 * writes every text part, then every file part streamed from disk, then the closing boundary.
 * Parts keep their put order because both maps are LinkedHashMaps.
 */
package net.multipartrequest;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.UUID;

import base.TordarexAppProxy;
import model.User;

/**
 * A Volley request sending multipart/form-data (text and file parts); the reply body is the
 * result String. Like NetApi it adds the logged-in user's userId and token when not given.
 */
public class MultipartRequest extends Request<String> {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * Random per request, so the separator is unlikely to occur inside a part. getBodyContentType
     * and getBody both read this one field, keeping the header and body in step.
     */
    private final String boundary = "----baiyi" + UUID.randomUUID().toString().replace("-", "");
    private final MultipartRequestParams params;
    private final Response.Listener<String> listener;

    public MultipartRequest(int method, MultipartRequestParams params, String url,
                            Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        // A null params becomes an empty set so the user keys can still be added.
        this.params = params != null ? params : new MultipartRequestParams();
        this.listener = listener;
        User user = TordarexAppProxy.getInstance().getUser();
        if (user != null) {
            // Checking texts first lets a caller-given userId or token win. put skips null values,
            // so a user with a null token adds no token part.
            if (!this.params.texts.containsKey("userId")) {
                this.params.put("userId", user.getUserId());
            }
            if (!this.params.texts.containsKey("token")) {
                this.params.put("token", user.getToken());
            }
        }
        setShouldCache(false);
        // Sets a 30 s timeout with 0 retries, so a timeout fails at once instead of sending the
        // whole body again.
        setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1f));
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            for (Map.Entry<String, String> e : params.texts.entrySet()) {
                // Each text part is a boundary line, its name, a UTF-8 text type, a blank line,
                // then the value and CRLF.
                write(out, "--" + boundary + "\r\n"
                        + "Content-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n"
                        + "Content-Type: text/plain; charset=UTF-8\r\n\r\n"
                        + e.getValue() + "\r\n");
            }
            for (Map.Entry<String, File> e : params.files.entrySet()) {
                File file = e.getValue();
                write(out, "--" + boundary + "\r\n"
                        + "Content-Disposition: form-data; name=\"" + e.getKey() + "\"; filename=\""
                        + file.getName() + "\"\r\n"
                        + "Content-Type: application/octet-stream\r\n\r\n");
                // File bytes are copied in 8 KB chunks into the in-memory stream, so the whole
                // body is held in memory before sending.
                InputStream in = new FileInputStream(file);
                try {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                    }
                } finally {
                    in.close();
                }
                // CRLF ends the file content before the next boundary line.
                write(out, "\r\n");
            }
            // The boundary with a trailing "--" marks the end of the body.
            write(out, "--" + boundary + "--\r\n");
        } catch (IOException e) {
            // IOException is checked and getBody may only throw AuthFailureError, so a missing or
            // unreadable file is wrapped and the request fails.
            throw new AuthFailureError("cannot read the file to upload", e);
        }
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String s) throws IOException {
        out.write(s.getBytes(UTF8));
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // Uses the charset from the Content-Type header, or UTF-8 when it names none.
        String charset = HttpHeaderParser.parseCharset(response.headers, "UTF-8");
        return Response.success(new String(response.data, Charset.forName(charset)),
                HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        // Without a listener the reply is dropped.
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
