/*
 * Handles a tap on a group row of RecommendWineList. It records the tapped position as the current
 * group, marks only that group as selected, shows its children in the child list and refreshes the
 * group list. With a null or empty wine list, only currentGroup changes.
 */
package com.lordanix.winedealer.View;

import android.view.View;
import android.widget.AdapterView;

import com.lordanix.winedealer.Model.WineBean;

class WineListItemClickListener implements AdapterView.OnItemClickListener {
    WineListItemClickListener(RecommendWineList list) {
        this.list = list;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        list.currentGroup = position;
        if (list.wineList != null && list.wineList.size() > 0) {
            for (int j = 0; j < list.wineList.size(); j++) {
                WineBean group = list.wineList.get(j);
                if (j == position) {
                    group.setSelected(true);
                    // setChildAdapter runs once, for the tapped group only.
                    list.setChildAdapter(group.getChildList());
                } else {
                    group.setSelected(false);
                }
            }

            list.groupAdapter.notifyDataSetChanged();
        }
    }

    final RecommendWineList list;
}
