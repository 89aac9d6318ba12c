package Utils;

import com.torlavik.cht.chttrains.utils.DateUtil;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * China time (GMT+8) for the payment requests, built on utils.DateUtil.
 */
public class CalendarUtils {

    /** "yyyy-MM-dd HH:mm:ss" in China time. */
    public static String getChinaDateTime() {
        return DateUtil.getChineseDate();
    }

    /** "yyyyMMddHHmmss" in China time, the gateway's submit time. */
    public static String getChinaTimestampString() {
        return DateUtil.getChineseDatePayDate();
    }

    /** Day of month plus month (1-12) of today in China time. */
    public static int getDayMonthSum() {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"));
        return cal.get(Calendar.DAY_OF_MONTH) + cal.get(Calendar.MONTH) + 1;
    }
}
