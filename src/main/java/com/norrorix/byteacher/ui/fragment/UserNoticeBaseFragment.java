/*
 * Builds a pager of notice tabs once and keeps the inflated view across view recreations.
 * onCreateView inflates the layout and runs initView only on the first call. Later calls detach
 * the kept view from its old parent before returning it. initView makes one UserNoticeFragment per
 * title in mTitles order and feeds them to a FragmentPagerAdapter, which takes its page titles
 * from the same list. It then links the indicator to the pager at the requested tab.
 */
package com.norrorix.byteacher.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import base.BaseFragment;

import com.tordarex.baiyilib.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import widgets.MyViewPager;
import widgets.viewpagerindicator.TabPageIndicator;

/**
 * Received notifications in five tabs, one UserNoticeFragment per kind (argument "fgName"). The
 * tab shown first is the argument "currentPosition".
 */
public class UserNoticeBaseFragment extends BaseFragment {

	/**
	 * Kept for the fragment's life, so the tabs are built once even when the view is recreated.
	 */
	private View mRootView;
	private List<Fragment> mTabContents = new ArrayList<Fragment>();
	private List<String> mTitles = Arrays.asList("通知", "作业", "成绩", "评语", "其他");

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.tordarex_user_notice_base_fragment, container, false);
			initView();
		} else if (mRootView.getParent() != null) {
			((ViewGroup) mRootView.getParent()).removeView(mRootView);
		}
		return mRootView;
	}

	private void initView() {
		for (String title : mTitles) {
			Fragment fragment = new UserNoticeFragment();
			Bundle bundle = new Bundle();
			bundle.putString("fgName", title);
			fragment.setArguments(bundle);
			mTabContents.add(fragment);
		}
		// Uses the child fragment manager because the pages are nested inside this fragment.
		FragmentPagerAdapter adapter = new FragmentPagerAdapter(getChildFragmentManager()) {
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
				return mTitles.get(position);
			}
		};
		// Missing arguments or a missing key select the first tab, position 0.
		int currentPosition = getArguments() == null ? 0 : getArguments().getInt("currentPosition", 0);
		MyViewPager viewPager = (MyViewPager) mRootView.findViewById(R.id.vp_appoin_contain);
		TabPageIndicator indicator = (TabPageIndicator) mRootView.findViewById(R.id.appoin_indicator);
		viewPager.setAdapter(adapter);
		indicator.setViewPager(viewPager, currentPosition);
	}
}
