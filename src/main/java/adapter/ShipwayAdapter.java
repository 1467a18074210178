/*
 * Lists shipping options as radio rows showing the name and the formatted price. The checked state
 * comes entirely from each ShipWayInfo's isCheck flag. The adapter registers no click handling, so
 * a change of selection means updating the model objects and refreshing the adapter from outside.
 * Row views are recycled through a Holder stored as the view's tag.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import model.ShipWayInfo;

import utils.IdUtils;
import utils.StringUtils;

public class ShipwayAdapter extends BaseAdapter {

	private Context mContext;
	private List<ShipWayInfo> list;

	public ShipwayAdapter(Context mContext,
			List<ShipWayInfo> list) {
		this.mContext = mContext;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder mHolder;
		if (convertView == null) {
			mHolder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(
					IdUtils.getLayoutId("tordarex_shipway_list_item", mContext), null);
			mHolder.rb_cart_good = (RadioButton) convertView
					.findViewById(IdUtils.getId("rb_shipway_choose", mContext));
			mHolder.tv_good_name = (TextView) convertView.findViewById(IdUtils.getId("tv_shipway_name",
					mContext));
			mHolder.rl_item = (RelativeLayout) convertView.findViewById(IdUtils.getId("rl_item", mContext));

			convertView.setTag(mHolder);
		} else {

			mHolder = (Holder) convertView.getTag();
		}

		ShipWayInfo info = list.get(position);
		// The name and price are joined with the yuan sign: the name, then "￥", then
		// StringUtils.getFormatValue applied to the price.
		mHolder.tv_good_name.setText(info.getName()+"￥"+StringUtils.getFormatValue(info.getPrice()));
		// Both branches set the button explicitly, because a recycled row may still show the
		// previous item's checked state.
		if (info.isCheck()) {
			mHolder.rb_cart_good.setChecked(true);
		} else {
			mHolder.rb_cart_good.setChecked(false);
		}

		return convertView;
	}

	final class Holder {
		RadioButton rb_cart_good;
		TextView tv_good_name;
		RelativeLayout rl_item;
	}

	

}
