/*
 * Centred dialog telling the user no student is linked, shown from inside the constructor over
 * root. While it is visible, the Activity window's alpha drops to 0.7, and the dismiss listener
 * sets it back to 1. "我知道了" dismisses and then forwards the click to the optional listener.
 * "现在去关联" dismisses and opens AddRelationshipActivity.
 */
package widgets;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tordarex.baiyilib.R;
import com.norrorix.byteacher.ui.AddRelationshipActivity;

import utils.ScreenUtil;

public class NoChildPopupWindow extends PopupWindow implements View.OnClickListener {

	private Activity mContext;
	private View.OnClickListener listener;

	/**
	 * The man flag is not used; this delegates to the two-argument constructor.
	 */
	public NoChildPopupWindow(Activity context, View root, boolean man) {
		this(context, root);
	}

	public NoChildPopupWindow(Activity context, View root) {
		super(context);
		
		this.mContext = context;

		View popView = View.inflate(context, R.layout.tordarex_pop_user_logout, null);
		TextView message = (TextView) popView.findViewById(R.id.message);
		message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		message.setText("未关联学生，暂不能使用功能！\n去我的关联列表关联学生信息吧~");
		
		TextView tv_pop_cancel = (TextView) popView.findViewById(R.id.tv_pop_cancel);
		tv_pop_cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		tv_pop_cancel.setText("我知道了");
		tv_pop_cancel.setOnClickListener(this);
		
		TextView tv_pop_sure = (TextView) popView.findViewById(R.id.tv_pop_sure);
		tv_pop_sure.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		tv_pop_sure.setText("现在去关联");
		tv_pop_sure.setOnClickListener(this);
		
		setContentView(popView);
		setBackgroundDrawable(new ColorDrawable());// 自定义要用的
		// The popup is 85% of the screen width and as tall as its content.
		int width = (int) (ScreenUtil.getScreenWidth(context) * 0.85);
		setWidth(width);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		
		// Showing here means construction alone puts the popup on screen, so root must already be
		// attached to a window.
		showAtLocation(root, Gravity.CENTER, 0, 0);

		// 设置背景透明
		WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
		lp.alpha = 0.7f;
		mContext.getWindow().setAttributes(lp);
		setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
				lp.alpha = 1f;
				mContext.getWindow().setAttributes(lp);
			}
		});
	}

	/**
	 * Can be set after construction because listener is read only when a click happens.
	 */
	public void setListener(View.OnClickListener listener) {
		this.listener = listener;
	}
	public void onClick(View v) {
		if (v.getId() == R.id.tv_pop_cancel) {
			// The window is dismissed before the callback, so the listener runs with the alpha
			// already restored.
			dismiss();
			if (listener != null)
				listener.onClick(v);
		} else if (v.getId() == R.id.tv_pop_sure) {
			dismiss();
			// The confirm button does not notify listener.
			mContext.startActivity(new Intent(mContext, AddRelationshipActivity.class));
		} 
	}
}
