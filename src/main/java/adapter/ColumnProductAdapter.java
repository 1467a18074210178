/*
 * Lists products with an image, a title, details and a price whose format depends on the pay type.
 * Layouts and view ids are looked up by resource name through IdUtils at runtime, and images load
 * through UILRequestManager.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import model.SpecialProduct;

import utils.IdUtils;
import utils.UILRequestManager;

public class ColumnProductAdapter extends BaseAdapter {
	
	private Context mContext;
	/**
	 * Read directly by position and never copied.
	 */
	private List<SpecialProduct> list;
	
	public ColumnProductAdapter(Context mContext, List<SpecialProduct> list) {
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
			convertView = LayoutInflater.from(mContext).inflate(IdUtils.getLayoutId("tordarex_column_product_list_item", mContext), null);
			mHolder.mIcon = (ImageView) convertView.findViewById(IdUtils.getId("iv_product_icon", mContext));
			mHolder.mContent = (TextView) convertView.findViewById(IdUtils.getId("tv_content", mContext));
			mHolder.mTitle = (TextView) convertView.findViewById(IdUtils.getId("tv_title", mContext));
			mHolder.mPrice = (TextView) convertView.findViewById(IdUtils.getId("tv_price", mContext));
			mHolder.mScoreLabel = (TextView) convertView.findViewById(IdUtils.getId("tv_score_label", mContext));
			convertView.setTag(mHolder);
		}else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		SpecialProduct info = list.get(position);
		mHolder.mTitle.setText(info.getGoodsName());
		mHolder.mContent.setText(info.getGoodsDetail());
		// For pay type "score" the price is parsed as a float and cut to an int, e.g. "120.5"
		// shows "120", and the score label is shown. Any other type shows the raw string after
		// "￥", e.g. "9.90" shows "￥9.90". A null or non-numeric score price makes Float.valueOf
		// throw.
		if ("score".equals(info.getPayType())) {
			float price = Float.valueOf(info.getPrice());
			mHolder.mPrice.setText((int)price + "");
			mHolder.mScoreLabel.setVisibility(View.VISIBLE);
		}else {
			mHolder.mPrice.setText("￥" + info.getPrice());
			mHolder.mScoreLabel.setVisibility(View.GONE);
		}
		// Called on every bind so a recycled row does not keep the last product's image.
		UILRequestManager.displayImage(info.getPicPath(), mHolder.mIcon);
		return convertView;
	}

	final class ViewHolder{
		ImageView mIcon;
		TextView mTitle;
		TextView mContent;
		TextView mPrice;
		TextView mScoreLabel;
	}

}
