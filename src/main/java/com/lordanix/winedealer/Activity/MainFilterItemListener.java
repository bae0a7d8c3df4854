/*
 * Applies a pick from the main screen's filter dropdown, which the distance and type filters
 * share. The adapter attached at the moment tells which filter is open. Its label, arrow and
 * selected row are updated, the filters are reapplied, and the dropdown closes to show the POI
 * list again.
 */
package com.lordanix.winedealer.Activity;

import android.view.View;
import android.widget.AdapterView;

import com.lordanix.winedealer.R;

class MainFilterItemListener implements AdapterView.OnItemClickListener {
    final MainActivity activity;

    MainFilterItemListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (activity.filterListView.getAdapter().equals(activity.distanceAdapter)) {
            activity.filterDistanceText.setText(activity.distanceOptions.get(position));
            activity.distanceArrow.setBackgroundResource(R.mipmap.icon_filter_down);
            activity.distanceAdapter.setSelectedPosition(position);

        } else {
            activity.filterTypeText.setText(activity.typeOptions.get(position));
            activity.typeArrow.setBackgroundResource(R.mipmap.icon_filter_down);
            activity.typeAdapter.setSelectedPosition(position);
        }

        activity.applyFilters();

        activity.filterListView.setVisibility(View.GONE);
        // Detaching the adapter leaves the dropdown empty until a filter attaches its own adapter
        // again.
        activity.filterListView.setAdapter(null);
        activity.poiListView.setVisibility(View.VISIBLE);
    }
}
