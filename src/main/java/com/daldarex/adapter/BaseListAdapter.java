/*
 * Base for the list adapters: the count, the items and the ids come straight from the wrapped
 * list, and getView hands off to the subclass's bindView. add, remove and insert change that
 * shared list and then call notifyDataSetChanged so the attached view redraws.
 */
package com.daldarex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Adapter over the caller's own list (the same reference, not a copy). Subclasses build each row
 * in bindView.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
	protected List<T> list;
	protected LayoutInflater mInflater;

	public BaseListAdapter(Context context, List<T> list) {
		this.list = list;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids do not stay attached to items across inserts or
		// removes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return bindView(position, convertView, parent);
	}

	public abstract View bindView(int position, View convertView, ViewGroup parent);

	public void add(T item) {
		list.add(item);
		notifyDataSetChanged();
	}

	public void remove(int position) {
		list.remove(position);
		notifyDataSetChanged();
	}

	public void insert(int position, T item) {
		list.add(position, item);
		notifyDataSetChanged();
	}
}
