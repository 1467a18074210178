package widgets.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * A wheel of text items: the platform NumberPicker showing the items as its values. An empty
 * item list shows one blank item.
 */
public class WheelView extends NumberPicker {

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
	}

	/** Shows these items and stands on the first one. */
	public void setItems(String[] items) {
		if (items.length == 0) {
			items = new String[] { "" };
		}
		// The values must be cleared before the range shrinks below their count.
		setDisplayedValues(null);
		setMinValue(0);
		setMaxValue(items.length - 1);
		setDisplayedValues(items);
		setValue(0);
		setWrapSelectorWheel(false);
	}

	public int getCurrentItem() {
		return getValue();
	}

	public void setOnWheelChangedListener(final OnWheelChangedListener listener) {
		setOnValueChangedListener(new OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				listener.onChanged(WheelView.this, oldVal, newVal);
			}
		});
	}
}
