/*
 * Fills tordarex_address_list_item rows from a MyAddressInfo list. Each row shows the name, the
 * phone, a full address joined from province, city, area and address, a default tag and a check
 * box. The check box mirrors each item's isChoose flag, so the selection state is read from the
 * models on every bind. Views are looked up by name through IdUtils once per inflated row and kept
 * in a ViewHolder.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import model.MyAddressInfo;

import utils.IdUtils;

/**
 * 我的地址列表适配器
 */
public class MyAddressAdapter extends BaseAdapter {

    private Context mContext;
    private List<MyAddressInfo> list;

    /**
     * Keeps the caller's list without copying it, so choose flags changed on its items appear on
     * the next bind.
     */
    public MyAddressAdapter(Context mContext, List<MyAddressInfo> list) {
        super();
        this.mContext = mContext;
        this.list = list;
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(IdUtils.getLayoutId("tordarex_address_list_item", mContext), null);
            mHolder.tvName = (TextView) convertView.findViewById(IdUtils.getId("tv_name", mContext));
            mHolder.tvPhone = (TextView) convertView.findViewById(IdUtils.getId("tv_phone", mContext));
            mHolder.tvAdress = (TextView) convertView.findViewById(IdUtils.getId("tv_address_detail", mContext));
            mHolder.tvDefault = (TextView) convertView.findViewById(IdUtils.getId("tv_default", mContext));
            mHolder.checkIcon = (CheckBox) convertView.findViewById(IdUtils.getId("iv_check_icon", mContext));
            mHolder.itemBg = (RelativeLayout) convertView.findViewById(IdUtils.getId("ll_address_bg", mContext));
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        MyAddressInfo info = list.get(position);
        // Only an isDefault of 1 shows the tag. Visibility is set both ways because rows are
        // recycled.
        if (info.getIsDefault() == 1) { //是否默认地址
            mHolder.tvDefault.setVisibility(View.VISIBLE);
        } else {
            mHolder.tvDefault.setVisibility(View.GONE);
        }
        // The checked state is written on every bind, so a recycled row does not keep the previous
        // item's tick.
        if (info.isChoose()) {
            mHolder.checkIcon.setChecked(true);
        } else {
            mHolder.checkIcon.setChecked(false);
        }
        mHolder.tvName.setText(info.getName());
        mHolder.tvPhone.setText(info.getMobile());
        // Parts are concatenated with no separator: province "A", city "B", area "C" and address
        // "D1" give "ABCD1".
        mHolder.tvAdress.setText(info.getProvince() + info.getCity() + info.getArea() + info.getAddress());
        return convertView;
    }

    /**
     * Views of one address row, found once when the row is inflated.
     */
    final class ViewHolder {
        TextView tvName;
        TextView tvPhone;
        TextView tvAdress;
        TextView tvDefault;
        CheckBox checkIcon;
        RelativeLayout itemBg;
    }
}
