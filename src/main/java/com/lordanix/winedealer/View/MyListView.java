package com.lordanix.winedealer.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The order list inside MainActivity's slide-up panel; MainActivity sets its height from the
 * panel's slide offset.
 */
public class MyListView extends ListView {

    /**
     * Overrides nothing, so it measures and scrolls like ListView; MainActivity sets its height.
     */
    public MyListView(Context context) {
        super(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
