/*
 * Turns a count of seconds since the Unix epoch into date or time text chosen by a numeric format
 * code, and reads the milliseconds elapsed since boot. Code 0 applies a caller pattern after
 * mapping a few whole-pattern tokens, while the other codes use the platform's short, medium or
 * long styles.
 */
package com.almevel.util;

import android.annotation.SuppressLint;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

@SuppressLint("SimpleDateFormat")
public class DateTime {
    static final String TAG = "DateTime";

    public static String GetDateFormat(int format, int timevalue, String dfFmt)
    {
        // Widening to long before multiplying keeps the milliseconds from overflowing int, as
        // 1700000000 times 1000 would wrap in int arithmetic.
        Date date = new Date((long) timevalue * 1000);

        switch(format)
        {
            case 0:
                // Code 0 prints in GMT, while codes 1, 2 and any other value set no zone, so the
                // device default applies. dfFmt must not be null here.
                SimpleDateFormat df = new SimpleDateFormat(convertMcToJavaFormat(dfFmt));
                df.setTimeZone(TimeZone.getTimeZone("GMT"));
                return df.format(date);
            case 1:
                return DateFormat.getDateInstance(DateFormat.SHORT).format(date);
            case 2:
            default:
                return DateFormat.getDateInstance(DateFormat.LONG).format(date);
        }
    }

    public static long GetTickCount() {
        // Milliseconds since boot, including deep sleep, so it suits measuring intervals but not
        // wall-clock time.
        return android.os.SystemClock.elapsedRealtime();
    }

    public static String GetTimeFormat(int format, int timevalue, String dfFmt)
    {
        Date date = new Date((long) timevalue * 1000);

        switch(format)
        {
            case 0:
                // An empty pattern falls back to the medium style, and every branch of this method
                // formats in GMT.
                if (dfFmt.equals(""))
                {
                    DateFormat df = DateFormat.getTimeInstance(DateFormat.MEDIUM);
                    df.setTimeZone(TimeZone.getTimeZone("GMT"));
                    return df.format(date);
                }
                else
                {
                    SimpleDateFormat df = new SimpleDateFormat(convertMcToJavaFormat(dfFmt));
                    df.setTimeZone(TimeZone.getTimeZone("GMT"));
                    return df.format(date);
                }
            case 2:
            {
                DateFormat df = DateFormat.getTimeInstance(DateFormat.SHORT);
                df.setTimeZone(TimeZone.getTimeZone("GMT"));
                return df.format(date);
            }
            default:
            {
                DateFormat df = DateFormat.getTimeInstance(DateFormat.MEDIUM);
                df.setTimeZone(TimeZone.getTimeZone("GMT"));
                return df.format(date);
            }
        }
    }

    private static String convertMcToJavaFormat(String fromFormat) {

        // Only a pattern that equals a token in full is mapped: "dddd" becomes "cccc" for the full
        // day name and "tt" becomes "a" for the AM/PM marker, while "dddd HH:mm" passes through
        // unchanged.
        if(fromFormat.equals("ddd")){
            return  "ccc";
        }
        else if(fromFormat.equals("dddd")){
            return  "cccc";
        }
        else if(fromFormat.equals("tt")) {
            return "a";
        }
        else{
            return fromFormat;
        }
    }
}
