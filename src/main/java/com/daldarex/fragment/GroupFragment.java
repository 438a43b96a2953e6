/*
 * Hosts two tabs, follow and messages, that swap a child fragment into group_container, plus a
 * button that toggles the host activity's side menu. onCreateView finds the views, reads the
 * current user id and runs init. init requests common data for that user when an id is set, then
 * wires the three buttons. The disabled button marks the open tab, and init ends by clicking
 * follow so that FriendFragment shows first.
 */
package com.daldarex.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import com.daldarex.R;
import com.daldarex.activity.HomeActivity;
import com.daldarex.manager.CommonManager;
import com.daldarex.manager.UserManager;

/**
 * 我的小组
 */
public class GroupFragment extends Fragment {

    private View baseView;

    private ImageButton imgBtn_menu;
    private Button btn_follow;
    private Button btn_msg;

    private View mainView;
    private View currentButton;

    private String uid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        baseView = inflater.inflate(R.layout.fragment_group, container, false);

        imgBtn_menu = (ImageButton) baseView.findViewById(R.id.imgBtn_menu);
        btn_follow = (Button) baseView.findViewById(R.id.btn_follow);
        btn_msg = (Button) baseView.findViewById(R.id.btn_msg);

        // Read before init, which needs it for the getCommon call.
        uid = UserManager.getInstance(getActivity()).getCurrentUserId();
        init();

        return baseView;
    }

    private void init(){
        // Skipped when getCurrentUserId returned null.
        if (uid != null)
            CommonManager.getInstance(getActivity()).getCommon(uid, getActivity());

        //侧边栏控制
        imgBtn_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires the host to be a HomeActivity; any other host throws
                // ClassCastException here.
                HomeActivity homeActivity = (HomeActivity) getActivity();
                homeActivity.toggle();
            }
        });

        //属性按钮点击跳转
        btn_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the tapped button and enabling the other keeps one tab marked as
                // selected.
                if (btn_follow.isEnabled()) {
                    btn_follow.setEnabled(false);
                    btn_msg.setEnabled(true);
                }
                // A new child fragment is built on every click, and replace drops whatever was in
                // group_container, so reselecting a tab rebuilds it.
                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                FriendFragment friendFragment = new FriendFragment();
                ft.replace(R.id.group_container, friendFragment);
                ft.commit();
            }
        });
        btn_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (btn_msg.isEnabled()) {
                    btn_follow.setEnabled(true);
                    btn_msg.setEnabled(false);
                }
                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                LetterFragment letterFragment = new LetterFragment();
                ft.replace(R.id.group_container, letterFragment);
                ft.commit();
            }
        });


        //默认
        btn_follow.performClick();
    }
}
