/*
 * Presents a popup that lets the user pay an existing order with either Alipay or WeChat Pay, then
 * reacts to the outcome. The constructor stores the order identifiers, inflates the layout and
 * wires two buttons: confirm reads the adapter's checked position and calls getSignedOrder, while
 * close opens the order details screen. getSignedOrder asks the server for a signed payment string
 * and hands it either to the Alipay SDK on a worker thread or to the WeChat API directly. Alipay
 * results come back through mHandler, whose success and failure dialogs end in gotoOrderDetails,
 * and the finish flag decides whether the host Activity is closed afterwards.
 */
package widgets;

import adapter.PaywayAdapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import base.Config;
import base.NetApi;

import com.alipay.sdk.app.PayTask;
import com.norrorix.byteacher.ui.order.OrderDetailsActivity;
import com.norrorix.byteacher.ui.order.model.PayResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import log.LogUtil;

import model.BaseModel;

import net.NetError;
import net.netapi.BaseNetApi;

import org.json.JSONObject;

import utils.IdUtils;
import utils.ToastUtil;

import widgets.dialog.AppDialog;
import widgets.dialog.BaseDialog;
import widgets.dialog.DialogCreator;
import widgets.dialog.LoadDialog;

public class PaywayPopupWindow extends PopupWindow {
    private View mMenuView;
    private TextView titleTextView;
    private ListView shipwayListView;
    private TextView sureTextView;
    private ImageView closeImage;
    private Context context;

    private PayReq req;
    private IWXAPI msgApi;
    private PaywayAdapter adapter;
    /**
     * Only written in the WeChat branch and only used for logging; it is never cleared, so
     * repeated WeChat payments through the same popup keep appending to it.
     */
    private StringBuffer sb;
    private String orderId;
    private String orderType;
    private String orderSn;
    private String money;
    /**
     * When true, context is cast to Activity and finished after several outcomes (close button,
     * WeChat send or error, Alipay dialog confirmation), so the context passed in must then be an
     * Activity.
     */
    private boolean finish;

