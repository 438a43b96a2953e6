package com.daldarex.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.daldarex.inteface.DBUpdateListener;

/**
 * Opens the app database with a null cursor factory, so SQLite uses its default.
 */
public class DBHelper extends SQLiteOpenHelper {

	private DBUpdateListener listener;
	private DBManager dbManager;
	private Context context;
	public DBHelper(DBManager dbManager, Context context, String name,
			int version, DBUpdateListener listener) {
		super(context, name, null, version);
		this.dbManager=dbManager;
		this.listener=listener;
		this.context=context;
	}


	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database is first created, making all five tables in one pass.
		DBManager.createEventTable(dbManager, db);
		DBManager.createNoticeTable(dbManager, db);
		DBManager.createChatTable(dbManager, db);
		DBManager.createPublishTable(dbManager, db);
		DBManager.createTicketTable(dbManager, db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// A supplied listener takes over upgrades. Otherwise a version 1 database gains the drafts'
		// description column, and from any other version DBManager clears all cached data.
		if (listener!=null){
			listener.onUpgrade(db, oldVersion, newVersion);
		}else if (oldVersion==1){
			db.execSQL("ALTER TABLE event_publish ADD COLUMN description TEXT");
		}else{
			DBManager.create(context).clearAllDbCache();
		}
	}
}
