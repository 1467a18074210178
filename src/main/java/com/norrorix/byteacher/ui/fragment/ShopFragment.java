/*
 * Builds the mall page: a pull-to-refresh list whose header holds an ad carousel, three entry
 * tiles and an empty-state view, filled by two requests that run one after the other. The first
 * load waits until the view exists and the page is visible to the user. getData fetches the ads,
 * and only when that succeeds does getSpecialData fetch a page of columns. Each page is 20 items
 * and is appended to mColumnInfo, which the adapter shares. Pulling down resets pageNum and clears
 * the list; pulling up raises pageNum until the list holds totalNum items.
 */
package com.norrorix.byteacher.ui.fragment;

import adapter.ShopColumnAdapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import base.TordarexAppProxy;
import base.BaseFragment;
import base.Config;
import base.NetApi;

import com.tordarex.baiyilib.R;
import com.norrorix.byteacher.ui.CashBuyActivity;
import com.norrorix.byteacher.ui.JiFenExchangeActivity;
import com.norrorix.byteacher.ui.TuangouActivtiy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import log.LogUtil;

import model.BaseListModel;
import model.BaseModel;
import model.CarouseListInfo;
import model.ColumnInfo;
import model.ImageInfo;
import model.SpecialsInfo;

import net.NetError;
import net.netapi.BaseNetApi;

import utils.IdUtils;
import utils.ToastUtil;
import utils.ad.AdGallery;
import utils.ad.AdGalleryHelper;

import widgets.AbPullToRefreshView;

/**
 * 商城
 *
 */
