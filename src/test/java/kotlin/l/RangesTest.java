package kotlin.l;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

public class RangesTest {
    @Test
    public void intRangeIteratesBothBoundsAndEmptyRangesAreEqual() {
        List<Integer> seen = new ArrayList<>();
        for (int i : new IntRange(2, 4)) seen.add(i);
        assertEquals(List.of(2, 3, 4), seen);
        assertFalse(new IntRange(3, 3).isEmpty());
        assertEquals(new IntRange(5, 1), new IntRange(3, 0));
        assertEquals(-1, new IntRange(5, 1).hashCode());
        assertEquals(66, new IntRange(2, 4).hashCode());
        assertTrue(ClosedRange.a_3.contains(new IntRange(2, 4), 4));
        assertFalse(ClosedRange.a_3.contains(new IntRange(2, 4), 5));
    }

    @Test
    public void progressionLastIsReachableAndIteratorEnds() {
        IntProgression odd = new IntProgression(1, 10, 3);
        assertEquals(10, odd.getLast());
        IntProgression down = new IntProgression(10, 1, -4);
        assertEquals(2, down.getLast());
        kotlin.collections.IntIterator it = new IntRange(1, 0).iterator();
        assertFalse(it.hasNext());
        try {
            it.nextInt();
            throw new AssertionError("an empty range has no element");
        } catch (NoSuchElementException expected) {
        }
    }

    @Test(expected = IllegalArgumentException.class)
    public void zeroStepIsRefused() {
        new IntProgression(1, 2, 0);
    }

    @Test
    public void longStepAndUntil() {
        LongProgression stepped = RangesKt.step(new LongRange(0, 10), 4);
        List<Long> seen = new ArrayList<>();
        for (long v : stepped) seen.add(v);
        assertEquals(List.of(0L, 4L, 8L), seen);
        assertEquals(new LongRange(3, 6), RangesKt.until(3, 7));
        assertTrue(RangesKt.until(3, Long.MIN_VALUE).isEmpty());
        assertEquals(LongRange.Companion.getEMPTY(), new LongRange(9, 2));
        assertEquals("3..6", new LongRange(3, 6).toString());
        try {
            RangesKt.step(new LongRange(0, 10), 0);
            throw new AssertionError("a zero step is refused");
        } catch (IllegalArgumentException expected) {
            assertEquals("Step must be positive, was: 0.", expected.getMessage());
        }
    }

    @Test
    public void roundToIntRoundsHalfUp() {
        assertEquals(3, kotlin.k.a_2.roundToInt(2.5f));
        assertEquals(-2L, kotlin.k.a_2.roundToLong(-2.5f));
    }
}
