/*
 * Lets the signed-in user change their password and then forces a fresh login. A tap on the
 * confirm button runs confirmChange, which checks the three fields locally and then sends only the
 * old and new passwords to the change-password endpoint, with a blocking load dialog shown while
 * the request runs. If the server reports success, the stored password and user are cleared, the
 * login screen is opened, a local logout broadcast goes out so that listening screens can close,
 * and this screen finishes. Any other result only shows a message.
 */
package com.norrorix.byteacher.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import base.BYEduBar;
import base.TordarexAppProxy;
import base.BaseActivity;
import base.Config;
import base.NetApi;

import com.tordarex.baiyilib.R;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import log.LogUtil;

import model.RequestMessage;

import net.NetError;
import net.netapi.BaseNetApi;

import utils.SharedPreUtils;
import utils.ToastUtil;

import widgets.dialog.LoadDialog;

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {
	
	private EditText oldPassword;
	private EditText newPassword;
	private EditText confirmPassword;
	private Button confirmChange;
	private BYEduBar bar;
	private Context mContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tordarex_activity_change_password);
		initVars();
		findViewById();
	}
	private void initVars() {
		mContext = this;
		// The title bar is built in code rather than from the layout. Its colours, title and back
		// icon are set right after it is created.
		bar = new BYEduBar(2, mContext);
		bar.setBackgroundColor(mContext.getResources().getColor(R.color.white));
		bar.setTitleColor(mContext.getResources().getColor(R.color.black));
		bar.setTitle("修改密码");
		bar.setBackButtonRes(R.drawable.tordarex_back);
	}
	@Override
	protected void findViewById() {
		oldPassword = (EditText) findViewById(R.id.et_old_password);
		newPassword = (EditText) findViewById(R.id.et_new_password);
		confirmPassword = (EditText) findViewById(R.id.et_confirm_password);
		confirmChange = (Button) findViewById(R.id.bt_confirm_change);
		confirmChange.setOnClickListener(this);
	}
	@Override
	protected void initView() {
		
	}
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.bt_confirm_change) {//确认修改
			confirmChange();
		}
	}
	/**
	 * The checks run in a fixed order and stop at the first failure, so only one message is shown
	 * per tap. All checks use trimmed text, so a field holding only spaces counts as empty.
	 */
	private void confirmChange() {
		String oldStr = oldPassword.getText().toString().trim();
		if(TextUtils.isEmpty(oldStr)){
			Toast.makeText(mContext, "旧密码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		String newStr = newPassword.getText().toString().trim();
		if(TextUtils.isEmpty(newStr)){
			Toast.makeText(mContext, "新密码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		String confirmStr = confirmPassword.getText().toString().trim();
		if(TextUtils.isEmpty(confirmStr)){
			Toast.makeText(mContext, "确认密码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		// This comparison uses the trimmed values, so "abc123 " and "abc123" match. The confirm
		// value is never sent; it only guards against typos.
		if(!TextUtils.equals(newStr, confirmStr)){
			Toast.makeText(mContext, "新密码和确认密码不一致", Toast.LENGTH_SHORT).show();
			return;
		}
		// The length check runs on the trimmed new password. "abc12" (5 characters) is rejected
		// and "abc123" (6) passes.
		if(newStr.length()<6){
			Toast.makeText(this , "密码不能小于6位数", Toast.LENGTH_SHORT).show();
			return;
		}
		String url = Config.changePassword();
		// The dialog is dismissed in both callbacks, so every response path closes it.
		final LoadDialog dialog = LoadDialog.show(this, "", false, null);
		Map<String, String> params = new HashMap<String, String>();
		params.put("oldPassword", oldStr);
		params.put("newPassword", newStr);
		NetApi netApi = TordarexAppProxy.getInstance().getNetApi();
		netApi.request(this, url, params, new BaseNetApi.OnNetCallback<String>() {

			@Override
			public void onSuccess(String result) {
				dialog.dismiss();
				LogUtil.e("result=" + result,"");
				Gson gson = new Gson();
				RequestMessage msg = gson.fromJson(result, RequestMessage.class);
				// A code of 1 is the only value treated as success; any other code falls through
				// to the generic failure toast.
				if (msg.getCode() == 1) {
					Toast.makeText(mContext, "修改成功", Toast.LENGTH_SHORT).show();
					//将存入sp中的密码设置为空
					SharedPreUtils.setStringValue(mContext, "password", "");
					SharedPreUtils.remove(mContext, "user");
					// The in-memory user is cleared as well as the stored copy, so nothing still
					// holds the old session before login opens.
					TordarexAppProxy.getInstance().setUser(null);
					TordarexAppProxy.getInstance().gotoLogin(mContext);
					//退出系统，发送全局广播
					LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(mContext);
					Intent intent = new Intent("com.norrorix.byteacher.LOGOUT");
					broadcastManager.sendBroadcast(intent);
					finish();
				} else {
					Toast.makeText(mContext, "修改失败，请稍后重试", Toast.LENGTH_SHORT).show();
				}	
			}

			@Override
			public void onFail(NetError error) {
				dialog.dismiss();
				LogUtil.e("error=" + error.toString(), "");
				// Only error code 0 gets a toast. Other network errors are logged but show nothing
				// to the user.
				if (error.errorCode == 0) {
					ToastUtil
							.show(mContext, "数据加载失败，请稍后重试");
				}
				
			}
		});
	}
}
