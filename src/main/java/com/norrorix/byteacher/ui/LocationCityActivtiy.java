/*
 * Lets the user pick a city, either from an alphabetical list built from the bundled
 * `tordarex_province.xml` asset or from the device's location. `findViewById` parses the asset and
 * flattens every province's cities into `SortModel` rows that are keyed by pinyin initial, sorted
 * and bound to `SortAdapter`; the side bar jumps through the same adapter. `LocationUtil`, created
 * in `initData`, reports fixes to `onLocationChanged`, which reverse-geocodes them over HTTP,
 * shows the city and matches it back against the XML in `getCityCode` to set `Config.cityCode`.
 * Tapping a list row or the current-city label stores the name in `Config`, returns it as the
 * activity result, broadcasts it under the package name plus ".citychange" and finishes.
 */
package com.norrorix.byteacher.ui;

import android.content.Intent;
import android.content.res.AssetManager;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import base.BaseActivity;
import base.Config;
import base.NetApi;

import com.tordarex.baiyilib.R;
import com.google.gson.Gson;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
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

import widgets.CharacterParser;
import widgets.PinyinComparator;
import widgets.SideBar;
import widgets.SortAdapter;
import widgets.SortModel;
import widgets.wheelview.model.CityModel;
import widgets.wheelview.model.ProvinceModel;
import widgets.wheelview.service.XmlParserHandler;

