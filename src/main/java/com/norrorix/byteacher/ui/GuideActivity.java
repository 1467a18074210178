/*
 * Shows a first-run guide as a pager of full-screen images, then hands over to MainActivity. The
 * images are the drawables guide1, guide2 and so on, one ImageView each. The start button appears
 * only on the last page, and a click handled here opens MainActivity and closes the guide.
 */
package com.norrorix.byteacher.ui;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import utils.IdUtils;

public class GuideActivity extends BaseActivity implements View.OnClickListener {
	private List<ImageView> viewList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(IdUtils.getLayoutId("activity_guide", this));
		initViewByReflect();
		setButtonListener(this);
		viewList = new ArrayList<>();
		List<Integer> res = getGuideRes();
		int len = res.size();
		for(int i=0;i<len;i++){
			ImageView imv = new ImageView(this);
			imv.setImageResource(res.get(i));
			viewList.add(imv);
		}
		viewpager.setAdapter(new MyPageAdapter());
		viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){

			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}

			@Override
			public void onPageSelected(int arg0) {
				// 最后一页显示开始按钮
				if(viewList.size() == arg0+1){
					startBtn.setVisibility(View.VISIBLE);
				}else{
					if(startBtn.isShown()){
						startBtn.setVisibility(View.INVISIBLE);
					}
				}
			}
			
		});
	}

	@Override
	protected void findViewById() {

	}

	@Override
	protected void initView() {

	}
	
	// 按名称 guide1..guide9 依次查找引导图，找不到即停止
	private List<Integer> getGuideRes(){
		// getDrawableId returns -1 for a missing name. For example, if guide1 and guide2 exist but
		// guide3 does not, the guide has two pages even when guide4 exists.
		List<Integer> res = new ArrayList<>();
		for(int i=1;i<10;i++){
			int id = IdUtils.getDrawableId("guide"+i, this);
			if(id == -1) break;
			res.add(id);
		}
		return res;
	}


	private ViewPager viewpager;
	private View startBtn;
	@Override
	public void onClick(View arg0) {
		openActivity(MainActivity.class);
		finish();
	}
	/**
	 * The pages are the prebuilt ImageViews, added to and removed from the container by position.
	 * isViewFromObject compares identity because instantiateItem returns the view itself.
	 */
	class MyPageAdapter extends PagerAdapter{

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view==object;
		}

		@Override
		public int getCount() {
			return viewList.size();
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object) {
			container.removeView(viewList.get(position));
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(viewList.get(position));
			return viewList.get(position);
		}
		
	}

}
