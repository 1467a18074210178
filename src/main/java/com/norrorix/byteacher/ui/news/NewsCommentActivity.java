/*
 * Shows a paged list of comments on one news item and lets a logged-in user post a new comment.
 * onCreate reads the news id and starting count from the intent, binds views, loads page 1, and
 * then attaches click listeners. getData requests one page of 20 for the shared pageNo and appends
 * the items to commentList, which the adapter displays. Pull-down resets to page 1 and clears the
 * list, and pull-up moves to the next page until the list holds totalNum items. Posting goes
 * through CommentPopupWindow, which on success calls onHeaderRefresh to reload from page 1.
 */
package com.norrorix.byteacher.ui.news;

import adapter.EvaluateAdapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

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
import model.CommentInfo;
import model.CommentListInfo;
import model.EmptyInfo;

import net.NetError;
import net.netapi.BaseNetApi;

import request.AddScoreRequest;

import utils.IdUtils;
import utils.ToastUtil;

import widgets.AbPullToRefreshView;
import widgets.dialog.LoadDialog;

/**
 * Registers itself as both listeners of the pull view, so header and footer gestures reach
 * onHeaderRefresh and onFooterLoad.
 */
public class NewsCommentActivity extends BaseActivity implements
		AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {
	private TextView mCommentNum; // 评论数目
	private ListView mListView; // 列表
	private List<CommentInfo> commentList; // 评论列表
	private EvaluateAdapter adapter; // 评论适配器
	private ImageView mBack; // 返回
	private Context context;
	private EditText mContent; // 评论内容
	private CommentPopupWindow mCommentPop; // 发布评论框
	private AbPullToRefreshView mAbPullToRefreshView; // 评论列表刷新
	private String newsId; // 资讯Id
	/**
	 * Comment count passed by the caller; it is shown until a successful reply replaces it with
	 * the server total.
	 */
	private String num;
	private String isComment;
	/**
	 * getData plays the front loading animation only while this is true; both pull gestures clear
	 * it, so later loads rely on the pull view's own indicator.
	 */
	private boolean isFirst;
	/**
	 * One-based page that getData requests next; onFooterLoad increments it and onHeaderRefresh
	 * resets it to 1.
	 */
	private int pageNo = 1; // 页码
	/**
	 * Server total from the last successful reply; while it is still 0, a pull-up shows the
	 * no-more-data toast instead of loading.
	 */
	private int totalNum = 0; // 总记录数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// The layout and views are looked up by resource name through IdUtils.
		setContentView(IdUtils.getLayoutId("tordarex_news_comment_activity", this));
		newsId = getIntent().getStringExtra("newsId");
		num = getIntent().getStringExtra("num");
		isComment = getIntent().getStringExtra("isComment");
		// findViewById must run before getData, because the callback writes to mCommentNum, the
		// pull view and the adapter created there.
		findViewById();
		getData();
		setListener();
	}

	@Override
	protected void findViewById() {
		mCommentNum = (TextView) findViewById(IdUtils.getId("tv_comment_num",
				this));
		mListView = (ListView) findViewById(IdUtils.getId("lv_news_comment",
				this));
		mBack = (ImageView) findViewById(IdUtils.getId("iv_back", this));
		mContent = (EditText) findViewById(IdUtils.getId("et_comment", this));
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(IdUtils.getId(
				"news_comment_pullview", this));
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		mContent.setVisibility(View.VISIBLE);
		mCommentNum.setText(num);

		commentList = new ArrayList<CommentInfo>();
		// The adapter holds this same list instance, so later addAll and clear calls only need
		// notifyDataSetChanged.
		adapter = new EvaluateAdapter(this, commentList);
		mListView.setAdapter(adapter);
		isFirst=true;
	}

	@Override
	public void getData() {
		String url = Config.getCommentList();
		Map<String, String> params = new HashMap<String, String>();
		params.put("commentType", "news");
		params.put("id", newsId);
		params.put("pageNo", pageNo + "");
		params.put("pageSize", "20");		
		if(isFirst){			
			runFrontAnim();
		}
		// The same request serves the first load, refresh and next page, so both callbacks end the
		// header and footer indicators.
		NetApi.getInstance().request(getApplicationContext(), url, params,
				new BaseNetApi.OnNetCallback<String>() {
					@Override
					public void onSuccess(String result) {
						removeFrontAnim();
						LogUtil.e("result=" + result, "");
						mAbPullToRefreshView.onFooterLoadFinish();
						mAbPullToRefreshView.onHeaderRefreshFinish();
						BaseModel<CommentListInfo> model = new Gson()
								.fromJson(
										result,
										new TypeToken<BaseModel<CommentListInfo>>() {
										}.getType());
						// Code 1 counts as success; items are appended, so page 2 places comments
						// 21 to 40 after the first 20.
						if (model.getCode() == 1) {
							CommentListInfo commentListInfo = model.getData();
							if (commentListInfo != null) {
								mCommentNum.setText(commentListInfo.getTotal()
										+ "");
								totalNum = commentListInfo.getTotal();
								commentList.addAll(commentListInfo.getItems());
							}
							adapter.notifyDataSetChanged();
						} else {
							ToastUtil.show(context, model.getMsg());
						}
					}

					@Override
					public void onFail(NetError error) {
						removeFrontAnim();
						mAbPullToRefreshView.onFooterLoadFinish();
						mAbPullToRefreshView.onHeaderRefreshFinish();
						// Steps the page back after a failure: if a pull-up moved pageNo from 2 to
						// 3 and the request failed, the next pull-up asks for page 3 again. Page 1
						// is never decremented.
						if (pageNo > 1) {
							pageNo--;
						}
						LogUtil.e("error=" + error.toString(), "");
					}
				});
	}

	private void setListener() {
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a logged-in user, the popup is not shown and the login screen is opened
				// instead.
				if (TordarexAppProxy.getInstance().getUser() == null) {
					ToastUtil.show(context, "请登录后评论");
					TordarexAppProxy.getInstance().gotoLogin(
							NewsCommentActivity.this);
				} else {
					// The popup is created once and reused, so text left in it stays for the next
					// opening.
					if (mCommentPop == null) {
						mCommentPop = new CommentPopupWindow(newsId);
					}
					mCommentPop.showAtLocation(
							(View) findViewById(IdUtils.getId("rl_main",
									NewsCommentActivity.this)), Gravity.CENTER,
							0, 0);
					// Toggles the soft keyboard so the user can type in the popup.
					InputMethodManager imm = (InputMethodManager) getApplicationContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(0,
							InputMethodManager.HIDE_NOT_ALWAYS);
				}

			}
		});

	}

	@Override
	protected void initView() {

	}

	/**
	 * Bottom popup with its own text field, cancel and send buttons; it reads the outer activity's
	 * context and pull view.
	 */
	private class CommentPopupWindow extends PopupWindow {
		private View mMenuView;
		private TextView mCancel, mRelease;
		private EditText mContents;

		/**
		 * The news id is captured once here and sent with every post from this popup.
		 */
		private CommentPopupWindow(final String id) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mMenuView = inflater.inflate(IdUtils.getLayoutId(
					"tordarex_comment_popdialog", context), null);
			mCancel = (TextView) mMenuView.findViewById(IdUtils.getId(
					"tv_cancel", context));
			mRelease = (TextView) mMenuView.findViewById(IdUtils.getId(
					"tv_release", context));
			mContents = (EditText) mMenuView.findViewById(IdUtils.getId(
					"et_pop_content", context));

			// 设置弹出窗体的View
			this.setContentView(mMenuView);
			// 设置弹出窗体的宽
			this.setWidth(LayoutParams.MATCH_PARENT);
			// 设置弹出窗体的高
			this.setHeight(LayoutParams.WRAP_CONTENT);
			// 设置弹出窗体可点击
			this.setFocusable(true);
			// 触摸外部不用消失
			this.setOutsideTouchable(false);
			// 设置弹出窗体动画效果
			this.setAnimationStyle(IdUtils.getResId("AnimBottom",
					R.style.class));
			// 实例化一个ColorDrawable颜色为半透明
			ColorDrawable dw = new ColorDrawable(0xb0000000);
			// 设置弹出窗体的背景
			this.setBackgroundDrawable(dw);
			// 退出
			mCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mContents.setText("");
					dismiss();
				}
			});
			// 发布
			mRelease.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only zero-length text is rejected; text made of spaces is still sent.
					if (TextUtils.isEmpty(mContents.getText().toString())) {
						ToastUtil.show(context, "评论不能为空");
					} else {
						String url = Config.sendComment();
						Map<String, String> params = new HashMap<String, String>();
						params.put("commentType", "news");
						params.put("id", id);
						params.put("newsContent", mContents.getText()
								.toString());
						// The loading dialog is dismissed in both callbacks.
						final LoadDialog dialog = LoadDialog.show(context, "",
								false, null);
						NetApi.getInstance().request(context, url, params,
								new BaseNetApi.OnNetCallback<String>() {
									@Override
									public void onSuccess(String result) {
										LogUtil.e("result=" + result, "");
										dialog.dismiss();
										BaseModel<EmptyInfo> model = new Gson()
												.fromJson(
														result,
														new TypeToken<BaseModel<EmptyInfo>>() {
														}.getType());
										if (model.getCode() == 1) {
											mContents.setText("");
											ToastUtil.show(context, "评论成功");
											// Reloading from page 1 shows the new comment and the
											// updated total.
											onHeaderRefresh(mAbPullToRefreshView);
											dismiss();
											// A clientType of 1 awards the "Tcomment" score; any
											// other value awards "Pcomment".
											if (Config.clientType == 1) {
												AddScoreRequest.addScore(
														NewsCommentActivity.this,
														"Tcomment", false, null);
											} else {
												AddScoreRequest.addScore(
														NewsCommentActivity.this,
														"Pcomment", false, null);
											}
										} else {
											ToastUtil
													.show(context,
															model.getMsg());
											// On an error code the popup closes but keeps its
											// text, while a network failure leaves the popup open.
											dismiss();
										}
									}

									@Override
									public void onFail(NetError error) {
										dialog.dismiss();
										ToastUtil.show(context, "评论失败");
										LogUtil.e("error=" + error.toString(),
												"");
									}
								});
					}
				}
			});
		}
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// With 20 of 20 comments loaded, this only ends the footer indicator and shows a toast;
		// otherwise it requests the next page.
		if (commentList.size() >= totalNum) {
			ToastUtil.show(this, "无更多数据");
			mAbPullToRefreshView.onFooterLoadFinish();
		} else {
			isFirst = false;
			pageNo++;
			getData();
		}
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		pageNo = 1; // 页码
		// The list is cleared and the adapter notified before the request, so stale rows vanish at
		// once.
		commentList.clear();
		adapter.notifyDataSetChanged();
		isFirst = false;
		getData();
	}

}
