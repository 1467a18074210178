/*
 * Shows the cities of one province and reports the chosen city to other screens. The province
 * arrives as a list position in the "provinceIndex" extra. initData parses the same province XML
 * asset that the province screen uses and copies that province's cities into the list the adapter
 * already holds. A tap sends a local CITY_CHANGED broadcast carrying the "province city" name and
 * the city id, then closes the screen.
 */
package com.norrorix.byteacher.ui;

import adapter.CityAdapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import base.BYEduBar;
import base.BaseActivity;

import com.tordarex.baiyilib.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import widgets.wheelview.model.CityModel;
import widgets.wheelview.model.ProvinceModel;
import widgets.wheelview.service.XmlParserHandler;

public class ChooseCityActivity extends BaseActivity{
	private TextView tv_des;
	private ListView lv_province;
	private List<ProvinceModel> provinceList;
	private Context mContext;
	/**
	 * This indexes into the province list parsed from the asset. It only picks the right province
	 * if the caller counted positions over that same asset's order.
	 */
	private int provinceIndex;
	private BYEduBar bar;
	private List<CityModel> cityList;
	private CityAdapter adapter;
	private String city;
	private String areaCode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tordarex_activity_user_province);
		initVars();
		findViewById();
		// initView must run before initData, because initData fills cityList and notifies the
		// adapter that initView creates.
		initView();
		initData();
	}
	private void initVars() {
		mContext = this;
		provinceList = new ArrayList<ProvinceModel>();
		// If the extra is missing, the index is -1. provinceList.get(-1) in initData then throws,
		// the catch there absorbs it, and the list stays empty.
		provinceIndex = getIntent().getIntExtra("provinceIndex", -1);
		bar = new BYEduBar(2, mContext);
		bar.setBackgroundColor(mContext.getResources().getColor(R.color.white));
		bar.setTitleColor(mContext.getResources().getColor(R.color.black));
		bar.setTitle("地区");
		bar.setBackButtonRes(R.drawable.tordarex_back);
	}
	@Override
	protected void findViewById() {
		tv_des = (TextView) findViewById(R.id.tv_des);
		lv_province = (ListView) findViewById(R.id.lv_province);
		
	}
	@Override
	protected void initView() {
		tv_des.setText("请选择地区");
		cityList = new ArrayList<CityModel>();
		// The adapter keeps this same list instance, which is why initData can add items to
		// cityList and just call notifyDataSetChanged.
		adapter = new CityAdapter(mContext, cityList);
		lv_province.setAdapter(adapter);
		lv_province.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The display name joins the province and city with a space. For example, province
				// "A" and city "B" give "A B". The city's id travels separately as areaCode.
				city = provinceList.get(provinceIndex).getName() + " " + cityList.get(position).getName();
				areaCode = cityList.get(position).getId();
				LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(mContext);
				Intent intent = new Intent("com.norrorix.byteacher.CITY_CHANGED");
				intent.putExtra("city", city);
				intent.putExtra("areaCode", areaCode);
				broadcastManager.sendBroadcast(intent);
				finish();
			}
		});
	}
	
	private void initData() {
		/**
		 * 解析省市区的XML数据
		 */

		AssetManager assetManager = mContext.getAssets();
		try {
			InputStream inputStream = assetManager.open("tordarex_province.xml");
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser parser = spf.newSAXParser();
			XmlParserHandler handler = new XmlParserHandler();
			parser.parse(inputStream, handler);
			inputStream.close();
			// A failure anywhere in opening or parsing the asset is caught as a Throwable, which
			// leaves both lists empty and the screen blank.
			provinceList.addAll(handler.getDataList());
			cityList.addAll(provinceList.get(provinceIndex).getCityList());
			adapter.notifyDataSetChanged();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
}
