/*
 * Feeds an animated expandable list in which each group is a SortModel drawn as a header and its
 * children are the CityModel entries from getmChild(), drawn as city rows. Group and child counts,
 * items and views all read straight from the cities list, so the order of that list is the display
 * order. getPositionForSection lets a letter index jump to the first group whose sort letters
 * begin with that letter.
 */
package com.lordanix.winedealer.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lordanix.winedealer.Model.CityModel;
import com.lordanix.winedealer.Model.SortModel;
import com.lordanix.winedealer.R;
import com.lordanix.winedealer.View.AnimatedExpandableListView;

import java.util.List;

/**
 * 城市列表Adapter
 *
 */
@SuppressLint("NewApi")
public class CityListAdapter extends AnimatedExpandableListView.AnimatedExpandableBaseAdapter implements SectionIndexer{
	
	/**
	 * Groups in display order; each group's getmChild() list holds its cities.
	 */
	private List<SortModel> cities;
	private LayoutInflater inflater;

	public CityListAdapter(Context context,List<SortModel> cities) {
		this.cities = cities;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// No bounds check, so positions must come from the counts this adapter reports.
		return cities.get(groupPosition).getmChild().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions and so are not stable; hasStableIds returns false to match.
		return childPosition;
	}

	@Override
	public View getChildItemView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		
		CityViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new CityViewHolder();
			// Inflated against the parent without attaching, so the row gets layout params that
			// suit the list.
			convertView = inflater.inflate(R.layout.item_city, parent, false);
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.text);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (CityViewHolder) convertView.getTag();
		}
		
		CityModel child = cities.get(groupPosition).getmChild().get(childPosition);
		viewHolder.nameView.setText(child.getName());
		return convertView;
	}

	@Override
	public int getChildItemCount(int groupPosition) {
		return cities.get(groupPosition).getmChild().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return cities.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return cities.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		
		CityHeaderViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new CityHeaderViewHolder();
			convertView = inflater.inflate(R.layout.item_city_header, parent, false);
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.text);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (CityHeaderViewHolder) convertView.getTag();
		}
		
		SortModel group = cities.get(groupPosition);
		viewHolder.nameView.setText(group.getName());
		
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		// sectionIndex is compared as a character code: for 'B' (66) the loop returns the first
		// group, in list order, whose sort letters start with b or B. Every group's sort letters
		// must be non-empty, since charAt(0) is read.
		for (int i = 0; i < getGroupCount(); i++) {
			String sortStr = cities.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == sectionIndex) {
				return i;
			}
		}

		// -1 when no group starts with that letter.
		return -1;
	}

	@Override
	public int getSectionForPosition(int arg0) {
		return 0;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	
	class CityViewHolder {
		TextView nameView;
	}
	class CityHeaderViewHolder {
		TextView nameView;
	}
}
