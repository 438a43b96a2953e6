/*
 * Binds each Classify to an item_classify row, reusing a recycled row when one is given and
 * reaching its child views through ViewHolder's per-row cache.
 */
package com.daldarex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldarex.R;
import com.daldarex.bean.Classify;

import java.util.List;

/**
 * Category rows, each with the category's picture and name.
 */
public class ClassifyAdapter extends BaseListAdapter<Classify> {
	public ClassifyAdapter(Context context,List<Classify> data){
		super(context, data);
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			// Inflated without a parent, so layout attributes on the row's root are not applied.
			convertView=mInflater.inflate(R.layout.item_classify, null);
		}
		ImageView iv_classify_pic=ViewHolder.get(convertView, R.id.iv_classify_pic);
		TextView tv_classify_name=ViewHolder.get(convertView, R.id.tv_classify_name);
		Classify classify=list.get(position);
		// getPicId is used as a drawable resource id, so it must name a drawable in this app.
		iv_classify_pic.setImageResource(classify.getPicId());
		tv_classify_name.setText(classify.getName());
		return convertView;
	}

}
