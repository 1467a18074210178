/*
 * Shows a paged grid of the user's video categories, fetched from the server twenty at a time,
 * with pull-down to reload page one and pull-up to fetch the next page. onCreate sets up the title
 * bar, views and adapter, starts the first request, then registers for the local VIDEO_CHANGED
 * broadcast so other screens can trigger a reload. The refresh callbacks, the receiver and the
 * response handler share pageNo, firstReq and totalNum: callers set them before getData, and the
 * response uses pageNo to choose between replacing and appending. Each successful load itself
 * broadcasts VIDEO_CHANGED, flagged so this screen's own receiver does not reload on it.
 */
package cn.tordarex.ui.video;

import adapter.VideoCategoryAdapter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import base.BYEduBar;
import base.TordarexAppProxy;
import base.BaseActivity;
import base.Config;
import base.NetApi;

import com.tordarex.baiyilib.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import log.LogUtil;

import model.BaseModel;
import model.VideoCategory;
import model.VideoCategoryBean;

import net.NetError;
import net.netapi.BaseNetApi;

import utils.ToastUtil;

import widgets.AbPullToRefreshView;
import widgets.NoClassPopupWindow;

/**
 * 我的视频
 */
public class MyVideoActivity extends BaseActivity implements AbPullToRefreshView.OnHeaderRefreshListener,AbPullToRefreshView.OnFooterLoadListener{
	
	private Context mContext;
	private BYEduBar bar;
	private GridView gv_video_category_list;
	private AbPullToRefreshView mAbPullToRefreshView;
	private int pageNo = 1;
	private boolean firstReq;
	private List<VideoCategory> videoCategoryList;
	private VideoCategoryAdapter adapter;
	private int totalNum;
	private LinearLayout ll_root;
	private LocalBroadcastManager localBroadcastManager;
	private VideoChangedReceiver videoChangedReceiver;
	private View emptyView;

