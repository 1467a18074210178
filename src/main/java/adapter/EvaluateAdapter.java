/*
 * Shows product comments with the author's name, the posting day, the text and a round avatar, and
 * caches the views in a ViewHolder tag. getItem returns null and getItemId returns 0 for every
 * position, so callers must read comments from the list they passed in rather than through the
 * adapter. The list is held by reference, so changes to it show up after the adapter is refreshed.
 */
package adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tordarex.baiyilib.R;

import java.util.List;

import model.CommentInfo;

import utils.DateUtil;
import utils.IdUtils;
import utils.UILRequestManager;

import widgets.CircleImageView;

/**
 * 评论列表
 */
public class EvaluateAdapter extends BaseAdapter {
    private Activity mActivity;
    private List <CommentInfo> reviewList;

    public EvaluateAdapter(Activity mActivity, List <CommentInfo> reviewList) {
        this.mActivity = mActivity;
        this.reviewList = reviewList;
    }

    @Override
    public int getCount() {
        return reviewList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            // The row layout and its views are resolved by name through IdUtils, using the
            // activity as the context.
            convertView = mActivity.getLayoutInflater().inflate(IdUtils.getLayoutId("tordarex_shop_comment_list_item", mActivity), null);
            holder.tv_name =  (TextView)convertView.findViewById(IdUtils.getId("tv_name", mActivity));
            holder.tv_time = (TextView)convertView.findViewById(IdUtils.getId("tv_time", mActivity));
            holder.tv_content = (TextView)convertView.findViewById(IdUtils.getId("tv_content", mActivity));
            holder.iv_header = (CircleImageView)convertView.findViewById(IdUtils.getId("img_header", mActivity));
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        CommentInfo review = reviewList.get(position);
        holder.tv_name.setText(review.getUsername());
        // The creation date is reformatted from "yyyy-MM-dd HH:mm" to "yyyy-MM-dd", so only the
        // day is shown and the time is dropped.
        String originalDate = review.getCreateDate();
        String currentDate =  DateUtil.changeDateFormat(
                originalDate, "yyyy-MM-dd HH:mm", "yyyy-MM-dd");
        holder.tv_time.setText(currentDate);
        holder.tv_content.setText(review.getContent());
        // The placeholder avatar depends on the user type: exactly "teacher" gets the teacher
        // image, and every other value, null included, gets the user image.
        UILRequestManager.displayImage(review.getUserPic(), holder.iv_header,
                "teacher".equals(review.getUserType()) ? R.drawable.tordarex_teacher_logout : R.drawable.tordarex_user_logout);

        return convertView;
    }

    class ViewHolder {
        TextView tv_name;
        TextView tv_time;
        TextView tv_content;
        CircleImageView iv_header;
    }
}
