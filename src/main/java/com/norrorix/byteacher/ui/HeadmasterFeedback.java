/*
 * Lets the logged-in user send a feedback message to a school. The name and phone shown come from
 * the stored user. The school comes either from the child picked in a dialog or, when
 * Config.clientType is 1, from the user's own school. The server's reply message is shown as a
 * toast.
 */
package com.norrorix.byteacher.ui;

import adapter.ChooseAdapter;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import base.TordarexAppProxy;
import base.BaseActivity;
import base.Config;
import base.NetApi;

import com.tordarex.baiyilib.R;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import model.EmptyInfo;
import model.User;

/**
 * 校长信箱：提交反馈
 */
public class HeadmasterFeedback extends BaseActivity implements
		View.OnClickListener {

	private EditText text_content;
	private Button submit;
	private TextView name;
	private TextView mobile;
	private TextView choose_school;
	/**
	 * Index into the user's children list. It starts at 0, so the first child's school is used
	 * whenever the chooser is hidden or never touched.
	 */
	private int position = 0;// 记录选择了哪个学校
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_headmasterfeedback);
		initViewByReflect();
		setTitle("校长信箱");
		initBack();
		hideShare();
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		bindAllViewClickListener(this);
		User user = TordarexAppProxy.getInstance().getUser();
		mobile.setText(user.getPhone());
		name.setText(user.getUserName());
		if (Config.clientType==1||TordarexAppProxy.getInstance().getUser().getChildrenList().size() == 1) {//当只有一个孩子或 clientType 为 1 时隐藏选择框
			choose_school.setVisibility(View.GONE);
		}
	}

	@Override
	protected void findViewById() {
		 
	
	}

	@Override
	protected void initView() {
		 
	}

	@Override
	public void onClick(View v) {
		if(v == submit){
			// Only a completely empty field is rejected; text made only of spaces is still sent.
			if(text_content.getText().toString().equals("")){
				Toast.makeText(HeadmasterFeedback.this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
			}else{
				String url = Config.getSchoolFeedbackURL();
				NetApi netApi = TordarexAppProxy.getInstance().getNetApi();
				Map<String, String> params = new HashMap<String, String>();
				params.put("userId", TordarexAppProxy.getInstance().getUser().getUserId());
				params.put("token", TordarexAppProxy.getInstance().getUser().getToken());
				params.put("name", TordarexAppProxy.getInstance().getUser().getUserName());
				params.put("content", text_content.getText().toString());
				params.put("mobile", TordarexAppProxy.getInstance().getUser().getPhone());
				// With any clientType other than 1 the school id comes from the child at position;
				// with 1 it is the user's own school id.
				if (Config.clientType!=1) {
				params.put("school", TordarexAppProxy.getInstance().getUser().getChildrenList().get(position).getSchoolId());
				}else{
					params.put("school", TordarexAppProxy.getInstance().getUser().getSchoolid());
				}
				// The activity is passed as the callback, so the reply arrives in onSuccess.
				netApi.request(this, url, params, this);
			}
		}else if(v == choose_school){
			showSelectDialog();
		}
	}

	@Override
	public void onSuccess(String result) {
	   	EmptyInfo info = new Gson().fromJson(result, EmptyInfo.class);
	   	Toast.makeText(HeadmasterFeedback.this, info.getMessage(), Toast.LENGTH_SHORT).show();
	   	// Code 1 clears the text. Any other code keeps the text so it can be sent again, and the
	   	// message is shown in both cases.
	   	if(info.getCode() == 1){
	   		text_content.setText("");
	   	}
	}

	/**
	 * 显示选择弹出框
	 */
	private void showSelectDialog() {
		View popView = View.inflate(this, R.layout.dialog_choose, null);
		TextView title = (TextView) popView.findViewById(R.id.title);// 标题
		// The dialog is shown first, and its window content is then replaced with the inflated
		// list layout.
		final AlertDialog ad = new AlertDialog.Builder(this).show();
		ad.setCancelable(true);
		ad.setCanceledOnTouchOutside(true);
		Window window = ad.getWindow();
		window.setContentView(popView);
		title.setText("请选择学校");

		ListView lv = (ListView) popView.findViewById(R.id.listView);
		lv.setDivider(new ColorDrawable(Color.parseColor("#dedee0")));
		lv.setDividerHeight(1);
		final ChooseAdapter adapter1 = new ChooseAdapter(this,position);
		lv.setAdapter(adapter1);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {

				// The tapped row index becomes the school choice for the next submit; the
				// chooser's own label is not changed.
				HeadmasterFeedback.this.position = position;
				ad.dismiss();
			}
		});
	}
}
