/* The segments of one corner or edge, copied with the transform that places them. */
package shape;

import android.graphics.Matrix;

import java.util.List;

public final class ShapePathSnapshot implements ShadowShape {
    public final List operations;
    public final Matrix transform;

    public ShapePathSnapshot(List operations, Matrix transform) {
        this.operations = operations;
        this.transform = transform;
    }
}
