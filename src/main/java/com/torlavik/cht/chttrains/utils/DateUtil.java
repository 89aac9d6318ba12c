/*
 * Time helpers that format the current moment in GMT+8 or GMT, build Calendars from dash-separated
 * date strings, compare instants and measure gaps in days or hours. Formatters are created on each
 * call and keep their zone to themselves. Both getChineseCalendar methods instead replace the
 * process-wide default zone, which then affects every later Calendar.getInstance and
 * TimeZone.getDefault call, including those in getCalendarFromDateString and
 * gtmConvertToLocalDate. Day and hour gaps are computed as start minus end, so they are positive
 * when the start is later.
 */
package com.torlavik.cht.chttrains.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtil {

    public static Calendar getChineseCalendar() {
        // Sets the default zone for the whole process, not just for this Calendar.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
        Calendar cal = Calendar.getInstance();
        return cal;
    }
    public static Calendar getChineseCalendar2() {
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
        Calendar cal = Calendar.getInstance();
        return cal;
    }
    public static String getChineseDate() {
        // The zone is set on this formatter only, so the default zone is left unchanged.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        df.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        Date curDate = new Date(System.currentTimeMillis());
        return df.format(curDate);
    }

    public static String getChineseDatePayDate() {
        // Same clock as getChineseDate, but printed as fourteen digits with no separators.
        DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        df.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        Date curDate = new Date(System.currentTimeMillis());
        return df.format(curDate);
    }
    public static String getChineseDateYMD() {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        df.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        Date curDate = new Date(System.currentTimeMillis());
        return df.format(curDate);
    }
    public static String getChineseDateYMDTest() {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        df.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        Date curDate = new Date(System.currentTimeMillis());
        return df.format(curDate);
    }
    public static String getGMTDate() {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        df.setTimeZone(TimeZone.getTimeZone("GMT"));
        Date curDate = new Date(System.currentTimeMillis());
        return df.format(curDate);
    }

    public static long getDateDiffDay(Calendar startCal, Calendar endCal){

        long startTime = startCal.getTimeInMillis();
        long endTime = endCal.getTimeInMillis();

        // Float days are rounded up. A start 36 hours after the end gives 1.5 and returns 2. A
        // start 12 hours before the end gives -0.5, which ceils to 0.
        float diffInDays = ((startTime - endTime) / (1000f * 60 * 60 * 24));
        return (long) Math.ceil(diffInDays);
    }
    public static long getDateDiffDayByDate(Date startDate, Date endDate){

        long startTime = startDate.getTime();
        long endTime = endDate.getTime();

        float diffInDays = ((startTime - endTime) / (1000f * 60 * 60 * 24));
        return (long) Math.ceil(diffInDays);
    }
    public static boolean dateInRange(Date startDate, Date endDate, Date validateDate){
        // Both bounds are exclusive, so a date equal to either end is out of range.
        return validateDate.getTime() > startDate.getTime() && validateDate.getTime() < endDate.getTime();
    }
    public static Calendar getCalendarFromDateString(String dateString){
        Calendar calendar = Calendar.getInstance();
        // Empty input returns the current moment. Otherwise at least three dash parts are
        // expected, the month is reduced by one because Calendar months are zero-based, and the
        // current time of day is kept.
        if(!dateString.isEmpty()){
            String[] split = dateString.split("-");
            calendar.set(TypeConvertorUtil.ConvertStringToInt(split[0]), TypeConvertorUtil.ConvertStringToInt(split[1])-1, TypeConvertorUtil.ConvertStringToInt(split[2]));
        }
        return calendar;
    }
    public static long getDateDiffHour(Calendar startCal, Calendar endCal){

        long startTime = startCal.getTimeInMillis();
        long endTime = endCal.getTimeInMillis();

        // Integer division truncates toward zero, so a 90-minute gap gives 1.
        long diffInHour = ((startTime - endTime) / (1000 * 60 *60));
        // A gap of 2 to 23 hours counts as 0 when the end falls at 23:41 to 23:59 or before 08:00
        // and the start hour is before 8. For example, an end at 23:50 and a start at 05:50 the
        // next day give 6, which becomes 0.
        if(diffInHour < 24 && diffInHour > 1){
            int hour = endCal.get(Calendar.HOUR_OF_DAY);
            int min = endCal.get(Calendar.MINUTE);
            if((hour > 23 || (hour > 22 && min > 40) || hour < 8) && startCal.get(Calendar.HOUR_OF_DAY) < 8){
                return 0;
            }
        }
        return diffInHour;
    }
    public static String gtmConvertToLocalDate(String gtmDate){
        try{
            // The pattern gives a weekday, a month abbreviation, a dot, the day and the year,
            // using the default locale and zone.
            DateFormat df = new SimpleDateFormat("EEE, MMM.dd, yyyy");
            df.setTimeZone(TimeZone.getDefault());
            Calendar calendar = Calendar.getInstance();

            String[] split = gtmDate.split(" ");
            // The input needs a space-separated date and time, and the date needs three dash
            // parts. Anything else, or any exception while parsing, returns the input unchanged.
            if(split.length > 1) {
                String[] dateParts = null, timeParts = null;
                if (gtmDate.contains("-")) {
                    dateParts = split[0].split("-");
                }
                if (gtmDate.contains(":"))
                    timeParts = split[1].split(":");

                if (dateParts != null && dateParts.length > 2) {
                    // With three time parts the time is set too, although the output pattern shows
                    // only the date. Parsing and formatting both use the default zone, so the
                    // printed date matches the input's date fields.
                    if (timeParts != null && timeParts.length > 2) {
                        calendar.set(TypeConvertorUtil.ConvertStringToInt(dateParts[0]), TypeConvertorUtil.ConvertStringToInt(dateParts[1]) - 1, TypeConvertorUtil.ConvertStringToInt(dateParts[2]),
                                TypeConvertorUtil.ConvertStringToInt(timeParts[0]), TypeConvertorUtil.ConvertStringToInt(timeParts[1]), TypeConvertorUtil.ConvertStringToInt(timeParts[2]));
                        return df.format(calendar.getTime());
                    }

                    // Without a full time part, the current time of day stays on the calendar,
                    // which the date-only output does not show.
                    calendar.set(TypeConvertorUtil.ConvertStringToInt(dateParts[0]), TypeConvertorUtil.ConvertStringToInt(dateParts[1]) - 1, TypeConvertorUtil.ConvertStringToInt(dateParts[2]));
                    return df.format(calendar.getTime());
                }
            }
        }catch (Exception e){

        }
        return gtmDate;
    }

}
