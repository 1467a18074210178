/*
 * Assembles a banner layout: a RelativeLayout holding the AdGallery at full size and, aligned to
 * its bottom, a row of dot images, one per picture. A page-change listener on the gallery repaints
 * the dots so that only the selected page's dot uses tordarex_point_2. Callers place getLayout()
 * in their view tree and use getAdGallery() to set the click listener.
 */
package utils.ad;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tordarex.baiyilib.R;

import java.util.ArrayList;
import java.util.List;

import model.ImageInfo;

/**
 * Builds a banner: an AdGallery of the given pictures with a row of dots marking the shown one.
 */
public class AdGalleryHelper {
	private RelativeLayout mLayout;
	private AdGallery mAdGallery;

	/**
	 * @param interval   milliseconds between automatic page changes
	 * @param autoSwitch whether the pages change by themselves
	 */
	public AdGalleryHelper(Context context, List<ImageInfo> list, long interval, boolean autoSwitch) {
		// A null list becomes empty, giving a banner with no pages and no dots.
		if (list == null) {
			list = new ArrayList<ImageInfo>();
		}
		mLayout = new RelativeLayout(context);
		mLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mAdGallery = new AdGallery(context, list, interval, autoSwitch);
		mLayout.addView(mAdGallery, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		final LinearLayout dots = new LinearLayout(context);
		dots.setGravity(Gravity.CENTER);
		// 4 dp turned into pixels, e.g. 6 px at density 1.5.
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics());
		for (int i = 0; i < list.size(); i++) {
			ImageView dot = new ImageView(context);
			dot.setPadding(pad, pad, pad, pad);
			// Dot 0 starts selected, matching the pager's first page.
			dot.setImageResource(i == 0 ? R.drawable.tordarex_point_2 : R.drawable.tordarex_point_1);
			dots.addView(dot);
		}
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Overlays the dot row on the bottom edge of the pictures.
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mLayout.addView(dots, lp);
		mAdGallery.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Dot i matches page i because one dot was added per list item, in order.
				for (int i = 0; i < dots.getChildCount(); i++) {
					((ImageView) dots.getChildAt(i)).setImageResource(i == position ? R.drawable.tordarex_point_2 : R.drawable.tordarex_point_1);
				}
			}
		});
	}

	public RelativeLayout getLayout() {
		return mLayout;
	}

	public AdGallery getAdGallery() {
		return mAdGallery;
	}
}
