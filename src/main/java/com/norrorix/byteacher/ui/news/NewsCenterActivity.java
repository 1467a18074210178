/*
 * Shows the education news center screen: onCreate sets the layout, then initVars keeps the
 * activity as context and builds a title bar titled 教育; the view lookup and init hooks are left
 * empty.
 */
package com.norrorix.byteacher.ui.news;

import android.content.Context;
import android.os.Bundle;

import base.BYEduBar;
import base.BaseActivity;

import com.tordarex.baiyilib.R;

public class NewsCenterActivity extends BaseActivity {
	 private Context mContext;
	 /** 标题栏 */
	 private BYEduBar bar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tordarex_activity_news_center);
		initVars();
		 findViewById();
	}
	/**
	 * 初始化变量
	 */
	private void initVars() {
		mContext = this;
		bar = new BYEduBar(2, mContext);
		bar.setTitle("教育");
		
	}
	@Override
	protected void findViewById() {
		
	}

	@Override
	protected void initView() {
		
	}
}