public class LocationCityActivtiy extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener, LocationListener {
	private ListView mListView;
	private TextView currentcityTv;
	private SortAdapter adapter;
	public static final int CHOOSE_CITY_RESULT_CODE = 10086;
	private List<CityModel> cityList;
	private CharacterParser characterParser;
	private List<SortModel> SourceDateList;
	private PinyinComparator pinyinComparator;
	private SideBar sideBar;
	private TextView dialog;
	private LocationUtil locationUtil;
	/**
	 * Last reverse-geocoded city name, written in the request callback and then passed to
	 * `getCityCode`.
	 */
	private String city;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(IdUtils.getResId("tordarex_locationcity_activity", R.layout.class));
		findViewById();
		initView();
		// `findViewById` must run before `initView`, which registers the listener on the
		// `mListView` assigned there; `initData` comes last and starts location reporting.
		initData();
	}

	private void initData() {
		// This activity is passed as the `LocationListener`, so fixes arrive in
		// `onLocationChanged`; `onDestroy` releases the helper again.
		locationUtil = new LocationUtil(this,this);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * Builds a reverse-geocoding URL from the lat,lon strings; the reply is wrapped in a
	 * `renderReverse(...)` callback rather than plain JSON, and the params map stays empty.
	 */
	public void getLocatecity(String lat,String lon) {
		
		String path = "http://api.map.baidu.com/geocoder/v2/?ak=YOUR_BAIDU_AK&callback=renderReverse&location="+lat+","+lon+"&output=json&pois=0";
		StringBuffer printUrl = new StringBuffer(path);
		Map<String, String> params = new HashMap<String, String>();
		Log.e("url", printUrl.toString());
		
		NetApi.getInstance().requestNoParam(this, printUrl.toString(),params,
				new BaseNetApi.OnNetCallback<String>() {

					@Override
					public void onSuccess(String result) {
						LogUtil.e("result=" + result, "");
						// Takes the text between the first "(" and the last ")"; for example,
						// `renderReverse&&renderReverse({"status":0})` yields `{"status":0}`. A
						// reply without "(" is ignored with no message.
						int index = result.indexOf("(");
						if (index != -1) {
							String json = result.substring(index + 1,
									result
									.lastIndexOf(")"));
							System.out.println("json = "+json);
							LocationResult lo = new Gson().fromJson(json,
									LocationResult.class);
							// Only status 0 updates anything; other statuses leave the label,
							// `Config` and the code unchanged.
							if (lo.getStatus() == 0) {
								city = lo.getResult().getAddressComponent().getCity();
								currentcityTv.setText(city);
								Config.cityName=city;
								// The geocoded name has no id of its own, so the asset is parsed
								// again to find a matching city code.
								getCityCode(city);
								LogUtil.e("getLocatecity" + Config.cityCode,
										"");
							}

						}

					}

					@Override
					public void onFail(NetError error) {
						LogUtil.e("tordarex-error", error.errorMessage);
						// On network failure the user gets a toast and the previous current-city
						// text stays.
						ToastUtil.show(LocationCityActivtiy.this, "数据加载失败，请稍后重试");
					}
				});
	}

	@Override
	protected void findViewById() {
		findViewById(IdUtils.getResId("layout_back_two", R.id.class)).setOnClickListener(this);
		findViewById(IdUtils.getResId("title_img", R.id.class)).setVisibility(View.GONE);;
		((TextView)findViewById(IdUtils.getResId("title_center_two", R.id.class))).setText("切换城市");
		currentcityTv = (TextView) findViewById(IdUtils.getId(
				"currentcity_tv", this));
		mListView = (ListView) findViewById(IdUtils.getResId("city_lv", R.id.class));
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		sideBar = (SideBar) findViewById(IdUtils.getId("sidrbar", this));
		dialog = (TextView) findViewById(IdUtils.getId("dialog",
				this));
		sideBar.setTextView(dialog);

		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// Finds the first row whose sort letter matches the touched letter; -1 means no
				// city uses that letter, so the list does not move. `adapter` is assigned later in
				// this method, before any touch can arrive.
				int position = adapter.getPositionForSection(s.charAt(0));

				if (position != -1) {
					mListView.setSelection(position);
				}

			}
		});
		// 当前城市
		currentcityTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The launching intent is reused as the result data under key "city"; unlike
				// `onItemClick`, `Config.cityCode` is not touched here and keeps whatever
				// `getCityCode` or an earlier selection set.
				Intent intent = getIntent();
				intent.putExtra("city", Config.cityName);
				setResult(RESULT_OK, intent);
				Intent mIntent = new Intent(
						LocationCityActivtiy.this.getPackageName() + ".citychange");
				mIntent.putExtra("city", Config.cityName);
				sendBroadcast(mIntent);
				finish();
			}
		});

		// Cities are appended province by province in file order; the order is discarded by the
		// sort below.
		AssetManager asset = getAssets();
		cityList = new ArrayList<>();

		try {
			InputStream input = asset.open("tordarex_province.xml");
			// 创建一个解析xml的工厂对象
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// 解析xml
			SAXParser parser = spf.newSAXParser();
			XmlParserHandler handler = new XmlParserHandler();
			parser.parse(input, handler);
			input.close();
			// 获取解析出来的数据
			List<ProvinceModel> provinceList = handler.getDataList();
			for (int i = 0; i < provinceList.size(); i++) {
				cityList.addAll(provinceList.get(i).getCityList());
			}
		} catch (Exception e) {
			// If opening or parsing fails, `cityList` keeps whatever was added before the error,
			// possibly nothing, and the adapter is still built from it.
			e.printStackTrace();
		}
		SourceDateList = filledData(cityList);
		// Sorting must follow `filledData`, because the comparator works on the sort letters
		// assigned there.
		Collections.sort(SourceDateList, pinyinComparator);
		adapter = new SortAdapter(this, SourceDateList);
		mListView.setAdapter(adapter);
		currentcityTv.setText(Config.cityName);
	}

	@Override
	protected void initView() {
		mListView.setOnItemClickListener(this);

	}

	/**
	 * Maps each city to a `SortModel` with the same name and id plus a section letter: the first
	 * pinyin character, upper-cased. For example, pinyin "beijing" gives "B", and any first
	 * character outside A–Z gives "#". An empty pinyin string would make `substring` throw.
	 */
	private List<SortModel> filledData(List<CityModel> cityList) {
		List<SortModel> mSortList = new ArrayList<SortModel>();

		for (int i = 0; i < cityList.size(); i++) {
			SortModel sortModel = new SortModel();
			sortModel.setName(cityList.get(i).getName());
			sortModel.setId(cityList.get(i).getId());
			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(cityList.get(i)
					.getName());
			String sortString = pinyin.substring(0, 1).toUpperCase();

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}

			mSortList.add(sortModel);

		}
		return mSortList;

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row is read from the adapter, so positions refer to the sorted list.
		String selectCity = ((SortModel) adapter.getItem(position)).getName();
		currentcityTv.setText(selectCity);
		// A list choice takes the id straight from the XML entry, so it needs no name matching.
		Config.cityCode = ((SortModel) adapter.getItem(position)).getId();
		Config.cityName = selectCity;
		LogUtil.e("onItemClick" + ((SortModel) adapter.getItem(position)).getId()
				+ ":" + Config.cityCode + ":" + Config.cityName, "");

		Intent intent = getIntent();
		intent.putExtra("city", selectCity);
		setResult(RESULT_OK, intent);
		Intent mIntent = new Intent(getPackageName() + ".citychange");
		mIntent.putExtra("city", Config.cityName);
		sendBroadcast(mIntent);
		finish();
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==IdUtils.getResId("layout_back_two", R.id.class)){
			finish();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the location helper created in `initData`.
		locationUtil.onDestroy();
	}

	@Override
	public void onLocationChanged(Location location) {
		// Coordinates become strings by concatenation; every fix triggers a new geocoding request.
		getLocatecity(location.getLatitude()+"", location.getLongitude()+"");
		LogUtil.e("onLocationChanged"+location.getLatitude()+":"+location.getLongitude(), "");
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
	/**
	 * Matches the geocoded name against every XML city by containment in one direction: a longer
	 * XML name must contain `city`, otherwise `city` must contain the XML name. For example,
	 * `city` "Abcd" matches entry "Abc". The loops never break, so the last match wins. If nothing
	 * matches, the code falls back to "100000"; a parse failure leaves `Config.cityCode`
	 * unchanged.
	 */
	private void getCityCode(String city){
		boolean isLocatcity=false;
		AssetManager asset = getAssets();
		try {
			InputStream input = asset.open("tordarex_province.xml");
			// 创建一个解析xml的工厂对象
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// 解析xml
			SAXParser parser = spf.newSAXParser();
			XmlParserHandler handler = new XmlParserHandler();
			parser.parse(input, handler);
			input.close();
			// 获取解析出来的数据
			List<ProvinceModel> provinceList = handler.getDataList();
			for (int i = 0; i < provinceList.size(); i++) {
				for (int j=0;j<provinceList.get(i).getCityList().size();j++){
					if (provinceList.get(i).getCityList().get(j).getName().length()>city.length()) {
						if (provinceList.get(i).getCityList().get(j).getName().contains(city)) {
							isLocatcity=true;
							Config.cityCode = provinceList.get(i)
									.getCityList().get(j).getId();
						}
					} else {
						
						// 判断地址接口返回城市是否包含原城市
						if (city.contains(provinceList.get(i)
								.getCityList().get(j).getName())) {
							isLocatcity=true;
							Config.cityCode = provinceList.get(i)
									.getCityList().get(j).getId();
						}
					}
				}
				
			}
			if (!isLocatcity) {
				Config.cityCode = "100000";
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
