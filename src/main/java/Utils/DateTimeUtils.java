package Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts of the server.
 */
public class DateTimeUtils {

    /** A US date and time such as "3/25/2026 8:05:00 AM" (getorderstatus's depDate). */
    public static Date parseUsDateTime(String text) throws ParseException {
        return new SimpleDateFormat("M/d/yyyy h:mm:ss a", Locale.US).parse(text.trim());
    }
}
