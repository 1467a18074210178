/*
 * Shows one tab of the user's order list, filtered by the order status taken from the fragment's
 * fgName argument. The view is inflated once and cached. On first creation the status is resolved,
 * the list and adapter are set up, and page 1 is requested with the loading animation. Pull-down
 * reloads page 1, which replaces the list. Pull-up appends the next 20-item page until the list
 * holds the total reported by the server. A failed request rolls pageNo back so that the same page
 * is requested again.
 */
package com.norrorix.byteacher.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.BaseFragment;
import base.Config;
import base.NetApi;

import com.norrorix.byteacher.ui.ShopActivity;
import com.norrorix.byteacher.ui.order.adapter.ShopOrderAdapter;
import com.norrorix.byteacher.ui.order.model.OrderBean;
import com.norrorix.byteacher.ui.order.model.OrderInfo;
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

public class ShopOrderFragment extends BaseFragment implements
		AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener, View.OnClickListener {

	private ListView mListView;
	private AbPullToRefreshView mAbPullToRefreshView;

	private ShopOrderAdapter adapter;

	private int pageNo = 1;
	private int totalNum;
	private String status;
	private List<OrderInfo> list;
	private RelativeLayout mRelativeLayoutNone;
	private Button mButtonNone;

	private TextView nodataTv;
	private String fgName;
	private View mRootView;
	/**
	 * True only for the very first request, so the full loading animation appears once and later
	 * loads rely on the pull indicators.
	 */
	private boolean firstReq;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment

		if (mRootView == null) {
			// The view is cached. When it is reused, the request is not repeated and the list
			// keeps its loaded orders.
			mRootView = inflater.inflate(IdUtils.getLayoutId(
					"tordarex_shop_order_child_fragment", getActivity()),
					container, false);
			initData();
			initView();
			firstReq = true;
			doRequest();
			setListener();

		} else {
			ViewGroup parent = (ViewGroup) mRootView.getParent();
			if (parent != null) {
				parent.removeView(mRootView);
			}
		}

		return mRootView;
	}

	/**
	 * 
	 * 方法描述：初始化数据
	 */
	private void initData() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			fgName = bundle.getString("fgName");
		}
		// Maps the tab title to the status value sent to the server. A missing or unknown title
		// leaves status null, and null is then placed in the request parameters.
		if ("全部".equals(fgName)) {
			status = "all";
		} else if ("待付款".equals(fgName)) {
			status = "0";
		} else if ("待收货".equals(fgName)) {
			status = "1";
		} else if ("待评价".equals(fgName)) {
			status = "2";
		} else if ("交易完成".equals(fgName)) {
			status = "3";
		}

	}

	/**
	 * 
	 * 方法描述：初始化view
	 */
	private void initView() {
		mListView = (ListView) mRootView.findViewById(IdUtils.getId(
				"lv_order", getActivity()));
		mAbPullToRefreshView = (AbPullToRefreshView) mRootView
				.findViewById(IdUtils.getId("shop_order_prv", getActivity()));
		nodataTv = (TextView) mRootView.findViewById(IdUtils.getId(
				"tv_emptydata", getActivity()));
		mRelativeLayoutNone = (RelativeLayout) mRootView
				.findViewById(IdUtils.getId("rl_order_none", getActivity()));
		mButtonNone = (Button) mRootView.findViewById(IdUtils.getId(
				"btn_order_none", getActivity()));

		// The adapter and this fragment share the same list instance. Every later update changes
		// this list in place and then notifies the adapter.
		list = new ArrayList<OrderInfo>();
		adapter = new ShopOrderAdapter(getActivity(), list);
		mListView.setAdapter(adapter);

		// nodataTv is shown by the ListView whenever the adapter is empty.
		mListView.setEmptyView(nodataTv);
	}

	/**
	 * 
	 * 方法描述：初始化监听
	 */
	private void setListener() {
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
	}

	/**
	 * 
	 * 方法描述：请求数据
	 */
	private void doRequest() {
		String url = Config.getOrderList();
		Map<String, String> params = new HashMap<String, String>();
		params.put("status", status);
		params.put("pageNo", pageNo + "");
		params.put("pageSize", "20");
		if (firstReq) {
			runFrontAnim(mRootView);
		}
		NetApi.getInstance().request(getActivity(), url, params,
				new BaseNetApi.OnNetCallback<String>() {

					@Override
					public void onSuccess(String result) {
						// The response is parsed before the pull indicators are stopped. If
						// parsing throws, the indicators are left running and there is no
						// try/catch around it.
						removeFrontAnim(mRootView);
						removeFaileView(getActivity(), 2);
						LogUtil.e("result=" + result, "");
						BaseModel<OrderBean> baseModel;

						baseModel = new Gson().fromJson(result,
								new TypeToken<BaseModel<OrderBean>>() {
								}.getType());
						mAbPullToRefreshView.onHeaderRefreshFinish();
						mAbPullToRefreshView.onFooterLoadFinish();
						if (baseModel.isSuccess()) {
							OrderBean info = baseModel.getData();
							if (info != null) {
								totalNum = info.getTotal();
								// Page 1 replaces the list and later pages append to it. For
								// example, with a total of 30, page 1 adds 20 orders, page 2 adds
								// 10, and the list then holds 30.
								if (pageNo == 1) {
									list.clear();
								}
								list.addAll(info.getItems());

								// When there are no orders at all, the "none" layout offers a
								// button. The button opens ShopActivity with JUMP_GOODS set to
								// true.
								if (list.size() == 0) {
									mRelativeLayoutNone
											.setVisibility(View.VISIBLE);
									mButtonNone
											.setOnClickListener(new View.OnClickListener() {

												@Override
												public void onClick(View v) {
													Intent intent = new Intent(
															getActivity(),
															ShopActivity.class);
													intent.putExtra(
															"JUMP_GOODS", true);
													getActivity()
															.startActivity(
																	intent);
												}
											});

								} else {
									mRelativeLayoutNone
											.setVisibility(View.GONE);
								}
								adapter.notifyDataSetChanged();
							}

						}
					}

					@Override
					public void onFail(NetError error) {
						removeFrontAnim(mRootView);
						mAbPullToRefreshView.onHeaderRefreshFinish();
						mAbPullToRefreshView.onFooterLoadFinish();
						// The page that failed is undone, so the next pull-up asks for the same
						// page again. A failure on page 1 leaves pageNo at 1.
						if (pageNo > 1) {
							pageNo--;
						}
						LogUtil.e("tordarex-error", error.errorMessage);
						loadNetFail(getActivity(), 2);
						ToastUtil.show(getActivity(), "数据加载失败，请稍后重试");
					}

				});
	}

	@Override
	public void netFailReflush() {
		// Retry without the loading animation. A failed load has set pageNo back to the last page
		// loaded, so the retry starts again from page 1, which replaces the list.
		firstReq = false;
		pageNo = 1;
		doRequest();
	}
	/**
	 * 
	 * 方法描述：加载更多
	 * 
	 * @param view
	 */
	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// totalNum starts at 0. A pull-up before any successful load finds 0 >= 0 and does not
		// send a request.
		if (list.size() >= totalNum) {
			mAbPullToRefreshView.onFooterLoadFinish();
			mAbPullToRefreshView.getFooterView().setState(3); // 设置不触发加载
			return;
		}
		firstReq = false;
		pageNo++;
		doRequest();
	}

	/**
	 * 
	 * 方法描述：下拉刷新
	 * 
	 * @param view
	 */
	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// Resetting to page 1 makes onSuccess clear the list before adding the fresh results.
		pageNo = 1;
		firstReq=false;
		doRequest();

	}

	@Override
	public void onClick(View v) {

	}

}
