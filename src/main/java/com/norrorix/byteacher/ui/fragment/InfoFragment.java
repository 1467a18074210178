/*
 * Shows news categories as swipeable tabs. The view is inflated once and kept; initData fetches
 * the category list, and initView wires a pager adapter and tab indicator to the shared lists
 * mTitles, ids and mTabContents. The success callback fills those lists, builds one News page per
 * category id and tells both adapter and indicator to redraw, so initView must have set them
 * before it runs. On any failure a retry view is shown, and netFailReflush runs the request again.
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
import base.Config;
import base.NetApi;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import log.LogUtil;

import model.BaseModel;
import model.NewsCategoryInfo;

import net.NetError;
import net.netapi.BaseNetApi;

import utils.IdUtils;
import utils.ToastUtil;

import widgets.MyViewPager;
import widgets.viewpagerindicator.TabPageIndicator;

@SuppressLint("NewApi")
public class InfoFragment extends BaseFragment
{
	/**
	 * Pages and titles are matched by index: mTabContents[i] is the page for ids[i], titled
	 * mTitles[i].
	 */
	private List<Fragment> mTabContents = new ArrayList<Fragment>();
	private FragmentPagerAdapter mAdapter;
	private TabPageIndicator mIndicator;

	private List<String> mTitles = new ArrayList<String>();


	private List<String> ids = new ArrayList<String>();

	private MyViewPager mViewPager;

	private View infoView;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The inflated view is cached so the loaded tabs survive view re-creation; a reused view
		// is detached from its old parent first, because a view can have only one parent.
		if (null == infoView)
		{
			int resId = IdUtils.getLayoutId("tordarex_info_fragment", getActivity());
			infoView = inflater.inflate(resId, null);
			initData();
			initView();
		} else
		{
			ViewGroup parent = (ViewGroup) infoView.getParent();
			if (parent != null)
			{
				parent.removeView(infoView);
			}
		}

		return infoView;
	}

	private void initData()
	{
		runFrontAnim(infoView);
		String url = Config.getNewsCategory();
		NetApi.getInstance().request(getActivity(), url, new BaseNetApi.OnNetCallback<String>()
		{

			@Override
			public void onSuccess(String result)
			{
				// Index 0 pairs with the index given to loadNetFail below, so this removes the
				// retry view left by an earlier failure.
				removeFaileView((ViewGroup) infoView, 0);
				removeFrontAnim(infoView);
				LogUtil.e("result=" + result, "");
				try
				{
					BaseModel<ArrayList<NewsCategoryInfo>> categoryInfos = new Gson().fromJson(result, new TypeToken<BaseModel<ArrayList<NewsCategoryInfo>>>()
					{
					}.getType());
					if (categoryInfos.isSuccess())
					{
						// Titles and ids are appended together so that one index refers to one
						// category.
						for (int i = 0; i < categoryInfos.getData().size(); i++)
						{
							mTitles.add(categoryInfos.getData().get(i).getCategoryName());
							ids.add(categoryInfos.getData().get(i).getId());
						}
					}

					// Each page learns its category only through the "fgName" argument, which is
					// set before the pager attaches it.
					for (int i = 0; i < ids.size(); i++)
					{
						News newFragment = new News();
						mTabContents.add(newFragment);
						Bundle data = new Bundle();
						data.putString("fgName", ids.get(i).toString());
						newFragment.setArguments(data);
					}
				} catch (Exception e)
				{
					// All three lists are cleared together so the adapter never reports a page
					// that has no matching title.
					mTitles.clear();
					ids.clear();
					mTabContents.clear();
					LogUtil.e("tordarex-error", String.valueOf(e));
					ToastUtil.show(getActivity(), "数据加载失败，请稍后重试");
					loadNetFail((ViewGroup) infoView, 0);
				}
				// Runs after both a parse success and a parse failure, so the tabs show the filled
				// or emptied lists.
				mAdapter.notifyDataSetChanged();
				mIndicator.notifyDataSetChanged();
			}

			@Override
			public void onFail(NetError error)
			{
				removeFrontAnim(infoView);
				LogUtil.e("tordarex-error", error.errorMessage);
				ToastUtil.show(getActivity(), "数据加载失败，请稍后重试");
				loadNetFail((ViewGroup) infoView, 0);
			}
		});
	}


	@Override
	public void netFailReflush()
	{
		initData();
	}


	private void initView()
	{
		mIndicator = (TabPageIndicator) infoView.findViewById(IdUtils.getId("appoin_indicator", getActivity()));
		mViewPager = (MyViewPager) infoView.findViewById(IdUtils.getId("vp_appoin_contain", getActivity()));

		mAdapter = new FragmentPagerAdapter(getChildFragmentManager())
		{

			@Override
			public int getCount()
			{
				return mTabContents.size();
			}

			@Override
			public Fragment getItem(int position)
			{
				return mTabContents.get(position);
			}

			@Override
			public CharSequence getPageTitle(int position)
			{
				// The modulo keeps the title index inside mTitles; getCount comes from
				// mTabContents, so both lists are expected to have the same length.
				return mTitles.get(position % mTitles.size());
			}
		};

		mViewPager.setAdapter(mAdapter);
		mViewPager.setOffscreenPageLimit(0);
		mIndicator.setViewPager(mViewPager, 0);
		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{

			@Override
			public void onPageSelected(int position)
			{
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{
			}

			@Override
			public void onPageScrollStateChanged(int state)
			{
			}
		});

	}

}
