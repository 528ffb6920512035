/*
 * Helpers for turning date strings and Date objects into other forms. They check whether a date
 * falls on today or later, parse "yyyy-MM-dd HH:mm:ss" strings into milliseconds, and reformat
 * into one of the FORMAT_* layouts chosen by an int code. The public static formatters are shared
 * by all callers, while getTime and format build a new SimpleDateFormat on each call.
 */
package com.beldetor.library.util;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTimeUtils {

    public static SimpleDateFormat fullDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public static SimpleDateFormat anotherDateFormat = new SimpleDateFormat("yyyy/MM/dd");


    /**
     * Returns true when the given date, counted by day, is today or later. A String is cut at its
     * first space and parsed with the slash or dash pattern. A string with neither character, or
     * any type other than String or Date, gives false.
     */
    public static boolean isValidToCompareCurrDate(Object createTime) {
        if (createTime == null) return false;
        Date createTimeDate = null;
        if (createTime instanceof String) {
            String datestr = ((String) createTime).split(" ")[0];
            if (datestr.contains("/")) {
                try {
                    createTimeDate = anotherDateFormat.parse(datestr);
                } catch (ParseException e) {
                    e.printStackTrace();
                    Log.e("时间格式不对", createTime.toString());
                    return false;
                }
            } else if (datestr.contains("-")) {
                try {
                    createTimeDate = dateFormat.parse(datestr);
                } catch (ParseException e) {
                    e.printStackTrace();
                    Log.e("时间格式不对", createTime.toString());
                    return false;
                }
            }
        } else if (createTime instanceof Date){
            // A Date keeps its time of day, so any moment today is accepted.
            createTimeDate = (Date) createTime;
        }
        boolean result = false;
        if (createTimeDate != null) {
            //按天比较时间是否不早于今天
            long createTimeSeconds = createTimeDate.getTime();
            Date currDate = new Date();
            currDate.setHours(0);
            currDate.setMinutes(0);
            currDate.setSeconds(0);
            // setHours, setMinutes and setSeconds leave the current milliseconds in place, so
            // dividing by 1000 and multiplying back drops them. A parsed string date falls at
            // midnight, so one for today compares equal to today's midnight and passes.
            long currDateSeconds = currDate.getTime() / 1000 * 1000;
            result = createTimeSeconds >= currDateSeconds;
        }
        return result;
    }

    /**
     * Milliseconds since the epoch for a "yyyy-MM-dd HH:mm:ss" string. Any parse failure,
     * including null input, gives 0.
     */
    public static long getTime(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long stime = 0;
        try {
            Date date = sdf.parse(time);
            stime = date.getTime();
        } catch (Exception e) {
            // 解析失败时返回0
        }
        return stime;
    }


    /**
     * 格式化时间格式
     *
     * @param time       格式为:yyyy-MM-dd HH:mm:ss
     * @param formatType 设置格式
     */
    public static String format(String time, int formatType) {
        Date dateTime = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            dateTime = sdf.parse(time);
        } catch (ParseException e) {
            // An unparsable string gives null instead of a formatted value.
            return null;
        }
        return format(dateTime, formatType);
    }

    public static String format(Date date, int formatType) {
        SimpleDateFormat sdf = null;
        // Each call creates its own formatter for the chosen code, e.g. FORMAT_MDHM turns a full
        // timestamp into its "MM-dd HH:mm" part.
        if (formatType == FORMAT_MDHM) {
            sdf = new SimpleDateFormat("MM-dd HH:mm");
        } else if (formatType == FORMAT_YM) {
            sdf = new SimpleDateFormat("yyyy-MM");
        } else if (formatType == FORMAT_YMD) {
            sdf = new SimpleDateFormat("yyyy-MM-dd");
        } else if (formatType == FORMAT_MDHMS) {
            sdf = new SimpleDateFormat("MM-dd HH:mm:ss");
        } else if (formatType == FORMAT_HMS) {
            sdf = new SimpleDateFormat("HH:mm:ss");
        } else if (formatType == FORMAT_YM_2) {
            sdf = new SimpleDateFormat("yyyy年MM月");
        } else if (formatType == FORMAT_YYYY_MM_DD_HH_MM) {
            sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        }
        return sdf.format(date);
    }


    /**
     * 格式化类型：月日时分
     */
    public final static int FORMAT_MDHM = 120;

    /**
     * 格式化类型：年月
     */
    public final static int FORMAT_YM = 121;

    /**
     * 格式化类型：年月日
     */
    public final static int FORMAT_YMD = 122;

    /**
     * 格式化类型：月日时分秒
     */
    public final static int FORMAT_MDHMS = 123;

    /**
     * 格式化类型：时分秒
     */
    public final static int FORMAT_HMS = 124;

    /**
     * 格式化类型：年月
     */
    public final static int FORMAT_YM_2 = 125;

    /**
     * 格式化类型：年月日时分
     */
    public final static int FORMAT_YYYY_MM_DD_HH_MM = 126;
}
