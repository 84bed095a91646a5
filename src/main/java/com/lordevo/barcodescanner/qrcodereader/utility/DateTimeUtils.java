package com.lordevo.barcodescanner.qrcodereader.utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates as History keeps them ("2026-12-17 09:30:00"), as the user reads them
 * ("17 Dec 2026, 09:30"), and as iCalendar DATE-TIME values of a VEVENT ("20261217T093000").
 */
public class DateTimeUtils {

    private static final String STORED_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String DISPLAY_FORMAT = "dd MMM yyyy, HH:mm";
    private static final String CALENDAR_FORMAT = "yyyyMMdd'T'HHmmss";

    public static String getImageCreationDate() {
        return new SimpleDateFormat(STORED_FORMAT, Locale.US).format(new Date());
    }

    // A value that is not in the stored form is shown as it is.
    public static String getFormattedImageCreationDate(String dateTime) {
        try {
            Date date = new SimpleDateFormat(STORED_FORMAT, Locale.US).parse(dateTime);
            return new SimpleDateFormat(DISPLAY_FORMAT, Locale.US).format(date);
        } catch (Exception e) {
            return dateTime;
        }
    }

    public static String getCalendarDate(Date date) {
        return new SimpleDateFormat(CALENDAR_FORMAT, Locale.US).format(date);
    }

    /**
     * Reads a local DATE-TIME, a UTC one ending in "Z", or a DATE ("20261217", local midnight).
     */
    public static long getCalendarDateInMillis(String calendarDate) {
        try {
            String value = calendarDate.trim();
            if (value.length() == 8) {
                return new SimpleDateFormat("yyyyMMdd", Locale.US).parse(value).getTime();
            }
            SimpleDateFormat format = new SimpleDateFormat(CALENDAR_FORMAT, Locale.US);
            if (value.endsWith("Z")) {
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                value = value.substring(0, value.length() - 1);
            }
            return format.parse(value).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException("Not a calendar date: " + calendarDate, e);
        }
    }
}
