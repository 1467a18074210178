/*
 * Drives a two-page screen for a host fragment: an info page and a shop page in a ViewPager, two
 * tab labels whose bottom line marks the selected page, and a city label. The host calls
 * onCreateView, which inflates once, then builds the views, pager and listeners, starts a
 * LocationUtil with this class as listener, and registers a receiver for the package's citychange
 * broadcast; ondestroy undoes the last two. Each location fix is turned into a city name by a
 * reverse-geocoding request. The name is shown, stored in Config.cityName, and mapped to
 * Config.cityCode by searching a bundled province XML.
 */
package com.norrorix.byteacher.ui.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.Config;
import base.NetApi;

import com.tordarex.baiyilib.R;
import com.norrorix.byteacher.ui.LocationCityActivtiy;
import com.google.gson.Gson;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import log.LogUtil;

import model.LocationResult;

import net.NetError;
import net.netapi.BaseNetApi;

import utils.IdUtils;
import utils.LocationUtil;
import utils.ToastUtil;

import widgets.wheelview.model.ProvinceModel;
import widgets.wheelview.service.XmlParserHandler;

@SuppressLint("NewApi")
public class FaXianFragmentProxy implements LocationListener {
	/** 组件根布局 */
	private View mRootView;
	private LinearLayout mLinearLayoutRoot;
	/** 设置数据页面的 TextView */
	private TextView mTextInfo;
	/** 设置商店页面的 TextView */
	private TextView mTextShop;
	/** 显示城市的 TextView */
	private TextView mTextCity;

	/** 设置页面切换的 viewpage */
	private ViewPager my_viewpager;

	/** 信息页 */
	private InfoFragment mInfoFragment;
	private ShopFragment mShopFragment;

	/** fragment的数据集合 */
	private List<Fragment> mTabContents = new ArrayList<Fragment>();

	/** fragment对应的adapter */
	private FragmentPagerAdapter mAdapter;

	/**
	 * 定位城市
	 */
	private LocationUtil locationUtil;
	private MyReceiver receiver;

	private Fragment fragment;
	/**
	 * 跳转到商店模块
	 */
	public boolean jumpToGoods;

	public FaXianFragmentProxy(Fragment fragment) {
		this.fragment = fragment;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

		// Setup runs only on first inflation, and its order matters because initData and
		// setListener use views found in initView.
		if (null == mRootView) {
			mRootView = inflater.inflate(R.layout.tordarex_faxian_fragment_layout,
					null);
			initView();
			initData();
			setListener();
			locationUtil = new LocationUtil(fragment.getActivity(), this);
			receiver = new MyReceiver();
			// Listens for the action formed from the host package name plus .citychange;
			// MyReceiver copies the broadcast's city extra into the label.
			IntentFilter filter = new IntentFilter(fragment.getActivity()
					.getPackageName() + ".citychange");
			fragment.getActivity().registerReceiver(receiver, filter);
		} else {
			ViewGroup parent = (ViewGroup) mRootView.getParent();
			if (null != parent) {
				parent.removeView(mRootView);
			}

		}
		LogUtil.e("jumpToGoods" + jumpToGoods, "");
		return mRootView;
	}

	public void ondestroy() {
		// Requires onCreateView to have run, since receiver and locationUtil are created there.
		fragment.getActivity().unregisterReceiver(receiver);
		locationUtil.onDestroy();
	}

	private void initData() {
		mInfoFragment = new InfoFragment();
		mShopFragment = new ShopFragment();
		mTabContents.add(mInfoFragment);
		mTabContents.add(mShopFragment);
		mAdapter = new FragmentPagerAdapter(fragment.getChildFragmentManager()) {

			@Override
			public int getCount() {
				return mTabContents.size();
			}

			@Override
			public Fragment getItem(int position) {
				return mTabContents.get(position);
			}
		};
		my_viewpager.setAdapter(mAdapter);
		// The tab underline is moved by hand here because the page listener is not attached until
		// setListener runs afterwards.
		if (jumpToGoods) {
			my_viewpager.setCurrentItem(1);
			setWhichView(1);
			jumpToGoods = false;
		}

	}

	private void initView() {
		mLinearLayoutRoot = (LinearLayout) mRootView
				.findViewById(IdUtils.getId("ll_faxian_root",
						fragment.getActivity()));
		mLinearLayoutRoot.setVisibility(View.VISIBLE);
		mTextInfo = (TextView) mRootView.findViewById(IdUtils.getId("tv_info",
				fragment.getActivity()));
		mTextShop = (TextView) mRootView.findViewById(IdUtils.getId("tv_shop",
				fragment.getActivity()));
		mTextCity = (TextView) mRootView.findViewById(IdUtils.getId("tv_city",
				fragment.getActivity()));
		setCity(Config.cityName);
		my_viewpager = (ViewPager) mRootView.findViewById(IdUtils.getId(
				"faxian_viewpager", fragment.getActivity()));
		my_viewpager.setOffscreenPageLimit(0);
		setWhichView(0);
	}

