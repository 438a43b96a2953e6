/*
 * Lists a user's stored notices from the local database. Each row shows the title, prefixed with
 * an unread mark when status is not 1, and the time. A tap opens NoticeContentActivity with the
 * notice's id, title, content and time. A long press asks before deleting the notice. Subclasses
 * choose which notices appear by overriding getNotices.
 */
package com.daldarex.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.daldarex.R;
import com.daldarex.activity.NoticeContentActivity;
import com.daldarex.bean.Notice;
import com.daldarex.manager.DBManager;
import com.daldarex.manager.UserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 系统通知: the stored system notices of the current user. A tap opens the notice, a long press
 * offers to delete it.
 */
public class SystemMsgFragment extends Fragment {

	private ListView listView;
	private String uid;
	/**
	 * Holds the same notices, in the same order, as the rows on screen, so a row position can
	 * index it directly. It is replaced on every reload.
	 */
	private List<Notice> noticeList = new ArrayList<Notice>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View baseView = inflater.inflate(R.layout.fragment_system_msg, container, false);
		listView = (ListView) baseView.findViewById(R.id.lv_notice);
		listView.setEmptyView(baseView.findViewById(R.id.tv_empty));
		// May be null when no user is signed in; loadNotices checks for that.
		uid = UserManager.getInstance(getActivity()).getCurrentUserId();
		init();
		return baseView;
	}

	/**
	 * The notices this tab shows; EventMsgFragment returns the event notices instead.
	 */
	protected List<Notice> getNotices(DBManager dbManager, String uid) {
		// Called on every reload, so an override's result always reflects the current database
		// contents.
		return dbManager.getSysNotice(uid);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloaded on return, so a notice just read loses its unread mark.
		loadNotices();
	}

	/**
	 * Rebuilds both noticeList and the adapter together, so positions in click handlers always
	 * match the current rows.
	 */
	private void loadNotices() {
		// With no user signed in there is nothing stored to show (a null uid cannot be bound).
		noticeList = uid == null ? new ArrayList<Notice>() : getNotices(DBManager.create(getActivity()), uid);
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Notice notice : noticeList) {
			Map<String, String> row = new HashMap<String, String>();
			// A notice with status 1 shows its bare title. Any other status, such as 0, gets "[未读]
			// " in front, so the title "Welcome" becomes "[未读] Welcome".
			row.put("title", (notice.getStatus() == 1 ? "" : "[未读] ") + notice.getTitle());
			row.put("time", notice.getTime());
			rows.add(row);
		}
		// The built-in two-line row: the title key fills text1 and the time key fills text2.
		listView.setAdapter(new SimpleAdapter(getActivity(), rows, android.R.layout.simple_list_item_2,
				new String[]{"title", "time"}, new int[]{android.R.id.text1, android.R.id.text2}));
	}

	private void init() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list has no header, so position indexes noticeList directly.
				Notice notice = noticeList.get(position);
				Intent intent = new Intent();
				intent.putExtra("NID", notice.getId());
				intent.putExtra("TITLE", notice.getTitle());
				intent.putExtra("CONTENT", notice.getContent());
				intent.putExtra("TIME", notice.getTime());
				intent.setClass(getActivity(), NoticeContentActivity.class);
				startActivity(intent);
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// The notice is captured when the press happens, so the dialog deletes that notice
				// even if the list is reloaded while the dialog is open.
				final Notice notice = noticeList.get(position);
				new AlertDialog.Builder(getActivity())
						.setTitle("提示")
						.setMessage("删除这条通知？")
						.setPositiveButton("删除", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The delete is keyed by both uid and notice id. The reload right
								// after it drops the row from the list.
								DBManager.create(getActivity()).deleteNotice(uid, notice.getId());
								loadNotices();
							}
						})
						.setNegativeButton("取消", null)
						.show();
				// Returning true consumes the long press, so a normal click is not fired after it.
				return true;
			}
		});
	}
}
