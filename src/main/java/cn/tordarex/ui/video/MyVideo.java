/*
 * Shows the "my videos" screen: onCreate sets the layout, builds a white title bar with black text
 * and a back button, finds the grid, and binds it to an adapter over an empty category list.
 */
package cn.tordarex.ui.video;

import adapter.VideoCategoryAdapter;

import android.content.Context;
import android.os.Bundle;
import android.widget.GridView;

import base.BYEduBar;
import base.BaseActivity;

import com.tordarex.baiyilib.R;

import java.util.ArrayList;
import java.util.List;

import model.VideoCategory;

public class MyVideo extends BaseActivity{
	private BYEduBar bar;
	private Context mContext;
	private VideoCategoryAdapter adapter;
	private List<VideoCategory> videoCategoryList;
	private GridView gv_video_category_list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tordarex_activity_myvideo);
		// Order matters: initView uses the grid that findViewById looks up, so the lookup must run
		// before it.
		initVars();
		findViewById();
		initView();
		loadData();
	}
	private void initVars(){
		mContext=this;
		bar=new BYEduBar(2,mContext);
    	bar.setBackgroundColor(mContext.getResources().getColor(R.color.white));
    	bar.setTitleColor(mContext.getResources().getColor(R.color.black));
		bar.setTitle("我的视频");
		bar.setBackButtonRes(R.drawable.tordarex_back);
		
	}
	@Override
	protected void findViewById() {
		gv_video_category_list = (GridView)findViewById(R.id.gv_video_category_list);
	}
	@Override
	protected void initView() {
		// The list handed to the adapter starts empty, so the grid shows no categories until
		// entries are added to it.
		videoCategoryList= new ArrayList<VideoCategory>();
		adapter=new VideoCategoryAdapter(mContext, videoCategoryList);
		gv_video_category_list.setAdapter(adapter);
	}
	
	private void loadData(){
		
	}
}
