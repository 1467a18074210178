/*
 * Shows a list of sent notices, one row per MessageInfo, and turns taps on a row into Handler
 * messages instead of acting on them itself. getView fills each row with the title, the audience,
 * the first part of the creation time and the seen and unseen counts. It then binds two click
 * areas whose listeners post TO_DETAIL or TO_NOTWATCH with the row index. The list is held by
 * reference, so each getView reads whatever that list holds at the time.
 */
package adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordarex.baiyilib.R;

import java.util.List;

import model.MessageInfo;

/**
 * 通知管理适配器
 */
public class TeacherMessageInfoAdapter extends BaseAdapter {

    private Context context;
    private List<MessageInfo> list;
    private Handler mhandler;
    /**
     * The handler receives every click message and must be non-null before any row is tapped.
     */
    public TeacherMessageInfoAdapter(Context context, List<MessageInfo> list, Handler handler) {
        this.context=context;
        this.list=list;
        this.mhandler=handler;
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
            // Rows are recycled. A new row looks up its views once and stores them as its tag, and
            // a reused row takes them back from the tag.
            ViewHolder viewHolder=null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(context, R.layout.tordarex_item_user_notice_send,null);
                viewHolder.title = (TextView) convertView.findViewById(R.id.title);
                viewHolder.sendObject = (TextView) convertView.findViewById(R.id.sendObject);
                viewHolder.createTime = (TextView) convertView.findViewById(R.id.createTime);
                viewHolder.watched = (TextView) convertView.findViewById(R.id.watched);
                viewHolder.notwatch = (TextView) convertView.findViewById(R.id.notwatch);
                viewHolder.ll_to_detail=(LinearLayout)convertView.findViewById(R.id.ll_to_detail);
                viewHolder.ll_to_notwatch=(LinearLayout)convertView.findViewById(R.id.ll_to_notwatch);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.title.setText(list.get(position).getMsgTitle());
            viewHolder.sendObject.setText("通知对象："+list.get(position).getSendObject());
            String time=list.get(position).getCreateTime();
            // Only the text before the first space is shown, so a value of the form "A B" displays
            // "A". A value without a space shows in full.
            String[] split = time.split(" ");
            viewHolder.createTime.setText(split[0]);
            viewHolder.watched.setText("已查看  "+list.get(position).getHasLook()+",");
            viewHolder.notwatch.setText("未查看  "+list.get(position).getNotLook());
             // Listeners are set again on every bind, so a recycled row reports its current
             // position, not the one it was first built for.
             final int index=position;
             viewHolder.ll_to_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Message.obtain takes a message from the global pool. obj carries the row
                    // index as a boxed Integer, which the handler can use to find the row in the
                    // same list.
                    Message msg=Message.obtain();
                    msg.what=TO_DETAIL;
                    msg.obj=index;
                    mhandler.sendMessage(msg);
                }
            });

            viewHolder.ll_to_notwatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Message msg=Message.obtain();
                    msg.what=TO_NOTWATCH;
                    msg.obj=index;
                    mhandler.sendMessage(msg);
                }
            });
        return convertView;
    }

    class ViewHolder {
        TextView title, sendObject, createTime, watched, notwatch;
        LinearLayout ll_to_detail,ll_to_notwatch;
    }

    /**
     * These are Message.what codes, so the handler can tell a tap on the detail area from a tap on
     * the not-yet-seen area.
     */
    public static final int TO_DETAIL=100;   //查看详情
    public static final int TO_NOTWATCH=200;  //查看未查看的人员
}
