/*
 * Lists column entries, each with a cover image, a title and a number of periods. The layout comes
 * from R, while view ids and the placeholder drawable are looked up by name through IdUtils.
 * setData only swaps the list reference, so the caller must call notifyDataSetChanged() afterwards
 * for the change to show.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordarex.baiyilib.R;

import java.util.List;

import model.ColumnProductInfo;

import utils.IdUtils;
import utils.UILRequestManager;

public class ColumnProductInfoAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<ColumnProductInfo> list;
	
	public ColumnProductInfoAdapter(Context mContext,
			List<ColumnProductInfo> list) {
		super();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		// New rows inflate and cache their views in a ViewHolder on the tag; recycled rows reuse
		// it.
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.tordarex_column_product_info, null);
			mHolder.mBG = (ImageView) convertView.findViewById(IdUtils.getId("periodical_image", mContext));
			mHolder.mTextNum = (TextView) convertView.findViewById(IdUtils.getId("tv_periodical_num", mContext));
			mHolder.mTextTitle = (TextView) convertView.findViewById(IdUtils.getId("tv_title", mContext));
			convertView.setTag(mHolder);
		}else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		ColumnProductInfo info = list.get(position);
		mHolder.mTextTitle.setText(info.getSpecialName());
		mHolder.mTextNum.setText(info.getNumPeriods());
		// The placeholder is looked up by name on every bind and is shown while the cover loads or
		// if it fails.
		UILRequestManager.displayImage(info.getSpecialImg(), 
				mHolder.mBG, 
				IdUtils.getDrawableId("tordarex_special_null_icon", mContext));
		return convertView;
	}

	final class ViewHolder{
		ImageView mBG;
		TextView mTextTitle;
		TextView mTextNum;
	}
	
	/**
	 * Swaps the list without notifying the view.
	 */
	public void setData(List<ColumnProductInfo> list){
		this.list = list;
	}

}
