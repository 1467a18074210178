/*
 * Shows a school screen whose layout is resolved by name through IdUtils, then looks up its
 * horizontal scroll view, navigation layout and pager the same way. The lookups in findViewById
 * depend on onCreate having inflated that layout first.
 */
package com.norrorix.byteacher.ui;

import android.os.Bundle;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import base.BaseActivity;

import com.tordarex.baiyilib.R;
import com.norrorix.byteacher.ui.fragment.News;

import java.util.ArrayList;
import java.util.List;

import utils.IdUtils;

import widgets.MyViewPager;

public class SchoolActivity extends BaseActivity {
	private RadioGroup mRadioGroup;
	private HorizontalScrollView scrollView;
	private RelativeLayout mRlNavigate;
	private MyViewPager viewPager;

	private List<News> newsList = new ArrayList<>();
	private List<RadioButton> btnList = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(IdUtils.getResId("tordarex_school_activity", R.layout.class));
		// Must follow setContentView, because the lookups search the layout just inflated.
		findViewById();
	}

	@Override
	protected void findViewById() {
		// Ids are resolved by string name against R.id, so these names must match the layout's
		// ids.
		scrollView = (HorizontalScrollView) findViewById(IdUtils.getResId("scrollView", R.id.class));
		mRlNavigate = (RelativeLayout) findViewById(IdUtils.getResId("rl_navigate", R.id.class));
		viewPager = (MyViewPager) findViewById(IdUtils.getResId("viewpager", R.id.class));
	}

	@Override
	protected void initView() {
	}

}
