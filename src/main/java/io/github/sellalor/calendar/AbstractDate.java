/*
 * Holds a fixed year, month and day for a calendar whose subclasses supply the conversion to and
 * from a Julian day number. Building from a day number, or from another date through its toJdn,
 * goes through fromJdn, so a date in one calendar converts into another.
 */
package io.github.sellalor.calendar;

public abstract class AbstractDate {
    private final int dayOfMonth;
    private final int month;
    private final int year;

    public AbstractDate(int year, int month, int dayOfMonth) {
        this.year = year;
        this.month = month;
        this.dayOfMonth = dayOfMonth;
    }

    /**
     * fromJdn runs before any subclass constructor body, so it must not read subclass fields.
     */
    public AbstractDate(long jdn) {
        int[] fromJdn = fromJdn(jdn);
        this.year = fromJdn[0];
        this.month = fromJdn[1];
        this.dayOfMonth = fromJdn[2];
    }

    public AbstractDate(AbstractDate abstractDate) {
        this(abstractDate.toJdn());
    }

    @Override
    public boolean equals(Object obj) {
        AbstractDate abstractDate;
        // Because classes must match, the same day held in two different calendars never compares
        // equal.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        return (obj instanceof AbstractDate) && getYear() == (abstractDate = (AbstractDate) obj).getYear() && getMonth() == abstractDate.getMonth() && getDayOfMonth() == abstractDate.getDayOfMonth();
    }

    // Converts a Julian day number to {year, month, dayOfMonth}.
    protected abstract int[] fromJdn(long jdn);

    public int getDayOfMonth() {
        return this.dayOfMonth;
    }

    public int getMonth() {
        return this.month;
    }

    public int getYear() {
        return this.year;
    }

    public abstract long toJdn();
}
