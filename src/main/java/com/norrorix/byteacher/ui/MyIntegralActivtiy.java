/*
 * Shows the signed-in user's point total, badge counts for cart, orders and group-buy orders, and
 * a grid of suggested goods, and opens other screens from taps. onCreate builds the title bar,
 * findViewById binds the views and hands the shared goods list to the grid adapter, then initData
 * requests the total. Only a total response with code 1 goes on to request the badge counts and
 * the suggestions, and each request's failure calls loadNetFail(1). netFailReflush reruns
 * initData, so a retry repeats the whole chain. With no user, the screen opens login and closes
 * itself.
 */
package com.norrorix.byteacher.ui;

import adapter.GuessLikeGoodsAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import base.BYEduBar;
import base.TordarexAppProxy;
import base.BaseActivity;
import base.Config;
import base.NetApi;

import com.tordarex.baiyilib.R;
import com.norrorix.byteacher.ui.address.ChooseAddressActivity;
import com.norrorix.byteacher.ui.cart.MyShoppingCartActivity;
import com.norrorix.byteacher.ui.order.MyGroupBuyOrderAcitivy;
import com.norrorix.byteacher.ui.order.MyOrderActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import log.LogUtil;

import model.BaseListModel;
import model.BaseModel;
import model.CartOrderInfo;
import model.GussLikeGoodsInfo;
import model.TotalIntegralInfo;

import net.NetError;
import net.netapi.BaseNetApi;

import utils.IdUtils;
import utils.NoScrollGridView;
import utils.ToastUtil;

/**
 * Handles both grid item taps and view clicks, telling clicks apart by resolved view id in
 * onClick.
 */
