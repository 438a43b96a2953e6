/*
 * Shows each School's name in an item_school row; since getItem comes from BaseListAdapter, a
 * click handler can cast the item back to School. Rows are recycled and their views cached through
 * ViewHolder.
 */
package com.daldarex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldarex.R;
import com.daldarex.bean.School;

import java.util.List;

/**
 * School search results, one name per row; getItem returns the School.
 */
public class SchoolChooseAdapter extends BaseListAdapter<School> {
	public SchoolChooseAdapter(Context context,List<School> data){
		super(context, data);
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView=mInflater.inflate(R.layout.item_school, null);
		}
		TextView tv_school_name=ViewHolder.get(convertView, R.id.tv_school_name);
		tv_school_name.setText(list.get(position).getName());
		return convertView;
	}

}
