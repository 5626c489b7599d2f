/*
 * Converts Persian dates to and from Julian day numbers by way of the Gregorian day of the Persian
 * new year. calendar finds that day and the year's leap state from BREAKS. toJdn adds the month
 * and day offsets to that day, and fromJdn measures a day number's distance from it.
 */
package io.github.sellalor.calendar;

/**
 * A date of the Persian (Solar Hijri) calendar. Leap years follow the astronomical calendar through
 * the known break years of the 33-year cycles (valid for years -61 to 3177).
 */
public class PersianDate extends AbstractDate {
    private static final int[] BREAKS = {-61, 9, 38, 199, 426, 686, 756, 818, 1111, 1181, 1210, 1635,
            2060, 2097, 2192, 2262, 2324, 2394, 2456, 3178};

    public PersianDate(int year, int month, int dayOfMonth) {
        super(year, month, dayOfMonth);
    }

    public PersianDate(long jdn) {
        super(jdn);
    }

    public PersianDate(AbstractDate date) {
        super(date);
    }

    /**
     * {leap (0 for a leap year), Gregorian year of the Persian new year, its day in March}.
     */
    private static int[] calendar(int year) {
        int gregorianYear = year + 621;
        int leapPersian = -14;
        int previousBreak = BREAKS[0];
        int jump = 0;
        // Each full period between breaks adds 8 leap years per 33 years and one per 4 of the
        // rest. For year 1403 the loop stops at break 1635 with previousBreak 1210; then n = 193
        // and leapPersian = 341.
        for (int i = 1; i < BREAKS.length; i++) {
            int nextBreak = BREAKS[i];
            jump = nextBreak - previousBreak;
            if (year < nextBreak) {
                break;
            }
            leapPersian += jump / 33 * 8 + jump % 33 / 4;
            previousBreak = nextBreak;
        }
        int n = year - previousBreak;
        leapPersian += n / 33 * 8 + (n % 33 + 3) / 4;
        if (jump % 33 == 4 && jump - n == 4) {
            leapPersian++;
        }
        int leapGregorian = gregorianYear / 4 - (gregorianYear / 100 + 1) * 3 / 4 - 150;
        int march = 20 + leapPersian - leapGregorian;
        if (jump - n < 6) {
            n = n - jump + (jump + 4) / 33 * 33;
        }
        // Counts years since the last leap year, with 0 meaning leap. For n = 193 this is (194 %
        // 33 - 1) % 4 = 0, and the -1 at the end of a cycle becomes 4.
        int leap = ((n + 1) % 33 - 1) % 4;
        if (leap == -1) {
            leap = 4;
        }
        return new int[]{leap, gregorianYear, march};
    }

    @Override
    protected int[] fromJdn(long jdn) {
        int gregorianYear = CivilDate.fromJdnStatic(jdn)[0];
        int year = gregorianYear - 621;
        int[] calendar = calendar(year);
        long k = jdn - CivilDate.toJdn(gregorianYear, 3, calendar[2]);
        // k counts days from the new year that falls in the same Gregorian year. Days 0 to 185
        // fill the six 31-day months, so k = 185 is month 6, day 31.
        if (k >= 0) {
            if (k <= 185) {
                return new int[]{year, (int) (1 + k / 31), (int) (k % 31 + 1)};
            }
            k -= 186;
        } else {
            // Days before that new year belong to the previous Persian year: k = -1 becomes 178,
            // which is month 12, day 29. When leap is 1, the year right after a leap year, it
            // becomes day 30 instead.
            year--;
            k += 179;
            if (calendar[0] == 1) {
                k++;
            }
        }
        return new int[]{year, (int) (7 + k / 30), (int) (k % 30 + 1)};
    }

    @Override
    public long toJdn() {
        int month = getMonth();
        int[] calendar = calendar(getYear());
        // month / 7 is 1 from month 7 on and takes away one day for each month past the sixth;
        // month 8, day 1 lands 7 × 31 - 1 = 216 days after the new year.
        return CivilDate.toJdn(calendar[1], 3, calendar[2])
                + (month - 1) * 31L - month / 7 * (month - 7) + getDayOfMonth() - 1;
    }
}
