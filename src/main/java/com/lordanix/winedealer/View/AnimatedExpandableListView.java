package com.lordanix.winedealer.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 展开和收起分组时带高度动画的 ExpandableListView（城市列表）。
 * 动画期间，分组的子项由一个 DummyView 代替：它把真实子项画在自己身上，高度逐帧变化；
 * 动画结束后（ExpandAnimationListener / CollapseAnimationListener）换回真实子项。
 * Adapter 必须继承 AnimatedExpandableBaseAdapter。
 */
public class AnimatedExpandableListView extends ExpandableListView {

    /**
     * Duration of each height animation in milliseconds.
     */
    private static final int ANIMATION_DURATION = 300;

    private AnimatedExpandableBaseAdapter adapter;

    public AnimatedExpandableListView(Context context) {
        super(context);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        // Throws ClassCastException for any adapter that does not extend
        // AnimatedExpandableBaseAdapter.
        this.adapter = (AnimatedExpandableBaseAdapter) adapter;
    }

    /**
     * 展开分组并播放动画。分组标题已在列表底边或更下方时看不到子项，直接展开。
     */
    public boolean expandGroupWithAnimation(int groupPosition) {
        if (!isGroupHeaderAboveBottom(groupPosition)) {
            return expandGroup(groupPosition);
        }
        // State is set before expandGroup, so the rebuild it triggers already reports one
        // DummyView child and starts the animation.
        adapter.startExpandAnimation(groupPosition);
        return expandGroup(groupPosition);
    }

    /**
     * 收起分组并播放动画，动画结束时才真正 collapseGroup。标题不在屏幕上时直接收起。
     */
    public boolean collapseGroupWithAnimation(int groupPosition) {
        if (!isGroupHeaderAboveBottom(groupPosition)) {
            return collapseGroup(groupPosition);
        }
        adapter.startCollapseAnimation(groupPosition);
        // Rebuilds the group as one DummyView. The group stays expanded until the animation ends,
        // so this returns the still-expanded state.
        adapter.notifyDataSetChanged();
        return isGroupExpanded(groupPosition);
    }

    /**
     * 分组标题当前显示在屏幕上，且下方还有空间显示子项。
     */
    private boolean isGroupHeaderAboveBottom(int groupPosition) {
        int flatPosition = getFlatListPosition(getPackedPositionForGroup(groupPosition));
        int childIndex = flatPosition - getFirstVisiblePosition();
        // The header is scrolled off screen and has no view, so there is nothing to animate.
        if (childIndex < 0 || childIndex >= getChildCount()) {
            return false;
        }
        // Header must end above the list's bottom edge, leaving room for children.
        return getChildAt(childIndex).getBottom() < getHeight();
    }

    /**
     * 一个分组的动画状态。
     */
    static class GroupState {
        boolean animating;
        boolean expanding;
        /**
         * 动画中 DummyView 当前的高度（像素），-1 表示还没有，收起时重新量。
         */
        int dummyHeight = -1;
    }

    /**
     * 支持动画的 Adapter。子类用 getChildItemView / getChildItemCount 提供真实子项；
     * 动画期间 getChildrenCount 只报一个子项，即 DummyView。
     */
    public static abstract class AnimatedExpandableBaseAdapter extends BaseExpandableListAdapter {

        private static final int TYPE_DUMMY = 0;
        private static final int TYPE_CHILD = 1;

        /**
         * Keyed by group position: if groups are reordered, a state follows the position, not the
         * group. Entries are never removed.
         */
        private final SparseArray<GroupState> groupStates = new SparseArray<GroupState>();

        public abstract View getChildItemView(int groupPosition, int childPosition,
                boolean isLastChild, View convertView, ViewGroup parent);

        public abstract int getChildItemCount(int groupPosition);

        private GroupState getGroupState(int groupPosition) {
            GroupState state = groupStates.get(groupPosition);
            if (state == null) {
                state = new GroupState();
                groupStates.put(groupPosition, state);
            }
            return state;
        }

        void startExpandAnimation(int groupPosition) {
            GroupState state = getGroupState(groupPosition);
            state.animating = true;
            state.expanding = true;
        }

        void startCollapseAnimation(int groupPosition) {
            GroupState state = getGroupState(groupPosition);
            // 正在展开时从当前高度开始收起，否则按子项重新量出的高度开始。
            if (!state.animating) {
                state.dummyHeight = -1;
            }
            state.animating = true;
            state.expanding = false;
        }

        void endAnimation(int groupPosition) {
            getGroupState(groupPosition).animating = false;
        }

        @Override
        public final int getChildType(int groupPosition, int childPosition) {
            // Separate view types keep the list from recycling a DummyView into getChildItemView,
            // or a real child into the dummy path.
            return getGroupState(groupPosition).animating ? TYPE_DUMMY : TYPE_CHILD;
        }

        @Override
        public final int getChildTypeCount() {
            return 2;
        }

        @Override
        public final int getChildrenCount(int groupPosition) {
            if (getGroupState(groupPosition).animating) {
                return 1;
            }
            return getChildItemCount(groupPosition);
        }

