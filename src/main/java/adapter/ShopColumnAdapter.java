/*
 * Shows column entries grouped by date. Each row holds a date label, a month label and a nested
 * non-scrolling list of that entry's products. getView recycles the row, gives its inner list a
 * new ColumnProductInfoAdapter, and tags the inner list with the outer position. onItemClick is
 * shared by every inner list; it reads that tag back to find the ColumnInfo and opens
 * ColumnActivity with the id of the tapped product. getCount and getView log each call through
 * LogUtil.
 */
package adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tordarex.baiyilib.R;
import com.norrorix.byteacher.ui.ColumnActivity;

import java.util.List;

import log.LogUtil;

import model.ColumnInfo;

import utils.IdUtils;
import utils.NoScrollListView;
import utils.StringUtils;

public class ShopColumnAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener {
	
	private Context mContext;
	private List<ColumnInfo> mList;

	public ShopColumnAdapter(Context context, List<ColumnInfo> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		LogUtil.e("getCount执行了。。。","");
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LogUtil.e("getView执行了。。。","");
		ColumnHolder mHolder;
		if (convertView == null) {
			mHolder = new ColumnHolder();
			LayoutInflater inflater = LayoutInflater.from(mContext);
			convertView = inflater.inflate(R.layout.tordarex_column_list_item, null);
			mHolder.mDate = (TextView) convertView.findViewById(IdUtils.getId("tv_date", mContext));
			mHolder.mMonth = (TextView) convertView.findViewById(IdUtils.getId("tv_month", mContext));
			mHolder.mListView = (NoScrollListView) convertView.findViewById(IdUtils.getId("lv_shop_column_product", mContext));
			convertView.setTag(mHolder);
		} else {
			mHolder = (ColumnHolder) convertView.getTag();
		}

		ColumnInfo info = mList.get(position);
		ColumnProductInfoAdapter columnAdapter = new ColumnProductInfoAdapter(mContext, info.getList());
		mHolder.mListView.setAdapter(columnAdapter);
		mHolder.mListView.setOnItemClickListener(this);
		// The tag is rewritten on each bind, so a recycled inner list reports its current outer
		// position rather than the one it was first created for.
		mHolder.mListView.setTag(position);
		columnAdapter.setData(info.getList());
		columnAdapter.notifyDataSetChanged();
		String dateString = info.getDate();
		// The date is split on spaces: "12 Mar" puts "12" in mDate and "Mar" in mMonth, and a date
		// with no space leaves the month blank. An empty date leaves both labels untouched.
		if (StringUtils.isNotEmpty(dateString)) {
			String[] splits = dateString.split(" ");
		
			mHolder.mDate.setText(splits[0]);
			mHolder.mMonth.setText(splits.length > 1 ? splits[1] : "");
		}
		return convertView;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		// The tag is the Integer outer position set in getView. The click position then indexes
		// the product inside that entry's list.
		int selectposition = (Integer)parent.getTag();
		ColumnInfo info = (ColumnInfo) getItem(selectposition);
		intent.setClass(mContext, ColumnActivity.class);
		intent.putExtra("id", info.getList().get(position).getId());
		mContext.startActivity(intent);
	}
	final class  ColumnHolder{
		TextView mDate;
		TextView mMonth;
		NoScrollListView mListView;
	}
}
