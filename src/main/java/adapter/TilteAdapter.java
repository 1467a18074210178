/*
 * Turns a list of Title entries into tab-like cells, each showing its text and, when selected, a
 * blue color and a visible underline. Layout and view ids are resolved by name at runtime through
 * IdUtils rather than from R constants. Cell width depends on how many titles there are, so one or
 * two titles spread across the screen.
 */
package adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrorix.byteacher.ui.order.model.Title;

import java.util.List;

import utils.IdUtils;
import utils.ScreenUtil;

public class TilteAdapter extends BaseAdapter {
    private List<Title> mTitles;
    private Activity mActivity;

    public TilteAdapter(Activity activity, List<Title> titles) {
        mActivity = activity;
        mTitles = titles;
    }

    @Override
    public int getCount() {
        return mTitles.size();
    }

    @Override
    public Object getItem(int position) {
        return mTitles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        // A new cell looks up its three views once and keeps them in its tag, and a recycled cell
        // reuses them.
        ViewHolder holder = null;
        if (contentView == null) {
            holder = new ViewHolder();
            contentView = mActivity.getLayoutInflater().inflate(IdUtils.getLayoutId("tordarex_item_info_title",mActivity), null);
            holder.root = (RelativeLayout) contentView.findViewById(IdUtils.getId("rl_root",mActivity));
            holder.title = (TextView) contentView.findViewById(IdUtils.getId("tv_info_title_item",mActivity));
            holder.line = contentView.findViewById(IdUtils.getId("tv_info_title_line",mActivity));
            contentView.setTag(holder);
        } else {
            holder = (ViewHolder) contentView.getTag();
        }

        // With one title the cell is at least the full screen width, and with two at least half,
        // each with 5dp of top padding. With three or more titles neither value is changed. For
        // example, a 1080px-wide screen gives a minimum of 1080 or 540.
        if (mTitles.size() == 1) {
            int screenWidth = ScreenUtil.getScreenWidth(mActivity);
            holder.root.setPadding(0, ScreenUtil.dip2px(mActivity, 5), 0, 0);
            holder.root.setMinimumWidth(screenWidth);
        } else if (mTitles.size() == 2) {
            int screenWidth = ScreenUtil.getScreenWidth(mActivity);
            holder.root.setPadding(0, ScreenUtil.dip2px(mActivity, 5), 0, 0);
            holder.root.setMinimumWidth(screenWidth / 2);
        }

        holder.title.setText(mTitles.get(position).getTitle());
        // INVISIBLE rather than GONE keeps the underline's space, so selected and unselected cells
        // keep the same height.
        if (mTitles.get(position).isSelected()) {
            holder.title.setTextColor(Color.argb(255, 105, 193, 243));
            holder.line.setVisibility(View.VISIBLE);
        } else {
            holder.title.setTextColor(Color.argb(255, 102, 102, 102));
            holder.line.setVisibility(View.INVISIBLE);
        }

        return contentView;
    }

    class ViewHolder {
        RelativeLayout root;
        TextView title;
        View line;
    }

}
