/*
 * Lists the user's bound children, showing a boy or girl avatar, the name, the school and class,
 * and the relationship. The unbind button does nothing by itself: it posts a Message whose obj is
 * the row position to the Handler passed in by the owner, which decides how to unbind. That
 * handler must be non-null, or a tap throws.
 */
package adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.tordarex.baiyilib.R;

import java.util.List;

import model.Kid;

import widgets.CircleImageView;

public class ChildrenAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Read directly by position; the owner must keep it in step with what the list shows.
	 */
	private List<Kid> list;
	private Handler mHandler;
	
	public ChildrenAdapter(Context mContext, List<Kid> list, Handler handler) {
		super();
		this.mContext = mContext;
		this.list = list;
		mHandler = handler;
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
		ViewHolder viewHolder;
		// New rows inflate the layout and cache their views in a ViewHolder on the tag; recycled
		// rows reuse it.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.tordarex_item_children, null);
			viewHolder.civ_child_icon = (CircleImageView) convertView.findViewById(R.id.civ_child_icon);
			viewHolder.tv_child_name = (TextView) convertView.findViewById(R.id.tv_child_name);
			viewHolder.tv_child_class = (TextView) convertView.findViewById(R.id.tv_child_class);
			viewHolder.tv_child_relationship = (TextView) convertView.findViewById(R.id.tv_child_relationship);
			viewHolder.bt_unbind = (Button) convertView.findViewById(R.id.bt_unbind);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Only a sex exactly equal to "男" gets the boy avatar; any other value, including null,
		// gets the girl avatar.
		if ("男".equals(list.get(position).getSex())) {
			viewHolder.civ_child_icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.tordarex_user_child_boy));
		}else {
			viewHolder.civ_child_icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.tordarex_user_child_girl));
		}
		viewHolder.tv_child_name.setText(list.get(position).getName());
		// School and class are joined with one space, e.g. "S" and "C" give "S C".
		viewHolder.tv_child_class.setText(list.get(position).getSchoolName()+" "+list.get(position).getClassName());
		viewHolder.tv_child_relationship.setText("关系：" + list.get(position).getRelationName());
		
		// A new listener is set on every bind, so a recycled row always reports the position it
		// now shows.
		viewHolder.bt_unbind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Message.obtain takes a message from the pool. what stays 0, and obj carries the
				// boxed position.
				Message msg=Message.obtain();
				msg.obj=position;
				mHandler.sendMessage(msg);
			}
		});
		
		return convertView;
	}
	
	class ViewHolder{
		CircleImageView civ_child_icon;
		TextView tv_child_name;
		TextView tv_child_class;
		TextView tv_child_relationship;
		Button bt_unbind;
	}

}
