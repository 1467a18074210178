/*
 * Shows one row per chat group with the group's name and member count, reusing rows the list hands
 * back.
 */
package com.hyphenate.easeui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tordarex.baiyilib.R;
import com.hyphenate.chat.EMGroup;

import java.util.List;

/**
 * 群聊列表: a row per group with its name and member count.
 */
public class GroupAdapter extends ArrayAdapter<EMGroup> {

    public GroupAdapter(Context context, int res, List<EMGroup> groups) {
        super(context, res, groups);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a missing row is inflated; a recycled one already has the em_row_group layout.
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.em_row_group, null);
        }
        EMGroup group = getItem(position);
        ((TextView) convertView.findViewById(R.id.name)).setText(group.getGroupName());
        ((TextView) convertView.findViewById(R.id.tv_member_count))
                .setText(group.getMembers().size() + "人");
        return convertView;
    }
}
