/*
 * Shows one order's details, fetched from the server by the order id passed in the intent, and
 * offers the actions allowed by the order's status. getData parses the reply into the info field,
 * fills the views and the shared product list, and calls setStatus, which sets the text of the two
 * action buttons. The click listeners pick the action by comparing each button's current text, so
 * setStatus must run before any click does something useful. Cancel, confirm and comment results
 * reload the page by clearing the list and calling getData again; delete closes the page instead.
 */
package com.norrorix.byteacher.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.BYEduBar;
import base.BaseActivity;
import base.Config;
import base.NetApi;

import com.tordarex.baiyilib.R;
import com.norrorix.byteacher.ui.order.adapter.OrderDetailProductInfoAdapter;
import com.norrorix.byteacher.ui.order.model.MyOrderProductInfo;
import com.norrorix.byteacher.ui.order.model.OrderDetailProductInfo;
import com.norrorix.byteacher.ui.order.model.OrderDetailsInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import log.LogUtil;

import model.BaseModel;
import model.EmptyInfo;

import net.NetError;
import net.netapi.BaseNetApi;

import utils.DateUtil;
import utils.IdUtils;
import utils.NoScrollListView;
import utils.ToastUtil;

import widgets.PaywayPopupWindow;
import widgets.dialog.AppDialog;
import widgets.dialog.BaseDialog;
import widgets.dialog.DialogCreator;
import widgets.dialog.LoadDialog;

/**
 * 订单详情页
 */
public class OrderDetailsActivity extends BaseActivity {
	private BYEduBar bar;
	private NoScrollListView listView;
	/**
	 * Backing list handed to every adapter getData creates; callers clear it before reloading so
	 * addAll does not append a second copy of the items.
	 */
	private ArrayList<OrderDetailProductInfo> list;
	private OrderDetailProductInfoAdapter adapter;
	/**
	 * Both come from intent extras in onCreate; orderType is never read from the server reply, so
	 * the pay-amount format and invoice row depend on what the caller passed.
	 */
	private String orderId,orderType;//订单ID
	/**
	 * Set only by a successful getData; the button listeners and the payment popup read it, so
	 * they rely on the data having loaded.
	 */
	private OrderDetailsInfo info;
	
