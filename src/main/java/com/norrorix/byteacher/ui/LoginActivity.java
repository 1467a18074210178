/*
 * Login screen: it pre-fills the credentials saved by the last successful login, checks the input,
 * and sends the phone number with an MD5-hashed password through `LoginRequest`. On success it
 * stores the user in `TordarexAppProxy`, saves the credentials and the raw response with
 * `SharedPreUtils`, sends a local "LOGIN" broadcast, then logs into the `EMClient` chat service.
 * The chat callbacks switch to the UI thread, dismiss the loading dialog and finish, first opening
 * `MyChildActivity` for first-time users with children on non-school clients. `MReceiver`,
 * registered in `onCreate` for "com.tordarex.finishLogin" and unregistered in `onDestroy`, closes
 * the screen from outside. `dispatchTouchEvent` hides the keyboard when a press lands outside the
 * focused `EditText`.
 */
package com.norrorix.byteacher.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import base.TordarexAppProxy;
import base.BaseActivity;
import base.Config;

import com.tordarex.baiyilib.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import java.util.List;

import log.LogUtil;

import model.BaseModel;
import model.Kid;
import model.User;

import net.NetError;
import net.netapi.BaseNetApi;

import request.LoginRequest;

import utils.JPushMD5;
import utils.SharedPreUtils;
import utils.ToastUtil;

