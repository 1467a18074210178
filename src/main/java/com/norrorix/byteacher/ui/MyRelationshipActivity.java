/*
 * Shows the signed-in user's linked children and lets the user unbind one or go add another.
 * initData fetches the list, appends it to list for ChildrenAdapter, copies it into the app user's
 * children list and sends a local USERDATA_CHANGED broadcast. The adapter reports a row position
 * through mHandler, which stores it in index and opens a confirmation popup. Confirming runs
 * unBindChild, which removes that child locally and from the user's list once the server answers
 * with code 1. Coming back from AddRelationshipActivity clears list and reloads it.
 */
package com.norrorix.byteacher.ui;

import adapter.ChildrenAdapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import model.Kid;
import model.RequestMessage;

import net.NetError;
import net.netapi.BaseNetApi;

import utils.ScreenUtil;
import utils.ToastUtil;

import widgets.dialog.LoadDialog;

public class MyRelationshipActivity extends BaseActivity implements
		View.OnClickListener {
	private Context mContext;
	private ListView listView;
	private LoadDialog dialog = null;
	private ChildrenAdapter adapter;
	private List<Kid> list;
	/**
	 * True only for the load started from onCreate, where it selects the full-screen front
	 * animation. netFailReflush sets it false, so retries never replay that animation.
	 */
	private boolean firstReq;
	private LinearLayout ll_root;
	private LinearLayout ll_add_child;
	private TextView tv_add_child;
	private PopupWindow mPopupWindow;
	private RelativeLayout header_layout;
	private RelativeLayout header_layout_none;
	private ImageView title_back;
	private ImageView title_back_none;
	private TextView title_add_child;
	/**
	 * Row position taken from the adapter's message; stays -1 until the first popup and is read by
	 * unBindChild.
	 */
	private int index = -1;
	/**
	 * Kept in a field so the unbind success callback can match this child in the shared user
	 * children list.
	 */
	private String linkPhoneId;

	/**
	 * Request code for AddRelationshipActivity; onActivityResult reloads the list only for this
	 * code.
	 */
	public static final int USER_RELATIONSHIP = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tordarex_activity_user_relationship);
		firstReq = true;
		// initVars must run first because initView passes mContext to the adapter, and
		// findViewById must run before initView uses listView.
		initVars();
		findViewById();
		initView();
		initData();
	}

	private void initVars() {
		mContext = this;
	}

	@Override
	protected void findViewById() {
		listView = (ListView) findViewById(R.id.lv_kids);
		ll_root = (LinearLayout) findViewById(R.id.ll_root);
		ll_add_child = (LinearLayout) findViewById(R.id.ll_add_child);
		tv_add_child = (TextView) findViewById(R.id.tv_add_child);
		header_layout = (RelativeLayout) findViewById(R.id.header_layout);
		header_layout_none = (RelativeLayout) findViewById(R.id.header_layout_none);
		title_back = (ImageView) findViewById(R.id.title_back);
		title_back_none = (ImageView) findViewById(R.id.title_back_none);
		title_add_child = (TextView) findViewById(R.id.title_add_child);
		tv_add_child.setOnClickListener(this);
		title_back.setOnClickListener(this);
		title_back_none.setOnClickListener(this);
		title_add_child.setOnClickListener(this);
	}

	@Override
	protected void initView() {
		list = new ArrayList<Kid>();
		adapter = new ChildrenAdapter(mContext, list, mHandler);
		listView.setAdapter(adapter);
		// ListView shows ll_add_child on its own whenever the adapter has no rows, so the empty
		// state needs no code here.
		listView.setEmptyView(ll_add_child);
	}

	private void initData() {
		NetApi netApi = TordarexAppProxy.getInstance().getNetApi();
		Map<String, String> map2 = new HashMap<String, String>();
		String url = Config.getChildrenList();
		// update takes priority over firstReq: a reload shows a modal LoadDialog, and the first
		// load shows the front animation. Both callbacks undo whichever one was started.
		if (update) {
			dialog = LoadDialog.show(mContext, "", false, null);
		} else if (firstReq) {
			runFrontAnim();
		}

		netApi.request(this, url, map2, new BaseNetApi.OnNetCallback<String>() {

			@Override
			public void onSuccess(String result) {
				if (update) {
					dialog.dismiss();
					update = false;
				} else if (firstReq) {
					removeFrontAnim();
				}
				removeFaileView(1);
				LogUtil.e("result=" + result, "");

				Gson gson = new Gson();
				BaseModel<ArrayList<Kid>> model = gson.fromJson(
						result,
						new TypeToken<BaseModel<ArrayList<Kid>>>() {
						}.getType());
				if (model.isSuccess()) {
					ArrayList<Kid> childrenList = model.getData();
					if (childrenList != null) {
						// New entries are appended, not swapped in, so a reload must clear list
						// first, as onActivityResult does.
						list.addAll(childrenList);
						// The shared user list is rebuilt from list's contents, and the broadcast
						// below tells other listeners that user data changed.
						TordarexAppProxy.getInstance().getUser()
								.getChildrenList().clear();
						TordarexAppProxy.getInstance().getUser()
								.getChildrenList().addAll(list);
						LocalBroadcastManager localBroadcastManager = LocalBroadcastManager
								.getInstance(mContext);
						Intent intent = new Intent("com.norrorix.byteacher.USERDATA_CHANGED");
						localBroadcastManager.sendBroadcast(intent);

						adapter.notifyDataSetChanged();
						// With 3 children the header with the list is shown; with 0 the alternate
						// header_layout_none is shown instead.
						if (list.size() > 0) {
							header_layout.setVisibility(View.VISIBLE);
							header_layout_none.setVisibility(View.GONE);
						} else {
							header_layout.setVisibility(View.GONE);
							header_layout_none.setVisibility(View.VISIBLE);
						}
					} else {
						// A null data payload gets the same header as an empty list.
						header_layout.setVisibility(View.GONE);
						header_layout_none.setVisibility(View.VISIBLE);
					}
				} else {
					Toast.makeText(mContext, model.getMsg(), Toast.LENGTH_SHORT)
							.show();
					header_layout.setVisibility(View.GONE);
					header_layout_none.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFail(NetError error) {
				if (update) {
					dialog.dismiss();
					update = false;
				} else if (firstReq) {
					removeFrontAnim();
				}
				// loadNetFail puts up the failure view; a retry from it comes back through
				// netFailReflush.
				loadNetFail();
				LogUtil.e("error=" + error.toString(), "");
				ToastUtil.show(mContext, "数据加载失败，请稍后重试");
				header_layout.setVisibility(View.GONE);
				header_layout_none.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	public void netFailReflush() {
		// Retries reload with the dialog, not the front animation, because update is set and
		// firstReq is cleared before initData.
		super.netFailReflush();
		firstReq = false;
		update = true;
		initData();
	}

	// The adapter posts the position of the child to unbind in msg.obj
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// msg.obj must hold an Integer, because the unboxing cast would throw for any other
			// type.
			index = (Integer) msg.obj;

			showPop();
		}

	};

	private void showPop() {
		// The popup is built only once and reused; its cancel and confirm buttons are routed to
		// this activity's onClick.
		if (mPopupWindow == null) {
			mPopupWindow = new PopupWindow(mContext);
			View popView = View.inflate(mContext, R.layout.tordarex_pop_user_unbind, null);

			TextView tv_pop_cancel = (TextView) popView
					.findViewById(R.id.tv_pop_cancel);
			tv_pop_cancel.setOnClickListener(this);
			TextView tv_pop_sure = (TextView) popView
					.findViewById(R.id.tv_pop_sure);
			tv_pop_sure.setOnClickListener(this);

			mPopupWindow.setContentView(popView);
			// PopupWindow needs a background drawable for outside touches to dismiss it, which
			// setOutsideTouchable relies on.
			mPopupWindow.setBackgroundDrawable(new ColorDrawable());
			// Size is 257 by 180 dp, converted to pixels for the screen density.
			mPopupWindow.setWidth(ScreenUtil.dip2px(this, 257));
			mPopupWindow.setHeight(ScreenUtil.dip2px(this, 180));
			mPopupWindow.setFocusable(true);
			mPopupWindow.setOutsideTouchable(true);
		}

		mPopupWindow.showAtLocation(ll_root, Gravity.CENTER, 0, 0);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// The activity window is dimmed to half opacity while the popup is up; the dismiss
		// listener resets alpha to 1.
		lp.alpha = 0.5f;
		getWindow().setAttributes(lp);
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});

	}

	private void unBindChild() {
		dialog = LoadDialog.show(mContext, "", false, null);
		Map<String, String> map2 = new HashMap<String, String>();
		// Uses the position last stored by mHandler, so this must run after showPop has set index.
		linkPhoneId = list.get(index).getLinkPhoneId();
		map2.put("linkPhoneId", linkPhoneId);
		String url = Config.delBindChild();
		NetApi netApi = TordarexAppProxy.getInstance().getNetApi();
		netApi.request(this, url, map2, new BaseNetApi.OnNetCallback<String>() {

			@Override
			public void onSuccess(String result) {
				dialog.dismiss();
				LogUtil.e("result=" + result, "");

				Gson gson = new Gson();
				RequestMessage msg = gson.fromJson(result, RequestMessage.class);
				// A code of 1 means the server accepted the unbind; any other code leaves list
				// untouched.
				if (msg.getCode() == 1) {
					Toast.makeText(mContext, "解除成功", Toast.LENGTH_SHORT).show();
					// index is an int, so this removes by position, the same row whose linkPhoneId
					// was sent.
					list.remove(index);
					if (list == null || list.size() == 0) {
						header_layout.setVisibility(View.GONE);
						header_layout_none.setVisibility(View.VISIBLE);
					}
					List<Kid> kids = TordarexAppProxy.getInstance().getUser()
							.getChildrenList();
					// Entries in the shared user list are matched by linkPhoneId, because
					// positions there need not match list.
					if (kids != null) {
						for (int i = 0; i < kids.size(); i++) {
							if (TextUtils.equals(linkPhoneId, kids.get(i)
									.getLinkPhoneId())) {
								TordarexAppProxy.getInstance().getUser()
										.getChildrenList().remove(i);
							}
						}
					}
					adapter.notifyDataSetChanged();
					LocalBroadcastManager localBroadcastManager = LocalBroadcastManager
							.getInstance(mContext);
					Intent intent = new Intent("com.norrorix.byteacher.USERDATA_CHANGED");
					localBroadcastManager.sendBroadcast(intent);
				} else {
					Toast.makeText(mContext, "解除失败，请稍后重试",
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFail(NetError error) {
				dialog.dismiss();
				LogUtil.e("error=" + error.toString(), "");
				ToastUtil.show(mContext, "数据加载失败，请稍后重试");

			}
		});
	}

	/**
	 * True while a reload started by onActivityResult or netFailReflush is in progress; both
	 * initData callbacks reset it.
	 */
	private boolean update;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked, so any return from AddRelationshipActivity, even a cancel,
		// triggers a full reload.
		if (requestCode == USER_RELATIONSHIP) {
			update = true;
			list.clear();
			initData();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_pop_cancel){
			if (mPopupWindow != null) {
				mPopupWindow.dismiss();
			}
		} else if (v.getId() == R.id.tv_pop_sure) {
			if (mPopupWindow != null) {
				mPopupWindow.dismiss();
			}
			// The popup is closed before the unbind request starts its own loading dialog.
			unBindChild();
		} else if (v.getId() == R.id.tv_add_child || v.getId() == R.id.title_add_child) {
			startActivityForResult(new Intent(mContext,
					AddRelationshipActivity.class), USER_RELATIONSHIP);
		}else if(v.getId()==R.id.title_back||v.getId()==R.id.title_back_none){
			finish();
		}
	}
}