	private void setListener() {
		my_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Page 0 marks the info tab, and any other page marks the shop tab.
				if (position == 0) {
					setWhichView(0);
				} else {
					setWhichView(1);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		mTextInfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setWhichView(0);
				my_viewpager.setCurrentItem(0);
			}
		});

		mTextShop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setWhichView(1);
				my_viewpager.setCurrentItem(1);
			}
		});
		mTextCity.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(fragment.getActivity(), LocationCityActivtiy.class);
				// Started from the host activity, so the result for request code 10086 goes to
				// that activity's onActivityResult rather than to this class.
				fragment.getActivity().startActivityForResult(intent, 10086); 
			}
		});

	}

	/**
	 * 设置显示的View
	 * 
	 * @param which
	 *            :0--信息; 1--商店
	 */
	private void setWhichView(int which) {
		Drawable drawleft = fragment.getActivity().getResources()
				.getDrawable(R.drawable.tordarex_title_bottom_white_line);
		// setCompoundDrawables draws each drawable within its own bounds, so both are sized to
		// their minimum dimensions first.
		drawleft.setBounds(0, 0, drawleft.getMinimumWidth(),
				drawleft.getMinimumHeight());

		Drawable draw2 = fragment.getActivity().getResources()
				.getDrawable(R.drawable.tordarex_title_bottom_transp_line);
		draw2.setBounds(0, 0, draw2.getMinimumWidth(), draw2.getMinimumHeight());

		// 设置当前页面的线条
		mTextInfo.setCompoundDrawablePadding(5);
		mTextShop.setCompoundDrawablePadding(5);
		// The selected tab gets the white line and the other tab gets the transparent one.
		if (which == 0) {
			mTextInfo.setCompoundDrawables(null, null, null, drawleft);
			mTextShop.setCompoundDrawables(null, null, null, draw2);
			 
		} else {

			mTextShop.setCompoundDrawables(null, null, null, drawleft);
			mTextInfo.setCompoundDrawables(null, null, null, draw2);
			 
		}
	}

	public void setCity(String city) {
		mTextCity.setText(city);
	}

	@Override
	public void onLocationChanged(Location location) {
		// Coordinates are sent as the default string form of each double.
		getLocatecity(location.getLatitude() + "", location.getLongitude() + "");
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	public void getLocatecity(String latitude, String longtitude) {
		String url = "http://api.map.baidu.com/geocoder/v2/?ak=YOUR_BAIDU_MAP_AK&callback=renderReverse&location="
				+ latitude + "," + longtitude + "&output=json&pois=0";
		/**
		 * 定位访问
		 */
		StringBuffer url1Buffer = new StringBuffer(url);
		Map<String, String> map = new HashMap<String, String>();
		Log.e("url", url1Buffer.toString());
		NetApi.getInstance().requestNoParam(fragment.getActivity(),
				url1Buffer.toString(), map, new BaseNetApi.OnNetCallback<String>() {

					@Override
					public void onSuccess(String result) {
						LogUtil.e("result=" + result, "");
						// The reply is wrapped in a callback call, so the JSON is cut from after
						// the first ( to the last ). For cb({"status":0}) that leaves
						// {"status":0}. A reply without ( is ignored.
						int start = result.indexOf("(");
						if (start != -1) {
							int end = result.lastIndexOf(")");
							String json = result.substring(start + 1, end);
							System.out.println("json = " + json);
							Gson gson = new Gson();
							LocationResult lo = gson.fromJson(json,
									LocationResult.class);
							// Only status 0 updates the label, Config.cityName and, through
							// getCityCode, Config.cityCode.
							if (lo.getStatus() == 0) {
								String city = lo.getResult()
										.getAddressComponent().getCity();
								mTextCity.setText(city);
								Config.cityName = city;
								getCityCode(city);
							}

						}

					}

					@Override
					public void onFail(NetError error) {
						LogUtil.e("tordarex-error", error.errorMessage);
						// A failure only logs and shows a toast; the label and Config keep their
						// values.
						ToastUtil
								.show(fragment.getActivity(),
										"数据加载失败，请稍后重试");
					}
				});

	}

	class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Updates only the label, not Config.cityName or Config.cityCode.
			String city = intent.getStringExtra("city");
			setCity(city);
		}

	}

	/**
	 * 解析城市xml文件，找出对应的城市编码
	 * 
	 * @param city
	 */
	private void getCityCode(String city) {
		boolean isHasCity = false;
		AssetManager asset = fragment.getActivity().getAssets();
		try {
			InputStream input = asset.open("tordarex_province.xml");
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser parser = spf.newSAXParser();
			XmlParserHandler handler = new XmlParserHandler();
			parser.parse(input, handler);
			input.close();
			// 获取解析出来的数据
			List<ProvinceModel> list = handler.getDataList();
			// 先找到省
			for (int i = 0; i < list.size(); i++) {
				// 遍历市
				for (int j = 0; j < list.get(i).getCityList().size(); j++) {
					// Names match by containment from whichever side is longer, so a located AB
					// matches a stored ABC and a located ABC matches a stored AB. Equal lengths
					// need an exact match. The loops never break, so the last matching city sets
					// the code.
					if (list.get(i).getCityList().get(j).getName().length() > city
							.length()) {
						if (list.get(i).getCityList().get(j).getName()
								.contains(city)) {
							isHasCity = true;
							Config.cityCode = list.get(i).getCityList().get(j)
									.getId();
						}
					} else {
						if (city.contains(list.get(i).getCityList().get(j)
								.getName())) {
							isHasCity = true;
							Config.cityCode = list.get(i).getCityList().get(j)
									.getId();
						}
					}

				}
			}

			// With no match a fixed default code is stored; if reading or parsing fails,
			// Config.cityCode keeps its old value.
			if (!isHasCity) {
				Config.cityCode = "100000";
			}
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	public void onHiddenChanged(boolean hidden) {
		// Hides or shows the inner root layout to follow the host fragment's hidden state.
		if (hidden) {
			mLinearLayoutRoot.setVisibility(View.GONE);
		} else {
			mLinearLayoutRoot.setVisibility(View.VISIBLE);
		}
	}

}
