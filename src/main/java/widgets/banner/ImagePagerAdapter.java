package widgets.banner;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import utils.UILRequestManager;

/**
 * Pages of pictures for a product banner. Each page is an ImageView with id PAGE_ID and its index
 * as an Integer tag; when clickable, a tap goes to the given listener.
 */
public class ImagePagerAdapter extends PagerAdapter {
	/** The id every page view carries; the listeners test for it. */
	public static final int PAGE_ID = 65552;

	private View.OnClickListener listener;
	private List<String> imageUrls;
	private boolean clickable;

	public ImagePagerAdapter(View.OnClickListener listener, List<String> imageUrls, boolean clickable) {
		this.listener = listener;
		this.imageUrls = imageUrls;
		this.clickable = clickable;
	}

	@Override
	public int getCount() {
		return imageUrls.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(container.getContext());
		imageView.setId(PAGE_ID);
		imageView.setTag(position);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		if (clickable) {
			imageView.setOnClickListener(listener);
		}
		UILRequestManager.displayImage(imageUrls.get(position), imageView);
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
