/*
 * Lists video categories, showing only each category's type name in a single text view.
 */
package adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tordarex.baiyilib.R;

import java.util.List;

import model.VideoCategory;

/**
 * 视频分类列表
 */
public class VideoCategoryAdapter extends BaseAdapter {

    private Context mContext;
    private List<VideoCategory> videoCategoryList;    //视频类型的数据

    public VideoCategoryAdapter(Context mContext, List<VideoCategory> videoCategoryList) {
        this.mContext = mContext;
        this.videoCategoryList = videoCategoryList;
    }

    @Override
    public int getCount() {
        return videoCategoryList.size();
    }

    @Override
    public Object getItem(int position) {
        return videoCategoryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    /**
     * No holder is kept, so tv_name is looked up on every bind, and the annotation silences lint's
     * warning about that. A recycled view is reused as is, and only its text is replaced.
     */
    @SuppressLint("ViewHolder")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.tordarex_item_video_category,null);
        }
        ((android.widget.TextView) convertView.findViewById(R.id.tv_name)).setText(videoCategoryList.get(position).getTypeName());
        return convertView;
    }
}
