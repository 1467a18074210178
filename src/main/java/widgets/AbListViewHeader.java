/*
 * A horizontal row of a small spinner and a gray text, switched among three states by setState;
 * the spinner shows only while refreshing.
 */
package widgets;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The refresh line shown above a pulled list: a spinner while refreshing and a text that tells the
 * state.
 */
public class AbListViewHeader extends LinearLayout {
	public static final int STATE_NORMAL = 0;
	public static final int STATE_READY = 1;
	public static final int STATE_REFRESHING = 2;
	private ProgressBar mProgress;
	private TextView mText;

	public AbListViewHeader(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		addView(mProgress);
		mText = new TextView(context);
		mText.setTextColor(Color.GRAY);
		mText.setPadding(20, 0, 0, 0);
		addView(mText);
		// Setting the normal state here gives the text a value and hides the spinner before the
		// first display.
		setState(STATE_NORMAL);
	}

	public void setState(int state) {
		mProgress.setVisibility(state == STATE_REFRESHING ? VISIBLE : GONE);
		// Any value other than READY and REFRESHING, including unknown ones, gets the normal text.
		if (state == STATE_READY) {
			mText.setText("松开刷新");
		} else if (state == STATE_REFRESHING) {
			mText.setText("正在刷新...");
		} else {
			mText.setText("下拉刷新");
		}
	}
}
