/*
 * Inflates item_pop_classify rows and shows only each Classify's name, ignoring the picture id
 * that ClassifyAdapter uses; rows are recycled and child lookups go through ViewHolder's cache.
 */
package com.daldarex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldarex.R;
import com.daldarex.bean.Classify;

import java.util.List;

/**
 * Rows of the category / time popup, one name per Classify.
 */
public class PopClassifyAdapter extends BaseListAdapter<Classify> {
	public PopClassifyAdapter(Context context,List<Classify> data){
		super(context, data);
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView=mInflater.inflate(R.layout.item_pop_classify, null);
		}
		TextView tv_classify_name=ViewHolder.get(convertView, R.id.tv_classify_name);
		tv_classify_name.setText(list.get(position).getName());
		return convertView;
	}

}
