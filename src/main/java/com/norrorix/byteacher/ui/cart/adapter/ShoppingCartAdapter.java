/*
 * Shows the whole cart as one row per shipper, and each row hosts a nested list driven by a new
 * CartAdapter for that shipper's items. A group checkbox pushes its state to all of the group's
 * items. Item checks come back through OnChildCheck and decide the group's check. Both paths
 * report to ShoppingCateCartListener. Quantity changes update the model at once and then post the
 * new quantity to the server, while clearing posts all invalid cart ids and removes those items
 * locally only after the request succeeds.
 */
package com.norrorix.byteacher.ui.cart.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import base.Config;
import base.NetApi;

import com.norrorix.byteacher.ui.cart.model.CartInfo;
import com.norrorix.byteacher.ui.cart.model.ProductId;
import com.norrorix.byteacher.ui.cart.model.ProductIdList;
import com.norrorix.byteacher.ui.cart.model.ShoppingCartInfo;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import log.LogUtil;

import net.NetError;
import net.netapi.BaseNetApi;

import utils.IdUtils;
import utils.NoScrollListView;
import utils.ToastUtil;

public class ShoppingCartAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    private Context mContext;
    /**
     * Each ShoppingCartInfo is one shipper group whose getCartItemList holds its CartInfo items.
     */
    private List<ShoppingCartInfo> list;
    private boolean isEditor;
  
    /**
     * Optional; each call site checks it for null before use.
     */
    private ShoppingCateCartListener listener;

    public ShoppingCartAdapter(Context mContext,List<ShoppingCartInfo> list) {
        this.mContext = mContext;
        this.list = list;
    }

    /**
     * The flag reaches the child adapters when getView rebuilds them and calls ShoppCartListUpdata
     * with it.
     */
    public void ShoppCartListUpdata(boolean isEditor) {
        this.isEditor = isEditor;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint({ "ViewHolder", "UseSparseArrays" })
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row view and a new child CartAdapter are created on every bind, so the child lists
        // are split again each time.
        View view = LayoutInflater.from(mContext).inflate(
                IdUtils.getLayoutId("tordarex_shopping_cart_list_item", mContext), null);
        CheckBox cb_cart_good = (CheckBox) view.findViewById(IdUtils.getId(
                "cb_catcart_good", mContext));       
        TextView tv_good_name = (TextView) view.findViewById(IdUtils.getId(
                "tv_catcart_name", mContext));
        
        NoScrollListView listView = (NoScrollListView) view.findViewById(IdUtils.getId("lv_product", mContext));
		listView.setTag(position);
        listView.setOnItemClickListener(this);
		
		final ShoppingCartInfo info = list.get(position);
		if (info.isCheck()) {			
			cb_cart_good.setChecked(true);
		}else {
			cb_cart_good.setChecked(false);
		}
	        // The same list object is handed to CartAdapter, so the indexes it reports line up
	        // with productEntities here.
	        final List<CartInfo> productEntities = info.getCartItemList();
	        final CartAdapter adapter = new CartAdapter(mContext, productEntities,position);
	        listView.setAdapter(adapter);
	        adapter.ShoppCartListUpdata(isEditor);
	        
	        tv_good_name.setText(info.getShipperName());
	        cb_cart_good.setTag(position);
	        // The tag carries the group position into the listener, which sets every item in the
	        // group, invalid ones included, and then redraws both adapters.
	        cb_cart_good.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
	            @Override
	            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	            	int pos = Integer.valueOf(buttonView.getTag().toString());  
	            	ShoppingCartInfo info = list.get(pos);
	                info.setCheck(isChecked);
	                ArrayList<CartInfo> productList = info.getCartItemList();
	                for (int i = 0; i < productList.size(); i++){	                	
	                	productList.get(i).setCheck(isChecked);
	                }
	                notifyDataSetChanged();         
	                adapter.notifyDataSetChanged();
	                if (listener != null)
	                    listener.itemCheckChanged(isChecked);
	            }
	        });
	        adapter.setOnChildCheckListener(new CartAdapter.OnChildCheck() {		
				@Override
				public void onCheckedChanged(boolean isCheck) {
					int parentPos = adapter.getParentPos();
					// The group is checked only if every item in its list is checked. For example,
					// with 3 items and one unchecked the group stays false. Unchecking any item
					// unchecks the group.
					if (isCheck) {
						ArrayList<CartInfo> productList = list.get(parentPos).getCartItemList();
						list.get(parentPos).setCheck(true);
						for (int i = 0; i < productList.size(); i++){	                	
		                	CartInfo productEntity =  productList.get(i);
		                	if (!productEntity.isCheck()) {
								list.get(parentPos).setCheck(false);
								break;
							}
		                }
					}else{
						list.get(parentPos).setCheck(isCheck);
					}					
	                notifyDataSetChanged();
	                if (listener != null)
	                    listener.itemCheckChanged(isCheck);
				}
				
				@Override
				public void onClickPlus(int position) {
					// Store and quantity are kept as strings, and Integer.valueOf throws
					// NumberFormatException if either is not numeric.
					int numcount = Integer.valueOf(productEntities.get(position).getStore());
					int numPlus = Integer.valueOf(productEntities.get(position).getQuantity());
					// With store 5, a quantity of 4 becomes 5 and is sent to the server. A
					// quantity of 5 shows the no-more-stock toast, and a quantity above 5 does
					// nothing.
					if (numPlus < numcount) {
						numPlus += 1;
						// The model changes before the server replies, and onFail only logs and
						// shows a toast, so the local quantity stays changed.
						productEntities.get(position).setQuantity(String.valueOf(numPlus));
						adapter.notifyDataSetChanged();
						getShoppingCartEditor(productEntities.get(position).getId(),productEntities.get(position).getQuantity(),productEntities.get(position).getProductId());
						
					} else if (numPlus == numcount) {
						ToastUtil.show(mContext, "无更多商品");
					}					
				}
				
				@Override
				public void onClickMinus(int position) {
					int numMinus = Integer.valueOf(productEntities.get(position).getQuantity());
					// The quantity never drops below 1; pressing minus at 1 does nothing.
					if (numMinus > 1) {
						numMinus-=1;
						productEntities.get(position).setQuantity(String.valueOf(numMinus));
	                    adapter.notifyDataSetChanged();
	                    getShoppingCartEditor(productEntities.get(position).getId(),productEntities.get(position).getQuantity(),productEntities.get(position).getProductId());						
					}					
				}

				@Override
				public void onClickClear() {
					clearFail();
				}
			});
      
        return view;
    }

    
    /**
   	 * 删除失效商品
   	 */
   	protected void clearFail() {   		
   		// Collects the cart id of every item marked isValid "0" across all groups.
   		ArrayList<ProductId> produtcIdList = new ArrayList<>();
   		for (int i = 0; i < list.size(); i++) {
	        ArrayList<CartInfo> productList = list.get(i).getCartItemList();
	        for (int j = 0; j < productList.size(); j++) {
	        	if (TextUtils.equals("0",productList.get(j).getIsValid())) {
					ProductId id = new ProductId();
					id.setCartId(productList.get(j).getId());
					produtcIdList.add(id);
				}
	        }
		}
   		
   		ProductIdList ids = new ProductIdList();
   		ids.setCartIdList(produtcIdList);   		
   		Gson gson = new Gson();
   		// The id list is sent as JSON in a single form parameter named cartIdList.
   		String cartIdList = gson.toJson(ids);
   		String url = Config.deleteShoppingCartProducts();   		
   		Map<String, String> params = new HashMap<>();
   		params.put("cartIdList", cartIdList);
   		
   		NetApi.getInstance().request(mContext, url, params, new BaseNetApi.OnNetCallback<String>() {
			
			@Override
			public void onSuccess(String result) {
				LogUtil.e("result=" + result, "");
				for (int i = 0; i < list.size(); i++) {
			        ArrayList<CartInfo> productList = list.get(i).getCartItemList();
			        for (int j = 0; j < productList.size(); j++) {
			        	if (TextUtils.equals("0",productList.get(j).getIsValid())) {
			        		list.get(i).getCartItemList().remove(j);
			        		// stay on this index, the next item has moved into it
			        		j--;
						}
			        }
				}
				// The redraw rebuilds each child CartAdapter, so with no invalid items left the
				// divider and clear rows disappear.
				notifyDataSetChanged();
			}
			
			@Override
			public void onFail(NetError error) {
				LogUtil.e("tordarex-error", error.errorMessage);
				// On failure nothing is removed locally.
				ToastUtil.show(mContext, "数据加载失败，请稍后重试");
			}
		});
   	}
    
    public void setShoppingCateCartListener(ShoppingCateCartListener listener) {
        this.listener = listener;
    }

    public interface ShoppingCateCartListener {
        public void itemCheckChanged(boolean isCheck);
    }
    
    /**
     * Posts cartId and the new quantity to the update endpoint; a success response is only logged.
     */
    private void getShoppingCartEditor(String id,String quantity,String productId) {
    
		
		Map<String, String> postPairs = new HashMap<String, String>();
		postPairs.put("cartId", id);
		postPairs.put("quantity", quantity);
		NetApi.getInstance().request(mContext, 
				Config.updateShoppingCartProducts(), 
				postPairs, new BaseNetApi.OnNetCallback<String>() {

					@Override
					public void onSuccess(String result) {
						LogUtil.e("result=" + result, "");					
					}

					@Override
					public void onFail(NetError error) {
						LogUtil.e("tordarex-error", error.errorMessage);
						ToastUtil.show(mContext, "数据加载失败，请稍后重试");
					}
				});		
		
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}

    
}
