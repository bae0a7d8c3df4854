/*
 * Toggles a sliding panel on tap: ignored while disabled, collapses when expanded or anchored,
 * otherwise expands to the panel's anchor point.
 */
package com.lordanix.winedealer.View;

import android.view.View;

class SlidingPanelClickListener implements View.OnClickListener{
	final SlidingUpPanelLayout panel;
	
	SlidingPanelClickListener(SlidingUpPanelLayout panel) {
		this.panel = panel;
	}
	
	@Override
	public void onClick(View v) {
		if (!panel.isEnabled()) {
			return;
		}

		if (panel.isPanelExpanded() || panel.isPanelAnchored()) {
			panel.collapsePanel();
		} else {
			panel.expandPanel(panel.anchorPoint);
		}
	}
}
