/*
 * Formats a date as a two-digit day, an English month abbreviation and a four-digit year, creating
 * a new formatter on each call.
 */
package weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats dates for display, e.g. "05 Mar 2021".
 */
public class DateFormatter {
    public static String format(Date date) {
        return new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(date);
    }
}
