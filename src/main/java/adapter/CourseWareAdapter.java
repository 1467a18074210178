/*
 * Lists courseware files with a title, a creation time and one button that either downloads the
 * file or opens the local copy. Each row derives a local cache file from the remote URL, and
 * whether that file exists decides the button label. The click handler later branches on that
 * label, so the label text is the row's state. A finished download refreshes the adapter, so the
 * row is rebound and switches to opening mode. Opening goes through a FileProvider URI and falls
 * back to a dialog offering an app-market search.
 */
package adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import base.BaseActivity;
import base.Config;

import com.tordarex.baiyilib.R;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.CourseWareInfo;

import utils.DownloadUtils;
import utils.FileUtils;
import utils.IdUtils;
import utils.JPushMD5;

/**
 * 类描述：课件adapter
 */
public class CourseWareAdapter extends BaseAdapter {
    private Context context;
    private List<CourseWareInfo> coursewareList;

    public CourseWareAdapter(Context context, List<CourseWareInfo> coursewareList) {
        this.context = context;
        this.coursewareList = coursewareList;
    }

    @Override
    public int getCount() {
        return coursewareList.size();
    }

    @Override
    public Object getItem(int position) {
        return coursewareList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.tordarex_library_fileitem, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(IdUtils.getId("title",
                    context));
            holder.createTime = (TextView) convertView.findViewById(IdUtils
                    .getId("createTime", context));
            holder.view = (Button) convertView.findViewById(IdUtils.getId("view",
                    context));
            holder.pb = (ProgressBar) convertView.findViewById(IdUtils.getId("progressBar1",
                    context));
            convertView.setTag(holder);
        }

        final CourseWareInfo file = coursewareList.get(position);
        holder.title.setText(file.getFileName());
        holder.createTime.setText(file.getCreateTime());

        // A URL with no "." makes lastIndexOf return -1; the whole URL is then used as the path.
        int dot = file.getFileUrl().lastIndexOf(".");
        String fileType = dot < 0 ? "" : file.getFileUrl().substring(dot);
        String mPath = dot < 0 ? file.getFileUrl() : file.getFileUrl().substring(0, dot);
        // The local name is the MD5 of a fixed host prefix plus the URL with its extension
        // removed, so the cached file has no extension. For example, "/doc/a.pdf" is stored under
        // the hash of the prefix + "/doc/a".
        String fileName = JPushMD5.getMD5("http://api.school.example" + mPath);
        final File mfile = new File(Config.getFilePath(), fileName);
        // The cache file is checked on every bind, so a file saved by a download shows up at the
        // next refresh.
        if (mfile.exists()) {
            holder.view.setText("打开");
            holder.pb.setVisibility(View.INVISIBLE);
        } else {
            holder.view.setText("下载");
        }
        // The button is copied into a final local so the anonymous listener and the download
        // callbacks can reach it.
        final Button v = holder.view;
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // External storage must report MEDIA_MOUNTED; otherwise the click only shows a
                // toast.
                String sdCardState = Environment.getExternalStorageState();
                boolean sdCardExist = sdCardState.equals(Environment.MEDIA_MOUNTED);
                if (!sdCardExist) {
                    Toast.makeText(context, "SD卡不存在", Toast.LENGTH_SHORT).show();
                } else {
                    // The progress bar is found through the clicked button's parent, which is the
                    // row as it is bound when the click happens.
                    final View pb = ((View) v.getParent()).findViewById(R.id.progressBar1);
                    pb.setVisibility(View.VISIBLE);
                    // A label containing "下载" means no local copy existed at bind time; any other
                    // label opens the cached file.
                    if (v.getText().toString().contains("下载")) {
                        // The button stays disabled while the download runs, so the same row
                        // cannot start it twice. Both the success and the failure callback enable
                        // it again.
                        v.setEnabled(false);
                        Toast.makeText(context, "下载已经开始,请稍后", Toast.LENGTH_SHORT)
                                .show();
                        String uri = file.getFileUrl();
                        // A relative URL gets the host prefix. A URL containing "http" anywhere is
                        // used unchanged.
                        if (!uri.contains("http")) {
                            uri = "http://api.school.example" + file.getFileUrl();
                        }
                        // The download writes to the cache path computed at bind time, the same
                        // path the existence check looks at.
                        DownloadUtils loadUtils = new DownloadUtils(uri, mfile.toString(),
                                new DownloadUtils.DownloadCallback() {
                                    @Override
                                    public void downloadSuccess(String msg) {
                                        v.setEnabled(true);
                                        pb.setVisibility(View.INVISIBLE);
                                        // Refreshing rebinds every row, so this row now finds the
                                        // file and shows "打开".
                                        notifyDataSetChanged();
                                        Toast.makeText(context, "下载完成", Toast.LENGTH_SHORT)
                                                .show();
                                        // Points are reported only when clientType is not 1. The
                                        // context must then be a BaseActivity, or the cast throws
                                        // ClassCastException.
                                        if (Config.clientType != 1) {
                                            Map<String, String> params = new HashMap<String, String>();
                                            params.put("scoreSn", "Pcourse");
                                            params.put("url", file.getFileUrl());
                                            ((BaseActivity) context)
                                                    .updatePoints(params);
                                        }
                                    }

                                    @Override
                                    public void downloadFaile(String msg) {
                                        v.setEnabled(true);
                                        pb.setVisibility(View.INVISIBLE);
                                        Toast.makeText(context, "下载失败，请重试",
                                                Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onProgressChange(int progress) {
                                        // Progress is only printed to standard output; the
                                        // progress bar is not advanced.
                                        System.out.println("progress = " + progress);
                                    }
                                });
                        loadUtils.startDownload();

                    } else {
                        try {
                            Intent intent = new Intent("android.intent.action.VIEW");
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // The MIME type is worked out from the remote URL's name, because the
                            // local copy has no extension.
                            String type = FileUtils.getMIMEType(new File(file
                                    .getFileUrl()));
                            System.out.println("type = " + type);
                            // Served through the FileProvider, readable by the viewer: a file:// URI
                            // is refused from API 24 on.
                            intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", mfile), type);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            context.startActivity(intent);
                        } catch (Exception e) {
                            new AlertDialog.Builder(context)
                                    .setTitle("无法打开课件")
                                    .setMessage("您的手机尚未安装Office软件，是否打开应用市场搜索?")
                                    .setPositiveButton(
                                            "确定",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int which) {
                                                    // The positive button opens an app-market search for
                                                    // an office viewer; the negative button only
                                                    // dismisses the dialog.
                                                    Intent intent = new Intent(
                                                            "android.intent.action.VIEW");
                                                    intent.setData(Uri
                                                            .parse("market://search?q=office"));
                                                    context.startActivity(intent);
                                                }
                                            })
                                    .setNegativeButton(
                                            "取消",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int which) {
                                                }
                                            }).show();
                        }
                    }
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView title;
        TextView createTime;
        Button view;
        ProgressBar pb;
    }
}
