/*
 * Builds and reformats the compact digit timestamps the app passes around (yyyyMMddHHmmss and its
 * prefixes), reads current clock fields, and turns a stored timestamp into Chinese display text.
 * The string helpers work by fixed character positions, so they expect year, month, day, hour,
 * minute and second digits at offsets 0, 4, 6, 8, 10 and 12. formatRelativeTime combines the
 * parse* helpers with the getCurrent* helpers to choose between relative day words and absolute
 * dates, and falls back to formatDateString when parsing fails. Every call reads the clock afresh;
 * apart from the WEEK_NAMES table no state is kept.
 */
package com.lordanix.winedealer.Utils;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具类
 * 
 * 
 */
@SuppressLint("SimpleDateFormat")
public class DateUtils {
    /**
     * 将当前时间格式化成字符串
     * 
     * @param length
     *            14=yyyyMMddHHmmss；其他长度年份只取两位：2=yy，4=yyMM，6=yyMMdd，8=yyMMddHH，
     *            10=yyMMddHHmm，12=yyMMddHHmmss，15或以上=yyMMddHHmmssSSS
     */
    public static String formatTimestamp(int length) {

        // Fields are appended in a fixed order, each only once length reaches its threshold, so an
        // odd length behaves like the even one below it: 3 gives the same as 2 and 13 the same as
        // 12, while a length below 2 gives an empty string. Length 14 yields 4+2+2+2+2+2 = 14
        // characters, and 15 yields 2+2+2+2+2+2+3 = 15.
        StringBuffer sb = new StringBuffer(15);
        int milliSecond, second, minute, hour, day, month, year;

        // One Calendar snapshot supplies every field, so all of them describe the same instant.
        Calendar cal = Calendar.getInstance();
        milliSecond = cal.get(Calendar.MILLISECOND);
        second = cal.get(Calendar.SECOND);
        minute = cal.get(Calendar.MINUTE);
        hour = cal.get(Calendar.HOUR_OF_DAY);
        day = cal.get(Calendar.DAY_OF_MONTH);
        // Calendar months are zero-based, so one is added to get 1 to 12; getCurrentMonth does the
        // same.
        month = cal.get(Calendar.MONTH) + 1;
        year = cal.get(Calendar.YEAR);

        // Only exactly 14 keeps the four-digit year; every other length subtracts the century, so
        // 2000+n and 1900+n both become n, and padNumber then zero-fills that to two places.
        if (length != 14) {
            if (year >= 2000) {
                year = year - 2000;
            } else {
                year = year - 1900;
            }
        }

        if (length >= 2) {
            if (length == 14) {
                sb.append(year);
            } else {
                sb.append(padNumber(year, 2));
            }
        }
        if (length >= 4) {
            sb.append(padNumber(month, 2));
        }
        if (length >= 6) {
            sb.append(padNumber(day, 2));
        }
        if (length >= 8) {
            sb.append(padNumber(hour, 2));
        }
        if (length >= 10) {
            sb.append(padNumber(minute, 2));
        }
        if (length >= 12) {
            sb.append(padNumber(second, 2));
        }
        // Milliseconds range from 0 to 999, hence three-digit padding.
        if (length >= 15) {
            sb.append(padNumber(milliSecond, 3));
        }
        return sb.toString().trim();
    }

    /**
     * Left-pads num with zeros to exactly length characters, e.g. (7, 2) gives "07" and (45, 3)
     * gives "045"; returns null when num already has more characters than length, such as (123,
     * 2). A minus sign counts toward the length.
     */
    private static String padNumber(int num, int length) {
        StringBuffer sb = new StringBuffer(length);
        int size;
        int temp = String.valueOf(num).length();
        if (length < temp) {
            return null;
        } else {
            size = length - temp;
        }

        for (int i = 0; i < size; i++) {
            sb.append("0");
        }
        return sb.append(num).toString().trim();
    }

    /**
     * 当前时间,格式yyyyMMddkkmmss
     */
    public static String getNowTimestamp() {
        long time = System.currentTimeMillis();
        CharSequence s = android.text.format.DateFormat.format(
                "yyyyMMddkkmmss", time);
        return s.toString();
    }

    public static int getCurrentYear() {
        Calendar cal = Calendar.getInstance();
        return cal.get(Calendar.YEAR);
    }

    public static int getCurrentMonth() {
        Calendar cal = Calendar.getInstance();
        return cal.get(Calendar.MONTH) + 1;
    }

    public static int getCurrentDay() {
        Calendar cal = Calendar.getInstance();
        return cal.get(Calendar.DAY_OF_MONTH);
    }

    public static int getCurrentHour() {
        Calendar cal = Calendar.getInstance();
        return cal.get(Calendar.HOUR_OF_DAY);
    }

