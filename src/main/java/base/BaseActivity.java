/*
 * Base activity that the app's screens extend. It hides the title bar, records itself as the
 * current screen in the app proxy singleton, and reports resume and pause to the analytics agent.
 * It also offers helpers for opening activities, binding views and click listeners by reflection,
 * and overlaying loading, empty and network-failure views on the content layout. Each instance
 * registers a LogStateReceiver in onCreate and unregisters it in onDestroy, so one broadcast
 * reaches every live screen. The fromPush flag from the launching intent makes finish and back
 * navigation open MainActivity, and the no-op network callbacks let subclasses pass themselves as
 * OnNetCallback.
 */
package base;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tordarex.baiyilib.R;
import com.norrorix.byteacher.ui.LoginActivity;
import com.norrorix.byteacher.ui.MainActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.Map;

import log.LogUtil;

import model.BaseModel;
import model.EmptyInfo;
import model.User;

import net.NetError;
import net.netapi.BaseNetApi.OnNetCallback;

import request.AddScoreRequest;
import request.LoginRequest;

import utils.DeviceUtils;
import utils.IdUtils;
import utils.JPushMD5;
import utils.MessageDialog;
import utils.MessageDialog.DialogBtnClick;
import utils.SharedPreUtils;

import widgets.dialog.LoadDialog;

/**
 * Implements OnNetCallback<String> with empty bodies so a subclass can hand itself to a request
 * and override only the callbacks it needs.
 */
