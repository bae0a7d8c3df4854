/*
 * Supplies a wheel's row count and row text, from a string list when one was given, otherwise from
 * an integer range.
 */
package com.lordanix.winedealer.View.WheelView;

import java.util.List;

/**
 * 滚轮的数据：一组文字，或 min 到 max 的整数按格式显示（如 "%02d 点"）。
 * setFirstItemAsNow(true) 时第 0 项显示为“现在”。
 */
public class WheelAdapter {
    private List<String> items;
    private int minValue;
    private int maxValue;
    private String format;
    private boolean firstItemAsNow;

    public WheelAdapter(List<String> items) {
        this.items = items;
    }

    public WheelAdapter(int minValue, int maxValue, String format) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    public void setFirstItemAsNow(boolean firstItemAsNow) {
        this.firstItemAsNow = firstItemAsNow;
    }

    public int getItemsCount() {
        if (items != null) {
            return items.size();
        }
        // Range mode counts both ends: min 0 and max 23 give 24 rows.
        return maxValue - minValue + 1;
    }

    public String getItem(int index) {
        // The override works in both modes and hides row 0's own text.
        if (index == 0 && firstItemAsNow) {
            return "现在";
        }
        if (items != null) {
            return items.get(index);
        }
        // The row index is added to minValue: with min 1 and "%02d", index 8 shows "09".
        return String.format(format, minValue + index);
    }
}
