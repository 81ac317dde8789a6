package kotlin.l;

/**
 * Range checks that j and RangesKt inherit.
 */
class i {
    public static void checkStepIsPositive(boolean isPositive, Number step) {
        if (!isPositive) {
            throw new IllegalArgumentException("Step must be positive, was: " + step + ".");
        }
    }
}
