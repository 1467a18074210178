/*
 * Shows one web page, whose address and title come in as Intent extras, under a titled bar.
 * onCreate reads the extras and sets up the WebView with JavaScript, DOM storage, database and
 * app-cache settings. It then loads the URL and starts the front animation. The WebViewClient
 * removes that animation when a page finishes, and it keeps followed links inside the same view.
 */
package com.norrorix.byteacher.ui;

import android.content.Context;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import base.BYEduBar;
import base.BaseActivity;

import com.tordarex.baiyilib.R;

import log.LogUtil;

import utils.IdUtils;

public class WebViewActivtiy  extends BaseActivity {


	private BYEduBar bar;
	private String url;
	private String title;
	private WebView webView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// TAG is set before super.onCreate, so it already holds this screen's name while the base
		// setup runs.
		TAG="WebViewActivtiy";
		super.onCreate(savedInstanceState);
		setContentView(IdUtils.getResId("tordarex_webview_activity", R.layout.class));
		

		//设置标题栏
		bar = new BYEduBar(2, this);
		bar.setTitleColor(getResources().getColor(IdUtils.getColorId("black", this)));
		bar.setBackButtonRes(IdUtils.getDrawableId("tordarex_back", this));
		bar.setBackgroundColor(getResources().getColor(IdUtils.getColorId("white", this)));
		//接受Intent
		url =getIntent().getStringExtra("url");
		LogUtil.e("url="+url,"");
		title=getIntent().getStringExtra("title");
		bar.setTitle(title);
		// This must run before initData, because webView is found and set up here; loading first
		// would use a null view.
		findViewById();
		
		initData();  //加载网页数据
		
		initView();
		
		runFrontAnim();
		
		
	}

	private void initData() {
		// 加载URL		
		webView.loadUrl(url);
	}

	@Override
	protected void findViewById() {
		
		webView=(WebView) findViewById(IdUtils.getResId("tordarex_webView", R.id.class));
		WebSettings webseting=webView.getSettings();
		webseting.setJavaScriptEnabled(true);  //可用JS
		webseting.setDomStorageEnabled(true);  //启用DOM存储
		webseting.setDatabaseEnabled(true);  //启用数据库
		String dbPath = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();  
		webseting.setDatabasePath(dbPath);  //设置数据库路径
		webseting.setAppCacheEnabled(true);
		 // 1024 * 1024 * 8 = 8388608 bytes, an 8 MiB ceiling for the app cache.
		 webseting.setAppCacheMaxSize(1024*1024*8);             
		   String appCacheDir = this.getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
		   webseting.setAppCachePath(appCacheDir);
		   webseting.setAllowFileAccess(true); 
		   webseting.setAppCacheEnabled(true);
		   webseting.setCacheMode(WebSettings.LOAD_DEFAULT);
		   webView.setWebChromeClient(new WebChromeClient(){
			   @Override
			    public void onReachedMaxAppCacheSize(long spaceNeeded, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater)
			    {
			      // Grants twice the space asked for, so a 3 MB request raises the quota to 6 MB
			      // and the cache can keep growing instead of failing.
			      quotaUpdater.updateQuota(spaceNeeded * 2);
			    }
		   });
		   webView.setWebViewClient(new WebViewClient(){
		    	@Override
		    	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		    		// Loading the link here and returning true keeps navigation inside this
		    		// WebView instead of passing the URL to another app.
		    		view.loadUrl(url);		  
		    		return true;		    	
				}
		    	@Override
		    	public void onPageFinished(WebView view, String url) {
		    		removeFrontAnim();
		    	}		    	
			}); 
	}

	@Override
	protected void initView() {
		
	}

	

	
	
}
