/*
 * Builds a group chat from a school's classes and their parents. loadData fetches the groups for
 * the user's school, keeps only parents with a usable isApp flag and clears every selection.
 * Parents are selected by tapping children or by toggling a whole group through mHandler, which
 * the adapter receives. Each change calls selectNumber, which rebuilds the comma-separated
 * strings. The "创建" button then needs a non-empty contactList before it opens the name dialog, and
 * the name entered there is passed to creatGroup, which posts the name and members.
 */
package com.hyphenate.easeui.ui;

import adapter.ContactExpandableListAdapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import base.BYEduBar;
import base.TordarexAppProxy;
import base.BaseActivity;
import base.Config;
import base.NetApi;

import com.tordarex.baiyilib.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.easeui.model.EmptyModel;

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

import utils.EditTextDialog;
import utils.ToastUtil;

import widgets.dialog.LoadDialog;

@SuppressLint("DefaultLocale")
public class NewGroupActivity extends BaseActivity implements ExpandableListView.OnGroupClickListener, ExpandableListView.OnGroupCollapseListener, ExpandableListView.OnGroupExpandListener, ExpandableListView.OnChildClickListener {
	private ExpandableListView contact_list;
	private ContactExpandableListAdapter adapter;
	private List<GroupStudent> groupList;
	private Context mContext;
	/**
	 * Set only by netFailReflush and never reset, so once a retry has happened, every later load
	 * uses the blocking LoadDialog instead of the front animation.
	 */
	private boolean reload;
	private LoadDialog dialog;
	private EditTextDialog mEditTextDialog;
	private BYEduBar bar;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.tordarex_new_group_activity);
		mContext = this;
		 bar = new BYEduBar(5, this);
		 bar.setTitle("创建群聊");
		 bar.setSetting("创建");
		 bar.setSettingColor(getResources().getColor(R.color.white));
		 bar.setCancelColor(getResources().getColor(R.color.white));
		findViewById();
		initView();
		setListener();
		loadData();
	}

	@Override
	protected void findViewById() {
		contact_list = (ExpandableListView) findViewById(R.id.contact_list);
	}

	@Override
	protected void initView() {
		groupList = new ArrayList<GroupStudent>();
		adapter = new ContactExpandableListAdapter(NewGroupActivity.this, groupList,mHandler);
		contact_list.setAdapter(adapter);
		mEditTextDialog = new EditTextDialog(mContext,"请输入群名称",12,"群名称不能为空");
	}

	private void setListener(){
		contact_list.setOnGroupClickListener(this);
		contact_list.setOnGroupCollapseListener(this);
		contact_list.setOnGroupExpandListener(this);
		contact_list.setOnChildClickListener(this);
		bar.mSetting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// contactList holds only members whose link type is 1 or 2, so selecting only
				// parents of other link types still counts as selecting no friends.
				if(TextUtils.isEmpty(contactList)){
					ToastUtil.show(mContext, "请选择好友");
				}else if(mEditTextDialog != null){
					mEditTextDialog.show(getFragmentManager(),"save");
				}
			}
		});
		mEditTextDialog.setButtonLisener(new EditTextDialog.OnEditTextDialogListener() {

			@Override
			public void onContentInput(String content) {
				// The name typed into the dialog goes straight into the create request; the
				// members come from the last selectNumber result.
				creatGroup(content);
			}
		});
	}
	@Override
	public void netFailReflush() {
		reload = true;
		loadData();
	}

	private void loadData(){
		String url = Config.getGroupStudent();
		// The same branch decides which indicator the callbacks must close: dialog when reloading,
		// otherwise the front animation.
		if(reload){
			dialog = LoadDialog.show(mContext, "", false, null);
		}else{
			runFrontAnim();
		}
		Map<String, String> map2 = new HashMap<String, String>();		
		map2.put("schoolsId",TordarexAppProxy.getInstance().getUser().getSchoolid());
		NetApi netApi = TordarexAppProxy.getInstance().getNetApi();
		netApi.request(mContext, url, map2, new BaseNetApi.OnNetCallback<String>() {
			@Override
			public void onSuccess(String result) {
				removeFaileView(1);
				LogUtil.e("result=" + result, "");
				if(reload){
					dialog.dismiss();
				}else{
					removeFrontAnim();
				}
				Gson gson = new Gson();
				BaseModel<List<GroupStudent>> baseModel = gson.fromJson(result, new TypeToken<BaseModel<List<GroupStudent>>>() {
				}.getType());

				if(baseModel.isSuccess()){
					if(baseModel.getData() != null){
						groupList.clear();
						groupList.addAll(baseModel.getData());
						// keep only parents whose isApp flag is set and not "0"
						for(int i=0;i<groupList.size();i++){
							// A new list is built for each group and replaces the group's own
							// parent list, so adapter child positions index the filtered parents
							// only.
							List<ParentInfo> plist = new ArrayList<ParentInfo>();
							for(int j=0;j<groupList.get(i).getPatriarchList().size();j++){
								if(!"0".equals(groupList.get(i).getPatriarchList().get(j).getIsApp()) && !TextUtils.isEmpty(groupList.get(i).getPatriarchList().get(j).getIsApp()))
									plist.add(groupList.get(i).getPatriarchList().get(j));
							}
							groupList.get(i).getPatriarchList().clear();
							groupList.get(i).setPatriarchList(plist);
						}
						
					}
					// Every selection is cleared even if the data was null, in which case
					// groupList keeps its previous groups.
					initList();
					adapter.notifyDataSetChanged();
				}else{
					Toast.makeText(mContext,baseModel.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFail(NetError error) {
				LogUtil.e("error=" + error.toString(), "");
				if(reload){
					dialog.dismiss();
				}else{
					removeFrontAnim();
				}
				loadNetFail(1);
				ToastUtil.show(mContext,"数据加载失败，请稍后重试");
			}
		});
	}

	private void initList(){
		for(int j=0;j<groupList.size();j++){
			groupList.get(j).setSelect(false);
			for(int k=0;k<groupList.get(j).getPatriarchList().size();k++){
				groupList.get(j).getPatriarchList().get(k).setSelect(false);
			}
		}
	}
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

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,int groupPosition, long id) {
		// Returning false lets the list do its default expand or collapse, which in turn fires
		// onGroupExpand or onGroupCollapse to record the state.
		return false;
	} 

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,int groupPosition, int childPosition, long id) {
		// Toggles the tapped parent; the group is then marked selected only if every one of its
		// parents is selected, so deselecting one parent also clears the group.
		groupList.get(groupPosition).getPatriarchList().get(childPosition).setSelect(!groupList.get(groupPosition).getPatriarchList().get(childPosition).isSelect());
		boolean isPSelect = true;
		for(int j=0;j<groupList.get(groupPosition).getPatriarchList().size();j++){
			if(!groupList.get(groupPosition).getPatriarchList().get(j).isSelect()){
				isPSelect = false;
				break;
			}
		}
		if(isPSelect){
			groupList.get(groupPosition).setSelect(true);
		}else{
			groupList.get(groupPosition).setSelect(false);
		}
		adapter.notifyDataSetChanged();
		selectNumber();
		return false;
	}

	// toggles a whole group (position in msg.obj) and applies it to its parents
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// msg.obj must be an Integer holding a group position; anything else fails on the
			// cast.
			int position = (Integer) msg.obj;
			groupList.get(position).setSelect(!groupList.get(position).isSelect());
			for(int i = 0;i<groupList.get(position).getPatriarchList().size();i++){
				// Parents with an empty id keep their own state, so after a group toggle they can
				// differ from the group's flag.
				if(!TextUtils.isEmpty(groupList.get(position).getPatriarchList().get(i).getPariatchId())){
					groupList.get(position).getPatriarchList().get(i).setSelect(groupList.get(position).isSelect());
				}
			}
			adapter.notifyDataSetChanged();
			selectNumber();
		}
	};
    private void creatGroup(String name) {
    	    String url = Config.CreateHXGroup();
    		// Reassigns the field itself: for example, ids "AB-12" and "CD-34" give "ab12,cd34,",
    		// with the trailing comma left in place.
    		contactList = contactList.replace("-", "").toLowerCase();
    		LogUtil.e("contactList =" + contactList, "");
    		Map<String, String> map = new HashMap<String, String>();
    		map.put("token", TordarexAppProxy.getInstance().getUser().getToken());
    		map.put("userId", TordarexAppProxy.getInstance().getUser().getUserId());
            map.put("groupname",name);
            map.put("members",contactList);
    	    final LoadDialog dialog = LoadDialog.show(mContext, "", false, null);
    		NetApi.getInstance().request(this, url, map,new BaseNetApi.OnNetCallback<String>() {

    				@Override
    				public void onSuccess(String result) {
    					dialog.dismiss();
    					LogUtil.e("result=" + result, "");
    					Gson gson = new Gson();
    					EmptyModel model = gson.fromJson(result,
    							new TypeToken<EmptyModel>() {
    							}.getType());
    					// Code 1 means the group was created, and the screen closes; any other
    					// code shows the server's message and keeps the selection so the user can
    					// try again.
    					if (model.getCode() == 1) {
    						ToastUtil.show(mContext, "创建成功");
    						finish();
    					}else{
    						ToastUtil.show(mContext, model.getMessage());
    					}
    				}

    			@Override
    			public void onFail(NetError error) {
    				dialog.dismiss();
    				LogUtil.e("error=" + error.toString(), "");
    				ToastUtil.show(mContext, "创建失败");
    			}
    		});
    }
    private String contact = "";
	/**
	 * Always ends with a comma when not empty; only creatGroup sends it, and the create button
	 * checks it for emptiness.
	 */
	private String contactList = "";
	private String teacherList = "";
	private String phoneList;
	// rebuilds the comma-separated names, member ids (link types 1 and 2) and phones of the selection
	private void selectNumber(){
		contact = "";
		contactList = "";
		phoneList = "";
		for(int i=0;i<groupList.size();i++){
			// A selected group contributes its own name once, and the names of its selected
			// parents are then left out of contact; for parents in an unselected group, each
			// selected parent's name is added.
			if(groupList.get(i).isSelect()){
					contact += groupList.get(i).getGroupName();
				contact += ",";
			}
			for(int j=0;j<groupList.get(i).getPatriarchList().size();j++){
				if(groupList.get(i).getPatriarchList().get(j).isSelect()){
					if(!groupList.get(i).isSelect()){
						contact += groupList.get(i).getPatriarchList().get(j).getPariarchName();
						contact += ",";
					}
					// Only link types 1 and 2 add a member id, while every selected parent adds a
					// phone number, whatever its link type.
					if((Integer.valueOf(groupList.get(i).getPatriarchList().get(j).getLinkType())==1)
							||(Integer.valueOf(groupList.get(i).getPatriarchList().get(j).getLinkType())==2)){
						contactList += groupList.get(i).getPatriarchList().get(j).getPariatchId();
						contactList += ",";
					}	
					phoneList += groupList.get(i).getPatriarchList().get(j).getMobile();
					phoneList += ",";
				}
			}
		}

		LogUtil.e("selectNumber" + contactList, "");
	}

}
