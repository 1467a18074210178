/*
 * Lists the parents of every student in one class, where the class is chosen by the classId and
 * className intent extras. initData posts the token, userId and classId to the student-list
 * endpoint. It reads the code through RequestMessage, then parses the same JSON again as
 * StudentBean. Each student's patriarch list is flattened into parentList, and every parent is
 * tagged with the student's name. Only parentList is bound to StudentAdapter; list holds the
 * students the rows were built from.
 */
package com.norrorix.byteacher.ui;

import adapter.StudentAdapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import base.BYEduBar;
import base.TordarexAppProxy;
import base.BaseActivity;
import base.Config;
import base.NetApi;

import com.tordarex.baiyilib.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import log.LogUtil;

import model.ParentInfo;
import model.RequestMessage;
import model.StudentBean;
import model.StudentInfo;

import net.NetError;
import net.netapi.BaseNetApi;

import utils.ToastUtil;

public class MyStudentActivity extends BaseActivity {
	private Context mContext;
	private BYEduBar bar;
	private ListView listView;
	private StudentAdapter adapter;
	private List<StudentInfo> list;
	private List<ParentInfo> parentList;
	private String classId;
	private String className;

	public static final int USER_RELATIONSHIP = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tordarex_activity_user_student);
		initVars();
		findViewById();
		initView();
		initData();
	}

	private void initVars() {
		mContext = this;
		Intent intent = getIntent();
		classId = intent.getStringExtra("classId");
		className = intent.getStringExtra("className");

		// The title bar shows the class name on a white background with a black title and a back
		// icon.
		bar = new BYEduBar(2, mContext);
		bar.setBackgroundColor(mContext.getResources().getColor(R.color.white));
		bar.setTitleColor(mContext.getResources().getColor(R.color.black));
		bar.setTitle(className);
		bar.setBackButtonRes(R.drawable.tordarex_back);
	}

	@Override
	protected void findViewById() {
		listView = (ListView) findViewById(R.id.lv_student);
	}

	@Override
	protected void initView() {
		list = new ArrayList<StudentInfo>();
		parentList = new ArrayList<ParentInfo>();
		adapter = new StudentAdapter(mContext, parentList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
	}

	private void initData() {
		String url = Config.getStudentList();
		// The front animation started here is removed in both callbacks.
		runFrontAnim();
		Map<String, String> map2 = new HashMap<String, String>();
		// The request depends on the app user already being set, since the token and userId are
		// read from it.
		map2.put("token", TordarexAppProxy.getInstance().getUser().getToken());
		map2.put("userId", TordarexAppProxy.getInstance().getUser().getUserId());
		map2.put("classId", classId);
		NetApi.getInstance().request(mContext, url, new HashMap<String, String>(), map2, new BaseNetApi.OnNetCallback<String>() {

			@Override
			public void onSuccess(String result) {
				removeFrontAnim();
				LogUtil.e("result=" + result, "");

				Gson gson = new Gson();
				// The first parse only checks the status code; the full payload is parsed again
				// below as StudentBean.
				RequestMessage msg = gson.fromJson(result, RequestMessage.class);
				if (msg.getCode() == 1) {
					Gson gsNews = new Gson();
					StudentBean studentBean = gsNews.fromJson(
							result.toString(), StudentBean.class);
					if (studentBean != null) {
						list.addAll(studentBean.getAddressBookList());
						int size = list.size();
						// Example: students with 2 and 1 parents give 3 rows, and each row carries
						// its own student's name for display.
						for (int i = 0; i < size; i++) {
							for (int j=0;j<list.get(i).getPatriarchList().size();j++){
								list.get(i).getPatriarchList().get(j).setStudentName(list.get(i).getStudentName());
								parentList.add(list.get(i).getPatriarchList().get(j));
							}
						}
					}
					adapter.notifyDataSetChanged();
				}else{
					// On any code other than 1, the server's message is shown as a toast and the
					// list stays empty.
					Toast.makeText(mContext, msg.getMessage(), Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onFail(NetError error) {
				removeFrontAnim();
				LogUtil.e("error=" + error.toString(), "");
				// The failure toast is shown after the animation is removed; there is no retry
				// view here.
				ToastUtil.show(mContext, "数据加载失败，请稍后重试");
			}
		});
	}
}
