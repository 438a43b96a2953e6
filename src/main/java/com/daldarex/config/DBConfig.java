package com.daldarex.config;

import android.content.Context;

import com.daldarex.inteface.DBUpdateListener;

/**
 * What DBManager opens: the context, the database file's name and version, and an optional
 * upgrade listener.
 */
public class DBConfig {

	private Context context;
	private String dbName = "daldarex.db";

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public String getDbName() {
		return dbName;
	}

	public void setDbName(String dbName) {
		this.dbName = dbName;
	}

	public int getDbVersion() {
		return 2;
	}

	public DBUpdateListener getListener() {
		return null;
	}
}
