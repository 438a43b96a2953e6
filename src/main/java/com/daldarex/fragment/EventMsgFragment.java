package com.daldarex.fragment;

import com.daldarex.bean.Notice;
import com.daldarex.manager.DBManager;

import java.util.List;

/**
 * 活动通知: the same list as SystemMsgFragment over the stored event notices.
 */
public class EventMsgFragment extends SystemMsgFragment {

	@Override
	protected List<Notice> getNotices(DBManager dbManager, String uid) {
		return dbManager.getEveNotice(uid);
	}
}
