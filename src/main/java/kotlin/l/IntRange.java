package kotlin.l;

public final class IntRange extends IntProgression implements ClosedRange<Integer> {
    static {
        // Builds the empty range 1..0 and discards the result.
        new IntRange(1, 0);
    }

    public IntRange(int start, int endInclusive) {
        super(start, endInclusive, 1);
    }

    @Override
    public Integer getEndInclusive() {
        return Integer.valueOf(getLast());
    }

    @Override
    public Integer getStart() {
        return Integer.valueOf(getFirst());
    }

    @Override // kotlin.l.IntProgression
    public boolean equals(Object other) {
        if (other instanceof IntRange) {
            // All empty ranges compare equal whatever their bounds, e.g. 5..1 equals 3..0.
            return isEmpty() ? ((IntRange) other).isEmpty() : getFirst() == ((IntRange) other).getFirst() && getLast() == ((IntRange) other).getLast();
        }
        return false;
    }

    @Override // kotlin.l.IntProgression
    public int hashCode() {
        // Empty ranges share -1 so hashing agrees with equals; e.g. 2..4 hashes to 2*31+4 = 66.
        return isEmpty() ? -1 : (getFirst() * 31) + getLast();
    }

    public boolean isEmpty() {
        // Equal bounds are not empty: 3..3 holds one value.
        return getFirst() > getLast();
    }

    @Override // kotlin.l.IntProgression
    public String toString() {
        return getFirst() + ".." + getLast();
    }
}
