/*
 * Pull handling around one wrapped scrolling view: onFinishInflate puts a header text above the
 * inflated children, hidden by a negative top margin equal to its height, and a footer below them.
 * onInterceptTouchEvent records the down point and takes the gesture once detectPull sees a
 * vertical move past the touch slop where the content cannot scroll further; onTouchEvent then
 * lowers the header or shows the footer and, on release, calls headerRefreshing or footerLoading.
 * The mRefreshing and mLoading flags block new pulls until onHeaderRefreshFinish or
 * onFooterLoadFinish clears them.
 */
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
 * A vertical container around one scrolling view (the child given in the layout). Pulling down
 * at its top shows a header and asks the header listener to refresh; pulling up at its bottom
 * shows a footer and asks the footer listener for more. Callers end each with
 * onHeaderRefreshFinish / onFooterLoadFinish.
 */
public class AbPullToRefreshView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(AbPullToRefreshView view);
	}

	public interface OnFooterLoadListener {
		void onFooterLoad(AbPullToRefreshView view);
	}

	/** The footer line; setState(STATE_NO) shows that there is no more to load. */
	public static class FooterView extends TextView {
		public static final int STATE_READY = 1;
		public static final int STATE_LOADING = 2;
		public static final int STATE_NO = 3;
		private int state;

		public FooterView(Context context) {
			super(context);
			setGravity(Gravity.CENTER);
			setTextColor(Color.GRAY);
			setState(STATE_READY);
		}

		public void setState(int state) {
			this.state = state;
			if (state == STATE_LOADING) {
				setText("正在加载...");
			} else if (state == STATE_NO) {
				setText("没有更多数据了");
			} else {
				setText("松开加载更多");
			}
			// READY hides the footer; LOADING and NO keep it visible.
			setVisibility(state == STATE_READY ? GONE : VISIBLE);
		}

		public int getState() {
			return state;
		}
	}

	/**
	 * The pull chosen for the current gesture; reset to PULL_NONE on each down and on release.
	 */
	private static final int PULL_NONE = 0, PULL_DOWN = 1, PULL_UP = 2;
	private TextView mHeaderView;
	private FooterView mFooterView;
	private int mHeaderHeight;
	private int mTouchSlop;
	private float mDownY;
	private int mPullMode = PULL_NONE;
	private boolean mRefreshing, mLoading;
	private boolean mPullRefreshEnable = true, mLoadMoreEnable = true;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterLoadListener mOnFooterLoadListener;

	public AbPullToRefreshView(Context context) {
		this(context, null);
	}

	public AbPullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Header and footer are both 50 dp tall, e.g. 75 px at density 1.5.
		mHeaderHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
		mHeaderView = new TextView(context);
		mHeaderView.setGravity(Gravity.CENTER);
		mHeaderView.setTextColor(Color.GRAY);
		mHeaderView.setText("下拉刷新");
		mFooterView = new FooterView(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight);
		// A top margin of minus its height pushes the header fully above the top edge until a pull
		// lowers it.
		lp.topMargin = -mHeaderHeight;
		// Index 0 puts the header before the inflated children, so with one inflated child the
		// content is child 1 and the footer, added last, child 2.
		addView(mHeaderView, 0, lp);
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight));
	}

	/** The scrolling view between header and footer. */
	private View getContentView() {
		// With header, one content child and footer there are three children; with fewer the
		// content counts as absent and detectPull treats both edges as reached.
		return getChildCount() > 2 ? getChildAt(1) : null;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// dy is measured in screen coordinates from this point for the rest of the gesture.
			mDownY = ev.getRawY();
			mPullMode = PULL_NONE;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			detectPull(ev.getRawY() - mDownY);
		}
		// Once a pull is detected, returning true sends the remaining events of the gesture to
		// onTouchEvent here instead of to the child.
		return mPullMode != PULL_NONE;
	}

	/** Starts a pull when the move goes past the slop at the content's top or bottom. */
	private void detectPull(float dy) {
		// No pull starts while a refresh or a load is running.
		if (mRefreshing || mLoading) {
			return;
		}
		View content = getContentView();
		if (dy > mTouchSlop && mPullRefreshEnable && mOnHeaderRefreshListener != null
				&& (content == null || !content.canScrollVertically(-1))) {
			mPullMode = PULL_DOWN;
		} else if (dy < -mTouchSlop && mLoadMoreEnable && mOnFooterLoadListener != null
				&& (content == null || !content.canScrollVertically(1))) {
			mPullMode = PULL_UP;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float dy = ev.getRawY() - mDownY;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Reached when no child took the down event; returning true keeps the rest of the
			// gesture coming here.
			mDownY = ev.getRawY();
			mPullMode = PULL_NONE;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mPullMode == PULL_NONE) {
				detectPull(dy);
			}
			if (mPullMode == PULL_DOWN) {
				// Half the drag lowers the header: with a 100 px header, a 120 px drag gives 60 -
				// 100 = -40, still partly hidden, and a 200 px drag gives 0, fully shown. The max
				// stops it rising above -height on upward moves.
				int margin = (int) Math.max(-mHeaderHeight, dy / 2 - mHeaderHeight);
				setHeaderTopMargin(margin);
				mHeaderView.setText(margin >= 0 ? "松开刷新" : "下拉刷新");
			} else if (mPullMode == PULL_UP) {
				mFooterView.setText("松开加载更多");
				mFooterView.setVisibility(VISIBLE);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mPullMode == PULL_DOWN) {
				// Same threshold as margin 0 above: the drag must reach twice the header height,
				// else the header goes back to hidden.
				if (dy / 2 >= mHeaderHeight) {
					headerRefreshing();
				} else {
					setHeaderTopMargin(-mHeaderHeight);
				}
			} else if (mPullMode == PULL_UP) {
				// A pull up of any length past the slop starts loading on release.
				footerLoading();
			}
			mPullMode = PULL_NONE;
			return true;
		}
		return false;
	}

	private void setHeaderTopMargin(int margin) {
		LayoutParams lp = (LayoutParams) mHeaderView.getLayoutParams();
		lp.topMargin = margin;
		mHeaderView.setLayoutParams(lp);
	}

	/** Shows the header and asks the listener to refresh. */
	public void headerRefreshing() {
		mRefreshing = true;
		// Setting READY hides the footer and clears a STATE_NO left from an earlier load.
		mFooterView.setState(FooterView.STATE_READY);
		setHeaderTopMargin(0);
		mHeaderView.setText("正在刷新...");
		// The listener may be absent when this is called directly rather than from a pull.
		if (mOnHeaderRefreshListener != null) {
			mOnHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	/** Shows the footer and asks the listener for more. */
	public void footerLoading() {
		mLoading = true;
		// The footer shows its loading text while the listener fetches; onFooterLoadFinish hides
		// it again.
		mFooterView.setState(FooterView.STATE_LOADING);
		if (mOnFooterLoadListener != null) {
			mOnFooterLoadListener.onFooterLoad(this);
		}
	}

	public void onHeaderRefreshFinish() {
		mRefreshing = false;
		setHeaderTopMargin(-mHeaderHeight);
		mHeaderView.setText("下拉刷新");
	}

	public void onFooterLoadFinish() {
		mLoading = false;
		// A STATE_NO set during loading is kept, so the footer goes on showing that there is no
		// more.
		if (mFooterView.getState() != FooterView.STATE_NO) {
			mFooterView.setState(FooterView.STATE_READY);
		}
	}

	public FooterView getFooterView() {
		return mFooterView;
	}

	/**
	 * Only stops new pulls; a refresh already running still needs onHeaderRefreshFinish.
	 */
	public void setPullRefreshEnable(boolean enable) {
		mPullRefreshEnable = enable;
	}

	public void setLoadMoreEnable(boolean enable) {
		mLoadMoreEnable = enable;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setOnFooterLoadListener(OnFooterLoadListener listener) {
		mOnFooterLoadListener = listener;
	}
}
