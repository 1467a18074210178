/*
 * Shows the chosen picture files as thumbnails, loading each one through the app's shared image
 * loader. The adapter only reads the caller's list, so removing a file means editing that list and
 * notifying this adapter from outside.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import base.TordarexAppProxy;

import com.tordarex.baiyilib.R;

import java.io.File;
import java.util.List;

/**
 * The pictures chosen for a notice, shown as thumbnails. Each row also holds a delete icon
 * (iv_delete) that the screen wires up.
 */
public class NoticePicAdapter extends BaseAdapter {
    private Context context;
    private List<File> files;

    public NoticePicAdapter(Context context, List<File> files) {
        this.context = context;
        this.files = files;
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public File getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.tordarex_item_notice_pic, parent, false);
        }
        ImageView image = (ImageView) convertView.findViewById(R.id.image);
        TordarexAppProxy.getInstance().ImageLoader()
                .displayImage("file://" + files.get(position).getAbsolutePath(), image);
        return convertView;
    }
}
