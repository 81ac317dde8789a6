package kotlin.l;

class j extends i {




    public static LongProgression step(LongProgression receiver, long j) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(receiver, "$this$step");
        // The step must be positive; its sign is then taken from the receiver's own direction.
        i.checkStepIsPositive(j > 0, Long.valueOf(j));
        return LongProgression.Companion.fromClosedRange(receiver.getFirst(), receiver.getLast(), receiver.getStep() > 0 ? j : -j);
    }


    public static LongRange until(int i, long j) {
        // to is exclusive, so the end is to - 1; at Long.MIN_VALUE that subtraction would wrap, so
        // the empty range is returned.
        return j <= Long.MIN_VALUE ? LongRange.Companion.getEMPTY() : new LongRange(i, j - 1);
    }

}
