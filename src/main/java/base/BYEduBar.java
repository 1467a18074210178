/*
 * Wraps the header views already inflated in a host Activity's layout: the constructor looks each
 * one up by resource name through IdUtils, then initHeader shows or hides them for one of five
 * layout types and attaches click handlers. A back click goes to the listener set by
 * setBackBtnClickLinstener, or finishes the Activity when none is set. A setting click goes to the
 * listener set by setSetingClickLinstener. The handlers read those listener fields at click time,
 * so listeners can be set after construction. The context passed in must be an Activity whose
 * content view is already set, because every lookup casts it and calls findViewById.
 */
package base;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import utils.IdUtils;

public class BYEduBar {
	/** 标题 类型 */
	public final static int HEADER_TITLE = 1;
	/** 标题 返回 */
	public final static int HEADER_BACK_TITLE = 2;
	/** 标题 返回 设置 */
	public final static int HEADER_BACK_TITLE_SETTING = 3;
	/** 标题 返回 图标 */
	public final static int HEADER_BACK_TITLE_ICON = 4;
	/** 标题 取消 设置 */
	public final static int HEADER_CANCEL_TITLE_SETTING = 5;
	private Context mContext;// 上下文
	private TextView mTitle;//标题
	public TextView mSetting;//设置
	private ImageView mSettingIcon;//设置图片
	public LinearLayout mBackLayout;//返回布局
	private ImageView mBackIcon;//返回图片
	private TextView mCancel;//取消
	public RelativeLayout mRlBackgroud;//标题背景布局
	/**
	 * Both may be null; a null back listener falls back to activity.finish(), and a null setting
	 * listener makes setting clicks do nothing.
	 */
	private OnClickListener mOnSettingClickListener, mOnBackClickListener;// 设置 返回的监听

	/** 根据类型显示或隐藏标题栏中的控件 */
	private void initHeader(int type, Activity activity) {
		// A type outside 1 to 5 matches no branch and leaves every view as the layout declared it.
		// Type 5 reuses mBackLayout as a cancel button by hiding the back icon and showing
		// mCancel. The other types never touch mBackIcon or mCancel, so both keep whatever
		// visibility they last had.
		if (HEADER_BACK_TITLE == type) {
			mBackLayout.setVisibility(View.VISIBLE);
			mTitle.setVisibility(View.VISIBLE);
			mSetting.setVisibility(View.GONE);
			mSettingIcon.setVisibility(View.GONE);
			addBackButtonTo(activity);
		} else if (HEADER_TITLE == type) {
			// Type 1 hides the back layout but leaves any click handler from an earlier type
			// attached to it.
			mBackLayout.setVisibility(View.GONE);
			mTitle.setVisibility(View.VISIBLE);
			mSetting.setVisibility(View.GONE);
			mSettingIcon.setVisibility(View.GONE);
		} else if (HEADER_BACK_TITLE_SETTING == type) {
			mTitle.setVisibility(View.VISIBLE);
			mBackLayout.setVisibility(View.VISIBLE);
			mSetting.setVisibility(View.VISIBLE);
			mSettingIcon.setVisibility(View.GONE);
			addBackButtonTo(activity);
			addSettingTo();
		} else if (HEADER_BACK_TITLE_ICON == type) {
			mTitle.setVisibility(View.VISIBLE);
			mBackLayout.setVisibility(View.VISIBLE);
			mSetting.setVisibility(View.GONE);
			mSettingIcon.setVisibility(View.VISIBLE);
			addBackButtonTo(activity);
		} else if (HEADER_CANCEL_TITLE_SETTING == type) {
			mTitle.setVisibility(View.VISIBLE);
			mBackLayout.setVisibility(View.VISIBLE);
			mSetting.setVisibility(View.VISIBLE);
			mBackIcon.setVisibility(View.GONE);
			mCancel.setVisibility(View.VISIBLE);
			mSettingIcon.setVisibility(View.GONE);
			addBackButtonTo(activity);
			addSettingTo();
		}
	}
	
