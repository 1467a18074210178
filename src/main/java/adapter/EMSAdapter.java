/*
 * Shows shipment tracking entries as a timeline, each row with status text, a time and a line
 * icon. Row 0 is drawn as the current step, with the highlight color and the "current" icon. Every
 * other row is gray with the "past" icon, so the first entry of the list is the one marked
 * current. Views are cached in a ViewHolder stored in each row's tag.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrorix.byteacher.ui.order.model.EMSInfo;

import java.util.List;

import utils.IdUtils;

/**
 * 快递信息
 */
public class EMSAdapter extends BaseAdapter {

    private Context mContext;
    private List<EMSInfo> list;

    public EMSAdapter(Context mContext, List<EMSInfo> list) {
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
        if (convertView == null) {
            mHolder = new ViewHolder();
            // The layout and view ids are looked up by name through IdUtils each time a row is
            // inflated.
            convertView = LayoutInflater.from(mContext).inflate(IdUtils.getLayoutId("tordarex_ems_list_item", mContext), null);
            mHolder.mLineIcon = (ImageView) convertView.findViewById(IdUtils.getId("iv_ems_icon", mContext));
            mHolder.mContent = (TextView) convertView.findViewById(IdUtils.getId("tv_ems_content", mContext));
            mHolder.mTime = (TextView) convertView.findViewById(IdUtils.getId("tv_ems_time", mContext));
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        // If the entry lookup throws, for example for a position outside the list, the method
        // returns null instead of a row.
        EMSInfo info;
        try {
            info = list.get(position);
        } catch (Exception ex) {
            convertView = null;
            return convertView;
        }
        // Both branches set the text colors and the icon, so a recycled row that was once position
        // 0 does not keep the highlight.
        if (position == 0) {
            mHolder.mContent.setTextColor(mContext.getResources().getColor(IdUtils.getColorId("faxian_tab_background", mContext)));
            mHolder.mTime.setTextColor(mContext.getResources().getColor(IdUtils.getColorId("faxian_tab_background", mContext)));
            mHolder.mLineIcon.setImageDrawable(mContext.getResources().getDrawable(IdUtils.getDrawableId("tordarex_ems_current", mContext)));
        } else {
            mHolder.mContent.setTextColor(mContext.getResources().getColor(IdUtils.getColorId("text_gray", mContext)));
            mHolder.mTime.setTextColor(mContext.getResources().getColor(IdUtils.getColorId("text_gray", mContext)));
            mHolder.mLineIcon.setImageDrawable(mContext.getResources().getDrawable(IdUtils.getDrawableId("tordarex_ems_past", mContext)));
        }

        // The status and time strings are shown as given, with no formatting.
        mHolder.mContent.setText(info.getStatus());
        mHolder.mTime.setText(info.getTime());
        return convertView;
    }

    final class ViewHolder {
        ImageView mLineIcon;
        TextView mContent;
        TextView mTime;
    }
}
