package kotlin.l;

public final class LongRange extends LongProgression implements ClosedRange<Long> {
    public static final Companion Companion = new Companion(null);
    /**
     * Shared empty instance 1..0, handed out by Companion.getEMPTY() through e().
     */
    private static final kotlin.l.LongRange EMPTY = new kotlin.l.LongRange(1, 0);

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(kotlin.jvm.internal.DefaultConstructorMarker $constructor_marker) {
            this();
        }

        public final kotlin.l.LongRange getEMPTY() {
            return kotlin.l.LongRange.e();
        }
    }

    public LongRange(long start, long endInclusive) {
        super(start, endInclusive, 1L);
    }

    public static final kotlin.l.LongRange e() {
        return EMPTY;
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof kotlin.l.LongRange) {
            // Any two empty ranges are equal, whatever bounds they were built with.
            return isEmpty() ? ((kotlin.l.LongRange) other).isEmpty() : getFirst() == ((kotlin.l.LongRange) other).getFirst() && getLast() == ((kotlin.l.LongRange) other).getLast();
        }
        return false;
    }

    @Override
    public Long getEndInclusive() {
        return Long.valueOf(getLast());
    }

    @Override
    public Long getStart() {
        return Long.valueOf(getFirst());
    }

    @Override
    public int hashCode() {
        // Folds each long's high and low 32 bits together, then combines with 31; all empty ranges
        // hash to -1, matching equals.
        return isEmpty() ? -1 : (int) (31 * (getFirst() ^ (getFirst() >>> 32)) + (getLast() ^ (getLast() >>> 32)));
    }

    @Override
    public boolean isEmpty() {
        return getFirst() > getLast();
    }

    @Override
    public String toString() {
        return getFirst() + ".." + getLast();
    }
}