	private TextView orderSn,mTime,mStatus,mName,mPhone,mAddress,mInvoice,mRemark;
	private TextView mService;//联系客服
	private TextView mFreight;//运费
	private TextView payMoney;//实际支付
	private Button btnWhite,btnBlue;
	/**
	 * Built lazily on the first pay click and then reused, so it keeps the price and ids from that
	 * moment.
	 */
	private PaywayPopupWindow paywayPop;
	private RelativeLayout rl_invoice;//积分订单和grcash订单不显示
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tordarex_order_details_activity);
		
		bar = new BYEduBar(4, this);
		bar.setTitle("订单详情");
		bar.setBackgroundColor(getResources().getColor(IdUtils.getColorId("white", this)));
		bar.setTitleColor(getResources().getColor(IdUtils.getColorId("black", this)));
		bar.setBackButtonRes(IdUtils.getDrawableId("tordarex_back", this));
		bar.setIcon("tordarex_service_phone");
		// Read before getData at the end of onCreate, because the request sends orderId.
		orderId = getIntent().getStringExtra("orderId");
		orderType = getIntent().getStringExtra("orderType");
		
		bar.setBackBtnClickLinstener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Broadcasts the order-changed action before closing, the same as the hardware
				// back key in onKeyDown, so whatever listens can refresh after this page.
				LocalBroadcastManager mLocalBroadcastManager = LocalBroadcastManager.getInstance(OrderDetailsActivity.this);
				Intent mIntent = new Intent("com.norrorix.byteacher.ORDER_CHANGED");
				mLocalBroadcastManager.sendBroadcast(mIntent);
				finish();
			}
		});
		// Views are bound before setListener, whose listeners read the button fields, and before
		// getData, which fills them.
		findViewById();
		setListener();

		getData();
	}

	@Override
	protected void findViewById() {
		listView = (NoScrollListView)findViewById(IdUtils.getId("lv_order_product", this));
		mFreight = (TextView)findViewById(IdUtils.getId("tv_freight", this));
		payMoney = (TextView)findViewById(IdUtils.getId("tv_money", this));
		orderSn = (TextView)findViewById(IdUtils.getId("tv_order_num", this));
		mStatus = (TextView)findViewById(IdUtils.getId("tv_order_status", this));
		mTime = (TextView)findViewById(IdUtils.getId("tv_order_timel", this));
		mName = (TextView)findViewById(IdUtils.getId("tv_name", this));
		mPhone = (TextView)findViewById(IdUtils.getId("tv_phone", this));
		mAddress = (TextView)findViewById(IdUtils.getId("tv_address", this));
		mInvoice = (TextView)findViewById(IdUtils.getId("tv_order_invoice", this));
		mService = (TextView)findViewById(IdUtils.getId("tv_service", this));
		btnWhite  =  (Button)findViewById(IdUtils.getId("btn_white", this));
		btnBlue  =  (Button)findViewById(IdUtils.getId("btn_blue", this));
		rl_invoice  = (RelativeLayout)findViewById(IdUtils.getId("rl_invoice", this));
		mRemark = (TextView)findViewById(IdUtils.getId("tv_order_remark", this));
		
		// The list is created here, so onCreate's first getData starts with it empty.
		list = new ArrayList<OrderDetailProductInfo>();
	}

	@Override
	protected void initView() {
		
	}

	@Override
	protected void getData() {
		// The front animation is removed in both callbacks, so each request shows and hides it
		// exactly once.
		runFrontAnim();
		String url = Config.getOrderDetail();
		Map<String, String> params = new HashMap<String, String>();
		params.put("orderId", orderId);

		NetApi.getInstance().request(getApplicationContext(), url, params,new BaseNetApi.OnNetCallback<String>() {
					@Override
					public void onSuccess(String result) {
						removeFrontAnim();
						LogUtil.e("result=" + result, "");
						// Any exception while parsing or binding is caught and dropped, so binding
						// stops at the failing step and the views keep what was set before it.
						try {
							Gson gson = new Gson();
							BaseModel<OrderDetailsInfo> model = gson.fromJson(result,new TypeToken<BaseModel<OrderDetailsInfo>>() {}.getType());
							if (model.isSuccess()) {
								info=model.getData();
								orderSn.setText(info.getOrderSn());
								mTime.setText(DateUtil.changeDateFormat(info.getOrderTime(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"));
								mName.setText(info.getReceiveName());
								mPhone.setText(info.getMobile());
								mFreight.setText("￥"+info.getDeliveryFee());
								mRemark.setText(info.getMemo());
								// The paid price arrives as a string; point orders drop the
								// fraction by casting, e.g. "120.5" shows "120积分", while others
								// show "￥120.5".
								float f=Float.valueOf(info.getPaidPrice());
								if ("coscore".equals(orderType)||"grcsore".equals(orderType)) {
									payMoney.setText((int)f+"积分");
								}else {
									payMoney.setText("￥"+f);
								}
								
								// The invoice row is hidden for the two point types and for
								// grcash, and shown for every other type.
								if ("coscore".equals(orderType)||"grcsore".equals(orderType)||"grcash".equals(orderType)) {
									rl_invoice.setVisibility(View.GONE);
								}else {
									rl_invoice.setVisibility(View.VISIBLE);
								}
								// A new adapter is made on each load and shares the activity's
								// list, so the items added two steps later appear once
								// notifyDataSetChanged runs.
								adapter = new OrderDetailProductInfoAdapter(OrderDetailsActivity.this, list,orderType,orderId,info.getOrderSn());
								listView.setAdapter(adapter);
								mAddress.setText(info.getAddress());
								mInvoice.setText(info.getOrderBill());
								
								// Button states are set before the items are added; both depend
								// only on info.
								setStatus(info);
								list.addAll(info.getOrderItems());
								adapter.notifyDataSetChanged();
								
							}else{
								ToastUtil.show(OrderDetailsActivity.this, "数据加载失败，请稍后重试");
							}
						} catch (Exception e) {
						}
					}

					@Override
					public void onFail(NetError error) {
						removeFrontAnim();
						LogUtil.e("tordarex-error", error.errorMessage);

						ToastUtil.show(OrderDetailsActivity.this, "数据加载失败，请稍后重试");
					}
				});
			}
	
	private void setListener(){
		btnWhite.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The branch is chosen by the button text set in setStatus, so those strings must
				// match exactly.
				if ("取消订单".equals(btnWhite.getText().toString())) {
					final AppDialog dialog = DialogCreator.createDialog(OrderDetailsActivity.this, null, "是否取消订单", "取消", "确定");
					if (dialog != null) {
						dialog.setOnButtonClickListener(new BaseDialog.ButtonClickListener() {
							@Override
							public void onButtonClick(int button_id) {
								// Button id 0 is the first button, "取消", which only closes the
								// dialog; any other id confirms.
								if (0 == button_id) {
									dialog.dismiss();// 取消
								} else {
									// Called before dismiss; the request runs asynchronously, so
									// the dialog closes straight away while the loading dialog
									// takes over.
									cancelOrder(info);
									dialog.dismiss();// 确定
								}
							}
						});
						dialog.show();
					}
				}else if ("删除订单".equals(btnWhite.getText().toString())) {
					final AppDialog dialog = DialogCreator.createDialog(OrderDetailsActivity.this, null, "是否删除订单", "取消", "确定");
					if (dialog != null) {
						dialog.setOnButtonClickListener(new BaseDialog.ButtonClickListener() {
							@Override
							public void onButtonClick(int button_id) {
								if (0 == button_id) {
									dialog.dismiss();// 取消
								} else {
									deleteOrder(info);
									dialog.dismiss();// 确定
								}
							}
						});
						dialog.show();
					}
				}else if ("查看物流".equals(btnWhite.getText().toString())) {
					Intent intent = new Intent();
					intent.setClass(OrderDetailsActivity.this, CheckEMSActivity.class);
					// The logistics page finds the shipment by the order number, not the order id.
					intent.putExtra("orderSn", info.getOrderSn());
					startActivity(intent);
				}
			}
		});
		
		btnBlue.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if ("立即支付".equals(btnBlue.getText().toString())) {
					if (paywayPop==null) {
						// Price, id, type and number come from the loaded info, not from the
						// intent extras.
						paywayPop = new PaywayPopupWindow(OrderDetailsActivity.this, info.getPaidPrice(), info.getOrderId(), info.getOrderType(),info.getOrderSn(),true);
					}
					// The popup is anchored to the layout root and shown at the bottom center.
					paywayPop.showAtLocation((View) findViewById(IdUtils.getId("ll_main", OrderDetailsActivity.this)),Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}else if ("确认收货".equals(btnBlue.getText().toString())) {
					final AppDialog dialog = DialogCreator.createDialog(OrderDetailsActivity.this, null, "是否确认收货", "取消", "确定");
					if (dialog != null) {
						dialog.setOnButtonClickListener(new BaseDialog.ButtonClickListener() {
							@Override
							public void onButtonClick(int button_id) {
								if (0 == button_id) {
									dialog.dismiss();// 取消
								} else {
									confirmOrder(info);
									dialog.dismiss();// 确定
								}
							}
						});
						dialog.show();
					}
				}else if ("评价".equals(btnBlue.getText().toString())) {
					// Copies each order item into the list model the comment page reads, field by
					// field, including the reship and refund values.
					ArrayList<OrderDetailProductInfo> orderItems=info.getOrderItems();
					ArrayList<MyOrderProductInfo> productInfo=new ArrayList<MyOrderProductInfo>();
					for(int i=0;i<orderItems.size();i++){
						// This loop variable shadows the info field only inside the loop; the
						// getOrderId call after the loop reads the field.
						MyOrderProductInfo info=new MyOrderProductInfo();
						info.setProductId(orderItems.get(i).getProductId());
						info.setProductName(orderItems.get(i).getProductName());
						info.setProductPrice(orderItems.get(i).getProductPrice());
						info.setProductQuantity(orderItems.get(i).getProductQuantity());
						info.setProductSpec(orderItems.get(i).getProductSpecial());
						info.setProductPic(orderItems.get(i).getProductPic());
						info.setReship(orderItems.get(i).getReship());
						info.setRefund(orderItems.get(i).getRefund());
						productInfo.add(info);
					}
					
					Gson gson=new Gson();
					String json=gson.toJson(productInfo);
					LogUtil.e("json:"+json, "");
					Intent intent = new Intent();
					intent.setClass(OrderDetailsActivity.this, CommentOrderActivity.class);
					intent.putExtra("productList", json);
					intent.putExtra("orderId", info.getOrderId());
					// Request code 10012 makes onActivityResult reload the order when the comment
					// page returns.
					startActivityForResult(intent, 10012);
				}else if ("删除订单".equals(btnBlue.getText().toString())) {
					final AppDialog dialog = DialogCreator.createDialog(OrderDetailsActivity.this, null, "是否删除订单", "取消", "确定");
					if (dialog != null) {
						dialog.setOnButtonClickListener(new BaseDialog.ButtonClickListener() {
							@Override
							public void onButtonClick(int button_id) {
								if (0 == button_id) {
									dialog.dismiss();// 取消
								} else {
									deleteOrder(info);
									dialog.dismiss();// 确定
								}
							}
						});
						dialog.show();
					}
				}
			}
		});
	}
	

	/**
	 * Sets the status label and the two buttons from the show-status code: 0 cancel and pay; 1 and
	 * 6 delete only; 2 and 8 neither; 3, 5, 10 and 11 logistics and confirm receipt; 7 logistics
	 * and comment; 4 and 9 logistics and delete. An unlisted code leaves the buttons as they were,
	 * and a null info changes nothing.
	 */
	private void setStatus(OrderDetailsInfo info){
		if (info!=null) {
			mStatus.setText(info.getShowStatusName());
			if ("0".equals(info.getShowStatus())){//取消订单、立即支付
				setBtn(btnWhite, R.drawable.tordarex_btn_order, "取消订单", R.color.black, View.VISIBLE);
				setBtn(btnBlue, R.drawable.tordarex_btn_unpress, "立即支付", R.color.white, View.VISIBLE);
			}else if ("1".equals(info.getShowStatus())||"6".equals(info.getShowStatus())){//删除订单
				setBtn(btnWhite, R.drawable.tordarex_btn_order, "删除订单", R.color.black, View.VISIBLE);
				btnBlue.setVisibility(View.GONE);
			}else if ("2".equals(info.getShowStatus())){//均不显示
				btnBlue.setVisibility(View.GONE);
				btnWhite.setVisibility(View.GONE);
			}else if ("3".equals(info.getShowStatus())||"5".equals(info.getShowStatus())||"10".equals(info.getShowStatus())||"11".equals(info.getShowStatus())){//查看物流，确认收货
				setBtn(btnWhite, R.drawable.tordarex_btn_order, "查看物流", R.color.black, View.VISIBLE);
				setBtn(btnBlue, R.drawable.tordarex_btn_unpress, "确认收货", R.color.white, View.VISIBLE);
			}else if ("7".equals(info.getShowStatus())){//查看物流，评价按钮
				setBtn(btnWhite, R.drawable.tordarex_btn_order, "查看物流", R.color.black, View.VISIBLE);
				setBtn(btnBlue, R.drawable.tordarex_btn_unpress, "评价", R.color.white, View.VISIBLE);

			}else if ("8".equals(info.getShowStatus())){//均不显示
				btnWhite.setVisibility(View.GONE);
				btnBlue.setVisibility(View.GONE);
			}else if ("9".equals(info.getShowStatus())||"4".equals(info.getShowStatus())){//查看物流、删除订单按钮
				setBtn(btnWhite, R.drawable.tordarex_btn_order, "查看物流", R.color.black, View.VISIBLE);
				setBtn(btnBlue, R.drawable.tordarex_btn_order, "删除订单", R.color.black, View.VISIBLE);
			}
			
		}
		
	}
	
	
	
	private void cancelOrder(final OrderDetailsInfo order) {
		String url = Config.cancelOrder();
		Map<String, String> params = new HashMap<String, String>();
		// Only the order id is sent; a cancelled order is then shown through a fresh getData
		// rather than being changed locally.
		params.put("orderId", order.getOrderId());

		
		final LoadDialog dialog = LoadDialog.show(this, "", false, null);

		NetApi.getInstance().request(this, url, params, new BaseNetApi.OnNetCallback<String>() {
			@Override
			public void onSuccess(String result) {
				dialog.dismiss();
				LogUtil.e("result=" + result,"");

				Gson gson = new Gson();
				BaseModel<EmptyInfo> model = gson.fromJson(result,new TypeToken<BaseModel<EmptyInfo>>() {}.getType());
				if (model.isSuccess()) {
					// Clearing first keeps the reload from duplicating the items the adapter
					// shows.
					list.clear();
					getData();
				} else {
					// A reply the server marks as failed shows the server's own message, while a
					// network failure shows the generic retry text.
					ToastUtil.show(OrderDetailsActivity.this, model.getMsg());
				}
			}

			@Override
			public void onFail(NetError error) {
				dialog.dismiss();
				LogUtil.e("tordarex-error", error.errorMessage);

				 ToastUtil.show(OrderDetailsActivity.this, "数据加载失败，请稍后重试");
			}
		});
	}
	
	private void deleteOrder(final OrderDetailsInfo order) {
		String url = Config.deleteOrder();
		Map<String, String> params = new HashMap<String, String>();
		params.put("orderId", order.getOrderId());

		
		final LoadDialog dialog = LoadDialog.show(this, "", false, null);

		NetApi.getInstance().request(this, url, params, new BaseNetApi.OnNetCallback<String>() {
			@Override
			public void onSuccess(String result) {
				dialog.dismiss();
				LogUtil.e("result=" + result,"");

				Gson gson = new Gson();
				BaseModel<EmptyInfo> model = gson.fromJson(result,new TypeToken<BaseModel<EmptyInfo>>() {}.getType());
				if (model.isSuccess()) {
					// A deleted order has nothing left to show, so the page closes instead of
					// reloading.
					finish();
				} else {
					ToastUtil.show(OrderDetailsActivity.this, model.getMsg());
				}
			}

			@Override
			public void onFail(NetError error) {
				dialog.dismiss();
				LogUtil.e("tordarex-error", error.errorMessage);

				 ToastUtil.show(OrderDetailsActivity.this, "数据加载失败，请稍后重试");
			}
		});
	}
	private void confirmOrder(final OrderDetailsInfo order) {
		String url = Config.confirmOrder();
		Map<String, String> params = new HashMap<String, String>();
		params.put("orderId", order.getOrderId());

		
		final LoadDialog dialog = LoadDialog.show(this, "", false, null);

		NetApi.getInstance().request(this, url, params, new BaseNetApi.OnNetCallback<String>() {
			@Override
			public void onSuccess(String result) {
				LogUtil.e("result=" + result,"");
				dialog.dismiss();

				Gson gson = new Gson();
				BaseModel<EmptyInfo> model = gson.fromJson(result,new TypeToken<BaseModel<EmptyInfo>>() {}.getType());
				if (model.isSuccess()) {
					// Reloads so the new status and its buttons replace the confirm action.
					list.clear();
					getData();
				} else {
					ToastUtil.show(OrderDetailsActivity.this, model.getMsg());
				}
			}

			@Override
			public void onFail(NetError error) {
				dialog.dismiss();
				LogUtil.e("tordarex-error", error.errorMessage);

				 ToastUtil.show(OrderDetailsActivity.this, "数据加载失败，请稍后重试");
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both 10012, used for the comment page here, and 10017 trigger a full reload, whatever
		// the result code or data.
		switch (requestCode) {
		case 10012:
		case 10017:
			list.clear();
			getData();
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Takes resource ids, not resolved values; the color and drawable are looked up here before
	 * being applied.
	 */
	private void setBtn(Button btn,int drawable,String text,int color,int visiable){
		btn.setText(text);
		btn.setTextColor(getResources().getColor(color));
		btn.setBackground(getResources().getDrawable(drawable));
		btn.setVisibility(visiable);
	}
	
	 @Override  
     public boolean onKeyDown(int keyCode, KeyEvent event) {
         // Back sends the same order-changed broadcast as the bar's back button and finishes; the
         // method returns false for every key.
         if (keyCode == KeyEvent.KEYCODE_BACK) {  
        	LocalBroadcastManager mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
 			Intent mIntent = new Intent("com.norrorix.byteacher.ORDER_CHANGED");
 			mLocalBroadcastManager.sendBroadcast(mIntent);
 			finish();
         }  
         return false;  
     } 
}
