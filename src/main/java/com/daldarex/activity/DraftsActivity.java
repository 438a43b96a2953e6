/*
 * Shows the current user's saved event drafts from the local database and lets the user either
 * open one for publishing or switch into a selection mode to delete several. onCreate reads the
 * user id, binds the views and wires the listeners. Both init and onResume load that user's drafts
 * and put a fresh adapter on the list, so the detailList and eventAdapter fields always point at
 * the latest load. The edit label's text doubles as the mode flag: it decides whether a tap enters
 * or leaves selection mode, and each switch replaces the list's item click listener.
 */
package com.daldarex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldarex.R;
import com.daldarex.adapter.DraftsAdapter;
import com.daldarex.bean.PublishEvent;
import com.daldarex.manager.DBManager;
import com.daldarex.manager.UserManager;
import com.daldarex.utils.PixelUtil;
import com.daldarex.view.SingleLayoutListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * 描述：事件草稿箱
 */
public class DraftsActivity extends BaseActivity {
    private ImageButton imgBtn_back;
    private TextView tv_edit;
    private SingleLayoutListView listView;
    private List<PublishEvent> detailList;
    private DraftsAdapter eventAdapter;
    private TextView tv_delete;
    private RelativeLayout delete_layout;
    private String uid;
    private ArrayList<String> tags=new ArrayList<>();
    private ArrayList<String> tag_ids=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drafts);
        // The id must be read before init, which loads the drafts filtered by it.
        uid = UserManager.getInstance(this).getCurrentUserId();
        findView();
        init();
    }

    private void findView() {
        imgBtn_back = (ImageButton) findViewById(R.id.imgBtn_back);
        tv_edit = (TextView) findViewById(R.id.tv_edit);
        listView = (SingleLayoutListView) findViewById(R.id.listView);
        tv_delete = (TextView) findViewById(R.id.tv_delete);
        delete_layout = (RelativeLayout) findViewById(R.id.delete_layout);
    }

    private void init() {
        imgBtn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The handlers below reach detailList and eventAdapter through the fields, so the reload
        // in onResume also changes what they act on.
        detailList = DBManager.create(this).getDrafts(uid);//调数据库取出草稿数据
        eventAdapter = new DraftsAdapter(this, detailList);
        listView.setAdapter(eventAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is shifted down by one before indexing the adapter, so list
                // position 1 opens item 0; every item listener in this class uses the same shift.
                PublishEvent eventDetail = (PublishEvent) eventAdapter.getItem(position - 1);
                Intent intent = new Intent();
                // The tag string is wrapped in brackets, e.g. "a,b" is sent as "[a,b]", and is
                // passed along with the tag ids and the whole draft object for the publish screen.
                intent.putExtra("TAG_LIST","[" + eventDetail.getStrTag() + "]");
                intent.putExtra("TAG_IDS_LIST",eventDetail.getTag_ids());
                intent.putExtra("PUBLISH_EVENT", eventDetail);
                intent.setClass(DraftsActivity.this, EventPublishFromDraftsActivity.class);
                startActivity(intent);
            }
        });

        tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Selection mode starts only when there is at least one draft and the label
                    // reads the edit text; otherwise the cancel branch is tried, and with an empty
                    // list in the edit state nothing happens.
                    if (detailList.size() != 0 && tv_edit.getText().equals("编辑")) {
                        tv_edit.setText("取消");
                        setMarginBottom(50);     //设置listview底部的预留空间，用于显示删除布局
                        delete_layout.setVisibility(View.VISIBLE);  //显示删除布局
                        // Each draft's edited flag is inverted rather than set, so entering and
                        // leaving selection mode must alternate for the flags to return to their
                        // earlier values.
                        for (int i = 0; i < detailList.size(); i++) {
                            PublishEvent event = detailList.get(i);
                            //如果当前对象的isEdit值为true
                            if (event.isEdited()) {
                                event.setIsEdited(false);
                            } else {
                                event.setIsEdited(true);
                            }
                        }
                        eventAdapter.notifyDataSetChanged();
                        //重新设置监听，单击列表项时执行checkBox的点击
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                PublishEvent event = (PublishEvent) eventAdapter.getItem(position - 1);
                                if (event.isChecked()) {
                                    event.setIsChecked(false);
                                } else {
                                    event.setIsChecked(true);
                                }
                                eventAdapter.notifyDataSetChanged();
                            }
                        });
                    } else if (tv_edit.getText().equals("取消")) {
                        tv_edit.setText("编辑");
                        setMarginBottom(0);       //恢复listview底部的空间
                        delete_layout.setVisibility(View.GONE);     //隐藏删除布局
                        // Flipping edited again undoes the flip made on entry, and checked flags
                        // are cleared so that a later delete starts with nothing selected.
                        for (int i = 0; i < detailList.size(); i++) {
                            PublishEvent event = detailList.get(i);
                            //如果当前对象的isEdit值为true
                            if (event.isEdited()) {
                                event.setIsEdited(false);
                            } else {
                                event.setIsEdited(true);
                            }
                            if (event.isChecked()) {
                                event.setIsChecked(false);
                            }
                        }
                        eventAdapter.notifyDataSetChanged();
                        //重新设置监听，单击ListView的列表项时，进行页面跳转
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                PublishEvent eventDetail = (PublishEvent) eventAdapter.getItem(position - 1);
                                Intent intent = new Intent();
                                intent.putExtra("TAG_LIST","[" + eventDetail.getStrTag() + "]");
                                intent.putExtra("TAG_IDS_LIST",eventDetail.getTag_ids());
                                intent.putExtra("PUBLISH_EVENT", eventDetail);
                                intent.setClass(DraftsActivity.this, EventPublishFromDraftsActivity.class);
                                startActivity(intent);
                            }
                        });

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });

        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //遍历选中的选项进行删除该草稿操作
                Iterator<PublishEvent> it = detailList.iterator();
                // Removal goes through the iterator so the list can shrink during traversal
                // without a ConcurrentModificationException; unchecked drafts are kept.
                while (it.hasNext()) {
                    PublishEvent event = it.next();
                    if (event.isChecked()) {
                        it.remove();
                        //删除对应草稿及其对应的所有票种
                        String[] str_tickets = event.getStrTicket().split("\\s*\\|\\s*");
                        List<String> ids_list = Arrays.asList(str_tickets);
                        // The ticket string is split on "|" with surrounding whitespace dropped,
                        // so "t1 | t2|t3" gives t1, t2 and t3; those ids are deleted from the
                        // database together with the draft id.
                        DBManager.create(activity).deleteDrafts(event.getId(),ids_list);
                    }
                }
                // One refresh after the loop redraws every removal; selection mode and the delete
                // bar stay as they were.
                eventAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 用于设置底部的空间
     */
    public void setMarginBottom(int size) {
        // Builds new full-size params with only a bottom margin of size dp converted to pixels,
        // e.g. 50 to leave room for the delete bar or 0 to restore; rules the list had from the
        // layout file are not carried over.
        RelativeLayout.LayoutParams layoutParam =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParam.setMargins(0, 0, 0, PixelUtil.dp2px(size));
        listView.setLayoutParams(layoutParam);
        listView.invalidate();
    }

    @Override
    public void onResume() {
        super.onResume();
        //页面显示时相应数据刷新
        detailList = DBManager.create(this).getDrafts(uid);//调数据库取出草稿数据
        eventAdapter = new DraftsAdapter(this, detailList);
        listView.setAdapter(eventAdapter);
    }
}
