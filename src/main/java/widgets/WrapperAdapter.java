/*
 * Lets callers reach the RecyclerView adapter wrapped by an implementation.
 */
package widgets;

import android.support.v7.widget.RecyclerView;

public interface WrapperAdapter {
  RecyclerView.Adapter getWrappedAdapter ();
}
