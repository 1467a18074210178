/*
 * A TextView that handles its own clicks: each tap with a non-empty list builds a new modal
 * ListPopupWindow anchored to it, listing the strings. Choosing a row sets the text, closes the
 * popup and reports the position and value to the listener; every close of the popup, after a
 * choice or not, also calls OnDismiss.
 */
package widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

import utils.StringArrayPick;

/**
 * A text that, tapped, drops down a list of strings; the chosen one becomes its text and is
 * reported to the listener.
 */
public class CustomerSpinner extends TextView implements View.OnClickListener {
	/**
	 * Starts empty, so a tap before setList does nothing.
	 */
	private ArrayList<String> list = new ArrayList<String>();
	/** Whether setList shows the first entry at once. */
	private boolean defaultZeroPosition = true;
	private StringArrayPick.OnItemSelectListener listener;
	private ListPopupWindow popup;

	public CustomerSpinner(Context context) {
		this(context, null);
	}

	public CustomerSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	public void setDefaultZeroPosition(boolean defaultZeroPosition) {
		this.defaultZeroPosition = defaultZeroPosition;
	}

	public void setList(ArrayList<String> list) {
		// The given list itself is kept and read again at each tap.
		this.list = list;
		// With defaultZeroPosition false or an empty list, the current text is left as it is.
		if (defaultZeroPosition && list.size() > 0) {
			setText(list.get(0));
		}
	}

	public void setOnItemSelectListener(StringArrayPick.OnItemSelectListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// An empty list opens no popup, so the listener hears nothing.
		if (list.size() == 0) {
			return;
		}
		// A new popup on each tap; the field keeps it so the row click handler can dismiss it.
		popup = new ListPopupWindow(getContext());
		popup.setAnchorView(this);
		popup.setModal(true);
		popup.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, list));
		popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				setText(list.get(position));
				popup.dismiss();
				if (listener != null) {
					listener.OnItemSelect(position, list.get(position));
				}
			}
		});
		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (listener != null) {
					listener.OnDismiss();
				}
			}
		});
		popup.show();
	}
}
