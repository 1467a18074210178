/*
 * Lays out the products of one order as rows with picture, name, price, quantity and spec. It uses
 * the same row layout and display rules as the group-buy product adapter. The order type given at
 * construction selects a points price or a currency price.
 */
package com.norrorix.byteacher.ui.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrorix.byteacher.ui.order.model.MyOrderProductInfo;

import java.util.ArrayList;

import utils.IdUtils;
import utils.UILRequestManager;

public class MyOrderProductAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<MyOrderProductInfo> productInfoList;
	private boolean isDetails;
	/**
	 * Only "coscore" and "grcsore" switch the price to points; null or any other type gets the
	 * currency form.
	 */
	private String orderType;

	/**
	 * The list is kept by reference, so getCount and getView read the caller's current contents.
	 */
	public MyOrderProductAdapter(Context mContext, ArrayList<MyOrderProductInfo> productInfoList,String orderType) {
		super();
		this.mContext = mContext;
		this.productInfoList = productInfoList;
		this.orderType=orderType;
	}

	@Override
	public int getCount() {
		return productInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return productInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Inflates each row once and then reuses it through the tag. Every field is rewritten, so a
	 * recycled row carries nothing over from its earlier product.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(IdUtils.getLayoutId("tordarex_order_good_info", mContext), null);
			holder.img_order_good = (ImageView) convertView.findViewById(IdUtils.getId("img_order_good", mContext));
			holder.tv_order_good_name = (TextView) convertView.findViewById(IdUtils.getId("tv_order_good_name", mContext));
			holder.tv_order_good_price = (TextView) convertView.findViewById(IdUtils.getId("tv_order_good_price", mContext));
			holder.tv_order_good_num = (TextView) convertView.findViewById(IdUtils.getId("tv_order_good_num", mContext));
			holder.tv_oorder_good_spec = (TextView) convertView.findViewById(IdUtils.getId("tv_order_good_spec", mContext));
			holder.btn_refund = (Button) convertView.findViewById(IdUtils.getId("btn_refund", mContext));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final MyOrderProductInfo productinfo = productInfoList.get(position);
		
		UILRequestManager.displayImage(productinfo.getProductPic(), holder.img_order_good, IdUtils.getDrawableId("tordarex_order_product_null_icon", mContext));
		holder.tv_order_good_name.setText(productinfo.getProductName());
		// A null price falls back to 0, as in the group-buy adapter. Non-numeric text still throws.
		float price=0;
		if(productinfo.getProductPrice()!=null){
			price=Float.valueOf(productinfo.getProductPrice());
		}
		// Point-based orders show the price as points
		if("coscore".equals(orderType)|"grcsore".equals(orderType)){
			// The int cast drops the fraction, so "99.99" is shown as 99 followed by the points
			// label.
			holder.tv_order_good_price.setText((int)price+"积分");
		}else{
			// The unparsed string is shown, so the price keeps the server's formatting; a null price
			// shows "￥0".
			holder.tv_order_good_price.setText("￥" + (productinfo.getProductPrice() != null ? productinfo.getProductPrice() : "0"));
		}
		// Prefixes the quantity with "x", so a quantity of 2 shows as "x2".
		holder.tv_order_good_num.setText("x" + productinfo.getProductQuantity());
		holder.tv_oorder_good_spec.setText(productinfo.getProductSpec());
		// The refund button from the shared layout is hidden for every product.
		holder.btn_refund.setVisibility(View.GONE);
		return convertView;
	}

	/**
	 * Child views are found once per inflated row and reused on every later bind of that row.
	 */
	class ViewHolder {
		ImageView img_order_good;
		TextView tv_order_good_name;
		TextView tv_oorder_good_spec;
		TextView tv_order_good_num;
		TextView tv_order_good_price;
		Button btn_refund;
	}

}
