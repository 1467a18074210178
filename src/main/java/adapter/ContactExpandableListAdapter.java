/*
 * Shows groups of GroupStudent as expandable headers, and each group's patriarch list as child
 * rows, with a checkmark on both levels. Expanded and selected states are read from the model
 * objects on every bind and are not tracked by the adapter, so whoever changes a selection must
 * update the models and refresh the list. A tap on a group's select icon or label is forwarded as
 * a Message, carrying the group position, to the Handler passed to the constructor. When binding a
 * child, the adapter first decides from the link type whether the person is a teacher or a parent,
 * and then uses that for the placeholder avatar and the relation caption.
 */
package adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordarex.baiyilib.R;

import java.util.List;

import model.GroupStudent;
import model.ParentInfo;

import utils.UILRequestManager;

import widgets.CircleImageView;

public class ContactExpandableListAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<GroupStudent> list;
    /**
     * The Handler receives group-select taps as messages posted to its thread's queue; the adapter
     * never reads anything back from it.
     */
    private Handler mHandler;
    /**
     * Set from each child's link type in getChildView and read later in the same call. It is reset
     * to false on every bind, so a link type other than 1 or 2 is treated as a parent.
     */
    private boolean teacher;

    public ContactExpandableListAdapter(Context context,
                                        List<GroupStudent> list, Handler handler) {
        this.context = context;
        this.list = list;
        this.mHandler = handler;
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The child count is the size of the group's patriarch list, so every group must carry a
        // non-null list.
        return list.get(groupPosition).getPatriarchList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition).getPatriarchList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids restart at 0 in each group and so repeat across groups; this is allowed
        // because hasStableIds returns false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        ViewHolderClass viewHolderClass;
        if (convertView == null) {
            viewHolderClass = new ViewHolderClass();
            convertView = View.inflate(context, R.layout.tordarex_user_notice_class, null);
            viewHolderClass.iv_class_expand = (ImageView) convertView.findViewById(R.id.iv_class_expand);
            viewHolderClass.tv_class_name = (TextView) convertView.findViewById(R.id.tv_class_name);
            viewHolderClass.iv_class_select = (ImageView) convertView.findViewById(R.id.iv_class_select);
            viewHolderClass.tv_class_select_des = (TextView) convertView.findViewById(R.id.tv_class_select_des);
            convertView.setTag(viewHolderClass);
        } else {
            viewHolderClass = (ViewHolderClass) convertView.getTag();
        }
        // Both select views are made visible again on every bind, because a recycled header may
        // come from any group.
        viewHolderClass.iv_class_select.setVisibility(View.VISIBLE);
        viewHolderClass.tv_class_select_des.setVisibility(View.VISIBLE);
        // The arrow comes from the model's own isExpand flag, not from the isExpanded argument, so
        // the model must be kept in step with the list's real expansion.
        if (list.get(groupPosition).isExpand()) {
            viewHolderClass.iv_class_expand.setImageDrawable(context.getResources().getDrawable(R.drawable.tordarex_user_notice_class_putdown));
        } else {
            viewHolderClass.iv_class_expand.setImageDrawable(context.getResources().getDrawable(R.drawable.tordarex_user_notice_class_putup));
        }
        if (list.get(groupPosition).isSelect()) {
            viewHolderClass.iv_class_select.setImageDrawable(context.getResources().getDrawable(R.drawable.tordarex_address_checked_icon));
        } else {
            viewHolderClass.iv_class_select.setImageDrawable(context.getResources().getDrawable(R.drawable.tordarex_address_unchecked_icon));
        }
        viewHolderClass.tv_class_name.setText(list.get(groupPosition).getGroupName());

        final int index = groupPosition;
        viewHolderClass.tv_class_select_des.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Message.obtain takes a pooled message. Its what field stays 0 and obj carries
                // the boxed group position. Both listeners send the same message, so the handler
                // cannot tell whether the label or the icon was tapped.
                Message message = Message.obtain();
                message.obj = index;
                mHandler.sendMessage(message);
            }
        });
        viewHolderClass.iv_class_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message message = Message.obtain();
                message.obj = index;
                mHandler.sendMessage(message);
            }
        });

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        ParentInfo parentInfo = list.get(groupPosition)
                .getPatriarchList().get(childPosition);
        ViewHolderParent viewHolderParent;
        if (convertView == null) {
            viewHolderParent = new ViewHolderParent();
            convertView = View.inflate(context, R.layout.tordarex_user_notice_parent, null);
            viewHolderParent.iv_parent_icon = (CircleImageView) convertView.findViewById(R.id.iv_parent_icon);
            viewHolderParent.tv_parent_name = (TextView) convertView.findViewById(R.id.tv_parent_name);
            viewHolderParent.tv_parent_des = (TextView) convertView.findViewById(R.id.tv_parent_des);
            viewHolderParent.iv_parent_select = (ImageView) convertView.findViewById(R.id.iv_parent_select);
            viewHolderParent.iv_wechat = (ImageView) convertView.findViewById(R.id.iv_wechat);
            viewHolderParent.iv_tordarex = (ImageView) convertView.findViewById(R.id.iv_tordarex);
            convertView.setTag(viewHolderParent);
        } else {
            viewHolderParent = (ViewHolderParent) convertView.getTag();
        }
        // An entry with an empty patriarch id stands for the student alone. It gets no checkbox,
        // shows the student's name and has a blank caption, as in the name branch below.
        if (TextUtils.isEmpty(parentInfo.getPariatchId())) {
            viewHolderParent.iv_parent_select.setVisibility(View.GONE);
        } else {
            viewHolderParent.iv_parent_select.setVisibility(View.VISIBLE);
        }
        // The WeChat and tordarex markers are always hidden here.
        viewHolderParent.iv_tordarex.setVisibility(View.GONE);
        viewHolderParent.iv_wechat.setVisibility(View.GONE);
        teacher = false;
        // The link type must be a numeric string, or Integer.valueOf throws NumberFormatException.
        // A value of 1 marks a parent and 2 marks a teacher.
        if (Integer.valueOf(parentInfo.getLinkType()) == 1){//家长
            teacher = false;
        } else if (Integer.valueOf(parentInfo.getLinkType()) == 2){//老师
            teacher = true;
        }

        // The avatar placeholder is the no-app image when isApp is empty or "0". When it is "1",
        // the teacher or user placeholder is chosen by the flag set above. Any other value skips
        // the image load entirely.
        if (TextUtils.isEmpty(parentInfo.getIsApp())) {
            UILRequestManager.displayImage(parentInfo.getUrl(),
                    viewHolderParent.iv_parent_icon, R.drawable.tordarex_user_noapp);
        } else if (Integer.valueOf(parentInfo.getIsApp()) == 0) {
            UILRequestManager.displayImage(parentInfo.getUrl(),
                    viewHolderParent.iv_parent_icon, R.drawable.tordarex_user_noapp);
        } else if (Integer.valueOf(parentInfo.getIsApp()) == 1) {
            UILRequestManager.displayImage(parentInfo.getUrl(),
                    viewHolderParent.iv_parent_icon, teacher ? R.drawable.tordarex_teacher_logout 
                            : R.drawable.tordarex_user_logout);
        }

        String relationType;
        if (TextUtils.isEmpty(parentInfo.getPariatchId())) {
            viewHolderParent.tv_parent_name.setText(parentInfo
                    .getStudentName());
            viewHolderParent.tv_parent_des.setText("");
        } else {
            viewHolderParent.tv_parent_name.setText(parentInfo
                    .getPariarchName());
            // For parents the caption is "[" + student name + relation + "]", and "家长" stands in
            // for an empty relation; for example, a student "X" with no relation gives "[X家长]".
            // Teachers always get an empty caption.
            if (TextUtils.isEmpty(parentInfo.getRelationType())) {
                relationType = teacher ? "" : "[" + parentInfo.getStudentName() + "家长]";
            } else {
                relationType = teacher ? "" : "[" + parentInfo.getStudentName() + parentInfo.getRelationType() + "]";
            }
            viewHolderParent.tv_parent_des.setText(relationType);
        }
        //选中状态设置背景
        if (parentInfo.isSelect()) {
            viewHolderParent.iv_parent_select.setImageDrawable(context.getResources().getDrawable(R.drawable.tordarex_address_checked_icon));
        } else {
            viewHolderParent.iv_parent_select.setImageDrawable(context.getResources().getDrawable(R.drawable.tordarex_address_unchecked_icon));
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are selectable, so the list delivers child clicks to its listener.
        return true;
    }

    private class ViewHolderClass {
        ImageView iv_class_expand;
        TextView tv_class_name;
        ImageView iv_class_select;
        TextView tv_class_select_des;
    }

    private class ViewHolderParent {
        CircleImageView iv_parent_icon;
        TextView tv_parent_name;
        TextView tv_parent_des;
        ImageView iv_parent_select;
        ImageView iv_wechat;
        ImageView iv_tordarex;
    }

}
