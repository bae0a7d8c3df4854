/*
 * Jumps the city list to the first group for the touched sidebar letter; a position of -1 means no
 * group for that letter, so the list stays put.
 */
package com.lordanix.winedealer.Activity;

import com.lordanix.winedealer.View.SideBar;

class ChangeCitySideBarListener implements SideBar.OnTouchingLetterChangedListener {
	final ChangeCityActivity activity;

	ChangeCitySideBarListener(ChangeCityActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTouchingLetterChanged(String s) {
		// 该字母首次出现的位置
		int position = activity.cityAdapter.getPositionForSection(s.charAt(0));
		if (position != -1) {
			activity.cityList.setSelectedGroup(position);
		}
	}
}
