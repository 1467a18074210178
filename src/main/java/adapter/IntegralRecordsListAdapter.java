/*
 * Shows score records from an IntegralRecordsItemInfo list, one
 * tordarex_item_integral_records_list row each. View ids are looked up by name and cached in a
 * ViewHolder on the row's tag. A record whose type is "minus" gets one score color, and every
 * other type gets another. The color is set in both cases, so recycled rows never keep a stale
 * color. getItem returns the record and getItemId its position.
 */
package adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import model.IntegralRecordsItemInfo;

import utils.IdUtils;

/**
 * 积分记录列表的适配器
 */

public class IntegralRecordsListAdapter extends BaseAdapter {


    private Context mContext;
    private List<IntegralRecordsItemInfo> mList;
    private LayoutInflater inflater;

    /**
     * Stores the caller's list itself, so changes to it appear on the next bind.
     */
    public IntegralRecordsListAdapter(Context mContext, List<IntegralRecordsItemInfo> integralGetRecordItemInfoList) {
        this.mContext = mContext;
        this.mList = integralGetRecordItemInfoList;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(IdUtils.getLayoutId("tordarex_item_integral_records_list", mContext), null);
            viewHolder.tv_score_name = (TextView) convertView.findViewById(IdUtils.getId("tv_score_name", mContext));
            viewHolder.tv_score_time = (TextView) convertView.findViewById(IdUtils.getId("tv_score_time", mContext));
            viewHolder.tv_score = (TextView) convertView.findViewById(IdUtils.getId("tv_score", mContext));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // "minus".equals(...) puts a null type into the else color instead of throwing.
        if ("minus".equals(mList.get(position).getType())) {
            viewHolder.tv_score.setTextColor(Color.parseColor("#ff2d4b"));
        } else {
            viewHolder.tv_score.setTextColor(Color.parseColor("#00cc81"));
        }
        viewHolder.tv_score.setText(mList.get(position).getScore());
        // Name and update date are set from the model on every bind, replacing whatever a recycled
        // row showed.
        viewHolder.tv_score_name.setText(mList.get(position).getScoreName());
        viewHolder.tv_score_time.setText(mList.get(position).getUpdateDate());
        return convertView;
    }

    /**
     * Looked-up views for one row, reused while the row is recycled.
     */
    class ViewHolder {
        TextView tv_score_name;
        TextView tv_score_time;
        TextView tv_score;
    }
}
