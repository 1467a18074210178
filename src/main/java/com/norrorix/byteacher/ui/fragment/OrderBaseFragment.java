/*
 * Hosts five order-list tabs, one for each order state, in a pager with a tab indicator. initData
 * builds a ShopOrderFragment for each title, passes the title as the "fgName" argument and creates
 * the adapter. initView then looks up the views and attaches that adapter, so initData has to run
 * first. The root view is inflated once and taken off its old parent when it is reused.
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

import base.BaseFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import utils.IdUtils;

import widgets.MyViewPager;
import widgets.viewpagerindicator.TabPageIndicator;

@SuppressLint("NewApi")
public class OrderBaseFragment extends BaseFragment {
	private View mRootView;
	private MyViewPager mViewPager;
	private TabPageIndicator mIndicator;
	private List<Fragment> mTabContents = new ArrayList<Fragment>();
	private FragmentPagerAdapter mAdapter;
	/**
	 * The titles set both the tab labels and the fgName passed to each child page, in this order.
	 */
	private List<String> mTitles = Arrays.asList("全部", "待付款", "待收货",
			"待评价", "交易完成");
	private int currentIndex = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mRootView == null) {
			mRootView = inflater.inflate(IdUtils.getLayoutId(
					"tordarex_cashbuy_fragment", getActivity()), container, false);
			initData();
			initView();
		} else {
			ViewGroup p = (ViewGroup) mRootView.getParent();
			if (p != null) {
				p.removeView(mRootView);
			}
		}
		return mRootView;
	}

	protected void initData() {
		for (int i = 0; i < mTitles.size(); i++) {
			ShopOrderFragment fragment = new ShopOrderFragment();
			mTabContents.add(fragment);
			Bundle bd = new Bundle();
			bd.putString("fgName", mTitles.get(i).toString());
			fragment.setArguments(bd);
		}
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
				// The count equals the number of titles, so the modulo leaves the position
				// unchanged, for example position 3 gives "待评价".
				return mTitles.get(position % mTitles.size());
			}
		};
	}

	public void initView() {
		mIndicator = (TabPageIndicator) mRootView.findViewById(IdUtils.getId(
				"appoin_indicator", getActivity()));
		mViewPager = (MyViewPager) mRootView.findViewById(IdUtils.getId(
				"vp_appoin_contain", getActivity()));
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOffscreenPageLimit(0);
		// The indicator is bound to the pager and starts on the first tab, "全部".
		mIndicator.setViewPager(mViewPager, 0);
		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}
}
