/*
 * Checks CountdownRenderer.splitRemainingTime, which returns {years, months, days, hours, minutes}
 * left from now until the target, using calendar months and years rather than fixed-length ones.
 */
package countdown;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

/** The countdown's remaining time, split into the years, months, days, hours and minutes it shows. */
public class CountdownRendererTest {

    @Test
    public void splitsTheTimeLeftIntoMonthsDaysHoursAndMinutes() {
        // 40 days, 3 hours, 7 minutes and 30 seconds ahead; the 30 seconds keep the minute while the test runs.
        long target = System.currentTimeMillis() + ((40L * 24 + 3) * 60 + 7) * 60000 + 30000;
        // 40 days counted from January 1 land on February 10: 1 month and 9 days.
        assertArrayEquals(new int[]{0, 1, 9, 3, 7}, CountdownRenderer.splitRemainingTime(target));
    }

    @Test
    public void aTargetInThePastShowsZeros() {
        long target = System.currentTimeMillis() - 3 * 3600_000L;
        // A target three hours past gives all zeros, not negative parts.
        assertArrayEquals(new int[]{0, 0, 0, 0, 0}, CountdownRenderer.splitRemainingTime(target));
    }

    @Test
    public void wholeYearsLeaveNoMonthsOrDaysOver() {
        // Four 365-day years ahead; four years from any January 1 hold a leap day.
        long target = System.currentTimeMillis() + ((4 * 365L * 24 + 3) * 60 + 7) * 60000 + 30000;
        assertArrayEquals(new int[]{4, 0, 0, 3, 7}, CountdownRenderer.splitRemainingTime(target));
    }
}
