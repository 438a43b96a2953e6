/*
 * Lists the user's recent private conversations from the local database and lets the user open a
 * chat or delete a conversation. init loads chatRecentList through DBManager for the current uid,
 * wraps it in a ChatRecentAdapter and registers the click handlers. A tap builds a Friend from the
 * row and starts ChatActivity. A long press asks for confirmation, deletes the local record, then
 * asks MessageManager to delete the messages, and removes the row only when that succeeds. init
 * reruns from onCreateView, onResume and onHiddenChanged, so the list is reloaded from the
 * database each time the fragment is shown.
 */
package com.daldarex.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.daldarex.R;
import com.daldarex.activity.ChatActivity;
import com.daldarex.activity.ContactsActivity;
import com.daldarex.adapter.ChatRecentAdapter;
import com.daldarex.bean.ChatRecent;
import com.daldarex.bean.Friend;
import com.daldarex.inteface.OperateListener;
import com.daldarex.manager.DBManager;
import com.daldarex.manager.MessageManager;
import com.daldarex.manager.UserManager;
import com.daldarex.view.SingleLayoutListView;

import java.util.List;

public class LetterFragment extends Fragment {
    private static final String TAG = "LetterFragment";
    /**
     * Holds the last value passed to onHiddenChanged. It is false until then, so onResume also
     * reloads on first display.
     */
    private boolean hidden;
    private List<ChatRecent> chatRecentList;
    private RelativeLayout send_message_layout;
    private SingleLayoutListView listView;
    /**
     * Rebuilt on every init. The listeners read the field, so they use whichever adapter was set
     * last.
     */
    ChatRecentAdapter adapter;
    private String uid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View baseView = inflater.inflate(R.layout.fragment_letter, container, false);

        // Read before init, which uses it for the database query and both delete calls.
        uid = UserManager.getInstance(getActivity()).getCurrentUserId();

        send_message_layout = (RelativeLayout) baseView.findViewById(R.id.send_message_layout);
        listView = (SingleLayoutListView) baseView.findViewById(R.id.listView);

        init();

        return baseView;
    }

    private void init() {

        send_message_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent()
                        .setClass(getActivity(), ContactsActivity.class));
            }
        });

        // Each call reads a fresh list from the database and replaces chatRecentList.
        chatRecentList = DBManager.create(getActivity()).getChatRecent(uid);
        adapter = new ChatRecentAdapter(getActivity(), R.layout.item_chat_recent, chatRecentList);
        listView.setAdapter(adapter);


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions are one ahead of adapter indices, so position 1 reads getItem(0).
                ChatRecent chatRecent = adapter.getItem(position - 1);
                Friend friend = new Friend();
                friend.setFid(chatRecent.getToId());
                friend.setName(chatRecent.getFname());
                friend.setPhoto(chatRecent.getFphoto());

                Intent intent = new Intent();
                // The Friend carries only the id, name and photo taken from the recent-chat row,
                // and ChatActivity receives it under the key FRIEND.
                intent.putExtra("FRIEND", friend);
                intent.setClass(getActivity(), ChatActivity.class);
                startActivity(intent);
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Declared final so that the dialog and delete callbacks can capture it.
                final ChatRecent chatRecent = adapter.getItem(position - 1);

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage("确认删除私信？");
                    builder.setTitle("提示");
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The local record is deleted at once, before MessageManager reports
                            // back. The on-screen row goes only in onSuccess, so after a failure
                            // it stays until the next init reloads the database without it.
                            DBManager.create(getActivity()).deleteChatRecent(uid, chatRecent.getToId());

                            MessageManager.getInstance(getActivity()).deleteMessage(uid, chatRecent.getToId(),
                                    new OperateListener() {
                                        @Override
                                        public void onSuccess(String info) {
                                            Toast.makeText(getActivity(), info, Toast.LENGTH_SHORT).show();

                                            chatRecentList.remove(chatRecent);
                                            adapter.notifyDataSetChanged();
                                        }

                                        @Override
                                        public void onFailure(String info) {
                                            Toast.makeText(getActivity(), info, Toast.LENGTH_SHORT).show();
                                        }
                                    });
                        }
                    });

                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    builder.create().show();

                // Returning true consumes the long press, so the item click listener does not also
                // fire.
                return true;
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        if (!hidden) {
            // Reloads the list whenever the fragment becomes visible again.
            init();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Together with onCreateView, this runs init twice when the fragment first appears: once
        // when the view is built and once on resume.
        if (!hidden){
            init();
        }
    }
}
