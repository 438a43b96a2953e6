/*
 * Binds recent-chat entries to list rows. Each call reuses or inflates a row and fills in the
 * name, last message and time from the entry at that position. It also loads the entry's photo by
 * its address through the shared image loader.
 */
package com.daldarex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldarex.R;
import com.daldarex.bean.ChatRecent;
import com.daldarex.config.ImageLoadOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ChatRecentAdapter extends ArrayAdapter<ChatRecent> {
    private Context mContext;
    /**
     * Same list object that is handed to ArrayAdapter, read here directly by position.
     */
    private List<ChatRecent> mData;

    public ChatRecentAdapter(Context context, int resource, List<ChatRecent> objects) {
        super(context, resource, objects);
        mContext = context;
        mData = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The row layout is fixed here, and the resource given to the constructor is only
            // passed on to ArrayAdapter. Inflating against parent without attaching gives the row
            // the parent's layout params.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_chat_recent, parent, false);
        }
        ImageView iv_photo = ViewHolder.get(convertView, R.id.iv_photo);
        TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);
        TextView tv_recent_message = ViewHolder.get(convertView, R.id.tv_recent_message);
        TextView tv_time = ViewHolder.get(convertView, R.id.tv_time);
        ChatRecent recent = mData.get(position);

        String photo = recent.getFphoto();
        // A load starts only for a non-empty photo address; otherwise any load for the row is
        // cancelled and the layout's default head replaces a recycled row's photo.
        if (photo != null && !photo.equals("")) {
            ImageLoader.getInstance().displayImage(photo, iv_photo, ImageLoadOptions.getOptions());
        } else {
            ImageLoader.getInstance().cancelDisplayTask(iv_photo);
            iv_photo.setImageResource(R.drawable.login_register_head);
        }
        // The texts are set on every call, so a recycled row never keeps another entry's values.
        tv_name.setText(recent.getFname());
        tv_recent_message.setText(recent.getContent());
        tv_time.setText(recent.getTime());
        return convertView;
    }
}
