/*
 * Binds friend entries to contact rows, showing each friend's name, publish, join and like counts,
 * and a photo loaded by its address.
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
import com.daldarex.bean.Friend;
import com.daldarex.config.ImageLoadOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FriendAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Held by reference and read directly for the count, the items and binding.
     */
    private List<Friend> data;

    public FriendAdapter(Context context, List<Friend> data) {
        mContext = context;
        this.data = data;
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
        if (convertView == null) {
            // Inflated without a parent, so the root layout params from the layout file are not
            // applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_contacts, null);
        }
        ImageView iv_photo = ViewHolder.get(convertView, R.id.iv_photo);
        TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);
        TextView tv_publish_count = ViewHolder.get(convertView, R.id.tv_publish_count);
        TextView tv_join_count = ViewHolder.get(convertView, R.id.tv_join_count);
        TextView tv_like_count = ViewHolder.get(convertView, R.id.tv_like_count);
        Friend friend = data.get(position);
        // All four texts are set on every bind, so a recycled row takes the new friend's values.
        tv_name.setText(friend.getName());
        tv_publish_count.setText(friend.getPublish_count());
        tv_join_count.setText(friend.getJoin_count());
        tv_like_count.setText(friend.getLike_count());
        // A photo loads only for a non-empty address. With no address nothing is changed, so a
        // recycled row keeps the image it already had, whereas the chat list resets to a default
        // head.
        if (friend.getPhoto() != null && !friend.getPhoto().equals("")) {
            ImageLoader.getInstance().displayImage(friend.getPhoto(), iv_photo, ImageLoadOptions.getOptions());
        }
        return convertView;
    }
}
