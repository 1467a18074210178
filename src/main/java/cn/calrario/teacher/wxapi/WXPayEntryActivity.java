/*
 * Receives WeChat payment results and turns each one into a dialog that leads on to order details.
 * onCreate and onNewIntent both hand their intent to the IWXAPI with this activity as event
 * handler, so the SDK delivers the result to onResp. The dialog's button calls gotoOrderDetails,
 * which reads the order id and type from the "orderInfo" preferences, opens OrderDetailsActivity
 * with them and finishes this screen.
 */
package cn.calrario.teacher.wxapi;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.Config;
import com.norrorix.byteacher.ui.order.OrderDetailsActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import log.LogUtil;

import widgets.dialog.AppDialog;
import widgets.dialog.BaseDialog;
import widgets.dialog.DialogCreator;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

    private IWXAPI api;
    private String orderId;
    private String orderType;
    private BroadcastReceiver receiver;
    private TextView resulttv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty layout is enough, since the result is shown only through a dialog.
        setContentView(new LinearLayout(this));

        // The api must exist before handleIntent, and onNewIntent relies on this field being set
        // here.
        api = WXAPIFactory.createWXAPI(this, Config.APP_ID);
        api.handleIntent(getIntent(), this);
        LogUtil.e("WXPayEntryActivityonCreate执行了。。。","");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent returning the newest intent when this instance is reused
        // instead of recreated.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver!=null){
            unregisterReceiver(receiver);
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        LogUtil.e(TAG, new Object[]{"onPayFinish, errCode = " + resp.errCode +  ",mes"+resp.errStr});

        // Going by the dialog texts, 0 is success, -1 failure and -2 cancellation; any other code
        // shows nothing and leaves the activity open on its empty layout.
        switch (resp.errCode) {
            case 0:
                final AppDialog dialogSuccess = DialogCreator.createDialog(this, null, "支付成功", "确定");
                // If createDialog returns null, no dialog appears and order details are not opened
                // for this result.
                if (dialogSuccess != null) {
                    dialogSuccess.setOnButtonClickListener(new BaseDialog.ButtonClickListener() {
                        @Override
                        public void onButtonClick(int button_id) {
                            gotoOrderDetails();
                            dialogSuccess.dismiss();
                        }
                    });
                    // Not cancelable, so the button is the only way out and every shown dialog
                    // ends in gotoOrderDetails.
                    dialogSuccess.setCancelable(false);
                    dialogSuccess.show();
                }
                break;
            case -1:
                final AppDialog dialogFaile = DialogCreator.createDialog(this, null, "抱歉，支付失败，请重试", "确定");
                if (dialogFaile != null) {
                    dialogFaile.setOnButtonClickListener(new BaseDialog.ButtonClickListener() {
                        @Override
                        public void onButtonClick(int button_id) {
                            gotoOrderDetails();
                            dialogFaile.dismiss();
                        }
                    });
                    dialogFaile.setCancelable(false);
                    dialogFaile.show();
                }

                break;
            case -2:
                final AppDialog dialogCancel = DialogCreator.createDialog(this, null, "支付已取消", "确定");
                if (dialogCancel != null) {
                    dialogCancel.setOnButtonClickListener(new BaseDialog.ButtonClickListener() {
                        @Override
                        public void onButtonClick(int button_id) {
                            gotoOrderDetails();
                            dialogCancel.dismiss();
                        }
                    });
                    dialogCancel.setCancelable(false);
                    dialogCancel.show();
                }
                break;
        }
        LogUtil.e("WXPayEntryActivity执行了。。。", "");
    }

    /**
     * Reads the preferences on each call, so a missing key yields an empty string rather than a
     * stale field value. finish comes after startActivity so going back from order details does
     * not return to this screen.
     */
    private void gotoOrderDetails() {
        SharedPreferences preferences = getSharedPreferences("orderInfo", MODE_PRIVATE);
        orderId = preferences.getString("orderId", "");
        orderType = preferences.getString("orderType", "");
        LogUtil.e("WXPayEntryActivity***" + orderId + "***" + orderType, "");
        Intent intent = new Intent(this, OrderDetailsActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("orderType", orderType);
        startActivity(intent);
        finish();
    }
}
