/*
 * Shows a product's attribute groups in a popup, with one row per group holding the group name and
 * a horizontal list of its options. Each row builds its own PopAttrContentAdapter, which remembers
 * the group's row position, and this adapter listens for clicks on all of those inner lists. On a
 * click it gets the group from the inner adapter and the option from the click position, then
 * passes both to ProductDetailActivity.hasStore.
 */
package adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrorix.byteacher.ui.ProductDetailActivity;

import java.util.List;

import model.AttrList;

import utils.IdUtils;

import widgets.HorizontalListView;

public class PopAttrAdapter extends BaseAdapter implements AdapterView.OnItemClickListener{
	private ProductDetailActivity mActivity;
	private List<AttrList> productAssociateList;
	
	public PopAttrAdapter(ProductDetailActivity mActivity,
			List<AttrList> productAssociateList) {
		this.mActivity = mActivity;
		this.productAssociateList = productAssociateList;
	}

	public int getCount() {
		return productAssociateList.size();
	}

	public Object getItem(int position) {
		return productAssociateList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * A new row view and a new inner adapter are made on every call, so the inner highlight is
	 * rebuilt from each option's ischoosed flag rather than carried over from an earlier view.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		AttrList productAssociate = productAssociateList.get(position);
		View inflate = mActivity.getLayoutInflater().inflate(
				IdUtils.getLayoutId("tordarex_item_pop_gd_product", mActivity), null);
		TextView tv_arrt_name = (TextView) inflate.findViewById(IdUtils.getId("tv_arrt_name", mActivity));
		tv_arrt_name.setText(productAssociate.getName());
		HorizontalListView gd_pop_attr = (HorizontalListView) inflate.findViewById(IdUtils.getId("gd_pop_attr", mActivity));
		PopAttrContentAdapter contentAdapter = new PopAttrContentAdapter(
				mActivity, productAssociate.getSub(),position);
		gd_pop_attr.setAdapter(contentAdapter);
		gd_pop_attr.setOnItemClickListener(this);
		return inflate;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// parent is the inner HorizontalListView, so the group index has to come from its adapter;
		// the click arguments carry only the option position. Example: tapping the third option of
		// the second group calls hasStore(1, 2).
		PopAttrContentAdapter adapter = (PopAttrContentAdapter)parent.getAdapter();
		
		int parrentPosition = adapter.getParrentPosition();
		
		mActivity.hasStore(parrentPosition, position);
	}

}
