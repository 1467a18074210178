/*
 * Builds a horizontal date chooser from three NumberPicker wheels for year, month and day. The
 * wheels share the width equally and all report to this class. When the year or month moves, or
 * the year range is reset, updateDays caps the day wheel at that month's length. Month and day are
 * read back as 1-based numbers.
 */
package widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * Year, month and day wheels side by side; starts on today, years 1950 to this year unless set.
 */
public class DatePicker extends LinearLayout implements NumberPicker.OnValueChangeListener {
	private NumberPicker year, month, day;

	public DatePicker(Context context) {
		this(context, null);
	}

	public DatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		Calendar now = Calendar.getInstance();
		// The year starts at the current year, which is also the top of the range.
		year = addPicker(1950, now.get(Calendar.YEAR), now.get(Calendar.YEAR));
		// Calendar months are 0-based, so adding 1 shows 1 to 12.
		month = addPicker(1, 12, now.get(Calendar.MONTH) + 1);
		day = addPicker(1, 31, now.get(Calendar.DAY_OF_MONTH));
		updateDays();
	}

	private NumberPicker addPicker(int min, int max, int value) {
		NumberPicker picker = new NumberPicker(getContext());
		picker.setMinValue(min);
		picker.setMaxValue(max);
		picker.setValue(value);
		picker.setOnValueChangedListener(this);
		// Keeps the picker's inner text field from taking focus.
		picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
		// Zero width with weight 1 splits the row's width equally among the three wheels.
		addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		return picker;
	}

	/** Sets the years offered, keeping the chosen year inside them. */
	public void setYearRang(int min, int max) {
		// Clamps the chosen year into the new range, e.g. 2024 with 1990 to 2000 becomes 2000.
		int value = Math.max(min, Math.min(max, year.getValue()));
		year.setMinValue(min);
		year.setMaxValue(max);
		year.setValue(value);
		updateDays();
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		// A day change cannot alter the month's length, so only year and month trigger a recount.
		if (picker != day) {
			updateDays();
		}
	}

	private void updateDays() {
		Calendar c = Calendar.getInstance();
		// clear() resets all fields, so only the year, month and day set below define the date.
		c.clear();
		c.set(year.getValue(), month.getValue() - 1, 1);
		// E.g. 2024 and month 2 give 29. NumberPicker lowers a current value that is above the new
		// maximum, so 31 becomes 29.
		day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	public int getYear() {
		return year.getValue();
	}

	public String getMonth() {
		return String.valueOf(month.getValue());
	}

	public String getDay() {
		return String.valueOf(day.getValue());
	}
}
