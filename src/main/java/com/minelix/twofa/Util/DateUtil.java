/*
 * Formats a date as abbreviated month and day of month in the default locale and time zone, with
 * no year.
 */
package com.minelix.twofa.Util;

import android.annotation.SuppressLint;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

    public static String fetchProperDate(Date date) {

        DateFormat dateFormat = new SimpleDateFormat("MMM d");

        String currentDateString = dateFormat.format(date);
        // Today is formatted with the same pattern, so dates exactly one year apart compare equal.
        String todaysDate = dateFormat.format(Calendar.getInstance().getTime());

        if (currentDateString.equals(todaysDate)) {

            @SuppressLint("SimpleDateFormat")
            DateFormat dateFormatToday = new SimpleDateFormat("MMM d");
            currentDateString = dateFormatToday.format(date);
        }
        return currentDateString;
    }
}
