package widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical container around one scrolling view (its child in the layout, the pullable view).
 * Pulled down at the content's top it shows the refresh view, pulled up at its bottom a "load more"
 * line; the pull listener tells whether the content is at its top or bottom. Released far enough,
 * the process listener's onHandling starts the load (which: 0 refresh, 1 load more), and the caller
 * ends it with refreshFinish.
 */
public class PullToRefreshLayout extends LinearLayout {
	public static final int SUCCEED = 0;
	public static final int FAIL = 1;
	public static final int REFRESH = 0;
	public static final int LOAD_MORE = 1;

	/** Steps of one pull. */
	public interface OnPullProcessListener {
		/** The pull has begun. */
		void onPrepare(View v, int which);

		/** The pull has gone far enough to load on release. */
		void onStart(View v, int which);

		/** Released far enough: load now, then call refreshFinish. */
		void onHandling(View v, int which);

		/** refreshFinish has ended the load. */
		void onFinish(View v, int which);

		void onPull(View v, float pullDistance, int which);
	}

	/** Tells whether the content may be pulled down (it is at its top) or up (at its bottom). */
	public interface OnPullListener {
		boolean canPullDown(View content);

		boolean canPullUp(View content);
	}

	private static final int NONE = -1;
	private View mHeaderView;
	private TextView mFooterView;
	private View mContent;
	private int mHeaderHeight;
	private int mTouchSlop;
	private float mDownY;
	private int mPulling = NONE;
	private int mLoading = NONE;
	private boolean mReady;
	private boolean mPullDownEnable = true, mPullUpEnable = true;
	private OnPullProcessListener mProcessListener;
	private OnPullListener mPullListener = new MyPullListener();

	public PullToRefreshLayout(Context context) {
		this(context, null);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
		mHeaderView = new AbListViewHeader(context);
		mFooterView = new TextView(context);
		mFooterView.setGravity(Gravity.CENTER);
		mFooterView.setTextColor(Color.GRAY);
		mFooterView.setVisibility(GONE);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mContent = getChildAt(0);
		mContent.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight);
		lp.topMargin = -mHeaderHeight;
		addView(mHeaderView, 0, lp);
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight));
	}

	/** The scrolling view the layout wraps. */
	public View getPullableView() {
		return mContent;
	}

	/** Puts view in place of the refresh view shown above the content. */
	public void setCustomRefreshView(View view) {
		LayoutParams lp = (LayoutParams) mHeaderView.getLayoutParams();
		int index = indexOfChild(mHeaderView);
		if (index >= 0) {
			removeViewAt(index);
			addView(view, index, lp);
		}
		mHeaderView = view;
	}

	public void setOnRefreshProcessListener(OnPullProcessListener listener) {
		mProcessListener = listener;
	}

	public void setOnPullListener(OnPullListener listener) {
		mPullListener = listener;
	}

	public void setPullDownEnable(boolean enable) {
		mPullDownEnable = enable;
	}

	public void setPullUpEnable(boolean enable) {
		mPullUpEnable = enable;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getRawY();
			mPulling = NONE;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			detectPull(ev.getRawY() - mDownY);
		}
		return mPulling != NONE;
	}

	/** Starts a pull when the move goes past the slop where the pull listener allows it. */
	private void detectPull(float dy) {
		if (mLoading != NONE || mContent == null) {
			return;
		}
		if (dy > mTouchSlop && mPullDownEnable && mPullListener.canPullDown(mContent)) {
			mPulling = REFRESH;
		} else if (dy < -mTouchSlop && mPullUpEnable && mPullListener.canPullUp(mContent)) {
			mPulling = LOAD_MORE;
		}
		if (mPulling != NONE) {
			mReady = false;
			if (mProcessListener != null) {
				mProcessListener.onPrepare(processView(), mPulling);
			}
		}
	}

	private View processView() {
		return mPulling == LOAD_MORE || mLoading == LOAD_MORE ? mFooterView : mHeaderView;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float dy = ev.getRawY() - mDownY;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getRawY();
			mPulling = NONE;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mPulling == NONE) {
				detectPull(dy);
			}
			if (mPulling == NONE) {
				return true;
			}
			float distance = Math.max(0f, mPulling == REFRESH ? dy : -dy) / 2;
			boolean ready = distance >= mHeaderHeight;
			if (mPulling == REFRESH) {
				setHeaderTopMargin((int) Math.min(0, distance - mHeaderHeight));
				setHeaderState(ready ? AbListViewHeader.STATE_READY : AbListViewHeader.STATE_NORMAL);
			} else {
				mFooterView.setText(ready ? "松开加载更多" : "上拉加载更多");
				mFooterView.setVisibility(VISIBLE);
			}
			if (mProcessListener != null) {
				mProcessListener.onPull(processView(), distance, mPulling);
				if (ready && !mReady) {
					mProcessListener.onStart(processView(), mPulling);
				}
			}
			mReady = ready;
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mPulling != NONE) {
				if (mReady) {
					startLoading(mPulling);
				} else {
					hideViews();
				}
			}
			mPulling = NONE;
			return true;
		}
		return false;
	}

	/** Shows the refresh or the load-more view and asks the process listener to load. */
	private void startLoading(int which) {
		mLoading = which;
		if (which == REFRESH) {
			setHeaderTopMargin(0);
			setHeaderState(AbListViewHeader.STATE_REFRESHING);
		} else {
			mFooterView.setText("正在加载...");
			mFooterView.setVisibility(VISIBLE);
		}
		if (mProcessListener != null) {
			mProcessListener.onHandling(processView(), which);
		}
	}

	/**
	 * Ends the current load.
	 *
	 * @param result SUCCEED or FAIL
	 */
	public void refreshFinish(int result) {
		int which = mLoading;
		View view = processView();
		mLoading = NONE;
		hideViews();
		if (which != NONE && mProcessListener != null) {
			mProcessListener.onFinish(view, which);
		}
	}

	private void hideViews() {
		setHeaderTopMargin(-mHeaderHeight);
		setHeaderState(AbListViewHeader.STATE_NORMAL);
		mFooterView.setVisibility(GONE);
	}

	private void setHeaderState(int state) {
		if (mHeaderView instanceof AbListViewHeader) {
			((AbListViewHeader) mHeaderView).setState(state);
		}
	}

	private void setHeaderTopMargin(int margin) {
		LayoutParams lp = (LayoutParams) mHeaderView.getLayoutParams();
		if (lp != null) {
			lp.topMargin = margin;
			mHeaderView.setLayoutParams(lp);
		}
	}
}
