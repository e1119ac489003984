/*
 * Yields ints from a first value toward a last value by a fixed step, through both the boxed next
 * and the primitive nextInt. hasRemaining records whether anything is left, and next holds the
 * value to hand out. The constructor decides up front whether the range is empty, and sets end to
 * the last value that the step reaches from first. Iteration stops only when the value equal to end
 * has been returned.
 */
package app.range;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class IntRangeIterator implements Iterator {
    public final int end;
    public boolean hasRemaining;
    public int next;
    public final int step;

    public IntRangeIterator(int first, int last, int step) {
        boolean hasElements = false;
        this.step = step;
        // A positive step needs first <= last, and a zero or negative step needs first >= last:
        // (5, 1, -2) has elements, but (1, 5, -2) is empty.
        if (step > 0) {
            if (first <= last) {
                hasElements = true;
            }
        } else if (first >= last) {
            hasElements = true;
        }

        this.hasRemaining = hasElements;
        // The step may not divide last - first: (1, 6, 2) ends at 5 and (6, 1, -2) at 2.
        this.end = hasElements && step != 0 ? last - (int) (((long) last - first) % step) : last;
        int start;
        // For an empty range, next starts at end, so the first nextInt call finds end with
        // hasRemaining false and throws.
        if (!hasElements) {
            start = last;
        } else {
            start = first;
        }

        this.next = start;
    }

    @Override
    public final boolean hasNext() {
        return this.hasRemaining;
    }

    @Override
    public final Object next() {
        return nextInt();
    }

    public final int nextInt() {
        int current = this.next;
        // Reaching end is the only way to stop: end is returned once while hasRemaining is
        // cleared, and any later call throws. For example, (1, 5, 2) returns 1, then 3, then 5,
        // and then it is done.
        if (current == this.end) {
            if (this.hasRemaining) {
                int last = this.next;
                this.hasRemaining = false;
                return last;
            } else {
                throw new NoSuchElementException();
            }
        } else {
            this.next = current + this.step;
            return current;
        }
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
