/*
 * Keeps the time picker in step after each scroll. A finished scroll of the day wheel rebuilds the
 * hour wheel, and any finished scroll recomputes the picker's selected time and label. It writes
 * the picker's package-visible fields directly, so it depends on the picker's onCreate having
 * created the wheels and label.
 */
package com.lordanix.winedealer.View;

import android.util.Log;

import com.lordanix.winedealer.R;
import com.lordanix.winedealer.Utils.DateUtils;
import com.lordanix.winedealer.View.WheelView.OnWheelScrollListener;
import com.lordanix.winedealer.View.WheelView.WheelAdapter;
import com.lordanix.winedealer.View.WheelView.WheelView;

class TimeWheelScrollListener implements OnWheelScrollListener {
    TimeWheelScrollListener(TimePickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onScrollEnded(WheelView wheel) {
        if (wheel.getId() == R.id.wv_day) {
            if (wheel.getCurrentItem() == 0) {
                WheelAdapter adapter = new WheelAdapter(dialog.currentHour, 23, "%02d 点");
                adapter.setFirstItemAsNow(true);
                dialog.hourWheel.setAdapter(adapter);
                // At hour 23 the list has a single row, so the position is left unchanged.
                if (dialog.currentHour != 23) dialog.hourWheel.setCurrentItem(0);
            } else {
                WheelAdapter adapter = new WheelAdapter(0, 23, "%02d 点");
                dialog.hourWheel.setAdapter(adapter);
                // Other days open at row 10, which is hour 10.
                dialog.hourWheel.setCurrentItem(10);
            }
        }
        dialog.selectedTime = dialog.formatSelectedTime();

        // The marker is shown as it is, while a timestamp is turned into relative text.
        if (dialog.selectedTime.equals("现在")) {
            dialog.displayTime = dialog.selectedTime;
        } else {
            dialog.displayTime = DateUtils.formatRelativeTime(dialog.selectedTime);
        }

        dialog.timeLabel.setText(dialog.displayTime);
        Log.e("540", "time: " + dialog.selectedTime);
    }

    @Override
    public void onScrollStarted(WheelView wheel) {}

    final TimePickerDialog dialog;
}
