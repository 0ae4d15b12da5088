// Stand-in for Firebase's Timestamp (not served by any registry): in-memory, see README.
package com.google.firebase;

import java.util.Date;

/** A point in time with seconds and nanoseconds since the epoch. */
public final class Timestamp implements Comparable<Timestamp> {
    private static long lastNow; // epoch nanoseconds of the last now()

    private final long seconds;
    private final int nanoseconds;

    public Timestamp(Date date) {
        this(Math.floorDiv(date.getTime(), 1000L), (int) Math.floorMod(date.getTime(), 1000L) * 1000000);
    }

    private Timestamp(long seconds, int nanoseconds) {
        this.seconds = seconds;
        this.nanoseconds = nanoseconds;
    }

    /** The current time; strictly increasing (microsecond steps within one millisecond), as server times are. */
    public static synchronized Timestamp now() {
        long nanos = new Date().getTime() * 1000000L;
        if (nanos <= lastNow) {
            nanos = lastNow + 1000L;
        }
        lastNow = nanos;
        return new Timestamp(Math.floorDiv(nanos, 1000000000L), (int) Math.floorMod(nanos, 1000000000L));
    }

    public Date toDate() {
        return new Date(seconds * 1000L + nanoseconds / 1000000);
    }

    @Override
    public int compareTo(Timestamp other) {
        int c = Long.compare(seconds, other.seconds);
        return c != 0 ? c : Integer.compare(nanoseconds, other.nanoseconds);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Timestamp && compareTo((Timestamp) o) == 0;
    }

    @Override
    public int hashCode() {
        return 31 * Long.hashCode(seconds) + nanoseconds;
    }

    @Override
    public String toString() {
        return "Timestamp(seconds=" + seconds + ", nanoseconds=" + nanoseconds + ")";
    }
}
