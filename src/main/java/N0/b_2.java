package N0;

import java.util.NoSuchElementException;

/**
 * Walks chunk indices from a first to a last one: m is the current index, b() checks that it is
 * in range; a() and v() give the current chunk's end and start times.
 */
public abstract class b_2 {
    public final long from;
    public final long to;
    public long m;

    public b_2(long from, long to) {
        this.from = from;
        this.to = to;
        this.m = from - 1;
    }

    public final void b() {
        if (m < from || m > to) {
            throw new NoSuchElementException();
        }
    }

    public abstract long a();

    public abstract long v();
}
