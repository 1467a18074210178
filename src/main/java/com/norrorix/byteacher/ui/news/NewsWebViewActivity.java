/*
 * Shows one news item's detail page in a WebView, starting from a NewsItem passed as JSON in the
 * launching intent. onCreate parses the item, then binds views, fills the comment and like
 * counters, requests the page address and attaches click handlers. Once the server returns the
 * page path, the WebView loads it, and that address is also what share() sends. The like toggle,
 * the comment popup and the comment-list button all act on the same shared item. A server code of
 * 200 swaps the whole screen for an "expired" view.
 */
package com.norrorix.byteacher.ui.news;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.TordarexAppProxy;
import base.BaseActivity;
import base.Config;
import base.NetApi;

import com.tordarex.baiyilib.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.UMShareAPI;

import java.util.HashMap;
import java.util.Map;

import log.LogUtil;

import model.BaseModel;
import model.EmptyInfo;
import model.NewsItem;
import model.NewsUrlInfo;

import net.NetError;
import net.netapi.BaseNetApi.OnNetCallback;

import request.AddScoreRequest;

import utils.IdUtils;
import utils.ShareUtil;
import utils.StringUtils;
import utils.ToastUtil;

import widgets.dialog.LoadDialog;

public class NewsWebViewActivity extends BaseActivity {
	private ImageView mBack;
	private TextView mComment;
	private TextView mLike;
	private ImageView mShare;
	private EditText etCom;
	private LinearLayout mWebLinearLayout;
	private RelativeLayout mNewsRoot;
	private WebView mWebView;
	private CommentPopupWindow mCommentPop;
	/**
	 * Full page address, set only when the detail request returns code 1; until then share() does
	 * nothing.
	 */
	private String Url;
	private String newsItem;
	/**
	 * Null when the intent carries no JSON; the counters, network requests, sharing and comment
	 * actions all check it first.
	 */
	private NewsItem item;
	private Context context;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=this;
		setContentView(IdUtils.getLayoutId("tordarex_news_webview_activity",
				context));
		// The extra key is "newItem", not "newsItem"; a caller using another key leaves item null
		// and the page blank.
		newsItem=getIntent().getStringExtra("newItem");
		if (!TextUtils.isEmpty(newsItem)) {
			item=new Gson().fromJson(newsItem, NewsItem.class);
		}
		// Views must be bound before initView and getData write to them; the listeners are
		// attached after the request starts because that request only answers later,
		// asynchronously.
		findViewById();
		initView();
		getData();
		setListener();
	}

	@Override
	protected void findViewById() {
		mComment = (TextView) findViewById(IdUtils.getId("tv_comment", context));
		mLike = (TextView) findViewById(IdUtils.getId("tv_like", context));
		mBack = (ImageView) findViewById(IdUtils.getId("iv_back", context));
		mShare = (ImageView) findViewById(IdUtils.getId("iv_share", context));
		etCom=(EditText) findViewById(IdUtils.getId("et_comment", context));
		mWebLinearLayout = (LinearLayout) findViewById(IdUtils.getId("ll_web",
				context));
		mWebView = (WebView) findViewById(IdUtils.getId("wv_news", context));

		// Page load progress is passed on to the activity window's progress through chromeClient.
		mWebView.setWebChromeClient(new chromeClient());
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setSavePassword(true);
		webSettings.setSaveFormData(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setGeolocationEnabled(true);
		mWebView.requestFocus();

	}

	@Override
	protected void initView() {
		if (item!=null) {
			// Appending an empty string turns the count into text before it goes to setText.
			mComment.setText(item.getCommentNum()+"");
			mLike.setText(item.getLikeNum()+"");
			// Only "1" counts as liked; "0", null or any other value shows the normal icon. The
			// comment icon always starts unselected.
			if ("1".equals(item.getIsLikes())) {
				setLikeDrawable(true);
			}else {
				setLikeDrawable(false);
			}
			setCommentDrawable(false);
			
		}
	}

	/**
	 * 设置监听
	 */
	private void setListener() {
		// 返回
		mBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		// 分享
		mShare.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				share();

			}
		});
		mComment.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the comment list with the id, the comment count as a string and the
				// isComment flag; nothing happens while item is null.
				if (item!=null) {
					Intent intent=new Intent();
					intent.setClass(getApplicationContext(), NewsCommentActivity.class);
					intent.putExtra("newsId", item.getId());
					intent.putExtra("num", item.getCommentNum()+"");
					intent.putExtra("isComment", item.getIsComment());
					startActivity(intent);
				}
				
			}
		});
		mLike.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				likeReq();
				
			}
		});
		
		etCom.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Logged-out users get a toast and the login screen. The popup is built once, for
				// the current item's id, and reused on later taps.
				if (TordarexAppProxy.getInstance().getUser()==null) {
					ToastUtil.show(context, "请登录后评论");
					TordarexAppProxy.getInstance().gotoLogin(NewsWebViewActivity.this);
				}else if (item!=null) {
					
					if (mCommentPop == null) {
						mCommentPop = new CommentPopupWindow(item.getId());
					}
					// 显示窗口
					mCommentPop.showAtLocation((View) findViewById(IdUtils.getId("rl_main", NewsWebViewActivity.this)), Gravity.CENTER, 0, 0); // 设置layout在PopupWindow中显示的位置
					// The keyboard is toggled so that the popup's focused input field can take
					// typing at once.
					InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}
				
				
			}
		});
	}

	
	@Override
	protected void getData() {
		// Also run again by netFailReflush after a network failure; with no item no request is
		// sent.
		if (item!=null) {
			runFrontAnim();
			String url = Config.getNewsDetailUrl();
			Map<String, String> params = new HashMap<String, String>();
			params.put("newsId", item.getId());
			NetApi.getInstance().request(getApplicationContext(), url, params,
					new OnNetCallback<String>() {

						@Override
						public void onSuccess(String result) {
							mWebLinearLayout.setVisibility(View.VISIBLE);
							removeFrontAnim();
							removeFaileView(1);
							LogUtil.e("result="+result, "");
							try {
								// On code 1 the page address is Config.URL followed by the
								// returned relative path, so a returned "news/7" is loaded as the
								// base prefix plus "news/7".
								BaseModel<NewsUrlInfo> model=new Gson().fromJson(result, new TypeToken<BaseModel<NewsUrlInfo>>(){}.getType());
								LogUtil.e("model"+model.getCode(), "");
								if (model.getCode()==1) {
									Url=Config.URL+model.getData().getUrl();
									mWebView.loadUrl(Url);
								}else if (model.getCode()==200) {
									loadNewsFailView();
								}else {
									ToastUtil.show(context, model.getMsg());
								}
							} catch (Exception e) {
								// If the data field does not fit NewsUrlInfo, parsing throws; the
								// reply is parsed again with an untyped body so that code 200
								// still shows the expired view. Other codes are dropped here
								// without a toast.
								try {
									BaseModel<Object> model=new Gson().fromJson(result, new TypeToken<BaseModel<Object>>(){}.getType());
									if (model.getCode()==200) {
										loadNewsFailView();
									}
								} catch (Exception e2) {
									LogUtil.e("tordarex-error", "" + e2.getMessage());
								}
							}
						}

						@Override
						public void onFail(NetError error) {
							// The web container is hidden so the failure view handled by the base
							// class is what remains visible.
							mWebLinearLayout.setVisibility(View.GONE);
							removeFrontAnim();
							LogUtil.e("tordarex-error", error.errorMessage);
							ToastUtil.show(NewsWebViewActivity.this, "数据加载失败，请稍后重试");
							loadNetFail(1);
						}
					});
		}
		
	}

	@Override
	public void netFailReflush() {
		getData();

	}

	/**
	 * 修改喜欢图标
	 * @param isLike
	 */
	private void setLikeDrawable(boolean isLike) {
		Drawable drawable;
		if (isLike) {
			 drawable = getResources().getDrawable(IdUtils.getDrawableId(
					"tordarex_news_like_checked", this));
		}else {
			 drawable = getResources().getDrawable(IdUtils.getDrawableId(
					"tordarex_news_like_normal", this));
		}
		// setCompoundDrawables draws using the drawable's own bounds, so they are set to its
		// natural size; without bounds the icon would not appear.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		mLike.setCompoundDrawables(null, null, drawable, null);
	}
	/**
	 * 修改评论图标
	 * @param isComment
	 */
	private void setCommentDrawable(boolean isComment) {
		Drawable drawable;
		if (isComment) {
			drawable = getResources().getDrawable(IdUtils.getDrawableId(
					"tordarex_news_comment_check", this));
		}else {
			drawable = getResources().getDrawable(IdUtils.getDrawableId(
					"tordarex_news_comment", this));
		}
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		mComment.setCompoundDrawables(null, null, drawable, null);
	}
	/**
	 * 喜欢请求接口
	 */
	private void likeReq() {
		if (item!=null) {
			final String url = Config.setNewsLikes();
			Map<String, String> params = new HashMap<String, String>();
			params.put("newsId", item.getId());
			final String likeStatus;
			// Only "1" sends an unlike request. Any other value, including "0" or null, sends a
			// like request.
			if ("1".equals(item.getIsLikes())) {
				likeStatus = "0";
			}else {
				likeStatus="1";
			}
			params.put("operator", likeStatus);
			// The operator is worked out first, but the request is sent only for a logged-in user;
			// otherwise the login screen opens and nothing changes.
			if (TordarexAppProxy.getInstance().getUser()!=null) {
				NetApi.getInstance().request(
						getApplicationContext(),
						url,
						params,
						new OnNetCallback<String>() {

							@Override
							public void onSuccess(String result) {
								LogUtil.e("result="+result, "");
								removeFaileView(1);
								BaseModel<EmptyInfo> model=new Gson().fromJson(result, new TypeToken<BaseModel<EmptyInfo>>(){}.getType());
								// The local toggle reads item's current state, the same one the
								// operator was chosen from. Example: isLikes "1" and likeNum 5
								// sends operator "0"; on code 1 the item becomes "0" with 4 likes
								// and the normal icon.
								if (model.getCode()==1) {
									//喜欢   isLikes  0否 1是
									if ("1".equals(item.getIsLikes())) {
										// 已经喜欢，则取消
										item.setIsLikes("0");
										setLikeDrawable(false);
										item.setLikeNum(item.getLikeNum()-1);
										mLike.setText(item.getLikeNum()+"");
									}else {
										item.setIsLikes("1");
										item.setLikeNum(item.getLikeNum()+1);
										mLike.setText(item.getLikeNum()+"");
										setLikeDrawable(true);
									}
								}else {
									ToastUtil.show(context, model.getMsg());
								}
								
							}

							@Override
							public void onFail(NetError error) {
								LogUtil.e("tordarex-error", error.errorMessage);
								ToastUtil.show(NewsWebViewActivity.this, "数据加载失败，请稍后重试");
								loadNetFail(1);
								
							}
						});
			}else {
				TordarexAppProxy.getInstance().gotoLogin(context);
			}
		}
		
	}

	private void share(){
		// Share is possible only once the detail request has set Url; the title and image come
		// from the item.
		if(item==null||StringUtils.isEmpty(Url)) return;
        ShareUtil.openShareList(this, item.getNewsTitle(), item.getNewsImagePath(), Url,
                R.drawable.logo);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 将结果交给友盟分享处理
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Puts the expired-news layout in place of everything the activity's own layout held, so the
	 * WebView and counters are gone for good. Its back button closes this screen; its button opens
	 * the news list and then closes this screen.
	 */
	private void loadNewsFailView() {
		FrameLayout root = (FrameLayout) getWindow().getDecorView().findViewById(android.R.id.content);
		// The first child of the content frame is the root view inflated by setContentView in
		// onCreate.
		ViewGroup group = (ViewGroup) root.getChildAt(0);
		View view = View.inflate(context, R.layout.tordarex_news_fail,null);
		TextView tvTitle = ((TextView) view.findViewById(R.id.tv_title));
		tvTitle.setText("该资讯已过期");
		TextView tvDes = ((TextView) view.findViewById(R.id.tv_des));
		tvDes.setText("该资讯已过期了，现在");
		view.findViewById(R.id.title_back).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NewsWebViewActivity.this.finish();
			}
		});
		view.findViewById(R.id.btn_news_fail).setVisibility(View.VISIBLE);
		view.findViewById(R.id.btn_news_fail).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, NewsCenterActivity.class));
				NewsWebViewActivity.this.finish();
			}
		});
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		view.setLayoutParams(lp);
		// The root view's children are all removed first, so only the expired view stays, filling
		// the screen through the MATCH_PARENT params.
		group.removeAllViews();
		group.addView(view,0);
	}
	/**
	 * 评论输入弹出窗口
	 */
	private class CommentPopupWindow extends PopupWindow {
		/** 菜单布局view */
		private View mMenuView;
		/** 评论内容 */
		private EditText mContents;
		/** 取消按钮 */
		private TextView mCancel;
		/** 确定按钮 */
		private TextView mRelease;

		/**
		 * The news id is captured once here, so every comment sent from this popup goes to that
		 * item.
		 */
		private CommentPopupWindow(final String id) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mMenuView = inflater.inflate(IdUtils.getLayoutId("tordarex_comment_popdialog",
					context), null);
			mCancel = (TextView) mMenuView.findViewById(IdUtils.getId("tv_cancel",
					context));
			mRelease = (TextView) mMenuView.findViewById(IdUtils.getId("tv_release",
					context));
			mContents = (EditText) mMenuView.findViewById(IdUtils.getId("et_pop_content",
                    context));
			// Focus is asked for at build time so the text field gets the keyboard when the popup
			// is shown.
			mContents.setFocusableInTouchMode(true);
			mContents.requestFocus();
			// 设置弹出窗体的View
			this.setContentView(mMenuView);
			// 设置弹出窗体的宽
			this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			// 设置弹出窗体的高
			this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			// 设置弹出窗体可点击
			this.setFocusable(true);
			// 点击弹出窗体以外不关闭
			this.setOutsideTouchable(false);
			// 设置弹出窗体动画效果
			this.setAnimationStyle(IdUtils.getResId("AnimBottom", R.style.class));
			// 实例化一个ColorDrawable颜色为半透明
			ColorDrawable dw = new ColorDrawable(0xb0000000);
			// 设置弹出窗体的背景
			this.setBackgroundDrawable(dw);

			// 取消按钮
			mCancel.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// 销毁弹出框
					mContents.setText("");
					dismiss();
				}
			});
			
			mRelease.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// TextUtils.isEmpty checks only for zero length, so a comment made only of
					// spaces is sent.
					if (TextUtils.isEmpty(mContents.getText().toString())) {
						ToastUtil.show(context, "评论不能为空");
					}else {
						final String url = Config.sendComment();
						Map<String, String> params = new HashMap<String, String>();
						params.put("commentType", "news");
						params.put("id", id);
						params.put("newsContent", mContents.getText().toString());
						// The loading dialog blocks input until the request answers; both
						// callbacks dismiss it.
						final LoadDialog dialog = LoadDialog.show(context, "",false, null);
						NetApi.getInstance().request(
								context,
								url,
								params,
								new OnNetCallback<String>() {

									@Override
									public void onSuccess(String result) {
										LogUtil.e("result="+result, "");
										removeFaileView(1);
										dialog.dismiss();
										BaseModel<EmptyInfo> model=new Gson().fromJson(result, new TypeToken<BaseModel<EmptyInfo>>(){}.getType());
										if (model.getCode()==1) {
											mContents.setText("");
											ToastUtil.show(context, model.getMsg());
											// A client type of 1 earns score under "Tcomment"; any
											// other type earns it under "Pcomment". Scoring runs
											// only after the comment succeeds.
											if(Config.clientType==1){
												AddScoreRequest.addScore(NewsWebViewActivity.this, "Tcomment", false,null);
											}else {
												AddScoreRequest.addScore(NewsWebViewActivity.this, "Pcomment", false,null);
											}
											dismiss();
											
										}else {
											// On a server error code the popup closes but the
											// typed text stays, so reopening the popup shows it
											// again.
											ToastUtil.show(context, model.getMsg());
											dismiss();
										}
										
									}

									@Override
									public void onFail(NetError error) {
										// On a network failure the popup stays open with its text,
										// so the user can tap send again.
										dialog.dismiss();
										ToastUtil.show(context, "评论失败");
										LogUtil.e("error="+error.toString(), "");
										loadNetFail(1);
									}
								});
						
					}
				}
			});

		}
	}
	class chromeClient extends WebChromeClient{
	    @Override
	    public void onProgressChanged(WebView view, int newProgress) {
	    	// WebView reports progress from 0 to 100 while the window progress runs from 0 to
	    	// 10000, so the value is scaled by 100; for example 45 becomes 4500.
	    	NewsWebViewActivity.this.setProgress(newProgress*100);
	        super.onProgressChanged(view, newProgress);
	    }
	
	}
}
