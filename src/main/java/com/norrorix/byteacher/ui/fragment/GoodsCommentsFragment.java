/*
 * Shows a product's comments in a pull-to-refresh list, loading 20 per page from the comments
 * service and appending each page to a list that the adapter shares. onCreateView reads the
 * product or group-buy id from the arguments, wires the views and loads page 1. Pulling down
 * resets to page 1 and clears the list. Pulling up moves to the next page while it does not pass
 * the total page count from the last non-empty response. Every load, success or failure, ends both
 * refresh indicators.
 */
package com.norrorix.byteacher.ui.fragment;

import adapter.EvaluateAdapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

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

import model.BaseModel;
import model.CommentInfo;
import model.CommentListInfo;

import net.NetError;
import net.netapi.BaseNetApi;

import utils.IdUtils;
import utils.ToastUtil;

import widgets.AbPullToRefreshView;

/**
 * @Description: 商品评论
 */
public class GoodsCommentsFragment extends BaseFragment implements 
				AbPullToRefreshView.OnHeaderRefreshListener,AbPullToRefreshView.OnFooterLoadListener,AdapterView.OnItemClickListener{
	
	/**
	 * Inflated once and reused, so the views, list and paging state outlive repeated onCreateView
	 * calls.
	 */
	private View commentsView;
	private TextView tv_reviewNum;
	private AbPullToRefreshView mAbPullToRefreshView;
	private TextView nodataTv;
	private EvaluateAdapter mAdapter;
	private ListView mListView;
	private String productId;
	/**
	 * Current page number, kept as a string because it is sent as a request parameter.
	 */
	private String pageNo = "1";
	/**
	 * Stays 0 until a non-empty page arrives, so a pull-up before then only shows the "all loaded"
	 * toast.
	 */
	private int totalPage;
	private String TAG = "GoodsCommentsFragment";
	/**
	 * The adapter is built on this same list instance, so appends and clears here show up after
	 * notifyDataSetChanged.
	 */
	private List<CommentInfo> reviewLists = new ArrayList<CommentInfo>();
	private String goodsId;
    private boolean isGroupbuy;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	 if(commentsView == null){
          commentsView = inflater.inflate(IdUtils.getResId("tordarex_goodscomments_fragment", R.layout.class), null);	
          Bundle bundle = getArguments();
          if(null != bundle) {
              goodsId = bundle.getString("goodsId");
              productId = bundle.getString("productId");
              isGroupbuy = bundle.getBoolean("isGroupbuy") ;
              // For a group buy, the "id" argument replaces goodsId, and getData sends it in place
              // of productId.
              if(isGroupbuy) {
                  goodsId = bundle.getString("id") ;
              }
          }
          findViewById(commentsView);
          setListener(commentsView);
          initData();
		}
	// A View can have only one parent, so the cached view is detached from its old container
	// before it is returned again.
	ViewGroup parent = (ViewGroup) commentsView.getParent();  
	if (parent != null) {  
	    parent.removeView(commentsView);  
	}  
	return commentsView;	
	}
	
	private void findViewById(View view) {
		tv_reviewNum = (TextView) view.findViewById(IdUtils.getResId("tv_reviewNum", R.id.class));
		mAbPullToRefreshView = (AbPullToRefreshView) view.findViewById(IdUtils.getResId("mPullRefreshView", R.id.class));
		nodataTv = (TextView) view.findViewById(IdUtils.getResId("tv_emptydata", R.id.class));
		mListView = (ListView) view.findViewById(IdUtils.getResId("listview_goodscomments", R.id.class));
	}	
	
	private void setListener(View view){
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		mListView.setOnItemClickListener(this);
		mAdapter = new EvaluateAdapter(getActivity(), reviewLists);
		mListView.setAdapter(mAdapter);
	}
	
	
	
	 private void initData() {
	        getData();
   }

	/**
	 * 获得评论的数据
	 */
	private void getData() {
		NetApi netApi = TordarexAppProxy.getInstance().getNetApi();
		String url = Config.GetCommentsList();
		Map<String, String> params = new HashMap<String, String>();
		params.put("pageNo", pageNo);
		params.put("pageSize", "20");
		params.put("commentType", "goods");
		// Group buys are looked up by goodsId and other goods by productId.
		if (isGroupbuy) {
			params.put("id", goodsId);
		} else {
			params.put("id", productId);
		}
		netApi.request(getActivity(), url, params,
				new BaseNetApi.OnNetCallback<String>() {
					@Override
					public void onSuccess(String result) {
						// Removes any failure view that an earlier failed load put over the
						// content.
						removeFaileView(((ViewGroup) commentsView), 0);
						LogUtil.e("result=" + result, "");

						BaseModel<CommentListInfo> model = new Gson().fromJson(result,
								new TypeToken<BaseModel<CommentListInfo>>() {
								}.getType());
						// Both indicators are ended whichever gesture started the load, because
						// this callback cannot tell which one it was.
						mAbPullToRefreshView.onFooterLoadFinish();
						mAbPullToRefreshView.onHeaderRefreshFinish();
						if (model.isSuccess()) {
							CommentListInfo info = model.getData();
							// An empty page leaves the count text, the list and totalPage as they
							// were.
							if(info.getItems()!=null && info.getItems().size()>0){
								tv_reviewNum.setVisibility(View.VISIBLE);
								tv_reviewNum.setText("共有"+info.getTotal()+"条评论");
								reviewLists.addAll(info.getItems());
								mAdapter.notifyDataSetChanged();
								nodataTv.setVisibility(View.GONE);
								totalPage=info.getTotalPages();
							}
							// The empty-data text shows only when no page so far has returned any
							// comments.
							if(reviewLists.size()==0){
								nodataTv.setVisibility(View.VISIBLE);
								tv_reviewNum.setVisibility(View.GONE);
							}
						}
					}

					@Override
					public void onFail(NetError error) {
						mAbPullToRefreshView.onFooterLoadFinish();
						mAbPullToRefreshView.onHeaderRefreshFinish();
						loadNetFail(((ViewGroup) commentsView), 0);
						LogUtil.e("error=" + error.toString(), "");
						// The toast appears only for errorCode 0. Other codes show just the
						// failure view.
						if (error.errorCode == 0) {
							ToastUtil.show(getActivity(), "数据加载失败，请稍后重试");
						}
					}
				});
	}
	

	@Override
	public void netFailReflush() {
		// Retries with the current pageNo, so a failed page is asked for again instead of page 1.
		initData();
	}
	
	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		String currentItem = pageNo;
		// Example: with pageNo "2" and totalPage 3, the next page is "3" and it loads; from "3"
		// the next page is "4", which is past 3, so the toast shows instead.
		int page = Integer.parseInt(currentItem);
		page += 1;
		pageNo = String.valueOf(page);
		// pages are numbered from 1, so the last page equals totalPage
		if (Integer.parseInt(pageNo) <= totalPage){
			initData();
		}else {
			mAbPullToRefreshView.onFooterLoadFinish();
			ToastUtil.show(getActivity(), "已加载完所有数据！");
		}
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// The list is cleared before the request, so page 1 replaces the old items instead of
		// being added after them.
		pageNo = "1";
		reviewLists.clear();
		mAdapter.notifyDataSetChanged();
		initData();
	}

	/**
	 * List item taps are received but have no effect.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

}
