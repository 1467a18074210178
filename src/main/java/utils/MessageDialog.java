/*
 * Shows a confirm dialog built from a custom layout inside one shared AlertDialog and reports
 * clicks to a DialogBtnClick callback. The shorter overload supplies the default button labels.
 * When btns is 1, the cancel button and its divider are hidden, leaving a single button.
 */
package utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.tordarex.baiyilib.R;

public class MessageDialog {

	/**
	 * One shared dialog; while it is showing on a screen that is not finishing, further calls are
	 * ignored and their message is dropped.
	 */
	private static AlertDialog ad;

	public interface DialogBtnClick {
		public void clickSure();

		public void clickCancel();
	}

	public static void showDialog(final Activity activity, final DialogBtnClick callback, String msg,final int btns) {
		showDialog(activity, callback, msg, btns, "确定", "取消");
	}

	public static void showDialog(final Activity activity, final DialogBtnClick callback, String msg,
			final int btns, String sureText, String cancelText) {
		if (ad != null) {
			System.out.println(ad.isShowing()+"------------");
		}else {
			System.out.println("null-------------");
		}
		if (ad != null && ad.isShowing() && !ad.getOwnerActivity().isFinishing()) {

		}else {
			View popView = View.inflate(activity, R.layout.tordarex_pop_user_logout, null);
			TextView message = (TextView) popView.findViewById(R.id.message);
			message.setText(msg);
			// show() creates and displays the dialog first; its window content is replaced by the
			// inflated view just after, and the owner activity is recorded for the reuse check
			// above.
			ad = new AlertDialog.Builder(activity).show();
			ad.setOwnerActivity(activity);
			ad.setCancelable(false);
			Window window = ad.getWindow();
			window.setContentView(popView);
			
			TextView sure = (TextView) popView.findViewById(R.id.tv_pop_sure);
			TextView cancel = (TextView) popView.findViewById(R.id.tv_pop_cancel);
			sure.setText(sureText);
			cancel.setText(cancelText);
			sure.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// With one button the dialog is not dismissed here and cannot be cancelled by
					// back or an outside touch, so it stays open until something else dismisses
					// it.
					if (btns != 1) {
						ad.dismiss();
					}
					if (callback != null) {
						callback.clickSure();
					}
				}
			});
			cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ad.dismiss();
					if (callback != null) {
						callback.clickCancel();
					}
				}
			});
			if (btns == 1) {
				cancel.setVisibility(View.GONE);
				popView.findViewById(R.id.view).setVisibility(View.GONE);
			}

		}
	}
}