        @Override
        public final View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                View convertView, ViewGroup parent) {
            GroupState state = getGroupState(groupPosition);
            if (!state.animating) {
                return getChildItemView(groupPosition, childPosition, isLastChild, convertView, parent);
            }

            DummyView dummyView = convertView instanceof DummyView
                    ? (DummyView) convertView : new DummyView(parent.getContext());
            ExpandableListView listView = (ExpandableListView) parent;

            // 把子项量好放进 DummyView，超出列表高度后其余的按平均高度估算。
            dummyView.clearViews();
            dummyView.setDivider(listView.getDivider(), parent.getWidth(), listView.getDividerHeight());
            int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
            int count = getChildItemCount(groupPosition);
            int totalHeight = 0;
            for (int i = 0; i < count; i++) {
                // No convertView is passed, so each measured child is a fresh view owned only by
                // the DummyView.
                View child = getChildItemView(groupPosition, i, i == count - 1, null, parent);
                ViewGroup.LayoutParams params = child.getLayoutParams();
                // A child with a positive fixed height is measured at exactly that height.
                // Otherwise it is measured at its natural height.
                int heightSpec = params != null && params.height > 0
                        ? View.MeasureSpec.makeMeasureSpec(params.height, View.MeasureSpec.EXACTLY)
                        : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                child.measure(widthSpec, heightSpec);
                totalHeight += child.getMeasuredHeight() + listView.getDividerHeight();
                dummyView.addFakeView(child);
                if (totalHeight >= parent.getHeight()) {
                    // The remaining children are estimated from the average. For example, 4
                    // children measuring 400 px out of 20 give 400 / 4 * 16 = 1600 more, 2000 in
                    // total.
                    totalHeight += totalHeight / (i + 1) * (count - i - 1);
                    break;
                }
            }

            // The tag stops repeated getChildView calls during one animation from restarting it. A
            // new animation starts only when the direction differs from the tag.
            Object tag = dummyView.getTag();
            int dummyState = tag instanceof Integer ? (Integer) tag : 0;
            if (state.expanding && dummyState != 1) {
                // Expanding always grows from zero height.
                setDummyHeight(dummyView, 0);
                HeightAnimation animation = new HeightAnimation(dummyView, 0, totalHeight, state);
                animation.setAnimationListener(new ExpandAnimationListener(this, groupPosition, dummyView));
                dummyView.startAnimation(animation);
                dummyView.setTag(Integer.valueOf(1));
            } else if (!state.expanding && dummyState != 2) {
                // -1 means start from the measured full height. Otherwise continue from the height
                // an interrupted expand reached.
                if (state.dummyHeight == -1) {
                    state.dummyHeight = totalHeight;
                }
                setDummyHeight(dummyView, state.dummyHeight);
                HeightAnimation animation = new HeightAnimation(dummyView, state.dummyHeight, 0, state);
                animation.setAnimationListener(new CollapseAnimationListener(this, groupPosition,
                        listView, state, dummyView));
                dummyView.startAnimation(animation);
                dummyView.setTag(Integer.valueOf(2));
            }
            return dummyView;
        }

        /**
         * Children of a list take AbsListView.LayoutParams. HeightAnimation later changes these
         * params in place, so they must be set before the animation starts.
         */
        private static void setDummyHeight(DummyView dummyView, int height) {
            dummyView.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
    }

    /**
     * 动画期间代替分组子项的 View，把子项一个接一个画出来。tag：0 空闲，1 展开中，2 收起中。
     */
    static class DummyView extends View {
        private final List<View> views = new ArrayList<View>();
        private Drawable divider;
        private int dividerWidth;
        private int dividerHeight;

        DummyView(Context context) {
            super(context);
            setTag(Integer.valueOf(0));
        }

        void setDivider(Drawable divider, int dividerWidth, int dividerHeight) {
            this.divider = divider;
            this.dividerWidth = dividerWidth;
            this.dividerHeight = dividerHeight;
        }

        void addFakeView(View child) {
            // These views are never attached to a parent, so they are laid out here. Without this
            // they would draw at zero size.
            child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
            views.add(child);
        }

        void clearViews() {
            views.clear();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.save();
            // Clips to the current animated height, so children below it are cut off.
            canvas.clipRect(0, 0, getWidth(), getHeight());
            if (divider != null) {
                divider.setBounds(0, 0, dividerWidth, dividerHeight);
            }
            for (View child : views) {
                child.draw(canvas);
                // Translations add up child by child and are undone by restore below.
                canvas.translate(0, child.getMeasuredHeight());
                if (divider != null) {
                    divider.draw(canvas);
                    canvas.translate(0, dividerHeight);
                }
            }
            canvas.restore();
        }
    }

    /**
     * 逐帧改变 DummyView 的高度，并记在 GroupState.dummyHeight 里。
     */
    private static class HeightAnimation extends Animation {
        private final View view;
        private final int fromHeight;
        private final int delta;
        private final GroupState state;

        HeightAnimation(View view, int fromHeight, int toHeight, GroupState state) {
            this.view = view;
            this.fromHeight = fromHeight;
            // For example, from 0 to 600 px: at interpolatedTime 0.5 the height is 300.
            this.delta = toHeight - fromHeight;
            this.state = state;
            setDuration(ANIMATION_DURATION);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            int height = fromHeight + (int) (delta * interpolatedTime);
            // Changes the existing params in place, so they must have been set before the
            // animation starts.
            view.getLayoutParams().height = height;
            // Recorded so a collapse started mid-expand begins from this height.
            state.dummyHeight = height;
            view.requestLayout();
        }
    }
}
