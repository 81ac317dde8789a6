package kotlin.l;

public final class RangesKt extends j {
    /**
     * Both methods only forward to the j implementations unchanged.
     */
    public static LongProgression step(LongProgression $this$step, long step) {
        return j.step($this$step, step);
    }

    public static LongRange until(int $this$until, long to) {
        return j.until($this$until, to);
    }
}
