/*
 * Builds the product rows for one shipper group in the cart. The constructor splits the items into
 * valid ones (isValid "1") and invalid ones (isValid "0"). Rows are laid out as the valid items,
 * then a divider, then the invalid items, then a clear row. Checkbox, plus, minus and clear
 * actions are not handled here: they are passed up through OnChildCheck to the listener the parent
 * adapter installs. ShoppCartListUpdata switches edit mode, which swaps the quantity label for
 * plus/minus controls on valid rows.
 */
package com.norrorix.byteacher.ui.cart.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordarex.baiyilib.R;
import com.norrorix.byteacher.ui.cart.model.CartInfo;

import java.util.ArrayList;
import java.util.List;

import utils.IdUtils;
import utils.UILRequestManager;

public class CartAdapter extends BaseAdapter {
    
	/**
	 * Row view types; getViewTypeCount returns 3 to match these three values.
	 */
	private static final int CART_ITEM = 0, LINE = 1, TEXT = 2;
    /**
     * The caller's list is held by reference, so CartInfo changes made here are seen by the
     * parent.
     */
    private List<CartInfo> list;
    /**
     * Both sublists are filled once in the constructor, so items added to list later are never
     * split into them.
     */
    private List<CartInfo> failList;
    private List<CartInfo> validList;
    /**
     * Shared by every getView call and holds the item of the row being bound at that moment.
     */
    private CartInfo entity;
    private Context mContext;
    private boolean isEditor;
    /**
     * This group's position in the parent list, read back by the parent's callback through
     * getParentPos.
     */
    private int parentPos;
    OnChildCheck mOnChildCheck;

    int getParentPos() {
        return parentPos;
    }

	/**
     * 页面上层条目改变接口
     */
    interface OnChildCheck {
        /**
         * Called after a valid row's checkbox changes, with its new state, once the model is
         * updated.
         */
        void onCheckedChanged(boolean isCheck);

        /**
         * The argument is an index into the whole item list, not a row position.
         */
        void onClickPlus(int parentCurrentPosition);

        void onClickMinus(int parentCurrentPosition);

        void onClickClear();
    }

    public CartAdapter(Context mContext, List<CartInfo> cartList, int parentPos) {
        this.mContext = mContext;
        this.list = cartList;
        this.parentPos = parentPos;
        failList = new ArrayList<>();
        validList = new ArrayList<>();
        // An item whose isValid is neither "1" nor "0" goes into neither sublist.
        for (int i = 0 ; i < list.size() ; i++){              
            if (TextUtils.equals("1",list.get(i).getIsValid())){
            	validList.add(list.get(i));
            }else if (TextUtils.equals("0",list.get(i).getIsValid())){
            	failList.add(list.get(i));
            }
        }
    }

    public void ShoppCartListUpdata(boolean isEditor) {    	
        this.isEditor =isEditor;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // With invalid items the rows are valid items + divider + invalid items + clear row. For
        // example, 3 valid and 2 invalid give 5+2 = 7 rows. Without invalid items only the valid
        // rows appear, with no divider or clear row.
        return failList.size() > 0 ? list.size()+2:validList.size(); 
    }

