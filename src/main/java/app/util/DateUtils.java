/*
 * Static helpers that convert between date strings, Date objects and epoch milliseconds with
 * SimpleDateFormat in the China locale and the default time zone, plus a relative-time formatter.
 * Each method builds its own formatter per call, so no formatter state is shared between calls.
 * Parse failures do not throw: depending on the method they come back as null, 0, an empty string
 * or the unchanged input. friendlyTime builds on clampedNow, formatMillis and localDay to choose
 * among its display forms.
 */
package app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {
    public static final String DATETIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    /**
     * Milliseconds in one day, 24 × 60 × 60 × 1000, the divisor for every day number in this
     * class.
     */
    public static final long MILLIS_PER_DAY = 86400000;
    public static final String DATE_PATTERN_CN = "yyyy年MM月dd日";
    public static final String DATE_PATTERN = "yyyy-MM-dd";

    /**
     * Returns null when the text cannot be parsed; an invalid pattern instead throws from the
     * SimpleDateFormat constructor, which sits outside the try.
     */
    public static Date parseDate(String dateStr, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
        Date date = null;
        try {
            date = sdf.parse(dateStr);
        } catch (ParseException e) {
        }
        return date;
    }


    /**
     * Current time in epoch milliseconds, held between two fixed bounds that are parsed again on
     * each call as local midnight in the default time zone.
     */
    public static long clampedNow() {
        long start = parseMillis("1901-01-01", DATE_PATTERN);
        long end = parseMillis("2050-01-01", DATE_PATTERN);
        long now = System.currentTimeMillis();
        // 将当前时间限制在 start 与 end 之间
        if (now < start) {
            now = start;
        } else if (now > end) {
            now = end;
        }
        return now;
    }

    /**
     * A parse failure yields 0, the same value as the epoch itself, so a caller cannot tell the
     * two apart from the result alone.
     */
    public static long parseMillis(String date, String pattern) {
        SimpleDateFormat format;
        format = new SimpleDateFormat(pattern, Locale.CHINA);
        long result;
        try {
            Date d = format.parse(date);
            result = d.getTime();
        } catch (ParseException e) {
            result = 0;
        }
        return result;
    }

    /**
     * Renders in the default time zone; a pattern may carry literal text, as the leading space in
     * friendlyTime's " HH:mm" shows.
     */
    public static String formatMillis(long time, String pattern) {
        Date c = new Date(time);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.CHINA);
        return simpleDateFormat.format(c);
    }

    /**
     * Cuts a yyyy-MM-dd HH:mm:ss string down to its yyyy-MM-dd part by parsing and re-formatting;
     * input that does not match leaves the result empty.
     */
    public static String toDateString(String dateTimeStr) {
        SimpleDateFormat sdf = new SimpleDateFormat(DATETIME_PATTERN, Locale.CHINA);

        String result = "";
        try {
            Date d = sdf.parse(dateTimeStr);
            SimpleDateFormat sdf2 = new SimpleDateFormat(DATE_PATTERN, Locale.CHINA);
            result = sdf2.format(d);
        } catch (ParseException e) {
        }
        return result;
    }

    /**
     * Same parse-then-format round trip with caller-given patterns; an unparseable date gives an
     * empty string, not null.
     */
    public static String reformatDate(String date, String patternFrom, String patternTo) {
        SimpleDateFormat sdf = new SimpleDateFormat(patternFrom, Locale.CHINA);
        String result = "";
        try {
            Date d = sdf.parse(date);
            SimpleDateFormat sdf2 = new SimpleDateFormat(patternTo, Locale.CHINA);
            result = sdf2.format(d);
        } catch (ParseException e) {
        }
        return result;
    }

    /**
     * Any exception from format is swallowed and null is returned.
     */
    public static String formatDate(Date date, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);

        String result = null;
        try {
            result = sdf.format(date);
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * 格式化时间。
     * 如果是1分钟内, 显示: 刚刚
     * 如果是1小时内, 显示: n分前
     * 如果是同一天, 显示: n时前
     * 如果是昨天, 显示: 昨天 HH:mm
     * 如果是今年更早, 显示: MM月dd日 HH:mm
     * 如果不是今年, 显示: yyyy年MM月dd日 HH:mm
     * @param ts 秒数.
     * @return 格式化后的文本.
     */
    public static String friendlyTime(long ts) {
        String s = "";
        long now = clampedNow();
        // ts arrives in seconds; from here on it is milliseconds, like now.
        ts *= 1000;


        // abs makes future times read like past ones. Day checks shift epoch milliseconds by the
        // default time zone offset, so "same day" and "yesterday" follow local days. Example: delta 150 s
        // gives 150/60 = 2 minutes; 7300 s on the same day gives 2 hours.
        long delta = Math.abs(now - ts) / 1000;
        if (delta < 60) {
            s = "刚刚";
        } else if (delta < 60 * 60) {
            s = delta / 60 + "分前";
        } else if (localDay(now) - localDay(ts) == 0) {
            // Hours truncate: a delta of 5400 s on the same local day gives 5400 / 3600 = 1.
            s = delta / 3600 + "时前";
        } else if (localDay(now) - localDay(ts) == 1) {
            s = "昨天" + formatMillis(ts, " HH:mm");
        } else {
            // A negative day difference, which a future ts on a later local day produces, matches
            // neither day branch and also lands here. Years are compared as formatted strings, so
            // the year is omitted only when both times fall in the same local year.
            String nowYear = formatMillis(now, "yyyy");
            String tsYear = formatMillis(ts, "yyyy");
            if(nowYear.equals(tsYear)) {
                s = formatMillis(ts, "MM月dd日 HH:mm");
            } else {
                s = formatMillis(ts, "yyyy年MM月dd日 HH:mm");
            }
        }
        return s;
    }

    /**
     * Day number in local time: the zone offset for that instant, daylight saving included, is
     * added before dividing. With a +8 h offset, 20:00 UTC becomes 04:00 of the next day, one day
     * number above the plain UTC count.
     */
    private static long localDay(long millis) {
        return (millis + TimeZone.getDefault().getOffset(millis)) / MILLIS_PER_DAY;
    }

    /**
     * Expects decimal seconds as text; a non-number is caught, printed and turned into an empty
     * string.
     */
    public static String friendlyTimeFromString(String ts) {
        try{
            return friendlyTime(Long.parseLong(ts));
        }catch (Exception e){
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Truncates a time to the precision of format by formatting and parsing it back in the default
     * time zone, so "yyyy-MM-dd" yields local midnight of that day; a failed parse returns the
     * input unchanged.
     */
    public static long formatAndGetTime(long millis, String format) {
        Date date = new Date(millis);
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
        try {
            return sdf.parse(sdf.format(date)).getTime();
        } catch (ParseException e) {
            return date.getTime();
        }
    }

    /**
     * Counts whole UTC days with no zone offset, unlike localDay; for example 3 × 86400000 + 5
     * gives 3.
     */
    public static int daysSinceEpoch(long now) {
        return (int) (now/MILLIS_PER_DAY);
    }
}
