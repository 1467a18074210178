/*
 * Binds each product of an order-confirmation list into a recycled row whose child views are found
 * once and kept in a ViewHolder set as the row's tag. The order type string given to the
 * constructor decides whether the price is shown as a currency amount or as whole points, and
 * whether a struck-through market price is added. The attribute flag decides whether the
 * specification name is shown. The product list is held by reference, so callers change it in
 * place and then refresh the adapter.
 */
package adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import model.BuyProductinfo;

import utils.IdUtils;
import utils.StringUtils;
import utils.UILRequestManager;

public class ConfirmOrderGoodsAdapter extends BaseAdapter {
    private Context mContext;
    private List<BuyProductinfo> mList;
    private LayoutInflater inflater;
    private boolean hasAttr;
    private String orderType;

    public ConfirmOrderGoodsAdapter(Context mContext,
                                    List<BuyProductinfo> mList, String orderType, boolean isAttr) {
        this.mContext = mContext;
        this.mList = mList;
        this.orderType = orderType;
        this.hasAttr = isAttr;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int arg0) {
        return mList.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        // A row is inflated and its views are looked up only when there is no recycled view;
        // otherwise the holder stored in the tag is reused.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(IdUtils.getLayoutId(
                            "tordarex_product_confirm_order", mContext),
                    null);
            viewHolder.coinsTv = (TextView) convertView.findViewById(IdUtils
                    .getId("tv_pop_price", mContext));
            viewHolder.duihuanshuTv = (TextView) convertView
                    .findViewById(IdUtils.getId("tv_pop_buynum", mContext));
            viewHolder.nameTv = (TextView) convertView.findViewById(IdUtils
                    .getId("tv_pop_name", mContext));

            viewHolder.attrTv = (TextView) convertView.findViewById(IdUtils
                    .getId("tv_pop_attr", mContext));

            viewHolder.oldPrice = (TextView) convertView.findViewById(IdUtils
                    .getId("tv_old_price", mContext));

            viewHolder.goodsImage = (ImageView) convertView
                    .findViewById(IdUtils.getId("product_img_pop", mContext));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        BuyProductinfo productInfo = mList.get(position);

        viewHolder.nameTv.setText(new StringBuilder().append(
                productInfo.getGoodsName()).toString());

        // Only "cocash" and "grcash" show the raw price string after a currency sign. Every other
        // type, null included, takes the points branch.
        if ("cocash".equals(orderType) || "grcash".equals(orderType)) {
            viewHolder.coinsTv.setText("￥" + productInfo.getProductPrice());
        } else {
            // The price string is parsed as a float and then truncated toward zero, so "12.9" is
            // shown as "12积分". A non-numeric price makes Float.valueOf throw
            // NumberFormatException, and a null price throws NullPointerException.
            float p = Float.valueOf(productInfo.getProductPrice());

            viewHolder.coinsTv.setText(new StringBuilder().append((int) p)
                    .append("积分").toString());
        }

        viewHolder.duihuanshuTv.setText("×" + productInfo.getProductNum());

        // The specification is shown only when the attribute flag is on and the name differs from
        // the placeholder "请选择 ", trailing space included. Otherwise the text is cleared, so a
        // recycled row never keeps the previous product's specification.
        if (!StringUtils.equals("请选择 ", productInfo.getSpecificationName()) && hasAttr) {
            viewHolder.attrTv.setText(productInfo.getSpecificationName());
        } else {
            viewHolder.attrTv.setText("");
        }

        // The market price is added only for the "grcash" and "grcsore" order types.
        if ("grcash".equals(orderType) || "grcsore".equals(orderType)) {

            viewHolder.oldPrice.setText("￥" + productInfo.getMarketPrice());

            // setFlags replaces the paint's whole flag set with strike-through plus anti-alias; it
            // does not add to the flags already there.
            viewHolder.oldPrice
                    .getPaint()
                    .setFlags(
                            Paint.STRIKE_THRU_TEXT_FLAG
                                    | Paint.ANTI_ALIAS_FLAG);

            viewHolder.oldPrice.getPaint().setAntiAlias(true);
        } else {
            viewHolder.oldPrice.setVisibility(View.INVISIBLE);
        }
        // The product image is loaded asynchronously into the row's image view on every bind.
        UILRequestManager.displayImage(productInfo.getProductImg(),
                viewHolder.goodsImage);
        return convertView;
    }

    class ViewHolder {
        TextView nameTv;
        TextView coinsTv;
        TextView duihuanshuTv;
        TextView attrTv;
        TextView oldPrice;
        ImageView goodsImage;
    }
}
