/*
 * Shows each ordered product as a list row with its picture, its name and an editable comment box.
 * Whatever the user types is written straight back into that product's MyOrderProductInfo, so the
 * list itself holds the comments. Rows are recycled through a CommentHolder kept in the view tag.
 * Each bind detaches the previous TextWatcher, restores the item's saved text and then attaches a
 * fresh watcher tied to the current item.
 */
package com.norrorix.byteacher.ui.order.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrorix.byteacher.ui.order.model.MyOrderProductInfo;

import java.util.ArrayList;

import utils.IdUtils;
import utils.UILRequestManager;

public class OrderCommentAdapter extends BaseAdapter {

    /**
     * The caller's list reference is stored as is, so comments written into these objects can be
     * read back from the caller's own list.
     */
    private ArrayList<MyOrderProductInfo> productInfoList;
    private Context mContext;

    public OrderCommentAdapter(Context m, ArrayList<MyOrderProductInfo> productInfoList) {
        mContext = m;
        this.productInfoList = productInfoList;
    }

    @Override
    public int getCount() {
        return productInfoList.size();
    }

    @Override
    public Object getItem(int pos) {
        return productInfoList.get(pos);
    }

    @Override
    public long getItemId(int id) {
        // The row position doubles as the item id.
        return id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentHolder mHolder;

        // Views are inflated and looked up only for a fresh row, since a recycled row already
        // carries its holder in the tag.
        if (convertView == null) {
            mHolder = new CommentHolder();
            LayoutInflater inflater = LayoutInflater.from(this.mContext);
            convertView = inflater.inflate(
                    IdUtils.getLayoutId("tordarex_product_comment_list_item", mContext), null);
            mHolder.productIcon = (ImageView) convertView.findViewById(IdUtils.getId("img_order_good", mContext));
            mHolder.productName = (TextView) convertView.findViewById(IdUtils.getId("tv_product_name", mContext));
            mHolder.mContent = (EditText) convertView.findViewById(IdUtils.getId("et_content", mContext));
            mHolder.textCount = (TextView) convertView.findViewById(IdUtils.getId("tv_count", mContext));
            convertView.setTag(mHolder);
        } else {
            mHolder = (CommentHolder) convertView.getTag();
        }
        final MyOrderProductInfo info = productInfoList.get(position);
        UILRequestManager
                .displayImage(info.getProductPic(), mHolder.productIcon,
                        IdUtils.getDrawableId("tordarex_order_product_null_icon", mContext));
        mHolder.productName.setText(info.getProductName());

        // A final copy lets the anonymous watcher reach this holder's views.
        final CommentHolder holder = mHolder;
        // The watcher left over from the row's previous item must come off first, or the setText
        // below would fire it and overwrite that earlier item's comment with this item's text.
        if (mHolder.watcher != null) {
            mHolder.mContent.removeTextChangedListener(mHolder.watcher);
        }
        // The item keeps the text typed for it, so a recycled row shows the right comment again.
        mHolder.mContent.setText(info.getContent() == null ? "" : info.getContent());
        // The counter shows the text length over 100, so "abc" gives "3/100", and the 100 is only
        // display text in this class.
        mHolder.textCount.setText(String.valueOf(mHolder.mContent.getText().length()) + "/100");
        // Keep the item's comment and the character counter in sync with the input
        mHolder.watcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence chars, int start, int before, int count) {
                String content = holder.mContent.getText().toString();
                info.setContent(content);
                holder.textCount.setText(String.valueOf(content.length()) + "/100");
            }

            @Override
            public void beforeTextChanged(CharSequence chars, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        };
        // The watcher is attached only after setText, so restoring the saved text does not call
        // setContent.
        mHolder.mContent.addTextChangedListener(mHolder.watcher);
        return convertView;
    }

    final class CommentHolder {
        ImageView productIcon;
        TextView productName;
        TextView textCount;
        EditText mContent;
        TextWatcher watcher;
    }
}
