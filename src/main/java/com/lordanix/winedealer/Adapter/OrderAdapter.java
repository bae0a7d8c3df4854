/*
 * Renders each WineOrder as a row with its submit time as relative time, its address, a wine list
 * summary and its status text. Each bind first calls CommonUtils.fillWineListStr on the order so
 * the summary string is prepared before getWineListStr reads it.
 */
package com.lordanix.winedealer.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lordanix.winedealer.Model.WineOrder;
import com.lordanix.winedealer.R;
import com.lordanix.winedealer.Utils.CommonUtils;
import com.lordanix.winedealer.Utils.DateUtils;
import com.lordanix.winedealer.Utils.EditTextUtils;

import java.util.List;

public class OrderAdapter extends BaseAdapter {

	private List<WineOrder> orders;
	private Context context;
	private LayoutInflater inflater;
	
	public OrderAdapter(List<WineOrder> orders,Context context) {
		this.orders = orders;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	
	@Override
	public int getCount() {
		return orders.size();
	}

	@Override
	public Object getItem(int position) {
		return orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		// All rows report id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WineOrder order = orders.get(position);
		OrderViewHolder viewHolder;

		if(convertView == null)
		{
			convertView = inflater.inflate(R.layout.item_order, null);
			viewHolder = new OrderViewHolder ();
			viewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_order_time);
			viewHolder.addressView = (TextView) convertView.findViewById(R.id.tv_address);
			viewHolder.msgView = (TextView) convertView.findViewById(R.id.tv_msg);
			viewHolder.statusView = (TextView) convertView.findViewById(R.id.tv_status);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (OrderViewHolder ) convertView.getTag();
		}

		// A null order leaves the recycled row showing its previous text.
		if(order != null) {
			// Must run before getWineListStr below, which reads the value this prepares.
			CommonUtils.fillWineListStr(order);

			// "请帮我推荐" is passed as the default text for the summary.
			EditTextUtils.setTextOrDefault(viewHolder.msgView, order.getWineListStr(), "请帮我推荐");
			viewHolder.addressView.setText(order.getAddress());
			viewHolder.timeView.setText(DateUtils.formatRelativeTime(order.getSubmitTime()));
			// The status code is turned into display text by CommonUtils.getOrderStatusText.
			viewHolder.statusView.setText(CommonUtils.getOrderStatusText(order.getStatus()));
		}


		return convertView;
	}

	class OrderViewHolder
	{
		public TextView timeView;
		public TextView addressView;
		public TextView msgView;
		public TextView statusView;
	}


	
}
