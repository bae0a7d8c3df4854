/*
 * Callbacks a WheelView makes to every listener it was given.
 */
package com.lordanix.winedealer.View.WheelView;

/**
 * 滚轮开始和停止滚动的回调。停止时滚轮已对准某一项。
 */
public interface OnWheelScrollListener {
    void onScrollStarted(WheelView wheel);

    void onScrollEnded(WheelView wheel);
}
