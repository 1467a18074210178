/*
 * Shows a list of teachers, one row each with avatar, name, subject and mobile. The adapter keeps
 * the list passed to its constructor and reads it on every call, so changes to that list show
 * after notifyDataSetChanged.
 */
package com.hyphenate.easeui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tordarex.baiyilib.R;
import com.hyphenate.easeui.model.MyTeacherInfo;

import java.util.ArrayList;

import utils.UILRequestManager;

import widgets.CircleImageView;

/**
 * 我的老师列表. Teachers without the app are marked, since their rows open nothing.
 */
public class MyTeacherListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<MyTeacherInfo> list;

    public MyTeacherListAdapter(Context context, ArrayList<MyTeacherInfo> list) {
        this.context = context;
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
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.my_teacher_list_item, null);
        }
        MyTeacherInfo teacher = list.get(position);
        // The tordarex_teacher_logout drawable is passed as the image to use for the avatar
        // alongside the teacher's URL.
        UILRequestManager.displayImage(teacher.getUrl(), (CircleImageView) convertView.findViewById(R.id.iv_avatar),
                R.drawable.tordarex_teacher_logout);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(teacher.getTeacherName());
        ((TextView) convertView.findViewById(R.id.tv_course)).setText(teacher.getCourse());
        ((TextView) convertView.findViewById(R.id.tv_mobile)).setText(teacher.getMobile());
        // The no-app mark shows only when isApp is exactly "0"; any other value, null included,
        // hides it, and because rows are recycled the visibility is set on every bind.
        convertView.findViewById(R.id.iv_noapp).setVisibility("0".equals(teacher.getIsApp()) ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
