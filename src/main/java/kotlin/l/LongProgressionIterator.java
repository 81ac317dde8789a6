package kotlin.l;

import java.util.NoSuchElementException;

public final class LongProgressionIterator extends kotlin.collections.LongIterator {
        private boolean hasNext;
        private final long finalElement;
        private long next;
        private final long step;
   
    public LongProgressionIterator(long first, long last, long step) {
            this.step = step;
            this.finalElement = last;
            boolean z = true;
            // Empty when first lies past last in the step's direction; the test flips with the
            // sign of step.
            if (step > 0 ? first > last : first < last) {
                z = false;
            }
            this.hasNext = z;
            // When empty, next sits on finalElement and hasNext is false, so the first nextLong
            // throws.
            this.next = !z ? this.finalElement : first;
        }

        @Override // kotlin.collections.LongIterator, java.util.Iterator
        public boolean hasNext() {
            return this.hasNext;
        }

        @Override // kotlin.collections.LongIterator
        public long nextLong() {
            long value = this.next;
            // Stopping on finalElement without adding step keeps next from overflowing; a call
            // after the last value throws.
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
