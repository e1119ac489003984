/* A straight edge; the model compares edge classes against this one to find plain edges. */
package shape;

public class CornerTreatment {
    public final int kind;

    public CornerTreatment(int kind) {
        this.kind = kind;
    }
}
