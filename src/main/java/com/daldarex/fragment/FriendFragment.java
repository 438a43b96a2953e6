/*
 * Shows the people the current user follows. On view creation it reads the current user id, then
 * asks UserManager for that user's friend list. When the callback succeeds, it wraps the list in a
 * FriendAdapter. A tap maps the row, which sits past the header, to the adapter item and starts
 * FriendInfoActivity with that friend's id under "FID".
 */
package com.daldarex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.daldarex.R;
import com.daldarex.activity.FriendInfoActivity;
import com.daldarex.adapter.FriendAdapter;
import com.daldarex.bean.Friend;
import com.daldarex.inteface.GetFriendListener;
import com.daldarex.manager.UserManager;
import com.daldarex.view.SingleLayoutListView;

import java.util.List;

/**
 * 关注: the people the current user follows. A tap opens that person's page.
 */
public class FriendFragment extends Fragment {

    private SingleLayoutListView listView;
    /**
     * Created only in the success callback, so the list has no adapter until the friend list
     * arrives.
     */
    private FriendAdapter friendAdapter;
    /**
     * Read once in onCreateView, before init uses it to request the list.
     */
    private String uid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View baseView = inflater.inflate(R.layout.fragment_friend, container, false);
        listView = (SingleLayoutListView) baseView.findViewById(R.id.listView);
        // The id must be read before init runs, because init passes it to getFriendList.
        uid = UserManager.getInstance(getActivity()).getCurrentUserId();
        init();
        return baseView;
    }

    private void init() {
        // Because of the header row, list position 1 becomes adapter item 0, position 2 becomes
        // item 1, and so on.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the list's header row.
                Friend friend = (Friend) friendAdapter.getItem(position - 1);
                Intent intent = new Intent();
                intent.putExtra("FID", friend.getFid());
                intent.setClass(getActivity(), FriendInfoActivity.class);
                startActivity(intent);
            }
        });
        // The result comes back through the callback, not as a return value, so the adapter is set
        // only when onSuccess runs.
        UserManager.getInstance(getActivity()).getFriendList(uid, new GetFriendListener() {
            @Override
            public void onSuccess(List<Friend> frdList) {
                // The fragment may have been detached before the result arrived. In that case
                // there is no activity to build the adapter with, so the result is dropped.
                if (getActivity() == null) {
                    return;
                }
                friendAdapter = new FriendAdapter(getActivity(), frdList);
                listView.setAdapter(friendAdapter);
            }

            @Override
            public void onFailure(String info) {
            }
        });
    }
}
