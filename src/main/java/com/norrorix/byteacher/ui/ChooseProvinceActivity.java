/*
 * Shows the provinces from a bundled XML asset as the first step of picking a region. If an
 * "areaCode" extra is given, every city in any province whose id equals it is flagged as selected
 * before the list is shown. A tap passes the province's list position to ChooseCityActivity and
 * closes this screen, so leaving the city screen does not return here.
 */
package com.norrorix.byteacher.ui;

import adapter.ProvinceAdapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import base.BYEduBar;
import base.BaseActivity;

import com.tordarex.baiyilib.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import widgets.wheelview.model.ProvinceModel;
import widgets.wheelview.service.XmlParserHandler;

public class ChooseProvinceActivity extends BaseActivity{
	private ListView lv_province;
	private List<ProvinceModel> list;
	private Context mContext;
	protected static final int CHOOSE_CITY_RESULT_CODE = 300;
	private BYEduBar bar;
	private ProvinceAdapter adapter;
	private String city;
	private String areaCode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tordarex_activity_user_province);
		// The call order matters: initView creates the list and adapter that initData later fills.
		initVars();
		findViewById();
		initView();
		initData();
	}
	private void initVars() {
		mContext = this;
		// This may be null or empty. In that case the selection loop in initData is skipped and
		// nothing is marked.
		areaCode = getIntent().getStringExtra("areaCode");
		bar = new BYEduBar(2, mContext);
		bar.setBackgroundColor(mContext.getResources().getColor(R.color.white));
		bar.setTitleColor(mContext.getResources().getColor(R.color.black));
		bar.setTitle("地区");
		bar.setBackButtonRes(R.drawable.tordarex_back);
		bar.setBackBtnClickLinstener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	@Override
	protected void findViewById() {
		lv_province = (ListView) findViewById(R.id.lv_province);
	}

	@Override
	protected void initView() {
		list = new ArrayList<ProvinceModel>();
		adapter = new ProvinceAdapter(mContext, list);
		lv_province.setAdapter(adapter);
		lv_province.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(mContext, ChooseCityActivity.class);
				// Only the position is passed, not the province itself. The city screen parses the
				// same asset again and relies on the order being identical.
				intent.putExtra("provinceIndex", position);
				startActivity(intent);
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
			list.addAll(handler.getDataList());
			// Each matching city is flagged and the loop does not stop early, so duplicate ids
			// across provinces would all be marked.
			if (!TextUtils.isEmpty(areaCode)) {
				for(int i = 0; i < list.size(); i++){
					for(int j = 0; j < list.get(i).getCityList().size();j++){
						if (TextUtils.equals(list.get(i).getCityList().get(j).getId(), areaCode)) {
							list.get(i).getCityList().get(j).setSelect(true);
						}
					}
				}
			}
			
			adapter.notifyDataSetChanged();
			
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}


}
