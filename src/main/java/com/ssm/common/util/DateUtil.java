/*
 * Date helpers that truncate the current time to midnight and convert between dates and dd/MM/yyyy
 * text, with strict parsing.
 */
package com.ssm.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date helpers; the text form of a date is dd/MM/yyyy.
 */
public class DateUtil {

    public static final String DATE_PATTERN = "dd/MM/yyyy";

    /**
     * @return today at 00:00:00.000
     */
    public static Date getCurrentDate() {
        Calendar cal = Calendar.getInstance();
        // HOUR_OF_DAY clears the hour on the 24-hour clock; HOUR would keep the AM/PM field, so an
        // afternoon would map to noon.
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    public static Date getCurrentDateTime() {
        return new Date();
    }

    public static String toString(Date date) {
        if (date == null) {
            return null;
        }
        // A new formatter per call, because SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat(DATE_PATTERN).format(date);
    }

    public static Date toDate(String str) throws ParseException {
        return toDate(str, DATE_PATTERN);
    }

    public static Date toDate(String str, String pattern) throws ParseException {
        // Null, empty or blank text gives null rather than an error.
        if (str == null || str.trim().length() == 0) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        // Strict parsing refuses a day of 32 instead of rolling it into the next month.
        format.setLenient(false);
        return format.parse(str.trim());
    }
}
