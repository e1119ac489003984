/* A named sentinel value. */
package markers;

public final class Marker {
    public final String name;
    public final int ordinal;

    public Marker(String name, int ordinal) {
        this.name = name;
        this.ordinal = ordinal;
    }

    /**
     * toString gives only the name, so printed markers show no ordinal.
     */
    @Override
    public String toString() {
        return name;
    }
}
