/*
 * Loads the classes of the user's school and shows them in an expandable list, where each class is
 * a group whose children are parent entries. initView creates groupList and gives that same
 * instance to ClassAdapter before initData sends the request, and the success callback refills
 * that list in place. Expanding or collapsing a group is copied into its model, and tapping a
 * parent opens the chat friend detail screen.
 */
package com.norrorix.byteacher.ui;

import adapter.ClassAdapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import base.BYEduBar;
import base.TordarexAppProxy;
import base.BaseActivity;
import base.Config;
import base.NetApi;

import com.tordarex.baiyilib.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.easeui.ui.FriendDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import log.LogUtil;

import model.BaseModel;
import model.GroupStudent;
import model.ParentInfo;

import net.NetError;
import net.netapi.BaseNetApi;

import utils.ToastUtil;

import widgets.dialog.LoadDialog;

public class MyClassActivity extends BaseActivity implements
		ExpandableListView.OnGroupClickListener, ExpandableListView.OnGroupCollapseListener,
		ExpandableListView.OnGroupExpandListener, ExpandableListView.OnChildClickListener {
	private BYEduBar bar;
	private Context mContext;
	private ExpandableListView listView;
	private List<GroupStudent> groupList;
	private ClassAdapter adapter;
	private LoadDialog dialog;
	/**
	 * Chooses the loading UI: true uses a LoadDialog, false (the default) uses the base activity's
	 * front animation. Both callbacks undo whichever one was started.
	 */
	private boolean reload;
	private TextView tv_class_number;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tordarex_activity_user_class);
		initVars();
		findViewById();
		setListener();
		initView();
		initData();
	}

	/**
	 * 初始化变量
	 */
	private void initVars() {
		mContext = this;
		bar = new BYEduBar(2, mContext);
		bar.setBackgroundColor(mContext.getResources().getColor(R.color.white));
		bar.setTitleColor(mContext.getResources().getColor(R.color.black));
		bar.setTitle("我的班级");
		bar.setBackButtonRes(R.drawable.tordarex_back);
	}

	@Override
	protected void findViewById() {
		listView = (ExpandableListView) findViewById(R.id.contact_list);
		tv_class_number = (TextView) findViewById(R.id.tv_class_number);
	}

	private void setListener() {
		listView.setOnGroupClickListener(this);
		listView.setOnGroupCollapseListener(this);
		listView.setOnGroupExpandListener(this);
		listView.setOnChildClickListener(this);
	}

	@Override
	protected void initView() {
		groupList = new ArrayList<GroupStudent>();
		adapter = new ClassAdapter(MyClassActivity.this, groupList);
		listView.setAdapter(adapter);
	}

	@Override
	public void netFailReflush() {
		super.netFailReflush();
		initData();
	}

	private void initData() {
		String url = Config.getGroupStudent();
		if (reload) {
			dialog = LoadDialog.show(mContext, "", false, null);
		} else {
			runFrontAnim();
		}
		Map<String, String> map2 = new HashMap<String, String>();
		// Requires a logged-in user: the current user's school id is the only request parameter.
		map2.put("schoolsId", TordarexAppProxy.getInstance().getUser().getSchoolid());
		NetApi netApi = TordarexAppProxy.getInstance().getNetApi();
		netApi.request(mContext, url, map2, new BaseNetApi.OnNetCallback<String>() {

			@Override
			public void onSuccess(String result) {
				removeFaileView(1);
				LogUtil.e("result=" + result, "");
				if (reload) {
					dialog.dismiss();
				} else {
					removeFrontAnim();
				}

				// The TypeToken keeps the generic List<GroupStudent> type, which a plain class
				// argument would lose to erasure.
				BaseModel<List<GroupStudent>> model = new Gson().fromJson(
						result,
						new TypeToken<BaseModel<List<GroupStudent>>>() {
						}.getType());

				if (model.isSuccess()) {
					if (model.getData() != null) {
						// Contents are replaced inside the list the adapter already holds; a null
						// data field leaves the previous groups on screen. Example: three groups
						// show 共有3个班级.
						groupList.clear();
						groupList.addAll(model.getData());
						adapter.notifyDataSetChanged();
						tv_class_number.setText("共有"+groupList.size()+"个班级");
					}
				} else {
					// A failed response shows the server's message and leaves the list unchanged.
					Toast.makeText(mContext, model.getMsg(), Toast.LENGTH_SHORT)
							.show();
				}

			}

			@Override
			public void onFail(NetError error) {
				// On network failure, loadNetFail() is called, the loading UI is undone and a
				// toast is shown; the list is left as it was.
				loadNetFail();
				LogUtil.e("error=" + error.toString(), "");
				if (reload) {
					dialog.dismiss();
				} else {
					removeFrontAnim();
				}
				ToastUtil.show(mContext, "数据加载失败，请稍后重试");
			}
		});
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent,

	View v, int groupPosition, long id) {
		// Returning false lets the list expand or collapse the group itself, which then fires
		// onGroupExpand or onGroupCollapse.
		return false;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		ParentInfo info = groupList.get(groupPosition)
				.getPatriarchList().get(childPosition);
		// The detail screen opens only for a non-empty parent id that differs from the fixed id
		// compared here. False is returned in every case, so the list keeps its default click
		// handling.
		if (!"00000000-0000-0000-0000-000000000000".equals(info.getPariatchId())&&!TextUtils.isEmpty(info.getPariatchId())) {
			Intent intent = new Intent();
			intent.setClass(mContext, FriendDetailActivity.class);
			intent.putExtra("friendId", info.getPariatchId());
			startActivity(intent);
		}
		return false;
	}

	@Override
	public void onGroupExpand(int groupPosition) {
		// The expanded state is stored on the group model, and the adapter is notified so it
		// redraws with that state.
		groupList.get(groupPosition).setExpand(true);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onGroupCollapse(int groupPosition) {
		groupList.get(groupPosition).setExpand(false);
		adapter.notifyDataSetChanged();
	}

}
