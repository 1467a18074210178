/*
 * Binds NewsItem entries to tordarex_newsitem rows with an image, title, short date and view
 * count. The list can be read and replaced through getList and setList. getView hides the icons
 * container and shows the single icon on every bind, then loads the image through
 * UILRequestManager. It passes the creation date to DateUtil.changeDateFormat with the patterns
 * "yyyy-MM-dd HH:mm" and "MM-dd".
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import model.NewsItem;

import utils.DateUtil;
import utils.IdUtils;
import utils.UILRequestManager;

/**
 * 新闻列表的适配器
 */
public class NewsItemAdapter extends BaseAdapter {

    private List<NewsItem> list;
    private Context context;

    /**
     * Stores the caller's list itself, so changes to it appear on the next bind.
     */
    public NewsItemAdapter(Context context, List<NewsItem> list) {
        this.list = list;
        this.context = context;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(IdUtils.getLayoutId("tordarex_newsitem", context), null);
            holder.title = ((TextView) convertView.findViewById(IdUtils.getId("title", context)));
            holder.time = ((TextView) convertView.findViewById(IdUtils.getId("tv_time", context)));

            holder.pageview = ((TextView) convertView.findViewById(IdUtils.getId("tv_pageview", context)));
            holder.icon = ((ImageView) convertView.findViewById(IdUtils.getId("icon", context)));
            holder.icons = ((LinearLayout) convertView.findViewById(IdUtils.getId("icons", context)));
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        NewsItem item = list.get(position);

        // Both visibilities are reset per bind, so a recycled row always shows the single-icon
        // form.
        holder.icons.setVisibility(View.GONE);
        holder.icon.setVisibility(View.VISIBLE);
        UILRequestManager.displayImage(item.getNewsImagePath(), holder.icon);
        holder.title.setText(item.getNewsTitle());
        holder.time.setText(DateUtil.changeDateFormat(item.getCreateDate(), "yyyy-MM-dd HH:mm", "MM-dd"));
        if(Integer.valueOf(item.getScanNum())==null){
            holder.pageview.setText("浏览：0");
        }
        // The count follows the label, so a scan count of 42 shows "浏览：42".
        holder.pageview.setText("浏览："+item.getScanNum());

        return convertView;
    }

    public List<NewsItem> getList() {
        return list;
    }

    /**
     * Replaces the list without notifying observers, so the view updates only after
     * notifyDataSetChanged.
     */
    public void setList(List<NewsItem> list) {
        this.list = list;
    }

    /**
     * Views of one news row, looked up once and kept in the row's tag.
     */
    class Holder {
        TextView title;
        ImageView icon;
        LinearLayout icons;
        TextView pageview;
        TextView time;
    }


}
