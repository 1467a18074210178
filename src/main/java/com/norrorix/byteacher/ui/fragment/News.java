/*
 * Shows a paged news list for one category and supports pull-to-refresh and load-more. newInstance
 * stores the category in the arguments, initData reads it, and setReq sends it along with pageNo
 * and a page size of 20. Results from each successful request are appended to the shared items
 * list that the adapter shows. A header refresh clears that list and goes back to page 1, and a
 * footer load raises pageNo. The firstReq flag makes only the very first request show the loading
 * animation. Tapping a row opens the item as JSON in a web view screen.
 */
package com.norrorix.byteacher.ui.fragment;

import adapter.NewsItemAdapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import base.BaseFragment;
import base.Config;
import base.NetApi;

import com.norrorix.byteacher.ui.news.NewsWebViewActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import log.LogUtil;

import model.BaseModel;
import model.NewsInfo;
import model.NewsItem;
import model.NewsNavigateInfo;

import net.NetError;
import net.netapi.BaseNetApi;

import utils.IdUtils;
import utils.ToastUtil;

import widgets.AbPullToRefreshView;

@SuppressLint("NewApi")
public class News extends BaseFragment implements AdapterView.OnItemClickListener,AbPullToRefreshView.OnHeaderRefreshListener,AbPullToRefreshView.OnFooterLoadListener {
    protected static final String TAG = "TestFragment";
    protected View mRootview;
    protected AbPullToRefreshView mAbPullToRefreshView;
    protected ListView newsList;
    protected List<NewsItem> items = new ArrayList<NewsItem>();
    protected NewsItemAdapter adapter;
    protected int pageNo = 1;
    protected int totalPage = 1;
    protected NewsNavigateInfo info;
    private String fgName;
    private boolean firstReq;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The view is inflated once. initData must run before setReq so that fgName is set when
        // the category parameter is built.
        if (mRootview == null) {
            mRootview = inflater.inflate(IdUtils.getLayoutId("tordarex_fragment_news", getActivity()), null);
            initData();
            initView();            
            firstReq = true;
            setReq();
        }else{
            ViewGroup p = (ViewGroup) mRootview.getParent();
            if (p != null) { 
                p.removeView(mRootview); 
                } 
            
        }
        return mRootview;
    }
    
    private void initData(){
    	Bundle b = getArguments();
    	if(b!=null){
    		fgName = b.getString("fgName");
    	}
    }
    
    private void initView(){
        newsList  = (ListView)mRootview.findViewById(IdUtils.getId("newslist", getActivity()));
        mAbPullToRefreshView = (AbPullToRefreshView)mRootview.findViewById(IdUtils.getId("mPullRefreshView", getActivity()));
        mAbPullToRefreshView.setOnHeaderRefreshListener(this);
        mAbPullToRefreshView.setOnFooterLoadListener(this);
        newsList.setOnItemClickListener(this);
        adapter = new NewsItemAdapter(getActivity().getApplicationContext(),items);
        newsList.setAdapter(adapter);
    }
    
    
     public void setReq(){
    	String url = Config.getNewsList();  	
    	Map<String,String> params = new HashMap<String,String>();
    	params.put("newsCategory", fgName);
    	params.put("pageNo", pageNo+"");
    	params.put("pageSize", "20");
    	// The front animation is shown only on the first load. Refresh, load-more and retry all
    	// clear firstReq beforehand.
    	if(firstReq){
    		runFrontAnim(mRootview);
    	}
    	NetApi.getInstance().request(getActivity(), url, params, new BaseNetApi.OnNetCallback<String>(){
			@Override
			public void onSuccess(String result) {
				mAbPullToRefreshView.onFooterLoadFinish();
    			mAbPullToRefreshView.onHeaderRefreshFinish();
				// A failure view left by an earlier failed request is removed once data arrives.
				removeFaileView((ViewGroup)mRootview, 0);
				removeFrontAnim(mRootview);
				LogUtil.e("result="+result, "");
				try{	
			    	// The response is parsed as BaseModel<NewsInfo>. A parse error, or a null
			    	// model, falls through to the catch and shows the load-failure toast.
			    	BaseModel<NewsInfo> model = new Gson().fromJson(result, new TypeToken<BaseModel<NewsInfo>>(){}.getType());	    	
			    	if(pageNo==1){
						mAbPullToRefreshView.onHeaderRefreshFinish();
					}else{
						mAbPullToRefreshView.onFooterLoadFinish();
					}   	
				    if(model.getCode()==1){
				    	if(model.getData()!=null){
				    	    // New rows are appended and never replace old ones. A page-1 refresh
				    	    // relies on onHeaderRefresh having already cleared items.
				    	    items.addAll(model.getData().getItems());
				    	}
				    	adapter.notifyDataSetChanged();
				    }else{
				    	ToastUtil.show(getActivity(), model.getMsg());
				    }
				}catch(Exception e){
					LogUtil.e("tordarex-error", String.valueOf(e));
					ToastUtil.show(getActivity(), "数据加载失败，请稍后重试");
				}
			}

			@Override
			public void onFail(NetError error) {
				mAbPullToRefreshView.onFooterLoadFinish();
    			mAbPullToRefreshView.onHeaderRefreshFinish();
				removeFrontAnim(mRootview);
				LogUtil.e("tordarex-error", error.errorMessage);
				ToastUtil.show(getActivity(), "数据加载失败，请稍后重试");
				// A failure view is put into the root so that the user can trigger netFailReflush.
				loadNetFail((ViewGroup)mRootview, 0);
			}
    		
    	});
    }
    
    @Override
    public void netFailReflush() {
    	firstReq = false;
    	setReq();
    }
    
    public void setInfo(NewsNavigateInfo info) {
        this.info = info;
    }
    
    /**
     * The string passed here becomes the newsCategory value sent with every request, for example
     * newInstance("x") asks for category x.
     */
    public static News newInstance(String s) {
    	News newFragment = new News();
        Bundle bundle = new Bundle();
        bundle.putString("fgName", s);
        newFragment.setArguments(bundle);
        return newFragment;
    } 
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
    		long id) {
    	NewsItem item = items.get(position);
    	// The tapped item is sent to the web view screen as a JSON string under the extra
    	// "newItem".
    	String newItem = new Gson().toJson(item);
    	Intent intent = new Intent(getActivity(),NewsWebViewActivity.class);
    	intent.putExtra("newItem", newItem);
    	getActivity().startActivity(intent);
    }
	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		if(pageNo>=totalPage){
    		mAbPullToRefreshView.onFooterLoadFinish();
    	}
    	firstReq = false;
    	// Each footer load asks for the next page, for example from pageNo 1 the request goes out
    	// with pageNo 2 and its rows are added under the existing ones.
    	pageNo++;
    	setReq();
	}
	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// The list is cleared before the request, so the reloaded first page replaces it and does
		// not duplicate it.
		pageNo = 1;
		items.clear();
		adapter.notifyDataSetChanged();
		firstReq = false;
    	setReq();		
	}
}
