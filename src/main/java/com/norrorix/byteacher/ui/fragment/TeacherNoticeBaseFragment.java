/*
 * Holds a teacher notice screen made of five tabs. Each tab is a TeacherNoticeFragment whose
 * fgName argument is one of the titles in mTitles. initData builds the fragments and the pager
 * adapter. initView must run after it, because it binds that adapter to the pager and the pager to
 * the tab indicator. The root view is inflated once and reused on later onCreateView calls.
 */
package com.norrorix.byteacher.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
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
 * 老师端的通知
 * 
 *
 */
public class TeacherNoticeBaseFragment extends BaseFragment {

	private View mRootView;
	/**
	 * One fragment per title, in the same order as mTitles, so the tab at position i shows the
	 * fragment built from title i.
	 */
	private List<Fragment> mTabContents = new ArrayList<Fragment>();
	private FragmentPagerAdapter mAdapter;
	private MyViewPager mViewPager;
	private TabPageIndicator mIndicator;
	private List<String> mTitles = Arrays.asList("通知", "作业", "成绩", "评语", "其他");
	private Fragment fragment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.tordarex_user_notice_base_fragment, container, false);
			initData();
			initView();
		} else {
			ViewGroup parent = (ViewGroup) mRootView.getParent();
			if (parent != null) {
				parent.removeView(mRootView);
			}
		}

		return mRootView;
	}
	
	protected void initData() {
		for(int i = 0 ; i < mTitles.size(); i++){
			// The field is reassigned on each pass. Adding it to mTabContents before setting its
			// arguments still works, because the list holds the same instance.
			fragment = new TeacherNoticeFragment();
			mTabContents.add(fragment);


			Bundle bundle = new Bundle();
			bundle.putString("fgName", mTitles.get(i).toString());
			fragment.setArguments(bundle);
		}


		// getChildFragmentManager keeps the tab fragments inside this fragment.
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
				// Because mTabContents has one entry per title, the modulo returns the same index.
				// For example, position 3 gives the fourth title.
				return mTitles.get(position % mTitles.size());
			}

		};

	}

	public void initView() {
		mIndicator = (TabPageIndicator) mRootView.findViewById(R.id.appoin_indicator);
		mViewPager = (MyViewPager) mRootView.findViewById(R.id.vp_appoin_contain);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOffscreenPageLimit(0);
		// The indicator starts on the first tab.
		mIndicator.setViewPager(mViewPager, 0);

		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
				
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				 
			}
		});
	}


}