    @Override
    public Object getItem(int position) {
    	Object obj = null;
    	// With 3 valid and 2 invalid items, position 3 (divider) and position 6 (clear row) fall
    	// through both branches, so null is returned.
    	if (position < validList.size()) {
			obj = validList.get(position);
		}
    	else if ((list.size() + 1) > position && position > validList.size()) {
    		obj = failList.get(position - validList.size() -1);
		}
    	
        return obj;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public int getViewTypeCount() {
    	return 3;
    }
    
    @Override
    public int getItemViewType(int position) {
    	// With 3 valid and 2 invalid items, position 3 is LINE and 6 is TEXT. When failList is
    	// empty, getCount stops at validList.size(), so LINE is never reached.
    	return position == validList.size() ? LINE : (position == (list.size()+1) ? TEXT : CART_ITEM);
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	// convertView is ignored and a fresh view is inflated on every call.
    	switch (getItemViewType(position)) {
		case CART_ITEM:
			convertView = LayoutInflater.from(mContext).inflate(IdUtils.getLayoutId("tordarex_shopping_cart_product_list_item", mContext), null);
	        CheckBox cb_cart_good = (CheckBox) convertView.findViewById(IdUtils.getId("cb_cart_good", mContext));
	        ImageView img_cart_good = (ImageView) convertView.findViewById(IdUtils.getId("img_cart_good", mContext));
	        TextView tv_good_fail = (TextView) convertView.findViewById(IdUtils.getId("tv_good_fail", mContext));
	        TextView tv_good_name = (TextView) convertView.findViewById(IdUtils.getId("tv_good_name", mContext));
	        TextView tv_good_color = (TextView) convertView.findViewById(IdUtils.getId("tv_good_color", mContext));
	        TextView tv_good_price = (TextView) convertView.findViewById(IdUtils.getId("tv_good_price", mContext));
	        TextView tv_good_num = (TextView) convertView.findViewById(IdUtils.getId("tv_good_num", mContext));

	        LinearLayout editor = (LinearLayout) convertView.findViewById(IdUtils.getId("shopping_cart_list_items_editor",mContext));
	        ImageView minus = (ImageView) convertView.findViewById(IdUtils.getId("shopping_cart_list_items_minus",mContext));
	        ImageView plus = (ImageView) convertView.findViewById(IdUtils.getId("shopping_cart_list_items_plus",mContext));
	        TextView et_num = (TextView) convertView.findViewById(IdUtils.getId("shopping_cart_list_items_num_et",mContext));
	        

            if (position < validList.size()){
            	entity = validList.get(position);
            }else {
            	// The -1 skips the divider row; for example, position 5 with 3 valid items maps to
            	// failList index 1.
            	entity = failList.get(position - validList.size() - 1);
            }

            if (position < validList.size()) {
            	cb_cart_good.setVisibility(View.VISIBLE);
            	tv_good_fail.setVisibility(View.GONE);
            }else {
            	// Invalid rows always show the quantity label and hide the editor, whatever
            	// isEditor is.
            	cb_cart_good.setVisibility(View.GONE);
            	tv_good_fail.setVisibility(View.VISIBLE);
            	tv_good_num.setVisibility(View.VISIBLE);
            	tv_good_num.setText("x" + entity.getQuantity());
            	editor.setVisibility(View.GONE);
            }
            tv_good_name.setText(entity.getProductName());
            UILRequestManager.displayImage(entity.getProductImg(),img_cart_good);
            tv_good_color.setText(entity.getSpecification());
            tv_good_price.setText("￥" + entity.getMallPrice());
            
            if (position < validList.size()) {
            	// 选中与否的判断
                if (entity.isCheck()) {
                    // The checkbox is set before the listener is attached, so restoring the state
                    // does not fire a change event on this new view.
                    cb_cart_good.setChecked(true);
                } else {
                    cb_cart_good.setChecked(false);
                }

                // 条目改变与否的判断
                cb_cart_good.setTag(position);
                // The tag carries the row position into the listener, which writes the state to
                // the model, redraws, and then informs the parent.
                cb_cart_good.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                          int pos = Integer.valueOf(buttonView.getTag().toString());  
                        validList.get(pos).setCheck(isChecked);
                        notifyDataSetChanged();
                        if (mOnChildCheck != null)
                            mOnChildCheck.onCheckedChanged(isChecked);
                    }
                });

                // 编辑即显示数量与否的判断
                if (isEditor) {
                    tv_good_num.setVisibility(View.GONE);
                    editor.setVisibility(View.VISIBLE);
                    // In edit mode the plus/minus editor shows the quantity and the plain label is
                    // hidden.
                    et_num.setText(entity.getQuantity());
                } else {
                    tv_good_num.setVisibility(View.VISIBLE);
                    editor.setVisibility(View.GONE);
                    tv_good_num.setText("x" + entity.getQuantity());
                }
                // 更新数量: the listener indexes the whole item list, not the valid rows
                minus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // indexOf turns the row position into an index in list, which is the same
                        // list the parent indexes as productEntities.
                        mOnChildCheck.onClickMinus(list.indexOf(validList.get(position)));
                    }
                });
                plus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnChildCheck.onClickPlus(list.indexOf(validList.get(position)));
                    }

                });
            }      
			break;

		case LINE:			
			// The divider row comes from a fixed layout and has no data.
			convertView = View.inflate(mContext, R.layout.tordarex_cart_fail_line, null);			  			
			break;
		case TEXT:						
			convertView = View.inflate(mContext, R.layout.tordarex_cart_textview, null);
			TextView tv_clear_fail = (TextView) convertView.findViewById(IdUtils.getId("tv_clear_fail", mContext));
			// Tapping the clear row asks the parent to delete every invalid item.
			tv_clear_fail.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					mOnChildCheck.onClickClear();					
				}
			});
			break;

		default:
			break;
		}
        
        return convertView;
    }

    /**
     * The parent calls this for each new CartAdapter it creates.
     */
    public void setOnChildCheckListener(OnChildCheck mOnChildCheck) {
        this.mOnChildCheck = mOnChildCheck;
    }

   
}
