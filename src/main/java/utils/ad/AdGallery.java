/*
 * A ViewPager banner over a fixed list: each page is an ImageView that Universal Image Loader
 * fills with the item's cover, and a tap on it reports that page's index to the click listener.
 * When auto switching, a Runnable on a main-thread Handler moves one page on and reposts itself
 * every interval; it is started when the view is attached and removed when it is detached, so a
 * detached banner stops changing pages.
 */
package utils.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import model.ImageInfo;

/**
 * A banner that shows one picture (ImageInfo.getCover()) per page and, when auto switching, moves
 * to the next page every interval, wrapping to the first.
 */
public class AdGallery extends ViewPager {

	public interface OnAdItemClickListener {
		void setItemClick(int position);
	}

	private List<ImageInfo> mList;
	private long mInterval;
	private boolean mAutoSwitch;
	private OnAdItemClickListener mListener;
	/**
	 * Bound to the main looper, so setCurrentItem in mNext runs on the UI thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private Runnable mNext = new Runnable() {
		@Override
		public void run() {
			if (getAdapter() != null && getAdapter().getCount() > 1) {
				// The modulo wraps to the start: with 3 pages, page 2 goes to (2 + 1) % 3 = 0.
				setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount());
			}
			// Reposts itself even with one page or none, so the cycle runs until
			// onDetachedFromWindow removes it.
			mHandler.postDelayed(this, mInterval);
		}
	};

	public AdGallery(Context context, List<ImageInfo> list, long interval, boolean autoSwitch) {
		super(context);
		mList = list;
		mInterval = interval;
		mAutoSwitch = autoSwitch;
		setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return mList.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, final int position) {
				ImageView image = new ImageView(getContext());
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				ImageLoader.getInstance().displayImage(mList.get(position).getCover(), image);
				image.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mListener != null) {
							mListener.setItemClick(position);
						}
					}
				});
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}

	public void setAdOnItemClickListener(OnAdItemClickListener listener) {
		mListener = listener;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mAutoSwitch) {
			// Removing first keeps a repeated attach from queuing a second chain of ticks.
			mHandler.removeCallbacks(mNext);
			mHandler.postDelayed(mNext, mInterval);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		mHandler.removeCallbacks(mNext);
		super.onDetachedFromWindow();
	}
}
