/*
 * Second step of registration. It shows the phone number, takes the SMS code the user types, and
 * sends phone, password, code, session id and nickname to a register endpoint. The activity is its
 * own Runnable and drives a one-second countdown on a Handler before the resend button reappears.
 * The countdown value and the time the last screen closed are static, so a new instance resumes
 * the countdown a previous one left. A successful registration stores the returned user, marks the
 * app logged in, broadcasts that login finished and opens the main screen.
 */
package com.norrorix.byteacher.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import base.TordarexAppProxy;
import base.BaseActivity;
import base.NetApi;

import com.tordarex.baiyilib.R;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import model.RequestMessage;
import model.User;

import net.NetError;
import net.netapi.BaseNetApi;

import widgets.dialog.LoadDialog;

public class VerifyCodeActivity extends BaseActivity implements View.OnClickListener , Runnable{
	private Button button_subbmit;
	private View button_veryCode;
	private TextView back;
	private TextView resend_time;
	private EditText text_mobile;
	private EditText text_verify_code;
	private String mobile;
	private String name;
	private String pwd;
	/**
	 * Comes from the launching intent and is replaced by the one the server returns when a new
	 * code is requested; register sends the current value.
	 */
	private String sessionId;
	private  Handler handler = new Handler();
	/**
	 * Seconds left before a resend is allowed. It is static and shared by every instance, and
	 * reset to 60 whenever a countdown ends or restarts.
	 */
	public static int time = 60;
	/**
	 * Wall-clock time at which the last instance was destroyed; stays 0 until the first onDestroy.
	 */
	private static long exitTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verifycode);
		initViewByReflect();
		button_subbmit.setOnClickListener(this);
		button_veryCode.setOnClickListener(this);
		back.setOnClickListener(this);
		initView();
		// 继续上次未结束的倒计时
        if (exitTime == 0){
            // No earlier instance has closed, so the countdown starts from the current value; from
            // 60 the first tick shows 59.
            handler.post(this);
        }else {
            // Whole seconds since the last instance closed. For example, closing with time at 45
            // and reopening 20 s later gives tmp 20, so time becomes 25 and the countdown resumes.
            long tmp = (System.currentTimeMillis() - exitTime)/1000;
            // After more than a minute away, the counter is reset to 60 without posting the
            // countdown.
            if (tmp > 60){
                time =60;
            }else {
                if (time - tmp > 0){
                        time = (int) (time-tmp);
                        handler.post(this);
                }else {
                       time = 60;
                       resend_time.setVisibility(View.INVISIBLE);
                       button_veryCode.setVisibility(View.VISIBLE);
                }
            }

        }
	}

	@Override
	protected void findViewById() {

	}

	@Override
	protected void initView() {
		// The launching intent must carry extras holding phone, name, pwd and sessionId.
		Bundle bundle = getIntent().getExtras();
		mobile = bundle.getString("phone");
		name = bundle.getString("name");
		pwd = bundle.getString("pwd");
		sessionId = bundle.getString("sessionId");

		text_mobile.setText(mobile);
	}

	@Override
	public void onClick(View v) {
		if (v == back) {
			finish();
		} else if (v == button_subbmit) {
			String verifyCode = text_verify_code.getText().toString();
			// Only an empty field is rejected here; any other text is sent as the code.
			if (verifyCode.equals("")){
				Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
			}else {
				register(verifyCode);
			}
		} else if (v == button_veryCode) {
			requestVerifyCode(mobile, pwd, name);
		}

	}

	/**
	 * The parameter holds the typed verification code and is sent as verifycode.
	 */
	private void register(String out_trade_no) {
		final LoadDialog dialog = LoadDialog.show(this, "正在请求验证",
				false);

		NetApi netApi = TordarexAppProxy.getInstance().getNetApi();
		String url = "http://api.example//Parent/register";
		Map<String, String> header = new HashMap<String, String>();
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", mobile);
		params.put("password", pwd);
		params.put("verifycode", out_trade_no);
		params.put("sessionId", sessionId);
		params.put("nickName", name);
		netApi.request(this, url, header,  params, new BaseNetApi.OnNetCallback<String>() {
			@Override
			public void onSuccess(String data) {
				System.out.println(data);
                RequestMessage msg = new Gson().fromJson(data,RequestMessage.class);
                // A code of 1 means success, and the same JSON is then parsed a second time as a
                // User.
                if (msg.getCode() ==1){
                    User user = new Gson().fromJson(data,User.class);
                    TordarexAppProxy app = TordarexAppProxy.getInstance();
                    app.setUser(user);
                    app.setLogin(true);
                    // Sent with sendBroadcast rather than the local manager, so any receiver
                    // registered for this action gets it.
                    Intent intent = new Intent("com.tordarex.finishLogin");
                    sendBroadcast(intent);
                    openActivity(MainActivity.class);
                    dialog.dismiss();
                }else {
                    Toast.makeText(VerifyCodeActivity.this,msg.getMessage(),Toast.LENGTH_SHORT).show();
					dialog.dismiss();
                }



			}

			@Override
			public void onFail(NetError error) {
				dialog.dismiss();
				Toast.makeText(VerifyCodeActivity.this, "获取验证码失败，请重试", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * Asks the server to text a new code to the phone. On success it stores the returned session
	 * id and restarts the countdown.
	 */
	private void requestVerifyCode(final String mobile, final String pwd,final String name) {
		final LoadDialog dialog = LoadDialog.show(this, "正在请求验证",
				false);

		NetApi netApi = TordarexAppProxy.getInstance().getNetApi();
		String url = "http://api.example//Parent/registCode";
		Map<String, String> header = new HashMap<String, String>();
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", mobile);
		netApi.request(this, url, header,  params, new BaseNetApi.OnNetCallback<String>() {
			@Override
			public void onSuccess(String data) {
				System.out.println(data);
                RequestMessage msg = new Gson().fromJson(data,RequestMessage.class);
                if (msg.getCode() ==1){
                    sessionId = msg.getSessionId();
                    Bundle bundle = new Bundle();
                    bundle.putString("phone", mobile);
                    bundle.putString("pwd", pwd);
                    bundle.putString("name",name);
                    bundle.putString("sessionId",msg.getSessionId());
                    Toast.makeText(VerifyCodeActivity.this, "验证码已发送", Toast.LENGTH_SHORT).show();
                    button_veryCode.setVisibility(View.INVISIBLE);
                    resend_time.setVisibility(View.VISIBLE);
                    // time is reset before posting, so the first tick shows 59.
                    time = 60;
                    handler.post(VerifyCodeActivity.this);

					dialog.dismiss();
                }else {
                    Toast.makeText(VerifyCodeActivity.this,msg.getMessage(),Toast.LENGTH_SHORT).show();
					dialog.dismiss();
                }

			}

			@Override
			public void onFail(NetError error) {
				dialog.dismiss();
				Toast.makeText(VerifyCodeActivity.this, "获取验证码失败，请重试", Toast.LENGTH_SHORT).show();
			}
		});
	}


	// 重发验证码倒计时，每秒执行一次
	@Override
	public void run() {
		// The counter is decremented before the check, so starting from 60 the label shows 59 down
		// to 0 over 60 ticks. The next tick takes time to -1, shows the resend button and resets
		// to 60.
		time--;
		if (time >= 0 ){
			resend_time.setText("接收短信大约需要"+time+"秒");
			handler.postDelayed(this, 1000);
		}else {
			resend_time.setVisibility(View.INVISIBLE);
			button_veryCode.setVisibility(View.VISIBLE);
			time = 60;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the callback stops ticks on a destroyed screen. Recording exitTime lets the
		// next instance work out how much of the countdown has passed.
		handler.removeCallbacks(this);
		exitTime = System.currentTimeMillis();
	}
}
