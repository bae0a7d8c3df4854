package com.lordanix.winedealer.View;

import android.view.animation.Animation;
import android.widget.ExpandableListView;

/**
 * An animation listener which is notified when the collapse animation
 * of a specified item is finished.
 */
class CollapseAnimationListener implements Animation.AnimationListener {

    final AnimatedExpandableListView.AnimatedExpandableBaseAdapter adapter;

    final int groupPosition;

    final ExpandableListView listView;

    final AnimatedExpandableListView.GroupState state;

    final AnimatedExpandableListView.DummyView dummyView;

    CollapseAnimationListener(final AnimatedExpandableListView.AnimatedExpandableBaseAdapter adapter,
            final int groupPosition,
            final ExpandableListView listView,
            final AnimatedExpandableListView.GroupState state,
            final AnimatedExpandableListView.DummyView dummyView) {
        this.adapter = adapter;
        this.groupPosition = groupPosition;
        this.listView = listView;
        this.state = state;
        this.dummyView = dummyView;
    }

    @Override
    public void onAnimationStart(final Animation animation) {
        // nothing to do
    }

    @Override
    public void onAnimationEnd(final Animation animation) {
        adapter.endAnimation(groupPosition);
        // The group is collapsed only after its animation ends, so the rows stay visible while
        // they shrink.
        listView.collapseGroup(groupPosition);
        adapter.notifyDataSetChanged();
        // -1 clears the dummy height kept in this group's state.
        state.dummyHeight = -1;
        dummyView.setTag(Integer.valueOf(0));
    }

    @Override
    public void onAnimationRepeat(final Animation animation) {
        // nothing to do
    }
}