	public BYEduBar(int type, Context context) {
		this.mContext = context;
		
		// The cast throws ClassCastException if context is not an Activity. A lookup returns null
		// if the current layout lacks that id, and initHeader would then throw on the first
		// setVisibility of that view.
		mRlBackgroud = (RelativeLayout) ((Activity)context).findViewById(IdUtils.getId("header_layout", context));
		
		mBackLayout = (LinearLayout) ((Activity)context).findViewById(IdUtils.getId("layout_back_two", context));
		mBackIcon = (ImageView) ((Activity)context).findViewById(IdUtils.getId("two_left_img", context));
		mTitle = (TextView) ((Activity)context).findViewById(IdUtils.getId("title_center_two", context));
		mSetting = (TextView) ((Activity)context).findViewById(IdUtils.getId("title_setting_text", context));
		mSettingIcon = (ImageView) ((Activity)context).findViewById(IdUtils.getId("title_img", context));
		
		mCancel = (TextView) ((Activity)context).findViewById(IdUtils.getId("tv_cancel", context));
		
		// Must come after all lookups, since initHeader dereferences the views for the chosen
		// type.
		initHeader(type, (Activity)mContext);
	}
	
	

	public void setBackButtonRes(int res) {
		mBackIcon.setImageResource(res);
	}

	/** 隐藏返回按钮 */
	public void hidenBack() {
		// Only the icon is hidden; mBackLayout stays visible and clickable.
		mBackIcon.setVisibility(View.GONE);
	}

	public void setTitle(String title) {
		mTitle.setText(title);
	}

	public void setTitleColor(int color) {
		mTitle.setTextColor(color);
	}

	public void setSetting(String Setting) {
		mSetting.setText(Setting);
	}
	
	public void setSettingColor(int color) {
		mSetting.setTextColor(color);
	}
	
	public void setIcon(String name) {
		// The name is turned into a drawable id by IdUtils and loaded from the stored context's
		// resources.
		mSettingIcon.setImageDrawable(mContext.getResources().getDrawable(IdUtils.getDrawableId(name, mContext)));
	}
	
	public void setCancelColor(int color) {
		mCancel.setTextColor(color);
	}

	public void setBackgroundDrawable(Drawable drawable) {
		mRlBackgroud.setBackgroundDrawable(drawable);
	}

	public void setBackgroundColor(int color) {
		mRlBackgroud.setBackgroundColor(color);
	}

	public void setBackgroundResource(int resid) {
		mRlBackgroud.setBackgroundResource(resid);
	}

	/** 设置返回按钮的点击事件，一旦设置，不再默认调用finish */
	public void setBackBtnClickLinstener(OnClickListener onBackClickListener) {
		// Takes effect on the next click, because the handler from addBackButtonTo checks this
		// field each time; passing null restores the default finish().
		this.mOnBackClickListener = onBackClickListener;
	}

	private void addBackButtonTo(final Activity activity) {
		// Replaces any click listener already on mBackLayout, so repeated initHeader calls leave
		// exactly one handler.
		mBackLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnBackClickListener != null)
					mOnBackClickListener.onClick(v);
				else
					activity.finish();
			}
		});
	}

	/** 设置设置按钮的点击事件 */
	public void setSetingClickLinstener(OnClickListener onSettingClickListener) {
		this.mOnSettingClickListener = onSettingClickListener;
	}

	private void addSettingTo() {
		mSetting.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnSettingClickListener != null)
					mOnSettingClickListener.onClick(v);
			}
		});
	}
	public TextView getSetting() {
		return mSetting;
	}

	public void setSetting(TextView mSetting) {
		// The click handler from addSettingTo stays on the previous view; the new one gets none
		// until initHeader runs again.
		this.mSetting = mSetting;
	}

	public ImageView getSettingIcon() {
		return mSettingIcon;
	}

	public void setSettingIcon(ImageView mSettingIcon) {
		this.mSettingIcon = mSettingIcon;
	}
	
	/** 外部调用修改页面风格 */
	public void setStyle(int type,Context context){
		// Re-applies visibility and handlers for the new type using the Activity captured by the
		// constructor; the context argument is not read.
		initHeader(type, (Activity)mContext);
	}
}
