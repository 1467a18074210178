/*
 * Builds a tab strip of product categories for cash purchase. initData asks the server for
 * categories, and for each one adds a title and a KewaiShujiFragment whose arguments carry that
 * category id, then refreshes the pager adapter and the TabPageIndicator. initView binds the
 * adapter to the shared mTabContents and mTitles lists, so pages appear only once the response
 * fills them. The page listener tracks the selected index for getCurrentFragment. A failed or
 * unparsable response shows the base class's failure view, and its refresh callback reruns
 * initData.
 */
package com.norrorix.byteacher.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import base.TordarexAppProxy;
import base.BaseFragment;
import base.Config;
import base.NetApi;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import log.LogUtil;

import model.BaseListModel;
import model.GoodsCategoryInfo;

import net.NetError;
import net.netapi.BaseNetApi;

import utils.IdUtils;
import utils.ToastUtil;

import widgets.MyViewPager;
import widgets.viewpagerindicator.TabPageIndicator;

/**
 * 
 * 类描述：现金购买
 */
public class CashBuyFragment extends BaseFragment {
	/**
	 * ViewPager中的Fragment集合
	 */
	private List<Fragment> mTabContents = new ArrayList<Fragment>();
	/**
	 * 获取滑动控件
	 */
	private MyViewPager mViewPager;

	/**
	 * fragment对应的adapter
	 */
	private FragmentPagerAdapter mAdapter;

	/**
	 * viewpager滑动的集合
	 */
	private List<String> mTitles = new ArrayList<String>();
	/**
	 * Index of the selected page; it starts at 0 and changes only through the indicator's page
	 * listener.
	 */
	private int mCurrentFragment;
	private TabPageIndicator mIndicator;
	/**
	 * Category ids in response order; entry i lines up with mTitles and mTabContents at i.
	 */
	private List<String> ids = new ArrayList<String>();
	private String TAG = "CashBuyFragment";
	/**
	 * 是不是书籍
	 */
	private boolean isBook;
	/**
	 * 课外书籍的位置
	 */
	private int bookPosition;
	private String goodsName = "";

	private View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		// The view is inflated once and kept when the view is recreated; a reused view is first
		// detached from its old parent, because Android refuses to add a view that already has a
		// parent.
		if (rootView == null) {
			rootView = inflater.inflate(IdUtils.getLayoutId(
					"tordarex_cashbuy_fragment", getActivity()), null);
			// initData starts the request before initView assigns mAdapter and mIndicator, so the
			// callback depends on arriving after onCreateView has finished.
			initData();
			initView();
		} else {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
		return rootView;
	}

	@SuppressLint("NewApi")
	private void initView() {
		mIndicator = (TabPageIndicator) rootView.findViewById(IdUtils.getId(
				"appoin_indicator", getActivity()));
		mViewPager = (MyViewPager) rootView.findViewById(IdUtils
				.getId("vp_appoin_contain", getActivity()));
		mAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {

			@Override
			public int getCount() {
				return mTabContents.size();
			}

			@Override
			public Fragment getItem(int position) {
				return mTabContents.get(position);
			}

			@Override
			public CharSequence getPageTitle(int position) {
				// The modulo keeps the index inside mTitles; with three titles, position 4 gives
				// title 1.
				return mTitles.get(position % mTitles.size());
			}
		};
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOffscreenPageLimit(0);
		/**
		 * 绑定
		 */
		mIndicator.setViewPager(mViewPager, 0);
		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				mCurrentFragment = position;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

	}

	protected void initData() {
		Bundle bundle = getArguments();
		// Without arguments, isBook keeps its previous value, which is false on first creation.
		if (bundle != null) {
			isBook = bundle.getBoolean("isBook");
		}
		NetApi netApi = TordarexAppProxy.getInstance().getNetApi();
		// 请求商品分类的接口
		String url = Config.getCategoyByPay();
		Map<String, String> map = new HashMap<String, String>();
		// 现金购买
		map.put("payType", "crash");
		netApi.request(getActivity(), url, map,
				new BaseNetApi.OnNetCallback<String>() {
					@Override
					public void onSuccess(String result) {
						removeFaileView(getActivity(), 1);
						LogUtil.e(TAG + "," + "result=" + result, "");
						try {
							BaseListModel<GoodsCategoryInfo> resultInfo = new Gson()
									.fromJson(
											result,
											new TypeToken<BaseListModel<GoodsCategoryInfo>>() {
											}.getType());
							if (resultInfo.isSuccess()) {
								List<GoodsCategoryInfo> datas = resultInfo
										.getData();
								// An empty or missing list leaves the pager empty, and the failure
								// view stays removed.
								if (datas == null || datas.size() <= 0) {
									return;
								}
								for (int i = 0; i < datas.size(); i++) {
									ids.add(datas.get(i).getCategoryId());
									// The last category whose name equals this literal wins; for
									// names [A, literal, B] bookPosition becomes 1. If none
									// matches, it stays 0, so the first tab is shown when isBook
									// is set.
									if ("课外书籍".equals(datas.get(i)
											.getCategoryName())) {
										bookPosition = i;
									}
									mTitles.add(datas.get(i).getCategoryName());
								}
								for (int i = 0; i < ids.size(); i++) {
									KewaiShujiFragment kewaiShujiFragment = new KewaiShujiFragment();
									Bundle bundle = new Bundle();
									bundle.putString("id", ids.get(i));
									bundle.putString("goodsName", goodsName);
									bundle.putBoolean("isCashBuy", true);
									kewaiShujiFragment.setArguments(bundle);
									mTabContents.add(kewaiShujiFragment);
								}
								// 刷新Adapter
								mAdapter.notifyDataSetChanged();
								mIndicator.notifyDataSetChanged();
								if (isBook) {
									// 默认显示课外书籍
									mIndicator.setCurrentItem(bookPosition);
								}
							} else {
								ToastUtil.show(getActivity(),
										resultInfo.getMsg());
							}
						} catch (Exception e) {
							// Any exception while parsing or building the tabs shows the same
							// failure view as a network failure.
							e.printStackTrace();
							loadNetFail(getActivity(), 1);
						}
					}

					@Override
					public void onFail(NetError error) {
						LogUtil.e("error=" + error.toString(), "");
						// Only error code 0 gets a toast; the failure view is shown for every
						// error.
						if (error.errorCode == 0) {
							ToastUtil.show(getActivity(), "数据加载失败，请稍后重试");
						}
						loadNetFail(getActivity(), 1);

					}
				});
	}

	@Override
	public void netFailReflush() {
		// 重新加载数据
		initData();
	}

	/**
	 * 得到当前的Fragment
	 * 
	 * @return
	 */
	public KewaiShujiFragment getCurrentFragment() {
		// Reads mTabContents through the adapter, so it throws if the category response has not
		// yet added any tabs.
		KewaiShujiFragment item = (KewaiShujiFragment) mAdapter
				.getItem(mCurrentFragment);
		return item;
	}

}
