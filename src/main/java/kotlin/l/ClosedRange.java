package kotlin.l;

public interface ClosedRange<T extends Comparable<? super T>> {
    T getEndInclusive();

    T getStart();

    final class a_3 {
        public static <T extends Comparable<? super T>> boolean contains(ClosedRange<T> $this, T value) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(value, "value");
            // Both bounds are inclusive, so a value equal to start or to endInclusive is
            // contained.
            return value.compareTo($this.getStart()) >= 0 && value.compareTo($this.getEndInclusive()) <= 0;
        }

        public static <T extends Comparable<? super T>> boolean isEmpty(ClosedRange<T> $this) {
            // Empty only when start is greater than end; equal bounds hold exactly one value.
            return $this.getStart().compareTo($this.getEndInclusive()) > 0;
        }
    }
}
