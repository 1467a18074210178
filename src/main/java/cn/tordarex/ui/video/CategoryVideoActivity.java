/*
 * Shows the videos of one category in a paged, pull-to-refresh list, and for a manager also lets
 * the user rename the category and publish, edit or delete videos. Intent extras read in initVars
 * choose the mode and whether the user's own list or another user's list is fetched. loadData then
 * appends pages of 20 to videoList, which the adapter, the count label and the delete paths all
 * share. Rows report edit or delete through mHandler, which stores the row position in index
 * before the delete popup leads to deleteVideo. Each successful load, rename or delete sends a
 * local VIDEO_CHANGED broadcast tagged as coming from here, and the receiver reloads only for
 * broadcasts without that tag.
 */
package cn.tordarex.ui.video;

import adapter.VideoInfo;
import adapter.VideoTag;
import adapter.VideosAdapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import base.BYEduBar;
import base.TordarexAppProxy;
import base.BaseActivity;
import base.Config;
import base.NetApi;

import com.tordarex.baiyilib.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import log.LogUtil;

import model.BaseModel;
import model.RequestMessage;

import net.NetError;
import net.netapi.BaseNetApi;

import utils.ScreenUtil;
import utils.ToastUtil;

import widgets.AbPullToRefreshView;
import widgets.SideslipListView;
import widgets.dialog.LoadDialog;

/**
 * Acts as its own listener for pull-down refresh, pull-up paging and every click in the title bar
 * and the three popups, so onClick tells them apart by view id.
 */
