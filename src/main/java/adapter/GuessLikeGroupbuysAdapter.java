/*
 * Binds GussLikeGoodsInfo entries for group-buy items to the same tordarex_item_goods_list row
 * layout as the goods list, and labels the count with "人团购". Rows are reused through a ViewHolder
 * kept in each row's tag, with ids resolved by name through IdUtils. For a "crash" pay type the
 * coin text becomes a ￥ price in mixed sizes and the unit is blanked. Otherwise the layout's
 * original unit text is restored and the price is shown truncated to an integer. Each branch sets
 * both the unit and the coin text, so a recycled row never keeps the other branch's values.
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
 * 拼团（团购）列表的适配器
 */

public class GuessLikeGroupbuysAdapter extends BaseAdapter {
    private Context mContext;
    private List<GussLikeGoodsInfo> mList;
    private LayoutInflater inflater;

    /**
     * Keeps the caller's list without copying it; its size is read on every getCount.
     */
    public GuessLikeGroupbuysAdapter(Context mContext, List<GussLikeGoodsInfo> gussLikeMallInfoList) {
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
            // Saved once at inflation, before anything overwrites it. The non-"crash" branch uses
            // it to undo the blank unit that a "crash" item left on a recycled row.
            viewHolder.unitText = viewHolder.unitTv.getText();

            viewHolder.duihuanshuTv = (TextView) convertView.findViewById(IdUtils.getId("tv_duihuanshu", mContext));
            viewHolder.buyunitTv = (TextView) convertView.findViewById(IdUtils.getId("buy_unit", mContext));
            viewHolder.nameTv = (TextView) convertView.findViewById(IdUtils.getId("tv_goodsname", mContext));
            viewHolder.shujiImage = (ImageView) convertView.findViewById(IdUtils.getId("image_goods", mContext));

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.nameTv.setText(mList.get(position).getGoodsName());
        // Parsed before the branch, so a price that is not a number throws NumberFormatException
        // for either pay type.
        float price = Float.valueOf(mList.get(position).getMallPrice());
        if ("crash".equals(mList.get(position).getPayType())) {
            viewHolder.unitTv.setText("");
            //商品的钱
            String StringFlag = "￥";
            // split() takes a regex in which "." matches any character, hence the swap to "/". A
            // price without a decimal point shows no decimal part.
            String[] StringPrice = mList.get(position).getMallPrice().replace(".", "/").split("/");
            // For "9.9" the split gives {"9","9"}, so the decimal part is ".9" and the text is
            // "￥9.9". For "9" there is no second element and the decimal part is empty.
            String decimalPart = StringPrice.length > 1 ? "." + StringPrice[1] : "";
            String spanString = new StringBuilder(StringFlag).append(StringPrice[0]).append(decimalPart).toString();
            // Span offsets follow the built string: for "￥9.9" the sizes 24, 36 and 24 cover
            // [0,1), [1,2) and [2,4).
            Spannable WordtoSpan = new SpannableString(spanString);
            //前缀 ￥
            WordtoSpan.setSpan(new AbsoluteSizeSpan(24), 0, StringFlag.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            //商品整数部分
            WordtoSpan.setSpan(new AbsoluteSizeSpan(36), StringFlag.length(), StringFlag.length() + StringPrice[0].length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            //商品小数部分
            WordtoSpan.setSpan(new AbsoluteSizeSpan(24), StringFlag.length() + StringPrice[0].length(), spanString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            viewHolder.coinsTv.setText(WordtoSpan);
        } else {
            viewHolder.unitTv.setText(viewHolder.unitText);
            // Truncates toward zero: "19.99" shows "19".
            viewHolder.coinsTv.setText((int) price + "");//不要小数位
        }
        // Set on every row whatever the pay type, so this label needs no saved default.
        viewHolder.buyunitTv.setText("人团购");
        viewHolder.duihuanshuTv.setText(mList.get(position).getBuyedCount());
        UILRequestManager.displayImage(mList.get(position).getHeadImagePath(), viewHolder.shujiImage);
        return convertView;
    }

    /**
     * Per-row cache of looked-up views, plus the layout's original unit text.
     */
    class ViewHolder {
        TextView coinsTv;
        TextView unitTv;
        CharSequence unitText;
        TextView duihuanshuTv;
        TextView buyunitTv;
        TextView nameTv;
        ImageView shujiImage;
    }
}