public class MyIntegralActivtiy extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * mIntegralRecords is bound to tv_integral_rule and opens the rules page; the records screen
	 * is opened from the bar's setting text instead.
	 */
	private TextView mTotalIntegral, mBYShop, mIntegralRecords;

	private NoScrollGridView mGridView;

	private GuessLikeGoodsAdapter mAdapter;

	private List<GussLikeGoodsInfo> goodsInfos;

	private String TAG = "MyIntegralActivtiy";

	/**
	 * Stays empty until the total loads; onClick passes it to the records screen as the "integral"
	 * extra, so a tap before loading passes "".
	 */
	private String myintegral = "";

	private TextView mCartNum, mOrderNum, mGroupNum;
	private BYEduBar bar;

	/**
	 * Set only when a count response has code 1; they are not reset on failure.
	 */
	protected int mCartCount, mOrderCount, mGroupCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(IdUtils.getLayoutId("tordarex_integral_activity",
				MyIntegralActivtiy.this));

		// The bar must exist before findViewById runs, because that method calls bar.getSetting()
		// to attach the click listener.
		bar = new BYEduBar(3, this);
		bar.setTitle("我的积分");
		bar.setTitleColor(getResources().getColor(
				IdUtils.getColorId("black", this)));
		bar.setBackButtonRes(IdUtils.getDrawableId("tordarex_back", this));
		bar.setBackgroundColor(getResources().getColor(
				IdUtils.getColorId("white", this)));
		bar.setSetting("记录");

		// Runs before initData because the network callbacks write into mTotalIntegral, goodsInfos
		// and mAdapter, which are assigned here.
		findViewById();
		initView();
		initData();
	}

	private void initData() {
		// 添加动画
		runFrontAnim();
		// Takes the NetApi from the app proxy, while the other two requests use
		// NetApi.getInstance().
		NetApi netApi = TordarexAppProxy.getInstance().getNetApi();
		String url = Config.getScoreTotal();
		Map<String, String> map = new HashMap<String, String>();
		// The total request sends an empty parameter map and is made only when the proxy reports a
		// user.
		if (TordarexAppProxy.getInstance().getUser() != null) {
			netApi.request(this, url, map, new BaseNetApi.OnNetCallback<String>() {

				@Override
				public void onSuccess(String result) {
					// 移除动画
					removeFrontAnim();
					// 移除失败
					removeFaileView(1);
					LogUtil.e("result=" + result, "");
					try {
						BaseModel<TotalIntegralInfo> model = new Gson()
								.fromJson(
										result,
										new TypeToken<BaseModel<TotalIntegralInfo>>() {
										}.getType());
						// Code 1 means success; the count and suggestion requests start only from
						// here. Any other code shows the server message and stops the chain.
						if (model.getCode() == 1) {
							TotalIntegralInfo info = model.getData();
							// Turns the numeric total into text, for example 120 becomes "120",
							// which is kept for the records screen.
							myintegral = info.getScoreTotal() + "";
							mTotalIntegral.setText(myintegral);

							getCartOrderCount();
							getGussLikeData();
						} else {
							ToastUtil.show(MyIntegralActivtiy.this,
									model.getMsg());
						}
					} catch (Exception e) {
						ToastUtil.show(MyIntegralActivtiy.this, "数据加载失败，请稍后重试");
					}
				}

				@Override
				public void onFail(NetError error) {
					// 移除动画
					removeFrontAnim();
					LogUtil.e("error=" + error.toString(), "");
					// Only error code 0 shows a toast, but loadNetFail(1) runs for every failure.
					if (error.errorCode == 0) {
						ToastUtil.show(MyIntegralActivtiy.this, "数据加载失败，请稍后重试");
					}
					// 请求失败
					loadNetFail(1);
				}
			});
		} else {
			// finish() removes this screen, so after login the user does not return to an empty
			// page.
			TordarexAppProxy.getInstance().gotoLogin(MyIntegralActivtiy.this);
			finish();
		}
	}

	private void getGussLikeData() {
		String url = Config.getGussList();
		Map<String, String> map = new HashMap<String, String>();
		// All three filters are sent as empty strings.
		map.put("goodsId", "");
		map.put("productId", "");
		map.put("shopType", "");
		NetApi
				.getInstance()
				.request(this, url, map, new BaseNetApi.OnNetCallback<String>() {

					@Override
					public void onSuccess(String result) {
						LogUtil.e("result=" + result, "");
						// 移除失败
						removeFaileView(1);
						BaseListModel<GussLikeGoodsInfo> model = new Gson()
								.fromJson(
										result,
										new TypeToken<BaseListModel<GussLikeGoodsInfo>>() {
										}.getType());
						if (model.getCode() == 1) {

							// The list is cleared before the null check, so a code-1 response with
							// null data leaves the grid empty.
							goodsInfos.clear();
							if (model.getData() != null) {
								// Results replace the contents of the list the adapter shares, so
								// a repeated successful call does not add items after the
								// existing ones.
								goodsInfos.addAll(model.getData());
							}

							// The adapter holds this same list instance, so notifying it is enough
							// to redraw the grid.
							mAdapter.notifyDataSetChanged();
						} else {
							ToastUtil.show(MyIntegralActivtiy.this,
									model.getMsg());
						}
					}

					@Override
					public void onFail(NetError error) {
						LogUtil.e("error=" + error.toString(), "");
						if (error.errorCode == 0) {
							ToastUtil.show(MyIntegralActivtiy.this, "数据加载失败，请稍后重试");
						}
						// 请求失败
						loadNetFail(1);
					}
				});
	}

	@Override
	public void netFailReflush() {
		initData();
	}

	@Override
	protected void findViewById() {
		// Depends on bar having been created in onCreate before this method is called.
		bar.getSetting().setOnClickListener(this);
		mTotalIntegral = (TextView) findViewById(IdUtils.getId(
				"tv_current_coin", this));
		mBYShop = (TextView) findViewById(IdUtils.getId("tv_integral_shop",
				this));
		mBYShop.setOnClickListener(this);
		mIntegralRecords = (TextView) findViewById(IdUtils.getId(
				"tv_integral_rule", this));
		mIntegralRecords.setOnClickListener(this);

		mGridView = (NoScrollGridView) findViewById(IdUtils.getId(
				"gridview_goods", this));

		// 获取购物车订单团数量
		mCartNum = (TextView) findViewById(IdUtils.getId("tv_shoppingcart_num",
				this));
		mOrderNum = (TextView) findViewById(IdUtils
				.getId("tv_order_num", this));
		mGroupNum = (TextView) findViewById(IdUtils
				.getId("tv_group_num", this));

		findViewById(IdUtils.getId("rl_zero", this)).setOnClickListener(this);
		findViewById(IdUtils.getId("rl_one", this)).setOnClickListener(this);
		findViewById(IdUtils.getId("rl_two", this)).setOnClickListener(this);
		findViewById(IdUtils.getId("rl_three", this)).setOnClickListener(this);

		// Created once and shared with the adapter; later updates must change its contents and
		// never assign a new list, or the grid would stop reflecting them.
		goodsInfos = new ArrayList<GussLikeGoodsInfo>();
		mAdapter = new GuessLikeGoodsAdapter(this, goodsInfos);

		mGridView.setAdapter(mAdapter);

		mGridView.setOnItemClickListener(this);
	}

	@Override
	protected void initView() {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, ProductDetailActivity.class);
		// position indexes goodsInfos directly because the adapter was built from the same list.
		intent.putExtra("goodsId", goodsInfos.get(position).getGoodsId());
		intent.putExtra("productId", goodsInfos.get(position).getProductId());
		intent.putExtra("goodsName", goodsInfos.get(position).getGoodsName());
		intent.putExtra("price", goodsInfos.get(position).getMallPrice());
		intent.putExtra("productImg", goodsInfos.get(position)
				.getHeadImagePath());
		// Calling equals on the literal keeps a null payType from throwing; null and any value
		// other than "crash" give isCashBuy false.
		if ("crash".equals(goodsInfos.get(position).getPayType())) {
			intent.putExtra("isCashBuy", true);
		} else {
			intent.putExtra("isCashBuy", false);
		}
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {

		// Stays null for ids not listed below, so such clicks start nothing.
		Intent nextIntent = null;
		if (v.getId() == IdUtils.getId("tv_integral_rule", this)) {
			nextIntent = new Intent(this, WebViewActivtiy.class);
			String url;
			// clientType 1 (the teacher app) selects the teacher rules page; every other value selects
			// the parent page.
			if (Config.clientType == 1) {
				url = Config.getIntegralRulesRecords() + "?type=teacher";
			} else {
				url = Config.getIntegralRulesRecords() + "?type=parent";
			}

			nextIntent.putExtra("url", url);
			nextIntent.putExtra("title", "积分规则");

		} else if (v.getId() == IdUtils.getId("tv_integral_shop", this)) {
			nextIntent = new Intent(this, ShopActivity.class);
		} else if (v.getId() == IdUtils.getId("title_setting_text", this)) {
			nextIntent = new Intent(this, IntegralRecordsActivtiy.class);
			// Passes the total as text, as loaded by initData.
			nextIntent.putExtra("integral", myintegral);
		} else if (v.getId() == IdUtils.getId("rl_zero", this)) {
			nextIntent = new Intent(this, MyShoppingCartActivity.class);
		} else if (v.getId() == IdUtils.getId("rl_one", this)) {
			nextIntent = new Intent(this, MyOrderActivity.class);
		} else if (v.getId() == IdUtils.getId("rl_two", this)) {
			nextIntent = new Intent(this, MyGroupBuyOrderAcitivy.class);
		} else if (v.getId() == IdUtils.getId("rl_three", this)) {
			nextIntent = new Intent(this, ChooseAddressActivity.class);
		}

		if (nextIntent != null) {
			startActivity(nextIntent);
		}
	}

	/**
	 * 获取购物车、订单团数量
	 * 
	 */
	private void getCartOrderCount() {
		String url = Config.getCartOrderCount();

		// Uses the overload without a parameter map.
		NetApi.getInstance().request(this, url, new BaseNetApi.OnNetCallback<String>() {

			@Override
			public void onSuccess(String result) {
				// 移除失败
				removeFaileView(1);
				LogUtil.e("result=" + result, "");
				BaseModel<CartOrderInfo> model = new Gson().fromJson(result,
						new TypeToken<BaseModel<CartOrderInfo>>() {
						}.getType());
				if (model.getCode() == 1) {
					// Integer.parseInt requires each count to be a decimal integer string; null or
					// non-numeric text throws here.
					mCartCount = Integer.parseInt(model.getData()
							.getCartCount());
					mOrderCount = Integer.parseInt(model.getData()
							.getOrderCount());
					mGroupCount = Integer.parseInt(model.getData()
							.getGroupCount());
					// Badge rule, shared by all three counts: 0 hides the badge, a value above 99
					// shows "99+" on the oval background, and any other value shows the number on
					// the circle. For example, 150 shows "99+" on the oval, 7 shows "7" on the
					// circle, and -1 shows "-1" on the circle.
					if (mCartCount != 0) {
						mCartNum.setVisibility(View.VISIBLE);
						if (mCartCount > 99) {
							mCartNum.setText("99+");
							mCartNum
									.setBackgroundResource(R.drawable.tordarex_num_oval_red);
						} else {
							mCartNum.setText(mCartCount + "");
							mCartNum
									.setBackgroundResource(R.drawable.tordarex_num_circle_red);
						}
					} else {
						mCartNum.setVisibility(View.GONE);
					}

					// Same badge rule as the cart count, applied to the order count.
					if (mOrderCount != 0) {
						mOrderNum.setVisibility(View.VISIBLE);
						if (mOrderCount > 99) {
							mOrderNum.setText("99+");
							mOrderNum
									.setBackgroundResource(R.drawable.tordarex_num_oval_red);
						} else {
							mOrderNum.setText(mOrderCount + "");
							mOrderNum
									.setBackgroundResource(R.drawable.tordarex_num_circle_red);
						}
					} else {
						mOrderNum.setVisibility(View.GONE);
					}

					// Same badge rule again, for the group-buy count.
					if (mGroupCount != 0) {
						mGroupNum.setVisibility(View.VISIBLE);
						if (mGroupCount > 99) {
							mGroupNum.setText("99+");
							mGroupNum
									.setBackgroundResource(R.drawable.tordarex_num_oval_red);
						} else {
							mGroupNum.setText(mGroupCount + "");
							mGroupNum
									.setBackgroundResource(R.drawable.tordarex_num_circle_red);
						}
					} else {
						mGroupNum.setVisibility(View.GONE);
					}

				} else {
					// A non-1 code leaves the badges as they were and shows the server message.
					ToastUtil.show(MyIntegralActivtiy.this, model.getMsg());
				}
			}

			@Override
			public void onFail(NetError error) {
				LogUtil.e("error=" + error.toString(), "");
				// As in the other requests, only error code 0 shows a toast, while the failure
				// view is always loaded.
				if (error.errorCode == 0) {
					ToastUtil.show(MyIntegralActivtiy.this, "数据加载失败，请稍后重试");
				}

				// 请求失败
				loadNetFail(1);
			}

		});

	}

}