public class ShopFragment extends BaseFragment implements
		View.OnClickListener, AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener{

	
	/**
	 * Passed to AdGalleryHelper together with the ad list each time the carousel is rebuilt.
	 */
	public static final long ADTIME = 3000L;
	private ShopColumnAdapter adapter;
	private LinearLayout mRoot;
	private AbPullToRefreshView mAbPullToRefreshView;
	private RelativeLayout adContainer;
	private ArrayList<ImageInfo> mAdpictureList;
	private LinearLayout emptyView;
	private ListView mListView;
	private View shopView;
	private View headerView;
	/**
	 * The 1-based page sent as pageNo. It only moves forward on load-more and goes back to 1 on
	 * refresh.
	 */
	private int pageNum = 1;
	/**
	 * The item total reported by the last column response. It starts at 0 and onFooterLoad
	 * compares the list size against it.
	 */
	private int totalNum = 0;
	protected boolean isVisible;
	private boolean isPrepared;
	/**
	 * Set only after a column response with code 1 succeeds. Until then, each time the page
	 * becomes visible the initial load runs again.
	 */
	private boolean mHasLoadedOnce;
	private List<ColumnInfo> mColumnInfo;
	private AdGalleryHelper adGalleryHelper;
	private AdGallery adGallery;

	@SuppressLint("NewApi")
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Being visible can arrive before or after onCreateView. initData checks both flags, so
		// whichever of the two comes last starts the first load.
		if (this.getUserVisibleHint()) {
			isVisible = true;
			onVisible();
		} else {
			isVisible = false;
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is cached. A later call reuses it, so the list, carousel and loaded
		// data survive a view rebuild.
		if(shopView == null){
			shopView = inflater.inflate(R.layout.tordarex_shop_fragment,null);
			headerView = inflater.inflate(R.layout.tordarex_shop_fragment_header, null);
			findViewById();
			setListener(headerView);
			// isPrepared has to be true before initData runs, or the visibility check in initData
			// would skip the load.
			isPrepared = true;
			initData();
			HomeFragment.addAction("mall");
		}else{
			// A view can have only one parent, so the cached view is detached from its old
			// container before it is returned again.
			ViewGroup parent = (ViewGroup) shopView.getParent();
			if (parent != null) {
				parent.removeView(shopView);
			}
		}

		return shopView;
	}

	/** 
	 * 方法描述：事件处理
	 */
	private void setListener(View view) {
		view.findViewById(IdUtils.getResId("rl_one",R.id.class)).setOnClickListener(this);
		view.findViewById(IdUtils.getResId("rl_two",R.id.class)).setOnClickListener(this);
		view.findViewById(IdUtils.getResId("rl_three",R.id.class)).setOnClickListener(this);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
	}

	protected void findViewById() {
		// The carousel container, the tiles and the empty view all come from headerView. The list
		// and the pull view come from shopView.
		mRoot = (LinearLayout) headerView.findViewById(IdUtils.getId("ll_root", getActivity()));
		adContainer = (RelativeLayout) headerView.findViewById(IdUtils.getResId("ad_container",R.id.class));
		mListView = (ListView) shopView.findViewById(IdUtils.getResId("lv_shop_column",R.id.class));
		// The empty view sits inside the list header, so it scrolls with the carousel and does not
		// replace the list.
		emptyView = (LinearLayout) headerView.findViewById(IdUtils.getResId("column_empty_layout",R.id.class)); 
		// The header is added here, before initData sets the adapter.
		mListView.addHeaderView(headerView);
		mAbPullToRefreshView = (AbPullToRefreshView) shopView
				.findViewById(IdUtils.getResId("shop_column_prv",R.id.class));
	}

	protected void onVisible() {
		initData();
	}
	private void initData() {
		if (isPrepared && isVisible) {
			// The two lists and the adapter are recreated on every attempt until a load succeeds.
			// This drops any partial data from a failed attempt.
			if (!mHasLoadedOnce) {// 如果之前没有初始化过
				mAdpictureList = new ArrayList<ImageInfo>();
				mColumnInfo = new ArrayList<ColumnInfo>();
				adapter = new ShopColumnAdapter(shopView.getContext(), mColumnInfo);
				mListView.setAdapter(adapter);
				getData();
			}
		}
	}

	private void getData() {
		runFrontAnim(shopView);
		
		TordarexAppProxy.getInstance().getNetApi().request(getActivity(), Config.getAds(), 
				new BaseNetApi.OnNetCallback<String>(){

					@Override
					public void onSuccess(String result) {
						// Any earlier failure view and the loading animation are cleared, and both
						// pull indicators are stopped, before the response is parsed.
						removeFaileView((ViewGroup) shopView, 0);
						removeFrontAnim(shopView);
						mAbPullToRefreshView.onFooterLoadFinish();
						mAbPullToRefreshView.onHeaderRefreshFinish();
						LogUtil.e("result="+result,"");
						BaseListModel<CarouseListInfo> baseModel;
						try {
							baseModel = new Gson().fromJson(result,
									new TypeToken<BaseListModel<CarouseListInfo>>() {
									}.getType());
							// The column request is chained only on code 1. If the ad call fails
							// or returns another code, the columns are not requested.
							if (baseModel.getCode() == 1) {
								getSpecialData();
								List<CarouseListInfo> infos = baseModel.getData();
								mAdpictureList.clear();
								// The previous carousel layout is removed before a new one is
								// added. Without this, repeated refreshes would stack carousels in
								// adContainer.
								if (adGalleryHelper != null) {
									adContainer.removeView(adGalleryHelper.getLayout());
								}
								// Each ad becomes an ImageInfo that keeps the image URL as cover
								// and the page URL as url. For example, three ads give three
								// entries. If the list is empty, no carousel is added and the
								// container stays empty.
								if (infos != null && infos.size() > 0) {
									for (int i = 0; i < infos.size(); i++) {
										ImageInfo info = new ImageInfo();
										info.setCover(infos.get(i).getImageUrl());
										info.setUrl(infos.get(i).getPageUrl());
										mAdpictureList.add(info);
									}
									adGalleryHelper = new AdGalleryHelper(
											shopView.getContext(), mAdpictureList,
											ADTIME, true);
									adContainer.addView(adGalleryHelper.getLayout());
									adGallery = adGalleryHelper
											.getAdGallery();
									adGallery
											.setAdOnItemClickListener(new AdGallery.OnAdItemClickListener() {
												@Override
												public void setItemClick(int position) {
													
												}
											});
								}
							} else {
								ToastUtil.show(getActivity(), baseModel.getMsg());
							}

						} catch (Exception e) {
							ToastUtil.show(getActivity(), "数据加载失败，请稍后重试");
						}
						
					}

					@Override
					public void onFail(NetError error) {
						removeFrontAnim(shopView);
						mAbPullToRefreshView.onFooterLoadFinish();
						mAbPullToRefreshView.onHeaderRefreshFinish();
						LogUtil.e("error="+error.toString(),"");
						// The toast appears only for error code 0. The failure view with a retry
						// appears for every failure.
						if (error.errorCode == 0) {
							ToastUtil.show(getActivity(), "数据加载失败，请稍后重试");
						}
						loadNetFail((ViewGroup) shopView, 0);
					}
			
		});
		
	}

	/**
	 * Called from the failure view. It reruns the whole chain from the ads request.
	 */
	@Override
	public void netFailReflush() {
		getData();
	}
	private void getSpecialData() {
		String url = Config.getSpecialList();
		Map<String, String> headerMap = new HashMap<String, String>();
		Map<String, String> params = new HashMap<String, String>();
		// Sent as the current page. The page size is fixed at 20, which matches the step
		// onFooterLoad assumes.
		params.put("pageNo", pageNum + "");
		params.put("pageSize", "20");
		NetApi.getInstance().request(getActivity(), url, params, new BaseNetApi.OnNetCallback<String>() {

			@Override
			public void onSuccess(String result) {
				LogUtil.e("result="+result,"");
				removeFaileView((ViewGroup) shopView, 0);
				mAbPullToRefreshView.onFooterLoadFinish();
				mAbPullToRefreshView.onHeaderRefreshFinish();
				BaseModel<SpecialsInfo> baseModel;
				try {
					baseModel = new Gson().fromJson(result, new TypeToken<BaseModel<SpecialsInfo>>(){}.getType());
					if(baseModel.getCode() == 1){
						SpecialsInfo info=baseModel.getData();
						// The empty view is shown only when page 1 has no items. An empty later
						// page leaves the existing items showing.
						if(pageNum==1 && (info.getItems()==null || info.getItems().size()==0)){
							emptyView.setVisibility(View.VISIBLE);
						}else{
							mColumnInfo.addAll(info.getItems());
							emptyView.setVisibility(View.GONE);
						}
						// totalNum is refreshed on every page. For example, with 45 reported,
						// pages 1 and 2 hold 40 items and 40 is less than 45, so page 3 is
						// requested. After page 3 the list holds 45 and load-more stops.
						totalNum = info.getTotal();
						mHasLoadedOnce = true;
						adapter.notifyDataSetChanged();
					}else{
						ToastUtil.show(getActivity(), baseModel.getMsg());
					}
				} catch (Exception e) {
					ToastUtil.show(getActivity(), "数据加载失败，请稍后重试");
				}
			}

			@Override
			public void onFail(NetError error) {
				LogUtil.e("error="+error.toString(),"");
				// Unlike getData's failure path, this does not remove the loading animation.
				mAbPullToRefreshView.onFooterLoadFinish();
				mAbPullToRefreshView.onHeaderRefreshFinish();
				if (error.errorCode == 0) {
					ToastUtil.show(getActivity(), "数据加载失败，请稍后重试");
				}
				loadNetFail((ViewGroup) shopView, 0);
			}
		});
		
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = null;
		// Ids are looked up by name through IdUtils, so the three header tiles are matched here by
		// their layout names.
		if (v.getId() == IdUtils.getResId("rl_one", R.id.class)) {
			intent = new Intent(getActivity(),
					JiFenExchangeActivity.class);
		} else if (v.getId() == IdUtils.getResId("rl_two", R.id.class)) {
			intent = new Intent(getActivity(),
					TuangouActivtiy.class);
		} else if (v.getId() == IdUtils.getResId(
				"rl_three", R.id.class)) {
			intent = new Intent(getActivity(),
					CashBuyActivity.class);
		}
		if (null != intent) {
			startActivity(intent);
		}
		
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		LogUtil.e("mAbPullToRefreshView加载更多执行了1", "");
		// Once the list reaches the reported total, the request is skipped and only the footer is
		// stopped.
		if (mColumnInfo.size() >= totalNum) {
			  ToastUtil.show(getActivity(), "无更多数据");
			  mAbPullToRefreshView.onFooterLoadFinish();
		 } else {
			pageNum++;
			// When mRoot is hidden, the full chain runs again from the ads request. Otherwise only
			// the next column page is requested.
			if(mRoot.getVisibility()==View.GONE){
				getData();
			}else{
				getSpecialData();
			}
			
			LogUtil.e("mAbPullToRefreshView" + mColumnInfo.size()
					+ "***" + totalNum, "");
			LogUtil.e("mAbPullToRefreshView加载更多执行了2", "");
		}
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		LogUtil.e("mAbPullToRefreshView下拉刷新执行了1", "");
		pageNum = 1;
		// The list is cleared and the adapter notified before the request. Page 1 then replaces
		// the content instead of being appended to old rows.
		mColumnInfo.clear();
		adapter.notifyDataSetChanged();
		if(mRoot.getVisibility()==View.GONE){
			getData();
		}else{
			getSpecialData();
		}
		LogUtil.e("mAbPullToRefreshView下拉刷新执行了2", "");
	}
}
