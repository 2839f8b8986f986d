package com.lanrozo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads and writes durations such as "1h30m".
 *
 * Units: d (days), h (hours), m (minutes) and s (seconds).
 */
public final class DurationUtil {

    /**
     * Each match is one count and one unit letter. parseSeconds checks the whole text first, so
     * find never skips text between matches.
     */
    private static final Pattern PART = Pattern.compile("(\\d+)([dhms])");
    /** The units, largest first, and the seconds in each. */
    private static final String UNITS = "dhms";
    /**
     * Same order as UNITS, so the index of a unit letter picks its size. A day is 24 * 3600 =
     * 86400.
     */
    private static final long[] SIZES = {86400, 3600, 60, 1};

    private DurationUtil() {
    }

    /**
     * Parses a whole number of seconds ("90") or number-and-unit parts ("1h30m", "45s", "2d").
     *
     * @return the seconds, or -1 when the text is no such duration.
     */
    public static long parseSeconds(String text) {
        try {
            // Bare digits are seconds: "90" gives 90. The text must not be null, since matches
            // would throw.
            if (text.matches("\\d+")) {
                return Long.parseLong(text);
            }
            // Rejects all but unit parts end to end, so "", "-5", "5x", "h" and "1h 30m" give -1.
            // A unit may repeat: "1h1h" passes.
            if (!text.matches("(\\d+[dhms])+")) {
                return -1;
            }
            long seconds = 0;
            Matcher part = PART.matcher(text);
            while (part.find()) {
                // For "1h30m": 1 * 3600 + 30 * 60 = 5400.
                seconds += Long.parseLong(part.group(1)) * SIZES[UNITS.indexOf(part.group(2))];
            }
            return seconds;
        } catch (NumberFormatException e) {
            // A number too large for a long.
            return -1;
        }
    }

    /** Formats seconds largest unit first, leaving out zero parts: 3725 gives "1h 2m 5s", 0 gives "0s". */
    public static String formatSeconds(long seconds) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < SIZES.length; i++) {
            // For 3725: 0 days, then 1 hour leaving 125, then 2 minutes leaving 5, then 5 seconds.
            long count = seconds / SIZES[i];
            seconds %= SIZES[i];
            // Negative seconds give no positive count, so they print as "0s".
            if (count > 0) {
                text.append(text.isEmpty() ? "" : " ").append(count).append(UNITS.charAt(i));
            }
        }
        return text.isEmpty() ? "0s" : text.toString();
    }
}
