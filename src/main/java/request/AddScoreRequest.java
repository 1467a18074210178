/*
 * Posts a score-adding request with the given sn under the key "scoreSn". On either outcome it
 * dismisses the optional dialog and, if asked, finishes the activity, and only success also sends
 * a local broadcast so receivers in the app process can refresh.
 */
package request;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import base.TordarexAppProxy;
import base.Config;
import base.NetApi;

import java.util.HashMap;
import java.util.Map;

import log.LogUtil;

import net.NetError;
import net.netapi.BaseNetApi;

import widgets.dialog.LoadDialog;

/**
 * 增加积分的请求
 */
public class AddScoreRequest {


    /**
     * 增加积分
     *
     * @param activity
     */
    public static void addScore(final Activity activity, String sn, final boolean needFinish, final LoadDialog dialog) {
        NetApi netApi = TordarexAppProxy.getInstance().getNetApi();
        String url = Config.createPoints();
        Map<String, String> params = new HashMap<String, String>();
        params.put("scoreSn", sn);
        // The callbacks run later and touch activity and dialog, so this anonymous callback holds
        // both until the request completes.
        netApi.request(activity, url, params, new BaseNetApi.OnNetCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                LogUtil.e("result=" + result, "");
                LocalBroadcastManager mLocalBroadcastManager = LocalBroadcastManager
                        .getInstance(activity);
                // LocalBroadcastManager delivers this only inside this app process, to receivers
                // registered with it for exactly this action string.
                Intent mIntent = new Intent("com.norrorix.byteacher.SCORE_CHANGED");
                mLocalBroadcastManager.sendBroadcast(mIntent);


                if (needFinish) {
                    activity.finish();
                }
            }

            @Override
            public void onFail(NetError error) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // Unlike success, failure sends no broadcast, so listeners see no change when the
                // request fails.
                if (needFinish) {
                    activity.finish();
                }
                LogUtil.e("error=" + error.toString(), "");
                int errorCode = error.errorCode;
            }
        });
    }

}
