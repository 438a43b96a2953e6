package com.daldarex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldarex.R;
import com.daldarex.bean.Classify;

import java.util.List;

/**
 * Category rows, each with the category's picture and name.
 */
public class ClassifyAdapter extends BaseAdapter {
	private Context mContext;
	private List<Classify> data;
	public ClassifyAdapter(Context context,List<Classify> data){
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
			convertView=LayoutInflater.from(mContext).inflate(R.layout.item_classify, null);
		}
		ImageView iv_classify_pic=ViewHolder.get(convertView, R.id.iv_classify_pic);
		TextView tv_classify_name=ViewHolder.get(convertView, R.id.tv_classify_name);
		Classify classify=data.get(position);
		iv_classify_pic.setImageResource(classify.getPicId());
		tv_classify_name.setText(classify.getName());
		return convertView;
	}

}
