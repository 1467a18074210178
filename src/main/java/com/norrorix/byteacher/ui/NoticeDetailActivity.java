/*
 * Shows a notice or announcement in a WebView. The intent extras identify the message, a request
 * to the message endpoint returns a relative page path, and the page at Config.URL plus that path
 * is loaded. onCreate reads the extras and sets up the title bar and loading animation, then
 * configures the WebView, then requests data. That order matters because the success callback
 * loads into webView. Leaving by the bar's back button or the Back key hands currentPosition back
 * to the caller with RESULT_OK.
 */
package com.norrorix.byteacher.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import base.BYEduBar;
import base.BaseActivity;
import base.Config;
import base.NetApi;

import com.tordarex.baiyilib.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import log.LogUtil;

import model.BaseModel;
import model.NewsUrlInfo;

import net.NetError;
import net.netapi.BaseNetApi;

import request.AddScoreRequest;

import utils.IdUtils;
import utils.ToastUtil;

/**
 * 功能：通知，公告内容界面
 */
public class NoticeDetailActivity extends BaseActivity {
	private BYEduBar bar;
	private WebView webView;
	private Context context;
	private String msgId;
	private String title;
	private String type;
	private String messageRecordId;
	private String Url;
	/**
	 * Passed in by the caller and returned unchanged in the result intent; it is 0 when the extra
	 * is absent.
	 */
	private int currentPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.tordarex_activity_user_notice_webview);
		initVars();
		findViewById();
		loadData();
	}

	private void initVars() {
		context = this;
		Intent intent = getIntent();
		msgId = intent.getStringExtra("msgId");
		title = intent.getStringExtra("title");
		type = intent.getStringExtra("type");
		messageRecordId = intent.getStringExtra("messageRecordId");
		currentPosition = intent.getIntExtra("currentPosition",0);
		bar = new BYEduBar(2, context);
		bar.setBackgroundColor(context.getResources().getColor(
				R.color.faxian_tab_background));
		bar.setTitleColor(context.getResources().getColor(R.color.white));
		bar.setTitle(title);
		bar.setBackBtnClickLinstener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("currentPosition", currentPosition);
				setResult(RESULT_OK, intent);
				finish();
			}

		});

		// The animation starts here and is stopped by removeFrontAnim, either in onPageFinished or
		// in a failure branch of loadData.
		runFrontAnim();

	}

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	@SuppressWarnings("deprecation")
	protected void findViewById() {
		webView = (WebView) findViewById(IdUtils.getResId("tordarex_webView",
				R.id.class));
		WebSettings webseting = webView.getSettings();
		webseting.setJavaScriptEnabled(true);
		webseting.setDomStorageEnabled(true);
		webseting.setDatabaseEnabled(true);
		String dbPath = getApplicationContext().getDir("database", 0).getPath();
		webseting.setDatabasePath(dbPath);
		webseting.setAppCacheEnabled(true);
		webseting.setAppCacheMaxSize(1024 * 1024 * 8);
		String appCacheDir = getApplicationContext().getDir("cache", 0)
				.getPath();
		webseting.setAppCachePath(appCacheDir);
		webseting.setAllowFileAccess(true);
		webseting.setAppCacheEnabled(true);
		webseting.setCacheMode(WebSettings.LOAD_DEFAULT);

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReachedMaxAppCacheSize(long spaceNeeded,
					long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
				// Grants double the requested space, so a request for 4 MB raises the quota to 8
				// MB.
				quotaUpdater.updateQuota(spaceNeeded * 2);
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// Opens followed links inside this same WebView; returning true marks the URL as
				// handled here.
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

	private void loadData() {
		// With no msgId no request is sent, so neither the page nor the animation changes.
		if (msgId != null && !TextUtils.isEmpty(msgId)) {
			String url = Config.getMessageUrl();
			Map<String, String> map = new HashMap<String, String>();
			map.put("msgId", msgId);
			map.put("type", type);
			// messageRecordId is optional and is sent only when non-empty, while type is put even
			// when it is null.
			if(!TextUtils.isEmpty(messageRecordId)){
				map.put("messageRecordId", messageRecordId);
			}
			NetApi.getInstance().request(context, url, map,
					new BaseNetApi.OnNetCallback<String>() {

						@Override
						public void onSuccess(String result) {
							// Clears the failure view that loadNetFail shows, so a successful
							// retry hides it.
							removeFaileView(1);
							LogUtil.e("result=" + result, "");
							BaseModel<NewsUrlInfo> model = new Gson().fromJson(
									result,
									new TypeToken<BaseModel<NewsUrlInfo>>() {
									}.getType());
							LogUtil.e("model" + model.getCode(), "");
							if (model.getCode() == 1) {
								// The server returns a path, and it is appended to Config.URL to
								// form the page address.
								Url = Config.URL + model.getData().getUrl();
								webView.loadUrl(Url);
								LogUtil.e("Url" + Url, "");
								// Reading a notice also adds score under the key "Pnotice", except
								// when Config.clientType is 1.
								if (Config.clientType != 1) {
									AddScoreRequest.addScore(NoticeDetailActivity.this, 
											"Pnotice", false, null);
								}
							} else {
								removeFrontAnim();
								ToastUtil.show(context, "数据加载失败，请稍后重试");
							}
						}

						@Override
						public void onFail(NetError error) {
							removeFrontAnim();
							loadNetFail();
							LogUtil.e("tordarex-error", error.errorMessage);
							ToastUtil.show(context, "数据加载失败，请稍后重试");
						}
					});
		}
	}
	
	@Override
    public void netFailReflush(){
    	super.netFailReflush();
    	// A retry after a network failure reruns the whole request with the same extras.
    	loadData();
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("currentPosition", currentPosition);
			setResult(RESULT_OK, intent);
			finish();
		}
		// Returns false for every key, including Back after finish has been called.
		return false;
	}
}
