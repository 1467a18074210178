/*
 * Shows one category of goods in a paged grid with pull-to-refresh. onCreateView inflates the view
 * once, reads the category id and the cash-or-points flag from the arguments, wires the listeners,
 * loads page 1 and registers a local broadcast receiver. getData requests page p with the current
 * search name; page 1 replaces the list and later pages append to it. Footer loads advance p up to
 * totalpage, while header refreshes and the broadcast reset it to 1.
 */
package com.norrorix.byteacher.ui.fragment;

import adapter.ShujiListAdapter;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import base.TordarexAppProxy;
import base.BaseFragment;
import base.Config;
import base.NetApi;

import com.tordarex.baiyilib.R;
import com.norrorix.byteacher.ui.ProductDetailActivity;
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

@SuppressLint("NewApi")
public class KewaiShujiFragment extends BaseFragment implements AdapterView.OnItemClickListener, AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener
{
	private View view;
	private GridView mGridView;
	private AbPullToRefreshView mAbPullToRefreshView;
	/**
	 * Backs both the grid adapter and the click handling, so a grid position is an index into this
	 * list.
	 */
	private List<Goodsinfo> goodsinfos = new ArrayList<Goodsinfo>();
	/**
	 * Page count from the last successful response; it is 0 until then.
	 */
	private int totalpage;
	private String id;
	private ShujiListAdapter shujiListAdapter;
	private String TAG = "KewaiShujiFragment";
	/**
	 * This tab's page counter; a header refresh sets it back to 1.
	 */
	public int p = 1;
	private TextView nodataTv;
	/**
	 * Search name from the latest getData call; footer loads, header refreshes and the broadcast
	 * reload reuse it so later pages keep the same filter.
	 */
	private String goodsName = "";
	private boolean isCashBuy;
	private ProductFailReceiver mReceiver;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		if (null == view)
		{
			int resCode = IdUtils.getResId("tordarex_kwsj_fragment", R.layout.class);
			view = inflater.inflate(resCode, null);
			Bundle bundle = getArguments();
			if (null != bundle)
			{
				id = bundle.getString("id");
				isCashBuy = bundle.getBoolean("isCashBuy");
			}
			findViewById(view);
			setListener();
			initData();
			productFailReceiver();
		}

