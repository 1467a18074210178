/*
 * Fills an order detail list with one row per product, showing its picture, name, price, quantity
 * and spec, plus either a refund button or a refund status label. The order type given at
 * construction decides whether prices read as points or yuan. When the button is tapped, the order
 * id and number go to RefundActivity together with the row's item id and quantity. That screen is
 * launched for a result from the host Activity, which handles the returned request code. Rows are
 * recycled through a ViewHolder stored in the view tag.
 */
package com.norrorix.byteacher.ui.order.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrorix.byteacher.ui.order.RefundActivity;
import com.norrorix.byteacher.ui.order.model.OrderDetailProductInfo;

import java.util.ArrayList;

import utils.IdUtils;
import utils.UILRequestManager;

public class OrderDetailProductInfoAdapter extends BaseAdapter {

    private ArrayList<OrderDetailProductInfo> productInfoList;
    /**
     * This is held as an Activity rather than a plain Context because the refund button needs
     * startActivityForResult.
     */
    private Activity mContext;
    /**
     * It is compared with the two points-order type strings to pick the price format, and any
     * other value, null included, gives the yuan format.
     */
    private String orderType;
    /**
     * This and orderId are not used for display and are only forwarded to RefundActivity.
     */
    private String orderSn;
    private String orderId;

    public OrderDetailProductInfoAdapter(Activity m, ArrayList<OrderDetailProductInfo> productInfoList, String orderType,
                                         String orderid, String ordersn) {
        this.mContext = m;
        this.productInfoList = productInfoList;
        this.orderType = orderType;
        this.orderId = orderid;
        this.orderSn = ordersn;
    }

    @Override
    public int getCount() {
        return productInfoList.size();
    }

    @Override
    public Object getItem(int pos) {
        return productInfoList.get(pos);
    }

    @Override
    public long getItemId(int id) {
        // The row position serves as the item id.
        return id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only new rows are inflated, and their views are looked up once and cached in the holder
        // for later binds.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(IdUtils.getLayoutId("tordarex_order_good_info", mContext),
                    null);
            holder.img_order_good = (ImageView) convertView
                    .findViewById(IdUtils.getId("img_order_good", mContext));
            holder.tv_order_good_name = (TextView) convertView.findViewById(IdUtils.getId("tv_order_good_name", mContext));
            holder.tv_order_good_price = (TextView) convertView.findViewById(IdUtils.getId("tv_order_good_price", mContext));
            holder.tv_order_good_num = (TextView) convertView.findViewById(IdUtils.getId("tv_order_good_num", mContext));
            holder.tv_oorder_good_spec = (TextView) convertView.findViewById(IdUtils.getId("tv_order_good_spec", mContext));
            holder.btn_refund = (Button) convertView.findViewById(IdUtils.getId("btn_refund", mContext));
            holder.tv_product_status = (TextView) convertView.findViewById(IdUtils.getId("tv_product_status", mContext));

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final OrderDetailProductInfo productinfo = productInfoList.get(position);
        UILRequestManager
                .displayImage(productinfo.getProductPic(), holder.img_order_good,
                        IdUtils.getDrawableId("tordarex_order_product_null_icon", mContext));
        holder.tv_order_good_name.setText(productinfo.getProductName());
        // Parsed for every order type but used only for points orders. A null price falls back
        // to 0; non-numeric text throws NumberFormatException.
        float price = 0;
        if (productinfo.getProductPrice() != null) {
            price = Float.valueOf(productinfo.getProductPrice());
        }
        // Points orders show the price truncated to a whole number, e.g. "12.9" becomes "12积分".
        // Other orders show the raw string behind a yuan sign, so "12.9" stays "￥12.9" (null "￥0").
        if ("coscore".equals(orderType) || "grcsore".equals(orderType)) {
            holder.tv_order_good_price.setText((int) price + "积分");
        } else {
            holder.tv_order_good_price.setText("￥" + (productinfo.getProductPrice() != null ? productinfo.getProductPrice() : "0"));
        }
        // The quantity is shown as given with an x prefix, so 3 shows as "x3", and the same value
        // is the count handed to RefundActivity.
        holder.tv_order_good_num.setText("x" + productinfo.getProductQuantity());
        holder.tv_oorder_good_spec.setText(productinfo.getProductSpecial());
        // Statuses 0 and 1 show the button and hide the status label, and 2 to 6 hide the button
        // and show a label. Any other status, null included, changes neither view, so the row
        // keeps the visibility and text from its layout or from the item it last showed.
        if ("0".equals(productinfo.getItemStatus())) {
            // 0-未申请
            holder.btn_refund.setVisibility(View.VISIBLE);
            holder.btn_refund.setText("退款");
            holder.tv_product_status.setVisibility(View.GONE);
        } else if ("1".equals(productinfo.getItemStatus())) {
            // 1-未申请
            holder.btn_refund.setVisibility(View.VISIBLE);
            holder.btn_refund.setText("退货");
            holder.tv_product_status.setVisibility(View.GONE);
        } else if ("2".equals(productinfo.getItemStatus())) {
            // 2-申请退款处理中
            holder.btn_refund.setVisibility(View.GONE);
            holder.tv_product_status.setText("退款中");
            holder.tv_product_status.setVisibility(View.VISIBLE);
        } else if ("3".equals(productinfo.getItemStatus())) {
            // 3-申请退货处理中
            holder.btn_refund.setVisibility(View.GONE);
            holder.tv_product_status.setText("退货中");
            holder.tv_product_status.setVisibility(View.VISIBLE);
        } else if ("4".equals(productinfo.getItemStatus())) {
            // 4-退款成功
            holder.btn_refund.setVisibility(View.GONE);
            holder.tv_product_status.setText("已退款");
            holder.tv_product_status.setVisibility(View.VISIBLE);
        } else if ("5".equals(productinfo.getItemStatus())) {
            // 5-退货成功
            holder.btn_refund.setVisibility(View.GONE);
            holder.tv_product_status.setText("已退货");
            holder.tv_product_status.setVisibility(View.VISIBLE);
        } else if ("6".equals(productinfo.getItemStatus())) {
            // 6-订单部分退货
            holder.btn_refund.setVisibility(View.GONE);
            holder.tv_product_status.setText("部分退货");
            holder.tv_product_status.setVisibility(View.VISIBLE);
        }


        // Each bind sets a new listener that replaces the one from the item this view showed
        // before, so a tap uses this row's productinfo.
        holder.btn_refund.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, RefundActivity.class);
                intent.putExtra("orderId", orderId);
                intent.putExtra("orderSn", orderSn);
                intent.putExtra("itemId", productinfo.getItemId());
                intent.putExtra("count", productinfo.getProductQuantity());
                // Status 1 sends type reship, and every other status, including 0, sends refund.
                if ("1".equals(productinfo.getItemStatus()))
                    intent.putExtra("type", "reship");
                else
                    intent.putExtra("type", "refund");
                // The host Activity receives the outcome in onActivityResult under request code
                // 10017.
                mContext.startActivityForResult(intent, 10017);
            }
        });
        return convertView;
    }

    final class ViewHolder {
        ImageView img_order_good;
        TextView tv_order_good_name;
        TextView tv_order_good_price;
        TextView tv_order_good_num;
        TextView tv_oorder_good_spec;
        Button btn_refund;
        TextView tv_product_status;// 退款退货状态
    }

}