public abstract class BaseActivity extends FragmentActivity implements OnNetCallback<String> {
	protected String TAG = "baseActivity";
	/**
	 * True when the launching intent carries the boolean extra "fromPush"; finish() and
	 * onBackPressed() then route to MainActivity instead of just closing.
	 */
	protected boolean fromPush = false;
	/**
	 * Set in onPause and cleared in onResume; the receiver reads it so that only a visible screen
	 * shows the relogin dialog.
	 */
	protected boolean isPause = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs right after super.onCreate because a window feature must be requested before any
		// setContentView call, which subclasses make after this returns.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		fromPush = getIntent().getBooleanExtra("fromPush", false);
		// The receiver must exist before registerLogState, which passes it to registerReceiver,
		// and onDestroy later unregisters this same instance.
		receiver = new LogStateReceiver();
		registerLogState();
		cls = this.getClass();
		// Marks this class as the current screen; onResume repeats this so that returning to an
		// older screen makes it current again for the receiver's check.
		TordarexAppProxy.getInstance().setCurrentCls(cls);
	}
	/**
	 * 打开activity
	 * @param pClass
	 */
	public void openActivity(Class<?> pClass) {
		openActivity(pClass, null);
	}
	/**
	 * 设置标题
	 * @param title	标题
	 */
	public void setTitle(String title){
		// The layout must contain title_center_two, because the lookup result is used without a
		// null check.
		TextView mtitle = (TextView) findViewById(R.id.title_center_two);
		mtitle.setText(title);
	}
	/**
	 * 初始化返回按钮，当设置为id two_left_img 时，该方法则会为该图片设置返回按钮的onclick事件
	 */
	public void initBack(){
		View view = findViewById(R.id.two_left_img);
		// Unlike setTitle, this tolerates layouts that lack the back image and then does nothing.
		if(view != null){
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}
	/**
	 * 隐藏分享按钮
	 */
	public void hideShare(){
		// The layout must contain title_img; INVISIBLE hides it but keeps its space in the title
		// bar.
		View me = findViewById(R.id.title_img);
		me.setVisibility(View.INVISIBLE);
	}
	/**
	 * The concrete subclass, recorded in onCreate and compared with the proxy's current class when
	 * the receiver gets a non-relogin broadcast.
	 */
	private Class cls;
	private LogStateReceiver receiver;
	@SuppressWarnings("rawtypes")
	private void registerLogState(){
		// Both actions are prefixed with the package name, so they only match broadcasts built the
		// same way, for example "<package>.logstate".
		String actionLog = getPackageName()+".logstate";
		String actionFinish = getPackageName()+".finishfrombtn";
		IntentFilter filter = new IntentFilter();
		filter.addAction(actionLog);
		filter.addAction(actionFinish);
		registerReceiver(receiver, filter);
	}
	/**
	 * 打开activity
	 * @param pClass
	 * @param pBundle
	 */
	public void openActivity(Class<?> pClass, Bundle pBundle) {
		Intent intent = new Intent(this, pClass);
		if (pBundle != null) {
			intent.putExtras(pBundle);
		}
		startActivity(intent);
	}

	/**
	 * 打开activity
	 * @param pAction
	 */
	public void openActivity(String pAction) {
		openActivity(pAction, null);
	}

	/**
	 * 打开activity
	 * @param pAction
	 * @param pBundle
	 */
	protected void openActivity(String pAction, Bundle pBundle) {
		// An implicit intent: the action must resolve to an activity, otherwise startActivity
		// throws.
		Intent intent = new Intent(pAction);
		if (pBundle != null) {
			intent.putExtras(pBundle);
		}
		startActivity(intent);
	}

	/**
	 * Declared for subclasses; nothing in this class calls this no-argument overload or initView.
	 */
	protected abstract void findViewById();

	protected abstract void initView();

	/**
	 * Empty hook; the receiver calls it after a successful relogin so the screen can reload its
	 * data.
	 */
	protected void getData() {
	}
	@Override
	protected void onResume() {
		super.onResume();
		TordarexAppProxy.getInstance().setCurrentCls(cls);
		MobclickAgent.onResume(this);
		isPause = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		isPause = true;
	}

	@Override
	protected void onStop() {

		super.onStop();
	}

	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		// Pairs with the registration in onCreate; without it the receiver of a destroyed screen
		// would stay registered.
		unregisterReceiver(receiver);
	}

	/**
	 * 设置布局资源文件
	 * 
	 * @param name
	 *            布局名
	 */
	protected void setContentView(String name) {
		// Resolves the layout by resource name, so a subclass can pick its layout with a string.
		setContentView(IdUtils.getLayoutId(name, this));
	}

	/**
	 * 通过资源名称反射获取id,并设置于属性(当前类)
	 */
	protected void initViewByReflect() {
		initViewByReflect(null);
	}

	/**
	 * 通过资源名称反射获取id,并设置于属性
	 * 
	 * @param cls
	 *            属性所属的类
	 */
	protected void initViewByReflect(Class<?> cls) {
		// The parameter shadows the cls field; null means the runtime class of this activity.
		if (cls == null) {
			cls = this.getClass();
		}
		// Only fields declared directly on the class are seen, not inherited ones.
		Field[] fields = cls.getDeclaredFields();
		for (int i = 0; i < fields.length; i++) {
			String name = fields[i].getName();
			// Each field name is looked up as a view id; -1 means no such id, and the field is
			// skipped.
			int id = IdUtils.getId(name, this);
			if (id == -1) {
				continue;
			}
			// May be null when the id exists but is not in the current layout, and null is then
			// written into the field.
			View view = findViewById(id);
			try {
				fields[i].setAccessible(true);
				// Values are written into this activity. A field whose type is not a View, or that
				// belongs to a class this activity is not an instance of, raises
				// IllegalArgumentException, which is printed and skipped.
				fields[i].set(this, view);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 设置每一个按钮到一个监听器(属性必须是view对象)
	 * 
	 * @param listener
	 * @param cls
	 */
	protected void setButtonListener(Class<?> cls, OnClickListener listener) {
		Field[] fields = cls.getDeclaredFields();
		for (int i = 0; i < fields.length; i++) {
			Object obj;
			try {
				fields[i].setAccessible(true);
				// Reads each field's current value, so views must already be assigned, for example
				// by initViewByReflect; null values fail the instanceof test and are ignored.
				obj = fields[i].get(this);
				if (obj instanceof View) {
					((View) obj).setOnClickListener(listener);
				}
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 设置每一个按钮到一个监听器,该方法调用了
	 * {@link #setButtonListener(Class, android.view.View.OnClickListener)}
	 * 
	 * @param listener
	 */
	protected void setButtonListener(OnClickListener listener) {
		setButtonListener(this.getClass(), listener);
	}

	/**
	 * 为所有view设置监听器
	 * 
	 * @param cls
	 *            类
	 * @param listener
	 *            监听器
	 */
	protected void bindAllViewClickListener(Class<?> cls,
			OnClickListener listener) {
		Field[] fields = cls.getDeclaredFields();
		for (int i = 0; i < fields.length; i++) {
			Object obj;
			try {
				fields[i].setAccessible(true);
				obj = fields[i].get(this);
				// AdapterView is skipped because Android's AdapterView throws when
				// setOnClickListener is called on it; item clicks go through its own listener.
				if (obj instanceof View && !(obj instanceof AdapterView)) {
					((View) obj).setOnClickListener(listener);
				}
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 为所有view设置监听器,该方法调用了
	 * {@link #bindAllViewClickListener(Class, android.view.View.OnClickListener)}
	 * 
	 * @param listener
	 */
	protected void bindAllViewClickListener(OnClickListener listener) {
		bindAllViewClickListener(this.getClass(), listener);
	}

	/**
	 * 开启自定义界面loading动画
	 */
	public void runFrontAnim() {
		// Builds a full-screen overlay that a later removeFrontAnim takes away.
		final FrameLayout root = (FrameLayout) getWindow().getDecorView()
				.findViewById(android.R.id.content);
		FrameLayout aniParent = new FrameLayout(this);
		FrameLayout.LayoutParams lpp = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The overlay leaves the top 50dp uncovered; at density 2.0 this is a 100px margin and the
		// spinner below is 128px square.
		lpp.topMargin = (int) (50 * DeviceUtils.getDensity(BaseActivity.this));
		aniParent.setLayoutParams(lpp);
		View mAnimView = new View(this);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				(int) (64 * DeviceUtils.getDensity(BaseActivity.this)),
				(int) (64 * DeviceUtils.getDensity(BaseActivity.this)));
		lp.gravity = Gravity.CENTER;
		aniParent.addView(mAnimView, lp);
		// An opaque background, so the content beneath stays hidden while loading.
		aniParent.setBackgroundColor(Color.parseColor("#F2F2F4"));
		root.addView(aniParent);
		// removeFrontAnim finds the overlay through this tag.
		aniParent.setTag("anim");
		mAnimView.setBackgroundResource(IdUtils.getAnimId("tordarex_loading", this));
		// The cast needs the named animation resource to be an animation-list, and start() is
		// needed because an AnimationDrawable does not run by itself.
		AnimationDrawable spinner = (AnimationDrawable) mAnimView.getBackground();
		spinner.start();
	}

	/**
	 * 移除loading动画界面
	 */
	public void removeFrontAnim() {
		FrameLayout root = (FrameLayout) getWindow().getDecorView()
				.findViewById(android.R.id.content);
		// Only the first view tagged "anim" is removed, so two runFrontAnim calls need two
		// removals.
		View view = root.findViewWithTag("anim");
		root.removeView(view);
	}

	/**
	 * 上传积分到服务器
	 * 
	 * @param params
	 */
	public void updatePoints(Map<String, String> params) {
		String url = Config.createPoints();
		NetApi netApi = TordarexAppProxy.getInstance().getNetApi();
		netApi.request(this, url, null, params, new OnNetCallback<String>() {
			@Override
			public void onSuccess(String result) {
				Gson gson = new Gson();
				EmptyInfo info = gson.fromJson(result, EmptyInfo.class);
				// Only code 1 with a non-empty message counts as a change worth reporting;
				// otherwise the result, and any failure, passes silently.
				if(info.getCode()==1){
					if(!info.getMessage().equals("")){
						LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(BaseActivity.this);
						Intent intent = new Intent("com.norrorix.byteacher.SCORE_CHANGED");
						// Local broadcast so that other screens within the app can refresh the
						// score.
						localBroadcastManager.sendBroadcast(intent);
						
						Toast.makeText(BaseActivity.this, info.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}
			}
			@Override
			public void onFail(NetError error) {
			}
			
		});
	}

	/**
	 * 上传积分到服务器
	 * 
	 * @param action
	 * @param needFinish 是否需要结束;默认加积分
	 */
	public void updatePoints(final String action, boolean needFinish, LoadDialog dialog) {
		// Delegates the request, including the needFinish and dialog handling, to AddScoreRequest.
		AddScoreRequest.addScore(this, action,needFinish,dialog);
	}
	public void onSuccess(String requestCode) {
	}
	@Override
	public void onFail(NetError error) {
	}

	/**
	 * 根据资源id设置空数据
	 * 
	 * @param index
	 *            位置
	 * @param imgId
	 *            资源id
	 * @param tips
	 *            数据丢失提示
	 */
	public void emptyData(int index, int imgId, String tips) {
		// -1 is LayoutParams.MATCH_PARENT, so the empty view fills its parent in both directions.
		emptyData(index, imgId, tips, -1, -1);
	}

	/**
	 * 根据资源id设置空数据,index默认为1
	 * 
	 * @param imgId
	 *            资源id
	 * @param tips
	 *            数据丢失提示
	 */
	public void emptyData(int imgId, String tips) {
		// Index 1 puts the empty view after the first child of the root layout.
		emptyData(1, imgId, tips, -1, -1);
	}

	/**
	 * 根据资源名称设置空数据
	 * 
	 * @param index
	 *            位置
	 * @param imgId
	 *            资源名称
	 * @param tips
	 *            数据丢失提示
	 */
	public void emptyData(int index, String imgId, String tips) {
		int dId = IdUtils.getDrawableId(imgId, this);
		emptyData(index, dId, tips, -1, -1);
	}
	/**
	 * 根据资源名称设置空数据
	 * 
	 * @param index
	 *            位置
	 * @param imgId
	 *            资源名称
	 * @param tips
	 *            数据丢失提示
	 */
	public void emptyDataAutoFit(int index, String imgId, String tips) {
		int dId = IdUtils.getDrawableId(imgId, this);
		// -2 is LayoutParams.WRAP_CONTENT, so this variant sizes the view to the image and text.
		emptyData(index, dId, tips, -2, -2);
	}

	/**
	 * 根据资源id设置空数据
	 * 
	 * @param index
	 *            位置
	 * @param imgId
	 *            资源id
	 * @param tips
	 *            数据丢失提示
	 * @param width
	 *            宽
	 * @param height
	 *            高
	 */
	public void emptyData(int index, int imgId, String tips, int width,
			int height) {
		final FrameLayout root = (FrameLayout) getWindow().getDecorView()
				.findViewById(android.R.id.content);
		// The first child of android.R.id.content is the root of the layout set by setContentView;
		// the empty view is inserted into it.
		ViewGroup group = (ViewGroup) root.getChildAt(0);
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setBackgroundColor(Color.WHITE);
		linearLayout.setGravity(Gravity.CENTER);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(width, height);
		linearLayout.setLayoutParams(layout);
		ImageView imv = new ImageView(this);
		imv.setImageResource(imgId);
		TextView tip = new TextView(this);
		tip.setText(tips);
		tip.setTextColor(Color.parseColor("#2a2a2a"));
		// 20dp above and 100dp below the tip; at density 3.0 this is 60px and 300px.
		tip.setPadding(0, (int) (20 * DeviceUtils.getDensity(this)), 0,
				(int) (100 * DeviceUtils.getDensity(this)));
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		linearLayout.addView(imv);
		linearLayout.addView(tip, lp);
		// removeEmptyView removes a child only when it carries this tag.
		linearLayout.setTag("addView");
		// index must be between 0 and the group's child count, or addView throws.
		group.addView(linearLayout, index);
	}

	/**
	 * 移除无数据视图
	 * 
	 * @param index
	 *            位置
	 */
	public void removeEmptyView(int index) {
		final FrameLayout root = (FrameLayout) getWindow().getDecorView()
				.findViewById(android.R.id.content);
		ViewGroup group = (ViewGroup) root.getChildAt(0);
		View view = group.getChildAt(index);
		String tag = (String) view.getTag();
		// Checking the tag leaves a real layout child at that position in place.
		if (tag != null) {
			if (tag.equals("addView")) {
				group.removeViewAt(index);
			}
		}
	}

	/**
	 * 提示用户，网络挂掉
	 */
	public void loadNetFail() {
		this.loadNetFail(1);
	}

	/**
	 * 提示用户，网络挂掉,有位置设定
	 * 
	 * @param index
	 *            位置
	 */
	public void loadNetFail(int index) {
		View view = LayoutInflater.from(this).inflate(R.layout.tordarex_net_null,
				null);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		ViewGroup group = (ViewGroup) ((FrameLayout) getWindow()
				.getDecorView().findViewById(android.R.id.content))
				.getChildAt(0);
		// Kept to detect an earlier failure view at the same position, so one is not added twice.
		View indexView = group.getChildAt(index);
		view.setLayoutParams(lp);
		// A RelativeLayout gets special handling: the failure view is appended last and placed
		// below the child just before index.
		if (group instanceof RelativeLayout) {
			indexView = group.getChildAt(group.getChildCount() - 1);
			android.widget.RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			// For example, with index 1 and three children, the view is laid out below child 0,
			// added at position 3, and the duplicate check looks at child 2.
			l.addRule(RelativeLayout.BELOW,
					group.getChildAt(index - 1).getId());
			view.setLayoutParams(l);
			index = group.getChildCount();
		}
		if (indexView != null && indexView.getTag() != null
				&& indexView.getTag().toString().equals("faileView")) {
			System.out.println("view has add return");
		} else {
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					netFailReflush();
				}
			});
			view.setTag("faileView");
			// Clicking the failure view calls netFailReflush, which subclasses override to retry
			// loading.
			group.addView(view, index);
		}
	}

	/**
	 * 移除加载失败界面
	 * 
	 * @param index
	 */
	public void removeFaileView(int index) {
		ViewGroup group = (ViewGroup) ((FrameLayout) getWindow()
				.getDecorView().findViewById(android.R.id.content))
				.getChildAt(0);
		View view = group.getChildAt(index);
		if (view != null) {
			String tag = (String) view.getTag();
			if (tag != null) {
				if (tag.equals("faileView")) {
					// In the RelativeLayout case loadNetFail appends at the end, so the index to
					// pass is the child count at the time the view was added.
					group.removeViewAt(index);
				}
			}
		}
	}

	/**
	 * 请求失败，点击重载事件
	 */
	public void netFailReflush() {
		
	}

	@Override
	public void finish() {
		super.finish();
		// An activity opened from a push has no screen behind it, so finishing also opens
		// MainActivity.
		if (fromPush) {
			openActivity(MainActivity.class);
		}
	}
	
	@Override
	public void onBackPressed() {
		if (fromPush) {
			openActivity(MainActivity.class);
			// Cleared before finish() so that the main screen is not opened a second time.
			fromPush = false;
		}
		finish();
	}
	/**
	 * 账号在别处登录时提示重新登录，其他情况关闭非主页且非当前的页面
	 */
	class LogStateReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(final Context context, Intent intent) {
			// Every live screen receives the broadcast because each instance registers its own
			// receiver.
			LogUtil.e("onReceive执行了。。。"+isPause, "");
			String actionLog = getPackageName()+".logstate";
			// Only an unpaused screen shows the dialog. A logstate broadcast that reaches a paused
			// screen falls through to the else branch and may close it.
			if(intent.getAction().equals(actionLog) && !isPause){
				MessageDialog.showDialog(BaseActivity.this, new DialogBtnClick() {
					
					@Override
					public void clickSure() {
						String  phone = SharedPreUtils.getStringValue(context, "userName");
						String  pwd = SharedPreUtils.getStringValue(context, "password");
						// The stored user name and password are Base64-encoded, and the password
						// is sent as an MD5 hash.
						String phone1  = new String(Base64.decode(phone, Base64.DEFAULT));
						String mpwd = new String (Base64.decode(pwd, Base64.DEFAULT));
						// Clears the cached user before logging in again, so nothing uses the old
						// session meanwhile.
						TordarexAppProxy.getInstance().setUser(null);
						final LoadDialog dialog = LoadDialog.show(BaseActivity.this, "登录中.....", false, null);
						LoginRequest.login(BaseActivity.this, phone1, JPushMD5.getMD5(mpwd), new OnNetCallback<String>() {

							@SuppressLint("DefaultLocale")
							public void onSuccess(String result) {
								BaseModel<User> model = null;
								Gson gson = new Gson();
								model = gson.fromJson(result, new TypeToken<BaseModel<User>>() {
								}.getType());
								if (model.isSuccess()) {
									// The raw response JSON is stored under "user".
									SharedPreUtils.setStringValue(context, "user", result);
									User user = model.getData();
									if (user != null) {
										final TordarexAppProxy app = TordarexAppProxy.getInstance();
										// The user is only installed and marked logged in when
										// both id and token are present.
										if (user.getUserId() != null && user.getToken() != null) {
											app.setUser(user);
											app.setLogin(true);
										}
										LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(BaseActivity.this);
										Intent intent = new Intent("com.norrorix.byteacher.LOGIN");
										localBroadcastManager.sendBroadcast(intent);
										// The IM user id is the user id with dashes removed and
										// lowercased; for example "AB-12" becomes "ab12".
										String userId = app.getUser().getUserId().replace("-", "").toLowerCase();
										EMClient.getInstance().login(userId, JPushMD5.getMD5("YOUR_IM_PASSWORD"), new EMCallBack() {
											public void onSuccess() {
												// The IM callbacks may arrive off the main thread,
												// so the toast and dialog work is posted to the UI
												// thread.
												runOnUiThread(new Runnable() {
													public void run() {
														
														EMClient.getInstance().groupManager().loadAllGroups();
														EMClient.getInstance().chatManager().loadAllConversations();
														Toast.makeText(context, "登录成功", Toast.LENGTH_SHORT).show();
														dialog.dismiss();
													}
												});
											}

											public void onProgress(int progress, String status) {
											};

											@Override
											public void onError(final int code, String error) {
												runOnUiThread(new Runnable() {
													public void run() {
										
														Toast.makeText(context, "登录失败", Toast.LENGTH_SHORT).show();
														LogUtil.e("登录失败", code+"");
														dialog.dismiss();
													}
												});

											}
										});
									}
									// Lets the current screen reload its data under the new
									// session.
									getData();
								}else{
									// A response that is not successful sends the user to the
									// login screen.
									openActivity(LoginActivity.class);
								}
								dialog.dismiss();
							}

							
							
							@Override
							public void onFail(NetError error) {
								openActivity(LoginActivity.class);
								dialog.dismiss();
							}
						});
					}
					
					@Override
					public void clickCancel() {
						// the saved password and user go too, as the settings' logout does; getUser() would reload the user
						SharedPreUtils.setStringValue(context, "password", "");
						SharedPreUtils.remove(context, "user");
						TordarexAppProxy.getInstance().setUser(null);
						TordarexAppProxy.getInstance().unBindPush();
						LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
						// Local broadcast so that other screens within the app can react to the
						// logout.
						Intent i = new Intent("com.norrorix.byteacher.LOGOUT");
						localBroadcastManager.sendBroadcast(i);
						openActivity(LoginActivity.class);
					}
				}, "您的账号已在别处登录", 2, "重新登录", "退出");
					
			}else{
				// Any other broadcast, or a logstate broadcast while paused, closes this screen
				// unless it is MainActivity or the class last marked current.
				if(!cls.equals(MainActivity.class)){
					if(!cls.equals(TordarexAppProxy.getInstance().getCurrentCls())){
						finish();
					}
				}
			}
		}
	}
}
