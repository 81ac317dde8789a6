package kotlin.k;

/**
 * Rounding helpers that a_2 inherits; each hands on to kotlin.math, which rounds half up and
 * throws for NaN.
 */
public class c_2 {
    public static int roundToInt(float value) {
        return kotlin.math.MathKt.roundToInt(value);
    }

    public static long roundToLong(float value) {
        return kotlin.math.MathKt.roundToLong(value);
    }
}
