/*
 * Binds NoticeItem rows to the item_notice layout and marks unread ones with a dot and darker
 * title text. The list passed in is the one it reads and mutates: clear and addData edit it in
 * place and then notify the ListView, which is how a screen refreshes or pages in more notices.
 */
package adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordarex.baiyilib.R;

import java.util.List;

import model.NoticeItem;

/**
 * Rows for received notices: title and time, with a dot while the notice is unread (isLook != 1).
 * The adapter keeps the caller's list, so clear() and addData() change that list.
 */
public class NoticeAdapter extends BaseAdapter {
    private Context context;
    private List<NoticeItem> data;

    public NoticeAdapter(Context context, List<NoticeItem> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public NoticeItem getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A Holder is built only when a row is first inflated and is kept as its tag, so recycled
        // rows skip the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_notice, parent, false);
            holder = new Holder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.createTime = (TextView) convertView.findViewById(R.id.createTime);
            holder.unread = (ImageView) convertView.findViewById(R.id.iv_message_unread);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        NoticeItem item = data.get(position);
        holder.title.setText(item.getTitle());
        holder.createTime.setText(item.getCreateTime());
        // Only isLook == 1 counts as read: 1 hides the dot and greys the title, while 0 or any
        // other value shows the dot with dark text.
        boolean read = item.getIsLook() == 1;
        holder.unread.setVisibility(read ? View.INVISIBLE : View.VISIBLE);
        holder.title.setTextColor(Color.parseColor(read ? "#999999" : "#333333"));
        return convertView;
    }

    public void clear() {
        // Call this on the main thread, because the ListView reads this list during layout and
        // notifyDataSetChanged makes it query getCount again.
        data.clear();
        notifyDataSetChanged();
    }

    public void addData(List<NoticeItem> items) {
        // New items go after the existing rows, so a second page lands below the first; duplicates
        // are not filtered.
        data.addAll(items);
        notifyDataSetChanged();
    }

    class Holder {
        TextView title, createTime;
        ImageView unread;
    }
}
