/*
 * Lists WineBean entries as name rows with the selected ones highlighted: a selected bean gets the
 * selected title color and a visible icon, while others hide the icon and use the plain color.
 * Count and getItem tolerate a null list.
 */
package com.lordanix.winedealer.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordanix.winedealer.Model.WineBean;
import com.lordanix.winedealer.R;

import java.util.List;

public class WineParentAdapter extends BaseAdapter {

	public List<WineBean> wines;
	private Context context;

	public WineParentAdapter(List<WineBean> wines, Context context) {
		this.wines =  wines;
		this.context = context;
	}

	@Override
	public int getCount() {
		return wines == null ? 0 : wines.size();
	}

		@Override
	public Object getItem(int position) {
		// Null instead of an exception for a null list or an out-of-range position.
		return wines != null && wines.size() > position ? wines.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WineParentViewHolder viewHolder = null;
		if(convertView == null) {
			viewHolder = new WineParentViewHolder();
			// Inflated without a parent, so the XML root's layout params are not applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_wine_parent, null);
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.name);
			viewHolder.selectIcon = (ImageView) convertView.findViewById(R.id.main_select);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (WineParentViewHolder) convertView.getTag();
		}
		WineBean wb = wines.get(position);
		viewHolder.nameView.setText(wb.getName());
		// Each branch sets both color and icon visibility so a recycled row drops the previous
		// bean's look.
		if (wb.isSelected()) {
			viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.topic_parent_title_select));
			viewHolder.selectIcon.setVisibility(View.VISIBLE);
		} else {
			viewHolder.selectIcon.setVisibility(View.GONE);
			viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.topic_parent_title));
		}

		return convertView;
	}
	
	final class WineParentViewHolder {
		TextView nameView;
		ImageView selectIcon;
	}

}
