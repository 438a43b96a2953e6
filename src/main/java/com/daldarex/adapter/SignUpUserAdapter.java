/*
 * Lists users with an avatar, a nickname and an approval-status icon, reusing convertView when one
 * is given. For each row, getView looks up the views through ViewHolder and starts or cancels the
 * avatar load on the shared ImageLoader. It then picks the status icon from the user's status
 * string.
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
import com.daldarex.bean.User;
import com.daldarex.config.ImageLoadOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SignUpUserAdapter extends BaseAdapter {
	private Context mContext;
	private List<User> data;
	public SignUpUserAdapter(Context context,List<User> data){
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
			convertView=LayoutInflater.from(mContext).inflate(R.layout.item_sign_up_user, null);
		}
		ImageView iv_photo=ViewHolder.get(convertView, R.id.iv_photo);
		TextView tv_name=ViewHolder.get(convertView, R.id.tv_name);
		ImageView iv_status=ViewHolder.get(convertView, R.id.iv_status);
		User user=data.get(position);
		// A null or empty photo URL skips loading; any load for the row is cancelled and the
		// layout's default head replaces a recycled row's avatar.
		if(user.getPhoto()!=null&&!user.getPhoto().equals("")){
			ImageLoader.getInstance().displayImage(user.getPhoto(), iv_photo,ImageLoadOptions.getOptions());
		}else{
			ImageLoader.getInstance().cancelDisplayTask(iv_photo);
			iv_photo.setImageResource(R.drawable.login_register_head);
		}
		// Status must be non-null, since equals is called on it. "0", "1" and "2" each pick one
		// icon; any other value sets none, so iv_status keeps whatever it already showed, which on
		// a recycled row is the icon of an earlier user.
		if(user.getStatus().equals("0")){
			iv_status.setImageResource(R.drawable.approve_not);
		}
		if(user.getStatus().equals("1")){
			iv_status.setImageResource(R.drawable.approve_through);
		}
		if(user.getStatus().equals("2")){
			iv_status.setImageResource(R.drawable.approve_refuse);
		}
		tv_name.setText(user.getNickname());
		return convertView;
	}

}
