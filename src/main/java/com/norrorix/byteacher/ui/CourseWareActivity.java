/*
 * Shows the signed-in user's courseware list. getData sends the user id, token and an empty
 * keyword, and passes this activity as the callback, so the response arrives in onSuccess or
 * onFail here. onSuccess either shows an empty-state view or sets a new adapter. Pull-to-refresh
 * and load-more are both turned off, so the refresh listener only matters if they are enabled
 * again.
 */
package com.norrorix.byteacher.ui;

import adapter.CourseWareAdapter;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import base.TordarexAppProxy;
import base.BaseActivity;
import base.Config;
import base.NetApi;

import com.tordarex.baiyilib.R;
import com.google.gson.Gson;
import com.umeng.socialize.utils.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.CourseWareBean;
import model.CourseWareInfo;

import net.NetError;

import widgets.AbPullToRefreshView;

public class CourseWareActivity extends BaseActivity implements AbPullToRefreshView.OnHeaderRefreshListener{
	private ListView listView;
	private AbPullToRefreshView shop_column_prv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_courseware);
		initViewByReflect();
		runFrontAnim();
		// The request starts before the refresh view is set up. Its callbacks only touch the list,
		// the animation and the empty view.
		getData();
		shop_column_prv.setPullRefreshEnable(false);
		shop_column_prv.setLoadMoreEnable(false);
		shop_column_prv.setOnHeaderRefreshListener(this);
		this.setTitle("课件");
		initBack();
		hideShare();
	}

	@Override
	protected void findViewById() {

	}

	@Override
	protected void initView() {

	}

	@Override
	protected void getData() {
		String url = Config.getCourseWare();
		NetApi netApi = TordarexAppProxy.getInstance().getNetApi();
		Map<String, String> params = new HashMap<String, String>();
		// This reads the current user directly, so the screen expects someone to be signed in.
		params.put("userId", TordarexAppProxy.getInstance().getUser().getUserId());
		params.put("token", TordarexAppProxy.getInstance().getUser().getToken());
		params.put("keyword", "");
		netApi.request(CourseWareActivity.this, url,params, this);

	}
	
	@Override
	public void onSuccess(String result) {
		removeFrontAnim();
		Log.e(result);
		Gson gson = new Gson();
		CourseWareBean bean = gson.fromJson(result,
				CourseWareBean.class);
		// An empty list with code 1 shows an empty-state image and text instead of an adapter.
		// Each call builds a new adapter rather than updating an old one.
		if (bean.getCode()==1) {
			List<CourseWareInfo> coursewareList = bean.getData();
			if (coursewareList.size()==0) {
				emptyData(1, R.drawable.null_courseware, "暂时还没有课件资源哦~");
			}else {
				CourseWareAdapter adapter = new CourseWareAdapter(this, coursewareList);
				listView.setAdapter(adapter);
			}
			
		}else {
			// Any code other than 1 shows the server's message; 0 is the short toast duration.
			Toast.makeText(this, bean.getMessage(), 0).show();
		}
	}

	@Override
	public void onFail(NetError error) {
		// On failure the only action is stopping the loading animation; no message or retry view
		// is shown.
		removeFrontAnim();
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		getData();
	}
}
