/*
 * Lets the user pick a delivery hour on two wheels: a day wheel of today, tomorrow and the day
 * after, and an hour wheel whose range depends on the day. showWithTime reads the current date and
 * hour, takes the day and hour from a yyyyMMddHHmmss string and positions the wheels. After each
 * scroll, TimeWheelScrollListener rebuilds the hour wheel when needed and recomputes selectedTime
 * and displayTime. The confirm view closes the dialog and passes both strings to the DataCallback.
 * selectedTime is either a fourteen-digit timestamp with minutes and seconds at zero, or the
 * marker 现在 for the first hour row on today.
 */
package com.lordanix.winedealer.View;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.lordanix.winedealer.Activity.BaseActivity;
import com.lordanix.winedealer.R;
import com.lordanix.winedealer.Utils.CommonUtils;
import com.lordanix.winedealer.View.WheelView.OnWheelScrollListener;
import com.lordanix.winedealer.View.WheelView.WheelAdapter;
import com.lordanix.winedealer.View.WheelView.WheelView;
import com.lordanix.winedealer.callback.DataCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class TimePickerDialog extends Dialog implements View.OnClickListener {
    private BaseActivity activity;
    private WheelView dayWheel;
    WheelView hourWheel; // 小时
    TextView timeLabel; // 显示选中的时间
    private DataCallback listener;

    /**
     * Day of month when showWithTime was last called; selectedDay and selectedHour come from the
     * time string passed to it.
     */
    private int today;
    int currentHour;
    private int selectedDay;
    private int selectedHour;

    // 日期格式：yyyyMMddHHmmss
    String selectedTime; // 选中的时间，若选中“现在”则为：现在
    String displayTime; // 显示的选中的时间

    public DataCallback getListener() {
        return listener;
    }

    public void setListener(DataCallback listener) {
        this.listener = listener;
    }

    public TimePickerDialog(BaseActivity context) {
        super(context, R.style.Translucent_NoTitle);
        activity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_datetime);
        dayWheel = (WheelView) findViewById(R.id.wv_day);
        dayWheel.addScrollingListener(wheelListener);
        hourWheel = (WheelView) findViewById(R.id.wv_hour);
        hourWheel.addScrollingListener(wheelListener);
        List<String> days = new ArrayList<String>();
        days.add("今天");
        days.add("明天");
        days.add("后天");
        dayWheel.setAdapter(new WheelAdapter(days));
        timeLabel = (TextView) findViewById(R.id.tv_select_time);
        findViewById(R.id.tv_selected).setOnClickListener(this);
        // These start at the marker only in onCreate, which runs once per dialog, so later
        // openings keep the last selection.
        selectedTime = "现在";
        displayTime = "现在";
        timeLabel.setText(displayTime);
    }

    private void updateHourWheel() {
        // With the marker, the hour wheel lists the current hour up to 23, and its first row is
        // shown as now.
        if (selectedTime.equals("现在")) {
            WheelAdapter adapter = new WheelAdapter(currentHour, 23, "%02d 点");
            adapter.setFirstItemAsNow(true);
            hourWheel.setCurrentItem(0);
            hourWheel.setAdapter(adapter);
        } else {
            // Example: today is the 30th and the chosen day is the 1st, so the offset is -29;
            // adding 31 days for the month gives 2, the third row.
            int dayOffset = selectedDay - today;
            // 选中的日期在下个月时，按本月天数换算偏移
            if (dayOffset < 0) {
                dayOffset += Calendar.getInstance(Locale.US).getActualMaximum(Calendar.DAY_OF_MONTH);
            }
            dayWheel.setCurrentItem(dayOffset);

            if (selectedDay == today) {
                WheelAdapter adapter = new WheelAdapter(currentHour, 23, "%02d 点");
                adapter.setFirstItemAsNow(true);
                hourWheel.setAdapter(adapter);
                // Today's hour list starts at currentHour, so the row is the hour minus
                // currentHour: hour 18 with currentHour 15 is row 3.
                hourWheel.setCurrentItem(selectedHour - currentHour);
            } else {
                hourWheel.setAdapter(new WheelAdapter(0, 23, "%02d 点"));
                // On other days, hours 0 to 23 map straight to rows 0 to 23.
                hourWheel.setCurrentItem(selectedHour);
            }
        }
    }

    /**
     * One listener serves both wheels and tells them apart by view id.
     */
    OnWheelScrollListener wheelListener = new TimeWheelScrollListener(this);

    final String formatSelectedTime() {
        Calendar calendar = Calendar.getInstance(Locale.US);
        // 按选中的天数偏移，跨月跨年时得到正确的年月日
        calendar.add(Calendar.DATE, dayWheel.getCurrentItem());

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);
        int hour = 0;

        if (dayWheel.getCurrentItem() == 0) {
            // Today's rows start at currentHour, so row 3 with currentHour 15 means hour 18.
            hour = currentHour + hourWheel.getCurrentItem();
            // Row 0 on today is the now row and returns the marker instead of a timestamp.
            if (hourWheel.getCurrentItem() == 0) return "现在";
        } else {
            hour = hourWheel.getCurrentItem();
        }

        // Each field is padded to two digits and minutes and seconds are fixed at 00, so month 3,
        // day 7 and hour 9 append "0307090000" after the year.
        String str = "" + year + (month < 10 ? ("0" + month) : month)
                + (day < 10 ? ("0" + day) : day) + (hour < 10 ? ("0" + hour) : hour) + "00" + "00";

        Log.e("540", "seletcTime: " + str);
        return str;
    }

    public void showWithTime(String time) {
        // Gravity is set before showing; the width is set afterwards on the shown window's
        // attributes and stretched to the screen width.
        getWindow().setGravity(Gravity.BOTTOM);
        super.show();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = CommonUtils.getScreenWidth(activity);
        getWindow().setAttributes(layoutParams);

        // The current time is read at each opening so that today's hour list starts at the present
        // hour.
        Calendar calendar = Calendar.getInstance(Locale.US);
        today = calendar.get(Calendar.DATE);
        currentHour = calendar.get(Calendar.HOUR_OF_DAY);

        try {
            // Only strings longer than 12 characters are parsed, with characters 6–7 as the day
            // and 8–9 as the hour. The marker string or bad input leaves the previous values, and
            // the exception is ignored.
            if (time.length() > 12) {
                selectedDay = Integer.parseInt(time.substring(6, 8));
                selectedHour = Integer.parseInt(time.substring(8, 10));
            }
        } catch (Exception e) {}

        // updateHourWheel branches on this dialog's own selectedTime, not on the string passed in.
        updateHourWheel();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_selected) {
            dismiss();
            // The dialog is dismissed before the callback, which receives the label text and then
            // the value to send.
            if (listener != null) listener.onResult(displayTime, selectedTime);
        }
    }
}
