/*
 * Reacts to the main screen's sliding list panel. While it slides, the header controls follow its
 * offset and the list height is updated. When it settles fully expanded or collapsed, the
 * in-progress order panel is hidden, and anchor and hide events do nothing.
 */
package com.lordanix.winedealer.Activity;

import android.view.View;

import com.lordanix.winedealer.View.SlidingUpPanelLayout;

class MainPanelListener implements SlidingUpPanelLayout.PanelSlideListener {
    final MainActivity activity;

    MainPanelListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {
        // Only a fully open panel (offset exactly 1.0) shows the return icon and filter bar; any
        // smaller offset hides them, closes the filter dropdown and shows the POI list.
        if (slideOffset == 1.0) {
            activity.listReturnIcon.setVisibility(View.VISIBLE);
            activity.filterView.setVisibility(View.VISIBLE);
        } else {
            activity.listReturnIcon.setVisibility(View.GONE);
            activity.filterView.setVisibility(View.GONE);
            activity.filterListView.setVisibility(View.GONE);
            activity.poiListView.setVisibility(View.VISIBLE);
        }
        activity.updateListHeight(slideOffset);
    }

    @Override
    public void onPanelAnchored(View panel) {

    }

    @Override
    public void onPanelExpanded(View panel) {
        activity.hideProgressingPanel();
    }

    @Override
    public void onPanelCollapsed(View panel) {
        activity.hideProgressingPanel();
    }

    @Override
    public void onPanelHidden(View panel) {
    }
}
