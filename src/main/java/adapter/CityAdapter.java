/*
 * Renders each CityModel as a title row whose tick follows that city's own isSelect flag; the
 * caller's list is read and never changed here.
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

/**
 * City rows; the selected city shows the tick.
 */
public class CityAdapter extends BaseAdapter {
	private Context mContext;
	private List<CityModel> list;

	public CityAdapter(Context context, List<CityModel> list) {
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
			// It uses the same row layout as ProvinceAdapter, so the two lists look alike.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.tordarex_item_province, parent, false);
		}
		CityModel city = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_title)).setText(city.getName());
		// INVISIBLE rather than GONE keeps the icon's space so titles line up, and both states are
		// set because recycled rows keep their last state.
		convertView.findViewById(R.id.iv_check_icon).setVisibility(city.isSelect() ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
}
