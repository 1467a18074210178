// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi.WXAPIFactory): WeChat is not installed here, so nothing is paid.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {
    /**
     * What a WeChat app would answer a payment with: null means WeChat is not installed (the
     * default). Only a test class in this package sets it, e.g. 0 (paid) or -2 (cancelled).
     */
    static Integer payAnswer = null;

    private static final String EXTRA_ERR_CODE = "wx_resp_errcode";

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                return payAnswer != null;
            }

            @Override
            public boolean isWXAppSupportAPI() {
                return payAnswer != null;
            }

            /** WeChat takes the payment and returns its answer to <package>.wxapi.WXPayEntryActivity. */
            @Override
            public boolean sendReq(BaseReq req) {
                Integer answer = payAnswer;
                if (answer == null) {
                    return false;
                }
                Intent intent = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
                intent.putExtra(EXTRA_ERR_CODE, answer.intValue());
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                    return false;
                }
                BaseResp resp = new BaseResp();
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -1);
                resp.errStr = resp.errCode == 0 ? "" : "未支付";
                handler.onResp(resp);
                return true;
            }
        };
    }
}
