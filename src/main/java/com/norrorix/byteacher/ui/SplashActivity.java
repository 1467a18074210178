/*
 * Shows a splash image for about three seconds, then opens cls and finishes. If saved credentials
 * exist, it logs in again in the background during that time. The stored userName and password are
 * Base64-decoded and the password is MD5-hashed for LoginRequest. On success the user is placed on
 * TordarexAppProxy and a chat-client login follows, using an id derived from the account id. Each
 * shown outcome ends in run, either directly or through a Handler posted with 3000 minus the time
 * elapsed since currentTime, clamped at zero. cls is chosen in onCreate after the login starts,
 * and the callbacks read it later.
 */
package com.norrorix.byteacher.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import base.TordarexAppProxy;
import base.BaseActivity;

import com.tordarex.baiyilib.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import log.LogUtil;

import model.BaseModel;
import model.User;

import net.NetError;
import net.netapi.BaseNetApi;

import request.LoginRequest;

import utils.IdUtils;
import utils.JPushMD5;
import utils.SharedPreUtils;

public class SplashActivity extends BaseActivity implements Runnable{

	private ImageView splash;
	/**
	 * Start of the minimum display time. It is set only on the login path, and every login delay
	 * is 3000 minus the time elapsed since it.
	 */
	private long currentTime;
	/**
	 * Screen opened by run, chosen from the first-launch flag.
	 */
	private Class cls;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		initViewByReflect();
		String phone = SharedPreUtils.getStringValue(this, "userName");
		String pwd = SharedPreUtils.getStringValue(this, "password");
		// Both values must be present. Otherwise no login is made and the splash waits a fixed
		// 3000 ms.
		if(!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(pwd)){
			 phone = new String(Base64.decode(phone, Base64.DEFAULT));
			 pwd = new String(Base64.decode(pwd, Base64.DEFAULT));
			 currentTime = System.currentTimeMillis();
			login(phone,pwd);
		}else{
			new Handler().postDelayed(this, 3000);
		}
		splash.setImageResource(IdUtils.getDrawableId("index", this));
		boolean isFirst =  SharedPreUtils.getBooleanValue(this, "first");
		// The first launch goes to GuideActivity and sets the flag at once, so later launches go
		// to MainActivity.
		if(!isFirst){
			cls = GuideActivity.class;
			SharedPreUtils.setBooleanValue(this, "first", true);
		}else{
			cls = MainActivity.class;
		}
	}
	
	/**
	 * 方法：    getMetaValue(Context context, String metaKey)<br>
	 * 说明：    获取metaData中指定键的value。
	 */
	private String getMetaValue(Context context, String metaKey) {
		// Returns null when either argument is null, when the application has no meta-data, or
		// when the key is absent. A lookup failure is logged and also yields null.
		Bundle metaData = null;
		String apiKey = null;
		if (context == null || metaKey == null) {
			return null;
		}
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (null != ai) {
				metaData = ai.metaData;
			}
			if (null != metaData) {
				apiKey = metaData.getString(metaKey);
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "error " +  e.getMessage());
		}  
		return apiKey;
	}

	@Override
	protected void findViewById() {
		
	}

	@Override
	protected void initView() {
		
	}
	
	@SuppressLint("DefaultLocale")
	private void login(final String phone,final String pwd){
		LoginRequest.login(this, phone, JPushMD5.getMD5(pwd), new BaseNetApi.OnNetCallback<String>() {
			
			@Override
			public void onSuccess(String result) {
				LogUtil.e("login result received", "");
				Gson gson = new Gson();
				BaseModel<User> model = gson.fromJson(result, new TypeToken<BaseModel<User>>(){}.getType());
				if(model.isSuccess()){
					User user = model.getData();
					if(user != null){
						final TordarexAppProxy app = TordarexAppProxy.getInstance();
						// Both the user id and the token are needed to count as logged in.
						// Otherwise the splash just waits out the remaining time and skips the
						// chat login.
						if(user.getUserId() != null && user.getToken() != null){
							app.setUser(user);
							app.setLogin(true);
							// Credentials are re-encoded and saved again so the next launch can
							// repeat this login.
							String mphone = new String(Base64.encode(phone.getBytes(),Base64.DEFAULT));
							String mpwd = new String(Base64.encode(pwd.getBytes(),Base64.DEFAULT));
							SharedPreUtils.setStringValue(app.getApplication(), "userName", mphone);
							SharedPreUtils.setStringValue(app.getApplication(), "password", mpwd);
						}else{
							// Example: a response 1200 ms after currentTime gives 3000 - 1200 =
							// 1800 ms of delay, and one after 3500 ms gives -500, clamped to 0.
							long delay = 3000 - (System.currentTimeMillis() - currentTime);
							new Handler().postDelayed(SplashActivity.this, delay < 0 ? 0 : delay);
							return;
						}
						// Removes dashes and lowercases the account id, so "AB-12" becomes "ab12".
						final String userId = app.getUser().getUserId().replace("-", "").toLowerCase();
						LogUtil.e("HXuserId="+userId, "");
						EMClient.getInstance().login(userId,JPushMD5.getMD5("PLACEHOLDER_IM_PASSWORD"),new EMCallBack() {//回调
							            @Override
							            public void onSuccess() {
							                // Groups, conversations and the current profile are
							                // loaded before the splash decides whether to leave.
							                EMClient.getInstance().groupManager().loadAllGroups();
							                EMClient.getInstance().chatManager().loadAllConversations();
							                app.getUserProfileManager().asyncGetCurrentUserInfo();
							                LogUtil.e("环信登录成功", "");
							                final long tmp = System.currentTimeMillis();
											 // Once 3000 ms have passed, the next screen opens
											 // straight from the callback. Otherwise only the
											 // remaining time is waited.
											 if(tmp - currentTime >= 3000){
												openActivity(cls);
												finish();
											 }else{
												// A Handler built with no Looper argument binds to
												// the current thread's Looper, so it is created on
												// the UI thread here.
												runOnUiThread(new Runnable() {
													
													@Override
													public void run() {
														new Handler().postDelayed(SplashActivity.this, 3000 - (tmp - currentTime));
													}
												});
											 }
							            }
							 
							            @Override
							            public void onProgress(int progress, String status) {
							 
							            }
							 
							            @Override
							            public void onError(final int code, String message) {
							                runOnUiThread(new Runnable() {
							                    @Override
							                    public void run() {
							                    	LogUtil.e("环信登录失败",code+"");
							                    	final long tmp = System.currentTimeMillis();
													long delay = 3000 - (tmp - currentTime);
													if(delay < 0){
														delay = 0;
													}
													new Handler().postDelayed(SplashActivity.this, delay);
							                    }
							                });
							            }
							        });
					}else{
						long delay = 3000 - (System.currentTimeMillis() - currentTime);
						new Handler().postDelayed(SplashActivity.this, delay < 0 ? 0 : delay);
					}
					// Push setup runs for every successful response, including one with a null
					// user.
					TordarexAppProxy.getInstance().setPush();
				}else{
					Toast.makeText(SplashActivity.this, model.getMsg(), Toast.LENGTH_SHORT).show();
					final long tmp = System.currentTimeMillis();
					long delay = 3000 - (tmp - currentTime);
					if(delay < 0){
						delay = 0;
					}
					new Handler().postDelayed(SplashActivity.this, delay);
					// A rejected login clears the "user" value and the app's user, while the saved
					// userName and password are kept.
					SharedPreUtils.setStringValue(SplashActivity.this, "user", "");
					TordarexAppProxy.getInstance().setUser(null);
				}
			}
			
			@Override
			public void onFail(NetError error) {
				// A network failure clears the stored user just like a rejected login, then waits
				// out any remaining splash time.
				SharedPreUtils.setStringValue(SplashActivity.this, "user", "");
				TordarexAppProxy.getInstance().setUser(null);
				final long tmp = System.currentTimeMillis();
				 if(tmp - currentTime >= 3000){
					openActivity(cls);
					finish();
				 }else{
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							new Handler().postDelayed(SplashActivity.this, 3000 - (tmp - currentTime));
						}
					});
				 }
			}
		});
	}
	
	@Override
	public void run() {
		// Shared end of every path: it opens the chosen screen and removes the splash from the
		// back stack.
		openActivity(cls);
		finish();
	}

}
