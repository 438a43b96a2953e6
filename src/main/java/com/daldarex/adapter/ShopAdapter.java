/*
 * Shows shops in a list, reusing convertView when the list passes one back and filling it with the
 * shop's avatar, poster image and four text fields. Each image view's tag remembers the URL last
 * requested for it, which lets getView skip a reload when a reused row already shows the same
 * image. Images load asynchronously through the shared ImageLoader with the options from
 * ImageLoadOptions.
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
import com.daldarex.config.ImageLoadOptions;
import com.daldarex.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ShopAdapter extends BaseAdapter {
	private Context mContext;
	private List<Shop> data;
	public ShopAdapter(Context context,List<Shop> shops){
		mContext=context;
		data=shops;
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
			convertView=LayoutInflater.from(mContext).inflate(R.layout.item_shop, null);
		}
		CircleImageView iv_photo=ViewHolder.get(convertView, R.id.iv_photo);
		TextView tv_shop_name=ViewHolder.get(convertView, R.id.tv_shop_name);
		TextView tv_shop_position=ViewHolder.get(convertView, R.id.tv_shop_position);
		ImageView iv_poster=ViewHolder.get(convertView, R.id.iv_poster);
		TextView tv_support=ViewHolder.get(convertView, R.id.tv_support);
		TextView tv_taste=ViewHolder.get(convertView, R.id.tv_taste);
		Shop shop=data.get(position);
		// For a null or empty URL, the tag is cleared and a recycled row's image gives way to the
		// layout's own (the default head, the empty-URI image for the poster).
		if(shop.getPhoto()!=null&&!shop.getPhoto().equals("")){
			// Example: when a recycled view's tag already equals this shop's photo URL, the
			// current image stays in place. When the tag holds a different shop's URL, the new tag
			// is set first and then the load starts.
			if(!shop.getPhoto().equals(iv_photo.getTag())){
				iv_photo.setTag(shop.getPhoto());
				ImageLoader.getInstance().displayImage(shop.getPhoto(), iv_photo,ImageLoadOptions.getOptions());
			}
		}else{
			iv_photo.setTag(null);
			ImageLoader.getInstance().cancelDisplayTask(iv_photo);
			iv_photo.setImageResource(R.drawable.login_register_head);
		}
		// The poster follows the same tag rule as the avatar, keyed on getPicUrl instead of
		// getPhoto.
		if(shop.getPicUrl()!=null&&!shop.getPicUrl().equals("")){
			if(!shop.getPicUrl().equals(iv_poster.getTag())){
				iv_poster.setTag(shop.getPicUrl());
				ImageLoader.getInstance().displayImage(shop.getPicUrl(), iv_poster,ImageLoadOptions.getOptions());
			}
		}else{
			iv_poster.setTag(null);
			ImageLoader.getInstance().displayImage("", iv_poster,ImageLoadOptions.getOptions());
		}
		tv_shop_name.setText(shop.getName());
		tv_shop_position.setText(shop.getPosition());
		tv_support.setText(shop.getSupport());
		tv_taste.setText(shop.getTaste());
		
		return convertView;
	}

}
