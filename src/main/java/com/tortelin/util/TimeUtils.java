/*
 * Turns epoch-millisecond timestamps and the current clock into display strings, picker lists and
 * comparisons, mostly by building a fresh Calendar and SimpleDateFormat with Locale.CHINA on each
 * call. The only shared state is the static Calendar cached by formatLastedMsgDate and cleared by
 * releaseSource; every other method uses its own local objects. formatLastedMsgDate and
 * formatMsgDate place a timestamp relative to now by year, week and day of year. isShowTime and
 * getMinutesAndSecond first parse yyyy-MM-dd HH:mm:ss text through timeFomat.
 */
package com.tortelin.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TimeUtils {

    private static final String TAG = "TimeUtils";
    /**
     * Calendar reused across formatLastedMsgDate calls and created on first use there; the locals
     * named instance in the other methods shadow it and never touch it.
     */
    private static Calendar instance;

    /**
     * Dropping the cached Calendar makes the next formatLastedMsgDate call build a new one from
     * the current default zone and locale.
     */
    public static void releaseSource() {
        if (instance != null) {
            instance = null;
        }
    }

    /**
     * The pattern uses hh, the 12-hour field, with no AM/PM marker, so 14:05 and 02:05 on the same
     * day both print as 02:05.
     */
    public static String getDayFormatTime(long time) {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm", Locale.CHINA);
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(time);
        return dateFormat.format(instance.getTime());
    }

    /**
     * A 10-digit value is taken as seconds and scaled to milliseconds: 1700000000 becomes
     * 1700000000000, while 13-digit values pass through unchanged. An invalid pattern throws in
     * the constructor, which is caught and turns the result into null.
     */
    public static String formatTimeWithFormat(long time, String fmt) {
        String tmpTime = String.valueOf(time);
        if (tmpTime.length() == 10) {
            time = time * 1000;
        }

        String timeStr;
        try {
            SimpleDateFormat format = new SimpleDateFormat(fmt, Locale.CHINA);
            // The long is boxed and passed as an Object; DateFormat accepts a Number here and
            // reads it as epoch milliseconds.
            timeStr = format.format(time);
        } catch (Exception e) {
            e.printStackTrace();
            timeStr = null;
        }
        return timeStr;
    }

    /**
     * Same as getDayFormatTime but with the 24-hour HH field, so 14:05 stays 14:05.
     */
    public static String getDayFormat24Time(long time) {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        Calendar instance = Calendar.getInstance(Locale.CHINA);
        instance.setTimeInMillis(time);
        return dateFormat.format(instance.getTime());
    }

    /**
     * Negative durations show as zero so they never reach formatTime, whose divisions would
     * produce negative fields.
     */
    public static String getShowTime(long time) {
        if (time < 0)
            return "00:00:00";
        return formatTime(time);
    }

    /**
     * Splits a duration in milliseconds into days, hours, minutes and seconds by dividing what
     * remains after each larger unit. Example: 90061000 is 1 day, 1 hour, 1 minute and 1 second
     * and prints 01:01:01:01, while 3723000 prints 01:02:03. Leftover milliseconds are dropped.
     */
    public static String formatTime(Long ms) {
        Integer ss = 1000;
        Integer mi = ss * 60;
        Integer hh = mi * 60;
        Integer dd = hh * 24;

        Long day = ms / dd;
        Long hour = (ms - day * dd) / hh;
        Long minute = (ms - day * dd - hour * hh) / mi;
        Long second = (ms - day * dd - hour * hh - minute * mi) / ss;
        Long milliSecond = ms - day * dd - hour * hh - minute * mi - second * ss;

        StringBuffer sb = new StringBuffer();
        // The day field appears only when nonzero, and values of 100 or more print with all their
        // digits.
        if (day > 0) {
            sb.append(day < 10 ? "0" + day : day);
            sb.append(":");
        }
        sb.append(hour < 10 ? "0" + hour : hour);
        sb.append(":");
        sb.append(minute < 10 ? "0" + minute : minute);
        sb.append(":");
        sb.append(second < 10 ? "0" + second : second);
        return sb.toString();
    }

    /**
     * @return 返回24h格式的小时数
     */
    public static int getHourOfDay() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        Calendar instance = Calendar.getInstance(Locale.CHINA);
        String now = df.format(instance.getTime());
        // Characters 11 and 12 of the yyyy-MM-dd HH:mm text are the HH digits, so the parsed
        // result is 0 to 23.
        String sub = now.substring(11, 13);

        return Integer.valueOf(sub);
    }

    /**
     * @return 返回格式为[yyyy-MM-dd]的十天日期
     */
    public static List<String> getDateList() {
        // Starts at today and moves one day per entry, giving today plus the next nine days;
        // Calendar.add carries over month and year ends.
        Calendar instance = Calendar.getInstance(Locale.CHINA);
        List<String> dateList = new ArrayList<>();

        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        for (int i = 0; i < 10; i++) {
            dateList.add(time.format(instance.getTime()));
            instance.add(Calendar.DAY_OF_MONTH, 1);
        }
        return dateList;
    }

    /**
     * Always returns 10 entries. Before 23:30 these are 今天, 明天, 后天 and the 7 days after them; from
     * 23:30 on, 今天 is left out and the 8 days after 后天 follow 明天 and 后天.
     */
    public static List<String> getDaysList() {
        Calendar instance = Calendar.getInstance(Locale.CHINA);
        List<String> dateContent = new ArrayList<>();
        int hourOfDay = instance.get(Calendar.HOUR_OF_DAY);
        int minute = instance.get(Calendar.MINUTE);
        SimpleDateFormat time = new SimpleDateFormat("MM月dd日", Locale.CHINA);
        // The cutoff is 23:30: at 23:29 this branch runs, and at 23:30 or later the else branch
        // runs.
        if (hourOfDay < 23 || (hourOfDay == 23 && minute < 30)) {
            dateContent.add("今天");
            dateContent.add("明天");
            dateContent.add("后天");

            // Skips today, tomorrow and the day after, which the three labels already stand for.
            instance.add(Calendar.DATE, 3);
            for (int i = 0; i < 7; i++) {
                dateContent.add(time.format(instance.getTime()));
                instance.add(Calendar.DAY_OF_MONTH, 1);
            }
        } else {
            dateContent.add("明天");
            dateContent.add("后天");
            // Only two labelled days precede the dated entries in this branch; they stand for the
            // same days as above, so the first dated entry is again three days ahead.
            instance.add(Calendar.DATE, 3);
            for (int i = 0; i < 8; i++) {
                dateContent.add(time.format(instance.getTime()));
                instance.add(Calendar.DAY_OF_MONTH, 1);
            }
        }
        return dateContent;
    }

    /**
     * @return 返回格 HashMap<["今天"…], ["04月22"…]>
     */
    public static Map<String, String> getDateMap() {
        // A HashMap keeps no insertion order, so the three keys may iterate in any order; the one
        // Calendar is moved forward in place between puts.
        HashMap<String, String> dateMap = new HashMap<>(3);
        Calendar instance = Calendar.getInstance(Locale.CHINA);
        SimpleDateFormat simple = new SimpleDateFormat("MM月dd日", Locale.CHINA);
        dateMap.put("今天", simple.format(instance.getTime()));
        instance.add(Calendar.DAY_OF_MONTH, 1);
        dateMap.put("明天", simple.format(instance.getTime()));
        instance.add(Calendar.DAY_OF_MONTH, 1);
        dateMap.put("后天", simple.format(instance.getTime()));
        return dateMap;
    }

    public static String getOffsetDayString(int dayCount) {
        Calendar instance = Calendar.getInstance(Locale.CHINA);
        SimpleDateFormat simple = new SimpleDateFormat("MM月dd日", Locale.CHINA);
        // A negative dayCount moves backwards and zero gives today's MM月dd日 text.
        instance.add(Calendar.DAY_OF_MONTH, dayCount);
        return simple.format(instance.getTime());
    }

    /**
     * @return 返回小时数组
     */
    public static List<String> getHoursList() {
        List<String> hours = new ArrayList<>(24);
        for (int i = 0; i < 24; i++) {
            hours.add(String.format(Locale.CHINA, "%02d时", i));
        }
        return hours;
    }

    /**
     * @return 返回分钟数组
     */
    public static List<String> getMinutesList() {
        // Only the half-hour marks 00分 and 30分 are produced; the capacity only sizes the backing
        // array.
        List<String> minutes = new ArrayList<>(6);
        for (int i = 0; i < 2; i++)
            minutes.add(String.format(Locale.CHINA, "%02d分", i * 30));
        return minutes;
    }

    /**
     * @return 返回格式为 [yyyy-MM-dd] 的十五天日期
     */
    public static List<String> getPopDateList() {
        Calendar instance = Calendar.getInstance(Locale.CHINA);
        List<String> dates = new ArrayList<>();
        // Fifteen consecutive yyyy-MM-dd strings starting from today.
        final int days = 15;
        SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        for (int i = 0; i < days; i++) {
            dates.add(simple.format(instance.getTime()));
            instance.add(Calendar.DAY_OF_MONTH, 1);
        }
        return dates;
    }

    /**
     * @param startTime 开始时间 24小时表示
     * @param endTime   结束时间 24小时表示
     * @return boolean true 当前小时在区间内 false 不在区间内
     */
    public static boolean isEnableTime(int startTime, int endTime) {
        Calendar instance = Calendar.getInstance(Locale.CHINA);
        int current = instance.get(Calendar.HOUR_OF_DAY);
        // Both ends are inclusive. When start is greater than end, the window wraps past midnight:
        // with 22 and 6, hours 22–23 and 0–6 pass and 7–21 fail. Equal ends match only that single
        // hour.
        if (startTime == endTime) return current == startTime;
        else if (startTime < endTime) return (startTime <= current && current <= endTime);
        else return !(startTime > current && current > endTime);
    }

    public static List<String> getAllDay() {
        List<String> hours = new ArrayList<>();
        // Hours below 10 get a leading zero, giving 24 labels from 00:00 to 23:00.
        for (int i = 0; i < 24; i++) {
            if (i < 10)
                hours.add("0" + i + ":00");
            else
                hours.add(i + ":00");
        }
        return hours;
    }

    /**
     * @param day yyyy-MM-dd
     * @return 是否是今天
     */
    public static boolean isToDay(String day) {
        Calendar instance = Calendar.getInstance(Locale.CHINA);
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        String today = time.format(instance.getTime());
        // Compares exact strings, so the argument must be zero-padded yyyy-MM-dd; unpadded months
        // or days never match.
        return today.equals(day);
    }

    public static int getDay(int year, int month) {
        int day;

        // month is 1-based. February gets 29 whenever year is divisible by 4 and 28 otherwise.
        // Every other value outside the 31-day cases, including out-of-range ones like 0 or 13,
        // falls to 30.
        boolean flag = (year % 4 == 0);
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                day = 31;
                break;
            case 2:
                day = flag ? 29 : 28;
                break;
            default:
                day = 30;
                break;
        }
        return day;
    }

    public static boolean checkIsAM() {
        String hour = new SimpleDateFormat("HH", Locale.CHINA).format(new java.util.Date());
        // Hours 0 through 12 inclusive return true, and 13 through 23 return false.
        return Integer.parseInt(hour) <= 12;
    }

    /**
     * Labels a timestamp against now. In the same year and on the same day of year it gives 刚刚
     * within one minute, or a period word plus time. One or two days back it adds 昨天 or 前天. Other
     * days that year give month and day, and other years give yyyy-MM-dd.
     */
    public static String formatLastedMsgDate(long time) {
        long timeStamp = System.currentTimeMillis();
        // A future timestamp makes sub negative, which also passes the one-minute test when it
        // falls on the same day.
        long sub = timeStamp - time;
        if (instance == null)
            instance = Calendar.getInstance();
        // All fields of the timestamp are read before the same Calendar is set to now, because the
        // second setTime overwrites them.
        instance.setTime(new Date(time));
        int timeYear = instance.get(Calendar.YEAR);
        int timeDay = instance.get(Calendar.DAY_OF_YEAR);
        int month = instance.get(Calendar.MONTH);
        int date = instance.get(Calendar.DAY_OF_MONTH);
        int hour = instance.get(Calendar.HOUR_OF_DAY);
        int minute = instance.get(Calendar.MINUTE);

        instance.setTime(new Date(timeStamp));
        int nowYear = instance.get(Calendar.YEAR);
        int nowDay = instance.get(Calendar.DAY_OF_YEAR);

        // Day gaps are taken from DAY_OF_YEAR within one year, so a timestamp from the last day of
        // the previous year goes to the yyyy-MM-dd branch rather than 昨天.
        if (nowYear == timeYear) {
            String hourMinute = String.format(Locale.CHINA, "%02d:%02d", hour, minute);
            StringBuilder sb = new StringBuilder();
            if (nowDay == timeDay) {
                if (sub <= 60 * 1000)  // 1分钟
                    return "刚刚";
                // Afternoon and evening hours drop 12 before padding: 13:05 prints as 下午01:05 and
                // 20:30 as 晚上08:30, while 12:xx stays 中午12:xx.
                if (hour < 6)
                    sb.append("早上").append(hourMinute);
                else if (hour < 12)
                    sb.append("上午").append(hourMinute);
                else if (hour == 12)
                    sb.append("中午").append(hourMinute);
                else if (hour <= 18)
                    sb.append("下午").append(String.format(Locale.CHINA, "%02d:%02d", (hour - 12), minute));
                else
                    sb.append("晚上").append(String.format(Locale.CHINA, "%02d:%02d", (hour - 12), minute));
                return sb.toString();
            }
            if ((nowDay - timeDay) == 1) {
                sb.append("昨天");
                if (hour < 6)
                    sb.append("早上").append(hourMinute);
                else if (hour < 12)
                    sb.append("上午").append(hourMinute);
                else if (hour == 12)
                    sb.append("中午").append(hourMinute);
                else if (hour <= 18)
                    sb.append("下午").append(String.format(Locale.CHINA, "%02d:%02d", (hour - 12), minute));
                else
                    sb.append("晚上").append(String.format(Locale.CHINA, "%02d:%02d", (hour - 12), minute));
                return sb.toString();
            }
            if ((nowDay - timeDay) == 2) {
                sb.append("前天");
                if (hour < 6)
                    sb.append("早上").append(hourMinute);
                else if (hour < 12)
                    sb.append("上午").append(hourMinute);
                else if (hour == 12)
                    sb.append("中午").append(hourMinute);
                else if (hour <= 18)
                    sb.append("下午").append(String.format(Locale.CHINA, "%02d:%02d", (hour - 12), minute));
                else
                    sb.append("晚上").append(String.format(Locale.CHINA, "%02d:%02d", (hour - 12), minute));
                return sb.toString();
            }
            // Calendar months are zero-based, hence the +1; month and day are not padded, so the
            // third of March gives 3月3日.
            sb.append(month + 1).append("月").append(date).append("日");
            return sb.toString();
        }
        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        return s.format(new Date(time));
    }

    /**
     * Places a timestamp in the same day, the day before, the same week, the same year or another
     * year, using WEEK_OF_YEAR and DAY_OF_YEAR of now against those of time. Each bucket prefixes
     * a period word chosen from the hour, except the weekday case.
     */
    public static String formatMsgDate(long time) {
        Date d = new Date(time);
        SimpleDateFormat sdf;
        StringBuilder sb = new StringBuilder();
        long timeStamp = System.currentTimeMillis();
        Calendar instance = Calendar.getInstance(Locale.CHINA);
        instance.setTimeInMillis(timeStamp);

        // The fields for now are read before the shared Calendar is reset to time, so the two sets
        // never mix.
        int nowWeek = instance.get(Calendar.WEEK_OF_YEAR);
        int nowYear = instance.get(Calendar.YEAR);
        int nowDay = instance.get(Calendar.DAY_OF_YEAR);

        instance.setTimeInMillis(time);
        int week = instance.get(Calendar.WEEK_OF_YEAR);
        int year = instance.get(Calendar.YEAR);
        int day = instance.get(Calendar.DAY_OF_YEAR);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, which the switch below maps to 周日
        // through 周六.
        int w = instance.get(Calendar.DAY_OF_WEEK);

        if (nowYear == year) {
            if (week == nowWeek) {
                sdf = new SimpleDateFormat("HH:mm", Locale.CHINA);
                String[] s = sdf.format(d).split(":");
                // The hour comes from the formatted HH text, so it matches the zone the formatter
                // used.
                int hour = Integer.parseInt(s[0]);

                if (nowDay == day) {
                    // Afternoon and evening print the unpadded 12-hour value with the original
                    // minutes: 14:05 gives 下午2:05 and 21:40 gives 晚上9:40.
                    if (hour < 6)
                        return sb.append("早上").append(sdf.format(d)).toString();
                    else if (hour < 12)
                        return sb.append("上午").append(sdf.format(d)).toString();
                    else if (hour == 12)
                        return sb.append("中午").append(sdf.format(d)).toString();
                    else if (hour <= 18)
                        return sb.append("下午").append(hour - 12).append(":").append(s[1]).toString();
                    else
                        return sb.append("晚上").append(hour - 12).append(":").append(s[1]).toString();
                }
                /* 今年 本周 且昨天*/
                else if ((nowDay - day) == 1) {
                    sb.append("昨天");
                    sb.append(" ");

                    if (hour < 6)
                        return sb.append("早上").append(sdf.format(d)).toString();
                    else if (hour < 12)
                        return sb.append("上午").append(sdf.format(d)).toString();
                    else if (hour == 12)
                        return sb.append("中午").append(sdf.format(d)).toString();
                    else if (hour <= 18)
                        return sb.append("下午").append(hour - 12).append(":").append(s[1]).toString();
                    else
                        return sb.append("晚上").append(hour - 12).append(":").append(s[1]).toString();
                }

                // Reached for other days in the same week; the weekday name is followed directly
                // by the 24-hour time, e.g. 周二09:15.
                switch (w) {
                    case 1:
                        sb.append("周日");
                        break;
                    case 2:
                        sb.append("周一");
                        break;
                    case 3:
                        sb.append("周二");
                        break;
                    case 4:
                        sb.append("周三");
                        break;
                    case 5:
                        sb.append("周四");
                        break;
                    case 6:
                        sb.append("周五");
                        break;
                    case 7:
                        sb.append("周六");
                        break;
                }

                sb.append(sdf.format(d));
                return sb.toString();
            } else {
                // Other weeks of the same year keep the 24-hour time after the period word, so
                // 14:05 gives 下午14:05, unlike the same-week branch.
                sdf = new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA);
                String s[] = sdf.format(d).split(" ");

                sb.append(s[0]);
                sb.append(" ");

                // Date.getHours and the formatter both use the default time zone, so this hour
                // matches the text in s[1].
                int hour = d.getHours();
                if (hour < 6)
                    return sb.append("早上").append(s[1]).toString();
                else if (hour < 12)
                    return sb.append("上午").append(s[1]).toString();
                else if (hour == 12)
                    return sb.append("中午").append(s[1]).toString();
                else if (hour <= 18)
                    return sb.append("下午").append(s[1]).toString();
                else
                    return sb.append("晚上").append(s[1]).toString();
            }
        }

        // A different year gives the full year, month and day with 24-hour time and the same
        // period bands.
        sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA);
        String s[] = sdf.format(d).split(" ");
        int hour = Integer.parseInt(s[1].split(":")[0]);

        sb.append(s[0]);
        sb.append(" ");

        if (hour < 6)
            return sb.append("早上").append(s[1]).toString();
        else if (hour < 12)
            return sb.append("上午").append(s[1]).toString();
        else if (hour == 12)
            return sb.append("中午").append(s[1]).toString();
        else if (hour <= 18)
            return sb.append("下午").append(s[1]).toString();

        else
            return sb.append("晚上").append(s[1]).toString();
    }

    /**
     * 是否是同一天
     */
    public static boolean isTheSameDay(long timeStamp1, long timeStamp2) {
        // Compares year and day of year in the default zone, so two timestamps a minute apart
        // across local midnight count as different days.
        Calendar instance = Calendar.getInstance(Locale.CHINA);
        instance.setTime(new Date(timeStamp1));
        int year1 = instance.get(Calendar.YEAR);
        int day1 = instance.get(Calendar.DAY_OF_YEAR);

        instance.setTime(new Date(timeStamp2));
        int year2 = instance.get(Calendar.YEAR);
        int day2 = instance.get(Calendar.DAY_OF_YEAR);

        return year1 == year2 && day1 == day2;
    }

    public static long getLongTime(String s, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
        try {
            // A string that doesn't match the format is caught and gives 0, while an invalid
            // pattern throws from the constructor before the try.
            return sdf.parse(s).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * @param timeStamp 时间戳
     * @param format    返回时间格式
     * @return 格式化时间
     */
    public static String getTimeStr(long timeStamp, String format) {
        // Nothing is caught here, so an invalid pattern throws IllegalArgumentException to the
        // caller, unlike formatTimeWithFormat.
        SimpleDateFormat df = new SimpleDateFormat(format, Locale.CHINA);
        return df.format(new Date(timeStamp));
    }

    /**
     * Formats the mm:ss fields of the timestamp and splits them into two strings. In a zone whose
     * offset is a whole number of hours, 125000 gives 02 and 05. On an exception the message is
     * logged and null is returned.
     */
    public static String[] getMinuteAndSecond(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("mm:ss", Locale.CHINA);
        String[] split = null;
        try {
            String format = sdf.format(new Date(time));
            split = format.split(":");
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
        return split;
    }

    /**
     * 获取当前时间，格式自己调整
     *
     * @param fmt 注意大小写yyyy-MM-dd
     * @return 格式化过后的时间字符串
     */
    public static String getCurrentTimeStr(String fmt) {
        SimpleDateFormat format = new SimpleDateFormat(fmt, Locale.CHINA);
        return format.format(new Date());
    }

    /**
     * @return 年 规则：当前月份在1至5月时返回今年和去年，否则只返回今年
     */
    public static List<String> getYearsData() {
        Calendar instance = Calendar.getInstance(Locale.CHINA);
        int year = instance.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so month < 5 covers January through May.
        int month = instance.get(Calendar.MONTH);

        List<String> list;
        if (month < 5) { // 1至5月
            list = new ArrayList<>(2);
            list.add(String.valueOf(year));
            list.add(String.valueOf(year - 1));
        } else {
            list = new ArrayList<>(1);
            list.add(String.valueOf(year));
        }
        return list;
    }

    /**
     * @return 近6个月
     */
    public static List<String> getMonthData() {
        final int count = 6;
        List<String> list = new ArrayList<>(count);
        Calendar instance = Calendar.getInstance(Locale.CHINA);
        int month = instance.get(Calendar.MONTH);
        for (int i = 0; i < count; i++) {
            // Walks back from the current month and adds 12 when the value drops below 1: in
            // February (MONTH 1) the list is 02, 01, 12, 11, 10, 09.
            int m = (month - i) + 1;
            if (m <= 0) m = m + 12;
            list.add(String.format(Locale.CHINA, "%02d", m));
        }
        return list;
    }

    public static String getCurrentYM() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM", Locale.CHINA);
        return format.format(new java.util.Date());
    }

    /**
     * Parse failures are printed and give null instead of throwing.
     */
    public static Date timeFomat(String str, String format) {
        SimpleDateFormat time = new SimpleDateFormat(format, Locale.CHINA);
        Date date = null;
        try {
            date = time.parse(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * @param dataShengXu0 开始时间
     * @param dataShengXu1 结束时间
     * @param n            区间
     * @return 时间是否显示
     */
    public static boolean isShowTime(String dataShengXu0, String dataShengXu1, int n) {
        boolean flag = false;
        Date time0 = timeFomat(dataShengXu0, "yyyy-MM-dd HH:mm:ss");
        Date time1 = timeFomat(dataShengXu1, "yyyy-MM-dd HH:mm:ss");
        // True when day of month or month differs; the year is not compared, so the same day and
        // month in different years count as equal.
        if (time1.getDate() - time0.getDate() != 0 || time1.getMonth() - time0.getMonth() != 0) {
            flag = true;
        }
        return flag;
    }

    /*****
     * 获取当前时间
     *****/
    public static String getCurrentTime() {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        return sdf.format(date);
    }

    /*****
     * 获取当前年月日时间
     *****/
    public static int getCurrentDayTimeWithNoFormat() {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        // The eight-digit yyyyMMdd value stays below Integer.MAX_VALUE, so parsing it as an int
        // succeeds.
        return Integer.valueOf(sdf.format(date));
    }

    /*****
     * 获取当前日期（yyyyMMddHHmmss）
     *****/
    public static String getCurrentTimeWithNoFormat() {
        Date date = new Date();
        // Fourteen digits with no separators, so the string sorts in time order.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
        return sdf.format(date);
    }


    /*****
     * 获取当前日期（yyyy-MM-dd）
     *****/
    public static String getCurrentTimeWithoutHMS() {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        return sdf.format(date);
    }


    /*****
     * 把传入的时间格式化为带日期和时段前缀的时分字符串
     *****/
    public static String getMinutesAndSecond(String endtime) {
        // Builds a label from endtime: 昨天 or nothing for the day before or today, otherwise month
        // and day with 号, then a period word and the padded 24-hour time.
        Date date = new Date();
        Date date1 = timeFomat(endtime, "yyyy-MM-dd HH:mm:ss");

        String hour = "";
        String minu = "";
        // Hour and minute are padded to two digits by hand.
        if (date1.getHours() >= 0 && date1.getHours() < 10) {
            hour = "0" + date1.getHours();
        } else {
            hour = "" + date1.getHours();
        }
        if (date1.getMinutes() >= 0 && date1.getMinutes() < 10) {
            minu = "0" + date1.getMinutes();
        } else {
            minu = "" + date1.getMinutes();
        }

        // Today's day and month come from formatting now and parsing it back; the year is never
        // compared, and the last day of the previous month gets a month label rather than 昨天.
        int date2 = timeFomat(getCurrentTime(), "yyyy-MM-dd HH:mm:ss").getDate();
        int month2 = timeFomat(getCurrentTime(), "yyyy-MM-dd HH:mm:ss").getMonth();
        // Yesterday and today need the same month as now. Period bands are 0–11 早上, 12–19 下午,
        // 20–23 晚上, and the hour keeps its 24-hour value.
        if (date2 - date1.getDate() == 1 && month2 == date1.getMonth()) {//昨天
            if (date1.getHours() >= 0 && date1.getHours() < 12) {
                return "昨天" + " " + "早上" + " " + hour + ":" + minu;
            } else if (date1.getHours() >= 12 && date1.getHours() < 20) {
                return "昨天" + " " + "下午" + " " + hour + ":" + minu;

            } else if (date1.getHours() >= 20 && date1.getHours() < 24) {
                return "昨天" + " " + "晚上" + " " + hour + ":" + minu;
            } else {
                return hour + ":" + minu;
            }
        } else if (date2 == date1.getDate() && month2 == date1.getMonth()) {//今天
            if (date1.getHours() >= 0 && date1.getHours() < 12) {
                return "早上" + " " + hour + ":" + minu;
            } else if (date1.getHours() >= 12 && date1.getHours() < 20) {
                return "下午" + " " + hour + ":" + minu;

            } else if (date1.getHours() >= 20 && date1.getHours() < 24) {
                return "晚上" + " " + hour + ":" + minu;
            } else {
                return hour + ":" + minu;
            }
        } else {//其他日期
            // Month and day are unpadded, e.g. 3月7号 早上 09:15.
            String month = date1.getMonth() + 1 + "月" + date1.getDate() + "号";
            if (date1.getHours() >= 0 && date1.getHours() < 12) {
                return month + " " + "早上" + " " + hour + ":" + minu;
            } else if (date1.getHours() >= 12 && date1.getHours() < 20) {
                return month + " " + "下午" + " " + hour + ":" + minu;

            } else if (date1.getHours() >= 20 && date1.getHours() < 24) {
                return month + " " + "晚上" + " " + hour + ":" + minu;
            } else {
                return hour + ":" + minu;
            }
        }
    }
}
