/*
 * Shows a single status-bar notification that opens a given activity with the notice's id, title,
 * content and time as extras. getInstance stores the context and fetches the system
 * NotificationManager into a static field. Every notification uses NOTIFY_ID, so a new one
 * replaces the one before. The cancel methods skip their work if no manager was fetched.
 */
package com.daldarex.manager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.daldarex.R;

public class NotifyManager {
	/**
	 * 单例模式
	 */
	private static volatile NotifyManager instance = null;
	/**
	 * Guards the first creation in getInstance.
	 */
	private static Object INSTANCE_LOCK = new Object();
	/**
	 * 通知管理器
	 */
	public static NotificationManager mNotificationManager;
	/**
	 * 全局的上下文
	 */
	private Context globalContext;

	/**
	 * The shared id lets showNotify replace the previous notice and cancelNotify remove it.
	 */
	public static final int NOTIFY_ID = 0;

	/**
	 * 获取实例
	 * 
	 * @param global
	 * @return
	 */
	public static NotifyManager getInstance(Context global) {
		// 双重检查加锁
		if (instance == null) {
			synchronized (INSTANCE_LOCK) {
				if (instance == null) {
					instance = new NotifyManager();
				}
				// init runs only for callers that found no instance, and it sets the static
				// manager that the cancel methods test for null.
				instance.init(global);
			}
		}
		return instance;
	}

	/**
	 * 初始化
	 * 
	 * @param global
	 */
	public void init(Context global) {
		// 获取全局变量
		this.globalContext = global;
		// 获取通知管理器
		mNotificationManager = (NotificationManager) globalContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * 显示通知
	 * 
	 * @param sound
	 *            未使用
	 * @param vibrate
	 *            未使用
	 * @param icon
	 *            图标,广播频道
	 * @param tickerText
	 *            状态栏滚动的信息原文
	 * @param nid
	 *            通知的消息ID
	 * @param title
	 *            通知标题
	 * @param content
	 *            通知内容
	 * @param time
	 *            通知时间
	 * @param targetClass
	 *            该通知点击所要进入的Activity
	 */
	public void showNotify(boolean sound, boolean vibrate, int icon,
			String tickerText, String nid,String title, String content,String time,
			Class targetClass) {

		long when = System.currentTimeMillis();
		// 1. 创建一个通知
		Notification notification = new Notification(icon, tickerText, when);

		// Plain assignment clears any other flags; auto-cancel dismisses the notice when it is
		// tapped.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.contentView = null;

		Intent intent = new Intent(globalContext, targetClass);
		// The target activity reads these four extras: NID, TITLE, CONTENT and TIME.
		intent.putExtra("NID", nid);
		intent.putExtra("TITLE", title);
		intent.putExtra("CONTENT", content);
		intent.putExtra("TIME", time);
		// NEW_TASK is required to start an activity from a non-activity context; CLEAR_TOP reuses
		// an existing instance of the target activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// 2. 绑定Intent
		PendingIntent pIntent = PendingIntent.getActivity(globalContext,
				R.string.app_name, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// 3. 设置通知的事件消息
		notification.setLatestEventInfo(globalContext, title,
				content, pIntent);

		// 把Notification传递给NotificationManager
		mNotificationManager.notify(NOTIFY_ID, notification);
	}

	/**
	 * 显示带Intent的通知（空实现）
	 */
	public void showNotifyWithExtras(boolean sound, boolean vibrate, int icon,
			String tickerText, String title, String content, Intent intent) {
	}

	/**
	 * 取消NOTIFY_ID的通知
	 */
	public void cancelNotify() {
		// The manager is null if getInstance has never run, in which case there is nothing to
		// cancel.
		if (mNotificationManager != null) {
			mNotificationManager.cancel(NOTIFY_ID);
		}
	}

	/**
	 * 取消所有通知
	 */
	public void cancelAll() {
		if (mNotificationManager != null) {
			mNotificationManager.cancelAll();
		}

	}
}
