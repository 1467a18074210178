package request;

import android.content.Context;

import base.Config;
import base.NetApi;

import java.util.HashMap;
import java.util.Map;

import net.netapi.BaseNetApi;

/**
 * 登录请求: the reply is a BaseModel&lt;User&gt; JSON string.
 */
public class LoginRequest {

    /**
     * @param md5Password the password's MD5 hex (JPushMD5.getMD5)
     */
    public static void login(Context context, String phone, String md5Password,
                             BaseNetApi.OnNetCallback<String> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
        params.put("password", md5Password);
        params.put("clientType", Config.clientType + "");
        NetApi.getInstance().request(context, Config.BASE_URL + "user/login", params, callback);
    }
}
