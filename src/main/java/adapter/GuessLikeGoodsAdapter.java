/*
 * Binds a list of GussLikeGoodsInfo entries to rows of the tordarex_item_goods_list layout. Layout
 * and view ids are resolved by name through IdUtils. Each inflated row keeps a ViewHolder in its
 * tag, so recycled rows skip the lookups. getView first restores the default unit texts captured
 * from the layout. It then overrides them when the pay type is "crash", showing a ￥ price whose
 * integer part is drawn larger. The list is kept without copying, so its size and contents are
 * read again on every call.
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

import model.GussLikeGoodsInfo;

import utils.IdUtils;
import utils.UILRequestManager;

/**
 * 商品列表的适配器
 */

public class GuessLikeGoodsAdapter extends BaseAdapter {
    private Context mContext;
    private List<GussLikeGoodsInfo> mList;
    private LayoutInflater inflater;

    /**
     * Stores the caller's list itself, so later changes to it show up on the next getCount and
     * getView.
     */
    public GuessLikeGoodsAdapter(Context mContext, List<GussLikeGoodsInfo> gussLikeMallInfoList) {
        this.mContext = mContext;
        this.mList = gussLikeMallInfoList;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(IdUtils.getLayoutId("tordarex_item_goods_list", mContext), null);
            viewHolder.coinsTv = (TextView) convertView.findViewById(IdUtils.getId("tv_coins", mContext));
            viewHolder.unitTv = (TextView) convertView.findViewById(IdUtils.getId("tv_unit", mContext));

            viewHolder.duihuanshuTv = (TextView) convertView.findViewById(IdUtils.getId("tv_duihuanshu", mContext));
            viewHolder.buyunitTv = (TextView) convertView.findViewById(IdUtils.getId("buy_unit", mContext));
            // Captures the unit texts the layout ships with, once per inflated row. A "crash" item
            // overwrites both views, so the non-"crash" path needs these saved values to restore a
            // recycled row.
            viewHolder.unitText = viewHolder.unitTv.getText();
            viewHolder.buyunitText = viewHolder.buyunitTv.getText();
            viewHolder.nameTv = (TextView) convertView.findViewById(IdUtils.getId("tv_goodsname", mContext));
            viewHolder.shujiImage = (ImageView) convertView.findViewById(IdUtils.getId("image_goods", mContext));

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.nameTv.setText(mList.get(position).getGoodsName());
        // Float.valueOf throws NumberFormatException when the mall price is not a number, and
        // NullPointerException when it is null.
        float price = Float.valueOf(mList.get(position).getMallPrice());
        // The int cast truncates toward zero, so "12.80" shows "12".
        viewHolder.coinsTv.setText((int) price + "");//不要小数位
        viewHolder.unitTv.setText(viewHolder.unitText);
        viewHolder.buyunitTv.setText(viewHolder.buyunitText);
        // A "crash" item replaces the coin count with a sized price: "12.50" becomes "￥12.50",
        // with "￥" at 24px, "12" at 36px and ".50" at 24px.
        if ("crash".equals(mList.get(position).getPayType())) {
            viewHolder.unitTv.setText("");
            viewHolder.buyunitTv.setText("人购买");
            String StringFlag = "￥";
            // split() takes a regex in which "." matches any character, so the dot is swapped for
            // "/" first. A price without a decimal point shows no decimal part.
            String[] StringPrice = mList.get(position).getMallPrice().replace(".", "/").split("/");
            // A price of "8" gives just "￥8". split drops trailing empty strings, so "8." also
            // gives "￥8".
            String spanString = new StringBuilder(StringFlag).append(StringPrice[0]).append(StringPrice.length > 1 ? "." + StringPrice[1] : "").toString();
            Spannable WordtoSpan = new SpannableString(spanString);
            //前缀 ￥
            WordtoSpan.setSpan(new AbsoluteSizeSpan(24), 0, StringFlag.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            //商品整数部分
            WordtoSpan.setSpan(new AbsoluteSizeSpan(36), StringFlag.length(), StringFlag.length() + StringPrice[0].length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            //商品小数部分
            WordtoSpan.setSpan(new AbsoluteSizeSpan(24), StringFlag.length() + StringPrice[0].length(), spanString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // Span offsets follow the built string: "￥" is one char, so for "￥12.50" the three
            // spans cover [0,1), [1,3) and [3,6).
            viewHolder.coinsTv.setText(WordtoSpan);
        }
        viewHolder.duihuanshuTv.setText(mList.get(position).getBuyedCount());
        // Loads the item's head image into the row's ImageView through UILRequestManager.
        UILRequestManager.displayImage(mList.get(position).getHeadImagePath(), viewHolder.shujiImage);
        return convertView;
    }

    /**
     * Views found once per inflated row, plus the layout's default unit texts that are used to
     * reset recycled rows.
     */
    class ViewHolder {
        TextView coinsTv;
        TextView unitTv;
        TextView duihuanshuTv;
        TextView buyunitTv;
        TextView nameTv;
        ImageView shujiImage;
        CharSequence unitText;
        CharSequence buyunitText;
    }
}
