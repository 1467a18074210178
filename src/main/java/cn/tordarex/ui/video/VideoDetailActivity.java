package cn.tordarex.ui.video;

import android.content.res.Configuration;
import android.os.Bundle;

import base.BaseActivity;

/**
 * The native video player: plays the url extra, and awards watch points for the videoId extra.
 * The work is done by VideoDetailActivityProxy, to which this activity hands its lifecycle.
 */
public class VideoDetailActivity extends BaseActivity {
	private VideoDetailActivityProxy proxy = new VideoDetailActivityProxy();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		proxy.onCreate(this);
	}

	@Override
	protected void findViewById() {
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		proxy.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		proxy.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		proxy.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		proxy.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		proxy.onConfigurationChanged(newConfig);
	}
}