	/**
	 * Reloads from page one when another screen broadcasts a video change; broadcasts carrying
	 * isMyVideoActivity=true, which this activity sends after each successful load, are skipped so
	 * it does not reload itself in a loop. firstReq is cleared either way.
	 */
	class VideoChangedReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			firstReq = false;
			if(intent != null && !intent.getBooleanExtra("isMyVideoActivity", false)){
				pageNo = 1;
				getData();
			}
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tordarex_activity_myvideo);
		initVars();
		findViewById();
		initView();
		getData();
		// Registered after the first request starts; it stays registered until onDestroy.
		videoChangedReceiver();
	}
	private void initVars() {
		mContext = this;
		firstReq = true;
		bar = new BYEduBar(3, MyVideoActivity.this);
		bar.setBackgroundColor(mContext.getResources().getColor(R.color.white));
		bar.setTitleColor(mContext.getResources().getColor(R.color.black));
		bar.setTitle("我的视频");
		bar.setBackButtonRes(R.drawable.tordarex_back);
		bar.setSetting("添加");
		bar.setSetingClickLinstener(new View.OnClickListener() {
			public void onClick(View v) {
				//跳转到添加视频页面
				if(TordarexAppProxy.getInstance().getUser().getClassList().size() == 0){
					NoClassPopupWindow.getInstance((Activity)MyVideoActivity.this.mContext).show();
				}else{
					Intent intent = new Intent(mContext, ActivitySendVideo.class);
					MyVideoActivity.this.startActivity(intent);
				}
			}
		});
		
		// Inflated once and reused; setEmptyView inserts it into ll_root when page one comes back
		// empty.
		emptyView = View.inflate(mContext, R.layout.myvideo_empty, null);
	}

	protected void findViewById() {
		ll_root = (LinearLayout) findViewById(R.id.ll_root);
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		gv_video_category_list = (GridView) findViewById(R.id.gv_video_category_list);

		gv_video_category_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				//点击视频的链接
				Intent intent = new Intent(mContext, CategoryVideoActivity.class);
				// position indexes videoCategoryList directly, the same list the adapter was built
				// with in initView.
				intent.putExtra("typeName", videoCategoryList.get(position).getTypeName());
				intent.putExtra("typeId", videoCategoryList.get(position).getTypeId());
				intent.putExtra("isManager", true);
				startActivity(intent);
			}
		});
		
	}

	protected void initView() {
		videoCategoryList = new ArrayList<VideoCategory>();
		// loadData changes videoCategoryList in place and then calls notifyDataSetChanged on this
		// adapter.
		adapter = new VideoCategoryAdapter(mContext, videoCategoryList);
		gv_video_category_list.setAdapter(adapter);
	}

	@Override
	protected void getData() {
		// loadData runs before the base class getData.
		loadData();
		super.getData();
	}
	private void loadData() {
		// The front animation shows only on the initial load; refresh, paging and broadcast
		// reloads clear firstReq first.
		if (firstReq) {
			runFrontAnim();
		}
		String url = Config.getMyVideoType();
		Map<String, String> params = new HashMap<String, String>();
		params.put("pageNo", pageNo+"");
		params.put("pageSize", "20");
		NetApi netApi = TordarexAppProxy.getInstance().getNetApi();
		netApi.request(mContext, url, params, new BaseNetApi.OnNetCallback<String>() {

			@Override
			public void onSuccess(String result) {
				LogUtil.e("result="+result,"");
				removeFaileView(1);
				if (firstReq) {
					removeFrontAnim();
				}
				// Both pull states are finished whichever gesture started the request.
				mAbPullToRefreshView.onHeaderRefreshFinish();
				mAbPullToRefreshView.onFooterLoadFinish();
				BaseModel<VideoCategoryBean> m = new Gson().fromJson(result, new TypeToken<BaseModel<VideoCategoryBean>>() {}.getType());
				// Only code 1 counts as success; any other code shows the server message as a
				// toast and leaves the list unchanged.
				if (m.getCode() == 1) {
					VideoCategoryBean videoCategoryBean = m.getData();
					if (videoCategoryBean != null) {
						// Page one replaces the list: a header refresh sets pageNo to 1, so old
						// items are cleared before new ones are added; later pages append.
						if (pageNo == 1) {
							videoCategoryList.clear();
							adapter.notifyDataSetChanged();
						}
						// The server's total, which onFooterLoad compares with the loaded count to
						// stop paging.
						totalNum = videoCategoryBean.getTotal();
						if (pageNo == 1) {
							if (m.getData().getItems() == null
									|| m.getData().getItems().size() == 0) {
								setEmptyView(emptyView);
							} else {
								removeEmptyView();
								videoCategoryList.addAll(m.getData().getItems());
								adapter.notifyDataSetChanged();
							}
						} else {
							removeEmptyView();
							videoCategoryList.addAll(m.getData().getItems());
							adapter.notifyDataSetChanged();
						}
					}
					// Sent after every code-1 response, even when the data is null; the
					// isMyVideoActivity extra makes VideoChangedReceiver here skip the reload.
					LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
					Intent intent = new Intent("com.norrorix.byteacher.VIDEO_CHANGED");
					intent.putExtra("isMyVideoActivity", true);
					intent.putExtra("isCategoryVideoActivity", true);
					intent.putExtra("isCategoryVideoActivityLoad", true);
					localBroadcastManager.sendBroadcast(intent);
				}else{
					//请求错误
					Toast.makeText(mContext, m.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onFail(NetError error) {
				LogUtil.e("error="+error.toString(),"");
				ToastUtil.show(mContext, "数据加载失败，请稍后重试");
				if (firstReq) {
					removeFrontAnim();
				}
				
				mAbPullToRefreshView.onHeaderRefreshFinish();
				mAbPullToRefreshView.onFooterLoadFinish();
				// netFailReflush retries with the same pageNo, so a failed page is requested again
				// rather than skipped.
				loadNetFail();
			}
		});
	}

	@Override
	public void netFailReflush() {
		// Calls loadData directly, bypassing this class's getData and therefore the base getData.
		super.netFailReflush();
		loadData();
	}

	/**
	 * The empty view always goes at index 1 of ll_root; removeEmptyView first drops any earlier
	 * one so at most one is inserted.
	 */
	protected void setEmptyView(View emptyView) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		emptyView.setLayoutParams(params);
		removeEmptyView();
		isEmpty = true;
		ll_root.addView(emptyView, 1);
	}

	protected void removeEmptyView() {
		if (isEmpty) {
			ll_root.removeViewAt(1);
			isEmpty = false;
		}
	}
	
	/**
	 * True only while the empty view sits at index 1 of ll_root; removeEmptyView relies on it so
	 * it never removes another child.
	 */
	private boolean isEmpty;
	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		pageNo = 1;
		firstReq = false;
		getData();
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// Paging stops once the loaded count reaches totalNum: with totalNum 45 and pages of 20,
		// pulls load 20, 40, then 45, and the next pull is refused.
		if(videoCategoryList.size() >= totalNum){
			mAbPullToRefreshView.onFooterLoadFinish();
			mAbPullToRefreshView.getFooterView().setState(3);
			return;
		}
		firstReq = false;
		// pageNo is advanced before the request, and the response appends because it is no longer
		// 1.
		pageNo++;
		getData();
	}
	private void videoChangedReceiver() {
		IntentFilter intentFilter = new IntentFilter("com.norrorix.byteacher.VIDEO_CHANGED");
		videoChangedReceiver = new VideoChangedReceiver();
		localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
		localBroadcastManager.registerReceiver(videoChangedReceiver, intentFilter);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Null only if onCreate never reached registration.
		if(videoChangedReceiver != null)
			localBroadcastManager.unregisterReceiver(videoChangedReceiver);
	}
	
}
