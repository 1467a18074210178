/*
 * Renders each province as a title row whose tick comes from its cities rather than from the
 * province itself: the icon shows when any city in getCityList has isSelect set. It uses the same
 * row layout as CityAdapter.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tordarex.baiyilib.R;

import java.util.List;

import widgets.wheelview.model.CityModel;
import widgets.wheelview.model.ProvinceModel;

/**
 * Province rows; a province holding the selected city shows the tick.
 */
public class ProvinceAdapter extends BaseAdapter {
	private Context mContext;
	private List<ProvinceModel> list;

	public ProvinceAdapter(Context context, List<ProvinceModel> list) {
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.tordarex_item_province, parent, false);
		}
		ProvinceModel province = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_title)).setText(province.getName());
		// The loop ORs every city's flag without stopping early. Cities [false, true, false] give
		// true, and an empty city list leaves it false, so the tick stays hidden.
		boolean selected = false;
		for (CityModel city : province.getCityList()) {
			selected |= city.isSelect();
		}
		// Both states are set because a recycled row may carry the previous province's tick.
		convertView.findViewById(R.id.iv_check_icon).setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
}
