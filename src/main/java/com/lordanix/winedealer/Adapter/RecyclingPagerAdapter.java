/*
 * Gives ViewPager pages list-style view recycling: a destroyed page goes to a ViewRecycler by view
 * type and comes back as the contentView of a later getView call. Subclasses implement getView as
 * in a list adapter, and the page view itself is the key object, so isViewFromObject compares by
 * identity.
 */
package com.lordanix.winedealer.Adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class RecyclingPagerAdapter extends PagerAdapter {

   
    private final ViewRecycler recycleBin;

    public RecyclingPagerAdapter() {
        this(new ViewRecycler());
    }

    RecyclingPagerAdapter(ViewRecycler viewRecycler) {
        recycleBin = viewRecycler;
        // getViewTypeCount runs here during construction, before a subclass's fields are set, so
        // an override must not depend on them.
        viewRecycler.setViewTypeCount(getViewTypeCount());
    }

    @Override
    public void notifyDataSetChanged() {
        // Active views are scrapped first so pages rebuilt after the change can reuse them.
        recycleBin.scrapActiveViews();
        super.notifyDataSetChanged();
    }

    /**
     * A view type of -1 bypasses the recycler both when fetching and when storing views.
     */
    final static int IGNORE_ITEM_VIEW_TYPE = -1;

    public abstract View getView(int position, View contentView, ViewGroup container);

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        final int viewType = getItemViewType(position);
        View view = null;

        if (viewType != IGNORE_ITEM_VIEW_TYPE) {
            view = recycleBin.getScrapView(position, viewType);
        }

        View v = getView(position, view, container);
        container.addView(v);
        return v;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        final int viewType = getItemViewType(position);
        if (viewType != IGNORE_ITEM_VIEW_TYPE) {
            recycleBin.addScrapView(view, position, viewType);
        }
    }
    
    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }


    public int getViewTypeCount() {
        return 1;
    }

    public int getItemViewType(int position){
        return 0;
    }
}
