package widgets.spinner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

import java.util.List;

/**
 * A drop-down list of texts (the platform Spinner).
 */
public class NiceSpinner extends Spinner {

	public NiceSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Shows these texts; the first one is selected. */
	public void attachDataSource(List<String> items) {
		setAdapter(new NiceSpinnerAdapter(getContext(), items));
	}
}
