package widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * A ListView whose rows slide open: swiping a row to the left shows its menu, the last child of
 * the row's layout (hidden until then). Swiping back or touching another row closes it.
 */
public class SideslipListView extends ListView {
	private boolean isSideslip = true;
	private boolean isAllowItemClick = true;
	/** The menu now shown, or null. */
	private View mMenuView;
	private View mMenuRow;
	private float mDownX, mDownY;
	private int mDownPosition;
	private boolean mSliding;
	private int mTouchSlop;

	public SideslipListView(Context context) {
		this(context, null);
	}

	public SideslipListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setIsSideslip(boolean isSideslip) {
		this.isSideslip = isSideslip;
	}

	public void setIsAllowItemClick(boolean isAllowItemClick) {
		this.isAllowItemClick = isAllowItemClick;
	}

	public boolean isAllowItemClick() {
		return isAllowItemClick;
	}

	/** Whether a row's menu is shown. */
	public boolean isDeleteShow() {
		return mMenuView != null;
	}

	/** Closes the open row. */
	public void turnNormal() {
		if (mMenuView != null) {
			mMenuView.setVisibility(View.GONE);
			mMenuView = null;
			mMenuRow = null;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mSliding = false;
			mDownPosition = pointToPosition((int) mDownX, (int) mDownY);
			if (isDeleteShow() && rowAt(mDownPosition) != mMenuRow) {
				// A touch beside the open row only closes it.
				turnNormal();
				mSliding = true;
				return true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (slide(ev)) {
				return true;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			slide(ev);
		}
		if (mSliding) {
			if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
				mSliding = false;
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/** Opens or closes the touched row on a sideways swipe; true once the swipe is taken. */
	private boolean slide(MotionEvent ev) {
		float dx = ev.getX() - mDownX;
		float dy = ev.getY() - mDownY;
		if (mSliding || !isSideslip || Math.abs(dx) < mTouchSlop || Math.abs(dx) < Math.abs(dy)) {
			return mSliding;
		}
		mSliding = true;
		View row = rowAt(mDownPosition);
		if (dx < 0 && row instanceof ViewGroup && ((ViewGroup) row).getChildCount() > 1) {
			turnNormal();
			ViewGroup group = (ViewGroup) row;
			mMenuRow = row;
			mMenuView = group.getChildAt(group.getChildCount() - 1);
			mMenuView.setVisibility(View.VISIBLE);
		} else {
			turnNormal();
		}
		return true;
	}

	private View rowAt(int position) {
		if (position == INVALID_POSITION) {
			return null;
		}
		return getChildAt(position - getFirstVisiblePosition());
	}
}
