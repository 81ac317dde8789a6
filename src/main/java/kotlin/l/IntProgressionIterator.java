package kotlin.l;

import java.util.NoSuchElementException;

public final class IntProgressionIterator extends kotlin.collections.IntIterator {
        private final int finalElement;
        private boolean hasNext;
        private int next;
        private final int step;

    public IntProgressionIterator(int first, int last, int step) {
            this.step = step;
            this.finalElement = last;
            boolean z = true;
            // Empty when start lies past last in the direction of travel; the comparison flips
            // with the step's sign.
            if (step > 0 ? first > last : first < last) {
                z = false;
            }
            this.hasNext = z;
            // When empty, next is parked on finalElement, so the first nextInt throws instead of
            // returning a value.
            this.next = !z ? this.finalElement : first;
        }

        @Override // kotlin.collections.IntIterator, java.util.Iterator
        public boolean hasNext() {
            return this.hasNext;
        }

        @Override // kotlin.collections.IntIterator
        public int nextInt() {
        int value = this.next;
        // Reaching finalElement ends iteration without adding step, so next never overflows past
        // last; any later call throws.
        if (value == this.finalElement) {
            if (this.hasNext) {
                this.hasNext = false;
            } else {
                throw new NoSuchElementException();
            }
        } else {
            this.next = this.step + value;
        }
        return value;
    }
}
