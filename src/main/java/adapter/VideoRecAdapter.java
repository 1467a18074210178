/*
 * Shows recommended videos, each row with a cover, the uploader's avatar, a title, the uploader
 * and date, and a play count. Images are loaded through the ImageLoader from TordarexAppProxy's
 * singleton. A null list is replaced by sample data, so data is never null when rows are built.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import base.TordarexAppProxy;

import com.tordarex.baiyilib.R;

import java.util.ArrayList;
import java.util.List;

import model.VideoRecInfo;

public class VideoRecAdapter extends BaseAdapter {
	private Context context;
	private List<VideoRecInfo> data;

	public VideoRecAdapter(Context context, List<VideoRecInfo> data) {
		this.context = context;
		// With null data the adapter builds its own list holding the same sample object twice, so
		// it shows two identical rows.
		if (data == null) {
			String img = "http://p2.ifengimg.com/a/2016_40/81f4ba826cda5d0_size42_w780_h439.jpg";
			this.data = new ArrayList<>();
			VideoRecInfo model = new VideoRecInfo();
			model.setDate("2016-10-1");
			model.setImageUrl(img);
			model.setOwerName("李明");
			model.setPlayTimes("1774");
			model.setUserId("11111");
			model.setVideoName("李明的自拍");
			model.setUserHeader(img);
			this.data.add(model);
			this.data.add(model);
		} else {
			this.data = data;
		}

	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_video_rec, null);
			holder = new Holder();
			holder.video_cover = (ImageView) convertView
					.findViewById(R.id.video_cover);
			holder.header = (ImageView) convertView.findViewById(R.id.header);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.desc = (TextView) convertView.findViewById(R.id.desc);
			holder.times = (TextView) convertView.findViewById(R.id.times);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Images are requested on every bind, so a recycled row is given the current row's cover
		// and avatar.
		VideoRecInfo model = data.get(position);
		TordarexAppProxy.getInstance().ImageLoader()
				.displayImage(model.getImageUrl(), holder.video_cover);
		TordarexAppProxy.getInstance().ImageLoader()
				.displayImage(model.getUserHeader(), holder.header);
		// For example, a play count of "1774" shows "1774次播放". String.valueOf turns a null count
		// or owner into the text "null".
		holder.times.setText(new StringBuilder(String.valueOf(model.getPlayTimes())).append("次播放").toString());
		// The description joins owner and date with a middle dot.
		holder.desc.setText(new StringBuilder(String.valueOf(model.getOwerName())).append("·").append(model.getDate()).toString());
		holder.title.setText(model.getVideoName());
		return convertView;
	}

	class Holder {
		ImageView video_cover;
		ImageView header;
		TextView title, desc, times;
	}

}
