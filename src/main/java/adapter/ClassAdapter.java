/*
 * Drives an expandable list whose groups are GroupStudent classes and whose children are the
 * ParentInfo entries in each group's getPatriarchList(). Group rows show the class name and an
 * arrow chosen from the model's isExpand() flag, with the selection widgets hidden. Child rows
 * turn ParentInfo string flags into a placeholder avatar, an app badge, a WeChat badge and a
 * label. The teacher field is set from linkType at the start of each child bind and read later in
 * the same bind.
 */
package adapter;

import android.content.Context;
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

public class ClassAdapter extends BaseExpandableListAdapter {

	private Context mContext;
	private List<GroupStudent> list;
	/**
	 * Only meaningful inside a single getChildView call, which resets it before use.
	 */
	private boolean teacher;
	
	public ClassAdapter(Context mContext, List<GroupStudent> list) {
		super();
		this.mContext = mContext;
		this.list = list;
	}


	@Override
	public int getGroupCount() {
		return list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each group's getPatriarchList() must be non-null, or counting and binding throw.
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
		
		// Group and child ids are plain positions, in line with hasStableIds() returning false.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		ViewHolderClass viewHolderClass;
		if (convertView == null) {
			viewHolderClass = new ViewHolderClass();
			convertView = View.inflate(mContext, R.layout.tordarex_user_notice_class, null);
			viewHolderClass.iv_class_expand = (ImageView) convertView.findViewById(R.id.iv_class_expand);
			viewHolderClass.tv_class_name = (TextView) convertView.findViewById(R.id.tv_class_name);
			viewHolderClass.iv_class_select = (ImageView) convertView.findViewById(R.id.iv_class_select);
			viewHolderClass.tv_class_select_des = (TextView) convertView.findViewById(R.id.tv_class_select_des);
			convertView.setTag(viewHolderClass);
		}else {
			viewHolderClass = (ViewHolderClass) convertView.getTag();
		}
		// The arrow follows the model's isExpand() flag, not the isExpanded argument, so whoever
		// expands or collapses a group must update that flag and redraw.
		if (list.get(groupPosition).isExpand()) {
			viewHolderClass.iv_class_expand.setImageDrawable(mContext.getResources().getDrawable(R.drawable.tordarex_user_notice_class_putdown));
		}else {
			viewHolderClass.iv_class_expand.setImageDrawable(mContext.getResources().getDrawable(R.drawable.tordarex_user_notice_class_putup));
		}
		viewHolderClass.tv_class_name.setText(list.get(groupPosition).getGroupName());
		// The selection icon and its description are always hidden here.
		viewHolderClass.iv_class_select.setVisibility(View.GONE);
		viewHolderClass.tv_class_select_des.setVisibility(View.GONE);
		
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		// Fetched before the recycle check because every branch below binds from it.
		ParentInfo info = list.get(groupPosition).getPatriarchList().get(childPosition);
		ViewHolderParent viewHolderParent;
		if (convertView == null) {
			viewHolderParent = new ViewHolderParent();
			convertView = View.inflate(mContext, R.layout.tordarex_user_notice_parent, null);
			viewHolderParent.iv_parent_icon = (CircleImageView) convertView.findViewById(R.id.iv_parent_icon);
			viewHolderParent.tv_parent_name = (TextView) convertView.findViewById(R.id.tv_parent_name);
			viewHolderParent.tv_parent_des = (TextView) convertView.findViewById(R.id.tv_parent_des);
			viewHolderParent.iv_parent_select = (ImageView) convertView.findViewById(R.id.iv_parent_select);
			viewHolderParent.iv_wechat = (ImageView) convertView.findViewById(R.id.iv_wechat);
			viewHolderParent.iv_tordarex = (ImageView) convertView.findViewById(R.id.iv_tordarex);
			convertView.setTag(viewHolderParent);
		}else {
			viewHolderParent = (ViewHolderParent) convertView.getTag();
		}
		
		// The parent selection mark is always hidden.
		viewHolderParent.iv_parent_select.setVisibility(View.GONE);
		// linkType must be a numeric string, or Integer.valueOf throws. teacher is reset on every
		// bind, so a linkType other than 1 or 2 is treated as a parent.
		teacher=false;
		if(Integer.valueOf(info.getLinkType())==1){
			teacher=false;
		}else if(Integer.valueOf(info.getLinkType())==2){
			teacher=true;
		}
		//是否使用应用
		if (TextUtils.isEmpty(info.getIsApp())) {
			UILRequestManager.displayImage(info.getUrl(), viewHolderParent.iv_parent_icon, R.drawable.tordarex_user_noapp);
			viewHolderParent.iv_tordarex.setVisibility(View.GONE);
		}else if (Integer.valueOf(info.getIsApp())==0) {
			UILRequestManager.displayImage(info.getUrl(), viewHolderParent.iv_parent_icon, R.drawable.tordarex_user_noapp);
			viewHolderParent.iv_tordarex.setVisibility(View.GONE);
		}else if (Integer.valueOf(info.getIsApp())==1) {
			UILRequestManager.displayImage(info.getUrl(), viewHolderParent.iv_parent_icon, teacher?R.drawable.tordarex_teacher_logout:R.drawable.tordarex_user_logout);
			viewHolderParent.iv_tordarex.setVisibility(View.VISIBLE);
		}
		// With no PariatchId the row shows the student's name and an empty label. Otherwise it
		// shows the parent's name, and the label is "[" + studentName + "家长]", or "[" +
		// studentName + relationType + "]" when relationType is set; teacher rows always get an
		// empty label.
		if (TextUtils.isEmpty(info.getPariatchId())) {
			viewHolderParent.tv_parent_name.setText(info.getStudentName());
			viewHolderParent.tv_parent_des.setText("");
		}else {
			viewHolderParent.tv_parent_name.setText(info.getPariarchName());
			if(TextUtils.isEmpty(info.getRelationType())){
				viewHolderParent.tv_parent_des.setText(teacher?"":"["+info.getStudentName()+"家长]");
			}else{
				viewHolderParent.tv_parent_des.setText(teacher?"":"["+info.getStudentName()+info.getRelationType()+"]");
			}
		}
		// The WeChat badge shows only for "1"; empty or "0" hides it, and a non-numeric value
		// throws.
		if (TextUtils.isEmpty(info.getIsWeichat())) {
			viewHolderParent.iv_wechat.setVisibility(View.GONE);
		}else if (Integer.valueOf(info.getIsWeichat())==0) {
			viewHolderParent.iv_wechat.setVisibility(View.GONE);
		}else if (Integer.valueOf(info.getIsWeichat())==1) {
			viewHolderParent.iv_wechat.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child can be selected, so the list's child click callbacks fire for all rows.
		return true;
	}

	private class ViewHolderClass{
		ImageView iv_class_expand;
		TextView tv_class_name;
		ImageView iv_class_select;
		TextView tv_class_select_des;
	}
	
	private class ViewHolderParent{
		CircleImageView iv_parent_icon;
		TextView tv_parent_name;
		TextView tv_parent_des;
		ImageView iv_parent_select;
		ImageView iv_wechat;
		ImageView iv_tordarex;
	}
}
