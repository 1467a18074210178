package widgets.wheelview;

/**
 * Told when the user turns a WheelView to another item.
 */
public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
