/*
 * Shows one kind of user message as a list that loads in pages of 20 and supports pull-down
 * refresh and pull-up paging. The kind comes from the fragment's "fgName" argument. loadData sends
 * pageNo and msgKind through NetApi. On success it replaces the list for page 1, appends for later
 * pages, and broadcasts a local notice-changed intent. The refresh and paging callbacks, onResume
 * and setUserVisibleHint share the pageNo, totalNum, list and firstReq fields. Tapping a row opens
 * NoticeDetailActivity for a result.
 */
package com.norrorix.byteacher.ui.fragment;

import adapter.MessageInfoAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import base.TordarexAppProxy;
import base.BaseFragment;
import base.Config;
import base.NetApi;

import com.tordarex.baiyilib.R;
import com.norrorix.byteacher.ui.NoticeDetailActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import log.LogUtil;

import model.BaseModel;
import model.MessageBean;
import model.MessageInfo;

import net.NetError;
import net.netapi.BaseNetApi;

import utils.ToastUtil;

import widgets.AbPullToRefreshView;

public class UserNoticeFragment extends BaseFragment implements
		AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener, View.OnClickListener {

	private View mRootView;
	private ListView mListView;
	private AbPullToRefreshView mAbPullToRefreshView;
	private LinearLayout emptyView;
	/**
	 * 1-based page sent to the server; onHeaderRefresh and onResume reset it to 1.
	 */
	private int pageNo = 1;
	/**
	 * Total item count reported by the server, compared with list.size() to decide whether another
	 * page exists.
	 */
	private int totalNum;
	private List<MessageInfo> list;
	private MessageInfoAdapter adapter;
	/**
	 * Stays false until the view is first created, then true until the first pull. It gates the
	 * front animation and the load in setUserVisibleHint.
	 */
	private boolean firstReq;
	/**
	 * Kept as "1" when fgName is missing or matches none of the names in initData.
	 */
	private String msgKind = "1";
	private String fgName;
	private boolean teacher;
	private int currentPosition;
	/**
	 * Request code for the detail screen, passed to the hosting activity.
	 */
	protected static final int UPDATE_NOTICE = 100;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated once and kept; on later calls it is detached from its old parent,
		// because a view with a parent cannot be added to another one.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.tordarex_user_notice_fragment,
					container, false);
			initData();
			initView();
			firstReq = true;
			setListener();
		} else {
			ViewGroup parent = (ViewGroup) mRootView.getParent();
			if (parent != null) {
				parent.removeView(mRootView);
			}
		}
		return mRootView;
	}

	private void initData() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			fgName = bundle.getString("fgName");
		}
		// Maps the five tab names to msgKind "1" to "5" and currentPosition 0 to 4; an unmatched
		// or null name keeps the defaults "1" and 0.
		if ("通知".equals(fgName)) {
			msgKind = "1";
			currentPosition = 0;
		} else if ("作业".equals(fgName)) {
			msgKind = "2";
			currentPosition = 1;
		} else if ("成绩".equals(fgName)) {
			msgKind = "3";
			currentPosition = 2;
		} else if ("评语".equals(fgName)) {
			msgKind = "4";
			currentPosition = 3;
		} else if ("其他".equals(fgName)) {
			msgKind = "5";
			currentPosition = 4;
		}
	}

	private void initView() {
		mListView = (ListView) mRootView.findViewById(R.id.lv_message);
		mAbPullToRefreshView = (AbPullToRefreshView) mRootView
				.findViewById(R.id.user_message_prv);
		emptyView = (LinearLayout) mRootView
				.findViewById(R.id.lv_emptydata);
		// The teacher flag depends only on the application's package name and is handed to the
		// adapter.
		if (getActivity().getApplication().getPackageName().equals(
				"cn.calrario.teacher")) {
			teacher = true;
		} else {
			teacher = false;
		}
		list = new ArrayList<>();
		adapter = new MessageInfoAdapter(getActivity(), list, teacher);
		mListView.setAdapter(adapter);
		// The ListView shows emptyView by itself whenever the adapter has no rows.
		mListView.setEmptyView(emptyView);
	}

	private void setListener() {
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Intent intent = new Intent(getActivity(),
						NoticeDetailActivity.class);
				// position indexes list directly, since no header row is added to this ListView.
				intent.putExtra("msgId", list.get(position).getMessageId());
				intent.putExtra("type", "1");
				intent.putExtra("messageRecordId", list.get(position)
						.getMessageRecordId());
				intent.putExtra("title", "通知详情");
				intent.putExtra("currentPosition", currentPosition);
				// Started through the activity, so the result reaches the activity's
				// onActivityResult, not this fragment's.
				getActivity().startActivityForResult(intent, UPDATE_NOTICE);
			}
		});
	}

	private void loadData() {
		if (firstReq) {
			runFrontAnim(mRootView);
		}
		String url = Config.getMessageList();
		Map<String, String> params = new HashMap<>();
		params.put("pageNo", pageNo + "");
		params.put("pageSize", "20");
		params.put("msgKind", msgKind);
		NetApi netApi = TordarexAppProxy.getInstance().getNetApi();
		netApi.request(getActivity(), url, params, new BaseNetApi.OnNetCallback<String>() {

			@Override
			public void onSuccess(String result) {
				LogUtil.e("result=" + result, "");
				removeFaileView(getActivity(), 1);
				if (firstReq) {
					removeFrontAnim(mRootView);
				}
				// Both finish calls run because either a header refresh or a footer load may have
				// started the request.
				mAbPullToRefreshView.onHeaderRefreshFinish();
				mAbPullToRefreshView.onFooterLoadFinish();
				BaseModel<MessageBean> baseModel =
						new Gson().fromJson(result, new TypeToken<BaseModel<MessageBean>>(){}.getType());
				if (baseModel.isSuccess()) {
					MessageBean messageBean = baseModel.getData();
					if (messageBean != null) {
						// Page 1 replaces the list, so a refresh does not duplicate rows.
						if (pageNo == 1) {
							list.clear();
						}
						totalNum = messageBean.getTotal();
						list.addAll(messageBean.getItems());
						adapter.notifyDataSetChanged();
						LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(getActivity());
						Intent intent = new Intent("com.norrorix.byteacher.NOTICE_CHANGED");
						lbm.sendBroadcast(intent);
					}
				} else {
					Toast.makeText(getActivity(), baseModel.getMsg(),
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFail(NetError error) {
				LogUtil.e("error=" + error.toString(), "");
				if (firstReq) {
					removeFrontAnim(mRootView);
				}
				mAbPullToRefreshView.onHeaderRefreshFinish();
				mAbPullToRefreshView.onFooterLoadFinish();
				ToastUtil.show(getActivity(), "数据加载失败，请稍后重试");
				// Paired with removeFaileView(getActivity(), 1) in onSuccess, which removes the
				// same failure view once a later load works.
				loadNetFail(getActivity(), 1);
			}
		});
	}

	@Override
	public void netFailReflush() {
		loadData();
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// Example: totalNum 45 with 40 rows loads more; with 45 rows the footer stops and is set
		// to state 3.
		if (list.size() >= totalNum) {
			mAbPullToRefreshView.onFooterLoadFinish();
			mAbPullToRefreshView.getFooterView().setState(3);
			return;
		}
		firstReq = false;
		// The next page is derived from the row count: 40 rows gives 40 / 20 + 1 = 3.
		pageNo = list.size() / 20 + 1;
		loadData();
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		pageNo = 1;
		firstReq = false;
		loadData();
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// This can run before onCreateView, while firstReq is still false, so no request starts
		// without a view.
		if (getUserVisibleHint()) {
			if (firstReq) {
				loadData();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads page 1 each time the visible fragment resumes, for example after returning from
		// the detail screen.
		if (getUserVisibleHint()) {
			pageNo = 1;
			loadData();
		}
	}
}
