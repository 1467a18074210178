/*
 * Notice screen that hosts the received-notice list, plus a sent-notice list for masters on client
 * type 1. onCreate shows NoticeFragment. The send fragment is created and added on the first check
 * of its tab, and both stay attached after that. showFragment hides the other fragment in the same
 * transaction, so only one is visible at a time. getData passes a refresh to whichever fragments
 * exist.
 */
package com.norrorix.byteacher.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import base.TordarexAppProxy;
import base.BaseActivity;
import base.Config;

import com.tordarex.baiyilib.R;
import com.norrorix.byteacher.ui.fragment.NoticeFragment;
import com.norrorix.byteacher.ui.fragment.NoticeSendFragment;

public class NoticeActivity extends BaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	private RadioButton rb_notice_receive;
	private RadioButton rb_notice_send;
	private View iv_notice_back;
	private View iv_notice_add;

	private Fragment noticefragment;
	private Fragment noticeSendfragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice);
		initViewByReflect();
		bindAllViewClickListener(this);
		// Both tabs and the add button are kept only when clientType is 1 and the role value
		// contains "master". Any other user sees a single relabelled tab with the transparent
		// background and no add button.
		if (Config.clientType == 1
				&& TordarexAppProxy.getInstance().getUser().getRoleValue()
						.contains("master")) {
			rb_notice_receive.setOnCheckedChangeListener(this);
			rb_notice_send.setOnCheckedChangeListener(this);
		} else {
			rb_notice_receive.setVisibility(View.GONE);
			// Because the tab listeners are never attached on this path, the visible tab stays on
			// NoticeFragment.
			rb_notice_send.setTextColor(Color.parseColor("#FF000000"));
			((View)rb_notice_send.getParent()).setBackgroundColor(Color.parseColor("#00000000"));
			rb_notice_send.setBackgroundColor(Color.parseColor("#00000000"));
			rb_notice_send.setText("公告");
			iv_notice_add.setVisibility(View.GONE);
		}
		noticefragment = new NoticeFragment();
		// The fragment must be added before showFragment can show it.
		addFragment(noticefragment);
		showFragment(noticefragment);
	}

	private void addFragment(Fragment fragment) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(R.id.container, fragment);
		ft.commit();
	}

	public void showFragment(Fragment fragment) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Showing the first fragment hides the send fragment only if it exists; showing any other
		// fragment always hides noticefragment.
		if (fragment == noticefragment) {
			if (noticeSendfragment != null) {
				ft.hide(noticeSendfragment);
			}
		} else {
			ft.hide(noticefragment);
		}
		ft.show(fragment);
		ft.commit();
	}

	@Override
	protected void findViewById() {

	}

	@Override
	protected void initView() {

	}

	@Override
	public void onClick(View v) {
		if (v == iv_notice_back) {
			finish();
		}else if(v == iv_notice_add){
			Intent intent = new Intent(this, NoticeSendActivity.class);
			startActivity(intent);
		} 
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checking one radio button unchecks the other, which fires a false event; only the
		// checked side switches fragments.
		if (isChecked) {
			if (buttonView == rb_notice_send) {
				// Created lazily once, so switching tabs again reuses the same instance and keeps
				// its state.
				if (noticeSendfragment == null) {
					noticeSendfragment = new NoticeSendFragment();
					addFragment(noticeSendfragment);
				}
				showFragment(noticeSendfragment);
			} else {
				showFragment(noticefragment);
			}
		}

	}

	@Override
	protected void getData() {
		if(noticefragment!=null){
			((NoticeFragment)noticefragment).getData();
		}
		if(noticeSendfragment!=null){
			((NoticeFragment)noticeSendfragment).getData();
		}
	}

}
