package kotlin.k;

public final class a_2 extends c_2 {
    /**
     * Both methods only forward to the inherited c_2 versions with the argument unchanged.
     */
    public static int roundToInt(float $this$roundToInt) {
        return c_2.roundToInt($this$roundToInt);
    }

    public static long roundToLong(float $this$roundToLong) {
        return c_2.roundToLong($this$roundToLong);
    }
}
