package com.lordanix.winedealer.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 主界面上拉的订单列表面板。拖动、动画和面板状态由 com.sothree.slidinguppanel 完成；这里把界面
 * 用到的成员（展开、收起、锚点、滑动监听）对应到它的 PanelState 上。
 * 布局里恰好两个子 View：先是主内容，再是上拉的面板。
 */
public class SlidingUpPanelLayout extends com.sothree.slidinguppanel.SlidingUpPanelLayout {

    /**
     * 点击拖动条时展开到的位置（0 收起，1 全部展开），SlidingPanelClickListener 读取。
     */
    float anchorPoint;

    /**
     * Holds only one listener; while it is null, PanelStateListener drops every event.
     */
    PanelSlideListener panelSlideListener;

    public SlidingUpPanelLayout(Context context) {
        this(context, null);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Copies the library's default, so SlidingPanelClickListener has a value before any
        // setAnchorPoint call.
        anchorPoint = getAnchorPoint();
        // Registered once here. It reads panelSlideListener at each event, so a later
        // setPanelSlideListener needs no re-registration.
        addPanelSlideListener(new PanelStateListener(this));
    }

    /**
     * 面板滑动和停下时的回调。
     */
    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelCollapsed(View panel);

        void onPanelExpanded(View panel);

        void onPanelAnchored(View panel);

        void onPanelHidden(View panel);
    }

    /**
     * 只保留一个监听，后设的替换先设的。
     */
    public void setPanelSlideListener(PanelSlideListener listener) {
        panelSlideListener = listener;
    }

    public boolean isPanelExpanded() {
        return getPanelState() == PanelState.EXPANDED;
    }

    public boolean isPanelAnchored() {
        return getPanelState() == PanelState.ANCHORED;
    }

    public void collapsePanel() {
        setPanelState(PanelState.COLLAPSED);
    }

    /**
     * 展开到 slideOffset：小于 1 时以它为锚点停在锚点，否则全部展开。
     */
    public void expandPanel(float slideOffset) {
        // For example, 0.6 anchors the panel at 60% of its range, while 1 or more expands it
        // fully.
        if (slideOffset < 1.0f) {
            // setAnchorPoint starts the panel's layout afresh, which puts it at the anchor without
            // sliding (no onPanelSlide); so the anchor is set only when it changes.
            if (slideOffset != getAnchorPoint()) {
                setAnchorPoint(slideOffset);
            }
            setPanelState(PanelState.ANCHORED);
        } else {
            setPanelState(PanelState.EXPANDED);
        }
    }

    @Override
    public void setAnchorPoint(float anchorPoint) {
        super.setAnchorPoint(anchorPoint);
        // Reads the value back from super instead of storing the argument, so the field matches
        // what the library kept.
        this.anchorPoint = getAnchorPoint();
    }

    /**
     * 点击拖动条在收起和锚点之间切换，见 SlidingPanelClickListener。
     */
    @Override
    public void setDragView(View dragView) {
        super.setDragView(dragView);
        if (dragView != null) {
            // Replaces any click listener already on dragView; a null drag view gets no listener.
            dragView.setOnClickListener(new SlidingPanelClickListener(this));
        }
    }

    /**
     * 把库的状态变化转成 PanelSlideListener 的各个回调。
     */
    static class PanelStateListener implements com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelSlideListener {
        final SlidingUpPanelLayout layout;

        PanelStateListener(SlidingUpPanelLayout layout) {
            this.layout = layout;
        }

        @Override
        public void onPanelSlide(View panel, float slideOffset) {
            if (layout.panelSlideListener != null) {
                layout.panelSlideListener.onPanelSlide(panel, slideOffset);
            }
        }

        @Override
        public void onPanelStateChanged(View panel, PanelState previousState, PanelState newState) {
            PanelSlideListener listener = layout.panelSlideListener;
            if (listener == null) {
                return;
            }
            // States without a case here, such as DRAGGING, produce no callback; movement arrives
            // through onPanelSlide.
            switch (newState) {
                case COLLAPSED:
                    listener.onPanelCollapsed(panel);
                    break;
                case EXPANDED:
                    listener.onPanelExpanded(panel);
                    break;
                case ANCHORED:
                    listener.onPanelAnchored(panel);
                    break;
                case HIDDEN:
                    listener.onPanelHidden(panel);
                    break;
                default:
                    break;
            }
        }
    }
}
