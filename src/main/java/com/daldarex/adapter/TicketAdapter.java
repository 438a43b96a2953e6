package com.daldarex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daldarex.R;
import com.daldarex.bean.Ticket;

import java.util.List;

/**
 * Tickets of the event being published: name, type, price and stock of each Ticket.
 */
public class TicketAdapter extends BaseAdapter {
	private Context mContext;
	private List<Ticket> data;
	public TicketAdapter(Context context,List<Ticket> data){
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
			convertView=LayoutInflater.from(mContext).inflate(R.layout.item_ticket, null);
		}
		TextView tv_ticket_name=ViewHolder.get(convertView, R.id.tv_ticket_name);
		TextView tv_ticket_type=ViewHolder.get(convertView, R.id.tv_ticket_type);
		TextView tv_ticket_price=ViewHolder.get(convertView, R.id.tv_ticket_price);
		TextView tv_ticket_num=ViewHolder.get(convertView, R.id.tv_ticket_num);
		Ticket ticket=data.get(position);
		tv_ticket_name.setText(ticket.getName());
		tv_ticket_type.setText(ticket.getType());
		tv_ticket_price.setText("¥"+ticket.getPrice());
		tv_ticket_num.setText("库存 "+ticket.getNum());
		return convertView;
	}

}
