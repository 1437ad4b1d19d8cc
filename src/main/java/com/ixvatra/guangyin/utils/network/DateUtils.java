/*
 * Static helpers that format the current time or a given timestamp with SimpleDateFormat patterns.
 * They also parse yyyy-MM-dd HH:mm:ss strings back into epoch seconds or milliseconds. Each
 * formatting method builds its own SimpleDateFormat, using the default time zone and locale. Parse
 * failures are printed and replaced by a fallback: null, 0, or today's weekday in dateToWeek.
 */
package com.ixvatra.guangyin.utils.network;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间工具类
 */
public class DateUtils {

    /**
     * Returns true only when the current epoch second is strictly greater than begintime as parsed
     * by getTime; equal seconds give false. A string that does not parse makes getTime return
     * null, and Integer.parseInt then throws NumberFormatException.
     */
    public static boolean getControlTime(String begintime) {
        String time1=getTime(begintime);
        long l = System.currentTimeMillis()/1000;//当前时间（秒）
        if(l > Integer.parseInt(time1 )) {
            return true;
        }
        return false;
    }


    /**
     * 获取当前时间HHmmss
     */
    public static String getCurrentDateHhmmss() {
        Date date = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("HHmmss");
        String dateString = formatter.format(date);
        return dateString;
    }


    /**
     * 获取当前时间yyyy-MM-dd HH:mm:ss
     */
    public static String getCurrentDateYymmddhhmmss() {
        Date date = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateString = formatter.format(date);
        return dateString;
    }

    /**
     * 获取当前时间MM-dd HH:mm:ss
     */
    public static String getCurrentDate() {
        Date date = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm:ss");
        String dateString = formatter.format(date);
        return dateString;
    }

    /**
     * 获取两天后的日期yyyy-MM-dd
     */
    public static String getCurrentDateYyyymmdd() {
        Calendar cal = Calendar.getInstance();
        // Calendar.add carries into the next month and year, so day 30 of a 30-day month becomes
        // day 2 of the next month.
        cal.add(Calendar.DATE, +2);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String dateString = formatter.format(cal.getTime());
        return dateString;
    }


    /**
     * 将时间戳转换成yy-MM-dd
     */
    public static String getDateToStringYY_MM_DD(long timeMillis) {
        Date date = new Date(timeMillis);
        SimpleDateFormat formatter = new SimpleDateFormat("yy-MM-dd");
        String dateString = formatter.format(date);
        return dateString;
    }

    /**
     * 将时间戳转换成yyyy-MM-dd
     */
    public static String getDateToString_YY_MM_DD(long timeMillis) {
        Date date = new Date(timeMillis);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String dateString = formatter.format(date);
        return dateString;
    }

    /**
     * 将时间戳转换成yyyy-MM-dd HH:mm
     */
    public static String getDateToStringYYYYMMDDHHMM(long timeMillis) {
        Date date = new Date(timeMillis);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String dateString = formatter.format(date);
        return dateString;
    }

    /**
     * 将时间戳转换成yyyy-MM-dd HH:mm:ss
     */
    public static String getDateToYMDHMS(long timeMillis) {
        Date date = new Date(timeMillis);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateString = formatter.format(date);
        return dateString;
    }
    /**
     * 获取当前月份MM
     */
    public static String getDateToMM() {
        Date date = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("MM");
        String dateString = formatter.format(date);
        return dateString;
    }
    /**
     * 将时间转换为时间戳（秒）
     */
    public static String getTime(String user_time) {
        String re_time = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d;
        try {
            d = sdf.parse(user_time);
            long l = d.getTime();
            // Integer division drops the milliseconds, so 1500 ms since the epoch gives "1".
            re_time = String.valueOf(l / 1000);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return re_time;
    }

    public static long getSysTime(String user_time) {

        // Returns milliseconds, not seconds as getTime does, and 0 when the string cannot be
        // parsed.
        long re_time = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d;
        try {
            d = sdf.parse(user_time);
            re_time = d.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return re_time;

    }

    /**
     * 获取当前日期加previous天的日期
     * */
    public static String getOldDate(int previous){

        SimpleDateFormat formatter=new SimpleDateFormat("yyyy-MM-dd");
        Date curDate=new Date();
        String nowDate = null;

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(curDate);//把当前时间赋给日历
        // The lenient Calendar rolls a day past the month end over: day 30 of a 31-day month plus
        // 5 becomes day 4 of the next month. A negative previous moves backwards.
        calendar.set(Calendar.DAY_OF_MONTH,calendar.get(Calendar.DAY_OF_MONTH)+previous);

        Date nowDateLong = null;
        try {
            // Formatting and then parsing drops the time of day; the result is formatted again
            // below, so only yyyy-MM-dd is returned.
            nowDateLong = formatter.parse(formatter.format(calendar.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        nowDate=formatter.format(nowDateLong);
        return nowDate;
    }

    /**
     * 获取当前 日期
     */
    public static String getToday() {
        // Divides down to seconds because formatDate multiplies by 1000 again; only sub-second
        // precision is lost.
        String timeStr = formatDate(System.currentTimeMillis() / 1000, "yyyy-MM-dd");
        return timeStr;
    }


    /**
     * 格式化时间（time为秒）
     */
    public static String formatDate(long time, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        String timeStr = "";
        try {
            // 1000L keeps the product in long arithmetic, so 90 seconds becomes 90000 ms.
            timeStr = sdf.format(new Date(time * 1000L));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timeStr;
    }


    public static String dateToWeek(String datetime) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        String[] weekDays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        Calendar cal = Calendar.getInstance(); // 获得一个日历
        try {
            // If parsing fails, the calendar keeps the current time and today's weekday is
            // returned.
            cal.setTime(f.parse(datetime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes weekDays,
        // which starts at Sunday: a Monday gives 2 - 1 = 1.
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1; // 指示一个星期中的某天。
        if (w < 0)
            w = 0;

        return weekDays[w];
    }

    //返回当前时间的时间戳
    public static long currentTime(){
        return System.currentTimeMillis();
    }

    //返回30分钟后的时间戳
    public static long timeToAdd(){
        // Thirty minutes is 1000*60*30 = 1,800,000 ms, which fits in int before being widened to
        // long.
        return System.currentTimeMillis()+1000*60*30;
    }

}
