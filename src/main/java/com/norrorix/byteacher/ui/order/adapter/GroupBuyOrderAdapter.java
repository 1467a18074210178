/*
 * Binds a list of group-buy orders to rows. Each row shows the order number, a status label, a
 * nested list of that order's products and up to two action buttons chosen by the order's status
 * code. A button click dispatches on the button's current label: some labels open a confirmation
 * dialog and then send a cancel, delete or confirm-receipt request, and others open the payment,
 * logistics or review screens. The order list is the caller's own object, so success handlers
 * clear or shrink it in place. The pay, review, cancel and confirm paths cast the context to
 * MyGroupBuyOrderAcitivy, so the adapter must be created with that activity.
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

import com.norrorix.byteacher.ui.order.CheckEMSActivity;
import com.norrorix.byteacher.ui.order.CommentOrderActivity;
import com.norrorix.byteacher.ui.order.MyGroupBuyOrderAcitivy;
import com.norrorix.byteacher.ui.order.OrderDetailsActivity;
import com.norrorix.byteacher.ui.order.model.GroupBuyOrderInfo;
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
import widgets.TimeTextView;
import widgets.dialog.AppDialog;
import widgets.dialog.BaseDialog;
import widgets.dialog.DialogCreator;
import widgets.dialog.LoadDialog;

public class GroupBuyOrderAdapter extends BaseAdapter {
	private Context mContext;

	/**
	 * Holds the caller's list itself, not a copy. cancelOrder and confirmOrder clear it and
	 * deleteOrder removes from it, so the caller sees those changes.
	 */
	private List<GroupBuyOrderInfo> list;
	/**
	 * Keeps only the most recent payment popup; each tap on the pay button replaces it with a new
	 * one.
	 */
	private PaywayPopupWindow paywayPop;
	/**
	 * Passed, together with the remaining time, to the status view's countdown for orders with
	 * status "0".
	 */
	private long deviationDate;

	/**
	 * The list and deviationDate are stored as given, with no copy or check.
	 */
	public GroupBuyOrderAdapter(Context mContext, List<GroupBuyOrderInfo> list,long deviationDate) {
		super();
		this.mContext = mContext;
		this.list = list;
		this.deviationDate=deviationDate;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * The id is the row position, so ids shift when deleteOrder removes an entry.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Reuses the row and its OrderHolder when convertView is given, then rebinds every view and
	 * attaches new click listeners, so each listener acts on the order at this position.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final OrderHolder mHolder;
		if (convertView == null) {
			mHolder = new OrderHolder();
			LayoutInflater inflater = LayoutInflater.from(mContext);
			convertView = inflater.inflate(IdUtils.getLayoutId("tordarex_groupbuy_order_list_item", mContext), null);
			mHolder.mNum = (TextView) convertView.findViewById(IdUtils.getId("tv_order_num", mContext));
			mHolder.mStatus = (TimeTextView) convertView.findViewById(IdUtils.getId("tv_order_status", mContext));
			mHolder.mBtnFirst = (Button) convertView.findViewById(IdUtils.getId("btn_first", mContext));
			mHolder.mBtnLast = (Button) convertView.findViewById(IdUtils.getId("btn_last", mContext));
			mHolder.mProductList = (NoScrollListView) convertView.findViewById(IdUtils.getId("lv_order_product", mContext));
			mHolder.mBtnLayout = (LinearLayout) convertView.findViewById(IdUtils.getId("ll_button", mContext));
			// The holder is stored as the tag so that later binds of a recycled row skip the
			// findViewById lookups.
			convertView.setTag(mHolder);
		} else {
			mHolder = (OrderHolder) convertView.getTag();
		}

		final GroupBuyOrderInfo info = list.get(position);
		// A fresh product adapter is built on every bind, so the nested list shows this order's
		// items even in a recycled row.
		GroupBuyOrderProductAdatper productAdapter = new GroupBuyOrderProductAdatper(mContext, info.getOrderItems(), info.getOrderType());
		mHolder.mProductList.setAdapter(productAdapter);
		mHolder.mNum.setText(info.getOrderSn());

		// Reset to red on each bind because statuses "3" and "9" turn the label green, and a
		// recycled row would otherwise keep that colour.
		mHolder.mStatus.setTextColor(mContext.getResources().getColor(IdUtils.getColorId("red", mContext)));
		mHolder.mStatus.setText(info.getShowStatusName());
		// The buttons shown depend on the order's status code
		if ("0".equals(info.getShowStatus())) {
			// Only status "0" starts the countdown. Long.valueOf throws NumberFormatException if
			// the remaining time is null or is not an integer string.
			mHolder.mStatus.setData(Long.valueOf(info.getRemainTime()),deviationDate);
			mHolder.mBtnLayout.setVisibility(View.VISIBLE);
			mHolder.mBtnFirst.setVisibility(View.VISIBLE);
			mHolder.mBtnLast.setVisibility(View.VISIBLE);
			mHolder.mBtnFirst.setText("取消订单");
			mHolder.mBtnLast.setText("立即支付");
		}else if("1".equals(info.getShowStatus())||"6".equals(info.getShowStatus())){
			mHolder.mBtnLayout.setVisibility(View.VISIBLE);
			mHolder.mBtnFirst.setVisibility(View.VISIBLE);
			mHolder.mBtnFirst.setText("删除订单");
			mHolder.mBtnLast.setVisibility(View.GONE);
		}else if("2".equals(info.getShowStatus())){
			// Status "2", like "8" below, hides the whole button row.
			mHolder.mBtnLayout.setVisibility(View.GONE);
		}else if("3".equals(info.getShowStatus())||"5".equals(info.getShowStatus())|"10".equals(info.getShowStatus())|"11".equals(info.getShowStatus())){
			if("3".equals(info.getShowStatus())){
				mHolder.mStatus.setTextColor(mContext.getResources().getColor(IdUtils.getColorId("green", mContext)));
			}
			mHolder.mBtnLayout.setVisibility(View.VISIBLE);
			mHolder.mBtnFirst.setVisibility(View.VISIBLE);
			mHolder.mBtnLast.setVisibility(View.VISIBLE);
			mHolder.mBtnFirst.setText("查看物流");
			mHolder.mBtnLast.setText("确认收货");
		}else if("7".equals(info.getShowStatus())){
			mHolder.mBtnLayout.setVisibility(View.VISIBLE);
			mHolder.mBtnFirst.setVisibility(View.VISIBLE);
			mHolder.mBtnLast.setVisibility(View.VISIBLE);
			mHolder.mBtnFirst.setText("查看物流");
			mHolder.mBtnLast.setText("评价");
		}else if("8".equals(info.getShowStatus())){
			mHolder.mBtnLayout.setVisibility(View.GONE);
		}else if("9".equals(info.getShowStatus())||"4".equals(info.getShowStatus())){
			if("9".equals(info.getShowStatus())){
				mHolder.mStatus.setTextColor(mContext.getResources().getColor(IdUtils.getColorId("green", mContext)));
			}
			mHolder.mBtnLayout.setVisibility(View.VISIBLE);
			mHolder.mBtnFirst.setText("删除订单");
			mHolder.mBtnFirst.setVisibility(View.VISIBLE);
			mHolder.mBtnLast.setVisibility(View.GONE);
		}
		// The listeners read the labels through this holder at click time, so they react to
		// whatever text this bind set.
		final OrderHolder holder=mHolder;
		
		mHolder.mBtnFirst.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The label text doubles as the action selector, so any change to a button label
				// in the status branches above must be matched here and in the second button's
				// handler.
				if ("取消订单".equals(holder.mBtnFirst.getText())) {
					final AppDialog dialog = DialogCreator.createDialog(mContext, null, "是否取消订单", "取消", "确定");
					if (dialog != null) {
						dialog.setOnButtonClickListener(new BaseDialog.ButtonClickListener() {

							@Override
							public void onButtonClick(int button_id) {
								// Button id 0 only closes the dialog. Any other id sends the
								// request first and then closes the dialog.
								if (button_id == 0) {
									dialog.dismiss();
								} else {

									cancelOrder(info);
									dialog.dismiss();
								}
							}
						});
						dialog.show();
					}

				}else if("删除订单".equals(holder.mBtnFirst.getText())){
					final AppDialog dialog = DialogCreator.createDialog(mContext, null, "是否删除订单", "取消", "确定");
					if (dialog != null) {
						dialog.setOnButtonClickListener(new BaseDialog.ButtonClickListener() {

							@Override
							public void onButtonClick(int button_id) {
								if (button_id == 0) {
									dialog.dismiss();
								} else {
									deleteOrder(info);
									dialog.dismiss();
								}
							}
						});
						dialog.show();
					}
					
				}else if("查看物流".equals(holder.mBtnFirst.getText())){
					// Opens the logistics screen keyed by order number rather than by order id.
					Intent intent=new Intent();
					intent.setClass(mContext, CheckEMSActivity.class);
					intent.putExtra("orderSn", info.getOrderSn());
					mContext.startActivity(intent);
					
				}
			}
		});
		
		mHolder.mBtnLast.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				if ("立即支付".equals(holder.mBtnLast.getText().toString())) {
					   
					// Opens the payment popup with the order's amount, id, type and number,
					// anchored at the bottom centre of the activity's ll_main view.
					paywayPop=new PaywayPopupWindow(mContext,info.getPayMoney(),info.getOrderId(),info.getOrderType(),info.getOrderSn(),false);
					// The cast requires the context to be MyGroupBuyOrderAcitivy; any other
					// context throws ClassCastException here.
					paywayPop.showAtLocation((View) ((MyGroupBuyOrderAcitivy)mContext).findViewById(IdUtils.getId("ll_main", mContext)), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}else if("确认收货".equals(holder.mBtnLast.getText().toString())){
					final AppDialog dialog = DialogCreator.createDialog(mContext, null, "是否确认收货", "取消", "确定");
					if (dialog != null) {
						dialog.setOnButtonClickListener(new BaseDialog.ButtonClickListener() {

							@Override
							public void onButtonClick(int button_id) {
								if (button_id == 0) {
									dialog.dismiss();
								} else {

									confirmOrder(info);
									dialog.dismiss();
								}
							}
						});
						dialog.show();
					}
					
				}else if("评价".equals(holder.mBtnLast.getText().toString())){
					// Starts the review screen for a result with request code 10012, which the
					// hosting activity's result handling has to match.
					Intent intent=new Intent();
					intent.setClass(mContext, CommentOrderActivity.class);
					Gson gson=new Gson();
					// The order items are passed as one Gson JSON string in the productList extra,
					// alongside the order id.
					String productToString=gson.toJson(info.getOrderItems());
					intent.putExtra("productList", productToString);
					intent.putExtra("orderId", info.getOrderId());
					((MyGroupBuyOrderAcitivy)mContext).startActivityForResult(intent, 10012);
					
				}
			}
		});
		
		// Tapping any product row opens the details of the whole order; the tapped position is not
		// used.
		mHolder.mProductList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent=new Intent();
				intent.setClass(mContext, OrderDetailsActivity.class);
				intent.putExtra("orderId", info.getOrderId());
				intent.putExtra("orderType", info.getOrderType());
				mContext.startActivity(intent);
				}
		});
		return convertView;
	}

	/**
	 * Caches a row's child views so getView looks them up only once per inflated row.
	 */
	final class OrderHolder {
		TextView mNum;
		TimeTextView mStatus;
		Button mBtnFirst;
		Button mBtnLast;
		NoScrollListView mProductList;
		LinearLayout mBtnLayout;
	}
	
	
	//取消订单
	private void cancelOrder(final GroupBuyOrderInfo order) {
		
		// Sends only the order id to the cancel endpoint while a loading dialog is shown.
		String url = Config.cancelOrder();
		Map<String, String> params = new HashMap<String, String>();
		params.put("orderId", order.getOrderId());
		final LoadDialog dialog = LoadDialog.show(mContext, "", false, null);
		NetApi.getInstance().request(mContext, url, params, new BaseNetApi.OnNetCallback<String>() {

			@Override
			public void onSuccess(String result) {
				LogUtil.e("result=" + result, "");
				
				Gson gson=new Gson();
				Type type=new TypeToken<BaseModel<EmptyInfo>>() {		}.getType();
				BaseModel<EmptyInfo> model=gson.fromJson(result, type);
				// On success the whole list is cleared rather than one entry being updated, and
				// the hosting activity's updateView is then called. A response that is not
				// successful only closes the dialog.
				if(model.isSuccess()){
					list.clear();
					((MyGroupBuyOrderAcitivy)mContext).updateView();
				}
				dialog.dismiss();
			}

			@Override
			public void onFail(NetError error) {
				// A network failure closes the dialog, logs the error and shows the same generic
				// load-failure toast used by the other two requests.
				dialog.dismiss();
				LogUtil.e("tordarex-error", error.errorMessage);
				ToastUtil.show(mContext, "数据加载失败，请稍后重试");
			}
		});
	}
	
	//删除订单
	
	private void deleteOrder(final GroupBuyOrderInfo order){
		// Builds the same request as cancelOrder, but against the delete endpoint.
		String url = Config.deleteOrder();
		Map<String, String> params = new HashMap<String, String>();
		params.put("orderId", order.getOrderId());
		final LoadDialog dialog = LoadDialog.show(mContext, "", false, null);
		NetApi.getInstance().request(mContext, url, params, new BaseNetApi.OnNetCallback<String>() {
			
			@Override
			public void onSuccess(String result) {
				dialog.dismiss();
				LogUtil.e("result=" + result, "");
				Gson gson=new Gson();
				Type type=new TypeToken<BaseModel<EmptyInfo>>() {		}.getType();
				BaseModel<EmptyInfo> model=gson.fromJson(result,type);
				if(model.isSuccess()){
					// Deletion removes only this order, matched by equals, and redraws locally.
					// There is no list clear and no updateView call, unlike cancel and confirm.
					list.remove(order);
					GroupBuyOrderAdapter.this.notifyDataSetChanged();
				}
			}
			
			@Override
			public void onFail(NetError error) {
				dialog.dismiss();
				LogUtil.e("tordarex-error", error.errorMessage);
				ToastUtil.show(mContext, "数据加载失败，请稍后重试");
			}
		});
		
	}
	
	//确认收货
	private void confirmOrder(final GroupBuyOrderInfo order){
		// Builds the same request as cancelOrder, against the confirm-receipt endpoint.
		String url = Config.confirmOrder();
		Map<String, String> params = new HashMap<String, String>();
		params.put("orderId", order.getOrderId());
		final LoadDialog dialog = LoadDialog.show(mContext, "", false, null);
		NetApi.getInstance().request(mContext, url, params, new BaseNetApi.OnNetCallback<String>() {
			
			@Override
			public void onSuccess(String result) {
				LogUtil.e("result=" + result, "");
				dialog.dismiss();
				Gson gson=new Gson();
				Type type=new TypeToken<BaseModel<EmptyInfo>>() {		}.getType();
				BaseModel<EmptyInfo> model=gson.fromJson(result, type);
				// Success is handled as in cancelOrder: the list is emptied and the hosting
				// activity's updateView runs. Here, though, the loading dialog closes before the
				// response is parsed.
				if(model.isSuccess()){
					list.clear();
					((MyGroupBuyOrderAcitivy)mContext).updateView();
				}
			}
			
			@Override
			public void onFail(NetError error) {
				dialog.dismiss();
				LogUtil.e("tordarex-error", error.errorMessage);
				ToastUtil.show(mContext, "数据加载失败，请稍后重试");
			}
		});
		
		
	}

}
