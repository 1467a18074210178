/*
 * Lists payment methods as single-choice radio rows and records which one is checked in a map from
 * position to boolean, which callers read through getStates. A tap on a radio button sets every
 * recorded position to false, stores the tapped button's checked state, and refreshes so that each
 * row reads its state again in getView. A new row is inflated on each call, and its resources are
 * looked up by name through IdUtils.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import utils.IdUtils;

public class PaywayAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> list;
	private Map<Integer, Boolean> states;

	public PaywayAdapter(Context mContext,
			List<String> list) {
		this.mContext = mContext;
		this.list = list;
		states = new HashMap<Integer, Boolean>();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(mContext).inflate(IdUtils.getLayoutId("tordarex_payway_list_item", mContext), null);
		final RadioButton rb_cart_good = (RadioButton) view.findViewById(IdUtils.getId("rb_shipway_choose", mContext));
		ImageView iv_logo = (ImageView) view.findViewById(IdUtils.getId("iv_logo", mContext));
		TextView tv_good_name = (TextView) view.findViewById(IdUtils.getId("tv_shipway_name", mContext));
		boolean res;
		
		// Only position 1 gets the WeChat logo. Other rows keep whatever image the layout defines.
		if (position == 1) {
			//微信
			iv_logo.setImageResource(IdUtils.getDrawableId("tordarex_wechat_pay", mContext));
		}
		String name = list.get(position);
		tv_good_name.setText(name);
		
		rb_cart_good.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Every known position is reset first, so at most one entry is true after the
				// click.
				for (Integer p : states.keySet()) {
					states.put(p, false);
				}
				states.put(position, rb_cart_good.isChecked());
				 notifyDataSetChanged();
			}
		});
		// A position with no entry is recorded as false. Once the list has been drawn, every shown
		// position therefore has a key, and the reset loop in the click handler covers it.
		if (states.get(position) != null&& states.get(position)) {
			res = true;
		} else {
			res = false;
			states.put(position, false);
		}
		rb_cart_good.setChecked(res);
		return view;
	}
	
	public Map<Integer, Boolean> getStates() {
		return states;
	}
}
