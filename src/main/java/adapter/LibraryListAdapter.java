/*
 * Lists LibraryFile entries in tordarex_library_fileitem rows showing the title and creation date.
 * Tapping an item's button opens a WebViewActivtiy for it. The list can be swapped with setData.
 * getView formats each item's intime as seconds into yyyy-MM-dd and passes the title and a
 * document address built from the item id as "title" and "url" extras.
 */
package adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.norrorix.byteacher.ui.WebViewActivtiy;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import model.LibraryFile;

import utils.IdUtils;

/**
 * 资料库适配器
 */
public class LibraryListAdapter extends BaseAdapter {

    private List<LibraryFile> data;
    private Context context;

    public LibraryListAdapter(List<LibraryFile> data, Context context) {
        this.data = data;
        this.context = context;
    }

    public List<LibraryFile> getData() {
        return data;
    }

    /**
     * Replaces the list without notifying observers, so the list view redraws only after
     * notifyDataSetChanged.
     */
    public void setData(List<LibraryFile> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public LibraryFile getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(IdUtils.getLayoutId("tordarex_library_fileitem", context), null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(IdUtils.getId("title", context));
            holder.createTime = (TextView) convertView.findViewById(IdUtils.getId("createTime", context));
            holder.view = (Button) convertView.findViewById(IdUtils.getId("view", context));
            convertView.setTag(holder);
        }
        LibraryFile file = data.get(position);
        // A new formatter per bind, using the device's default locale and time zone, as the
        // Calendar does.
        SimpleDateFormat sFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        // intime is in seconds
        c.setTimeInMillis(file.getIntime() * 1000L);
        holder.title.setText(data.get(position).getTitle());
        holder.createTime.setText(sFormat.format(c.getTime()));

        // A new listener replaces the previous one on each bind. The click reads data at that
        // moment, so it uses the row's current position in whatever list is then set.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WebViewActivtiy.class);
                intent.putExtra("title", data.get(position).getTitle());
                // The item id is appended as the id query parameter.
                intent.putExtra("url", "http://www.library.example/index.php/Home/wenku/showdoc" + "?id=" + data.get(position).getId());
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Views of one file row, cached in the row's tag.
     */
    class ViewHolder {
        TextView title;
        TextView createTime;
        Button view;
    }
}
