package com.lordanix.winedealer.View;

import android.view.View;
import android.widget.AdapterView;

import com.lordanix.winedealer.Model.WineBean;

/**
 * Marks the clicked group as the only selected one and shows its children.
 */
class WineListItemClickListener implements AdapterView.OnItemClickListener {
    WineListItemClickListener(RecommendWineList recommendwinelist) {
        list = recommendwinelist;
    }

    public void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
        // currentGroup is updated even when the list is empty.
        list.currentGroup = i;
        if (list.wineList != null && list.wineList.size() > 0) {
            for (int j = 0; j < list.wineList.size(); j++) {
                WineBean winebean1 = list.wineList.get(j);
                if (j == i) {
                    winebean1.setSelected(true);
                    list.setChildAdapter(winebean1.getChildList());
                } else {
                    winebean1.setSelected(false);
                }
            }

            // Redraws the group list so the changed selection is visible.
            list.groupAdapter.notifyDataSetChanged();
        }
    }

    final RecommendWineList list;
}
