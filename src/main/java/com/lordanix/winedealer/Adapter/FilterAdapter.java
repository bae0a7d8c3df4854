/*
 * Shows filter options as text rows with one highlighted choice: the row at selectedPosition gets
 * a visible check icon and the highlight color, and every other row hides the icon and uses the
 * normal color. Position 0 is the selected row until setSelectedPosition is called.
 */
package com.lordanix.winedealer.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lordanix.winedealer.R;
import com.lordanix.winedealer.Utils.EditTextUtils;

import java.util.List;

public class FilterAdapter extends BaseAdapter {

	private List<String> items;
	private Context context;
	private LayoutInflater inflater;
	private int selectedPosition = 0;
	
	public FilterAdapter(List<String> items,Context context) {
		this.items = items;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	/**
	 * Only stores the index; the list redraws once the caller calls notifyDataSetChanged.
	 */
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String item = items.get(position);
		FilterViewHolder viewHolder;

		if(convertView == null)
		{
			convertView = inflater.inflate(R.layout.item_filter, null);
			viewHolder = new FilterViewHolder ();
			viewHolder.textView = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.selectedIcon = convertView.findViewById(R.id.icon_selected);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (FilterViewHolder ) convertView.getTag();
		}

		// An empty string is passed as the default text for this item.
		EditTextUtils.setTextOrDefault(viewHolder.textView, item, "");
		// Both branches set icon visibility and text color, because a recycled row may have been
		// the selected one.
		if(position == selectedPosition) {
			viewHolder.selectedIcon.setVisibility(View.VISIBLE);
			viewHolder.textView.setTextColor(convertView.getResources().getColor(R.color.titlebar_bg));
		} else {
			viewHolder.selectedIcon.setVisibility(View.GONE);
			viewHolder.textView.setTextColor(convertView.getResources().getColor(R.color.black_37));
		}
	  
		return convertView;
	}

	class FilterViewHolder
	{
		public TextView textView;
		public View selectedIcon;
	}

	
}
