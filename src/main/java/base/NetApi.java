package base;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import model.User;
import net.NetError;
import net.netapi.BaseNetApi;

/**
 * The app's requests through Volley. request() POSTs form params, requestNoParam() GETs a full URL.
 * Replies come on the main thread: the body as a String to onSuccess, a failure as a NetError to onFail.
 */
public class NetApi extends BaseNetApi {
    private static NetApi netApi;
    private RequestQueue queue;

    public static NetApi getInstance() {
        if (netApi == null) {
            netApi = new NetApi();
        }
        return netApi;
    }

    private NetApi() {
    }

    public void request(Context ctx, String url, OnNetCallback<String> callback) {
        request(ctx, url, null, null, callback);
    }

    public void request(Context ctx, String url, Map<String, String> params, OnNetCallback<String> callback) {
        request(ctx, url, null, params, callback);
    }

    /**
     * POST of the params (either map may be null). The logged-in user's userId and token are
     * added when the params lack them, so the server knows the user.
     */
    public void request(Context ctx, String url, Map<String, String> headers, Map<String, String> params,
                        OnNetCallback<String> callback) {
        Map<String, String> form = new HashMap<>();
        if (params != null) {
            form.putAll(params);
        }
        User user = TordarexAppProxy.getInstance().getUser();
        if (user != null) {
            if (!form.containsKey("userId") && user.getUserId() != null) {
                form.put("userId", user.getUserId());
            }
            if (!form.containsKey("token") && user.getToken() != null) {
                form.put("token", user.getToken());
            }
        }
        send(ctx, new AppRequest(Request.Method.POST, url, headers, form, callback));
    }

    /** GET of a URL that already holds its query; params are not sent. */
    public void requestNoParam(Context ctx, String url, Map<String, String> params, OnNetCallback<String> callback) {
        send(ctx, new AppRequest(Request.Method.GET, url, null, null, callback));
    }

    private void send(Context ctx, AppRequest request) {
        if (queue == null) {
            Context app = ctx != null ? ctx.getApplicationContext() : TordarexAppProxy.getInstance().getApplication();
            queue = Volley.newRequestQueue(app);
        }
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1f));
        queue.add(request);
    }

    /** A Volley request whose body is read as UTF-8 unless the reply names another charset. */
    private static class AppRequest extends Request<String> {
        private final Map<String, String> headers;
        private final Map<String, String> params;
        private final OnNetCallback<String> callback;

        AppRequest(int method, String url, Map<String, String> headers, Map<String, String> params,
                   final OnNetCallback<String> callback) {
            super(method, url, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError ve) {
                    NetError error = new NetError();
                    error.transferVolleyError(ve);
                    if (callback != null) {
                        callback.onFail(error);
                    }
                }
            });
            this.headers = headers;
            this.params = params;
            this.callback = callback;
        }

        @Override
        public Map<String, String> getHeaders() {
            return headers != null ? headers : new HashMap<String, String>();
        }

        @Override
        protected Map<String, String> getParams() {
            // A param without a value is left out.
            Map<String, String> map = new HashMap<>();
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    if (e.getKey() != null && e.getValue() != null) {
                        map.put(e.getKey(), e.getValue());
                    }
                }
            }
            return map;
        }

        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {
            String charset = HttpHeaderParser.parseCharset(response.headers, "UTF-8");
            String body = new String(response.data, Charset.forName(charset));
            return Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
        }

        @Override
        protected void deliverResponse(String response) {
            if (callback != null) {
                callback.onSuccess(response);
            }
        }
    }
}
