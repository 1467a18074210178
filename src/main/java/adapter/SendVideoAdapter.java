/*
 * Lists the recordings a teacher can publish; each row shows a thumbnail from logicUrl, the title
 * and the length text. The list belongs to the caller and grows through addData as pages arrive. A
 * tap launches VideoPreViewActivity with the row's url, logicUrl, videoId and videoLength as
 * extras.
 */
package adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.tordarex.ui.video.VideoPreViewActivity;

import com.tordarex.baiyilib.R;

import java.util.List;

import model.SendVideoInfo;

import utils.UILRequestManager;

/**
 * The classroom recordings a teacher may publish. Tapping one opens its preview.
 */
public class SendVideoAdapter extends BaseAdapter {
	private Context context;
	private List<SendVideoInfo> items;

	public SendVideoAdapter(Context context, List<SendVideoInfo> items) {
		this.context = context;
		this.items = items;
	}

	/** Appends the next page. */
	public void addData(List<SendVideoInfo> more) {
		// Changes the caller's list in place, then notifies so the ListView reads the count again;
		// call it on the main thread.
		items.addAll(more);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.tordarex_video_item, null);
		}
		// Declared final so the click listener below captures the video bound now.
		final SendVideoInfo video = items.get(position);
		UILRequestManager.displayImage(video.getLogicUrl(), (ImageView) convertView.findViewById(R.id.video_item));
		((TextView) convertView.findViewById(R.id.video_name)).setText(video.getTitle());
		((TextView) convertView.findViewById(R.id.video_times)).setText(video.getVideoLength());
		// A new listener is set on every bind, so a recycled row opens the video it shows now, not
		// the one it was first created for.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, VideoPreViewActivity.class);
				// These key names are the contract with the preview screen; renaming one here
				// without changing the reader breaks the preview.
				intent.putExtra("url", video.getUrl());
				intent.putExtra("logicUrl", video.getLogicUrl());
				intent.putExtra("videoId", video.getVideoId());
				intent.putExtra("videoLength", video.getVideoLength());
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
