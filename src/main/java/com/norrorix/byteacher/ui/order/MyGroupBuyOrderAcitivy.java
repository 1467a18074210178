/*
 * Shows the signed-in user's group-buy orders as a paged list with pull-to-refresh and
 * pull-to-load-more. onCreate sends two independent requests: synDate fetches the server clock and
 * then builds the adapter, and initView fetches a page of orders into the shared list. The two can
 * finish in either order because the adapter wraps the same list instance the page loader fills.
 * The fields pageNo, update and firstReq carry state between the pull callbacks, the restart
 * refresh and initView, and choose which page is requested and which loading indicator is shown.
 */
package com.norrorix.byteacher.ui.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import base.BYEduBar;
import base.BaseActivity;
import base.Config;
import base.NetApi;
import base.ServerDate;

import com.norrorix.byteacher.ui.ShopActivity;
import com.norrorix.byteacher.ui.order.adapter.GroupBuyOrderAdapter;
import com.norrorix.byteacher.ui.order.model.GroupBuyOrderBean;
import com.norrorix.byteacher.ui.order.model.GroupBuyOrderInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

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

import widgets.AbPullToRefreshView;
import widgets.dialog.LoadDialog;

public class MyGroupBuyOrderAcitivy extends BaseActivity implements AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {

	private BYEduBar bar;
	private Context context;
	private ListView mListView;
	private AbPullToRefreshView mAbPullToRefreshView;
	/**
	 * 1-based page sent to the server; reset to 1 by a refresh and incremented only by a footer
	 * load.
	 */
	private int pageNo = 1;// 页数
	/**
	 * When true, the next initView shows a blocking LoadDialog instead of the front animation;
	 * either request callback clears it.
	 */
	private boolean update;
	private GroupBuyOrderAdapter adapter;// 适配器
	private List<GroupBuyOrderInfo> list;// 团购订单集合
	/**
	 * True only until the first pull gesture, so the front animation appears only for the initial
	 * load.
	 */
	private boolean firstReq;
	private RelativeLayout mRelativeLayoutNone;// 没有数据时显示的布局
	private Button mButtonNone;// 去商城的按钮
	/**
	 * Total order count reported by the server; onFooterLoad compares the loaded list size against
	 * it to stop paging.
	 */
	private int totalNum;// 服务器上总数据个数
	private LoadDialog dialog = null;
	/**
	 * Offset in milliseconds between the server clock and elapsedRealtime(); adding
	 * elapsedRealtime() to it gives an estimate of the current server time.
	 */
	private long deviationDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(IdUtils.getLayoutId("tordarex_my_groupbuy_order_activity", context));
		bar = new BYEduBar(2, this);
		bar.setBackgroundColor(context.getResources().getColor(IdUtils.getColorId("white", context)));
		bar.setTitleColor(context.getResources().getColor(IdUtils.getColorId("black", context)));
		bar.setTitle("我的团购");

