/*
 * Keeps detached views for reuse, in one SparseArray per view type keyed by position.
 * scrapActiveViews moves the active views into those heaps, then prunes each heap to the length of
 * the active array. getScrapView returns the view stored at the requested position or, failing
 * that, the heap's last entry. setViewTypeCount must be called before the other methods, since it
 * creates the heaps and defaultScrap.
 */
package com.lordanix.winedealer.Adapter;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.SparseArray;
import android.view.View;

@TargetApi(14)
public class ViewRecycler
{
    private View activeViews[];
    private int activeViewTypes[];
    private SparseArray<View> defaultScrap;
    private SparseArray<View> scrapHeap[];
    private int viewTypeCount;

    public ViewRecycler()
    {
        activeViews = new View[0];
        activeViewTypes = new int[0];
    }

    /**
     * Prefers an exact position match, else takes the entry with the largest key. The chosen view
     * is removed from the heap, so one view is never handed out twice. Returns null on an empty
     * heap.
     */
    static View retrieveFromScrap(SparseArray<View> scrap, int position)
    {
        int size = scrap.size();
        if(size > 0)
        {
            for(int k = 0; k < size; k++)
            {
                int key = scrap.keyAt(k);
                View view = scrap.get(key);
                if(key == position)
                {
                    scrap.remove(key);
                    return view;
                }
            }

            View lastView = scrap.valueAt(size - 1);
            scrap.remove(scrap.keyAt(size - 1));
            return lastView;
        } else
        {
            return null;
        }
    }

    void addScrapView(View view, int position, int viewType)
    {
        // With a single type, every view goes to defaultScrap, which is scrapHeap[0], whatever
        // viewType says.
        if(viewTypeCount == 1)
        {
            defaultScrap.put(position, view);
        } else
        {
            scrapHeap[viewType].put(position, view);
        }
        if(Build.VERSION.SDK_INT >= 14)
        {
            // Clears any accessibility delegate, so a scrapped view carries none into its next
            // use.
            view.setAccessibilityDelegate(null);
        }
    }

    protected boolean shouldRecycleViewType(int viewType)
    {
        // Negative types are never scrapped.
        return viewType >= 0;
    }

    View getScrapView(int position, int viewType)
    {
        if(viewTypeCount == 1)
        {
            return retrieveFromScrap(defaultScrap, position);
        }
        // A type outside the heap range gets null rather than an exception.
        if(viewType >= 0 && viewType < scrapHeap.length)
        {
            return retrieveFromScrap(scrapHeap[viewType], position);
        } else
        {
            return null;
        }
    }

    public void setViewTypeCount(int count)
    {
        if(count < 1)
        {
            throw new IllegalArgumentException("Can't have a viewTypeCount < 1");
        }
        // Replaces any previous heaps, so views scrapped before this call are discarded.
        SparseArray<View> heaps[] = new SparseArray[count];
        for(int j = 0; j < count; j++)
        {
            heaps[j] = new SparseArray<View>();
        }

        viewTypeCount = count;
        defaultScrap = heaps[0];
        scrapHeap = heaps;
    }

    void scrapActiveViews()
    {
        View views[] = activeViews;
        int viewTypes[] = activeViewTypes;
        boolean multipleTypes;
        SparseArray<View> scrap;
        if(viewTypeCount > 1)
        {
            multipleTypes = true;
        } else
        {
            multipleTypes = false;
        }
        scrap = defaultScrap;
        for(int i = -1 + views.length; i >= 0; i--)
        {
            View view = views[i];
            if(view == null)
            {
                continue;
            }
            int viewType = viewTypes[i];
            // Slots are emptied and marked -1 before the type check, so views of non-recycled
            // types are dropped rather than kept.
            views[i] = null;
            viewTypes[i] = -1;
            if(!shouldRecycleViewType(viewType))
            {
                continue;
            }
            SparseArray<View> target;
            if(multipleTypes)
            {
                target = scrapHeap[viewType];
            } else
            {
                target = scrap;
            }
            target.put(i, view);
            if(Build.VERSION.SDK_INT >= 14)
            {
                view.setAccessibilityDelegate(null);
            }
        }

        pruneScrapHeap();
        return;
    }

    // trims each scrap heap so it holds no more views than there are active views
    private void pruneScrapHeap()
    {
        int activeCount = activeViews.length;
        int typeCount = viewTypeCount;
        SparseArray<View> heaps[] = scrapHeap;
        for(int k = 0; k < typeCount; k++)
        {
            SparseArray<View> scrap = heaps[k];
            int size = scrap.size();
            int excess = size - activeCount;
            // Removes from the largest keys down; for example, 5 scrapped views with 3 active
            // slots lose the two highest positions.
            for(int index = size - 1; excess > 0; index--)
            {
                scrap.remove(scrap.keyAt(index));
                excess--;
            }

        }

    }
}