    public static int getCurrentMinute() {
        Calendar cal = Calendar.getInstance();
        return cal.get(Calendar.MINUTE);
    }

    public static String getTodayDate() {
        long time = System.currentTimeMillis();
        CharSequence s = android.text.format.DateFormat.format("yyyyMMdd", time);
        return s.toString();
    }

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one: Calendar.SUNDAY is 1 and SATURDAY is 7, so the
     * array starts with Sunday.
     */
    public static String[] WEEK_NAMES = new String[] { "星期天", "星期一", "星期二",
            "星期三", "星期四", "星期五", "星期六" };

    public static String getWeekdayName(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int wday = cal.get(Calendar.DAY_OF_WEEK);
        // The range check guards the array index; any value outside 1 to 7 yields null.
        if (wday >= Calendar.SUNDAY && wday <= Calendar.SATURDAY) {
            return WEEK_NAMES[wday - 1];
        } else {
            return null;
        }
    }

    /**
     * 格式化时间yyyy-MM-dd HH:mm:ss
     */
    public static String formatDateTime(Date date) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                Locale.CHINA);
        return f.format(date);
    }

    /**
     * 将yyyyMMddHHmmss格式的字符串转化为yyyy-MM-dd HH:mm:ss
     */
    public static String formatDateString(String timestamp) {
        // Null or fewer than 8 characters is returned unchanged. From 8 to 13 characters only the
        // date part is produced; 14 or more adds the time and ignores anything past index 14. For
        // example "12345678" becomes "1234-56-78" and "12345678901234" becomes "1234-56-78
        // 90:12:34".
        if (timestamp != null && timestamp.length() >= 8) {
            StringBuffer sb = new StringBuffer();
            sb.append(timestamp.substring(0, 4)).append('-');
            sb.append(timestamp.substring(4, 6)).append('-');
            sb.append(timestamp.substring(6, 8));
            if (timestamp.length() < 14) {
                return sb.toString();
            }
            sb.append(' ');
            sb.append(timestamp.substring(8, 10)).append(':');
            sb.append(timestamp.substring(10, 12)).append(':');
            sb.append(timestamp.substring(12, 14));
            timestamp = sb.toString();
        }
        return timestamp;
    }

    /**
     * 将兑换 yyyyMMdd 的日期转化 yyyy-MM-dd格式；
     */
    public static String formatDate(String timestamp) {
        long time = System.currentTimeMillis();

        // Only the first 8 characters are used, so a full yyyyMMddHHmmss input loses its time
        // part; shorter input or null passes through unchanged.
        if (timestamp != null && timestamp.length() >= 8) {
            timestamp = timestamp.substring(0, 4) + "-"
                    + timestamp.substring(4, 6) + "-"
                    + timestamp.substring(6, 8);
        }
        return timestamp;
    }

    /**
     * 将兑换 yyyyMMddHHmmss格式的时间转化 yyyy-MM-dd HH:mm格式；
     */
    public static String formatDateTimeString(String timestamp) {
        // Needs at least 12 characters and drops the seconds, e.g. "123456789012" becomes
        // "1234-56-78 90:12"; shorter input or null is returned as is.
        if (timestamp != null && timestamp.length() >= 12) {
            timestamp = timestamp.substring(0, 4) + "-"
                    + timestamp.substring(4, 6) + "-"
                    + timestamp.substring(6, 8) + " "
                    + timestamp.substring(8, 10) + ":"
                    + timestamp.substring(10, 12);
        }
        return timestamp;
    }

    /**
     * 解析yyyyMMdd的年份
     */
    public static int parseYear(String timestamp) {
        // -1 marks failure here and in the other parse* methods: a null string, one too short for
        // the substring, or non-digit characters all land in the empty catch.
        int year = -1;
        try {
            timestamp = timestamp.substring(0, 4);
            year = Integer.parseInt(timestamp);
        } catch (Exception e) {
        }
        return year;
    }

    /**
     * 解析yyyyMMdd的月份
     */
    public static int parseMonth(String timestamp) {
        int month = -1;
        try {
            timestamp = timestamp.substring(4, 6);
            month = Integer.parseInt(timestamp);
        } catch (Exception e) {
        }
        return month;
    }

    /**
     * 解析yyyyMMdd的日
     */
    public static int parseDay(String timestamp) {
        int day = -1;
        try {
            timestamp = timestamp.substring(6, 8);
            day = Integer.parseInt(timestamp);
        } catch (Exception e) {
        }
        return day;
    }

    /**
     * 解析yyyyMMddHH的小时
     */
    public static int parseHour(String timestamp) {
        int hour = -1;
        try {
            timestamp = timestamp.substring(8, 10);
            hour = Integer.parseInt(timestamp);
        } catch (Exception e) {
        }
        return hour;
    }

    /**
     * 解析yyyyMMddHHmm的分钟
     */
    public static int parseMinute(String timestamp) {
        int minute = -1;
        try {
            timestamp = timestamp.substring(10, 12);
            minute = Integer.parseInt(timestamp);
        } catch (Exception e) {
        }
        return minute;
    }

    public final static String formatRelativeTime(String timestamp) {
        // Blank input short-circuits to an empty string before any parsing.
        if (CommonUtils.isBlank(timestamp)) {
            return "";
        }

        int year = DateUtils.parseYear(timestamp);
        int month = DateUtils.parseMonth(timestamp);
        int day = DateUtils.parseDay(timestamp);
        int hour = DateUtils.parseHour(timestamp);
        int minute = DateUtils.parseMinute(timestamp);
        Date date;

        int cyear = DateUtils.getCurrentYear();
        int cmonth = DateUtils.getCurrentMonth();
        int cday = DateUtils.getCurrentDay();
        int chour = DateUtils.getCurrentHour();
        int cminute = DateUtils.getCurrentMinute();

        // Parses the whole timestamp; if this throws, the catch below falls through to the plain
        // formatDateString output.
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMddkkmmss");
        try {
            date = f.parse(timestamp);
            // A different year shows the full date. In the same year and month, a day difference
            // of 0, +1, +2, -1 or -2 maps to today, tomorrow, the day after tomorrow, yesterday or
            // the day before yesterday, followed by formatTimeOfDay; e.g. day 12 against a current
            // day of 10 gives the day-after-tomorrow word. Larger gaps show month, day and time.
            if (cyear != year) {
                return android.text.format.DateFormat.format("yyyy年MM月dd日 kk:mm",
                        date.getTime()).toString();
            } else {
                if (month == cmonth) {
                    if (day == cday) {
                        return "今天" + " " + formatTimeOfDay(date, hour, minute);
                    } else if (day - cday == 1) {
                        return "明天" + " " + formatTimeOfDay(date, hour, minute);
                    } else if (day - cday == 2) {
                        return "后天" + " " + formatTimeOfDay(date, hour, minute);
                    } else if (cday - day == 1) {
                        return "昨天" + " " + formatTimeOfDay(date, hour, minute);
                    } else if (cday - day == 2) {
                        return "前天" + " " + formatTimeOfDay(date, hour, minute);
                    } else {
                        return android.text.format.DateFormat.format("MM月dd日 kk:mm",
                                date.getTime()).toString();
                    }
                } else if (month != cmonth) {
                    return android.text.format.DateFormat.format("MM月dd日 kk:mm",
                            date.getTime()).toString();
                } else {
                    return formatDateString(timestamp);
                }
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return formatDateString(timestamp);
    }

    /**
     * 格式化时间kk:mm 如果mm为0,就返回“kk点”
     */
    public static String formatTimeOfDay(Date date, int hour, int minute) {
        // On the hour, the caller's hour is shown with the 点 suffix, e.g. 9 gives "9点"; otherwise
        // the time is formatted from date, so hour and minute are only read in this branch.
        if (minute == 0) {
            return hour + "点";
        }
        return android.text.format.DateFormat.format("kk:mm", date.getTime())
                .toString();
    }

    /**
     * 返回多长时间以前
     */
    public static String timeAgo(final String targetTime) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyyMMddkkmmss");
        String str = "";
        try {
            long targetMillis = dateFormat.parse(targetTime).getTime();
            long now = System.currentTimeMillis();
            // Integer division truncates to whole seconds, and each larger unit below truncates
            // again.
            long second = (now - targetMillis) / (1000);
            // A target in the future gives a negative difference and is reported as zero seconds.
            if (second < 0) {
                str = "0秒";
            } else if (second < 60) {
                str = second + "秒";
            } else if (second < 60 * 60) {
                str = second / 60 + "分钟";
            } else if (second < 60 * 60 * 24) {
                str = second / (60 * 60) + "小时";
            } else {
                // From one day up, whole days plus leftover hours are shown: 90000 seconds is 1
                // day (86400) with 3600 seconds left, giving "1天1小时".
                str = second / (60 * 60 * 24) + "天" + (second % (60 * 60 * 24)) / (60 * 60)
                        + "小时";
            }
        } catch (ParseException | NullPointerException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * 当前时间30秒后的时间戳,格式yyyyMMddkkmmss
     */
    public static String getFutureTimestamp() {
        // 30 * 1000 milliseconds is 30 seconds.
        long time = System.currentTimeMillis() + 30 * 1000;
        CharSequence s = android.text.format.DateFormat.format(
                "yyyyMMddkkmmss", time);
        return s.toString();
    }
}
