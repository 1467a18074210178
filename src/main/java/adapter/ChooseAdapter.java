/*
 * Shows the logged-in user's children as single-choice rows: school name, then the child's name in
 * full-width parentheses. The child list and the checked position are both fixed when the adapter
 * is built, and no method changes them later.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import base.TordarexAppProxy;

import java.util.List;

import model.Kid;

/**
 * The logged-in parent's children as "school (child)" rows; the row at selectedIndex is checked.
 */
public class ChooseAdapter extends BaseAdapter {
	private Context mContext;
	private int selectedIndex;
	private List<Kid> kids;

	public ChooseAdapter(Context context, int selectedIndex) {
		this.mContext = context;
		this.selectedIndex = selectedIndex;
		// Read once here, and getCount and getView use only this reference, so it must be non-null
		// when the adapter is built.
		this.kids = TordarexAppProxy.getInstance().getUser().getChildrenList();
	}

	@Override
	public int getCount() {
		return kids.size();
	}

	@Override
	public Object getItem(int position) {
		return kids.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_single_choice, parent, false);
		}
		Kid kid = kids.get(position);
		CheckedTextView text = (CheckedTextView) convertView;
		// School X and child Y give the row text "X（Y）", with full-width parentheses and no
		// spaces.
		text.setText(kid.getSchoolName() + "（" + kid.getName() + "）");
		// This runs on every bind, not only for the match, because a recycled row may still be
		// checked from its earlier position.
		text.setChecked(position == selectedIndex);
		return convertView;
	}
}
