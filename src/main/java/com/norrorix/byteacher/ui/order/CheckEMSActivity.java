/*
 * Shows the shipping status of one order whose number arrives as the "orderSn" intent extra.
 * onCreate sets up the title bar and reads that extra, then calls findViewById and initView.
 * initView gives the adapter an empty list and calls getData. getData posts the order number to
 * the shipping-info endpoint and parses the reply as a BaseModel of EMSBean. The reply fills four
 * text views and appends tracking entries to that same list. The views must be bound before
 * getData runs, because its callback writes into them.
 */
package com.norrorix.byteacher.ui.order;

import adapter.EMSAdapter;

import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import base.BYEduBar;
import base.BaseActivity;
import base.Config;
import base.NetApi;

import com.norrorix.byteacher.ui.order.model.EMSBean;
import com.norrorix.byteacher.ui.order.model.EMSInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import log.LogUtil;

import model.BaseModel;

import net.NetError;
import net.netapi.BaseNetApi;

import utils.IdUtils;
import utils.ToastUtil;

/**
 * Description:
 * 查看物流
 */

public class CheckEMSActivity extends BaseActivity{

	private Context context;
	private BYEduBar bar;
	private String orderSn;
	private TextView mOrderNum,mStatus,mCompany,mEmsNum;
	private ListView mListView;
	/**
	 * The same instance is handed to the adapter, so the callback appends to it and then notifies
	 * the adapter instead of replacing it.
	 */
	private List<EMSInfo> list;
	private EMSAdapter adapter;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(IdUtils.getLayoutId("tordarex_check_ems_activity",context));
		bar = new BYEduBar(2,context);
		bar.setTitle("查看物流");
		bar.setBackgroundColor(context.getResources().getColor(IdUtils.getColorId("white",context)));
		bar.setTitleColor(context.getResources().getColor(IdUtils.getColorId("black",context)));
		bar.setBackButtonRes(IdUtils.getDrawableId("tordarex_back",context));
		// This may be null when the extra is absent; getData checks for that before sending
		// anything.
		orderSn = getIntent().getStringExtra("orderSn");
		// findViewById must come first, since initView uses mListView and getData's callback uses
		// the text views.
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		mOrderNum = (TextView)findViewById(IdUtils.getId("tv_order_num",this));
		mStatus= (TextView)findViewById(IdUtils.getId("tv_status",this));
		mCompany = (TextView)findViewById(IdUtils.getId("tv_company",this));
		mEmsNum = (TextView)findViewById(IdUtils.getId("tv_ems_num",this));
		mListView = (ListView)findViewById(IdUtils.getId("lv_ems",this));
	}

	@Override
	protected void initView() {
		list = new ArrayList<>();
		adapter = new EMSAdapter(context,list);
		mListView.setAdapter(adapter);
		getData();
	}


	@Override
	protected void getData() {
		// A null or empty order number only shows a toast: no request is sent and the list stays
		// empty.
		if(orderSn==null||orderSn.length()==0){
			// 订单号不能空
			ToastUtil.showMsg(context,"请检查订单号");
		}else {
			String url = Config.getEMSInfo();
			Map<String,String> map = new HashMap<>();
			map.put("orderSn", orderSn);
			// The loading animation started here is removed in both callbacks.
			runFrontAnim();
			NetApi.getInstance().request(context, url, map, new BaseNetApi.OnNetCallback<String>() {
				@Override
				public void onSuccess(String result) {
					LogUtil.e("result="+result,"");
					removeFrontAnim();
					try {
						Gson gson = new Gson();
						// The anonymous TypeToken subclass keeps the generic argument, so Gson can
						// build the nested EMSBean data.
						Type type = new TypeToken<BaseModel<EMSBean>>() {
						}.getType();
						BaseModel<EMSBean> baseModel = gson.fromJson(result,
								type);
						if (baseModel.isSuccess()) {
							EMSBean o = baseModel.getData();
							// Null data leaves the screen blank without any message, unlike a
							// failure flag, which shows the toast below.
							if (o != null) {
								mOrderNum.setText(o.getOrderId());
								mCompany.setText(o.getName());
								mStatus.setText(o.getStatus());
								mEmsNum.setText(o.getDeliverySn());
								// Entries are appended, not replaced. A null tracking list makes
								// addAll throw, and the catch below turns that into the failure
								// toast.
								list.addAll(o.getList());
								adapter.notifyDataSetChanged();
							}
						} else {
							ToastUtil.show(CheckEMSActivity.this, "数据加载失败，请稍后重试");
						}
					} catch (Exception e) {
						LogUtil.e("tordarex-error", String.valueOf(e));
						ToastUtil.show(CheckEMSActivity.this, "数据加载失败，请稍后重试");
					}
				}

				@Override
				public void onFail(NetError error) {
					LogUtil.e("tordarex-error",error.errorMessage);
					// The loading animation is removed on failure as well, so it never stays on
					// screen after a network error.
					removeFrontAnim();
					ToastUtil.show(CheckEMSActivity.this, "数据加载失败，请稍后重试");
				}
			});
		}

	}
}
