/*
 * Video list with two tabs. The public-video fragment is added at start-up, and the private one is
 * created and added on the first tap of its tab. Both live in the same container, and tabs switch
 * by hiding one fragment and showing the other while two underline views mark the active tab.
 * Layouts and views are looked up by resource name through IdUtils rather than by generated ids.
 */
package com.norrorix.byteacher.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import base.BaseActivity;

import com.norrorix.byteacher.ui.fragment.VideoPrivateFragment;
import com.norrorix.byteacher.ui.fragment.VideoPublicFragment;

import utils.IdUtils;

public class VideoListActivity extends BaseActivity implements View.OnClickListener {

	private TextView mTextPublic;
	private TextView mTextPrivate;
	private View line_info;
	private View line_shop;

	/**
	 * Null until the private tab is first tapped.
	 */
	Fragment videoPublicFragment;
	Fragment videoPrivateFragment;
	private ImageView mBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(IdUtils.getLayoutId("tordarex_activity_videolist", this));
		initView();
		videoPublicFragment = new VideoPublicFragment();
		addFragment(videoPublicFragment);
		mTextPublic.setOnClickListener(this);
		mTextPrivate.setOnClickListener(this);
		mBack.setOnClickListener(this);
	}

	/**
	 * 添加fragment
	 * 
	 * @param fragment
	 */
	private void addFragment(Fragment fragment) {
		// Uses add rather than replace, so both fragments stay attached and showFragment can
		// switch between them.
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.add(IdUtils.getId("container", this), fragment);
		ft.commit();

	}

	@Override
	protected void getData() {
		if (videoPublicFragment != null){
			((VideoPublicFragment)videoPublicFragment).getData();
		}

		if (videoPrivateFragment != null){
			((VideoPublicFragment)videoPrivateFragment).getData();
		}

	}

	@Override
	protected void findViewById() {

	}

	@Override
	protected void initView() {
		mTextPublic = (TextView) findViewById(IdUtils.getId("tv_public", this));
		mTextPrivate = (TextView) findViewById(IdUtils
				.getId("tv_private", this));
		line_info = findViewById(IdUtils.getId("line_info", this));
		line_shop = findViewById(IdUtils.getId("line_shop", this));
		mBack = (ImageView) findViewById(IdUtils.getId("iv_back", this));
	}

	private void showFragment(Fragment fragment) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		if (fragment == videoPublicFragment) {
			ft.hide(videoPrivateFragment);
			System.out.println("hide private");
		} else {
			ft.hide(videoPublicFragment);
		}
		ft.show(fragment);
		// commitAllowingStateLoss lets the switch go through even after the activity's state has
		// been saved.
		ft.commitAllowingStateLoss();
	}

	private void setShopView() {
		line_info.setVisibility(View.INVISIBLE);
		line_shop.setVisibility(View.VISIBLE);
	}

	private void setInfoView() {
		line_info.setVisibility(View.VISIBLE);
		line_shop.setVisibility(View.INVISIBLE);
	}

	/**
	 * Shows the shared empty-state view with the video-empty image name and message; the 1 is
	 * passed through to emptyData.
	 */
	public void emptyVideo() {
		emptyData(1, "tordarex_video_emtpy", "暂时还没有视频哦");
	}

	@Override
	public void onClick(View v) {
		if (v == mTextPublic) {
			// Tapping the tab that is already showing does nothing.
			if (!videoPublicFragment.isVisible()) {
				setInfoView();
				showFragment(videoPublicFragment);
			}
		} else if (v == mTextPrivate) {
			if (videoPrivateFragment == null) {
				videoPrivateFragment = new VideoPrivateFragment();
				// The new fragment is added visible, and showFragment then hides the public one
				// within the same tap.
				addFragment(videoPrivateFragment);

			}
			if (!videoPrivateFragment.isVisible()) {
				setShopView();
				showFragment(videoPrivateFragment);
			}

		} else if (v == mBack) {
			finish();
		}
	}
}
