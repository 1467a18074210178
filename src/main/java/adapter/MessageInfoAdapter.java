/*
 * Renders MessageInfo notices in tordarex_item_user_notice_fragment rows, using the generated R
 * class for the layout, ids and drawables. Each row shows the sender name, the title, the part of
 * the creation time before the first space, and an avatar. The teacher flag set at construction
 * chooses which drawable resource goes to UILRequestManager with the avatar. The read state drives
 * an unread marker and the title color. Both are set in each branch, so recycled rows stay
 * consistent.
 */
package adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordarex.baiyilib.R;

import java.util.List;

import model.MessageInfo;

import utils.UILRequestManager;

import widgets.CircleImageView;

/**
 * 消息提醒列表的适配器
 */
public class MessageInfoAdapter extends BaseAdapter {

    private Context context;
    private List<MessageInfo> list;
    private boolean teacher;

    /**
     * The teacher flag is fixed for the adapter's lifetime and only selects the avatar drawable.
     */
    public MessageInfoAdapter(Context context, List<MessageInfo> list, boolean teacher) {
        this.context = context;
        this.list = list;
        this.teacher = teacher;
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
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.tordarex_item_user_notice_fragment, null);
            viewHolder.iv_message_unread = (ImageView) convertView.findViewById(R.id.iv_message_unread);
            viewHolder.civ_message_avatar = (CircleImageView) convertView.findViewById(R.id.civ_message_avatar);
            viewHolder.tv_message_name = (TextView) convertView.findViewById(R.id.tv_message_name);
            viewHolder.tv_message_time = (TextView) convertView.findViewById(R.id.tv_message_time);
            viewHolder.tv_message_title = (TextView) convertView.findViewById(R.id.tv_message_title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        //判断是否阅读
        if (TextUtils.equals("1", list.get(position).getIsLook())) {
            viewHolder.iv_message_unread.setVisibility(View.GONE);
            viewHolder.tv_message_title.setTextColor(Color.parseColor("#999999"));

        } else {
            viewHolder.iv_message_unread.setVisibility(View.VISIBLE);
            viewHolder.tv_message_title.setTextColor(Color.parseColor("#333333"));
        }
        // The third argument is a drawable resource chosen by the teacher flag.
        UILRequestManager.displayImage(list.get(position).getLogo(), viewHolder.civ_message_avatar, teacher ? R.drawable.tordarex_teacher_logout : R.drawable.tordarex_user_logout);
        // Keeps the text before the first space. A value with no space is shown whole.
        String[] split = list.get(position).getCreateTime().split(" ");
        viewHolder.tv_message_time.setText(split[0]);
        viewHolder.tv_message_name.setText(list.get(position).getSendName());
        viewHolder.tv_message_title.setText(list.get(position).getMsgTitle());

        return convertView;
    }

    /**
     * Views of one notice row, found once at inflation.
     */
    class ViewHolder {
        ImageView iv_message_unread;
        CircleImageView civ_message_avatar;
        TextView tv_message_name;
        TextView tv_message_time;
        TextView tv_message_title;
    }
}
