/*
 * Lists video channels by name and opens CategoryVideoActivity for the tapped one. It forwards
 * typeId, typeName and the userId extra of the activity hosting the list, so the context given to
 * the constructor must be that Activity.
 */
package adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.tordarex.ui.video.CategoryVideoActivity;

import com.tordarex.baiyilib.R;

import java.util.ArrayList;

import model.VideoChannelModel;

/**
 * The video channels of the user the hosting activity shows (its userId extra). Tapping one lists
 * that channel's videos.
 */
public class VideoChannelAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<VideoChannelModel> channels;

	public VideoChannelAdapter(Context context, ArrayList<VideoChannelModel> channels) {
		this.context = context;
		this.channels = channels;
	}

	@Override
	public int getCount() {
		return channels.size();
	}

	@Override
	public Object getItem(int position) {
		return channels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.tordarex_item_video_category, null);
		}
		// Declared final so the listener sends the channel bound now; the listener is replaced on
		// each bind, so recycled rows open the right channel.
		final VideoChannelModel channel = channels.get(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(channel.getTypeName());
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, CategoryVideoActivity.class);
				intent.putExtra("typeId", channel.getTypeId());
				intent.putExtra("typeName", channel.getTypeName());
				// The cast throws ClassCastException on tap if the adapter was built with a
				// non-Activity context, and a missing userId extra is forwarded as null.
				intent.putExtra("userId", ((Activity) context).getIntent().getStringExtra("userId"));
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
