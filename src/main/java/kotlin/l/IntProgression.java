package kotlin.l;

public class IntProgression implements Iterable<Integer> {
    private final int first;
    private final int last;
    private final int step;

    public IntProgression(int start, int endInclusive, int step) {
        // A zero step would never advance, and MIN_VALUE is refused because negating it overflows
        // back to MIN_VALUE.
        if (step == 0) {
            throw new IllegalArgumentException("Step must be non-zero.");
        } else if (step == Integer.MIN_VALUE) {
            throw new IllegalArgumentException("Step must be greater than Int.MIN_VALUE to avoid overflow on negation.");
        } else {
            this.first = start;
            // The iterator stops only on an exact match with last, so last must be reachable from
            // start in whole steps.
            this.last = kotlin.internal.ProgressionUtilKt.getProgressionLastElement(start, endInclusive, step);
            this.step = step;
        }
    }

    public final int getFirst() {
        return this.first;
    }

    public final int getLast() {
        return this.last;
    }

    @Override // Iterable
    public kotlin.collections.IntIterator iterator() {
        return new IntProgressionIterator(this.first, this.last, this.step);
    }
}
