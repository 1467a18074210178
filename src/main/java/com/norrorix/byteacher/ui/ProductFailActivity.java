/*
 * Runs after a purchase fails: it announces the failure with a local broadcast, then loads a grid
 * of suggested goods for the failed item and opens the one tapped. onCreate runs initVars,
 * findViewById, initView and getGussLikeData in that order, because initView needs the found grid
 * and creates the list that the fetch fills. The adapter and the fetch share goodsInfos, so adding
 * to it and notifying the adapter refreshes the grid. A tap opens the group-buy or normal product
 * detail screen, chosen by the isGroupbuy extra, and closes this one.
 */
package com.norrorix.byteacher.ui;

import adapter.GuessLikeGoodsAdapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import base.BaseActivity;
import base.Config;
import base.NetApi;

import com.tordarex.baiyilib.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import log.LogUtil;

import model.BaseListModel;
import model.GussLikeGoodsInfo;

import net.NetError;
import net.netapi.BaseNetApi;

import utils.NoScrollGridView;
import utils.ToastUtil;

public class ProductFailActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
	protected Context mContext;
	private ImageView title_back;
	private GuessLikeGoodsAdapter mAdapter;
	private List<GussLikeGoodsInfo> goodsInfos;
	private NoScrollGridView mGridView;
	private String goodsId;
	private String productId;
	private boolean isGroupbuy;
	//是否为现金购买
	private boolean isCashBuy;
	//偏差时间
	private long deviationDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tordarex_activity_product_fail);
		// Sent at creation, before any view is set up, so local receivers for this action learn of
		// the failure as soon as the screen opens.
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
		// 广播商品购买失败
		Intent intent = new Intent("com.norrorix.byteacher.PRODUCT_FAIL");
		localBroadcastManager.sendBroadcast(intent);
		initVars();
		findViewById();
		initView();
		getGussLikeData();
	}

	private void initVars() {
		mContext = this;
		goodsId = getIntent().getStringExtra("goodsId");
		productId = getIntent().getStringExtra("productId");
		isGroupbuy = getIntent().getBooleanExtra("isGroupbuy", false);
		isCashBuy = getIntent().getBooleanExtra("isCashBuy", false);
		// Defaults to 0 when the extra is absent; it is only logged and forwarded to the group-buy
		// detail screen.
		deviationDate=getIntent().getLongExtra("deviationDate", 0);
		LogUtil.e("deviationDate"+deviationDate+"***"+Config.deviation, "");
	}

	@Override
	protected void findViewById() {
		mGridView = (NoScrollGridView) findViewById(R.id.gridview_goods);
		title_back = (ImageView) findViewById(R.id.title_back);
	}

	@Override
	protected void initView() {
		// The adapter is created only when missing, and it is handed this same list, which the
		// fetch later fills.
		goodsInfos = new ArrayList<GussLikeGoodsInfo>();
		if (mAdapter == null) {
			mAdapter = new GuessLikeGoodsAdapter(mContext, goodsInfos);
			mGridView.setAdapter(mAdapter);
		}

		mGridView.setOnItemClickListener(this);

		title_back.setOnClickListener(this);
	}

	private void getGussLikeData() {
		String mUrl = Config.getGussList();
		Map<String, String> params = new HashMap<String, String>();
		params.put("goodsId", goodsId);
		// Group buys send an empty productId and shopType 2; normal buys send the product id and
		// shopType 1.
		if (isGroupbuy) {
			params.put("productId", "");
			params.put("shopType", "2");
		} else {
			params.put("productId", productId);
			params.put("shopType", "1");
		}

		NetApi.getInstance().request(mContext, mUrl, params, new BaseNetApi.OnNetCallback<String>() {
			@Override
			public void onSuccess(String result) {
				LogUtil.e("result=" + result, "");
				BaseListModel<GussLikeGoodsInfo> model = new Gson().fromJson(result,
						new TypeToken<BaseListModel<GussLikeGoodsInfo>>() {
						}.getType());
				if (model.isSuccess()) {
					// A success with null data leaves the grid empty but still notifies the
					// adapter.
					if (model.getData() != null)
						goodsInfos.addAll(model.getData());
					mAdapter.notifyDataSetChanged();
				} else {
					ToastUtil.show(mContext, model.getMsg());
				}
			}

			@Override
			public void onFail(NetError error) {
				LogUtil.e("error=" + error.toString(), "");
				// Only an error code of 0 shows a toast; other failures are just logged.
				if (error.errorCode == 0) {
					ToastUtil.show(mContext, "数据加载失败，请稍后重试");
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes goodsInfos directly, since the adapter shows that same list.
		if (isGroupbuy) {
			Intent intent = new Intent(mContext, GroupBuyDetailActivity.class);
			intent.putExtra("name", goodsInfos.get(position).getGoodsName());
			intent.putExtra("id", goodsInfos.get(position).getGoodsId());
			intent.putExtra("img", goodsInfos.get(position).getHeadImagePath());
			intent.putExtra("price", goodsInfos.get(position).getMallPrice());
			intent.putExtra("payType", goodsInfos.get(position).getPayType());
			// Carries the time offset on to the group-buy screen.
			intent.putExtra("deviationDate",deviationDate);
			startActivity(intent);
			// Finishing means going back skips this failure screen.
			finish();
		} else {
			Intent intent = new Intent(mContext, ProductDetailActivity.class);
			intent.putExtra("goodsId", goodsInfos.get(position).getGoodsId());
			intent.putExtra("productId", goodsInfos.get(position).getProductId());
			intent.putExtra("goodsName", goodsInfos.get(position).getGoodsName());
			intent.putExtra("price", goodsInfos.get(position).getMallPrice());
			intent.putExtra("productImg", goodsInfos.get(position).getHeadImagePath());
			// The cash-buy flag received here is passed on unchanged.
			intent.putExtra("isCashBuy", isCashBuy);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