    /**
     * money is shown in the title as given and sent unchanged as payMoney, so any formatting must
     * be done by the caller.
     */
    public PaywayPopupWindow(final Context context,String money, String orderId, String orderType, String orderSn, boolean finish) {
        super(context);

        this.context = context;
        this.orderId = orderId;
        this.orderType = orderType;
        this.orderSn = orderSn;
        this.money = money;
        this.finish = finish;
        SharedPreferences sharedPreferences=context.getSharedPreferences("orderInfo",Context.MODE_PRIVATE);


        // commit writes synchronously, so orderId and orderType are stored in the "orderInfo"
        // preferences before the popup is built, replacing any earlier order's values.
        SharedPreferences.Editor editor=sharedPreferences.edit();
        editor.putString("orderId",orderId);
        editor.putString("orderType",orderType);
        editor.commit();


        LogUtil.e("WXPayEntryActivity执行了***"+sharedPreferences.getString("orderId",""));
        LogUtil.e("WXPayEntryActivity执行了***"+sharedPreferences.getString("orderType",""));
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(IdUtils.getLayoutId("tordarex_payway_popdialog", context), null);

        titleTextView = (TextView) mMenuView.findViewById(IdUtils.getId("title_tv", context));
        titleTextView.setText("支付金额￥" + money);
        shipwayListView = (ListView) mMenuView.findViewById(IdUtils.getId("lv_shipway", context));
        sureTextView = (TextView) mMenuView.findViewById(IdUtils.getId("sure_payway_tv", context));
        closeImage = (ImageView) mMenuView.findViewById(IdUtils.getId("iv_money_close_img", context));

        // The list order fixes the positions: index 0 is the Alipay entry and index 1 the WeChat
        // entry, and getSignedOrder maps 0 to "aliPay" and every other value to "weChat", so
        // reordering this list changes which payment runs.
        List<String> list = new ArrayList<String>();
        list.add("支付宝");
        list.add("微信支付");

        req = new PayReq();
        // One WeChat API object serves the whole popup; it is registered here with a fixed id and
        // registered again in the WeChat branch with the appid returned by the server.
        msgApi = WXAPIFactory.createWXAPI(context, null);

        msgApi.registerApp("YOUR_WECHAT_APP_ID");

        sb = new StringBuffer();

        adapter = new PaywayAdapter(context, list);
        shipwayListView.setAdapter(adapter);

        //确定支付
        sureTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Scans the adapter's state map for a true entry; if several are true the last one
                // the iterator visits wins, and choosed stays false when the map is empty or all
                // false, so the default position 0 is never used alone.
                boolean choosed = false;
                int position = 0;
                Map<Integer, Boolean> states = getAdapter().getStates();
                Iterator<Integer> iterator = states.keySet().iterator();
                while (iterator.hasNext()) {
                    Integer key = iterator.next();
                    if(states.get(key)){
                        position = key;
                        choosed = true;
                    }
                }
                if (choosed) {
                    // The request runs asynchronously, so the popup is dismissed at once while the
                    // loading dialog stays up until the network callback.
                    getSignedOrder(position);
                    dismiss();
                } else {
                    AppDialog dialog = DialogCreator.createDialog(context,
                            null, "请选择支付方式", "确定");
                    if (dialog != null) {
                        dialog.setOnButtonClickListener(new BaseDialog.ButtonClickListener() {
                            @Override
                            public void onButtonClick(int button_id) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                }
            }
        });
        // Closing opens the order details even though no payment was attempted, then finishes the
        // host Activity only when finish is set.
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                dismiss();
                Intent intent = new Intent(context, OrderDetailsActivity.class);
                intent.putExtra("orderId",orderId);
                intent.putExtra("orderType",orderType);
                context.startActivity(intent);
                if (finish) {
                    ((Activity) context).finish();
                }
            }
        });
        shipwayListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        setContentView(mMenuView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // Taps outside the popup do not dismiss it, leaving the close image and confirm button as
        // the ways out.
        setOutsideTouchable(false);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        setBackgroundDrawable(dw);

    }

    /**
     * The confirm listener reads the current selection through this getter.
     */
    public PaywayAdapter getAdapter() {
        return adapter;
    }

    /**
     * type is the chosen list position; for example type 1 sends type "weChat" together with
     * orderId, orderSn and payMoney to the signing endpoint.
     */
    private void getSignedOrder(final int type) {
        Map<String, String> map2 = new HashMap<String, String>();
        map2.put("orderId", orderId);
        map2.put("orderSn", orderSn);
        map2.put("type", type == 0 ? "aliPay" : "weChat");
        map2.put("payMoney", money);
        String url = Config.getSignedOrder();
        final LoadDialog dl = LoadDialog.show(context, "", false, null);
        NetApi.getInstance().request(context, url, map2, new BaseNetApi.OnNetCallback<String>() {
            @Override
            public void onSuccess(String result) {
                dl.dismiss();
                LogUtil.e("result=" + result, "");
                BaseModel<String> model = new Gson().fromJson(result, new TypeToken<BaseModel<String>>() {
                }.getType());
                // A code of 1 means the server signed the order and data holds the payment string,
                // an opaque string for Alipay or a JSON object for WeChat; any other code only
                // shows the server's message.
                if (model.getCode() == 1) {
                    final String payInfo = model.getData();
                    if (type == 0) {
                        // PayTask.pay blocks until the Alipay flow ends, so it runs on a new
                        // thread, and its raw result is posted to mHandler tagged with
                        // SDK_PAY_FLAG so the dialogs are shown on the handler's thread.
                        Runnable payRunnable = new Runnable() {
                            @Override
                            public void run() {
                                PayTask alipay = new PayTask((Activity) context);
                                String result = alipay.pay(payInfo,true);
                                Message msg = new Message();
                                msg.what = SDK_PAY_FLAG;
                                msg.obj = result;
                                mHandler.sendMessage(msg);
                            }
                        };
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    } else {
                        // The try mainly guards the JSON parsing below; a missing key throws, is
                        // logged, and finishes the host Activity when finish is set, with no
                        // message to the user.
                        try {
                            // The not-installed and unsupported dialogs cannot be cancelled, and
                            // their button opens the order details without finishing the Activity.
                            if (!msgApi.isWXAppInstalled()) {
                                AppDialog dialog = DialogCreator.createDialog(context,
                                        null, "抱歉，您尚未安装微信", "确定");
                                if (dialog != null) {
                                    dialog.setOnButtonClickListener(new BaseDialog.ButtonClickListener() {
                                        @Override
                                        public void onButtonClick(int button_id) {
                                            gotoOrderDetails();
                                            dialog.dismiss();
                                        }
                                    });
                                    dialog.setCancelable(false);
                                    dialog.show();
                                }
                            }
                            else if (!msgApi.isWXAppSupportAPI()) {
                                AppDialog dialog = DialogCreator.createDialog(context,
                                        null, "抱歉，当前版本微信不支持支付功能", "确定");
                                if (dialog != null) {
                                    dialog.setOnButtonClickListener(new BaseDialog.ButtonClickListener() {
                                        @Override
                                        public void onButtonClick(int button_id) {
                                            gotoOrderDetails();
                                            dialog.dismiss();
                                        }
                                    });
                                    dialog.setCancelable(false);
                                    dialog.show();
                                }
                            }else {
                                // payInfo must contain all seven keys; getString throws for any
                                // that is missing, which lands in the catch block before anything
                                // is sent.
                                JSONObject jsonObject = new JSONObject(payInfo);
                                String appid = jsonObject.getString("appid");
                                String noncestr = jsonObject.getString("noncestr");
                                String pkg = jsonObject.getString("package");
                                String partnerid = jsonObject.getString("partnerid");
                                String prepayid = jsonObject.getString("prepayid");
                                String sign = jsonObject.getString("sign");
                                String timestamp = jsonObject.getString("timestamp");
                                req.appId = appid;
                                req.partnerId = partnerid;
                                req.prepayId = prepayid;
                                req.packageValue = pkg;
                                req.nonceStr = noncestr;
                                req.timeStamp = timestamp;
                                req.sign = sign;
                                sb.append("sign\n" + req.sign + "\n");
                                LogUtil.e("orion", sb.toString());

                                // The request is sent with the server's appid, and the Activity is
                                // finished right after sendReq without waiting for WeChat's
                                // answer, which is not handled in this class.
                                msgApi.registerApp(appid);
                                msgApi.sendReq(req);
                                if (finish) {
                                    ((Activity) context).finish();
                                }
                            }

                        } catch (Exception e) {
                            LogUtil.e("err", e.getMessage());
                            e.printStackTrace();
                            if (finish) {
                                ((Activity) context).finish();
                            }
                        }
                    }
                } else {
                    ToastUtil.show(context, model.getMsg());
                }
            }

            @Override
            public void onFail(NetError error) {
                LogUtil.e("error=" + error.toString(), "");
                dl.dismiss();
                // Only errorCode 0 shows a toast; other failures just close the loading dialog
                // silently.
                if (error.errorCode == 0) {
                    ToastUtil.show(context, "数据加载失败，请稍后重试");
                }
            }
        });
    }
    /**
     * Tags messages from the Alipay worker thread so handleMessage can tell them apart from any
     * other message.
     */
    private static final int SDK_PAY_FLAG = 1;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult parses the raw Alipay result string, and its resultStatus alone
                    // decides which branch below runs.
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult(); // 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        final AppDialog dialog = DialogCreator.createDialog(context,
                                null, "支付成功！", "确定");
                        dialog.setCanceledOnTouchOutside(false);
                        if (dialog != null) {
                            dialog.setOnButtonClickListener(new BaseDialog.ButtonClickListener() {
                                @Override
                                public void onButtonClick(int button_id) {
                                    // Only button id 0 acts; any other id leaves the dialog open
                                    // and the Activity alive.
                                    if (button_id == 0) {
                                        gotoOrderDetails();
                                        dialog.dismiss();
                                        if (finish) {
                                            ((Activity) context).finish();
                                        }
                                    }
                                }
                            });
                        }
                        dialog.show();
                    } else {
                        // "8000"代表支付结果确认中
                        if (TextUtils.equals(resultStatus, "8000")) {
                            // The pending case only shows a toast: it neither opens the order
                            // details nor finishes the Activity, and the popup has already been
                            // dismissed.
                            Toast.makeText(context,
                                    "支付结果确认中",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            // 其他值视为支付失败
                            final AppDialog dialog = DialogCreator.createDialog(context,
                                    null, "支付失败！", "确定");
                            dialog.setCanceledOnTouchOutside(false);
                            if (dialog != null) {
                                dialog.setOnButtonClickListener(new BaseDialog.ButtonClickListener() {
                                    @Override
                                    public void onButtonClick(int button_id) {
                                        if (button_id == 0) {
                                            gotoOrderDetails();
                                            dialog.dismiss();
                                            if (finish) {
                                                ((Activity) context).finish();
                                            }
                                        }
                                    }
                                });
                            }
                            dialog.show();
                        }
                    }
                    break;
                }

                default:
                    break;
            }
        }
    };

    /**
     * Shared by the WeChat error dialogs and the Alipay outcome dialogs; it never finishes the
     * Activity itself, leaving that to each caller and the finish flag.
     */
    private void gotoOrderDetails() {
        Intent intent = new Intent(context, OrderDetailsActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("orderType", orderType);
        context.startActivity(intent);
    }

}
