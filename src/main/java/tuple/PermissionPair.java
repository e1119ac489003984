/* A permission name with its granted flag. */
package tuple;

public final class PermissionPair {
    public final Object first;
    public final Object second;

    public PermissionPair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }
}
