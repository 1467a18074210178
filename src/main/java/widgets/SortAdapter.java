/*
 * Feeds a ListView from a list of SortModel entries, one tordarex_item row each, with the title
 * set to the model's name. getView asks getPositionForSection whether the row is the first of its
 * letter, and only then shows the letter in the catalog view.
 */
package widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tordarex.baiyilib.R;

import java.util.List;

/**
 * Letter-sorted city list; the first item of each letter shows the letter above it.
 */
public class SortAdapter extends BaseAdapter {
	private Context mContext;
	private List<SortModel> list;

	public SortAdapter(Context context, List<SortModel> list) {
		this.mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** The first position whose letter is ch, or -1. */
	public int getPositionForSection(int ch) {
		// A linear scan that compares each entry's first sort letter with ch, so each call can
		// cost one pass over the list.
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getSortLetters().charAt(0) == ch) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.tordarex_item, parent, false);
		}
		SortModel model = list.get(position);
		TextView catalog = (TextView) convertView.findViewById(R.id.catalog);
		TextView title = (TextView) convertView.findViewById(R.id.title);
		String letter = model.getSortLetters();
		// Only the earliest row of a letter shows it. For letters A, A, B, positions 0 and 2 show
		// the catalog and position 1 hides it. Both branches set the visibility because a recycled
		// row keeps its old state.
		if (position == getPositionForSection(letter.charAt(0))) {
			catalog.setVisibility(View.VISIBLE);
			catalog.setText(letter);
		} else {
			catalog.setVisibility(View.GONE);
		}
		title.setText(model.getName());
		return convertView;
	}
}
