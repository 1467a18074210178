/*
 * Lists goods with their name, price, sold count and image, using one of two price styles chosen
 * at construction. By default the price is shown as a whole number cut from the mall price string.
 * In cash-buy mode the unit text is cleared, the buyer label is set, and the price is rebuilt as
 * styled text with the yuan sign and the decimals smaller than the integer part. Images load
 * through UILRequestManager with a placeholder drawable. Rows are recycled through a ViewHolder
 * stored as the view's tag.
 */
package adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import model.Goodsinfo;

import utils.IdUtils;
import utils.ScreenUtil;
import utils.UILRequestManager;

/**
 * 书籍列表适配器
 */
public class ShujiListAdapter extends BaseAdapter{
	private Context mContext;
	private List<Goodsinfo> mList;
	private LayoutInflater inflater;
	private boolean isCashBuy = false;
	public ShujiListAdapter(Context context, List<Goodsinfo> list, boolean isCashBuy) {
		mContext = context;
		mList = list;
		this.isCashBuy = isCashBuy;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertview, ViewGroup arg2) {
	
		ViewHolder viewHolder;
		if(convertview == null){
			viewHolder = new ViewHolder();
			convertview = inflater.inflate(IdUtils.getLayoutId("tordarex_item_goods_list", mContext), null);
			viewHolder.coinsTv = (TextView) convertview.findViewById(IdUtils.getId("tv_coins", mContext));
			viewHolder.unitTv = (TextView) convertview.findViewById(IdUtils.getId("tv_unit", mContext));
			viewHolder.duihuanshuTv = (TextView) convertview.findViewById(IdUtils.getId("tv_duihuanshu", mContext));
			viewHolder.nameTv = (TextView) convertview.findViewById(IdUtils.getId("tv_goodsname", mContext));
			viewHolder.shujiImage = (ImageView) convertview.findViewById(IdUtils.getId("image_goods", mContext));
			viewHolder.buyunitTv = (TextView) convertview.findViewById(IdUtils.getId("buy_unit", mContext));
			convertview.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertview.getTag();
		}
		viewHolder.nameTv.setText(mList.get(position).getGoodsName());
		// Float.valueOf throws NumberFormatException for a non-numeric price string. The int cast
		// truncates, so "12.80" is shown as "12".
		float price = Float.valueOf(mList.get(position).getMallPrice());
		viewHolder.coinsTv.setText(String.valueOf((int)price));
		// The mode is fixed for the adapter's lifetime, so recycled rows never need these labels
		// reset to their other values.
		if (isCashBuy) {
			//现金购买
			viewHolder.unitTv.setText("");
			viewHolder.buyunitTv.setText("人购买");
			String StringFlag = "￥";
            // The dot is replaced first because split takes a regular expression, in which an
            // unescaped "." matches any character. Example: "12.80" becomes ["12","80"] and then
            // "￥12.80", while "12" stays "￥12".
            String[] StringPrice = mList.get(position).getMallPrice().replace(".", "/").split("/");
            String spanString = StringFlag + StringPrice[0] + (StringPrice.length > 1 ? "." + StringPrice[1] : "");  //目标字符串 
            Spannable WordtoSpan = new SpannableString(spanString);
            // Three spans are applied: the sign at 16dp, the integer digits at 20dp, and the
            // remainder (the dot and decimals) at 16dp. The false flag means the sizes are read as
            // the pixel values that dip2px returns.
            WordtoSpan.setSpan(new AbsoluteSizeSpan(ScreenUtil.dip2px(mContext, 16), false), 0, StringFlag.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);  
			WordtoSpan.setSpan(new AbsoluteSizeSpan(ScreenUtil.dip2px(mContext, 20), false), StringFlag.length(), StringFlag.length()+StringPrice[0].length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);  
			WordtoSpan.setSpan(new AbsoluteSizeSpan(ScreenUtil.dip2px(mContext, 16), false), StringFlag.length()+StringPrice[0].length(), spanString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);  
            viewHolder.coinsTv.setText(WordtoSpan);
		}
		viewHolder.duihuanshuTv.setText(mList.get(position).getBuyedCount());
		// The drawable passed as the last argument is the placeholder image for each goods item.
		UILRequestManager.displayImage(mList.get(position).getProductImg(),
				viewHolder.shujiImage, IdUtils.getDrawableId("tordarex_order_product_null_icon", mContext));
		
		return convertview;
	}
	
	class ViewHolder{
		TextView nameTv;
		TextView coinsTv;
		TextView unitTv;
		TextView duihuanshuTv;
		ImageView shujiImage;
		TextView buyunitTv;
	}

}
