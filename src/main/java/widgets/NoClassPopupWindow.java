/*
 * Shows a one-button notice popup built from a shared dialog layout. The confirm button is hidden,
 * and the relabelled cancel button dismisses the popup. show() centres it on the activity and
 * lowers the window alpha to 0.7. The dismiss listener sets the alpha back to 1 however the popup
 * closes.
 */
package widgets;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tordarex.baiyilib.R;

import utils.ScreenUtil;

/**
 * Tells a teacher without a class that videos cannot be published yet.
 */
public class NoClassPopupWindow extends PopupWindow {
	private Activity mActivity;

	/**
	 * Each call makes a new popup.
	 */
	public static NoClassPopupWindow getInstance(Activity activity) {
		return new NoClassPopupWindow(activity);
	}

	private NoClassPopupWindow(Activity activity) {
		super(activity);
		mActivity = activity;
		View popView = View.inflate(activity, R.layout.tordarex_pop_user_logout, null);
		((TextView) popView.findViewById(R.id.message)).setText("您还没有加入班级，暂不能发布视频");
		TextView sure = (TextView) popView.findViewById(R.id.tv_pop_sure);
		sure.setVisibility(View.GONE);
		TextView cancel = (TextView) popView.findViewById(R.id.tv_pop_cancel);
		cancel.setText("我知道了");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(popView);
		// The background drawable is set so that, together with the focusable and
		// outside-touchable settings below, a touch outside dismisses the popup.
		setBackgroundDrawable(new ColorDrawable());
		// The popup is 85% of the screen width, e.g. 918 px on a 1080 px screen.
		setWidth((int) (ScreenUtil.getScreenWidth(activity) * 0.85));
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
				lp.alpha = 1f;
				mActivity.getWindow().setAttributes(lp);
			}
		});
	}

	/** Shows it in the middle of the activity, dimming the rest. */
	public void show() {
		// The content view serves only as an anchor, and Gravity.CENTER places the popup in the
		// middle of the screen.
		showAtLocation((View) mActivity.findViewById(android.R.id.content), Gravity.CENTER, 0, 0);
		WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
		lp.alpha = 0.7f;
		mActivity.getWindow().setAttributes(lp);
	}
}
