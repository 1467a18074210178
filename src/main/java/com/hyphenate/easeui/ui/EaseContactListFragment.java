/*
 * Builds the contacts screen: a fixed header of three links, then the chat contacts fetched from
 * the chat server each time the fragment resumes. The list holds raw chat user names, and the
 * adapter swaps in each nickname for display. A click passes the raw name to ChatActivity as
 * userId and the nickname as userName. The fetch runs on a new thread and posts its result to the
 * UI thread before the shared contacts list is touched.
 */
package com.hyphenate.easeui.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tordarex.baiyilib.R;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录: header rows for new friends, my groups and my teachers, then the signed-in user's chat
 * contacts by nickname; a contact row opens the chat with that contact.
 */
public class EaseContactListFragment extends Fragment {
    private ListView mListView;
    private List<String> contacts = new ArrayList<String>();
    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ease_fragment_contact_list, container, false);
        mListView = (ListView) view.findViewById(R.id.lv_oa_contacts_list);
        // The header is inflated with the list as parent but not attached, so it gets the list's
        // layout params and is then added by addHeaderView.
        View header = inflater.inflate(R.layout.ease_fragment_contact_list_header, mListView, false);
        openOnClick(header.findViewById(R.id.rl_new_friend), NewFriendsActivity.class);
        openOnClick(header.findViewById(R.id.rl_my_group), GroupsActivity.class);
        openOnClick(header.findViewById(R.id.rl_my_contact), MyTeacherActivity.class);
        // Passing false makes the header not selectable, so its clicks go only to the three row
        // listeners; it still shifts item positions by one.
        mListView.addHeaderView(header, null, false);
        adapter = new ArrayAdapter<String>(getActivity(), R.layout.ease_row_contact, R.id.name, contacts) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                ((TextView) row.findViewById(R.id.name)).setText(EMClient.getInstance().getNickname(getItem(position)));
                return row;
            }
        };
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // getItemAtPosition on the list accounts for the header, so the position is
                // resolved through the parent rather than used as an index into contacts.
                String contact = (String) parent.getItemAtPosition(position);
                Intent intent = new Intent(getActivity(), ChatActivity.class);
                intent.putExtra("userName", EMClient.getInstance().getNickname(contact));
                intent.putExtra("userId", contact);
                startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The server fetch blocks, so it runs off the main thread; the list changes on the main thread.
        new Thread() {
            @Override
            public void run() {
                final List<String> fetched = new ArrayList<String>();
                try {
                    fetched.addAll(EMClient.getInstance().contactManager().getAllContactsFromServer());
                } catch (HyphenateException e) {
                    // Not signed in to chat: no contacts to show.
                    e.printStackTrace();
                }
                // Posting to the view runs the update on the UI thread, where the adapter's list
                // may be changed; after a failed fetch, fetched is empty and the list is cleared.
                mListView.post(new Runnable() {
                    @Override
                    public void run() {
                        contacts.clear();
                        contacts.addAll(fetched);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }.start();
    }

    private void openOnClick(View row, final Class<?> screen) {
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), screen));
            }
        });
    }
}
