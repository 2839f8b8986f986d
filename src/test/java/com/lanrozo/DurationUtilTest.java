/*
 * Checks both directions of DurationUtil: formatting drops zero parts and falls back to "0s",
 * while parsing takes a bare number or unit parts.
 */
package com.lanrozo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class DurationUtilTest {

    @Test
    void formatsLargestUnitFirstWithoutZeroParts() {
        assertEquals("1h 2m 5s", DurationUtil.formatSeconds(3725));
        assertEquals("1h", DurationUtil.formatSeconds(3600));
        assertEquals("1d 1h 1m 1s", DurationUtil.formatSeconds(90061));
        assertEquals("0s", DurationUtil.formatSeconds(0));
    }

    @Test
    void parsesSecondsOrUnitPartsAndRejectsTheRest() {
        assertEquals(90, DurationUtil.parseSeconds("90"));
        assertEquals(5400, DurationUtil.parseSeconds("1h30m"));
        assertEquals(172800, DurationUtil.parseSeconds("2d"));
        // Each of these fails the whole-string match, whether by a sign, a bad unit, a missing
        // number or a space, and gives -1.
        for (String invalid : new String[] {"", "-5", "5x", "h", "1h 30m"}) {
            assertEquals(-1, DurationUtil.parseSeconds(invalid), invalid);
        }
    }
}
