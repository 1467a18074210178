/*
 * Shows a goods detail page in a WebView and uses lazy loading: a server-date request runs only
 * once the view is built and the fragment is visible to the user. Because either event can come
 * first, both onCreateView and setUserVisibleHint call initData, and three flags gate the request.
 * Page content is loaded only through loadUrl, which joins a path onto the configured base URL.
 */
package com.norrorix.byteacher.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import base.TordarexAppProxy;
import base.BaseFragment;
import base.Config;
import base.NetApi;

import com.tordarex.baiyilib.R;

import log.LogUtil;

import net.NetError;
import net.netapi.BaseNetApi;

import utils.IdUtils;
import utils.ToastUtil;

/**
 * @Description: 商品详情
 */
public class GoodsDetailFragment extends BaseFragment{
	private View detailsView;
	private WebView webView;
	/**
	 * Set only when the request succeeds, so a failed load can run again on the next visibility
	 * change or retry.
	 */
	private boolean mHasLoadedOnce;
    private boolean isPrepared;
    protected boolean isVisible;
    /**
     * 设置用户可见的回调
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility hints may arrive before onCreateView. initData then does nothing until
        // isPrepared is also set.
        if (getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
        }
    }
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		  // The view and its WebView are built once and reused when the fragment's view is
		  // recreated.
		  if(detailsView == null){
          detailsView = inflater.inflate(IdUtils.getResId("tordarex_goodsdetail_fragment", R.layout.class), null);	      
          findViewById(detailsView);
          setListener(detailsView);
	// 初始化准备参数，只准备一次
          isPrepared = true;
          // Covers the case where the fragment was already visible before its view existed.
          initData();
		}
	// The cached view is detached from its earlier parent, since a View can have only one parent.
	ViewGroup parent = (ViewGroup) detailsView.getParent();  
	if (parent != null) {  
	    parent.removeView(detailsView);  
	}  
	return detailsView;	
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void findViewById(View view) {
		webView = (WebView) view.findViewById(IdUtils.getResId("goodsdetail_webView", R.id.class));
		WebSettings webseting = webView.getSettings();
		webseting.setJavaScriptEnabled(true);
		webseting.setDomStorageEnabled(true);
		webseting.setDatabaseEnabled(true);
		String dbPath = getActivity().getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
		webseting.setDatabasePath(dbPath);
		webseting.setAppCacheEnabled(true);
		// 8388608 bytes is 8 × 1024 × 1024, an 8 MiB app cache.
		webseting.setAppCacheMaxSize(8388608L);
		String appCacheDir = getActivity().getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
		webseting.setAppCachePath(appCacheDir);
		webseting.setAllowFileAccess(true);
		webseting.setAppCacheEnabled(true);
		webseting.setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReachedMaxAppCacheSize(long spaceNeeded, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
				// Grants double the space the cache asked for. Asking for 1 MiB more raises the
				// quota to 2 MiB.
				quotaUpdater.updateQuota(spaceNeeded * 2);
			}});
		webView.setWebViewClient(new WebViewClient(){
            @Override  
            public boolean shouldOverrideUrlLoading(WebView view, String url) {  
                // Returning true after loading in this same view keeps link taps inside the
                // WebView instead of handing them to another app.
                view.loadUrl(url);  
                return true;  
            }  
        });
		
	}
	
	private void setListener(View detailsView) {
		 
	} 
	
	 protected void onVisible() {
	        initData();
	    }

	    /**
	     * 初始化数据，获取网络数据，必须在onCreateView和setUserVisibleHint都调用后才进行加载
	     */
	    private void initData() {
	        // All three must hold: the view is built, the fragment is visible and no load has yet
	        // succeeded.
	        if (isPrepared && isVisible && !mHasLoadedOnce) {
				NetApi netApi = TordarexAppProxy.getInstance().getNetApi();
		        String getServerDateURL = Config.getServerDate();
				netApi.request(getActivity(), getServerDateURL,
						new BaseNetApi.OnNetCallback<String>() {
							@Override
							public void onSuccess(String T) {
							    // The response body is only logged. Success sets the flag and
							    // clears any failure view.
							    mHasLoadedOnce = true;
							    removeFaileView(((ViewGroup) detailsView), 0);
								LogUtil.e("result=" + T, "");
							}
							@Override
							public void onFail(NetError error) {
								LogUtil.e("error=" + error.toString(), "");
								if (error.errorCode == 0) {
									ToastUtil.show(getActivity(), "数据加载失败，请稍后重试");
								}
								loadNetFail(((ViewGroup) detailsView), 0);
							}
						});
		       
	        }
	    }
	    
	    
	@Override
	public void netFailReflush() {
		// Still goes through the guard, so it does nothing once a load has succeeded.
		initData();
	}  

	 
	public void loadUrl(String path) {
		try {
			String checkUrl = "";
			// A non-empty path is appended to Config.URL. An empty or null path loads a fixed
			// fallback address.
			if (!TextUtils.isEmpty(path)) {
				checkUrl = Config.URL + path;
			} else {
				checkUrl = "http://www.sogou.com";
			}
			webView.loadUrl(checkUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
