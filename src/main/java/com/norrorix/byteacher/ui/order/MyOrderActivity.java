/*
 * Hosts a single OrderBaseFragment inside the ll_content container and gives it a white title bar.
 * Both the bar's back button and the hardware back key send a local ORDER_CHANGED broadcast before
 * finishing. When the activity is restarted, the fragment is removed and a fresh instance is
 * added, so the order list is rebuilt.
 */
package com.norrorix.byteacher.ui.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;

import base.BYEduBar;
import base.BaseActivity;

import com.tordarex.baiyilib.R;
import com.norrorix.byteacher.ui.fragment.OrderBaseFragment;

import utils.IdUtils;

/**
 * 我的订单Activity
 */
public class MyOrderActivity extends BaseActivity implements View.OnClickListener {
	private Context context;
	private BYEduBar bar;
	/**
	 * Holds the one hosted fragment; null means initData must create and add a new one.
	 */
	private OrderBaseFragment fragment;

	@Override
	protected void findViewById() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.tordarex_shop_myorder_activity);

		bar = new BYEduBar(2, this);
		bar.setBackgroundColor(context.getResources().getColor(IdUtils.getColorId("white", context)));
		bar.setTitleColor(context.getResources().getColor(IdUtils.getColorId("black", context)));
		bar.setTitle("我的订单");

		bar.setBackButtonRes(IdUtils.getDrawableId("tordarex_back", context));

		bar.setBackBtnClickLinstener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
				// Local broadcast, so only receivers registered through LocalBroadcastManager in
				// this app get it.
				Intent aIntent = new Intent("com.norrorix.byteacher.ORDER_CHANGED");
				localBroadcastManager.sendBroadcast(aIntent);
				finish();
			}
		});
		initData();
	}

	@Override
	protected void initView() {

	}

	protected void initData() {
		// The fragment is added only when none exists; it is shown in either case.
		if (fragment == null) {
			fragment = new OrderBaseFragment();
			addFragment(fragment);
		}
		showFragment(fragment);
	}

	/**
	 * 添加Fragment
	 * 
	 * @param fragment
	 */
	private void addFragment(Fragment fragment) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.add(IdUtils.getId("ll_content", context), fragment);
		// Commits even if the activity state has already been saved, instead of throwing.
		ft.commitAllowingStateLoss();
	}

	/**
	 * 显示指定Fragment
	 * 
	 * @param fragment
	 */
	public void showFragment(Fragment fragment) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		if (fragment != null) {
			// Hiding and then showing the same fragment in one transaction leaves it shown.
			ft.hide(fragment);
		}
		ft.show(fragment);
		ft.commitAllowingStateLoss();
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		updateView();
	}

	public void updateView() {
		// 刷新所有的全部订单: the old fragment goes before a new one is added
		if (fragment != null) {
			getSupportFragmentManager().beginTransaction().remove(fragment).commitNowAllowingStateLoss();
		}
		// Clearing the field makes initData build and add a new fragment.
		fragment = null;
		initData();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
			Intent aIntent = new Intent("com.norrorix.byteacher.ORDER_CHANGED");
			localBroadcastManager.sendBroadcast(aIntent);
			finish();
		}
		// False is returned for every key, including back after finish() has been called.
		return false;
	}
}
