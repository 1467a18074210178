/*
 * Builds the points-exchange screen: one tab per goods category, each tab a KewaiShujiFragment
 * that lists goods. onCreateView inflates and caches the view, initData requests the categories
 * with payType "score", and initView sets up the pager adapter and tab indicator over the shared
 * lists ids, mTitles and mTabContents. The success callback fills those lists and refreshes the
 * adapter and indicator, so it relies on initView having run. onPageSelected records the chosen
 * tab so that getCurrentFragment can return it.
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

import com.tordarex.baiyilib.R;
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

public class JiFenExchangeFragment extends BaseFragment
{

	private FragmentPagerAdapter mAdapter;


	private List<Fragment> mTabContents = new ArrayList<Fragment>();
	private TabPageIndicator mIndicator;

	private List<String> mTitles = new ArrayList<String>();

	private MyViewPager mViewPager;

	private View infoView;

	private List<String> ids = new ArrayList<String>();
	private String TAG = "JiFenExchangeFragment";
	private String goodsName = "";

	/**
	 * Index of the selected tab; it stays 0 until the user changes pages.
	 */
	private int mCurrentFragment;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The view is inflated once and reused; a reused view is removed from its old parent
		// before it is returned.
		if (null == infoView)
		{

			infoView = inflater.inflate(R.layout.tordarex_cashbuy_fragment, container, false);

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

	@SuppressLint("NewApi")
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
				return mTitles.get(position % mTitles.size());
			}
		};

		mViewPager.setAdapter(mAdapter);
		mViewPager.setOffscreenPageLimit(0);
		mIndicator.setViewPager(mViewPager, 0);
		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{

			@Override
			public void onPageScrollStateChanged(int state)
			{

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{
			}

			@Override
			public void onPageSelected(int position)
			{
				mCurrentFragment = position;
			}
		});
	}

	protected void initData()
	{
		NetApi netApi = TordarexAppProxy.getInstance().getNetApi();

		String url = Config.getCategoyByPay();

		Map<String, String> params = new HashMap<String, String>();
		params.put("payType", "score");
		netApi.request(getActivity(), url, params, new BaseNetApi.OnNetCallback<String>()
		{

			@Override
			public void onSuccess(String result)
			{
				// Index 1 pairs with loadNetFail(getActivity(), 1) below, removing any retry view
				// left by an earlier failure.
				removeFaileView(getActivity(), 1);
				LogUtil.e(TAG + ",result=" + result, "");
				try
				{
					BaseListModel<GoodsCategoryInfo> listmodel = new Gson().fromJson(result, new TypeToken<BaseListModel<GoodsCategoryInfo>>()
					{
					}.getType());

					if (listmodel.isSuccess())
					{
						List<GoodsCategoryInfo> categoryInfos = listmodel.getData();

						// A null or empty category list leaves the tabs unchanged and skips the
						// refresh calls.
						if (categoryInfos != null && categoryInfos.size() > 0)
						{
							for (int i = 0; i < categoryInfos.size(); i++)
							{
								ids.add(categoryInfos.get(i).getCategoryId());
								mTitles.add(categoryInfos.get(i).getCategoryName());
							}

							for (int i = 0; i < ids.size(); i++)
							{
								// Each tab fragment gets its category id, which it sends as
								// goodsCategory when loading goods, and isCashBuy false, which
								// makes it request points prices.
								KewaiShujiFragment newFragment = new KewaiShujiFragment();
								Bundle data = new Bundle();
								data.putString("id", ids.get(i));
								data.putString("goodsName", goodsName);
								data.putBoolean("isCashBuy", false);
								newFragment.setArguments(data);
								mTabContents.add(newFragment);
							}

							mAdapter.notifyDataSetChanged();
							mIndicator.notifyDataSetChanged();

						}

					} else
					{
						// A response that parses but reports failure shows the server message and
						// no retry view, unlike a parse error or a network failure.
						ToastUtil.show(getActivity(), listmodel.getMsg());
					}
				} catch (Exception e)
				{
					e.printStackTrace();
					loadNetFail(getActivity(), 1);
				}


			}

			@Override
			public void onFail(NetError error)
			{
				LogUtil.e("error=" + error.toString(), "");
				// Only errorCode 0 raises a toast; the retry view is shown for every failure.
				if (error.errorCode == 0)
				{
					ToastUtil.show(getActivity(), "数据加载失败，请稍后重试");
				}
				loadNetFail(getActivity(), 1);
			}
		});
	}

	@Override
	public void netFailReflush()
	{
		initData();
	}

	public KewaiShujiFragment getCurrentFragment()
	{
		// getItem is the override above, so this returns the instance stored in mTabContents. The
		// cast holds because only KewaiShujiFragment pages are added. With no categories loaded,
		// the lookup at index 0 throws.
		KewaiShujiFragment fragment = ((KewaiShujiFragment) mAdapter.getItem(mCurrentFragment));
		return fragment;
	}

}
