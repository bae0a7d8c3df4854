package com.lordanix.winedealer.View;

import android.view.animation.Animation;

/**
 * An animation listener which is notified when the expand animation
 * of a specified item is finished.
 */
class ExpandAnimationListener implements Animation.AnimationListener {

    final AnimatedExpandableListView.AnimatedExpandableBaseAdapter adapter;

    final int groupPosition;

    final AnimatedExpandableListView.DummyView dummyView;

    ExpandAnimationListener(final AnimatedExpandableListView.AnimatedExpandableBaseAdapter adapter,
            final int groupPosition, final AnimatedExpandableListView.DummyView dummyView) {
        this.adapter = adapter;
        this.groupPosition = groupPosition;
        this.dummyView = dummyView;
    }

    @Override
    public void onAnimationStart(final Animation animation) {
        // nothing to do
    }

    @Override
    public void onAnimationEnd(final Animation animation) {
        // The animation is ended first, then the adapter refreshes so the real child rows draw
        // again.
        adapter.endAnimation(groupPosition);
        adapter.notifyDataSetChanged();
        // Setting the tag to 0 resets the dummy view's tag once the animation ends.
        dummyView.setTag(Integer.valueOf(0));
    }

    @Override
    public void onAnimationRepeat(final Animation animation) {
        // nothing to do
    }
}
