/*
 * Sets the default zone to New York and the locale to US, restoring both after each test, and
 * checks DateTime's formatting of one seconds timestamp. The expected values show pattern and time
 * output giving the instant in GMT, while date styles 1 and 2 give the New York calendar day, the
 * 17th.
 */
package com.almevel.util;

import static org.junit.Assert.assertEquals;

import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DateTimeTest {
    // 2000000000 s after the epoch: Wednesday 18 May 2033, 03:33:20 GMT, 23:33:20 on the 17th in New York.
    static final int T = 2000000000;
    private TimeZone zone;
    private Locale locale;

    @Before
    public void setUp() {
        zone = TimeZone.getDefault();
        locale = Locale.getDefault();
        // A zone behind GMT puts GMT and local dates on different days, so the tests can tell the
        // two apart.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        Locale.setDefault(Locale.US);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        Locale.setDefault(locale);
    }

    // The JDK may put a narrow no-break space before AM/PM.
    private static String plain(String text) {
        return text.replace('\u202f', ' ');
    }

    @Test
    public void dateFormats() {
        // Style 0 applies the given pattern, and tt becomes the AM/PM marker.
        assertEquals("2033-05-18 03:33", DateTime.GetDateFormat(0, T, "yyyy-MM-dd HH:mm"));
        assertEquals("AM", DateTime.GetDateFormat(0, T, "tt"));
        // Styles 1 and 2 ignore the pattern and give short and medium US dates.
        assertEquals("5/17/33", DateTime.GetDateFormat(1, T, "ignored"));
        assertEquals("May 17, 2033", DateTime.GetDateFormat(2, T, "ignored"));
    }

    @Test
    public void timeFormats() {
        // Style 0 with an empty pattern, and style 1 with null, give the time with seconds. Style
        // 2 drops the seconds.
        assertEquals("3:33:20 AM", plain(DateTime.GetTimeFormat(0, T, "")));
        assertEquals("03:33", DateTime.GetTimeFormat(0, T, "HH:mm"));
        assertEquals("3:33:20 AM", plain(DateTime.GetTimeFormat(1, T, null)));
        assertEquals("3:33 AM", plain(DateTime.GetTimeFormat(2, T, null)));
    }
}
