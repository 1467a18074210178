/*
 * Draws the options of one attribute group and highlights at most one of them. The constructor
 * scans the options and highlights the last one flagged as chosen. getView marks the highlighted
 * item as selected in the bg_common color and paints the others black. It also passes each
 * unhighlighted option's TextView to ProductDetailActivity.hasStore along with the group and
 * option positions. The stored group position is how the outer click listener learns which group
 * was tapped.
 */
package adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrorix.byteacher.ui.ProductDetailActivity;

import java.util.List;

import model.AttrInfo;

import utils.IdUtils;

public class PopAttrContentAdapter extends BaseAdapter {


	private ProductDetailActivity mActivity;
	private List<AttrInfo> list;
	/**
	 * -1 matches no position, so when no option is chosen every item is drawn unselected.
	 */
	private int mClickIndex = -1;
	private int parrentPosition;

	public PopAttrContentAdapter(ProductDetailActivity mActivity,
			 List<AttrInfo> list,int parrentPosition) {

		this.mActivity = mActivity;
		this.list = list;
		this.parrentPosition = parrentPosition;
		// The loop does not stop at the first match. If options 1 and 3 are both flagged as
		// chosen, index 3 ends up highlighted.
		for (int i = 0; i < list.size(); i++) {
			if(list.get(i).getIschoosed()){
				this.setIndex(i);
			}
		}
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mActivity.getLayoutInflater().inflate(
					IdUtils.getLayoutId("tordarex_item_grid_pop_atrr", mActivity), null);
			holder.tv_atrr_item = (TextView) convertView.findViewById(IdUtils.getId("tv_atrr_item", mActivity));
			holder.ll_item = (LinearLayout) convertView.findViewById(IdUtils.getId("ll_item", mActivity));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_atrr_item.setText(list.get(position).getName());
		
		if (position == mClickIndex) {
			holder.tv_atrr_item.setSelected(true);
			holder.tv_atrr_item.setTextColor(mActivity.getResources().getColor(IdUtils.getColorId("bg_common", mActivity)));
		} else {
			holder.tv_atrr_item.setSelected(false);
			holder.tv_atrr_item.setTextColor(mActivity.getResources().getColor(IdUtils.getColorId("black", mActivity)));
			// Only unselected items are passed to the activity, together with their TextView, so
			// the activity can restyle them. The highlighted item keeps the colors set above.
			mActivity.hasStore(parrentPosition, position,holder.tv_atrr_item);
		}
		return convertView;
	}

	/**
	 * This changes the highlight without refreshing; it appears only after notifyDataSetChanged is
	 * called.
	 */
	public void setIndex(int index) {
		mClickIndex = index;
	}

	public int getParrentPosition() {
		return parrentPosition;
	}
	
	class ViewHolder {
		TextView tv_atrr_item;
		LinearLayout ll_item;
	}


}
