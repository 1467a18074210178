/*
 * Lists a teacher's videos in one sub-category with cover, title and length. Taps on a row's edit
 * and delete buttons become Handler messages instead of actions here. The screen that owns the
 * Handler decides what happens; it gets what 0 or 1 and the tapped position.
 */
package adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordarex.baiyilib.R;

import java.util.List;

import utils.UILRequestManager;

/**
 * The videos of one sub-category. A row slid open in a SideslipListView shows "编辑" and "删除";
 * they send the handler what 0 (edit) or 1 (delete) with the row position as obj.
 */
public class VideosAdapter extends BaseAdapter {
	private Context context;
	private List<VideoInfo> videos;
	/**
	 * Must be non-null, because both buttons post to it on every tap.
	 */
	private Handler handler;

	public VideosAdapter(Context context, List<VideoInfo> videos, Handler handler) {
		this.context = context;
		this.videos = videos;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		return videos.size();
	}

	@Override
	public Object getItem(int position) {
		return videos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * position is final so the listeners below capture the value for this bind.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_video_rec_teacher, null);
		}
		VideoInfo video = videos.get(position);
		UILRequestManager.displayImage(video.getVideoCover(), (ImageView) convertView.findViewById(R.id.video_cover));
		((TextView) convertView.findViewById(R.id.video_name)).setText(video.getTitle());
		((TextView) convertView.findViewById(R.id.video_times)).setText(video.getVideoLength());
		// A recycled row starts closed.
		convertView.findViewById(R.id.ll_video_menu).setVisibility(View.GONE);
		convertView.findViewById(R.id.edit_video).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// obj carries an autoboxed Integer that the receiver reads as msg.obj and uses to
				// index the same list. The list should therefore not change between the bind and
				// the tap, unless notifyDataSetChanged rebinds the rows.
				handler.obtainMessage(0, position).sendToTarget();
			}
		});
		convertView.findViewById(R.id.delete_video).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Works like edit but with what 1; removing the item and notifying the adapter is
				// left to the handler's owner.
				handler.obtainMessage(1, position).sendToTarget();
			}
		});
		return convertView;
	}
}
