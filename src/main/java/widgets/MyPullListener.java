package widgets;

import android.view.View;

/**
 * Lets a PullToRefreshLayout be pulled down when its content is scrolled to the top, and up when
 * it is scrolled to the bottom.
 */
public class MyPullListener implements PullToRefreshLayout.OnPullListener {

	@Override
	public boolean canPullDown(View content) {
		return !content.canScrollVertically(-1);
	}

	@Override
	public boolean canPullUp(View content) {
		return !content.canScrollVertically(1);
	}
}
