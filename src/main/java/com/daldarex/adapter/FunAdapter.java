/*
 * Binds a list of Shop objects to rows of a list view, one row per list entry, with getItemId
 * returning the row position. getView inflates item_fun anew on every call, whatever convertView
 * holds, so the ViewHolder lookups always run on a fresh view. Only the four text fields are then
 * filled from the Shop at that position.
 */
package com.daldarex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldarex.R;
import com.daldarex.bean.Shop;
import com.daldarex.view.CircleImageView;

import java.util.List;

public class FunAdapter extends BaseAdapter{
	private Context mContext;
	/**
	 * getCount and getView read this list directly, so changes the caller makes to it are seen on
	 * their next call.
	 */
	private List<Shop> data;
	public FunAdapter(Context context,List<Shop> data){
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
		convertView=LayoutInflater.from(mContext).inflate(R.layout.item_fun, null);
		TextView tv_name=ViewHolder.get(convertView, R.id.tv_name);
		TextView tv_position=ViewHolder.get(convertView, R.id.tv_position);
		TextView tv_support=ViewHolder.get(convertView, R.id.tv_support);
		TextView tv_taste=ViewHolder.get(convertView, R.id.tv_taste);
		CircleImageView iv_photo=ViewHolder.get(convertView, R.id.iv_photo);
		ImageView iv_poster1=ViewHolder.get(convertView, R.id.iv_poster1);
		ImageView iv_poster2=ViewHolder.get(convertView, R.id.iv_poster2);
		ImageView iv_poster3=ViewHolder.get(convertView, R.id.iv_poster3);
		// position indexes data directly, so it must stay below the data.size() reported by
		// getCount.
		Shop shop=data.get(position);
		tv_name.setText(shop.getName());
		tv_position.setText(shop.getPosition());
		tv_support.setText(shop.getSupport());
		tv_taste.setText(shop.getTaste());
		return convertView;
	}

}
