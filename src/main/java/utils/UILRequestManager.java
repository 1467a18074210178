package utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows network images through Universal Image Loader (set up in TordarexAppProxy).
 */
public class UILRequestManager {

    public static void displayImage(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView, new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).build());
    }

    /** defaultRes shows while loading, for an empty url and when loading fails. */
    public static void displayImage(String url, ImageView imageView, int defaultRes) {
        ImageLoader.getInstance().displayImage(url, imageView, new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultRes).showImageForEmptyUri(defaultRes).showImageOnFail(defaultRes)
                .cacheInMemory(true).cacheOnDisk(true).build());
    }
}
