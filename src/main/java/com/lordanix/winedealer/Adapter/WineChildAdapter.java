/*
 * Shows wines as rows with name, message, count and a select toggle; each bind attaches new
 * delete, add and select listeners that hold the row's WineBean. The add and select listeners
 * change the bean, call notifyDataSetChanged and pass the bean to the WineBeanCallback stored
 * here, so both the list and the callback see each change.
 */
package com.lordanix.winedealer.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lordanix.winedealer.Model.WineBean;
import com.lordanix.winedealer.R;
import com.lordanix.winedealer.callback.WineBeanCallback;

import java.util.List;

public class WineChildAdapter extends BaseAdapter {

	/**
	 * Public and held by reference; a null list gives a count of zero.
	 */
	public List<WineBean> wines;
	private Context context;
	/**
	 * Read directly by the click listeners, which don't check it for null.
	 */
	WineBeanCallback listener;
	public WineChildAdapter(List<WineBean> wines, Context context) {
		this.wines = wines;
		this.context = context;
	}

	@Override
	public int getCount() {
		return wines == null ? 0 : wines.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for a null list or a position at or past the end instead of throwing.
		return wines != null && wines.size() > position ? wines.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		WineChildViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new WineChildViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_wine_child, parent, false);
			viewHolder.nameView = (TextView) convertView
					.findViewById(R.id.tv_name);
			viewHolder.msgView = (TextView) convertView
					.findViewById(R.id.tv_msg);

			viewHolder.countView = (TextView) convertView
					.findViewById(R.id.tv_count);
			viewHolder.deleteIcon = convertView.findViewById(R.id.icon_del);
			viewHolder.addIcon = convertView.findViewById(R.id.icon_add);
			viewHolder.selectIcon = convertView.findViewById(R.id.icon_select);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (WineChildViewHolder) convertView.getTag();
		}
		// No null check: getView is only asked for positions below getCount.
		WineBean wb = wines.get(position);

		viewHolder.nameView.setText(wb.getName());
		viewHolder.msgView.setText(wb.getMsg());
		// Appending "" turns the int count into text; passing the bare int would be taken as a
		// string resource id.
		viewHolder.countView.setText(wb.getCount() + "");
		// Both branches set the background so a recycled row shows this bean's state.
		if (wb.isSelected()) {
			viewHolder.selectIcon.setBackgroundResource(R.mipmap.icon_selected);
		} else {
			viewHolder.selectIcon.setBackgroundResource(R.mipmap.icon_select);
		}

		// New listeners every bind, so taps act on the bean now shown rather than one from the
		// row's earlier use.
		viewHolder.deleteIcon.setOnClickListener(new WineDeleteClickListener(this,wb));
	
		viewHolder.addIcon.setOnClickListener(new WineAddClickListener(this,wb));
		
		viewHolder.selectIcon.setOnClickListener(new WineSelectClickListener(this,wb));
		return convertView;
	}

	final class WineChildViewHolder {
		TextView nameView;
		TextView msgView;

		TextView countView;

		View deleteIcon;
		View extraView;
		View addIcon;
		View selectIcon;
	}

	public WineBeanCallback getListener() {
		return listener;
	}

	public void setListener(WineBeanCallback listener) {
		this.listener = listener;
	}

}
