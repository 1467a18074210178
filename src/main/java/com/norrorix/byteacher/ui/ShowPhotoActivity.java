/*
 * Shows a full-screen pager over image URLs passed in the intent, starting at mIndex, with a row
 * of dot indicators beneath it. onCreate reads the extras and binds views, then initView builds
 * one ImageView page and one dot per URL in the same loop, so page i and dot i share an index.
 * Tapping any page closes the screen. imgAdapter serves the prebuilt views from imgList, and
 * onPageSelected resets every dot before highlighting the selected one.
 */
package com.norrorix.byteacher.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import base.BaseActivity;

import com.tordarex.baiyilib.R;

import java.util.ArrayList;
import java.util.List;

import utils.IdUtils;
import utils.UILRequestManager;

public class ShowPhotoActivity extends BaseActivity implements
        ViewPager.OnPageChangeListener {

    private int mIndex;
    private ViewPager pager;
    private LinearLayout pageContrLayout;
    private List<String> imgData;
    private List<View> imgList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(IdUtils.getResId("tordarex_activity_show_photo",
                R.layout.class));
        Intent intent = getIntent();
        // Defaults to the first image when no index is passed.
        mIndex = intent.getIntExtra("mIndex", 0);
        // initView calls size() on this list directly, so callers must supply the imgData extra.
        imgData = intent.getStringArrayListExtra("imgData");
        findViewById();
        initView();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
            int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Every dot is reset to the unselected drawable so that only the new position stays
        // highlighted.
        int allCount = pageContrLayout.getChildCount();
        for (int i = 0; i < allCount; i++) {
            ImageView image = (ImageView) pageContrLayout.getChildAt(i);
            image.setImageResource(IdUtils.getResId("tordarex_point_1",
                    R.drawable.class));
        }
        // Dot i was added at index i alongside page i, so the pager position is also the child
        // index of its dot.
        ImageView imageView = (ImageView) pageContrLayout.getChildAt(position);
        imageView.setImageResource(IdUtils.getResId("tordarex_point_2",
                R.drawable.class));
    }

    @Override
    protected void findViewById() {
        pager = (ViewPager) findViewById(IdUtils.getResId("viewpager", R.id.class));
        pageContrLayout = (LinearLayout) findViewById(IdUtils.getResId("ll_pageContr", R.id.class));
    }

    @Override
    protected void initView() {
        imgList = new ArrayList<View>();
        for (int i = 0; i < imgData.size(); i++) {
            ImageView imgView = new ImageView(this);
            imgView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            UILRequestManager.displayImage(imgData.get(i), imgView);
            imgList.add(imgView);
            imgView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            ImageView imageContr = new ImageView(this);
            // Each dot is 10 by 6 raw pixels, with 2 pixels of horizontal padding on each side.
            imageContr.setLayoutParams(new ViewGroup.LayoutParams(10, 6));
            // Only the dot at the starting index begins highlighted, matching setCurrentItem
            // below.
            if (i == mIndex) {
                imageContr.setImageResource(IdUtils.getResId("tordarex_point_2", R.drawable.class));
            } else {
                imageContr.setImageResource(IdUtils.getResId("tordarex_point_1", R.drawable.class));
            }
            imageContr.setPadding(2, 0, 2, 0);
            pageContrLayout.addView(imageContr, i);
        }
        // imgList must be filled before setAdapter, because getCount reads its size.
        pager.setAdapter(imgAdapter);
        pager.setCurrentItem(mIndex);
        pager.setOnPageChangeListener(this);
        // Setting the limit to the page count keeps every page attached, so no prebuilt view is
        // destroyed and re-added while paging.
        pager.setOffscreenPageLimit(imgData.size());
    }

    /**
     * Views are created once in initView. instantiateItem only attaches the stored view and
     * destroyItem detaches it, so the same view can be reused on later visits.
     */
    PagerAdapter imgAdapter = new PagerAdapter() {
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(imgList.get(position));
            return imgList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // A page matches its key by identity, because instantiateItem returns the view itself.
            return arg0 == arg1;
        }

        @Override
        public int getCount() {
            return imgList.size();
        }
    };
}
