/* The entry store of ResettableViewModel: a value array and the count of slots in use. */
package container;

public final class ArrayMap {
    public Object[] values = new Object[4];
    public int size;
}