public class CategoryVideoActivity extends BaseActivity implements AbPullToRefreshView.OnHeaderRefreshListener,
		AbPullToRefreshView.OnFooterLoadListener, View.OnClickListener {

	private Context mContext;
	private SideslipListView lv_video_list;
	private VideosAdapter adapter;

	/** 列表数据 */
	private List<VideoInfo> videoList;
	/**
	 * Category id sent with every list request and used as categoryId when renaming; typeName only
	 * seeds the title bar.
	 */
	private String typeId;
	private String typeName;
	private LinearLayout ll_root;
	/**
	 * The menu and edit popups are built once and reused, while the delete popup field is nulled
	 * on each dismiss so it is rebuilt every time.
	 */
	private PopupWindow mMenuPopupWindow;
	private PopupWindow mDeletePopupWindow;
	private PopupWindow mEditPopupWindow;
	/** 管理权限 */
	private boolean isManager;
	/** userId非空时请求他人的视频，为空时请求自己的视频 */
	private String userId;

	/** 发布视频入口 */
	private LinearLayout ll_publish_video;
	private BYEduBar bar;
	/** 管理视频的下标 */
	private int index;
	/**
	 * 1-based page index; reset to 1 on refresh and after a broadcast or a single delete, and
	 * incremented on footer load.
	 */
	private int pageNo = 1;
	private LocalBroadcastManager localBroadcastManager;
	private VideoChangedReceiver videoChangedReceiver;
	/**
	 * True only until the first pull, broadcast or delete; while true, loadData shows and removes
	 * the full-screen loading animation instead of relying on the pull view alone.
	 */
	private boolean firstReq;// 第一次请求数据
	private AbPullToRefreshView mAbPullToRefreshView;
	private TextView tv_video_number;
	/**
	 * Chooses between deleting the single video at index (true, set from the row handler) and
	 * clearing the whole category (false, set from the menu).
	 */
	private boolean isSingle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initVars must run before findViewById and initView because both read isManager, and
		// initView must create videoList before getData can fill it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tordarex_activity_categoryvideo);
		initVars();
		findViewById();
		initView();
		getData();
		videoChangedReceiver();
	}

	@Override
	protected void getData() {
		loadData();
		super.getData();
	}

	private void initVars() {
		mContext = CategoryVideoActivity.this;
		firstReq = true;
		Intent intent = getIntent();
		if (intent != null) {
			typeId = intent.getStringExtra("typeId");
			typeName = intent.getStringExtra("typeName");
			userId = intent.getStringExtra("userId");
			isManager = intent.getBooleanExtra("isManager", false);
		}
		// Managers get a bar built with 3 and a "管理" setting button; the listener for that button
		// is only attached after a successful load in loadData.
		if (isManager) {
			bar = new BYEduBar(3, mContext);
			bar.setBackgroundColor(mContext.getResources().getColor(R.color.white));
			bar.setTitleColor(mContext.getResources().getColor(R.color.black));
			bar.setTitle(typeName);
			bar.setBackButtonRes(R.drawable.tordarex_back);
			bar.setSetting("管理");
		} else {
			bar = new BYEduBar(2, mContext);
			bar.setBackgroundColor(mContext.getResources().getColor(R.color.white));
			bar.setTitleColor(mContext.getResources().getColor(R.color.black));
			bar.setTitle(typeName);
			bar.setBackButtonRes(R.drawable.tordarex_back);
		}

	}

	@Override
	protected void findViewById() {
		ll_root = (LinearLayout) findViewById(R.id.ll_root);
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		tv_video_number = (TextView) findViewById(R.id.tv_video_number);
		lv_video_list = (SideslipListView) findViewById(R.id.lv_video_list);
		ll_publish_video = (LinearLayout) findViewById(R.id.ll_publish_video);
		// The publish entry is shown and clickable only for managers.
		if (isManager) {
			ll_publish_video.setVisibility(View.VISIBLE);
			ll_publish_video.setOnClickListener(this);
		} else {
			ll_publish_video.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initView() {
		videoList = new ArrayList<VideoInfo>();
		// Starts at 0; the label is rewritten after every load or delete from videoList.size().
		tv_video_number.setText("共有" + videoList.size() + "个视频");
		adapter = new VideosAdapter(mContext, videoList, mHandler);
		lv_video_list.setAdapter(adapter);
		// Managers can swipe rows to reveal edit and delete but cannot open a video by tapping,
		// while other users can only tap.
		lv_video_list.setIsSideslip(isManager);
		lv_video_list.setIsAllowItemClick(!isManager);
		lv_video_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tap while a row's delete buttons are showing just closes them; otherwise it
				// opens VideoNew with that row's id and url.
				if (lv_video_list.isAllowItemClick()) {
					if (lv_video_list.isDeleteShow()) {
						lv_video_list.turnNormal();
					} else {
						Intent intent = new Intent(mContext, VideoNew.class);
						intent.putExtra("videoId", videoList.get(position).getVideoId());
						intent.putExtra("url", videoList.get(position).getUrl());
						startActivity(intent);
					}
				}
			}
		});
	}

	/**
	 * Requests one page for typeId and merges it into videoList. Page 1 replaces the list and
	 * later pages append, so with 45 videos pages 1 to 3 leave 20, 40 and 45 items.
	 */
	private void loadData() {
		if (firstReq) {
			runFrontAnim();
		}
		String url;
		// An empty or null userId selects the own-videos endpoint; otherwise the other-user
		// endpoint is used and userId is added to the params.
		if (TextUtils.isEmpty(userId)) {// 为空查询的是自己的视频
			url = Config.getMyVideoListByType();
		} else {// 非空查询别人的视频
			url = Config.getVideoListByType();
		}
		Map<String, String> mapHeaders = new HashMap<String, String>();
		Map<String, String> params = new HashMap<String, String>();
		params.put("pageNo", pageNo + "");
		params.put("pageSize", "20");
		params.put("typeId", typeId);
		if (!TextUtils.isEmpty(userId)) {
			params.put("userId", userId);
		}
		NetApi netApi = TordarexAppProxy.getInstance().getNetApi();
		netApi.request(mContext, url, params, new BaseNetApi.OnNetCallback<String>() {
			@Override
			public void onSuccess(String result) {
				LogUtil.e("result=" + result, "");
				// Clears any failure view and ends both header and footer animations, since either
				// pull direction may have started this request.
				removeFaileView(1);
				bar.setSetingClickLinstener(CategoryVideoActivity.this);
				if (firstReq) {
					removeFrontAnim();
				}
				mAbPullToRefreshView.onHeaderRefreshFinish();
				mAbPullToRefreshView.onFooterLoadFinish();
				BaseModel<VideoTag> model = new Gson().fromJson(result,
						new TypeToken<BaseModel<VideoTag>>() {
						}.getType());
				if (model.getCode() == 1) {
					VideoTag videoTag = model.getData();
					// An empty first page closes the screen, so a category with no videos is never
					// left open; an empty later page just adds nothing.
					if (pageNo == 1 && (model.getData().getItems() == null || model.getData().getItems().size() == 0)) {// 子分类下没有视频时，关闭当前页面
						finish();
					} else {
						if (videoTag != null) {
							if (pageNo == 1) {
								videoList.clear();
							}
							// Total count from the server; onFooterLoad compares it with
							// videoList.size() to decide whether more pages exist.
							totalNum = videoTag.getTotal();
							videoList.addAll(model.getData().getItems());
							tv_video_number.setText("共有" + videoList.size() + "个视频");
							adapter.notifyDataSetChanged();
						}
					}
					// The isCategoryVideoActivity flag lets this screen's own receiver skip this
					// broadcast, so a load does not trigger another load.
					LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
					Intent intent = new Intent("com.norrorix.byteacher.VIDEO_CHANGED");
					intent.putExtra("isCategoryVideoActivity", true);
					localBroadcastManager.sendBroadcast(intent);
				} else {
					Toast.makeText(mContext, model.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFail(NetError error) {
				LogUtil.e("error=" + error.toString(), "");
				ToastUtil.show(mContext, "数据加载失败，请稍后重试");
				if (firstReq) {
					removeFrontAnim();
				}
				mAbPullToRefreshView.onHeaderRefreshFinish();
				mAbPullToRefreshView.onFooterLoadFinish();
				loadNetFail();
			}
		});
	}

	@Override
	public void netFailReflush() {
		super.netFailReflush();
		loadData();
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		pageNo = 1;
		firstReq = false;
		getData();
	}

	/**
	 * Zero until the first successful load; a footer pull before then sees size 0 >= 0 and stops
	 * without a request.
	 */
	private int totalNum;

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// With totalNum 45 and 40 loaded, page 3 is requested; with 45 loaded the footer is
		// finished and its state set to 3 instead.
		if (videoList.size() >= totalNum) {
			mAbPullToRefreshView.onFooterLoadFinish();
			mAbPullToRefreshView.getFooterView().setState(3);
			return;
		}
		firstReq = false;
		pageNo++;
		getData();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_setting_text) {
			showMenuPop();
		} else if (v.getId() == R.id.ll_publish_video) {
			Intent intent = new Intent(mContext, ActivitySendVideo.class);
			startActivity(intent);
		} else if (v.getId() == R.id.tv_pop_cancel) {
			// Both cancel and confirm null the field as well as dismissing it; confirm only
			// deletes when the popup still exists.
			if (mDeletePopupWindow != null) {
				mDeletePopupWindow.dismiss();
				mDeletePopupWindow = null;
			}
		} else if (v.getId() == R.id.tv_pop_sure) {// 确认删除
			if (mDeletePopupWindow != null) {
				mDeletePopupWindow.dismiss();
				mDeletePopupWindow = null;
				deleteVideo();
			}
		} else if (v.getId() == R.id.tv_edit_category) {// 重命名
			// Rename and delete-all first close the menu popup, then open their own popup;
			// delete-all sets isSingle false before showDeletePop so the title text matches.
			if (mMenuPopupWindow != null) {
				mMenuPopupWindow.dismiss();
				showEditPop();
			}
		} else if (v.getId() == R.id.tv_delete_category) {// 删除视频
			if (mMenuPopupWindow != null) {
				mMenuPopupWindow.dismiss();
				isSingle = false;
				showDeletePop();
			}
		} else if (v.getId() == R.id.tv_edit_concel) {// 取消
			if (mEditPopupWindow != null) {
				mEditPopupWindow.dismiss();
			}
		} else if (v.getId() == R.id.tv_edit_ok) {// 确定
			if (mEditPopupWindow != null) {
				// Blank or whitespace-only names are refused with a toast and leave the edit popup
				// open.
				if (TextUtils.isEmpty(et_content.getText().toString().trim())) {
					Toast.makeText(mContext, "子分类名称不能为空", Toast.LENGTH_SHORT).show();
				} else {
					mEditPopupWindow.dismiss();
					changeCategory();
				}
			}
		}
	}

	/** 修改分类名称 id为子分类的id */
	private void changeCategory() {
		// Sends the trimmed text of et_content as the new name of typeId, with an empty parentId,
		// under a modal LoadDialog that either callback dismisses.
		final LoadDialog loadDialog = LoadDialog.show(mContext, "", false, null);
		String url = Config.updateChildrenCategory();
		Map<String, String> mapHeaders = new HashMap<String, String>();
		Map<String, String> params = new HashMap<String, String>();
		params.put("categoryId", typeId);
		params.put("parentId", "");
		params.put("categoryName", et_content.getText().toString().trim());
		NetApi netApi = TordarexAppProxy.getInstance().getNetApi();
		netApi.request(mContext, url, params, new BaseNetApi.OnNetCallback<String>() {
			@Override
			public void onSuccess(String result) {
				LogUtil.e("result=" + result, "");
				loadDialog.dismiss();
				RequestMessage msg = new Gson().fromJson(result, RequestMessage.class);
				if (msg.getCode() == 1) {
					// The title is read from et_content again here, so it shows what the field
					// holds when the reply arrives.
					bar.setTitle(et_content.getText().toString().trim());
					Toast.makeText(mContext, "子分类名称修改成功", Toast.LENGTH_SHORT).show();

					LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
					Intent intent = new Intent("com.norrorix.byteacher.VIDEO_CHANGED");
					intent.putExtra("isCategoryVideoActivity", true);
					localBroadcastManager.sendBroadcast(intent);
				} else {
					Toast.makeText(mContext, msg.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFail(NetError error) {
				LogUtil.e("error=" + error.toString(), "");
				ToastUtil.show(mContext, "数据加载失败，请稍后重试");
				loadDialog.dismiss();
			}
		});
	}

	/** 单个删除时typeId为空，否则删除当前分类下的所有视频 */
	private void deleteVideo() {
		// Sends the video id at index in both modes; the typeId value decides between one video
		// and the whole category.
		final LoadDialog loadDialog = LoadDialog.show(mContext, "", false, null);
		String url = Config.delMyVideoById();
		Map<String, String> mapHeaders = new HashMap<String, String>();
		Map<String, String> params = new HashMap<String, String>();
		params.put("videoIds", videoList.get(index).getVideoId());
		if (isSingle) {
			params.put("typeId", "");
		} else {
			params.put("typeId", typeId);
		}
		NetApi netApi = TordarexAppProxy.getInstance().getNetApi();
		netApi.request(mContext, url, params, new BaseNetApi.OnNetCallback<String>() {
			@Override
			public void onSuccess(String result) {
				LogUtil.e("result=" + result, "");
				loadDialog.dismiss();
				RequestMessage msg = new Gson().fromJson(result, RequestMessage.class);
				if (msg.getCode() == 1) {
					// On success the local list is updated to match without waiting for a reload:
					// one row removed for a single delete, all rows cleared otherwise.
					if (isSingle) {// 单个删除
						videoList.remove(index);
					} else {// 清空删除
						videoList.clear();
					}
					tv_video_number.setText("共有" + videoList.size() + "个视频");
					adapter.notifyDataSetChanged();
					Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
					LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
					Intent intent = new Intent("com.norrorix.byteacher.VIDEO_CHANGED");
					intent.putExtra("isCategoryVideoActivity", true);
					localBroadcastManager.sendBroadcast(intent);
					// An empty list closes the screen, so clearing a category always ends here; a
					// single delete that leaves rows reloads page 1 to refill from the server.
					if (videoList.size() == 0) {
						finish();
					} else if (isSingle) {
						pageNo = 1;
						firstReq = false;
						getData();
					}
				} else {
					Toast.makeText(mContext, msg.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFail(NetError error) {
				LogUtil.e("error=" + error.toString(), "");
				ToastUtil.show(mContext, "数据加载失败，请稍后重试");
				loadDialog.dismiss();
			}
		});
	}

	/** 重命名分类 */
	private EditText et_content;

	/**
	 * Builds the rename popup once and keeps it, so et_content keeps its last text between
	 * openings and is the field the click handler and changeCategory read.
	 */
	private void showEditPop() {
		if (mEditPopupWindow == null) {
			mEditPopupWindow = new PopupWindow(mContext);
			View popView = View.inflate(mContext, R.layout.tordarex_pop_edit_category_video, null);
			TextView tv_edit_concel = (TextView) popView.findViewById(R.id.tv_edit_concel);
			tv_edit_concel.setOnClickListener(this);
			TextView tv_title = (TextView) popView.findViewById(R.id.tv_edit_title);
			tv_title.setText("修改子分类名称");
			TextView tv_edit_ok = (TextView) popView.findViewById(R.id.tv_edit_ok);
			tv_edit_ok.setOnClickListener(this);
			et_content = (EditText) popView.findViewById(R.id.et_content);
			et_content.setFocusable(true);
			et_content.requestFocus();
			mEditPopupWindow.setContentView(popView);
			mEditPopupWindow.setBackgroundDrawable(new ColorDrawable());
			mEditPopupWindow.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
			mEditPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			mEditPopupWindow.setAnimationStyle(R.style.AnimBottom);
			mEditPopupWindow.setFocusable(true);
			mEditPopupWindow.setOutsideTouchable(true);
		}
		// Posted before the popup is shown but runs 100 ms later, after showAtLocation has made
		// the field focusable in a visible window.
		onFocusChange();
		mEditPopupWindow.showAtLocation(ll_root, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		// Dims the activity to half opacity while the popup is open; the dismiss listener restores
		// full opacity.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.5f;
		getWindow().setAttributes(lp);
		mEditPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
	}

	private void onFocusChange() {
		new android.os.Handler().postDelayed(new Runnable() {
			public void run() {
				InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				// Toggles the soft keyboard open when the field has focus, otherwise hides it
				// using the field's window token.
				if (et_content.isFocused()) {
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				} else {
					imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
				}
			}
		}, 100);
	}

	/** 显示菜单弹出的popum */
	private void showMenuPop() {
		// The menu is built once, 109 dp wide, and reused for every press of the bar's setting
		// button.
		if (mMenuPopupWindow == null) {
			mMenuPopupWindow = new PopupWindow(mContext);
			View popView = View.inflate(mContext, R.layout.tordarex_pop_menu_category_video, null);
			TextView tv_edit_category = (TextView) popView.findViewById(R.id.tv_edit_category);
			tv_edit_category.setOnClickListener(this);
			TextView tv_delete_category = (TextView) popView.findViewById(R.id.tv_delete_category);
			tv_delete_category.setOnClickListener(this);
			mMenuPopupWindow.setContentView(popView);
			mMenuPopupWindow.setBackgroundDrawable(new ColorDrawable());
			mMenuPopupWindow.setWidth(ScreenUtil.dip2px(CategoryVideoActivity.this, 109));
			mMenuPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			mMenuPopupWindow.setFocusable(true);
			mMenuPopupWindow.setOutsideTouchable(true);
		}
		// Placed 15 dp from the right and 65 dp from the top of ll_root.
		mMenuPopupWindow.showAtLocation(ll_root, Gravity.TOP | Gravity.RIGHT,
				ScreenUtil.dip2px(CategoryVideoActivity.this, 15), ScreenUtil.dip2px(CategoryVideoActivity.this, 65));
	}

	/** 删除分类和单个视频的popwindow */
	private void showDeletePop() {
		// A new popup is built on each call because the dismiss listener nulls the field, which is
		// what lets the title follow the current isSingle.
		if (mDeletePopupWindow == null) {
			mDeletePopupWindow = new PopupWindow(mContext);
			View popView = View.inflate(mContext, R.layout.tordarex_pop_delete_category_video, null);

			TextView tv_single_title = (TextView) popView.findViewById(R.id.tv_single_title);
			if (isSingle) {
				tv_single_title.setText("确定要删除该视频吗？");
			} else {
				tv_single_title.setText("确定要删除该分类下的所有\n视频吗？");
			}

			TextView tv_pop_cancel = (TextView) popView.findViewById(R.id.tv_pop_cancel);
			tv_pop_cancel.setOnClickListener(this);
			TextView tv_pop_sure = (TextView) popView.findViewById(R.id.tv_pop_sure);
			tv_pop_sure.setOnClickListener(this);

			mDeletePopupWindow.setContentView(popView);
			mDeletePopupWindow.setBackgroundDrawable(new ColorDrawable());
			mDeletePopupWindow.setWidth(ScreenUtil.dip2px(CategoryVideoActivity.this, 257));
			mDeletePopupWindow.setHeight(ScreenUtil.dip2px(CategoryVideoActivity.this, 180));
			mDeletePopupWindow.setFocusable(true);
			mDeletePopupWindow.setOutsideTouchable(true);
		}
		// Centred on the root and dims the window like the edit popup.
		mDeletePopupWindow.showAtLocation(ll_root, Gravity.CENTER, 0, 0);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.5f;
		getWindow().setAttributes(lp);
		mDeletePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				mDeletePopupWindow = null;
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
	}

	/** 注册视频变更广播 */
	private void videoChangedReceiver() {
		// Listens only on the local broadcast manager, so only broadcasts sent in this app process
		// reach it.
		IntentFilter intentFilter = new IntentFilter("com.norrorix.byteacher.VIDEO_CHANGED");
		videoChangedReceiver = new VideoChangedReceiver();
		localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
		localBroadcastManager.registerReceiver(videoChangedReceiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		// videoChangedReceiver is set together with localBroadcastManager during onCreate, so the
		// null check also guards the manager.
		super.onDestroy();
		if (videoChangedReceiver != null) {
			localBroadcastManager.unregisterReceiver(videoChangedReceiver);
		}
	}

	class VideoChangedReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Every broadcast, including this screen's own, turns off the full-screen loading
			// animation for later loads.
			firstReq = false;
			// Only broadcasts from other screens reload page 1, replacing the list with fresh
			// data.
			if (intent != null && !intent.getBooleanExtra("isCategoryVideoActivity", false)) {
				pageNo = 1;
				getData();
			}
		}
	}

	/** 列表项编辑或删除时的回调 */
	private Handler mHandler = new Handler() {
		// msg.obj carries the row position and is stored in index before the switch, so the delete
		// popup and deleteVideo act on that row; what 0 opens the edit screen and what 1 asks to
		// delete, and each closes the swiped row.
		public void handleMessage(Message msg) {
			index = (Integer) msg.obj;
			switch (msg.what) {
			/** 编辑 */
			case 0:
				Intent intent = new Intent(mContext, VideoReleaseActivity.class);
				intent.putExtra("isEdit", true);
				intent.putExtra("videoId", videoList.get(index).getVideoId());
				startActivity(intent);
				lv_video_list.turnNormal();
				break;
			/** 删除 */
			case 1:
				isSingle = true;
				showDeletePop();
				lv_video_list.turnNormal();
				break;
			}
			super.handleMessage(msg);
		};
	};
}
