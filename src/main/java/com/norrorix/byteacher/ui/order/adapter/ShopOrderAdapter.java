/*
 * Binds a list of shop orders to rows of an order list screen. Each row shows the order number, a
 * status label, a nested list of the order's products and up to two action buttons chosen by the
 * order's show-status code. getView reuses rows through the OrderHolder tag, re-applies the
 * per-status styling and re-attaches click listeners that close over that row's OrderInfo. Those
 * listeners choose an action by matching the button's current label: they open another activity,
 * show the payment popup, or confirm through a dialog and then call cancelOrder, deleteOrder or
 * confirmOrder. Those three post the orderId and, on a successful reply, change the shared order
 * list.
 */
package com.norrorix.byteacher.ui.order.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.Config;
import base.NetApi;

import com.tordarex.baiyilib.R;
import com.norrorix.byteacher.ui.order.CheckEMSActivity;
import com.norrorix.byteacher.ui.order.CommentOrderActivity;
import com.norrorix.byteacher.ui.order.MyOrderActivity;
import com.norrorix.byteacher.ui.order.OrderDetailsActivity;
import com.norrorix.byteacher.ui.order.model.OrderInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import log.LogUtil;

import model.BaseModel;
import model.EmptyInfo;

import net.NetError;
import net.netapi.BaseNetApi;

import utils.IdUtils;
import utils.NoScrollListView;
import utils.ToastUtil;

import widgets.PaywayPopupWindow;
import widgets.dialog.AppDialog;
import widgets.dialog.BaseDialog;
import widgets.dialog.DialogCreator;
import widgets.dialog.LoadDialog;

public class ShopOrderAdapter extends BaseAdapter {

    /**
     * Used for inflation, resources, dialogs and network calls. The pay, review, cancel and
     * confirm paths also cast it to MyOrderActivity, so those paths need the adapter to be created
     * with that activity.
     */
    private Context mContext ;
    /**
     * Held by reference, not copied. deleteOrder removes one entry from it, while cancelOrder and
     * confirmOrder clear it before asking the activity to reload, so the caller sees these changes
     * in its own list.
     */
    private List<OrderInfo> list ;
    /**
     * Replaced with a new popup on every pay click, so only the most recently opened popup is kept
     * here.
     */
    private PaywayPopupWindow paywayPop ;
    public ShopOrderAdapter(Context mContext, List<OrderInfo> list) {
        this.mContext = mContext ;
        this.list = list ;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when deleteOrder removes an earlier entry.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final OrderHolder mHolder ;
        // Only a freshly inflated row looks up its views. A recycled row gets the same views back
        // from the holder stored in its tag.
        if(convertView == null) {
            mHolder = new OrderHolder();
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.tordarex_shop_order_list_item,null);
            // View ids come from IdUtils by resource name string rather than from generated R.id
            // constants.
            mHolder.mNum = (TextView) convertView.findViewById(IdUtils.getId("tv_order_num",mContext));
            mHolder.mStatus = (TextView) convertView.findViewById(IdUtils.getId("tv_order_status",mContext));
            mHolder.mBtnFirst = (Button) convertView.findViewById(IdUtils.getId("btn_first",mContext));
            mHolder.mBtnLast = (Button) convertView.findViewById(IdUtils.getId("btn_last",mContext));
            mHolder.mProductList = (NoScrollListView) convertView.findViewById(IdUtils.getId("lv_order_product",mContext));
            mHolder.mBtnLayout = (LinearLayout) convertView.findViewById(IdUtils.getId("ll_button",mContext));
            convertView.setTag(mHolder);
        }else {
            mHolder = (OrderHolder) convertView.getTag();
        }


