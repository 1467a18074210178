/*
 * Binds VideoItemBean entries to RecyclerView cards showing title, view count and cover. It builds
 * on BaseAutoLoadMoreAdapter, which supplies mContext, mData and the BaseViewHolder type.
 * onCreateBaseViewHolder inflates each card and onBindBaseViewHolder fills it. getItemHeight
 * reports a card's natural height to the base class.
 */
package adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import model.VideoItemBean;

import utils.IdUtils;

import widgets.BaseAutoLoadMoreAdapter;
import widgets.WrapRecyclerView;

public class VideoItemAdapter extends BaseAutoLoadMoreAdapter<VideoItemBean>{

    /**
     * 构造方法
     *
     * @param context
     * @param wrapRecyclerView RecyclerView实例
     */
    public VideoItemAdapter(Context context, WrapRecyclerView wrapRecyclerView, ArrayList<VideoItemBean> mData) {
        super(context, wrapRecyclerView, mData);
    }


    @Override
    public int getItemHeight(RecyclerView.ViewHolder holder) {
        // measure(0, 0) passes UNSPECIFIED specs for both width and height, so the result is the
        // height the item wants with no parent limit.
        holder.itemView.measure(0, 0);
        return holder.itemView.getMeasuredHeight();
    }

    @Override
    public BaseViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(IdUtils.getLayoutId("tordarex_video_item",mContext), parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindBaseViewHolder(final BaseViewHolder holder, int position) {
        // Holder types other than ItemViewHolder are left untouched here.
        if (holder instanceof ItemViewHolder) {
            ((ItemViewHolder) holder).video_name.setText(mData.get(position).getTitle());
            ((ItemViewHolder) holder).video_time.setText(mData.get(position).getPageviews()+"次");
            String videoUrl=mData.get(position).getVideoCover();
            // A null cover skips loading. A path not starting with "http" gets the media host
            // prepended, and other values are used as given.
            if (videoUrl!=null){
                if (!videoUrl.startsWith("http")){
                    videoUrl="http://media.example"+videoUrl;
                }
                ImageLoader.getInstance().displayImage(videoUrl,((ItemViewHolder) holder).videoView);
            }
        }
    }

    static class ItemViewHolder extends BaseViewHolder {

        TextView video_name;
        TextView video_time;
        ImageView videoView;
        /**
         * Ids are resolved by name from the item view's own context.
         */
        public ItemViewHolder(View view) {
            super(view);
            video_name=(TextView)view.findViewById(IdUtils.getId("video_name",view.getContext()));
            videoView=(ImageView)view.findViewById(IdUtils.getId("video_item",view.getContext()));
            video_time=(TextView)view.findViewById(IdUtils.getId("video_times",view.getContext()));
        }

    }

}
