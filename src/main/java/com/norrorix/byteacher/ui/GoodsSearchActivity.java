/*
 * Searches the goods list by name as the user types, showing results in a grid that pages 20 items
 * at a time. Every request goes through getData, which sends the current page, a pay type taken
 * from the isCashBuy extra, and the search text. A text change or header pull restarts at page 1,
 * and a footer pull moves on a page until totalpage is passed. Replies are checked against a
 * request counter so only the newest request changes the list. Tapping an item opens
 * ProductDetailActivity with that item's fields.
 */
package com.norrorix.byteacher.ui;

import adapter.ShujiListAdapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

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
import model.GoodsListInfo;
import model.Goodsinfo;

import net.NetError;
import net.netapi.BaseNetApi;

import utils.IdUtils;
import utils.ToastUtil;

import widgets.AbPullToRefreshView;
import widgets.dialog.LoadDialog;

public class GoodsSearchActivity extends BaseActivity implements AdapterView.OnItemClickListener, AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {
	/**
	 * The page requested next; a text change and a header refresh set it back to 1.
	 */
	public int pageNum = 1;
	/**
	 * Total page count from the last accepted reply; it is 0 until one arrives, so a footer pull
	 * before that reports that all data is loaded.
	 */
	private int totalpage;
	private GridView mGridView;// 显示图片的GridView控件
	private ShujiListAdapter shujiListAdapter;// GridView的数据适配器
	private Context context;
	/**
	 * Handed to the adapter as this same list, then cleared and refilled in place rather than
	 * replaced.
	 */
	private List<Goodsinfo> goodsinfos = new ArrayList<>();
	private AbPullToRefreshView mAbPullToRefreshView;// 下拉刷新列表
	private TextView tvSearch;
	private EditText contentEt;
	private boolean isCashBuy; 
	/**
	 * Raised by each getData call; a callback whose captured number no longer matches belongs to a
	 * newer-superseded request and is ignored.
	 */
	private int lastRequestSeq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(IdUtils.getLayoutId("tordarex_goods_search_activity", context));
		isCashBuy = this.getIntent().getBooleanExtra("isCashBuy", false);
		findViewById();
		setListener();
	}

	@Override
	protected void findViewById() {
		mGridView = (GridView) findViewById(IdUtils.getId("gridview_kwsj", context));
		tvSearch = (TextView) findViewById(IdUtils.getId("tv_search", context));
		contentEt = (EditText) findViewById(IdUtils.getId("content_et", context));
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(IdUtils.getId("mPullRefreshView", context));
		tvSearch.setText("取消");
		// The first load runs here with the field's current text, before setListener attaches the
		// text watcher.
		getData(contentEt.getText().toString());
	}

	protected void setListener() {
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		mGridView.setOnItemClickListener(this);
		contentEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// a new search term starts again from the first page
				pageNum = 1;
				getData(contentEt.getText().toString());
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		tvSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void getData(String name) {
		NetApi netApi = TordarexAppProxy.getInstance().getNetApi();
		String url = Config.getGoodsList();
		Map<String, String> params = new HashMap<>();
		params.put("pageNo", pageNum+"");
		params.put("pageSize", "20");
		// The pay type is "crash" when isCashBuy is true and "score" otherwise; the strings are
		// sent as written.
		String type = "crash";
		if (!isCashBuy) {
			type ="score";
		}
		params.put("payType", type);
		params.put("goodsCategory", "");
		params.put("goodsName", name);
		params.put("cityCode", Config.cityCode);
		// Each request has its own dialog, dismissed before the staleness check, so superseded
		// requests still close theirs.
		final LoadDialog dialog = LoadDialog.show(context, "", false,null);
		// The page is captured now because pageNum may change before the reply arrives, for
		// example when the user types again.
		final int requestPage = pageNum;
		final int requestSeq = ++lastRequestSeq;
		netApi.request(this,url, params, new BaseNetApi.OnNetCallback<String>() {
			@Override
			public void onSuccess(String result) {
				dialog.dismiss();
				if (requestSeq != lastRequestSeq)
					return;
				LogUtil.e("result=" + result, "");
				// Any parse or data error leaves the list as it was; the pull indicators are
				// finished.
				try {
					Gson gson = new Gson();
					BaseModel<GoodsListInfo> model = gson.fromJson(result, new TypeToken<BaseModel<GoodsListInfo>>() {
					}.getType());
					mAbPullToRefreshView.onFooterLoadFinish();
					mAbPullToRefreshView.onHeaderRefreshFinish();
					if (model.isSuccess()) {
						GoodsListInfo info = model.getData();
						totalpage = info.getTotalPages();
						// A first-page reply replaces the list and later pages append, so page 1
						// of a new term clears the results of the old one.
						if (1 == requestPage)
							goodsinfos.clear();
						// A null or empty item list appends nothing, but a first-page reply has
						// already cleared the old results.
						if (info.getItems() != null && info.getItems().size() > 0)
							goodsinfos.addAll(info.getItems());
						// The adapter is made on the first successful reply and afterwards only
						// told that the shared list changed.
						if (shujiListAdapter == null) {
							shujiListAdapter = new ShujiListAdapter(GoodsSearchActivity.this, goodsinfos,isCashBuy);
							mGridView.setAdapter(shujiListAdapter);
						} else {
							shujiListAdapter.notifyDataSetChanged();
						}
					}
				} catch (Exception e) {
					mAbPullToRefreshView.onFooterLoadFinish();
					mAbPullToRefreshView.onHeaderRefreshFinish();
					LogUtil.e("parse error=" + e.toString(), "");
					ToastUtil.show(GoodsSearchActivity.this, "数据加载失败，请稍后重试");
				}
			}

			@Override
			public void onFail(NetError error) {
				dialog.dismiss();
				if (requestSeq != lastRequestSeq)
					return;
				mAbPullToRefreshView.onFooterLoadFinish();
				mAbPullToRefreshView.onHeaderRefreshFinish();
				// Rolls the page back after a failed next-page load so the next footer pull asks
				// for it again: if page 3 fails, pageNum returns to 2 and the next pull requests
				// 3.
				if (requestPage > 1)
					pageNum = requestPage - 1;
				LogUtil.e("error=" + error.toString(), "");
				// The toast shows only for an error code of 0; other codes are only logged.
				if (error.errorCode == 0) {
					ToastUtil.show(GoodsSearchActivity.this, "数据加载失败，请稍后重试");
				}
			}
		});
	}

	@Override
	protected void initView() {}



	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, ProductDetailActivity.class);
		// position indexes goodsinfos directly, the same list the adapter shows.
		intent.putExtra("goodsId", goodsinfos.get(position).getGoodsId());
		intent.putExtra("productId", goodsinfos.get(position).getProductId());
		intent.putExtra("productImg", goodsinfos.get(position).getProductImg());
		intent.putExtra("goodsName", goodsinfos.get(position).getGoodsName());
		intent.putExtra("price", goodsinfos.get(position).getMallPrice());
		intent.putExtra("marketPrice",goodsinfos.get(position).getMarketPrice());
		intent.putExtra("isCashBuy", isCashBuy);
		startActivity(intent);
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// pageNum is raised before the check and stays raised past the last page until a header
		// pull or text change resets it. With totalpage 3 and pageNum 3, a pull makes it 4, sends
		// no request, and finishes the footer with a toast.
		pageNum++;
		if (pageNum <= totalpage)
			getData(contentEt.getText().toString());
		else {
			mAbPullToRefreshView.onFooterLoadFinish();
			ToastUtil.show(this, "已加载完所有数据！");
		}
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		pageNum = 1;
		getData(contentEt.getText().toString());
	}
}
