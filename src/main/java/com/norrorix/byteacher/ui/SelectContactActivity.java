/*
 * Shows a school's groups and their contacts in an expandable list with checkboxes, and tracks
 * which contacts are chosen. An intent flag picks one of two modes. In the picking mode, groups
 * come from the caller's extras or from a group-student request, and the title-bar button returns
 * the selection as extras. In the not-viewed mode, groups for one message id are loaded from their
 * own request, with a master checkbox and a send button that posts the chosen mobiles. Group
 * toggles arrive through mHandler and child toggles through onChildClick; both end in
 * selectNumber, which rebuilds the comma-joined strings that the result intent and sendMsg read.
 */
package com.norrorix.byteacher.ui;

import adapter.ContactExpandableListAdapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import log.LogUtil;

import model.BaseModel;
import model.GroupStudent;
import model.ParentInfo;
import model.RequestMessage;

import net.NetError;
import net.netapi.BaseNetApi;

import utils.ToastUtil;

import widgets.dialog.LoadDialog;

public class SelectContactActivity extends BaseActivity implements ExpandableListView.OnGroupClickListener,
		ExpandableListView.OnGroupCollapseListener, ExpandableListView.OnGroupExpandListener,
		ExpandableListView.OnChildClickListener, View.OnClickListener {
	private LoadDialog dialog; 
	private BYEduBar bar;
	/**
	 * Comma-terminated strings rebuilt by selectNumber on each selection change; until it first
	 * runs they keep these initial values.
	 */
	private String contact = "";
	private String contactList = "";
	private String teacherList = "";
	private String stuList;
	private String phoneList;
	private String msgId;
	/**
	 * Loads clear and refill this same list and then notify the adapter it was handed to in
	 * initView.
	 */
	private List<GroupStudent> groupList;
	/**
	 * Read from the same "groupList" extra key this screen puts in its result, so a caller can
	 * pass a previous selection back; null means load from the server.
	 */
	private List<GroupStudent> initGroupList;
	private ContactExpandableListAdapter adapter;

	/**
	 * Set by netFailReflush; switches loadContactData from the front animation to a modal dialog.
	 */
	private boolean reload;
	private ExpandableListView contact_list;
	private CheckBox cb_all_select;
	private TextView tv_send_msg;
	
	private LinearLayout ll_not_watch;
	private LinearLayout ll_all_select;

	private Context mContext;

	private boolean notwatch; // 0 false 通讯录 ，1 获取未查看家长
	/**
	 * One-shot flag: when false, the next checkbox callback only resets it to true instead of
	 * applying allSelect to every contact.
	 */
	private boolean needListener = true;
	private String groupsId;

	/**
	 * Handler given to the adapter; each message carries a group index in msg.obj. The group's
	 * flag is flipped and copied to each child with a non-empty id, while children without an id
	 * keep their state.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int index = (Integer) msg.obj;
			groupList.get(index).setSelect(!groupList.get(index).isSelect());
			for (int i = 0; i < groupList.get(index).getPatriarchList().size(); i++) {
				if (!TextUtils.isEmpty(groupList.get(index).getPatriarchList().get(i).getPariatchId())) {
					groupList.get(index).getPatriarchList().get(i).setSelect(groupList.get(index).isSelect());
				}
			}
			// In the not-viewed screen the master checkbox mirrors whether every group is
			// selected. needListener is cleared first (only when the box changes, so a callback
			// follows) so that the checkbox callback skips allSelect and does not overwrite the
			// per-group choice.
			if (notwatch) {
				boolean allSelect = true;
				for (int i = 0; i < groupList.size(); i++) {
					if (!groupList.get(i).isSelect()) {
						allSelect = false;
					}
				}
				if (cb_all_select.isChecked() != allSelect) {
					needListener = false;
					cb_all_select.setChecked(allSelect);
				}
			}
			adapter.notifyDataSetChanged();
			selectNumber();
		};
	};

	/**
	 * Order matters: initVars sets notwatch and bar, views must be found before listeners attach,
	 * and loadData needs the adapter and groupList created in initView.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tordarex_activity_user_select_contact);
		initVars();
		findViewById();
		setListener();
		initView();
		loadData();
	}

	private void initVars() {
		mContext = this;
		Intent intent = getIntent();
		notwatch = intent.getBooleanExtra("notwatch", false);
		initGroupList = (List<GroupStudent>) intent.getSerializableExtra("groupList");
		msgId = intent.getStringExtra("msgId");
		// Only the picking mode gets a title-bar confirm button, whose label selectNumber later
		// updates with the count.
		if (notwatch) {
			bar = new BYEduBar(2, this);
			bar.setBackgroundColor(mContext.getResources().getColor(R.color.white));
			bar.setTitleColor(mContext.getResources().getColor(R.color.black));
			bar.setTitle("未查看");
			bar.setBackButtonRes(R.drawable.tordarex_back);
		} else {
			bar = new BYEduBar(5, this);
			bar.setBackgroundColor(mContext.getResources().getColor(R.color.white));
			bar.setTitleColor(mContext.getResources().getColor(R.color.black));
			bar.setTitle("选择通知对象");
			bar.setSetting("确定");
			bar.setSetingClickLinstener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// If nothing has been toggled since a server load, selectNumber has not run,
					// so stuList and groupsId are still null while the other strings are empty.
					Intent intent = new Intent();
					intent.putExtra("contact", contact);
					intent.putExtra("parentList", contactList);
					intent.putExtra("teacherList", teacherList);
					intent.putExtra("stuList", stuList);
					intent.putExtra("groupsId", groupsId);
					// The groups go back with their select and expand flags, so the caller can
					// pass them in again as groupList.
					intent.putExtra("groupList", (Serializable) groupList);
					setResult(RESULT_OK, intent);
					finish();
				}
			});
		}
	}

	@Override
	protected void findViewById() {
		contact_list = (ExpandableListView) findViewById(R.id.contact_list);
		ll_not_watch = (LinearLayout) findViewById(R.id.ll_not_watch);
		ll_all_select = (LinearLayout) findViewById(R.id.ll_all_select);
		cb_all_select = (CheckBox) findViewById(R.id.cb_all_select);
		tv_send_msg = (TextView) findViewById(R.id.tv_send_msg);
	}

	@Override
	protected void initView() {

		groupList = new ArrayList<GroupStudent>();
		adapter = new ContactExpandableListAdapter(this, groupList, mHandler);
		contact_list.setAdapter(adapter);
		if (notwatch) {
			ll_not_watch.setVisibility(View.VISIBLE);
		} else {
			ll_not_watch.setVisibility(View.GONE); 
		}
	}

	private void setListener() {
		contact_list.setOnGroupClickListener(this);
		contact_list.setOnGroupCollapseListener(this);
		contact_list.setOnGroupExpandListener(this);
		contact_list.setOnChildClickListener(this);
		ll_all_select.setOnClickListener(this);
		// This callback fires for user taps, for the row's onClick and for programmatic setChecked
		// calls; needListener tells them apart.
		cb_all_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (needListener) {
					allSelect(isChecked);
				} else {
					needListener = true;
				}
			}
		});
		tv_send_msg.setOnClickListener(this);
	}

	/**
	 * Restoring from initGroupList re-expands groups whose expand flag is set and recomputes the
	 * selection strings; server loads do neither.
	 */
	private void loadData() { 
		if (notwatch) {
			loadNotLookContactData();
		} else {
			if (null != initGroupList) {
				groupList.addAll(initGroupList);
				for (int i = 0; i < groupList.size(); i++) {
					if (groupList.get(i).isExpand()) {
						// expandGroup also triggers onGroupExpand, which sets the same flag again
						// and notifies the adapter.
						contact_list.expandGroup(i);
					}
				}
				selectNumber();
			} else {
				loadContactData();
			}
		}
	}

	/**
	 * The first load uses the front animation; after netFailReflush sets reload, a dialog is shown
	 * instead, so both callbacks mirror the same branch to close the right one.
	 */
	private void loadContactData() {
		String url = Config.getGroupStudent();
		if (reload) {
			dialog = LoadDialog.show(mContext, "", false, null);
		} else {
			runFrontAnim();
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("schoolsId", TordarexAppProxy.getInstance().getUser().getSchoolid());
		NetApi netApi = TordarexAppProxy.getInstance().getNetApi();
		netApi.request(mContext, url, map, new BaseNetApi.OnNetCallback<String>() {

			@Override
			public void onSuccess(String result) {
				// Clears the failure view that onFail shows through loadNetFail with the same
				// argument.
				removeFaileView(1);
				LogUtil.e("result=" + result, "");
				if (reload) {
					dialog.dismiss();
				} else {
					removeFrontAnim();
				} 
				Gson gson = new Gson();
				BaseModel<List<GroupStudent>> model = gson.fromJson(result,
						new TypeToken<BaseModel<List<GroupStudent>>>() {
						}.getType());
				// A null data field keeps the previous list; the adapter is notified either way.
				if (model.isSuccess()) {
					if (null != model.getData()) {
						groupList.clear();
						groupList.addAll(model.getData());
					}
					adapter.notifyDataSetChanged();
				} else {
					Toast.makeText(mContext, model.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFail(NetError error) {
				LogUtil.e("error=" + error.toString(), "");
				if (reload) {
					dialog.dismiss();
				} else {
					removeFrontAnim();
				} 
				loadNetFail(1);
				Toast.makeText(mContext, "数据加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		});

	}

	/**
	 * Same parsing as loadContactData but keyed by the message id, and it runs the front animation
	 * even when called from netFailReflush.
	 */
	private void loadNotLookContactData() {
		String url = Config.getNotLookParentList();
		runFrontAnim();
		Map<String, String> map = new HashMap<String, String>();
		map.put("schoolsId", TordarexAppProxy.getInstance().getUser().getSchoolid());
		map.put("msgId", msgId);
		NetApi netApi = TordarexAppProxy.getInstance().getNetApi();
		netApi.request(mContext, url, map, new BaseNetApi.OnNetCallback<String>() {

			@Override
			public void onSuccess(String result) {
				removeFaileView(1);
				LogUtil.e("result=" + result, "");
				removeFrontAnim();
				Gson gson = new Gson();
				BaseModel<List<GroupStudent>> model = gson.fromJson(result,
						new TypeToken<BaseModel<List<GroupStudent>>>() {
						}.getType());
				if (model.isSuccess()) {
					if (null != model.getData()) {
						groupList.clear();
						groupList.addAll(model.getData());
					}
					adapter.notifyDataSetChanged();
				} else {
					Toast.makeText(mContext, model.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFail(NetError error) {
				LogUtil.e("error=" + error.toString(), "");
				removeFrontAnim();
				loadNetFail(1);
				ToastUtil.show(mContext, "数据加载失败，请稍后重试");
			}
		});
	}

	/**
	 * Retry from the failure view; reload stays true afterwards, so later group loads use the
	 * dialog.
	 */
	@Override
	public void netFailReflush() {
		reload = true;
		if (notwatch) {
			loadNotLookContactData();
		} else {
			loadContactData();
		}
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		// Returning false lets the list expand or collapse the group itself.
		return false;
	}

	/**
	 * Children without an id cannot be toggled. After a toggle, the group is marked selected only
	 * if every child with an id is selected; e.g. a group with ids A and B plus one row without an
	 * id becomes selected once A and B are both on. Deselecting in the not-viewed mode also
	 * unchecks the master box without triggering allSelect.
	 */
	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		if (!TextUtils.isEmpty(groupList.get(groupPosition).getPatriarchList().get(childPosition).getPariatchId())) {
			groupList.get(groupPosition).getPatriarchList().get(childPosition)
					.setSelect(!groupList.get(groupPosition).getPatriarchList().get(childPosition).isSelect());
			boolean allSelect = true;
			for (int i = 0; i < groupList.get(groupPosition).getPatriarchList().size(); i++) {
				if (!groupList.get(groupPosition).getPatriarchList().get(i).isSelect()
						&& !TextUtils.isEmpty(groupList.get(groupPosition).getPatriarchList().get(i).getPariatchId())) {
					allSelect = false;
					break;
				}
			}
			if (allSelect) {
				groupList.get(groupPosition).setSelect(true);
			} else {
				groupList.get(groupPosition).setSelect(false);
				if (notwatch && cb_all_select.isChecked()) {
					needListener = false;
					cb_all_select.setChecked(false);
				}
			}
			adapter.notifyDataSetChanged();
			selectNumber();
		}
		return false;
	}

	/**
	 * Stores the expand state on the model so it survives the round trip through the result
	 * intent.
	 */
	@Override
	public void onGroupExpand(int groupPosition) {
		groupList.get(groupPosition).setExpand(true);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onGroupCollapse(int groupPosition) {
		groupList.get(groupPosition).setExpand(false);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Rebuilds every output string from scratch on each call. A selected group adds its name to
	 * contact; children add their own names only when their group is not selected. linkType 1 adds
	 * the id to contactList and the student id to stuList, 2 adds the id to teacherList, and each
	 * selected child adds its mobile. Each string ends with a comma; e.g. two selected children of
	 * linkType 1 with ids 7 and 9 give contactList "7,9,".
	 */
	private void selectNumber() {
		int num = 0;
		 contact = "";
		 contactList = "";
		 teacherList = "";
		 stuList = "";
		 phoneList = "";
		groupsId = "";
		String tempGroupsId = "";
		for (int i = 0; i < groupList.size(); i++) {
			tempGroupsId = "";
			if (groupList.get(i).isSelect()) {
				contact += groupList.get(i).getGroupName();
				contact += ",";

			}
			for (int j = 0; j < groupList.get(i).getPatriarchList().size(); j++) {
				if (groupList.get(i).getPatriarchList().get(j).isSelect()) {
					num++;
					if (!groupList.get(i).isSelect()) {
						contact += groupList.get(i).getPatriarchList().get(j).getPariarchName();
						contact += ",";
					}
					if (Integer.valueOf(groupList.get(i).getPatriarchList().get(j).getLinkType()) == 1) {
						contactList += groupList.get(i).getPatriarchList().get(j).getPariatchId();
						contactList += ",";
						stuList+=groupList.get(i).getPatriarchList().get(j).getStudentId();
						stuList+=",";
					} else if (Integer.valueOf(groupList.get(i).getPatriarchList().get(j).getLinkType()) == 2) {
						teacherList += groupList.get(i).getPatriarchList().get(j).getPariatchId();
						teacherList += ",";

					}
					phoneList += groupList.get(i).getPatriarchList().get(j).getMobile();
					phoneList += ",";
					// Any selected child marks its group, so groupsId lists each group at most
					// once, however many of its children are selected.
					tempGroupsId = groupList.get(i).getGroupId();
				}
			}
			
			if(!TextUtils.isEmpty(tempGroupsId)){
				groupsId+=tempGroupsId;
				groupsId+= ",";
			}
			LogUtil.e("groupsId:"+groupsId, "");
		}
		// Only the picking mode has the confirm button whose label shows the count.
		if (!notwatch) {
			if (num > 0) {
				bar.setSetting("确定(" + num + ")");
			} else {
				bar.setSetting("确定");
			}
		}
		LogUtil.e("selectNumber" + contactList, "");
	}

	@Override
	public void onClick(View v) {
		// Tapping the row flips the checkbox; the resulting callback runs allSelect while
		// needListener is true.
		if (v.getId() == R.id.ll_all_select) {
			if (cb_all_select.isChecked()) {
				cb_all_select.setChecked(false);
			} else {
				cb_all_select.setChecked(true);
			}
		} else if (v.getId() == R.id.tv_send_msg) {
			sendMsg();
		}
	}

	/**
	 * Unlike the handler and onChildClick, this sets every child, including those without an id.
	 */
	private void allSelect(boolean select) { 
		for (int i = 0; i < groupList.size(); i++) { 
			groupList.get(i).setSelect(select);
			for (int j = 0; j < groupList.get(i).getPatriarchList().size(); j++) {
				groupList.get(i).getPatriarchList().get(j).setSelect(select);
			}
		}
		adapter.notifyDataSetChanged();
		selectNumber();
	}

	/**
	 * Posts phoneList as last built by selectNumber; a reply with code 1 closes the screen, while
	 * any other code keeps it open for another try.
	 */
	private void sendMsg() {
		String url = Config.sendSmsRec();
		NetApi netApi = TordarexAppProxy.getInstance().getNetApi();
		Map<String, String> params = new HashMap<String, String>();
		params.put("personArray", phoneList);
		params.put("msgtype", "message");
		// The dialog is a final local, so each callback dismisses the one shown for this request.
		final LoadDialog dialog = LoadDialog.show(this, "", false, null);
		netApi.request(this, url, params, new BaseNetApi.OnNetCallback<String>() {

			@Override
			public void onSuccess(String result) {
				LogUtil.e(result);
				dialog.dismiss();
				Gson gson = new Gson();
				RequestMessage msg = gson.fromJson(result, RequestMessage.class);

				if (msg.getCode() == 1) {
					Toast.makeText(mContext, "发送成功", Toast.LENGTH_SHORT).show();
					finish();

				} else {
					Toast.makeText(mContext, "发送失败，请稍后重试", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFail(NetError error) {
				LogUtil.e("error=" + error.toString(), "");
				Toast.makeText(mContext, "数据加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
				dialog.dismiss();
			}
		});
	}

}
