/*
 * Carries a network failure as an exception, with a status code and message copied from a Volley
 * error.
 */
package net;

import com.android.volley.VolleyError;

/**
 * net访问的异常反馈实体(将volleyerror转换成自己的error)
 */
public class NetError extends Exception {
    public int errorCode;
    public String errorMessage;

    /**
     * errorCode keeps its previous value, 0 on a new instance, when Volley got no HTTP response.
     */
    public void transferVolleyError(VolleyError ve) {
        if (ve.networkResponse != null) {
            this.errorCode = ve.networkResponse.statusCode;
        }
        this.errorMessage = ve.toString();
    }

    @Override
    public String toString() {
        return "NetError [errorCode=" + errorCode + ", errorMessage=" + errorMessage + "]";
    }
}
