/*
 * Plays web video that can go fullscreen. It loads the url extra into a video-enabled WebView
 * whose chrome client swaps between the normal and video layouts and reports fullscreen changes.
 * Entering fullscreen sets the fullscreen and keep-screen-on window flags and low-profile system
 * UI; leaving clears them. dispatchTouchEvent watches touches once the page has finished loading.
 * The first release then schedules a points submission three minutes later, and a release in the
 * bottom-right corner flips the screen orientation shortly after. Both actions go through one
 * Handler keyed by message what.
 */
package com.norrorix.byteacher.ui;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import base.BaseActivity;

import com.norrorix.byteacher.ui.fragment.HomeFragment;

import java.util.HashMap;
import java.util.Map;

import utils.DeviceUtils;
import utils.IdUtils;

import widgets.VideoEnabledWebChromeClient;
import widgets.VideoEnabledWebView;

public class VideoWebViewActivtiy extends BaseActivity {

	private VideoEnabledWebChromeClient webChromeClient;
	private VideoEnabledWebView webView;
	/**
	 * Set by InsideWebViewClient when a page finishes; until then touches do not start the watch
	 * timer.
	 */
	private boolean pageFinish = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(IdUtils.getLayoutId("tordarex_activity_videowebview", this));

		// Save the web view
		HomeFragment.addAction("video");
		webView = (VideoEnabledWebView) findViewById(IdUtils.getId("webView",
				VideoWebViewActivtiy.this));

		// Initialize the VideoEnabledWebChromeClient and set event handlers
		
		View nonVideoLayout = findViewById(IdUtils.getId("nonVideoLayout",
				this));
		ViewGroup videoLayout = (ViewGroup) findViewById(IdUtils.getId(
				"videoLayout", this));
		// noinspection all
		View loadingView = getLayoutInflater().inflate(
				IdUtils.getLayoutId( "tordarex_view_loading_video", this ), null);
		// onProgressChanged is overridden with an empty body, so loading progress is ignored.
		webChromeClient = new VideoEnabledWebChromeClient(nonVideoLayout,
				videoLayout, loadingView, webView)
		{
			@Override
			public void onProgressChanged(WebView view, int progress) {
			}
			
		
		};
		webChromeClient
				.setOnToggledFullscreen(new VideoEnabledWebChromeClient.ToggledFullscreenCallback() {
					@Override
					public void toggledFullscreen(boolean fullscreen) {
						// Fullscreen hides the status bar and keeps the screen on
						if (fullscreen) {
							WindowManager.LayoutParams attrs = getWindow()
									.getAttributes();
							attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
							attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
							getWindow().setAttributes(attrs);
							if (Build.VERSION.SDK_INT >= 14) {
								// noinspection all
								getWindow().getDecorView()
										.setSystemUiVisibility(
												View.SYSTEM_UI_FLAG_LOW_PROFILE);
							}
						} else {
							WindowManager.LayoutParams attrs = getWindow()
									.getAttributes();
							attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
							attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
							getWindow().setAttributes(attrs);
							if (Build.VERSION.SDK_INT >= 14) {
								// noinspection all
								getWindow().getDecorView()
										.setSystemUiVisibility(
												View.SYSTEM_UI_FLAG_VISIBLE);
							}
						}

					}
				});
		webView.setWebChromeClient(webChromeClient);

		// Call private class InsideWebViewClient
		webView.setWebViewClient(new InsideWebViewClient());

		String url = getIntent().getStringExtra("url");
		webView.loadUrl(url);
		
	}

	/**
	 * what 0 flips the orientation; any other what, which dispatchTouchEvent sends as 1, submits
	 * watch points.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if (msg.what == 0){
				Configuration mConfiguration = VideoWebViewActivtiy.this.getResources().getConfiguration(); //获取设置的配置信息 
				int ori = mConfiguration.orientation; //获取屏幕方向  
				// Requests the opposite of the current orientation; any other orientation value
				// leaves it unchanged.
				if (ori == mConfiguration.ORIENTATION_LANDSCAPE) {  
				    //横屏  
					VideoWebViewActivtiy.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);  
				} else if (ori == mConfiguration.ORIENTATION_PORTRAIT) {  
				    //竖屏  
					VideoWebViewActivtiy.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);  
				}  
				
			}else {
				// 观看视频后提交积分
				Map<String, String> params = new HashMap<String, String>();
				// Sends score type "Pvideo" with the videoId extra through updatePoints.
				params.put("scoreSn", "Pvideo");
				params.put("videoId", getIntent().getStringExtra("videoId"));
				updatePoints(params);
			}
		};
	};
	
	
	@Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			break;

		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:
			// hasMessages(1) keeps a single submission pending. For example, taps at 0 s and 30 s
			// schedule one submission at 180 s (1000*60*3 ms).
			if (pageFinish && !handler.hasMessages(1)){
				System.out.println("start watch");
				handler.sendEmptyMessageDelayed(1, 1000*60*3);
			}
			// 点击右下角的全屏按钮时切换屏幕方向
			int screenWidth= DeviceUtils.getWidth(this);
			int screenHeight= DeviceUtils.getHeight(this);
			// The hot zone is 50 by 40 dp, so at density 2.0 it covers the last 100 by 80 pixels
			// in the bottom-right corner.
			int btnWidth = (int)(50 * DeviceUtils.getDensity(this));
			int btnHeight = (int)(40 * DeviceUtils.getDensity(this));
			Rect rect = new Rect(screenWidth-btnWidth, screenHeight-btnHeight, screenWidth, screenHeight);
			int x = (int) ev.getX(),y = (int) ev.getY();
			if(rect.contains(x, y)){
				// With the 100 ms delay, the orientation flip runs after super.dispatchTouchEvent
				// below has passed this release on to the page.
				handler.sendEmptyMessageDelayed(0, 100);
			}
			
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onBackPressed() {
		// The chrome client gets the back press first. Only if it returns false does back walk the
		// WebView history, and only with no history left does the screen close.
		if (!webChromeClient.onBackPressed()) {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				webView.onPause();
				super.onBackPressed();
			}
		}
	}

	
	protected void initView() {
		
	}
	protected void findViewById() {
		
	}
	private class InsideWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the url here and returning true keeps every link inside this WebView.
			view.loadUrl(url); // load web view current
			return true;
		}
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			pageFinish = true;
		}
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dropping a pending message 1 means leaving before three minutes submits no points.
		handler.removeMessages(1);
		webView.onPause();
		webView.destroy();
	}

}
