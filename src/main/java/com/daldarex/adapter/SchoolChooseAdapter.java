package com.daldarex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daldarex.R;
import com.daldarex.bean.School;

import java.util.List;

/**
 * School search results, one name per row; getItem returns the School.
 */
public class SchoolChooseAdapter extends BaseAdapter {
	private Context mContext;
	private List<School> data;
	public SchoolChooseAdapter(Context context,List<School> data){
		mContext=context;
		this.data=data;
	}
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView=LayoutInflater.from(mContext).inflate(R.layout.item_school, null);
		}
		TextView tv_school_name=ViewHolder.get(convertView, R.id.tv_school_name);
		tv_school_name.setText(data.get(position).getName());
		return convertView;
	}

}
