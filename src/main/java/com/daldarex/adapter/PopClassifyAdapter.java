package com.daldarex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daldarex.R;
import com.daldarex.bean.Classify;

import java.util.List;

/**
 * Rows of the category / time popup, one name per Classify.
 */
public class PopClassifyAdapter extends BaseAdapter {
	private Context mContext;
	private List<Classify> data;
	public PopClassifyAdapter(Context context,List<Classify> data){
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
			convertView=LayoutInflater.from(mContext).inflate(R.layout.item_pop_classify, null);
		}
		TextView tv_classify_name=ViewHolder.get(convertView, R.id.tv_classify_name);
		tv_classify_name.setText(data.get(position).getName());
		return convertView;
	}

}
