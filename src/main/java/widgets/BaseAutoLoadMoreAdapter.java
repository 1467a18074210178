/*
 * Maps adapter positions onto a list with an optional single header row taken from the
 * WrapRecyclerView: when the recycler has a header view, position 0 is that header and position p
 * shows mData item p - 1, otherwise positions equal list indexes. The header row reuses the one
 * view the recycler supplies and gets a top margin from its header offset; data rows are created
 * and bound by the subclass, and each bound row gets click and long-click handlers that report its
 * list index.
 */
package widgets;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Adapter of a WrapRecyclerView: the recycler's header view comes first, then one row per item
 * of mData. Subclasses make and fill the rows; positions given to them and to the click listener
 * are indexes in mData.
 */
public abstract class BaseAutoLoadMoreAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/**
	 * -1 marks the header row; all data rows share type 0, so subclasses receive viewType 0.
	 */
	private static final int TYPE_HEADER = -1;
	protected Context mContext;
	protected ArrayList<T> mData;
	private WrapRecyclerView mRecyclerView;
	private OnItemClickListener mOnItemClickListener;

	public interface OnItemClickListener {
		void onItemClick(View view, int position);

		void onItemLongClick(View view, int position);
	}

	/** Holder of one row. */
	public static class BaseViewHolder extends RecyclerView.ViewHolder {
		public BaseViewHolder(View itemView) {
			super(itemView);
		}
	}

	public BaseAutoLoadMoreAdapter(Context context, WrapRecyclerView wrapRecyclerView, ArrayList<T> mData) {
		this.mContext = context;
		this.mRecyclerView = wrapRecyclerView;
		this.mData = mData;
	}

	/** The measured height of the row that holder shows. */
	public abstract int getItemHeight(RecyclerView.ViewHolder holder);

	public abstract BaseViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewType);

	public abstract void onBindBaseViewHolder(BaseViewHolder holder, int position);

	public ArrayList<T> getmData() {
		return mData;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	private int getHeaderCount() {
		// Asked on each call, so setting or clearing the recycler's header changes the count and
		// the position mapping.
		return mRecyclerView.getHeaderView() == null ? 0 : 1;
	}

	@Override
	public int getItemCount() {
		return getHeaderCount() + mData.size();
	}

	@Override
	public int getItemViewType(int position) {
		return position < getHeaderCount() ? TYPE_HEADER : 0;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == TYPE_HEADER) {
			View header = mRecyclerView.getHeaderView();
			// The same header may still hang in a row of an adapter shown before.
			if (header.getParent() instanceof ViewGroup) {
				((ViewGroup) header.getParent()).removeView(header);
			}
			// An anonymous subclass because RecyclerView.ViewHolder is abstract; it only carries
			// the header view.
			return new RecyclerView.ViewHolder(header) {
			};
		}
		return onCreateBaseViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (getItemViewType(position) == TYPE_HEADER) {
			ViewGroup.LayoutParams old = holder.itemView.getLayoutParams();
			// Existing RecyclerView params are kept so their other settings stay; otherwise
			// full-width, wrap-height params are made.
			RecyclerView.LayoutParams lp = old instanceof RecyclerView.LayoutParams ? (RecyclerView.LayoutParams) old
					: new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// The offset is scaled by density as dp: an offset of 10 at density 2 gives a 20 px
			// top margin.
			lp.topMargin = (int) (mRecyclerView.getHeaderOffset() * mContext.getResources().getDisplayMetrics().density);
			holder.itemView.setLayoutParams(lp);
			return;
		}
		// With a header, adapter position 3 binds mData index 2.
		final int index = position - getHeaderCount();
		onBindBaseViewHolder((BaseViewHolder) holder, index);
		// Listeners are set on each bind so a recycled row reports its new index, not the one it
		// last showed.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(v, index);
				}
			}
		});
		holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemLongClick(v, index);
				}
				// Returning true consumes the long press, so no click follows it.
				return true;
			}
		});
	}
}
