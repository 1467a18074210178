/*
 * Arranges children in rows. Each visible child goes to the right of the one before it. When a
 * child would pass the inner width, it starts a new row below the tallest child of the previous
 * row. onMeasure and onLayout run the same row-breaking walk, so the sizes measured match the
 * positions laid out, and GONE children take no space.
 */
package widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right, starting a new line when a child does not fit.
 */
public class FlowLayout extends ViewGroup {
	/** Gap between children, in dp. */
	private static final int SPACING = 8;

	public FlowLayout(Context context) {
		super(context);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private int spacing() {
		// Converts dp to pixels, e.g. 8 at density 2 is 16.
		return (int) (SPACING * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int x = 0, y = 0, lineHeight = 0, usedWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			// The x > 0 test puts a child wider than the row on a row of its own, instead of
			// breaking before it and leaving an empty row.
			if (x > 0 && x + w > maxWidth) {
				x = 0;
				y += lineHeight + spacing();
				lineHeight = 0;
			}
			// E.g. with an inner width of 300, a spacing of 16 and three children 100 wide: x goes
			// to 116, then 232, and the third child (232 + 100 > 300) wraps to a new row.
			x += w + spacing();
			// Subtracts the trailing gap added just above, so the last child in a row does not
			// widen the layout.
			usedWidth = Math.max(usedWidth, x - spacing());
			lineHeight = Math.max(lineHeight, h);
		}
		// resolveSize uses an exact spec as it is and caps the size at an AT_MOST limit.
		int width = resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		int height = resolveSize(y + lineHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
		int x = 0, y = 0, lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			// Reuses the sizes from onMeasure instead of measuring again.
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			if (x > 0 && x + w > maxWidth) {
				x = 0;
				y += lineHeight + spacing();
				lineHeight = 0;
			}
			int left = getPaddingLeft() + x, top = getPaddingTop() + y;
			child.layout(left, top, left + w, top + h);
			x += w + spacing();
			lineHeight = Math.max(lineHeight, h);
		}
	}
}
