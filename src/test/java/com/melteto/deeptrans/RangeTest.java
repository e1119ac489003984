/* IntRangeIterator: a step that does not divide the span stops at the last value that it reaches. */
package com.melteto.deeptrans;

import static org.junit.Assert.assertEquals;

import app.range.IntRangeIterator;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class RangeTest {
    /** At most ten values, so that a range that never ends fails instead of hanging. */
    private static List<Integer> take(IntRangeIterator range) {
        List<Integer> values = new ArrayList<>();
        while (range.hasNext() && values.size() < 10) values.add(range.nextInt());
        return values;
    }

    @Test
    public void aStepThatDoesNotDivideTheSpanStopsAtTheLastValueItReaches() {
        assertEquals(List.of(1, 3, 5), take(new IntRangeIterator(1, 6, 2)));
        assertEquals(List.of(6, 4, 2), take(new IntRangeIterator(6, 1, -2)));
    }
}
