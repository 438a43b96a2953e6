/*
 * Renders each Ticket as an item_ticket row with four text fields, recycling rows and caching
 * child views through ViewHolder.
 */
package com.daldarex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldarex.R;
import com.daldarex.bean.Ticket;

import java.util.List;

/**
 * Tickets of the event being published: name, type, price and stock of each Ticket.
 */
public class TicketAdapter extends BaseListAdapter<Ticket> {
	public TicketAdapter(Context context,List<Ticket> data){
		super(context, data);
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView=mInflater.inflate(R.layout.item_ticket, null);
		}
		TextView tv_ticket_name=ViewHolder.get(convertView, R.id.tv_ticket_name);
		TextView tv_ticket_type=ViewHolder.get(convertView, R.id.tv_ticket_type);
		TextView tv_ticket_price=ViewHolder.get(convertView, R.id.tv_ticket_price);
		TextView tv_ticket_num=ViewHolder.get(convertView, R.id.tv_ticket_num);
		Ticket ticket=list.get(position);
		tv_ticket_name.setText(ticket.getName());
		// getType is shown as stored, without any mapping.
		tv_ticket_type.setText(ticket.getType());
		// The price and the stock are joined to their prefixes as they are, so a price of 20 and a
		// num of 50 show "¥20" and "库存 50".
		tv_ticket_price.setText("¥"+ticket.getPrice());
		tv_ticket_num.setText("库存 "+ticket.getNum());
		return convertView;
	}

}
