/* The material shape attributes that ShapeAppearanceModel reads, in the indices it uses. */
package res;

import com.google.android.material.R;

public final class Styleable {
    public static final int[] SHAPE_APPEARANCE = R.styleable.ShapeAppearance;
    public static final int[] SHAPE_APPEARANCE_REF = R.styleable.MaterialShape;

    private Styleable() {
    }
}
