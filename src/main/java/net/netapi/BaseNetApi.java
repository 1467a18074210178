package net.netapi;

import net.NetError;

/**
 * Base of the app's network access; holds the callback every request reports to.
 */
public class BaseNetApi {

    /** Reply of one request: the parsed result or the failure. */
    public interface OnNetCallback<T> {
        void onSuccess(T t);

        void onFail(NetError error);
    }
}
