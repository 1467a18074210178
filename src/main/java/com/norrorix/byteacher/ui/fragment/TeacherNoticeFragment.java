package com.norrorix.byteacher.ui.fragment;

import adapter.TeacherMessageInfoAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import base.BaseFragment;
import base.Config;
import base.TordarexAppProxy;

import com.tordarex.baiyilib.R;
import com.norrorix.byteacher.ui.NoticeDetailActivity;
import com.norrorix.byteacher.ui.SelectContactActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.BaseModel;
import model.MessageBean;
import model.MessageInfo;

import net.NetError;
import net.netapi.BaseNetApi;

import widgets.AbPullToRefreshView;

/**
 * The notifications the teacher has sent, of the kind named by the "fgName" argument, 20 a page.
 * A row opens the notification, or the people who have not read it (to text them).
 */
public class TeacherNoticeFragment extends BaseFragment implements
		AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {

	private View mRootView;
	private AbPullToRefreshView mAbPullToRefreshView;
	private List<MessageInfo> list = new ArrayList<MessageInfo>();
	private TeacherMessageInfoAdapter adapter;
	private int pageNo = 1;
	private int totalNum;
	private String msgKind = "1";

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			MessageInfo info = list.get((Integer) msg.obj);
			if (msg.what == TeacherMessageInfoAdapter.TO_DETAIL) {
				// type "2": the sender's view, which marks nothing as read
				Intent intent = new Intent(getActivity(), NoticeDetailActivity.class);
				intent.putExtra("msgId", info.getMessageId());
				intent.putExtra("type", "2");
				intent.putExtra("title", "通知详情");
				startActivity(intent);
			} else if (msg.what == TeacherMessageInfoAdapter.TO_NOTWATCH && !"0".equals(info.getNotLook())) {
				Intent intent = new Intent(getActivity(), SelectContactActivity.class);
				intent.putExtra("notwatch", true);
				intent.putExtra("msgId", info.getMessageId());
				startActivity(intent);
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.tordarex_user_notice_fragment, container, false);
			initView();
		} else if (mRootView.getParent() != null) {
			((ViewGroup) mRootView.getParent()).removeView(mRootView);
		}
		return mRootView;
	}

	private void initView() {
		String fgName = getArguments() == null ? null : getArguments().getString("fgName");
		String[] kinds = {"通知", "作业", "成绩", "评语", "其他"};
		for (int i = 0; i < kinds.length; i++) {
			if (kinds[i].equals(fgName)) {
				msgKind = (i + 1) + "";
			}
		}
		ListView listView = (ListView) mRootView.findViewById(R.id.lv_message);
		mAbPullToRefreshView = (AbPullToRefreshView) mRootView.findViewById(R.id.user_message_prv);
		adapter = new TeacherMessageInfoAdapter(getActivity(), list, handler);
		listView.setAdapter(adapter);
		listView.setEmptyView(mRootView.findViewById(R.id.lv_emptydata));
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
	}

	private void loadData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("pageNo", pageNo + "");
		params.put("pageSize", "20");
		params.put("msgKind", msgKind);
		TordarexAppProxy.getInstance().getNetApi().request(getActivity(), Config.getSendMessageList(), params,
				new BaseNetApi.OnNetCallback<String>() {
					@Override
					public void onSuccess(String result) {
						mAbPullToRefreshView.onHeaderRefreshFinish();
						mAbPullToRefreshView.onFooterLoadFinish();
						BaseModel<MessageBean> model = new Gson().fromJson(result,
								new TypeToken<BaseModel<MessageBean>>() {
								}.getType());
						if (model.isSuccess() && model.getData() != null) {
							if (pageNo == 1) {
								list.clear();
							}
							totalNum = model.getData().getTotal();
							list.addAll(model.getData().getItems());
							adapter.notifyDataSetChanged();
						} else {
							Toast.makeText(getActivity(), model.getMsg(), Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFail(NetError error) {
						mAbPullToRefreshView.onHeaderRefreshFinish();
						mAbPullToRefreshView.onFooterLoadFinish();
						Toast.makeText(getActivity(), "数据加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
					}
				});
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		pageNo = 1;
		loadData();
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		if (list.size() >= totalNum) {
			mAbPullToRefreshView.onFooterLoadFinish();
			return;
		}
		pageNo = list.size() / 20 + 1;
		loadData();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// A tab made visible after its view exists loads its first page.
		if (isVisibleToUser && mRootView != null && isResumed()) {
			pageNo = 1;
			loadData();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Also on coming back from composing a notification, so a new one shows.
		if (getUserVisibleHint()) {
			pageNo = 1;
			loadData();
		}
	}
}