		// Runs on every call. On first creation the view was inflated without a parent, so nothing
		// is removed; on later calls it is detached so it can be attached again.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null)
		{
			parent.removeView(view);
		}
		return view;
	}

	public void getData(String name)
	{
		LogUtil.e(TAG + ",id = " + id, "");

		runFrontAnim(view);
		NetApi netApi = TordarexAppProxy.getInstance().getNetApi();
		String url = Config.getGoodsList();
		Map<String, String> params = new HashMap<String, String>();
		params.put("pageNo", p + "");
		params.put("pageSize", "20");
		// The flag picks the payType value that is sent: cash buy keeps "crash", otherwise
		// "score".
		String payType = "crash";
		if (!isCashBuy)
		{
			payType = "score";
		}
		params.put("payType", payType);
		params.put("goodsCategory", id);
		goodsName = name;
		params.put("goodsName", goodsName);
		params.put("cityCode", Config.cityCode);

		netApi.request(getActivity(), url, params, new BaseNetApi.OnNetCallback<String>()
		{

			@Override
			public void onSuccess(String result)
			{
				LogUtil.e("result=" + result, "");
				removeFrontAnim(view);
				try
				{
					BaseModel<GoodsListInfo> listmodel = new Gson().fromJson(result, new TypeToken<BaseModel<GoodsListInfo>>()
					{
					}.getType());

					if (listmodel.isSuccess())
					{
						// Both finish calls run on every outcome, so whichever of the header or
						// footer indicators was spinning stops.
						mAbPullToRefreshView.onFooterLoadFinish();
						mAbPullToRefreshView.onHeaderRefreshFinish();
						GoodsListInfo goodsListInfo = listmodel.getData();
						totalpage = goodsListInfo.getTotalPages();
						// Page 1 (initial load, header refresh or broadcast reload) replaces the
						// list; later pages append to it.
						if (1 == p)
						{
							goodsinfos.clear();
						}

						if (goodsListInfo.getItems() != null && goodsListInfo.getItems().size() > 0)
						{

							goodsinfos.addAll(goodsListInfo.getItems());
						}

						// The adapter is created on the first success and given goodsinfos itself,
						// so later loads only need notifyDataSetChanged.
						if (shujiListAdapter == null)
						{

							shujiListAdapter = new ShujiListAdapter(getActivity(), goodsinfos, isCashBuy);
							mGridView.setAdapter(shujiListAdapter);
						} else
						{
							shujiListAdapter.notifyDataSetChanged();
						}

						// Hidden on success even when the page had no items; only onFail sets it
						// visible.
						nodataTv.setVisibility(View.GONE);
					} else
					{
						mAbPullToRefreshView.onFooterLoadFinish();
						mAbPullToRefreshView.onHeaderRefreshFinish();
					}

				} catch (Exception e)
				{
					LogUtil.e("parse error=" + e, "");
					mAbPullToRefreshView.onFooterLoadFinish();
					mAbPullToRefreshView.onHeaderRefreshFinish();
				}
			}

			@Override
			public void onFail(NetError error)
			{
				removeFrontAnim(view);
				mAbPullToRefreshView.onFooterLoadFinish();
				mAbPullToRefreshView.onHeaderRefreshFinish();
				// Undoes the increment made by onFooterLoad so the same page is asked for again.
				// If loading page 3 fails, p goes back to 2 and the next footer pull requests 3
				// again; on page 1, p stays at 1.
				if (p > 1)
				{
					p--;
				}
				LogUtil.e("error=" + error.toString(), "");
				nodataTv.setVisibility(View.VISIBLE);
				if (error.errorCode==0)
				{
					ToastUtil.show(getActivity(), "数据加载失败，请稍后重试");
				}

			}
		});

	}

	protected void initData()
	{
		getData(goodsName);
	}

	protected void findViewById(View view)
	{
		int resId = IdUtils.getResId("gridview_kwsj", R.id.class);
		mGridView = (GridView) view.findViewById(resId);
		resId = IdUtils.getResId("mPullRefreshView", R.id.class);
		mAbPullToRefreshView = (AbPullToRefreshView) view.findViewById(resId);
		resId = IdUtils.getResId("tv_emptydata", R.id.class);
		nodataTv = (TextView) view.findViewById(resId);

	}

	protected void setListener()
	{
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		mGridView.setOnItemClickListener(this);
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
		intent.putExtra("goodsId", goodsinfos.get(position).getGoodsId());
		intent.putExtra("productId", goodsinfos.get(position).getProductId());
		intent.putExtra("productImg", goodsinfos.get(position).getProductImg());
		intent.putExtra("goodsName", goodsinfos.get(position).getGoodsName());
		intent.putExtra("price", goodsinfos.get(position).getMallPrice());
		intent.putExtra("marketPrice", goodsinfos.get(position).getMarketPrice());
		intent.putExtra("isCashBuy", isCashBuy);
		startActivity(intent);

	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view)
	{
		// p is raised before the check and is not lowered past the end. With totalpage 2 and p at
		// 2, a pull makes p 3, so no request is sent and the toast reports that all data is
		// loaded; later pulls keep raising p without a request.
		p++;

		if (p <= totalpage)
		{
			getData(goodsName);
		} else
		{
			mAbPullToRefreshView.onFooterLoadFinish();
			ToastUtil.show(getActivity(), "已加载完所有数据！");
		}

	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view)
	{
		p = 1;
		getData(goodsName);

	}

	@Override
	public void onDestroy()
	{
		// LocalBroadcastManager.getInstance needs a Context, so the receiver is unregistered only
		// while an activity is available; the field is then cleared so a later call skips it.
		if (mReceiver != null && getActivity() != null)
		{
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		super.onDestroy();
	}


	private void productFailReceiver()
	{
		// Registered once, when the view is first created; any local broadcast with this action
		// reloads this tab.
		String ACTION = "com.norrorix.byteacher.PRODUCT_FAIL";
		IntentFilter mFilter = new IntentFilter(ACTION);
		mReceiver = new ProductFailReceiver();
		LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(getActivity());
		lbm.registerReceiver(mReceiver, mFilter);
	}

	class ProductFailReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Reloads only while attached, since getData uses getActivity. It reloads from
			// page 1 with the last search term.
			if (KewaiShujiFragment.this.isAdded())
			{
				p = 1;
				initData();
			}
		}

	}


}
