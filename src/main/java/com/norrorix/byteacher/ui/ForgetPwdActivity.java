/*
 * Resets a password by phone number: the user requests an SMS code, then submits it with a new
 * password. onClick checks the number, code and passwords before calling requestCode or resetPwd,
 * and the reset reply arrives in this activity's own onSuccess and onFail. A sent code starts a
 * 60-second resend lock. The lock is kept in clickTime and in shared preferences under "restCode",
 * so it survives leaving and reopening the screen. The handler and run pass a message back and
 * forth once a second to draw the countdown.
 */
package com.norrorix.byteacher.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

import net.NetError;
import net.netapi.BaseNetApi;

import utils.SharedPreUtils;

import widgets.dialog.LoadDialog;

/**
 * 忘记密码
 */
public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener, Runnable {

	private EditText text_mobile;
	private EditText text_password;
	private EditText text_repassword;
	private EditText text_verify_code;

	private Button button_subbmit;
	private Button button_request_verify_code;

	/**
	 * Set by resetPwd and dismissed by the activity's own onSuccess and onFail; requestCode uses a
	 * separate local dialog.
	 */
	private LoadDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpwd);
		initViewByReflect();
		setButtonListener(this);
		setTitle("忘记密码");
		hideShare();
		initBack();
		// If the last code was sent less than 60000 ms ago, the countdown resumes from that stored
		// time instead of leaving the button free to send another code.
		long storeTime = SharedPreUtils.getLongValue(getApplication(), "restCode");
		if (System.currentTimeMillis() - storeTime < 60 * 1000) {
			clickTime = storeTime;
			handler.post(this);
			button_request_verify_code.setEnabled(false);
		}
	}

	@Override
	protected void onDestroy() {
		// Drops the pending tick message and any posted run, so the countdown stops touching the
		// button once the activity is destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	protected void findViewById(){}

	@Override
	protected void initView() {}

	// 手机合法性验证
	private boolean isMobileCorrect(String mobile) {
		// Only the prefix, length and digits are checked: 11 digits starting with 13, 15, 18,
		// 147 or 170.
		if ((mobile.startsWith("15") || mobile.startsWith("170") || mobile.startsWith("13") || mobile.startsWith("18") || mobile.startsWith("147")) && mobile.matches("\\d{11}")) {
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		String mobile = text_mobile.getText().toString();
		if (v == button_request_verify_code) {
			if (!isMobileCorrect(mobile)) {
				Toast.makeText(this, "手机号码输入不正确", Toast.LENGTH_SHORT).show();
				return;
			}
			requestCode(mobile);
		} else if (v == button_subbmit) {
			// The checks run in order and return at the first failure, so each tap shows at most
			// one toast.
			if (!isMobileCorrect(mobile)) {
				Toast.makeText(this, "手机号码输入不正确", Toast.LENGTH_SHORT).show();
				return;
			}
			if (text_verify_code.getText().toString().equals("")) {
				Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
				return;
			}
			if (text_password.getText().toString().equals("")) {
				Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
				return;
			}
			if (!text_password.getText().toString().equals(text_repassword.getText().toString())) {
				Toast.makeText(this, "密码两次输入不一致", Toast.LENGTH_SHORT).show();
				return;
			}
			if (text_password.getText().toString().length() < 6) {
				Toast.makeText(this, "密码不能小于6位数", Toast.LENGTH_SHORT).show();
				return;

			}
			resetPwd(text_verify_code.getText().toString(), mobile, text_password.getText().toString());
		}
	}

	private void resetPwd(String code, String mobile, String pwd) {
		dialog = LoadDialog.show(this, "正在重置密码.....", false, null);
		NetApi netApi = TordarexAppProxy.getInstance().getNetApi();
		Map<String, String> params = new HashMap<>();
		params.put("mobile", mobile);
		params.put("password", pwd);
		params.put("verifycode", code);
		// The reset sends the client type under "type", while requestCode sends "forget" as type
		// and the client type as "clientType".
		params.put("type", Config.clientType+"");
		netApi.request(this,Config.getRestPwd(), params, this);
	}

	@Override
	public void onSuccess(String result) {
		EmptyInfo info = new Gson().fromJson(result, EmptyInfo.class);
		Toast.makeText(this, info.getMessage(), Toast.LENGTH_SHORT).show();
		// The server message is shown whatever the code; only a code of 1 closes the screen.
		if (info.getCode() == 1) {
			finish();
		}
		dialog.dismiss();
	}

	@Override
	public void onFail(NetError error) {
		Toast.makeText(this, "修改失败,请重试", Toast.LENGTH_SHORT).show();
		dialog.dismiss();
	}

	/**
	 * Stays -1 until a code is sent or a recent send is restored in onCreate; run is only started
	 * after one of those sets it.
	 */
	private long clickTime = -1;

	private void requestCode(String mobile) {
		final LoadDialog dialog = LoadDialog.show(this, "正在请求验证码.....", false,null);
		NetApi netApi = TordarexAppProxy.getInstance().getNetApi();
		Map<String, String> params = new HashMap<>();
		params.put("phone", mobile);
		params.put("type", "forget");
		params.put("clientType", Config.clientType+"");
		netApi.request(this,Config.getPhoneCode(), params, new BaseNetApi.OnNetCallback<String>() {
			@Override
			public void onSuccess(String result) {
				EmptyInfo info = new Gson().fromJson(result, EmptyInfo.class);
				Toast.makeText(ForgetPwdActivity.this, info.getMessage(), Toast.LENGTH_SHORT).show();
				dialog.dismiss();
				// The lock starts only after the server answers; a failed send leaves the button
				// enabled.
				clickTime = System.currentTimeMillis();
				SharedPreUtils.setLongValue(getApplication(), "restCode", clickTime);
				button_request_verify_code.setEnabled(false);
				handler.sendEmptyMessage(0);
			}

			@Override
			public void onFail(NetError error) {
				Toast.makeText(ForgetPwdActivity.this, "发送失败,请重试", Toast.LENGTH_SHORT).show();
				dialog.dismiss();
			}
		});
	}

	/**
	 * Each message only posts run on this same handler, and run queues the next message, so one
	 * tick chain runs per send.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			handler.post(ForgetPwdActivity.this);
		}
	};

	@Override
	public void run() {
		// Whole seconds since the send, rounded down: 25.7 s elapsed gives 25 and the label "35s".
		// At exactly 60 the label reads "0s" and one more tick is queued. At 61 the button is
		// enabled and its text restored.
		long time = (System.currentTimeMillis() - clickTime) / 1000;
		if (time > 60) {
			button_request_verify_code.setEnabled(true);
			button_request_verify_code.setText("获取验证码");
		} else {
			button_request_verify_code.setText(60 - time + "s");
			handler.sendEmptyMessageDelayed(0, 1000);
		}
	}

}
