/*
 * Draws LETTERS in equal slots down the view and maps a touch's y position to a slot. While the
 * finger moves onto a new slot, it highlights it, tells the listener and shows the letter in the
 * optional TextView. Lifting or cancelling the touch clears the highlight and hides that TextView.
 */
package widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * A vertical A-Z letter bar; touching a letter reports it and shows it in the given TextView.
 */
public class SideBar extends View {
	public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
			"O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	private OnTouchingLetterChangedListener listener;
	private TextView mTextDialog;
	/**
	 * Index of the highlighted letter, or -1 for none.
	 */
	private int choose = -1;
	private Paint paint = new Paint();

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTextView(TextView textDialog) {
		this.mTextDialog = textDialog;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		// 27 slots. Integer division can leave a few pixels unused at the bottom.
		int singleHeight = height / LETTERS.length;
		paint.setAntiAlias(true);
		// The text size fits the smaller of the slot height and the width.
		paint.setTextSize(Math.min(singleHeight * 0.8f, width * 0.8f));
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? Color.parseColor("#2E7DD1") : Color.DKGRAY);
			float x = width / 2f - paint.measureText(LETTERS[i]) / 2;
			// The baseline sits a fifth of a slot above the slot's bottom edge.
			float y = singleHeight * (i + 1) - singleHeight * 0.2f;
			canvas.drawText(LETTERS[i], x, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// E.g. a height of 540 and y of 100 give 100/540*27 = 5, which is "F". A y below the view
		// gives 27 or more, which the range check skips.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			choose = -1;
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
		} else if (index != choose && index >= 0 && index < LETTERS.length) {
			choose = index;
			if (listener != null) {
				listener.onTouchingLetterChanged(LETTERS[index]);
			}
			if (mTextDialog != null) {
				mTextDialog.setText(LETTERS[index]);
				mTextDialog.setVisibility(View.VISIBLE);
			}
		}
		invalidate();
		// Always consumes the touch so that the move events keep arriving.
		return true;
	}
}
