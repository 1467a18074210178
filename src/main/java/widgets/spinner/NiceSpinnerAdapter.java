package widgets.spinner;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.tordarex.baiyilib.R;

import java.util.List;

/**
 * The texts of a NiceSpinner, one tordarex_spinner_list_item row each.
 */
public class NiceSpinnerAdapter extends ArrayAdapter<String> {

	public NiceSpinnerAdapter(Context context, List<String> items) {
		super(context, R.layout.tordarex_spinner_list_item, R.id.tv_tinted_spinner, items);
	}
}