import widgets.dialog.LoadDialog;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private EditText login_userName, // 用户名编辑框
			login_password; // 密码编辑框
	private Button
			button_register,
			button_forget_password;// 注册、忘记密码按钮
	private Button login_submit;// 登录按钮
	/**
	 * Kept as a field so `onDestroy` can unregister the same instance that `onCreate` registered.
	 */
	private MReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		initViewByReflect(); // 初始化view
		setButtonListener(this); // 绑定登录按钮监听器
		// `initView` writes saved credentials into the edit fields, so it must run after those
		// fields are assigned, or `setText` would hit null.
		initView();
		button_register.setOnClickListener(this);
		receiver = new MReceiver();
		IntentFilter filter = new IntentFilter("com.tordarex.finishLogin");
		// Any broadcast with this action closes the login screen; the registration lasts until
		// `onDestroy`.
		registerReceiver(receiver, filter);
		setTitle("登录");
		setLoginImg();
		initBack();
		hideShare();
	}

	@Override
	protected void findViewById() {

	}

	protected void setLoginImg() {
		// Client type 1 shows the school logo and hides the register button's parent as
		// `INVISIBLE`, which keeps its space in the layout; every other type shows the home logo.
		if (Config.clientType==1) {
			((ImageView)findViewById(R.id.image_logo)).setImageResource(R.drawable.logon_by_school);
			((View)button_register.getParent()).setVisibility(View.INVISIBLE);
		}else{
			((ImageView)findViewById(R.id.image_logo)).setImageResource(R.drawable.logon_by_home);
		}
	}

	@Override
	protected void initView() {
		String phone = SharedPreUtils.getStringValue(LoginActivity.this,
				"userName");
		String pwd = SharedPreUtils.getStringValue(LoginActivity.this,
				"password");
		// Only the phone entry is null-checked; the password is decoded alongside it because
		// `login` writes the two together. Flag 0 matches the flag used when encoding them.
		if (phone != null) {
			String phone1 = new String(Base64.decode(phone, 0));
			String pwd1 = new String(Base64.decode(pwd, 0));

			login_userName.setText(phone1);
			login_password.setText(pwd1);
			// Places each cursor at the end of the restored text.
			login_userName.setSelection(phone1.length());
			login_password.setSelection(pwd1.length());
		}

	}

	@Override
	public void onClick(View v) {
		if (v == login_submit) {
			String name = login_userName.getText().toString();
			String pwd = login_password.getText().toString();// 获取编辑框的值
			// Empty fields are rejected before the format check, and only input passing both
			// reaches `login`.
			if (name.equals("") || pwd.equals("")) {//判断用户名密码是否为空
				Toast.makeText(LoginActivity.this, "手机号和密码不能为空",
						Toast.LENGTH_SHORT).show();
			} else {// 调用登录方法
				if (!isPhoneCorrect(name))
					Toast.makeText(LoginActivity.this, "请输入正确的手机号码",
							Toast.LENGTH_SHORT).show();
				else {
					login(name, pwd);
				}
			}

		} else if (v == button_register) { // 跳转到注册页面
			openActivity(RegisterActivity.class);
		} else if (v == button_forget_password) {
			openActivity(ForgetPwdActivity.class);
		}
	}

	/**
	 * Returns false unless the input is exactly 11 characters of 0–9; for example, "12345678901"
	 * passes and "1234567890a" fails.
	 */
	private boolean isPhoneCorrect(String str) { // 判断手机号码是否正确
		boolean isCorrect = true;
		// Any 11 digits pass: the prefix test below refuses nothing, since numbers with other
		// prefixes (e.g. 177, 199) are valid too.
		if (str.length() != 11 || !str.matches("\\d{11}")) {
			isCorrect = false;
		} else {
			if (!str.startsWith("13") && !str.startsWith("15")
					&& !str.startsWith("18") && !str.startsWith("170")
					&& str.startsWith("147")) {

			}
		}
		return isCorrect;
	}

	@SuppressLint("DefaultLocale")
	private void login(final String phone, final String pwd) {
		// A non-cancelable progress dialog; each branch below dismisses it, on the success path
		// only once the chat login reports back.
		final LoadDialog dialog = LoadDialog.show(this, "登录中.....", false, null);
		
		// The password is sent as its `JPushMD5` hash, not as typed.
		LoginRequest.login(this, phone, JPushMD5.getMD5(pwd), new BaseNetApi.OnNetCallback<String>() {
			
			@Override
			public void onSuccess(String result) {
				LogUtil.e("login result received", "");
				BaseModel<User> model = new Gson().fromJson(
						result.toString(),
						new TypeToken<BaseModel<User>>() {
						}.getType());

				if (model.isSuccess()) {
					User user = model.getData();
					if (user != null) {
						// Both the user id and the token must be present before any login state is
						// written; otherwise a retry toast is shown.
						if (!(user.getUserId() == null || user.getToken() == null)) {
							TordarexAppProxy app = TordarexAppProxy.getInstance();
							app.setUser(user);
							app.setLogin(true);
							// The credentials are stored Base64-encoded so `initView` can decode
							// them on the next launch; the full response JSON is kept under
							// "user".
							String mphone = new String(Base64.encode(
									phone.getBytes(), 0));
							String mpwd = new String(Base64.encode(
									pwd.getBytes(), 0));
							SharedPreUtils.setStringValue(app.getApplication(),
									"userName", mphone);
							SharedPreUtils.setStringValue(app.getApplication(),
									"password", mpwd);
							SharedPreUtils.setStringValue(app.getApplication(),
									"user", result.toString());
							// The chat account name is the user id with hyphens removed and
							// lower-cased, e.g. "AB-12-CD" becomes "ab12cd".
							String HXuserId = app.getUser().getUserId().replace("-", "").toLowerCase();
							LogUtil.e("HXuserId="+HXuserId , "");
							LocalBroadcastManager mLocalBroadcastManager = LocalBroadcastManager
									.getInstance(LoginActivity.this);
							Intent intent = new Intent(
									"com.norrorix.byteacher.LOGIN");
							// Sent before the chat login finishes, so receivers learn of the login
							// even if the chat login later fails.
							mLocalBroadcastManager.sendBroadcast(intent);
							// The chat password is a fixed value hashed with the same MD5 helper,
							// not the user's password.
							EMClient.getInstance().login(HXuserId,
									JPushMD5.getMD5("123456"), new EMCallBack() {

										@Override
										public void onSuccess() {

											// `runOnUiThread` keeps the toast, dialog and
											// navigation on the main thread, whatever thread calls
											// back.
											runOnUiThread(new Runnable() {

												@Override
												public void run() {
													// manually load all local
													// groups and
													// conversations
													EMClient.getInstance().groupManager()
															.loadAllGroups();
													EMClient.getInstance().chatManager()
															.loadAllConversations();

													Toast.makeText(
															LoginActivity.this,
															"登录成功", 0)
															.show();
													
													dialog.dismiss();
													// A first-login flag "1" on a non-school client with
													// a non-empty children list opens `MyChildActivity`;
													// the `finish` below runs in every case, so the
													// screen closes even when no extra page opens.
													if (TextUtils.equals("1",
															TordarexAppProxy
																	.getInstance()
																	.getUser()
																	.getFirstLogin())) {
														if (Config.clientType!=1) {
															List<Kid> list = TordarexAppProxy
																	.getInstance()
																	.getUser()
																	.getChildrenList();
															if (list != null
																	&& list.size() > 0) {
																startActivity(new Intent(
																		LoginActivity.this,
																		MyChildActivity.class));
																finish();
															}
														}
													}
													finish();
												}
											});
										}

										@Override
										public void onProgress(int progress,
												String status) {
										}

										@Override
										public void onError(int code, String message) {
											// A chat login failure still closes the screen and
											// follows the same first-login routing; the app-level
											// user and login flag set above remain.
											runOnUiThread(new Runnable() {

												@Override
												public void run() {
													Toast.makeText(
															LoginActivity.this,
															"登录失败", 0)
															.show();
													LogUtil.e(
															"登录失败",
															code + "");
													dialog.dismiss();
													if (TextUtils.equals("1",
															TordarexAppProxy
																	.getInstance()
																	.getUser()
																	.getFirstLogin())) {
														if (Config.clientType!=1) {
															List<Kid> list = TordarexAppProxy
																	.getInstance()
																	.getUser()
																	.getChildrenList();
															if (list != null
																	&& list.size() > 0) {
																startActivity(new Intent(
																		LoginActivity.this,
																		MyChildActivity.class));
																finish();
															}
														}
													}

													finish();
												}
											});
										}
									});
							
						}else{
							Toast.makeText(LoginActivity.this, "登录失败，请重试", 0)
							.show();
							dialog.dismiss();
						}
					} else {
						dialog.dismiss();
					}
					// Runs whenever the server reports success, including when the user is null or
					// lacks an id or token.
					TordarexAppProxy.getInstance().setPush();
				}else{
					// Shows the server's own message for a rejected login.
					Toast.makeText(LoginActivity.this, model.getMsg(), 0)
							.show();
					dialog.dismiss();
				}
			}
			
			@Override
			public void onFail(NetError error) {
				dialog.dismiss();
				LogUtil.e("tordarex-error", error.errorMessage);
				ToastUtil.show(LoginActivity.this,"登录失败，请重试");
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	/**
	 * 接收器
	 */
	class MReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			LoginActivity.this.finish();
		}

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On a press, the keyboard is hidden if needed and the event then goes through normal
		// dispatch.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		// 必不可少，否则所有的组件都不会有TouchEvent了
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}

	/**
	 * Returns true only when the focused view is an `EditText` and the touch lies outside its
	 * window bounds. The comparisons are strict, so border points count as outside: for a field at
	 * left 20 and width 100, x=20 hides the keyboard and x=21 through 119 keep it.
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {
		boolean isHide = false;
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				isHide = false;
			} else {
				isHide = true;
			}
		}
		return isHide;
	}

}