		bar.setBackButtonRes(IdUtils.getDrawableId("tordarex_back", context));
		firstReq = true;
		findViewById();
		synDate();
		initView();
	}

	private void synDate() {
		String getServerDateURL = Config.getServerDate();
		NetApi.getInstance().request(this, getServerDateURL, new BaseNetApi.OnNetCallback<String>() {
			@Override
			public void onSuccess(String result) {
				LogUtil.e("result=" + result, "");
				BaseModel<ServerDate> model = new Gson().fromJson(result, new TypeToken<BaseModel<ServerDate>>() {
				}.getType());
				if (model.isSuccess()) {
					ServerDate serverDate=model.getData();
					long nowDate = serverDate.getNowDate();
					// nowDate is treated as seconds: for example, nowDate 5000 and elapsedRealtime
					// 2,000,000 give 5,000,000 - 2,000,000 = 3,000,000.
					deviationDate = 1000 * nowDate - SystemClock.elapsedRealtime();
					// The adapter wraps the same list object that initView fills, so rows loaded
					// before this point appear once the adapter is set.
					adapter = new GroupBuyOrderAdapter(context, list,deviationDate);
					mListView.setAdapter(adapter);
				}
			}

			@Override
			public void onFail(NetError error) {
				LogUtil.e("error=" + error.toString(), "");
				if (error.errorCode == 0) {
					ToastUtil.show(MyGroupBuyOrderAcitivy.this, "数据加载失败，请稍后重试");
				}
				loadNetFail(1);
			}
		});
	};

	@Override
	protected void findViewById() {
		mListView = (ListView) findViewById(IdUtils.getId("lv_groupbuy_order", context));
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(IdUtils.getId("groupbuy_order_prv", context));
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		mRelativeLayoutNone = (RelativeLayout) findViewById(IdUtils.getId("rl_order_none", context));
		mButtonNone = (Button) findViewById(IdUtils.getId("btn_order_none", context));
		list = new ArrayList<GroupBuyOrderInfo>();

	}

	@Override
	protected void initView() {
		String url = Config.getGroupOrderList();
		Map<String, String> map = new HashMap<String, String>();
		map.put("status", "all");
		map.put("pageNo", pageNo + "");
		// Page size is fixed at 20; with a total of 45, pages 1 to 3 bring the list to 45 and
		// footer loading then stops.
		map.put("pageSize", "20");
		
		if (update) {
			dialog = LoadDialog.show(this, "", false, null);
		} else if (firstReq) {
			runFrontAnim();
		}
		// Captured when the request starts, so the callback removes the animation only if this
		// request began it, even if firstReq changes in the meantime.
		final boolean frontAnim = !update && firstReq;

		NetApi.getInstance().request(context, url, map, new BaseNetApi.OnNetCallback<String>() {

			@Override
			public void onSuccess(String result) {
				// The dialog flag, and whether this request started the front animation, decide which indicator to remove.
				if (update) {
					dialog.dismiss();
					update = false;
				}
				if (frontAnim) {
					removeFrontAnim();
				}
				LogUtil.e("result=" + result, "");
				BaseModel<GroupBuyOrderBean> model = new Gson().fromJson(result, new TypeToken<BaseModel<GroupBuyOrderBean>>() {
				}.getType());
				if (model.isSuccess()) {
					GroupBuyOrderBean info = model.getData();
					if (info != null) {
						totalNum = info.getTotal();
						// Page 1 replaces the current contents; later pages are appended.
						if (pageNo == 1) {
							list.clear();
						}
						list.addAll(info.getItems());
						// 适配器在服务器时间同步后才创建
						if (adapter != null) {
							// Null until synDate succeeds.
							adapter.notifyDataSetChanged();
						}
						// An empty result shows the placeholder, whose button opens the shop with
						// JUMP_GOODS set.
						if (list.size() == 0) {
							mRelativeLayoutNone.setVisibility(View.VISIBLE);
							mButtonNone.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(context, ShopActivity.class);
									intent.putExtra("JUMP_GOODS", true);
									startActivity(intent);
								}
							});
						} else {

							mRelativeLayoutNone.setVisibility(View.GONE);
						}
					}
				}
				// Both indicators are finished because the request may have come from either pull
				// gesture.
				mAbPullToRefreshView.onHeaderRefreshFinish();
				mAbPullToRefreshView.onFooterLoadFinish();

			}

			@Override
			public void onFail(NetError error) {
				if (update) {
					dialog.dismiss();
					update = false;
				}
				if (frontAnim) {
					removeFrontAnim();
				}
				LogUtil.e("tordarex-error", error.errorMessage);
				mAbPullToRefreshView.onFooterLoadFinish();
				mAbPullToRefreshView.onHeaderRefreshFinish();
				ToastUtil.show(context, "数据加载失败，请稍后重试");

				loadNetFail(1);
			}
		});
	}

	@Override
	public void netFailReflush() {
		update = true;
		// The server date is fetched again because a failed sync leaves no adapter in place.
		synDate();
		initView();
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// Once every order reported by totalNum is loaded, the footer is finished and no request
		// is sent.
		if (list.size() >= totalNum) {
			mAbPullToRefreshView.onFooterLoadFinish();
			mAbPullToRefreshView.getFooterView().setState(3);
			return;
		}
		// Later loads from a pull gesture skip the front animation.
		firstReq = false;
		pageNo++;
		initView();
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		firstReq = false;
		pageNo = 1;
		list.clear();
		// Tells the attached list that its data was cleared so the ListView does not keep showing
		// old rows while page 1 loads.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		initView();
	}

	public void updateView() {
		// 刷新全部团购订单
		update = true;
		pageNo = 1;
		list.clear();
		initView();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Returning to this screen reloads page 1 behind the blocking dialog.
		updateView();
	}

}
