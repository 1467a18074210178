/*
 * Shows the detail of one topic, identified by the "id" extra: its issue number, title, body,
 * date, recommended count and a list of products. initData requests the first page of 20 items and
 * fills the header views and the shared product list. It shows a loading animation, and on failure
 * a retry view whose refresh callback calls initData again. Tapping a product opens
 * ProductDetailActivity with that product's fields and a cash-or-points flag.
 */
package com.norrorix.byteacher.ui;

import adapter.ColumnProductAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import base.BYEduBar;
import base.TordarexAppProxy;
import base.BaseActivity;
import base.Config;
import base.NetApi;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import log.LogUtil;

import model.BaseModel;
import model.SpecialProduct;
import model.SpecialsDetailInfo;

import net.NetError;
import net.netapi.BaseNetApi;

import utils.IdUtils;
import utils.StringUtils;
import utils.ToastUtil;

/**
 * 专题
 */
public class ColumnActivity extends BaseActivity {
	private TextView mColumnNum;
	private TextView mTitle;
	private TextView mContent;
	private ListView mListView;
	private TextView mDate;
	private TextView mProductNum;
	private ScrollView mRootScrollView;
	private List<SpecialProduct> list;
	private ColumnProductAdapter adapter;

	private String id;
	private TextView mEmpty;
	private BYEduBar bar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(IdUtils.getLayoutId("tordarex_column_activity", this));
		bar = new BYEduBar(2, this);
		bar.setTitle("专题");
		id = getIntent().getStringExtra("id");
		findViewById();
		// findViewById must run first, because it creates the list and adapter that setListener
		// and initData use.
		setListener();
		initData();
		initView();
	}

	@Override
	protected void findViewById() {

		mRootScrollView = (ScrollView) findViewById(IdUtils.getId("sl_root",
				this));
		mListView = (ListView) findViewById(IdUtils.getId("lv_column", this));
		mColumnNum = (TextView) findViewById(IdUtils.getId("tv_column_num",
				this));
		mTitle = (TextView) findViewById(IdUtils.getId("tv_column_title", this));
		mContent = (TextView) findViewById(IdUtils.getId(
				"tv_column_content", this));
		mProductNum = (TextView) findViewById(IdUtils.getId("tv_product_num",
				this));
		mDate = (TextView) findViewById(IdUtils.getId("tv_clumn_date", this));
		mEmpty = (TextView) findViewById(IdUtils.getId("tv_empty", this));
		list = new ArrayList<SpecialProduct>();
		adapter = new ColumnProductAdapter(this, list);
		mListView.setAdapter(adapter);
	}

	protected void initData() {
		
		runFrontAnim();
		NetApi netApi = TordarexAppProxy.getInstance().getNetApi();
		Map<String, String> params = new HashMap<String, String>();
		String url = Config.getSpecialDetail();
		params.put("id", id);
		params.put("pageNo", "1");
		params.put("pageSize", "20");
		// Both callbacks remove the loading animation. onFail also shows the failure view with id
		// 1, and onSuccess removes it, so a retry that succeeds clears the failure state.
		netApi.request(this, url, params, new BaseNetApi.OnNetCallback<String>() {

			@Override
			public void onFail(NetError error) {
				removeFrontAnim();
				LogUtil.e("error=" + error.toString(), "");
				if (error.errorCode == 0) {
					ToastUtil.show(ColumnActivity.this, "数据加载失败，请稍后重试");
				}
				// The failure view is shown for every error, even those with a code other than 0
				// that got no toast.
				loadNetFail(1);
			}

			@Override
			public void onSuccess(String result) {
				removeFrontAnim();
				removeFaileView(1);
				LogUtil.e("result=" + result, "");
				
				try {
					Gson gson = new Gson();
					BaseModel<SpecialsDetailInfo> model = gson.fromJson(result,
							new TypeToken<BaseModel<SpecialsDetailInfo>>() {}.getType());
					if (model.getCode() == 1) {
						
						SpecialsDetailInfo info = model.getData();
						// A non-numeric issue number makes parseInt throw. The catch below then
						// skips the rest, so the header and list stay unfilled.
						int num = Integer.parseInt(info.getNumPeriods());
						// Issue numbers from 1 to 9 are padded to two digits: "3" becomes "03".
						// "0" and "12" are shown unchanged.
						if (num > 0 && num < 10) {
							mColumnNum.setText("0" + info.getNumPeriods());
						} else {
							mColumnNum.setText(info.getNumPeriods());
						}
						mTitle.setText(info.getSpecialName());
						mContent.setText(info.getSpecialContet());
						String dateString = info.getCreateDate();
						mProductNum.setText(info.getNumRecommend());
						if (StringUtils.isNotEmpty(dateString)) {
							// 设置时间
							mDate.setText(dateString);
						}
						// With no items, the empty view is attached instead of adding rows.
						// Otherwise the items are appended to the list the adapter holds.
						if (info.getData().getItems() == null ||info.getData().getItems().size() == 0) {
							mListView.setEmptyView(mEmpty);
						} else {
							list.addAll(info.getData().getItems());
							adapter.notifyDataSetChanged();
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	
	}

	@Override
	public void netFailReflush() {
		// Retrying just repeats the full request. The list is still empty after a failure, so
		// nothing is duplicated.
		initData();
	}

	@Override
	protected void initView() {
		mRootScrollView.smoothScrollTo(0, 0);
		// The list is made unfocusable and the scroll view is sent to the top, so the page starts
		// at the header rather than at the list inside the ScrollView.
		mListView.setFocusable(false);
	}

	protected void setListener() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(),
						ProductDetailActivity.class);
				intent.putExtra("goodsId", list.get(position).getGoodsId());
				intent.putExtra("productId", list.get(position).getProductId());
				intent.putExtra("goodsName", list.get(position).getGoodsName());
				intent.putExtra("price", list.get(position).getPrice());
				intent.putExtra("productImg", list.get(position).getPicPath());
				// Only the pay type "score" marks a points purchase. Any other value, including
				// null, counts as a cash purchase.
				if ("score".equals(list.get(position).getPayType())) {
					intent.putExtra("isCashBuy", false);
				}else {
					intent.putExtra("isCashBuy", true);
				}
				
				startActivity(intent);
			}
		});

	}
}
