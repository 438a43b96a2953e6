/*
 * Renders a chat conversation, choosing a received or sent layout from each Message's type, where
 * 0 is received and 1 is sent. getItemViewType reports that same type. bindView inflates the
 * matching layout through createViewByType on every call, then loads the avatar with the shared
 * ImageLoader and fills in the text and time. getCount and getItem read data, while
 * getItemViewType and bindView read list from the base class.
 */
package com.daldarex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldarex.R;
import com.daldarex.bean.Message;
import com.daldarex.config.ImageLoadOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MessageChatAdapter extends BaseListAdapter<Message> {
	private final int TYPE_RECEIVE_TXT=0;
	private final int TYPE_SEND_TXT=1;
	private List<Message> data;
	private Context mContext;
	public MessageChatAdapter(Context context, List<Message> list) {
		super(context, list);
		mContext=context;
		data=list;
	}
	@Override
	public int getItemViewType(int position) {
		Message msg=list.get(position);
		return msg.getType();
	}
	/**
	 * Any type other than 0 gets the sent-message layout, so an unknown type still renders with
	 * the sent layout.
	 */
	private View createViewByType(Message message, int position) {         
		int type=message.getType();
		return type==TYPE_RECEIVE_TXT?mInflater.inflate(R.layout.item_chat_received_message, null):mInflater.inflate(R.layout.item_chat_sent_message, null);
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
	public View bindView(final int position, View view, ViewGroup parent) {
		Message msg=list.get(position);
		view=createViewByType(msg, position);
		ImageView iv_photo=ViewHolder.get(view, R.id.iv_photo);
		TextView tv_message=ViewHolder.get(view, R.id.tv_message);
		TextView tv_time=ViewHolder.get(view, R.id.tv_time);
		switch (msg.getType()) {
		case TYPE_RECEIVE_TXT:
			// Received messages load getFphoto and sent ones load getPhoto. A null or empty URL
			// skips the load, leaving whatever the freshly inflated layout shows.
			if(msg.getFphoto()!=null&&!msg.getFphoto().equals("")){
				ImageLoader.getInstance().displayImage(msg.getFphoto(), iv_photo,ImageLoadOptions.getOptions());
			}
			break;
		case TYPE_SEND_TXT:
			if(msg.getPhoto()!=null&&!msg.getPhoto().equals("")){
				ImageLoader.getInstance().displayImage(msg.getPhoto(), iv_photo,ImageLoadOptions.getOptions());

			}
			break;
		default:
			break;
		}
		tv_message.setText(msg.getContent());
		tv_time.setText(msg.getTime());
		return view;
	}

}