        final OrderInfo info = list.get(position);
        // A new product adapter is built on every bind, so a recycled row always shows the items
        // and order type of the order now at this position.
        MyOrderProductAdapter productAdapter = new MyOrderProductAdapter(mContext,info.getOrderItems(),info.getOrderType());
        mHolder.mProductList.setAdapter(productAdapter);
        // Reset to red on every bind because statuses 3 and 9 switch the label to green. Without
        // this reset, a recycled green row would keep green for a different status.
        mHolder.mStatus.setTextColor(mContext.getResources().getColor(IdUtils.getColorId("red",mContext)));
        mHolder.mStatus.setText(info.getShowStatusName());
        // Each status branch sets both buttons and the button row, because a recycled row keeps
        // whatever the previous order showed. Statuses 2 and 8 hide the whole button row.
        if("0".equals(info.getShowStatus())){
            mHolder.mBtnLayout.setVisibility(View.VISIBLE);
            setBtn(mHolder.mBtnFirst,R.drawable.tordarex_btn_order,"取消订单",R.color.black,View.VISIBLE);
            setBtn(mHolder.mBtnLast,R.drawable.tordarex_btn_unpress,"立即支付",R.color.white,View.VISIBLE);
        }else if("1".equals(info.getShowStatus()) || "6".equals(info.getShowStatus())){
            mHolder.mBtnLayout.setVisibility(View.VISIBLE);
            setBtn(mHolder.mBtnFirst,R.drawable.tordarex_btn_order,"删除订单",R.color.black,View.VISIBLE);
            mHolder.mBtnLast.setVisibility(View.GONE);
        }else if("2".equals(info.getShowStatus()) || "8".equals(info.getShowStatus())){
            mHolder.mBtnLayout.setVisibility(View.GONE);
        }else if("3".equals(info.getShowStatus()) || "5".equals(info.getShowStatus())
                || "10".equals(info.getShowStatus()) || "11".equals(info.getShowStatus())){
            // Of the four statuses sharing this branch, only 3 turns the label green; 5, 10 and 11
            // stay red.
            if("3".equals(info.getShowStatus())){
                mHolder.mStatus.setTextColor(mContext.getResources().getColor(IdUtils.getColorId("green",mContext)));
            }

            mHolder.mBtnLayout.setVisibility(View.VISIBLE);
            setBtn(mHolder.mBtnFirst,R.drawable.tordarex_btn_order,"查看物流",R.color.black,View.VISIBLE);
            setBtn(mHolder.mBtnLast,R.drawable.tordarex_btn_unpress,"确认收货",R.color.white,View.VISIBLE);
        } else if("7".equals(info.getShowStatus())){
            mHolder.mBtnLayout.setVisibility(View.VISIBLE);
            setBtn(mHolder.mBtnFirst,R.drawable.tordarex_btn_order,"查看物流",R.color.black,View.VISIBLE);
            setBtn(mHolder.mBtnLast,R.drawable.tordarex_btn_unpress,"评价",R.color.white,View.VISIBLE);
        } else if("9".equals(info.getShowStatus()) || "4".equals(info.getShowStatus())){
            // Only 9 turns green here. Both 9 and 4 give the second button the same neutral style
            // as the first, unlike the other branches where it uses the highlighted style.
            if("9".equals(info.getShowStatus())){
                mHolder.mStatus.setTextColor(mContext.getResources().getColor(IdUtils.getColorId("green",mContext)));
            }
            mHolder.mBtnLayout.setVisibility(View.VISIBLE);
            setBtn(mHolder.mBtnFirst,R.drawable.tordarex_btn_order,"查看物流",R.color.black,View.VISIBLE);
            setBtn(mHolder.mBtnLast,R.drawable.tordarex_btn_order,"删除订单",R.color.black,View.VISIBLE);
        }
        mHolder.mNum.setText(info.getOrderSn());
        final OrderHolder holder = mHolder ;
        // Listeners are set again on every bind so they capture this position's info instead of
        // the order a recycled row showed before. The action is picked by comparing the button
        // text with the exact literals passed to setBtn above, so a label changed in one place
        // must also be changed in the other.
        mHolder.mBtnFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // "取消订单" (cancel order) asks for confirmation first and calls cancelOrder only
                // from the dialog's right button.
                if("取消订单".equals(holder.mBtnFirst.getText())){
                    final AppDialog dialog = DialogCreator.createDialog(mContext, null,
                            "是否取消订单", "取消", "确定");
                    if (dialog != null) {
                        dialog.setOnButtonClickListener(new BaseDialog.ButtonClickListener() {
                            @Override
                            public void onButtonClick(int button_id) {
                                // The dialog reports 0 for its left "取消" button, which only closes
                                // it. Any other id counts as the right "确定" button: for example,
                                // id 1 runs the action and then dismisses the dialog.
                                if (button_id == 0) {
                                    //left button click

                                    dialog.dismiss();

                                } else {
                                    //right button click
                                    cancelOrder(info);
                                    dialog.dismiss();
                                }
                            }
                        });
                        dialog.show();
                    }

                }else if("删除订单".equals(holder.mBtnFirst.getText())){
                    final AppDialog dialog = DialogCreator.createDialog(mContext, null,
                            "是否删除订单", "取消", "确定");
                    if (dialog != null) {
                        dialog.setOnButtonClickListener(new BaseDialog.ButtonClickListener() {
                            @Override
                            public void onButtonClick(int button_id) {
                                if (button_id == 0) {
                                    //left button click

                                    dialog.dismiss();

                                } else {
                                    //right button click
                                    deleteOrder(info);
                                    dialog.dismiss();
                                }
                            }
                        });
                        dialog.show();
                    }
                }else if("查看物流".equals(holder.mBtnFirst.getText())){
                    // The logistics screen is keyed by the order serial number, not by orderId.
                    Intent intent = new Intent();
                    intent.setClass(mContext,CheckEMSActivity.class);
                    intent.putExtra("orderSn",info.getOrderSn());
                    mContext.startActivity(intent);
                }

            }
        });

        mHolder.mBtnLast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The last button's text is converted with toString() before comparing. The popup
                // receives the payable amount, orderId, order type and serial number, and is
                // anchored at the bottom centre of the activity's ll_main view.
                if("立即支付".equals(holder.mBtnLast.getText().toString())){
                    // build the popup for the clicked order each time
                    paywayPop = new PaywayPopupWindow(
                            mContext, info.getPayMoney(), info.getOrderId(),info.getOrderType(),info.getOrderSn(),false);
                    paywayPop.showAtLocation(
                            (View) ((MyOrderActivity) mContext).findViewById(IdUtils
                                    .getId("ll_main",mContext)), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }else if("确认收货".equals(holder.mBtnLast.getText().toString())){
                    final AppDialog dialog = DialogCreator.createDialog(mContext, null,
                            "是否确认收货", "取消", "确定");
                    if (dialog != null) {
                        dialog.setOnButtonClickListener(new BaseDialog.ButtonClickListener() {
                            @Override
                            public void onButtonClick(int button_id) {
                                if (button_id == 0) {
                                    //left button click

                                    dialog.dismiss();

                                } else {
                                    //right button click
                                   confirmOrder(info);
                                    dialog.dismiss();
                                }
                            }
                        });
                        dialog.show();
                    }
                }else if("评价".equals(holder.mBtnLast.getText().toString())){
                    Intent intent = new Intent();
                    intent.setClass(mContext,CommentOrderActivity.class);
                    Gson gson = new Gson();
                    // The order items travel as a single JSON string extra under "productList".
                    // The screen is started from MyOrderActivity with request code 10012, so its
                    // result returns to that activity rather than to this adapter.
                    String json = gson.toJson(info.getOrderItems());
                    intent.putExtra("productList",json);
                    intent.putExtra("orderId",info.getOrderId());
                    ((MyOrderActivity)mContext).startActivityForResult(intent,10012);
                }else if("删除订单".equals(holder.mBtnLast.getText())){
                    // Statuses 9 and 4 put "删除订单" (delete order) on the last button, so this
                    // branch repeats the first button's delete flow for that position.
                    final AppDialog dialog = DialogCreator.createDialog(mContext, null,
                            "是否删除订单", "取消", "确定");
                    if (dialog != null) {
                        dialog.setOnButtonClickListener(new BaseDialog.ButtonClickListener() {
                            @Override
                            public void onButtonClick(int button_id) {
                                if (button_id == 0) {
                                    //left button click

                                    dialog.dismiss();

                                } else {
                                    //right button click
                                    deleteOrder(info);
                                    dialog.dismiss();
                                }
                            }
                        });
                        dialog.show();
                    }
                }

            }
        });
        // Tapping any product row opens the details of the whole order. The clicked item position
        // is not passed on; only orderId and orderType are sent.
        mHolder.mProductList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(mContext,OrderDetailsActivity.class);
                intent.putExtra("orderId",info.getOrderId());
                intent.putExtra("orderType",info.getOrderType());
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    //取消订单
    private void cancelOrder(final OrderInfo order){
        // Sends only the orderId. A loading dialog stays up until the request either succeeds or
        // fails.
        String url = Config.cancelOrder();
        Map<String,String> params = new HashMap<>();
        params.put("orderId",order.getOrderId());
        final LoadDialog dialog = LoadDialog.show(mContext, "", false, null);
        NetApi.getInstance().request(mContext, url, params, new BaseNetApi.OnNetCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("result="+ result,"");
                Gson gson = new Gson();
                Type type = new TypeToken<BaseModel<EmptyInfo>>(){}.getType();
                // The reply is parsed as a BaseModel with an empty payload, and only isSuccess()
                // is read. A reply that parses but reports failure just closes the loading dialog,
                // with no toast.
                BaseModel<EmptyInfo> model = gson.fromJson(result,type);
                if(model.isSuccess()){
                    // On success the whole list is emptied, and updateView on the host activity is
                    // relied on to refill it with the order's new state.
                    list.clear();
                    ((MyOrderActivity)mContext).updateView();
                }
                dialog.dismiss();
            }

            @Override
            public void onFail(NetError error) {
                dialog.dismiss();
                LogUtil.e("tordarex-error",error.errorMessage);
                ToastUtil.show(mContext,"数据加载失败，请稍后重试");
            }
        });
    }

    //删除订单
    private void deleteOrder(final OrderInfo order){
        // Same request shape as cancelOrder, but a successful delete updates the list locally
        // instead of reloading it.
        String url = Config.deleteOrder();
        Map<String,String> params = new HashMap<>();
        params.put("orderId",order.getOrderId());
        final LoadDialog dialog = LoadDialog.show(mContext, "", false, null);
        NetApi.getInstance().request(mContext, url, params, new BaseNetApi.OnNetCallback<String>() {
            @Override
            public void onSuccess(String result) {
                dialog.dismiss();
                LogUtil.e("result="+ result,"");
                Gson gson = new Gson();
                Type type = new TypeToken<BaseModel<EmptyInfo>>(){}.getType();
                BaseModel<EmptyInfo> model = gson.fromJson(result,type);
                if(model.isSuccess()){
                    // Removes the OrderInfo captured when the row was bound. notifyDataSetChanged
                    // then redraws the list, shifting the rows below it up by one.
                    list.remove(order);
                    ShopOrderAdapter.this.notifyDataSetChanged();
                }

            }

            @Override
            public void onFail(NetError error) {
                dialog.dismiss();
                LogUtil.e("tordarex-error",error.errorMessage);
                ToastUtil.show(mContext,"数据加载失败，请稍后重试");
            }
        });
    }

    //确认收货
    private void confirmOrder(final OrderInfo order){
        // Confirms receipt of the order. It follows the same request-and-reload pattern as
        // cancelOrder, except that the loading dialog is dismissed before the reply is parsed.
        String url = Config.confirmOrder();
        Map<String,String> params = new HashMap<>();
        params.put("orderId",order.getOrderId());
        final LoadDialog dialog = LoadDialog.show(mContext, "", false, null);
        NetApi.getInstance().request(mContext, url, params, new BaseNetApi.OnNetCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("result="+ result,"");
                dialog.dismiss();
                Gson gson = new Gson();
                Type type = new TypeToken<BaseModel<EmptyInfo>>(){}.getType();
                BaseModel<EmptyInfo> model = gson.fromJson(result,type);
                if(model.isSuccess()){
                    list.clear();
                    ((MyOrderActivity)mContext).updateView();
                }
            }

            @Override
            public void onFail(NetError error) {
                dialog.dismiss();
                LogUtil.e("tordarex-error",error.errorMessage);
                ToastUtil.show(mContext,"数据加载失败，请稍后重试");
            }
        });
    }
    /**
     * textColor and drawableId are resource ids that are resolved through the context here.
     * Setting visibility in the same call lets each status branch fully restyle a recycled button.
     */
    private void setBtn(Button btn,int drawableId,String text,int textColor,int visiable){
        btn.setText(text);
        btn.setTextColor(mContext.getResources().getColor(textColor));
        btn.setBackground(mContext.getResources().getDrawable(drawableId));
        btn.setVisibility(visiable);
    }
/**
 * Caches a row's views once per inflated view; it is stored in and read back from the row's tag in
 * getView.
 */
final class OrderHolder{
    TextView mNum ;
    TextView mStatus ;
    NoScrollListView mProductList ;
    Button mBtnFirst ;
    Button mBtnLast ;
    LinearLayout mBtnLayout ;

}
}
