/*
 * Shows notices the user has sent as list rows, each with creation time, title, recipient group
 * and the counts of recipients who have and have not viewed it. getView fills a recycled row from
 * the backing list and stores the row's NoticeSendInfo as the tag of its look area, so the click
 * listeners read the item from the clicked view instead of from a position. A tap opens
 * NoticeStateActivity with the notice id, title and a look flag, but only when some recipients
 * have not viewed it and the group is not "全校". The arrow's visibility follows the same test.
 * clear and add change the shared list in place and then refresh.
 */
package adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordarex.baiyilib.R;
import com.norrorix.byteacher.ui.NoticeStateActivity;

import java.util.List;

import model.NoticeSendInfo;

public class NoticeSendAdapter extends BaseAdapter {
    class Holder {
        private View arrow;
        private LinearLayout look;
        TextView createTime, notwatch, sendObject, title, watched;
    }

    /**
     * Opens the list of recipients who have not viewed the notice. Its condition matches the arrow
     * test in getView, so a tap only navigates on rows that show the arrow.
     */
    class NotWatchClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            NoticeSendInfo info = (NoticeSendInfo) v.getTag();
            if (info.getNotLook() != 0
                    && !info.getSendObject().equals("全校")) {
                Intent intent = new Intent(context, NoticeStateActivity.class);
                intent.putExtra("noticeId", info.getNoticeId());
                intent.putExtra("title", info.getTitle());
                intent.putExtra("look", false);
                context.startActivity(intent);
            }
        }

    }

    /**
     * Starts the same activity as NotWatchClick but with look set to true, and checks only for a
     * nonzero viewed count. It expects a NoticeSendInfo as the tag of the clicked view.
     */
    class WatchClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            NoticeSendInfo info = (NoticeSendInfo) v.getTag();
            if (info.getHasLook() != 0) {
                Intent intent = new Intent(context, NoticeStateActivity.class);
                intent.putExtra("noticeId", info.getNoticeId());
                intent.putExtra("title", info.getTitle());
                intent.putExtra("look", true);
                context.startActivity(intent);
            }
        }

    }

    private Context context;
    /**
     * The list is held by reference, so clear and add also change the list the caller passed in.
     */
    private List<NoticeSendInfo> data;

    public NoticeSendAdapter(Context context, List<NoticeSendInfo> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public NoticeSendInfo getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Rows are recycled: the holder is built once for each inflated view and kept as its tag,
        // so later calls only rebind text and listeners.
        if (null == convertView) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.notice_send_item, null);
            holder.createTime = (TextView) convertView.findViewById(R.id.createTime);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.sendObject = (TextView) convertView.findViewById(R.id.sendObject);
            holder.watched = (TextView) convertView.findViewById(R.id.watched);
            holder.notwatch = (TextView) convertView.findViewById(R.id.notwatch);
            holder.look = (LinearLayout) convertView.findViewById(R.id.look);
            holder.arrow = convertView.findViewById(R.id.arrow);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        NoticeSendInfo info = data.get(position);
        // The tag is replaced on every bind so that a recycled row never opens the notice from its
        // previous position.
        holder.look.setTag(info);
        holder.look.setOnClickListener(new NotWatchClick());
        holder.createTime.setText(info.getCreateTime());

        holder.notwatch.setText("未查看" + info.getNotLook());
        holder.sendObject.setText("通知对象:" + info.getSendObject());
        // Example: notLook 3 with a group other than "全校" shows the arrow, while notLook 0 or the
        // group "全校" hides it. INVISIBLE keeps the arrow's space, so the row layout does not
        // shift.
        if (info.getNotLook() == 0 || info.getSendObject().equals("全校")) {
            holder.arrow.setVisibility(View.INVISIBLE);
        } else {
            holder.arrow.setVisibility(View.VISIBLE);
        }
        holder.title.setText(info.getTitle());

        // The trailing comma separates this count from the unviewed count next to it, for example
        // "已查看5," beside "未查看2".
        holder.watched.setText("已查看" + info.getHasLook() + ",");

        return convertView;
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    /**
     * The new items are appended, so calling this without clear first keeps the existing entries
     * and adds the new ones after them.
     */
    public void add(List<NoticeSendInfo> data) {
        this.data.addAll(data);
        notifyDataSetChanged();
    }

}
