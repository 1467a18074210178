package widgets;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * A RecyclerView that shows one header view above the rows of a BaseAutoLoadMoreAdapter.
 */
public class WrapRecyclerView extends RecyclerView {
	private View mHeaderView;
	private int mHeaderOffset;

	public WrapRecyclerView(Context context) {
		super(context);
	}

	public WrapRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WrapRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Sets the header shown above the rows, replacing any earlier one. The header is moved up by
	 * -offset dp (a negative offset hides that much of it). It shows once an adapter is set again.
	 */
	public void addHeaderView(View view, int offset) {
		mHeaderView = view;
		mHeaderOffset = offset;
	}

	public View getHeaderView() {
		return mHeaderView;
	}

	/** The header's offset in dp. */
	public int getHeaderOffset() {
		return mHeaderOffset;
	}
}
