/*
 * Fills item_event_comment rows from Comment objects, using ViewHolder's cached lookups and the
 * shared image options for the writer's photo; the name, text and time are shown as stored.
 */
package com.daldarex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldarex.R;
import com.daldarex.bean.Comment;
import com.daldarex.config.ImageLoadOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Comment rows (events and shops): the writer's photo and nickname, the text and the time.
 */
public class EventCommentAdapter extends BaseListAdapter<Comment> {
	public EventCommentAdapter(Context context,List<Comment> data){
		super(context, data);
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			// Only a fresh row is inflated; a recycled row keeps its tag cache, so the ViewHolder
			// lookups find their views without searching.
			convertView=mInflater.inflate(R.layout.item_event_comment, null);
		}
		ImageView iv_photo=ViewHolder.get(convertView, R.id.iv_photo);
		TextView tv_name=ViewHolder.get(convertView, R.id.tv_name);
		TextView tv_content=ViewHolder.get(convertView, R.id.tv_content);
		TextView tv_time=ViewHolder.get(convertView, R.id.tv_time);
		Comment comment=list.get(position);
		// A null or empty photo URL skips loading.
		if(comment.getPhotoUrl()!=null&&!comment.getPhotoUrl().equals("")){
			ImageLoader.getInstance().displayImage(comment.getPhotoUrl(), iv_photo,ImageLoadOptions.getOptions());
		}
		tv_name.setText(comment.getNickname());
		tv_content.setText(comment.getContent());
		// getAddtime is displayed without any formatting.
		tv_time.setText(comment.getAddtime());
		return convertView;
	}

}
