/*
 * Drives a two-step sign-up screen. btn_next validates name, mobile and password, asks the server
 * to text a code, and then counts down 60 seconds on its own label. button_request_verify_code is
 * enabled only while the agree box is checked, and it sends the form plus the entered code to the
 * register endpoint. The countdown start is kept in clickTime and in shared preferences under
 * "registerCode", so reopening the screen within 60 seconds resumes it. A broadcast on the
 * finish-login action closes the screen, and onDestroy drops pending ticks and unregisters that
 * receiver.
 */
package com.norrorix.byteacher.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import model.EmptyInfo;
import model.RequestMessage;

import net.NetError;
import net.netapi.BaseNetApi;

import utils.SharedPreUtils;
import utils.StringUtils;

import widgets.dialog.LoadDialog;

public class RegisterActivity extends BaseActivity implements View.OnClickListener, Runnable,
		CompoundButton.OnCheckedChangeListener {

	private EditText phone;
	private EditText code;
	private Button btn_next;
	private Button button_request_verify_code;
	private TextView back;

	private MReceiver receiver;

	/**
	 * Finishes this activity on each broadcast matching the filter registered in onPostCreate.
	 */
	class MReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// 收到结束页面的广播
			RegisterActivity.this.finish();
		}
	}

	LoadDialog dialog;
	private CheckBox agree;

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		// Runs before the listener setup below, which dereferences the view fields.
		initViewByReflect();
		this.setButtonListener(this);
		back.setOnClickListener(this);
		receiver = new MReceiver();
		// 注册广播接收者，接收其他activity传递来的finish()指令，然后finish该activity
		IntentFilter filter = new IntentFilter("com.tordarex.finishLogin");
		registerReceiver(receiver, filter);
		long storeTime = SharedPreUtils.getLongValue(getApplication(), "registerCode");
		// Resumes a recent countdown: stored at t and now t+25000 ms, run() computes 25 elapsed
		// seconds and shows "35s", then keeps ticking.
		if (System.currentTimeMillis() - storeTime < 60 * 1000) {
			clickTime = storeTime;
			handler.post(this);
			btn_next.setEnabled(false);
		}
		// From here on, the agree box gates the register button through onCheckedChanged.
		agree.setOnCheckedChangeListener(this);

	}

	@Override
	protected void findViewById() {
	}

	@Override
	protected void initView() {
	}

	@Override
	public void onClick(View v) {
		if (v == back) {
			finish();
		} else if (v == btn_next) {
			// Refuses a new code request while VerifyCodeActivity.time is below 60 or a field
			// fails checkString, which has already shown its own toast.
			if (VerifyCodeActivity.time < 60 || checkString()) {
				return;
			}
			requestCode(text_mobile.getText().toString());
		} else if (v == button_request_verify_code) {
			if (checkString()) {
				return;
			}
			// Only a strictly empty string is rejected; a code of spaces is sent as typed.
			if (code.getText().toString().equals("")) {
				Toast.makeText(this, "请输入验证码", 0).show();
				return;
			}
			register();

		}

	}

	/**
	 * Returns true when the input is invalid, whatever the flag's name. It shows one toast for the
	 * first rule broken, in this order: any field empty, bad mobile, non-Chinese name, password
	 * under 6 characters.
	 */
	public boolean checkString() {
		String name = text_name.getText().toString();
		String mobile = text_mobile.getText().toString();
		String pwd = text_password.getText().toString();
		boolean isEmpty = false;
		if (StringUtils.isEmpty(name) || StringUtils.isEmpty(mobile) || StringUtils.isEmpty(pwd)) {
			Toast.makeText(RegisterActivity.this, "名字手机号码密码不能为空", 0).show();
			isEmpty = true;
		} else if (!isPhoneCorrect(mobile)) {
			Toast.makeText(RegisterActivity.this, "手机号码不正确", 0).show();
			isEmpty = true;
		} else if (!isChineseChar(name)) {
			isEmpty = true;
			Toast.makeText(RegisterActivity.this, "名字必须为汉字", 0).show();
		} else if (pwd.length() < 6) {
			isEmpty = true;
			Toast.makeText(RegisterActivity.this, "密码不能小于6位数", 0).show();
		}
		return isEmpty;
	}

	/**
	 * Every callback branch dismisses the loading dialog. A response code of 1 closes the screen;
	 * any other code shows the server's message and keeps the form for retry.
	 */
	private void register() {

		String name = text_name.getText().toString();
		String mobile = text_mobile.getText().toString();
		String pwd = text_password.getText().toString();
		String code = this.code.getText().toString();
		dialog = LoadDialog.show(this, "正在注册", false);

		NetApi netApi = TordarexAppProxy.getInstance().getNetApi();
		String url = Config.registerUrl();
		Map<String, String> params = new HashMap<>();
		params.put("phone", mobile);
		params.put("password", pwd);
		params.put("verifycode", code);
		params.put("nickName", name);
		params.put("clientType", Config.clientType + "");
		netApi.request(this, url, params, new BaseNetApi.OnNetCallback<String>() {

			@Override
			public void onSuccess(String result) {
				Gson gson = new Gson();
				RequestMessage msg = gson.fromJson(result, RequestMessage.class);
				if (msg.getCode() == 1) {
					dialog.dismiss();
					Toast.makeText(getApplication(), "注册成功,请登录", 0).show();
					RegisterActivity.this.finish();
				} else {
					Toast.makeText(RegisterActivity.this, msg.getMessage(), 0).show();
					dialog.dismiss();
				}

			}

			@Override
			public void onFail(NetError error) {
				Toast.makeText(RegisterActivity.this, "注册失败，请重试", 0).show();
				dialog.dismiss();
			}
		});
	}

	/**
	 * Tests each character on its own against U+4E00–U+9FA5, so "张三" passes and "张a" fails at 'a'.
	 * An empty string returns true, but checkString rejects an empty name before calling this.
	 */
	public boolean isChineseChar(String str) {
		Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
		Matcher m;
		String lenthStr;
		char[] chars = str.toCharArray();
		int lenth = chars.length;
		for (int i = 0; i < lenth; i++) {
			lenthStr = String.valueOf(chars[i]);
			m = p.matcher(lenthStr);
			if (!m.find()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Only a length other than 11, or a character other than a digit, gives false.
	 */
	private boolean isPhoneCorrect(String phone) {
		if (phone.length() != 11 || !phone.matches("\\d{11}")) {
			return false;
		} else {
			if (phone.startsWith("13") || phone.startsWith("15") || phone.startsWith("18") || phone.startsWith("170")
					|| phone.startsWith("147")) {
				return true;
			}
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes queued ticks so run() does not keep rescheduling after the screen is gone.
		handler.removeCallbacksAndMessages(null);
		unregisterReceiver(receiver);

	}

	/**
	 * Start of the current countdown in epoch milliseconds; it is -1 until a code request succeeds
	 * or a stored time is restored.
	 */
	private long clickTime = -1;
	/**
	 * Each message reposts run(), and run() queues the next message one second later, forming a
	 * one-second tick loop.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			handler.post(RegisterActivity.this);
		}

	};

	/**
	 * The server's message is always shown. Only code 1 records the send time in both the field
	 * and preferences, disables btn_next and starts the tick loop.
	 */
	private void requestCode(String phone) {

		dialog = LoadDialog.show(this, "正在请求验证码.....", false, null);
		NetApi netApi = TordarexAppProxy.getInstance().getNetApi();
		Map<String, String> params = new HashMap<>();
		params.put("phone", phone);
		params.put("type", "register");
		params.put("clientType", Config.clientType + "");
		netApi.request(this, Config.getPhoneCode(), params, new BaseNetApi.OnNetCallback<String>() {

			@Override
			public void onSuccess(String result) {
				Gson gson = new Gson();
				EmptyInfo info = gson.fromJson(result, EmptyInfo.class);
				Toast.makeText(RegisterActivity.this, info.getMessage(), 0).show();
				dialog.dismiss();
				if (info.getCode() == 1) {
					clickTime = System.currentTimeMillis();
					SharedPreUtils.setLongValue(getApplication(), "registerCode", clickTime);
					btn_next.setEnabled(false);
					handler.sendEmptyMessage(0);
				}
			}

			@Override
			public void onFail(NetError error) {
				Toast.makeText(RegisterActivity.this, "发送失败,请重试", 0).show();
				dialog.dismiss();
			}
		});
	}

	@Override
	public void run() {
		// Whole seconds elapsed, truncated. At 60 the label reads "0s" and one more tick is
		// queued, so the button is re-enabled on the tick where 61 or more seconds have passed.
		long time = (System.currentTimeMillis() - clickTime) / 1000;
		if (time > 60) {
			btn_next.setEnabled(true);
			btn_next.setText("获取验证码");
		} else {
			btn_next.setText((60 - time) + "s");
			handler.sendEmptyMessageDelayed(0, 1000);
		}
	}

	private EditText text_mobile;
	private EditText text_name;
	private EditText text_password;

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The register button's enabled state simply mirrors the checkbox.
		if (isChecked) {
			button_request_verify_code.setEnabled(true);
		} else {
			button_request_verify_code.setEnabled(false);
		}

	}

}
