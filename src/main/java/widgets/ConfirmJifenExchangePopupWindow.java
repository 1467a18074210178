/*
 * Shows a bottom-anchored points-exchange dialog whose contents depend on type: 0 asks to confirm
 * spending jifens points, 1 shows the success panel and 2 shows the failure panel. The caller's
 * single OnClickListener is attached to both the action text and the close image, so it tells them
 * apart by view id. A touch listener on the root view dismisses the window when a finger lifts
 * above the dialog panel.
 */
package widgets;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tordarex.baiyilib.R;

import utils.IdUtils;

public class ConfirmJifenExchangePopupWindow extends PopupWindow {

	private View mMenuView;
	private TextView titleTextView;
	private TextView sureTextView;

	private TextView jifeninfo;
	private LinearLayout ll_duihuan_success;
	private LinearLayout ll_duihuan_fail;
	private ImageView jifenClose;
	

	@SuppressLint({ "RtlHardcoded", "InflateParams" })
	public ConfirmJifenExchangePopupWindow(final Activity context,String jifens,
			View.OnClickListener OnClick,int type) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(IdUtils.getLayoutId(
				"tordarex_confirmjifenduihuan_popdialog", context), null);
		titleTextView = (TextView) mMenuView.findViewById(IdUtils.getId(
				"title_tv", context));

		sureTextView = (TextView) mMenuView.findViewById(IdUtils.getId(
				"sure_duihuan_tv", context));
		
		jifeninfo = (TextView) mMenuView.findViewById(IdUtils.getId(
				"tv_duihuan_info", context));
		ll_duihuan_success = (LinearLayout) mMenuView.findViewById(IdUtils.getId(
				"ll_duihuan_success", context));
		ll_duihuan_fail = (LinearLayout) mMenuView.findViewById(IdUtils.getId(
				"ll_duihuan_fail", context));
		jifenClose = (ImageView) mMenuView.findViewById(IdUtils.getId(
				"iv_jifen_close_img", context));
		// Each branch shows exactly one of the info text, success panel or failure panel. Any
		// other type leaves the layout's own defaults and title.
		if(type==0){
			titleTextView.setText("兑换详情");
			// jifens is inserted into the message as-is.
			jifeninfo.setText("兑换该商品需要扣除"+jifens+"个积分，\n您确认兑换吗？");
			jifeninfo.setVisibility(View.VISIBLE);
			ll_duihuan_success.setVisibility(View.GONE);
			ll_duihuan_fail.setVisibility(View.GONE);
			sureTextView.setText("确认兑换");
		}else if(type==1){
			titleTextView.setText("兑换成功");
			jifeninfo.setVisibility(View.GONE);
			ll_duihuan_success.setVisibility(View.VISIBLE);
			ll_duihuan_fail.setVisibility(View.GONE);
			sureTextView.setText("好的");
		}else if(type==2){
			titleTextView.setText("兑换失败");
			jifeninfo.setVisibility(View.GONE);
			ll_duihuan_success.setVisibility(View.GONE);
			ll_duihuan_fail.setVisibility(View.VISIBLE);
			sureTextView.setText("继续看看");
		}
		
		sureTextView.setOnClickListener(OnClick);
		jifenClose.setOnClickListener(OnClick);
		this.setContentView(mMenuView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setAnimationStyle(IdUtils.getResId("AnimBottom", R.style.class));
		// Semi-transparent black backdrop (alpha 0xb0) behind the panel.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);
		// Touches outside the popup window itself are not used for dismissal; the touch listener
		// below handles dismissal by position.
		this.setOutsideTouchable(false);

		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				// The top of pop_layout marks where the panel starts inside the full-width content
				// view.
				int height = mMenuView.findViewById(
						IdUtils.getId("pop_layout", context)).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// Only a finger lifted above the panel dismisses; a lift on the panel keeps it
					// open.
					if (y < height) {
						dismiss();
					}
				}
				// Every touch on the root view is consumed.
				return true;
			}
		});
	}


}
