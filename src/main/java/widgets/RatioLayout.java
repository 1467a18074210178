/*
 * A FrameLayout that forces its height to the width divided by ratio when the width is exact and
 * ratio is positive. Otherwise it measures like a normal FrameLayout.
 */
package widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tordarex.baiyilib.R;

/**
 * A FrameLayout whose height follows its width: height = width / ratio (attribute "ratio",
 * width:height; 0 keeps the normal measuring).
 */
public class RatioLayout extends FrameLayout {
	/**
	 * Stays 0 when the view is built from code, which leaves measuring unchanged.
	 */
	private float ratio;

	public RatioLayout(Context context) {
		super(context);
	}

	public RatioLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatioLayout);
		ratio = a.getFloat(R.styleable.RatioLayout_ratio, 0);
		a.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// An AT_MOST or UNSPECIFIED width has no fixed size to derive a height from, so it falls
		// through to normal measuring.
		if (ratio > 0 && MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
			// E.g. a ratio of 1.5 and a width of 300 give an exact height of 200.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (width / ratio), MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
