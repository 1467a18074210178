/*
 * Shows the logged-in user's children as swipeable cards, one prebuilt view per child, with a row
 * of dots marking the current card; the button closes the screen. initVars must run first because
 * findViewById builds the dots and the adapter from viewList. initView then links page changes to
 * the dots.
 */
package com.norrorix.byteacher.ui;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.TordarexAppProxy;
import base.BaseActivity;

import com.tordarex.baiyilib.R;

import java.util.ArrayList;
import java.util.List;

import model.Kid;

import utils.ScreenUtil;

import widgets.CircleImageView;

public class MyChildActivity extends BaseActivity implements View.OnClickListener {

	private ViewPager viewpager;
	private Button startBtn;
	private LinearLayout dot_layout;
	private List<View> viewList;
	private List<Kid> childrenList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tordarex_activity_my_child);
		initVars();
		findViewById();
		initView();
	}

	/**
	 * 初始化变量
	 */
	private void initVars() {
		// childrenList stays null when no user is logged in or the user has no list; viewList is
		// then empty and the pager has no pages.
		if (TordarexAppProxy.getInstance().getUser() != null) {
			childrenList = TordarexAppProxy.getInstance()
					.getUser().getChildrenList();
		}
		viewList = new ArrayList<View>();
		if (childrenList != null) {

			for (int i = 0; i < childrenList.size(); i++) {
				View view = View.inflate(this, R.layout.tordarex_item_my_child,
						null);
				
				LinearLayout ll_root = (LinearLayout) view.findViewById(R.id.ll_root);
				CircleImageView civ_child_icon = (CircleImageView) view
						.findViewById(R.id.civ_child_icon);
				TextView tv_child_name = (TextView) view
						.findViewById(R.id.tv_child_name);
				TextView tv_child_class = (TextView) view
						.findViewById(R.id.tv_child_class);
				TextView tv_child_relation = (TextView) view
						.findViewById(R.id.tv_child_relation);
				
				//设置不同背景
				if(TextUtils.equals("男", childrenList.get(i).getSex())){
					ll_root.setBackground(getResources().getDrawable(R.drawable.tordarex_item_boy_bg));
					civ_child_icon.setImageDrawable(getResources().getDrawable(R.drawable.tordarex_user_child_boy));
				} else{
					ll_root.setBackground(getResources().getDrawable(R.drawable.tordarex_item_girl_bg));
					civ_child_icon.setImageDrawable(getResources().getDrawable(R.drawable.tordarex_user_child_girl));
				}

				tv_child_name.setText(childrenList.get(i).getName());
				// School and class names are joined by one space on a single line.
				tv_child_class.setText(childrenList.get(i).getSchoolName()
						+ " " + childrenList.get(i).getClassName());
				
				tv_child_relation.setText("关系："+childrenList.get(i).getRelationName());

				viewList.add(view);
			}
		}
	}

	@Override
	protected void findViewById() {
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		startBtn = (Button) findViewById(R.id.startBtn);
		dot_layout = (LinearLayout) findViewById(R.id.dot_layout);

		startBtn.setOnClickListener(this);

		initDots();
		viewpager.setAdapter(new MyPageAdapter());
		// Dot states are set only for more than one page; with one page there is just an undrawn
		// spacer.
		if (viewList.size() > 1) {
			updateIntroAndDot();
		}
	}

	private void initDots() {
		// Example: three children give three 8dp dots with 5dp gaps between them, the first with
		// no left margin, so the row is 34dp wide.
		if (viewList.size() > 1) {
			for (int i = 0; i < viewList.size(); i++) {
				View view = new View(this);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						ScreenUtil.dip2px(this, 8),
						ScreenUtil.dip2px(this, 8));
				if (i != 0) {
					params.leftMargin = ScreenUtil.dip2px(this, 5);
				}
				view.setLayoutParams(params);
				view.setBackgroundResource(R.drawable.tordarex_selector_dot);
				dot_layout.addView(view);
			}
		} else {
			View view = new View(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ScreenUtil.dip2px(this, 8), ScreenUtil.dip2px(this, 8));
			view.setLayoutParams(params);
			dot_layout.addView(view);
		}

	}

	/**
	 * Serves the prebuilt views in viewList. instantiateItem returns the view itself as the page
	 * key, so isViewFromObject compares by identity, and destroyItem only detaches the view so it
	 * can be added again.
	 */
	class MyPageAdapter extends PagerAdapter {

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getCount() {
			return viewList.size();// 孩子页数
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(viewList.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(viewList.get(position));
			return viewList.get(position);
		}

	}

	/**
	 * Enables the dot whose index equals the current page and disables all others, so exactly one
	 * dot is enabled.
	 */
	private void updateIntroAndDot() {
		int currentPage = viewpager.getCurrentItem();

		for (int i = 0; i < dot_layout.getChildCount(); i++) {
			dot_layout.getChildAt(i).setEnabled(i == currentPage);
		}
	}

	@Override
	protected void initView() {
		viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				// Same guard as in findViewById, so the lone spacer is never enabled or disabled.
				if (viewList.size() > 1) {
					updateIntroAndDot();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Only startBtn uses this listener, so any click finishes the activity.
		finish();
	}

}
